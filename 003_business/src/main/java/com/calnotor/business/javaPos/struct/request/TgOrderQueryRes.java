/*
 * Response payload for an order query: order header fields plus lists of purchased items and
 * payment entries, each list element typed by a nested class. Lombok supplies all accessors, so
 * there is no logic here.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class TgOrderQueryRes {
    /**
     * 添加标识
     */
    private java.lang.String verifyOrderId;

    /**
     * 支付状态 true-已支付, false-未支付
     */
    private boolean paid;

    /**
     * 订单号
     */
    private java.lang.String code;

    /**
     * 会员电话号码
     */
    private java.lang.String memberPhone;

    /**
     * 支付方式
     */
    private java.lang.String payType;

    /**
     * 支付标识  100000 -非会员订单 200000-会员订单
     */
    private java.lang.String payFlag;

    /**
     * 营业员号
     */
    private java.lang.String stuffCode;

    /**
     * 收银机号  如果非扫码购情况，返回收银机号 如果扫码购情况，返回空
     */
    private java.lang.String counterNumber;

    /**
     * 购买的商品对象
     */
    private java.util.List<orderItem> orderItemList;

    /**
     * 付款详情
     */
    private java.util.List<orderPayment> orderPaymentList;

    /**
     * Non-static inner class, so each orderItem instance is bound to an enclosing TgOrderQueryRes
     * instance and must be created through one.
     */
    @Getter
    @Setter
    public class orderItem{
        /**
         * hybris订单明细ID
         */
        private long itemId;
        private java.lang.String barcode;
        private int quantity;
        private double price;
        /**
         * 商品名称
         */
        private java.lang.String productName;
        /**
         * 活动码
         */
        private int activityId;
        /**
         * 原价
         */
        private int originalPrice;
    }

    /**
     * Element type of orderPaymentList, also an inner class tied to an outer instance.
     */
    @Getter
    @Setter
    public class orderPayment{

        private int type;
        private double amount;
        private double rate;
    }

    /**
     * Inner class for a coupon, where publish distinguishes how it was issued.
     */
    @Getter
    @Setter
    public class coupon{

        /**
         * 发布类型 1-和券、 2-券 、3-促销 4-IMS赠券
         */
        private int publish;
        /**
         * 和券ID
         */
        private java.lang.String code;
        private int couponType;
        /**
         * 券面额
         */
        private double amount;
    }
}
