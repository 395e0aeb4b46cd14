// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's entry point, set up once by the application with its app id.
 */
public class SpeechUtility {

    /**
     * Ignores params and sets nothing up, unlike the SDK's call, which initialises from them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
