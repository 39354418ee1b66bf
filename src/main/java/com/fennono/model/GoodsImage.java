/*
 * Plain mutable record of one image of a good, the element type of GoodInfo.images. It holds ids,
 * three image source strings, is_cover and sort ints and a long created_time, with unchecked
 * getters and setters.
 */
package com.fennono.model;

public class GoodsImage {

    /**
     * img_id : 26
     * good_id : 17
     * is_cover : 0
     * sort : 0
     * created_time : 1519984269
     */

    private int img_id;
    /**
     * good_id is only a stored number; this class holds no reference to a GoodInfo.
     */
    private int good_id;
    /**
     * The three source strings are missing from the sample above and stay null until set.
     */
    private String big_img_src;
    private String list_img_src;
    private String detail_img_src;
    private int is_cover;
    /**
     * sort is only stored; nothing here orders images by it.
     */
    private int sort;
    private long created_time;

    public int getIs_cover() {
        return is_cover;
    }

    public void setIs_cover(int is_cover) {
        this.is_cover = is_cover;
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

    public String getDetail_img_src() {
        return detail_img_src;
    }

    public void setDetail_img_src(String detail_img_src) {
        this.detail_img_src = detail_img_src;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getBig_img_src() {
        return big_img_src;
    }

    public void setBig_img_src(String big_img_src) {
        this.big_img_src = big_img_src;
    }

    public String getList_img_src() {
        return list_img_src;
    }

    public void setList_img_src(String list_img_src) {
        this.list_img_src = list_img_src;
    }

    public int getGood_id() {
        return good_id;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }
}
