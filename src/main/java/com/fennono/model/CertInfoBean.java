/*
 * Plain mutable record of one certification entry. Each private field has a getter that returns it
 * and a setter that stores the argument with no check. UserInfo holds a list of these in
 * cert_info.
 */
package com.fennono.model;

public class CertInfoBean {

    /**
     * String fields stay null until their setter runs.
     */
    private String address;
    private String cert_icon;
    private String cert_time;
    /**
     * int fields such as detail_id and uid start at 0, so a 0 read back can't be told apart from a
     * value that was never set.
     */
    private int detail_id;
    private String id_number;
    private String shenfenzheng_2;
    private String cert_v;
    private String shenfenzheng_1;
    private String shenfenzheng_name;
    /**
     * nopass_reason is a String like the other text fields, and nothing here links it to
     * is_cert_pass.
     */
    private String nopass_reason;
    /**
     * is_cert_pass, is_boss and open_rebate are plain ints; the class gives their values no
     * meaning and accepts any int.
     */
    private int is_cert_pass;
    private int uid;
    private String member_level;
    private int is_boss;
    private String submit_time;
    private int open_rebate;

    /**
     * Accessors are not in field order, with open_rebate's first and address's near the end; the
     * order has no effect on behavior.
     */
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

    /**
     * Returns the stored int as is, with no conversion to a boolean.
     */
    public int getIs_cert_pass() {
        return is_cert_pass;
    }

    public void setIs_cert_pass(int is_cert_pass) {
        this.is_cert_pass = is_cert_pass;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_boss() {
        return is_boss;
    }

    public void setIs_boss(int is_boss) {
        this.is_boss = is_boss;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }
}
