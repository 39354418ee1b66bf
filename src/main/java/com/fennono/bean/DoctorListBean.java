package com.fennono.bean;

public class DoctorListBean {

    /** int, not Integer: it goes to putExtra and is read back with getIntExtra. */
    private int doctor_id;
    private String doctor_img;
    private String doctor_name;

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_img() {
        return doctor_img;
    }

    public String getDoctor_name() {
        return doctor_name;
    }
}
