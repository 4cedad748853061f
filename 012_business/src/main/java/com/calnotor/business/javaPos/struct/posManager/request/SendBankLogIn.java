package com.calnotor.business.javaPos.struct.posManager.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class SendBankLogIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String cardNo;
    private String cardno;
    private String cutMode;
    private String erpCode;
    private String erpcode;
    private String fphm;
    private String invno;
    private String isAllowCharge;
    private double je;
    private String mkt;
    private String mzkTerminalNo;
    private String orderNo;
    private String passwd;
    private String payCode;
    private String payName;
    private String payType;
    private double precision;
    private String puid;
    private double rate;
    private String retbz;
    private String retmsg;
    private String rqsj;
    private String syjh;
    private String syyh;
    private String terminalNo;
    private String terminalOperator;
    private String termno;
    private String trace;
    private String type;
    private double vbal;
}
