/*
 * Shows the user's money log as a paged, pull-to-refresh list. onCreate wires the swipe layout and
 * adapter, then fetches page 1. onRefresh resets page to 1 and onLoadMoreRequested increments it;
 * both call getData. getData requests the current page on an IO thread and handles the reply on
 * the main thread. The shared page field is the cursor for the next request, and each reply sets
 * the adapter's load-more state (end, complete or fail) so the list knows whether to ask for more.
 */
package com.fennono.ui.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.api.MineService;
import com.fennono.bean.MoneyLogBean;
import com.fennono.constant.HttpConstants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Pages start at 1; a reply for page 1 replaces the list and any higher page is appended.
     */
    protected int page = 1;

    /**
     * Created in initAdapter, which onCreate calls before getData, so the reply handlers can rely
     * on it being set.
     */
    private BaseQuickAdapter<MoneyLogBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        setTitle(R.string.consumer_details);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        // 设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
        // 设置适配器
        initAdapter();

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The answer is read for the page asked here; a refresh may reset page meanwhile.
        final int pageNo = page;
        RetrofitUtils.getInstance().create(MineService.class).getMoneyLog(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<MoneyLogBean>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        // Stops the refresh spinner on success; onError stops it too, since
                        // onCompleted is not called after an error.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        // A failed later page (the first, when two failed) is asked for again when the user
                        // taps the load-more row.
                        if (pageNo > 1) {
                            // Math.min keeps page from moving back up. If pages 2 and 3 both fail,
                            // page ends at 1 in either order (3 then 2: 2 then 1; 2 then 3: 1 then
                            // 1), so the next load-more asks for page 2.
                            page = Math.min(page, pageNo - 1);
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<MoneyLogBean>> response) {
                        try {
                            if (response.isSuccessful()) {
                                // A first-page reply replaces all rows, which is how a refresh
                                // discards pages appended earlier.
                                if (pageNo == 1) {
                                    mAdapter.setNewData(response.getResult());
                                    mAdapter.setEmptyView(LayoutInflater.from(AccountDetailActivity.this)
                                            .inflate(R.layout.empty_rebate_view, (ViewGroup) rvList.getParent(), false));
                                } else {
                                    mAdapter.addData(response.getResult());
                                }
                                // A short page means there is nothing more to load. If PAGE_SIZE
                                // were 10, a reply of 7 rows ends loading, while exactly 10 keeps
                                // load-more active, so a final full page costs one extra request
                                // that comes back empty.
                                if (response.getResult() == null || response.getResult().size() < HttpConstants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.loadMoreComplete();
                                }
                            } else if (pageNo > 1) {
                                // An unsuccessful reply on a later page is handled like a network
                                // error; for page 1 the list is left as it was.
                                page = Math.min(page, pageNo - 1);
                                mAdapter.loadMoreFail();
                            }
                        } catch (Exception e) {
                            // Any exception while updating the adapter is only logged, so a
                            // malformed reply does not crash the screen.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<MoneyLogBean, BaseViewHolder>(R.layout.list_item_money_log, null) {
            @Override
            protected void convert(BaseViewHolder helper, MoneyLogBean item) {
                try {
                    // The first two characters of getTime go to tv_week and everything from index
                    // 3 goes to tv_date, so the character at index 2 is skipped; a null time or
                    // one shorter than 3 characters throws into the catch, and that row's texts
                    // are not set.
                    String _week = item.getTime().substring(0, 2);
                    String _date = item.getTime().substring(3, item.getTime().length());

                    // Only positive amounts get an explicit plus sign; zero and negative amounts
                    // appear exactly as formatPrice returns them.
                    helper.setText(R.id.tv_note, item.getNote())
                            .setText(R.id.tv_cash, (item.getCash() > 0 ? "+" : "") +StringUtils.formatPrice(item.getCash()))
                            .setText(R.id.tv_week, _week)
                            .setText(R.id.tv_date, _date);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 开启动画
        mAdapter.openLoadAnimation();
        // 绑定到RecyclerView
        rvList.setAdapter(mAdapter);
        // Registering this activity makes onLoadMoreRequested fire when the list reaches its
        // load-more row.
        mAdapter.setOnLoadMoreListener(this);
        rvList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MoneyLogBean data = mAdapter.getItem(position);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes getData treat the reply as a fresh first page rather than an
        // append.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; getData steps it back if that page fails.
        page++;
        getData();
    }
}
