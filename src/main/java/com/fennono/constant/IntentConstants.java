/*
 * Key strings for extras passed between screens; OrderController also reuses ORDER_ID as the
 * request parameter name when it cancels or deletes an order.
 */
package com.fennono.constant;

public class IntentConstants {

    public static final String URL = "url";

    public static final String ORDER_ID = "order_id";

    public static final String ID ="id";

    public static final String GOOD_IMG = "good_img";

    public static final String GOOD_NAME = "good_name";

    public static final String GOOD_PRICE = "good_price";

    public static final String GOOD_ORIGINAL_PRICE = "good_original_price";

    public static final String GOOD_ID = "good_id";
}
