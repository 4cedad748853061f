/*
 * Lombok @Data bean; the nested TgCouponData must itself be Serializable for Java serialization of
 * this object to succeed.
 */
package com.calnotor.business.model.xhd;

import java.io.Serializable;

import lombok.Data;

/**
 * 团购券平台应答：status 调用成功，code 为 "0" 时 data 为券信息
 */
@Data
public class TgCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;
    private String code;
    private String msg;
    private TgCouponData data;
}
