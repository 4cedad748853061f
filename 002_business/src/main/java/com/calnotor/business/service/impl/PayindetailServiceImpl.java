/*
 * Reads and writes pay-in detail rows. search returns a filtered list or, given a payInHeadId, the
 * details of that existing head, each with a currencyFlag taken from the pay modes cached in Redis
 * for the request's mkt and syjh. The remaining methods pass straight to the mapper, and the
 * insert and list methods first choose the payindetail data source.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.mapper.PayindetailMapper;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.PaymentmethodCopy;
import com.calnotor.business.service.PayindetailService;
import com.calnotor.business.service.PayinheadService;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PayindetailServiceImpl extends InitBaseServiceImpl<PayindetailMapper, PayindetailModel>
		implements PayindetailService {

	private static Logger log = Logger.getLogger(PayindetailServiceImpl.class);

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	PayinheadService PayinheadService;

	@Autowired
	private DbTools dbTools;

	/**
	 * A payInHeadId key switches to search1. Otherwise the whole parameter object goes to
	 * listByMap, and the rows come back under payindetail with their count in total_results.
	 */
	@Override
	public ServiceResponse search(ServiceSession session, JSONObject paramsObject) {

		if (paramsObject.containsKey("payInHeadId")) {
			return search1(session,paramsObject);
		}

		List<PayindetailModel> list = listByMap(paramsObject,"payindetail");
		JSONObject data = new JSONObject();
		data.put("payindetail",list);
		data.put("total_results",list.size());
		return ServiceResponse.buildSuccess(data);
	}

   /**
    * Read-uncommitted isolation lets this query see rows that other transactions have not yet
    * committed; the mapper's map rows are returned unchanged.
    */
   @Transactional(isolation = Isolation.READ_UNCOMMITTED)
   @Override
   public List<Map<String,Object>> getPayindetail01(Map<String, Object> param){
		return baseMapper.getPayindetail01(param);
	}

   /**
    * Same isolation as getPayindetail01, handing the map straight to the mapper's second query.
    */
   @Transactional(isolation = Isolation.READ_UNCOMMITTED)
   @Override
   public List<Map<String,Object>> getPayindetail02(Map<String, Object> param){
		return baseMapper.getPayindetail02(param);
	}

	@Override
	public int insertSelective(PayindetailModel payindetailModel){
		// The data-source key must be set before the mapper call because it decides where this
		// insert runs; selectByList below follows the same order.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return baseMapper.insertSelective(payindetailModel);
	}

	@Override
	public List<PayindetailModel> selectByList(Map<String, Object> map){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return baseMapper.selectByList(map);
	}

	/**
	 * Fails with code 10000 when no head has payInId equal to payInHeadId, so details are only
	 * returned for an existing head; otherwise the response has the same shape as search.
	 */
	public ServiceResponse search1(ServiceSession session, JSONObject paramsObject){

		log.info("payInHeadId:" + paramsObject.getString("payInHeadId"));
		QueryWrapper<Payinhead> queryWrapper = new QueryWrapper<Payinhead>();
		queryWrapper.eq("payInId", paramsObject.getString("payInHeadId"));
		List<Payinhead> list =PayinheadService.list(queryWrapper,"payinhead");
		if (list.size() == 0) {
			return ServiceResponse.buildFailure(session, "10000", "查询明细信息失败");
		}
		// 查询缓存
		String redis = redisUtil.get(RedisKey.CACHEID + paramsObject.get("mkt") +  paramsObject.get("syjh"));
		// The cache key read just above joins CACHEID, mkt and syjh with no separator, e.g. mkt
		// 001 and syjh 02 give CACHEID + "00102"; an absent parameter adds the text null. A null
		// parsed value leaves no pay modes, so no flags are known.
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(redis, ModeDetailsVo.class);
		List<PaymentmethodCopy> paymode = modeDetailsVo == null ? new ArrayList<PaymentmethodCopy>() : modeDetailsVo.getPaymode();
		// Maps payCode to currencyFlag; if two pay modes share a code, the later one wins.
		Map paycodeMap = new HashMap();
		for (int i=0; i<paymode.size(); i++) {
			PaymentmethodCopy obj = paymode.get(i);
			paycodeMap.put(obj.getPayCode(),obj.getCurrencyFlag());
		}

		QueryWrapper<PayindetailModel> queryWrapper1 = new QueryWrapper<PayindetailModel>();
		queryWrapper1.eq("payInHeadId", paramsObject.getString("payInHeadId"));
		List<PayindetailModel> payindetails =list(queryWrapper1,"payindetail");
		log.info("payindetails:" + JSON.toJSONString(payindetails));
		List list2 = new ArrayList();
		for (PayindetailModel payindetail : payindetails) {
			// Each model becomes a JSONObject so currencyFlag can sit beside the model's own
			// fields; a payInCode with no cached pay mode gets a null flag.
			JSONObject jsonObject = (JSONObject) JSON.toJSON(payindetail);
			String payInCode = jsonObject.get("payInCode").toString();
			jsonObject.put("currencyFlag",paycodeMap.get(payInCode));
			list2.add(jsonObject);
		}
		JSONObject data = new JSONObject();
		data.put("payindetail",list2);
		data.put("total_results",list2.size());
		return ServiceResponse.buildSuccess(data);
	}

}
