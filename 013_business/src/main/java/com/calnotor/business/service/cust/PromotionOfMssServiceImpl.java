/*
 * Sends a cart held in a CacheModel to a remote promotion centre and folds the discounts it
 * returns back into that model. The single-line, batch and member calculations loop in the same
 * way. Each round builds a request with calcTransfer, calls promotionCentreService and passes the
 * response to posLogicService. Another round runs only while that step leaves
 * PosReturnCode.NEEDRECALC in the model's error code; later rounds reuse the bill id. Failures are
 * not thrown: the model gets calcResult -1 plus an error code and message, which callers must
 * check. calcSinglePop, calcOrderPop, calcSinglePopMember, calcSinglePopAll, calcCouponGain,
 * calSaleReturn and checkReturn all return at once when isNoPop holds for the order type.
 */
package com.calnotor.business.service.cust;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopDetailForPos;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.posManager.request.ActivitySerchIn;
import com.calnotor.business.javaPos.struct.posManager.response.ActivitySerchOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.util.RedisUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * 1：获取销售商品的优惠信息 2：获取全局订单的优惠信息 3：计算全单分摊优惠 4：优惠试算-保存订单 5: 获取卡券 6：退货优惠计算(优惠试算-退货接口)
 */
public class PromotionOfMssServiceImpl implements PromotionOfMssService {
	// 创建日志对象
	private static final Logger log = LoggerFactory.getLogger(PromotionOfMssServiceImpl.class);
	private static final Logger LOGGER = LoggerFactory.getLogger(PromotionOfMssServiceImpl.class);
	// 声明rest请求模板
	RestTemplate restTemplate;

	/**
	 * Builds most of the request objects sent to the promotion centre from the cached order and
	 * its goods.
	 */
	@Autowired
	CalcTransfer calcTransfer;
	/**
	 * Applies centre responses to the CacheModel, and asks for another round by putting
	 * PosReturnCode.NEEDRECALC in the model's error code.
	 */
	@Autowired
	PosLogicService posLogicService;
	/**
	 * Recomputes order totals and checks the discount total after the coupon-gain call.
	 */
	@Autowired
	PosLogicCompoment posLogicCompoment;

	/**
	 * Client for the promotion centre; a returncode of "0" in its ServiceResponse is what every
	 * caller here treats as success.
	 */
	@Autowired
	public PromotionCentreService promotionCentreService;

	@Autowired
	private GlobalInfo globalInfo;

	/**
	 * Searched by isNeedcalcXZK for the store's activity theme.
	 */
	@SoaAnnotation("/apiRebateCodeHeadRemoteService.do")
	private RebateCodeHeadRemoteService rebateCodeHeadRemoteService;

	/**
	 * Used by couponConsume to send a coupon reversal with a given confirm status.
	 */
	@SoaAnnotation("/apiCouponRemoteService.do")
	protected CouponRemoteService couponRemoteService;

	/**
	 * Looked up in calcOrderPop to fill in gift names the centre left empty.
	 */
	@SoaAnnotation("/apiGoodsRemoteService.do")
	protected GoodsRemoteService goodsRemoteService;

	/**
	 * Read in calcOrderPop for a per-shop split code hash.
	 */
	@Autowired
	private RedisUtil redisUtil;
	
	/**
	 * 优惠确认
	 */
	@Override
	public ServiceResponse calcaffirm(ServiceSession session, CalcafFirmIn CalcafFirmIn) {
		// Forwards straight to the centre; unlike the calculation methods it has no isNoPop check,
		// so it runs for every order type.
		return promotionCentreService.calcaffirm(restTemplate, session, CalcafFirmIn);
	}

	/**
	 * 计算单行促销
	 */
	@Override
	public CacheModel calcSinglePop(ServiceSession session, String calcMode, String guid, Goods goods,
			CacheModel cacheModel, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId) {
		// Delegates with isNeedPopDetail false; the overload repeats the same no-promotion check.
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		return calcSinglePop(session, calcMode, guid, goods, cacheModel, popDetails, isAdd, isRefreshBillId, false);
	}

	/**
	 * 计算单行促销
	 * 
	 * @param session
	 * @param calcMode
	 * @param guid
	 * @param goods
	 * @param cacheModel
	 * @param popDetails
	 * @param isAdd
	 * @param isRefreshBillId
	 * @param isNeedPopDetail
	 * @return 处理结果
	 */
	@Override
	public CacheModel calcSinglePop(ServiceSession session, String calcMode, String guid, Goods goods,
			CacheModel cacheModel, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId,
			boolean isNeedPopDetail) {
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		CalcsingleOut calcsingleOut = null;
		CalcsingleIn calcsingleIn = null;
		// isfirst limits two things to the first round: adding the goods to the cart and
		// refreshing the bill id. Later NEEDRECALC rounds reuse the bill id already stored on the
		// order.
		boolean isfirst = true;
		boolean isDzcEmode = false;
		// Set once the full-cart request has replaced the single-line one; results are then
		// applied to every line and the goods is not added a second time.
		boolean isNeedRefreshList = false;
		// The remote calls take the enterprise id from the session, so it is copied from the order
		// first.
		session.setEnt_id(cacheModel.getOrder().getEntId());
		do {
			ServiceResponse calcResp;
			if (isfirst == false) {
				isRefreshBillId = false;
			}
			// Mode "0" calculates the passed goods. When isAdd is set, the goods is appended to
			// the cart, on the first round only.
			if ("0".equals(calcMode)) {
				cacheModel.callMarketClear();
				log.info("goods 121 popFlag>>{}", goods.getPopFlag());
				calcsingleIn = calcTransfer.buildGetSaleGoodsInfoCalc(session, calcMode, goods, cacheModel.getOrder(),
						isRefreshBillId, isNeedPopDetail);
				calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
				// On a returncode_88888 answer, the single-line request is replaced by one
				// carrying the whole cart with the new-calculation flag set. The goods is added
				// first so that request includes it.
				if (YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
					if (isfirst && isAdd) {
						cacheModel = this.addOneGoods(cacheModel, goods);
					}
					calcsingleIn = calcTransfer.memberLoginCreateCalcsingleIn(cacheModel.getOrder(),
							cacheModel.getGoodsList(), true);
					calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
					isNeedRefreshList = true;
				}
				// Any non-zero code ends the call, with the response data's text as the error
				// message.
				if (!"0".equals(calcResp.getReturncode())) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg(calcResp.getData().toString());
					return cacheModel;
				}
				calcsingleOut = (CalcsingleOut) calcResp.getData();
				// The centre's bill id becomes the order seqNo. Coupon gain and later return
				// calculations with isNewCalc false send it back to the centre.
				cacheModel.getOrder().setSeqNo(calcsingleOut.getCalcBillid());
				// On the normal path the goods is added only after a successful call, so a failed
				// call leaves the cart unchanged.
				if (isfirst && isAdd && isNeedRefreshList == false) {
					cacheModel = this.addOneGoods(cacheModel, goods);
				}
			}
			// Mode "1" recalculates a cart line with the promotions the caller chose. The line is
			// found by guid, so both popDetails and guid are required.
			if ("1".equals(calcMode)) {
				if (popDetails == null || popDetails.isEmpty()) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg("没有选择促销，添加失败");
					return cacheModel;
				}
				if (guid == null || StringUtils.isBlank(guid)) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg("选择促销后重算单行必须输入包含guid");
					return cacheModel;
				}

				// Linear search by guid. If nothing matches, goods keeps the value passed in, so
				// the null check below fires only when the caller passed null and no line matched.
				if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
					for (Goods goodsA : cacheModel.getGoodsList()) {
						if (goodsA.getGuid().equals(guid)) {
							goods = goodsA;
							break;
						}
					}
				}
				if (goods == null) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg("购物车不存在该商品或已被删除");
					return cacheModel;
				}
				// The chosen promotions are written onto the cart line before the request is
				// built, so the request carries them.
				goods.setPopDetailsInfo(popDetails);

				// 实例化计算单行对象
				calcsingleIn = calcTransfer.buildGetSaleGoodsInfoCalc(session, calcMode, goods, cacheModel.getOrder(),
						isRefreshBillId, isDzcEmode);
				cacheModel.callMarketClear();
				// 调用订单计算优惠
				calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
				if (!"0".equals(calcResp.getReturncode())) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg("购物车不存在该商品或已被删除");
					return cacheModel;
				}
				calcsingleOut = (CalcsingleOut) calcResp.getData();
			}

			log.info("isNeedRefreshList====>" + isNeedRefreshList);

			// After the full-cart fallback every line is refreshed from the response; otherwise
			// only the line whose flowId matches the goods.
			if (isNeedRefreshList) {
				cacheModel = posLogicService.CalcGoodsAmountAfterSingleAll(cacheModel, calcsingleOut, true);
			} else {
				cacheModel = posLogicService.CalcGoodsAmountAfterSingle(cacheModel, calcsingleOut, goods.getFlowId());
			}
			// NEEDRECALC is cleared and the loop repeats. Any other outcome returns the model,
			// including an error set by posLogicService.
			if (PosReturnCode.NEEDRECALC.equals(cacheModel.getErrCode())) {
				cacheModel.setErrCode("");
			} else {
				return cacheModel;
			}

			isfirst = false;
		} while (true);
	}

	/**
	 * Requires a non-null goods with a non-empty guid and throws RuntimeException otherwise. Mode
	 * "1" later finds lines only by guid.
	 */
	public CacheModel addOneGoods(CacheModel cacheModel, Goods goods) {
		if (goods == null) {
			throw new RuntimeException("商品对象不能为空！");
		}
		String guid = goods.getGuid();
		if (StringUtils.isEmpty(guid)) {
			// 不能没有guid
			throw new RuntimeException("guid不能为空");
		}
		List<Goods> goodsList = cacheModel.getGoodsList();
		appendGoods(goodsList, Arrays.asList(goods));
		// appendGoods creates a new list when the cart list is null, so its result has to be set
		// back on the model.
		cacheModel.setGoodsList(goodsList);
		return cacheModel;
	}

	/**
	 * Numbers the new goods' flowIds consecutively after the current list size. For example, with
	 * three lines already present, two new goods get flowIds 4 and 5. The original list is
	 * modified in place when it exists.
	 */
	public List<Goods> appendGoods(List<Goods> originGoodsList, List<Goods> goodsList) {
		if (originGoodsList == null) {
			originGoodsList = new ArrayList<>();
		}
		int sortStart = originGoodsList.size();
		for (Goods g : goodsList) {
			g.setFlowId(++sortStart);
		}
		originGoodsList.addAll(goodsList);
		return originGoodsList;
	}

	/**
	 * 计算全单优惠的分摊(期间包含执行计算2,3,4)
	 * 
	 * @param isCalcGifts
	 *            是否计算赠品
	 * @param isNewCalcId
	 *            是否删除以前优惠
	 * @param isRemoveAdjustDisc
	 */
	@Override
	public CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, boolean isCalcGifts,
			boolean isNewCalcId, boolean isRemoveAdjustDisc) {
		
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		CalcIn calcIn = new CalcIn();
		boolean isNeedContinue = false;
		boolean isAddGoods = false;
		// Reset before the loop; each later round records here the mode the centre asked for.
		cacheModel.getOrder().setCalcMarketingMode("0");
		do {

			isNeedContinue = false;

			// Mode "99" builds the request with the extra flag set, then the rest of this round
			// and all later rounds run as mode "6".
			if ("99".equals(calcMode)) {
				calcIn = calcTransfer.calcfromCacheModel(cacheModel, isNewCalcId, isRemoveAdjustDisc, true);
				calcMode = "6";
			} else {
				calcIn = calcTransfer.calcfromCacheModel(cacheModel, isNewCalcId, isRemoveAdjustDisc);
			}
			// Mode "3" keeps the existing order lines; every other mode rebuilds them from the
			// response.
			if (!"3".equals(calcMode)) {
				// 是否删除订单行
				cacheModel.clearOrderlist();
			}
			// 清空赠品组
			cacheModel.getGiftsGroup().clear();
			// 设置计算模式
			calcIn.setCalcMode(calcMode);
			// 调用全单分摊模式
			ServiceResponse calcOutRes = promotionCentreService.callCalc(restTemplate, session, calcIn);
			// On failure the error message is the centre's data text, or a fixed message when the
			// data is null.
			if (!calcOutRes.getReturncode().equals("0")) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				if (null != calcOutRes.getData()) {
					cacheModel.setErrMsg(calcOutRes.getData().toString());
				} else {
					cacheModel.setErrMsg("计算整单优惠失败");
				}
				return cacheModel;
			}
			CalcOut calcOut = (CalcOut) calcOutRes.getData();
			// 根据计算出参刷新订单
			cacheModel = posLogicService.CalcGoodsAmountAfterOrder(cacheModel, calcOut, calcMode, isCalcGifts, session);
			// Applying the response may itself fail with calcResult -1; the seqNo is updated only
			// after that check.
			if (cacheModel.getCalcResult() == -1) {
				return cacheModel;
			}
			cacheModel.getOrder().setSeqNo(calcOut.getCalcBillid());

			// Clearing NEEDRECALC does not repeat the loop by itself here: isNeedContinue stays
			// false, so another round runs only when calcResult is -999.
			if (PosReturnCode.NEEDRECALC.equals(cacheModel.getErrCode())) {
				cacheModel.setErrCode("");
			} else {
				log.info("calcOut========>"+JSONObject.toJSONString(calcOut));

				// 如果需要 计算赠品和券
				if (isCalcGifts == true) {
					// Centre results "0", "2", "3" and "4" end the mode chain. Any other value
					// becomes the next calcMode and is recorded as calcMarketingMode; for example,
					// a result of "7" makes the next round run mode "7".
					if ("0".equals(calcOut.getCalcResult()) || "2".equals(calcOut.getCalcResult())
							|| "3".equals(calcOut.getCalcResult()) || "4".equals(calcOut.getCalcResult())) {
					} else {
						// 执行计算模式
						isNeedContinue = true;
						// 表示已经执行过此模式
						cacheModel.getOrder().setCalcMarketingMode(calcOut.getCalcResult());
						calcMode = calcOut.getCalcResult();
					}
					//当返回的计算模式为4，表示达到赠品条件，赠品数量不足，可以替换赠品或者进行下一步[限制付款和转储值]；返回7，表示达到学子卡赠品谁数量不足，
					//允许换赠品或者不用换赠品转储值
					//如果存在替换赠品的可能性，则不进行转储值
					String mkt;
					// Result "4" with no gift groups: if the XZK activity applies, the chain stops
					// with calcResult 99. Otherwise, unless that check failed with -1, the next
					// round runs mode "7".
					if ("4".equals(calcOut.getCalcResult()) && (null == cacheModel.getGiftsGroup() || cacheModel.getGiftsGroup().size() <=0) ) {
						
						if (isNeedcalcXZK(cacheModel,session)) {
							isNeedContinue = false;
							cacheModel.setCalcResult(99);
						}else{
							//返回异常，则直接返回
							if(-1 == cacheModel.getCalcResult()){
								return cacheModel;
							}
							isNeedContinue = true;
							cacheModel.getOrder().setCalcMarketingMode("7");
							calcMode = "7";
						}
						
					}else{
						
					// Gifts returned with an empty name are filled in from gift master data. The
					// shop's split code is read from the cache key "posshop:log:" plus the shop
					// code when that key exists, and null is sent otherwise.
					for (GiftsGroup giftsGroup : cacheModel.getGiftsGroup()) {
						for (Gift gift : giftsGroup.getGiftGroup()) {
							if(!StringUtils.isNotEmpty(gift.getName())){
								mkt = cacheModel.getOrder().getShopCode();
								String splitcode = "posshop:log:"+mkt;
								String splitodevalue = null;
								//如果指定门店split_code指定调取中台那台机器的key
								if(redisUtil.hasKey(splitcode)){
									 splitodevalue = (String)redisUtil.hget(splitcode, "splitCode");
								}
								log.info("赠品明细>>>>>"+JSONObject.toJSONString(gift));
								GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn(); 
								queryGoodIn.setChannel(cacheModel.getOrder().getChannel());
								queryGoodIn.setCode(gift.getCode());
								queryGoodIn.setEntId(cacheModel.getOrder().getEntId());
								queryGoodIn.setSearchType("3");//赠品模式
								queryGoodIn.setShopCode(cacheModel.getOrder().getShopCode());
								queryGoodIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
								queryGoodIn.setSplitCode(splitodevalue);
								log.info("查询赠品主档>>>>>"+JSONObject.toJSONString(queryGoodIn));
								// getGiftInfo takes a JSONObject, so the request bean is converted
								// by serialising it and parsing the text back.
								GoodsInfo goodsInfo = goodsRemoteService.getGiftInfo(session, JSONObject.parseObject(JSONObject.toJSONString(queryGoodIn)));
								log.info("查询赠品返回>>>>>"+JSONObject.toJSONString(goodsInfo));
								if(null!= goodsInfo){
									gift.setName(goodsInfo.getGoodsName().trim());
									gift.setEnName(goodsInfo.getEnSname().trim());
								}else{
									gift.setName("赠品--"+gift.getCode());
									gift.setEnName("GIFT--"+gift.getCode());
								}
							}
						}
					}
					}
					LOGGER.info("开始判断学子卡活动CalcResult=[{}] ,RemainValue=[{}]",calcOut.getCalcResult(),cacheModel.getOrder().getRemainValue());
					// Result "7" with a remaining value above 0.00 at two decimals checks the XZK
					// activity again. On success the loop stops with calcResult 99; otherwise
					// isNeedContinue stays true, as set above, and another mode "7" round runs.
					if("7".equals(calcOut.getCalcResult()) && ManipulatePrecision.doubleCompare( cacheModel.getOrder().getRemainValue(), 0.00,2) >0 ){
						//判断是否需要调用学子卡判断
						if (isNeedcalcXZK(cacheModel,session)) {
							isNeedContinue = false;
							cacheModel.setCalcResult(99);
						}else{
							//返回异常，则直接返回
							if(-1 == cacheModel.getCalcResult()){
								return cacheModel;
							}
							isNeedContinue = true;
						}
					}
				}
				// 计算商品金额,优惠分摊和赠品的实收金额
				posLogicCompoment.calcOrderAmount(cacheModel);
				// Amounts are recomputed on every round that gets this far, and a -1 from that
				// step ends the call.
				if (-1 == cacheModel.getCalcResult()) {
					return cacheModel;
				}
				// 如果需要2，3，4 计算
				if (isNeedContinue) {
					// Later rounds pass isNewCalc false to calcfromCacheModel, so the centre keeps
					// working on the same bill.
					isNewCalcId = false;
				}
			}
		} while (isNeedContinue || cacheModel.getCalcResult() == -999); // 重新计算优惠直到不需要执行其他模式为止

		if (cacheModel.getGiftsGroup().size() <= 0 && cacheModel.getExceptPayDetails().size() <= 0
				&& cacheModel.getLimitedPayDetails().size() <= 0 && isAddGoods) {
			posLogicCompoment.calcOrderAmount(cacheModel);
			cacheModel.setCalcResult(-3);
		}
		return cacheModel;
	}

	/**
	 * 会员登录后, 重算单行商品优惠
	 * 
	 * @param session
	 * @param cacheModel
	 * @param needCalcDisc
	 *            重算后是否要进行优惠分摊处理
	 * @param isMember
	 * @return
	 */
	@Override
	public CacheModel calcSinglePopMember(ServiceSession session, CacheModel cacheModel, boolean needCalcDisc,
			boolean isMember) {
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		boolean isnewCalc = true;
		do {
			// The first round asks for a new calculation and later NEEDRECALC rounds do not.
			// isMember is passed through to the request.
			CalcsingleIn calcsingleIn = calcTransfer.memberLoginCreateCalcsingleIn(cacheModel.getOrder(),
					cacheModel.getGoodsList(), isnewCalc, isMember);
			ServiceResponse calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
			// On returncode_88888 the request is sent once more with its bill id cleared.
			if (YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
				calcsingleIn.setCalcBillid("");
				calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
			}
			if (!"0".equals(calcResp.getReturncode())) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("营销中心计算单行出错");
				return cacheModel;
			}
			CalcsingleOut calcsingleOut = (CalcsingleOut) calcResp.getData();
			// All lines are refreshed; needCalcDisc decides whether posLogicService also spreads
			// the discounts.
			cacheModel = posLogicService.CalcGoodsAmountAfterSingleAll(cacheModel, calcsingleOut, needCalcDisc);
			if (PosReturnCode.NEEDRECALC.equals(cacheModel.getErrCode())) {
				cacheModel.setErrCode("");
			} else {
				return cacheModel;
			}
			isnewCalc = false;
		} while (true);
	}

	@Override
	public CacheModel calcSinglePopAll(ServiceSession session, String calcMode, CacheModel cacheModel,
			boolean needCalcDisc) {
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		ServiceResponse calcResp = null;
		boolean isFirst = true;
		do {
			// One batch request covers every cart line and is rebuilt on each round from the
			// current goods.
			CalcsingleIn calcsingleIn = calcTransfer.buildAddBatchGoodsCalc(session, cacheModel.getGoodsList(),
					cacheModel.getOrder());
			
			// Later rounds send the order's current seqNo as the bill id.
			if (!isFirst) {
				calcsingleIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
			}
			// Only this first call is wrapped. An exception becomes calcResult -1 with its
			// message, instead of reaching the caller.
			try {
				calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
			} catch (Exception e) {
				e.printStackTrace();
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("营销中心计算单行出错:{"+e.getLocalizedMessage());
				return cacheModel;
			}

			// On returncode_88888 the request is sent once more with an empty bill id.
			if (YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
				calcsingleIn.setCalcBillid("");
				calcResp = promotionCentreService.callCalcsingle(restTemplate, session, calcsingleIn);
			}

			if (!"0".equals(calcResp.getReturncode())) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("营销中心计算单行出错");
				return cacheModel;
			}
			CalcsingleOut calcsingleOut = (CalcsingleOut) calcResp.getData();

			cacheModel = posLogicService.CalcGoodsAmountAfterSingleAll(cacheModel, calcsingleOut, needCalcDisc);
			if (PosReturnCode.NEEDRECALC.equals(cacheModel.getErrCode())) {
				cacheModel.setErrCode("");
			} else {
				return cacheModel;
			}
			isFirst = false;
		} while (true);
	}

	/**
	 * 获取卡券（期内包含执行计算batch）
	 */
	@Override
	public CacheModel calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType,String newTerminalSno)  {

		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
		
		log.info("calcCouponGain begin");
         
		// Only the sellPayments of this object are read below, as the payments to reverse.
		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
		couponuseConsumeIn.setType("0");
        couponuseConsumeIn.setSaveorder("N");
		// 获取卡券的接口
		CouponGainCalcIn couponGainCalcIn = new CouponGainCalcIn();
		couponGainCalcIn = calcTransfer.couponGainCalcInFromCacheModel(cacheModel);
		
		//获取本地的优惠日志明细
		double  discountAmount = posLogicService.CalcPopDetail(cacheModel);
		
		//卡券消耗接口，判断是否成功
		ServiceResponse response = promotionCentreService.coupongainCalc(restTemplate, session, couponGainCalcIn,netType,cacheModel,newTerminalSno);

		// The discount total from posLogicService.CalcPopDetail is taken before this call, so it
		// can be compared after the order is refreshed.
		log.info("returncode = " +response.getReturncode());
		ServiceResponse responseNew = null;
		// A failed call counts only for order types other than Y10, Y11 and those
		// SellType.ISEXERCISE accepts. Those types carry on with the failure response as data.
		if (!"0".equals(response.getReturncode()) && !"Y10".equals(cacheModel.getOrder().getOrderType())&& !"Y11".equals(cacheModel.getOrder().getOrderType())&&!SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
			//返回60003时不发起冲正
			if (!"60003".equals(response.getReturncode())) {
				List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
				cacheModel.setReversePayments(reversePayments);
				// Status 2 is sent for the reversal after a failed coupon-gain call.
				couponConsume(cacheModel, session, 2,netType);
			}

			cacheModel.setCalcResult(-1);
			// The error code is the centre's returncode, and the error message is its data read as
			// a String.
			cacheModel.setErrCode(response.getReturncode());
			cacheModel.setErrMsg((String)response.getData());

			return cacheModel;
		}
		log.info("营销保存完毕");
		if (null != response.getData()) {
			CouponGainCalcOut couponGainCalcOut = new CouponGainCalcOut();
			// An empty-string body, or the error text of a failed call these order types go on
			// with, is rebuilt from the request's bill detail and the current seqNo, so the order
			// refresh still has input.
			if (!(response.getData() instanceof CouponGainCalcOut)) {
				couponGainCalcOut.setCalcBillid(cacheModel.getOrder().getSeqNo());
				couponGainCalcOut.setBillDetail(couponGainCalcIn.getBillDetail());
			} else {
				couponGainCalcOut = (CouponGainCalcOut) response.getData();
			}
			
			// The order is refreshed from the centre output, then the discount total taken before
			// the call is compared with the refreshed model.
			cacheModel =posLogicService.RefreshOrderAfterOrderSave(cacheModel, couponGainCalcOut);
			try
			{   
				//判断折扣金额是否一致
				if(null!=cacheModel&&posLogicCompoment.jYPopDiscountAmount(discountAmount,cacheModel)){
					return cacheModel;
				}else{
					//需要处理优惠日志
				   cacheModel = posLogicCompoment.deletePopDetail(cacheModel);
			       List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
			       cacheModel.setReversePayments(reversePayments);
				   response = couponConsume(cacheModel, session, 3,netType);
				   cacheModel.setCalcResult(-1);
				   cacheModel.setErrCode(response.getReturncode());
				   cacheModel.setErrMsg("促銷折扣不一致!");
				   return cacheModel;
				}
			}catch (Exception ex)
			{
				// An exception during the check marks the model as failed, and the method still
				// returns it below.
				ex.printStackTrace();
				log.error(ex.getMessage(), ex);
				if (null != cacheModel) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode("100000");
					cacheModel.setErrMsg("促銷折扣校验异常!");
				}
			}
			
			
		}

		// When the centre returned no data, the model is returned without a refresh.
		return cacheModel;
	}

	/**
	 * Any exception from the remote call is printed and swallowed, leaving respBase as created. A
	 * non-zero retflag becomes a "10003" failure; otherwise the payload's JSON is parsed into a
	 * ServiceResponse.
	 */
	protected ServiceResponse couponConsume(CacheModel cacheModel, ServiceSession session, int payConfirmStatus,
			String netType) {
		RespBase<ResqVo> respBase = new RespBase<ResqVo>();
		try {
			respBase = couponRemoteService.couponConsume(session, cacheModel, payConfirmStatus, netType);
			log.info("券冲正返回" + JSON.toJSONString(respBase));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (respBase.getRetflag() != 0) {
			return ServiceResponse.buildFailure(session, "10003", "惠go券冲正数据异常");
		}
		ServiceResponse response = JSONObject.parseObject(respBase.getData().getJsonObject().toJSONString(),
				ServiceResponse.class);
		log.info("券冲正返回1  response：" + JSON.toJSONString(response));
		return response;
	}

	/**
	 * Returns true only when three things hold: at least one cart line has no discount per
	 * isHaveDiscount, GlobalInfo.mssLocalIsOpen is "0", and the search finds results. The found
	 * rebatecodehead is then stored on the model. A false result with calcResult -1 means the
	 * search failed, which is how callers tell a failure from a plain no; an empty cart gives
	 * false.
	 */
	@Override
	public boolean isNeedcalcXZK(CacheModel cacheModel, ServiceSession session) {
		boolean needCallXZK = false;
		List<Goods> saleGoods = cacheModel.getGoodsList();
		// 存在无优惠的商品时才需要判断学子卡活动
		for (Goods goods : saleGoods) {
			if (!isHaveDiscount(goods)) {
				needCallXZK = true;
				break;
			}
		}

		if (needCallXZK) {
			if ("0".equals(GlobalInfo.mssLocalIsOpen)) {
				//调用接口，获取主题活动
				ActivitySerchIn activitySerchIn = new ActivitySerchIn();
				activitySerchIn.setErpCode(cacheModel.getOrder().getErpCode());
				activitySerchIn.setMkt(cacheModel.getOrder().getShopCode());

				log.info("[{}]--[{}]入参->{}",cacheModel.getFlowNo(),"查询学子卡主题活动",JSONObject.toJSONString(activitySerchIn));
				RespBase resp = rebateCodeHeadRemoteService.search(session,(JSONObject) JSONObject.toJSON(activitySerchIn));
				log.info("[{}]--[{}]出参->{}",cacheModel.getFlowNo(),"查询学子卡主题活动",JSONObject.toJSONString(resp));

				// The Code.CODE_70012 retflag is logged and yields false without marking an error.
				if (Code.CODE_70012.getIndex() == resp.getRetflag()) {
					LOGGER.info("当前收银机[脱机]状态，不参与学子卡判断!");
				} else if (0 != resp.getRetflag()) {
					LOGGER.info("查询门店学子卡活动主题失败!ErrorCode=[{}],msg=[{}]", resp.getRetflag(), resp.getData());
					//防止后续处理，需要对错误码赋值
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(String.valueOf(resp.getRetflag()));
					cacheModel.setErrMsg("查询门店学子卡活动主题失败!:"+resp.getRetmsg());
					return false;
				}else{
					JSONObject respObj = (JSONObject) resp.getData();
					ActivitySerchOut searchOut = JSONObject.toJavaObject(respObj, ActivitySerchOut.class);
					if (searchOut.getTotal_results() > 0) {
						cacheModel.setRebatecodehead(searchOut.getRebatecodehead());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A goods counts as discounted when its total discount is above zero. It also counts when a
	 * promotion detail has popMode "0" and the gift policy group, meaning a gift is already
	 * chosen. The list elements are read as PopDetailForPos, so any other element type throws
	 * ClassCastException.
	 */
	@Override
	public boolean isHaveDiscount(Goods goods) {
		// 判断商品是否有优惠
		if (goods.getTotalDiscountValue() > 0) {
			return true;
		} else {
			List<PopDetail> pops = goods.getPopDetailsInfo();
			if (null == pops || pops.size() == 0) {
				return false;
			}
			LOGGER.info("goodsCode[{}] PopDetails{}", goods.getGoodsCode(), JSONObject.toJSONString(pops));
			for (PopDetailForPos popDetail : (List<PopDetailForPos>) (List) pops) {
				if ("0".equals(popDetail.getPopMode())
						&& YPopStatusType.pop_policy_group_gift.equals(popDetail.getPopPolicyGroup())) {
					LOGGER.info("goodsCode[{}] 已经选赠品，不参与学子卡活动", goods.getGoodsCode());
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * With isNewCalc false the order seqNo is sent as the bill id. The session's shop code is
	 * overwritten by the original shop code when that is set, and this change stays visible to the
	 * caller.
	 */
	@Override
	public ServiceResponse calSaleReturn(ServiceSession session, CacheModel cacheModel, SaleReturnIn salesReturnIn,
			String refundCalcMode, boolean isNewCalc) throws Exception {
		if (isNoPop(cacheModel)) {
			return ServiceResponse.buildSuccess("nopop");
		}
		CalSaleReturnIn calSaleReturnIn = calcTransfer.calSaleReturnInBuild(cacheModel, refundCalcMode, isNewCalc);
		cacheModel.callMarketClear();

		if (!isNewCalc) {
			calSaleReturnIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
		}
		if(StringUtils.isNotBlank(cacheModel.getOrder().getOriginShopCode())){
			log.info("退货传原门店号!");	
			session.setShop_code(cacheModel.getOrder().getOriginShopCode());
		}
		ServiceResponse sr = promotionCentreService.calSaleReturn(restTemplate, session, calSaleReturnIn);

		return sr;
	}

	/**
	 * Decided by SellType.NOPOP on the order type alone.
	 */
	public boolean isNoPop(CacheModel cacheModel) {
		return SellType.NOPOP(cacheModel.getOrder().getOrderType());
	}

	/**
	 * Cancels by the original flow number with type "0". There is no isNoPop check, and no rest
	 * template is passed.
	 */
	@Override
	public ServiceResponse cancelOrder(ServiceSession session, CacheModel cacheModel) throws Exception {
		log.info("cancelOrder begin");
		CalcCancelOrderIn cancelOrderIn = new CalcCancelOrderIn();
		cancelOrderIn.setBillno(cacheModel.getOrder().getOriginFlowNo());
		cancelOrderIn.setChannel(cacheModel.getOrder().getChannel());
		cancelOrderIn.setType("0");
		return promotionCentreService.orderCancle(null, session, cancelOrderIn);
	}

	/**
	 * Builds the same request as calSaleReturn, with the same bill id and shop code handling, but
	 * sends it to the centre's checkReturn.
	 */
	@Override
	public ServiceResponse checkReturn(ServiceSession session, CacheModel cacheModel, SaleReturnIn salesReturnIn,
			String refundCalcMode, boolean isNewCalc) throws Exception {
		if (isNoPop(cacheModel)) {
			return ServiceResponse.buildSuccess("nopop");
		}
		CalSaleReturnIn calSaleReturnIn = calcTransfer.calSaleReturnInBuild(cacheModel, refundCalcMode, isNewCalc);
		cacheModel.callMarketClear();

		if (!isNewCalc) {
			calSaleReturnIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
		}
		if(StringUtils.isNotBlank(cacheModel.getOrder().getOriginShopCode())){
			log.info("退货传原门店号!");	
			session.setShop_code(cacheModel.getOrder().getOriginShopCode());
		}
		ServiceResponse sr = promotionCentreService.checkReturn(restTemplate, session, calSaleReturnIn);

		return sr;
	}

}
