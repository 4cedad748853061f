/*
 * Looks up rebate-code documents for a store, and returns one document with its detail lines,
 * excluded categories and applicable mfid entries. Results are wrapped in a success response, or
 * in a missing-parameter response when a required key is blank.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.RebateCodeService;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.RebateCodeHeadSaleBS;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：优惠码单据查询
 */
public class RebateCodeHeadSaleBSImpl implements RebateCodeHeadSaleBS {

	@Autowired
	private RebateCodeService rebateCodeService;

	/**
	 * 查询门店有效的单据列表(erpCode, mkt)：total_results + rebatecodehead
	 */
	@Override
	public RespBase search(ServiceSession session, JSONObject paramsObject) {
		// Both store keys are required. If either is blank, CODE_70013 naming erpCode/mkt is
		// returned before any query runs.
		if (StringUtils.isBlank(paramsObject.getString("erpCode")) || StringUtils.isBlank(paramsObject.getString("mkt"))) {
			return Code.CODE_70013.getRespBase("erpCode/mkt");
		}
		List<Map> heads = rebateCodeService.search(paramsObject);
		JSONObject out = new JSONObject();
		// total_results is the size of the returned list, not the result of a separate count
		// query.
		out.put("total_results", heads.size());
		out.put("rebatecodehead", heads);
		return new RespBase(Code.SUCCESS, out);
	}

	/**
	 * 获取单据详情：单头、明细、剔除类别、适用mfid
	 */
	@Override
	public RespBase detail(ServiceSession session, JSONObject paramsObject) {
		// Without hid nothing is queried. Each of the four lookups below gets the whole request,
		// so other keys such as pdcode can narrow them further.
		if (StringUtils.isBlank(paramsObject.getString("hid"))) {
			return Code.CODE_70013.getRespBase("hid");
		}
		JSONObject out = new JSONObject();
		out.put("rebatecodehead", rebateCodeService.searchHead(paramsObject));
		out.put("rebatecodedetail", rebateCodeService.detail(paramsObject));
		out.put("rebateremovecat", rebateCodeService.searchRemovecat(paramsObject));
		out.put("rebatecodemfid", rebateCodeService.searchMfid(paramsObject));
		return new RespBase(Code.SUCCESS, out);
	}
}
