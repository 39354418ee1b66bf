/*
 * Read-only holder for one appointment list row. It has getters only, so its values come only from
 * whatever fills these fields.
 */
package com.fennono.bean;

/**
 * One appointment or queue entry; source 1 is an offline queue entry. status_color is "#RRGGBB".
 */
public class AppointListBean {

    private String cate_name;
    /**
     * An int, so an absent source reads as 0, which is not the offline value 1.
     */
    private int source;
    private String appoint_date;
    private String appoint_time;
    private String project_title;
    /**
     * sort_num is text, while wait_num is an int that reads as 0 when absent.
     */
    private String sort_num;
    private int wait_num;
    private String status_text;
    private String status_color;

    public String getCate_name() {
        return cate_name;
    }

    public int getSource() {
        return source;
    }

    public String getAppoint_date() {
        return appoint_date;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getProject_title() {
        return project_title;
    }

    public String getSort_num() {
        return sort_num;
    }

    public int getWait_num() {
        return wait_num;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getStatus_color() {
        return status_color;
    }
}
