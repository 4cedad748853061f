/*
 * Request to pay with group-member points, created empty or read from the till's JSON parameters.
 */
package com.calnotor.business.javaPos.struct.wslf.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * 集团会员积分消费请求
 */
@Data
public class CustomerPayReqDef implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 集团会员机构号 */
    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
    /** 刷卡原始数据(磁道/二维码) */
    private String cardNOECP;
    /** 集团会员交易ID */
    private String tranID;
    /** 抵扣金额 */
    private double money;
    /** 积分兑换比例 */
    private double exchangeRate;

    /**
     * Needed because declaring the JSON constructor would otherwise leave no no-argument
     * constructor for setter-based filling.
     */
    public CustomerPayReqDef() {
    }

    /**
     * Reads fixed keys, and the card data comes from the consumersCard key, not cardNOECP;
     * getDoubleValue gives 0 for a missing money or exchangeRate, a missing string key gives null,
     * and a null paramsObject throws NullPointerException.
     */
    public CustomerPayReqDef(JSONObject paramsObject) {
        shopCode = paramsObject.getString("shopCode");
        terminalNo = paramsObject.getString("terminalNo");
        terminalOperator = paramsObject.getString("terminalOperator");
        cardNOECP = paramsObject.getString("consumersCard");
        tranID = paramsObject.getString("tranID");
        money = paramsObject.getDoubleValue("money");
        exchangeRate = paramsObject.getDoubleValue("exchangeRate");
    }
}
