package com.fennono.http;

import com.android.volley.Response;

/**
 * volley请求监听器
 */
public interface VolleyResponseListener<T> extends Response.ErrorListener,
        Response.Listener<T> {
}
