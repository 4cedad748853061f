/*
 * Adds one session-aware insert to the base service for SyjPreMoneyModel, taking a JSONObject and
 * returning a ServiceResponse, declared to throw Exception.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjPreMoneyModel;

public interface SyjPreMoneyService extends FunctionBaseService<SyjPreMoneyModel> {

  public ServiceResponse insertPreMoney(ServiceSession session, JSONObject paramJson) throws Exception;

}
