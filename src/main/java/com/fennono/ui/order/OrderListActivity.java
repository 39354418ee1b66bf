/*
 * Hosts four OrderItemFragment tabs in a ViewPager linked to a TabLayout, with titles from the
 * tab_order array. Fragment i gets tab index i, which selects its order filters. onCreate loads
 * the titles before initView, which reads them. Because the offscreen page limit is one less than
 * the title count, the other pages stay alive, so each tab keeps its list while the user switches
 * tabs.
 */
package com.fennono.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.fennono.R;
import com.fennono.adapter.MyFragmentPagerAdapter;
import com.fennono.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class OrderListActivity extends BaseActivity {

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private MyFragmentPagerAdapter mAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private String[] TITLES = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitle(R.string.order_list);
        init();
        initFragments();
        initView();
    }

    private void init() {
        // Must run before initView, which passes TITLES to the adapter and reads its length.
        TITLES = this.getResources().getStringArray(R.array.tab_order);//动态加载资源文件
    }

    /**
     * The index given to each fragment matches its tab position and picks its filters.
     */
    private void initFragments() {
        mFragmentList.add(OrderItemFragment.newInstance(0));
        mFragmentList.add(OrderItemFragment.newInstance(1));
        mFragmentList.add(OrderItemFragment.newInstance(2));
        mFragmentList.add(OrderItemFragment.newInstance(3));
    }

    private void initView() {
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, TITLES);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With four titles the limit is 3, so the fragments beside the visible one are kept rather
        // than destroyed.
        mViewPager.setOffscreenPageLimit(TITLES.length - 1);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
