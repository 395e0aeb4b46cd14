// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves: no push service is reached.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push setup. There is no push service, so nothing is ever received.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; the real init starts the push service.
     */
    public static void init(Context context) {
    }
}
