/*
 * Returns the value of CommomUtils.getUniqueId for the given context, unchanged.
 */
package com.raltetix.utils;

import android.content.Context;

/**
 * The id this device registers under.
 */
public class GetDeviceId {

    public static String getDeviceId(Context context) {
        return CommomUtils.getUniqueId(context);
    }
}
