/*
 * Input model for cancelling a coupon payment, identified by puid, payCode, payNo and
 * couponTraceSeqno with an amount. Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.AllowNull;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class DeptCouponCancelPayInVO extends AbstractInModel {

    private String puid;

    private String payCode;

    /**
     * 付款流水号
     */
    private String payNo;

    /**
     * 优惠券类型编码
     */
    @AllowNull
    private String couponType;

    /**
     * 优惠券唯一标识
     */
    private String couponTraceSeqno;

    private BigDecimal amount;

    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
