/*
 * Till request for a card payment: card number and password, amount, balance and rate, pay code,
 * name and type, cut mode, precision and order data.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class MzkIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    /**
     * amount, balance and rate are boxed and may be null when missing from the JSON, while
     * amountJF is primitive and defaults to 0.
     */
    private Double amount;
    private double amountJF;
    private Double balance;
    private String cardNo;
    private String cutMode;
    private String erpcode;
    private String invno;
    private String isAllowCharge;
    private String isOverage;
    private String memo;
    private String mzkTerminalNo;
    private String orderNo;
    private String passwd;
    private String payCode;
    private String payName;
    private String payType;
    private String precision;
    private String puid;
    private Double rate;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public MzkIn transfer(JSONObject jsonParams) {
        // fastjson builds a new object from the JSON; the fields of this instance are not filled.
        return JSON.toJavaObject(jsonParams, MzkIn.class);
    }
}
