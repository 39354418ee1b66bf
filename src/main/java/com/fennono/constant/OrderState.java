/*
 * Maps an order's status, paid flag and commented flag to a Chinese status label, and names two
 * payment-method codes.
 */
package com.fennono.constant;

public class OrderState {

    public static String getOrderStatus(int status , int is_payed, int is_commented) {

        String mContent = "";

        switch (status) {

            case 0 :

                mContent = is_payed == 1 ? "已付款待完成" : "等待付款";
                break;

            case 1 :

                mContent = is_commented == 1 ? "已评价" : "已完成";
                break;

            case 2 :

                mContent = "已取消";
                break;

            // Any status other than 0, 1 or 2 returns the empty string set above.
            default:

                break;

        }

        return mContent;
    }

    public static final int PAYMENT_METHOD_ALIPAY_CLIENT = 1;

    public static final int PAYMENT_METHOD_WECHAT = 2;
}
