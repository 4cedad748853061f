/*
 * Request for a group-member transaction ID, identifying the shop, terminal and operator. The
 * JSONObject constructor copies those three keys from the POS parameters under the same names.
 */
package com.calnotor.business.javaPos.struct.wslf.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * 集团会员交易ID查询请求
 */
@Data
public class QuerySaleSeqnoReqDef implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 集团会员机构号 */
    private String shopCode;
    private String terminalNo;
    private String terminalOperator;

    public QuerySaleSeqnoReqDef() {
    }

    /**
     * A null paramsObject throws NullPointerException; absent keys leave the fields null.
     */
    public QuerySaleSeqnoReqDef(JSONObject paramsObject) {
        shopCode = paramsObject.getString("shopCode");
        terminalNo = paramsObject.getString("terminalNo");
        terminalOperator = paramsObject.getString("terminalOperator");
    }
}
