package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.RebateCodeService;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.RebateCodeHeadSaleBS;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：优惠码单据查询
 */
public class RebateCodeHeadSaleBSImpl implements RebateCodeHeadSaleBS {

	@Autowired
	private RebateCodeService rebateCodeService;

	/**
	 * 查询单据列表
	 */
	@Override
	public RespBase search(ServiceSession session, JSONObject paramsObject) {
		return new RespBase(Code.SUCCESS, rebateCodeService.search(paramsObject));
	}

	/**
	 * 获取单据详情：单头、明细、剔除类别、适用mfid
	 */
	@Override
	public RespBase detail(ServiceSession session, JSONObject paramsObject) {
		if (StringUtils.isBlank(paramsObject.getString("billno"))) {
			return Code.CODE_70013.getRespBase("billno");
		}
		JSONObject out = new JSONObject();
		out.put("head", rebateCodeService.searchHead(paramsObject));
		out.put("detail", rebateCodeService.detail(paramsObject));
		out.put("removecat", rebateCodeService.searchRemovecat(paramsObject));
		out.put("mfid", rebateCodeService.searchMfid(paramsObject));
		return new RespBase(Code.SUCCESS, out);
	}
}
