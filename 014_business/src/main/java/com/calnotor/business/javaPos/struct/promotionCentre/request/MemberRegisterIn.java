/*
 * Request for the member auth-register call. Each @JSONField sets the snake_case key that fastjson
 * writes. It also lists alternate keys that fastjson accepts when parsing, so POS parameters named
 * channel, erpCode, storeno or shopCode bind straight to these fields.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * 营销会员认证注册(calnotor.ocm.info.main.authregister)入参
 */
@Data
public class MemberRegisterIn implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "channel_id", alternateNames = {"channel"})
    private String channelId;
    @JSONField(name = "corp_id", alternateNames = {"erpCode"})
    private String corpId;
    @JSONField(name = "mkt_id", alternateNames = {"storeno", "shopCode"})
    private String mktId;
    private String mobile;
    /** 验证码 */
    private String authcode;
    private String sessionid;
}
