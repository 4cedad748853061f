/*
 * Member login input whose fields, all strings, are later read one by one into an authentication
 * request.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import java.io.Serializable;

import lombok.Data;

/**
 * R10会员登录入参，由 CrminfoAuthIn(R10VipLoginReq) 转为会员认证请求
 */
@Data
public class R10VipLoginReq implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The only field CrminfoAuthIn does not copy, so it never reaches the authentication request.
     */
    private String flowNo;
    /** 渠道编码 */
    private String channel;
    /** 经营公司编码 */
    private String erpCode;
    /** 门店号 */
    private String shopCode;
    /** 验证方式 */
    private String testType;
    /** 认证关键字 */
    private String custNo;
    /** 认证密码 */
    private String password;
}
