/*
 * Queries, redeems, looks up and reverses group-buy coupons and phone/ID-tail cards against an
 * external HTTP API for a POS order held in a cached order model. Each public operation first
 * validates request fields, then calls convertHeader to read the TGQPZ system parameter (address,
 * API key, sign string) from the terminal's Redis-cached configuration and fill signed headers. It
 * then posts a JSON body through httpPostData. On success it maps the reply onto a Payment line
 * and recalculates the order through PosLogicCompoment or PosLogicService. payQuery also asks the
 * order center, via checkPayCode, whether the pay number is already used.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.allVpay.request.CheckPayCodeIn;
import com.calnotor.business.model.allVpay.response.CheckPayCodeOut;
import com.calnotor.business.model.xhd.TgCouponOut;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.TgCouponSaleBS;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Per-request data lives in local header maps, JSON bodies and the passed ResqVo; the fields hold
 * only injected collaborators and the order-center method name.
 */
public class TgCouponSaleServiceIml implements TgCouponSaleBS {
	
	protected static Logger logger = LoggerFactory.getLogger(TgCouponSaleServiceIml.class);

	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	protected PosLogicService posLogicService;
	
	@Autowired
	PosLogicCompoment posLogicCompoment;
	
	/**
	 * Used only by reCacheMode, to rebuild the terminal's cached configuration when Redis has no
	 * entry for it.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;
	
	/**
	 * Passed through to httpUtils.doPost by checkPayCode.
	 */
	protected RestTemplate restTemplate;
    
    /**
     * The named HttpUtils bean that carries the order-center call in checkPayCode.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    
    /**
     * Method name sent to the order center by checkPayCode to ask whether a pay number already
     * exists.
     */
    protected String CHECKPAYCODE = "order.online.check.payCode";
    
   

	/**
	 * Read-only lookup: returns couponNo and faceValue for a coupon, or couponNo (the phone) and
	 * balance for a card, plus company; the cache model goes back unchanged.
	 */
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		// A missing order model is reported with the request flowNo before any field checks run.
		if (null == vo || null == vo.getCacheModel()) {
			return Code.CODE_1003.getRespBase(new Object[] { jsonObject.getString("flowNo") });
		}
		//校验必传参数[券号/手机号]
		if(StringUtils.isEmpty(jsonObject.getString("payNo"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[券号/手机号]"});	
		//校验必传参数[验证码]
		if(StringUtils.isEmpty(jsonObject.getString("authCode"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[验证码/身份证后四位]"});	
		//校验券类型
		if(StringUtils.isEmpty(jsonObject.getString("type"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[券类型]"});
		//input:获取请求接口地址与header
		HashMap<String, String> header = new HashMap<String, String>();
		// convertHeader fills header as a side effect; an empty URL means TGQPZ is missing or is
		// not exactly three comma-separated parts.
		String apiurl = convertHeader(jsonObject,header);
		if(StringUtils.isEmpty(apiurl)) {
			return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常:请确认TGQPZ系统参数是否配置完成!"});	
		}
		//初始化数据
		PaymentIn payin = JSON.parseObject(jsonObject.toJSONString(), PaymentIn.class);
		// Only "1" selects the coupon path; any other non-empty value, including unknown ones,
		// takes the card path.
		String type = jsonObject.getString("type");//券类型
		//组织查询接口入参
		JSONObject json = new JSONObject();
		// Coupon path sends coupon number plus check code; card path sends the phone as payNo and
		// the ID-number tail as authCode.
		if("1".equals(type)) {
			json.put("TGDH", payin.getPayNo());
			json.put("CHECKNO", payin.getAuthCode());
			apiurl = apiurl+"/api/Tgitem/GetTGDH";
		}else {
			json.put("phone", payin.getPayNo());
			json.put("CardNo", payin.getAuthCode());
			apiurl = apiurl+"/api/CardItem/GetCardDH";
			// Card payments already on the order keep authCode as phone_tail (set by salePay), so
			// payNo "P" and authCode "1234" match a stored "P_1234" and the same card is refused
			// twice on one order.
			for (Payment p : vo.getCacheModel().getPayments()) {
				if (StringUtils.isNotEmpty(p.getAuthCode())) {
					if(p.getAuthCode().equals(payin.getPayNo()+"_"+payin.getAuthCode()))
						return Code.CODE_50025.getRespBase(new Object[] {"手机号和身份证尾号重复"});
				}			
			}
		}
		//请求参数设置
		json.put("SHOPID", vo.getCacheModel().getOrder().getShopCode()); //门店代码
		// Here SNBILLNO is the terminal serial number; salePay and payQuery send the external
		// orderNo instead, and cancelPay the payment's refCode.
		json.put("CHECKER", vo.getCacheModel().getOrder().getTerminalOperator()); //操作员号
		json.put("IPAddress", vo.getCacheModel().getSyjmain().getSyjip()); //pos机ip
		json.put("SNBILLNO", vo.getCacheModel().getOrder().getTerminalSno()); //交易小票号
		Http http = new Http();
		logger.info("请求url为:{},入参为{}",apiurl,json.toJSONString());
		// 60000 ms applies to both connect and socket timeouts; isPing false means the body comes
		// back, or null on a non-200 status or any exception.
		String returnStr = httpPostData( apiurl, json.toJSONString(), 60000, false,header);
		logger.info("获取券号返回:{}",JSONObject.toJSONString(returnStr));
		// A null or empty reply falls through to the generic error at the end.
		if(StringUtils.isNotEmpty(returnStr)) {
			TgCouponOut tgCouponOut = JSONObject.parseObject(returnStr, TgCouponOut.class);
			// Success needs both status true and code "0"; otherwise the API's own message is
			// appended to the error.
			if(tgCouponOut.isStatus() && "0".equals(tgCouponOut.getCode())) {
				JSONObject returnJson = new JSONObject();
				if("1".equals(type)) {
					// SALEBZ 1 is the only usable state; 0, 2 and 3 get a reason text, and any
					// other value leaves the reason empty.
					if(tgCouponOut.getData().getSALEBZ() != 1) {
					    String msg="";
					    switch (tgCouponOut.getData().getSALEBZ()) {
                              case 0: msg="未开通";
                                      break;
                              case 2: msg="已消费";
                                      break;
                              case 3: msg="未启用";
                                      break;
                        }
					    return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常:团购券"+msg});
					}
					returnJson.put("couponNo", tgCouponOut.getData().getTGDH());
					returnJson.put("faceValue", tgCouponOut.getData().getQMZ());
				}else {
					returnJson.put("couponNo", tgCouponOut.getData().getPHONE());
					returnJson.put("balance", tgCouponOut.getData().getJE());
				}
				// company is always present in the result, as an empty string when the API gives
				// none.
				returnJson.put("company", "");
				if(StringUtils.isNotEmpty(tgCouponOut.getData().getCOMPANY())){
					returnJson.put("company", tgCouponOut.getData().getCOMPANY());
				}
				ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), returnJson);
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常:"+tgCouponOut.getMsg()});	
		}
		return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常"});	
	}
	
	/**
	 * 获取接口地址，并填充请求header(X-Api-Key、timestamp、sign)
	 * @return 接口地址，TGQPZ未配置或格式不对时返回空串
	 */	
	protected String convertHeader(JSONObject jsonObject,HashMap<String, String> header) {
		// Cache key is CACHEID + shopCode + terminalNo, so shop "S01" on terminal "T9" reads
		// CACHEID+"S01T9".
		String obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		// One reload attempt is made when the entry is empty; if it is still empty the caller gets
		// "".
		obj = reCacheMode(obj, jsonObject);
		if (StringUtils.isEmpty(obj)) {
			return "";
		}
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();	
        String TGQPZ = ModeDetailsVo.getSysParaValue(syspara, "TGQPZ");  //团购券配置：地址,ApiKey,签名串
        // "u,K,S" yields URL "u", key "K", sign string "S"; "u,K," splits into only two parts
        // because String.split drops trailing empty strings, so it is rejected.
        if (StringUtils.isEmpty(TGQPZ) || TGQPZ.split(",").length != 3) {
        	return "";
		}
        String[] TGQPZs = TGQPZ.split(",");
		String apiurl = TGQPZs[0];
		String ApiKey = TGQPZs[1];
		String SignStr = TGQPZs[2];
		// The same second-precision timestamp goes into the header and into the sign so the
		// receiver can recompute it.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		header.put("X-Api-Key", ApiKey);
		header.put("timestamp", timestamp);
		// With sign string S, timestamp t and key K, the sign is the MD5 of S+t+K.
		header.put("sign", new MD5Util().md5(SignStr+ timestamp +ApiKey));
		return apiurl;
	}

	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		if (null == vo || null == vo.getCacheModel()) {
			return Code.CODE_1003.getRespBase(new Object[] { jsonObject.getString("flowNo") });
		}
		CacheModel cacheModel = vo.getCacheModel();
		//校验必传参数[券号/手机号]
		if(StringUtils.isEmpty(jsonObject.getString("payNo"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[券号/手机号]"});
		//校验必传参数[验证码]
		if(StringUtils.isEmpty(jsonObject.getString("authCode"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[验证码/身份证后四位]"});
		//校验券类型
		if(StringUtils.isEmpty(jsonObject.getString("type"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[券类型]"});
		//外部主单
		if(StringUtils.isEmpty(jsonObject.getString("orderNo"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"付款必须包含参数[外部订单号]"});	
		//获取请求地址与header
		HashMap<String, String> header = new HashMap<String, String>();
		// Header and URL are built before any order change, so a configuration gap aborts without
		// touching the cache model.
		String apiurl = convertHeader(jsonObject,header);
		if(StringUtils.isEmpty(apiurl)) {
			return Code.CODE_50025.getRespBase(new Object[] {"团购券支付异常:请确认TGQPZ系统参数是否配置完成!"});	
		}
		PaymentIn payin = JSON.parseObject(jsonObject.toJSONString(), PaymentIn.class);
		//按付款方式配置设置支付参数
		String PayCode = payin.getPayCode();
		PaymentMode model = null;
		// Re-reads the same cached configuration to take pay-mode settings; when the entry is
		// null, payin keeps whatever the request carried.
		String obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		if (obj != null) {
			JSONObject jsonObj = JSONObject.parseObject(obj);
			// Copies change-allowed, overage, rounding mode, precision, name and pay type from the
			// pay mode, and fixes the rate at 1.0.
			model = PayModeUtils.getPayMode(PayCode, jsonObj);
			payin.setIsAllowCharge(model.getIszl());
			payin.setIsOverage(model.getIsyy());
			payin.setCutMode(model.getSswrfs());
			payin.setPrecision(String.valueOf(model.getSswrjd()));
			payin.setPayName(model.getName());
			payin.setPayType(model.getPaytype());
			payin.setRate(1.0);
			payin.setCutMode(model.getSswrfs());
			payin.setPrecision(String.valueOf(model.getSswrjd()));
		}
		// calcBalance refreshes remainValue so the checks below see the current outstanding
		// amount.
		cacheModel = posLogicCompoment.calcBalance(cacheModel);	//cacheModel订单信息计算
		double remainValue = cacheModel.getOrder().getRemainValue();
		// remainValue <= 0 means nothing is left to pay; with remain 50 and amount 80, 50-80 = -30
		// < 0 is refused only when isOverage is "N".
		if(remainValue <= 0) {
			return Code.CODE_50007.getRespBase(new Object[] {});
		}else if ((remainValue-payin.getAmount()) < 0
				&& "N".equals(payin.getIsOverage())) {
			return Code.CODE_50050.getRespBase(new Object[] {});
		}
		// The payment is created before the remote call; refCode holds the external orderNo, later
		// sent as SNBILLNO and reused by cancelPay.
		Payment payment = PaymentIn.creatPayment(payin, cacheModel);
		payment.setRefCode(jsonObject.getString("orderNo"));
		logger.info("支付行信息："+JSON.toJSONString(payment));
		// A calcResult of -1 returns before the redemption request, so the external side is never
		// called for an amount the order rejects.
		cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);	//cacheModel订单信息计算
		if(-1 == cacheModel.getCalcResult()) 
			return Code.CODE_50025.getRespBase(new Object[] {"团购券消费失败:"+cacheModel.getErrMsg()});	
		JSONObject json = new JSONObject();
		String type = jsonObject.getString("type");//券类型
		if("1".equals(type)) {
			apiurl = apiurl+"/api/Tgitem/CHECKTGDH";
			json.put("TGDH", payin.getPayNo());
			json.put("CHECKNO", payin.getAuthCode());
		}else {
			apiurl = apiurl+"/api/CardItem/CheckCardDH";
			json.put("phone", payin.getPayNo());
			json.put("CardNo", payin.getAuthCode());
			// The card path sends the amount computed by calcPayAmout as the amount to redeem.
			json.put("SALEJE", payment.getMoney()); //实际核销金额
			// Same duplicate-card check as saleQuery, matched against the phone_tail authCode
			// format.
			for (Payment p : vo.getCacheModel().getPayments()) {
				if (StringUtils.isNotEmpty(p.getAuthCode())) {
					if(p.getAuthCode().equals(payin.getPayNo()+"_"+payin.getAuthCode()))
						return Code.CODE_50025.getRespBase(new Object[] {"手机号和身份证尾号重复"});
				}			
			}
		}	
		//请求参数设置
		json.put("SHOPID", vo.getCacheModel().getOrder().getShopCode()); //门店代码
		json.put("CHECKER", vo.getCacheModel().getOrder().getTerminalOperator()); //操作员号
		json.put("IPAddress", vo.getCacheModel().getSyjmain().getSyjip()); //pos机ip
		json.put("SNBILLNO", jsonObject.getString("orderNo")); //交易小票号
		Http http = new Http();
		logger.info("请求url为:{},入参为{}",apiurl,json.toJSONString());
		String returnStr = httpPostData( apiurl, json.toJSONString(), 60000, false,header);
		logger.info("核销券号返回:{}",JSONObject.toJSONString(returnStr));
		if(StringUtils.isNotEmpty(returnStr)) {
			TgCouponOut tgCouponOut = JSONObject.parseObject(returnStr, TgCouponOut.class);
			if(tgCouponOut.isStatus() && "0".equals(tgCouponOut.getCode())) {
				JSONObject returnJson = new JSONObject();
				// Coupon: authCode is cleared and money and amount become the face value QMZ.
				// Card: payNo becomes the redemption bill number, authCode phone_tail, and amounts
				// the redeemed SALEJE.
				if("1".equals(type)) {
					payment.setCusName(tgCouponOut.getData().getCUSTOMERNO());
					payment.setAuthCode("");
					payment.setMoney(tgCouponOut.getData().getQMZ());//券面值
					payment.setAmount(tgCouponOut.getData().getQMZ());//券面值
				}else {
					payment.setCouponBalance(tgCouponOut.getData().getCSYJE());//卡剩余金额
					payment.setPayNo(tgCouponOut.getData().getSALEBILLNO());//核销单号
					// cancelPay splits this value on "_" to recover the phone, and the duplicate
					// checks compare against it.
					payment.setAuthCode(tgCouponOut.getData().getPHONE()+"_"+payin.getAuthCode());//授权码
					payment.setMoney(tgCouponOut.getData().getSALEJE());
					payment.setAmount(tgCouponOut.getData().getSALEJE());
				}	
				// QZJE is stored as cashCost, and the line is marked as not directly deletable.
				payment.setCashCost(tgCouponOut.getData().getQZJE());//券找零金额 
				payment.setIsDirectDel(false);//不允许撤销
	            // calcPayBalance runs after the amounts are replaced so order totals reflect the
	            // API's figures, not the requested ones.
	            cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
	            BaseOutModel out = new BaseOutModel();
	            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
	            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
	            return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常:"+tgCouponOut.getMsg()});	
		}
		return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常"});	
	}

	/**
	 * Reverses an external redemption and, only when the API confirms it, removes the payment line
	 * and recalculates the order.
	 */
	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject)
    {
        /*校验数据有效性*/
        CacheModel cacheModel = vo.getCacheModel();
        // A missing order model returns 55560 here, not the 1003 used by the other operations.
        if (null == cacheModel)
            return Code.CODE_55560.getRespBase(new Object[] { jsonObject.getString("flowNo") });

        // Once the order has been sent to the sales interface, payments can no longer be changed.
        if (cacheModel.getOrder().getSendSuccess()) // 单据若已调用商品销售接口则不能再走修改操作
            return Code.CODE_50043.getRespBase(new Object[] { vo.getCacheModel().getFlowNo() });

        /*校验puid是否上送*/
        if (StringUtils.isEmpty(jsonObject.getString("puid")))
            return Code.CODE_64.getRespBase(new Object[] { "撤销支付puid不能为空!" });
        //撤销券类型
        if (StringUtils.isEmpty(jsonObject.getString("type")))
            return Code.CODE_64.getRespBase(new Object[] { "撤销支付券类型不能为空!" });

        //撤销支付方式
        Payment preDeletePayment = null;
        // Takes the first payment whose puid equals the request's puid; no match returns 50053.
        for (Payment p : cacheModel.getPayments())
        {
            if (p.getPuid().equals(jsonObject.getString("puid")))
            {
                preDeletePayment = p;
                break;
            }
        }
        if (null == preDeletePayment)
            return Code.CODE_50053.getRespBase(new Object[] { "撤销付款失败原因[付款行为空]!" });
        /*组织撤销接口参数*/
        //获取请求地址与header
      	HashMap<String, String> header = new HashMap<String, String>();
      	String apiurl = convertHeader(jsonObject,header);
      	if(StringUtils.isEmpty(apiurl)) {
      		return Code.CODE_50025.getRespBase(new Object[] {"团购券撤销异常:请确认TGQPZ系统参数是否配置完成!"});	
      	}
        String type = jsonObject.getString("type");  // 券类型
        JSONObject json = new JSONObject();
        // Coupons are reversed by the payment's payNo; cards by phone (authCode before "_"), a
        // negative SALEJE and the stored bill number as CBILLNO.
        if ("1".equals(type)) {
        	apiurl	+= "/api/Tgitem/RECALLTGDH";
            json.put("TGDH", preDeletePayment.getPayNo());
		}
        else {
			apiurl += "/api/CardItem/RECALLCardDH";
			json.put("phone", preDeletePayment.getAuthCode().split("_")[0]);
            // Sent negated, so a card line of amount 30 goes out as SALEJE -30.
            json.put("SALEJE", -preDeletePayment.getAmount());
            json.put("CBILLNO", preDeletePayment.getPayNo()); //原单小票号
		}
        // 请求参数设置
		json.put("SHOPID", vo.getCacheModel().getOrder().getShopCode()); // 门店代码
		json.put("CHECKER", vo.getCacheModel().getOrder().getTerminalOperator()); // 操作员号
		json.put("IPAddress", vo.getCacheModel().getSyjmain().getSyjip()); // pos机ip
		// refCode holds the external orderNo that salePay or payQuery stored on the line.
		json.put("SNBILLNO", preDeletePayment.getRefCode()); // 交易小票号
		Http http = new Http();
		logger.info("请求url为:{},入参为{}", apiurl, json.toJSONString());
		String returnStr = httpPostData(apiurl, json.toJSONString(), 60000, false, header);
		logger.info("券撤销返回:{}", JSONObject.toJSONString(returnStr));
		if (StringUtils.isNotEmpty(returnStr)) {
			TgCouponOut tgCouponOut = JSONObject.parseObject(returnStr, TgCouponOut.class);
			if (tgCouponOut.isStatus() && "0".equals(tgCouponOut.getCode())) {
				 //进行金额计算
                cacheModel.getPayments().remove(preDeletePayment);
                PayUtil.sortPayments(cacheModel.getPayments());
                cacheModel.setPayments(cacheModel.getPayments());
                // CalcOrderAmountByDeletePayReturn recomputes order amounts without the removed
                // line and its result replaces the model.
                cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
				BaseOutModel out = new BaseOutModel();
				out.setOrder(orderTransfer.toOrderForPos(cacheModel));
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase(new Object[] { "团购券撤销异常:" + tgCouponOut.getMsg() });
		}
		return Code.CODE_50025.getRespBase(new Object[] { "团购券撤销异常" });
    }

	
	@Override
	public RespBase payQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		if (null == vo || null == vo.getCacheModel()) {
			return Code.CODE_1003.getRespBase(new Object[] { jsonObject.getString("flowNo") });
		}
		CacheModel cacheModel = vo.getCacheModel();
		//校验必传参数[券号]
		if(StringUtils.isEmpty(jsonObject.getString("payNo"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[券号]"});
		//校验必传参数[验证码]
		if(StringUtils.isEmpty(jsonObject.getString("authCode"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"查询必须包含参数[验证码]"});
		//外部主单
		if(StringUtils.isEmpty(jsonObject.getString("orderNo"))) 
			return Code.CODE_50025.getRespBase(new Object[] {"付款必须包含参数[外部订单号]"});	
		//获取请求地址与header
		HashMap<String, String> header = new HashMap<String, String>();
		String apiurl = convertHeader(jsonObject,header);
		if(StringUtils.isEmpty(apiurl)) {
			return Code.CODE_50025.getRespBase(new Object[] {"团购券支付异常:请确认TGQPZ系统参数是否配置完成!"});	
		}
		PaymentIn payin = JSON.parseObject(jsonObject.toJSONString(), PaymentIn.class);
		//按付款方式配置设置支付参数
		String PayCode = payin.getPayCode();
		PaymentMode model = null;
		// Same pay-mode copy as salePay, from the same cache key.
		String obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		if (obj != null) {
			JSONObject jsonObj = JSONObject.parseObject(obj);
			model = PayModeUtils.getPayMode(PayCode, jsonObj);
			payin.setIsAllowCharge(model.getIszl());
			payin.setIsOverage(model.getIsyy());
			payin.setCutMode(model.getSswrfs());
			payin.setPrecision(String.valueOf(model.getSswrjd()));
			payin.setPayName(model.getName());
			payin.setPayType(model.getPaytype());
			payin.setRate(1.0);
			payin.setCutMode(model.getSswrfs());
			payin.setPrecision(String.valueOf(model.getSswrjd()));
		}
		cacheModel = posLogicCompoment.calcBalance(cacheModel);	//cacheModel订单信息计算
		double remainValue = cacheModel.getOrder().getRemainValue();
		// Same balance and overage checks as salePay, with remainValue refreshed first by
		// calcBalance.
		if(remainValue <= 0) {
			return Code.CODE_50007.getRespBase(new Object[] {});
		}else if ((remainValue-payin.getAmount()) < 0
				&& "N".equals(payin.getIsOverage())) {
			return Code.CODE_50050.getRespBase(new Object[] {});
		}
		//请求校验接口
		JSONObject orderJson = new JSONObject();
		// Body for checkPayCode: the order's shop code and the coupon number as idSheetNo.
		orderJson.put("shopCode", cacheModel.getOrder().getShopCode());
		orderJson.put("idSheetNo", payin.getPayNo());
		// A coupon number already present as payNo on any payment of this order is refused before
		// the order center is called.
		for (Payment payment : cacheModel.getPayments()) {
			//该券号已存在支付行，返回提示消息
			if(StringUtils.isNotBlank(payment.getPayNo()) && payment.getPayNo().equals(payin.getPayNo()))
				return new RespBase(Code.CODE_50048.getIndex(),"支付失败："+"该笔支付方式已存在",
	            		vo.getCacheModel().getFlowNo());
		}
		// false covers both an existing record and a failed check, and both give 50103.
		boolean b = checkPayCode(session, orderJson,cacheModel.getOrder().getErpCode());
		if(!b)
			return Code.CODE_50103.getRespBase(new Object[] {});
		Payment payment = PaymentIn.creatPayment(payin, cacheModel);
		payment.setRefCode(jsonObject.getString("orderNo"));
		logger.info("支付行信息："+JSON.toJSONString(payment));
		// As in salePay, a -1 calcResult stops before the remote request.
		cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);	//cacheModel订单信息计算
		if(-1 == cacheModel.getCalcResult()) 
			return Code.CODE_50025.getRespBase(new Object[] {"团购券消费失败:"+cacheModel.getErrMsg()});	
		JSONObject json = new JSONObject();
		// Always the coupon lookup endpoint, keyed by coupon number, check code and external
		// orderNo.
		apiurl += "/api/Tgitem/GetSnBillnoToTGDH";
		json.put("TGDH", payin.getPayNo());
		json.put("CHECKNO", payin.getAuthCode());
		//请求参数设置
		json.put("SHOPID", vo.getCacheModel().getOrder().getShopCode()); //门店代码
		json.put("CHECKER", vo.getCacheModel().getOrder().getTerminalOperator()); //操作员号
		json.put("IPAddress", vo.getCacheModel().getSyjmain().getSyjip()); //pos机ip
		json.put("SNBILLNO", jsonObject.getString("orderNo")); //交易小票号
		Http http = new Http();
		logger.info("请求url为:{},入参为{}",apiurl,json.toJSONString());
		String returnStr = httpPostData( apiurl, json.toJSONString(), 60000, false,header);
		logger.info("核销查询券号返回:{}",JSONObject.toJSONString(returnStr));
		if(StringUtils.isNotEmpty(returnStr)) {
			TgCouponOut tgCouponOut = JSONObject.parseObject(returnStr, TgCouponOut.class);
			if(tgCouponOut.isStatus() && "0".equals(tgCouponOut.getCode())) {
				JSONObject returnJson = new JSONObject();
				// Same field mapping as the coupon branch of salePay: face value replaces the
				// amount, authCode is cleared, QZJE becomes cashCost.
				payment.setCusName(tgCouponOut.getData().getCUSTOMERNO());
				payment.setAuthCode("");
				payment.setMoney(tgCouponOut.getData().getQMZ());//券面值
				payment.setAmount(tgCouponOut.getData().getQMZ());//券面值
				payment.setCashCost(tgCouponOut.getData().getQZJE());//券找零金额 
				payment.setIsDirectDel(false);//不允许撤销
	            cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
	            BaseOutModel out = new BaseOutModel();
	            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
	            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
	            return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常:"+tgCouponOut.getMsg()});	
		}
		return Code.CODE_50025.getRespBase(new Object[] {"团购券查询异常"});
	}
	
	/**
	 * An empty or null entry triggers reSaveCacheModel for the request's shop and terminal, then
	 * one more read of the same key, which may still be null.
	 */
	private String reCacheMode(String obj,JSONObject jsonObject){
		if ("".equals(obj) || null == obj) {
			initializationRemoteService.reSaveCacheModel(null,jsonObject);
			obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	/**
	 * Returns the UTF-8 body only on HTTP 200; any other status or exception yields null, which
	 * callers turn into a generic error.
	 */
	public String httpPostData(String url, String urlvalue, int timeout, boolean isPing,HashMap<String, String> header) {
		String rev = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Millisecond time is only a tag to pair the response log line with error logs of the same
		// call.
		String time = System.currentTimeMillis() + "";
		try {
			// A new client is made for each call; both timeout parameters take the timeout in
			// milliseconds.
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.connection.timeout", timeout);
			httpclient.getParams().setParameter("http.socket.timeout", timeout);
			HttpPost httppost = new HttpPost(url);
			// Values come from convertHeader; a key missing from the map is added with a null
			// value.
			httppost.addHeader("X-Api-Key", header.get("X-Api-Key"));
			httppost.addHeader("timestamp", header.get("timestamp"));
			httppost.addHeader("sign", header.get("sign"));
			httppost.addHeader("Content-Type", "application/json;charset=UTF-8");
			httppost.setEntity(new StringEntity(urlvalue, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				rev = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			logger.info("[" + time + "]" + "response=====>" + rev);
			// When isPing is true, "SUCC" is returned after any completed request, whatever the
			// status; exceptions still give null.
			if (isPing) {
				logger.info("[isPing] end");
				return "SUCC";
			}
		} catch (ClientProtocolException e) {
			logger.error("[{}]ClientProtocolException:{}", time, e);
			rev = null;
		} catch (IOException e) {
			logger.error("[{}]IOException:{}", time, e);
			rev = null;
		} catch (Exception e) {
			logger.error("[{}]Exception:{}",time, e);
			rev = null;
		}
		return rev;
	}
	
	/**
	 * 调用订单中心校验付款号是否已被使用
	 * @param session
	 * @param json 含shopCode与idSheetNo(付款号)
	 * @param erpCode
	 * @return 未被使用返回true，已使用或校验失败返回false
	 */
	public boolean checkPayCode(ServiceSession session,JSONObject json,String erpCode) {
		// Any exception in the call or in reading the reply makes the method return false.
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			CheckPayCodeIn in = new CheckPayCodeIn();
			in.setBusiTakeMarketCode(json.getString("shopCode"));
			in.setErpCode(erpCode);
			in.setPayNo(json.getString("idSheetNo"));
			// The window starts at yesterday's date and ends at the value getAfterHourByHour(9)
			// returns; errors here are swallowed and leave the dates unset.
			try {
				String searchDate = dateFormat.format(new Date());
				String data = DateHelpUtil.getYestoryDate(searchDate);
				Date whenDate = TypeUtils.castToDate(data);
				in.setStartDateTime(whenDate);
				String afterHour = DateHelpUtil.getAfterHourByHour(9);
				Date afterDate = TypeUtils.castToDate(afterHour);
				in.setEndDateTime(afterDate);
			} catch (Exception e) {
			}

			Map<String,Object> map = new HashMap<String,Object>();
			// The order center receives the request wrapped as {"data": in}.
			map.put("data", in);
			ServiceResponse response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, CHECKPAYCODE, session,
					JSON.toJSONString(map), CheckPayCodeOut.class, "订单中心", "校验商户订单号");
			
			// Only returncode "0" with exist false gives true; exist true or any other return code
			// gives false.
			if("0".equals(response.getReturncode())) {
				CheckPayCodeOut out = (CheckPayCodeOut)response.getData();
				if(out.getExist())
					return false;
				else
					return true;
			}
			else
				return false;
		} catch (Exception e) {
			return false;
		}

	}

}
