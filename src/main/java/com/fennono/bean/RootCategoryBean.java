/*
 * Read-only values of one goods category. The three ids are ints, so a missing one reads as 0.
 */
package com.fennono.bean;

/**
 * A goods category. cate_code keys the children in ProjectCategoryBean.child.
 */
public class RootCategoryBean {

    private String name;
    private String img_url;
    /**
     * An int here, while Category.cate_code is a String, so moving a value between them needs a
     * conversion.
     */
    private int cate_code;
    private int pid;
    private int category_id;

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getCate_code() {
        return cate_code;
    }

    public int getPid() {
        return pid;
    }

    public int getCategory_id() {
        return category_id;
    }
}
