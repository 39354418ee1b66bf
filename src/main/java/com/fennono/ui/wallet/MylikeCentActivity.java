/*
 * Shows the user's cent balance with its usage rules, and opens the commission screen only when a
 * server-side flag allows it. On creation the rules text is filled in, then loadData fetches the
 * rebate totals on an IO thread and writes them to two text views on the main thread. A progress
 * dialog is shown from the start of that request until completion or error. Tapping the earn row
 * calls checkPermission, which fetches the user info and opens CommissionActivity only when the
 * first certification entry's open_rebate equals 1.
 */
package com.fennono.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.MineService;
import com.fennono.bean.MyRebateValueBean;
import com.fennono.bean.UserInfoBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.SpannableStringUtils;
import com.fennono.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的美莱币
 */

public class MylikeCentActivity extends BaseActivity {
    /**
     * Receives the rebate total from the rebate response, formatted with format_price.
     */
    @BindView(R.id.tv_total_mylike_cent)
    TextView tvTotalMylikeCent;
    /**
     * Receives the usable rebate value, formatted with the same format_price string as the total.
     */
    @BindView(R.id.tv_use_mylike_cent)
    TextView tvUseMylikeCent;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylike_cent);
        setTitle(R.string.my_cents);

        // The rules are fixed in code rather than loaded from the server, and each item ends with
        // a newline so it sits on its own line.
        tvTips.setText(SpannableStringUtils.getBuilder("美莱币说明\n")
                .append("1、美莱币与现金1:1等额抵现；\n")
                .append("2、美莱币不可提现及转让他人；\n")
                .append("3、可在美型医院（总院及园区分院）、APP、小程序内抵现消费；\n")
                .create());

        loadData();
    }

    @OnClick({R.id.layout_earm_mylike_cent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_earm_mylike_cent://赚取美莱币
                // Permission is judged from a fresh user-info request each time, not from any
                // stored state.
                checkPermission();
                break;
        }
    }

    /**
     * 加载我的美莱币相关数据
     */
    private void loadData() {
        // Both terminal callbacks dismiss the dialog, so a failed request also closes it; a
        // failure is otherwise silent and the views keep their layout text.
        RetrofitUtils.getInstance()
                .create(MineService.class)
                .getMyRebateValue()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<MyRebateValueBean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(MylikeCentActivity.this);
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
                    public void onNext(ApiModel<MyRebateValueBean> response) {
                        // An unsuccessful response leaves both views unchanged.
                        if (response.isSuccessful()) {
                            String format = getResources().getString(R.string.format_price);
                            tvTotalMylikeCent.setText(String.format(format, response.getResult().getRebateTotal()));
                            tvUseMylikeCent.setText(String.format(format, response.getResult().getRebateValue()));
                        }
                    }
                });
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // No progress dialog is shown for this request; a network or parse failure shows only the
        // operation_error toast.
        RetrofitUtils.getInstance()
                .create(MineService.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<UserInfoBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.getInstance().show(R.string.operation_error);
                    }

                    @Override
                    public void onNext(ApiModel<UserInfoBean> response) {
                        // Three nested checks apply: success with a non-null cert list, then a
                        // non-empty list, then open_rebate on the first entry only. An
                        // unsuccessful response or an empty list does nothing and shows no toast.
                        // Any value other than 1, for example 0, shows the no-permission toast.
                        if (response.isSuccessful() && response.getResult().getCert_info() != null) {
                            if (response.getResult().getCert_info().size() > 0) {
                                if (response.getResult().getCert_info().get(0).getOpen_rebate() == 1) {
                                    startActivity(new Intent(MylikeCentActivity.this, CommissionActivity.class));
                                } else {
                                    ToastUtils.getInstance().show("当前无权限，详情请咨询您的咨询师");
                                }
                            }

                        }
                    }
                });
    }

}
