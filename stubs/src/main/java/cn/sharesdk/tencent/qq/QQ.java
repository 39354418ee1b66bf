/*
 * Stand-in for the QQ platform of ShareSDK (sharing), which no registry here serves: its name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
