package com.fennono.model;

/**
 * What HttpRequest makes of a response. result is the raw "data" value (JSONObject, JSONArray,
 * String or Number) or null.
 */
public class RequestResult {

    private int code;

    private String msg;

    private Object result;

    private boolean success;

    private Page page;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
