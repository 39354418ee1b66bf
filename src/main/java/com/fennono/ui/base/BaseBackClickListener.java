/*
 * Callback that replaces finish for the toolbar back arrow and the hardware back key.
 */
package com.fennono.ui.base;

import android.view.View;

/**
 * 返回键点击事件
 */

public interface BaseBackClickListener {

    void onClick(View v);

}
