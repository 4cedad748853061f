/*
 * Request for a KLXY member query. serialize=false keeps shopCode and terminalNo out of the JSON
 * that fastjson writes, so only type and value are sent.
 */
package com.calnotor.business.model.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * KLXY会员查询入参，shopCode/terminalNo 只用于取缓存，不发往会员系统
 */
@Data
public class KlxyVipLoginReq implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(serialize = false)
    private String shopCode;
    @JSONField(serialize = false)
    private String terminalNo;
    /** 查询类型，qrcode 为会员码 */
    private String type;
    /** 查询值 */
    private String value;
}
