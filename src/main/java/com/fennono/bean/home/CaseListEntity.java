/*
 * Holds one case entry as a plain mutable object whose fields are set and read only through
 * matching getters and setters, with no checks or derived values. Five fields are ints and the
 * rest are Strings, and all of them stay 0 or null until set.
 */
package com.fennono.bean.home;

public class CaseListEntity {

    private String doctor_desc;
    private int part_id;
    private String doctor_name;
    /**
     * Stored exactly as given; nothing in this class sorts or compares entries by weight.
     */
    private int weight;
    private int doctor_id;
    /**
     * operated_time and time are Strings, so no date parsing happens here. Sorting by them with
     * String comparison gives character order, which equals time order only for a single
     * fixed-width format.
     */
    private String operated_time;
    private String doctor_honor;
    private String img_src;
    private String content;
    private String doctor_img;
    /**
     * An int, unlike operated_time and time, so it can be compared or added directly without
     * parsing.
     */
    private int read_time;
    private String time;
    private String title;
    /**
     * case_id and doctor_id are independent ints; nothing in this class looks up another object by
     * either of them.
     */
    private int case_id;
    private String before_img;

    public String getDoctor_desc() {
        return doctor_desc;
    }

    public void setDoctor_desc(String doctor_desc) {
        this.doctor_desc = doctor_desc;
    }

    public int getPart_id() {
        return part_id;
    }

    public void setPart_id(int part_id) {
        this.part_id = part_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getOperated_time() {
        return operated_time;
    }

    public void setOperated_time(String operated_time) {
        this.operated_time = operated_time;
    }

    public String getDoctor_honor() {
        return doctor_honor;
    }

    public void setDoctor_honor(String doctor_honor) {
        this.doctor_honor = doctor_honor;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDoctor_img() {
        return doctor_img;
    }

    public void setDoctor_img(String doctor_img) {
        this.doctor_img = doctor_img;
    }

    public int getRead_time() {
        return read_time;
    }

    public void setRead_time(int read_time) {
        this.read_time = read_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCase_id() {
        return case_id;
    }

    public void setCase_id(int case_id) {
        this.case_id = case_id;
    }

    public String getBefore_img() {
        return before_img;
    }

    public void setBefore_img(String before_img) {
        this.before_img = before_img;
    }
}
