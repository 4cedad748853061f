/*
 * Carries the input for an electronic coupon payment request: invoice and payment-method settings,
 * one couponNo, and separate lists of SkpCoupon and SkpCodeCoupon entries. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString for every field, so callers fill and
 * read the fields only through those accessors.
 */
package com.calnotor.business.model.mzk.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.model.SkpCodeCoupon;
import com.calnotor.business.model.SkpCoupon;
import lombok.Data;

import java.util.List;

@Data
public class SkpCouponIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String invno;
    private String puid;
    private String memo;
    private String cutMode;
    private String precision;
    private double rate;
    private String isAllowCharge;
    private String isOverage;
    private String payCode;
    private String payName;
    private String payType;

    private String couponNo;
    /**
     * scene starts as "0" and keeps that value unless its setter replaces it.
     */
    private String scene = "0";
    private List<SkpCoupon> couponList;
    private List<SkpCodeCoupon> codeCouponList;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

}
