/*
 * Keeps the private key and public key read from certificates together so they can be passed as
 * one object; Lombok generates accessors.
 */
package com.calnotor.business.model.xjhj;

import lombok.Data;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 证书中取出的私钥、公钥
 */
@Data
public class KeyCertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private PrivateKey privateKey;
    private PublicKey publicKey;
}
