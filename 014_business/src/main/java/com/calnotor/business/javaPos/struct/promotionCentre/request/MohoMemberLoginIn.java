/*
 * Request for a MOHO member login, carrying the till flow number and the member ID.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import java.io.Serializable;

import lombok.Data;

/**
 * MOHO会员登录入参
 */
@Data
public class MohoMemberLoginIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;
    /** 会员ID */
    private String memberId;
}
