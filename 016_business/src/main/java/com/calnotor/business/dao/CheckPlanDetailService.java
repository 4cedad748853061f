/*
 * Adds, for CheckPlanDetailModel, a save of one model and a removal of the rows a given Wrapper
 * selects, both returning success as a boolean.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.calnotor.business.model.CheckPlanDetailModel;

/**
 * <p>
 * 盘点计划明细表 服务类
 * </p>
 *
 */
public interface CheckPlanDetailService extends FunctionBaseService<CheckPlanDetailModel> {
	boolean saveCheckPlanDetai(CheckPlanDetailModel detailModel);
	boolean removeCheckPlanDetail(Wrapper<CheckPlanDetailModel> updateWrapper);
}
