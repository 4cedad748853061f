package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class ALiMzkIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String cardNo;
    private String cutMode;
    private String erpcode;
    private String giftMoney;
    private String isAllowCharge;
    private String isOverage;
    private String passwd;
    private String payCode;
    private String payName;
    private String payType;
    private String payUserSerial;
    private String precision;
    private String puid;
    private String rate;
    private String refCode;
    private String terminalNo;
    private String track;
}
