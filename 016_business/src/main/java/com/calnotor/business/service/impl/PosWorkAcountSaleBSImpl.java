/*
 * Counts and records operator work entries for point-of-sale terminals, and queries them with
 * optional filters. buildWrapper turns the request's erpCode, mkt, syjh, syyh and time-range
 * fields into query conditions. countPosWork and onQuery both use those conditions, and
 * countPosWork adds a grouped count select on top. onInsert maps the request onto the model and
 * saves it.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.PosWorkAcountService;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.PosWorkAcountModel;
import com.calnotor.business.service.PosWorkAcountSaleBS;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：门店操作员日统计
 */
public class PosWorkAcountSaleBSImpl implements PosWorkAcountSaleBS {

	@Autowired
	private PosWorkAcountService posWorkAcountService;

	@Autowired
	private DbTools dbTools;

	/**
	 * 按操作员、操作类型统计记录数
	 */
	@Override
	public List<Map> countPosWork(ServiceSession session, JSONObject param) {
		// The grouped select is added to the filter wrapper, so the counts cover only rows that
		// match the same filters onQuery uses.
		QueryWrapper<PosWorkAcountModel> queryWrapper = buildWrapper(param);
		// keys as SyjMainSaleBSImpl.adpter1 (002) reads them: logType, count
		queryWrapper.select("syyh", "logtype AS logType", "logdesc", "count(1) AS count").groupBy("syyh", "logtype", "logdesc");
		// The data-source key is set just before listMaps, so the query runs against the source
		// that DbTools picks for posworkacount.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("posworkacount"));
		return (List) posWorkAcountService.listMaps(queryWrapper);
	}

	@Override
	public boolean onInsert(JSONObject param) {
		PosWorkAcountModel model = JSON.toJavaObject(param, PosWorkAcountModel.class);
		return posWorkAcountService.saveEntity(model);
	}

	@Override
	public List<PosWorkAcountModel> onQuery(JSONObject param) {
		return posWorkAcountService.list(buildWrapper(param), "posworkacount");
	}

	/**
	 * Each filter is added only when its value is non-blank, so an empty request adds no
	 * conditions and matches every row. beginTime and endTime are inclusive bounds on updateDate
	 * and are passed as strings for the database to compare.
	 */
	private QueryWrapper<PosWorkAcountModel> buildWrapper(JSONObject param) {
		QueryWrapper<PosWorkAcountModel> queryWrapper = new QueryWrapper<>();
		if (StringUtils.isNotBlank(param.getString("erpCode"))) queryWrapper.eq("erpCode", param.getString("erpCode"));
		if (StringUtils.isNotBlank(param.getString("mkt"))) queryWrapper.eq("mkt", param.getString("mkt"));
		if (StringUtils.isNotBlank(param.getString("syjh"))) queryWrapper.eq("syjh", param.getString("syjh"));
		if (StringUtils.isNotBlank(param.getString("syyh"))) queryWrapper.eq("syyh", param.getString("syyh"));
		if (StringUtils.isNotBlank(param.getString("beginTime"))) queryWrapper.ge("updateDate", param.getString("beginTime"));
		if (StringUtils.isNotBlank(param.getString("endTime"))) queryWrapper.le("updateDate", param.getString("endTime"));
		return queryWrapper;
	}
}
