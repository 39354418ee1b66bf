/*
 * Retrofit endpoints for appointments: categories with projects, bookable times for one project,
 * the user's appointments, and creating an appointment. Arguments go as query parameters even
 * though every call is a POST.
 */
package com.fennono.api;

import com.fennono.bean.AppointListBean;
import com.fennono.bean.category.CategoryProjectBean;
import com.fennono.bean.category.CategoryTimeBean;
import com.fennono.model.ApiModel;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AppointService {
    /**
     * Returns an untyped ApiModel, so no payload is parsed; time_id is passed as a string while
     * project_id is an int.
     */
    @POST("flow/addAppoint/1.0")
    Observable<ApiModel> addAppoint(@Query("project_id") int project_id,@Query("time_id") String time_id);

    @POST("appoint/getCategoryAndProject.html")
    Observable<ApiModel<CategoryProjectBean>> getCategoryAndProject();

    @POST("appoint/getCanAppointTime.html")
    Observable<ApiModel<List<CategoryTimeBean>>> getCanAppointTime(@Query("project_id") int project_id);

    @POST("appoint/getAll.html")
    Observable<ApiModel<List<AppointListBean>>> getAppointByList();
}
