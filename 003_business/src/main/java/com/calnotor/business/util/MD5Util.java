/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes its 16 bytes as 32 hex characters.
 * The static MD5 gives uppercase and the instance md5 gives lowercase.
 */
package com.calnotor.business.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位大写十六进制
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String MD5(String s) {
        try {
            // A null input throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            char[] str = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                // The shift and mask take the high and then the low four bits, dropping sign
                // extension: byte 0xAB gives A then B.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // MD5 support is required on every Java platform.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes (API request signatures).
     */
    public String md5(String s) {
        return MD5(s).toLowerCase();
    }
}
