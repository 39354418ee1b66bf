/*
 * Partner dashboard that loads the partner summary into a PartnerBean and fills the balance,
 * totals, counts and rule image from it. It also offers rule details, sharing and withdrawal.
 * loadData stores the response in partnerBean and calls setData, and the rule-image click reads
 * the same field, so that click does nothing until a load has succeeded. Sharing needs a login;
 * without one, LoginActivity opens instead. Withdrawal opens WithdrawActivity, and
 * onActivityResult reloads the data and passes the success result up to this screen's own caller.
 */
package com.fennono.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.AppService;
import com.fennono.api.MineService;
import com.fennono.bean.PartnerBean;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.model.ApiModel;
import com.fennono.model.Share;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 合伙人
 */

public class PartnerActivity extends BaseActivity {
    @BindView(R.id.simpleDraweeView)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_partnerNum)
    TextView tvPartnerNum;
    @BindView(R.id.tv_registNum)
    TextView tvRegistNum;
    @BindView(R.id.tv_totalRebate)
    TextView tvTotalRebate;

    /**
     * Null until the first successful loadData response, and replaced on each reload, including
     * the one after a withdrawal.
     */
    private PartnerBean partnerBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        setTitle(R.string.activity_my_rebate);
        loadData();
    }

    @OnClick({R.id.simpleDraweeView, R.id.btn_share, R.id.btn_withdraw})
    protected void BindClick(View view) {
        switch (view.getId()) {
            // Opens the rule text in a browser screen. The two null checks make the tap do nothing
            // before data arrives, or when the response has no rule section.
            case R.id.simpleDraweeView:
                if (partnerBean != null) {
                    PartnerBean.RebateIntroduceBean rebateIntroduceBean = partnerBean.getRebateIntroduce();
                    if (rebateIntroduceBean != null) {
                        BrowserActivity.launchDesc(this, "规则详情", rebateIntroduceBean.getText());
                    }
                }
                break;
            case R.id.btn_share:
                getShare();
                break;
            case R.id.btn_withdraw:
                // Uses the same REQUEST_CODE as the login screen; onActivityResult tells the two
                // apart only by the result code.
                startActivityForResult(new Intent(this, WithdrawActivity.class), Constants.REQUEST_CODE);
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RetrofitUtils.getInstance()
                .create(MineService.class)
                .getPartner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<PartnerBean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(PartnerActivity.this);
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
                    public void onNext(ApiModel<PartnerBean> response) {
                        // On failure partnerBean keeps its earlier value and the views are left as
                        // they were.
                        if (response.isSuccessful()) {
                            partnerBean = response.getResult();
                            setData();
                        }
                    }
                });
    }

    /**
     * Fills the views from partnerBean and skips each section whose bean is null, so a partial
     * response leaves the other sections' views untouched.
     */
    private void setData() {
        String formatCnySub = getResources().getString(R.string.format_cny_sub);
        if (partnerBean != null) {
            PartnerBean.RebateIntroduceBean rebateIntroduceBean = partnerBean.getRebateIntroduce();
            if (rebateIntroduceBean != null) {
                //规则
                if (!StringUtils.isBlank(rebateIntroduceBean.getImg_src())) {
                    // A blank image source leaves the current image in place rather than clearing
                    // it.
                    simpleDraweeView.setImageURI(Uri.parse(rebateIntroduceBean.getImg_src()));
                }
            }
            PartnerBean.MyRebateBean myRebateBean = partnerBean.getMyRebate();
            if (myRebateBean != null) {
                // Balance and total cash use format_cny_sub, while the partner total rebate below
                // uses format_cny.
                tvBalance.setText(String.format(formatCnySub, myRebateBean.getCash()));
                tvTotalPrice.setText(String.format(formatCnySub, myRebateBean.getTotalCash()));
            }
            PartnerBean.PartnerDataBean partnerDataBean = partnerBean.getPartnerData();
            if (partnerDataBean != null) {
                // Counts are shown as plain numbers through String.valueOf, with no format string.
                tvPartnerNum.setText(String.valueOf(partnerDataBean.getPartnerNum()));
                tvRegistNum.setText(String.valueOf(partnerDataBean.getRegistNum()));
                tvTotalRebate.setText(String.format(getResources().getString(R.string.format_cny), partnerDataBean.getTotalRebate()));
            }
        }

    }

    /**
     * Login is checked before any request is sent. The share payload from the server is handed to
     * ShareActivity under the extra key "Share".
     */
    private void getShare() {
        if (LoginHelper.isLogin()) {
            RetrofitUtils.getInstance()
                    .create(AppService.class)
                    .shareUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<Share>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(PartnerActivity.this);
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
                        public void onNext(ApiModel<Share> response) {
                            if (response.isSuccessful()) {
                                Intent intent = new Intent();
                                intent.putExtra("Share", response.getResult());
                                intent.setClass(context, ShareActivity.class);
                                startActivityForResult(intent, Constants.REQUEST_CODE_SHARE);
                            }
                        }
                    });
        } else {
            // The login result comes back through onActivityResult with REQUEST_CODE, where it is
            // ignored unless the result code is the withdraw-success one. After logging in, the
            // user must tap share again.
            startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WithdrawActivity sets RESULT_CODE_WITHDRAW_SUCCESS before it finishes. Passing the same
        // code on with setResult lets this screen's caller react as well, and loadData shows the
        // new balance.
        if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_WITHDRAW_SUCCESS) {
            setResult(Constants.RESULT_CODE_WITHDRAW_SUCCESS);
            loadData();
        }
    }
}
