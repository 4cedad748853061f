/*
 * Builds a cache re-save request from a fastjson JSONObject by copying erpCode, shopCode,
 * terminalNo and terminalOperator.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.AllowNull;
import lombok.Data;

import java.io.Serializable;

/**
 * 重新存入缓存的入参
 */
@Data
public class ReSaveCacheInVo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    @AllowNull
    private String terminalOperator;
    /**
     * 门店
     */
    private String shopCode;
    /**
     * 收银机号
     */
    private String terminalNo;
    /**
     * 企业标识
     */
    private String erpCode;
    /**
     * The only constructor, so there is no no-arg one.
     */
    public ReSaveCacheInVo(JSONObject jsonObject){
        this.erpCode = jsonObject.getString("erpCode");
        // A missing or null terminalOperator key leaves the field null, just as a missing key
        // gives null for the unguarded fields.
        if(null != jsonObject.getString("terminalOperator")){
            this.terminalOperator=jsonObject.getString("terminalOperator");
        }
        this.shopCode=jsonObject.getString("shopCode");
        this.terminalNo=jsonObject.getString("terminalNo");
    }
}
