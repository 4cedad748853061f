/*
 * Returns the SHA-1 digest of the input's UTF-8 bytes as 40 lowercase hex characters.
 */
package com.calnotor.business.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1 摘要，结果为小写十六进制串
 */
public class SecuritySHA1Utils {

    public static String shaEncode(String inStr) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(inStr.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps the signed byte into 0..255, so -1 prints as ff. %02x keeps
            // the leading zero, so 0x0a prints as 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
