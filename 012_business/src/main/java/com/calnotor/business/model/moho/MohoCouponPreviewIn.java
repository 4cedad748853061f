/*
 * Request for a payment coupon preview, holding coupon codes and payment settings; Lombok's equals
 * and hashCode skip AbstractInModel's fields.
 */
package com.calnotor.business.model.moho;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * 支付优惠券预览
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class MohoCouponPreviewIn extends AbstractInModel {
    private List<String> couponCode;
    private String payCode;
    private String flag;
    /**
     * Primitive doubles default to 0.0, so an unset amount, rate or limit cannot be told apart
     * from zero.
     */
    private double overage;
    private String payType;
    private double amount;
    private double rate;
    private double minVal;
    private double maxVal;
    private String payMemo;

    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
