// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

/**
 * Hears what the recogniser makes of the speech: results, the last one flagged, or an error.
 */
public interface RecognizerListener {

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
