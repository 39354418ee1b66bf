/*
 * Retrofit login call: posts mobile and psd as form fields and returns a Single of the ApiModel
 * wrapping UserInfo.
 */
package com.fennono.api;

import com.fennono.model.ApiModel;
import com.fennono.model.UserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface AccountService {
    //登录
    @FormUrlEncoded
    @POST("flow/login/1.0")
    Single<ApiModel<UserInfo>> onLogin(@Field("mobile") String mobile, @Field("psd") String psd);
}
