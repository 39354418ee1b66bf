/*
 * Lists hot goods in pages, with pull-to-refresh and load-more. onCreate wires the RecyclerView
 * and swipe layout, builds the adapter and starts the first refresh. onRefresh and
 * onLoadMoreRequested only adjust the shared page counter and call getData. getData's response
 * replaces the rows on page 1 or appends them on later pages, and tells the adapter whether more
 * pages remain. Tapping a row opens GoodsDetailsActivity with that item's good_id.
 */
package com.fennono.ui.project;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.ProjectService;
import com.fennono.constant.HttpConstants;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HotGoodsActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Pages are 1-based. onRefresh resets page to 1, and onLoadMoreRequested increments it before
     * the request; a failed later page rolls it back, so the next load-more asks for it again.
     */
    private int page = 1;
    /**
     * Built in initAdapter; it holds all loaded rows across pages.
     */
    private BaseQuickAdapter<GoodsBean, BaseViewHolder> adapter;

    /**
     * Inflated once without attaching to a parent, then reused as the empty view whenever a load
     * ends with no rows.
     */
    private View notDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_goods);
        setTitle(R.string.hot_recommend);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));

        notDataView = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        initAdapter();

        // The spinner is turned on by hand because onRefresh is called directly here rather than
        // by a swipe.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Requests the current page with HttpConstants.PAGE_SIZE items on the io scheduler and handles
     * the result on the main thread.
     */
    private void getData() {
        RetrofitUtils.getInstance().create(ProjectService.class)
                .getGoodsByHot(23, page, HttpConstants.PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<GoodsBean>>>() {

                    @Override
                    public void onCompleted() {
                        // Stops the refresh spinner once the stream finishes.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page--;
                        }
                        swipeLayout.setRefreshing(false);
                        // Lets load-more run again after an error and swaps in notDataView if
                        // nothing has loaded yet.
                        loadComplete();
                    }

                    @Override
                    public void onNext(ApiModel<List<GoodsBean>> response) {
                        if (response.isSuccessful()) {
                            // A null or empty list changes no rows, but the page-end handling
                            // below still runs.
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                if (page == 1) {
                                    adapter.setNewData(response.getResult());
                                } else {
                                    adapter.addData(response.getResult());
                                }

                            }
                            ApiModel.Page pageBean = response.getPage();
                            // Load-more ends when totalPage is not above the current page. For
                            // example, with totalPage 3, page 3 ends it, while page 2 marks the
                            // load complete so another can follow.
                            if (pageBean.getTotalPage() <= page) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            // After the first page, the loading view is replaced by notDataView,
                            // which shows only if no rows were set.
                            if (page==1) {
                                adapter.setEmptyView(notDataView);
                            }
                        } else {
                            // A non-success response ends load-more and sets the empty view,
                            // whatever the page.
                            adapter.setEmptyView(notDataView);
                            adapter.loadMoreEnd();

                        }
                    }
                });
    }

    /**
     * Called from onError. It sets notDataView when the list is empty; in both cases, load-more is
     * marked complete so it can be retried.
     */
    private void loadComplete() {
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(notDataView);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreComplete();
        }
    }


    private void initAdapter() {
        adapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.list_item_hot_goods, null) {

            @Override
            protected void convert(BaseViewHolder helper, GoodsBean item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                if (!StringUtils.isBlank(item.getList_img_src())) {
                    Uri uri = Uri.parse(item.getList_img_src());
                    simpleDraweeView.setImageURI(uri);
                }
                helper.setText(R.id.tv_name, item.getGood_name())
                        .setText(R.id.tv_price, String.format(getResources().getString(R.string.format_cny_sub), StringUtils.formatPrice(item.getSale_price())));

                TextView tvBuyPersonNum = helper.getView(R.id.tv_buy_person_num);
                // With no buy count, the view becomes INVISIBLE rather than GONE, so it keeps its
                // space in the row.
                if (item.getBuy_person_num() != null) {
                    tvBuyPersonNum.setVisibility(View.VISIBLE);
                    String formatString = getResources().getString(R.string.format_booking_num);
                    tvBuyPersonNum.setText(String.format(formatString, item.getBuy_person_num()));
                } else {
                    tvBuyPersonNum.setVisibility(View.INVISIBLE);
                }
                // The activity label is hidden and given empty text when blank.
                helper.setVisible(R.id.activity_label, !StringUtils.isBlank(item.getActivity_label()))
                        .setText(R.id.activity_label, StringUtils.isBlank(item.getActivity_label()) ? "" : item.getActivity_label());

            }
        };
        // Registers this activity as the load-more listener bound to rvList.
        adapter.setOnLoadMoreListener(this, rvList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        rvList.setAdapter(adapter);
        // A loading view fills the list until the first response swaps in real rows or
        // notDataView.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the activity's adapter field rather than the callback's
                // raw-typed adapter argument.
                GoodsBean goods = HotGoodsActivity.this.adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("good_id", goods.getGood_id());
                intent.setClass(HotGoodsActivity.this, GoodsDetailsActivity.class);
                startActivity(intent);

            }
        });


    }


    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, so getData replaces the rows instead of
        // appending.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter moves forward before the request; onError steps it back when that page
        // fails.
        page++;
        getData();
    }
}
