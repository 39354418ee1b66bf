package com.fennono.model;

import java.io.Serializable;

/**
 * A day that can be booked, with its morning and afternoon; appoint_time is the half the user
 * picks ("上午" or "下午").
 */
public class AppointTime implements Serializable {

    /** "yyyy-MM-dd" */
    private String date;
    private PeriodBean am;
    private PeriodBean pm;
    private String appoint_time;

    public String getDate() {
        return date;
    }

    public PeriodBean getAm() {
        return am;
    }

    public PeriodBean getPm() {
        return pm;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    /** q is the number booked; each flag is 1 when the half cannot be booked. */
    public static class PeriodBean implements Serializable {

        private int q;
        private int is_busy;
        private int is_full;
        private int no_machine;

        public int getQ() {
            return q;
        }

        public int getIs_busy() {
            return is_busy;
        }

        public int getIs_full() {
            return is_full;
        }

        public int getNo_machine() {
            return no_machine;
        }
    }
}
