// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share platform is installed.
package com.umeng.socialize.bean;

/**
 * The share platforms the app offers.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's own SHARE_MEDIA lists many more platforms, QQ among them.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
