/*
 * Android package names of Tencent and Sina social apps, held as plain strings so code can address
 * those apps by package.
 */
package com.fennono.constant;

public class PackageConstants {



    public static final String TENCENT_WBLOG ="com.tencent.WBlog";

    public static final String TENCENT_QZONE = "com.qzone";

    public static final String TENCENT_MOBILE_QQ = "com.tencent.mobileqq";

    public static final String TENCENT_WX = "com.tencent.mm";

    public static final String SINA_WEIBO = "com.sina.weibo";
}
