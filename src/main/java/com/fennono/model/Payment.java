/*
 * A plain holder with a getter and setter for each field; nothing here checks or derives a value,
 * so each getter returns what its setter last stored, or 0, false or null before that.
 */
package com.fennono.model;

/**
 * A way to pay offered by ConfirmOrderActivity: its icon, name and text.
 */
public class Payment {

    private int id;
    /**
     * An int resource id for the icon that the class comment names.
     */
    private int resid;
    private String name;
    private String info;
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
