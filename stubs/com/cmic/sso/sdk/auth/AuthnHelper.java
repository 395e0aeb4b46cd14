// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), which no registry serves: it always refuses.
package com.cmic.sso.sdk.auth;

import com.cmic.sso.sdk.AuthThemeConfig;

/**
 * The sign-in helper. It issues no tokens, so its settings change nothing.
 */
public class AuthnHelper {

    public void SMSAuthOn(boolean on) {
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
    }
}
