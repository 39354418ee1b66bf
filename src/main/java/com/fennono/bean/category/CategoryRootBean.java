package com.fennono.bean.category;

import java.io.Serializable;

/**
 * An appointment category; cate_id keys its projects in CategoryProjectBean.child.
 */
public class CategoryRootBean implements Serializable {

    private int cate_id;
    private String cate_name;

    public int getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }
}
