/*
 * Shows a paged, pull-to-refresh list of doctor cases filtered by the category, part and doctor
 * ids given to newInstance, and opens a case's content in BrowserActivity when a row is tapped.
 * newInstance stores the ids as arguments and onCreate reads them back. initView builds the list
 * and adapter before initData makes the first getData call. The page field is shared by getData,
 * onRefresh and onLoadMoreRequested: refresh resets it to 1, load-more advances it, and the
 * response handler uses it to choose between replacing and appending rows.
 */
package com.fennono.ui.doctor;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennono.R;
import com.fennono.adapter.DoctorCaseAdapter;
import com.fennono.api.DoctorService;
import com.fennono.bean.CaseBean;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseFragment;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorCaseFragment extends BaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rvList;
    private DoctorCaseAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Filter ids read from the arguments; 0 means the filter is unset, and getData sends it as
     * null.
     */
    private int root_cate;
    private int part_id;
    private int doctor_id;
    /**
     * One-based number of the page being requested; page 1 replaces the list, higher pages append
     * to it.
     */
    private int page = 1;
    /**
     * Empty-state view that takes the place of the loading placeholder once the first page
     * answers, or after a failure with no rows loaded.
     */
    private View notDataView;

    public DoctorCaseFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DoctorCaseFragment.
     */
    public static DoctorCaseFragment newInstance(int root_cate, int part_id, int doctor_id) {
        DoctorCaseFragment fragment = new DoctorCaseFragment();
        // The ids travel in the argument Bundle rather than the constructor, so they are restored
        // when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("root_cate", root_cate);
        args.putInt("part_id", part_id);
        args.putInt("doctor_id", doctor_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the field's current value, 0, when a key is missing, which getData
            // treats as no filter.
            root_cate = getArguments().getInt("root_cate", root_cate);
            part_id = getArguments().getInt("part_id", part_id);
            doctor_id = getArguments().getInt("doctor_id", doctor_id);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_case, container, false);
        rvList = view.findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.addItemDecoration(new RecycleViewDecoration(getContext(), LinearLayoutManager.VERTICAL));
        //下拉刷新
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        // Inflated against rvList's parent only for layout params, since attach is false; the
        // adapter later shows it as its empty view.
        notDataView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        // Must run after rvList is assigned, because initAdapter attaches the adapter and
        // listeners to it.
        initAdapter();
        return view;
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // Zero ids become null so an unset filter is not sent as 0; for example, newInstance(0, 0,
        // 7) asks only for doctor 7's cases on the current page. The request runs on the io
        // scheduler and the callbacks return to the main thread, where the views are touched.
        RetrofitUtils.getInstance().create(DoctorService.class)
                .getDoctorCaseByList(root_cate == 0 ? null : root_cate, part_id == 0 ? null : part_id, doctor_id == 0 ? null : doctor_id, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<CaseListEntity>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        // Finishes the load-more footer, and shows the empty view if no rows are
                        // loaded at all.
                        loadComplete();
                        // The failed page is asked for again by the next load-more.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<CaseListEntity>> response) {
                        if (response.isSuccessful()) {
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                // Page 1 comes from initData or a refresh, so its rows replace the
                                // list; later pages are appended. An empty result leaves the
                                // current rows as they are.
                                if (page == 1) {
                                    adapter.setNewData(response.getResult());
                                } else {
                                    adapter.addData(response.getResult());
                                }
                            }
                            ApiModel<List<CaseListEntity>>.Page pageBean = response.getPage();
                            // Once the requested page reaches the server's total, the footer is
                            // marked finished so no more load-more fires; with totalPage 3, page 3
                            // ends loading while page 2 only completes this load.
                            if (pageBean.getTotalPage() <= page) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            if (page == 1) {
                                // Replaces the loading placeholder; the adapter only displays it
                                // while its data list is empty.
                                adapter.setEmptyView(notDataView);
                            }
                        } else {
                            // An unsuccessful response shows the empty state and stops further
                            // load-more requests.
                            adapter.setEmptyView(notDataView);
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    private void initAdapter() {
        adapter = new DoctorCaseAdapter(getContext(), null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);
        // Placeholder shown until the first response, when getData swaps in notDataView.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
        adapter.setOnLoadMoreListener(this, rvList);
        rvList.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter _adapter, View view, int position) {
                // Reads the tapped row from the adapter field, then fetches the full case by its
                // id, with a progress dialog shown until the call completes or fails.
                CaseListEntity caseListEntity = adapter.getItem(position);
                RetrofitUtils.getInstance().create(DoctorService.class)
                        .getOne(caseListEntity.getCase_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiModel<CaseBean>>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ProgressDialogUtils.show(getContext());
                            }

                            @Override
                            public void onCompleted() {
                                ProgressDialogUtils.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtils.dismiss();
                            }

                            @Override
                            public void onNext(ApiModel<CaseBean> response) {
                                if (response.isSuccessful()) {
                                    // Opens the case content in BrowserActivity under the
                                    // case-detail title; an unsuccessful response only closes the
                                    // dialog.
                                    BrowserActivity.launchDesc(getContext()
                                            , getResources().getString(R.string.case_detail)
                                            , response.getResult().getContent());
                                }
                            }
                        });
            }
        });
    }

    private void loadComplete() {
        // Both branches finish the load-more footer; only an empty data list also gets the empty
        // view.
        if (adapter.getData().size() == 0) {
            //初始化空view
            adapter.setEmptyView(notDataView);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the whole list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request so getData asks for the next page, for example from 2 to 3
        // after two pages are shown.
        page++;
        getData();
    }
}
