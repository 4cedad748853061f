/*
 * Declares operations on CheckPlanModel: saving, counting by wrapper, updating and reading one
 * plan, plus queries that take either a wrapper or a CheckPlanModelVO as filter.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.CheckPlanModelVO;
import com.calnotor.business.model.CheckPlanModel;

import java.util.List;

/**
 * <p>
 * 盘点计划表 服务类
 * </p>
 *
 */
public interface CheckPlanService extends FunctionBaseService<CheckPlanModel> {
	boolean saveCheckPlan(CheckPlanModel checkPlanModel);
	long countCheckPlan(Wrapper<CheckPlanModel> qw);
	boolean updateCheckPlanById(CheckPlanModel model);
	CheckPlanModel queryCheckPlanById(CheckPlanModel model);
	/**
	 * The caller supplies the Page with its page number and size, and rows come back as
	 * CheckPlanModelPageVO.
	 */
	IPage<CheckPlanModelPageVO> queryCheckPlanPage(Page page, Wrapper<CheckPlanModel> qw);
    List<CheckPlanModel> queryCheckPlan(CheckPlanModelVO model);
    /**
     * Returns a status as an int rather than a model.
     */
    int queryCheckPlanStatus(CheckPlanModelVO model);
}
