package com.fennono.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fennono.BuildConfig;
import com.fennono.helper.LoginHelper;
import com.fennono.http.RequestManager;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.ToastUtils;

/**
 * Sets up what the code reads without a Context: preferences, toasts, the Volley queue, Fresco,
 * the saved session and push.
 */
public class MyApplication extends Application {

    /**
     * True while MainActivity is alive; BaseActivity.finish() opens it otherwise.
     */
    public static boolean isHomeExist;

    private static MyApplication instance;

    public static MyApplication getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        PreferenceUtils.init(this);

        ToastUtils.init(this);

        RequestManager.init(this);

        Fresco.initialize(this);

        LoginHelper.init();

        JPushInterface.setDebugMode(BuildConfig.DEBUG);

        JPushInterface.init(this);
    }
}
