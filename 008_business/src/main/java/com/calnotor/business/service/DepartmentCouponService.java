/*
 * Declares six coupon operations: search, pay, cancel pay, refund, reserve and reversal. Each
 * takes the caller's ServiceSession and a ResqVo request and returns a RespBase result; no
 * implementation is given here.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface DepartmentCouponService {
	public RespBase couponSearch(ServiceSession session, ResqVo vo);
	public RespBase couponPay(ServiceSession session, ResqVo vo);
	public RespBase couponCancelPay(ServiceSession session, ResqVo vo);
	public RespBase couponRefundPay(ServiceSession session, ResqVo vo);
	public RespBase couponReserve(ServiceSession session, ResqVo vo);
	public RespBase couponReversal(ServiceSession session, ResqVo vo);
}
