/*
 * Encrypts and decrypts strings with SM4 in ECB mode with PKCS5 padding, reading the key from
 * base.sm4Key on every call; decryptSm4 reverses the hex text from encryptSm4 only when both see
 * the same key.
 */
package com.calnotor.business.util;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.SM4;

/**
 * @Description: 国密SM4加解解密
 */
public class SM4Helper {

    /**
     *
     * @param plaintext 原文
     * @return 加密的16进制字符串
     */
    public static String encryptSm4(String plaintext) {
        // 密钥: 部署给出的 base.sm4Key (application-globalinfo.yml)
        byte[] key = YmlFileUtil.getYmlValue("base.sm4Key").getBytes();
        // SM4 needs a 128-bit key, so the key string must encode to exactly 16 bytes in the
        // platform charset.
        SM4 sm4 = new SM4(Mode.ECB, Padding.PKCS5Padding, key);
        //加密为16进制字符串
        return sm4.encryptHex(plaintext,"utf-8");
    }

    /**
     *
     * @param encPlaintext 密文
     * @return plaintext 原文
     */
    public static String decryptSm4(String encPlaintext) {
        // 密钥: 部署给出的 base.sm4Key (application-globalinfo.yml)
        byte[] key = YmlFileUtil.getYmlValue("base.sm4Key").getBytes();
        // Mode, padding and key must match encryptSm4, or decryption fails.
        SM4 sm4 = new SM4(Mode.ECB, Padding.PKCS5Padding, key);
        //解密为原文
        return sm4.decryptStr(encPlaintext);
    }

    /**
     * Round-trip check that prints the hex ciphertext, then the recovered text.
     */
    public static void main(String[] args) {
        String plaintext = "13800000000";
        String encPlaintext = encryptSm4(plaintext);
        String decPlaintext = decryptSm4(encPlaintext);
        System.out.println(encPlaintext);
        System.out.println(decPlaintext);
    }

}
