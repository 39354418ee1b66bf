/*
 * Plain mutable record with titles, start and end strings, gid and act_id, stock, price,
 * saledCount, an over-time string, an original price, a show flag, a nested time_show object and a
 * read count. Each getter returns its field and each setter stores it unchecked, and nothing is
 * computed.
 */
package com.fennono.model;

public class SeckillGoodsBean {

    /**
     * title : fdsafsdafasdf
     * subtitle : 副标题测试
     * start_time : 2018-04-26
     * end_time : 2018-04-29
     * gid : 11
     * act_id : 6
     * stock : 2
     * price : 1.0
     * sale_qty : 5
     * saledCount : 0
     * sale_over_time : 659515200+659601600+659688000+659774400+659942099+659860800
     * good_original_price : 543.0
     * is_show : 1
     * time_show : {"text":"本场结束","time":0,"num":0}
     * read_num : 2
     */

    private String title;
    private String subtitle;
    /**
     * start_time and end_time are kept as strings; nothing here parses or compares them.
     */
    private String start_time;
    private String end_time;
    private int gid;
    private int act_id;
    /**
     * stock and saledCount are separate counters, and neither changes when the other is set.
     */
    private int stock;
    /**
     * price and good_original_price are doubles, so most decimal amounts are binary
     * approximations; the sample's 1.0 and 543.0 are exact.
     */
    private double price;
    /**
     * sale_qty in the sample above has no field in this class.
     */
    private int saledCount;
    private String list_img_src;
    /**
     * sale_over_time holds the whole '+'-joined text from the sample as one string and is not
     * split here.
     */
    private String sale_over_time;
    private double good_original_price;
    /**
     * is_show is a plain int, and the class checks no values.
     */
    private int is_show;
    /**
     * The sample shows time_show as a nested object with text, time and num. It is held as a
     * CountDownBean, and the getter returns that same object.
     */
    private CountDownBean time_show;
    private int read_num;

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public CountDownBean getTime_show() {
        return time_show;
    }

    public void setTime_show(CountDownBean time_show) {
        this.time_show = time_show;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public int getSaledCount() {
        return saledCount;
    }

    public void setSaledCount(int saledCount) {
        this.saledCount = saledCount;
    }

    public String getSale_over_time() {
        return sale_over_time;
    }

    public void setSale_over_time(String sale_over_time) {
        this.sale_over_time = sale_over_time;
    }

    public String getList_img_src() {
        return list_img_src;
    }

    public void setList_img_src(String list_img_src) {
        this.list_img_src = list_img_src;
    }

    public double getGood_original_price() {
        return good_original_price;
    }

    public void setGood_original_price(double good_original_price) {
        this.good_original_price = good_original_price;
    }
}
