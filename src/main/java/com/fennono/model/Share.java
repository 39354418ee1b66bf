/*
 * A plain holder of four Strings with a getter and setter each. Since String is Serializable, the
 * whole object passes through an Intent by default Java serialization, and unset fields arrive as
 * null.
 */
package com.fennono.model;

import java.io.Serializable;

/**
 * What ShareActivity shares; passed as the Intent extra "Share".
 */
public class Share implements Serializable {

    private String url;
    private String title;
    private String text;
    private String imgUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
