/*
 * Mapper for check head rows whose list query takes CheckHeadModel criteria but returns
 * CheckPlanHeadModel rows, in paged and unpaged forms.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.model.CheckHeadModel;
import com.calnotor.business.model.CheckPlanHeadModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CheckHeadMapper extends BaseMapper<CheckHeadModel> {

    /**
     * The page request is typed on CheckHeadModel while the result page holds CheckPlanHeadModel;
     * the criteria are bound as checkHeadModel.
     */
    IPage<CheckPlanHeadModel> queryCheckPlanHeadList(Page<CheckHeadModel> checkHeadModelPage, @Param("checkHeadModel") CheckHeadModel checkHeadModel);

    List<CheckPlanHeadModel> queryCheckPlanHeadList(@Param("checkHeadModel") CheckHeadModel checkHeadModel);
}
