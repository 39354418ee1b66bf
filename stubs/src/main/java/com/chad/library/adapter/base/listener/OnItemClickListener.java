/*
 * Stand-in for listener.OnItemClickListener of the com.chad.library RecyclerView adapter helper, which no registry
 * here serves: added with RecyclerView.addOnItemTouchListener, it reports a tap on a data row.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends TapListener {
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowTap(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }
}
