/*
 * Serializable holder tying an article, by code and index, to a coupon's shared money, with
 * per-code-coupon shares.
 */
package com.calnotor.business.javaPos.struct.skp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class CouponArticleShare implements Serializable {
    private String ArticleCode;
    private int ArticleInx;
    private int CouponType;
    private boolean IsCodeCoupon;
    private double ShareMoney;
    private List<CodeCouponShare> CodeCouponShareList;
}
