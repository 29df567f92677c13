package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's TagAliasCallback (not served on Maven Central): answer to
 * JPushInterface.setAliasAndTags with a result code and the alias and tags that were kept.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
