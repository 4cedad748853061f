/*
 * Remote contract for stock-check plans and their heads and details. Each call takes the caller's
 * ServiceSession and answers with a RespBase around the result. Plan calls cover create, update,
 * paged listing, and the audit, cancel and complete steps, each step answering Boolean; head and
 * detail calls save, page and update records.
 */
package com.calnotor.business.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.calnotor.business.bean.CheckDetailPageVO;
import com.calnotor.business.bean.CheckDetailVO;
import com.calnotor.business.bean.CheckHeadPageVO;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.CheckPlanModelVO;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.CheckDetailModel;
import com.calnotor.business.model.CheckHeadModel;
import com.calnotor.business.model.CheckPlanHeadModel;
import com.calnotor.business.model.CheckPlanModel;

import java.util.List;

/**
 * 盘点计划
 */
public interface CheckPlanRemoteService {

    // 创建校验计划
    RespBase<Boolean> saveCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo);

    // 校验计划修改
    RespBase<Boolean> updateCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo);

    // 校验计划查询列表
    RespBase<IPage<CheckPlanModelPageVO>> queryCheckPlanList(ServiceSession session, CheckPlanModelPageVO inVo);

    // 校验计划审核
    RespBase<Boolean> auditCheckPlan(ServiceSession session, CheckPlanModel inVo);

    // 校验计划作废
    RespBase<Boolean> cancelCheckPlan(ServiceSession session, CheckPlanModel inVo);

    // 校验计划完成
    RespBase<Boolean> completeCheckPlan(ServiceSession session, CheckPlanModel inVo);

    /**
     * Returns a plain List rather than an IPage.
     */
    RespBase<List<CheckPlanModel>> queryCheckPlanListTimeLow(ServiceSession session, CheckPlanModelVO inVo);

    RespBase<CheckHeadModel> saveCheckHead(ServiceSession session, CheckHeadModel inVo);

    /**
     * CheckHeadPageVO's pageSize and pageCurrent select the page, and the rows come back as
     * CheckPlanHeadModel.
     */
    RespBase<IPage<CheckPlanHeadModel>> queryCheckHead(ServiceSession session, CheckHeadPageVO inVo);

    RespBase<Boolean> saveCheckDetail(ServiceSession session, CheckDetailVO inVo);

    RespBase<IPage<CheckDetailModel>> queryCheckDetail(ServiceSession session, CheckDetailPageVO inVo);

    RespBase<CheckDetailModel> updateCheckDetailById(ServiceSession session, CheckDetailModel inVo);

    /**
     * Takes the paged detail input but answers a single CheckPlanHeadModel, not a page.
     */
    RespBase<CheckPlanHeadModel> queryCheckDetailById(ServiceSession session, CheckDetailPageVO checkDetailPageVO);
}
