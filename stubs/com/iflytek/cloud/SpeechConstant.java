// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

/**
 * Names of the recogniser's parameters.
 */
public class SpeechConstant {

    /** File the recogniser writes the recorded speech to. */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
