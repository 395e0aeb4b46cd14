/*
 * Holds app-wide constants: the server addresses, asset page addresses, app and ad slot ids for
 * outside services, and a few mutable settings.
 */
package com.raltetix.base;

public class BRConfig {

    //接口后半段地址
    public static final String SERVER_API_NAME = "/raltetix";
    //接口地址
    public static final String SERVER_DOMAIN = System.getProperty("raltetix.server", "https://api.example");
    public static final String SERVER_DOMAIN_MEDIA = "http://api.example";
    /**
     * SERVER_DOMAIN comes from the raltetix.server system property when it is set, read once when
     * the class loads. A domain D gives D/raltetix/, and the trailing slash lets paths be appended
     * without one.
     */
    public static final String BRBASEURL = SERVER_DOMAIN + SERVER_API_NAME + "/";

    //debug模式
    public static boolean DEBUG = true;

    //隐私政策url
    public static final String  PRAVACY_URL = "file:///android_asset/privacy.html";
    //用户协议
    public static final String  AGREEMENT_URL = "file:///android_asset/agreement.html";

    //进行几次才提示好评
    public static int HAOPINGCOUNT = 3;

    //数据统计用
    public static String QQ_APPID = "YOUR_QQ_APPID";
    public static String KEDAXUNFEI_APPID = "YOUR_XUNFEI_APPID";

    //广告
    public static String QQAD_SPLASH_ID = "YOUR_SPLASH_AD_ID"; // 开屏广告
    public static String QQAD_POPWINDOW_ID = "YOUR_POPWINDOW_AD_ID"; // 弹窗广告
    public static String QQAD_PLAYING_BANNER_ID = "YOUR_PLAYING_BANNER_AD_ID"; // 播放页 横幅广告

    /**
     * Both image URLs are also built at class load from SERVER_DOMAIN, so a later change of the
     * property does not reach them.
     */
    public static String ROBOT_IMAGE_URL = SERVER_DOMAIN + "/upload/images/usericon/usericon_robot.png";
    public static String USER_ICON_DEFAULT_URL = SERVER_DOMAIN + "/upload/images/usericon/icon_default.png";

    //分享
    public static String APP_SHARE_URL =  "https://a.app.qq.com/o/simple.jsp?pkgname=com.raltetix";

}
