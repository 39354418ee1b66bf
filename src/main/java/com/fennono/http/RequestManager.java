package com.fennono.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the one Volley queue, made by MyApplication.
 */
public class RequestManager {

    private static RequestQueue requestQueue;

    public static void init(Context context) {

        // A new Application (as under test) replaces the queue; the old one's threads stop.
        if (requestQueue != null) {

            requestQueue.stop();
        }

        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static RequestQueue getRequestQueue() {

        return requestQueue;
    }
}
