// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

/**
 * Why recognition gave no result.
 */
public class SpeechError {

    private final String errorDescription;

    public SpeechError(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
