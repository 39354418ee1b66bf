package com.fennono.model;

/**
 * A flash sale's clock text, e.g. {"text":"本场结束","time":0,"num":0}; no caller reads it.
 */
public class CountDownBean {

    private String text;
    private long time;
    private int num;
}
