package com.fennono.constant;

public class HttpConstants {

    /**
     * The server both clients talk to; the system property fennono.server overrides it.
     */
    public static final String SERVER_URL = System.getProperty("fennono.server", "https://m.app.example/szapi/");

    /**
     * The address QRCodeDialogFragment posts to; the system property fennono.qrcode overrides it.
     */
    public static final String QRCODE_URL = System.getProperty("fennono.qrcode", "http://www.remote-host.example:8000");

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
