package com.fennono.bean;

/**
 * One case; content is the HTML page shown in the browser.
 */
public class CaseBean {

    private String content;

    public String getContent() {
        return content;
    }
}
