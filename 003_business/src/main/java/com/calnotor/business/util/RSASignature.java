package com.calnotor.business.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于RSASSA-PKCS-v1_5的签名／验证
 */
public class RSASignature {

    private static final Logger LOGGER = LoggerFactory.getLogger(RSASignature.class);

    /**
     * 签名算法
     */
    private static byte[] sign(byte[] data, PrivateKey privateKey, String signMethod) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance(signMethod);
        /*使用 initSign 方法可以用指定的私钥对对象进行初始化以用于签名*/
        signature.initSign(privateKey);
        /* 使用 update 方法可以将待签名的字节传递给要进行签名的对象*/
        signature.update(data);
        /* 签名完成时可以调用 sign 方法。该方法返回签名对象生成的字节*/
        return signature.sign();
    }

    /**
     * 请求签名
     * <p>
     * 生成签名
     *
     * @param content    待签名原始信息
     * @param privateKey 商户密钥
     * @param charset    字符集
     * @return 签名
     */
    public static String sign(String content, PrivateKey privateKey, String charset) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, UnsupportedEncodingException {
        LOGGER.info("签名算法[{}],签名字符集[{}]", "SHA1WithRSA", charset);
        LOGGER.info("待签名请求数据[{}]", content);
        // The content is encoded with the given charset before signing with SHA1WithRSA. The
        // result is Base64.
        byte[] signData = sign(content.getBytes(charset), privateKey, "SHA1WithRSA");
        String signStr = new String(Base64.getEncoder().encode(signData));
        LOGGER.info("生成签名[{}]", signStr);
        return signStr;
    }

    public static String sign(String data) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnsupportedEncodingException {
        // Uses the key from RSAUtil.getPrivateKey() with UTF-8.
        return sign(data, RSAUtil.getPrivateKey(), "utf-8");
    }

    /**
     * 响应验签
     * <p>
     * 验证签名
     *
     * @param content   待验签原始信息
     * @param sign      签名
     * @param publicKey 公钥
     */
    public static boolean verify(String content, String sign, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        LOGGER.info("待验签响应数据[{}]", content);
        LOGGER.info("待验签签名[{}]", sign);
        // Content bytes are encoded as UTF-8, matching sign(String). Malformed Base64 in sign
        // throws IllegalArgumentException.
        byte[] decodeSign = Base64.getDecoder().decode(sign.getBytes(StandardCharsets.UTF_8));
        return verify(content.getBytes(StandardCharsets.UTF_8), decodeSign, publicKey, "SHA1WithRSA");
    }

    /**
     * 验签算法
     *
     * @param sign       签名
     * @param publicKey  公钥
     * @param signMethod 签名算法
     * @throws NoSuchAlgorithmException { 签名异常}
     * @throws InvalidKeyException      { 密钥有效异常}
     */
    public static boolean verify(byte[] content, byte[] sign, PublicKey publicKey, String signMethod) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance(signMethod);
        /* 使用 initVerify 方法可以将要验证的对象初始化为使用指定的公钥进行验证*/
        signature.initVerify(publicKey);
        /* 使用 update 方法可以将待验证字节传递给要验证的对象*/
        signature.update(content);
        /* 验证传入的签名字节是否与已更新的数据匹配 */
        return signature.verify(sign);
    }


    public static boolean verify(String content, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        return verify(content, sign, RSAUtil.getPublicKey());
    }
}
