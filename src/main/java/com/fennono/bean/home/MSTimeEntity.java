package com.fennono.bean.home;

/**
 * The flash-sale clock: times are "yyyy-MM-dd HH:mm:ss"; process is the state text, "即将开始"
 * before the start.
 */
public class MSTimeEntity {

    private String server_time;
    private String start_time;
    private String end_time;
    private String process;

    public String getServer_time() {
        return server_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getProcess() {
        return process;
    }
}
