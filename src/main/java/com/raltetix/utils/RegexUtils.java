/*
 * Validates a phone number against the mainland mobile pattern.
 */
package com.raltetix.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the login and sign-up forms.
 */
public class RegexUtils {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean checkMobile(String phone) {
        // matches() needs the whole string to fit, so a 12-digit number or one with spaces fails.
        return MOBILE.matcher(phone).matches();
    }
}
