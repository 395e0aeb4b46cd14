// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Speech recogniser. Without a speech service it records nothing, and when listening stops its
 * listener hears an error instead of a result.
 */
public class SpeechRecognizer {

    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    /** Accepted and ignored: there is no recording to set up. */
    public void setParameter(String key, String value) {
    }

    /**
     * Always returns 0, the SDK's success code, yet starts no recording; a second call drops the
     * earlier listener without telling it.
     */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public void stopListening() {
        if (listener != null) {
            listener.onError(new SpeechError("没有可用的语音识别服务"));
            listener = null;
        }
    }
}
