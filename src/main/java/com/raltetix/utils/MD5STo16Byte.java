/*
 * Hashes text with MD5 and writes the 16-byte digest as lowercase hex.
 */
package com.raltetix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5STo16Byte {

    /**
     * The 32-character lowercase hex MD5 of the UTF-8 bytes of str.
     */
    public static String getMD5Str32(String str) {
        try {
            // Encoding as UTF-8 fixes the bytes, so the same text gives the same digest whatever
            // the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a gives "0a" and the byte -1 gives
                // "ff"; 16 bytes yield 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java SE requires every platform to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
