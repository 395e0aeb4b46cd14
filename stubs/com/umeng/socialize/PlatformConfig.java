// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share platform is installed.
package com.umeng.socialize;

/**
 * Keys of the share platforms; with none installed, they are not used.
 */
public class PlatformConfig {

    /**
     * The real SDK stores these keys; this stub ignores them.
     */
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
