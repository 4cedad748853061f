/*
 * Spring bean named ZBRSAConfig. Its constructor loads the version, pact ID and RSA key pair from
 * the zbrsa properties; the version defaults to 1.0, and the others default to empty strings when
 * unset.
 */
package com.calnotor.business.local;

import com.calnotor.business.util.RSAConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 中百数据中心商户配置（字段见 RSAConfig），mcId 取订单的外部经营公司代码
 */
@Component("ZBRSAConfig")
public class ZBRSAConfig extends RSAConfig {
    public ZBRSAConfig(@Value("${zbrsa.version:1.0}") String version, @Value("${zbrsa.pactId:}") String pactId,
            @Value("${zbrsa.privateKey:}") String privateKey, @Value("${zbrsa.publicKey:}") String publicKey) {
        setVersion(version);
        setPactId(pactId);
        setRSAPrivateKey(privateKey);
        setRSAPublicKey(publicKey);
    }
}
