/*
 * Adds to the base service a single-record save for PosOperLogModel, returning a boxed Boolean.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.PosOperLogModel;

/**
 * <p>
 * 员工操作日志 服务类
 * </p>
 *
 */
public interface PosOperLogService extends FunctionBaseService<PosOperLogModel> {
  Boolean savePosOperLog(PosOperLogModel value);
}
