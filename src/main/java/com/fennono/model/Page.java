/*
 * Paging data of a list response, as RequestResult carries it: the page asked for, its size, the
 * total number of rows and pages, and now as the text the server sends. Each field has a plain
 * getter and setter.
 */
package com.fennono.model;

public class Page {

    private String now;

    private int pageNo;

    private int pageSize;

    private int totalCount;

    private int totalPage;

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
