/*
 * Stand-in for PayTask of the Alipay SDK (billing), which no registry here serves. No payment is made: pay answers
 * that the user cancelled (resultStatus 6001) unless a test has set paidInTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only switch: true makes pay answer paid (resultStatus 9000). The app never sets it. */
    public static boolean paidInTests;

    public PayTask(Activity activity) {
    }

    /** Answers in the form "resultStatus={…};memo={…};result={…}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paidInTests ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
