/*
 * Retrofit POST calls to read the sign-in status and to sign in now; signNow returns an untyped
 * ApiModel.
 */
package com.fennono.api;

import com.fennono.bean.SigninInfoBean;
import com.fennono.model.ApiModel;

import retrofit2.http.POST;

import rx.Observable;

public interface SigninService {
    @POST("user/getSign.html")
    Observable<ApiModel<SigninInfoBean>> getSign();
    //点击签到
    @POST("user/signNow.html")
    Observable<ApiModel> signNow();
}
