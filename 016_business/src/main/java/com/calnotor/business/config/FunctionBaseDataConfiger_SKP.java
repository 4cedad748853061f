/*
 * Supplies the Spring beans for the sale, cash-register, work-log, rebate and stock-check
 * services, but only when the localize.type property equals SKP. Each method overrides a factory
 * in FunctionDataConfiger and is marked @Bean again. Most return whatever the parent factory
 * builds. Three swap in their own implementations: the sale business service, the operator-user
 * extension service and the sale order index service. Because these are overrides, any call to one
 * of these factory methods on this configuration resolves to the version here, not the parent's.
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
import com.calnotor.business.dao.skp.impl.OperUserExpServiceImpl_SKP;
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
import com.calnotor.business.service.localize.FunctionSaleBSImpl_SKP;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "SKP")
public class FunctionBaseDataConfiger_SKP extends FunctionDataConfiger {
    @Override
    @Bean
    public CashierMoneyRecordExtService onCashierMoneyRecordExtService() {
        // Delegating to super keeps the parent's construction while the bean is declared from this
        // class. Every pass-through factory below repeats this pattern, so changing one of them to
        // return a new implementation affects only SKP deployments.
        return super.onCashierMoneyRecordExtService();
    }

    @Override
    @Bean
    public FunctionSaleBS onFunctionSaleBS()
    {
        // Replaces the parent's sale business service with the SKP subclass. Its
        // updateRealBillDate requires erpCode and shopCode and fixes the delivery time at noon.
        return new FunctionSaleBSImpl_SKP();
    }

    @Override
    @Bean
    public OperUserExpService onOperUserExpService()
    {
        // Uses the SKP operator-user extension implementation instead of the one the parent
        // factory would build.
        return new OperUserExpServiceImpl_SKP();
    }

    @Override
    @Bean
    public PosNewsService onPosNewsService() {
        return super.onPosNewsService();
    }

    @Override
    @Bean
    public PosWorkAcountSaleBS onPosWorkAcountSaleBS() {
        return super.onPosWorkAcountSaleBS();
    }

    @Override
    @Bean
    public PosWorkAcountService onPosWorkAcountService() {
        return super.onPosWorkAcountService();
    }

    @Override
    @Bean
    public PosWorkLogSaleBS onPosWorkLogSaleBS() {
        return super.onPosWorkLogSaleBS();
    }

    @Override
    @Bean
    public PosWorkLogService onPosWorkLogService() {
        return super.onPosWorkLogService();
    }

    @Override
    @Bean
    public RebateCodeHeadSaleBS onRebateCodeHeadSaleBS() {
        return super.onRebateCodeHeadSaleBS();
    }

    @Override
    @Bean
    public RebateCodeService onRebateCodeService() {
        return super.onRebateCodeService();
    }

    @Override
    @Bean
    public SaleOrderIndexService onSaleOrderIndexService() {
        // The sale order index bean comes from OrderIndexServiceImpl in the wslf package, and the
        // parent factory is not called for it.
        return new OrderIndexServiceImpl();
    }

    @Override
    @Bean
    public SyjPreCashDetailService onSyjPreCashDetailService() {
        return super.onSyjPreCashDetailService();
    }

    @Override
    @Bean
    public SyjCashLogSaleBS onSyjCashLogSaleBS() {
        return super.onSyjCashLogSaleBS();
    }

    @Override
    @Bean
    public SyjCashLogService onSyjCashLogService() {
        return super.onSyjCashLogService();
    }

    @Override
    @Bean
    public SyjMainExpService onSyjMainExpService() {
        return super.onSyjMainExpService();
    }

    @Override
    @Bean
    public SyjMainLogSaleBS onSyjMainLogSaleBS() {
        return super.onSyjMainLogSaleBS();
    }

    @Override
    @Bean
    public SyjMainLogService onSyjMainLogService() {
        return super.onSyjMainLogService();
    }

    @Override
    @Bean
    public SyjPreMoneyService onSyjPreMoneyService() {
        return super.onSyjPreMoneyService();
    }

    @Override
    @Bean
    public FunctionCentreService onFunctionCentreService() {
        // Pass-through like the others, kept here so all beans of this configuration are declared
        // under the SKP condition.
        return super.onFunctionCentreService();
    }

    @Override
    @Bean
    public SaleorgService onSaleorgService() {
        return super.onSaleorgService();
    }

    @Override
    @Bean
    public FunctionCategoryService onCategoryService() {
        return super.onCategoryService();
    }

    @Override
    @Bean
    public CheckPlanServiceBS onCheckPlanServiceBS() {
        return super.onCheckPlanServiceBS();
    }

    @Override
    @Bean
    public CheckPlanService onCheckPlanService() {
        return super.onCheckPlanService();
    }

    @Override
    @Bean
    public CheckHeadService onCheckHeadService() {
        return super.onCheckHeadService();
    }

    @Override
    @Bean
    public CheckDetaiService onCheckDetaiService() {
        return super.onCheckDetaiService();
    }

    @Override
    @Bean
    public CheckPlanDetailService onCheckPlanDetailService() {
        return super.onCheckPlanDetailService();
    }

    @Override
    @Bean
    public PosOperLogService onPosOperLogService() {
        return super.onPosOperLogService();
    }
}
