/*
 * Queues JPush alias and tag requests on an Android Handler and logs their results through one
 * shared callback. Callers get an instance from getInstace, then call setAlias, setTags or one of
 * the empty variants. Each call posts a message, handleMessage makes the JPush call, and gotResult
 * logs the outcome. On result code 6002 the callback posts an alias request again after one
 * minute, so every JPush call runs on the Handler's looper thread.
 */
package com.fennono.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

public class PushSet {
    /**
     * Message what codes that handleMessage switches on, so the two values must stay distinct.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private Context context;
    private static PushSet pushSet;
    /**
     * Lazy single instance: only the first call's context is stored, and later calls return that
     * same object whatever context they pass.
     */
    public static PushSet getInstace(Context context){
        if (pushSet==null){
            pushSet=new PushSet(context);
        }
        return pushSet;
    }


    /**
     * One callback serves both alias and tag requests. It reads mHandler, which is declared below,
     * only when a result arrives, and by then field setup has finished.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    //code 6002 超时
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(logs);
                    Logger.i("alias:"+alias);
                    // The delay is 1000 * 60 = 60000 ms. The repost is an alias request carrying
                    // the alias this callback received.
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }
            Logger.i(logs);
        }

    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds PushSet, so
     * construction needs a thread with a Looper, such as the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.i("alias name:"+(String) msg.obj);
                    JPushInterface.setAlias(context, (String) msg.obj, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Logger.i("tags name:"+(String) msg.obj);

                    // The single string becomes a one-element set; it is not split. "" (setEmptyTag)
                    // leaves the set empty, which clears the tags.
                    Set<String> tagSet = new HashSet<>();
                    if (!TextUtils.isEmpty((String) msg.obj)) tagSet.add((String) msg.obj);

                    JPushInterface.setTags(context, tagSet, mAliasCallback);
                    break;

                default:
                    Logger.i("Unhandled msg - " + msg.what);
            }
        }
    };

    public PushSet(Context context) {
        this.context = context;
    }

    /**
     * 设置alias
     * @param alias
     */
    public void setAlias(String alias){
        if (TextUtils.isEmpty(alias)){
            return;
        }
        // An alias that fails JPushUtil.isValidTagAndAlias is dropped with no message and no log.
        if (JPushUtil.isValidTagAndAlias(alias)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }

    }
    public void setEmptyAlias(){
        // Skips the checks in setAlias, so the empty string reaches JPushInterface.setAlias.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));

    }
    public void setEmptyTag(){
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, ""));

    }
    public void setTags(String tags){
        if (TextUtils.isEmpty(tags)){
            return;
        }
        // Unlike setAlias, there is no JPushUtil check here, and the whole string becomes a single
        // tag.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));

    }
}
