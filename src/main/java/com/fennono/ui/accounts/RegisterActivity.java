/*
 * Registration screen: the user enters a mobile number, asks for an SMS code, then registers with
 * mobile, password and that code. getCode and register each validate the fields, show a progress
 * dialog and send a request through HttpRequest. A ResponseListener handles each reply and
 * dismisses the dialog. The register button stays disabled until a code request succeeds, and the
 * code button is locked while the countdown runs. On success a confirm dialog hands the mobile and
 * password back to the caller as the activity result and closes the screen.
 */
package com.fennono.ui.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.ConfirmDialog;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.ValidatorUtils;
import com.fennono.widget.MyCountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_getcode)
    Button btnGetCode;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.activity_register)
    LinearLayout activityRegister;
    /**
     * Countdown tied to btnGetCode, built once in onCreate and restarted by each successful code
     * request.
     */
    private MyCountDownTimer myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.register);
        // Registration only becomes possible after the success branch in getCode enables this
        // button.
        btnRegister.setEnabled(false);
        // Uses a 60000 ms span with a 1000 ms step; it is created here but started only from the
        // success branch in getCode.
        myCount = new MyCountDownTimer(this, btnGetCode, 60000, 1000);
    }

    @OnClick({R.id.btn_getcode, R.id.btn_register})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_getcode:
                getCode();
                break;

            case R.id.btn_register:
                register();
                break;

            default:
                break;
        }
    }

    private void getCode() {
        String mobile = etMobile.getText().toString();
        // Blank is checked before format, so an empty field and a malformed number get different
        // messages; either case returns before any request is sent.
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.getInstance().show(R.string.please_input_mobile);
            return;
        }

        if (!ValidatorUtils.isMobile(mobile)) {
            ToastUtils.getInstance().show(R.string.error_input_mobile);
            return;
        }

        // The dialog shown here is dismissed in both listener callbacks: on transport failure and
        // on any server reply.
        ProgressDialogUtils.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        HttpRequest.getInstance(this).get(API.GET_SMS_CODE, params,
                new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        ToastUtils.getInstance().show(R.string.operation_error);
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        ProgressDialogUtils.dismiss();
                        // A reply can arrive and still report failure; then the server's message
                        // is shown and neither the buttons nor the timer change.
                        if (result.isSuccess()) {
                            btnRegister.setEnabled(true);
                            // 倒计时结束前禁止再次获取验证码
                            btnGetCode.setEnabled(false);
                            myCount.start();
                            // Focus moves to the code field so the SMS code can be typed next.
                            etCode.requestFocus();
                        } else {
                            ToastUtils.getInstance().show(result.getMsg());
                        }
                    }
                });
    }

    private void register() {
        String mobile = etMobile.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();

        // Checks run in a fixed order and stop at the first failure: blank mobile, blank code,
        // blank password, mobile format, then password format. With mobile and password both
        // blank, only the mobile prompt appears.
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.getInstance().show(R.string.please_input_mobile);
            return;
        }

        if (StringUtils.isBlank(code)) {
            ToastUtils.getInstance().show(R.string.please_input_verification_code);
            return;
        }

        if (StringUtils.isBlank(password)) {
            ToastUtils.getInstance().show(R.string.please_input_password);
            return;
        }

        if (!ValidatorUtils.isMobile(mobile)) {
            ToastUtils.getInstance().show(R.string.error_input_mobile);
            return;
        }

        if (!ValidatorUtils.isPassword(password)) {
            ToastUtils.getInstance().show(R.string.error_input_password);
            return;
        }

        // 按手机号+密码+手机验证码进行注册
        ProgressDialogUtils.show(this);
        // The keys mobile, psd and rcode carry the number, password and SMS code to the register
        // endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("psd", password);
        params.put("rcode", code);
        HttpRequest.getInstance(this).get(API.USER_REGISTER, params,
                new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        ToastUtils.getInstance().show(R.string.operation_error);
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        ProgressDialogUtils.dismiss();
                        if (result.isSuccess()) {
                            // Only a reply that reports success leads to the dialog; failure
                            // replies show the server message and leave the screen open.
                            registerSuccessed();
                        } else {
                            ToastUtils.getInstance().show(result.getMsg());
                        }
                    }
                });
    }

    private void registerSuccessed() {
        new ConfirmDialog(this, "恭喜您注册成功！现在就开启您的美丽之旅吧~") {
            @Override
            public void Ok() {
                // The fields are read when OK is tapped, so the returned values are whatever the
                // inputs hold at that moment.
                String mobile = etMobile.getText().toString();
                String password = etPassword.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                // The caller receives RESULT_CODE_REGISTER_SUCCESS with mobile and password
                // extras, then this screen finishes.
                RegisterActivity.this.setResult(Constants.RESULT_CODE_REGISTER_SUCCESS, intent);
                RegisterActivity.this.finish();
            }
        }.setButtonText("马上查看");
    }

}
