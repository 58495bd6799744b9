package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api.TagAliasCallback): the result of
 * setting the push alias and tags (code 0 = success).
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
