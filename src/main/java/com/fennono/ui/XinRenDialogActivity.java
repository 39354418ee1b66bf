/*
 * Shows a dialog-style screen whose image comes from the optional "img_src" extra, and lets the
 * user claim a new-member gift by tapping that image. openRedPackage posts the device id and uid
 * to NEW_MEMBER_GIFT when a user is logged in, then moves to CouponActivity on success. With no
 * login it opens LoginActivity for a result, and onActivityResult calls openRedPackage again once
 * login reports success. The close icon and the back key both leave through closeActivity, so
 * MainActivity is started first whenever the home screen is not flagged as open.
 */
package com.fennono.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.app.MyApplication;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.coupon.CouponActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class XinRenDialogActivity extends AppCompatActivity {


    @BindView(R.id.sdv_dialog)
    SimpleDraweeView sdvDialog;
    @BindView(R.id.iv_close)
    ImageView ivClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_ren_dialog);
        ButterKnife.bind(this);
        String imgUrl = getIntent().getStringExtra("img_src");
        // A missing or blank URL skips setImageURI, leaving the image view as the layout defines
        // it.
        if (!StringUtils.isBlank(imgUrl)) {
            sdvDialog.setImageURI(Uri.parse(imgUrl));
        }
        ivClose.setOnClickListener((view) -> {
            closeActivity();
        });


        sdvDialog.setOnClickListener((view) -> {
            openRedPackage();
        });


    }

    private void openRedPackage() {
        // Login is checked on every tap, so a retry after returning from LoginActivity takes the
        // request branch.
        if (LoginHelper.isLogin()) {
            ProgressDialogUtils.show(this);
            UserInfo userInfo = LoginHelper.getUserInfo();
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            Map<String, Object> params = new HashMap<>();
            // The device id and uid together identify the claim; the uid comes from the cached
            // login user.
            params.put("device_id", tm.getDeviceId());
            params.put("uid", userInfo.getUid());
            HttpRequest.getInstance(this).post(API.NEW_MEMBER_GIFT, params, new ResponseListener() {
                @Override
                public void onFailure(int errorEvent, Throwable e) {
                    // The progress dialog is dismissed first in both callbacks, so it does not
                    // stay up when the request fails.
                    ProgressDialogUtils.dismiss();
                    ToastUtils.getInstance().show(R.string.operation_error);
                }

                @Override
                public void onSuccess(RequestResult result) {
                    ProgressDialogUtils.dismiss();
                    // The server message is shown whether or not the claim worked; only a
                    // successful result leaves this screen for the coupon list.
                    ToastUtils.getInstance().show(result.getMsg());
                    if (result.isSuccess()) {
                        Intent intent = new Intent();
                        intent.setClass(XinRenDialogActivity.this, CouponActivity.class);
                        XinRenDialogActivity.this.startActivityForResult(intent, Constants.REQUEST_CODE);
                        finish();
                    }
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // The request code is the one onActivityResult checks, so the claim resumes only after
            // this login returns.
            startActivityForResult(intent, Constants.REQUEST_CODE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Only the first back event is handled (repeat count 0), so holding the key does not run
        // closeActivity more than once; true marks the key as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            closeActivity();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * 首页未打开时先打开首页，再关闭当前页面
     */
    protected void closeActivity() {
        if (!MyApplication.isHomeExist) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; leaving login without success keeps this dialog open and sends no
        // claim.
        if (requestCode == Constants.REQUEST_CODE) {
            if (resultCode == Constants.RESULT_CODE_LOGIN_SUCCESS) {
                openRedPackage();
            }
        }
    }
}
