/*
 * Shows web content in a WebView: either an HTML fragment passed in the intent or a page loaded by
 * address, chosen by an int extra that onCreate reads. The static launchers build the matching
 * intents. onCreate turns on JavaScript, geolocation and storage, then dispatches on loadType.
 * loadUrl completes the address and, for pages on the app's own host with a logged-in user,
 * appends token and uid. Location fixes and upload results come back through onBasicClick and
 * onFragmentInteraction, which call a page JavaScript function named by the page itself.
 */
package com.fennono.ui.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.fennono.R;
import com.fennono.helper.LoginHelper;
import com.fennono.model.JSLocation;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.UploadImageFragment;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.StringUtils;
import com.fennono.util.WGSTOBD09;

import java.util.Map;

public class BrowserActivity extends BaseActivity implements BasicClickListener<JSLocation>, UploadImageFragment.OnFragmentInteractionListener {

    /**
     * Used together with encoding only for the rich-text load in onCreate.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    public static final String PARAMETER_TYPE = "h5url";//1：html5富文本加载，2：url加载地址
    public static final String PARAMETER_TITLE = "title";

    /**
     * 1 means an HTML fragment and 2 means an address; a missing extra reads as 0, and then
     * nothing is loaded.
     */
    private int loadType;
    private String titleName;//传入的标题名称
    private String path;//需要转换的url地址
    private String description;

    /**
     * 加载富文本html5
     */
    public static void launchDesc(Context context, String title, String description) {
        // The extra keys written here must match the ones onCreate reads, otherwise the page loads
        // empty.
        Intent intent = new Intent();
        intent.putExtra("description", description);
        intent.putExtra("title", title);
        intent.putExtra(PARAMETER_TYPE, 1);
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * 加载url地址
     *
     * @param context
     * @param path    相对地址或完整的http(s)地址
     */
    public static void launchUrl(Context context, String path) {
        Intent intent = new Intent();
        // NEW_TASK lets the caller be a non-activity context; CLEAR_TOP finishes any activities
        // above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra(PARAMETER_TYPE, 2);
        intent.putExtra("url", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // The client is given this activity so it can deliver location fixes back through
        // onBasicClick.
        mWebView.setWebViewClient(new MyWebViewClient(this));
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The geolocation database is kept in the app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).
                getPath();
        webSettings.setGeolocationDatabasePath(dir);
        // The mixed-content setting exists only from API 21 onward, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        Intent intent = getIntent();
        loadType = intent.getIntExtra(PARAMETER_TYPE, 0);
        titleName = intent.getStringExtra("title");
        path = intent.getStringExtra("url");
        description = intent.getStringExtra("description");

        if (loadType == 1) {
            // The style prefix stretches every image to the view width; the null base URL means
            // the fragment is not tied to any site.
            String css = "<style type=\"text/css\">img{width:100%}</style>";
            mWebView.loadDataWithBaseURL(null, css + description, mimeType, encoding, null);
        } else if (loadType == 2) {//加载url地址
            loadUrl();
        }
    }

    /**
     * A path containing "http:" or "https:" anywhere is used as is; any other path is appended to
     * the app site. For example, "a.html" with a logged-in user becomes site +
     * "a.html?platform=android&token=…&uid=…". A null path throws at contains.
     */
    private void loadUrl() {
        String url = "https://m.app.example/" + path;
        if (path.contains("http:") || path.contains("https:")) {
            url = path;
        }
        StringBuilder urlBuffer = new StringBuilder();
        //platform拼接
        if (!url.contains("?")) {
            urlBuffer.append(url);
            urlBuffer.append("?platform=android");
        } else {
            urlBuffer.append(url);
            urlBuffer.append("&platform=android");
        }
        // The host is taken from the address before the query is added; the additions do not
        // change the host.
        boolean appHost = isAppHost(url);
        //token拼接
        if (appHost && !urlBuffer.toString().contains("token") && LoginHelper.isLogin()) {
            urlBuffer.append("&token=");
            urlBuffer.append(LoginHelper.getUserInfo().getToken());
        }
        //uid拼接
        if (appHost && !urlBuffer.toString().contains("uid") && LoginHelper.isLogin()) {
            urlBuffer.append("&uid=");
            urlBuffer.append(LoginHelper.getUserInfo().getUid());
        }
        mWebView.loadUrl(urlBuffer.toString());
    }

    /**
     * The comparison ignores case; an address with no parsable host, such as a relative one,
     * yields false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase("m.app.example");
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the link; if none
            // exists, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * All three JavaScript dialog hooks defer to the default behaviour.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title passed by the caller takes priority; the page's own title is used only when
            // that title is blank.
            if (StringUtils.isBlank(titleName))
                setTitle(title);
            else
                setTitle(titleName);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
            // The bar stays visible until progress reaches 100, which also switches the base
            // activity to its loaded state.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                showSuccessView();
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBasicClick(JSLocation data) {
        // A null location means the fix failed, so only a toast is shown and the page is not
        // called back.
        if (data != null) {
            // The coordinates are converted with WGSTOBD09.gcj2wgs, whose map holds "lon" and
            // "lat". Both reach the page as one string; for example, callback "loc" with 116.4 and
            // 39.9 gives javascript:loc("116.4,39.9").
            Map<String, Double> lonLat = WGSTOBD09.gcj2wgs(data.getLongitude(), data.getLatitude());
            //加载定位后的经纬度
            String fun = "javascript:" + data.getCallBack() + "(\"" + String.valueOf(lonLat.get("lon")) + ","
                    + String.valueOf(lonLat.get("lat")) + "\")";
            mWebView.loadUrl(fun);
        } else {
            Toast.makeText(this, "获取位置失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传图片后回调页面
     *
     * @param callback 回调名称
     * @param faceUrl  图片地址
     */
    @Override
    public void onFragmentInteraction(String callback, String faceUrl) {
        // A blank callback name skips the call; faceUrl is placed inside a double-quoted string
        // argument.
        if (!StringUtils.isBlank(callback)) {
            String fun = "javascript:" + callback + "(\"" + faceUrl + "\")";
            mWebView.loadUrl(fun);
        }
    }
}
