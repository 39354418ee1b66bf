package com.fennono.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The root categories, and the children of each keyed by its cate_code (looked up with an int,
 * so the keys are Integer).
 */
public class ProjectCategoryBean {

    private List<RootCategoryBean> root;
    private HashMap<Integer, List<RootCategoryBean>> child;

    public List<RootCategoryBean> getRoot() {
        return root;
    }

    public HashMap<Integer, List<RootCategoryBean>> getChild() {
        return child;
    }
}
