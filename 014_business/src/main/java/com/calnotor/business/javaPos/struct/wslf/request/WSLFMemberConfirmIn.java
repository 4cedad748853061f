/*
 * Request for a WSLF member login: flow number, certify type, scanned card and the kind of card.
 */
package com.calnotor.business.javaPos.struct.wslf.request;

import java.io.Serializable;

import lombok.Data;

/**
 * WSLF会员登录入参
 */
@Data
public class WSLFMemberConfirmIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;
    /** CANCEL 为退出会员 */
    private String certifyType;
    private String consumersCard;
    /** 1:超市卡 2:集团会员 */
    private String custType;
}
