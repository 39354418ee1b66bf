/*
 * Retrofit endpoints for doctors and cases: specialist and doctor lists, case categories, paged
 * case lists, one case's detail, a doctor's home page and the cases tied to a goods item. Every
 * call is a POST with its arguments in the query string, and each returns an Observable of the
 * ApiModel wrapper with its own bean type.
 */
package com.fennono.api;

import com.fennono.bean.CaseBean;
import com.fennono.bean.CategoryBean;
import com.fennono.bean.DoctorDetailBean;
import com.fennono.bean.DoctorListBean;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.model.ApiModel;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Parameters typed Integer rather than int may be null; Retrofit then leaves them out of the
 * query, so the request carries no filter for them, while int parameters are always sent.
 */
public interface DoctorService {
    //获取所有专家列表
    @POST("case/getProfessor.html")
    Observable<ApiModel<List<DoctorListBean>>> getSpecialistByList(@Query("is_profession") int is_profession, @Query("part_id") int part_id);

    //获取医生列表
    @POST("doctor/getAll.html")
    Observable<ApiModel<List<DoctorListBean>>> getDoctorByList(@Query("part_id") Integer part_id, @Query("pageNo") int pageNo);

    //获取全部案例分类
    @POST("case/allCategory.html")
    Observable<ApiModel<List<CategoryBean>>> getCategory();
    //获取全部案例
    @POST("case/getAll.html")
    Observable<ApiModel<List<CaseListEntity>>> getDoctorCaseByList(@Query("root_cate") Integer root_cate, @Query("part_id") Integer part, @Query("doctor_id") Integer doctor_id, @Query("pageNo") int pageNo);

    //获取案例详情
    @POST("case/getOne.html")
    Observable<ApiModel<CaseBean>> getOne(@Query("case_id") int case_id);
    //查看医生主页
    @POST("flow/doctorHome/1.0")
    Observable<ApiModel<DoctorDetailBean>> getDoctorHome(@Query("doctor_id") int doctor_id);
    //查看商品案例
    @POST("case/getGoodCase.html")
    Observable<ApiModel<CaseListEntity>> getGoodCase(@Query("good_id") int good_id, @Query("doctor_id") Integer doctor_id);
}
