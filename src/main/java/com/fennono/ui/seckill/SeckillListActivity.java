/*
 * onCreate builds one SeckillFragment per title, each given a date, and hands them with the titles
 * to a pager that the tab bar follows.
 */
package com.fennono.ui.seckill;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fennono.R;
import com.fennono.adapter.MyFragmentPagerAdapter;
import com.fennono.constant.Constants;
import com.fennono.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 限时秒杀: one tab per day (today, tomorrow, the day after), each listing that day's flash sales.
 * The day is sent as yyyy-MM-dd.
 */
public class SeckillListActivity extends BaseActivity {

    /**
     * The array length fixes both the number of tabs and the number of dates built.
     */
    private static final String[] TITLES = {Constants.TODAY, Constants.TOMORROW, Constants.AFTER_TOMORROW};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_list);
        setTitle("限时秒杀");
        List<Fragment> fragments = new ArrayList<>();
        // A fixed locale keeps the date text independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Day i gets today plus i days: tab 0 today, tab 1 tomorrow, tab 2 the day after.
        for (int i = 0; i < TITLES.length; i++) {
            fragments.add(SeckillFragment.newInstance(format.format(calendar.getTime())));
            // Adding to the day field rolls over month and year ends, so the last day of a month
            // is followed by the first of the next.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_seckill);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, TITLES));
        // A limit of 2 keeps all three pages alive, so each loads once and is not rebuilt on
        // swiping.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_seckill);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
