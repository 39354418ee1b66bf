package com.fennono.bean;

public class DoctorInfoBean {

    /** int, not Integer: it goes to putExtra and is read back with getIntExtra. */
    private int doctor_id;
    private String doctor_img;
    private String doctor_name;
    private String doctor_honor;
    private String doctor_desc;

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_img() {
        return doctor_img;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDoctor_honor() {
        return doctor_honor;
    }

    public String getDoctor_desc() {
        return doctor_desc;
    }
}
