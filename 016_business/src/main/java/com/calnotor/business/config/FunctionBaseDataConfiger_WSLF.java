/*
 * Registers the data-service and business-service beans used when localize.type.function is WSLF,
 * and it is also the base of the WFJ configuration, which inherits all these methods. Almost every
 * @Bean method delegates to the FunctionDataConfiger default, but onSaleOrderIndexService returns
 * the WSLF-specific OrderIndexServiceImpl instead. Unlike the BASE configuration, it also
 * registers SaleorgService and FunctionCategoryService beans. The BASE, WSLF and WFJ conditions
 * each match a different property value, so at most one of these classes is loaded directly.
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
import com.calnotor.business.dao.wslf.impl.OrderIndexServiceImpl;
import com.calnotor.business.service.CheckPlanServiceBS;
import com.calnotor.business.service.FunctionCentreService;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.PosWorkAcountSaleBS;
import com.calnotor.business.service.PosWorkLogSaleBS;
import com.calnotor.business.service.RebateCodeHeadSaleBS;
import com.calnotor.business.service.SyjCashLogSaleBS;
import com.calnotor.business.service.SyjMainExpService;
import com.calnotor.business.service.SyjMainLogSaleBS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.function", havingValue = "WSLF")
public class FunctionBaseDataConfiger_WSLF extends FunctionDataConfiger{

	/**
	 * As with every method here, the bean name is the method name, and Spring calls the method
	 * once per context, so the default instance is kept as a singleton.
	 */
	@Bean
	public CashierMoneyRecordExtService onCashierMoneyRecordExtService() {
		return super.onCashierMoneyRecordExtService();
	}

	@Bean
	public FunctionSaleBS onFunctionSaleBS() {
		return super.onFunctionSaleBS();
	}

	@Bean
	public OperUserExpService onOperUserExpService() {
		return super.onOperUserExpService();
	}

	@Bean
	public PosNewsService onPosNewsService() {
		return super.onPosNewsService();
	}

	@Bean
	public PosWorkAcountSaleBS onPosWorkAcountSaleBS() {
		return super.onPosWorkAcountSaleBS();
	}

	@Bean
	public PosWorkAcountService onPosWorkAcountService() {
		return super.onPosWorkAcountService();
	}

	@Bean
	public PosWorkLogSaleBS onPosWorkLogSaleBS() {
		return super.onPosWorkLogSaleBS();
	}

	@Bean
	public PosWorkLogService onPosWorkLogService() {
		return super.onPosWorkLogService();
	}

	@Bean
	public RebateCodeHeadSaleBS onRebateCodeHeadSaleBS() {
		return super.onRebateCodeHeadSaleBS();
	}

	@Bean
	public RebateCodeService onRebateCodeService() {
		return super.onRebateCodeService();
	}

	/**
	 * This is the one override with its own body. Sale-order index lookups go to the
	 * implementation from the dao.wslf.impl package instead of the default
	 * SaleOrderIndexServiceImpl, and WFJ inherits this choice.
	 */
	@Bean
	public SaleOrderIndexService onSaleOrderIndexService() {
		return new OrderIndexServiceImpl();
	}

	@Bean
	public SyjPreCashDetailService onSyjPreCashDetailService() {
		return super.onSyjPreCashDetailService();
	}

	@Bean
	public SyjCashLogSaleBS onSyjCashLogSaleBS() {
		return super.onSyjCashLogSaleBS();
	}

	@Bean
	public SyjCashLogService onSyjCashLogService() {
		return super.onSyjCashLogService();
	}

	@Bean
	public SyjMainExpService onSyjMainExpService() {
		return super.onSyjMainExpService();
	}

	@Bean
	public SyjMainLogSaleBS onSyjMainLogSaleBS() {
		return super.onSyjMainLogSaleBS();
	}

	@Bean
	public SyjMainLogService onSyjMainLogService() {
		return super.onSyjMainLogService();
	}

	@Bean
	public SyjPreMoneyService onSyjPreMoneyService() {
		return super.onSyjPreMoneyService();
	}

	@Bean
	public FunctionCentreService onFunctionCentreService() {
		return super.onFunctionCentreService();
	}

	/**
	 * The BASE configuration does not register this bean, so among these configurations only WSLF
	 * and WFJ contexts have a SaleorgService bean.
	 */
	@Bean
	public SaleorgService onSaleorgService() {
		return super.onSaleorgService();
	}
	
	/**
	 * The method and bean name is onCategoryService, not onFunctionCategoryService, so look it up
	 * by that name. Like onSaleorgService, it exists only in the WSLF and WFJ configurations.
	 */
	@Bean
	public FunctionCategoryService onCategoryService() {
		return super.onCategoryService();
	}

	@Bean
	public CheckPlanServiceBS onCheckPlanServiceBS() {
		return super.onCheckPlanServiceBS();
	}

	@Bean
	public CheckPlanService onCheckPlanService() {
		return super.onCheckPlanService();
	}

	@Bean
	public CheckHeadService onCheckHeadService() {
		return super.onCheckHeadService();
	}

	@Bean
	public CheckDetaiService onCheckDetaiService() {
		return super.onCheckDetaiService();
	}

	@Bean
	public CheckPlanDetailService onCheckPlanDetailService() {
		return super.onCheckPlanDetailService();
	}

	@Bean
	public PosOperLogService onPosOperLogService() {
		return super.onPosOperLogService();
	}

	/**
	 * Changing a body here changes it for both WSLF and WFJ, because WFJ inherits it; to alter WFJ
	 * alone, override the method in FunctionBaseDataConfiger_WFJ.
	 */
	@Bean
	public SyncEjService onSyncEjService() {
		return super.onSyncEjService();
	}
	
	
	
	
}
