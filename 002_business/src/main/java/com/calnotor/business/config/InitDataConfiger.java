/*
 * Factory of default service implementations. Each on-prefixed method builds a new instance of the
 * standard Impl for one interface and returns it. No state is shared between calls, and the calls
 * can happen in any order. The methods are plain public instance methods, so a subclass replaces a
 * default by overriding the method with exactly the same name, returning the same type or a
 * subtype of it.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.AdstrategydetailService;
import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.CashiermoneyrecordService;
import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.dao.DeliveryArea_JDService;
import com.calnotor.business.dao.DeliveryMethod_JDService;
import com.calnotor.business.dao.DeliveryRoute_JDService;
import com.calnotor.business.dao.DeliveryTime_JDService;
import com.calnotor.business.dao.DictionarydataService;
import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.dao.ErppaymentmethodService;
import com.calnotor.business.dao.FtpaddrService;
import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.dao.InstallationArea_JDService;
import com.calnotor.business.dao.InstallationType_JDService;
import com.calnotor.business.dao.MachineType_JDService;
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
import com.calnotor.business.dao.SyjmainLoginService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SyncpayService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.dao.TouchpostemplateService;
import com.calnotor.business.dao.impl.AdstrategydetailServiceImpl;
import com.calnotor.business.dao.impl.AdstrategytemplateServiceImpl;
import com.calnotor.business.dao.impl.CashiermoneyrecordServiceImpl;
import com.calnotor.business.dao.impl.ChannelinfoServiceImpl;
import com.calnotor.business.dao.impl.ConfigdictionarydataServiceImpl;
import com.calnotor.business.dao.impl.DeliveryArea_JDServiceImpl;
import com.calnotor.business.dao.impl.DeliveryMethod_JDServiceImpl;
import com.calnotor.business.dao.impl.DeliveryRoute_JDServiceImpl;
import com.calnotor.business.dao.impl.DeliveryTime_JDServiceImpl;
import com.calnotor.business.dao.impl.DictionarydataServiceImpl;
import com.calnotor.business.dao.impl.ElecscalecoderuleServiceImpl;
import com.calnotor.business.dao.impl.ErppaymentmethodServiceImpl;
import com.calnotor.business.dao.impl.FtpaddrServiceImpl;
import com.calnotor.business.dao.impl.InstallationArea_JDServiceImpl;
import com.calnotor.business.dao.impl.InstallationType_JDServiceImpl;
import com.calnotor.business.dao.impl.MachineType_JDServiceImpl;
import com.calnotor.business.dao.impl.MktInfoServiceImpl;
import com.calnotor.business.dao.impl.OperuserServiceImpl;
import com.calnotor.business.dao.impl.PayindetailServiceImpl;
import com.calnotor.business.dao.impl.PayindiffmodeServiceImpl;
import com.calnotor.business.dao.impl.PayinheadServiceImpl;
import com.calnotor.business.dao.impl.PayinmodeServiceImpl;
import com.calnotor.business.dao.impl.PayintemplateServiceImpl;
import com.calnotor.business.dao.impl.PaymentmethodServiceImpl;
import com.calnotor.business.dao.impl.PaymentmethodposrefServiceImpl;
import com.calnotor.business.dao.impl.PaymentmethodrefServiceImpl;
import com.calnotor.business.dao.impl.PaytemplateServiceImpl;
import com.calnotor.business.dao.impl.PaytemplateitemServiceImpl;
import com.calnotor.business.dao.impl.PoscallinfoServiceImpl;
import com.calnotor.business.dao.impl.PoscashtemplateServiceImpl;
import com.calnotor.business.dao.impl.PosdictionarydataServiceImpl;
import com.calnotor.business.dao.impl.PoskeyboardtemplateServiceImpl;
import com.calnotor.business.dao.impl.PosretailconfigServiceImpl;
import com.calnotor.business.dao.impl.PosroleServiceImpl;
import com.calnotor.business.dao.impl.PostimeServiceImpl;
import com.calnotor.business.dao.impl.PresscodetemplateServiceImpl;
import com.calnotor.business.dao.impl.SalegoodsServiceImpl;
import com.calnotor.business.dao.impl.SaleorgServiceImpl;
import com.calnotor.business.dao.impl.SelfgoodstemplateServiceImpl;
import com.calnotor.business.dao.impl.ShopServiceImpl;
import com.calnotor.business.dao.impl.StallhotkeytemplateServiceImpl;
import com.calnotor.business.dao.impl.SyjgroupServiceImpl;
import com.calnotor.business.dao.impl.SyjmainLoginServiceImpl;
import com.calnotor.business.dao.impl.SyjmainServiceImpl;
import com.calnotor.business.dao.impl.SyjmainextinfoServiceImpl;
import com.calnotor.business.dao.impl.SyncpayServiceImpl;
import com.calnotor.business.dao.impl.SysparaServiceImpl;
import com.calnotor.business.dao.impl.TempcardrelationServiceImpl;
import com.calnotor.business.dao.impl.TouchposdetailServiceImpl;
import com.calnotor.business.dao.impl.TouchpostemplateServiceImpl;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.service.PosRoleSaleBS;
import com.calnotor.business.service.SyjMainSaleBS;
import com.calnotor.business.service.TempCardRelationSaleBS;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.service.impl.PaymodeServiceImpl;
import com.calnotor.business.service.impl.PosRoleSaleBSImpl;
import com.calnotor.business.service.impl.SyjMainSaleBSImpl;
import com.calnotor.business.service.impl.TempCardRelationSaleBSImpl;

/**
 * 初始化服务的默认实现：每个 on*() 方法返回该接口的标准实现。
 * 不带 @Configuration/@Bean；由各本地化配置类(InitBaseDataConfiger*)按 localize.type.initialize 选择性覆盖并注册为 Bean。
 */
public class InitDataConfiger {

    /**
     * Builds a fresh AdstrategydetailServiceImpl on every call; nothing here caches or reuses it.
     */
    public AdstrategydetailService onAdstrategydetailService() {
        return new AdstrategydetailServiceImpl();
    }

    /**
     * Built independently of onAdstrategydetailService; the two calls share no state in this
     * class.
     */
    public AdstrategytemplateService onAdstrategytemplateService() {
        return new AdstrategytemplateServiceImpl();
    }

    /**
     * Default for CashiermoneyrecordService; a localized subclass overrides this method to swap in
     * its own implementation.
     */
    public CashiermoneyrecordService onCashiermoneyrecordService() {
        return new CashiermoneyrecordServiceImpl();
    }

    /**
     * Built with new, so Spring injects into the object only if a caller registers it as a bean.
     */
    public ChannelinfoService onChannelinfoService() {
        return new ChannelinfoServiceImpl();
    }

    /**
     * Standard ConfigdictionarydataService implementation; an override must keep this return type
     * or narrow it to a subtype.
     */
    public ConfigdictionarydataService onConfigdictionarydataService() {
        return new ConfigdictionarydataServiceImpl();
    }

    /**
     * Returns the InitBaseService over DeliveryArea_JD rows, which hold an erpCode, a code and a
     * name.
     */
    public DeliveryArea_JDService onDeliveryArea_JDService() {
        return new DeliveryArea_JDServiceImpl();
    }

    /**
     * Same shape as the delivery-area factory, for DeliveryMethod_JD code-and-name rows.
     */
    public DeliveryMethod_JDService onDeliveryMethod_JDService() {
        return new DeliveryMethod_JDServiceImpl();
    }

    /**
     * InitBaseService over DeliveryRoute_JD code-and-name rows, one new object per call.
     */
    public DeliveryRoute_JDService onDeliveryRoute_JDService() {
        return new DeliveryRoute_JDServiceImpl();
    }

    /**
     * InitBaseService over DeliveryTime_JD code-and-name rows, one new object per call.
     */
    public DeliveryTime_JDService onDeliveryTime_JDService() {
        return new DeliveryTime_JDServiceImpl();
    }

    /**
     * Default DictionarydataService, separate from the one returned by
     * onConfigdictionarydataService.
     */
    public DictionarydataService onDictionarydataService() {
        return new DictionarydataServiceImpl();
    }

    /**
     * Standard ElecscalecoderuleService implementation; each call gives a distinct object.
     */
    public ElecscalecoderuleService onElecscalecoderuleService() {
        return new ElecscalecoderuleServiceImpl();
    }

    /**
     * Default ErppaymentmethodService, separate from the PaymentmethodService returned by
     * onPaymentmethodService.
     */
    public ErppaymentmethodService onErppaymentmethodService() {
        return new ErppaymentmethodServiceImpl();
    }

    /**
     * Default FtpaddrService; like every factory here, a localization can replace it.
     */
    public FtpaddrService onFtpaddrService() {
        return new FtpaddrServiceImpl();
    }

    /**
     * Returns a service-layer InitializationSaleBS rather than a dao-package type, but builds it
     * directly with new like the others.
     */
    public InitializationSaleBS onInitializationSaleBS() {
        return new InitializationSaleBSImpl();
    }

    /**
     * InitBaseService over InstallationType_JD code-and-name rows.
     */
    public InstallationType_JDService onInstallationType_JDService() {
        return new InstallationType_JDServiceImpl();
    }

    /**
     * The method name writes Installationarea with a lowercase a, while the type uses
     * InstallationArea. An override must copy the method name exactly, or it only adds a new
     * method.
     */
    public InstallationArea_JDService onInstallationarea_JDService() {
        return new InstallationArea_JDServiceImpl();
    }

    /**
     * InitBaseService over MachineType_JD code-and-name rows.
     */
    public MachineType_JDService onMachineType_JDService() {
        return new MachineType_JDServiceImpl();
    }

    /**
     * Default MktInfoService implementation, newly created on each call.
     */
    public MktInfoService onMktInfoService() {
        return new MktInfoServiceImpl();
    }

    /**
     * Default OperuserService implementation, newly created on each call.
     */
    public OperuserService onOperuserService() {
        return new OperuserServiceImpl();
    }

    /**
     * The interface is PayModeService and the class is PaymodeServiceImpl, with a lowercase m; the
     * two names differ only in case.
     */
    public PayModeService onPayModeService() {
        return new PaymodeServiceImpl();
    }

    /**
     * Default PayindetailService; the payin factories that follow each build their own object.
     */
    public PayindetailService onPayindetailService() {
        return new PayindetailServiceImpl();
    }

    /**
     * InitBaseService over Payindiffmode rows.
     */
    public PayindiffmodeService onPayindiffmodeService() {
        return new PayindiffmodeServiceImpl();
    }

    /**
     * Default PayinheadService implementation.
     */
    public PayinheadService onPayinheadService() {
        return new PayinheadServiceImpl();
    }

    /**
     * Default PayinmodeService implementation.
     */
    public PayinmodeService onPayinmodeService() {
        return new PayinmodeServiceImpl();
    }

    /**
     * Default PayintemplateService implementation.
     */
    public PayintemplateService onPayintemplateService() {
        return new PayintemplateServiceImpl();
    }

    /**
     * Default PaymentmethodService; the pos-ref and ref variants come from the next two factories.
     */
    public PaymentmethodService onPaymentmethodService() {
        return new PaymentmethodServiceImpl();
    }

    /**
     * Default PaymentmethodposrefService, separate from the PaymentmethodrefService below.
     */
    public PaymentmethodposrefService onPaymentmethodposrefService() {
        return new PaymentmethodposrefServiceImpl();
    }

    /**
     * Default PaymentmethodrefService implementation.
     */
    public PaymentmethodrefService onPaymentmethodrefService() {
        return new PaymentmethodrefServiceImpl();
    }

    /**
     * Default PaytemplateService; its items come from onPaytemplateitemService.
     */
    public PaytemplateService onPaytemplateService() {
        return new PaytemplateServiceImpl();
    }

    /**
     * Default PaytemplateitemService implementation.
     */
    public PaytemplateitemService onPaytemplateitemService() {
        return new PaytemplateitemServiceImpl();
    }

    /**
     * Service-layer PosRoleSaleBS, distinct from the dao-level PosroleService returned by
     * onPosroleService.
     */
    public PosRoleSaleBS onPosRoleSaleBS() {
        return new PosRoleSaleBSImpl();
    }

    /**
     * Default PoscallinfoService implementation.
     */
    public PoscallinfoService onPoscallinfoService() {
        return new PoscallinfoServiceImpl();
    }

    /**
     * Default PoscashtemplateService implementation.
     */
    public PoscashtemplateService onPoscashtemplateService() {
        return new PoscashtemplateServiceImpl();
    }

    /**
     * Default PosdictionarydataService, separate from the other two dictionary services here.
     */
    public PosdictionarydataService onPosdictionarydataService() {
        return new PosdictionarydataServiceImpl();
    }

    /**
     * Default PoskeyboardtemplateService implementation.
     */
    public PoskeyboardtemplateService onPoskeyboardtemplateService() {
        return new PoskeyboardtemplateServiceImpl();
    }

    /**
     * Default PosretailconfigService implementation.
     */
    public PosretailconfigService onPosretailconfigService() {
        return new PosretailconfigServiceImpl();
    }

    /**
     * Dao-level PosroleService; the service-layer role logic comes from onPosRoleSaleBS.
     */
    public PosroleService onPosroleService() {
        return new PosroleServiceImpl();
    }

    /**
     * Default PostimeService implementation.
     */
    public PostimeService onPostimeService() {
        return new PostimeServiceImpl();
    }

    /**
     * Besides the InitBaseService methods, the returned service offers getHomeDetail, which yields
     * row maps for an erpCode.
     */
    public PresscodetemplateService onPresscodetemplateService() {
        return new PresscodetemplateServiceImpl();
    }

    /**
     * Default SalegoodsService implementation.
     */
    public SalegoodsService onSalegoodsService() {
        return new SalegoodsServiceImpl();
    }

    /**
     * Default SaleorgService implementation.
     */
    public SaleorgService onSaleorgService() {
        return new SaleorgServiceImpl();
    }

    /**
     * Default SelfgoodstemplateService implementation.
     */
    public SelfgoodstemplateService onSelfgoodstemplateService() {
        return new SelfgoodstemplateServiceImpl();
    }

    /**
     * Default ShopService implementation.
     */
    public ShopService onShopService() {
        return new ShopServiceImpl();
    }

    /**
     * Default StallhotkeytemplateService implementation.
     */
    public StallhotkeytemplateService onStallhotkeytemplateService() {
        return new StallhotkeytemplateServiceImpl();
    }

    /**
     * Service-layer SyjMainSaleBS, distinct from the dao-level SyjmainService returned by
     * onSyjmainService.
     */
    public SyjMainSaleBS onSyjMainSaleBS() {
        return new SyjMainSaleBSImpl();
    }

    /**
     * Default SyjgroupService implementation.
     */
    public SyjgroupService onSyjgroupService() {
        return new SyjgroupServiceImpl();
    }

    /**
     * SyjmainLoginService declares only getLoginKey; this returns its default implementation.
     */
    public SyjmainLoginService onSyjmainLoginService() {
        return new SyjmainLoginServiceImpl();
    }

    /**
     * Dao-level SyjmainService; the service-layer counterpart comes from onSyjMainSaleBS.
     */
    public SyjmainService onSyjmainService() {
        return new SyjmainServiceImpl();
    }

    /**
     * InitBaseService over Syjmainextinfo code/value rows.
     */
    public SyjmainextinfoService onSyjmainextinfoService() {
        return new SyjmainextinfoServiceImpl();
    }

    /**
     * Default SyncpayService implementation.
     */
    public SyncpayService onSyncpayService() {
        return new SyncpayServiceImpl();
    }

    /**
     * Default SysparaService implementation.
     */
    public SysparaService onSysparaService() {
        return new SysparaServiceImpl();
    }

    /**
     * Service-layer TempCardRelationSaleBS; the dao-level counterpart comes from
     * onTempcardrelationService.
     */
    public TempCardRelationSaleBS onTempCardRelationSaleBS() {
        return new TempCardRelationSaleBSImpl();
    }

    /**
     * Three names differ here: the method is onTempcardrelationService, the type
     * InitTempcardrelationService and the class TempcardrelationServiceImpl. The type adds
     * updateBycardno to InitBaseService over Tempcardrelation.
     */
    public InitTempcardrelationService onTempcardrelationService() {
        return new TempcardrelationServiceImpl();
    }

    /**
     * Default TouchposdetailService; its template counterpart comes from the next factory.
     */
    public TouchposdetailService onTouchposdetailService() {
        return new TouchposdetailServiceImpl();
    }

    /**
     * Default TouchpostemplateService implementation.
     */
    public TouchpostemplateService onTouchpostemplateService() {
        return new TouchpostemplateServiceImpl();
    }
}
