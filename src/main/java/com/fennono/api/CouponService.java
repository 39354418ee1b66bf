/*
 * Retrofit GET calls on one coupon endpoint; one filters by status and the other by type, and each
 * sends only its own parameter.
 */
package com.fennono.api;

import com.fennono.model.ApiModel;
import com.fennono.model.Coupon;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CouponService {
    @GET("api/coupon/getMyCoupon.html")
    Observable<ApiModel<List<Coupon>>> getCouponByList(@Query("status") int status);

    @GET("api/coupon/getMyCoupon.html")
    Observable<ApiModel<List<Coupon>>> getWelfareByList(@Query("type") int type);
}
