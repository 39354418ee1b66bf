/*
 * Retrofit endpoints for the home screen: home data, QR scan results and search. search and
 * searchByCase post to the same path; they differ only in the list type the reply is parsed into,
 * so the type value the caller passes is what tells the requests apart.
 */
package com.fennono.api;

import com.fennono.bean.home.CaseListEntity;
import com.fennono.bean.home.HomeBean;
import com.fennono.bean.home.ScanResultBean;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface HomeService {

    @POST("")
    Observable<ApiModel> getMsg(@Url() String tokenUrl);
    //获取首页信息
    @POST("flow/appIndex/1.0")
    Observable<ApiModel<HomeBean>> getHome();
    //扫描
    @POST("Qrcode/scan.html")
    Observable<ApiModel<ScanResultBean>> scanCode(@Query("params") String params);
    //商品和关键词综合
    @POST("flow/search/1.0")
    Observable<ApiModel<List<GoodsBean>>> search(@Query("type") int type,@Query("keyword") String keyword,@Query("pageNo") int pageNo);
    //案例和关键词综合
    @POST("flow/search/1.0")
    Observable<ApiModel<List<CaseListEntity>>> searchByCase(@Query("type") int type,@Query("keyword") String keyword,@Query("pageNo") int pageNo);
}
