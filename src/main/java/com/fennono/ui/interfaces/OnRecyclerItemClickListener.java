/*
 * Callback that reports a click on a view together with the item position.
 */
package com.fennono.ui.interfaces;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void click(View v,int position);
}
