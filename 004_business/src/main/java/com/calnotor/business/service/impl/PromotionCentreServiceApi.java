/*
 * Wraps the promotion-centre remote calls used by the business layer: most methods serialize their
 * request bean to JSON with fastjson, post it through a fresh HttpUtils instance to one of the
 * PROMOTION remote services under a method name, and return the ServiceResponse as it comes back.
 * Method names come from this class's static fields, from YPopStatusType, or from string literals
 * local to a method. Only callCalc and coupongainCalc look at the return code: when it equals
 * YPopStatusType.returncode_88888 they clear the calculation bill id on the request and send it
 * again. No state is shared between calls apart from the static name constants.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.log.PosLogUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcSimpleTagIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CancelSellSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.ConfirmAffirmreturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponActivatePIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponBuyReqIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponBuyReversalIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPromotionDelayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CrminfoAuthIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.GetGiveRuleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcSimpleTagOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.ConfirmAffirmreturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyReqOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyReversalOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponPayOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOnlineOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CrminfoAuthOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.GetGiveRuleOut;
import com.calnotor.business.javaPos.struct.request.CouponActivitySearchIn;
import com.calnotor.business.util.HttpUtils;

/**
 * 营销中心接口
 **/
public class PromotionCentreServiceApi {

    /** 计算 **/
    public static String CALC_URL="calnotor.omp.event.promotion.calc";

	/** 保存订单 **/
	public static String COUPONGAINCALC_URL="calnotor.omp.event.coupongain.saveorder";
	/** 锁定限量 **/
	public static String CALCAFFIRM_URL ="calnotor.omp.event.promotion.calcaffirm";
	/**
	 * Method name used by couponAndPointsConsume; it is not final, so an assignment anywhere
	 * changes the name every later call sends.
	 */
	public static String COUPON_POINTS_CONSUME_METHOD = "calnotor.omp.event.couponuse.consume";

	/**
	 * Method name used by cpfconsume, which sends the same CouponuseConsumeIn type as
	 * couponAndPointsConsume and differs only in this name and its label.
	 */
	public static String COUPON_POINTS_CONSUME = "calnotor.omp.event.couponuse.cpfconsume";

	/**
	 * Sent to the PROMOTION_ACTIVITY service by couponBuyQuery, the same service as the buy and
	 * reversal names below.
	 */
	public static final String COUPONQUERY_METHOD = "calnotor.omp.activities.getlistoffline";

	/** 买券接口 **/
	public static final String COUPONREQUEST_METHOD = "calnotor.omp.activities.buycoupon.submitorderoffline";

	/** 买券冲正 **/
	public static final String COUPONBUYREVERSAL_METHOD= "calnotor.omp.activities.buycoupon.reverseorderoffline";

	/** 券激活接口 **/
	public static final String COUPONACTIVATE_METHOD = "calnotor.omc.accnt.coupon.active";

	/**
	 * 指定券延期接口
	 */
	public final static String COUPONDELAY_METHOD = "calnotor.omc.accnt.coupon.delay";

	/** 简单标签计算 **/
	public static final String CALCSIMPLETAG = "calnotor.omp.event.promotion.calcsimpletag";

	/** 标签计算 **/
	public static final String CALCAEONTAG = "calnotor.omp.event.promotion.calcaeontag";

    /**
     * Single-line calculation: posts under YPopStatusType.cmdtype_calcsinglepop and, unlike the
     * other calls here, logs both the request and the response data under the session's mode.
     */
    public ServiceResponse callCalcsingle(ServiceSession session, CalcsingleIn calcsingleIn){
        ServiceResponse resp = null;
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(calcsingleIn);
        // The whole request JSON is logged, so any field added to CalcsingleIn also shows up in
        // this log line.
        PosLogUtil.info(session.getMode(), getClass(), "单行计算入参:" +inParams);
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.cmdtype_calcsinglepop, session, inParams, CalcsingleOut.class,"营销中心","单行计算");
        // The response data is logged as JSON before the response itself is returned unchanged.
        PosLogUtil.info(session.getMode(), getClass(), "单行计算返回:" +JSONObject.toJSONString(resp.getData()));
        return resp;
    }

    /**
     * Whole-order calculation under CALC_URL, expecting CalcOut data.
     */
    public ServiceResponse callCalc(ServiceSession session, CalcIn calcIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(calcIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, CALC_URL, session, inParams, CalcOut.class,"营销中心","整单计算");
        // 返回88888时清空计算单号后重新计算
        if(null!= resp && YPopStatusType.returncode_88888.equals(resp.getReturncode())){
			// The caller's CalcIn is changed in place, so after a retry the caller's object also
			// holds the empty bill id. Example: a request with bill id "A" answered with 88888 is
			// sent again with bill id "".
			calcIn.setCalcBillid("");
			// The retry is a recursive call, so it repeats, each time with the emptied id, for as
			// long as the service keeps answering 88888; the last response is what the caller
			// gets.
			return callCalc(session, calcIn);
		}
        return resp;
    }

	/**
	 * Sends the calcaffirm request under CALCAFFIRM_URL and returns the response without looking
	 * at its return code, so a 88888 here is not retried.
	 */
	public ServiceResponse calcaffirm(ServiceSession session, CalcafFirmIn in){
		ServiceResponse out = null;
		HttpUtils httpUtils = new HttpUtils();
		String inParams = JSON.toJSONString(in);
		out = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, CALCAFFIRM_URL, session, inParams, CalcafFirmOut.class,"营销中心","锁定限量");
		return out;
	}

	/**
	 * Order save under COUPONGAINCALC_URL, following the same retry rule as callCalc.
	 */
	public ServiceResponse coupongainCalc(ServiceSession session, CouponGainCalcIn in){
		ServiceResponse out = null;
		HttpUtils httpUtils = new HttpUtils();
		String inParams = JSON.toJSONString(in);
		out = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, COUPONGAINCALC_URL, session, inParams, CouponGainCalcOut.class,"营销中心","保存订单");
		// 返回88888时清空计算单号后重新保存
		if(null!= out && YPopStatusType.returncode_88888.equals(out.getReturncode())){
			// Clears the bill id on the caller's CouponGainCalcIn itself, so the change outlives
			// this call.
			in.setCalcBillid("");
			// Recurses with the modified request; the response of the first attempt that does not
			// return 88888 is returned.
			return coupongainCalc(session, in);
		}
		return out;
	}

	/**
	 * Coupon-buy list query sent to the PROMOTION_ACTIVITY service.
	 */
	public ServiceResponse couponBuyQuery(ServiceSession session, CouponActivitySearchIn in) {
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		// The body is whatever buildRealData produces rather than a direct fastjson dump of the
		// bean, so fields of CouponActivitySearchIn appear only if that method puts them in.
		String inParams = in.buildRealData().toJSONString();
		// Passes null as the result class, whereas most calls here pass an Out type.
		ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONQUERY_METHOD, session, inParams, null, "营销中心", "买券查询列表");
		return resp;
	}

	/**
	 * 买券提交
	 *
	 * @param session
	 * @param in
	 * @return
	 */
	public ServiceResponse couponBuyReq(ServiceSession session, CouponBuyReqIn in) {
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		// Bean is serialized as is and posted to PROMOTION_ACTIVITY under COUPONREQUEST_METHOD.
		String inParams = JSON.toJSONString(in);
		ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONREQUEST_METHOD, session, inParams, CouponBuyReqOut.class, "营销中心", "买券订单提交");
		return resp;
	}

	/**
	 * 买券冲正
	 *
	 * @param session
	 * @param in
	 * @return
	 */
	public ServiceResponse couponBuyReversal(ServiceSession session, CouponBuyReversalIn in) {
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		// Posts under COUPONBUYREVERSAL_METHOD to the same PROMOTION_ACTIVITY service as
		// couponBuyReq.
		String inParams = JSON.toJSONString(in);
		ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONBUYREVERSAL_METHOD, session, inParams, CouponBuyReversalOut.class, "营销中心", "买券冲正");
		return resp;
	}

    /**
     * Points query whose method name comes from YPopStatusType.COUPONUSEGET_URL rather than from
     * this class.
     */
    public ServiceResponse couponuseGet(ServiceSession session, CouponuseGetIn couponuseGetIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(couponuseGetIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONUSEGET_URL, session, inParams, CouponuseGetOut.class,"营销中心","积分查询");
        return resp;
    }

    /**
     * The only call routed to the PROMOTION_INFO service; the method name comes from
     * YPopStatusType.CRMINFOAUTH_URL.
     */
    public ServiceResponse crminfoAuth(ServiceSession session, CrminfoAuthIn crminfoAuthIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(crminfoAuthIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_INFO, YPopStatusType.CRMINFOAUTH_URL, session, inParams, CrminfoAuthOut.class,"营销中心","会员认证");
        return resp;
    }

    /**
     * Posts a CouponuseConsumeIn under COUPON_POINTS_CONSUME_METHOD and reads the data as
     * CouponuseConsumeOut.
     */
    public ServiceResponse couponAndPointsConsume(ServiceSession session, CouponuseConsumeIn requestIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(requestIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME_METHOD, session, inParams, CouponuseConsumeOut.class,"营销中心","营销冲正");
        return resp;
    }

    public ServiceResponse calSaleReturn(ServiceSession session, CalSaleReturnIn calSaleReturnIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        // The three sale-return calls keep their method names in local literals instead of fields,
        // so changing one means editing the method body.
        String calSaleReturn ="calnotor.omp.event.salereturn.calculate";
        String inParams = JSON.toJSONString(calSaleReturnIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, calSaleReturn, session, inParams, CalSaleReturnOut.class,"营销中心","销售退货单计算");
        return resp;
    }

    public ServiceResponse confirmSaleReturnAffirmreturn(ServiceSession session, ConfirmAffirmreturnIn confirmAffirmreturnIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        // Uses the affirmreturn method name on the same PROMOTION service as the return
        // calculation.
        String saleReturnAffirmreturn ="calnotor.omp.event.salereturn.affirmreturn";
        String inParams = JSON.toJSONString(confirmAffirmreturnIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, saleReturnAffirmreturn, session, inParams, ConfirmAffirmreturnOut.class,"营销中心","确认实际扣回");
        return resp;
    }

    public ServiceResponse cancelSaleReturn(ServiceSession session, CancelSellSaleReturnIn cancelSaleReturnIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String cancelSaleReturn ="calnotor.omp.event.salereturn.cancelreturn";
        String inParams = JSON.toJSONString(cancelSaleReturnIn);
        //调用基础接口
        ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, cancelSaleReturn, session, inParams, String.class,"营销中心","取消退货申请");
        return resp;
    }

    public ServiceResponse couponusePay(ServiceSession session, CouponPayIn couponPayIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(couponPayIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONPAY_URL, session, inParams, CouponPayOut.class,"营销中心","券支付");
        return resp;
    }

    public ServiceResponse couponuseGetOnline(ServiceSession session, CouponuseGetOnlineIn couponuseGetOnlineIn){
        //封装参数
        HttpUtils httpUtils = new HttpUtils();
        String inParams = JSON.toJSONString(couponuseGetOnlineIn);
        ServiceResponse resp = null;
        //调用基础接口
        resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONUSEGETONLINE_URL, session, inParams, CouponuseGetOnlineOut.class,"营销中心","券查询");
        return resp;
    }

	public ServiceResponse couponActivate(ServiceSession session, CouponActivatePIn in) {
		HttpUtils httpUtils = new HttpUtils();
		// Posted to the PROMOTION_ACCNT service with a null result class, the same as couponDelay.
		ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_ACCNT, COUPONACTIVATE_METHOD, session, JSON.toJSONString(in), null, "营销中心", "券激活");
		return resp;
	}

	public ServiceResponse cpfconsume(ServiceSession session, CouponuseConsumeIn requestIn) {
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		String inParams = JSON.toJSONString(requestIn);
		// Same request and result types as couponAndPointsConsume; only the COUPON_POINTS_CONSUME
		// name and the label differ.
		ServiceResponse resp = httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME, session, inParams, CouponuseConsumeOut.class, "营销中心", "券/积分核销");
		return resp;
	}

	public ServiceResponse couponDelay(ServiceSession session, CouponPromotionDelayIn requestIn) {
		HttpUtils httpUtils = new HttpUtils();
		// Goes to PROMOTION_ACCNT under COUPONDELAY_METHOD with no result type, and the response
		// is returned directly.
		return httpUtils.doPost(HttpUtils.RemoteService.PROMOTION_ACCNT, COUPONDELAY_METHOD, session, JSON.toJSONString(requestIn), null, "营销中心", "指定券号延期");
	}

	public ServiceResponse calcSimpleTag(ServiceSession session, CalcSimpleTagIn requestIn) {
		HttpUtils httpUtils = new HttpUtils();
		// Posts CalcSimpleTagIn under CALCSIMPLETAG with doPost and reads CalcSimpleTagOut.
		return httpUtils.doPost(HttpUtils.RemoteService.PROMOTION, CALCSIMPLETAG, session, JSON.toJSONString(requestIn), CalcSimpleTagOut.class, "营销中心", "单行计算促销标签");
	}

	public ServiceResponse calcAeonTag(ServiceSession session, CalcSimpleTagIn requestIn) {
		HttpUtils httpUtils = new HttpUtils();
		// Same request, result type and label as calcSimpleTag, but sent under CALCAEONTAG and
		// through noFlowNoPost instead of doPost.
		return httpUtils.noFlowNoPost(HttpUtils.RemoteService.PROMOTION, CALCAEONTAG, session, JSON.toJSONString(requestIn), CalcSimpleTagOut.class, "营销中心", "单行计算促销标签");
	}

	/**
	 * 查价接口单行计算
	 */
	public ServiceResponse queryPriceCalcsingle(ServiceSession session, CalcsingleIn calcsingleIn){
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		String inParams = JSON.toJSONString(calcsingleIn);
		//调用基础接口
		ServiceResponse resp=httpUtils.noFlowNoPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.cmdtype_calcsinglepop, session, inParams, CalcsingleOut.class,"营销中心","【查价】单行计算");
		return resp;
	}

	/**
	 * 【查询促销活动】赠品规则查询
	 */
	public ServiceResponse getGiveRule(ServiceSession session, GetGiveRuleIn getGiveRuleIn) {
		//封装参数
		HttpUtils httpUtils = new HttpUtils();
		String inParams = JSON.toJSONString(getGiveRuleIn);
		//调用基础接口
		ServiceResponse resp=httpUtils.noFlowNoPost(HttpUtils.RemoteService.PROMOTION, YPopStatusType.GETGIVERULE_URL, session, inParams, GetGiveRuleOut.class,"营销中心","【查询促销活动】");
		return resp;
	}
}
