/*
 * Looks up a group code through the mapper's getDetail query, after first choosing which data
 * source to query.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.MktgroupdefService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.MktgroupdefMapper;
import com.calnotor.business.model.Mktgroupdef;
import com.calnotor.business.service.impl.MpBaseServiceImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MktgroupdefServiceImpl extends MpBaseServiceImpl<MktgroupdefMapper, Mktgroupdef> implements MktgroupdefService {

	private static final Logger log = LoggerFactory.getLogger(MktgroupdefServiceImpl.class);
	@Autowired
	private DbTools dbTools;

	@Override
	public String getGroupCode(Map<String, Object> paramsObject, String tableName) {
		// The data source is chosen by table and mkt only when GlobalInfo.centrally is "Y" and a
		// mkt is given; otherwise it is chosen by table alone.
		if("Y".equals(GlobalInfo.centrally) && paramsObject.get("mkt") != null){
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName , paramsObject.get("mkt").toString()));
		}else{
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
		}
		log.info("查询门店运维码==>{}", JSONObject.toJSON(paramsObject));
		List<Map<String,Object>> detail = baseMapper.getDetail(paramsObject);
		String result = "";
		// When no rows are found, the method returns null rather than an empty string.
		if(ArrayUtils.isEmpty(detail)){
			log.info("门店运维码没找到!!!!!!!!!!");
			return null;
		}
		log.info("运维门店===>{}", JSONObject.toJSON(detail));
		if(detail.size()>0){
			// Only the first row's groupCode is used, even if several rows come back, and the
			// value is cast to String.
			result = (String) detail.get(0).get("groupCode");
		}
		return result;
	}
}
