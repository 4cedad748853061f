/*
 * Declares two session-aware operations on SyjCashDetailModel records, adding one entry and
 * searching a list, each taking a ServiceSession and JSONObject and returning a ServiceResponse.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjCashDetailModel;

/**
 * <p>
 * 营业员预收记录 服务类
 * </p>
 *
 */
public interface SyjPreCashDetailService extends FunctionBaseService<SyjCashDetailModel> {

  public ServiceResponse add(ServiceSession session, JSONObject paramJson, long counterno);

  public ServiceResponse searchList(ServiceSession session, JSONObject paramJson);

}
