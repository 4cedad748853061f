/*
 * Declares operations on SyjCashLogModel records that mostly take a fastjson JSONObject: saving
 * and updating log rows, today's history lookups returning raw maps, and session-aware calls that
 * return a ServiceResponse or RespBase.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjCashLogModel;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 收银机操作日志 服务类
 * </p>
 *
 */
public interface SyjCashLogService extends FunctionBaseService<SyjCashLogModel> {

  /**
   * Declared to throw Exception, so callers must catch or propagate it.
   */
  ServiceResponse getInsertCashLog(ServiceSession session, JSONObject paramJson) throws Exception;

  int saveEntity(SyjCashLogModel syjCashLogModel);

  boolean updateCashLog(JSONObject jsonObject);

  long getMaxPreCount(JSONObject syjCashLogModel);

  List<Map> getPreCashTodayHistory(JSONObject syjCashLogModel);

  List<Map> getPreCashTodayHistory2(JSONObject syjCashLogModel);

  List<Map> getPreCashTodayHistory3(JSONObject syjCashLogModel);

  List<Map> getPayTodayHistory(JSONObject syjCashLogModel);

  List<Map> getPayTodayHistory2(JSONObject syjCashLogModel);

  List<Map> getPayTodayHistory3(JSONObject syjCashLogModel);

  boolean chkInsertCash(ServiceSession session, JSONObject paramJson);

  RespBase insertCash(ServiceSession session, JSONObject paramJson);

  /**
   * Takes counterno separately from the JSON and returns an int rather than a boolean.
   */
  int updateCash(JSONObject paramJson, long counterno);

  ServiceResponse getTemporaryPayLog(ServiceSession session, JSONObject paramJson) throws Exception;

  /**
   * Returns a single String rather than a list.
   */
  String getCashList(JSONObject obj);


}
