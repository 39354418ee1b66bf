/*
 * Shows the user's coupons as three tabbed pages, one CouponFragment each for status values 1, 2
 * and 3, paged by a ViewPager whose tab titles come from a string array resource. onCreate runs
 * init, initFragments and initView in that order because the adapter built in initView needs both
 * the titles and the filled fragment list.
 */
package com.fennono.ui.coupon;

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

public class CouponActivity extends BaseActivity {

    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyFragmentPagerAdapter mAdapter;
    private String[] TITLES = null;
    @BindView(R.id.tablayout) TabLayout mTabLayout;
    @BindView(R.id.view_pager) ViewPager mViewPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setTitle(R.string.activity_coupon);
        init();
        initFragments();
        initView();
    }

    private void init() {
        // TITLES must be loaded before initView, which passes it to the adapter and reads its
        // length.
        TITLES=getResources().getStringArray(R.array.tab_coupon);
    }

    private void initFragments() {
        mFragmentList.add(CouponFragment.newInstance(1));
        mFragmentList.add(CouponFragment.newInstance(2));
        mFragmentList.add(CouponFragment.newInstance(3));
    }

    private void initView() {
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList,TITLES);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three titles the limit is 2, so every page stays alive on either side of the
        // current one and switching tabs does not rebuild a page's view.
        mViewPager.setOffscreenPageLimit(TITLES.length - 1);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
