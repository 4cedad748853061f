package com.calnotor.business.util;

import lombok.Data;

/**
 * 中百支付商户 RSA 配置：版本、商户号(mcId)、协议号、RSA 公私钥、socket 超时
 */
@Data
public class RSAConfig {
    private String version = "1.0";
    private String mcId;
    /**
     * Defaults to an empty string, so an unset value is never null.
     */
    private String pactId = "";
    private String RSAPrivateKey;
    private String RSAPublicKey;
    /** socket 超时(毫秒) */
    private int socketTimeout = 60000;
}
