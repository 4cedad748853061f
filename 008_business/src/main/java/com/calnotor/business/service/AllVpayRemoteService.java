/*
 * Declares remote payment-code operations for sale, sale query, repeal, refund, refund query,
 * refund void, activation, face-scan result and QR-code flows. Nearly all take the caller's
 * ServiceSession, a ResqVo request and a JSONObject rule, and return a raw RespBase, so callers
 * read the payload without generic type checks. Several come in pairs, a ZB-suffixed variant
 * beside a plain one with identical parameters. An abc-prefixed group forms a parallel set, and
 * saleSubmit alone returns nothing and takes a CacheModel first.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

public interface AllVpayRemoteService {

	/**
	 * 联动优势支付码消费
	 */
	RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * Same parameters as salePay; only the name the caller picks selects this variant.
	 */
	RespBase salePayZB(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 联动优势支付码消费查询
	 */
	RespBase salePayQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 上海银联支付码消费撤销
	 */
	RespBase saleRepealPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 中百支付码消费查询
	 */
	RespBase salePayQueryZB(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 中百支付码消费撤销
	 */
	RespBase saleRepealPayZB(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 联动优势支付码退款
	 */
	RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * ZB counterpart of saleRefund, with an identical parameter list.
	 */
	RespBase saleRefundZB(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 联动优势支付码退款查询
	 */
	RespBase saleRefundQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/*
	 * 小票回传
	 */
	void saleSubmit(CacheModel model, ResqVo resqVo, ServiceSession session);

	/**
	 * Shares the session, request and rule signature of the sale calls, though it is not a sale
	 * itself.
	 */
	RespBase posActivate(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * Separate from saleRefund and saleRefundQuery by name only; all three take the same
	 * arguments.
	 */
	RespBase saleRefundVoid(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 农行微信支付码消费
	 **/
	RespBase abcSalePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 农行支付码消费查询
	 **/
	RespBase abcSalePayQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 农行支付码消费退款
	 **/
	RespBase abcSaleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 农行支付码消费当日退款
	 **/
	RespBase abcSaleRefundPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 农行支付码消费退款查询
	 **/
	RespBase abcSaleRefundQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 获取人脸扫描结果
	 * **/
	RespBase getFaceScanning(ServiceSession session, JSONObject rule);

	/**
	 * 联动优势二维码消费
	 * **/
	RespBase getQrCode(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 联动优势二维码消费查询
	 * **/
	RespBase qrCodePayQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
