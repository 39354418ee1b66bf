/*
 * Shows the daily sign-in status and lets the user sign in for today. getSignin fetches the status
 * on an IO thread, fills the labels and image on the main thread, and keeps the result in bean.
 * The sign-in button acts only once bean is loaded and reports today as unsigned, and a successful
 * sign-in calls getSignin again so the labels refresh from the server. A progress dialog covers
 * each request from subscribe until completion or error.
 */
package com.fennono.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.SigninService;
import com.fennono.bean.SigninInfoBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 签到
 */
public class SigninActivity extends BaseActivity {

    @BindView(R.id.tv_signin)
    TextView tvSignin;
    @BindView(R.id.tv_signed)
    TextView tvSigned;
    @BindView(R.id.tv_signin_info)
    TextView tvSigninInfo;
    @BindView(R.id.fresco_image)
    SimpleDraweeView frescoImage;

    /**
     * Last loaded sign-in info; it stays null until the first successful response, which keeps the
     * button inert until then.
     */
    private SigninInfoBean bean;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sginin);
        setTitle(R.string.signin);
        getSignin();
    }

    /** 获取签到信息 */
    private void getSignin() {
        RetrofitUtils.getInstance().create(SigninService.class).getSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<SigninInfoBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(SigninActivity.this);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel<SigninInfoBean> response) {
                        // A response that is not successful leaves the labels and bean as they
                        // were, and an error only dismisses the dialog.
                        if (response.isSuccessful()) {
                            bean = response.getResult();
                            // An is_today_signed value of 1 means already signed today; any other
                            // value shows the prompt to sign in.
                            tvSignin.setText(bean.getIs_today_signed() == 1 ? "今日已签到" : "立即签到");
                            // The total count and the days still needed are substituted into
                            // format strings taken from resources.
                            tvSigned.setText(String.format(getResources().getString(R.string.format_signin_day), bean.getTotalSignCount()));
                            tvSigninInfo.setText(String.format(getResources().getString(R.string.format_signin_need_day), bean.getNeed_sign_days()));
                            // The image is set only when the map entry exists and its source is
                            // not blank, so a missing image leaves the view as it was.
                            if (bean.getMap() != null && !StringUtils.isBlank(bean.getMap().getImg_src())) {
                                frescoImage.setImageURI(Uri.parse(bean.getMap().getImg_src()));
                            }
                        }
                    }
                });
    }

    /** 签到 */
    @OnClick(R.id.btn_signin)
    public void onClick() {
        // Skips the request when the info has not loaded or today is already signed; with
        // is_today_signed at 1 a tap does nothing.
        if (bean != null && bean.getIs_today_signed() != 1) {
            RetrofitUtils.getInstance().create(SigninService.class).signNow()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(SigninActivity.this);
                        }

                        @Override
                        public void onCompleted() {
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onNext(ApiModel response) {
                            // The server's message is shown for both success and failure.
                            ToastUtils.getInstance().show(response.getErr_msg());
                            if (response.isSuccessful()) {
                                // Reloads the status so the label switches to the signed text and
                                // the counts update.
                                getSignin();
                            }
                        }
                    });
        }
    }
}
