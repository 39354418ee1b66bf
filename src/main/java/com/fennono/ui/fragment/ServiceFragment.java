package com.fennono.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennono.R;
import com.fennono.ui.browser.MyWebViewClient;

/**
 * Service tab (服务权益): the service page that the settings screen also opens. MainActivity shows
 * this tab only to a logged-in user, so the page loads the first time the tab is shown. Links in
 * it go through UriUtils, which opens web links in BrowserActivity.
 */
public class ServiceFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_service);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient(getActivity()));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mWebView.getUrl() == null) {
            mWebView.loadUrl("https://m.shop.example/service.html?noHead=1");
        }
    }
}
