/*
 * Carries the fields for one payment-platform call on a sale: identifiers, the auth code, the
 * queryType and voidType selectors, and the pay code, limit, rate and rounding settings.
 */
package com.calnotor.business.model.allVpay.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZhongbaiSaleReserveIn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * amount, money, maxVal and minVal are strings, while rate and chargeRate are doubles, so
     * callers must convert these values before comparing them.
     */
    private String amount;
    private String authCode;
    private double chargeRate;
    private String cutMode;
    private String erpCode;
    private String flag;
    private String flowNo;
    private String idSheetNo;
    private String isAllowCharge;
    private String isOverage;
    private String maxVal;
    private String minVal;
    private String money;
    private String orderNo;
    private String payCode;
    private String precision;
    private String puid;
    private String queryType;
    private double rate;
    private String refundNo;
    private String shopCode;
    private String terminalNo;
    private String terminalSno;
    private String voidType;
}
