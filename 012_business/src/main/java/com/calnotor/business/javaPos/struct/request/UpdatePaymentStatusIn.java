package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdatePaymentStatusIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String cutMode;
    private String failList;
    private String isCalcForRate;
    private String newRateAmt;
    private String payCode;
    private String puid;
    private String scene;
    private String shopCode;
    private String successList;
}
