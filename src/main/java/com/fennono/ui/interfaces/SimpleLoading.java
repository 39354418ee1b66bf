/*
 * Implements the base package's loading listener with all four callbacks empty, so passing it, for
 * example to setLoading, ignores every loading event.
 */
package com.fennono.ui.interfaces;

import com.fennono.model.Page;

import java.util.Map;

public class SimpleLoading implements com.fennono.ui.base.UILoadingListener {

    @Override
    public void onLoading() {

    }


    @Override
    public void parsePage(Page page) {

    }

    @Override
    public void parseResult(String result, Map<String, Object> params) {

    }

    @Override
    public void onLastEnd() {

    }
}
