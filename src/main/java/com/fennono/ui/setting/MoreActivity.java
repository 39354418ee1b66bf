/*
 * Settings screen for the push switch, image-cache size and clearing, feedback, help pages and
 * logout. On creation it syncs the switch with the push library's stopped state and trims and
 * measures the Fresco disk cache for display. It also shows the logout entry when a user is logged
 * in. Clicks go through one ButterKnife-bound handler keyed by view id. Logout asks for
 * confirmation and calls the logout API; only on success does it clear stored credentials, login
 * state and the push alias.
 */
package com.fennono.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.jpush.PushSet;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.dialog.OperationDialog;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.ToastUtils;
import com.fennono.view.button.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity {
    @BindView(R.id.sb_default)
    SwitchButton cbSwitch;
    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitle(R.string.more);
        initPush();
        getCache();
        // The logout entry is made visible only for a logged-in user; otherwise it keeps its
        // layout visibility.
        if (LoginHelper.isLogin()){
            tvLogout.setVisibility(View.VISIBLE);
        }
    }

    private void getCache(){
        String mb = getResources().getString(R.string.format_mb);
        // 先裁剪磁盘缓存，再读取其大小
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        // getSize is in bytes, and the first division is on integers, so partial KB are dropped
        // before the floating MB division; e.g. 5,767,168 bytes → 5632 → 5.5 MB.
        double cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize() / 1024 / 1024.0;
        // A size that is not above zero, negative included, shows the fixed 0MB text.
        if (cacheSize > 0){
            tvClearCache.setText(String.format(mb, cacheSize));
        }else {
            tvClearCache.setText("0MB");
        }
    }

    /**
     * 初始化推送开关
     */
    private void initPush() {
        // Toggling resumes or stops push delivery at once through the push library; no preference
        // is stored here.
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 开启极光推送
                    JPushInterface.resumePush(MoreActivity.this);
                } else {
                    // 关闭极光推送
                    JPushInterface.stopPush(MoreActivity.this);
                }
            }
        });
        boolean isPushStopped = JPushInterface.isPushStopped(this);
        // The switch shows on exactly when push is not stopped.
        cbSwitch.setChecked(!isPushStopped);
    }

    /**
     * One handler covers all listed ids; the service and about entries open web pages in the
     * in-app browser.
     */
    @OnClick({R.id.service_area, R.id.checkupdate, R.id.feedback, R.id.about, R.id.layout_clear_cache,
            R.id.tv_logout})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.service_area:
                BrowserActivity.launchUrl(this, "https://m.shop.example/service.html?noHead=1");
                break;
            case R.id.checkupdate:
                checkUpdate();
                break;
            case R.id.feedback:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                BrowserActivity.launchUrl(this, "https://m.shop.example/aboutus.html?noHead=1");
                break;
            case R.id.layout_clear_cache:
                clearMemory();
                // The success toast is shown right after clearing, with no result checked.
                ToastUtils.getInstance().show(R.string.wipe_cache_succeed);
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 清除内存
     */
    private void clearMemory() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Clears Fresco's memory and disk caches, then getCache refreshes the size label.
        imagePipeline.clearCaches();
        getCache();
    }

    private void checkUpdate() {
    }

    /**
     * Shows a confirmation dialog; nothing is sent until the user confirms with Ok.
     */
    private void logout(){
        String msg = getResources().getString(R.string.are_you_sure_to_logout);
        new OperationDialog(this, msg) {
            @Override
            public void Ok() {
                UserInfo userInfo = LoginHelper.getUserInfo();
                Map<String, Object> params = new HashMap<>();
                params.put("uid", userInfo.getUid());
                HttpRequest.getInstance(MoreActivity.this).post(API.LOGOUT, params, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        // On failure the user stays logged in locally.
                        ToastUtils.getInstance().show(getResources().getString(R.string.logout_error));
                    }
                    @Override
                    public void onSuccess(RequestResult result) {
                        // Local sign-out happens only after the server confirms. The saved name
                        // and password are blanked, auto-login and remember-password are turned
                        // off, the login state and push alias are cleared, and a result code is
                        // set for the caller.
                        if (result.isSuccess()) {
                            PreferenceUtils.edit().putString("user_name", "").apply();
                            PreferenceUtils.edit().putString("user_password", "").apply();
                            PreferenceUtils.edit().putBoolean("auto_login", false).apply();
                            PreferenceUtils.edit().putBoolean("remember_password", false).apply();
                            LoginHelper.logout();
                            PushSet.getInstace(getContext()).setEmptyAlias();
                            setResult(Constants.RESULT_CODE_LOGOUT_SUCCESS);
                            // The screen stays open; only the logout entry is hidden.
                            tvLogout.setVisibility(View.GONE);
                        } else {
                            ToastUtils.getInstance().show(getResources().getString(R.string.logout_error));

                        }
                    }
                });
            }
        };
    }
}
