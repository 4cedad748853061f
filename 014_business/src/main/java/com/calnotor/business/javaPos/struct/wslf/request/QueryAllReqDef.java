/*
 * Request for the group member query, sent as JSON. The JSONObject constructor copies shop,
 * terminal and operator from the POS parameters under the same keys. It takes the raw card data
 * from the consumersCard key, not from a key named cardNOECP.
 */
package com.calnotor.business.javaPos.struct.wslf.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * 集团会员查询请求
 */
@Data
public class QueryAllReqDef implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 机构(门店)号 */
    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
    /** 刷卡原始数据(磁道/二维码) */
    private String cardNOECP;

    public QueryAllReqDef() {
    }

    /**
     * A null paramsObject throws NullPointerException; missing keys leave the fields null.
     */
    public QueryAllReqDef(JSONObject paramsObject) {
        shopCode = paramsObject.getString("shopCode");
        terminalNo = paramsObject.getString("terminalNo");
        terminalOperator = paramsObject.getString("terminalOperator");
        cardNOECP = paramsObject.getString("consumersCard");
    }
}
