/*
 * Serializable Lombok bean with generated accessors for the issue time iat and the user identifier
 * uid.
 */
package com.calnotor.business.util.fppay;

import java.io.Serializable;

import lombok.Data;

/**
 * 会员 APP 付款码内容：iat 签发时间，uid 用户标识
 */
@Data
public class FPAppQRInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long iat;

    private String uid;
}
