/*
 * Plain mutable record of a user: ids, face, token, name, mobile, registration time, counters, two
 * double amounts and a list of CertInfoBean. Getters return fields as stored and setters store
 * arguments unchecked.
 */
package com.fennono.model;

import java.util.List;

public class UserInfo {


    /**
     * uid : 20
     * depart_id : null
     * is_delete : 0
     * regist_time : 1535338853
     * weal_num : 0
     * coupon_num : 0
     * rebateValue : 0.0
     * money : 0.0
     */

    private int uid;
    /**
     * As a primitive int, depart_id has no null state, unlike the null in the sample above; it
     * reads 0 when never set.
     */
    private int depart_id;
    private String face;
    /**
     * token is held as a plain String field, and nothing here masks or clears it.
     */
    private String token;
    private String truename;
    private int is_delete;
    /**
     * regist_time is a long, while the other whole-number fields are ints.
     */
    private long regist_time;
    private String mobile;
    private int weal_num;
    private int coupon_num;
    /**
     * rebateValue and money are doubles; the sample's 0.0 is exact, but most decimal amounts are
     * only approximated.
     */
    private double rebateValue;
    private double money;
    /**
     * cert_info is null until setCert_info runs. The setter keeps the caller's list and the getter
     * returns that same list, so edits made through either are shared.
     */
    private List<CertInfoBean> cert_info;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(double rebateValue) {
        this.rebateValue = rebateValue;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(int depart_id) {
        this.depart_id = depart_id;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public long getRegist_time() {
        return regist_time;
    }

    public void setRegist_time(long regist_time) {
        this.regist_time = regist_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getWeal_num() {
        return weal_num;
    }

    public void setWeal_num(int weal_num) {
        this.weal_num = weal_num;
    }

    public List<CertInfoBean> getCert_info() {
        return cert_info;
    }

    public void setCert_info(List<CertInfoBean> cert_info) {
        this.cert_info = cert_info;
    }
}
