/*
 * Produces random alphanumeric strings from SecureRandom, and the current time as a 14-digit
 * string.
 */
package com.calnotor.business.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 随机串、时间串
 */
public class RandomNum {

    private static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 指定长度的随机字母数字串
     */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in ALL_CHAR; a length of 0 gives an
            // empty string.
            sb.append(ALL_CHAR.charAt(RANDOM.nextInt(ALL_CHAR.length())));
        }
        return sb.toString();
    }

    /**
     * 当前时间串 yyyyMMddHHmmss
     */
    public static String getTime() {
        // SimpleDateFormat is not thread-safe, so each call makes its own. The default time zone
        // is used.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
