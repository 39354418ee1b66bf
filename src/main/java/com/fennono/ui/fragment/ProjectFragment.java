/*
 * Shows a product-category screen: a four-column grid of root categories above a tab strip with
 * one swipeable goods page per sub-category. getCategory fetches the whole category tree once,
 * keeps it in bean, fills the grid and opens the first root's sub-categories. Tapping another root
 * looks up its children in that stored tree, with no new request. init rebuilds the fragment list,
 * titles and pager adapter on every call, so the tabs follow the last root chosen.
 */
package com.fennono.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennono.R;
import com.fennono.adapter.CategoryAdapter;
import com.fennono.adapter.MyFragmentPagerAdapter;
import com.fennono.api.ProjectService;
import com.fennono.bean.ProjectCategoryBean;
import com.fennono.bean.RootCategoryBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品分类界面
 */
public class ProjectFragment extends Fragment {

    private RecyclerView rvRoot;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private CategoryAdapter rootAdapter;

    /**
     * Reused across calls to init: cleared and refilled, then handed to a fresh pager adapter.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyFragmentPagerAdapter mAdapter;
    /**
     * Parallel to mFragmentList: TITLES[i] is the tab label of page i.
     */
    private String[] TITLES = null;
    /**
     * Category tree from the last successful response; set only in onNext and read again by the
     * grid's click listener.
     */
    private ProjectCategoryBean bean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_project, container, false);
        rvRoot = (RecyclerView) view.findViewById(R.id.rv_root);
        mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);


        rvRoot.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Starts with no data; setNewData fills it when the category response arrives.
        rootAdapter = new CategoryAdapter(0, null);
        rvRoot.setAdapter(rootAdapter);
        // The listener is attached before the request starts, and getCategory fills the grid
        // asynchronously.
        initLisnener();
        getCategory();

        return view;
    }


    private void initLisnener() {
        rvRoot.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped position to the adapter and rebinds every cell so the change
                // is drawn before the tabs are rebuilt.
                rootAdapter.setPosition(position);
                rootAdapter.notifyDataSetChanged();

                RootCategoryBean rootCategoryBean = rootAdapter.getItem(position);
                if (null != rootCategoryBean) {
                    // Finds the tapped root's children in the stored tree by its cate_code and
                    // rebuilds the pager from them.
                    init(bean.getChild().get(rootCategoryBean.getCate_code()));
                }

            }
        });
    }


    /**
     * 获取所有分类
     */
    private void getCategory() {
        // The request runs on the io scheduler and results arrive on the main thread, because
        // onNext and onError touch views.
        RetrofitUtils.getInstance().create(ProjectService.class)
                .getAllCategoryData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ApiModel<ProjectCategoryBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failure: only a toast, so the grid stays empty and no
                        // tabs are built.
                        ToastUtils.getInstance().show(R.string.get_content_error);
                    }

                    @Override
                    public void onNext(ApiModel<ProjectCategoryBean> response) {

                        if (response.isSuccessful()) {
                            bean = response.getResult();


                            // Read again from the response; it is the same object just stored in
                            // bean.
                            List<RootCategoryBean> rootCategoryBeanList = response.getResult().getRoot();
                            rootAdapter.setNewData(rootCategoryBeanList);

                            // With no roots the pager is left as it was; otherwise the first
                            // root's sub-categories open by default.
                            if (null != rootCategoryBeanList && rootCategoryBeanList.size() > 0) {
                                init(bean.getChild().get(rootCategoryBeanList.get(0).getCate_code()));
                            }


                        } else {
                            // Server-side failure: shows the message the response carries.
                            ToastUtils.getInstance().show(response.getErr_msg());

                        }
                    }
                });
    }


    /**
     * Example: three children give three pages titled by their names, a visible tab strip and an
     * offscreen limit of 2; null or empty children give one "全部" page for category 0/0 with the
     * tab strip hidden.
     */
    private void init(List<RootCategoryBean> beanList) {
        // Clearing first keeps pages of the previously chosen root from staying in the list.
        mFragmentList.clear();

        if (null != beanList && beanList.size() > 0) {
            TITLES = new String[beanList.size()];

            for (int i = 0; i < beanList.size(); i++) {
                RootCategoryBean bean = beanList.get(i);
                mFragmentList.add(ProjectItemFragment.newInstance(bean.getPid(), bean.getCategory_id()));
                TITLES[i] = bean.getName();
            }


            mTabLayout.setVisibility(View.VISIBLE);

        } else {

            TITLES = new String[1];
            TITLES[0] = "全部";
            mFragmentList.add(ProjectItemFragment.newInstance(0, 0));
            mTabLayout.setVisibility(View.GONE);

        }
        try {
            // A new adapter each time lets the pager pick up the rebuilt list and titles.
            mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList, TITLES);
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mViewPager);

            // Keeps every other page alive; with one page the limit is 0, which ViewPager raises
            // to its minimum of 1.
            mViewPager.setOffscreenPageLimit(TITLES.length - 1);

            // Scrollable tabs keep long title lists readable instead of squeezing them to fit the
            // width.
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } catch (Exception e) {
            // Any setup failure is only printed, so the pager stays as far as setup got.
            e.printStackTrace();
        }

    }
}
