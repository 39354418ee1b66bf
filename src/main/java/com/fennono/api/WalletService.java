/*
 * Retrofit GET call that loads the withdrawal records as a list inside the ApiModel wrapper.
 */
package com.fennono.api;

import com.fennono.bean.DrawLogBean;
import com.fennono.model.ApiModel;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface WalletService {
    //提现记录
    @GET("user/getWithDrawLog.html")
    Observable<ApiModel<List<DrawLogBean>>> getWithDrawLog();
}
