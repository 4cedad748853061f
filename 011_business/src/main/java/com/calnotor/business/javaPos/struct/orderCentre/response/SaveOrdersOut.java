/*
 * Result of saving an order: the numbers the new order was stored under.
 */
package com.calnotor.business.javaPos.struct.orderCentre.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 订单保存出参: 订单号与小票号
 */
@Data
public class SaveOrdersOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sheetNo;
    private String terminalSno;
}
