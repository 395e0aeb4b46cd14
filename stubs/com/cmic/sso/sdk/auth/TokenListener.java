// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), which no registry serves: it always refuses.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Hears the result of a token request.
 */
public interface TokenListener {

    void onGetTokenComplete(int code, JSONObject result);
}
