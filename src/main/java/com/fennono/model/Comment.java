package com.fennono.model;

/**
 * A comment on a good; created_time is in unix seconds.
 */
public class Comment {

    private String faceUrl;
    private String truename;
    private String comment;
    private long created_time;

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getTruename() {
        return truename;
    }

    public String getComment() {
        return comment;
    }

    public long getCreated_time() {
        return created_time;
    }
}
