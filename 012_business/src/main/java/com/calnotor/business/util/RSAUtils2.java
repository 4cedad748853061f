package com.calnotor.business.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * RSA 签名：Base64 的 PKCS#8 私钥，SHA1withRSA 签名结果为 Base64
 */
public class RSAUtils2 {

    public static PrivateKey getPrivateKey(String key) throws Exception {
        // The PEM BEGIN and END lines are stripped, and the MIME decoder skips line breaks, so
        // both bare Base64 and PEM text load. Only a PKCS#8 key is accepted.
        byte[] der = Base64.getMimeDecoder().decode(key.replaceAll("-----[A-Z ]+-----", ""));
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    public static String signForSHA(String content, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        // The UTF-8 bytes are what get signed, so the verifier must hash the same encoding.
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
