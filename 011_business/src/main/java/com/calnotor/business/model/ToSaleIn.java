/*
 * Bundles an order id with its discount lists, member data, points and terminal identity, with
 * Lombok @Data supplying accessors, equals and hashCode. The primitive fields oid,
 * thisTimeGivePoint and orderQty default to zero, so an unset value cannot be told from a real
 * zero.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 家网订单上传至C00
 * @Filename: ToSaleIn.java
 */

@Data
public class ToSaleIn implements Serializable {

    /**
     * Fixed version id for Java serialization. The lists and the member model are serialized along
     * with this object, so their classes must be Serializable whenever they are set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单id
     */
    private long oid;

    /**
     * bd01
     */
    private String busiTakeMarketCode;

    /**
     * 订单折扣信息
     */
    private List<OrdersGainModel> ordersGain;

    /**
     * 品项折扣信息
     */
    private List<OrdersGainDetailModel> ordersGainDetail;

    /**
     * 当场产生的积分
     */
    private double thisTimeGivePoint;

    /**
     * bt20易生活Id
     */
    private String serverBillId;

    /**
     * 订单数量
     */
    private int orderQty;

    /**
     * 顾客信息
     */
    private OrdersMemberModel ordersMember;

    /**
     * 终端号
     */
    private String terminalNo;

    /**
     * 机器号
     */
    private String terminalSno;

    /**
     * 收银员
     */
    private String terminalOperator;
}
