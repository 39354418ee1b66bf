/*
 * Collects an account holder name, a card number and a bank, and sends them to the server to save
 * a bank card. The bank comes from BankCardListActivity, which is started for a result;
 * onActivityResult stores the returned bank id and shows the bank's name. On start the screen also
 * requests the user's profile and fills in the name when the profile holds certificate info.
 * saveBank checks the card number and the bank id before sending, and on success it returns
 * RESULT_CODE_SAVE_MYBANK and closes.
 */
package com.fennono.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.BankService;
import com.fennono.api.MineService;
import com.fennono.bean.BankBean;
import com.fennono.bean.BankIntentBean;
import com.fennono.bean.UserInfoBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaveBankActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card_no)
    EditText etCardNo;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.btn_add)
    Button btnAdd;

    private BankIntentBean bankBean;    //点击编辑传递的数据（添加银行卡时为null）
    /**
     * This stays 0 until a bank is picked, and saveBank treats 0 as no bank chosen.
     */
    private int bank_id;    //当前选中银行ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_bank);
        // Binding must come after setContentView, because the annotated views are looked up in
        // that layout.
        ButterKnife.bind(this);
        bankBean = (BankIntentBean) getIntent().getSerializableExtra(BankIntentBean.class.getSimpleName());
        if (bankBean == null) {    //新增银行卡
            setTitle(R.string.add_bank_card);
        } else {
            setTitle(R.string.edit_bank_card);
        }
        // The reply arrives asynchronously, so a filled-in name replaces whatever the field holds
        // at that moment.
        loadName();

    }


    @OnClick({R.id.layout_bankCard, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_bankCard:    //选择银行
                // The result comes back in onActivityResult, which matches it against this request
                // code.
                startActivityForResult(new Intent(this, BankCardListActivity.class), Constants.REQUEST_CODE);
                break;
            case R.id.btn_add:    //添加新银行卡
                saveBank();
                break;
        }
    }

    private void saveBank() {
        // Only the card number and the bank are checked, so the name may be empty. The checks run
        // in order: with an empty card number and no bank, only the card message appears.
        String acount = etName.getText().toString().trim();
        String card = etCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(card)) {
            ToastUtils.getInstance().show("请填写银行帐号");
            return;
        } else if (bank_id == 0) {
            ToastUtils.getInstance().show("请选择银行");
            return;
        }
        RetrofitUtils.getInstance()
                .create(BankService.class)
                .addByBank(acount, card, bank_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on the thread that subscribes, so the dialog appears before
                        // the request is sent. Both onCompleted and onError dismiss it, because
                        // only one of them runs.
                        ProgressDialogUtils.show(SaveBankActivity.this);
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
                        // The server message is shown either way. Only a success sets the result
                        // and closes the screen, so after a failed save the form stays filled for
                        // another try.
                        ToastUtils.getInstance().show(response.getErr_msg());
                        if (response.isSuccessful()) {    //成功
                            setResult(Constants.RESULT_CODE_SAVE_MYBANK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Errors and unsuccessful replies are ignored here, which leaves the name field for the user
     * to fill in.
     */
    private void loadName() {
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

                    }

                    @Override
                    public void onNext(ApiModel<UserInfoBean> response) {
                        // The name is copied only when the certificate list has at least one
                        // entry, so users without certificate info type the name themselves.
                        if (response.isSuccessful() &&
                                response.getResult().getCert_info() != null &&
                                response.getResult().getCert_info().size() > 0) {
                            etName.setText(response.getResult().getShenfenzheng_name());
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Backing out of the bank list gives a different result code, so
        // the earlier choice and its label stay unchanged.
        if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_SELECT_BANK) {
            BankBean bankBean = (BankBean) data.getSerializableExtra(BankBean.class.getSimpleName());
            bank_id = bankBean.getBank_id();
            tvBank.setText(bankBean.getName());
        }
    }
}
