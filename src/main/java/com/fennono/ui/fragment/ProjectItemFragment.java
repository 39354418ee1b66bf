/*
 * Shows one paged, pull-to-refresh list of goods for a root category and sub-category pair and
 * opens a goods detail screen on tap. The pair comes in through newInstance's arguments and is
 * read back in onCreate. The shared page counter drives loading: onRefresh sets it to 1,
 * onLoadMoreRequested increments it, and onError steps it back, while getData reads it to choose
 * between replacing and appending rows and to end load-more on the last page. initView builds the
 * list, refresh layout and adapter that initData's first load relies on.
 */
package com.fennono.ui.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.ProjectService;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseFragment;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.util.StringUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectItemFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener {
    //root_cate, good_category
    private int root_cate;
    /**
     * Both ids stay 0 when the arguments lack their keys, which newInstance(0, 0) also passes for
     * the "全部" page.
     */
    private int category;

    /**
     * One-based page number of the most recent request.
     */
    private int page = 1;

    private RecyclerView rvList;


    private BaseQuickAdapter<GoodsBean, BaseViewHolder> adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Placeholder shown when there is nothing to list; inflated against the list's parent but not
     * attached, so the adapter can host it.
     */
    private View notDataView;


    /**
     * The argument keys must match those read in onCreate.
     */
    public static ProjectItemFragment newInstance(int root_cate, int good_category) {
        ProjectItemFragment fragment = new ProjectItemFragment();
        Bundle args = new Bundle();
        args.putInt("root_cate", root_cate);
        args.putInt("category", good_category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field's current value, 0, is the fallback when a key is absent.
            root_cate = getArguments().getInt("root_cate", root_cate);
            category = getArguments().getInt("category", category);
        }
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_item, container, false);
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        // Adds the divider decoration between rows.
        rvList.addItemDecoration(new RecycleViewDecoration(getContext(), 1));

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));


        notDataView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        initAdapter();
        return view;
    }

    @Override
    protected void initData() {
        // The first load goes through onRefresh so it starts from page 1.
        onRefresh();
    }

    private void getData() {
        // Without arguments no request is made and only the empty view is shown.
        if (getArguments() != null) {

            //	  root_cate 首层大类 category 二层大类

            int type = 1;
            // type is always 1 and "newVersion" is passed as is; the ids and the current page
            // select what the server returns.
            RetrofitUtils.getInstance().create(ProjectService.class)
                    .getGoods(root_cate, category, type, page, "newVersion")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<ApiModel<List<GoodsBean>>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {
                            // Stops the pull-to-refresh spinner once the request finishes.
                            swipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failed page is asked for again by the next load-more.
                            if (page > 1) {
                                page--;
                            }
                            swipeLayout.setRefreshing(false);
                            // Resets the load-more footer so scrolling can request again, and
                            // shows the empty view if no rows are loaded.
                            loadComplete();
                        }

                        @Override
                        public void onNext(ApiModel<List<GoodsBean>> response) {

                            if (response.isSuccessful()) {
                                if (response.getResult() != null && response.getResult().size() > 0) {
                                    // Page 1 replaces the rows (refresh); later pages append.
                                    if (page == 1) {
                                        adapter.setNewData(response.getResult());
                                    } else {
                                        adapter.addData(response.getResult());
                                    }

                                }

                                ApiModel<List<GoodsBean>>.Page page1 = response.getPage();
                                // Example: with totalPage 3, page 2 leaves load-more open and page
                                // 3 ends it, which stops further onLoadMoreRequested calls.
                                if (page1.getTotalPage() <= page) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }

                                if (page == 1) {
                                    // Swaps out the loading view set in initAdapter; the adapter
                                    // shows it only while it holds no rows.
                                    adapter.setEmptyView(notDataView);
                                }

                            } else {
                                // Server-side failure: shows the empty view and stops load-more.
                                adapter.setEmptyView(notDataView);
                                adapter.loadMoreEnd();
                            }
                        }
                    });
        } else {
            adapter.setEmptyView(notDataView);
        }
    }


    /**
     * Either branch resets the footer; an empty list also gets the empty view.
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
        // The null initial data means no rows until the first page arrives.
        adapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.list_item_home_goods, null) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                // The image is only set when the URL is not blank.
                if (!StringUtils.isBlank(item.getList_img_src())) {
                    Uri uri = Uri.parse(item.getList_img_src());
                    simpleDraweeView.setImageURI(uri);
                }
                helper.setText(R.id.tv_name, item.getGood_name());

                String format = getResources().getString(R.string.format_cny_sub);
                // Both prices go through the same currency format resource after
                // StringUtils.formatPrice.
                helper.setText(R.id.tv_price, String.format(format, StringUtils.formatPrice(item.getSale_price())));

                helper.setText(R.id.tv_original_price, String.format(format, StringUtils.formatPrice(item.getOriginal_price())));
                TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
                // Strike-through is applied through the paint flag, marking the original price as
                // replaced by the sale price.
                tvOriginalPrice.getPaint().setStrikeThruText(true);//中划线


                TextView tvBuyPersonNum = helper.getView(R.id.tv_buy_person_num);
                if (item.getBuy_person_num() != null) {
                    tvBuyPersonNum.setVisibility(View.VISIBLE);

                    String formatNum = getResources().getString(R.string.format_booking_num);
                    tvBuyPersonNum.setText(String.format(formatNum, item.getBuy_person_num()));

                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same whether or not a
                    // count exists.
                    tvBuyPersonNum.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Scrolling to the end calls this fragment's onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rvList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);

        // The loading view shows until the first response replaces it with notDataView.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field because the parameter named adapter shadows
                // it.
                GoodsBean bean = ProjectItemFragment.this.adapter.getItem(position);
                Intent intent = new Intent();
                // GoodsDetailsActivity receives the selected goods through the "good_id" extra.
                intent.putExtra("good_id", bean.getGood_id());

                intent.setClass(getContext(), GoodsDetailsActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; onError steps it back so a failed page is asked for
        // again.
        page++;
        getData();
    }


}
