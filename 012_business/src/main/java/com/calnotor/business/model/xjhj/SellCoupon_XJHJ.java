/*
 * Extends SellCoupon with an orgCode field; equals and hashCode also cover the parent's fields
 * because callSuper is true.
 */
package com.calnotor.business.model.xjhj;

import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 券核销返回的券（XJHJ）：在营销中心券上加发券机构
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SellCoupon_XJHJ extends SellCoupon {

    private static final long serialVersionUID = 1L;

    private String orgCode;
}
