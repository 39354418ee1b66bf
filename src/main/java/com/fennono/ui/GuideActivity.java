package com.fennono.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennono.R;
import com.fennono.constant.PreferenceConstants;
import com.fennono.util.PreferenceUtils;

/**
 * First-run guide. Leaving it marks the first run as done, so SplashActivity opens MainActivity
 * from then on.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            PreferenceUtils.edit().putBoolean(PreferenceConstants.IS_FIRST_IN, false).apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
