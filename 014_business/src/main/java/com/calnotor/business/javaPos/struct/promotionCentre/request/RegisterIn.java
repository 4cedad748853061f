/*
 * Request for the member fast-register call: channel, company, store, mobile and name. fastjson
 * writes the snake_case keys and also reads channel, erpCode and shopCode, so POS parameters bind
 * directly.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * 营销会员快速注册(calnotor.ocm.info.main.fastregister)入参
 */
@Data
public class RegisterIn implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "channel_id", alternateNames = {"channel"})
    private String channelId;
    @JSONField(name = "corp_id", alternateNames = {"erpCode"})
    private String corpId;
    @JSONField(name = "mkt_id", alternateNames = {"shopCode"})
    private String mktId;
    private String mobile;
    private String name;
}
