/*
 * Computes a sale-return order and uploads the order's goods to the SKP member service. saleReturn
 * reads store parameters from a Redis-cached mode document and runs the promotion-centre return
 * calculation for the requested calcMode. It then adds clawback payment lines for gifts or
 * deducted coupons, rebalances payments, fills missing gift sku ids from the goods master data and
 * picks the result mode sent back. uploadGoods and uploadGoods1 decide whether the member upload
 * runs and record its state in the order's extendFt3 ("0" not uploaded, "1" uploaded). Every step
 * mutates one shared CacheModel and returns it inside a RespBase.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.SysPara;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.javaPos.struct.response.SaleReturnOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.service.cust.PromotionBaseServiceImpl;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on fields and helpers not declared here (redisUtil, localcache, promotionOfMssService,
 * posLogicCompoment, posLogicServiceImpl, goodsRemoteService, reCacheMode, addOveragePopDetail),
 * so they come from PromotionBaseServiceImpl or its ancestors.
 */
public class CalcPopSaleBSImpl_SKP extends PromotionBaseServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_SKP.class);
    
    /**
     * Remote member service that receives the goods upload in uploadGoods; the annotation gives
     * its endpoint path.
     */
    @SoaAnnotation("/apiSkpVipRemoteService.do")
    private SkpVipRemoteService skpVipService;
	
    /**
     * Returns success with the model untouched when any goods line has flag "8" or any payment
     * memo is exactly "1", and otherwise delegates to uploadGoods. A null or empty goods or
     * payment list counts as having no such line.
     */
    public RespBase uploadGoods1(ServiceSession session, CacheModel cacheModel) {
    	boolean jjhg = false;
    	boolean cwzf = false;
		//存在标志为8的商品时不进行上传
		if(null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size() > 0) {
			for(int i = 0 ; i < cacheModel.getGoodsList().size(); i ++ ) {
				Goods goods = cacheModel.getGoodsList().get(i);
				if(!jjhg && "8".equals(goods.getFlag())) {
					jjhg = true;
				}
			}
		}
		
		//存在备注为1的支付行时不进行上传
		if(null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
			for(Payment p : cacheModel.getPayments()) {
				if(StringUtils.isNotBlank(p.getMemo()) && "1".equals(p.getMemo())) {
					cwzf = true;
					break;
				}
			}
		}
		
		if(jjhg || cwzf) {
			return new RespBase(Code.SUCCESS,cacheModel);
		}else {
			return uploadGoods(session,cacheModel);
		}
		
	}
    
    /**
     * Uploads only when the order's isBF parameter is on and extendFt3 is not already "0". The
     * offline-member and local-cache branches below set that "0", so later calls on the same order
     * skip the upload as well. Order types KD and HD return without touching extendFt3.
     */
    public RespBase uploadGoods(ServiceSession session, CacheModel cacheModel) {
    	if(cacheModel.getOrder().getSysPara().isBF) {
    		String hasRun = cacheModel.getOrder().getExtendFt3();
    		if(StringUtils.isNotBlank(hasRun) && "0".equals(hasRun)) {
    			return new RespBase(Code.SUCCESS,cacheModel);
    		}
    	} else {
    		return new RespBase(Code.SUCCESS,cacheModel);
    	}
    	
    	ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
    	if(SellType.ISKD(cacheModel.getOrder().getOrderType())
    			|| SellType.ISHD(cacheModel.getOrder().getOrderType())) {
			return new RespBase(Code.SUCCESS,cacheModel);
		}else if(null != consumersData								//存在离线会员
				&& StringUtils.isNotBlank(consumersData.getConsumersId())
				&& "OFFLINE".equals(consumersData.getConsumersId())) {
			//离线会员一律为0
			cacheModel.getOrder().setExtendFt3("0");
			return new RespBase(Code.SUCCESS,cacheModel);
		}else if(localcache) { //使用本地缓存的先不进行上传
			cacheModel.getOrder().setExtendFt3("0");
			return new RespBase(Code.SUCCESS,cacheModel);
		}else if(0 == cacheModel.getOrder().getOughtPay() &&					//应付为0
				cacheModel.getPayments().size() == 0) {								//且没有支付行
			Payment p = new Payment();
			p.setPuid(UUIDUtils.buildPuid());
			p.setPayCode(cacheModel.getPayMode().getPayCode());
			p.setPayType(cacheModel.getPayMode().getPayType());
			p.setPayName(cacheModel.getPayMode().getPayName());
			p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
			p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
			p.setRate(0);
			p.setAmount(0);
			p.setMoney(0);
			p.setPayNo("");
			p.setIsAutoDelOnly(true);
			p.setFlag("1");
			cacheModel.getPayments().add(p);
		}
		
		//商品上传
		RespBase resp = skpVipService.uploadGoods(session,ResqVo.buildReqVo(cacheModel));
		log.info("[{}]--[{}]出参->{}",new Object[] {cacheModel.getFlowNo(),"skp会员交易上传商品",JSONObject.toJSONString(resp)});
		// On success the whole CacheModel is replaced by the one in the response, so callers must
		// use the returned model. On failure the service response is returned unchanged and
		// extendFt3 is left as it was.
		if(null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
			cacheModel = (CacheModel)resp.getData();
			//标识当前单据已经上传   0：未上传 1：已上传
			cacheModel.getOrder().setExtendFt3("1");
		}else {
			return resp;
		}
		return new RespBase(Code.SUCCESS,cacheModel);
    	
	}
    
    @SneakyThrows
    public RespBase saleReturn(ServiceSession session, ResqVo vo){
    	JSONObject paramsObject = vo.getJsonObject();
		SaleReturnIn salesReturnIn = JSON.parseObject(paramsObject.toJSONString(),SaleReturnIn.class);
		CacheModel cacheModel = vo.getCacheModel();
		session.setEnt_id(cacheModel.getOrder().getEntId());

		// The mode document is cached per shop code plus terminal number. It goes through
		// reCacheMode with the request parameters before it is parsed.
		String obj = redisUtil.get(RedisKey.CACHEID + salesReturnIn.getShopCode() + salesReturnIn.getTerminalNo());
        obj = reCacheMode(obj,paramsObject);

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
        if (StringUtils.isBlank(salesReturnIn.getGiftMode())){
            salesReturnIn.setGiftMode("0");
        }
        String roundingMode = "";
        String paraValue = "";
        String khMode = "";
    	String payCode = "0666";
        // SYMS is the rounding mode and defaults to "0". KHTH becomes thMode and defaults to "Y";
        // "N" forbids returns that need a gift clawback. KHMS is passed to the promotion centre.
        // Q3 is the clawback pay code and defaults to "0666".
        roundingMode = ModeDetailsVo.getSysParaValue(sysparaOut,"SYMS");
        paraValue = ModeDetailsVo.getSysParaValue(sysparaOut,"KHTH");
        khMode = ModeDetailsVo.getSysParaValue(sysparaOut,"KHMS");
        payCode = ModeDetailsVo.getSysParaValue(sysparaOut, "Q3");
        if (StringUtils.isBlank(roundingMode)){
            roundingMode = "0";
        }
        if (StringUtils.isBlank(payCode)) {
        	payCode = "0666";
        }
        String thMode = "Y";
        if (StringUtils.isNotBlank(paraValue)){
        	thMode = paraValue;
        }
        // The goods and payment backup is taken only while none exists, so repeated calls keep the
        // first snapshot.
        if (null == cacheModel.getBakGoods() || cacheModel.getBakGoods().size() <= 0 ){
            cacheModel.backGoodsAndPayments();
        }
        RespBase resp = null;

        String calcMode = paramsObject.getString("calcMode");
        // Promotion reversal runs only for calcMode "0" on a model with a non-zero popMode and an
        // order type that is not NOPOP. The final argument true distinguishes this call from the
        // later mode-1 call, which passes false.
        if(calcMode.equals("0") && cacheModel.getPopMode() != 0 && !SellType.NOPOP(cacheModel.getOrder().getOrderType())){
            ServiceResponse sr = promotionOfMssService.calSaleReturn(session,cacheModel,salesReturnIn,khMode,true);
            log.info("营销退货订单计算---返回[{}]",JSONObject.toJSONString(sr));
            if (!sr.getReturncode().equals("0")){
                log.info("营销退货订单计算失败!==>{}", JSONObject.toJSON(sr));
                return Code.CODE_30123.getRespBase(sr.getData().toString());
            }
            // A "nopop" reply leaves calcMode at "0". With no refund gifts and no deducted coupons
            // it then becomes "99" below.
            if(!"nopop".equals(sr.getData().toString())) {
	            CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut)sr.getData();
	            cacheModel = posLogicCompoment.CalcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut,salesReturnIn.getNotYpopPayCodes(),session);
	            if (cacheModel.getCalcResult() == -1){
	                log.info("调用营销计算后的方法失败:{}",cacheModel.getErrMsg());
	                return Code.CODE_30123.getRespBase(cacheModel.getErrMsg());     
	            }
	            cacheModel.getOrder().setSeqNo(calSaleReturnOut.getCalcBilid());
	            // Return payments with memo HGO, YJFHG or YJFXF are cloned into the payment list
	            // as already succeeded lines, each with a fresh puid and the next row number.
	            // Order amount and balance are recomputed only when at least one line was added.
	            if ("2".equals(cacheModel.getOrder().getOrderType()) || SellType.ISBACK(cacheModel.getOrder().getOrderType())){
	            	Payment newp = null;
	            	boolean isneedCalc = false;
	            	log.info("cacheModel.getReturnPayments() ===>{}",JSONObject.toJSON(cacheModel.getReturnPayments()));
	                for (Payment p : cacheModel.getReturnPayments()){
	                	log.info("skp退货返回1paymemo={}",p.getPayMemo());
	                	newp = (Payment)p.clone();  
	                	if("HGO".equals(p.getPayMemo()) || "YJFHG".equals(p.getPayMemo()) || "YJFXF".equals(p.getPayMemo()) ) {
	                    	log.info("skp退货返回2paymemo==>{}",newp.getPayMemo());
	                		newp.setIsSuccess(true);
		                    newp.setRowno(cacheModel.getPayments().size() + 1);
		                    newp.setPuid(UUIDUtils.buildPuid());
		                    cacheModel.getPayments().add(newp);
		                    isneedCalc = true;
	                	}
	                }
	                if(isneedCalc) {
	                	posLogicCompoment.calcOrderAmount(cacheModel);
		                posLogicServiceImpl.calcPayBalance(cacheModel);
	                	
	                }
	                // "-1" bypasses the mode-1 and mode-2 blocks, triggers the upload and locks
	                // goods editing.
	                calcMode = "-1";
	            }
            }
        }


        // Any mode other than "99", "2" or "-1" becomes "99" when there are no refund gifts and no
        // deducted coupons. For example, "1" with both lists empty skips the gift clawback and
        // goes straight to upload.
        if (!"99".equals(calcMode) && !"2".equals(calcMode) && !"-1".equals(calcMode) && cacheModel.getRefundGiftList().size() <= 0  && cacheModel.getDeductedCoupons().size()<=0){
            calcMode = "99";
        }

        // When the typed request also says "1", the order is recalculated with the returned gifts,
        // then the promotion return calculation runs again and its result is applied. Each of the
        // three steps aborts with CODE_30123 on failure.
        if (calcMode.equals("1")){
            if ("1".equals(salesReturnIn.getCalcMode())){
                cacheModel = posLogicCompoment.CalcOrderAfterCheckReturnMode1(cacheModel,salesReturnIn.getGiftList(),salesReturnIn.getAutoBackPayCode(),salesReturnIn.getGiftMode(), thMode);
                if (cacheModel.getCalcResult() == -1){
                	log.info("posLogicCompoment.CalcOrderAfterCheckReturnMode1 调用失败:{}",cacheModel.getErrMsg());
                    return Code.CODE_30123.getRespBase(cacheModel.getErrMsg());
                }

                ServiceResponse sr = promotionOfMssService.calSaleReturn(session,cacheModel,salesReturnIn,khMode,false);
                if (!sr.getReturncode().equals("0")){
                    log.info("营销退货订单计算失败!==>{}", JSONObject.toJSON(sr));
                    return Code.CODE_30123.getRespBase(sr.getData().toString());
                }
                CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut)sr.getData();
                cacheModel = posLogicCompoment.CalcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut,salesReturnIn.getNotYpopPayCodes(),session);
				
                if (cacheModel.getCalcResult() == -1){
                	log.info("调用营销计算后的方法失败:{}",cacheModel.getErrMsg());
                    return Code.CODE_30123.getRespBase(cacheModel.getErrMsg());
                }
            }

            //判断如果赠品标志为0的 则需要补款
            if ("0".equals(salesReturnIn.getGiftMode())){

                //从末尾起累计连续的不退赠品商品的赠品金额
                double zpkhAmount = 0.0d;
                // Walks backwards from the last goods line and stops at the first line that is not
                // flagged "no back gift", so only the trailing run is summed; the loop runs down to
                // i = 0, so line 0 is counted too.
                for (int i = cacheModel.getGoodsList().size() - 1 ; i >= 0 ; i --){
                    Goods sg = cacheModel.getGoodsList().get(i);
                    if (!sg.getIsNoBackGift()){
                        break;
                    }
                    for(PopDetail pop : sg.getPopDetailsInfo()){
                        if (pop.getDiscountAmount() > 0 && YPopStatusType.pop_policy_group_gift.equals(pop.getPopPolicyGroup())){
                            zpkhAmount = ManipulatePrecision.add(zpkhAmount,pop.getDiscountAmount());
                        }
                    }
                }

                // A gift clawback is refused outright when thMode is "N". It is also refused when
                // it exceeds the remaining return value compared at two decimals; for example, a
                // clawback of 50 against a remainValue of 40 is rejected. Otherwise it becomes a
                // payment line.
                if (zpkhAmount > 0 ){
                    if (thMode.equals("N")) {
                        return Code.CODE_30123.getRespBase("本笔订单存在扣回不允许退货");
                    }
                    if (ManipulatePrecision.doubleCompare(zpkhAmount,cacheModel.getOrder().getRemainValue(),2) > 0){
                        return Code.CODE_30123.getRespBase("赠品扣回超出退货金额不允许退货");
                    }

                    // The clawback line uses the Q3 pay code at rate 1, so money equals amount. It
                    // allows no change and no overage, and it is flagged for auto-delete.
                    Payment sp = new Payment();
                    sp.setPayCode(payCode);
                    sp.setPayName("赠品扣回");
                    sp.setAmount(zpkhAmount);
                    sp.setMoney(sp.getAmount());
                    sp.setRate(1d);
                    sp.setFlag("1");
                    sp.setPuid(UUIDUtils.buildPuid());
                    sp.setRownoId(sp.getPuid());
                    sp.setIsAutoDelOnly(true);
                    sp.setIsAllowCharge("N");
                    sp.setIsOverage("N");
                    sp.setRowno(cacheModel.getPayments().size() + 1);
                    cacheModel.getPayments().add(sp);
                }
            }
            // Deducted coupons move mode 1 to "3". That skips the mode-2 block below and ends in
            // the result-mode selection.
            if (cacheModel.getDeductedCoupons().size()>0){
            	calcMode = "3";
            }
        }

        // Mode 2 turns each deducted coupon into a payment line. It takes rounding, precision,
        // overage and change rules from the Q3 pay mode in the cached document, or uses the fixed
        // defaults when no pay mode is found.
        if (calcMode.equals("2")){

            PaymentMode payMode = null;
            if(obj != null) {
            	payMode = PayModeUtils.getPayMode(payCode, JSONObject.parseObject(obj));
            }

            Payment p ;
            double khAmount = 0.0D;
            for(SellCouponReverse couponReverse : cacheModel.getDeductedCoupons()){
                // Coupons already reversed, and coupons in group "05", add no clawback.
                if (couponReverse.getIsReverse()){
                    continue;
                }if ("05".equals(couponReverse.getCouponGroup())){
					continue;
				}
                // The limit is checked on the running total. For example, coupons with remaining
                // 100 at rate 0.5 and remaining 20 at rate 1 give 50, then 70. With a remainValue
                // of 60 the second coupon is rejected, and the first coupon's line stays in the
                // payment list.
                khAmount = ManipulatePrecision.add(khAmount,couponReverse.getRemainAmount() * couponReverse.getReturnRate());
                if (ManipulatePrecision.doubleCompare(khAmount,cacheModel.getOrder().getRemainValue(),2) > 0){
                    return Code.CODE_30123.getRespBase("扣回超出退货金额不允许退货");
                }

                //生成支付行
                p = new Payment();
                p.setFlag("1");
                p.setPayMemo("YKH"); //标记原扣回券支付行
                p.setPayCode(payCode);
                p.setPuid(UUIDUtils.buildPuid());
                p.setRownoId(p.getPuid());
                p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                p.setMoney(ManipulatePrecision.mul(couponReverse.getRemainAmount(),couponReverse.getReturnRate()));
                p.setRate(couponReverse.getReturnRate());
                // The line's rate and money are set before this point. A coupon with rate 0
                // therefore yields a line with rate 0 and money 0, and only the coupon's own
                // returnRate becomes 1.
                if (0 == couponReverse.getReturnRate()){
                    couponReverse.setReturnRate(1);
                }
                p.setAmount(couponReverse.getRemainAmount());
                p.setPayName(couponReverse.getCouponName());
                p.setPayNo(couponReverse.getOriAccntNo());                
                p.setCouponType(couponReverse.getCouponType());
                p.setCouponGroup(couponReverse.getCouponGroup());
                p.setIsAutoDelOnly(true);
                p.setPayType("FQKH");     //记录按原扣回比例退的券标记
                if (null != payMode){
                    p.setPrcutMode(payMode.getSswrfs());
                    p.setPrecision(payMode.getSswrjd() + "");
                    p.setIsOverage(payMode.getIsyy());
                    p.setIsAllowCharge(payMode.getIszl());
                }else{
                    p.setPrcutMode("0");
                    p.setPrecision("2");
                    p.setIsOverage("N");
                    p.setIsAllowCharge("N");
                }
                cacheModel.getPayments().add(p);
            }
        }

        //重新计算
        cacheModel = posLogicCompoment.calcPayBalance(cacheModel);

        // With rounding mode "0", a positive round-up overage (compared at two decimals) is
        // recorded through addOveragePopDetail. Any exception becomes a response carrying the
        // request flow number.
        if("0".equals(roundingMode) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0, 2) > 0){
        	try {
        		cacheModel = addOveragePopDetail(session, cacheModel, false);
        	} catch (Exception e){
            	return new RespBase(e.hashCode(), e.getMessage(), salesReturnIn.getFlowNo());
        	}
        }

        //如果跟踪信息缺少造成赠品没有对应跟踪信息的情况
        //则用商品主数据中心的信息自动填充
        if(null != cacheModel.getRefundGiftList() 
        		&& cacheModel.getRefundGiftList().size() > 0 
        		&& StringUtils.isBlank(cacheModel.getRefundGiftList().get(0).getSkuId())) {
        	for(Goods goods : cacheModel.getRefundGiftList()) {
	        	//静音模式
	        	String jymsValue = SysPara.getSysParaInfo(cacheModel.getSysPara(), "JYMS");
	        	String artCode = "";
	        	String serchType = "1";
	        	GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
	        	getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
	        	getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
	        	getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
	        	getGoodsDetailIn.setCode(goods.getBarNo());
	        	getGoodsDetailIn.setSearchType(serchType);
	        	getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
	        	// The split code comes from the "splitCode" field of the Redis hash for this shop.
	        	// It is empty when the key or the field is missing.
	        	String splitcode = "posshop:log:" + getGoodsDetailIn.getShopCode();
		        if (redisUtil.hasKey(splitcode)) {
		        	String	splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
					if (null == splitodevalue) {
						splitodevalue = "";
					}
	                  getGoodsDetailIn.setSplitCode(splitodevalue);
		        }else {
		        	getGoodsDetailIn.setSplitCode("");
		        }
		        
		        resp = goodsRemoteService.getGoodsFromMDM(session, (JSONObject)JSON.toJSON(getGoodsDetailIn));
				//返回参数判断
				if(Code.SUCCESS.getIndex() != resp.getRetflag()){
					return Code.CODE_60023.getRespBase( "请求主数据中心查询商品信息失败");
				}
				
				JSONObject gifJson = (JSONObject)resp.getData();
				GetGoodsDetailOut goodsDetailOut = (GetGoodsDetailOut)JSONObject.toJavaObject(gifJson, GetGoodsDetailOut.class);
				
				//返回数据不为空时填充skuId
				if(goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
		        	GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
		        	goods.setSkuId(goodsInfo.getSkuId());
		        }
	        }
        }
        
        //calcMode为99或-1时进行商品上传
        if("99".equals(calcMode) || "-1".equals(calcMode)) {
        	// Modes "99" and "-1" upload here. A failed upload ends the return with the upload's
        	// response.
        	resp = uploadGoods(session,cacheModel);
        	if(Code.SUCCESS.getIndex() != resp.getRetflag()) {
        		return resp;
        	}else {
        		cacheModel = (CacheModel)resp.getData();
        	}
        }
        
        SaleReturnOut out = new SaleReturnOut(cacheModel);

        // "99" is passed through as the result mode. "-1" only locks goods editing. Other modes
        // report "1" when gifts remain to be returned, else "2" when coupons do.
        if(calcMode.equals("99")){
            out.setResultMode("99");
        } else if ("-1".equals(calcMode)){
        	//单据不允许再编辑商品
        	cacheModel.getOrder().setAllowEditGoods(false);
        } else {
            if (out.getGifts() != null && out.getGifts().size() > 0){
                out.setResultMode("1");
            }else if (out.getCoupons() != null && out.getCoupons().size() > 0 && !out.getResultMode().equals("1")){
                out.setResultMode("2");
            }
            
            // Only when no gift or coupon step is pending is the order uploaded here and goods
            // editing locked.
            if("0".equals(out.getResultMode())) {
            	 resp = uploadGoods(session,cacheModel);
            	 if(Code.SUCCESS.getIndex() != resp.getRetflag()) {
             		return resp;
             	 }else {
             		cacheModel = (CacheModel)resp.getData(); 
             		//上传后不允许再编辑商品
             		cacheModel.getOrder().setAllowEditGoods(false);
             	 }
            }
        }

        // The result pairs the possibly replaced CacheModel with the SaleReturnOut serialised to
        // JSON, tagged CALCULATERETURNCERTIFY.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "CALCULATERETURNCERTIFY");
    	
	}
}
