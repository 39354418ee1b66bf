/*
 * Stand-in for the WeChat Moments platform of ShareSDK (sharing), which no registry here serves: its name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
