package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SkpCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int CouponType; //-- 券类型
    private String CouponTypeName; //-- 券类型名称
    private double Balance; //-- 余额
    private double LimitMoney; //-- 限制使用金额
    private int SpecialType; //-- 特殊菜品限制 1.是 0.否
    private double ExchangeCent; //-- 兑换掉的积分
    private double ExchangeMoney; //-- 兑换掉的余额
    private double PayableCent; //-- 可兑换积分
    private double useMoney; //-- 使用金额
}
