package com.fennono.model;

import com.fennono.constant.HttpConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The response envelope read by Retrofit: {"code":200,"msg":"…","data":…,"page":{…}}, the same
 * one HttpRequest reads.
 */
public class ApiModel<T> {

    private int code;

    @SerializedName("msg")
    private String err_msg;

    @SerializedName("data")
    private T result;

    private Page page;

    public boolean isSuccessful() {
        return code == HttpConstants.REQUEST_SUCCESS;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public T getResult() {
        return result;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Not static, since callers write ApiModel<List<X>>.Page. Gson builds it without an outer
     * instance.
     */
    public class Page {

        private int totalCount;

        private int totalPage;

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
