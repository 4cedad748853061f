/*
 * Input model for paying with a coupon, made of pay code, payment serial number, coupon type and
 * amount. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class DeptCouponPayInVO extends AbstractInModel {


    private String payCode;

    /**
     * 付款流水号
     */
    private String payNo;

    /**
     * 优惠券类型编码
     */
    private String couponType;


    private BigDecimal amount;

    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
