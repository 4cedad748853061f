/*
 * Holds a DES encrypt Cipher and a DES decrypt Cipher built from the same key. The bare
 * transformation name leaves mode and padding to the provider defaults.
 */
package com.calnotor.business.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密工具：按给定密钥建立加密、解密器
 */
public class DesTools {

    private Cipher encryptCipher;

    private Cipher decryptCipher;

    /**
     * The key bytes are UTF-8. DESKeySpec needs at least eight bytes and uses the first eight, so
     * extra bytes are ignored and a shorter key throws.
     */
    public DesTools(String strKey) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(strKey.getBytes(StandardCharsets.UTF_8)));
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }
}
