/*
 * Till request to add a scanned code or coupon as a payment: amount, consumer and account, pay
 * code, code and coupon code, flags, precision settings and a transaction number.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import java.util.List;
import lombok.Data;

@Data
public class AddQrCodeTicketIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String accntNo;
    private double amount;
    private String checkBalance;
    private String consumersCard;
    private String consumersId;
    /**
     * A list here, while the batch goods request holds consumersTrgs as a single string.
     */
    private List<String> consumersTrgs;
    private String consumersType;
    private String couponCode;
    private String isAllowCharge;
    private String isOverage;
    private String occuredAt;
    private String payCode;
    private String prcutMode;
    private String precision;
    private String qrCode;
    private String scene;
    /**
     * Boxed, so it is null when the till sends no transno.
     */
    private Long transno;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public AddQrCodeTicketIn transfer(JSONObject jsonParams) {
        // fastjson builds a new object from matching keys; this instance stays unchanged.
        return JSON.toJavaObject(jsonParams, AddQrCodeTicketIn.class);
    }
}
