/*
 * Groups the three parts of one doctor's page, each reusing its own type. Any part that is never
 * set stays null rather than empty.
 */
package com.fennono.bean;

import com.fennono.bean.home.CaseListEntity;
import com.fennono.model.GoodsBean;

import java.util.List;

/**
 * A doctor's home page: the doctor, the doctor's cases and goods.
 */
public class DoctorDetailBean {

    private DoctorInfoBean doctorInfo;
    private List<CaseListEntity> doctorCases;
    private List<GoodsBean> doctorGoods;

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public List<CaseListEntity> getDoctorCases() {
        return doctorCases;
    }

    public List<GoodsBean> getDoctorGoods() {
        return doctorGoods;
    }
}
