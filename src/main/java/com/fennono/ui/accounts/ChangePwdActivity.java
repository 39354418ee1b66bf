/*
 * Resets a password through an SMS code in two steps. getCode validates the mobile number and
 * requests GET_SMS_CODE. When that succeeds, it enables the confirm button and starts a countdown
 * on the code button. onConfirm validates all three fields and posts mobile, new password and code
 * to USER_CHANGE_PASSWORD, finishing on success. The screen title comes from the "title" extra,
 * which LoginActivity fills with the find-password text.
 */
package com.fennono.ui.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.ValidatorUtils;
import com.fennono.widget.MyCountDownTimer;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.activity_register)
    LinearLayout activityRegister;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.btn_getcode)
    Button btnGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;

    /**
     * Drives btnGetCode for 60 000 ms in 1000 ms ticks once started; onDestroy cancels it so it
     * stops touching the button after the screen goes away.
     */
    private MyCountDownTimer myCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // Confirm stays disabled until getCode succeeds, so a change cannot be sent before a code
        // has been requested.
        btnRegister.setEnabled(false);
        myCount = new MyCountDownTimer(this, btnGetCode, 60 * 1000L, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myCount.cancel();
    }


    @OnClick({R.id.btn_getcode, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            // One handler serves both buttons; any other view id falls through without action.
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.btn_register:
                onConfirm();
                break;
        }
    }

    private void getCode() {
        // The number is not trimmed, so surrounding spaces reach ValidatorUtils.isMobile as typed.
        String mobile = etMobile.getText().toString();
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.getInstance().show(R.string.please_input_mobile);
            return;
        }
        if (!ValidatorUtils.isMobile(mobile)) {
            ToastUtils.getInstance().show(R.string.error_input_mobile);
            return;
        }
        ProgressDialogUtils.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        HttpRequest.getInstance(this).get(API.GET_SMS_CODE, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ToastUtils.getInstance().show(R.string.operation_error);
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onSuccess(RequestResult result) {
                ProgressDialogUtils.dismiss();
                // On success the code button is disabled before the timer starts, and focus moves
                // to the code field for the next step.
                if (result.isSuccess()) {
                    btnRegister.setEnabled(true);
                    btnGetCode.setEnabled(false);
                    myCount.start();
                    etCode.requestFocus();
                } else {
                    // On a server refusal the timer is not started, so the user can request a code
                    // again right away.
                    ToastUtils.getInstance().show(result.getMsg());
                }
            }
        });
    }

    /**
     * Blank checks run first in the order mobile, code, password, then format checks on mobile and
     * password; the first failure shows its message and stops. For example, a mobile of "123" with
     * an empty code reports the missing code, not the bad number.
     */
    public void onConfirm() {
        String mobile = etMobile.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();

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
        // The dialog opened here is dismissed in both callbacks before any message appears.
        ProgressDialogUtils.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The server expects the new password under "psd" and the SMS code under "rcode".
        params.put("psd", password);
        params.put("rcode", code);
        HttpRequest.getInstance(this).post(API.USER_CHANGE_PASSWORD, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ToastUtils.getInstance().show(R.string.operation_error);
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onSuccess(RequestResult result) {
                ProgressDialogUtils.dismiss();
                // The server message is shown for both outcomes; on failure the screen stays open
                // so the fields can be corrected.
                ToastUtils.getInstance().show(result.getMsg());
                if (result.isSuccess()) {
                    finish();
                }
            }
        });
    }
}
