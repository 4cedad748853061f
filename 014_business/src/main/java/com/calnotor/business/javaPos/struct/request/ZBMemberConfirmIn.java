/*
 * Request for a Zhongbai member login. Besides the card and flow number, it carries the
 * transaction date, terminal serial number, company, shop, terminal and operator that identify the
 * till.
 */
package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百会员登录入参
 */
@Data
public class ZBMemberConfirmIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;
    /** CANCEL 为退出会员 */
    private String certifyType;
    private String consumersCard;
    private String transDate;
    private String terminalSno;
    private String erpCode;
    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
}
