package cn.magicwindow.advertisement.domain;

import java.util.List;

/**
 * Stand-in for the deep-link SDK's FeedAdListener (not served on Maven Central): told the feed
 * items on success or a message on failure.
 */
public interface FeedAdListener {
    void success(List infos);

    void failed(String message);
}
