/*
 * Return lookup request: the till making the return, plus the keys of the original sale.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 退货查原单入参: old* 为原单门店、终端、小票号, billDate 为原单营业日期, accreditNo 为授权卡号
 */
@Data
public class SaleReturnQueryIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
    private String flowNo;
    /**
     * The WSLF return lookup maps these and billDate onto the order centre query's market code,
     * terminal, receipt number and create date.
     */
    private String oldShopCode;
    private String oldTerminalNo;
    private String oldTerminalSno;
    private String billDate;
    private String accreditNo;
    private String posId;
    private int orgType;
    private String orgCode;
}
