/*
 * Parses RSA keys from Base64 text, private keys as PKCS#8 and public keys as X.509. One current
 * private key and one current public key are kept in static fields. getPrivateKey(String) and
 * getPublicKey(String) replace the current key, while the package-level load methods only parse.
 */
package com.calnotor.business.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

/**
 * RSA 密钥：由 Base64 文本(私钥 PKCS#8，公钥 X.509)载入，并保存为当前使用的密钥（RSASignature 取用）
 */
public class RSAUtil {

    private static PrivateKey privateKey;

    private static PublicKey publicKey;

    public static PrivateKey getPrivateKey() {
        return privateKey;
    }

    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 载入私钥并设为当前私钥
     */
    public static PrivateKey getPrivateKey(String key) {
        // A blank key clears the current key instead of failing.
        if (StringUtils.isBlank(key)) {
            privateKey = null;
            return null;
        }
        // If parsing throws, the assignment is skipped and the previous key stays current.
        privateKey = loadPrivateKey(key);
        return privateKey;
    }

    /**
     * 载入公钥并设为当前公钥
     */
    public static PublicKey getPublicKey(String key) {
        if (StringUtils.isBlank(key)) {
            publicKey = null;
            return null;
        }
        publicKey = loadPublicKey(key);
        return publicKey;
    }

    static PrivateKey loadPrivateKey(String key) {
        try {
            // trim and the MIME decoder tolerate surrounding whitespace and line breaks in the key
            // text.
            byte[] keyBytes = Base64.getMimeDecoder().decode(key.trim());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            // Any decode or key-spec error becomes an IllegalArgumentException that keeps the
            // cause.
            throw new IllegalArgumentException("RSA私钥无效", e);
        }
    }

    static PublicKey loadPublicKey(String key) {
        try {
            byte[] keyBytes = Base64.getMimeDecoder().decode(key.trim());
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            throw new IllegalArgumentException("RSA公钥无效", e);
        }
    }
}
