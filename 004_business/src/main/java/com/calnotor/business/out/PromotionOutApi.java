/*
 * Exposes the promotion operations as methods that return JSON strings. Each method builds a
 * ServiceSession from the body, resolves PromotionApi for the session's module through
 * PopCustomLocalize, and serializes the outcome. The four discount methods first run
 * common-parameter validation and presence checks on their required fields, and return early with
 * a serialized failure if a check fails. countAll and saleReturn skip that validation. On success
 * the discount methods wrap the stored order as OrderForPos in a BaseOutModel, countAll adds gift,
 * payment and rebate details, and saleReturn returns the ResqVo's JSON object. Any other flag
 * becomes a ServiceResponse failure carrying the flag and message.
 */
package com.calnotor.business.out;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.ExceptPayForPos;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.response.CountAllOut;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.ServiceSessionUtils;

import org.apache.commons.lang.StringUtils;

public class PromotionOutApi {
	/**
	 * 单行商品折扣
	 * 
	 * @param bodyJson bodyjson参数
	 * @return 单行商品折扣结果
	 */
	public String singleDisc(JSONObject bodyJson) {
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceSession session = ServiceSessionUtils.buildSession(bodyJson);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,bodyJson);
		//1.参数验证
		if(!paramsValidateUtils.validate()) {			
			RespBase resp= Code.CODE_3.getRespBase("公共参数缺失");
			return JSONObject.toJSONString(resp);
		}		
		//简单校验
		Double discountRate =  bodyJson.getDouble("discountRate");
		if (discountRate == null) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "单行折扣必须包含参数 discountRate 折扣率不能为空");
			return JSONObject.toJSONString(serviceResponse);
		}
		String guid = bodyJson.getString("guid");
		// A null or empty guid stops the call with CODE_1007 before PromotionApi is reached, so no
		// cache is loaded or saved.
		if (guid == null || guid.isEmpty()) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "单行折扣必须包含参数 guid 商品行唯一行号不能为空");
			return JSONObject.toJSONString(serviceResponse);
		}
	 
		//2.调用底层接口
		RespBase respBase = PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().singleDisc(session, bodyJson);
		// Only SUCCESS builds a result from the data. CODE_1000, which PromotionApi.singleDisc
		// also saves, is reported here as a failure carrying its flag and message.
		if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
				ResqVo respVo = (ResqVo) respBase.getData();
				BaseOutModel out = new BaseOutModel();
				// The order is converted from the cache model that PromotionApi has just saved, so
				// the reply matches the stored state.
				out.setOrder(OrderForPos.toOrderForPosSingle(respVo.getCacheModel()));
				serviceResponse =serviceResponse.buildSuccess(out);
		} else {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(respBase.getRetflag()), "单行商品折扣异常:"+respBase.getRetmsg());
		}
		//5.转换统一的接口出参
		return JSONObject.toJSONString(serviceResponse);
	}

	/**
	 * 单行折让金额折扣
	 * @param bodyJson
	 * @return
	 */
	public String singleDiscAmount(JSONObject bodyJson)  {
		ServiceResponse serviceResponse = new ServiceResponse();
		ServiceSession session = ServiceSessionUtils.buildSession(bodyJson);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,bodyJson);				
		//1.公共参数验证
		if(!paramsValidateUtils.validate()) {			
			RespBase resp= Code.CODE_3.getRespBase("公共参数缺失");
			return JSONObject.toJSONString(resp);
		}
		//简单校验
		Double discountAmount = bodyJson.getDouble("discountAmount");
		if (discountAmount == null) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "单行折让必须包含参数 discountAmount 折让金额不能为空");
			return JSONObject.toJSONString(serviceResponse);

		}
		String password =  bodyJson.getString("accreditNo");
		String guid = bodyJson.getString("guid");
		if (guid == null || guid.isEmpty()) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "单行折扣必须包含参数 guid 商品行唯一行号不能为空");
			return JSONObject.toJSONString(serviceResponse);
		}
		//2.调用底层接口
		RespBase respBase = PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().singleDiscAmount(session, bodyJson);
		if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
				ResqVo respVo = (ResqVo) respBase.getData();
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPosSingle(respVo.getCacheModel()));
				serviceResponse =serviceResponse.buildSuccess(out);
		} else {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(respBase.getRetflag()), "单行商品折让异常:"+respBase.getRetmsg());
		}
		//转换统一的接口出参
		return JSONObject.toJSONString(serviceResponse);
	}

	/**
	 * 整单折扣
	 * 
	 * @param bodyJson bodyjson参数
	 * @return 整单折扣结果
	 */
	public String disc(JSONObject bodyJson){
		ServiceResponse serviceResponse = new ServiceResponse();
		//1.取入参
		ServiceSession session = ServiceSessionUtils.buildSession(bodyJson);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,bodyJson);
		//2.公共参数验证
		if(!paramsValidateUtils.validate()) {			
			RespBase resp= Code.CODE_3.getRespBase("公共参数缺失");
			return JSONObject.toJSONString(resp);
		}
		//简单校验	
		Double discountRate =  bodyJson.getDouble("discountRate");
		if (discountRate == null) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "整单折扣必须包含参数 discountRate折扣率不能为空");
			return JSONObject.toJSONString(serviceResponse);
		}
		//调用底层接口
		RespBase respBase = PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().disc(session, bodyJson);
		// Success handling matches the single-line methods, including the use of
		// toOrderForPosSingle for the converted order.
		if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
			ResqVo respVo = (ResqVo) respBase.getData();
			BaseOutModel out = new BaseOutModel();
			out.setOrder(OrderForPos.toOrderForPosSingle(respVo.getCacheModel()));
			serviceResponse =serviceResponse.buildSuccess(out);	
		} else {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(respBase.getRetflag()), "整单商品折扣异常:"+respBase.getRetmsg());
		}
		//5.转换统一的接口出参
		return JSONObject.toJSONString(serviceResponse);
	}

	/**
	 * 整单折让
	 * 
	 * @param bodyJson bodyjson参数
	 * @return 整单折让结果
	 */
	public String discAmount(JSONObject bodyJson){
		ServiceResponse serviceResponse = new ServiceResponse();
		//1.取入参
		ServiceSession session = ServiceSessionUtils.buildSession(bodyJson);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,bodyJson);
		//2.公共参数验证
		if(!paramsValidateUtils.validate()) {			
			RespBase resp= Code.CODE_3.getRespBase("公共参数缺失");
			return JSONObject.toJSONString(resp);
		}
		//简单校验
		Double discountAmount =  bodyJson.getDouble("discountAmount");
		if (discountAmount == null) {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(Code.CODE_1007.getIndex()), "整单折让必须包含参数  discountAmount 折让金额不能为空");
			return JSONObject.toJSONString(serviceResponse);
		}
		String flowNo  =  bodyJson.getString("flowNo");	
		int mode=0;
		if(StringUtils.isNotBlank(bodyJson.getString("mode"))) {
			 mode= CastUtil.castInt(bodyJson.getInteger("mode"));
		}		
		//3.调用底层接口
		RespBase respBase = PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().discAmount(session, bodyJson);		
		// As in disc, only SUCCESS yields the converted order; any other flag is returned with the
		// prefixed message.
		if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
			ResqVo respVo = (ResqVo) respBase.getData();
			BaseOutModel out = new BaseOutModel();
			out.setOrder(OrderForPos.toOrderForPosSingle(respVo.getCacheModel()));
			serviceResponse =serviceResponse.buildSuccess(out);	
		} else {
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(respBase.getRetflag()), "整单商品折让异常:"+respBase.getRetmsg());
		}
		//5.转换统一的接口出参
		return JSONObject.toJSONString(serviceResponse);
	}

	/**
	 * 整单计算
	 * 
	 * @param bodyJson bodyjson入参
	 */
	public String countAll(JSONObject bodyJson){
		// No common-parameter validation runs here; building the session alone supplies the module
		// and mode used downstream.
		ServiceSession session = ServiceSessionUtils.buildSession(bodyJson);
		ServiceResponse serviceResponse = new ServiceResponse();
		RespBase  resp =PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().countAll(session, bodyJson);	
		//6.转换统一的接口出参
		if (resp.getRetflag() == Code.SUCCESS.getIndex()) {
			ResqVo resqVo = (ResqVo) resp.getData();
			CacheModel cacheModel = resqVo.getCacheModel();
			// toOrderForPos is used here, not toOrderForPosSingle, and gift, except-pay,
			// limited-pay and rebate details are then added from the cache.
			OrderForPos order = OrderForPos.toOrderForPos(cacheModel);
			CountAllOut countAllOut = new CountAllOut();
			if(!"-1".equals(cacheModel)) {
				order.setGiftGroupList(cacheModel.getGiftsGroup());
				order.setExceptPays(ExceptPayForPos.transferExceptPayForPosList(cacheModel.getExceptPayDetails()));
				order.setLimitedPays(cacheModel.getLimitedPayDetails());
				order.setRebatecodeheadList(cacheModel.getRebatecodehead());
			}	
			// popFlag carries the calc result that PromotionApi.countAll saved with the cache.
			order.setPopFlag(cacheModel.getCalcResult());
			// errMsg must be non-null here, because length() is called on it; an empty message
			// leaves the order message unset.
			if (cacheModel.getErrMsg().length() > 0) {
				order.setMessage(cacheModel.getErrMsg());
			}
			countAllOut.setOrder(order);
			serviceResponse =serviceResponse.buildSuccess(countAllOut);
		} else {
			// Failures pass the handler's message through unprefixed, unlike the other methods.
			serviceResponse = serviceResponse.buildFailure(session, String.valueOf(resp.getRetflag()), resp.getRetmsg());
		}		
		return JSONObject.toJSONString(serviceResponse);
	}

	/**
	 * 退货金额计算
	 * 
	 * @param bodyJson bodyjson入参
	 */
	public String saleReturn(JSONObject bodyJson) {
		// The locals start as null so the catch block can see whether respBase was assigned before
		// the exception.
		ServiceResponse serviceResponse = null;
		RespBase respBase =null;
		ServiceSession session=null;
		// Any exception from session building, handler lookup or PromotionApi.saleReturn is caught
		// and turned into a failure response carrying the exception message.
		try {
			session =ServiceSessionUtils.buildSession(bodyJson);
			respBase= PopCustomLocalize.getDefault(session.getModule()).createPromotionApi().saleReturn(session, bodyJson);
			// Success is tested as flag 0 directly, not through Code.SUCCESS.
			if(respBase.getRetflag() == 0){
				serviceResponse = ServiceResponse.buildSuccess(((ResqVo)respBase.getData()).getJsonObject());
			}else{
				serviceResponse = ServiceResponse.buildFailure(session, String.valueOf(respBase.getRetflag()), "退货金额计算异常:"+respBase.getRetmsg());
			}
		} catch (Exception e) {
			// The stack trace is printed to standard error before the failure reply is built.
			e.printStackTrace();
			// If the exception comes before respBase is assigned, a general failure code is used.
			serviceResponse = ServiceResponse.buildFailure(session, String.valueOf(respBase != null ? respBase.getRetflag() : Code.CODE_1007.getIndex()), "退货金额计算异常:"+e.getMessage());
		}
		// Both the try path and the catch path assign serviceResponse, so a response object is
		// always serialized.
		return  JSONObject.toJSONString(serviceResponse);
	}

}
