/*
 * Shows four comment tabs for one goods id in a ViewPager linked to a TabLayout. Fragment i uses
 * both tab index i and status i, and reports its total count back through onCommentCount. TITLES
 * holds the displayed titles and is rewritten with counts, while defautTitle keeps the base names
 * they are built from.
 */
package com.fennono.ui.comment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.fennono.R;
import com.fennono.adapter.CommentPagerAdapter;
import com.fennono.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements CommentCountListener {
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.emptyView)
    TextView emptyView;
    private int goods_id;
    private CommentPagerAdapter mAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();
    private String[] TITLES = null;
    private String[] defautTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setTitle(R.string.activity_comment_list);
        Intent intent = getIntent();
        // If the "id" extra is missing, goods_id keeps its default value of 0.
        goods_id = intent.getIntExtra("id", goods_id);
        init();
        initFragments();
        initView();
    }

    private void init() {
        Resources res = getResources();
        // Both arrays come from the same resource; onCommentCount always builds TITLES entries
        // from defautTitle, so counts never stack.
        TITLES = res.getStringArray(R.array.comment);
        defautTitle = res.getStringArray(R.array.comment);
    }

    private void initFragments() {
        mFragmentList = new ArrayList<>();
        // The status value equals the tab index, and that index must be within TITLES when the
        // count is reported.
        mFragmentList.add(CommentFragment.newInstance(0, goods_id, 0));
        mFragmentList.add(CommentFragment.newInstance(1, goods_id, 1));
        mFragmentList.add(CommentFragment.newInstance(2, goods_id, 2));
        mFragmentList.add(CommentFragment.newInstance(3, goods_id, 3));
        ((CommentFragment) mFragmentList.get(0)).setCommentCountListener(this);
        ((CommentFragment) mFragmentList.get(1)).setCommentCountListener(this);
        ((CommentFragment) mFragmentList.get(2)).setCommentCountListener(this);
        ((CommentFragment) mFragmentList.get(3)).setCommentCountListener(this);
    }

    private void initView() {
        mAdapter = new CommentPagerAdapter(getSupportFragmentManager(), mFragmentList, TITLES);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With four titles, the limit of 3 keeps every page alive, so each tab loads and reports
        // its count without first being visited.
        mViewPager.setOffscreenPageLimit(TITLES.length - 1);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onCommentCount(int tabIndex, int count) {
        // The title is rebuilt from the base name, so a refresh replaces the count instead of
        // appending another. For example, base "All" with 12 becomes "All(12)".
        // notifyDataSetChanged makes the linked tabs read the titles again.
        TITLES[tabIndex] = defautTitle[tabIndex]+"(" + count + ")";
        mAdapter.notifyDataSetChanged();
    }
}
