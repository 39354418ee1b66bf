/*
 * Stand-in for the WeChat friends platform of ShareSDK (sharing), which no registry here serves: its name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
