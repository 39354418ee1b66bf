/*
 * Serializable, so one project can travel in an Intent extra. It holds the project's id, title and
 * a note.
 */
package com.fennono.bean.category;

import java.io.Serializable;

/**
 * A project that can be booked.
 */
public class CategoryChildBean implements Serializable {

    /**
     * An int, so an absent id reads as 0.
     */
    private int project_id;
    private String project_title;
    private String note;

    public int getProject_id() {
        return project_id;
    }

    public String getProject_title() {
        return project_title;
    }

    public String getNote() {
        return note;
    }
}
