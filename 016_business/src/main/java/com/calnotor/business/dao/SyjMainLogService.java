/*
 * Declares operations on SyjMainLogModel records: single and list saves, counts and BigDecimal
 * totals computed from a JSONObject filter, history lookups returning raw maps, and session-aware
 * calls returning ServiceResponse or RespBase.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjMainLogModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface SyjMainLogService extends FunctionBaseService<SyjMainLogModel> {

  public int saveEntity(SyjMainLogModel syjMainLogModel);

  public int getPosClearCount(JSONObject jsonObject);

  long getMaxPreCount(JSONObject jsonObject);

  /**
   * Totals come back as BigDecimal, keeping exact decimal amounts instead of a floating double.
   */
  BigDecimal getTotalPreje(JSONObject jsonObject);

  BigDecimal getTotalPay(JSONObject jsonObject);

  List<Map> getPayTodayHistory(JSONObject jsonObject);

  List<Map> getPayTodayHistory2(JSONObject jsonObject);

  List<Map> getPayTodayHistory3(JSONObject jsonObject);

  /**
   * This and the other ServiceResponse methods here are declared to throw Exception.
   */
  ServiceResponse getTemporaryPayLog(ServiceSession session, JSONObject paramJson) throws Exception;
  List<Map> getPreCashTodayHistory(JSONObject jsonObject);

  List<Map> getPreCashTodayHistory2(JSONObject jsonObject);

  List<Map> getPreCashTodayHistory3(JSONObject jsonObject);

  ServiceResponse getInsertCashLog(ServiceSession session, JSONObject paramJson) throws Exception;

  RespBase insertCash(ServiceSession session, JSONObject paramJson);

  ServiceResponse doUpdates(ServiceSession session, JSONObject paramJson) throws Exception;

  List<Map> getSyjMainLog(JSONObject jsonObject);

  /**
   * Saves a whole list in one call and reports success as a single boolean.
   */
  boolean saveList(List<SyjMainLogModel> modelList);

}
