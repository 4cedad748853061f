/*
 * Exposes check-plan operations on plans, check heads and check details as a Hessian remote
 * service at /apiCheckPlanRemoteService.do, under the CheckPlanRemoteService interface. Each
 * method passes the session and input straight to CheckPlanServiceBS and returns its RespBase
 * unchanged. Validation, persistence and paging therefore live in that business service.
 * Exceptions are not caught here, so they reach the remote caller. Plan completion is the one
 * method that does more: it selects a data source key before delegating.
 */
package com.calnotor.business.service.remote;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.calnotor.business.annotation.HessianService;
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
import com.calnotor.business.service.CheckPlanRemoteService;
import com.calnotor.business.service.CheckPlanServiceBS;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiCheckPlanRemoteService.do", interf = CheckPlanRemoteService.class)
@Service
public class CheckPlanRemoteServiceImpl implements CheckPlanRemoteService {

    private static final Logger log = LoggerFactory.getLogger(CheckPlanRemoteServiceImpl.class);

    /**
     * The business service that does all the work; this class adds no logic around it apart from
     * the data source choice in completeCheckPlan.
     */
    @Autowired
    private CheckPlanServiceBS checkPlanServiceBS;

    /**
     * 创建校验计划
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> saveCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo) {
        // The Boolean result and its message come from the business service as built there.
        return checkPlanServiceBS.saveCheckPlan(session, inVo);
    }

    /**
     * 校验计划修改
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> updateCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo) {
        return checkPlanServiceBS.updateCheckPlan(session, inVo);
    }

    /**
     * 校验计划查询列表
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<IPage<CheckPlanModelPageVO>> queryCheckPlanList(ServiceSession session, CheckPlanModelPageVO inVo) {
        // Paging criteria travel in the same CheckPlanModelPageVO type that saveCheckPlan and
        // updateCheckPlan take. The IPage is returned exactly as the business service builds it.
        return checkPlanServiceBS.queryCheckPlanList(session, inVo);
    }

    /**
     * 校验计划审核
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> auditCheckPlan(ServiceSession session, CheckPlanModel inVo) {
        // Audit, cancel and complete all take a CheckPlanModel rather than the page VO, so only
        // the fields that model carries reach the business service.
        return checkPlanServiceBS.auditCheckPlan(session, inVo);
    }

    /**
     * 校验计划作废
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> cancelCheckPlan(ServiceSession session, CheckPlanModel inVo) {
        return checkPlanServiceBS.cancelCheckPlan(session, inVo);
    }

    /**
     * 校验计划完成
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> completeCheckPlan(ServiceSession session, CheckPlanModel inVo) {
        // Selects the dataSource09 key on MultipleDataSource before the call, so the completion's
        // database work is routed to that source. This is the only method in the class that sets
        // the key.
        MultipleDataSource.setDataSourceKey("dataSource09");
        return checkPlanServiceBS.completeCheckPlan(session, inVo);
    }


    /**
     * 向迷你开放校验计划信息
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<List<CheckPlanModel>> queryCheckPlanListTimeLow(ServiceSession session, CheckPlanModelVO inVo) {
        // Returns a plain list rather than a page, wrapped in RespBase by the business service.
        return checkPlanServiceBS.queryCheckPlanListTimeLow(session, inVo);
    }

    /**
     * 向迷你上传校验单头
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<CheckHeadModel> saveCheckHead(ServiceSession session, CheckHeadModel inVo) {
        // Returns a CheckHeadModel rather than a flag, so the caller receives whatever head object
        // the business service returns after saving.
        return checkPlanServiceBS.saveCheckHead(session,inVo);
    }

    /**
     * 单头列表查询
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<IPage<CheckPlanHeadModel>> queryCheckHead(ServiceSession session, CheckHeadPageVO inVo) {
        // Filters come in a CheckHeadPageVO, but the page holds CheckPlanHeadModel rows as
        // produced by the business service.
        return checkPlanServiceBS.queryCheckHead(session,inVo);
    }

    /**
     * 校验明细批量保存
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<Boolean> saveCheckDetail(ServiceSession session, CheckDetailVO inVo) {
        // All detail rows arrive together in one CheckDetailVO and are handed over in a single
        // call.
        return checkPlanServiceBS.saveCheckDetail(session,inVo);
    }

    /**
     * 校验明细列表查询
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<IPage<CheckDetailModel>> queryCheckDetail(ServiceSession session, CheckDetailPageVO inVo) {
        return checkPlanServiceBS.queryCheckDetail(session,inVo);
    }

    /**
     * 修改明细数量字段(PC-校验模块)
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<CheckDetailModel> updateCheckDetailById(ServiceSession session, CheckDetailModel inVo) {
        // The caller gets back the CheckDetailModel that the business service returns for the
        // update by id.
        return checkPlanServiceBS.updateCheckDetailById(session,inVo);
    }

    /**
     * 按明细条件查询校验单头
     * @param session
     * @param checkDetailPageVO
     * @return
     */
    @Override
    public RespBase<CheckPlanHeadModel> queryCheckDetailById(ServiceSession session,CheckDetailPageVO checkDetailPageVO) {
        // Takes detail paging criteria but yields a single CheckPlanHeadModel, not a page.
        return checkPlanServiceBS.queryCheckDetailById(session,checkDetailPageVO);
    }


}
