/*
 * Sends requests through a shared Volley queue and turns JSON replies shaped as code, msg, data
 * and page into a RequestResult for a ResponseListener. post and get append the endpoint path to
 * SERVER_URL and go through request: GET parameters go into the query string through the public
 * getParams, while POST parameters go into the body through the overridden getParams, which first
 * adds version, platform and token. postUpload builds its query string by hand and hands the file
 * paths to PostUploadRequest. A reply whose code is not 200 still reaches onSuccess with success
 * false; only transport errors and unparsable bodies reach onFailure.
 */
package com.fennono.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennono.constant.Constants;
import com.fennono.constant.ErrorEvent;
import com.fennono.constant.HttpConstants;
import com.fennono.helper.LoginHelper;
import com.fennono.model.Page;
import com.fennono.model.RequestResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequest {

    protected static final String TAG = "HttpRequest";

    /**
     * Created on the first getInstance call and reused after that, so the context passed to later
     * calls is ignored.
     */
    private static HttpRequest instance;

    private Context context;

    private HttpRequest(Context context) {

        this.context = context;
    }

    public static HttpRequest getInstance(Context context) {

        if(instance == null) {

            instance = new HttpRequest(context);
        }

        return instance;
    }

    public void post(API api, Map<String, Object> params, final ResponseListener listener) {

        String url = HttpConstants.SERVER_URL + api.getUrl();

        // The body is built from the map, so a null map becomes an empty one.
        request(Request.Method.POST, url, params == null ? new HashMap<String, Object>() : params, listener);
    }

    public void get(API api, Map<String, Object> params, final ResponseListener listener) {

        String url = HttpConstants.SERVER_URL + api.getUrl();

        // Unlike post, a null map is passed through; getParams then returns an empty query string,
        // so no token or uid is appended either.
        request(Request.Method.GET, url, params, listener);
    }

    public void postUpload(API api ,List<String> list, ResponseListener responseHandler) {

        StringBuilder url = new StringBuilder();

        url.append(HttpConstants.SERVER_URL);

        url.append(api.getUrl());

        // The platform flag is written as the first query parameter, so token and uid can follow
        // with an ampersand; both are appended only while a user is logged in.
        url.append("?platform=android");

        if(LoginHelper.isLogin()) {

            url.append("&token=");

            url.append(LoginHelper.getUserInfo().getToken());
        }

        if(LoginHelper.isLogin()) {

            url.append("&uid=");

            url.append(LoginHelper.getUserInfo().getUid());
        }

        requestUpload(url.toString(), list, responseHandler);
    }

    private void request(int method, String _url, final Map<String, Object> params, final ResponseListener listener) {

        // Volley consults the body-building override below only when it sends a body, as for POST,
        // so GET parameters must travel in the URL.
        if(method == Request.Method.GET) {

            _url = _url + getParams(params);
        }

        //日志中隐藏token
        Log.d(TAG, "HttpRequest: " + _url.replaceAll("token=[^&]*", "token=***"));

        StringRequest request = new StringRequest(method, _url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseBody) {

                try {

                    Log.d(TAG, "HttpRequest: " + responseBody);

                    JSONObject response = new JSONObject(responseBody);

                    RequestResult result = new RequestResult();

                    // getInt throws if code is missing, and getString below throws if msg is
                    // missing; either way the reply goes to onFailure with SERVER_DATA_EXCEPTION.
                    int code = response.getInt("code");

                    // isNull is true for both an absent and a JSON-null data field, so either
                    // becomes a Java null rather than JSONObject.NULL.
                    result.setResult(response.isNull("data") ? null : response.get("data"));

                    result.setCode(code);

                    //code = 200 请求成功
                    result.setSuccess(code == HttpConstants.REQUEST_SUCCESS);

                    result.setMsg(response.getString("msg"));

                    // page is optional, but when it is present all five of its fields must be
                    // there or the whole reply counts as a data exception.
                    if (!response.isNull("page")) {

                        JSONObject jsonObjectPage = response.getJSONObject("page");

                        Page page = new Page();

                        page.setNow(jsonObjectPage.getString("now"));

                        page.setPageNo(jsonObjectPage.getInt("pageNo"));

                        page.setPageSize(jsonObjectPage.getInt("pageSize"));

                        page.setTotalCount(jsonObjectPage.getInt("totalCount"));

                        page.setTotalPage(jsonObjectPage.getInt("totalPage"));

                        result.setPage(page);
                    }

                     // onSuccess runs inside the try, so an exception thrown by the listener
                     // itself is also reported back to it through onFailure.
                     listener.onSuccess(result);

                } catch (Exception e) {

                    e.printStackTrace();

                    listener.onFailure(ErrorEvent.SERVER_DATA_EXCEPTION, e);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "[HttpRequest] " + error.toString());

                listener.onFailure(ErrorEvent.SERVER_ERROR, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // These keys are written into the caller's own map, so a map passed to post holds
                // version, platform and token after the request is sent; when logged out the token
                // is an empty string.
                params.put(Constants.APP_VERSION, "1.0.0");

                params.put(Constants.APP_PLATFORM, "android");

                params.put(Constants.APP_TOKEN, LoginHelper.isLogin() ? LoginHelper.getUserInfo().getToken() : "");

                Log.i(TAG, "[HttpRequest] " + String.valueOf(params.keySet()));

                return getRequestHashMap(params);
            }
        };

        // The URL is used as the tag, so a Volley cancelAll with the same URL string matches this
        // request.
        request.setTag(_url);

        //开始执行volley请求
        RequestManager.getRequestQueue().add(request);
    }

    //请求参数	Map
    public static Map<String, String> getRequestHashMap(Map<String, Object> params) {

        // A null map yields an empty result. Entries with null values are dropped and the rest are
        // sent as their toString form, so id=5 and x=null become just id="5".
        if (null == params) {

            params = new HashMap<String, Object>();
        }

        Map<String, String> _params = new HashMap<String, String>();

        Set<String> keys = null;

        String key = "";

        String value = "";

        keys = params.keySet();

        if (null != keys) {

            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {

                //键
                key = iterator.next();

                if (null != params.get(key)) {

                     value = params.get(key).toString();

                    _params.put(key, value);
                }
            }
        }

        return _params;
    }

    /**
     * Returns the empty string for a null map. Otherwise it opens with ?token= when logged in, or
     * the placeholder ?1=1, so every later pair can start with an ampersand, then appends uid
     * last. For example, logged out with pageNo=1 gives ?1=1&pageNo=1. Pair order follows HashMap
     * iteration.
     */
    public String getParams(Map<String, Object> params) {

        StringBuilder url = new StringBuilder();

        String key = "";

        Set<String> keys = null;

        if (null != params) {

            if(LoginHelper.isLogin()) {

                url.append("?token=");

                url.append(LoginHelper.getUserInfo().getToken());

            } else {

                url.append("?1=1");
            }

            keys = params.keySet();

            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {

                key = iterator.next();

                if (null != params.get(key)) {

                    url.append("&");

                    url.append(key);

                    url.append("=");

                    url.append(URLEncoder.encode(params.get(key).toString()));
                }

            }

            if(LoginHelper.isLogin()) {

                url.append("&uid=");

                url.append(LoginHelper.getUserInfo().getUid());
            }
        }

        return url.toString();
    }

    /**
     * Upload replies are parsed the same way as request replies, except that any page field is
     * ignored.
     */
    private void requestUpload(String url, List<String> list, final ResponseListener listener) {

        PostUploadRequest request = new PostUploadRequest(url, list, new VolleyResponseListener<String>() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, error.toString());

                listener.onFailure(ErrorEvent.SERVER_ERROR, error);
            }

            @Override
            public void onResponse(String responseBody) {

                try {

                    Log.d(TAG, "HttpRequest: " + responseBody);

                    JSONObject response = new JSONObject(responseBody);

                    RequestResult result = new RequestResult();

                    int code = response.getInt("code");

                    result.setResult(response.isNull("data") ? null : response.get("data"));

                    result.setCode(code);

                    result.setSuccess(code == HttpConstants.REQUEST_SUCCESS);

                    result.setMsg(response.getString("msg"));

                    listener.onSuccess(result);

                } catch (Exception e) {

                    e.printStackTrace();

                    listener.onFailure(ErrorEvent.SERVER_DATA_EXCEPTION, e);
                }
            }
        });

        RequestManager.getRequestQueue().add(request);
    }
}
