// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), which no registry serves: it always refuses.
package com.cmic.sso.sdk;

/**
 * Look of the sign-in page. This stand-in opens no page, so the builder only accepts the settings.
 */
public class AuthThemeConfig {

    public static class Builder {

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setLogoWidthDip(int width) {
            return this;
        }

        public Builder setLogoHeightDip(int height) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        /**
         * Returns an empty config, since every setter above drops its value, whereas the real
         * builder keeps each setting for the sign-in page.
         */
        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
