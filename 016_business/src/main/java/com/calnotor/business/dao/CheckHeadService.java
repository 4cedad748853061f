/*
 * Declares operations on CheckHeadModel: saving one head, reading one back with a model as the
 * lookup input, and updating the rows a separate wrapper selects.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.calnotor.business.bean.CheckHeadPageVO;
import com.calnotor.business.model.CheckHeadModel;
import com.calnotor.business.model.CheckPlanHeadModel;

/**
 * <p>
 * 盘点单头 服务类
 * </p>
 *
 */
public interface CheckHeadService extends FunctionBaseService<CheckHeadModel>{
	boolean saveCheckHead(CheckHeadModel checkHeadModel);
	CheckHeadModel queryCheckHeadById(CheckHeadModel headModel);

	/**
	 * Returns pages of CheckPlanHeadModel rather than this service's own entity type.
	 */
	IPage<CheckPlanHeadModel> queryCheckPlanHeadList(CheckHeadPageVO pageVO);
	boolean updateCheckHead(CheckHeadModel headModel,Wrapper<CheckHeadModel> qw);

}
