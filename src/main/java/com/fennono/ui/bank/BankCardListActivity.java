/*
 * Shows the banks fetched from the server and returns the one the user taps to the calling screen.
 * onCreate builds the adapter, attaches the tap and pull-to-refresh listeners, then starts the
 * first request, and each refresh runs that same request again. Replies are handled on the main
 * thread: a non-empty list replaces the rows, and any other outcome shows the empty layout. The
 * tapped bank goes back as a Serializable extra keyed by the BankBean simple class name with
 * RESULT_CODE_SELECT_BANK, and the screen closes.
 */
package com.fennono.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.api.BankService;
import com.fennono.bean.BankBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankCardListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    private BaseQuickAdapter<BankBean, BaseViewHolder> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        setTitle(R.string.select_bank);
        // This order is fixed because the adapter must exist before initListener attaches its
        // click listener and before getData can fill it.
        initAdapter();
        initListener();
        getData();
    }

    private void initAdapter() {
        // The adapter starts with no data, and each row binds only the bank name.
        mAdapter = new BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_bank, null) {
            @Override
            protected void convert(BaseViewHolder helper, BankBean item) {
                helper.setText(R.id.tv_name, item.getName());
            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
        // The loading layout stays up until the first answer. After that, the empty layout is
        // swapped in when no banks come back or the request fails.
        mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
    }

    private void initListener() {
        // The extra key is the simple class name, which is the key SaveBankActivity reads back, so
        // both sides must change together.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra(BankBean.class.getSimpleName(), mAdapter.getItem(position));
            setResult(Constants.RESULT_CODE_SELECT_BANK, intent);
            finish();
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }


    /**
     * The request runs on the io scheduler and is delivered on the main thread, so the callbacks
     * can touch views. It serves both the first load and every pull-to-refresh.
     */
    private void getData() {
        RetrofitUtils.getInstance()
                .create(BankService.class)
                .getBankByList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<BankBean>>>() {

                    @Override
                    public void onCompleted() {
                        // This stops the refresh spinner after the response is handled. On failure
                        // onCompleted is not called, so onError stops the spinner instead.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        mAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvList.getParent());
                    }

                    @Override
                    public void onNext(ApiModel<List<BankBean>> response) {
                        // Only a successful reply with at least one bank replaces the rows. A
                        // successful reply whose list is null or empty is treated the same as a
                        // failure.
                        if (response.isSuccessful() && response.getResult() != null && response.getResult().size() > 0) {
                            mAdapter.setNewData(response.getResult());
                        } else {
                            mAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvList.getParent());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
