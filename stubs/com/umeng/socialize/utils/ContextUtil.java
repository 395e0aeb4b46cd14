// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share platform is installed.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Holds the application context that UMShareAPI.get was given.
 */
public class ContextUtil {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
