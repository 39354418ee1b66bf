package com.fennono.app;

import com.facebook.soloader.SoLoader;

public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Fresco's SoLoader finds no native libraries under Robolectric, so it must skip loading them.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
