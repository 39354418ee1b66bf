/*
 * Pairs a list of CategoryRootBean with a HashMap from Integer keys to lists of CategoryChildBean;
 * a key missing from the map makes get return null, not an empty list.
 */
package com.fennono.bean.category;

import java.util.HashMap;
import java.util.List;

public class CategoryProjectBean {

    private HashMap<Integer,List<CategoryChildBean>> child;
    private List<CategoryRootBean> root;

    public HashMap<Integer, List<CategoryChildBean>> getChild() {
        return child;
    }

    public void setChild(HashMap<Integer, List<CategoryChildBean>> child) {
        this.child = child;
    }

    public List<CategoryRootBean> getRoot() {
        return root;
    }

    public void setRoot(List<CategoryRootBean> root) {
        this.root = root;
    }

}
