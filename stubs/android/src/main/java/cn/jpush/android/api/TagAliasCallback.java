package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (push service): the answer to setAlias / setAliasAndTags.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
