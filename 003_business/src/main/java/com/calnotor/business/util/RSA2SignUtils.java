/*
 * Creates and verifies SHA256withRSA signatures over a text built from a SortedMap, with keys
 * parsed from Base64 by RSAUtil. Both methods build that text through getSignContent, so a
 * createSign signature verifies with checkSign for the same parameters and a matching key pair.
 * createSign throws on failure, while checkSign returns false.
 */
package com.calnotor.business.util;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA2(SHA256WithRSA) 签名／验签：参数按键排序，以 key=value&key=value 拼接（空值不参与），UTF-8，签名为 Base64
 */
public class RSA2SignUtils {

    private static final Logger log = LoggerFactory.getLogger(RSA2SignUtils.class);

    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    public static String createSign(SortedMap<Object, Object> parameters, String priKeyStr) {
        String content = getSignContent(parameters);
        try {
            // Uses loadPrivateKey rather than getPrivateKey(String), so the current key held in
            // RSAUtil is not replaced.
            PrivateKey priKey = RSAUtil.loadPrivateKey(priKeyStr);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            log.error("RSA2签名失败:{}", e.getMessage(), e);
            throw new IllegalStateException("RSA2签名失败", e);
        }
    }

    public static boolean checkSign(SortedMap<Object, Object> parameters, String sign, String pubKeyStr) {
        String content = getSignContent(parameters);
        try {
            PublicKey pubKey = RSAUtil.loadPublicKey(pubKeyStr);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // The MIME decoder skips line breaks in the signature. A null or malformed signature,
            // a bad key or a mismatch all end in false.
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            log.error("RSA2验签失败:{}", e.getMessage(), e);
            return false;
        }
    }

    private static String getSignContent(SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        // Order comes from the map's comparator, and only values are checked for emptiness.
        // Example: {a=1, b="", c=3} gives a=1&c=3.
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value == null || StringUtils.isEmpty(value.toString())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
