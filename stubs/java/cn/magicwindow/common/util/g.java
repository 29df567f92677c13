package cn.magicwindow.common.util;

/**
 * Stand-in for the deep-link SDK's object helper (not served on Maven Central).
 */
public class g {
    /** True when the object is not null. */
    public static boolean a(Object o) {
        return o != null;
    }
}
