/*
 * Lists the user's saved bank cards, returns a tapped card to the caller, and deletes a
 * long-pressed card after the user confirms. onCreate sets up the adapter with a loading
 * placeholder, attaches the listeners and fetches the list. Pull-to-refresh and a successful
 * delete both call getData again. A tap returns the MyBankBean under its simple class name with
 * RESULT_CODE_SELECT_MYBANK and closes the screen. Every reply is handled on the main thread, and
 * during a delete a progress dialog stays up from subscription until the reply or the error
 * arrives.
 */
package com.fennono.ui.bank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.widget.NormalDialog;
import com.fennono.R;
import com.fennono.api.BankService;
import com.fennono.bean.MyBankBean;
import com.fennono.bean.WithdrawBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.fennono.widget.RecycleViewDecoration;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBankCardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    private BaseQuickAdapter<MyBankBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        setTitle(R.string.select_bank);
        initAdapter();
        initListener();
        getData();
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<MyBankBean, BaseViewHolder>(R.layout.item_my_bank, null) {
            @Override
            protected void convert(BaseViewHolder helper, MyBankBean item) {
                // When the icon string is blank, uri stays null and is still passed on, so a
                // recycled row clears the previous card's image instead of showing it.
                SimpleDraweeView mSdv = helper.getView(R.id.sdv_icon);
                Uri uri = null;
                if (!StringUtils.isBlank(item.getIcon())) {
                    uri = Uri.parse(item.getIcon());
                }
                mSdv.setImageURI(uri);
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_card, String.format(getResources().getString(R.string.format_bank_card), item.getBank_card()));
            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
    }

    private void initListener() {
        // The card goes back as a Serializable extra keyed by the MyBankBean simple class name, so
        // callers must read it under that same key.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra(MyBankBean.class.getSimpleName(), mAdapter.getItem(position));
            setResult(Constants.RESULT_CODE_SELECT_MYBANK, intent);
            finish();
        });
        // Returning true marks the long press as consumed, so the tap selection does not fire as
        // well. A position with no item is ignored.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            MyBankBean bean = mAdapter.getItem(position);
            if (bean != null) {
                deleteWithdrawAddress(bean);
            }
            return true;
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }


    /**
     * Fetches the card list off the main thread and applies it on the main thread. The first load,
     * pull-to-refresh and the reload after a delete all use it.
     */
    private void getData() {
        RetrofitUtils.getInstance()
                .create(BankService.class)
                .getMyBankByList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<WithdrawBean>>() {

                    @Override
                    public void onCompleted() {
                        // This runs after onNext. Replacing the loading layout here means the
                        // empty layout shows only when the list is still empty, for example after
                        // an unsuccessful reply or a reply with no cards.
                        swipeLayout.setRefreshing(false);
                        mAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvList.getParent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        mAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvList.getParent());
                    }

                    @Override
                    public void onNext(ApiModel<WithdrawBean> response) {
                        // An unsuccessful reply or one with no result leaves the current rows as
                        // they are, and onCompleted then handles the empty case.
                        if (response.isSuccessful() && response.getResult() != null) {
                            mAdapter.setNewData(response.getResult().getBankList());
                        }
                    }
                });
    }

    private void deleteWithdrawAddress(MyBankBean bean) {

        final NormalDialog dialog = new NormalDialog(this);
        // The prompt combines the card's name and its formatted number into a question asking the
        // user to confirm the delete.
        dialog.content("确定要删除" + bean.getName() + String.format(getResources().getString(R.string.format_bank_card), bean.getBank_card()) + "吗？")
                .isTitleShow(false)
                .style(1)
                .show();

        // The first button only closes the dialog. The second closes it and sends the delete
        // request for the card's ub_id.
        dialog.setOnBtnClickL(
                () -> dialog.dismiss(),
                () -> {
                    dialog.dismiss();
                    RetrofitUtils.getInstance()
                            .create(BankService.class)
                            .deleteWithdrawAddress(bean.getUb_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ApiModel>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    ProgressDialogUtils.show(MyBankCardActivity.this);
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
                                    // The server message is shown whether or not the delete
                                    // succeeded. The list is fetched again only on success, which
                                    // removes the deleted card.
                                    ToastUtils.getInstance().show(response.getErr_msg());
                                    if (response.isSuccessful()) {    //成功
                                        getData();    //重新获取数据
                                    }
                                }
                            });
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

}
