/*
 * Manages stock-check plans and the check bills recorded against them. A plan moves through status
 * strings: saveCheckPlan creates it as "0", auditCheckPlan moves "0" to "1", completeCheckPlan
 * moves "1" to "2", and cancelCheckPlan sets "-1". updateCheckPlan refuses plans in "-1", "1" or
 * "2". Check heads and their detail rows can be saved only while the plan is "1", and a plan with
 * any check head can no longer be cancelled. Writes that touch more than one table run in a
 * transaction taken from the injected manager and definition after selecting the "dataSource09"
 * key in MultipleDataSource, while the audit and cancel updates each run as a single call without
 * one.
 */
package com.calnotor.business.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckDetailPageVO;
import com.calnotor.business.bean.CheckDetailVO;
import com.calnotor.business.bean.CheckHeadPageVO;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.CheckPlanModelVO;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.CheckDetaiService;
import com.calnotor.business.dao.CheckHeadService;
import com.calnotor.business.dao.CheckPlanDetailService;
import com.calnotor.business.dao.CheckPlanService;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.CheckDetailModel;
import com.calnotor.business.model.CheckHeadModel;
import com.calnotor.business.model.CheckPlanDetailModel;
import com.calnotor.business.model.CheckPlanHeadModel;
import com.calnotor.business.model.CheckPlanModel;
import com.calnotor.business.service.CheckPlanServiceBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.RandomNum;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.db.MultipleDataSource;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 功能说明：盘点计划业务层实现类
 */
public class CheckPlanServiceBSImpl implements CheckPlanServiceBS {

	private final static Logger log = LoggerFactory.getLogger(CheckPlanServiceBSImpl.class);

	/**
	 * Plan-table DAO used for counting, lookups by id, status updates, paged queries and the
	 * per-shop conflict count.
	 */
	@Autowired
	private CheckPlanService checkPlanServic;

	@Autowired
	private CheckHeadService checkHeadService;

	@Autowired
	private CheckDetaiService checkDetaiService;

	@Autowired
	private CheckPlanDetailService checkPlanDetailService;

	/**
	 * Paired with transactionDefinition to drive transactions by hand: each writing method obtains
	 * a status, then commits on success or rolls back in its catch blocks before rethrowing.
	 */
	@Resource
	DataSourceTransactionManager dataSourceTransactionManager;

	@Resource
	TransactionDefinition transactionDefinition;

	/**
	 * 功能说明：新增盘点计划
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBS
	 */
	@Override
	public RespBase<Boolean> saveCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo) {
		QueryWrapper<CheckPlanModel> queryWrapper = new QueryWrapper<>();
		// The empty wrapper matches every row, so the sequence number is the total plan count plus
		// one; with 12 plans stored the new one gets 13.
		long seqNo = checkPlanServic.countCheckPlan(queryWrapper) + 1;
		// Id, sequence, status "0" and creation date are filled in before checkParam runs, so it
		// sees them set.
		inVo.setId(ReflectUtils.getUUID()).setSeqNo(seqNo).setStatus("0")
				.setCreateDate(new Date());
		String errorMessage = ReflectUtils.checkParam(inVo);
		if (!StringUtils.isEmpty(errorMessage)) {
			return Code.CODE_70013.getRespBase(errorMessage);
		}
		// A plan needs at least one detail row; an empty list is rejected before any transaction
		// opens.
		if (ArrayUtils.isEmpty(inVo.getCheckPlanDetailModels())) {
			return Code.CODE_70013.getRespBase("checkPlanDetailModels");
		}

		TransactionStatus transactionStatus = null;
		try {
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			MultipleDataSource.setDataSourceKey("dataSource09");
			checkPlanServic.saveCheckPlan(inVo);
			// Building the detail list can throw CalnotorException when a shop already has a plan
			// on the same check date; this happens after the head row is written, and the catch
			// below rolls back that head row.
			List<CheckPlanDetailModel> list = buildSessionCheckPlanDetailModelList(inVo);
			checkPlanDetailService.saveBatch(list, "checkplandetail");
			dataSourceTransactionManager.commit(transactionStatus);
			return new RespBase<>(Code.SUCCESS, true);
		} catch (CalnotorException efe) {
			dataSourceTransactionManager.rollback(transactionStatus);
			throw efe;
		} catch (Exception e) {
			dataSourceTransactionManager.rollback(transactionStatus);
			throw new CalnotorException(Code.CODE_70040.getRespBase(e.getMessage()));
		}
	}

	/**
	 * 功能说明：修改盘点计划，目前只支持状态为待审核时的修改
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBS
	 */
	@Override
	public RespBase<Boolean> updateCheckPlan(ServiceSession session, CheckPlanModelPageVO inVo) {
		if (StringUtils.isEmpty(inVo.getId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		CheckPlanModel checkPlanModel = checkPlanServic.queryCheckPlanById(inVo);
		if (null == checkPlanModel) {
			// The lookup is by id, but the not-found response reports the caller's seqNo.
			return Code.CODE_70041.getRespBase(inVo.getSeqNo());
		}
		// Only a plan whose stored status is none of "-1", "1" or "2" can be edited, and each
		// blocked status returns its own code.
		String status = checkPlanModel.getStatus();
		if ("-1".equals(status)) {
			return Code.CODE_70042.getRespBase();
		}
		if ("1".equals(status)) {
			return Code.CODE_70043.getRespBase();
		}
		if ("2".equals(status)) {
			return Code.CODE_70044.getRespBase();
		}

		TransactionStatus transactionStatus = null;
		try {
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			MultipleDataSource.setDataSourceKey("dataSource09");
			checkPlanServic.updateCheckPlanById(inVo);

			// 更新盘点计划详情
			if (ArrayUtils.isNotEmpty(inVo.getCheckPlanDetailModels())) {
				QueryWrapper<CheckPlanDetailModel> queryWrapper = new QueryWrapper<>();
				queryWrapper.eq("checkplanId", checkPlanModel.getId());
				checkPlanDetailService.removeCheckPlanDetail(queryWrapper);
				List<CheckPlanDetailModel> list = buildSessionCheckPlanDetailModelList(inVo);
				checkPlanDetailService.saveBatch(list, "checkplandetail");
			}
			dataSourceTransactionManager.commit(transactionStatus);
			return new RespBase<>(Code.SUCCESS, true);
		} catch (Exception e) {
			dataSourceTransactionManager.rollback(transactionStatus);
			throw new CalnotorException(Code.CODE_70040.getRespBase(e.getMessage()));
		}
	}

	/**
	 * 功能说明：构建盘点计划的明细信息
	 * @param inVo
	 * @return
	 */
	private List<CheckPlanDetailModel> buildSessionCheckPlanDetailModelList(CheckPlanModelPageVO inVo) {
		// Mutates the caller's detail models in place and returns the same list, so the VO ends up
		// holding the generated ids.
		List<CheckPlanDetailModel> list = inVo.getCheckPlanDetailModels();
		for (CheckPlanDetailModel checkPlanDetailModel : list) {

			// 判断当前仓库当前盘点日期是否存在进行中的盘点计划
			CheckPlanModelVO checkPlanModelVO = new CheckPlanModelVO();
			checkPlanModelVO.setShopCode(checkPlanDetailModel.getShopCode());
			checkPlanModelVO.setCheckDate(inVo.getCheckDate());
			checkPlanModelVO.setStatus("-1");
			// Counts plans matching this shop code and check date with status "-1" set in the
			// query VO. Any positive count aborts the whole build with CODE_70045 naming the shop,
			// leaving earlier rows already modified.
			int num = checkPlanServic.queryCheckPlanStatus(checkPlanModelVO);
			if (num > 0) {
				throw new CalnotorException(
						Code.CODE_70045.getRespBase(checkPlanDetailModel.getShopCode()));
			}
			// Each row gets a fresh UUID and takes the plan's check date and id, overriding
			// whatever the caller sent.
			checkPlanDetailModel.setId(ReflectUtils.getUUID()).setCheckDate(inVo.getCheckDate())
					.setCheckPlanId(inVo.getId());

		}
		return list;
	}

	/**
	 * 功能说明：根据条件分页查询盘点计划，并填充计划明细
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<IPage<CheckPlanModelPageVO>>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<IPage<CheckPlanModelPageVO>> queryCheckPlanList(ServiceSession session,
			CheckPlanModelPageVO inVo) {
		log.info("查询盘点计划列表:{}", inVo.toString());
		QueryWrapper<CheckPlanModel> queryWrapper = new QueryWrapper<>();
		// Each date filter compares the column with a date string built from the value's
		// milliseconds through a {0} placeholder, so the string is bound as a parameter rather
		// than spliced into the SQL.
		if (null != inVo.getCheckDate()) {
			queryWrapper.apply("checkDate = {0}",
					DateHelpUtil.getDateStringFromMillisecond(inVo.getCheckDate().getTime()));
		}
		if (null != inVo.getCreateDate()) {
			queryWrapper.apply("createDate = {0}",
					DateHelpUtil.getDateStringFromMillisecond(inVo.getCreateDate().getTime()));
		}
		if (null != inVo.getCancelDate()) {
			queryWrapper.apply("cancelDate = {0}",
					DateHelpUtil.getDateStringFromMillisecond(inVo.getCancelDate().getTime()));
		}
		if (!StringUtils.isEmpty(inVo.getOperuser())) {
			queryWrapper.eq("operuser", inVo.getOperuser());
		}
		if (!StringUtils.isEmpty(inVo.getStatus())) {
			queryWrapper.eq("status", inVo.getStatus());
		}
		queryWrapper.select().orderByDesc("checkDate");
		// If either paging value is missing, both are reset to page 1 and size 20.
		if (null == inVo.getPageCurrent() || null == inVo.getPageSize()) {
			inVo.setPageCurrent(1).setPageSize(20);
		}
		Page<CheckPlanModel> page = new Page<>(inVo.getPageCurrent(), inVo.getPageSize());
		IPage<CheckPlanModelPageVO> list = checkPlanServic.queryCheckPlanPage(page, queryWrapper);

		// Runs one detail query per returned plan to fill its checkPlanDetailModels.
		for (int i = 0; i < list.getRecords().size(); i++) {
			// seqNo is overwritten with the row's position in the whole ordered result. For page 3
			// with size 20, stater is 40, so the first record gets 41.
			int stater = (int) ((list.getCurrent() - 1) * list.getSize());
			CheckPlanModelPageVO checkPlanModel = list.getRecords().get(i);
			QueryWrapper<CheckPlanDetailModel> planDetailModelQueryWrapper = new QueryWrapper<>();
			planDetailModelQueryWrapper.eq("checkPlanId", checkPlanModel.getId());
			List<CheckPlanDetailModel> checkPlanDetailModelList = checkPlanDetailService
					.list(planDetailModelQueryWrapper);
			checkPlanModel.setCheckPlanDetailModels(checkPlanDetailModelList);
			checkPlanModel.setSeqNo((long) (i + 1 + stater));
		}

		return new RespBase<>(Code.SUCCESS, list);
	}

	/**
	 * 功能说明：审核盘点计划
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBS
	 */
	@Override
	public RespBase<Boolean> auditCheckPlan(ServiceSession session, CheckPlanModel inVo) {
		if (StringUtils.isEmpty(inVo.getId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		// Checker and approval date are required because they are copied onto the stored plan.
		if (StringUtils.isEmpty(inVo.getChecker())) {
			return Code.CODE_70013.getRespBase("checker");
		}
		if (null == inVo.getApproveDate()) {
			return Code.CODE_70013.getRespBase("approveDate");
		}

		CheckPlanModel queryCheckPlan = checkPlanServic.queryCheckPlanById(inVo);
		if (null == queryCheckPlan) {
			return Code.CODE_70046.getRespBase();
		}
		String status = queryCheckPlan.getStatus();
		// Only a plan in status "0" can be audited; it moves to "1" with the given checker and
		// approval date. A false update result is thrown as CODE_70048, not returned.
		if (!"0".equals(status)) {
			return Code.CODE_70047.getRespBase();
		}
		queryCheckPlan.setStatus("1").setChecker(inVo.getChecker())
				.setApproveDate(inVo.getApproveDate());
		boolean update = checkPlanServic.updateCheckPlanById(queryCheckPlan);
		if (!update) {
			throw new CalnotorException(Code.CODE_70048.getRespBase());
		}

		return new RespBase<>(Code.SUCCESS, true);
	}

	/**
	 * 功能说明：作废盘点计划
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBS
	 */
	@Override
	public RespBase<Boolean> cancelCheckPlan(ServiceSession session, CheckPlanModel inVo) {
		if (StringUtils.isEmpty(inVo.getId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		if (StringUtils.isEmpty(inVo.getCanceluser())) {
			return Code.CODE_70013.getRespBase("canceluser");
		}
		if (null == inVo.getCancelDate()) {
			return Code.CODE_70013.getRespBase("cancelDate");
		}
		CheckPlanModel queryCheckPlan = checkPlanServic.queryCheckPlanById(inVo);
		String status = queryCheckPlan.getStatus();
		// Only a completed plan ("2") is refused here; plans in "0", "1" or already "-1" go on to
		// the check-head test.
		if ("2".equals(status)) {
			return Code.CODE_70049.getRespBase();
		}

		QueryWrapper<CheckHeadModel> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("checkPlanId", queryCheckPlan.getId());
		List<CheckHeadModel> list = checkHeadService.list(queryWrapper, "checkhead");

		// 当计划下进行有扫码盘点，则不允许作废
		if (ArrayUtils.isNotEmpty(list)) {
			return Code.CODE_70050.getRespBase();
		}

		// Cancellation sets status "-1" and records the cancel user and date in one update. A
		// false result is thrown as CODE_70051.
		queryCheckPlan.setStatus("-1")
				.setCanceluser(inVo.getCanceluser()).setCancelDate(inVo.getCancelDate());
		boolean update = checkPlanServic.updateCheckPlanById(queryCheckPlan);

		if (!update) {
			throw new CalnotorException(Code.CODE_70051.getRespBase());
		}
			
		return new RespBase<>(Code.SUCCESS, true);
	}

	/**
	 * 功能说明：完成盘点计划
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<Boolean> completeCheckPlan(ServiceSession session, CheckPlanModel inVo) {
		if (StringUtils.isEmpty(inVo.getId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		CheckPlanModel queryCheckPlan = checkPlanServic.queryCheckPlanById(inVo);
		if (null == queryCheckPlan) {
			return Code.CODE_70052.getRespBase();
		}
		String status = queryCheckPlan.getStatus();
		// Completion requires status "1". The plan object is set to "2" with the current time
		// before the transaction opens, but nothing is written until inside it.
		if (!"1".equals(status)) {
			return Code.CODE_70053.getRespBase();
		}
		queryCheckPlan.setStatus("2").setCompletionDate(new Date());

		TransactionStatus transactionStatus = null;
		try {
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			MultipleDataSource.setDataSourceKey("dataSource09");
			checkPlanServic.updateCheckPlanById(queryCheckPlan);
			// Every check head of the plan is stamped with the current time as approval date and
			// with the plan's checker, so plan and heads commit together. Any failure is rolled
			// back and reported as CODE_70054 without the cause's message.
			CheckHeadModel checkHeadModel = new CheckHeadModel().setApproveDate(new Date())
					.setChecker(queryCheckPlan.getChecker());
			QueryWrapper<CheckHeadModel> queryWrapper = new QueryWrapper<>();
			queryWrapper.eq("checkPlanId", queryCheckPlan.getId());
			checkHeadService.updateCheckHead(checkHeadModel, queryWrapper);
			dataSourceTransactionManager.commit(transactionStatus);
			return new RespBase<>(Code.SUCCESS, true);
		} catch (Exception e) {
			dataSourceTransactionManager.rollback(transactionStatus);
			throw new CalnotorException(Code.CODE_70054.getRespBase());
		}
	}

	/**
	 * 功能说明：按盘点日期查询已审核的盘点计划
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<List<CheckPlanModel>>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<List<CheckPlanModel>> queryCheckPlanListTimeLow(ServiceSession session, CheckPlanModelVO inVo) {
		if (null == inVo.getCheckDate()) {
			return Code.CODE_70013.getRespBase("checkDate");
		}
		// The caller's status is overwritten with "1", so only audited plans for the date come
		// back.
		inVo.setStatus("1");
		List<CheckPlanModel> list = checkPlanServic.queryCheckPlan(inVo);
		return new RespBase<>(Code.SUCCESS, list);
	}

	/**
	 * 功能说明：生成盘点单主表数据
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<CheckHeadModel>
	 * 详细说明：CheckPlanServiceBS
	 */
	@Override
	public RespBase<CheckHeadModel> saveCheckHead(ServiceSession session, CheckHeadModel inVo) {
		// The bill number is RandomNum.getTime() followed by generateString(5). Id and bill date
		// are also generated before checkParam validates the model, and the returned model carries
		// them, which is how saveCheckDetail learns the new head's id.
		inVo.setBillno(RandomNum.getTime() + RandomNum.generateString(5)).setId(ReflectUtils.getUUID())
				.setBillDate(new Date());
		String errorMessage = ReflectUtils.checkParam(inVo);
		if (!StringUtils.isEmpty(errorMessage)) {
			return Code.CODE_70013.getRespBase(errorMessage);
		}
		// A false save result is thrown as CODE_70055 instead of being returned.
		boolean save = checkHeadService.saveCheckHead(inVo);
		if (!save) {
			throw new CalnotorException(Code.CODE_70055.getRespBase());
		}
		return new RespBase<>(Code.SUCCESS, inVo);
	}

	/**
	 * 功能说明：查询盘点单头信息
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<IPage<CheckPlanHeadModel>>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<IPage<CheckPlanHeadModel>> queryCheckHead(ServiceSession session, CheckHeadPageVO inVo) {
		// Leaves filtering and paging entirely to the DAO.
		IPage<CheckPlanHeadModel> list = checkHeadService.queryCheckPlanHeadList(inVo);
		return new RespBase<>(Code.SUCCESS, list);
	}

	/**
	 * 功能说明：保存盘点主单里面的详情列表数据
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<Boolean>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<Boolean> saveCheckDetail(ServiceSession session, CheckDetailVO inVo) {
		// 校验盘点计划信息id
		if (StringUtils.isEmpty(inVo.getCheckPlanId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		// 判断当前盘点计划的状态是否为进行中
		CheckPlanModel checkPlanModel = new CheckPlanModel().setId(inVo.getCheckPlanId());
		// Only plans in status "1" accept check bills; otherwise CODE_70056 is thrown with the
		// plan's formatted check date.
		CheckPlanModel reqCheckPlanModel = checkPlanServic.queryCheckPlanById(checkPlanModel);
		if (!"1".equals(reqCheckPlanModel.getStatus())) {
			String date = DateHelpUtil.getDateStringFrom(reqCheckPlanModel.getCheckDate());
			throw new CalnotorException(Code.CODE_70056.getRespBase(date));
		}

		// 校验盘点商品信息
		List<CheckDetailPageVO> checkDetailModelList = inVo.getCheckDetailModelList();
		if (ArrayUtils.isEmpty(checkDetailModelList)) {
			throw new CalnotorException(Code.CODE_70013.getRespBase("checkDetailModelList"));
		}
		// The head takes its shop name from the first detail row.
		inVo.setShopName(checkDetailModelList.get(0).getShopName());

		CheckHeadModel checkHeadModel;
		TransactionStatus transactionStatus = null;
		try {
			String checkHeadId = inVo.getCheckHeadId();
			MultipleDataSource.setDataSourceKey("dataSource09");
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			// With no head id, a new head is created through saveCheckHead inside this
			// transaction, so a later rollback also removes it, and a non-success response becomes
			// CODE_70057. With an id, the existing head only gets its update date and user
			// refreshed.
			if (StringUtils.isEmpty(checkHeadId)) {
				RespBase<CheckHeadModel> respBase = saveCheckHead(session, inVo);
				if (respBase.getRetflag() != Code.SUCCESS.getIndex()) {
					throw new CalnotorException(Code.CODE_70057.getRespBase());
				}
				checkHeadModel = respBase.getData();
			} else {
				checkHeadModel = new CheckHeadModel().setUpdateDate(new Date()).setId(checkHeadId)
						.setUpdateUser(inVo.getUpdateUser());
				QueryWrapper<CheckHeadModel> queryWrapper = new QueryWrapper<>();
				queryWrapper.eq("id", checkHeadModel.getId());
				checkHeadService.updateCheckHead(checkHeadModel, queryWrapper);
			}

			// 组装盘点明细
			List<CheckDetailModel> checkDetailModels = new ArrayList<>();
			for (CheckDetailPageVO checkDetailModel : checkDetailModelList) {
				// A row with no id is new, so it is linked to the head and given a UUID. Rows that
				// already have an id keep their existing head id.
				boolean isNotId = StringUtils.isEmpty(checkDetailModel.getId());
				if (isNotId) {
					checkDetailModel.setCheckHeadId(checkHeadModel.getId());
					checkDetailModel.setId(ReflectUtils.getUUID());
				}
				// 标记为删除的明细直接删除
				if ("D".equals(checkDetailModel.getOperateType())) {
					// Deleted rows skip validation and the duplicate check, and are left out of
					// the batch.
					checkDetaiService.removeById(checkDetailModel.getId());
					continue;
				}

				// 校验参数
				String errorMessage = ReflectUtils.checkParam(checkDetailModel);

				if (!StringUtils.isEmpty(errorMessage)) {
					// A validation failure rolls back everything done so far, including a newly
					// created head and earlier deletions, and returns CODE_70013 instead of
					// throwing.
					dataSourceTransactionManager.rollback(transactionStatus);
					return Code.CODE_70013.getRespBase(errorMessage);
				}

				// 判断当前条码是否为重复录入
				// 未关闭条码校验且为新增明细时执行
				if (!"N".equals(inVo.getCheckBarNo()) && isNotId) {
					Map<String, String> map = new HashMap<>();
					map.put("checkPlanId", inVo.getCheckPlanId());
					map.put("goodsCode", checkDetailModel.getGoodsCode());

					// Looks up stored detail ids for the same plan and goods code. Any hit throws
					// CODE_70038 naming the goods code, and the catch below rolls that back.
					List<String> list = checkDetaiService.queryCheckDetailId(map);
					if (!ArrayUtils.isEmpty(list)) {
						throw new CalnotorException(
								Code.CODE_70038.getRespBase(checkDetailModel.getGoodsCode()));
					}

				}
				checkDetailModels.add(checkDetailModel);
			}

			// 批量保存或更新盘点明细
			checkDetaiService.saveOrUpdateBatch(checkDetailModels, "checkdetail");
			dataSourceTransactionManager.commit(transactionStatus);
			return new RespBase<>(Code.SUCCESS, true);
		} catch (CalnotorException efx) {
			dataSourceTransactionManager.rollback(transactionStatus);
			throw efx;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			dataSourceTransactionManager.rollback(transactionStatus);
			throw new CalnotorException(Code.CODE_70057.getRespBase());
		}
	}

	/**
	 * 功能说明：查询详单中的商品列表
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<IPage<CheckDetailModel>>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<IPage<CheckDetailModel>> queryCheckDetail(ServiceSession session, CheckDetailPageVO inVo) {
		IPage<CheckDetailModel> list = checkDetaiService.queryCheckDetail(inVo);
		return new RespBase<>(Code.SUCCESS, list);
	}

	/**
	 * 功能说明：根据id修改盘点明细，数量为空或小于0时删除该明细
	 * 参数说明：@param session
	 * 参数说明：@param inVo
	 * 参数说明：@return 
	 * 返回说明：RespBase<CheckDetailModel>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<CheckDetailModel> updateCheckDetailById(ServiceSession session, CheckDetailModel inVo) {
		if (StringUtils.isEmpty(inVo.getId())) {
			return Code.CODE_70013.getRespBase("主键id");
		}
		// A non-null quantity that is zero or more updates the row, while a null or negative one
		// deletes it. For example qty 0.0 is updated and -1.0 removes the row; both paths return
		// the input model.
		if (null != inVo.getQty() && !(0.0 > inVo.getQty())) {
			boolean update = checkDetaiService.updateCheckDetailById(inVo);
			if (!update) {
				throw new CalnotorException(Code.CODE_70058.getRespBase());
			}
			return new RespBase<>(Code.SUCCESS, inVo);
		}
		checkDetaiService.deleteCheckDetailById(inVo);
		return new RespBase<>(Code.SUCCESS, inVo);
	}

	/**
	 * 功能说明：根据单据id查询盘点主单和详单
	 * 参数说明：@param session
	 * 参数说明：@param checkDetailPageVO
	 * 参数说明：@return 
	 * 返回说明：RespBase<CheckPlanHeadModel>
	 * 详细说明：CheckPlanServiceBSImpl
	 */
	@Override
	public RespBase<CheckPlanHeadModel> queryCheckDetailById(ServiceSession session,
			CheckDetailPageVO checkDetailPageVO) {
		if (StringUtils.isEmpty(checkDetailPageVO.getCheckHeadId())) {
			return Code.CODE_70013.getRespBase("id");
		}
		CheckHeadPageVO checkHeadModel = new CheckHeadPageVO();
		checkHeadModel.setId(checkDetailPageVO.getCheckHeadId());
		// The head is fetched through the paged list query filtered by id, and the first record is
		// used. No match returns success with an empty head model rather than an error.
		IPage<CheckPlanHeadModel> list = checkHeadService.queryCheckPlanHeadList(checkHeadModel);
		if (ArrayUtils.isEmpty(list.getRecords())) {
			return new RespBase<>(Code.SUCCESS, new CheckPlanHeadModel());
		}
		CheckPlanHeadModel checkPlanHeadModel = list.getRecords().get(0);
		CheckDetailPageVO checkDetailModel = new CheckDetailPageVO();
		checkDetailModel.setCheckHeadId(checkPlanHeadModel.getId());
		// Detail paging follows the caller's pageSize and pageCurrent.
		checkDetailModel.setPageSize(checkDetailPageVO.getPageSize());
		checkDetailModel.setPageCurrent(checkDetailPageVO.getPageCurrent());
		RespBase<IPage<CheckDetailModel>> checkDetailModelList = queryCheckDetail(session,
				checkDetailModel);
		// A non-success detail response is passed back with its own flag and message.
		if (Code.SUCCESS.getIndex() != checkDetailModelList.getRetflag()) {
			return new RespBase<>(checkDetailModelList.getRetflag(), checkDetailModelList.getRetmsg());
		}
		checkPlanHeadModel.setCheckDetailModelList(checkDetailModelList.getData());
		return new RespBase<>(Code.SUCCESS, checkPlanHeadModel);
	}

}
