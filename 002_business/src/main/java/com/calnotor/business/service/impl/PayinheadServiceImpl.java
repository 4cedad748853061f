/*
 * Saves pay-in slips. add1 fills defaults into one head and inserts it, then inserts the detail
 * rows that carry an amount or a number, links each to the head by payInId and payInCode, and
 * numbers them in order. insertPayData stores pre-built heads and details under one shared batch
 * stamp, and list reads a single head. Data-source keys are set just before the mapper calls.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.mapper.PayinheadMapper;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.service.PayindetailService;
import com.calnotor.business.service.PayinheadService;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayinheadServiceImpl extends InitBaseServiceImpl<PayinheadMapper, Payinhead>
		implements PayinheadService {
	private static final Logger logger = LoggerFactory.getLogger(PayinheadServiceImpl.class);

	@Autowired
	PayindetailService payInDetailService;

	@Autowired
	private DbTools dbTools;

	public int insertSelective(Payinhead model){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return baseMapper.insertSelective(model);
	}

	//保存缴款单信息
	@Override
	public ServiceResponse add1(ServiceSession session, JSONObject paramsObject) throws Exception {
		// Counts only rows that pass the filter below, so kept rows are numbered 1, 2, 3 in array
		// order even when skipped rows lie between them.
		int rowNo = 0;
		Map<String, Object> detail = new HashMap<String, Object>();
		JSONObject json = (JSONObject) paramsObject.getJSONObject("payinhead");
		//校验时间
		if("".equals(json.get("approveTime")) || null==json.get("approveTime")) {
			// A null or empty approveTime is removed, so the field is left unset on insert.
			json.remove("approveTime");
		}
		json.put("creator", session.getUser_name());
		json.put("createDate", new Date());

		// 缴款单号
		if (!json.containsKey("payInId") || json.getString("payInId").equals("")) {
			// payInId falls back to the ph_key1 parameter; every detail row later copies it as
			// payInHeadId.
			json.put("payInId", paramsObject.get("ph_key1"));
		}

		// 缴款单单号
		String str_payInCode = "";
		// A missing code is cut from a unique id: the seven characters from length-10 up to
		// length-3, e.g. 1234567890123456 gives 7890123. The id's decimal form must have at least
		// ten digits.
		if (!json.containsKey("payInCode") || json.getString("payInCode").equals("")) {
			long payInCode = UniqueID.getUniqueID();
			str_payInCode = String.valueOf(payInCode);
			str_payInCode = str_payInCode.substring(str_payInCode.length()-10,str_payInCode.length()-3);
			json.put("payInCode", str_payInCode);
		}

		//来源类型
		if (!json.containsKey("sourceType") || json.getString("sourceType").equals("")) {
			// sourceType defaults to "1" only when it is missing or empty.
			json.put("sourceType", "1");
		}

		// These three fields are set unconditionally and override any values the client sent.
		json.put("approveFlag", 1);
		json.put("payInTime", new Date());
		json.put("entId", 2);
		// An absent total becomes the sum of the five amounts, with missing ones counted as 0. The
		// cheque is whole, as its column is.
		if(!json.containsKey("total")){
			// E.g. ecard 10.5, cash 20 and cheque 3, with coupon and other absent, give a total of
			// 33.5.
			double ecard = json.getDoubleValue("ecard");
			double coupon = json.getDoubleValue("coupon");
			double other = json.getDoubleValue("other");
			double cash = json.getDoubleValue("cash");
			long cheque = json.getLongValue("cheque");
			json.put("total", ecard+coupon+other+cash+cheque);
		}
		try {

			logger.info("json"+json);
			this.insertSelective(JSON.toJavaObject(json,Payinhead.class));
		}catch(Exception e) {
			e.printStackTrace();
		}
		logger.info("json222"+json);
		//遍历明细数据，将缴款单头数据
		JSONArray arr = paramsObject.getJSONArray("payindetail");
		// A missing payindetail key makes getJSONArray return null, and the loop then throws.
		for (int i = 0; i < arr.size(); i++) {
			JSONObject js = (JSONObject) arr.get(i);

			// && binds tighter than ||, so a row passes if it has a nonzero amountTotal or its
			// number is nonzero; a missing number counts as 0.
			if(js.containsKey("amountTotal") && 0!=js.getDoubleValue("amountTotal") || 0!=js.getDoubleValue("number")) {
				// Details inherit erpCode, mkt, payInCode and payInId from the head object after
				// its defaults were filled, so the head steps above must run first.
				js.put("erpCode", json.getString("erpCode"));
				js.put("mkt", json.getString("mkt"));
				js.put("creator", session.getUser_name());
				js.put("createDate", new Date());
				// A client-supplied payInDetailId is kept; only rows without one get a fresh
				// unique id.
				if(!js.containsKey("payInDetailId")) {
					js.put("payInDetailId", UniqueID.getUniqueID());
				}
				js.put("ppayInCode", json.getString("payInCode"));
				js.put("payInHeadId", json.get("payInId"));
				rowNo++;
				js.put("rowNo", rowNo);
				js.put("entId", 2);
				js.put("updateDate", json.get("updateDate"));
				int j = payInDetailService.insertSelective(JSON.toJavaObject(js,PayindetailModel.class));
				// A negative result throws ServiceRuntimeException, so the remaining rows are not
				// inserted.
				if (j < 0) {
					throw new ServiceRuntimeException("缴款单明细插入失败");
				}
			}

		}
		return ServiceResponse.buildSuccess(paramsObject);
	}

	/**
	 * Every row in one call gets the same batchNo, synstatus 1 and synDate. Heads go in before
	 * details, and an absent key skips its part. A negative insert count or any exception returns
	 * code -1 with a message; on success the stamped input comes back with Code.SUCCESS.
	 */
	@Override
	public RespBase insertPayData(JSONObject paramsObject) {
		try {
			Long batchNo = UniqueID.getUniqueID();
			String synstatus = "1";
			Date synDate = new Date();

			/** 缴款单头 */
			if (paramsObject.containsKey("payinhead")) {
				JSONArray phArray = paramsObject.getJSONArray("payinhead");
				for (int i = 0; i < phArray.size(); i++) {
					JSONObject payinhead = (JSONObject) phArray.get(i);
					payinhead.put("batchNo", batchNo);
					payinhead.put("synstatus", synstatus);
					payinhead.put("synDate", synDate);
					int j = this.insert(JSON.toJavaObject(payinhead,Payinhead.class), "payinhead");
					if (j < 0) {
						logger.info("缴款单头插入失败");
						return new RespBase(-1, "缴款单头插入失败!");
					}
				}
			}

			/** 缴款单明细 */
			if (paramsObject.containsKey("payindetail")) {
				JSONArray pdArray = paramsObject.getJSONArray("payindetail");
				for (int i = 0; i < pdArray.size(); i++) {
					JSONObject payindetail = (JSONObject) pdArray.get(i);
					payindetail.put("batchNo", batchNo);
					payindetail.put("synstatus", synstatus);
					payindetail.put("synDate", synDate);
					int j = payInDetailService.insert(JSON.toJavaObject(payindetail,PayindetailModel.class), "payindetail");
					if (j < 0) {
						logger.info("缴款单明细插入失败");
						return new RespBase(-1, "缴款单明细插入失败!");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("缴款数据插入异常!");
			return new RespBase(-1, "缴款数据插入异常!"+e.toString());
		}
		return new RespBase(Code.SUCCESS, paramsObject, "SYNCHRONIZDATAONLINE");
	}

	/**
	 * Returns a single head matching the map, read from the payinhead data source.
	 */
	@Override
	public Payinhead list(Map<String, Object> map){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payinhead"));
		return baseMapper.list(map);
	}
}
