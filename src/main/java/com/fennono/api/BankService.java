package com.fennono.api;

import com.fennono.bean.BankBean;
import com.fennono.bean.WithdrawBean;
import com.fennono.model.ApiModel;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 银行卡service
 */
public interface BankService {


    //获取全部银行
    @POST("api/bank/getAll.html")
    Observable<ApiModel<List<BankBean>>> getBankByList();

    //获取所有提现方式
    @POST("bank/getMyBankList.html")
    Observable<ApiModel<WithdrawBean>> getMyBankByList();

    //添加银行卡
    @POST("bank/add.html")
    Observable<ApiModel> addByBank(@Query("bank_acount") String bank_acount,
                                  @Query("bank_card") String bank_card,
                                  @Query("bank_id") int bank_id);
    /**
     * 提现
     */
    @POST("user/withDraw.html")
    Observable<ApiModel> withDraw(@Query("money") double money, @Query("ubank_id") int ubank_id);

    /**
     * 删除提现地址
     */
    @POST("bank/deleteAddress.html")
    Observable<ApiModel> deleteWithdrawAddress(@Query("ub_id") int ub_id);
}
