/*
 * Mutable, Serializable summary of a good: id, name, sale and original price, image source, read
 * and comment counts, a buyer count and an activity label. Each field has a plain getter and
 * setter.
 */
package com.fennono.model;

import java.io.Serializable;

/**
 * Like GoodInfo, this class declares no serialVersionUID, so any change to its fields changes the
 * derived one.
 */
public class GoodsBean implements Serializable {

    /**
     * good_id : 11
     * good_name :  ail award test
     * sale_price : 265.0
     * original_price : 265.0
     */

    private int good_id;

    private String good_name;
    private double sale_price;
    private double original_price;
    private String list_img_src;

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    /**
     * Fields are declared between methods, but in Java their placement does not change behavior.
     * read_num and comment_num start at 0.
     */
    private int read_num;
    private int comment_num;
    /**
     * buy_person_num is an Integer, so it can be null. getBuy_person_num returns that null, and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer buy_person_num;

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public Integer getBuy_person_num() {
        return buy_person_num;
    }

    public void setBuy_person_num(Integer buy_person_num) {
        this.buy_person_num = buy_person_num;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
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
    /**
     * activity_label stays null until set, and it is absent from the sample comment above.
     */
    private String activity_label;

    public String getActivity_label() {
        return activity_label;
    }

    public void setActivity_label(String activity_label) {
        this.activity_label = activity_label;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }
}
