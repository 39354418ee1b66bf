/*
 * Declares list-loading callbacks: loading start, a parsed Page, a raw result string with its
 * request parameters, and onLastEnd.
 */
package com.fennono.ui.interfaces;

import com.fennono.model.Page;

import java.util.Map;

/**
 * 列表加载监听
 */
public interface UILoadingListener {
    void onLoading();
    void parsePage(Page page);
    void parseResult(String result, Map<String,Object> params);
    void onLastEnd();
}
