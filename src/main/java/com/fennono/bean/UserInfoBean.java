/*
 * Holds one user record as a plain mutable object. Every field is private and is read and written
 * only through its own getter and setter, with no validation, derived values or links between
 * fields. A nested static class, CertInfoBean, repeats a subset of the same field names, and the
 * outer object keeps a list of those in cert_info. Nothing is initialised, so a field that is
 * never set reads as 0, 0.0 or null. Calls can come in any order, since no accessor depends on
 * another.
 */
package com.fennono.bean;

import java.util.List;

public class UserInfoBean{

    private int uid;
    private String cert_icon;
    private String face;
    private int detail_id;
    private String truename;
    private String shenfenzheng_1;
    private String shenfenzheng_2;
    private String id_number;
    /**
     * Stored as an int, not a boolean, and any int is accepted, as it is for is_cert_pass and
     * open_rebate; the class gives no meaning to particular values.
     */
    private int is_delete;
    private String nopass_reason;
    private String cert_v;
    private int coupon_num;
    /**
     * regist_time, cert_time and submit_time are longs in this class, while CertInfoBean keeps
     * cert_time and submit_time as Strings, so copying one into the other needs an explicit
     * conversion.
     */
    private long regist_time;
    private String shenfenzheng_name;
    private long cert_time;
    private int is_cert_pass;
    private int open_rebate;
    private String member_level;
    private String address;
    private int depart_id;
    /**
     * money and rebateValue are the only floating-point fields; their getters return them exactly
     * as stored, with no rounding or formatting.
     */
    private double money;
    private String mobile;
    private int weal_num;
    private long submit_time;
    private double rebateValue;
    /**
     * Holds whatever list reference setCert_info receives; a null or empty list is stored the same
     * way, with no check.
     */
    private List<CertInfoBean> cert_info;

    public long getCert_time() {
        return cert_time;
    }

    public void setCert_time(long cert_time) {
        this.cert_time = cert_time;
    }

    public String getCert_icon() {
        return cert_icon;
    }

    public void setCert_icon(String cert_icon) {
        this.cert_icon = cert_icon;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTruename() {
        return truename;
    }
    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getShenfenzheng_2() {
        return shenfenzheng_2;
    }

    public void setShenfenzheng_2(String shenfenzheng_2) {
        this.shenfenzheng_2 = shenfenzheng_2;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getCert_v() {
        return cert_v;
    }

    public void setCert_v(String cert_v) {
        this.cert_v = cert_v;
    }

    /**
     * shenfenzheng_1 and shenfenzheng_2 are separate Strings with separate accessors, so setting
     * one leaves the other unchanged.
     */
    public String getShenfenzheng_1() {
        return shenfenzheng_1;
    }

    public void setShenfenzheng_1(String shenfenzheng_1) {
        this.shenfenzheng_1 = shenfenzheng_1;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public long getRegist_time() {
        return regist_time;
    }

    public void setRegist_time(long regist_time) {
        this.regist_time = regist_time;
    }

    public String getShenfenzheng_name() {
        return shenfenzheng_name;
    }

    public void setShenfenzheng_name(String shenfenzheng_name) {
        this.shenfenzheng_name = shenfenzheng_name;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getOpen_rebate() {
        return open_rebate;
    }

    public void setOpen_rebate(int open_rebate) {
        this.open_rebate = open_rebate;
    }

    public int getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(int depart_id) {
        this.depart_id = depart_id;
    }

    public int getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(int detail_id) {
        this.detail_id = detail_id;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    /**
     * Kept apart from is_cert_pass; setting either one does not touch the other, so the two can
     * disagree if only one is updated.
     */
    public String getNopass_reason() {
        return nopass_reason;
    }

    public void setNopass_reason(String nopass_reason) {
        this.nopass_reason = nopass_reason;
    }

    public int getIs_cert_pass() {
        return is_cert_pass;
    }

    public void setIs_cert_pass(int is_cert_pass) {
        this.is_cert_pass = is_cert_pass;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getWeal_num() {
        return weal_num;
    }

    public void setWeal_num(int weal_num) {
        this.weal_num = weal_num;
    }

    public double getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(double rebateValue) {
        this.rebateValue = rebateValue;
    }

    public long getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(long submit_time) {
        this.submit_time = submit_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this object's cert_info.
     */
    public List<CertInfoBean> getCert_info() {
        return cert_info;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getCert_info.
     */
    public void setCert_info(List<CertInfoBean> cert_info) {
        this.cert_info = cert_info;
    }

    /**
     * Static, so it can be created without a UserInfoBean instance. It repeats uid, cert_icon,
     * member_level, detail_id, id_number, address, both shenfenzheng fields, shenfenzheng_name,
     * is_cert_pass, open_rebate, cert_v and nopass_reason from the outer class. It has no face,
     * truename, mobile, money, rebate value or count fields, and it stores both times as Strings.
     */
    public static class CertInfoBean {

        private int uid;
        private String cert_icon;
        private String member_level;
        private int detail_id;
        private String id_number;
        private String shenfenzheng_name;
        /**
         * A String here, unlike the outer class's long submit_time; the class neither parses nor
         * checks its format.
         */
        private String submit_time;
        private String address;
        private String shenfenzheng_2;
        private String shenfenzheng_1;
        private int is_cert_pass;
        private int open_rebate;
        private String cert_v;
        private String nopass_reason;
        /**
         * Also a String; its getter and setter pass the text through unchanged, so an outer long
         * cert_time has to be turned into text before it is set here.
         */
        private String cert_time;
        public int getOpen_rebate() {
            return open_rebate;
        }

        public void setOpen_rebate(int open_rebate) {
            this.open_rebate = open_rebate;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getCert_icon() {
            return cert_icon;
        }

        public void setCert_icon(String cert_icon) {
            this.cert_icon = cert_icon;
        }

        public String getCert_time() {
            return cert_time;
        }

        public void setCert_time(String cert_time) {
            this.cert_time = cert_time;
        }

        public int getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(int detail_id) {
            this.detail_id = detail_id;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getShenfenzheng_2() {
            return shenfenzheng_2;
        }

        public void setShenfenzheng_2(String shenfenzheng_2) {
            this.shenfenzheng_2 = shenfenzheng_2;
        }

        public String getCert_v() {
            return cert_v;
        }

        public void setCert_v(String cert_v) {
            this.cert_v = cert_v;
        }

        public String getShenfenzheng_1() {
            return shenfenzheng_1;
        }

        public void setShenfenzheng_1(String shenfenzheng_1) {
            this.shenfenzheng_1 = shenfenzheng_1;
        }

        public String getShenfenzheng_name() {
            return shenfenzheng_name;
        }

        public void setShenfenzheng_name(String shenfenzheng_name) {
            this.shenfenzheng_name = shenfenzheng_name;
        }

        public String getNopass_reason() {
            return nopass_reason;
        }

        public void setNopass_reason(String nopass_reason) {
            this.nopass_reason = nopass_reason;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMember_level() {
            return member_level;
        }

        public void setMember_level(String member_level) {
            this.member_level = member_level;
        }

        public int getIs_cert_pass() {
            return is_cert_pass;
        }

        public void setIs_cert_pass(int is_cert_pass) {
            this.is_cert_pass = is_cert_pass;
        }

        /**
         * Returns the String as stored. Comparing two of these with String.compareTo orders them
         * character by character, which matches time order only if both use the same fixed-width
         * format.
         */
        public String getSubmit_time() {
            return submit_time;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }
    }
}
