/*
 * Rebate result with one point record and a list of coupon records; neither is initialized, so
 * both start null.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * R10 返券返积分结果
 */
@Data
public class R10BackRebate implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 返积分 */
	private R10BackPoint point;
	/** 返券明细 */
	private List<R10BackCoupon> coupons;
}
