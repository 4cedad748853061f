/*
 * Declares the contract for check plans, check heads and check details. Every operation takes the
 * caller's ServiceSession first and wraps its result in RespBase.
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

public interface CheckPlanServiceBS {
    public RespBase<Boolean> saveCheckPlan(ServiceSession session, CheckPlanModelPageVO checkPlanModel);
    public RespBase<Boolean> updateCheckPlan(ServiceSession session, CheckPlanModelPageVO checkPlanModel);
    /**
     * Takes the same page VO type that save and update accept, and returns a MyBatis-Plus IPage of
     * that same VO type.
     */
    public RespBase<IPage<CheckPlanModelPageVO>> queryCheckPlanList(ServiceSession session, CheckPlanModelPageVO checkPlanModel);
    /**
     * Audit, cancel and complete share one shape: a CheckPlanModel goes in and a Boolean result
     * comes out, unlike save and update, which take the page VO.
     */
    public RespBase<Boolean> auditCheckPlan(ServiceSession session, CheckPlanModel checkPlanModel);
    public RespBase<Boolean> cancelCheckPlan(ServiceSession session, CheckPlanModel checkPlanModel);
    public RespBase<Boolean> completeCheckPlan(ServiceSession session, CheckPlanModel checkPlanModel);
    /**
     * Unlike queryCheckPlanList, this returns a plain List with no IPage wrapper, and it takes
     * CheckPlanModelVO rather than the page VO.
     */
    public RespBase<List<CheckPlanModel>> queryCheckPlanListTimeLow(ServiceSession session, CheckPlanModelVO checkPlanModel);
    /**
     * Returns a CheckHeadModel rather than a Boolean, so the caller gets a head model back.
     */
    public RespBase<CheckHeadModel> saveCheckHead(ServiceSession session, CheckHeadModel checkHead);
    /**
     * The head query returns CheckPlanHeadModel rows, not CheckHeadModel.
     */
    public RespBase<IPage<CheckPlanHeadModel>> queryCheckHead(ServiceSession session, CheckHeadPageVO checkHeadPageVO);
    public RespBase<Boolean> saveCheckDetail(ServiceSession session, CheckDetailVO checkDetailVO);
    public RespBase<IPage<CheckDetailModel>> queryCheckDetail(ServiceSession session, CheckDetailPageVO checkDetailPageVO);
    public RespBase<CheckDetailModel> updateCheckDetailById(ServiceSession session, CheckDetailModel checkDetail);
    /**
     * Despite its detail-oriented name, this returns a single CheckPlanHeadModel and takes the
     * detail page VO.
     */
    public RespBase<CheckPlanHeadModel> queryCheckDetailById(ServiceSession session, CheckDetailPageVO checkDetailPageVO);
}
