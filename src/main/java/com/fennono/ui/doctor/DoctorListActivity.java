/*
 * Shows a four-column grid of root categories above a paged list of doctors for the chosen
 * category, and opens a detail screen when a doctor is tapped. Startup loads the categories, takes
 * the first one's code and requests page 1 of its doctors. A category tap, pull-to-refresh and
 * scroll-to-end load-more all go through getList. The page and part_id fields are shared by every
 * request: page is set to 1 or incremented before the call, and part_id remembers the last
 * category so refresh and load-more reuse it. A page 1 response replaces the rows; later pages
 * append.
 */
package com.fennono.ui.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.adapter.CategoryAdapter;
import com.fennono.api.DoctorService;
import com.fennono.api.ProjectService;
import com.fennono.bean.DoctorListBean;
import com.fennono.bean.ProjectCategoryBean;
import com.fennono.bean.RootCategoryBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 擅长医生页面
 */
public class DoctorListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rv_root)
    RecyclerView rvRoot;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private CategoryAdapter rootAdapter;
    private BaseQuickAdapter<DoctorListBean, BaseViewHolder> listAdapter;
    private View notDataView;
    /**
     * Page number of the next or in-flight request; starts at 1 and is stepped back by one when a
     * later page fails.
     */
    private int page = 1;
    /**
     * Category code last passed to getList; it stays 0 until the first category loads, so a
     * refresh before then requests category 0.
     */
    private int part_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        setTitle(R.string.activity_doctor_list);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        rvRoot.setLayoutManager(new GridLayoutManager(this, 4));
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rootAdapter = new CategoryAdapter(0, null);
        rvRoot.setAdapter(rootAdapter);
        // listAdapter and notDataView must exist before any category or list response arrives,
        // because every callback writes to them.
        initLisnener();
        initAdapter();
        getCategory();
    }

    private void initLisnener() {
        rvRoot.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter _adapter, View view, int position) {
                // Stores the tapped position in the adapter and redraws every cell so the change
                // shows.
                rootAdapter.setPosition(position);
                rootAdapter.notifyDataSetChanged();
                RootCategoryBean rootCategoryBean = rootAdapter.getItem(position);
                if (rootCategoryBean != null) {
                    // Shows the loading view and restarts at page 1, so the new category's first
                    // page replaces the previous rows instead of being appended.
                    listAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
                    page = 1;
                    getList(rootCategoryBean.getCate_code());
                }
            }
        });
        rvList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter _adapter, View view, int position) {
                // A null item is ignored; otherwise the detail screen is opened with the doctor id
                // under the extra key "id".
                DoctorListBean bean = listAdapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(DoctorListActivity.this, DoctorDetailActivity.class);
                    intent.putExtra("id", bean.getDoctor_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void initAdapter() {
        // Each row shows the doctor's image and name. A blank image address is passed as a null
        // URI, so a recycled row does not keep the previous doctor's picture.
        listAdapter = new BaseQuickAdapter<DoctorListBean, BaseViewHolder>(R.layout.list_item_doctor, null) {
            @Override
            protected void convert(BaseViewHolder helper, DoctorListBean item) {
                ((SimpleDraweeView) helper.getView(R.id.iv_product_image)).setImageURI(StringUtils.isBlank(item.getDoctor_img()) ? null : Uri.parse(item.getDoctor_img()));
                helper.setText(R.id.tv_name, item.getDoctor_name());
            }
        };
        rvList.setAdapter(listAdapter);
        // onLoadMoreRequested is called when the list is scrolled to its end.
        listAdapter.setOnLoadMoreListener(this, rvList);
        // Inflated once without attaching, then reused as the empty view whenever a request fails
        // or page 1 comes back empty.
        notDataView = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
    }


    private void getCategory() {
        RetrofitUtils.getInstance()
                .create(ProjectService.class)
                .getAllCategoryData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<ProjectCategoryBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed category request only shows the empty view; no doctors are
                        // requested.
                        listAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onNext(ApiModel<ProjectCategoryBean> response) {
                        // When categories arrive, the first one is loaded automatically. With an
                        // empty or null category list nothing is requested and the list keeps its
                        // current empty view.
                        if (response.isSuccessful()) {
                            List<RootCategoryBean> rootCategoryBeanList = response.getResult().getRoot();
                            rootAdapter.setNewData(rootCategoryBeanList);
                            if (rootCategoryBeanList != null && rootCategoryBeanList.size() > 0) {
                                listAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
                                getList(rootCategoryBeanList.get(0).getCate_code());
                            }
                        } else {
                            // An unsuccessful response shows the server's error message and leaves
                            // both lists as they were.
                            ToastUtils.getInstance().show(response.getErr_msg());
                        }
                    }
                });


    }


    private void getList(int part_id) {
        // Remembered so onRefresh and onLoadMoreRequested can repeat the request for the same
        // category.
        this.part_id = part_id;
        RetrofitUtils.getInstance()
                .create(DoctorService.class)
                .getDoctorByList(part_id, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<DoctorListBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        // loadComplete resets the load-more footer so scrolling can try again, and
                        // shows the empty view if no rows are loaded.
                        loadComplete();
                        // The failed page is asked for again by the next load-more.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<DoctorListBean>> response) {
                        if (response.isSuccessful()) {
                            // An empty later page leaves the current rows untouched; an empty page 1
                            // clears them, so another category's doctors do not stay.
                            if (page == 1 || response.getResult() != null && response.getResult().size() > 0) {
                                if (page == 1) {
                                    listAdapter.setNewData(response.getResult());
                                } else {
                                    listAdapter.addData(response.getResult());
                                }
                            }
                            ApiModel.Page pageBean = response.getPage();
                            // With totalPage 3, page 3 ends load-more and no further requests
                            // follow. Page 2 only marks loading complete, so scrolling to the end
                            // asks for page 3.
                            if (pageBean.getTotalPage() <= page) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                            // The empty view is set only after a first page, so it shows when page
                            // 1 returned no rows; later pages keep the rows already shown.
                            if (page == 1) {
                                listAdapter.setEmptyView(notDataView);
                            }
                        } else {
                            // An unsuccessful response shows the empty view and stops further
                            // load-more requests.
                            listAdapter.setEmptyView(notDataView);
                            listAdapter.loadMoreEnd();
                        }
                    }
                });
    }


    private void loadComplete() {
        // Both branches finish the load-more state; only an empty list also gets the empty view.
        if (listAdapter.getData().size() == 0) {
            listAdapter.setEmptyView(notDataView);
            listAdapter.loadMoreComplete();
        } else {
            listAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page of the current category, replacing all rows.
        page = 1;
        getList(part_id);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; if that page fails, onError steps it back.
        page++;
        getList(part_id);
    }
}
