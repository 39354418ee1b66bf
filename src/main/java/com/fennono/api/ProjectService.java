/*
 * Retrofit GET endpoints for goods: filtered goods lists, category and doctor data, hot goods and
 * paged comments. getGoods and getGoodsByHot call the same path with different query sets, so the
 * parameters sent decide which listing comes back.
 */
package com.fennono.api;

import com.fennono.bean.ProjectCategoryBean;
import com.fennono.model.ApiModel;
import com.fennono.model.Comment;
import com.fennono.model.GoodsBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * root_cate in getGoods and star in getComment are Integer, so passing null leaves them out of the
 * query, while every int parameter is always sent.
 */
public interface ProjectService {
    /**
     * 整容
     */
    @GET("api/good/getAll.html")
    Observable<ApiModel<List<GoodsBean>>> getGoods(@Query("root_cate")Integer root_cate, @Query("good_category") int good_category,
                                                   @Query("images") int images, @Query("pageNo") int pageNo,@Query("good_source") String good_source);

    /**
     * 查询所有项目的分类和医生
     */
    @GET("api/good/getAllCategoryData.html")
    Observable<ApiModel<ProjectCategoryBean>> getAllCategoryData();

    /**
     * 获取热门商品
     */
    @GET("api/good/getAll.html")
    Observable<ApiModel<List<GoodsBean>>> getGoodsByHot(@Query("root_cate") int root_cate, @Query("pageNo") int pageNo, @Query("length") int length);

    /**
     * 获取评论
     */
    @GET("api/comment/getAll.html")
    Observable<ApiModel<List<Comment>>> getComment(@Query("good_id") int good_id, @Query("star") Integer star, @Query("pageNo") int pageNo, @Query("length") int length);
}
