/*
 * Handles coupon lookup, coupon redemption, coupon reversal and deletion of coupon payment lines
 * for a POS order, using a remote coupon service. Each public method checks the common parameters
 * and sets the session's enterprise id from the cached order. Where a remote call is needed, it
 * first gets an access token from getToken, then posts a one-element "data" array through
 * httpUtils. Pay modes cached in Redis under RedisKey.CACHEID plus shop code plus terminal number
 * supply code mapping and rounding settings. Redemptions and deletions update the CacheModel
 * through posLogicCompoment and return the order in POS output format.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.myshopr10.R10CouponInfo;
import com.calnotor.business.javaPos.struct.myshopr10.R10CouponUse;
import com.calnotor.business.javaPos.struct.myshopr10.R10CouponUseResp;
import com.calnotor.business.javaPos.struct.myshopr10.R10Order;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.javaPos.struct.request.DeletePaymentIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.R10CouponSaleBS;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayTools;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

import static com.calnotor.business.bean.Code.*;

/**
 * Keeps no per-request state; every method works on the CacheModel carried by the ResqVo it is
 * given and returns a RespBase with either an error code or the result.
 */
public class R10CouponSaleBSImpl implements R10CouponSaleBS {
	private static final Logger log = LoggerFactory.getLogger(R10CouponSaleBSImpl.class);
	RestTemplate restTemplate;
	@Autowired
	public OrderTransfer orderTransfer;
	@Autowired
	PosLogicCompoment posLogicCompoment;
	@Autowired
	PosLogicService posLogicService;
	@Autowired
	public CouponCentreService couponCentreService;
	@Autowired
	private RedisUtil redisUtil;
	@Autowired
	PayTools payTools;
	@Resource(name="possvHttpUtils")
	protected HttpUtils httpUtils;
	/**
	 * Remote method names sent with each post. The same use method serves both redemption and
	 * reversal, told apart by the mode string given to R10CouponUse: "01" for the first use call
	 * and "02" for the calls logged as reversals. GETTOKEN is appended as the method query
	 * parameter in getToken.
	 */
	private static String COUPONCHECKMETHOD="sale.coupon.check";
	private static String COUPONUSEMETHOD = "sale.coupon.use";
	private static String GETTOKEN="auth.token.create";
	/**
	 * 查询券信息
	 *
	 * @param session
	 * @param vo
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		// Looks up one coupon and returns it as a single Coupon plus a new transaction number; the
		// order's payments are not touched. Checks run in order (parameters, parsed input, cache
		// model, order, cached pay modes, token), and the first that fails decides the error code.
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
		String token = "";
		try {
			// 非空校验
			if (!paramsValidateUtils.validate()) {
				return CODE_3.getRespBase("公共参数缺失");
			}

			CouponQueryIn couponQueryIn = JSON.parseObject(paramsObject.toJSONString(),
					CouponQueryIn.class);
			if (null == couponQueryIn) {
				return new RespBase<>(CODE_6, vo.getCacheModel().getFlowNo());
			}
			CacheModel cacheModel = vo.getCacheModel();
			if (null == cacheModel) {
				return new RespBase<>(CODE_60, paramsObject.getString("flowNo"));
			}
			if (null == cacheModel.getOrder()) {
				return new RespBase<>(CODE_100025, vo.getCacheModel().getFlowNo());
			}

			// The enterprise id comes from the cached order, so the session passed to the remote
			// post carries that order's enterprise.
			session.setEnt_id(cacheModel.getOrder().getEntId());

			//查询redis中存储的支付方式
			String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
			if (null == modeDetailsVo || null == modeDetailsVo.getPaymode()) {
				return new RespBase<>(CODE_100010, cacheModel.getOrder().getTerminalNo(), vo.getCacheModel().getFlowNo());
			}

			//调用R10接口前先获取token
			token = getToken();
			// getToken returns "" on any failure, so an empty token stops here before any remote
			// call is made.
			if(!StringUtils.isNotEmpty(token)){
				return new RespBase<>(CODE_50123.getIndex(),"未获取到token");
			}

			// The request body has the form {"data":[r10Order]}, with the coupon number taken from
			// the parsed input.
			R10Order r10Order = R10Order.paseToR10Order(cacheModel, couponQueryIn.getCoupoonno());
			JSONArray jsonArray = new JSONArray();
			jsonArray.add(r10Order);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", jsonArray);
			log.info("R10券查询 入参 ==>{}", r10Order);
			//调用R10 券查询接口
			ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONCHECKMETHOD, session, jsonObject.toJSONString(), null, "myShop券", "R10券查询",token);
			log.info("R10券查询  返回 ==>{}", JSON.toJSONString(response));

			//解析R10返回
			if ("0".equals(response.getReturncode())) {
				R10CouponInfo r10CouponQueryResp = JSONObject.parseObject(JSONObject.toJSONString(response.getData()), R10CouponInfo.class);
				if (0 != r10CouponQueryResp.getRetcode()) {
					return new RespBase<>(r10CouponQueryResp.getRetcode(), r10CouponQueryResp.getRetmsg());
				}
				Coupon coupon = new Coupon();
				String[] payCodes = null;
				// When the reply limits pay types, each comma-separated type is mapped to a local
				// pay code with the cached modes and the results are joined back with commas. For
				// example, "A,B" becomes code(A)+","+code(B). With no pay type, media stays unset.
				if (StringUtils.isNotEmpty(r10CouponQueryResp.getPaytype())) {
					payCodes = r10CouponQueryResp.getPaytype().split(",");
					log.info("限制支付方式："+payCodes);
					if (payCodes.length>1){
						StringBuffer sb = new StringBuffer();
						for (int i=0;i<payCodes.length;i++){
							String code = PayModeUtils.toR10PayCode(payCodes[i],modeDetailsVo);
							sb.append(code);
							if(i<payCodes.length-1){
								sb.append(",");
							}
						}
						coupon.setMedia(sb.toString());
					}else {
						coupon.setMedia(PayModeUtils.toR10PayCode(r10CouponQueryResp.getPaytype(),modeDetailsVo));
					}
				}
				//数量固定为1
				coupon.setQty(1.0);
				coupon.setAmount(r10CouponQueryResp.getValue());
				//券类型为4时取券面值，否则取原价
				if (4 == r10CouponQueryResp.getCouponflag()) {
					coupon.setCash(r10CouponQueryResp.getValue());
				} else {
					coupon.setCash(r10CouponQueryResp.getOldvalue());
				}
				// The coupon number is used both as the coupon name and as its account.
				coupon.setCouponName(couponQueryIn.getCoupoonno());
				coupon.setAccount(couponQueryIn.getCoupoonno());
				List<Coupon> coupons = new ArrayList<>();
				coupons.add(coupon);
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("coupons", coupons);
				jsonObject1.put("transno", UniqueID.getUniqueID(vo.getCacheModel().getOrder().getTerminalSno()));
				return new RespBase<>(SUCCESS, jsonObject1,"COUPONQUERY");

			} else {
				// A non-"0" returncode is parsed as an integer response code; a non-numeric code
				// throws, which the catch below turns into CODE_64.
				return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSONString(response.getData()));
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return CODE_64.getRespBase(e.getMessage());
		}

	}

	/**
	 * 券核销
	 *
	 * @param session
	 * @param vo
	 * @param paramsObject
	 */
	@Override
	public RespBase<ResqVo> couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
		// Outcome depends on the order type. Type "1" calls the remote use method and adds a
		// payment line. Type "2" re-applies the order's existing coupon return payments without a
		// remote call. Type "4" adds a line without a remote call. Any other type leaves the order
		// unchanged and still returns success with the current order. The locals are declared
		// before the try so the catch block can build a reversal from them.
		log.info("券核销入参："+JSONObject.toJSONString(paramsObject));
		String token = "";
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
		R10CouponUse r10CouponUse= null;
		CacheModel cacheModel =null;
		AddQrCodeTicketIn addQrCodeIn = null;
		ServiceResponse response = null;
		Payment payment = null;
		try {
			// 非空校验
			if (!paramsValidateUtils.validate()) {
				return CODE_3.getRespBase("公共参数缺失");
			}
			// payCode is required because it selects the cached pay mode and becomes the payment
			// line's pay code.
			if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
				return CODE_500001.getRespBase(paramsObject.getString("payCode"));
			}

			addQrCodeIn = JSON.parseObject(paramsObject.toJSONString(), AddQrCodeTicketIn.class);
			if (addQrCodeIn == null) {
				return new RespBase<>(CODE_6, vo.getCacheModel().getFlowNo());
			}

			cacheModel = vo.getCacheModel();

			if (cacheModel == null) {
				return CODE_60.getRespBase(paramsObject.getString("flowNo"));
			}

			if (cacheModel.getOrder() == null) {
				return new RespBase<>(CODE_100025, vo.getCacheModel().getFlowNo());
			}
			session.setEnt_id(cacheModel.getOrder().getEntId());
			PaymentMode payModel = null;
			//查询redis中存储的支付方式
			String obj = redisUtil.get(RedisKey.CACHEID + addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo());
			if (obj != null) {
				JSONObject jsonObject = JSONObject.parseObject(obj);
				payModel = PayModeUtils.getPayMode(addQrCodeIn.getPayCode(),jsonObject);
			}
			//如果是正单
			if ("1".equals(cacheModel.getOrder().getOrderType())){

				token = getToken();
				if(!StringUtils.isNotEmpty(token)){
					return new RespBase<>(CODE_50123.getIndex(),"未获取到token");
				}

				// The first use call is sent with mode "01".
				r10CouponUse = new R10CouponUse(cacheModel, addQrCodeIn, "01");
				//调用R10 券核销接口
				JSONArray jsonArray = new JSONArray();
				jsonArray.add(r10CouponUse);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("data", jsonArray);
				log.info("couponusePay==>{}",JSONObject.toJSONString(jsonObject));
				log.info("R10券核销 入参 ==>{}", r10CouponUse);
				response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONUSEMETHOD, session, jsonObject.toJSONString(), null, "myShop券", "R10券核销",token);
				log.info("R10券核销  返回 ==>{}", JSON.toJSONString(response));

				// Three outcomes. "0" continues. "60003" sends a reversal with mode "02", only
				// logs its result, and returns CODE_50127. Any other code is returned to the
				// caller. Only the first comparison trims the code.
				if (!"0".equals(response.getReturncode().trim()) && !"60003".equals(response.getReturncode())) {
					return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSON(response.getData()).toString());
				} else {
					// 券服务调用异常
					if ("60003".equals(response.getReturncode())) {
						r10CouponUse = new R10CouponUse(cacheModel, addQrCodeIn, "02");
						jsonArray = new JSONArray();
						jsonArray.add(r10CouponUse);
						jsonObject = new JSONObject();
						jsonObject.put("data", jsonArray);
						log.info("couponusePay==>{}",JSONObject.toJSONString(jsonObject));
						log.info("R10券核销 入参 ==>{}", r10CouponUse);
						response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONUSEMETHOD, session, jsonObject.toJSONString(), null, "myShop券", "R10券核销",token);
						log.info("R10券核销  返回 ==>{}", JSON.toJSONString(response));
						return new RespBase<>(CODE_50127.getIndex(), "券接口请求超时");
					}
				}
				// A success code with no data returns CODE_50128.
				if (response.getData() == null) {
					return new RespBase<>(CODE_50128.getIndex(), "券接口返回信息为空", "");
				}
				// The reply data is read as an array and only its first element is decoded; a
				// non-zero retcode there is returned as the response code.
				JSONArray jsonArray1 = JSONArray.parseArray(JSONObject.toJSONString(response.getData()));
				R10CouponUseResp r10CouponUseResp = JSONObject.parseObject((jsonArray1.get(0)).toString(), R10CouponUseResp.class);
				if (0 != r10CouponUseResp.getRetcode()) {
					return new RespBase<>(r10CouponUseResp.getRetcode(), r10CouponUseResp.getRetmsg());
				}
				//成功后封装支付行
				payment = new Payment();
				payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
				payment.setPayCode(paramsObject.getString("payCode"));
				payment.setPayName(payModel.getName());
				payment.setPayType(payModel.getPaytype());
				payment.setPayNo(addQrCodeIn.getAccntNo());
				payment.setAmount(addQrCodeIn.getAmount());
				payment.setMoney(addQrCodeIn.getAmount());
				// copType records the coupon flag from the remote reply, unlike the type "4"
				// branch, which fixes it to "1".
				payment.setCopType(String.valueOf(r10CouponUseResp.getCouponflag()));
				payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());
				payment.setPrecision(String.valueOf(payModel.getSswrjd()));
				payment.setPrcutMode(payModel.getSswrfs());
				payment.setIsAllowCharge(payModel.getIszl());
				payment.setIsOverage(payModel.getIsyy());
				payment.setRate(payModel.getZlhl());
				payment.setFlag("1");
				// memo keeps the request's transno with the line.
				payment.setMemo(String.valueOf(addQrCodeIn.getTransno()));
				payment.setPayMemo("R10COUPON");
				payment.setDescription("1");
				// Row numbers follow the current count; for example, with two existing payments
				// the new line gets row 3. rownoId reuses the puid.
				payment.setRowno(cacheModel.getPayments().size() + 1);
				payment.setRownoId(payment.getPuid());
				payment.setCouponGroup("B");
				//调用公共方法计算金额
				cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
			}else if ("2".equals(cacheModel.getOrder().getOrderType())){
				//退货单
				if (null != cacheModel.getReturnPayments()) {
					// Only return payments whose payMemo is "R10COUPON", the memo set on lines
					// created here, are refreshed. Each gets a new puid, a row number from the
					// payment count at that moment, and rounding and change settings from the
					// cached pay mode before being recalculated.
					for (Payment payment1 : cacheModel.getReturnPayments()) {
						if ("R10COUPON".equals(payment1.getPayMemo())) {
							payment1.setPuid(String.valueOf(UniqueID.getUniqueID()));
							payment1.setRowno(cacheModel.getPayments().size() + 1);
							payment1.setPrecision(String.valueOf(payModel.getSswrjd()));
							payment1.setPrcutMode(payModel.getSswrfs());
							payment1.setIsAllowCharge(payModel.getIszl());
							payment1.setIsOverage(payModel.getIsyy());
							payment1.setRate(payModel.getZlhl());
							payment1.setIsSuccess(true);
							cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment1);
						}
					}
				}
			} else if ("4".equals(cacheModel.getOrder().getOrderType())){
				//组合支付行
				payment = new Payment();
				payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
				payment.setPayCode(paramsObject.getString("payCode"));
				payment.setPayName(payModel.getName());
				payment.setPayType(payModel.getPaytype());
				payment.setPayNo(addQrCodeIn.getAccntNo());
				payment.setAmount(addQrCodeIn.getAmount());
				payment.setMoney(addQrCodeIn.getAmount());
				// Unlike positive orders, no remote reply exists here, so the coupon type is fixed
				// to "1" and the line is marked successful at once.
				payment.setCopType("1");
				payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());
				payment.setPrecision(String.valueOf(payModel.getSswrjd()));
				payment.setPrcutMode(payModel.getSswrfs());
				payment.setIsAllowCharge(payModel.getIszl());
				payment.setIsOverage(payModel.getIsyy());
				payment.setRate(payModel.getZlhl());
				payment.setFlag("1");
				payment.setPayMemo("R10COUPON");
				payment.setDescription("1");
				payment.setRowno(cacheModel.getPayments().size() + 1);
				payment.setRownoId(payment.getPuid());
				payment.setCouponGroup("B");
				payment.setIsSuccess(true);
				cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
			}
			//将计算结果按pos输出格式封装
			BaseOutModel out = new BaseOutModel();
			out.setOrder(orderTransfer.toOrderForPos(cacheModel));
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
			return new RespBase<>(SUCCESS, resqVo, "R10GCOUPONPAY");
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			// Only positive orders made a remote use call, so only they get a reversal. The
			// reversal result is only logged, and the method returns CODE_50130 with the exception
			// message either way.
			if (cacheModel != null && cacheModel.getOrder() != null && "1".equals(cacheModel.getOrder().getOrderType())) {
				//支付失败 发起券接口冲正
				r10CouponUse = new R10CouponUse(cacheModel, addQrCodeIn, "02");
				JSONArray jsonArray = new JSONArray();
				jsonArray.add(r10CouponUse);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("data", jsonArray);
				log.info("couponusePay==>{}",JSONObject.toJSONString(jsonObject));
				log.info("R10券核销失败冲正入参 ==>{}", r10CouponUse);
				response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONUSEMETHOD, session, jsonObject.toJSONString(), null, "myShop券", "R10券核销",token);
				log.info("R10券核销失败冲正返回 ==>{}", JSON.toJSONString(response));
			}
			return new RespBase<>(CODE_50130.getIndex(), "券接口返回信息异常"+e.getMessage());
		}
	}

	@Override
	public RespBase couponConsume(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		// Sends a standalone reversal built directly from the request parameters with mode "02".
		// No cache model or order is read and no payment lines change. Plain SUCCESS is returned
		// only when the returncode is "0" and the first data element's retcode is 0.
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
		String token = "";
		// 非空校验
		if (!paramsValidateUtils.validate()) {
			return CODE_3.getRespBase("公共参数缺失");
		}

			token = getToken();
			if(!StringUtils.isNotEmpty(token)){
				return new RespBase<>(CODE_50123.getIndex(),"未获取到token");
			}
			R10CouponUse r10CouponUse = new R10CouponUse(paramsObject, "02");
			JSONArray jsonArray = new JSONArray();
			jsonArray.add(r10CouponUse);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", jsonArray);
			log.info("couponConsume==>{}",JSONObject.toJSONString(jsonObject));
			log.info("R10券冲正 入参 ==>{}", r10CouponUse);
			// 发起券接口冲正
			ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONUSEMETHOD, session, jsonObject.toJSONString(), null, "myShop券", "R10券冲正",token);
			log.info("R10券冲正  返回 ==>{}", JSON.toJSONString(response));
			if (!"0".equals(response.getReturncode().trim())) {
				// On a failing returncode the raw reply data is returned both as a string and as
				// the payload.
				return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSON(response.getData()).toString(),response.getData());
			}
			if (response.getData() == null) {
				return new RespBase<>(CODE_50128.getIndex(), "券接口返回信息为空", "");
			}
			JSONArray jsonArray1 = JSONArray.parseArray(JSONObject.toJSONString(response.getData()));
			R10CouponUseResp r10CouponUseResp = JSONObject.parseObject((jsonArray1.get(0)).toString(), R10CouponUseResp.class);
			if (0 != r10CouponUseResp.getRetcode()) {
				return new RespBase<>(r10CouponUseResp.getRetcode(), r10CouponUseResp.getRetmsg());
			}
			return new RespBase<>(SUCCESS);

	}

	/**
	 * 删除支付行
	 *
	 * @param session
	 * @param vo
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase delCouponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		// Removes the payment line named by puid and recalculates the order. For positive orders
		// the coupon is reversed remotely first, and any failure there returns before the line is
		// removed, so the local line is kept whenever the reversal did not succeed.
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
		String token = "";
		//非空校验
		if (!paramsValidateUtils.validate()) {
			return CODE_3.getRespBase("公共参数缺失");
		}

		// puid must be present and non-empty, since it is the only key used to find the line.
		if (!paramsObject.containsKey("puid") || paramsObject.getString("puid").isEmpty()) {
			return CODE_500001.getRespBase("puid");
		}
		DeletePaymentIn in = JSON.parseObject(paramsObject.toJSONString(),
				DeletePaymentIn.class);
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return new RespBase<>(CODE_60, paramsObject.getString("flowNo"));
		}
		session.setEnt_id(cacheModel.getOrder().getEntId());
		Payment payment = null;
		// Linear search by puid in which the first match wins. If nothing matches, nothing is
		// removed and the current order is still returned as success.
		for (Payment p : cacheModel.getPayments()) {
			if (p.getPuid().equals(in.getPuid())) {
				payment = p;
				break;
			}
		}
		/**
		 * 删除支付行。 支付行可能为空
		 */
		if (payment != null) {
			//如果是正单
			if("1".equals(cacheModel.getOrder().getOrderType())){
				token = getToken();
				if(!StringUtils.isNotEmpty(token)){
					return new RespBase<>(CODE_50123.getIndex(),"未获取到token");
				}
				//券冲正
				R10CouponUse r10CouponUse = new R10CouponUse(cacheModel, payment, "02");
				JSONArray jsonArray = new JSONArray();
				jsonArray.add(r10CouponUse);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("data", jsonArray);
				log.info("couponusePay==>{}",JSONObject.toJSONString(jsonObject));
				log.info("R10券冲正 入参 ==>{}", r10CouponUse);
				ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, COUPONUSEMETHOD, session, jsonObject.toJSONString(), null, "myShop券删除支付行", "R10券冲正",token);
				log.info("R10券冲正  返回 ==>{}", JSON.toJSONString(response));
				if (!"0".equals(response.getReturncode().trim())) {
					return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSON(response.getData()).toString(),response.getData());
				}
				if (response.getData() == null) {
					return new RespBase<>(CODE_50128.getIndex(), "券冲正返回信息为空", "");
				}
				JSONArray jsonArray1 = JSONArray.parseArray(JSONObject.toJSONString(response.getData()));
				R10CouponUseResp r10CouponUseResp = JSONObject.parseObject((jsonArray1.get(0)).toString(), R10CouponUseResp.class);
				if (0 != r10CouponUseResp.getRetcode()) {
					return new RespBase<>(r10CouponUseResp.getRetcode(), r10CouponUseResp.getRetmsg());
				}
			}
			// Reached only after a successful reversal for positive orders, or directly for any
			// other order type.
			cacheModel.getPayments().remove(payment);

			// 把所有的付款行进行排序
			PayUtil.sortPayments(cacheModel.getPayments());

			// calcDeletePay recomputes the order after removal; a calcResult of -1 marks a failed
			// calculation.
			cacheModel = posLogicCompoment.calcDeletePay(cacheModel);

			// 计算失败时返回错误信息
			if (cacheModel.getCalcResult() == -1) {
				// Uses the model's own error code when one is set, otherwise CODE_500000.
				String errCode = String.valueOf(CODE_500000.getIndex());
				if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
					errCode = cacheModel.getErrCode();
				}
				return FAIL.getRespBase(errCode, cacheModel.getErrMsg());
			}

			// The recalculated model is stored back into vo so the caller sees the change.
			vo.setCacheModel(cacheModel);
		}

		// 组装返回值
		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase<>(SUCCESS, resqVo, "R10DELCOUPONPAYCERTIFY");

		}

	/**
	 * Requests a new token on every call by posting the configured user name and password to the
	 * group URL; nothing is cached between calls. It returns data.access_token when returncode is
	 * "0". A blank response, any other returncode or a blank token all give "", which callers
	 * treat as failure.
	 */
	private String getToken(){
		//调用R10接口前先获取token
		String token = "";
		JSONObject tokenObj = new JSONObject();
		tokenObj.put("usercode",GlobalInfo.getMyshopTokenUseName());
		tokenObj.put("password",GlobalInfo.getMyshopTokenPassWord());
		log.info("获取R10 Token开始:{}", GlobalInfo.getMyshopTokenUseName());
		String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl() + "?method=" + GETTOKEN, tokenObj.toJSONString());
		if (StringUtils.isNotBlank(res)) {
			JSONObject jsonResponse = JSONObject.parseObject(res);
			log.info("获取R10 Token返回:{}", jsonResponse.getString("returncode"));
			if ("0".equals(jsonResponse.getString("returncode"))) {
				token = jsonResponse.getJSONObject("data").getString("access_token");
			}
		}
		if(StringUtils.isBlank(token)){
            return "";
		}
		log.info("获取R10 Token成功");
		return token;
	}
	}
