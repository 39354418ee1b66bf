package com.fennono.constant;

public class HttpConstants {

    public static final String KEY_PAGE_NO = "pageNo";

    /**
     * Page size is sent under the key "length", not "pageSize".
     */
    public static final String KEY_PAGE_SIZE = "length";

    /**
     * HttpRequest treats only this response code as success.
     */
    public static final int REQUEST_SUCCESS = 200;

    public static final int RESPONSE_CODE_TOKEN_FAIL = 10003;

    public static final int RESPONSE_CODE_TOKEN_EXPIRE = -4;

    public static final int PAGE_NO = 1;

    public static final int PAGE_SIZE = 10;
}
