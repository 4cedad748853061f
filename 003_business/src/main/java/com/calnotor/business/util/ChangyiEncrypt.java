/*
 * Password hashing and checking built on MD5Util.MD5. EncryptStr2 hashes its input as given, and
 * ChangyiVerify pads before hashing so both sides use the same form.
 */
package com.calnotor.business.util;

/**
 * 长易密码加密(ISBFPASS=Y)：密码补空格至 12 位后加密；校验时以同样方式加密后比对（不区分大小写）
 */
public class ChangyiEncrypt {

    private static final int PASSWORD_LENGTH = 12;

    /**
     * 加密（入参为已补足 12 位的密码）
     */
    public static String EncryptStr2(String str) {
        return MD5Util.MD5(str);
    }

    /**
     * 校验明文密码与已加密密码是否一致
     */
    public static boolean ChangyiVerify(String password, String encrypted) {
        // A null on either side counts as a mismatch instead of throwing.
        if (password == null || encrypted == null) {
            return false;
        }
        StringBuilder pass = new StringBuilder(password);
        // Longer passwords are kept whole, not cut to 12. "abc" becomes "abc" followed by nine
        // spaces.
        while (pass.length() < PASSWORD_LENGTH) {
            pass.append(' ');
        }
        return EncryptStr2(pass.toString()).equalsIgnoreCase(encrypted.trim());
    }
}
