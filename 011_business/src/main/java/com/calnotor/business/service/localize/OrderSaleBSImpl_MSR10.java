/*
 * Saves sale and return orders for the MSR10 variant of the WSLF order service, and rebuilds saved
 * orders into the confirmation output used for printing. For both sales and returns it settles any
 * pending coupon status, writes off coupon payments, and runs promotion gain and the R10 rebate
 * and point calls. It then uploads the order, either through the local upload service or as a WSLF
 * payload posted to the order centre. Failures are reported back in the CacheModel as calcResult
 * -1 with errCode and errMsg, and a few steps throw CalnotorException instead. A training-mode
 * flag, read from Redis for each shop and terminal, skips the remote promotion and R10 steps. Each
 * of the three R10 helpers fetches a fresh token before it posts.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.PrintInfo;
import com.calnotor.business.javaPos.struct.myshopr10.R10BackCoupon;
import com.calnotor.business.javaPos.struct.myshopr10.R10BackRebate;
import com.calnotor.business.javaPos.struct.myshopr10.R10Order;
import com.calnotor.business.javaPos.struct.myshopr10.RectR10Info;
import com.calnotor.business.javaPos.struct.myshopr10.SaveR10Info;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaveOrdersOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.service.R10PayRemoteService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.TransformationUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_MSR10 extends OrderSaleBSImpl_WSLF {

	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_MSR10.class);

	/**
	 * Method names sent with remote calls. INSERTORDERALL goes to the order-centre save. The three
	 * SALEPOINT names go to the R10 rebate endpoint for query, bookkeeping and reversal. GETTOKEN
	 * is appended as the method parameter of the token URL.
	 */
	private static String INSERTORDERALL = "order.online.save.execute";
	private static String SALEPOINTGET = "sale.point.get";
	private static String SALEPOINTSAVE = "sale.point.save";
	private static String SALEPOINTREV = "sale.coupon.reversal";
	private static String GETTOKEN = "auth.token.create";
	
	/**
	 * Remote point service. saveSaleReturnOrder uses it for point consume on R10 point payments,
	 * and afterCheckOrderBalance uses it for point write-off.
	 */
	@SoaAnnotation("/apiR10PayRemoteService.do")
	private R10PayRemoteService r10PayRemoteService;

	/**
	 * Delegates the whole confirmation to the parent class and only adds a log line after it
	 * returns.
	 */
	@Override
	public RespBase payConfirm(ServiceSession session, ResqVo vo) {
		RespBase respBase = super.payConfirm(session, vo);
		log.info("订单完成返回!");
		return respBase;
	}

	/**
	 * Saves a return order. Outside training mode it first settles any pending coupon status,
	 * writes off coupon payments, and recalculates promotion gains for whole-order returns. It
	 * then adds JFA/JFXF coupon amounts to the total point, pushes member data, refreshes the
	 * ticket number, and sends the R10 rebate save and point reversals. Last, it uploads the order
	 * and interprets the upload's retflag. Every failure returns the model with calcResult -1
	 * rather than throwing.
	 */
	@Override
	protected CacheModel saveSaleReturnOrder(CacheModel cacheModel, ServiceSession session,
			String newTerminalSno, String splitCode, String netType) {
		log.info(">>>>>>>>>>saveSaleReturnOrder>>>>>>>>>>>");
		ServiceResponse response = null;
		RespBase sp = new RespBase();
		// The mode record is cached per terminal under CACHEID followed by the shop code and the
		// terminal code. For example, shop "S01" and terminal "002" give the key CACHEID +
		// "S01002".
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		// When trainingMode is true, every promotion, coupon and R10 call is skipped, and the
		// upload always goes through the local upload service.
		boolean trainingMode = modeDetailsVo.isTrainingMode();
		log.info(">>>>>>>>>>trainingMode>>>>>>>>>>>"+trainingMode);
		if(!trainingMode) {
			// Coupon handling runs only for popMode 1 or 2 and only when the order type is not
			// "2".
			if ((cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2)
					&& !("2".equals(cacheModel.getOrder().getOrderType()))) {

				// A non-zero payConfirmStatus is passed to couponConsume as the operation code.
				// The save continues only if that call returns non-empty data and return code "0".
				if (cacheModel.getPayConfirmStatus() != 0 && (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2)) {
					response = couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
					
					// A null or empty data object ends this branch with an error model.
					if(null == response.getData() || "".equals(response.getData().toString())) {
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(response.getReturncode());
						cacheModel.setErrMsg(null == response.getData() ? "" : response.getData().toString());
						return cacheModel;
					}
					
					// Any return code other than "0" stops the save, with the returned code as
					// errCode and the returned data as the message.
					if (!"0".equals(response.getReturncode())) {
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(response.getReturncode());
						cacheModel.setErrMsg(response.getData().toString());
						return cacheModel;

					}
				}

				log.info("冲正后的cacheResult{} ,errCode{} ,errmsg{} ,", cacheModel.getCalcResult(),
						cacheModel.getErrCode(), cacheModel.getErrMsg());

				// 营销优惠券核销
				CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
				couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
				couponuseConsumeIn.setChannel(cacheModel.getOrder().getChannel());
				couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
				couponuseConsumeIn.setSaveorder("N");
				// 判断cacheModel.getPayments()中是否含有券支付 有券支付抵用券接口
				List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());

				// Only the payments that getCouponPayments selects are written off. With no coupon
				// payments, the marketing call is skipped entirely.
				if (couponPayments != null && couponPayments.size() != 0) {
					// The back-sale flag from SellType.ISBACK on the order type is passed along,
					// so the sell payments are built for a return.
					couponuseConsumeIn.setSellPayments(paymentTransfer.transferSellPayment(couponPayments,
							SellType.ISBACK(cacheModel.getOrder().getOrderType())));
					couponuseConsumeIn.setType("0");// type 0 核销

					cacheModel.callMarketClear();// 清除表shop_order_market

					RespBase<ResqVo> respBase = couponRemoteService.couponAndPointsConsume(session, cacheModel,
							couponuseConsumeIn, netType);// 营销抵用券核销

					log.info("营销冲正返回==>{}", JSONObject.toJSONString(respBase));

					// On write-off failure, the same sell payments are stored as reverse payments,
					// and couponConsume runs with operation 5. The order then fails with that
					// second call's return code and data, not with the write-off's own error.
					if (0 != respBase.getRetflag()) {
						List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
						cacheModel.setReversePayments(reversePayments);
						response = couponConsume(cacheModel, session, 5, netType);

						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(response.getReturncode());
						if(null != response.getData() && !"".equals(response.getData().toString())) {
							cacheModel.setErrMsg(response.getData().toString());
						}else{
						    cacheModel.setErrMsg("");
                        }
						return cacheModel;
					}
				}

				log.info("核销后的cacheResult{} ,errCode{} ,errmsg{} ,", cacheModel.getCalcResult(), cacheModel.getErrCode(),
						cacheModel.getErrMsg());

				// 营销积分 - 整单退时 originSeqNo不等于空
				if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginSeqNo())
						&& !SellType.isGroupbuy(cacheModel.getOrder().getOrderType(),cacheModel.getOrder().getHasGroupBuy())
						&& !SellType.isDfSale(cacheModel.getOrder().getOrderType())) {
					// calcCouponGain returns a replacement CacheModel that is used from here on. A
					// non-zero retflag fails the save with CODE_60138's message followed by the
					// remote message.
					if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 3) {
						RespBase<CacheModel> respBase = calcPopRemoteService.calcCouponGain(session, cacheModel, netType,
								newTerminalSno);
						log.info("发送到营销中心保存订单返回==>{}", JSONObject.toJSONString(respBase));
						if (0 != respBase.getRetflag()) {
							cacheModel.setCalcResult(-1);
							cacheModel.setErrMsg(Code.CODE_60138.getMsg() + respBase.getRetmsg());
							return cacheModel;
						}
						cacheModel = respBase.getData();
					}
				}
			}
		}

		// 将 JFA/JFXF 券的额度累加到总积分
		List<Coupon> coupons = cacheModel.getOrder().getCouponDetails();
		// This step runs in training mode too. point starts at zero, so a null or empty coupon
		// list leaves the total unchanged. Example: a JFA coupon of 30 and a JFXF coupon of 20
		// give point 50, and a total of 200 becomes 250.
		double point = 0;

		if (ArrayUtils.isNotEmpty(coupons)) {
			for (Coupon coupon : coupons) {
				if ("JFA".equals(coupon.getCouponType()) || "JFXF".equals(coupon.getCouponType())) {
					log.info("coupon.getCouponType()==>{}", coupon.getAmount());
					point += coupon.getAmount();
				}
			}
		}

		log.info(">>>>>>>>>>>>>退货额外积分积分point==>{}", point);
		log.info(">>>>>>>>>>>>>退货额外积分cacheModel.getOrder().getTotalPoint()==>{}",
				cacheModel.getOrder().getTotalPoint());
		cacheModel.getOrder().setTotalPoint(ManipulatePrecision.add(point, cacheModel.getOrder().getTotalPoint()));
		// Member transaction data is pushed only when a card number is present and either custType
		// is "2" or consumersType is "GRP".
		if (cacheModel.getOrder().getConsumersData() != null
				&& cacheModel.getOrder().getConsumersData().getConsumersCard() != null) {
			if ("2".equals(cacheModel.getOrder().getConsumersData().getCustType())
					|| "GRP".equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				// 会员退货交易金额上送
				log.info("退货会员交易数据上送");
				giveOrReverse(session, cacheModel);
			}
		}

		// 重置流水号，单号
		if (null != newTerminalSno && newTerminalSno.length() > 0) {
			// The ticket number must be refreshed before saleOrdersFromCacheModel runs, so the
			// converted order carries the new number.
			cacheModel = posLogicService.RefreshTerminalSno(cacheModel, newTerminalSno);
		}

		// 存零售中心订单
		SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);

		// 设置配货口号
		if (null != splitCode && !"".equals(splitCode)) {
			// shardingCode is set only for a non-empty splitCode; otherwise the converted value
			// stays as it is.
			order.getSaleOrders().setShardingCode(splitCode);
		}

		// A saved return always gets the T_YWC order state, whatever state the conversion
		// produced.
		order.getSaleOrders().setOrderState(OrderStateEnum.T_YWC.getCode());

		// R10订单保存 添加返利信息
		if(!trainingMode){
			// A failed R10 rebate save does not stop the return. It only marks extendFt1 on the
			// SaleOrders object, which is uploaded further down, so the flag travels with the
			// order.
			if ("2".equals(netType) && null != cacheModel.getOrder().getConsumersData() &&
					null != cacheModel.getOrder().getConsumersData().getConsumersCard()) {

				SaveR10Info saveR10Info = new SaveR10Info(cacheModel);
				RespBase respBase = saveR10BackRebate(session, saveR10Info);
				if(0 != respBase.getRetflag()){
					// 有问题
					order.getSaleOrders().setExtendFt1("R10BackRebateFail");
				}
			}
			
			if (null != cacheModel.getOrder().getConsumersData()
					&& null != cacheModel.getOrder().getConsumersData().getConsumersCard()) {
				// Each payment whose memo is R10POINT or R10POINTVIRTUE triggers its own
				// point-consume call. A failure overwrites extendFt1 with "R10BackPointFail", so
				// if both the rebate save and a point call fail, the point flag is the one that
				// remains.
				for (Payment payment : cacheModel.getPayments()) {
					if ("R10POINT".equals(payment.getPayMemo())||"R10POINTVIRTUE".equals(payment.getPayMemo())) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("seqno",payment.getRefCode());
						// type is "02" for order type "2" and "03" for order type "4". Any other
						// order type sends no type field.
						if ("2".equals(cacheModel.getOrder().getOrderType())) {
							jsonObject.put("type","02");
						}
						if ("4".equals(cacheModel.getOrder().getOrderType())) {
							jsonObject.put("type","03");
						}
						jsonObject.put("shopCode",cacheModel.getOrder().getShopCode());
						jsonObject.put("terminalNo",cacheModel.getOrder().getTerminalNo());
						jsonObject.put("terminalOperator",cacheModel.getOrder().getTerminalOperator());
						jsonObject.put("flowNo",cacheModel.getOrder().getFlowNo());
						jsonObject.put("terminalSno",cacheModel.getOrder().getTerminalSno());
						jsonObject.put("consumersCard",cacheModel.getOrder().getConsumersData().getConsumersCard());
						jsonObject.put("payCode",payment.getPayCode());
						// Virtue points are taken from cashCost and ordinary R10 points from
						// amount. The money field always carries the payment's money.
						if ("R10POINTVIRTUE".equals(payment.getPayMemo())) {
							jsonObject.put("point",payment.getCashCost());
						} else {
							jsonObject.put("point",payment.getAmount());
						}
						jsonObject.put("amount",payment.getMoney());
						log.info("积分冲正接口："+jsonObject.toJSONString());
						RespBase respBase = r10PayRemoteService.pointConsume(session, null, jsonObject);
						log.info("积分冲正接口返回："+JSONObject.toJSONString(respBase));
						if(0 != respBase.getRetflag()){
							// 有问题
							order.getSaleOrders().setExtendFt1("R10BackPointFail");
						}
					}
				}
			}

			// localcache selects the upload route. When true, the order goes to the local upload
			// service. When false, the order is converted to the WSLF form, wrapped under "data"
			// and posted to the order centre.
			if (localcache) {
				// 保存零售中心
				sp = orderPosUploadService.receiveOrderUpload(session, order, netType);

			} else {
				// WSLF数据转换
				TransformationUtils util = new TransformationUtils();
				SaleOrders_WSLF saleOrders = util.saleOrdersToSaleOrders_WSLF(order);
				Map<String, Object> map = new HashMap<>();
				map.put("data", saleOrders);
				ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, INSERTORDERALL, session,
						JSON.toJSONString(map), SaveOrdersOut.class, "订单中心", "保存订单");
				// The order centre's return code is parsed with Integer.parseInt, so a non-numeric
				// code throws NumberFormatException here.
				sp.setRetflag(Integer.parseInt(rs.getReturncode()));
				sp.setData(rs.getData());
			}
		}else {
			sp = orderPosUploadService.receiveOrderUpload(session, order, netType);
		}
		SaveOrdersOut saveOrdersOut = null;
		String sheetNo = "";
		// Retflag 0 or 1 counts as saved. Retflags 101 and 201 take the duplicate-ticket branch,
		// and any other value is treated as a general failure.
		if (!"0".equals(String.valueOf(sp.getRetflag())) && !"1".equals(String.valueOf(sp.getRetflag()))) {
			if ("101".equals(String.valueOf(sp.getRetflag())) || "201".equals(String.valueOf(sp.getRetflag()))) {

				// The 2002 error is set before parsing the response, so if the parse below throws,
				// the caller still receives this failure with the order's own ticket number.
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("2002");
				cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());

				try {
					// 存在小票号重复情况 退货时
					saveOrdersOut = JSON.parseObject(sp.getData().toString(), SaveOrdersOut.class);
					String terminalSno = saveOrdersOut.getTerminalSno();
					String serviceSno = "";
					ServiceResponse sNoResponse = new ServiceResponse();

					// For popMode 1 to 3, the request thread sleeps 5 seconds and then repeats
					// couponConsume with the current payConfirmStatus.
					if ((cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2
							|| cacheModel.getPopMode() == 3)) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							
						}
						couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
					}

					// When the server reports its own ticket number, couponConsume runs with
					// operation 8, and that number replaces the order's number as the error
					// message.
					if (StringUtils.isNotBlank(terminalSno)) {
						serviceSno = terminalSno;
						sNoResponse.setReturncode("2002");
						sNoResponse.setData(serviceSno);
						couponConsume(cacheModel, session, 8, netType);
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode("2002");
						cacheModel.setErrMsg(serviceSno);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return cacheModel;

			}

			// For a general failure, the same 5-second wait and couponConsume happen, then errCode
			// 100000 is set with CODE_60135's message plus the response data.
			if ((cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 3)) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					
				}
				couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
			}

			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("100000");
			cacheModel.setErrMsg(Code.CODE_60135.getMsg() + sp.getData().toString());
			return cacheModel;
		} else {
			// The data is serialised and parsed again, so SaveOrdersOut is built whether the data
			// arrived as a map or as an object.
			saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(sp.getData()),
					SaveOrdersOut.class);
			sheetNo = saveOrdersOut.getSheetNo();

			Order o = cacheModel.getOrder();
			// Even with retflag 0 or 1, a true result from excuteZuul fails the save, with the
			// retflag as the error code.
			if (excuteZuul(String.valueOf(sp.getRetflag()), sheetNo, o.getOrderType(), o.getTerminalSno()
					, o.getExistPay())) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode(String.valueOf(sp.getRetflag()));
				if(null != sp.getData() && !"".equals(sp.getData().toString())) {
					cacheModel.setErrMsg(sp.getData().toString());
				}else {
					cacheModel.setErrMsg(sp.getData().toString());
				}
				return cacheModel;
			}
		}
		// On success, the order records the retflag as saveStatus, is marked as sent, and keeps
		// the returned sheet number.
		cacheModel.getOrder().setSaveStatus(String.valueOf(sp.getRetflag()));
		cacheModel.getOrder().setSendSuccess(true);
		cacheModel.getOrder().setIdSheetNo(sheetNo);

		return cacheModel;
	}

	/**
	 * Saves a sale order. A pending coupon status always ends the save with CODE_60025. Otherwise
	 * the steps run in this order: ticket refresh, coupon write-off, MOHO coupon and trade calls,
	 * promotion gain, R10 rebate, point deduction and rebate save. The order is then uploaded
	 * through saveSaleOrder. Some failures return calcResult -1, while the MOHO and R10 rebate
	 * failures throw CalnotorException.
	 */
	@Override
	protected CacheModel saveOrder(CacheModel cacheModel, ServiceSession session,
			String newTerminalSno, String splitCode, String netType) {
		ServiceResponse response = null;
		log.info("cacheModel.getPayConfirmStatus[{}],"
				+"cacheModel.getPopMode[{}]",
				cacheModel.getPayConfirmStatus(), cacheModel.getPopMode());

		// 计算券营销核销执行情况
		if ((null != cacheModel.getPayConfirmStatus())
				&& (cacheModel.getPayConfirmStatus() != 0)
				&& (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2
						|| cacheModel.getPopMode() == 3)) {
			response = couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(),
					netType);
			
			// The message depends on whether couponConsume returned "0": CODE_60136 if it did,
			// CODE_60137 if not. In both cases calcResult becomes -1 and errCode is CODE_60025's
			// index, so a pending status never goes on to save.
			if ("0".equals(response.getReturncode())) {
				cacheModel.setErrMsg(Code.CODE_60136.getMsg());
			} else {
				cacheModel.setErrMsg(Code.CODE_60137.getMsg());
			}
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(String.valueOf(Code.CODE_60025.getIndex()));

			return cacheModel;
		}
 
		log.info("调用券冲正完毕");
		// 存在跳号情况，更新流水号
		if (StringUtils.isNotBlank(newTerminalSno)) {
			// This uses the inherited RefreshTerminalSno. After it, seqNo is cleared and "1" is
			// appended to ypopBillNo; for example, "B100" becomes "B1001".
			cacheModel = RefreshTerminalSno(cacheModel, newTerminalSno);
			cacheModel.getOrder().setSeqNo("");
			cacheModel.getOrder().setYpopBillNo(cacheModel.getOrder().getYpopBillNo() + "1");
			log.info("跳号处理完毕");
		}

		// 判断cacheModel.getPayments()中是否含有券支付 有券支付抵用券接口
		List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());

		if (couponPayments != null && couponPayments.size() != 0) {
			// Coupons are only written off when nothing is pending (status 0). A thrown exception
			// marks the save as failed, so it stops before the upload.
			if (cacheModel.getPayConfirmStatus() == 0) {
				if ((cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2
						|| cacheModel.getPopMode() == 3)) {
					// respBase is pre-built so the catch block can run without it. The data from a
					// successful call replaces cacheModel, so every later step sees the result of
					// the write-off.
					RespBase<ResqVo> respBase = new RespBase();
					try {
						respBase = couponRemoteService.couponuseConsumeForPay(session, cacheModel,
								netType);

						cacheModel = respBase.getData().getCacheModel();
					} catch (Exception e) {
						log.info("营销券核销失败：" + e.getMessage());
						e.printStackTrace();
						cacheModel.setCalcResult(-1);
						cacheModel.setErrMsg("营销券核销失败：" + e.getMessage());
					}
				}
			}
			log.info("营销券核销完毕");
		}
		// This check stops the save in two cases: when the write-off threw, and when the
		// CacheModel returned by the write-off already carries calcResult -1.
		if (cacheModel.getCalcResult() == -1) {
			return cacheModel;
		}

		// MOHO consumers get a coupon consume, for sale types only, followed by a trade save for
		// all order types. Both throw CalnotorException on a non-zero retflag, so these failures
		// reach the caller as exceptions rather than as an error model.
		if ((null != cacheModel.getOrder().getConsumersData())
				&& (("MOHO".equals(cacheModel.getOrder().getConsumersData()
						.getConsumersType())))) {
			if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
				log.info("海鼎券核销开始");
				RespBase resp = couponRemoteService.consumeOrderCoupon(session, cacheModel);
				if (0 != resp.getRetflag()) {
					throw new CalnotorException(resp);
				}
			}

			RespBase respBase = calcPopRemoteService.saveTrade(session, cacheModel);
			if (0 != respBase.getRetflag()) {
				log.info("海鼎订单上送失败==>{}", JSONObject.toJSONString(respBase));
				throw new CalnotorException(respBase);
			}
		}
		
		// Training mode is read again with the same shop-plus-terminal key as in the return path.
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		boolean trainingMode = modeDetailsVo.isTrainingMode();
		log.info("trainingMode>>>>>>"+trainingMode);
		if(!trainingMode){
			// Order types that SellType.NOPOP accepts skip the gain calculation. Otherwise the
			// returned model replaces cacheModel, and its calcResult -1 ends the save.
			if (!SellType.NOPOP(cacheModel.getOrder().getOrderType())) {
				if ((cacheModel.getPopMode()==1 || cacheModel.getPopMode()==2 || cacheModel.getPopMode()==3)) {

					RespBase<CacheModel> respBase = calcPopRemoteService.calcCouponGain(session, cacheModel, netType,newTerminalSno);

					cacheModel = respBase.getData();

					if (cacheModel.getCalcResult() == -1) {
						return cacheModel;
					}
				}
			}

			log.info("营销保存完毕11111");

			// R10 返利接口
			if ("2".equals(netType) && "1".equals(cacheModel.getOrder().getOrderType())) {
				RespBase respBase = r10BackRebate(session, cacheModel);
				if (0 != respBase.getRetflag()) {
					log.info("R10 返利接口上送失败==>{}", JSONObject.toJSONString(respBase));
					throw new CalnotorException(respBase);
				}
				cacheModel = (CacheModel)respBase.getData();
				log.info("R10 返利接口完毕");
			}
		}
		// 存在会员时计算累计积分
		if (null != cacheModel.getOrder().getConsumersData()
				&& StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData()
						.getConsumersId())) {
			// 累计积分扣除本次使用积分
			log.info("累计积分计算");
			// This runs in training mode too. totalPoint is reduced by thisTimeUsedPoint and then
			// passed through doubleConvert; for example, 500 minus 120 gives 380.
			cacheModel
					.getOrder()
					.setTotalPoint(
							ManipulatePrecision.doubleConvert(cacheModel.getOrder().getTotalPoint()
									- cacheModel.getOrder().getThisTimeUsedPoint()));
		}
		// R10订单保存 添加返利信息
		if(!trainingMode) {
			// Here the failure flag goes on the CacheModel's order, because the SaleOrders object
			// is only built later, inside saveSaleOrder.
			if ("2".equals(netType) && null != cacheModel.getOrder().getConsumersData()
				&& null != cacheModel.getOrder().getConsumersData().getConsumersCard()) {
				SaveR10Info saveR10Info = new SaveR10Info(cacheModel);
				RespBase respBase = saveR10BackRebate(session, saveR10Info);
				if(0 != respBase.getRetflag()){
					cacheModel.getOrder().setExtendFt1("R10BackRebateFail");
				}
			}
		}
		// 入参存零售中心订单
		cacheModel = saveSaleOrder(cacheModel, session, splitCode, netType);
		if (cacheModel.getCalcResult() == -1) {
			return cacheModel;
		}
		return cacheModel;

	}

	/**
	 * Uploads a sale order and interprets the result, and can also be called directly. Before the
	 * upload it pushes member data and sets payState 2 and orderState 7. It prepares a coupon
	 * reversal request that only the failure branches use. Success handling is the same as in the
	 * return path.
	 */
	@Override
	public CacheModel saveSaleOrder(CacheModel cacheModel, ServiceSession session,
			String splitCode, String netType) {
		log.info("saveSaleOrder");
		RespBase response = new RespBase();
		// 会员交易数据上送
		if (null != cacheModel.getOrder().getConsumersData()
				&& cacheModel.getOrder().getConsumersData().getConsumersCard() != null) {
			if ("2".equals(cacheModel.getOrder().getConsumersData().getCustType())
					|| "GRP".equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				log.info("会员交易数据上送");
				giveOrReverse(session, cacheModel);
			}
		}
		cacheModel.getOrder().setPayState(2);// 设置支付状态
		cacheModel.getOrder().setOrderState(7);// 设置订单状态
		// 存零售中心
		SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);

		// 设置配货口号
		if (null != splitCode && !"".equals(splitCode)) {
			order.getSaleOrders().setShardingCode(splitCode);
		}
		// This request is built before the upload and is passed only to reversePromotion when the
		// upload fails. Its type "0" matches the write-off request.
		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
		couponuseConsumeIn.setType("0");
		couponuseConsumeIn.setSaveorder("N");
		couponuseConsumeIn.setChannel(cacheModel.getOrder().getChannel());

		// Order types accepted by SellType.ISEXERCISE are saved with sheetTypeCode "1".
		if (SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
			order.getSaleOrders().setSheetTypeCode("1");
		}
		// 存在团购号时标记为团购订单
		if (StringUtils.isNotEmpty(order.getSaleOrdersExt().getGroupBuyNumber())) {
			order.getSaleOrders().setHasGroupBuy(true);
		}
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		boolean trainingMode = modeDetailsVo.isTrainingMode();
		if(!trainingMode) {
			if (localcache) {
				// 保存零售中心
				response = orderPosUploadService.receiveOrderUpload(session, order, netType);// 上传订单
			} else {
				// WSLF数据转换
				TransformationUtils util = new TransformationUtils();
				SaleOrders_WSLF saleOrders = util.saleOrdersToSaleOrders_WSLF(order);
				Map<String, Object> map = new HashMap<>();
				map.put("data", saleOrders);
				ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, INSERTORDERALL,
						session, JSON.toJSONString(map), SaveOrdersOut.class, "订单中心", "保存订单");
				response.setRetflag(Integer.parseInt(rs.getReturncode()));
				response.setData(rs.getData());
			}
		}else {
			// In training mode the order always goes through the local upload service.
			response = orderPosUploadService.receiveOrderUpload(session, order, netType);// 上传订单
		}
		SaveOrdersOut saveOrdersOut = null;
		String sheetNo = "";
		if (!"0".equals(String.valueOf(response.getRetflag()))
				&& !"1".equals(String.valueOf(response.getRetflag()))) {
			// Any retflag other than 0, 1, 101 or 201 is a general failure. With popMode 1 to 3,
			// the promotion is reversed before the error is returned.
			if (!"101".equals(String.valueOf(response.getRetflag()))
					&& !"201".equals(String.valueOf(response.getRetflag()))) {
				// 整单退营销接口
				if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2
						|| cacheModel.getPopMode() == 3) {

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						
					}
					
					// 判断cacheModel.getPayments()中是否含有券支付 有券支付抵用券接口
					List<Payment> couponPayments = posLogicCompoment
							.getCouponPayments(cacheModel.getPayments());

					// With coupon payments, the thread has already slept 5 seconds and sleeps 5
					// more, 10 seconds in all, before reversePromotion. The errCode is then
					// CODE_60138's index, and the message is CODE_60135's followed by CODE_60136's
					// or CODE_60137's, depending on the reversal's return code.
					if (couponPayments != null && couponPayments.size() != 0) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							
						}
						ServiceResponse res = reversePromotion(session, cacheModel,
								couponuseConsumeIn, netType);

						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(String.valueOf(Code.CODE_60138.getIndex()));

						if ("0".equals(res.getReturncode())) {
							cacheModel.setErrMsg(
									Code.CODE_60135.getMsg() + Code.CODE_60136.getMsg());
						} else {
							cacheModel.setErrMsg(
									Code.CODE_60135.getMsg() + Code.CODE_60137.getMsg());
						}
						return cacheModel;
					}
				}

				// Without coupon payments, errCode is 100000. The message is set only when the
				// response carries data, so otherwise any earlier errMsg stays.
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				if (null != response.getData()) {
					cacheModel.setErrMsg(String.valueOf(response.getData()));
				}

				return cacheModel;
			}

			// Retflag 101 or 201: the data is parsed with toString. Unlike the return path, the
			// parse is not inside a try, so an exception here propagates to the caller.
			saveOrdersOut = JSON.parseObject(response.getData().toString(),
					SaveOrdersOut.class);
			String terminalSno = saveOrdersOut.getTerminalSno();
			log.info("小票号terminalSno：" + terminalSno);
			String serviceSno = "";
			ServiceResponse sNoResponse = new ServiceResponse();
			sNoResponse.setReturncode("2002");
			sNoResponse.setData(cacheModel.getOrder().getTerminalSno());
			// The order's own ticket number is the default message. It is replaced below only when
			// the server returns a non-blank number.
			cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());

			// 判断cacheModel.getPayments()中是否含有券支付 有券支付抵用券接口
			List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());

			// 营销整单退接口
			if (couponPayments != null && couponPayments.size() != 0) {
				if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2
						|| cacheModel.getPopMode() == 3) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						
					}
					reversePromotion(session, cacheModel, couponuseConsumeIn, netType);
				}				
			}

			if (StringUtils.isNotBlank(terminalSno)) {
				serviceSno = terminalSno;
				sNoResponse.setData(serviceSno);
				cacheModel.setErrMsg(serviceSno);
			}
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("2002");

			return cacheModel;
		}

		// Success path: sheetNo is taken from the data after serialising and parsing it again. A
		// true result from excuteZuul still fails the save, as in the return path.
		saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(response.getData()),
				SaveOrdersOut.class);
		sheetNo = saveOrdersOut.getSheetNo();

		Order o = cacheModel.getOrder();
		if (excuteZuul(String.valueOf(response.getRetflag()), sheetNo, o.getOrderType(), o.getTerminalSno()
				, o.getExistPay())) {
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(String.valueOf(response.getRetflag()));
			if(null != response.getData() && !"".equals(response.getData().toString())) {
				cacheModel.setErrMsg(response.getData().toString());
			}else {
				cacheModel.setErrMsg(response.getData().toString());
			}
			return cacheModel;
		}

		// The success markers are the same as for returns: saveStatus, sendSuccess and idSheetNo.
		cacheModel.getOrder().setSaveStatus(String.valueOf(response.getRetflag()));
		cacheModel.getOrder().setSendSuccess(true);
		cacheModel.getOrder().setIdSheetNo(sheetNo);

		return cacheModel;
	}

	/** R10 营销接口，调用返利接口计算出折扣和赠券相关信息
	 * @param session
	 * @param cacheModel
	 * @return
	 */
	@Override
	public RespBase r10BackRebate(ServiceSession session, CacheModel cacheModel) {

		// The token is fetched first by posting the configured user code and password to the group
		// URL with method=GETTOKEN. Only a response with returncode "0" yields data.access_token.
		// A blank token returns CODE_20104 before any order data is sent.
		String token = "";
		ServiceResponse response = null;
		RectR10Info rectR10Info = null;
		try{
			JSONObject tokenObj = new JSONObject();
			tokenObj.put("usercode",GlobalInfo.getMyshopTokenUseName());
			tokenObj.put("password",GlobalInfo.getMyshopTokenPassWord());
			log.info("校验许可证开始:{}",GlobalInfo.getMyshopTokenUseName());
			// 获取token
			String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl()+"?method="+GETTOKEN,
					tokenObj.toJSONString());
			// The raw response is logged only when it is blank; otherwise asterisks are logged, so
			// the token text never reaches the log.
			log.info("校验许可证返回:{}",StringUtils.isBlank(res) ? res : "******");
			if (StringUtils.isNotBlank(res)){
				JSONObject jsonResponse = JSONObject.parseObject(res);
				if ("0".equals(jsonResponse.getString("returncode"))){
					token = jsonResponse.getJSONObject("data").getString("access_token");
				}
			}
			if (StringUtils.isBlank(token)){
				return new RespBase(Code.CODE_20104.getIndex(),"返利接口未获取到token");
			}
			log.info("token:"+(StringUtils.isBlank(token) ? "" : "******"));

			// The order is sent as a one-element array under "data". The second argument to
			// paseToR10Order is an empty string.
			R10Order r10Order = R10Order.paseToR10Order(cacheModel,"");
			JSONArray jsonArray = new JSONArray();
			jsonArray.add(r10Order);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", jsonArray);

			log.info("调用R10返券返积分接口  入参 ==>{}",JSONObject.toJSONString(r10Order));
			response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, 
					SALEPOINTGET, session, jsonObject.toJSONString(), null,
					"myShop返券返积分", "返券返积", token);
			log.info("调用R10返券返积分接口  返回 ==>{}",JSON.toJSONString(response));

			// 创建冲正对象
			rectR10Info = new RectR10Info();
			rectR10Info.setFphm(r10Order.getFphm());
			rectR10Info.setMkt(r10Order.getMkt());
			rectR10Info.setSheetno(r10Order.getSheetno());
			rectR10Info.setSyjh(r10Order.getSyjh());
			rectR10Info.setSyyh(r10Order.getSyyh());
			rectR10Info.setTransno(r10Order.getTransno());

			// Return code "0": the data is serialised and parsed into R10BackRebate. Points and
			// coupons are then appended to the order's coupon details.
			if ("0".equals(response.getReturncode())){
				R10BackRebate r10BackRebate = JSONObject.parseObject(JSONObject.toJSONString(response.getData()),
						R10BackRebate.class);

				// 判断cacheModel.getCouponDetails()中是否为空 为空就为其赋值一个new ArrayList
				if(null == cacheModel.getOrder().getCouponDetails()){
					cacheModel.getOrder().setCouponDetails(new ArrayList());
				}

				// 获取并设置积分
				if (null!= r10BackRebate.getPoint()
						&& 0.0 < r10BackRebate.getPoint().getPoint()){
					cacheModel.getOrder().setTotalPoint(r10BackRebate.getPoint().getTotalpoint());
					cacheModel.getOrder().setThisTimePoint(r10BackRebate.getPoint().getPoint());
					if ("1".equals(cacheModel.getOrder().getOrderType())){
						cacheModel.getOrder().getConsumersData().setPoint(r10BackRebate.getPoint().getTotalpoint());
					} else if ("2".equals(cacheModel.getOrder().getOrderType()) || "4".equals(cacheModel.getOrder().getOrderType())){
						cacheModel.getOrder().getConsumersData().setPoint(r10BackRebate.getPoint().getTotalpoint());
					}

					// 积分额度版本
					SellCoupon sellCoupon = new SellCoupon();
					sellCoupon.setCouponGroup("01");
					sellCoupon.setCouponName("R10积分");
					sellCoupon.setFaceValue(r10BackRebate.getPoint().getPoint());
					sellCoupon.setAmount(r10BackRebate.getPoint().getPoint());
					sellCoupon.setAvailable(r10BackRebate.getPoint().getPoint());
					sellCoupon.setLimit(1L);

					Coupon coupon = couponTransfer.transferCoupon(sellCoupon);
					cacheModel.getOrder().getCouponDetails().add(coupon);
				}

				// 获取并设置券
				if (null != r10BackRebate.getCoupons() &&
						r10BackRebate.getCoupons().size() > 0){
					// Each returned coupon becomes a group "02" coupon. couponno is used as both
					// account and source account, printvalue as face value, amount and available,
					// discount as money, and qty as limit. coupontypeid goes through Long.valueOf,
					// so a non-numeric id throws, which the catch block turns into a reversal and
					// CODE_60125.
					for (R10BackCoupon r10BackCoupon : r10BackRebate.getCoupons()){

						// 券明细版本
						SellCoupon sellCoupon = new SellCoupon();
						sellCoupon.setCouponType(String.valueOf(r10BackCoupon.getCouponflag()));
						sellCoupon.setCouponGroup("02");
						sellCoupon.setCouponName(r10BackCoupon.getInfo());
						// 印刷卡号、返券流水号
						sellCoupon.setAccount(r10BackCoupon.getCouponno());
						sellCoupon.setSrcAccntno(r10BackCoupon.getCouponno());
						sellCoupon.setFaceValue(r10BackCoupon.getPrintvalue()); // 印值
						sellCoupon.setAmount(r10BackCoupon.getPrintvalue());
						sellCoupon.setMoney(r10BackCoupon.getDiscount());
						sellCoupon.setAvailable(r10BackCoupon.getPrintvalue());
						sellCoupon.setLimit(r10BackCoupon.getQty());
						sellCoupon.setUsageDesc(r10BackCoupon.getMemo());
						sellCoupon.setDescribe(r10BackCoupon.getInfo());
						sellCoupon.setEffDate(r10BackCoupon.getStartdate());
						sellCoupon.setExpDate(r10BackCoupon.getEnddate());
						sellCoupon.setGainEventId(Long.valueOf(r10BackCoupon.getCoupontypeid()));
						sellCoupon.setMedia("1");

						Coupon coupon = couponTransfer.transferCoupon(sellCoupon);
						cacheModel.getOrder().getCouponDetails().add(coupon);
					}
				}

				// The same CacheModel, now changed, is returned as data, and saveOrder casts it
				// back.
				return new RespBase(Code.SUCCESS,cacheModel);
			} else if ("60003".equals(response.getReturncode())){
				// 返回60003时冲正，按成功继续
				rectR10BackRebate(session,rectR10Info);
				return new RespBase(Code.SUCCESS,cacheModel);
			} else if ("8000".equals(response.getReturncode())){
				return new RespBase(Integer.parseInt(response.getReturncode()), JSONObject.toJSONString(response.getData()));
			}

		}catch (Exception e){
			// 异常捕获，取消积分，券
			if (null!=rectR10Info){
				rectR10BackRebate(session,rectR10Info);
			}
			log.error(e.getMessage(),e);
			return new RespBase(Code.CODE_60125.getIndex(), "r10error："+e.getMessage());
		}
		// Any other return code sends a reversal and returns CODE_60125 with an empty message.
		if (null!=rectR10Info){
			rectR10BackRebate(session,rectR10Info);
		}
		return new RespBase(Code.CODE_60125,"");
	}

	/** R10积分/券冲正接口
	 * @param session
	 * @param rectR10Info
	 */
	public void rectR10BackRebate(ServiceSession session, RectR10Info rectR10Info) {
		// Gets a token the same way as r10BackRebate, but a blank token is only logged and the
		// reversal is still posted. The method returns nothing, and every exception is logged and
		// swallowed, so callers cannot tell whether the reversal succeeded.
		String token = "";
		ServiceResponse response = null;
		try{
			JSONObject tokenObj = new JSONObject();
			tokenObj.put("usercode",GlobalInfo.getMyshopTokenUseName());
			tokenObj.put("password",GlobalInfo.getMyshopTokenPassWord());
			log.info("校验许可证开始:{}",GlobalInfo.getMyshopTokenUseName());
			// 获取token
			String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl()+"?method="+GETTOKEN,
					tokenObj.toJSONString());
			log.info("校验许可证返回:{}",StringUtils.isBlank(res) ? res : "******");
			if (StringUtils.isNotBlank(res)){
				JSONObject jsonResponse = JSONObject.parseObject(res);
				if ("0".equals(jsonResponse.getString("returncode"))){
					token = jsonResponse.getJSONObject("data").getString("access_token");
				}
			}
			if (StringUtils.isBlank(token)){
				log.error("返利接口未获取到token");
			}
			log.info("token:"+(StringUtils.isBlank(token) ? "" : "******"));

			log.info("调用R10积分/券冲正接口  入参 ==>{}",JSONObject.toJSONString(rectR10Info));
			// The response is only logged; its return code is never checked.
			response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, 
					SALEPOINTREV, session, JSONObject.toJSONString(rectR10Info), null,
					"myShop返券返积分冲正", "返券返积分冲正", token);
			log.info("调用R10积分/券冲正接口  返回 ==>{}",JSON.toJSONString(response));

		}catch (Exception e){
			log.error(e.getMessage(),e);
		}
	}

	// R10保存返利接口
	public RespBase saveR10BackRebate(ServiceSession session, SaveR10Info saveR10Info){
		// Gets a token the same way, then posts the bookkeeping request with SALEPOINTSAVE. It
		// returns SUCCESS only for return code "0"; any other code or an exception returns FAIL.
		// Both callers treat FAIL only as a reason to set extendFt1.
		String token = "";
		ServiceResponse response = null;
		try{
			JSONObject tokenObj = new JSONObject();
			tokenObj.put("usercode",GlobalInfo.getMyshopTokenUseName());
			tokenObj.put("password",GlobalInfo.getMyshopTokenPassWord());
			log.info("校验许可证开始:{}",GlobalInfo.getMyshopTokenUseName());
			// 获取token
			String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl()+"?method="+GETTOKEN,
					tokenObj.toJSONString());
			log.info("校验许可证返回:{}",StringUtils.isBlank(res) ? res : "******");
			if (StringUtils.isNotBlank(res)){
				JSONObject jsonResponse = JSONObject.parseObject(res);
				if ("0".equals(jsonResponse.getString("returncode"))){
					token = jsonResponse.getJSONObject("data").getString("access_token");
				}
			}
			if (StringUtils.isBlank(token)){
				log.error("未获取到token");
			}
			log.info("token:"+(StringUtils.isBlank(token) ? "" : "******"));

			log.info("调用R10积分/券记账接口  入参 ==>{}",JSONObject.toJSONString(saveR10Info));
			response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, 
					SALEPOINTSAVE, session, JSONObject.toJSONString(saveR10Info), null,
					"myShop积分/券记账", "积分/券记账", token);
			log.info("调用R10积分/券记账接口  返回 ==>{}",JSON.toJSONString(response));

			if ("0".equals(response.getReturncode())){
				return new RespBase(Code.SUCCESS);
            }
		}catch (Exception e){
			log.error(e.getMessage(),e);
			return new RespBase(Code.FAIL);
		}
		return new RespBase(Code.FAIL);
	}
    
	/**
	 * 余额支付后调积分抵现接口
	 * @param session
	 * @param vo
	 * @return  
	 * @see com.calnotor.business.service.localize.OrderSaleBSImpl_WSLF#afterCheckOrderBalance(com.product.model.ServiceSession, com.calnotor.business.bean.ResqVo)
	 */
	@Override
	public RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo) {
		// The write-off runs only for order type "1" with at least one goods line and a member
		// card. The card check rejects both an empty string and null. Any other order returns
		// SUCCESS with its CacheModel unchanged.
		RespBase respBase = null;
		if(("1".equals(vo.getCacheModel().getOrder().getOrderType()))){
			// 有商品且有会员卡号
			if(null != vo.getCacheModel().getGoodsList() 
					&& 0 < vo.getCacheModel().getGoodsList().size() 
					&& null != vo.getCacheModel().getOrder().getConsumersData()
					//只校验卡号，即是临时卡，也需要验证抵现，积分卡、店员卡
					&& !"".equals(vo.getCacheModel().getOrder().getConsumersData().getConsumersCard())
					&& null != vo.getCacheModel().getOrder().getConsumersData().getConsumersCard()){
				// 调用抵现记账接口
				respBase = r10PayRemoteService.pointWriteOff(session, vo);
				// A non-zero retflag from pointWriteOff is returned as it is. On success, the
				// returned data, cast to ResqVo, replaces vo, so the output carries the updated
				// model.
				if(0 != respBase.getRetflag()){
					return respBase;
				}
				vo = (ResqVo) respBase.getData();
			}
		}
		return new RespBase(Code.SUCCESS,vo.getCacheModel());
	}

	@Override
	public PayConfirmOut toPayConfirmOut(ServiceSession session, SaleOrders_WSLF saleOrder,
			SaleOrders_WSLF oriOrder, List<String> calcPriceType, boolean isReprint) {

		// Builds the confirmation and print output from a stored order. For order type "5", the
		// original order's goods are used for printing and its payments are merged in. For other
		// types, the original order is attached as a separate origin order.
		PayConfirmOut out = new PayConfirmOut();
		OrderForPos orderOut = orderTransfer.toOrderForPos(saleOrder);
		out.setRePrintCnt(saleOrder.getRePrintCnt());
		if (null != saleOrder.getOrders().getReturnReason()) {
			orderOut.setReason(saleOrder.getOrders().getReturnReason().toString());
		}
		log.info("orderOut退货参数转换完成");
		List<PaymentForPos> sellPayments = new ArrayList();
		// When a payment's extMemo contains "{", it is parsed as JSON, and newRateAmt becomes the
		// payment's additionalData. Memo text that is not valid JSON makes the parse throw.
		for (OrdersPayModel s : saleOrder.getOrdersPay()) {
			Payment p = new Payment();
			JSONObject extMemo=null;
			log.info("ExtMemo=====>"+s.getExtMemo());
			paymentTransfer.SaleOrderPayToPayment(s, p);
			if(StringUtils.isNotEmpty(s.getExtMemo())&&s.getExtMemo().contains("{")){
				log.info("存在汇率转换");
				extMemo = JSONObject.parseObject(s.getExtMemo());
				p.setAdditionalData(extMemo.getString("newRateAmt"));
				
			}
			
			log.info("payment转换完成1");
			((List) sellPayments).add(p);
		}
		orderOut.setSalePayments(sellPayments);

		log.info("payment转换完成");
		// Goods with escaleFlag "Y" add their noDisAmountValue to this sum, which is rounded to 2
		// decimals at each step. The real discount and sale values are the order's values minus
		// the sum. Example: 3.45 and 1.20 give 4.65, so a sale value of 100 becomes 95.35.
		double noDiscountValueDzc = 0.0D;
		List<Goods> goodsList = new ArrayList();
		for (OrdersDetailModel s : saleOrder.getOrdersDetail()) {
			Goods goods = new Goods();
			goods = goodsTransfer.SaleOrderDetailToGoods(goods, s);

			goodsList.add(goods);
			if ("Y".equals(goods.getEscaleFlag())) {
				noDiscountValueDzc = ManipulatePrecision
						.doubleConvert(noDiscountValueDzc + goods.getNoDisAmountValue(), 2, 1);
			}
		}

		orderOut.setRealTotalDiscountValueDzc(ManipulatePrecision.doubleConvert(
				orderOut.getTotalDiscountValue() - noDiscountValueDzc));
		orderOut.setRealSaleValueDzc(
				ManipulatePrecision.doubleConvert(orderOut.getSaleValue() - noDiscountValueDzc));
		log.info("goods转换完成");

		// Promotion details are matched to goods by flowId equal to rowNo. When the policy group
		// is the barcode-discount group, the detail's discount amount also becomes the goods'
		// barcodeDiscount.
		if (null != saleOrder.getOrdersDetailPop()&&saleOrder.getOrdersDetailPop().size()>0) {
			for (int i = 0; i < goodsList.size(); i++) {
				Goods goods = goodsList.get(i);
				for (OrdersDetailPopModel orderPop : saleOrder.getOrdersDetailPop()) {
					if (goods.getFlowId() == orderPop.getRowNo()) {
						goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
						// 如果分摊的条码折扣为整单折扣
						if (YPopStatusType.pop_policy_group_barcode_discB.equals(orderPop.getPopPolicyGroup())) {
							goods.setBarcodeDiscount(orderPop.getDiscountAmount().doubleValue());
						}
					}
				}

			}
		}
		log.info("orderPop转换完成");

		PrintInfo printInfo;
		// For order type "5" with an original order, the loop stops at size minus 1, so the
		// original's last payment is left out. Example: an original with 3 payments contributes
		// its first 2, followed by every payment of this order.
		if ("5".equals(saleOrder.getOrders().getOrderType()) && null != oriOrder) {
			List<Goods> origoodsList = new ArrayList();
			for (OrdersDetailModel s : oriOrder.getOrdersDetail()) {
				Goods goods = new Goods();
				goods = goodsTransfer.SaleOrderDetailToGoods(goods, s);
				origoodsList.add(goods);
				if ("Y".equals(goods.getEscaleFlag())) {
					noDiscountValueDzc = ManipulatePrecision.doubleConvert(
							noDiscountValueDzc + goods.getNoDisAmountValue(), 2, 1);
				}
			}

			List<PaymentForPos> oriPayments = new ArrayList();
			for (int i = 0; i < oriOrder.getOrdersPay().size() - 1; i++) {
				OrdersPayModel s = oriOrder.getOrdersPay().get(i);
				Payment p = new Payment();
				paymentTransfer.SaleOrderPayToPayment(s, p);

				log.info("payment转换完成2");
				((List) oriPayments).add(p);
			}
			oriPayments.addAll(sellPayments);
			orderOut.setSalePayments(oriPayments);

			printInfo = printTransfer.convertPrintInfo(origoodsList);
		} else {
			printInfo = printTransfer.convertPrintInfo(goodsList);
		}

		log.info("printInfo转换完成");

		// popInfo holds the merged promotion details from whichever print info was chosen above:
		// the original goods for order type "5", this order's goods otherwise.
		out.setPopInfo(new ArrayList());

		out.getPopInfo().addAll(printInfo.getMergedPopDetails());

		// The goods converted for POS come from the print info, not from goodsList directly, and
		// are appended to the order output's goods list.
		List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListForSave(printInfo.getGoodsListForPrint(),
				calcPriceType, true);

		orderOut.getGoodsList().addAll(goodListPops);

		// Gains are converted with the reprint flag. A null result leaves the coupon gain, points
		// and experience unset on the output.
		OrderGains orderGain = orderTransfer.convertOrderGains(
				couponTransfer.transferCoupon4(saleOrder.getOrdersGain()), isReprint);
		log.info("orderGain转换完成");
		if (null != orderGain) {
			out.setCouponGain(orderGain.getOrderCouponGains());
			out.setAchievePoints(orderGain.getPoints());
			out.setExperience(orderGain.getExperience());
		}

		out.setOrder(orderOut);

		// For other order types with an original order, the original is converted in full with all
		// of its payments. Its scale-goods sum restarts at zero, and it gets its own origin
		// promotion info and POS goods list.
		if (!"5".equals(saleOrder.getOrders().getOrderType()) && null != oriOrder) {
			OrderForPos oriOrderOut = orderTransfer.toOrderForPos(oriOrder);

			List<PaymentForPos> oriPayments = new ArrayList();
			for (OrdersPayModel s : oriOrder.getOrdersPay()) {
				Payment p = new Payment();
				paymentTransfer.SaleOrderPayToPayment(s, p);

				log.info("payment转换完成3");
				((List) oriPayments).add(p);
			}
			oriOrderOut.setSalePayments(oriPayments);

			log.info("payment转换完成");
			noDiscountValueDzc = 0.0D;
			List<Goods> origoodsList = new ArrayList();
			for (OrdersDetailModel s : oriOrder.getOrdersDetail()) {
				Goods goods = new Goods();
				goods = goodsTransfer.SaleOrderDetailToGoods(goods, s);
				origoodsList.add(goods);

				if ("Y".equals(goods.getEscaleFlag())) {
					noDiscountValueDzc = ManipulatePrecision.doubleConvert(
							noDiscountValueDzc + goods.getNoDisAmountValue(), 2, 1);
				}
			}

			oriOrderOut.setRealTotalDiscountValueDzc(ManipulatePrecision.doubleConvert(
					oriOrderOut.getTotalDiscountValue() - noDiscountValueDzc));
			oriOrderOut.setRealSaleValueDzc(
					ManipulatePrecision.doubleConvert(oriOrderOut.getSaleValue() - noDiscountValueDzc));

			log.info("goods转换完成");
			PrintInfo oriPrintInfo = printTransfer.convertPrintInfo(origoodsList);
			log.info("printInfo转换完成");
			out.setOriginPopInfo(new ArrayList());
			out.getOriginPopInfo().addAll(oriPrintInfo.getMergedPopDetails());

			List<GoodsForPos> oriGoodListPops = goodsTransfer.transferGoodsToPosGoodsListForSave(oriPrintInfo.getGoodsListForPrint(),
					calcPriceType, true);

			oriOrderOut.getGoodsList().addAll(oriGoodListPops);
			out.setOriginOrder(oriOrderOut);
		}

		return out;
	}
	

}
