// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: there is
// no speech service here, so nothing is ever recognised.
package com.iflytek.cloud;

/**
 * A piece of recognised text.
 */
public class RecognizerResult {

    private String resultString;

    /**
     * Always null here, as nothing sets resultString; the SDK's result gives the recognised text.
     */
    public String getResultString() {
        return resultString;
    }
}
