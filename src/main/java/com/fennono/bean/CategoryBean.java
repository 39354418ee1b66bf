package com.fennono.bean;

/**
 * A case category (case/allCategory.html), which nothing calls; no member is read.
 */
public class CategoryBean {
}
