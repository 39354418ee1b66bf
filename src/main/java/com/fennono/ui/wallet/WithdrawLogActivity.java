/*
 * onCreate sets up the list and its row binding. getData then fetches the log once through
 * Retrofit and fills the adapter, and the empty text is attached only when the request ends.
 */
package com.fennono.ui.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.api.WalletService;
import com.fennono.bean.DrawLogBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提现记录: every withdrawal of the user in one list (bank, card, time, amount and state).
 */
public class WithdrawLogActivity extends BaseActivity {

    private BaseQuickAdapter<DrawLogBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_log);
        setTitle("提现记录");
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_withdraw_log);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
        // Read once here and used by every row to format the amount.
        String formatCny = getResources().getString(R.string.format_cny);
        mAdapter = new BaseQuickAdapter<DrawLogBean, BaseViewHolder>(R.layout.list_item_withdraw_log) {
            @Override
            protected void convert(BaseViewHolder helper, DrawLogBean item) {
                // The bank name and card number share one line, joined by a space.
                helper.setText(R.id.tv_bank, item.getBank_name() + " " + item.getBank_card())
                        .setText(R.id.tv_time, item.getTime())
                        .setText(R.id.tv_money, String.format(formatCny, item.getMoney()))
                        .setText(R.id.tv_status, item.getStatus_text());
            }
        };
        rvList.setAdapter(mAdapter);
        // Built in code and handed to getData, which attaches it to the adapter after the answer
        // arrives.
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无提现记录");
        getData(emptyView);
    }

    private void getData(TextView emptyView) {
        RetrofitUtils.getInstance().create(WalletService.class).getWithDrawLog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<DrawLogBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the list stays empty and the empty text shows.
                        mAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onNext(ApiModel<List<DrawLogBean>> response) {
                        // setNewData replaces the adapter's list with the server's; an
                        // unsuccessful answer leaves the list empty.
                        if (response.isSuccessful()) {
                            mAdapter.setNewData(response.getResult());
                        }
                        // Attached only now, in both cases, so the empty text does not appear
                        // while the request is still running; the adapter shows it only when it
                        // has no rows.
                        mAdapter.setEmptyView(emptyView);
                    }
                });
    }
}
