/*
 * Carries a stored-value card request from the POS. The ALiMzk request builders read card, track,
 * password, amount and serial fields from it.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 阿里储值卡请求入参（POS 传入）
 */
@Data
public class ALiMzkIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNo;
    /**
     * When non-empty, track is preferred over cardNo as the card number.
     */
    private String track;
    private String passwd;
    private double amount;
    private String payCode;
    private String payName;
    private String payType;
    private String cutMode;
    private String precision;
    private double rate;
    private String isAllowCharge;
    private String isOverage;
    private String erpcode;
    private String puid;
    private String refCode;
    /**
     * When this is null, ALiMzkPayIn generates a new serial with UUIDUtils.buildPuid.
     */
    private String payUserSerial;
    private String terminalNo;
    private String giftMoney;
}
