/*
 * Shows a static screen from the activity_refuse layout, titled with the rich_scan string, whose
 * back-home button only finishes the activity to close it.
 */
package com.fennono.ui.scan;

import android.os.Bundle;
import android.view.View;

import com.fennono.R;
import com.fennono.ui.base.BaseActivity;

public class RefuseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse);
        setTitle(R.string.rich_scan);
        findViewById(R.id.btn_back_home).setOnClickListener(v -> finish());
    }
}
