/*
 * Thin wrappers around Toast.makeText that show at once.
 */
package com.raltetix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from a text or a string resource.
 */
public class ToastUtils {

    /**
     * Toast.makeText needs a thread with a Looper, so these helpers are called from the main
     * thread, as the Retrofit and recognizer callbacks here are.
     */
    public static void makeShortText(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongText(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * resId is a string resource id, resolved by Toast in the given context.
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
