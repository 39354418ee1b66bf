/*
 * Stand-in for JPushInterface of the JPush SDK (push, the old alias and tag API), which no registry here serves.
 * No push service: it keeps the alias, the tags and the stopped state in memory and answers every alias or tag
 * request with success (code 0) on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    static String sAlias;
    static Set<String> sTags = new HashSet<>();
    static boolean sStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        answer(callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = new HashSet<>(tags);
        answer(callback);
    }

    private static void answer(TagAliasCallback callback) {
        String alias = sAlias;
        Set<String> tags = sTags;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }
}
