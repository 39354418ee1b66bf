/*
 * Row holder for the CATEGORY table, read and written through CategoryDao. It holds five column
 * values and has no logic of its own.
 */
package com.fennono;

/**
 * Entity of table "CATEGORY" (see CategoryDao); it has no key.
 */
public class Category {

    private String img_url;
    private String name;
    /**
     * Integer, not int, so an absent value stays null instead of reading as 0; the same holds for
     * pid.
     */
    private Integer category_id;
    private Integer pid;
    private String cate_code;

    public Category() {
    }

    /**
     * Sets all five fields at once, in the order they are declared.
     */
    public Category(String img_url, String name, Integer category_id, Integer pid, String cate_code) {
        this.img_url = img_url;
        this.name = name;
        this.category_id = category_id;
        this.pid = pid;
        this.cate_code = cate_code;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getCate_code() {
        return cate_code;
    }

    public void setCate_code(String cate_code) {
        this.cate_code = cate_code;
    }
}
