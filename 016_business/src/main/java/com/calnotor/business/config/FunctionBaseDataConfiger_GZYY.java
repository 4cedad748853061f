/*
 * Declares the service and DAO beans for the GZYY function setup on top of FunctionDataConfiger.
 * Spring loads it only when localize.type.function equals GZYY. The ERAJAYA, SJGW, XHD, ZSCS and
 * ZZBH configurations test the same property for other values, so at most one of them is active at
 * a time. Of its 27 bean methods, 26 return whatever the parent builds, and only
 * onSaleOrderIndexService supplies its own object. Each override carries its own @Bean, so the
 * object is registered under the method's name, such as onPosNewsService, whatever annotations the
 * parent method has.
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

/**
 * This class extends FunctionDataConfiger directly, so no WSLF bean methods are inherited here,
 * unlike in the ERAJAYA, SJGW, XHD and KLXY configurations.
 */
@Configuration
@ConditionalOnProperty(name="localize.type.function", havingValue="GZYY")
public class FunctionBaseDataConfiger_GZYY extends FunctionDataConfiger{

    /**
     * Delegating to super keeps the construction logic in the parent. Returning a different object
     * here would change that bean only while GZYY is selected.
     */
    @Override
    @Bean
    public CashierMoneyRecordExtService onCashierMoneyRecordExtService(){
        return super.onCashierMoneyRecordExtService();
    }

    @Override
    @Bean
    public FunctionSaleBS onFunctionSaleBS() {
        return super.onFunctionSaleBS();
    }

    @Override
    @Bean
    public OperUserExpService onOperUserExpService(){
        return super.onOperUserExpService();
    }

    @Override
    @Bean
    public PosNewsService onPosNewsService(){
        return super.onPosNewsService();
    }

    @Override
    @Bean
    public PosWorkAcountSaleBS onPosWorkAcountSaleBS(){
        return super.onPosWorkAcountSaleBS();
    }

    @Override
    @Bean
    public PosWorkAcountService onPosWorkAcountService(){
        return super.onPosWorkAcountService();
    }

    @Override
    @Bean
    public PosWorkLogSaleBS onPosWorkLogSaleBS(){
        return super.onPosWorkLogSaleBS();
    }
    @Override
    @Bean
    public PosWorkLogService onPosWorkLogService(){
        return super.onPosWorkLogService();
    }

    @Override
    @Bean
    public RebateCodeHeadSaleBS onRebateCodeHeadSaleBS(){
        return super.onRebateCodeHeadSaleBS();
    }

    @Override
    @Bean
    public RebateCodeService onRebateCodeService(){
        return super.onRebateCodeService();
    }

    /**
     * This is the only bean in this class not taken from the parent. For GZYY,
     * SaleOrderIndexService is OrderIndexServiceImpl from the wslf package, whatever
     * FunctionDataConfiger would otherwise build.
     */
    @Override
    @Bean
    public SaleOrderIndexService onSaleOrderIndexService(){
        return new OrderIndexServiceImpl();
    }

    @Override
    @Bean
    public SyjPreCashDetailService onSyjPreCashDetailService(){
        return super.onSyjPreCashDetailService();
    }

    @Override
    @Bean
    public SyjCashLogSaleBS onSyjCashLogSaleBS(){
        return super.onSyjCashLogSaleBS();
    }

    @Override
    @Bean
    public SyjCashLogService onSyjCashLogService(){
        return super.onSyjCashLogService();
    }

    @Override
    @Bean
    public SyjMainExpService onSyjMainExpService(){
        return super.onSyjMainExpService();
    }

    @Override
    @Bean
    public SyjMainLogSaleBS onSyjMainLogSaleBS(){
        return super.onSyjMainLogSaleBS();
    }

    @Override
    @Bean
    public SyjMainLogService onSyjMainLogService(){
        return super.onSyjMainLogService();
    }
    @Override
    @Bean
    public SyjPreMoneyService onSyjPreMoneyService(){
        return super.onSyjPreMoneyService();
    }

    @Override
    @Bean
    public FunctionCentreService onFunctionCentreService(){
        return super.onFunctionCentreService();
    }
    @Override
    @Bean
    public SaleorgService onSaleorgService(){
        return super.onSaleorgService();
    }

    /**
     * The bean name follows the method, so this FunctionCategoryService is registered as
     * onCategoryService, and any lookup by name must use that string.
     */
    @Override
    @Bean
    public FunctionCategoryService onCategoryService(){
        return super.onCategoryService();
    }

    @Override
    @Bean
    public CheckPlanServiceBS onCheckPlanServiceBS(){
        return super.onCheckPlanServiceBS();
    }

    @Override
    @Bean
    public CheckPlanService onCheckPlanService(){
        return super.onCheckPlanService();
    }

    @Override
    @Bean
    public CheckHeadService onCheckHeadService(){
        return super.onCheckHeadService();
    }
    @Override
    @Bean
    public CheckDetaiService onCheckDetaiService(){
        return super.onCheckDetaiService();
    }
    @Override
    @Bean
    public CheckPlanDetailService onCheckPlanDetailService(){
        return super.onCheckPlanDetailService();
    }

    @Override
    @Bean
    public PosOperLogService onPosOperLogService(){
        return super.onPosOperLogService();
    }
}
