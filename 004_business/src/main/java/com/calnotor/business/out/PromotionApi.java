/*
 * Handles manual discounts, whole-order calculation and returns against an order cached under its
 * flowNo. Each method loads the CacheModel for session.getMode() and the request's flowNo, and
 * stops with a CODE_1003 reply if none is found. Otherwise it passes the request and the cache to
 * a handler that PopCustomLocalize.getDefault(session.getModule()) supplies. When the handler
 * succeeds, the CacheModel it returns is written back with saveOrUpdateCacheModel, so the next
 * call on the same flowNo starts from the updated order. A failed write replaces the handler's
 * reply with an error.
 */
package com.calnotor.business.out;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.log.PosLogUtil;
import com.calnotor.vo.InputAllVO;
import com.calnotor.vo.InputSingleVO;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.util.CacheModelUtils;

public class PromotionApi {

	/**
	 * 单行商品折扣
	 * 
	 * @param session 请求Session
	 * @param bodyJson Json参数
	 * @return 单行商品折扣结果
	 */
	public RespBase singleDisc(ServiceSession session, JSONObject bodyJson) {
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		//从订单缓存表中获取缓存对象
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			// comman_id from the body is passed to CODE_1003.getCode together with the message, so
			// the failure reply carries the request's id.
			return new RespBase(Code.CODE_1003.getCode("[单行商品折扣]获取缓存失败" , bodyJson.getString("comman_id")));
		}
		
		// The whole body is bound to InputSingleVO, and the cached order is attached through a
		// fresh ResqVo, so the handler works on the stored order and not on one rebuilt from the
		// JSON.
		InputSingleVO in = JSONObject.toJavaObject(bodyJson, InputSingleVO.class);
		ResqVo resqVO = new ResqVo();
		resqVO.setCacheModel(cache);
		in.setResqVO(resqVO);
		
		// 在这里调用实现类中具体方法
		RespBase resp =  PopCustomLocalize.getDefault(session.getModule()).createManualDiscountApi().singleDisc(session, in);
		int retFlag = resp.getRetflag();  
		//对调用接口结果数据进行保存缓存
		if(null != resp && (Code.SUCCESS.getIndex() == retFlag||Code.CODE_1000.getIndex() == retFlag)) {
			ResqVo respVo = (ResqVo) resp.getData();
			CacheModel cacheModel = respVo.getCacheModel();
			// Calc result and error fields are reset to 0 and empty strings before saving, so an
			// error left by an earlier calculation is not stored with the discounted order.
			cacheModel.setCalcResult(0);
			cacheModel.setErrMsg("");
			cacheModel.setErrCode("");
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), cacheModel);
			if(!flag) {
				// On a failed write, the reply reuses the handler's return flag with a cache error
				// message.
				return new RespBase(resp.getRetflag(),"[单行商品折扣]缓存操作失败");
			}		
		}
		return resp;
	}

	/**
	 * 单行商品折让
	 * @param session
	 * @param bodyJson
	 * @return
	 */
	public RespBase singleDiscAmount(ServiceSession session, JSONObject bodyJson){
		// Same sequence as singleDisc, calling singleDiscAmount on the manual discount API; the
		// body is still bound to InputSingleVO.
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			return new RespBase(Code.CODE_1003.getCode("[单行商品折让]获取缓存失败" , bodyJson.getString("comman_id")));
		}
		
		InputSingleVO in = JSONObject.toJavaObject(bodyJson, InputSingleVO.class);
		ResqVo resqVO = new ResqVo();
		resqVO.setCacheModel(cache);
		in.setResqVO(resqVO);
		
		// 在这里调用实现类中具体方法
		RespBase resp = PopCustomLocalize.getDefault(session.getModule()).createManualDiscountApi().singleDiscAmount(session, in);
		int retFlag = resp.getRetflag();  
		//对调用接口结果数据进行保存缓存
		if(null != resp && (Code.SUCCESS.getIndex() == retFlag||Code.CODE_1000.getIndex() == retFlag)) {
			ResqVo respVo = (ResqVo) resp.getData();
			CacheModel cacheModel = respVo.getCacheModel();
			cacheModel.setCalcResult(0);	
			cacheModel.setErrMsg("");
			cacheModel.setErrCode("");
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), cacheModel);
			if(!flag) {
				return new RespBase(resp.getRetflag(),"[单行商品折让]缓存操作失败");
			}		
		}
		return resp;
	}
	
	/**
	 * 整单商品折扣
	 * 
	 * @param session 请求session
	 * @param bodyJson 入参json
	 * @return
	 */
	public RespBase disc(ServiceSession session, JSONObject bodyJson){
		// Mirrors singleDisc but binds the body to InputAllVO for a whole-order discount, and
		// reports a failed cache write as CODE_1004 instead of reusing the handler's flag.
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			return new RespBase(Code.CODE_1003.getCode("[整单商品折扣]获取缓存失败", bodyJson.getString("comman_id")));
		}
		
		InputAllVO in = JSONObject.toJavaObject(bodyJson, InputAllVO.class);
		ResqVo resqVO = new ResqVo();
		resqVO.setCacheModel(cache);
		in.setResqVO(resqVO);
		
		// 在这里调用实现类中具体方法
		RespBase resp = PopCustomLocalize.getDefault(session.getModule()).createManualDiscountApi().disc(session, in);
		int retFlag = resp.getRetflag();  
		
		//对调用接口结果数据进行保存缓存
		if(null != resp && (Code.SUCCESS.getIndex() == retFlag||Code.CODE_1000.getIndex() == retFlag)) {
			ResqVo respVo = (ResqVo) resp.getData();
			CacheModel cacheModel = respVo.getCacheModel();
			cacheModel.setCalcResult(0);
			cacheModel.setErrMsg("");
			cacheModel.setErrCode("");
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), cacheModel);
			if(!flag) {
				return new RespBase(Code.CODE_1004.getCode("[整单商品折扣]缓存操作失败"));
			}		
		}
		return resp;
	}

	/**
	 * 整单商品折让
	 * 
	 * @param session 请求session
	 * @param bodyJson 入参json
	 * @return
	 */
	public RespBase discAmount(ServiceSession session, JSONObject bodyJson) {
		// Whole-order counterpart of singleDiscAmount, with the same cache load, InputAllVO
		// binding and save rule, and CODE_1004 on a failed write.
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			return new RespBase(Code.CODE_1003.getCode("[整单商品折让]获取缓存失败" , bodyJson.getString("comman_id")));
		}
		
		InputAllVO in = JSONObject.toJavaObject(bodyJson, InputAllVO.class);
		ResqVo resqVO = new ResqVo();
		resqVO.setCacheModel(cache);		
		in.setResqVO(resqVO);
		// 在这里调用实现类中具体方法
		RespBase resp = PopCustomLocalize.getDefault(session.getModule()).createManualDiscountApi().discAmount(session, in);
		int retFlag = resp.getRetflag();  
		
		//对调用接口结果数据进行保存缓存
		if(null != resp && (Code.SUCCESS.getIndex() == retFlag||Code.CODE_1000.getIndex() == retFlag)) {
			ResqVo respVo = (ResqVo) resp.getData();
			CacheModel cacheModel = respVo.getCacheModel();
			cacheModel.setCalcResult(0);
			cacheModel.setErrMsg("");
			cacheModel.setErrCode("");
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), cacheModel);
			if(!flag) {
				return new RespBase(Code.CODE_1004.getCode("[整单商品折让]缓存操作失败"));
			}		
		}
		return resp;
	}

	/**
	 * 整单计算
	 * 
	 * @param session
	 * @param bodyJson
	 * @return
	 */
	public RespBase countAll(ServiceSession session, JSONObject bodyJson){
		// Unlike the discount methods, this one wraps the cache with ResqVo.buildReqVo and takes
		// its handler from the promotion base service API. The returned cache is saved as it is,
		// without clearing its calc result or error fields.
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			return new RespBase(Code.CODE_1003.getCode("[整单计算]获取缓存失败" , bodyJson.getString("comman_id")));
		}
		//对接口入参进行转换
		CountAllIn in = JSONObject.toJavaObject(bodyJson, CountAllIn.class);
		// Input and output are logged under the session mode; the output is the serialized
		// RespBase.
		PosLogUtil.info(session.getMode(),this.getClass(),"整单计算入参:"+ bodyJson.toJSONString());
		// 在这里调用实现类中具体方法
		RespBase resp = PopCustomLocalize.getDefault(session.getModule()).createPromotionBaseServiceApi().countAll(session, ResqVo.buildReqVo(cache), in);
		PosLogUtil.info(session.getMode(),this.getClass(),"整单计算出参:"+  JSONObject.toJSONString(resp));
		//对调用接口结果数据进行保存缓存
		if(null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
			ResqVo respVo = (ResqVo) resp.getData();
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), respVo.getCacheModel());
			if(!flag) {
				return new RespBase(Code.CODE_1004.getCode("[整单计算]缓存操作失败"));
			}
		}
		return resp;
	}

	/**
	 * 退货
	 * 
	 * @param session
	 * @param bodyJson
	 * @return
	 * @throws Exception 
	 */
	public RespBase saleReturn(ServiceSession session, JSONObject bodyJson) throws Exception {
		// Declared to throw Exception, and nothing here catches it, so failures from the handler
		// or the cache reach the caller; PromotionOutApi.saleReturn catches them.
		CacheModelUtils cacheModelUtils = new CacheModelUtils();
		CacheModel cache = cacheModelUtils.getCacheModelByFlowNo(session.getMode(), bodyJson.getString("flowNo"));
		if (null == cache) {
			return new RespBase(Code.CODE_1003.getCode("[退货金额计算]获取缓存失败", bodyJson.getString("comman_id")));
		}
		// buildReqVo(cache, bodyJson) hands the raw body along with the cache, instead of binding
		// a typed input object first.
		RespBase resp = PopCustomLocalize.getDefault(session.getModule()).createPromotionBaseServiceApi().saleReturn(session, ResqVo.buildReqVo(cache, bodyJson));
		if(null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
			ResqVo respVo = (ResqVo) resp.getData();
			boolean flag = cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), respVo.getCacheModel());
			if(!flag) {
				return new RespBase(Code.CODE_1004.getCode("[退货金额计算]缓存操作失败"));
			}
		}
		return resp;
	}

}
