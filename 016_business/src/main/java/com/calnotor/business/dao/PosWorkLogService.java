/*
 * Adds a single-entity save for PosWorkLogModel and a lookup, taking a model, that returns one
 * String-keyed map.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.PosWorkLogModel;

import java.util.Map;

/**
 * <p>
 * 营业信息表 服务类
 * </p>
 *
 */
public interface PosWorkLogService extends FunctionBaseService<PosWorkLogModel> {
  public boolean saveEntity(PosWorkLogModel model);
  public Map<String, Object> queryByUpdateDate(PosWorkLogModel model);


}
