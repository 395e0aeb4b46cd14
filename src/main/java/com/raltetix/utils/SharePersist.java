/*
 * Singleton that reads long values from the app's private SharedPreferences file.
 */
package com.raltetix.utils;

import android.content.Context;

import com.raltetix.base.BRConst;

/**
 * Values kept in the app's SharedPreferences file (BRConst.SPNAME).
 */
public class SharePersist {

    private static SharePersist instance;

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * instance.
     */
    public static synchronized SharePersist getInstance() {
        if (instance == null) {
            instance = new SharePersist();
        }
        return instance;
    }

    /** The stored value, or 0 when the key was never written. */
    public long getLong(Context context, String key) {
        // The file is opened by name at each call, so callers must pass a live Context every time.
        return context.getSharedPreferences(BRConst.SPNAME, Context.MODE_PRIVATE).getLong(key, 0);
    }
}
