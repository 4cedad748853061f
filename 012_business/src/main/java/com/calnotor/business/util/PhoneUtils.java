package com.calnotor.business.util;

import java.util.regex.Pattern;

/**
 * 手机号校验（中国大陆 11 位手机号）
 */
public class PhoneUtils {

    /**
     * The whole string must be 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isChinaPhoneLegal(String str) {
        // A null string gives false rather than throwing.
        return str != null && CHINA_PHONE.matcher(str).matches();
    }
}
