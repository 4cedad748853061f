package com.calnotor.business.util;

import com.calnotor.business.model.xjhj.KeyCertInfo;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从密钥库文件流读出指定别名的私钥及其证书公钥；失败返回 null
 */
public class CryptoUtil {

    private static final Logger log = LoggerFactory.getLogger(CryptoUtil.class);

    public static KeyCertInfo fileStreamToKeyCertInfo(InputStream in, String passwd, String keyStoreType, String alias) {
        // A missing stream yields null and no log entry.
        if (in == null) {
            return null;
        }
        // The stream passed in is closed here on every path.
        try (InputStream stream = in) {
            // The same password, empty when null, opens both the store and the key.
            char[] password = passwd == null ? new char[0] : passwd.toCharArray();
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            ks.load(stream, password);
            KeyCertInfo info = new KeyCertInfo();
            // An absent alias leaves the private key null. A non-private-key entry fails the cast
            // and ends in null.
            info.setPrivateKey((PrivateKey) ks.getKey(alias, password));
            // Without a certificate the public key stays unset.
            if (ks.getCertificate(alias) != null) {
                info.setPublicKey(ks.getCertificate(alias).getPublicKey());
            }
            return info;
        } catch (Exception e) {
            log.error("读取证书失败", e);
            return null;
        }
    }
}
