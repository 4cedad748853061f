/*
 * Request to confirm payment and save an order, naming the till by shop, terminal, operator and
 * flow number.
 */
package com.calnotor.business.javaPos.struct.request;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

/**
 * 付款确认(保存订单)入参: newTerminalSno 为指定的新小票号, guidList/puidList 为已收款的商品行/付款行
 */
@Data
public class PayConfirmIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
    private String flowNo;
    private String newTerminalSno;
    private List<String> guidList;
    private List<String> puidList;
}
