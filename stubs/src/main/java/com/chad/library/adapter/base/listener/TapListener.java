/*
 * Part of the stand-in for the com.chad.library RecyclerView adapter helper (no registry here serves it): the tap
 * detection shared by listener.OnItemClickListener and listener.OnItemChildClickListener.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A tap (down and up on the same row, within the touch slop) on a data row of a BaseQuickAdapter goes to
 * onChildTap when it lands on a shown, enabled child registered with addOnClickListener, else to onRowTap.
 * Empty, footer and load-more rows are ignored. Touches are never intercepted.
 */
abstract class TapListener implements RecyclerView.OnItemTouchListener {
    private float mDownX, mDownY;
    private View mDownRow;

    void onRowTap(BaseQuickAdapter adapter, View view, int position) {
    }

    void onChildTap(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mDownRow = rv.findChildViewUnder(mDownX, mDownY);
        } else if (action == MotionEvent.ACTION_UP && mDownRow != null) {
            View row = mDownRow;
            mDownRow = null;
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - mDownX) > slop || Math.abs(e.getY() - mDownY) > slop
                    || rv.findChildViewUnder(e.getX(), e.getY()) != row) {
                return false;
            }
            BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
            BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
            int position = holder.getAdapterPosition();
            if (adapter.getItem(position) == null) {
                return false;
            }
            for (int id : holder.getChildClickIds()) {
                View child = holder.getView(id);
                if (child != null && child.isShown() && child.isEnabled()) {
                    Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
                    rv.offsetDescendantRectToMyCoords(child, rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        onChildTap(adapter, child, position);
                        return false;
                    }
                }
            }
            onRowTap(adapter, row, position);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mDownRow = null;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
