package com.fennono.api;

import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface AccountService {
    //登录
    @GET("flow/login/1.0")
    Single<ApiModel<UserInfo>> onLogin(@Query("mobile") String mobile, @Query("psd") String psd);
}
