package com.fennono.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * List divider drawn with the theme's android:listDivider. orientation is 0 for horizontal and 1
 * for vertical lists.
 */
public class RecycleViewDecoration extends DividerItemDecoration {

    public RecycleViewDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
