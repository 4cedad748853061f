/*
 * Holds the default factory for every data-access and business-service implementation that the
 * function module uses. Each method builds a new instance of one implementation class, returns it
 * typed as its interface, and keeps no state. The class has no Spring annotations, so nothing here
 * becomes a bean by itself. The BASE and WSLF configurations override these methods with @Bean and
 * call super, choosing which defaults to expose and which to replace.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.CashierMoneyRecordExtService;
import com.calnotor.business.dao.CheckDetaiService;
import com.calnotor.business.dao.CheckHeadService;
import com.calnotor.business.dao.CheckPlanDetailService;
import com.calnotor.business.dao.CheckPlanService;
import com.calnotor.business.dao.FunctionCategoryService;
import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.dao.PosNewsService;
import com.calnotor.business.dao.PosOperLogService;
import com.calnotor.business.dao.PosWorkAcountService;
import com.calnotor.business.dao.PosWorkLogService;
import com.calnotor.business.dao.RebateCodeService;
import com.calnotor.business.dao.SaleOrderIndexService;
import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.dao.SyjCashLogService;
import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.dao.SyjPreCashDetailService;
import com.calnotor.business.dao.SyjPreMoneyService;
import com.calnotor.business.dao.SyncEjService;
import com.calnotor.business.dao.impl.CashierMoneyRecordExtServiceImpl;
import com.calnotor.business.dao.impl.CheckDetaiServiceImpl;
import com.calnotor.business.dao.impl.CheckHeadServiceImpl;
import com.calnotor.business.dao.impl.CheckPlanDetailServiceImpl;
import com.calnotor.business.dao.impl.CheckPlanServiceImpl;
import com.calnotor.business.dao.impl.FunctionCategoryServiceImpl;
import com.calnotor.business.dao.impl.OperUserExpServiceImpl;
import com.calnotor.business.dao.impl.PosNewsServiceImpl;
import com.calnotor.business.dao.impl.PosOperLogServiceImpl;
import com.calnotor.business.dao.impl.PosWorkAcountServiceImpl;
import com.calnotor.business.dao.impl.PosWorkLogServiceImpl;
import com.calnotor.business.dao.impl.RebateCodeServiceImpl;
import com.calnotor.business.dao.impl.SaleOrderIndexServiceImpl;
import com.calnotor.business.dao.impl.SaleorgServiceImpl;
import com.calnotor.business.dao.impl.SyjCashDetailServiceImpl;
import com.calnotor.business.dao.impl.SyjCashLogServiceImpl;
import com.calnotor.business.dao.impl.SyjMainLogServiceImpl;
import com.calnotor.business.dao.impl.SyjPreMoneyServiceImpl;
import com.calnotor.business.dao.impl.SyncEjServiceImpl;
import com.calnotor.business.service.CheckPlanServiceBS;
import com.calnotor.business.service.FunctionCentreService;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.PosWorkAcountSaleBS;
import com.calnotor.business.service.PosWorkLogSaleBS;
import com.calnotor.business.service.RebateCodeHeadSaleBS;
import com.calnotor.business.service.SyjCashLogSaleBS;
import com.calnotor.business.service.SyjMainExpService;
import com.calnotor.business.service.SyjMainLogSaleBS;
import com.calnotor.business.service.impl.CheckPlanServiceBSImpl;
import com.calnotor.business.service.impl.FunctionSaleBSImpl;
import com.calnotor.business.service.impl.PosWorkAcountSaleBSImpl;
import com.calnotor.business.service.impl.PosWorkLogSaleBSImpl;
import com.calnotor.business.service.impl.RebateCodeHeadSaleBSImpl;
import com.calnotor.business.service.impl.SyjCashLogSaleBSImpl;
import com.calnotor.business.service.impl.SyjMainExpServiceImpl;
import com.calnotor.business.service.impl.SyjMainLogSaleBSImpl;

/**
 * 业务函数相关客户化数据服务实现类配置
 * 
 * 对注入的类可以继承FunctionDataConfiger
 *
 */
public class FunctionDataConfiger {

	// 资金日帐汇总表
	public CashierMoneyRecordExtService onCashierMoneyRecordExtService() {
		// An object returned through an overriding @Bean method still gets Spring's injection and
		// lifecycle processing. Calling any of these methods directly outside Spring gives an
		// instance that Spring does not manage.
		return new CashierMoneyRecordExtServiceImpl();
	}

	// 直接调用功能实现类 提供比较多的接口 相当于facade 门户
	public FunctionSaleBS onFunctionSaleBS() {
		return new FunctionSaleBSImpl();
	}

	public OperUserExpService onOperUserExpService() {
		return new OperUserExpServiceImpl();
	}

	public PosNewsService onPosNewsService() {
		return new PosNewsServiceImpl();
	}

	// 收款员收款帐实现类
	public PosWorkAcountSaleBS onPosWorkAcountSaleBS() {
		return new PosWorkAcountSaleBSImpl();
	}

	// 收款员收款帐接口
	public PosWorkAcountService onPosWorkAcountService() {
		// This pairs with onPosWorkAcountSaleBS above: both are separate beans built from separate
		// defaults, and neither factory passes one object into the other.
		return new PosWorkAcountServiceImpl();
	}

	public PosWorkLogSaleBS onPosWorkLogSaleBS() {
		return new PosWorkLogSaleBSImpl();
	}

	public PosWorkLogService onPosWorkLogService() {
		return new PosWorkLogServiceImpl();
	}

	public RebateCodeHeadSaleBS onRebateCodeHeadSaleBS() {
		return new RebateCodeHeadSaleBSImpl();
	}

	public RebateCodeService onRebateCodeService() {
		return new RebateCodeServiceImpl();
	}

	// 收银主单索引表实现类
	public SaleOrderIndexService onSaleOrderIndexService() {
		// The WSLF configuration does not call this default and returns OrderIndexServiceImpl
		// instead, so among the shown configurations this implementation is used only under BASE.
		return new SaleOrderIndexServiceImpl();
	}

	// SYJ_PRE_CASH_DETAIL 日结记录表
	public SyjPreCashDetailService onSyjPreCashDetailService() {
		// The implementation class name differs from the interface: SyjCashDetailServiceImpl is
		// what serves SyjPreCashDetailService.
		return new SyjCashDetailServiceImpl();
	}

	public SyjCashLogSaleBS onSyjCashLogSaleBS() {
		return new SyjCashLogSaleBSImpl();
	}

	// SYJ_CASH_LOG 现金备用金帐交易流水
	public SyjCashLogService onSyjCashLogService() {
		return new SyjCashLogServiceImpl();
	}

	// SYJ_MAIN_EXP 付款补充信息记录表
	public SyjMainExpService onSyjMainExpService() {
		return new SyjMainExpServiceImpl();
	}

	public SyjMainLogSaleBS onSyjMainLogSaleBS() {
		return new SyjMainLogSaleBSImpl();
	}

	// 退货记录表 SYJ_MAIN_LOG
	public SyjMainLogService onSyjMainLogService() {
		return new SyjMainLogServiceImpl();
	}

	// SYJ_PRE_MONEY 收款员帐
	public SyjPreMoneyService onSyjPreMoneyService() {
		return new SyjPreMoneyServiceImpl();
	}

	// 中间表的实现类！
	public FunctionCentreService onFunctionCentreService() {
		// Unlike its neighbours, FunctionCentreService is itself a concrete class and is
		// instantiated directly.
		return new FunctionCentreService();
	}

	/**
	 * Only the WSLF configuration, and WFJ through it, exposes this as a bean; BASE leaves it out.
	 */
	public SaleorgService onSaleorgService() {
		return new SaleorgServiceImpl();
	}

	/**
	 * As with onSaleorgService, only WSLF and WFJ expose this, under the bean name
	 * onCategoryService.
	 */
	public FunctionCategoryService onCategoryService() {
		return new FunctionCategoryServiceImpl();
	}

	/**
	 * The check factories from here down to onCheckPlanDetailService are registered by both BASE
	 * and WSLF.
	 */
	public CheckPlanServiceBS onCheckPlanServiceBS() {
		return new CheckPlanServiceBSImpl();
	}

	public CheckPlanService onCheckPlanService() {
		return new CheckPlanServiceImpl();
	}

	public CheckHeadService onCheckHeadService() {
		return new CheckHeadServiceImpl();
	}

	public CheckDetaiService onCheckDetaiService() {
		return new CheckDetaiServiceImpl();
	}

	public CheckPlanDetailService onCheckPlanDetailService() {
		return new CheckPlanDetailServiceImpl();
	}

	// 操作日志表
	public PosOperLogService onPosOperLogService() {
		return new PosOperLogServiceImpl();
	}

	public SyncEjService onSyncEjService() {
		return new SyncEjServiceImpl();
	}

}
