/*
 * Generic one-method callback that hands over the clicked item of type T.
 */
package com.fennono.ui.interfaces;

/**
 * 基础点击事件监听器
 * */
public interface BasicClickListener<T> {
    void onBasicClick(T t);
}
