/*
 * Callbacks passed to setLoading; BaseActivity calls onLoading only when the loading sequence
 * finds the device online.
 */
package com.fennono.ui.base;

import com.fennono.model.Page;

import java.util.Map;

public interface UILoadingListener {
    /**
     * 开始加载数据
     */
    void onLoading();

    /**
     * 解析结果
     */
    void parseResult(String result, Map<String, Object> maps);

    /**
     * 解析页码
     */
    void parsePage(Page result);

    /**
     * 最后一页数据
     */
    void onLastEnd();

}
