/*
 * Retrofit endpoints for app-wide data: the boot advertisement image, a token requested with an
 * app key sent as a query parameter, and share details, each as an Observable of the ApiModel
 * wrapper.
 */
package com.fennono.api;

import com.fennono.bean.ADBean;
import com.fennono.bean.AppTokenBean;
import com.fennono.model.ApiModel;
import com.fennono.model.Share;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AppService {
    //获取广告页
    @POST("api/adv/getBootImg.html")
    Observable<ApiModel<ADBean>> getBootImg();

    @POST("api/user/getToken.html")
    Observable<ApiModel<AppTokenBean>> getToken(@Query("app_key") String key);

    /**
     * 分享
     */
    @POST("api/user/shareUser.html")
    Observable<ApiModel<Share>> shareUser();
}
