package cn.magicwindow.common.util;

/**
 * Stand-in for the deep-link SDK's string helper (not served on Maven Central).
 */
public class m {
    /** True when the string is neither null nor empty. */
    public static boolean b(String s) {
        return s != null && !s.isEmpty();
    }
}
