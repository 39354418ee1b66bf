/*
 * Mutable, Serializable record of one order: ids, the good's name, text and image, quantity,
 * several price and payment fields, status flags and times. Each getter returns its field and each
 * setter stores its argument, and no field is computed from another.
 */
package com.fennono.model;

import java.io.Serializable;

/**
 * With no serialVersionUID, Java computes one from the fields, so editing them breaks reading of
 * instances serialized earlier.
 */
public class Order implements Serializable{
    /**
     * cash_payed, is_commented, which_pay, is_payed and status are ints; the class gives their
     * values no meaning and checks no range.
     */
    private int cash_payed;
    private double real_pay;
    private int is_commented;
    private int id;
    /**
     * total_price is not updated when amount or price changes. With amount 3 and price 20.0, the
     * rule documented on total_price gives 60.0, but the field keeps whatever was last set.
     */
    private int amount;
    private double price;
    private int which_pay;
    private String good_description;
    private String list_img_src;
    private int is_payed;
    private long created_time;
    private String note;
    private String good_name;
    private int uid;
    /**
    订购价格（单价）*商品数量
     */
    private double total_price;
    /** 实际支付*/
    private double real_pay_int;
    private int good_id;
    /**
     * price_int and real_pay_int are doubles while original_price_int is an int. Storing a double
     * in original_price_int needs a cast that drops the fraction, so 12.9 becomes 12.
     */
    private double price_int;
    /**
     * order_id is a String, kept apart from the int id field.
     */
    private String order_id;
    /**
     * pay_time and created_time are longs, while left_pay_time is a String stored as given and
     * never parsed here.
     */
    private long pay_time;
    private int status;
    private String pay_note;
    private String left_pay_time;
    /**
     * good_original_price is a double, so it holds binary fractions: 0.1 + 0.2 yields
     * 0.30000000000000004.
     */
    private double good_original_price;
    private int original_price_int;

    public double getGood_original_price() {
        return good_original_price;
    }

    public void setGood_original_price(double good_original_price) {
        this.good_original_price = good_original_price;
    }

    public String getLeft_pay_time() {
        return left_pay_time;
    }

    public void setLeft_pay_time(String left_pay_time) {
        this.left_pay_time = left_pay_time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getPrice_int() {
        return price_int;
    }

    public void setPrice_int(double price_int) {
        this.price_int = price_int;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPay_note() {
        return pay_note;
    }

    public void setPay_note(String pay_note) {
        this.pay_note = pay_note;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getReal_pay_int() {
        return real_pay_int;
    }

    public void setReal_pay_int(double real_pay_int) {
        this.real_pay_int = real_pay_int;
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIs_commented() {
        return is_commented;
    }

    public void setIs_commented(int is_commented) {
        this.is_commented = is_commented;
    }

    public int getCash_payed() {
        return cash_payed;
    }

    public void setCash_payed(int cash_payed) {
        this.cash_payed = cash_payed;
    }

    public double getReal_pay() {
        return real_pay;
    }

    public void setReal_pay(double real_pay) {
        this.real_pay = real_pay;
    }

    public int getWhich_pay() {
        return which_pay;
    }

    public void setWhich_pay(int which_pay) {
        this.which_pay = which_pay;
    }

    public String getGood_description() {
        return good_description;
    }

    public void setGood_description(String good_description) {
        this.good_description = good_description;
    }

    public String getList_img_src() {
        return list_img_src;
    }

    public void setList_img_src(String list_img_src) {
        this.list_img_src = list_img_src;
    }

    public int getIs_payed() {
        return is_payed;
    }

    public void setIs_payed(int is_payed) {
        this.is_payed = is_payed;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOriginal_price_int() {
        return original_price_int;
    }

    public void setOriginal_price_int(int original_price_int) {
        this.original_price_int = original_price_int;
    }
}
