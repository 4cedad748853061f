/*
 * Serializable goods line with Lombok-generated accessors; amount is a boxed Integer that reads
 * null until set, while id and srcLine are strings.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 海鼎订单上送的商品行：金额（分）、条码、行号、名称、门店、来源行号。
 */
@Data
public class TradeProduct implements Serializable {

    private Integer amount;

    private String code;

    private String id;

    private String name;

    private String storeCode;

    private String srcLine;
}
