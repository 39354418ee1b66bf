/*
 * Shows the wallet totals and routes taps to the wallet's sub-screens. onCreate first shows the
 * logged-in user's stored money. When the launching intent carries a MyRebateEntity, it replaces
 * that figure with cash plus rebate value and fills the two breakdown fields. Returning from the
 * cash balance screen with the withdraw-success code calls loadUserInfo, which fetches the user
 * center again and repaints the same three fields the same way. The QR payment dialog opens only
 * for a logged-in user; otherwise the login screen is started.
 */
package com.fennono.ui.wallet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.MineService;
import com.fennono.bean.UserCenterBean;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.util.StringUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的钱包
 */
public class MyAccountsActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_mylike_cent)
    TextView tvMylikeCent;
    @BindView(R.id.tv_cash_amount)
    TextView tvCashAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        setTitle(R.string.my_wallet);

        UserInfo userInfo = LoginHelper.getUserInfo();
        // This is the fallback total; the intent data below overrides it, and without that data
        // the two breakdown fields are not set here.
        tvMoney.setText(StringUtils.formatPrice(userInfo.getMoney()));

        Intent intent = getIntent();
        // The extra's key is the entity class's simple name, so the launching screen must put the
        // data under that same key.
        UserCenterBean.MyRebateEntity data = (UserCenterBean.MyRebateEntity) intent.getSerializableExtra(UserCenterBean.MyRebateEntity.class.getSimpleName());
        if (data != null) {
            String fromat = getResources().getString(R.string.format_cny);
            // 钱包 = 返利金 + 现金（可提现金额）
            double money = data.getCash()+data.getRebateValue();
            // For example, cash 12.5 and rebate 7.5 show 20.0 as the total, while each part is
            // also shown separately through format_cny.
            tvMoney.setText(StringUtils.formatPrice(money));
            tvMylikeCent.setText(String.format(fromat, data.getRebateValue()));
            tvCashAmount.setText(String.format(fromat, data.getCash()));
        }
    }

    @OnClick({R.id.tv_qrcode, R.id.layout_cent, R.id.layout_cash_balance, R.id.layout_detail})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qrcode:
                onPayment();
                break;

            case R.id.layout_cent:
                startActivity(new Intent(this, MylikeCentActivity.class));
                break;

            case R.id.layout_cash_balance:
                // Started for a result so that a withdrawal reported back as
                // RESULT_CODE_WITHDRAW_SUCCESS can refresh the totals here.
                startActivityForResult(new Intent(this, MyCashBalanceActivity.class), Constants.REQUEST_CODE);
                break;

            case R.id.layout_detail:
                startActivity(new Intent(this, AccountDetailActivity.class));
                break;
        }
    }

    /**
     * 去扫码付款
     */
    private void onPayment() {
        if (LoginHelper.isLogin()) {
            QRCodeDialogFragment dialogFragment = new QRCodeDialogFragment();
            dialogFragment.show(this.getSupportFragmentManager(), this.getClass().getSimpleName());
        }else {
            // Login also uses REQUEST_CODE, but onActivityResult reloads only for the
            // withdraw-success code, so coming back from login does not open the dialog by itself.
            startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other return, including a cancelled one, leaves the shown
        // totals as they are.
        if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_WITHDRAW_SUCCESS) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        RetrofitUtils.getInstance().create(MineService.class).getUserCenter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<UserCenterBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiModel<UserCenterBean> response) {
                        // Unsuccessful replies and request errors leave the screen unchanged.
                        if (response.isSuccessful()) {
                            try {
                                UserCenterBean userCenterBean = response.getResult();
                                UserCenterBean.MyRebateEntity data = userCenterBean.get我的返利();
                                if (data != null) {
                                    String fromat = getResources().getString(R.string.format_cny);
                                    // Same computation as in onCreate, so the totals look the same
                                    // whether the data came with the intent or from this refresh.
                                    double money = data.getCash()+data.getRebateValue();
                                    tvMoney.setText(StringUtils.formatPrice(money));
                                    tvMylikeCent.setText(String.format(fromat, data.getRebateValue()));
                                    tvCashAmount.setText(String.format(fromat, data.getCash()));
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
