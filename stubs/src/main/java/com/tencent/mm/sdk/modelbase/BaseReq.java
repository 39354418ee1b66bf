/*
 * Stand-in for BaseReq of the WeChat SDK (billing), which no registry here serves: the base of a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
