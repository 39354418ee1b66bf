/*
 * Mutable, Serializable record of one good: identity and image ids, name and texts, two prices,
 * status and appointment flags, counters, three image source strings and a list of GoodsImage
 * entries. Each getter returns its field and each setter stores its argument unchecked, and no
 * field is derived from another.
 */
package com.fennono.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes copies serialized before the change unreadable.
 */
public class GoodInfo implements Serializable{


    /**
     * id : 10
     * good_id : 10
     * img_id : 12
     * is_cover : 0
     * sort : 0
     * created_time : 1514879310
     * good_name : 水光针
     * good_description : 水光针是什么？水光针是近年来特别流行的轻医美项目！完美适合亚洲人解决微整形失败补救，松弛、细纹、干燥等皮肤问题，轻松解决！
     * good_detail : 水光针是什么？水光针是近年来特别流行的轻医美项目！完美适合亚洲人解决微整形失败补救，松弛、细纹、干燥等皮肤问题，轻松解决！
     * good_original_price : 1000.0
     * good_price : 500.0
     * goods_status : 0
     * default_store : 500
     * can_appoint : 0
     * morning_appoint : 0
     * afternoon_appoint : 0
     * comment_num : 0
     * good_category : 注射类
     */

    private int id;
    /**
     * The sample in the comment above gives id and good_id the same value, but the class stores
     * them separately and never keeps them in sync.
     */
    private int good_id;
    private int img_id;
    private int is_cover;
    private int sort;
    /**
     * created_time is the only long field here; the other whole numbers are ints and start at 0
     * when unset.
     */
    private long created_time;
    private String good_name;
    private String good_description;
    private String good_detail;
    /**
     * Both prices are doubles, so decimal amounts are held in binary floating point: 0.1 + 0.2
     * gives 0.30000000000000004, not 0.3. The sample values 1000.0 and 500.0 are exact.
     */
    private double good_original_price;
    private double good_price;
    /**
     * goods_status, can_appoint, morning_appoint, afternoon_appoint and is_cover are plain ints;
     * the class gives their values no meaning and checks none.
     */
    private int goods_status;
    private int default_store;
    private int can_appoint;
    private int morning_appoint;
    private int afternoon_appoint;
    private int comment_num;
    /**
     * The three image source strings and images are missing from the sample comment above, and
     * they stay null until set.
     */
    private String list_img_src;
    private String big_img_src;
    private String detail_img_src;
    private String good_category;
    /**
     * setImages stores the caller's list itself and getImages returns that same list, so changes
     * made through either are seen by both.
     */
    private List<GoodsImage> images;

    public int getMorning_appoint() {
        return morning_appoint;
    }

    public void setMorning_appoint(int morning_appoint) {
        this.morning_appoint = morning_appoint;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public int getCan_appoint() {
        return can_appoint;
    }

    public void setCan_appoint(int can_appoint) {
        this.can_appoint = can_appoint;
    }

    public String getGood_category() {
        return good_category;
    }

    public void setGood_category(String good_category) {
        this.good_category = good_category;
    }

    public int getDefault_store() {
        return default_store;
    }

    public void setDefault_store(int default_store) {
        this.default_store = default_store;
    }

    public String getGood_detail() {
        return good_detail;
    }

    public void setGood_detail(String good_detail) {
        this.good_detail = good_detail;
    }

    public int getGood_id() {
        return good_id;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_cover() {
        return is_cover;
    }

    public void setIs_cover(int is_cover) {
        this.is_cover = is_cover;
    }



    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public double getGood_price() {
        return good_price;
    }

    public void setGood_price(double good_price) {
        this.good_price = good_price;
    }

    public String getDetail_img_src() {
        return detail_img_src;
    }

    public void setDetail_img_src(String detail_img_src) {
        this.detail_img_src = detail_img_src;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getGood_description() {
        return good_description;
    }

    public void setGood_description(String good_description) {
        this.good_description = good_description;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getList_img_src() {
        return list_img_src;
    }

    public void setList_img_src(String list_img_src) {
        this.list_img_src = list_img_src;
    }

    public String getBig_img_src() {
        return big_img_src;
    }

    public void setBig_img_src(String big_img_src) {
        this.big_img_src = big_img_src;
    }

    public double getGood_original_price() {
        return good_original_price;
    }

    public void setGood_original_price(double good_original_price) {
        this.good_original_price = good_original_price;
    }

    public int getAfternoon_appoint() {
        return afternoon_appoint;
    }

    public void setAfternoon_appoint(int afternoon_appoint) {
        this.afternoon_appoint = afternoon_appoint;
    }

    public List<GoodsImage> getImages() {
        return images;
    }

    public void setImages(List<GoodsImage> images) {
        this.images = images;
    }
}
