package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.PrintInfo;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.impl.OrderSaleBSImpl;
import com.calnotor.business.util.ParamsValidateUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sale service of the WSLF line: orders come from the order centre as SaleOrders_WSLF (orders,
 * ordersDetail, ordersPay ...). The customer variants extend it and override its hooks; a hook
 * left alone adds nothing to the base sale flow.
 */
public class OrderSaleBSImpl_WSLF extends OrderSaleBSImpl {

	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_WSLF.class);

	/**
	 * 查订单 by store, terminal, receipt number and bill date, in the WSLF order format.
	 */
	@Override
	public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn) {
		try {
			// Any failure while building the query or converting the reply becomes code 60007 with
			// the exception's message.
			return getOrder(session, getOrderIn, toOrderQueryIn(getOrderIn));
		} catch (Exception e) {
			log.info("调用订单异常", e);
			return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
		}
	}

	/**
	 * Looks the order up with the query built by getOrder(session, getOrderIn) and converts it
	 * for the till.
	 */
	protected RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn, OrderQueryIn in) {
		RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));
		log.info("查订单返回：" + JSON.toJSONString(resp.getData()));
		if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
			// Codes 60003 and 10001 both map to 60021, and any other failure maps to 60035.
			// getReturnOrder remaps only 60003.
			if ("60003".equals(String.valueOf(resp.getRetflag())) || "10001".equals(String.valueOf(resp.getRetflag()))) {
				return Code.CODE_60021.getRespBase(new Object[] { resp.getData() });
			}
			return Code.CODE_60035.getRespBase(new Object[] { resp.getData() });
		}
		// The reply data is round-tripped through JSON so that it binds to OrdersDetailOut
		// whatever map type it arrives as.
		OrdersDetailOut detailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
		SaleOrders_WSLF saleOrder = detailOut.getOrderInfo();
		// A successful reply with no order header is still reported as an error (60016).
		if (null == saleOrder || saleOrder.getOrders() == null) {
			return Code.CODE_60016.getRespBase(new Object[] { resp.getData() });
		}
		// CWYH (the terminal's system parameter): comma-separated price-calculation types the goods
		// lines are printed with
		String obj = redisUtil.get(RedisKey.CACHEID + getOrderIn.getShopCode() + getOrderIn.getTerminalNo());
		// With no cached mode for the terminal, mode is null, so no price types are applied.
		ModeDetailsVo mode = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String cwyh = null == mode ? null : ModeDetailsVo.getSysParaValue(mode.getSyspara(), "CWYH");
		List<String> calcPriceType = new ArrayList<>();
		if (StringUtils.isNotBlank(cwyh)) {
			// For example, CWYH "1,3" gives ["1", "3"]. Values are not trimmed, so "1, 3" yields "
			// 3".
			Collections.addAll(calcPriceType, cwyh.split(","));
		}
		// type 0 is the first print, every other type a reprint
		PayConfirmOut out = toPayConfirmOut(session, saleOrder, null, calcPriceType, 0 != getOrderIn.getType());
		return new RespBase(Code.SUCCESS, out, "GETORDERMESSCERTIFY");
	}

	/**
	 * Converts an order centre order (and, when given, its origin order) into the till's
	 * confirmation: order, payments, goods with their promotions, and the order's gains.
	 */
	public PayConfirmOut toPayConfirmOut(ServiceSession session, SaleOrders_WSLF saleOrder, SaleOrders_WSLF oriOrder,
			List<String> calcPriceType, boolean isReprint) {
		PayConfirmOut out = new PayConfirmOut();
		OrderForPos orderOut = toOrderForPos(saleOrder);
		out.setRePrintCnt(saleOrder.getRePrintCnt());
		PrintInfo printInfo = printTransfer.convertPrintInfo(toGoodsList(saleOrder));
		// A new list is set so that the merged promotions are its only entries.
		out.setPopInfo(new ArrayList<>());
		out.getPopInfo().addAll(printInfo.getMergedPopDetails());
		// Goods are appended to the list that toOrderForPos returns, so that list must not be
		// null.
		orderOut.getGoodsList().addAll(goodsTransfer.transferGoodsToPosGoodsListForSave(printInfo.getGoodsListForPrint(), calcPriceType, true));
		// Gains are built for this order only; the origin order below gets none.
		OrderGains orderGain = orderTransfer.convertOrderGains(couponTransfer.transferCoupon4(saleOrder.getOrdersGain()), isReprint);
		if (null != orderGain) {
			out.setCouponGain(orderGain.getOrderCouponGains());
			out.setAchievePoints(orderGain.getPoints());
			out.setExperience(orderGain.getExperience());
		}
		out.setOrder(orderOut);
		// The origin order gets payments, goods and promotions, but no gains.
		if (null != oriOrder) {
			OrderForPos oriOrderOut = toOrderForPos(oriOrder);
			PrintInfo oriPrintInfo = printTransfer.convertPrintInfo(toGoodsList(oriOrder));
			out.setOriginPopInfo(new ArrayList<>());
			out.getOriginPopInfo().addAll(oriPrintInfo.getMergedPopDetails());
			oriOrderOut.getGoodsList().addAll(goodsTransfer.transferGoodsToPosGoodsListForSave(oriPrintInfo.getGoodsListForPrint(), calcPriceType, true));
			out.setOriginOrder(oriOrderOut);
		}
		return out;
	}

	private OrderForPos toOrderForPos(SaleOrders_WSLF saleOrder) {
		OrderForPos orderOut = orderTransfer.toOrderForPos(saleOrder);
		List<PaymentForPos> sellPayments = new ArrayList<>();
		// getOrdersPay() must not be null. An empty list simply gives no payments.
		for (OrdersPayModel s : saleOrder.getOrdersPay()) {
			Payment p = new Payment();
			// Each Payment is filled in place and stored in a PaymentForPos list.
			paymentTransfer.SaleOrderPayToPayment(s, p);
			sellPayments.add(p);
		}
		orderOut.setSalePayments(sellPayments);
		return orderOut;
	}

	// Goods lines with their promotion rows, matched by row number.
	private List<Goods> toGoodsList(SaleOrders_WSLF saleOrder) {
		List<Goods> goodsList = new ArrayList<>();
		// getOrdersDetail() must not be null, but getOrdersDetailPop() may be.
		for (OrdersDetailModel s : saleOrder.getOrdersDetail()) {
			goodsList.add(goodsTransfer.SaleOrderDetailToGoods(new Goods(), s));
		}
		if (null != saleOrder.getOrdersDetailPop()) {
			for (int i = 0; i < goodsList.size(); i++) {
				Goods goods = goodsList.get(i);
				for (OrdersDetailPopModel orderPop : saleOrder.getOrdersDetailPop()) {
					// Every promotion row whose rowNo matches is added, so a line can collect
					// several rows.
					if (goods.getFlowId() == orderPop.getRowNo()) {
						goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
						// The hook may return a different Goods, so later matches and the set
						// below use the returned object.
						goods = transExtendForOrderPop(orderPop, goods);
					}
				}
				goodsList.set(i, goods);
			}
		}
		return goodsList;
	}

	/**
	 * Lets a variant carry more of a promotion row onto its goods line; nothing more here.
	 */
	public Goods transExtendForOrderPop(OrdersDetailPopModel orderPop, Goods goods) {
		return goods;
	}

	/**
	 * 退货查原单: the original order named by the request's old store, terminal and receipt
	 * number; a 欠货退货 (type 2) looks among the day's orders.
	 */
	@Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		try {
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			if (!paramsValidateUtil.validate()) {
				return paramsValidateUtil.getRespBase();
			}
			SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);
			CacheModel cacheModel = vo.getCacheModel();
			if (null == cacheModel) {
				return Code.CODE_60003.getRespBase(new Object[] { saleReturnQueryIn.getFlowNo() });
			}
			OrderQueryIn orderQueryIn = new OrderQueryIn();
			orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
			orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
			orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
			orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
			// A cached order type of "2" queries with searchType 1; every other type queries with
			// 2.
			orderQueryIn.setSearchType("2".equals(cacheModel.getOrder().getOrderType()) ? 1 : 2);
			return getReturnOrder(session, paramsObject, saleReturnQueryIn, cacheModel, orderQueryIn);
		} catch (CalnotorException e) {
			// CalnotorException passes through unchanged, while any other exception becomes 60007.
			throw e;
		} catch (Exception e) {
			log.info("调用订单异常", e);
			return Code.CODE_60007.getRespBase(new Object[] { e.getMessage() });
		}
	}

	/**
	 * Fetches the original order of a return with the query the caller built, checks that it can
	 * still be returned, and turns it into the return in the cache model.
	 */
	protected RespBase getReturnOrder(ServiceSession session, JSONObject paramsObject, SaleReturnQueryIn saleReturnQueryIn,
			CacheModel cacheModel, OrderQueryIn orderQueryIn) {
		// splitCode selects the shard only when it is not blank; otherwise no shard is set on the
		// query.
		if (StringUtils.isNotBlank(paramsObject.getString("splitCode"))) {
			orderQueryIn.setShardingCode(paramsObject.getString("splitCode"));
		}
		RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(orderQueryIn));
		if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
			log.info("请求订单中心获取订单失败:" + JSON.toJSONString(resp));
			// Other failures return the order centre's response unchanged.
			if ("60003".equals(String.valueOf(resp.getRetflag()))) {
				return Code.CODE_60021.getRespBase(new Object[] { resp.getData() });
			}
			return resp;
		}
		OrdersDetailOut detailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
		SaleOrders_WSLF orderQueryOut = detailOut.getOrderInfo();
		if (null == orderQueryOut || null == orderQueryOut.getOrders()) {
			return Code.CODE_60011.getRespBase(new Object[] { "订单中心查询出错!" });
		}
		// Gifts aside, the order is returnable while any line has quantity left to return.
		double allowReturnCopies = 0;
		for (OrdersDetailModel detail : orderQueryOut.getOrdersDetail()) {
			// Null quantities count as 0. For example, lines with 2 and 0.5 left give 2.5, and
			// only a sum of 0 or below is refused (60020).
			if (!"0".equals(detail.getGoodsFlag()) && null != detail.getAllowReturnCopies()) {
				allowReturnCopies += detail.getAllowReturnCopies();
			}
		}
		if (allowReturnCopies <= 0) {
			return Code.CODE_60020.getRespBase(new Object[0]);
		}
		// The type check runs only after the quantity check has passed.
		if (!checkOrderType(orderQueryOut.getOrders().getOrderType(), cacheModel.getOrder().getOrderType())) {
			return Code.CODE_60052.getRespBase(new Object[0]);
		}
		// Both authorisation card numbers are read before the transfer and put back after it, so
		// the transfer cannot replace them.
		String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
		String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();
		// The flag is whether the current sale, not the original, has order type "2".
		cacheModel = TransferCacheModelForReturn(orderQueryOut, cacheModel, "2".equals(cacheModel.getOrder().getOrderType()));
		String obj = redisUtil.get(RedisKey.CACHEID + saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
		cacheModel = checkRedrush(cacheModel, saleReturnQueryIn.getAccreditNo(), JSONObject.parseObject(obj, ModeDetailsVo.class));
		// The payment check's message is only logged and never stops the return.
		log.info("原单付款校验:{}", checkPayment(cacheModel));
		// The sale date is the local time of this query, not the original order's date.
		cacheModel.getOrder().setSaleDate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
		cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
		return new RespBase(Code.SUCCESS, cacheModel, "GETRETURNMESSCERTIFY");
	}

	/**
	 * 原单存在时，退货红冲类型判断: the original's type against the return's. Any type may be
	 * returned here.
	 */
	protected boolean checkOrderType(String oloderOrderType, String returnOrderType) {
		return true;
	}

	/**
	 * 退货红冲授权校验 with the authorising card number; nothing is required here.
	 */
	protected CacheModel checkRedrush(CacheModel cm, String accreditNo, ModeDetailsVo mode) {
		return cm;
	}

	/**
	 * 由原单付款/返券情况判断是否允许退货; returns a message for the till, none here.
	 */
	protected String checkPayment(CacheModel cm) {
		return "";
	}

	/**
	 * 会员交易数据上送 of a sale or return; the WSLF line itself sends none.
	 */
	protected void giveOrReverse(ServiceSession session, CacheModel cacheModel) {
	}

	/**
	 * 结账确认: the bill needs no confirmation here and is returned as given.
	 */
	public JSONObject confirmBill(ServiceSession session, JSONObject jsonObject, CacheModel cacheModel) {
		return jsonObject;
	}

	/**
	 * 销售取消: nothing was checked out elsewhere, so nothing is cancelled.
	 */
	protected void cancelCheckOutBill(CacheModel cacheModel, ServiceSession session) {
	}

	/**
	 * 临时单会员登录: the temporary order keeps the member it has.
	 */
	public RespBase tempVipLogin(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject, TempDetailOut tempDetailOut) {
		return new RespBase(Code.SUCCESS, cacheModel);
	}

	/**
	 * Voids third-party payments of a cancelled sale; there are none here.
	 */
	public boolean thirdVoidPayment(ServiceSession session, CacheModel cacheModel) {
		return true;
	}

	/**
	 * Whether the member card has to match the operator's job number.
	 */
	public boolean cardIsSameWithGh() {
		return true;
	}

	/**
	 * Whether the operator has to be the one who made the original sale.
	 */
	public boolean eqOperator() {
		return true;
	}

	/**
	 * 发票冲正: no invoice is issued here, so none is reversed.
	 */
	protected void cancelInvoiceSync(ResqVo vo) {
	}
}
