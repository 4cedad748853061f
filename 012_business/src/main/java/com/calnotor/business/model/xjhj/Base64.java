/*
 * Wraps java.util.Base64: encode gives standard single-line text, and decode uses the MIME
 * decoder, which skips line breaks.
 */
package com.calnotor.business.model.xjhj;

/**
 * 标准 Base64 编解码（翼支付签名串）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
