/*
 * Input model for refunding a coupon payment, naming the coupon by couponTraceSeqno and carrying
 * the refund amount. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class DeptCouponRefundPayInVO extends AbstractInModel {

    private String payCode;

    /**
     * 付款流水号
     */
    private String payNo;

    /**
     * 优惠券唯一标识
     */
    private String couponTraceSeqno;
    /**
     * 优惠券类型编码
     */
    private String couponType;

    /**
     * 退款金额
     */
    private BigDecimal amount;

    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
