/*
 * Declares what a fragment host offers: refresh requests for an API with parameters, switching
 * among loading, success and error views, and setting the loading listener and default text or
 * icon.
 */
package com.fennono.ui.interfaces;

import com.fennono.http.API;

import java.util.Map;

public interface BaseFragmentListener {

    public void onRefresh(API api, Map<String, Object> params);
    public void onListRefresh(API api, Map<String, Object> params);
    public void showSuccessView();
    public void onError();
    public void onBaseLoading();
    public void setLoading(com.fennono.ui.base.UILoadingListener loading);
    public void setDefaultText(int text);
    public void setDefaultText(String text);
    public void setDefaultIcon(int ico);
}
