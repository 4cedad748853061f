/*
 * Request for a GZYY member login, carrying the flow number, card, shop and login mode; Lombok
 * generates the accessors and equality.
 */
package com.calnotor.business.javaPos.struct.gzyy.request;

import java.io.Serializable;

import lombok.Data;

/**
 * GZYY会员登录入参
 */
@Data
public class GZYYMemberConfirmIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;
    /** CANCEL 为退出会员 */
    private String certifyType;
    private String consumersCard;
    private String shopCode;
    /** 登录方式 */
    private String loginMode;
}
