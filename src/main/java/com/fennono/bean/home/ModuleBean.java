package com.fennono.bean.home;

/**
 * A home-page module entry, built in code: its title, icon and the screen it opens.
 */
public class ModuleBean {

    private String title;
    private int resId;
    private Class<?> aClass;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Class<?> getaClass() {
        return aClass;
    }

    public void setaClass(Class<?> aClass) {
        this.aClass = aClass;
    }
}
