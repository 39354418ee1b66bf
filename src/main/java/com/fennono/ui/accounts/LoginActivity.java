/*
 * Logs a user in with mobile and password and stores the result for the rest of the app. Saved
 * credentials and two linked checkboxes are loaded from preferences. onLogin calls
 * AccountService.onLogin on an io thread and handles the reply on the main thread. A successful
 * reply saves preferences according to the checkboxes, caches the UserInfo in LoginHelper, sets
 * the push alias to the uid and returns RESULT_CODE_LOGIN_SUCCESS. Registration and
 * forgot-password screens open for a result, and a registration-success result fills the fields
 * and logs in at once.
 */
package com.fennono.ui.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.AccountService;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.jpush.PushSet;
import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.ValidatorUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_remember_password)
    CheckBox cbRememberPassword;
    @BindView(R.id.cb_auto_login)
    CheckBox cbAutoLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.activity_title_login);
        // Listeners are set before initView, so the stored checkbox values pass through the
        // linkage rules as they load.
        initListener();
        initView();
    }

    private void initView() {
        etMobile.setText(PreferenceUtils.getString("user_name", ""));
        etPassword.setText(PreferenceUtils.getString("user_password", ""));
        // With nothing saved, both checkboxes default to checked and the text fields to empty.
        boolean auto_login = PreferenceUtils.getBoolean("auto_login", true);
        cbAutoLogin.setChecked(auto_login);
        boolean remember_password = PreferenceUtils.getBoolean("remember_password", true);
        cbRememberPassword.setChecked(remember_password);
    }

    private void initListener() {
        // Unchecking "remember" unchecks auto-login, and checking auto-login checks "remember", so
        // auto-login cannot stay on without remembering. For example, stored auto=true and
        // remember=false ends with both unchecked after initView.
        cbRememberPassword.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!isChecked) {
                cbAutoLogin.setChecked(isChecked);
            }
        });
        cbAutoLogin.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                cbRememberPassword.setChecked(isChecked);
            }
        });
        // Opens registration for a result; onActivityResult reacts when it reports registration
        // success.
        setMenuText(R.string.register, v -> startActivityForResult(new Intent(this, RegisterActivity.class), Constants.REQUEST_CODE));
    }

    @OnClick(R.id.btn_login)
    public void onLogin() {
        String mobile = etMobile.getText().toString();
        String psd = etPassword.getText().toString();
        // Neither field is trimmed or blank-checked separately; an empty field fails its validator
        // and shows the format error.
        if (!ValidatorUtils.isMobile(mobile)) {
            ToastUtils.getInstance().show(R.string.error_input_mobile);
            return;
        }
        if (!ValidatorUtils.isPassword(psd)) {
            ToastUtils.getInstance().show(R.string.error_input_password);
            return;
        }
        RetrofitUtils.getInstance().create(AccountService.class)
                .onLogin(mobile, psd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ApiModel<UserInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears when the subscription starts, before the request is
                // sent.
                ProgressDialogUtils.show(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.progress_login));
            }

            @Override
            public void onCompleted() {
                // onCompleted and onError each dismiss the dialog, covering both ways the stream
                // can end.
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.dismiss();
                ToastUtils.getInstance().show(R.string.operation_error);
            }

            @Override
            public void onNext(ApiModel<UserInfo> response) {
                if (response.isSuccessful()) {
                    // With "remember" unchecked, the stored name and password are overwritten with
                    // empty strings, so the next launch shows empty fields.
                    PreferenceUtils.edit().putString("user_name", cbRememberPassword.isChecked() ? mobile : "").apply();
                    PreferenceUtils.edit().putString("user_password", cbRememberPassword.isChecked() ? psd : "").apply();
                    PreferenceUtils.edit().putBoolean("auto_login", cbAutoLogin.isChecked()).apply();
                    PreferenceUtils.edit().putBoolean("remember_password", cbRememberPassword.isChecked()).apply();
                    // Caches the returned user; the alias below is built from that same result's
                    // uid.
                    LoginHelper.setUserInfo(response.getResult());
                    PushSet.getInstace(LoginActivity.this).setAlias(String.valueOf(response.getResult().getUid()));
                    // Callers such as XinRenDialogActivity check this code to continue the action
                    // that needed a login.
                    LoginActivity.this.setResult(Constants.RESULT_CODE_LOGIN_SUCCESS);
                    finish();
                } else {
                    ToastUtils.getInstance().show(response.getErr_msg());
                }
            }
        });
    }

    @OnClick(R.id.tv_protocol)
    public void clickProtocol(){
        BrowserActivity.launchUrl(this,"https://m.sample-host.example/agreement.html");
    }

    @OnClick(R.id.tv_forget_password)
    public void clickForgetPassword(){
        Intent intent = new Intent();
        // ChangePwdActivity uses this extra as its title.
        intent.putExtra("title", getResources().getString(R.string.find_password));
        intent.setClass(this, ChangePwdActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration-success result is handled here; the returned intent must carry the
        // "mobile" and "password" extras.
        if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_REGISTER_SUCCESS) {
            String mobile = data.getStringExtra("mobile");
            String password = data.getStringExtra("password");
            etMobile.setText(mobile);
            etPassword.setText(password);
            // Logs in with the registration values through the same validation as a button press.
            onLogin();
        }
    }
}
