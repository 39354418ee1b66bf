/*
 * Retrofit GET endpoints for the user's own area: user center, money log, cash info, basic user
 * info, partner data and rebate amount details. Each returns an Observable of the ApiModel wrapper
 * typed with its own bean, and only getMoneyLog takes an argument, the page number.
 */
package com.fennono.api;

import com.fennono.bean.CashInfoBean;
import com.fennono.bean.MoneyLogBean;
import com.fennono.bean.MyRebateValueBean;
import com.fennono.bean.PartnerBean;
import com.fennono.bean.UserCenterBean;
import com.fennono.bean.UserInfoBean;
import com.fennono.model.ApiModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MineService {
    //获取个人个人中心
    @GET("flow/userCenter/1.0")
    Observable<ApiModel<UserCenterBean>> getUserCenter();

    //账户明细
    @GET("user/getMoneyLog.html")
    Observable<ApiModel<List<MoneyLogBean>>> getMoneyLog(@Query("pageNo") int pageNo);

    //获取提现信息
    @GET("user/getCashInfo.html")
    Observable<ApiModel<CashInfoBean>> getCashInfo();

    /**
     * 个人中心普通请求未开通(结果是UserCenterBean的clientNo)
     */
    @GET("api/user/info.html")
    Observable<ApiModel<UserInfoBean>> getUserInfo();

    //获取开通服务商
    @GET("flow/partner/1.0")
    Observable<ApiModel<PartnerBean>> getPartner();
    /**
     * 返利金额明细接口
     */
    @GET("api/rebate/getMyRebateValue.html")
    Observable<ApiModel<MyRebateValueBean>> getMyRebateValue();
}
