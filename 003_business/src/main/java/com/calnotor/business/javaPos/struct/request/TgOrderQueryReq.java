/*
 * Request payload for an order query, carrying store, cash-register, order and member identifiers,
 * with accessors generated by Lombok.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

@Data
public class TgOrderQueryReq {

    /**
     * 门店号
     */
    private String storeCode;

    /**
     * 收银机号
     */
    private String counterCode;

    /**
     * 订单号
     */
    private String orderCode;

    /**
     * 会员vipId
     */
    private String vipId;
}
