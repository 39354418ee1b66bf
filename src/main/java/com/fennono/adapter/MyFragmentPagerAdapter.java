/*
 * Feeds a FragmentStatePagerAdapter a fixed fragment list, with page titles from an array or a
 * list depending on the constructor. The state adapter saves and drops fragments that leave the
 * kept range, suiting longer page sets. The page count comes from the titles, so the fragment list
 * must be at least as long as the titles.
 */
package com.fennono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private String[] TITLES = null;
    private List<String> pageTitleList = null;
    private List<Fragment> fragments;


    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> pageTitleList) {
        super(fm);
        this.fragments = fragments;
        this.pageTitleList = pageTitleList;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] TITLES) {
        super(fm);
        this.fragments = fragments;
        this.TITLES = TITLES;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
       // The array wins whenever it is non-null; otherwise the list set by the other constructor
       // is used.
       return TITLES!=null?TITLES[position]:pageTitleList.get(position);
    }

    @Override
    public int getCount() {
        return TITLES != null ? TITLES.length : pageTitleList.size();
    }

}
