/*
 * Builds the data-access and business service beans for the ZSCS localization, active only when
 * localize.type.initialize equals ZSCS. It extends InitDataConfiger rather than
 * InitBaseDataConfiger_WSLF. Every method here, onInitializationSaleBS included, redeclares a base
 * factory with @Bean and returns that base factory's result unchanged. This profile therefore runs
 * entirely on InitDataConfiger's implementations. Compared with the GZYY configuration, it keeps
 * the base initialization service and declares no SyjmainLoginService method.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.AdstrategydetailService;
import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.CashiermoneyrecordService;
import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.dao.DictionarydataService;
import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.dao.ErppaymentmethodService;
import com.calnotor.business.dao.FtpaddrService;
import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.dao.MktInfoService;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayindiffmodeService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PayinmodeService;
import com.calnotor.business.dao.PayintemplateService;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaymentmethodrefService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.PaytemplateitemService;
import com.calnotor.business.dao.PoscallinfoService;
import com.calnotor.business.dao.PoscashtemplateService;
import com.calnotor.business.dao.PosdictionarydataService;
import com.calnotor.business.dao.PoskeyboardtemplateService;
import com.calnotor.business.dao.PosretailconfigService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.PostimeService;
import com.calnotor.business.dao.PresscodetemplateService;
import com.calnotor.business.dao.SalegoodsService;
import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.dao.SelfgoodstemplateService;
import com.calnotor.business.dao.ShopService;
import com.calnotor.business.dao.StallhotkeytemplateService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SyncpayService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.dao.TouchpostemplateService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.service.PosRoleSaleBS;
import com.calnotor.business.service.SyjMainSaleBS;
import com.calnotor.business.service.TempCardRelationSaleBS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 本地化初始化
 */

@Configuration
@ConditionalOnProperty(name = "localize.type.initialize", havingValue = "ZSCS")
public class InitBaseDataConfiger_ZSCS extends InitDataConfiger {

	/**
	 * Named onAdstrategydetailService by default; anything injecting AdstrategydetailService by
	 * type gets the instance built by the base method, created once for the singleton.
	 */
	@Override
	@Bean
	public AdstrategydetailService onAdstrategydetailService() {
		return super.onAdstrategydetailService();
	}

	/**
	 * Not swapped for a localized template service as in SJGW and XHD; the base implementation
	 * stays.
	 */
	@Override
	@Bean
	public AdstrategytemplateService onAdstrategytemplateService() {
		return super.onAdstrategytemplateService();
	}

	@Override
	@Bean
	public CashiermoneyrecordService onCashiermoneyrecordService() {
		return super.onCashiermoneyrecordService();
	}

	@Override
	@Bean
	public ChannelinfoService onChannelinfoService() {
		return super.onChannelinfoService();
	}

	@Override
	@Bean
	public ConfigdictionarydataService onConfigdictionarydataService() {
		return super.onConfigdictionarydataService();
	}

	@Override
	@Bean
	public DictionarydataService onDictionarydataService() {
		return super.onDictionarydataService();
	}

	@Override
	@Bean
	public ElecscalecoderuleService onElecscalecoderuleService() {
		return super.onElecscalecoderuleService();
	}

	@Override
	@Bean
	public ErppaymentmethodService onErppaymentmethodService() {
		return super.onErppaymentmethodService();
	}

	@Override
	@Bean
	public FtpaddrService onFtpaddrService() {
		return super.onFtpaddrService();
	}

	/**
	 * Unlike the ERAJAYA, FDCHK, GZYY, MSR10_2, SJGW and XHD configurations, which all construct
	 * their own InitializationSaleBS, this returns the base one, so InitDataConfiger decides
	 * initialization for ZSCS.
	 */
	@Override
	@Bean
	public InitializationSaleBS onInitializationSaleBS() {
		 // The super call runs InitDataConfiger's method body directly; the configuration proxy
		 // intercepts calls made to this bean method, not the super call inside it.
		 return super.onInitializationSaleBS();		
	}

	@Override
	@Bean
	public MktInfoService onMktInfoService() {
		return super.onMktInfoService();
	}

	@Override
	@Bean
	public OperuserService onOperuserService() {
		return super.onOperuserService();
	}

	/**
	 * The Payin group here (head, detail, mode and template, plus Payindiffmode further down) all
	 * come unchanged from InitDataConfiger.
	 */
	@Override
	@Bean
	public PayindetailService onPayindetailService() {
		return super.onPayindetailService();
	}

	@Override
	@Bean
	public PayinheadService onPayinheadService() {
		return super.onPayinheadService();
	}

	@Override
	@Bean
	public PayinmodeService onPayinmodeService() {
		return super.onPayinmodeService();
	}

	@Override
	@Bean
	public PayintemplateService onPayintemplateService() {
		return super.onPayintemplateService();
	}

	@Override
	@Bean
	public PaymentmethodposrefService onPaymentmethodposrefService() {
		return super.onPaymentmethodposrefService();
	}

	@Override
	@Bean
	public PaymentmethodrefService onPaymentmethodrefService() {
		return super.onPaymentmethodrefService();
	}

	@Override
	@Bean
	public PaymentmethodService onPaymentmethodService() {
		return super.onPaymentmethodService();
	}

	/**
	 * PayModeService lives in the service package, not dao, but is wired identically from the
	 * base.
	 */
	@Override
	@Bean
	public PayModeService onPayModeService() {
		return super.onPayModeService();
	}

	@Override
	@Bean
	public PaytemplateitemService onPaytemplateitemService() {
		return super.onPaytemplateitemService();
	}

	@Override
	@Bean
	public PaytemplateService onPaytemplateService() {
		return super.onPaytemplateService();
	}

	@Override
	@Bean
	public PoscallinfoService onPoscallinfoService() {
		return super.onPoscallinfoService();
	}

	@Override
	@Bean
	public PoscashtemplateService onPoscashtemplateService() {
		return super.onPoscashtemplateService();
	}

	@Override
	@Bean
	public PosdictionarydataService onPosdictionarydataService() {
		return super.onPosdictionarydataService();
	}

	@Override
	@Bean
	public PoskeyboardtemplateService onPoskeyboardtemplateService() {
		return super.onPoskeyboardtemplateService();
	}

	@Override
	@Bean
	public PosretailconfigService onPosretailconfigService() {
		return super.onPosretailconfigService();
	}

	/**
	 * PosRoleSaleBS, and TempCardRelationSaleBS further down, are business-layer services mixed
	 * among the dao beans; they come from the base factory like the rest.
	 */
	@Override
	@Bean
	public PosRoleSaleBS onPosRoleSaleBS() {
		return super.onPosRoleSaleBS();
	}

	@Override
	@Bean
	public PosroleService onPosroleService() {
		return super.onPosroleService();
	}

	@Override
	@Bean
	public PostimeService onPostimeService() {
		return super.onPostimeService();
	}

	@Override
	@Bean
	public SalegoodsService onSalegoodsService() {
		return super.onSalegoodsService();
	}

	@Override
	@Bean
	public SelfgoodstemplateService onSelfgoodstemplateService() {
		return super.onSelfgoodstemplateService();
	}

	@Override
	@Bean
	public ShopService onShopService() {
		return super.onShopService();
	}

	@Override
	@Bean
	public StallhotkeytemplateService onStallhotkeytemplateService() {
		return super.onStallhotkeytemplateService();
	}

	@Override
	@Bean
	public SyjgroupService onSyjgroupService() {
		return super.onSyjgroupService();
	}

	/**
	 * Kept as the base SyjMainSaleBS, whereas ERAJAYA supplies its own implementation of this
	 * bean.
	 */
	@Override
	@Bean
	public SyjMainSaleBS onSyjMainSaleBS() {
		return super.onSyjMainSaleBS();
	}

	/**
	 * Followed directly by SyncpayService: there is no SyjmainLoginService method here, so this
	 * configuration contributes no bean of that type.
	 */
	@Override
	@Bean
	public SyjmainService onSyjmainService() {
		return super.onSyjmainService();
	}

	@Override
	@Bean
	public SyncpayService onSyncpayService() {
		return super.onSyncpayService();
	}

	/**
	 * Because every method only delegates, changing SysparaService for ZSCS means changing this
	 * body or the base method, and a change to the base also reaches GZYY, which delegates the
	 * same way.
	 */
	@Override
	@Bean
	public SysparaService onSysparaService() {
		return super.onSysparaService();
	}

	@Override
	@Bean
	public TempCardRelationSaleBS onTempCardRelationSaleBS() {
		return super.onTempCardRelationSaleBS();
	}

	/**
	 * The bean name is onTempcardrelationService while its type is InitTempcardrelationService;
	 * lookups by type must use the latter.
	 */
	@Override
	@Bean
	public InitTempcardrelationService onTempcardrelationService() {
		return super.onTempcardrelationService();
	}

	@Override
	@Bean
	public TouchposdetailService onTouchposdetailService() {
		return super.onTouchposdetailService();
	}

	@Override
	@Bean
	public TouchpostemplateService onTouchpostemplateService() {
		return super.onTouchpostemplateService();
	}

	@Override
	@Bean
	public SyjmainextinfoService onSyjmainextinfoService() {
		return super.onSyjmainextinfoService();
	}

	@Override
	@Bean
	public PayindiffmodeService onPayindiffmodeService() {
		return super.onPayindiffmodeService();
	}

	/**
	 * Last of the delegating overrides; new base beans are not listed here automatically, and a
	 * base bean not declared here is not registered (the base class declares no beans).
	 */
	@Override
	@Bean
	public PresscodetemplateService onPresscodetemplateService() {
		return super.onPresscodetemplateService();
	}	

	/**
	 * A second call from within this configuration returns the registered singleton through the
	 * proxy rather than building another SaleorgService.
	 */
	@Override
	@Bean
	public SaleorgService onSaleorgService() {
		return super.onSaleorgService();
	}
}
