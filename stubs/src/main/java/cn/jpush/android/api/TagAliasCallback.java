/*
 * Stand-in for TagAliasCallback of the JPush SDK (push), which no registry here serves: the answer to setting an
 * alias or tags (code 0 is success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
