/*
 * Stand-in for BaseResp of the WeChat SDK (billing), which no registry here serves: WeChat's answer, as
 * IWXAPI.handleIntent hands it to IWXAPIEventHandler.onResp. errCode 0 is paid, -2 cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
