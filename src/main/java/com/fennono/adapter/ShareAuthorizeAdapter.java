/*
 * Customizes the ShareSDK authorization page: on creation it hides the SDK logo and requests the
 * platform name. The click handler and the platform completion, error and cancel callbacks are
 * declared with empty bodies.
 */
package com.fennono.adapter;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public class ShareAuthorizeAdapter extends AuthorizeAdapter implements View.OnClickListener, PlatformActionListener {

    @Override
    public void onCreate() {
        // 隐藏logo
        hideShareSDKLogo();

        getPlatformName();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
