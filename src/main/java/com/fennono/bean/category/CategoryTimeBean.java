package com.fennono.bean.category;

import java.io.Serializable;

/**
 * A time a project can be booked at; time_id is sent back to flow/addAppoint/1.0.
 */
public class CategoryTimeBean implements Serializable {

    private String time_id;
    private String title;

    public String getTime_id() {
        return time_id;
    }

    public String getTitle() {
        return title;
    }
}
