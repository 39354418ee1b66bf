/*
 * Stand-in for listener.OnItemChildClickListener of the com.chad.library RecyclerView adapter helper, which no
 * registry here serves: added with RecyclerView.addOnItemTouchListener, it reports a tap on a child view that the
 * row registered with BaseViewHolder.addOnClickListener.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends TapListener {
    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onChildTap(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }
}
