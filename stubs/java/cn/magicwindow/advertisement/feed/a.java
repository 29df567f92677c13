package cn.magicwindow.advertisement.feed;

import java.util.List;

/**
 * Stand-in for the deep-link SDK's cached feed record (not served on Maven Central): the feed
 * items, the raw data they came from and the request state.
 */
public class a {
    public List a;
    public String b;
    public int d;

    public a() {
    }
}
