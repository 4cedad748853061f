/*
 * Holds a card track, a cid, a mobile number and the store, terminal, cashier and transaction flow
 * number that identify where and when the request is made.
 */
package com.calnotor.business.javaPos.struct.kj.termrequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class KjBandingCardIn implements Serializable {
    /**
     * 卡号
     */
    private String cardTrack;
    /**
     * cid
     */
    private String cid;
    /**
     * 门店号
     */
    private String shopCode;
    /**
     * pos号
     */
    private String terminalNo;
    /**
     * 收银员号
     */
    private String terminalOperator;
    /**
     * 交易流水号
     */
    private String flowNo;
    /**
     * 手机号
     */
    private String mobile;
}
