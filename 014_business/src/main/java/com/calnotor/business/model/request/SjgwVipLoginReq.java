/*
 * Request for an SJGW member query. toString serializes through fastjson, so logging or string
 * concatenation yields the JSON body. serialize=false leaves out shopCode and terminalNo, so only
 * certifyType and consumersCard go out.
 */
package com.calnotor.business.model.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * SJGW会员查询入参，toString 即发往 CRM 的请求报文
 */
@Data
public class SjgwVipLoginReq implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(serialize = false)
    private String shopCode;
    @JSONField(serialize = false)
    private String terminalNo;
    /** 查询类型 */
    private String certifyType;
    /** 卡号/手机号 */
    private String consumersCard;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
