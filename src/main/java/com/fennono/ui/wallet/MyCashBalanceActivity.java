/*
 * Shows the cash balance and the amount already withdrawn, along with the withdrawal rules as
 * fixed text. onCreate sets the tips and calls loadData, which fetches the cash info on an IO
 * thread under a progress dialog and fills the two amounts on the main thread. Withdrawing is
 * started for a result. On the withdraw-success code this screen passes that same code back to its
 * own caller and reloads, so the wallet screen can refresh in turn. The partner entry opens a
 * native screen for a certified user and a web page otherwise.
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
import com.fennono.bean.CashInfoBean;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.SpannableStringUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCashBalanceActivity extends BaseActivity {

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_cash_reserve)
    TextView tvCashReserve;
    @BindView(R.id.tv_withdrawal_amount)
    TextView tvWithdrawalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash_balance);
        setTitle(R.string.cash_amount);

        // The rules are built into one spannable string with one numbered line each.
        tvTips.setText(SpannableStringUtils.getBuilder("1、现金余额即返利佣金，可以提现；\n")
                .append("2、可在示例医院（总院及园区分院）、APP、小程序内抵现消费；\n")
                .append("3、每月5日前可申请提现，将在10个工作日内转入示例合伙人银行帐户；\n")
                .append("4、每人每月可申请提现一次，提现金额不少于200元；\n")
                .append("5、单笔提现需扣除2元手续费。\n")
                .create());

        // 加载数据
        loadData();
    }

    @OnClick({R.id.layout_withdrawal, R.id.layout_withdraw ,R.id.layout_money})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_withdrawal:
                // 提现记录
                startActivity(new Intent(this, WithdrawLogActivity.class));
                break;

            case R.id.layout_withdraw:
                // 提现
                startActivityForResult(new Intent(this, WithdrawActivity.class), Constants.REQUEST_CODE);
                break;

            case R.id.layout_money:
                // 合伙人
                gotoMoney();
                break;
        }
    }

    /**
     * 已认证进入合伙人页面，否则打开合伙人网页
     */
    private void gotoMoney() {
        try {
            // Any value other than 1 falls through to the web page, including the default 0 for a
            // logged-out user or a user with no cert entries.
            int isCerted = 0;// 1:已认证
            if (LoginHelper.isLogin()) {
                UserInfo userInfo = LoginHelper.getUserInfo();
                if (userInfo != null && userInfo.getCert_info() != null && userInfo.getCert_info().size() > 0) {
                    // Only the first cert entry is checked.
                    isCerted = userInfo.getCert_info().get(0).getIs_cert_pass();
                }
            }
            if (isCerted == 1){
                startActivity(new Intent(this, PartnerActivity.class));
            }else {
                BrowserActivity.launchUrl(this, "https://m.partner.example/szapi/partner.html");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        RetrofitUtils.getInstance().create(MineService.class).getCashInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<CashInfoBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is dismissed in both onCompleted and onError, since exactly
                        // one of them ends the request.
                        ProgressDialogUtils.show(MyCashBalanceActivity.this);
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
                    public void onNext(ApiModel<CashInfoBean> response) {
                        // An unsuccessful reply leaves both amounts as they were; both amounts
                        // come from the same CashInfoBean and use the format_price resource.
                        if (response.isSuccessful()) {
                            String format = MyCashBalanceActivity.this.getResources().getString(R.string.format_price);
                            tvCashReserve.setText(String.format(format, response.getResult().getCash()));
                            tvWithdrawalAmount.setText(String.format(format, response.getResult().getWithdrawCash()));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_WITHDRAW_SUCCESS) {
            // The result is set before reloading, so the caller receives the withdraw-success code
            // when this screen closes even if the reload fails.
            MyCashBalanceActivity.this.setResult(Constants.RESULT_CODE_WITHDRAW_SUCCESS);
            loadData();
        }
    }
}
