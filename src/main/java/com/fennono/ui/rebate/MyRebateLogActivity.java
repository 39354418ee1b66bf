/*
 * Lists the signed-in user's rebate records in pages, with pull-to-refresh and load-more at the
 * bottom. onRefresh sets page to 1 and onLoadMoreRequested increments it. Both then call getData,
 * which requests that page with the user's uid. The first page replaces the adapter's data and
 * later pages are appended. A page with fewer than HttpConstants.PAGE_SIZE rows, or none, ends
 * load-more. getData reads LoginHelper.getUserInfo(), so it expects a signed-in user;
 * CommissionActivity opens this screen only then.
 */
package com.fennono.ui.rebate;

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
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.constant.HttpConstants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.InterestNew;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.GsonUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRebateLogActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 1-based page number; refresh resets it to 1 and load-more adds one, which a failed load
     * takes back.
     */
    protected int page = 1;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter<InterestNew, BaseViewHolder> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rebate_log);
        setTitle(R.string.activity_my_rebate_list);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
        initAdapter();
        // The first load runs with page still at 1, so it replaces the data and installs the empty
        // view.
        getData();
    }

    private void getData() {
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        params.put("pageNo", page);
        // The answer is read for the page asked here; a refresh may reset page meanwhile.
        final int pageNo = page;
        HttpRequest.getInstance(this).get(API.REBATE_ALL_UID, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                swipeLayout.setRefreshing(false);
                // A failed later page (the first, when two failed) is asked for again when the user
                // taps the load-more row.
                if (pageNo > 1) {
                    // If page 3 fails, page drops from 3 to 2, and the next load-more increments
                    // it back to 3. If a refresh has reset page to 1 in the meantime, min keeps it
                    // at 1.
                    page = Math.min(page, pageNo - 1);
                    mAdapter.loadMoreFail();
                }
            }
            @Override
            public void onSuccess(RequestResult result) {
                if(result.isSuccess()){
                    List<InterestNew> rebateList;
                    try {
                        // Any parse failure is caught below and leaves the adapter and its
                        // load-more state unchanged, while the refresh indicator is still stopped
                        // after the catch.
                        rebateList = GsonUtils.fromJson(result.getResult().toString(),
                                new TypeToken<List<InterestNew>>() {
                                }.getType());
                        //add datas
                        if(pageNo == 1){
                            // The empty view is set after the first page's data, so it appears
                            // only when that page holds no rows.
                            mAdapter.setNewData(rebateList);
                            //empty
                            mAdapter.setEmptyView(LayoutInflater.from(MyRebateLogActivity.this).inflate(R.layout.empty_rebate_view, (ViewGroup) rvList.getParent(), false));
                        }else{
                            mAdapter.addData(rebateList);
                        }
                        // A null list also ends loading, so no further page is requested after an
                        // empty answer.
                        if (rebateList == null || rebateList.size() < HttpConstants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (pageNo > 1) {
                    page = Math.min(page, pageNo - 1);
                    mAdapter.loadMoreFail();
                }
                // This runs whether or not the data parsed, so the refresh spinner always stops
                // after a server answer.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initAdapter() {
        // The adapter starts with no data; rows arrive only through setNewData and addData in
        // getData.
        mAdapter = new BaseQuickAdapter<InterestNew, BaseViewHolder>(R.layout.list_item_rebate, null) {
            @Override
            protected void convert(BaseViewHolder helper, InterestNew item) {
                helper.setText(R.id.tv_name, item.getTruename());
                helper.setText(R.id.tv_time, item.getTime());
                String format = getResources().getString(R.string.format_cny);
                // The same currency format renders both the rebate bonus and the price of each
                // record.
                helper.setText(R.id.tv_rebate, String.format(format, item.getBonus()));
                helper.setText(R.id.tv_price, String.format(format, item.getPrice()));
            }
        };
        mAdapter.openLoadAnimation();
        rvList.setAdapter(mAdapter);
        // Load-more requests reach onLoadMoreRequested, which pages forward.
        mAdapter.setOnLoadMoreListener(this);
        rvList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InterestNew bean = mAdapter.getItem(position);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, and a failed load steps it back in getData.
        page ++;
        getData();
    }
}
