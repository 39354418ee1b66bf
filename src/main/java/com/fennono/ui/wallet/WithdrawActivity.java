/*
 * Withdrawal request screen. getData loads the withdrawable cash into myCash and shows it, and the
 * user picks or adds a bank card through screens started for result. onWithdraw validates the
 * typed amount, then posts it together with the chosen card's ub_id. On success it sets
 * RESULT_CODE_WITHDRAW_SUCCESS and finishes, and the calling screen uses that code to reload.
 * Validation needs both myCash from getData and bankBean from onActivityResult.
 */
package com.fennono.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.BankService;
import com.fennono.bean.MyBankBean;
import com.fennono.bean.WithdrawBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.bank.MyBankCardActivity;
import com.fennono.ui.bank.SaveBankActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.SpannableStringUtils;
import com.fennono.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请提现
 */

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_use_money)
    TextView tvUseMoney;
    @BindView(R.id.tv_bankCard)
    TextView tvBankCard;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;

    /**
     * Stays 0 until getData succeeds, so until then any positive amount is rejected as over the
     * limit.
     */
    private double myCash;//可提现的现金余额
    /**
     * Null until a card is chosen in MyBankCardActivity, and onWithdraw refuses to submit while it
     * is null.
     */
    private MyBankBean bankBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        setTitle(R.string.application_withdraw);
        tvTips.setText(SpannableStringUtils.getBuilder("1、现金余额即返利佣金，可以提现；\n")
                .append("2、可在美莱医院（总院及园区分院）、APP、小程序内抵现消费；\n")
                .append("3、每月5日前可申请提现，将在10个工作日内转入美莱合伙人银行帐户；\n")
                .append("4、每人每月可申请提现一次，提现金额不少于200元；\n")
                .append("5、单笔提现需扣除2元手续费。\n")
                .create());
        getData();
    }

    @OnClick({R.id.btn_withdraw, R.id.layout_bankCard, R.id.layout_add_bankCard})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_withdraw://提现
                onWithdraw();
                break;
            case R.id.layout_bankCard:
                // Both card screens share REQUEST_CODE; onActivityResult tells them apart by
                // result code.
                startActivityForResult(new Intent(this, MyBankCardActivity.class), Constants.REQUEST_CODE);
                break;
            case R.id.layout_add_bankCard:
                startActivityForResult(new Intent(this, SaveBankActivity.class), Constants.REQUEST_CODE);
                break;

        }
    }

    private void onWithdraw() {
        // The text is trimmed first, so input made only of spaces counts as empty.
        String txtMoney = etMoney.getText().toString().trim();
        if (txtMoney.length() == 0) {
            ToastUtils.getInstance().show("请输入提取金额");
        } else {
            double money;
            try {
                money = Double.parseDouble(txtMoney);
            } catch (NumberFormatException e) {
                // e.g. a lone decimal point
                ToastUtils.getInstance().show("请输入正确的提取金额");
                return;
            }
            // The amount is checked before the card. Worked example: with myCash at 150.5,
            // entering 200 shows the limit toast, while entering 100 passes and then depends on
            // bankBean being set.
            if (money > myCash) {
                ToastUtils.getInstance().show("提取金额不能大于" + myCash);
            } else if (bankBean == null) {
                ToastUtils.getInstance().show("请选择提现的银行");
            } else {
                // The parsed double is sent as the amount, together with the selected card's
                // ub_id.
                RetrofitUtils.getInstance()
                        .create(BankService.class)
                        .withDraw(money, bankBean.getUb_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiModel>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ProgressDialogUtils.show(WithdrawActivity.this);
                            }

                            @Override
                            public void onCompleted() {
                                ProgressDialogUtils.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtils.dismiss();
                                ToastUtils.getInstance().show(R.string.operation_error);
                            }

                            @Override
                            public void onNext(ApiModel response) {
                                // The server's message is shown on success and on failure alike,
                                // but only success closes the screen.
                                ToastUtils.getInstance().show(response.getErr_msg());
                                if (response.isSuccessful()) {
                                    // PartnerActivity checks this result code to reload its data
                                    // and pass the code on to its own caller.
                                    setResult(Constants.RESULT_CODE_WITHDRAW_SUCCESS);
                                    finish();
                                }
                            }
                        });
            }


        }
    }

    /**
     * 加载数据
     */
    private void getData() {
        // Unlike the withdraw request, this load shows no progress dialog; a failure shows the
        // operation_error toast.
        RetrofitUtils.getInstance().
                create(BankService.class)
                .getMyBankByList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<WithdrawBean>>() {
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
                    public void onNext(ApiModel<WithdrawBean> response) {
                        // The response must both succeed and carry a result before myCash changes.
                        // An unsuccessful answer is ignored, and no progress dialog is shown.
                        if (response.isSuccessful() && response.getResult() != null) {
                            WithdrawBean bean = response.getResult();
                            myCash = bean.getMyCash();
                            // The amount is formatted with format_cny and appended after the fixed
                            // label.
                            String priceText = String.format(getResources().getString(R.string.format_cny), myCash);
                            tvUseMoney.setText(SpannableStringUtils.getBuilder("可提现的现金余额")
                                    .append(priceText)
                                    .setForegroundColor(Color.RED)
                                    .create());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            // Selecting a card returns the MyBankBean under its simple class name, and its name
            // and card number are shown. Saving a new card instead reopens the card list, so the
            // user still has to pick a card there before bankBean is set.
            if (resultCode == Constants.RESULT_CODE_SELECT_MYBANK) {
                bankBean = (MyBankBean) data.getSerializableExtra(MyBankBean.class.getSimpleName());
                String fromatBank = getResources().getString(R.string.format_bank_blank);
                tvBankCard.setText(String.format(fromatBank, bankBean.getName(), bankBean.getBank_card()));
            } else if (resultCode == Constants.RESULT_CODE_SAVE_MYBANK) {
                startActivityForResult(new Intent(this, MyBankCardActivity.class), Constants.REQUEST_CODE);
            }
        }
    }
}
