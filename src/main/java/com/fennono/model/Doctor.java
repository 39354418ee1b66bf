/*
 * Plain mutable record with three fields, face, truename and doctor; each getter returns its field
 * and each setter stores its argument without checks.
 */
package com.fennono.model;

public class Doctor {

    private String face;
    private String truename;
    private int doctor;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public int getDoctor() {
        return doctor;
    }

    public void setDoctor(int doctor) {
        this.doctor = doctor;
    }
}
