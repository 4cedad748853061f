/*
 * Mapper for check plans that adds a list query and a status query, both driven by a
 * CheckPlanModelVO, plus a paged query whose filter comes from a wrapper.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.CheckPlanModelVO;
import com.calnotor.business.model.CheckPlanModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CheckPlanMapper extends BaseMapper<CheckPlanModel> {


    List<CheckPlanModel> queryCheckPlan(CheckPlanModelVO checkPlanModelVO);

    int queryCheckPlanStatus(CheckPlanModelVO checkPlanModelVO);

    /**
     * Binding the wrapper as "ew" lets the SQL use MyBatis-Plus's standard wrapper placeholders
     * for the conditions it builds.
     */
    IPage<CheckPlanModelPageVO> queryCheckPlanPage(Page<CheckPlanModel> checkPlanModelPage, @Param("ew") Wrapper<CheckPlanModel> wrapper);
}
