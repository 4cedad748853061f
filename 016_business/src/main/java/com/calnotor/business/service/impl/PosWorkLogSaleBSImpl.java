/*
 * Adapts JSON or model input to the work-log and operation-log DAOs. The two JSON methods convert
 * the parameter object into a PosWorkLogModel with fastjson and hand it to the work-log service,
 * while savePosOperLog forwards its model to the operation-log service.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.PosOperLogService;
import com.calnotor.business.dao.PosWorkLogService;
import com.calnotor.business.model.PosOperLogModel;
import com.calnotor.business.model.PosWorkLogModel;
import com.calnotor.business.service.PosWorkLogSaleBS;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：岗位交接日志
 */
public class PosWorkLogSaleBSImpl implements PosWorkLogSaleBS {

	private final static Logger log = LoggerFactory.getLogger(PosWorkLogSaleBSImpl.class);

	@Autowired
	PosWorkLogService posWorkLogServiceImpl;

	@Autowired
	private PosOperLogService posOperLogService;

	/**
	 * 功能说明：数据插入接口
	 * 参数说明：
	 * @param param 参数列表
	 * @return boolean 是否保存成功
	 */
	@Override
	public boolean onInsert(JSONObject param) {
		// fastjson maps fields from the JSON keys, and the DAO's save result is returned as is.
		PosWorkLogModel posWorkLogModel = JSON.toJavaObject(param, PosWorkLogModel.class);
		return posWorkLogServiceImpl.saveEntity(posWorkLogModel);
	}

	/**
	 * 
	 * 功能说明：查询岗位日志
	 * 参数说明：@param param
	 * 参数说明：@return 
	 * 返回说明：Map<String,Object>
	 * 详细说明：PosWorkLogSaleBSImpl
	 */
	@Override
	public Map<String, Object> queryByUpdateDate(JSONObject param) {
		// The same conversion builds the query model, and the result map comes straight from the
		// DAO.
		PosWorkLogModel posWorkLogModel = JSON.toJavaObject(param, PosWorkLogModel.class);
		return posWorkLogServiceImpl.queryByUpdateDate(posWorkLogModel);
	}

	/**
	 * 功能说明：保存操作日志接口
	 * @param posOperLogModel
	 * @return
	 */
	@Override
	public Boolean savePosOperLog(PosOperLogModel posOperLogModel) {
		// Returns the operation-log service's result for the given model.
		return posOperLogService.savePosOperLog(posOperLogModel);
	}

}
