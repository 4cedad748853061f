/*
 * Request body for logging a receipt print: the store, terminal and operator that printed it, and
 * the keys of the order whose receipt was printed.
 */
package com.calnotor.business.javaPos.struct.orderCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 打印流水入参: origin* 为被打印(重打)订单的门店、终端、小票号
 */
@Data
public class PrintLogIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String marketCode;
    private String terminalNo;
    private String terminalOperator;
    private String originMarketCode;
    private String originTerminalNo;
    private String originTerminalSno;
}
