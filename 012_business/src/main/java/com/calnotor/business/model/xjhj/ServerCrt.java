/*
 * Static helpers with no shared state: one loads a PKCS12 merchant key store from a file path into
 * a KeyCertInfo through CryptoUtil, and the other supplies SHA256withRSA signature objects backed
 * by Bouncy Castle.
 */
package com.calnotor.business.model.xjhj;

import com.calnotor.business.util.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerCrt {

    private static final Logger log = LoggerFactory.getLogger(ServerCrt.class);

    /**
     *  商户证书固定值是conname
     */
    public static KeyCertInfo getKey(String p12name, String passwd) {
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = new FileInputStream(new File(p12name));
        } catch (FileNotFoundException e) {
            // When the file is missing, only the error is logged; resourceAsStream stays null and
            // is still passed on below.
            log.error("ServerCrt getKey error: {0}", e);
        }
        String alias = "conname";
        String keyStoreType = "PKCS12";

        KeyCertInfo keyCertInfo = CryptoUtil.fileStreamToKeyCertInfo(resourceAsStream,
                passwd, keyStoreType, alias);
        return keyCertInfo;
    }

    public static Signature getSignture() {
        Signature signature = null;
        try {
            // Each call builds a new provider instance, and the returned Signature must still be
            // initialized for signing or verifying before use.
            signature = Signature.getInstance("SHA256withRSA", new BouncyCastleProvider());
        } catch (NoSuchAlgorithmException e) {
            log.error("ServerCrt getSignture error: {0}", e);
        }
        return signature;
    }

}
