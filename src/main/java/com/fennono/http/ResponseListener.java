package com.fennono.http;

import com.fennono.model.RequestResult;

/**
 * 网络请求监听接口
 */

public interface ResponseListener {

    /**
     * 请求成功
     */
    void onSuccess(RequestResult result);

    /**
     * 请求失败
     */
    void onFailure(int errorEvent, Throwable e);

}
