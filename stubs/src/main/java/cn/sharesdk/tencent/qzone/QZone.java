/*
 * Stand-in for the QZone platform of ShareSDK (sharing), which no registry here serves: its name.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
