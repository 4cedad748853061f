/*
 * Registers the default data-service and business-service implementations as Spring beans when
 * localize.type.function is BASE. Each @Bean method only delegates to the matching factory method
 * of FunctionDataConfiger, which carries no bean annotations itself, so this class decides which
 * defaults become beans. It declares no bean for SaleorgService or FunctionCategoryService, which
 * the WSLF configuration does register. If the property is missing or has another value, nothing
 * here is loaded.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.CashierMoneyRecordExtService;
import com.calnotor.business.dao.CheckDetaiService;
import com.calnotor.business.dao.CheckHeadService;
import com.calnotor.business.dao.CheckPlanDetailService;
import com.calnotor.business.dao.CheckPlanService;
import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.dao.PosNewsService;
import com.calnotor.business.dao.PosOperLogService;
import com.calnotor.business.dao.PosWorkAcountService;
import com.calnotor.business.dao.PosWorkLogService;
import com.calnotor.business.dao.RebateCodeService;
import com.calnotor.business.dao.SaleOrderIndexService;
import com.calnotor.business.dao.SyjCashLogService;
import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.dao.SyjPreCashDetailService;
import com.calnotor.business.dao.SyjPreMoneyService;
import com.calnotor.business.dao.SyncEjService;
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

/**
 * 业务函数相关客户化数据服务实现类配置
 * 
 * 对注入的类可以继承FunctionDataConfiger
 *
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.function", havingValue = "BASE")
public class FunctionBaseDataConfiger extends FunctionDataConfiger {

	/**
	 * The bean name is the method name, onCashierMoneyRecordExtService, so renaming any of these
	 * methods changes the name the bean is registered under.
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
	 * Under BASE the default SaleOrderIndexServiceImpl is used, while the WSLF configuration
	 * replaces this one bean with its own implementation.
	 */
	@Bean
	public SaleOrderIndexService onSaleOrderIndexService() {
		return super.onSaleOrderIndexService();
	}

	/**
	 * The declared type is SyjPreCashDetailService, but super returns a SyjCashDetailServiceImpl,
	 * so any replacement body must still return a SyjPreCashDetailService.
	 */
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

	/**
	 * FunctionCentreService is built directly as a concrete class rather than through an interface
	 * and impl pair, so overriding it means returning a FunctionCentreService or a subclass of it.
	 */
	@Bean
	public FunctionCentreService onFunctionCentreService() {
		return super.onFunctionCentreService();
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
	 * To swap one implementation for this configuration, change only the body of its method here;
	 * the other beans keep the FunctionDataConfiger defaults.
	 */
	@Bean
	public SyncEjService onSyncEjService() {
		return super.onSyncEjService();
	}

}
