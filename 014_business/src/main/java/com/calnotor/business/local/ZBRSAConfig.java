package com.calnotor.business.local;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 中百数据中心商户配置，mcId 取订单的外部经营公司代码
 */
@Data
@Component("ZBRSAConfig")
public class ZBRSAConfig {
    @Value("${zbrsa.version:1.0}")
    private String version;
    private String mcId;
    @Value("${zbrsa.pactId:}")
    private String pactId;
    @Value("${zbrsa.privateKey:}")
    private String RSAPrivateKey;
    @Value("${zbrsa.publicKey:}")
    private String RSAPublicKey;
}
