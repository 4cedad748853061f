/*
 * Member (VIP) login and logout for a point-of-sale order. `login` first reads the CRM address
 * from a Redis entry keyed by shop and terminal. It then handles one of three cases: cancelling a
 * member on a cached order, an offline login when `localcache` is set, or a remote CRM lookup
 * whose result is mapped into `ConsumersData`. With a `flowNo`, the member is attached to the
 * cached order and `calcAfterMemberLoginOrCancel` reprices it. That method resets each line's
 * member discount through `resetErpcustdiscount`, then runs single-item or whole-order promotion
 * (`calcOrderPop`) according to `popMode`. Promotion failures are reported by setting `calcResult`
 * to -1 with `errCode` and `errMsg` on the `CacheModel`, which the callers turn into a
 * `CODE_40000` response.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.model.SjVipDef;
import com.calnotor.business.model.request.SjgwVipLoginReq;
import com.calnotor.business.model.response.SjgwVipLoginRes;
import com.calnotor.business.service.impl.VipSaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class VipSaleBSImpl_SJGW extends VipSaleBSImpl {

	private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_SJGW.class);

	/**
	 * When true, `login` hands every non-cancel request to `offlineVipLogin`, and the CRM is never
	 * called.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;

	@Override
	public RespBase login(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		log.info("login ==>{}", paramsObject.toJSONString());

		// Only the value "CANCEL" (case-insensitive) is acted on here; any other non-blank value
		// just passes the check and goes to the CRM inside the request body.
		String certifyType = paramsObject.getString("certifyType");
		if (StringUtils.isBlank(certifyType)) {
			return new RespBase(Code.CODE_40005.getIndex(), "会员登陆必须包含参数[查询类型]");
		}
		SjgwVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SjgwVipLoginReq.class);

		// The key is `CACHEID` + shopCode + terminalNo. A missing entry and a missing SJCRMURL
		// parameter both end in `CODE_1013` before any order state is touched.
		String obj = redisUtil.get(RedisKey.CACHEID+paraIn.getShopCode()+paraIn.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String url = modeDetailsVo == null ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJCRMURL");
		if(StringUtils.isBlank(url)){
			return Code.CODE_1013.getRespBase(new Object[]{"会员请求地址未设置"});
		}
		// A blank `flowNo` means a plain member lookup with no order. A non-blank one means the
		// member is attached to the cached order, which must then exist, otherwise `CODE_60` is
		// returned.
		String flowNo = paramsObject.getString("flowNo");
		String sjkey = "";
		CacheModel cacheModel = null;
		Order order = null;
		if(StringUtils.isNotBlank(flowNo)) {
			cacheModel = vo.getCacheModel();
			if (cacheModel != null) {
				order = cacheModel.getOrder();
			}
		}
		if (cacheModel == null && StringUtils.isNotEmpty(flowNo)) {
			return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
		}
		// Cancel applies only when `flowNo` is present; without it the request falls through to a
		// normal lookup. Zeroing the points and removing the consumer data makes the recalculation
		// take the non-member branch of `resetErpcustdiscount`.
		if (certifyType.equalsIgnoreCase("CANCEL") && StringUtils.isNotBlank(flowNo)) {
			// 结算后注销掉会员积分
			order = cacheModel.getOrder();
			order.setTotalPoint(0);
			order.setConsumersData(null);
			cacheModel.setOrder(order);
			vo.setCacheModel(cacheModel);
			if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
				cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
			}
			RespBase rep = new RespBase();
			rep.setRetflag(0);
			rep.setData(cacheModel);
			return rep;
		}
		
		if(localcache) {
			return offlineVipLogin(session, paramsObject, vo);
		}
		
		// The call succeeds at two levels: `returncode` "0" means the HTTP exchange worked, and
		// `errCode` "0" in the body means the CRM accepted the query. Each level has its own
		// failure message.
		ServiceResponse resp = httpUtils.doSjgwMember(sjkey, url, "/crm/account/check/extra", session, paraIn.toString(), SjgwVipLoginRes.class, "示例CRM", "会员信息查询");
		if ("0".equals(resp.getReturncode())) {
			SjgwVipLoginRes res1 = (SjgwVipLoginRes) resp.getData();
			if ("0".equals(res1.getErrCode())) {
				SjVipDef queryOut = res1.getResponse();

				BaseOutModel out = new BaseOutModel();
				ConsumersData custData = new ConsumersData();
				// "100" stays as the type unless cardInfo supplies a non-blank `cardType`. Any
				// non-empty type makes `resetErpcustdiscount` price the goods as a member.
				custData.setConsumersType("100");

				if (null != queryOut.getMember()) {//会员基本信息
					JSONObject member = queryOut.getMember();
					custData.setConsumersId(member.getString("id"));
					// Status holds the member name until a non-blank card `state` replaces it
					// below.
					custData.setConsumsersStatus(member.getString("name"));// 卡状态
					custData.setConsumersCName(member.getString("name")); // 会员姓名
				}

				if (null != queryOut.getCardInfo()) {//会员卡信息
					JSONObject cardInfo = queryOut.getCardInfo();
					custData.setConsumersCard(cardInfo.getString("cardNum"));
					if (null != cardInfo.getString("bytime")) {
						//卡有效日期
						custData.setConsumersCardExp(cardInfo.getString("bytime"));
					}
					if (StringUtils.isNotBlank(cardInfo.getString("cardType"))) {
						custData.setConsumersType(cardInfo.getString("cardType"));// 卡类型
					}
					if (StringUtils.isNotBlank(cardInfo.getString("state"))) {//保存至卡状态
						custData.setConsumsersStatus(cardInfo.getString("state"));
					}
				}

				if (null != queryOut.getExtra()) {//sjExtra中携带积分抵现总额   只做记录用
					JSONObject j = JSON.parseObject(queryOut.getExtra());
					if (StringUtils.isNotBlank(j.getString("totalDiscountAmount"))) {
						// The amount is divided by 100, so 1250 becomes 12.5.
						custData.setTotalDiscountAmount(ManipulatePrecision.div(j.getDouble("totalDiscountAmount"), 100.0d));
					}
				}

				JSONObject scoreAccount = queryOut.getScoreAccount();// 积分

				// The same parsed score feeds both the member's point balance and, further down,
				// the order's total point.
				custData.setPoint(CastUtil.castDouble(scoreAccount.getString("score")));
				// With no `flowNo`, `cacheModel` is still null, so the response carries only the
				// member inside an `OrderForPos`, tagged "MEMBERLOGIN".
				if (StringUtils.isBlank(flowNo)) {
					OrderForPos ofs = new OrderForPos();
					ofs.setTotalPoint(CastUtil.castDouble(scoreAccount.getString("score")));
					ofs.setConsumersData(custData);
					out.setOrder(ofs);
					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
					log.info("查找会员出参:"+JSON.toJSON(new RespBase<ResqVo>(Code.SUCCESS, resqVo, "MEMBERLOGIN")));
					return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "MEMBERLOGIN");
				}
				else {
					// A card whose status equals the returned-card text is refused outright.
					if(StringUtils.isNotBlank(custData.getConsumsersStatus()) && ("已退卡").equals(custData.getConsumsersStatus())) {
						return Code.CODE_40000.getRespBase(new Object[]{"该会员卡已退卡！"});
					}
					try{
						if(StringUtils.isNotBlank(custData.getConsumersCardExp())){
							// When `isExpire` returns false, the expiry date is returned as
							// `CODE_40032`. Any exception thrown during the date check is only
							// printed, so login goes on as if the card were valid.
							boolean  expire= DateUtils.isExpire(custData.getConsumersCardExp());
							if(!expire){
								return Code.CODE_40032.getRespBase(new Object[]{ custData.getConsumersCardExp()});
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					order.setTotalPoint(CastUtil.castDouble(scoreAccount.getString("score")));
					order.setConsumersData(custData);
					cacheModel.setOrder(order);
					if(order.getStaffSale()) {
						return new RespBase(Code.CODE_40000, "已刷员工卡不允许刷会员卡!");
					}
					// Repricing is skipped for an empty goods list and for group-buy orders; the
					// member is then only recorded on the order.
					if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0 && !SellType.isGroupbuy(order.getOrderType(),cacheModel.getOrder().getHasGroupBuy())) {
						try {
							vo.setCacheModel(cacheModel);
							cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
						} catch (Exception e) {
							e.printStackTrace();
							log.info("会员调用单行计算异常:"+ e);
							return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
						}
						// The message is the error code followed by the text, for example "100000"
						// + "会员调用单行计算异常".
						if(cacheModel.getCalcResult() == -1) {
							String errCode = "100000"; // 批促异常
							if(cacheModel.getErrCode().length() > 0) {
								errCode = cacheModel.getErrCode();
							}
							return new RespBase(Code.CODE_40000, (errCode+cacheModel.getErrMsg()));
						}
					}

					log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
					return  new RespBase(Code.SUCCESS, cacheModel, flowNo);
				}
			}
			else {
				return Code.CODE_40000.getRespBase(new Object[] { res1.getMessage() });
			}
		}
		else {
			return Code.CODE_40000.getRespBase(new Object[] { "连接异常" });
		}
	}

	@Override
	public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
		// Promotion state is cleared first so that the recalculation starts from a clean order.
		cacheModel.callMarketClear();// 	============批促引擎============

		cacheModel.getOrder().setSeqNo(null);
		// 会员登陆后需重算折扣价,优惠总金额等
		List<Goods> goodsList = cacheModel.getGoodsList();
		// Each line is repriced against the order's current consumer data; null data or an empty
		// type counts as non-member.
		for (Goods goods:goodsList) {
			resetErpcustdiscount(cacheModel.getOrder().getConsumersData(), goods);
		}

		vo.setCacheModel(cacheModel);
		// 是否进行单品促销  1是单 2是整单
		if (cacheModel.getPopMode() == 1) {
			RespBase<ResqVo> respBase = null;
			try {
				//  批促引擎 单商品计算接口
				respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);
				// A non-zero `retflag` keeps the local model with its reset discounts and flags no
				// error.
				if (0 == (respBase.getRetflag())) {
					cacheModel = respBase.getData().getCacheModel();
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.info("会员调用单行计算异常:"+ e);
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("会员调用单行计算异常");
				return cacheModel;
			}
		} else if (cacheModel.getPopMode() == 2) {
			String calcMode = "0";// 是否结算保存 0是否 1是

			log.info(">>>>5.posLogicCompoment.calcOrderAmount");
			posLogicCompoment.calcOrderAmount(cacheModel);
			log.info("<<<<<6.posLogicCompoment.calcOrderAmount");

			// Every line's guid is passed in, so the whole-order calculation covers all goods.
			List<String> guidList = new ArrayList<>();
			for (Goods goods : cacheModel.getGoodsList()) {
				guidList.add(goods.getGuid());
			}
			cacheModel.getOrder().setSeqNo("");
			cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
			// On failure the model is returned before `calcAdjustDiscAfterOrder`, and its error
			// fields are left for the caller to report.
			if (-1 == cacheModel.getCalcResult()) {
				String errCode = "100000"; // 批促异常
				if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
					errCode = cacheModel.getErrCode();
				}
				for (Code code : Code.values()) {
					if (code.getIndex() == Integer.parseInt(errCode)) {
						return cacheModel;
					}
				}
				return cacheModel;
			}
		}
		// The adjustment runs after promotion so that it sees the final promotion discounts.
		cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
		return cacheModel;
	}

	/**
	 * Recomputes one line's member discount, promotion details and totals for either a member or a
	 * non-member, and returns the same `Goods` instance after updating it.
	 */
	public Goods resetErpcustdiscount( ConsumersData consumersData, Goods goods){

		if(null == consumersData || StringUtils.isEmpty(consumersData.getConsumersType())) { //非会员
			if(null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size()>0){
				// `i--` after each removal makes the loop recheck the slot that the next element
				// shifted into. For [X, discA, discB], removing at i=1 moves discB to index 1, and
				// it is then removed as well.
				for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
					PopDetail pop = goods.getPopDetailsInfo().get(i);
					if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())||
							YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())){
						goods.getPopDetailsInfo().remove(i);
						i--;
					}
				}
			}
			// For non-members the member discount is forced to 0 before the totals are rebuilt.
			goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
			goods.setCustomDiscountValue(0.0d);
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));// 单据层面优惠总金额
			// Real discount = total discount − no-discount amount. Sale amount = sale value −
			// total discount, for example 100 − 15 = 85.
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
			goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
			return goods;
		}

		// The precision mode derived from `prcutMode` sets how the member discount is rounded.
		String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
		// Goods numbers starting with "Z" or "D", and combined "B" codes containing a comma, keep
		// their existing custom discount. So does any line with no positive member price.
		if(goods.getMemberPrice() > 0 && !goods.getGoodsNo().startsWith("Z") &&!goods.getGoodsNo().startsWith("D")){
			log.info("开始记录会员价");
			if(goods.getGoodsNo().startsWith("B") && goods.getGoodsNo().contains(",")) {
				// 合并组合编码不改记录值
			}
			else {
				// Both branches compute (salePrice − memberPrice) × qty, rounded, for example (10
				// − 8) × 3 = 6. Dividing by 1.0 does not change the value.
				if ("Y".equals(goods.getEscaleFlag())) {
					// 记录会员优惠金额
					goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getSalePrice() - goods.getMemberPrice()) * (goods.getQty() / 1.0d), precisionMode));
				} else {
					// 记录会员优惠金额
					goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getSalePrice() - goods.getMemberPrice()) * goods.getQty(), precisionMode));
				}
			}
		}

		// For "Z", "D" and "B" goods, only the first discB promotion detail is removed. The
		// `break` ends the loop right after the removal, so iteration never continues over the
		// modified list.
		if(goods.getGoodsNo().startsWith("Z") || goods.getGoodsNo().startsWith("D") || goods.getGoodsNo().startsWith("B")) {
			if(null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size()>0){
				for (PopDetail popDetail:goods.getPopDetailsInfo()) {
					if(YPopStatusType.pop_policy_group_barcode_discB.equals(popDetail.getPopPolicyGroup())){
						goods.getPopDetailsInfo().remove(popDetail);
						break;
					}
				}
			}
		}
		// The adjustment is taken after the promotion details change, because `getZZK` then adds
		// it into the total.
		goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
		// 重算折扣
		goods.setTotalDiscountValue(CountZZK.getZZK(goods));
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

		return goods;
	}

	@Override
	protected CacheModel calcOrderPop(ServiceSession session, String calcMode ,CacheModel cacheModel,ResqVo vo,  List<String> guidList) {
		RespBase<ResqVo> respBase = new RespBase();
		CountAllIn countAllIn = new CountAllIn();

		//封装批促引擎请求模型
		countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
		countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
		countAllIn.setGuidList(guidList);
		countAllIn.setCount(guidList.size());
		// Quantity sums the lines whose guid appears in the list; a guid listed twice is counted
		// twice. Lines with qty 2 and 3 give 5.
		double  qty = 0.0d;
		for (Goods g: cacheModel.getGoodsList()) {
			for (String guid:countAllIn.getGuidList()) {
				if(guid.equals(g.getGuid())) {
					qty += g.getQty();
				}
			}
		}
		countAllIn.setQty(qty);
		countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
		countAllIn.setCalcMode(calcMode);
		countAllIn.setCalcaffirm(false);
		// The limited pay codes are derived from both the cached order and the request that has
		// just been built.
		List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
		countAllIn.setLimitedPayCodes(limitedPayCodes);
		vo.setCacheModel(cacheModel);
		try {
			respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("100000");
			cacheModel.setErrMsg(String.valueOf(e.getMessage()));
			return cacheModel;
		}
		// A non-success `retflag` becomes the error code, so callers print it in front of the
		// engine's message.
		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(String.valueOf(respBase.getRetflag()));
			cacheModel.setErrMsg(respBase.getRetmsg());
			return cacheModel;
		}
		ResqVo resqVo = respBase.getData();
		cacheModel = resqVo.getCacheModel();
		return cacheModel;
	}

	/**
	 * Builds the member from the request `id` alone, using it as both id and card number, with
	 * type "100" and no points. The cached model must be present in `vo` because its order is
	 * written to directly.
	 */
	public RespBase offlineVipLogin(ServiceSession session, JSONObject paramsObject, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();
		BaseOutModel out = new BaseOutModel();
		ConsumersData custData = new ConsumersData();
		custData.setConsumersId(paramsObject.getString("id"));
		custData.setConsumersCard(paramsObject.getString("id"));
		custData.setConsumersType("100");
		
		cacheModel.getOrder().setConsumersData(custData);
		// 会员登陆计算
		if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
			try {
				vo.setCacheModel(cacheModel);
				cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
			} catch (Exception e) {
				e.printStackTrace();
				log.info("会员调用单行计算异常:"+ e);
				return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
			}
			if(cacheModel.getCalcResult() == -1) {
				String errCode = "100000"; // 批促异常
				if(cacheModel.getErrCode().length() > 0) {
					errCode = cacheModel.getErrCode();
				}
				return new RespBase(Code.CODE_40000, (errCode+cacheModel.getErrMsg()));
			}
		}
		
		log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
		// Unlike the online path, the response carries no `flowNo` tag.
		return  new RespBase(Code.SUCCESS, cacheModel);
	}
}
