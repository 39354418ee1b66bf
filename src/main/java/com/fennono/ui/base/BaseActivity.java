/*
 * Base activity that wraps each subclass screen in a shared shell: a toolbar, plus an overlay,
 * layoutMain, that switches between loading, no-network, empty and token-expired views. Those
 * views are inflated from ViewStubs only when first needed. A subclass calls super.onCreate, then
 * setContentView with its own layout, then setLoading, onListRefresh or onRefresh. These requests
 * post through HttpRequest and send each outcome either to the protected hooks (parseResult,
 * parsePage, onLastEnd, onError) or to one of the state views. The class also registers with
 * ActivityStackControlUtils, reports to MobclickAgent, and may open MainActivity when the screen
 * finishes.
 */
package com.fennono.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.app.MyApplication;
import com.fennono.constant.HttpConstants;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Page;
import com.fennono.model.RequestResult;
import com.fennono.ui.MainActivity;
import com.fennono.ui.SplashActivity;
import com.fennono.util.ActivityStackControlUtils;
import com.fennono.util.NetworkUtils;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.ToastUtils;
import com.fennono.view.NoDoubleClickListener;
import com.fennono.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private AppCompatTextView mTitleText;
    private AppCompatTextView mRightText;

    /**
     * Set to this in onCreate, and passed to HttpRequest.getInstance by both request methods.
     */
    public Context context;
    /**
     * The state views stay null until their ViewStub is first inflated, because a stub can be
     * inflated only once.
     */
    private View loadingView;
    private View networkView;

    /**
     * Set VISIBLE whenever a state view is shown and GONE once data arrives, which is how the
     * shell gets out of the way of the subclass content.
     */
    private LinearLayout layoutMain;
    private LinearLayout layoutContent;
    /**
     * Created in onCreate, replaced on every setShowDialog call, and dismissed in onDestroy.
     */
    private ProgressDialogView progressDialogView;
    private UILoadingListener listener;
    private ImageView ivData;
    private TextView tvData;
    private TextView tvChildData;
    private View noDataView;
    private View tokenView;
    /**
     * When set, this takes over from finish for both the toolbar arrow and the hardware back key.
     */
    private BaseBackClickListener backClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through the override below, which hands the shell id straight to super. It
        // must run before initViews so that content_layout exists.
        setContentView(R.layout.activity_base);
        context = this;
        ActivityStackControlUtils.add(this);
        progressDialogView = new ProgressDialogView(this);

        initViews();
        initToolBar();
    }

    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.all_main_toolbar);
        mTitleText = (AppCompatTextView) findViewById(R.id.all_title_id);
        mRightText = (AppCompatTextView) findViewById(R.id.all_title_right);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        // The arrow calls backClickListener if one is set; otherwise it calls finish, which may
        // open MainActivity first.
        mToolbar.setNavigationOnClickListener(view -> {
            if (backClickListener != null) {
                backClickListener.onClick(view);
            } else {
                finish();
            }
        });
    }

    private void initViews() {
        layoutContent = (LinearLayout) findViewById(R.id.content_layout);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the shell is placed on the window. Any other id is inflated into layoutContent, so
        // a subclass must call this after super.onCreate, because layoutContent is null until
        // initViews runs.
        if (R.layout.activity_base == layoutResID) {
            super.setContentView(layoutResID);
        } else {
            // With a null parent, the root's XML layout params are dropped, so addView applies
            // MATCH_PARENT in both directions instead.
            View v = LayoutInflater.from(this).inflate(layoutResID, null);
            layoutContent.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Binds the subclass's annotated fields against the inflated subtree only.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The first call inflates the network stub. onNetworkConnected then hides the view or shows
     * it, depending on connectivity, and the click listener enables retrying.
     */
    private void initRequestViews() {
        if (networkView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_network);
            networkView = viewStub.inflate();
        } else {
            networkView.setVisibility(View.GONE);
        }
        onNetworkConnected();
        networkView.setOnClickListener(baseListener);
    }

    public void setMenuText(int txtResid, View.OnClickListener listener) {
        mRightText.setText(getResources().getString(txtResid));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(listener);
    }

    /**
     * Inflates the empty view and looks up its children if needed, then sets its main text without
     * changing which state view is visible.
     */
    public void setDefaultText(String text) {
        initEmptyView();
        tvData.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtils.remove(this);
        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }
    }

    /**
     * Also writes the title into the toolbar's own text view, because initToolBar turns off the
     * action bar's built-in title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mTitleText.setText(titleId);
    }

    /**
     * 设置加载提示框
     */
    public void setShowDialog(Integer progressMessageResource, boolean cancelable) {
        // Each call builds a new dialog, after closing the one before. A null resource keeps the
        // dialog's own default message.
        cancelProgressDialog();
        progressDialogView = new ProgressDialogView(this);
        if (progressMessageResource != null)
            progressDialogView.setMessage(getResources().getString(progressMessageResource));
        progressDialogView.show();
        progressDialogView.setCancelable(cancelable);
    }

    /**
     * 取消加载提示框
     */
    public void cancelProgressDialog() {
        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }
    }

    /**
     * 基础加载
     */
    public void onBaseLoading() {
        // The order matters. initRequestViews and initEmptyView may leave their views showing, and
        // showLoadingView then hides them. If the network is down, onNetworkConnected swaps the
        // loading view for the network view. With a null listener, that check is skipped and the
        // loading view stays up.
        initRequestViews();
        initEmptyView();
        showLoadingView();
        if (listener != null && onNetworkConnected()) {
            listener.onLoading();
        }
    }

    /**
     * 设置加载
     *
     * @param listener
     */
    public void setLoading(UILoadingListener listener) {
        // Stores the callback and starts the first load at once, so listener.onLoading runs during
        // this call when the device is online.
        this.listener = listener;
        onBaseLoading();
    }

    /**
     * 设置隐藏标题
     */
    public void setHideTitle() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * 设置返回按钮不可用
     */
    public void setHideBack() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Only clicks on data_layout or network_layout trigger a retry; any other id does nothing.
     */
    private View.OnClickListener baseListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.data_layout:
                case R.id.network_layout:
                    //点击无网络布局 判断网络状态
                    if (onNetworkConnected()) {
                        onBaseLoading();
                    } else {
                        ToastUtils.getInstance().show(getResources().getString(R.string.network_error));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 网络连接
     */
    protected boolean onNetworkConnected() {
        // Besides returning connectivity, this hides the network view when online and shows it,
        // hiding the other state views, when offline.
        boolean isConnected;
        if (NetworkUtils.isNetworkConnected(this)) {
            if (networkView != null) {
                networkView.setVisibility(View.GONE);
            }
            isConnected = true;
        } else {
            showNetworkView();
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * 上拉下拉获取网络数据
     */
    public void onListRefresh(API api, Map<String, Object> maps) {
        // maps must hold a numeric pageNo: a missing key throws NullPointerException, and a
        // non-numeric value throws NumberFormatException. The value is captured here, before the
        // callback overwrites the map.
        final int pageNo = Integer.parseInt(maps.get("pageNo").toString());
        // Length defaults to PAGE_SIZE, stored as a String, only when the caller left it out.
        if (!maps.containsKey("length")) {
            maps.put("length", String.valueOf(HttpConstants.PAGE_SIZE));
        }
        HttpRequest.getInstance(context).post(api, maps, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // A failure on the first page replaces the screen with a state view. On later
                // pages it only shows a toast, so rows already shown stay in place.
                if (!NetworkUtils.isNetworkConnected(BaseActivity.this)) {
                    if (pageNo == 1) {
                        showNetworkView();
                    } else {
                        ToastUtils.getInstance().show(getResources().getString(R.string.more_nonetwork));
                    }
                } else {
                    if (pageNo == 1) {
                        onError();
                    } else {
                        ToastUtils.getInstance().show(getResources().getString(R.string.get_content_error));
                    }
                }
            }

            @Override
            public void onSuccess(RequestResult result) {
                try {
                    if (result.isSuccess()) {
                        // The overlay is hidden before parsing. A null page throws at page.getNow
                        // or getTotalPage below and ends in the catch.
                        showSuccessView();
                        //分页
                        parsePage(result.getPage());
                        Page page = result.getPage();
                        // The first page writes the server's paging fields back into the caller's
                        // map, overwriting pageNo. Because of this, parseResult and later requests
                        // that reuse the map see them.
                        if (pageNo == 1) {
                            maps.put("now", page.getNow());
                            maps.put("pageNo", page.getPageNo());
                            maps.put("pageSize", page.getPageSize());
                            maps.put("totalCount", page.getTotalCount());
                            maps.put("totalPage", page.getTotalPage());

                            // A zero count shows the empty view, yet parseResult still runs. For
                            // example, totalPage 0 with pageNo 1 fails the totalPage > 0 test
                            // below.
                            if (page.getTotalCount() == 0) {
                                onError();
                            }
                        }
                        // Example: with totalPage 3, pageNo 4 calls onLastEnd and skips parsing,
                        // while pageNo 3 is parsed. A totalPage of 0 never reaches onLastEnd.
                        if (page.getTotalPage() < pageNo && page.getTotalPage() > 0) {//提示已到最后一页
                            onLastEnd();
                        } else {//解析内容
                            parseResult(result.getResult().toString(), maps);
                        }
                    } else if (result.getCode() == HttpConstants.RESPONSE_CODE_TOKEN_FAIL || result.getCode() == HttpConstants.RESPONSE_CODE_TOKEN_EXPIRE) {
                        // Either token code blanks the stored token and shows the token view in
                        // place of an error.
                        PreferenceUtils.edit().putString("token", "").apply();
                        showTokenView();
                    } else {
                        onError();
                    }
                } catch (Exception e) {
                    // Any exception in this callback, including one thrown from a subclass's
                    // parseResult, is reported to analytics and then shown through onError.
                    MobclickAgent.reportError(BaseActivity.this, e);
                    e.printStackTrace();
                    onError();
                }
            }
        });
    }

    /**
     * 获取网络数据
     *
     * @param api
     * @param maps
     */
    public void onRefresh(API api, Map<String, Object> maps) {
        // Single request with no paging. The map reaches parseResult unchanged, and a success with
        // a null result counts as an error.
        HttpRequest.getInstance(context).post(api, maps, new ResponseListener() {
            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    showSuccessView();
                    if (result.getResult() != null) {
                        parseResult(result.getResult().toString(), maps);
                    } else {
                        onError();
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // Failures go to showEmptyView directly, not through onError, so an onError
                // override does not see them.
                if (!NetworkUtils.isNetworkConnected(BaseActivity.this)) {
                    showNetworkView();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Hook used by onListRefresh and by onRefresh's success path. By default it shows the empty
     * view.
     */
    public void onError() {
        showEmptyView();
    }

    /**
     * 刷新成功视图
     */
    protected void onRefreshComplete(List<?> list) {
        // A null or empty list shows the empty view; otherwise the overlay is hidden to reveal the
        // list.
        if (list == null || list.size() == 0) {
            showEmptyView();
        } else {
            layoutMain.setVisibility(View.GONE);
        }
    }

    protected void onRefreshComplete(int totalCount) {
        if (totalCount == 0) {
            showEmptyView();
        } else {
            layoutMain.setVisibility(View.GONE);
        }
    }

    public void showSuccessView() {
        layoutMain.setVisibility(View.GONE);
    }

    /**
     * The first showing inflates the stub and starts the looping GIF through Fresco. The click
     * listener is attached only in the else branch, from the second showing on.
     */
    private void showLoadingView() {
        layoutMain.setVisibility(View.VISIBLE);
        if (loadingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_loading);
            loadingView = viewStub.inflate();
            SimpleDraweeView sdvLoading = (SimpleDraweeView) findViewById(R.id.sdv_loading);
            // Fresco's asset scheme reads gif_loading.gif from the app's assets folder.
            Uri loadingGifUri = Uri.parse("asset://com.fennono/gif_loading.gif");
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(loadingGifUri).setAutoPlayAnimations(true).build();
            sdvLoading.setController(controller);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setOnClickListener(baseListener);
        }
        // Each show method hides the other three state views, so at most one of them is visible at
        // a time.
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (tokenView != null) {
            tokenView.setVisibility(View.GONE);
        }
    }

    private void showNetworkView() {
        layoutMain.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_network);
            networkView = viewStub.inflate();
        } else {
            networkView.setVisibility(View.VISIBLE);
            networkView.setOnClickListener(baseListener);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (tokenView != null) {
            tokenView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-data view by inflating it on first use or making it visible again, after hiding
     * the loading and network views.
     */
    private void showEmptyView() {
        layoutMain.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
        if (noDataView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_data);
            noDataView = viewStub.inflate();
        } else {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setOnClickListener(baseListener);
        }
        if (tokenView != null) {
            tokenView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the token view the same way and hides the other state views, after onListRefresh has
     * blanked the stored token.
     */
    private void showTokenView() {
        layoutMain.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (tokenView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_token);
            tokenView = viewStub.inflate();
        } else {
            tokenView.setVisibility(View.VISIBLE);
            tokenView.setOnClickListener(baseListener);
        }
    }

    /**
     * Activity.findViewById searches the whole window, so these ids must not also appear in a
     * subclass layout.
     */
    private void initEmptyView() {
        if (noDataView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_data);
            noDataView = viewStub.inflate();
        }
        if (ivData == null) {
            ivData = (ImageView) findViewById(R.id.iv_data);
        }
        if (tvData == null) {
            tvData = (TextView) findViewById(R.id.tv_data);
        }
        if (tvChildData == null) {
            tvChildData = (TextView) findViewById(R.id.tv_child_data);
        }
    }

    /**
     * 解析结果
     *
     * @param result
     */
    protected void parseResult(String result, Map<String, Object> param) {

    }

    /**
     * 解析页码
     */
    protected void parsePage(Page pageResult) {

    }

    /**
     * 最后一页数据
     */
    protected void onLastEnd() {

    }

    @Override
    public void finish() {
        // Unless home is already open or this is the splash screen, MainActivity starts first, so
        // that closing this screen leads to the home screen. The check compares simple class
        // names, ignoring case.
        if (!MyApplication.isHomeExist && !this.getClass().getSimpleName().equalsIgnoreCase(SplashActivity.class.getSimpleName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    public void setBackClickListener(BaseBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听实体返回按键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (backClickListener != null)) {
            // The listener receives the toolbar as its view. Returning true consumes the key, so
            // the default back handling never runs.
            backClickListener.onClick(mToolbar);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag marks the bundle so that a restore of this saved state, such as after the
        // process was recreated, restarts the app.
        outState.putBoolean("outState", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean outState = savedInstanceState.getBoolean("outState");
        if (outState) {
            // This clears the flag only in this Bundle object.
            savedInstanceState.putBoolean("outState", false);

            restartApplication();
        }
    }

    private void restartApplication() {
        // Starts the package's launcher activity with CLEAR_TOP. This activity is not finished
        // here.
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
