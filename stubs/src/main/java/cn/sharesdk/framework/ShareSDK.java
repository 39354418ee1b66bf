/*
 * Stand-in for ShareSDK (sharing), which no registry here serves. Nothing leaves the device: a Platform's share
 * completes at once (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform();
    }
}
