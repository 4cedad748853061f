/*
 * Runs promotion-centre pricing for a POS cart held in a CacheModel. Each calculation method loads
 * the parameter set for the session mode, shop and terminal, builds a request from the cart, and
 * sends it through the promotion-centre service that PopCustomLocalize supplies for the session
 * module. It then hands the reply to PosLogicServiceImpl, which writes prices back into the cache.
 * Failures are reported inside the returned cache as calcResult -1, errCode "100000" and a
 * message, not by exceptions. The single-line and member loops send the request again while
 * applying the reply leaves errCode at "1111", clearing it before each new pass.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.commonkit.ManipulatePrecision;
import com.calnotor.vo.ModeDetailsVo;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopDetailForPos;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.posManager.request.ActivitySerchIn;
import com.calnotor.business.javaPos.struct.posManager.response.ActivitySerchOut;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.soa.client.SOAClient;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.util.ModeDetailsUtils;
import com.calnotor.business.util.YmlFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PromotionOfMssServiceApi{
	/*
	 * 营销确认接口
	 */
	public ServiceResponse calcaffirm(ServiceSession session, CalcafFirmIn calcafFirmIn) {
		// Passes the confirmation request straight to the promotion-centre service and returns its
		// response unchanged, with no change to any cart.
		return PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().calcaffirm(session, calcafFirmIn);
	}
	
	public CacheModel calcSinglePop(ServiceSession session,String calcMode,String guid,Goods goods,CacheModel cache,List<PopDetail> popDetails,boolean isAdd,boolean isRefreshBillId)
	{
		// Same as the full overload, with isNeedPopDetail set to false.
		return calcSinglePop(session, calcMode, guid, goods, cache, popDetails, isAdd, isRefreshBillId, false);
	}
	
	/**
	 * Mode "0" prices the given goods line and can add it to the cart, while mode "1" applies the
	 * chosen popDetails to the cart line whose guid matches. The result can be a different
	 * CacheModel instance returned by PosLogicServiceImpl, so callers must use the return value.
	 */
	public CacheModel calcSinglePop(ServiceSession session,String calcMode,String guid,Goods goods,CacheModel cache,List<PopDetail> popDetails,boolean isAdd,boolean isRefreshBillId,boolean isNeedPopDetail)
	{
		CalcsingleOut calcsingleOut = null;
		CalcsingleIn calcsingleIn = null;
		// The enterprise id is copied from the order before any request is built, so every call in
		// the loop carries it.
		session.setEnt_id(cache.getOrder().getEntId());
		boolean isfirst = true;
		boolean isDzcEmode = false;
		boolean isNeedRefreshList = false;
		//获取参数表
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cache.getOrder().getShopCode(), cache.getOrder().getTerminalNo());
		// Loops until applying a reply leaves errCode at something other than "1111".
		do{
			if(!isfirst) {
				// Only the first pass may refresh the bill id; later passes keep the seqNo stored
				// by the previous pass.
				isRefreshBillId = false;
			}
			if("0".equals(calcMode)){
				//调用营销中心
				cache.callMarketClear();
				calcsingleIn = CalcsingleIn.buildGetSaleGoodsInfoCalc(session, calcMode, goods, cache.getOrder(), isRefreshBillId, isNeedPopDetail,modeDetailsVo.getSysparainfo());
				ServiceResponse calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
				//判断返回码8888重新调用会员重算
				if(YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
					if(isfirst && isAdd)
					{
						//添加单行商品的数据到订单中
						cache = addOneGoods( cache,goods);
						 
					     
					}
					//优惠券和积分重算
					calcsingleIn = CalcsingleIn.memberLoginCreateCalcsingleIn(cache.getOrder(), cache.getGoodsList(), true,modeDetailsVo.getSysparainfo());
					calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
					isNeedRefreshList = true;
				}
				// Any code other than "0", including the reply to the retry, ends the method with
				// the reply data as the error message.
				if (!"0".equals(calcResp.getReturncode())) {
					cache.setCalcResult(-1);
					cache.setErrCode("100000");
					cache.setErrMsg(calcResp.getData().toString());
					return cache;
				}
				calcsingleOut = (CalcsingleOut) calcResp.getData();
				// Stores the returned bill id so later calls and passes can refer to the same
				// calculation.
				cache.getOrder().setSeqNo(calcsingleOut.getCalcBillid());
				// The !isNeedRefreshList guard stops the goods being appended a second time after
				// the retry branch has already added it.
				if(isfirst && isAdd && !isNeedRefreshList)
				{
					//添加单行商品的数据到订单中
					cache =  addOneGoods( cache,goods);
				}
			}
			// Both checks below must pass before any call is made; an empty popDetails list or a
			// blank guid ends the method with an error.
			if("1".equals(calcMode)){	
				//判断参数是否就绪
				if(popDetails == null || popDetails.isEmpty())
				{
					cache.setCalcResult(-1);
					cache.setErrCode("100000");
					cache.setErrMsg("没有选择促销，添加失败");
					return cache;
				}
				//判断参数是否就绪
				if(guid == null || StringUtils.isBlank(guid))
				{
					cache.setCalcResult(-1);
					cache.setErrCode("100000");
					cache.setErrMsg("选择促销后重算单行必须输入包含guid");
					return cache;
				}
			
				//确保goods受cache中的同步
				if(cache.getGoodsList() != null && cache.getGoodsList().size() > 0) {
				for (Goods goodsA : cache.getGoodsList()) {
					if(goodsA.getGuid().equals(guid)) {
						goods = goodsA;
						break;
					}
				}
				}
				if(goods==null) {
					cache.setCalcResult(-1);
					cache.setErrCode("100000");
					cache.setErrMsg("购物车不存在该商品或已被删除");
					return cache;
				}
				//修改商品的促销属性
				goods.setPopDetailsInfo(popDetails);
				//组装营销重算的入参
				calcsingleIn = CalcsingleIn.buildGetSaleGoodsInfoCalc(session, calcMode, goods, cache.getOrder(), isRefreshBillId, isDzcEmode,modeDetailsVo.getSysparainfo());
				//清空本地子活动促销
				cache.callMarketClear();
				//调用营销中心
				ServiceResponse calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
				//调用失败
				if (!"0".equals(calcResp.getReturncode())) {
					cache.setCalcResult(-1);
					cache.setErrCode("100000");
					cache.setErrMsg("购物车不存在该商品或已被删除");
					return cache;
				}
				calcsingleOut = (CalcsingleOut) calcResp.getData();
				}
				// isNeedRefreshList is only set in mode "0", and once set it stays true for every
				// later pass. Otherwise only the line with this goods' flowId is updated.
				if(isNeedRefreshList)
				{
					cache = PosLogicServiceImpl.CalcGoodsAmountAfterSingleAll(cache, calcsingleOut, true,modeDetailsVo.getSysparainfo());
				}
				else
				{cache = PosLogicServiceImpl.CalcGoodsAmountAfterSingle(cache, calcsingleOut, goods.getFlowId(),modeDetailsVo.getSysparainfo());
				}
				if(!"1111".equals(cache.getErrCode())) {
					return cache;
				}
				// Cleared so the "1111" check on the next pass sees only the value produced by
				// that pass.
				cache.setErrCode("");
				isfirst = false;

		}while(true);
	}

	/*
	 *添加单商品到订单 
	 */
	public CacheModel addOneGoods(CacheModel cache, Goods goods)
	{
		// Bad input here throws a RuntimeException instead of setting cache error fields.
		if(goods == null)
		{
			throw new RuntimeException("商品对象不能为空！");
		}
		String guid = goods.getGuid();
		if(StringUtils.isEmpty(guid))
		{
			throw new RuntimeException("guid不能为空");
		}
		List<Goods> goodsList = cache.getGoodsList();
		// Wrapping the single goods lets appendGoods assign its flowId.
		appendGoods(goodsList, Arrays.asList(goods));		
		// Set back because appendGoods builds a new list when the cart had none.
		cache.setGoodsList(goodsList);
		return cache;
	}
	/**
	 * 向原有的商品列表中增加商品对象，并同时赋值flowId的值
	 * @param lst
	 * @param source
	 * @return
	 */
	public List<Goods> appendGoods(List<Goods> lst,List<Goods> source){
		if(lst == null) {
			lst = new ArrayList<Goods>();
		}
		// New items are numbered after the current size. With 3 goods already in lst, two new ones
		// get flowId 4 and 5. The source objects are changed in place.
		int sortStart = lst.size();
		for (Goods goods : source) {
			goods.setFlowId(++sortStart);
		}
		lst.addAll(source);
		return lst;
	}
	 /**
     * 计算营销整单优惠
     * @param session
     * @param calcMode
     * @param cache
     */
	public CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cache, boolean isCalcGifts, boolean isNewCalcId, boolean isRemoveAdjustDisc)
	{
		ServiceResponse calcOutRes = null;
		CalcOut calcOut = null;
		CalcIn calcIn = new CalcIn();
		boolean isNeedContinue = false;
		boolean isAddGoods = false;
		// Reset to "0" and changed only when a reply asks for a follow-up calculation mode.
		cache.getOrder().setCalcMarketingMode("0");
		//获取参数表
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cache.getOrder().getShopCode(), cache.getOrder().getTerminalNo());
		do{
			isNeedContinue = false;
			// "99" builds the request with an extra true flag and then becomes "6". Only the first
			// pass uses that variant, and "6" is the mode actually sent.
			if ("99".equals(calcMode)) {
				//组装入参对象
				calcIn.fromCacheModel(cache, isNewCalcId, isRemoveAdjustDisc, true,modeDetailsVo.getSysparainfo());
				calcMode = "6";
			} else {
				//组装入参对象
				calcIn.fromCacheModel(cache, isNewCalcId, isRemoveAdjustDisc,modeDetailsVo.getSysparainfo());
			}
			//清空赠品
			cache.clearOrderlist();
			cache.getGiftsGroup().clear();
			//设置重算类型,调用营销中心
			calcIn.setCalcMode(calcMode);
			calcOutRes = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalc(session, calcIn);
			// Uses the reply data as the message when present, otherwise a fixed text.
			if (!calcOutRes.getReturncode().equals("0")) {
				cache.setCalcResult(-1);
				cache.setErrCode("100000");
				if (null != calcOutRes.getData()) {
					cache.setErrMsg(calcOutRes.getData().toString());
				} else {
					cache.setErrMsg("计算整单优惠失败");
				}
				return cache;
			}
			calcOut = (CalcOut) calcOutRes.getData();
			cache = PosLogicServiceImpl.CalcGoodsAmountAfterOrder(cache, calcOut, calcMode, isCalcGifts, session,modeDetailsVo.getSysparainfo());
			// The apply step can itself flag a failure with -1, which ends the method before the
			// bill id is stored.
			if (cache.getCalcResult() == -1) {
				return cache;
			}
			//赋值calcbillID
			cache.getOrder().setSeqNo(calcOut.getCalcBillid());
			// When errCode is "1111", isNeedContinue stays false, so the loop repeats only if
			// calcResult is -999.
			if ("1111".equals(cache.getErrCode())) {
				cache.setErrCode("");
			} else {
				// Any result outside "0", "2", "3" and "4" becomes the next mode sent. For
				// example, a result of "5" sends mode "5" on the next pass.
				if (isCalcGifts) {
					 // 计算结果不是0、2、3、4时按返回的类型继续重算
					if (!"0".equals(calcOut.getCalcResult()) && !"2".equals(calcOut.getCalcResult())
					&& !"3".equals(calcOut.getCalcResult()) && !"4".equals(calcOut.getCalcResult())) {
						isNeedContinue = true;
						cache.getOrder().setCalcMarketingMode(calcOut.getCalcResult());
						calcMode = calcOut.getCalcResult();
					}
					//当无赠品时调用循环赠买1赠1
					if ("4".equals(calcOut.getCalcResult())
							&& (null == cache.getGiftsGroup() || cache.getGiftsGroup().size() <= 0)) {
						if (isNeedcalcXZK(cache, session)) {
							isNeedContinue = false;
							cache.setCalcResult(99);
						} else {
							if (-1 == cache.getCalcResult()) {
								return cache;
							}
							isNeedContinue = true;
							cache.getOrder().setCalcMarketingMode("7");
							calcMode = "7";
						}
					}
					//当赠品不足时调用循环赠买1赠1
					if ("7".equals(calcOut.getCalcResult())
							&& ManipulatePrecision.doubleCompare(cache.getOrder().getRemainValue(), 0, 2) > 0) {
						if (isNeedcalcXZK(cache, session)) {
							isNeedContinue = false;
							cache.setCalcResult(99);
						} else {
							if (-1 == cache.getCalcResult()) {
								return cache;
							}
							isNeedContinue = true;
						}
					}
				}
				//计算单行信息和整单金额
				PosLogicServiceImpl.calcOrderAmount(cache);
				if (-1 == cache.getCalcResult()) {
					return cache;
				}
				if (isNeedContinue) {
					// Follow-up passes keep the current bill id instead of asking for a new one.
					isNewCalcId = false;
				}
			}
		}while(isNeedContinue || cache.getCalcResult() == -999);
			if (cache.getGiftsGroup().size() <= 0 && cache.getExceptPayDetails().size() <= 0 && cache.getLimitedPayDetails().size() <= 0 && isAddGoods) {
				//计算单行信息和整单金额
				PosLogicServiceImpl.calcOrderAmount(cache);
				cache.setCalcResult(-3);
			}
		return cache;
	}
	 /**
     * 会员重算
     * @param session
     * @param cache
     * @param needCalcDisc
     */
	public CacheModel calcSinglePopMember(ServiceSession session, CacheModel cache, boolean needCalcDisc)
	{
		ServiceResponse calcResp = null;
		CalcsingleOut calcsingleOut = null;
		CalcsingleIn calcsingleIn = null;
		// Only the first request asks for a new calculation; later passes continue the same one.
		boolean isnewCalc = true;
		//获取参数表
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cache.getOrder().getShopCode(), cache.getOrder().getTerminalNo());
		do {
			calcsingleIn = CalcsingleIn.memberLoginCreateCalcsingleIn(cache.getOrder(), cache.getGoodsList(), isnewCalc,modeDetailsVo.getSysparainfo());
			calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
			//判断返回码8888重新调用会员重算
			if(YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
					//优惠券和积分重算
					calcsingleIn.setCalcBillid("");
					calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
			}
			if (!"0".equals(calcResp.getReturncode())) {
				cache.setCalcResult(-1);
				cache.setErrCode("100000");
				cache.setErrMsg("营销中心计算单行出错");
				return cache;
			}
			calcsingleOut = (CalcsingleOut) calcResp.getData();
			// Applies the reply to every cart line; needCalcDisc is passed through to the apply
			// step.
			cache = PosLogicServiceImpl.CalcGoodsAmountAfterSingleAll(cache, calcsingleOut,needCalcDisc,modeDetailsVo.getSysparainfo());
			if(!"1111".equals(cache.getErrCode())) {
				return cache;
			}
			cache.setErrCode("");
			isnewCalc = false;
		}while(true);
	}

	//会员重算和优惠券重算
	public CacheModel calcSinglePopAll(ServiceSession session, String calcMode, CacheModel cache, boolean needCalcDisc) 
	{
		ServiceResponse calcResp = null;
		CalcsingleOut calcsingleOut = null;
		CalcsingleIn calcsingleIn = null;
		boolean isFirst = true;
		//获取参数表
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cache.getOrder().getShopCode(), cache.getOrder().getTerminalNo());
		do {
			// The request is rebuilt from the whole goods list on every pass, so changes made by
			// the previous apply step are included.
			calcsingleIn = CalcsingleIn.buildAddBatchGoodsCalc(session, cache.getGoodsList(), cache.getOrder(),modeDetailsVo.getSysparainfo());
			// Later passes carry the seqNo stored from the previous reply.
			if(!isFirst) {
				calcsingleIn.setCalcBillid(cache.getOrder().getSeqNo());
			}
			// Exceptions from this call become a cache error rather than propagating.
			try{
				calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
			}catch (Exception e) {
				e.printStackTrace();
				cache.setCalcResult(-1);
				cache.setErrCode("100000");
				cache.setErrMsg("营销中心计算单行出错:{"+e.getLocalizedMessage());
				return cache;
			}
			//判断返回码8888重新调用会员重算
			if(YPopStatusType.returncode_88888.equals(calcResp.getReturncode())) {
					//优惠券和积分重算
					calcsingleIn.setCalcBillid("");
					calcResp = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().callCalcsingle(session, calcsingleIn);
			}
			if (!"0".equals(calcResp.getReturncode())) {
				cache.setCalcResult(-1);
				cache.setErrCode("100000");
				cache.setErrMsg("营销中心计算单行出错");
				return cache;
			}
			calcsingleOut = (CalcsingleOut) calcResp.getData();
			cache = PosLogicServiceImpl.CalcGoodsAmountAfterSingleAll(cache, calcsingleOut,needCalcDisc,modeDetailsVo.getSysparainfo());
			if(!"1111".equals(cache.getErrCode())) {
				return cache;
			}
			cache.setErrCode("");
			isFirst = false;
		}while(true);
	}
    /**
     * 是否需要调循环赠送买一增一规则
     * @param cache
     * @param session
     * @return
     */
	public boolean isNeedcalcXZK(CacheModel cache, ServiceSession session) {
		// Returns true only when at least one line has no discount, GlobalInfo.mssLocalIsOpen is
		// "0" and the remote activity search finds results. An empty goods list returns false. A
		// true result also stores the rebate code head on the cache.
		boolean needCallXZK = false;
		List<Goods> saleGoods = cache.getGoodsList();
		// 存在无优惠的商品时才需要调用买一增一循环赠送
		for (Goods goods : saleGoods) {
			if (!isHaveDiscount(goods)) {
				needCallXZK = true;
				break;
			}
		}
		if (needCallXZK && "0".equals(GlobalInfo.mssLocalIsOpen)) {
			ActivitySerchIn activitySerchIn = new ActivitySerchIn();
			activitySerchIn.setErpCode(cache.getOrder().getErpCode());
			activitySerchIn.setMkt(cache.getOrder().getShopCode());
			// The timeout comes from the yml key base.hessian.timeOut.
			RespBase resp = SOAClient.getService(RebateCodeHeadRemoteService.class, "/apiRebateCodeHeadRemoteService.do", YmlFileUtil.getYmllong("base.hessian.timeOut")).search(session, (JSONObject) JSONObject.toJSON(activitySerchIn));
			// This return flag means no activity was found and is not treated as an error.
			if (Code.CODE_70012.getIndex() == resp.getRetflag()) {
				return false;
			}
			// Other non-zero flags return false but also set calcResult -1, which calcOrderPop
			// checks to tell a failure apart from "no activity".
			if (0 != resp.getRetflag()) {
				cache.setCalcResult(-1);
				cache.setErrCode(String.valueOf(resp.getRetflag()));
				cache.setErrMsg("查询门店学子卡活动主题失败!:" + resp.getRetmsg());
				return false;
			}
			// The data is read as a JSONObject and converted to ActivitySerchOut.
			JSONObject respObj = (JSONObject) resp.getData();
			ActivitySerchOut searchOut = (ActivitySerchOut) JSONObject.toJavaObject(respObj,ActivitySerchOut.class);
			if (searchOut.getTotal_results() > 0) {
				cache.setRebatecodehead(searchOut.getRebatecodehead());
				return true;
			}
		}
		return false;
	}
	 /**
     * 判断商品是否有单品优惠或者赠品优惠
     * @param goods
     * @return
     */
	public boolean isHaveDiscount(Goods goods) {
		// A positive total discount alone counts as having a discount.
		if (goods.getTotalDiscountValue() > 0) {
			return true;// 如果有单品优惠，不调用循环赠送
		}
		// 有赠品促销不调用买一增一
		List<PopDetail> pops = goods.getPopDetailsInfo();
		if (null == pops || pops.size() == 0) {
			return false;
		}
		// Elements of the popDetails list are read as PopDetailForPos, so they must be of that
		// type.
		for (PopDetailForPos popDetail : (List<PopDetailForPos>) (List) pops) {
			// Only a mode "0" pop in the "GIFT" policy group counts.
			if ("0".equals(popDetail.getPopMode()) && "GIFT".equals(popDetail.getPopPolicyGroup())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 促销中心退货重算
	 * 
	 * @param session
	 * @param cache
	 * @param refundCalcMode
	 * @return
	 */

	public ServiceResponse calSaleReturn(ServiceSession session, CacheModel cache, SaleReturnIn salesReturnIn,
			String refundCalcMode, boolean isNewCalc) throws Exception {
		ServiceResponse sr;
		//获取参数表
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cache.getOrder().getShopCode(), cache.getOrder().getTerminalNo());
		// The request is built from the cart and refund mode before local marketing data is
		// cleared.
		CalSaleReturnIn calSaleReturnIn = new CalSaleReturnIn(cache,refundCalcMode,modeDetailsVo.getSysparainfo());
		cache.callMarketClear();
		// When isNewCalc is false, the request reuses the order's seqNo as its bill id.
		if (!isNewCalc) {
			calSaleReturnIn.setCalcBillid(cache.getOrder().getSeqNo());
		}
		sr = PopCustomLocalize.getDefault(session.getModule()).createPromotionCentreServiceApi().calSaleReturn(session,
				calSaleReturnIn);
		// The raw reply is returned and not applied to the cache here.
		return sr;
	}

}
