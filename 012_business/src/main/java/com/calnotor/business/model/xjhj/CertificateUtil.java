/*
 * Loads signing keys from streams. One method opens a keystore of the given type and returns the
 * private key of the first key entry; the other reads an X.509 certificate and returns its public
 * key. Both close the stream they receive and wrap checked exceptions in RuntimeException.
 */
package com.calnotor.business.model.xjhj;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

/**
 * 翼支付证书：从商户 P12 取私钥，从平台证书取公钥
 */
public class CertificateUtil {

    public static PrivateKey getMerchantPirvateKey(InputStream in, String pwd, String keyStoreType) {
        try (InputStream stream = in) {
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            // A null password becomes an empty char array, which is used both to open the store
            // and to recover the key.
            char[] password = pwd == null ? new char[0] : pwd.toCharArray();
            ks.load(stream, password);
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // Aliases holding only certificates are skipped; the first key entry in the
                // keystore's enumeration order wins.
                if (ks.isKeyEntry(alias)) {
                    return (PrivateKey) ks.getKey(alias, password);
                }
            }
            throw new IllegalStateException("证书中没有私钥");
        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown as they are, so the no-key IllegalStateException is
            // not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static PublicKey getPublicKey(InputStream in) {
        try (InputStream stream = in) {
            return CertificateFactory.getInstance("X.509").generateCertificate(stream).getPublicKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
