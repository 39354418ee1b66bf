/*
 * Shows a doctor's cases grouped by category: a four-column grid of root categories fetched from
 * the project service, and below it a tab pager with one DoctorCaseFragment per sub-category of
 * the selected root. getCategory stores the whole category result in bean and builds tabs for the
 * first root. Tapping another root looks up its children in bean and rebuilds the pager through
 * init. Every fragment gets the doctor_id passed in by the launching intent.
 */
package com.fennono.ui.doctor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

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
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorCaseListActivity extends BaseActivity {

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyFragmentPagerAdapter mAdapter;
    /**
     * Tab titles, rebuilt by init together with mFragmentList so both keep the same length and
     * order.
     */
    private String[] TITLES = null;
    @BindView(R.id.rv_root)
    RecyclerView rvRoot;
    private CategoryAdapter rootAdapter;
    private ProjectCategoryBean bean;
    /**
     * Doctor filter from the "doctor_id" extra; 0 when the extra is absent, which the fragments
     * treat as no doctor filter.
     */
    private int doctor_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_case_list);
        setTitle(R.string.doctor_case_list);
        doctor_id = getIntent().getIntExtra("doctor_id", doctor_id);
        rvRoot.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty; getCategory fills it once the categories arrive.
        rootAdapter = new CategoryAdapter(0, null);
        rvRoot.setAdapter(rootAdapter);

        initLisnener();

        getCategory();
    }

    private void initLisnener() {
        rvRoot.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped root as selected and redraws the grid before its tabs are
                // built.
                rootAdapter.setPosition(position);
                rootAdapter.notifyDataSetChanged();
                RootCategoryBean rootCategoryBean = rootAdapter.getItem(position);
                if(rootCategoryBean!=null){
                    // bean, set in getCategory, holds the sub-category lists looked up by each
                    // root's cate_code.
                    init(bean.getChild().get(rootCategoryBean.getCate_code()));
                }

            }
        });

    }

    private void getCategory() {
        RetrofitUtils.getInstance().create(ProjectService.class)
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

                    }

                    @Override
                    public void onNext(ApiModel<ProjectCategoryBean> response) {
                        if (response.isSuccessful()) {
                            // Kept for later root taps, which look up their children in it.
                            bean = response.getResult();
                            List<RootCategoryBean> rootCategoryBeanList = response.getResult().getRoot();
                            rootAdapter.setNewData(rootCategoryBeanList);
                            if(rootCategoryBeanList!=null&&rootCategoryBeanList.size()>0){
                                // The first root's tabs are shown by default; with no roots, no
                                // pager is built.
                                init(bean.getChild().get(rootCategoryBeanList.get(0).getCate_code()));
                            }
                        } else {
                            ToastUtils.getInstance().show(response.getErr_msg());
                        }
                    }
                });
    }

    private void init(List<RootCategoryBean> beanList) {
        // Cleared first so the previous root's fragments are not kept alongside the new ones.
        mFragmentList.clear();
        if (beanList != null && beanList.size() > 0) {
            TITLES = new String[beanList.size()];
            for (int i = 0; i < beanList.size(); i++) {
                RootCategoryBean bean = beanList.get(i);
                // Each sub-category's pid becomes the fragment's root_cate and its cate_code
                // becomes part_id; a child with pid 3 and cate_code 12 yields newInstance(3, 12,
                // doctor_id).
                mFragmentList.add(DoctorCaseFragment.newInstance(bean.getPid(), bean.getCate_code(), doctor_id));
                TITLES[i] = bean.getName();
            }
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            // With no sub-categories, a single tab filtered only by doctor is shown and the tab
            // strip is hidden.
            TITLES = new String[1];
            TITLES[0] = "全部";
            mFragmentList.add(DoctorCaseFragment.newInstance(0, 0, doctor_id));
            mTabLayout.setVisibility(View.GONE);
        }

        try {
            mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, TITLES);
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            // Keeps every tab's fragment alive beside the visible one; with five tabs the limit is
            // 4.
            mViewPager.setOffscreenPageLimit(TITLES.length - 1);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
