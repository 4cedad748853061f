package com.calnotor.business.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 券码券收银应用model
 */
@Data
public class VipCouponCodes implements Serializable {

    /**
     * Keep this at 1 while the serialized form is compatible; changing fields may need a new
     * value.
     */
    private static final long serialVersionUID = 1L;

    private String couponCode;//券号
    private int codeCouponTypeID;//具体的券类型
    private int couponType;//券类型
    private String couponTypeName; //券类型描述
    private double amount; //券券面金额
    private String beginDate;//开始时间
    private String endDate; //结束时间
    private String storeCode; // 赠券门店
    /**
     * Status codes: 1 unused, 2 used, 3 void, 4 locked; an int field defaults to 0, which is none
     * of these.
     */
    private int status; //券状态 1未使用 2已使用 3作废 4已锁定
    private String payCode; //50004现金或VirtualCash礼金一类才需要，用卡支付方式号去判断是否可以使用他卡支付
    private List<CodeCouponPaymentLimit> payLimits; //券类型所对应的支付方式列表
}
