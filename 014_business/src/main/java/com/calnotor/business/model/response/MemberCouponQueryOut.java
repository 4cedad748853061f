/*
 * Result of the member coupon query. datalist holds the parsed rows, and transformation2 copies
 * them into couponlist and counts them into total.
 */
package com.calnotor.business.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 会员券查询出参
 */
@Data
public class MemberCouponQueryOut implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 查询明细 */
    private List<MemberCoupon> datalist;
    /** 返回前端的券列表 */
    private List<MemberCoupon> couponlist;
    /** 券张数 */
    private int total;

    /**
     * 将查询明细转为返回前端的券列表
     */
    public void transformation2() {
        // A null datalist yields an empty list and a total of 0. The copy is a new list, so adding
        // or removing entries in datalist later does not change couponlist.
        couponlist = datalist == null ? new ArrayList<>() : new ArrayList<>(datalist);
        total = couponlist.size();
    }
}
