/*
 * Extends the parent sale service so that checkout, return and reprint flows also drive a remote
 * platform reached through httpUtils.doSkpPost, where a checkout bill identified by the order's
 * extendFt2 is prepared (PRECHECKOUTBILL), confirmed (CONFIRMCHECKOUTBILL) or cancelled
 * (CANCELCHECKOUTBILL). Nearly every method first reads a ModeDetailsVo from Redis under
 * RedisKey.CACHEID plus shop code plus terminal number, and takes the platform address (hydz) and
 * key (CYKEY) from it. tradeConfirm runs a fixed order: freeze stored-value card payments, then
 * coupons, then code coupons, then prepare the bill, then the parent balance step, then delete the
 * reversal records; a failure at any step calls saleReserve. confirmBill later sets extendFt1 to
 * "1", and tradeConfirm reads that value to skip preparing the bill again.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.OrdersTemp;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.SkpVipDef;
import com.calnotor.business.javaPos.struct.mss.SearchTempDef;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.javaPos.struct.request.SkpCheckBillReq;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.request.SkpVipLoginReq;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.javaPos.struct.response.SkpCheckBillRes;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.javaPos.struct.response.SkpVipLoginRes;
import com.calnotor.business.javaPos.struct.skp.CodeCouponShare;
import com.calnotor.business.javaPos.struct.skp.CouponArticleShare;
import com.calnotor.business.javaPos.struct.skp.PrizeItem;
import com.calnotor.business.model.CheckHasReturnRes;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SkpCodeCouponRemoteService;
import com.calnotor.business.service.SkpCouponRemoteService;
import com.calnotor.business.service.SkpMzkRemoteService;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherits the order-centre calls, redisUtil, httpUtils, restTemplate and the temp-bill constants
 * from OrderSaleBSImpl_WSLF, and overrides the steps that must also reach the platform.
 */
public class OrderSaleBSImpl_SKP extends OrderSaleBSImpl_WSLF {

	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_SKP.class);
	/**
	 * Remote service bound to this path through SoaAnnotation; tradeConfirm uses it to freeze
	 * SKPMZK payments, on every failure path to call saleReserve, and after success to delete
	 * reversal records with deleteSkpTrade.
	 */
	@SoaAnnotation("/apiSkpMzkRemoteService.do")
	public SkpMzkRemoteService skpMzkRemoteService;
	/**
	 * Freezes payments whose payMemo is SKPCOUPON; tradeConfirm calls it only after the
	 * stored-value card step has succeeded or was not needed.
	 */
	@SoaAnnotation("/apiSkpCouponRemoteService.do")
	public SkpCouponRemoteService skpCouponRemoteService;
	/**
	 * Freezes payments whose payMemo is SKPCODECOUPON; it is the last of the three freeze steps in
	 * tradeConfirm.
	 */
	@SoaAnnotation("/apiSkpCodeCouponRemoteService.do")
	public SkpCodeCouponRemoteService skpCodeCouponRemoteService;
	/**
	 * Used only by getOrder, to read the CWYH system parameter for the shop.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
	public InitializationRemoteService initRemoteService;
	/**
	 * Used only by tempVipLogin, to log a member in from the card number stored on a temp bill.
	 */
	@SoaAnnotation("/apiSkpVipRemoteService.do")
	private SkpVipRemoteService skpVipService;
	/**
	 * Order-centre method that saleReturnQuery posts to for a KD order; its CheckHasReturnRes
	 * gives the amount that can still be returned.
	 */
	private static String CHECKHASRETURN = "order.online.account.checkHasReturn";

	/**
	 * Copies extendMode from the cached terminal config onto the order before the parent confirms
	 * payment. If the parent returns null or a non-success flag, the bill prepared on the platform
	 * is cancelled so it does not stay open; the cancel response is not checked and the parent's
	 * response is returned either way.
	 */
	@Override
	public RespBase payConfirm(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();
		// The config must already be cached for this shop and terminal, because modeDetailsVo is
		// dereferenced below with no null check.
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
				+ cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		vo.getCacheModel().getOrder().setExtendMode(modeDetailsVo.getExtendMode());
		RespBase resp = super.payConfirm(session, vo);
		if (null == resp || Code.SUCCESS.getIndex() != resp.getRetflag()) {
			//失败准备解冻
			String hydz = modeDetailsVo.getSyjmain().getHydz();
			String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");

			JSONObject j = new JSONObject();
			// The platform bill id is extendFt2 passed through CastUtil.castInt; checkoutbill,
			// confirmBill and cancelCheckOutBill build the same id the same way.
			j.put("serverBillId", CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));

			SkpResqVo request = new SkpResqVo(j);

			httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session,
					JSON.toJSONString(request), SkpRespVo.class, "Skp", "准备结账取消");

		}
		return resp;
	}

	/***
	 * 退货验证
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		// The parent loads the original sale into a CacheModel; this override then applies the
		// exchange and KD rules, trims KD return lines to the refundable balance, and reloads
		// member points before handleZl builds the payment view. Any early return here discards
		// the parent's CacheModel.
		RespBase resp = super.saleReturnQuery(session, vo);
		JSONObject paramsObject = vo.getJsonObject();
		SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);
		boolean flag = true;
		if (null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
			CacheModel cacheModel = (CacheModel) resp.getData();
			Order order = cacheModel.getOrder();
			// The KD and HD checks and the qh flag apply only to exchanges; a plain return skips
			// them.
			if (order.isHh()) {
				//空订禁止退货
				if (SellType.ISKD(order.getOrderType())) {
					return Code.CODE_60028.getRespBase(new Object[] { "空订订单不允许换货退货" });
				}
				// An HD order can be exchanged only when its origin order state is exactly "7";
				// any other state, including null, is rejected.
				if (SellType.ISHD(order.getOrderType()) && !"7".equals(order.getOriginOrderState())) {
					return Code.CODE_60028.getRespBase(new Object[] { "货订订单不允许换货退货" });
				}
				//区号规则：2 远场  其他：近场
				boolean qh = false;
				// qh becomes true only when extendFt7 is "2"; blank or any other value leaves it
				// false, and the value is written to the order on every exchange.
				if (StringUtils.isNotBlank(order.getExtendFt7())) {
					if ("2".equals(order.getExtendFt7())) {
						qh = true;
					}
				}
				order.setQh(qh);
				cacheModel.getOrder().setQh(qh);
			}
			// 原单渠道是 BFPOS 时，popMode 置为 0
			if (StringUtils.isNotBlank(order.getOriginChannel())) {
				if ("BFPOS".equals(order.getOriginChannel())) {
					cacheModel.setPopMode(0);
				}
			}
			// For a KD order the order centre is asked how much can still be refunded, and return
			// lines are cut from the front of the list until the refund fits that balance.
			if (SellType.ISKD(order.getOrderType())) {
				//查询空订可退金额
				JSONObject jo = new JSONObject();
				jo.put("busiTakeMarketCode", order.getOriginShopCode());
				jo.put("terminalNo", order.getOriginTerminalNo());
				jo.put("terminalSno", order.getOriginTerminalSno());
				jo.put("orderType", order.getOrderType());
				ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, CHECKHASRETURN, session,
						jo.toJSONString(), CheckHasReturnRes.class, "订单中心", "空订订单是否可以退货");
				// returncode is compared through String.valueOf, so any value other than "0" fails
				// the query with 60048 and the service data as message.
				if (!"0".equals(String.valueOf(rs.getReturncode()))) {
					return Code.CODE_60048.getRespBase(new Object[] { rs.getData() });
				}
				CheckHasReturnRes res = (CheckHasReturnRes) rs.getData();
				double balanceMoney = res.getBalanceMoney();//可退金额
				if (order.getOughtPay() > balanceMoney) {//如果退货金额>可退金额，需要截取
					// 已扣款金额
					double kjje = order.getOughtPay() - balanceMoney;
					for (int i = 0; i < cacheModel.getReturnGoodsList().size(); i++) {
						Goods g = cacheModel.getReturnGoodsList().get(i);
						// The test is strict, so a line whose saleAmount equals the remaining
						// excess is removed entirely rather than set to zero, and the loop goes on
						// to the next line.
						if (g.getSaleAmount() > kjje) {
							g.setSaleAmount(g.getSaleAmount() - kjje);
							//更新sale_value
							if (g.getTotalDiscountValue() > 0) {
								// When the line carries a discount, saleValue is rebuilt as the
								// new saleAmount plus the total discount and passed through
								// ManipulatePrecision.doubleConvert; otherwise it equals
								// saleAmount.
								g.setSaleValue(ManipulatePrecision.doubleConvert(g.getSaleAmount()+g.getTotalDiscountValue(),2,1));
							} else {
								g.setSaleValue(g.getSaleAmount());
							}
							break;
						} else {
							cacheModel.getReturnGoodsList().remove(i);
							// Stepping i back after remove keeps the next line, which has shifted
							// into slot i, from being skipped.
							i--;
							kjje -= g.getSaleAmount();
						}
					}
				}
			}
			// A non-blank remark on a return line overwrites its assistantId, whether or not the
			// order is KD.
			for (Goods g : cacheModel.getReturnGoodsList()) {
				if (StringUtils.isNotBlank(g.getRemark())) {
					g.setAssistantId(g.getRemark());
				}
			}
			log.info("会员信息：" + JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
			ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
			// The member is reloaded only when a card number is present; the lookup itself uses
			// consumersId with condType 1, and the store code comes from the MDDM parameter.
			if (null != consumersData && StringUtils.isNotBlank(consumersData.getConsumersCard())) {
				String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
						+ cacheModel.getOrder().getTerminalNo());
				ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
				String hydz = modeDetailsVo.getSyjmain().getHydz();
				String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
				// 取mdm档案的门店码
				String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");

				SkpVipLoginReq paraIn = new SkpVipLoginReq();
				paraIn.setOrgType(saleReturnQueryIn.getOrgType());
				paraIn.setOrgCode(saleReturnQueryIn.getOrgCode());
				paraIn.setStoreCode(storeCode);
				paraIn.setCondType(1);
				paraIn.setCondValue(consumersData.getConsumersId());
				paraIn.setTerminalNo(saleReturnQueryIn.getTerminalNo());
				SkpResqVo req = new SkpResqVo(paraIn);
				ServiceResponse response = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CARDINFO2", session,
						JSON.toJSONString(req), SkpRespVo.class, "Skp", "会员信息查询");
				// Both the transport code and the platform retCode must be the string "0"; a
				// transport failure returns 40000 with a fixed message, and a platform failure
				// returns 40000 with its retMsg.
				if ("0".equals(response.getReturncode())) {
					SkpRespVo res = (SkpRespVo) response.getData();
					if ("0".equals(res.getRetCode())) {
						SkpVipLoginRes queryOut = JSON.toJavaObject(res.getData(), SkpVipLoginRes.class);
						if (null == queryOut.getVipCardInfos() || queryOut.getVipCardInfos().isEmpty()) {
							return Code.CODE_40000.getRespBase(new Object[] { "未查询到会员卡信息" });
						}
						// Only the first card in vipCardInfos is used; its validPoint becomes both
						// the member's point balance and the order's totalPoint.
						SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
						consumersData.setPoint(skpVipDef.getValidPoint());
						consumersData.setNullCard(queryOut.isNullCard());
						order.setTotalPoint(skpVipDef.getValidPoint());
						if(null != queryOut.getBrandMemberInfo()){
							consumersData.setBrandMemberInfo(queryOut.getBrandMemberInfo());
						}
						cacheModel = handleZl(cacheModel);
						// The success response carries the flow number as its third argument, the
						// same as on the non-member path below.
						return new RespBase(Code.SUCCESS, cacheModel, cacheModel.getFlowNo());
					} else {
						return Code.CODE_40000.getRespBase(new Object[] { res.getRetMsg() });
					}
				} else {
					return Code.CODE_40000.getRespBase(new Object[] { "连接异常" });
				}
			} else {
				cacheModel = handleZl(cacheModel);
				return new RespBase(Code.SUCCESS, cacheModel, cacheModel.getFlowNo());
			}
		}
		// Reached only when the parent query failed; its response is passed back unchanged.
		return resp;
	}

	/**
	 * Builds returnViwePayments from returnPayments: lines with flag "2" are dropped, and the
	 * first flag "1" payment with payType "0" has the order's changeValue subtracted from both
	 * money and amount. E.g. amount 100 and changeValue 20 give money and amount 80. The list is
	 * rebuilt through a JSON round trip, so these edits do not touch returnPayments.
	 */
	public CacheModel handleZl(CacheModel cacheModel) {
		boolean flag = true;
		List<Payment> list = new ArrayList<>();
		// Serializing and re-parsing yields new Payment objects, which is what keeps
		// returnPayments unchanged.
		String orgReturnPayments = JSONObject.toJSONString(cacheModel.getReturnPayments());
		log.info("支付行处理1：" + orgReturnPayments);
		list = JSONArray.parseArray(orgReturnPayments, Payment.class);
		for (int i = 0; i < list.size(); i++) {
			Payment p = list.get(i);
			//支付为智零时只保存找钱的现金
			if ("2".equals(p.getFlag())) {
				log.info("支付行处理2");
				list.remove(i);
				i--;
			} else {
				if ("1".equals(p.getFlag())) {
					// flag is cleared after the first match, so change is subtracted from only one
					// cash line even when several qualify.
					if ("0".equals(p.getPayType()) && flag) {
						log.info("支付行处理3");
						p.setMoney(ManipulatePrecision.sub(p.getAmount(), cacheModel.getOrder().getChangeValue()));
						p.setAmount(ManipulatePrecision.sub(p.getAmount(), cacheModel.getOrder().getChangeValue()));
						flag = false;
					}
				}
				log.info("支付行处理4：" + JSONObject.toJSONString(list));
				// The view list is set from inside the loop on every kept line. If returnPayments
				// is empty or every line has flag "2", it is never set and returnViwePayments
				// keeps its previous value.
				cacheModel.setReturnViwePayments(list);
			}
		}
		return cacheModel;
	}

	/**
	 * 结账
	 *
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase checkOrderBalance(ServiceSession session, ResqVo vo) {
		// All checkout goes through tradeConfirm, which itself falls back to the parent when the
		// terminal is not configured with isBF.
		return tradeConfirm(session, vo);
	}

	private RespBase tradeConfirm(ServiceSession session, ResqVo vo) {
		// Runs the checkout sequence described for this class. Each failure after a freeze attempt
		// calls saleReserve with the shop, terminal and ERP code and returns the failure, so a
		// step must not be moved ahead of the reversal check that follows it.
		CacheModel cacheModel = vo.getCacheModel();
		Order order = cacheModel.getOrder();
		//检测是否为后台连锁,如果不是，调用父类结账方法
		if (!cacheModel.getOrder().getSysPara().isBF) {
			return super.checkOrderBalance(session, vo);
		}

		// 检查是否有导购,有则赋值到单据的原单头扩展外码上
		String assistant = cacheModel.getAssistant();
		if (StringUtils.isNotBlank(assistant)) {
			//多个导购以逗号拼接
			String[] cardNos = assistant.split(",");
			boolean b = false;
			if (cardNos.length > 1) {
				b = true;
			}
			for (Goods g : cacheModel.getGoodsList()) {
				// Only lines with flag "0" or "8" are overwritten. Other lines are compared as
				// they are, so each of them needs a non-null assistantId, because equals is called
				// on it.
				if ("0".equals(g.getFlag()) || "8".equals(g.getFlag())) {
					g.setAssistantId(assistant);
				}
				if (!b && !g.getAssistantId().equals(assistant)) {
					b = true;
				}
			}
			if (!b) {
				cacheModel.getOrder().setExtendFt4(assistant);
			}
		}

		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String dydz = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "DYDZ");
		// The shop address defaults to the market address and is replaced by the terminal's
		// orgAddress only when DYDZ is "Y" and orgAddress is not blank.
		cacheModel.getOrder().setShopAddress(modeDetailsVo.getMktinfo().getAddress());
		if (StringUtils.isNotBlank(dydz) && "Y".equals(dydz)) {
			if (StringUtils.isNotBlank(modeDetailsVo.getSyjmain().getOrgAddress())) {
				cacheModel.getOrder().setShopAddress(modeDetailsVo.getSyjmain().getOrgAddress());
			}
		}

		// 储值卡和优惠券集中的参数
		boolean upCacheModel = false; //储值卡和优惠券的扣款可能修改了cacheModel对象
		boolean isUseMzk = false;
		boolean isUseCoupon = false;
		boolean isUseCodeCoupon = false;
		String errmsg = "";

		List<Payment> paymentList = cacheModel.getPayments();
		// Only payments not yet successful and with a non-blank payMemo decide which freeze steps
		// run; already successful payments are left alone.
		for (int i = 0; i < paymentList.size(); i++) {
			Payment p = paymentList.get(i);
			if (p.getIsSuccess()) {
				continue;
			}
			if (StringUtils.isBlank(p.getPayMemo())) {
				continue;
			}
			if ("SKPMZK".equals(p.getPayMemo())) {
				isUseMzk = true;
			} else if ("SKPCOUPON".equals(p.getPayMemo())) {
				isUseCoupon = true;
			} else if ("SKPCODECOUPON".equals(p.getPayMemo())) {
				isUseCodeCoupon = true;
			}
		}
		//判断是否需要进行储值卡或电子券或编码券的集中平台预扣款
		//1、储值卡集中扣款
		if (isUseMzk) {
			// On success the returned CacheModel replaces both the local variable and the one in
			// vo, so later freezes, checkoutbill and the parent all see the frozen payments.
			try {
				RespBase respBase = skpMzkRemoteService.skpMzkFreeze(session, vo);
				if (Code.SUCCESS.getIndex() == respBase.getRetflag()) {
					upCacheModel = true;
					cacheModel = (CacheModel) respBase.getData();
					vo.setCacheModel(cacheModel);
				} else {
					errmsg = "储值卡集中核销失败：" + respBase.getRetmsg();
				}
			} catch (Exception e) {
				// An exception becomes an error message so that the shared reversal check below
				// still runs.
				e.printStackTrace();
				errmsg = "储值卡集中核销异常";
			}
		}
		//封装冲正参数
		JSONObject j = new JSONObject();
		j.put("shopCode", order.getShopCode());
		j.put("terminalNo", order.getTerminalNo());
		j.put("erpCode", order.getErpCode());

		// The saleReserve result is ignored; the caller always gets 60038 with the stage's
		// message.
		if (StringUtils.isNotBlank(errmsg)) {
			//进行平台冲正
			skpMzkRemoteService.saleReserve(session, null, j);
			return new RespBase(Code.CODE_60038.getIndex(), errmsg);
		}
		//2、电子券集中扣款
		if (isUseCoupon) {
			try {
				RespBase respBase = skpCouponRemoteService.skpCouponFreeze(session, vo);
				if (Code.SUCCESS.getIndex() == respBase.getRetflag()) {
					upCacheModel = true;
					cacheModel = (CacheModel) respBase.getData();
					vo.setCacheModel(cacheModel);
				} else {
					errmsg = "优惠券集中核销失败：" + respBase.getRetmsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				errmsg = "优惠券集中核销异常";
			}
		}
		log.info("errmsg:" + errmsg);
		// Same reversal check as after the card step, now covering a failure in the coupon freeze.
		if (StringUtils.isNotBlank(errmsg)) {
			//进行平台冲正
			skpMzkRemoteService.saleReserve(session, null, j);
			return new RespBase(Code.CODE_60038.getIndex(), errmsg);
		}
		//3、编码券集中扣款
		if (isUseCodeCoupon) {
			try {
				RespBase respBase = skpCodeCouponRemoteService.skpCouponFreeze(session, vo);
				if (Code.SUCCESS.getIndex() == respBase.getRetflag()) {
					upCacheModel = true;
					cacheModel = (CacheModel) respBase.getData();
					vo.setCacheModel(cacheModel);
				} else {
					errmsg = "编码券集中核销失败：" + respBase.getRetmsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				errmsg = "编码券集中核销异常";
			}
		}
		if (StringUtils.isNotBlank(errmsg)) {
			//进行平台冲正
			skpMzkRemoteService.saleReserve(session, null, j);
			return new RespBase(Code.CODE_60038.getIndex(), errmsg);
		}

		// Preparing the bill is skipped when extendFt1 is "1" (already prepared), when extendFt3
		// is "0", when the member id is OFFLINE, or for KD and HD orders.
		String extendFt1 = cacheModel.getOrder().getExtendFt1();
		String extendFt3 = cacheModel.getOrder().getExtendFt3();
		boolean isUpload = true;//准备结账
		if (StringUtils.isNotBlank(extendFt1)) {
			if ("1".equals(extendFt1)) {//已准备结账
				isUpload = false;
			}
		}
		if (StringUtils.isNotBlank(extendFt3)) {
			if ("0".equals(extendFt3)) {//订金单准备结账
				isUpload = false;
			}
		}
		//会员为OFFLINE，不需要经过中台处理
		ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
		if(null != consumersData){
			if(StringUtils.isNotBlank(consumersData.getConsumersId())){
				if("OFFLINE".equals(consumersData.getConsumersId())){
					isUpload = false;
				}
			}
		}
		//处理空订货订作废，不需要经过平台
		if (SellType.ISKD(cacheModel.getOrder().getOrderType()) || SellType.ISHD(cacheModel.getOrder().getOrderType())) {
			// Marking KD and HD orders as prepared keeps later steps from sending them to the
			// platform.
			cacheModel.getOrder().setExtendFt1("1");
			isUpload = false;
		}
		if (isUpload) {
			//准备结账处理
			RespBase checkoutbill = checkoutbill(session, vo);
			if (Code.SUCCESS.getIndex() != checkoutbill.getRetflag()) {
				skpMzkRemoteService.saleReserve(session, null, j);
				return checkoutbill;
			}
		}

		//调用父结账
		RespBase resp = super.checkOrderBalance(session, vo);

		// If the parent balance fails, the platform freezes are reversed and the parent's response
		// is returned.
		if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
			//进行平台冲正
			skpMzkRemoteService.saleReserve(session, null, j);
			return resp;
		}
		//查找所有已集中核销成功的支付，通知平台删除冲正文件
		List delList = new ArrayList<>();
		// Payments that are now successful and carry a platform payMemo have their trace
		// collected; each trace must parse as a long, or Long.valueOf throws.
		for (int i = 0; i < cacheModel.getPayments().size(); i++) {
			Payment p = cacheModel.getPayments().get(i);
			if (!p.getIsSuccess()) {
				continue;
			}
			if (StringUtils.isBlank(p.getPayMemo())) {
				continue;
			}
			if ("SKPMZK".equals(p.getPayMemo()) || "SKPCOUPON".equals(p.getPayMemo()) || "SKPCODECOUPON".equals(p.getPayMemo())) {
				delList.add(Long.valueOf(p.getTrace()));
			}
		}
		// Reversal records are deleted only when at least one such payment exists.
		if (delList.size() > 0) {
			//删除冲正文件
			RespBase respBase = skpMzkRemoteService.deleteSkpTrade(session, delList);
			// A failed deletion returns 60038 although the parent balance has already succeeded.
			if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {//删除失败，返回前端
				return new RespBase(Code.CODE_60038.getIndex(), "支付集中核销失败：删除冲正文件失败");
			}
		}

		return resp;
	}

	/***
	 * 准备结账
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase checkoutbill(ServiceSession session, ResqVo vo) {
		// Builds the prepare request from the payments, merging them into one entry per pay code
		// (or per description for coupons) with a signed PayMoney and an IsCashCard flag. It posts
		// PRECHECKOUTBILL and copies coupon shares, points, coupons, prizes and bank coupons from
		// the reply onto the CacheModel. Any non-success reply or transport failure sends
		// CANCELCHECKOUTBILL and returns 60046.
		CacheModel cacheModel = vo.getCacheModel();
		Order order = cacheModel.getOrder();
		SkpCheckBillReq req = new SkpCheckBillReq();
		req.setServerBillId(CastUtil.castInt(order.getExtendFt2()));
		if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getConsumersId())) {
			// The member id is sent only when present and must convert through CastUtil.castInt.
			req.setPayBackCouponVipId(CastUtil.castInt(order.getConsumersData().getConsumersId()));
		}

		// jo maps each pay code to its merged entry; later payments with the same key add to or
		// subtract from the stored PayMoney instead of adding a new row.
		JSONObject jo = new JSONObject();
		Set<Map.Entry<String, Object>> entries;
		// 支付行处理
		log.info("准备结账前 支付行：" + JSONObject.toJSONString(cacheModel.getPayments()));
		// i numbers the bank offer rows from 1, and only payments with a positive rebateAmount use
		// a number.
		int i = 1;

		for (Payment p : cacheModel.getPayments()) {
			//list添加对象
			JSONObject object = new JSONObject();
			// A DJ payment holds a JSON array of OrdersPayModel in extMemo, and each element is
			// merged by its own payCode. For return orders new entries are negated and later ones
			// subtracted; e.g. two 30 lines give -30 and then -60.
			if ("DJ".equals(p.getDescription())) {
				//多付 DJ
				List<OrdersPayModel> payModels = JSON.parseArray(p.getExtMemo(), OrdersPayModel.class);
				for (OrdersPayModel op : payModels) {
					JSONObject object2 = new JSONObject();
					if (jo.containsKey(op.getPayCode())) {
						double amount;
						if (SellType.ISBACK(order.getOrderType())) {
							amount = ManipulatePrecision.sub(jo.getJSONObject(op.getPayCode()).getDouble("PayMoney"), op.getAmount().doubleValue());
						} else {
							amount = ManipulatePrecision.add(jo.getJSONObject(op.getPayCode()).getDouble("PayMoney"), op.getAmount().doubleValue());
						}
						jo.getJSONObject(op.getPayCode()).put("PayMoney", amount);
					} else {
						object2.put("PayTypeCode", op.getPayCode());
						if (SellType.ISBACK(order.getOrderType())) {
							object2.put("PayMoney", op.getAmount().doubleValue() * -1);
						} else {
							object2.put("PayMoney", op.getAmount().doubleValue());
						}
						if (StringUtils.isNotBlank(op.getPayMemo()) && "SKPMZK".equals(op.getPayMemo())) {//储值卡
							object2.put("IsCashCard", 1);
						} else {
							object2.put("IsCashCard", 0);
						}
						jo.put(op.getPayCode(), object2);
						log.info("jo输出：" + jo.toJSONString());
					}
				}
			} else {
				//融合
				//优惠券值为商品优惠券金额
				if (StringUtils.isNotBlank(p.getPayMemo())) {
					// Coupon payments are merged under their description, not payCode. For sales
					// the overage is subtracted, and continue skips the bank offer and pay-code
					// merging below.
					if ("SKPCOUPON".equals(p.getPayMemo()) || "SKPCODECOUPON".equals(p.getPayMemo())) {
						if (jo.containsKey(p.getDescription())) {
							double amount;
							if (SellType.ISBACK(order.getOrderType())) {
								amount = ManipulatePrecision.sub(jo.getJSONObject(p.getDescription()).getDouble("PayMoney"), p.getAmount());
							} else {
								amount = ManipulatePrecision.add(jo.getJSONObject(p.getDescription()).getDouble("PayMoney"), p.getAmount());
								//实际支付金额要减去找零
								amount = ManipulatePrecision.sub(amount, p.getOverage());
							}
							jo.getJSONObject(p.getDescription()).put("PayMoney", amount);
						} else {
							object.put("PayTypeCode", p.getDescription());
							if (SellType.ISBACK(order.getOrderType())) {
								object.put("PayMoney", p.getAmount() * -1);
							} else {
								//实际支付金额要减去找零
								object.put("PayMoney", p.getAmount() - p.getOverage());
							}
							object.put("IsCashCard", 0);
							jo.put(p.getDescription(), object);
						}
						continue;
					}
				}
				// 19比优惠行处理
				if (p.getRebateAmount() > 0) {
					JSONObject jo1 = new JSONObject();
					jo1.put("Inx", i);
					jo1.put("BankId", p.getBankId());
					jo1.put("OfferMoney", p.getRebateAmount());
					i++;
					req.getBankOfferList().add(jo1);
				}

				// For sales an entry holds amount minus overage, and a flag "2" line subtracts its
				// plain amount. E.g. cash 100 with overage 20 gives 80, and a flag "2" line of 5
				// then gives 75.
				if (jo.containsKey(p.getPayCode())) {//不是电子优惠券
					double amount;
					if ("2".equals(p.getFlag())) {//智零
						amount = ManipulatePrecision.sub(jo.getJSONObject(p.getPayCode()).getDouble("PayMoney"), p.getAmount());
					} else if (SellType.ISBACK(order.getOrderType())) {//退货
						amount = ManipulatePrecision.sub(jo.getJSONObject(p.getPayCode()).getDouble("PayMoney"), ManipulatePrecision.sub(p.getAmount(), p.getOverage()));
					} else {
						amount = ManipulatePrecision.add(jo.getJSONObject(p.getPayCode()).getDouble("PayMoney"), ManipulatePrecision.sub(p.getAmount(), p.getOverage()));
					}
					jo.getJSONObject(p.getPayCode()).put("PayMoney", amount);
				} else {
					object.put("PayTypeCode", p.getPayCode());
					if (SellType.ISBACK(order.getOrderType())) {
						object.put("PayMoney", ManipulatePrecision.sub(p.getAmount(), p.getOverage()) * -1);
					} else {
						object.put("PayMoney", ManipulatePrecision.sub(p.getAmount(), p.getOverage()));
					}
					// A flag "2" line that opens its own entry has the signed value negated once
					// more.
					if ("2".equals(p.getFlag())) {//智零
						object.put("PayMoney", object.getDoubleValue("PayMoney") * -1);
					}
					if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPMZK".equals(p.getPayMemo())) {//储值卡
						object.put("IsCashCard", 1);
					} else {
						object.put("IsCashCard", 0);
					}
					jo.put(p.getPayCode(), object);
				}

			}

		}

		entries = jo.entrySet();
		for (Map.Entry<String, Object> o : entries) {
			log.info("entries==>" + JSONObject.toJSONString(entries));
			// Each merged entry is appended to paymentList; jo's keys are not sent.
			req.getPaymentList().add(o.getValue());
		}
		SkpResqVo request = new SkpResqVo(req);

		String obj;
		// When both HD shop and terminal are set, the config under those codes supplies the
		// platform address and key instead of the order's own.
		if (StringUtils.isNotBlank(order.getHdShopCode()) && StringUtils.isNotBlank(order.getHdTerminalNo())) {
			obj = redisUtil.get(RedisKey.CACHEID + order.getHdShopCode() + order.getHdTerminalNo());
		} else {
			obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		}
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String hydz = modeDetailsVo.getSyjmain().getHydz();
		String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
		ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.PRECHECKOUTBILL", session,
				JSON.toJSONString(request), SkpRespVo.class, "Skp", "准备结账");
		if ("0".equals(resp.getReturncode())) {
			//成功记录瞬电参数
			SkpRespVo res = (SkpRespVo) resp.getData();
			if ("0".equals(res.getRetCode())) {
				//解析参数
				SkpCheckBillRes out = JSON.toJavaObject(res.getData(), SkpCheckBillRes.class);
				//电子券返回处理
				if (null != out.getCouponArticleShareList() && out.getCouponArticleShareList().size() > 0) {
					for (CouponArticleShare o : out.getCouponArticleShareList()) {
						for (Goods g : cacheModel.getGoodsList()) {
							if (g.getFlowId() == o.getArticleInx()) {
								//编码券分摊
								if (null != o.getCodeCouponShareList() && o.getCodeCouponShareList().size() > 0) {
									for (CodeCouponShare codeCouponShare : o.getCodeCouponShareList()) {
										boolean iscw = false;
										CouponUse couponUse = new CouponUse();
										couponUse.setAmount(Math.abs(codeCouponShare.getShareMoney()));
										couponUse.setOriAmount(Math.abs(codeCouponShare.getShareMoney()));
										couponUse.setCouponType(String.valueOf(codeCouponShare.getCouponType()));
										couponUse.setCouponGroup("B");
										// The first payment whose payNo equals the coupon code
										// supplies the row, code and rownoId. If none matches, the
										// CouponUse is still added without them.
										for (Payment p : cacheModel.getPayments()) {
											if (codeCouponShare.getCouponCode().equals(p.getPayNo())) {
												if ("1".equals(p.getMemo())) {
													iscw = true;
													break;
												}
												couponUse.setPayRowNo(p.getRowno());
												couponUse.setPayCode(p.getPayCode());
												couponUse.setRownoId(p.getRownoId());
												break;
											}
										}
										couponUse.setGoodsRowNo(g.getFlowId());
										if (!iscw) {
											g.getOutCouponUses().add(couponUse);
										}
									}
								} else {
									//直接处理
									boolean iscw = false;
									CouponUse couponUse = new CouponUse();
									couponUse.setAmount(Math.abs(o.getShareMoney()));
									couponUse.setOriAmount(Math.abs(o.getShareMoney()));
									couponUse.setCouponType(String.valueOf(o.getCouponType()));
									couponUse.setCouponGroup("B");
									// Without code-coupon shares, the first payment with the same
									// couponType decides: memo "1" drops the share, otherwise that
									// payment's row data is used.
									for (Payment p : cacheModel.getPayments()) {
										if (StringUtils.isNotBlank(p.getCouponType())) {
											if (couponUse.getCouponType().equals(p.getCouponType())) {
												if ("1".equals(p.getMemo())) {
													iscw = true;
												} else {
													couponUse.setPayRowNo(p.getRowno());
													couponUse.setPayCode(p.getPayCode());
													couponUse.setRownoId(p.getRownoId());
												}
												break;
											}
										}
									}
									couponUse.setGoodsRowNo(g.getFlowId());
									if (!iscw) {
										g.getOutCouponUses().add(couponUse);
									}
								}
							}
						}
					}
				}
				//记录待返券
				if (null != out.getLeftSaleMoneyList()) {
					log.info("本比待返券：" + out.getLeftSaleMoneyList());
					cacheModel.setLeftSaleMoneyList(out.getLeftSaleMoneyList());
				}
				//积分记录
				log.info("本比交易获得积分：" + out.getBillCent());
				cacheModel.getOrder().setNeedVipToOfferCoupon(out.isNeedVipToOfferCoupon());
				cacheModel.getOrder().setThisTimePoint(out.getBillCent());
				log.info("累计积分：" + out.getValidPoint());
				// totalPoint excludes this bill's points; e.g. validPoint 1000 and billCent 50
				// store 950, with 50 kept in thisTimePoint.
				cacheModel.getOrder().setTotalPoint(out.getValidPoint() - out.getBillCent());
				//品牌会员积分记录
				if(null != out.getBrandMemberInfo()){
					log.info("本比交易获得品牌会员积分：" + JSONObject.toJSONString(out.getBrandMemberInfo()));
					// Reached whenever the reply has brand member info, so the order's
					// consumersData must not be null here.
					if(null != cacheModel.getOrder().getConsumersData().getBrandMemberInfo()){
						cacheModel.getOrder().getConsumersData().getBrandMemberInfo().setTotalBrandMemberPoint(out.getBrandMemberInfo().getTotalBrandMemberPoint());
						cacheModel.getOrder().getConsumersData().getBrandMemberInfo().setValidBrandMemberPoint(out.getBrandMemberInfo().getValidBrandMemberPoint());
					}
					cacheModel.getOrder().setBrandMemberInfo(out.getBrandMemberInfo());
				}
				
				//注意中台返回纸质券和电子券是分开的，需要在remoteservice做合并处理
				//纸质券返回处理
				List<Coupon> coupons = out.transferToCoupon();
				List<Coupon> coupons1 = out.transferToCouponByPaperCoupon();
				// For members, electronic and paper coupons are joined in couponDetails. For
				// non-members, paper coupons go to couponDetails and electronic ones to
				// preCouponDetails.
				if (null != cacheModel.getOrder().getConsumersData()
						&& StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersId())) {
					//会员交易
					if (null != coupons) {
						if (null != coupons1) {
							coupons.addAll(coupons1);
						}
						cacheModel.getOrder().setCouponDetails(coupons);
					} else {
						cacheModel.getOrder().setCouponDetails(coupons1);
					}
				} else {
					//非会员交易
					cacheModel.getOrder().setCouponDetails(coupons1);
					cacheModel.getOrder().setPreCouponDetails(coupons);
				}

				//卡券中奖
				if (null != out.getPrizeItemList() && out.getPrizeItemList().size() > 0) {
					List<PrizeItem> list = new ArrayList<>();
					for (PrizeItem prizeItem : out.getPrizeItemList()) {
						if (prizeItem.isIsNotPrint()) {
							continue;
						}
						list.add(prizeItem);
					}
					if (list.size() > 0) {
						cacheModel.getOrder().setPrizeItemList(list);
					}
				}
				//银行券返回
				if (null != out.getBankCouponList() && out.getBankCouponList().size() > 0) {
					cacheModel.getOrder().setBankCouponList(out.getBankCouponList());
					List<Coupon> coupons2 = out.transferToCouponByBankCoupon();
					//银行券追加到couponDetails里面
					if (null != cacheModel.getOrder().getCouponDetails() && cacheModel.getOrder().getCouponDetails().size() > 0) {
						cacheModel.getOrder().getCouponDetails().addAll(coupons2);
					} else {
						cacheModel.getOrder().setCouponDetails(coupons2);
					}
				}
				return new RespBase(Code.SUCCESS, cacheModel);
			} else {
				// After a platform rejection the bill is cancelled. A successful cancel returns
				// the original rejection message, and a failed cancel returns its own message,
				// both as 60046.
				JSONObject j = new JSONObject();
				j.put("serverBillId", CastUtil.castInt(order.getExtendFt2()));

				request = new SkpResqVo(j);

				resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session,
						JSON.toJSONString(request), SkpRespVo.class, "Skp", "准备结账取消");
				if ("0".equals(resp.getReturncode())) {
					SkpRespVo res1 = (SkpRespVo) resp.getData();
					if ("0".equals(res1.getRetCode())) {
						return Code.CODE_60046.getRespBase(new Object[] { res.getRetMsg() });
					} else {
						return Code.CODE_60046.getRespBase(new Object[] { "冲正失败," + res1.getRetMsg() });
					}
				} else {
					return Code.CODE_60046.getRespBase(new Object[] { "冲正失败,连接异常" });
				}
			}

		} else {
			//准备结账取消接口
			JSONObject j = new JSONObject();
			j.put("serverBillId", CastUtil.castInt(order.getExtendFt2()));

			request = new SkpResqVo(j);

			resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session,
					JSON.toJSONString(request), SkpRespVo.class, "Skp", "准备结账取消");
			if ("0".equals(resp.getReturncode())) {
				SkpRespVo res = (SkpRespVo) resp.getData();
				if ("0".equals(res.getRetCode())) {
					return Code.CODE_60046.getRespBase(new Object[] { "已冲正" });
				} else {
					return Code.CODE_60046.getRespBase(new Object[] { "冲正失败," + res.getRetMsg() });
				}
			} else {
				return Code.CODE_60046.getRespBase(new Object[] { "冲正失败,连接异常" });
			}
		}
	}

	/***
	 * 结账确认
	 * @param session
	 * @param jsonObject
	 * @return
	 */
	@Override
	public JSONObject confirmBill(ServiceSession session, JSONObject jsonObject, CacheModel cacheModel) {

		// Confirms the prepared bill on the platform before the order is stored. The input is
		// returned unchanged for OFFLINE members, KD and HD sheets, when ISBF is blank or "N", on
		// any non-success reply, and on any exception.
		try {
			SaleOrders orders = JSONObject.parseObject(jsonObject.toJSONString(), SaleOrders.class);
			SaleOrdersModel order = orders.getSaleOrders();
			SaleOrdersMemberModel saleOrdersMember = orders.getSaleOrdersMember();
			//会员为OFFLINE，直接返回
			if(null != saleOrdersMember){
				if(StringUtils.isNotBlank(saleOrdersMember.getCid())){
					if("OFFLINE".equals(saleOrdersMember.getCid())){
						return jsonObject;
					}
				}
			}
			if (SellType.ISKD(order.getSheetTypeCode()) || SellType.ISHD(order.getSheetTypeCode())) {//空订货不用走瞬电
				return jsonObject;
			}
			// The config is read under the sale market code and terminal number carried in the
			// order JSON, not from the CacheModel.
			String obj = redisUtil.get(RedisKey.CACHEID + order.getSaleMarketCode() + order.getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
			String hydz = modeDetailsVo.getSyjmain().getHydz();
			String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
			//先判断通道是否走瞬电
			String isBF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBF");
			if (StringUtils.isNotBlank(isBF)) {
				if ("N".equals(isBF)) {
					return jsonObject;
				}
			} else //未维护瞬点参数,直接返回源参数
			{
				return jsonObject;
			}
			JSONObject j = new JSONObject();
			j.put("serverBillId", CastUtil.castInt(order.getExtendFt2()));

			SkpResqVo request = new SkpResqVo(j);

			// Only the bill id from extendFt2 is sent; all payment and coupon data went with the
			// prepare call.
			ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CONFIRMCHECKOUTBILL", session,
					JSON.toJSONString(request), SkpRespVo.class, "Skp", "结账");

			if ("0".equals(resp.getReturncode())) {
				//成功记录瞬电参数
				SkpRespVo res = (SkpRespVo) resp.getData();
				if ("0".equals(res.getRetCode())) {
					// On success extendFt1 becomes "1" in the rebuilt order JSON and, when given,
					// in the CacheModel, which later tells tradeConfirm the bill is already
					// prepared.
					order.setExtendFt1("1");
					if (null != cacheModel) {
						cacheModel.getOrder().setExtendFt1("1");
					}
					jsonObject = (JSONObject) JSONObject.toJSON(orders);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/***
	 * 销售取消
	 * @param cacheModel
	 * @param session
	 */
	@Override
	protected void cancelCheckOutBill(CacheModel cacheModel,ServiceSession session) {
		// Cancels the prepared bill for the order's shop and terminal; the result is only logged
		// and nothing is returned to the caller.
		Order order = cacheModel.getOrder();
		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String hydz = modeDetailsVo.getSyjmain().getHydz();
		String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");

		JSONObject j = new JSONObject();
		j.put("serverBillId", CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));

		SkpResqVo request = new SkpResqVo(j);

		ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session,
				JSON.toJSONString(request), SkpRespVo.class, "Skp", "准备结账取消");

		if ("0".equals(resp.getReturncode())) {
			SkpRespVo res = (SkpRespVo) resp.getData();
			if ("0".equals(res.getRetCode())) {
				log.info("已冲正");
			} else {
				log.info("冲正失败," + res.getRetMsg());
			}
		} else {
			log.info("冲正失败,连接异常");
		}

	}

	/**
	 * Loads an order from the order centre and turns it into a PayConfirmOut for reprint or
	 * display, adding the terminal's extendMode, the express number, the order state and a rebuilt
	 * point balance.
	 */
	@Override
	public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn) {

		try {
			//组装入参
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(getOrderIn.getShopCode());
			in.setTerminalNo(getOrderIn.getTerminalNo());
			in.setTerminalSno(getOrderIn.getTerminalSno());
			in.setCreateDate(getOrderIn.getBillDate());
			in.setSearchType(getOrderIn.getSearchType());
			//排序字段
			in.setOrder_field(getOrderIn.getOrder_field());
			// The sharding code is passed on only when it is not blank.
			if (StringUtils.isNotBlank(getOrderIn.getShardingCode())) {
				in.setShardingCode(getOrderIn.getShardingCode());
			}
			//调用中台查询接口
			log.info("订单明细查询入参：{}", JSONObject.toJSONString(in));
			RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));

			log.info("查订单返回：" + JSON.toJSONString(resp.getData()));
			// Flags 60003 and 10001 both map to 60021; any other failure maps to 60035 with the
			// service data as message.
			if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
				if ("60003".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(new Object[] { resp.getData() });
				} else if ("10001".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(new Object[] { resp.getData() });
				} else {
					log.info("获取订单失败:" + resp.getData());
					return Code.CODE_60035.getRespBase(new Object[] { resp.getData() });
				}
			}

			// 转换订单明细
			OrdersDetailOut getOrdersDetailOut = JSONObject
					.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);

			SaleOrders_WSLF saleOrder = new SaleOrders_WSLF();//新订单
			SaleOrders_WSLF oriOrder = null;//原单
			saleOrder = getOrdersDetailOut.getOrderInfo();
			if (saleOrder.getOrders() == null) {
				return Code.CODE_60016.getRespBase(new Object[] { resp.getData() });
			}

			//查询系统参数
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("erpCode", getOrderIn.getErpCode());
			jsonObject.put("mkt", getOrderIn.getShopCode());
			jsonObject.put("code", "CWYH");
			RespBase res = initRemoteService.getSyspara(session, jsonObject);
			List<String> calcPriceType = new ArrayList<>();
			if (null != res && Code.SUCCESS.getIndex() == res.getRetflag()) {
				List<Syspara> data = (List<Syspara>) res.getData();
				Syspara s = data.get(0);
				log.info("CWYH系统参数：" + s.getParavalue());
				if (StringUtils.isNotBlank(s.getParavalue())) {
					String[] values = s.getParavalue().split(",");
					for (String code : values) {
						calcPriceType.add(code);
					}
				}
			} else {
				log.info("未找到该系统参数");
			}

			boolean isReprint = true;
			// Only type "0" turns reprint off; any other value, including null, keeps it on.
			if ("0".equals(getOrderIn.getType())) {
				isReprint = false;
			}
			String obj = redisUtil.get(RedisKey.CACHEID + getOrderIn.getShopCode() + getOrderIn.getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
			// The original order is passed as null, so toPayConfirmOut works from the fetched
			// order alone.
			PayConfirmOut out = toPayConfirmOut(session, saleOrder, oriOrder, calcPriceType, isReprint);
			out.getOrder().setExtendMode(modeDetailsVo.getExtendMode());
			//司机代号设置
			if (null != saleOrder.getOrdersExt()) {
				out.getOrder().setExpressNo(saleOrder.getOrdersExt().getExpressNo());
			}
			//设置订单状态
			out.getOrder().setOrderState(saleOrder.getOrders().getOrderState());
			//更新累计积分历史余额
			if (out.getOrder().getConsumersData() != null
					&& out.getOrder().getTotalPoint() != 0
					&& !"1".equals(out.getOrder().getOrderType())) {
				// The point balance is moved back to before this sale: points used are added back
				// and points earned removed. E.g. total 1000, used 100, earned 50 gives 1050; it
				// is skipped for orderType "1" or a zero balance.
				double totalPoint = out.getOrder().getTotalPoint() + out.getOrder().getThisTimeUsedPoint() - Math.abs(out.getOrder().getThisTimePoint());
				out.getOrder().setTotalPoint(totalPoint);
			}
			log.info("PayConfirmOut参数：{}", JSONObject.toJSONString(out));
			return new RespBase(Code.SUCCESS, out, "GETORDERMESSCERTIFY");
		} catch (Exception e) {
			// Any exception, including a missing config, returns 60007 with the exception message.
			e.printStackTrace();
			log.info("调用订单异常", e);
			return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
		}

	}

	/***
	 * 临时单会员登录
	 * @param session
	 * @param cacheModel
	 * @param paramsObject
	 * @param tempDetailOut
	 * @return
	 */
	@Override
	public RespBase tempVipLogin(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject, TempDetailOut tempDetailOut) {

		//结账时无需输入会员，那么就用单中的消费卡号进行登录
		paramsObject.put("condType", "2");
		// Logs in with the temp bill's consumer card as condType "2", unlike saleReturnQuery,
		// which uses condType 1 with the member id. These keys are written into the caller's
		// paramsObject.
		paramsObject.put("certifyType", "login");
		paramsObject.put("condValue", tempDetailOut.getOrderstemphead().getConsumersCard());
		paramsObject.put("terminalNo", cacheModel.getOrder().getTerminalNo());
		paramsObject.put("terminalOperator", cacheModel.getOrder().getTerminalOperator());

		log.info("复制会员info,{}", paramsObject.toJSONString());
		RespBase respBase = skpVipService.getCardinfo(session, ResqVo.buildReqVo(cacheModel), paramsObject);

		log.info("复制会员return,{}", respBase.getRetflag());

		return respBase;
	}

	/***
	 * 临时单保存
	 * @param session
	 * @param cacheModel
	 * @return
	 */
	@Override
	public RespBase tempSave(ServiceSession session, CacheModel cacheModel) {

		// For return orders, saving is refused when the unpaid return temp bills of the same
		// original flow number plus this bill would exceed any line's returnable quantity;
		// otherwise the parent saves.
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
				+ cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		cacheModel.getOrder().setExtendMode(modeDetailsVo.getExtendMode());
		if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
			JSONObject in = new JSONObject();
			in.put("shopCode", cacheModel.getOrder().getShopCode());
			in.put("originFlowNo", cacheModel.getOrder().getOriginFlowNo());
			ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERLIST, session,
					JSON.toJSONString(in), OrdersTemp.class, "订单中心", "查询未付款退货开票列表");
			// Failing to list the existing temp bills blocks the save rather than skipping the
			// check.
			if (!"0".equals(rs.getReturncode())) {
				return Code.CODE_60028.getRespBase(new Object[] { "查询未付款退货开票列表失败！" });
			}
			OrdersTemp out = (OrdersTemp) rs.getData();

			//校验商品可退数量是否充足
			if (null != out.getOrdersTemp() && out.getOrdersTemp().size() > 0) {
				if (null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
					for (Goods g : cacheModel.getReturnGoodsList()) {
						// Starting from the line's allowReturnCopies, the first matching detail of
						// each temp bill (extendFt1 equals flowId) and the current goods with the
						// same guid are subtracted; e.g. 5 minus 2 minus 4 is -1, which rejects.
						double allowReturnCopies = g.getAllowReturnCopies();
						for (TempDetailOut tempDetailOut : out.getOrdersTemp()) {
							if (tempDetailOut.getOrderstempdetail().size() > 0) {
								for (TempDetails tempDetail : tempDetailOut.getOrderstempdetail()) {
									if (tempDetail.getExtendFt1().equals(String.valueOf(g.getFlowId()))) {
										allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, tempDetail.getQty());
										break;
									}
								}
							}
						}
						for (Goods goods : cacheModel.getGoodsList()) {
							if (goods.getGuid().equals(g.getGuid())) {
								allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, goods.getQty());
								break;
							}
						}
						if (allowReturnCopies < 0) {
							return Code.CODE_60028.getRespBase(new Object[] { "商品可退数量不足，不允许再次退货开票" });
						}
					}
				}
			}
		}
		// Every path that passes the checks ends in the parent save, with extendMode already set.
		return super.tempSave(session, cacheModel);
	}

	/***
	 * 临时单明细查询
	 * @param session
	 * @return
	 */
	@Override
	public RespBase searchTempInfo(ServiceSession session, JSONObject paramsObject) {
		//对参数进行合法性校验。
		log.info("searchTempInfo入参{}", paramsObject.toJSONString());
		// shopCode, page_no and page_size must be present and non-empty; each missing one returns
		// 60001 naming it.
		if (!(paramsObject.containsKey("shopCode") && !paramsObject.getString("shopCode").isEmpty())) {
			return new RespBase(Code.CODE_60001.getIndex(), "电子订单必须包含参数[shopCode]");
		}
		if (!(paramsObject.containsKey("page_no") && !paramsObject.getString("page_no").isEmpty())) {
			return new RespBase(Code.CODE_60001.getIndex(), "电子订单必须包含参数[page_no]");
		}
		if (!(paramsObject.containsKey("page_size") && !paramsObject.getString("page_size").isEmpty())) {
			return new RespBase(Code.CODE_60001.getIndex(), "电子订单必须包含参数[page_size]");
		}

		SearchTempDef in = JSONObject.toJavaObject(paramsObject, SearchTempDef.class);

		String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		// KPRQ gives how many days back the search starts; e.g. "7" sets the start to midnight
		// seven days before today. A non-numeric or missing value throws, is printed, and leaves
		// the start date unset.
		String kprq = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "KPRQ");
		try {
			int i = Integer.parseInt(kprq);
			String afterDayByDay = getAfterDayByDay(0-i);
			in.setSaleStartDate(afterDayByDay+" 00:00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.info("电子订单-查询列表start");
		// No response type is given, so the service data is returned to the caller as it arrives.
		ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERINFO, session,
				JSON.toJSONString(in), null, "订单中心", "电子订单-查询列表");
		log.info("电子订单-查询列表-end ,{}", JSON.toJSONString(rs));
		if (!"0".equals(rs.getReturncode())) {
			return new RespBase(Code.CODE_60041.getIndex(), "电子订单列表查询失败！" + rs.getData(), "");
		}

		log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO")));
		return new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO");
	}

	/***
	 * 退货单电子开票列表已退明细查询
	 * @param session
	 * @param cacheModel
	 * @param tempDetailOut
	 * @return
	 */
	@Override
	public RespBase searchTHTempDetail(ServiceSession session, CacheModel cacheModel, TempDetailOut tempDetailOut,
			JSONObject j) {
		//通过原小票单号查询出原单，退数量不能大于原单数量（已退数量已经处理）
		if (StringUtils.isBlank(tempDetailOut.getOrderstemphead().getOriginFlowNo())) {
			return Code.CODE_60016.getRespBase(new Object[] { "原小票订单号不存在" });
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("posId", tempDetailOut.getOrderstemphead().getOriginFlowNo());
		SaleOrders_WSLF saleOrder = null;
		// The original sale is fetched by posId equal to that flow number, and the CacheModel is
		// rebuilt from it for return.
		RespBase resp = orderPosOuterService.searchOrdersDetailFromCloud(session, jsonObject);
		log.info("退货电子开票查询原单返回：" + JSON.toJSONString(resp.getData()));
		if (Code.SUCCESS.getIndex() == resp.getRetflag()) {
			// 转换订单明细
			OrdersDetailOut getOrdersDetailOut = JSONObject
					.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
			saleOrder = getOrdersDetailOut.getOrderInfo();

			if (saleOrder.getOrders() == null) {
				return Code.CODE_60016.getRespBase(new Object[] { resp.getData() });
			}

			cacheModel = TransferCacheModelForReturn(saleOrder, cacheModel, false);
			Order order = cacheModel.getOrder();

			JSONObject paramsObject = new JSONObject();
			paramsObject.put("erpCode", order.getErpCode());
			paramsObject.put("flowNo", order.getFlowNo());
			paramsObject.put("oldShopCode", order.getErpCode());
			paramsObject.put("orderType", order.getOrderType());
			paramsObject.put("shopCode", order.getErpCode());
			paramsObject.put("terminalNo", j.getString("terminalNo"));
			paramsObject.put("terminalOperator", j.getString("terminalOperator"));

			// Each temp detail is matched to return lines by extendFt1 converted to the flowId,
			// and each match adds that line's guid with the detail's qty.
			List goodslist = new ArrayList();
			for (TempDetails t : tempDetailOut.getOrderstempdetail()) {
				for (Goods g : cacheModel.getReturnGoodsList()) {
					if (CastUtil.castInt(t.getExtendFt1()) == g.getFlowId()) {
						JSONObject jo = new JSONObject();
						jo.put("guid", g.getGuid());
						jo.put("qty", t.getQty());
						goodslist.add(jo);
					}
				}
			}
			paramsObject.put("goodslist", goodslist);
			// The order is marked as coming from a temp bill, and that bill's flow number is kept.
			cacheModel.getOrder().setHasEbill(1);
			cacheModel.getOrder().setEBillFlowNo(tempDetailOut.getOrderstemphead().getFlowNo());

			// The payment view is rebuilt before the return is confirmed through
			// goodsRemoteService with the built parameters.
			cacheModel = handleZl(cacheModel);
			return goodsRemoteService.confirmSalesReturn(session, ResqVo.buildReqVo(cacheModel, paramsObject));
		} else {
			// A failed lookup of the original sale returns 60016 with the service data.
			return Code.CODE_60016.getRespBase(new Object[] { resp.getData() });
		}
	}
	
	/** 获取相对今天 day 天的日期（yyyy-MM-dd），负数为之前的日期
	 * @throws Exception */
	public static String getAfterDayByDay(int day) throws Exception {
		
	    // Adds day calendar days to today and formats the result as yyyy-MM-dd; e.g. -7 gives the
	    // date one week back, and 0 gives today.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(new Date());
	    calendar.add(Calendar.DATE, day);
	    return sdf.format(calendar.getTime());
	}

}
