/*
 * Extends OrdersModel with the date, terminal number and terminal serial number of an original
 * sale, each in a plain field with a hand-written getter and setter.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.util.Date;

public class OrdersModel4Pos extends OrdersModel {

    private static final long serialVersionUID = 1L;

    /** 原交易日期 **/
    private Date originSaleDate;

    /** 原交易机号 **/
    private String originTerminalNo;

    /** 原交易机器流水号 **/
    private String originTerminalSno;

    public String getOriginTerminalNo() {

        return originTerminalNo;
    }

    public void setOriginTerminalNo(String originTerminalNo) {

        this.originTerminalNo = originTerminalNo;
    }

    public String getOriginTerminalSno() {

        return originTerminalSno;
    }

    public void setOriginTerminalSno(String originTerminalSno) {

        this.originTerminalSno = originTerminalSno;
    }

    /**
     * Returns the stored Date reference itself, not a copy, so a caller that mutates it changes
     * this object's state.
     */
    public Date getOriginSaleDate() {

        return originSaleDate;
    }

    public void setOriginSaleDate(Date originSaleDate) {

        this.originSaleDate = originSaleDate;
    }
}
