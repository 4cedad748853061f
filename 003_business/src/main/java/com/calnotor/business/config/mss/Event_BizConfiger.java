/*
 * Wires the event-calculation components, but only when the property spring.profiles.active equals
 * localmss. One CalcConfig bean is built from calnotor.ompevent.calcconfig.* properties, each
 * falling back to a default when missing or empty. That single instance is injected by name into
 * the order adapter, rule utilities, promotion, coupon, sale-return, account-access and
 * common-calc beans. Several beans, including OrderSave, also receive the calnotor.main.storage
 * value. The remaining beans are policy objects, limit pools and other argument-free components
 * exposed under fixed names.
 */
package com.calnotor.business.config.mss;

import com.calnotor.ocp.common.util.BatchInsService;
import com.calnotor.omp.event.calc.CommonCalc;
import com.calnotor.omp.event.calc.EventRuleUtils;
import com.calnotor.omp.event.calc.GainCouponPolicy;
import com.calnotor.omp.event.calc.GainPayPolicy;
import com.calnotor.omp.event.calc.GainPointPolicy;
import com.calnotor.omp.event.calc.GiftPolicy;
import com.calnotor.omp.event.calc.LimitCheckPolicy;
import com.calnotor.omp.event.calc.LimitCheckPool;
import com.calnotor.omp.event.calc.PayDiscountPolicy;
import com.calnotor.omp.event.calc.PointExchangePolicy;
import com.calnotor.omp.event.calc.UseCouponPolicy;
import com.calnotor.omp.event.component.AccntAccessImpl;
import com.calnotor.omp.event.component.CouponGainImpl;
import com.calnotor.omp.event.component.CouponUseImpl;
import com.calnotor.omp.event.component.EventOrderSaveImpl;
import com.calnotor.omp.event.component.OrderSaveImpl;
import com.calnotor.omp.event.component.PromotionImpl;
import com.calnotor.omp.event.component.SaleReturnImpl;
import com.calnotor.omp.event.component.ext.AccntAccessNull;
import com.calnotor.omp.event.component.ext.CustAccessNull;
import com.calnotor.omp.event.entity.calc.CalcConfig;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/*
 Event业务类创建
 */
@Configuration
@ConditionalOnProperty(name = "spring.profiles.active", havingValue = "localmss")
public class Event_BizConfiger {

    /**
     * Environment is read directly so that getValue can build property keys at runtime from a
     * prefix and a tag.
     */
    @Autowired
    public Environment env;

    @Value("${calnotor.main.storage:}")
    private String mainStorage;

    /**
     * Returns the property, or defaultvalue when the property is null or empty. A null default
     * passes straight through, so setters given null receive null when their key is unset.
     */
    private String getValue(String config, String tag, String defaultvalue) {
        // Lookup key is prefix plus tag, for example "calnotor.ompevent.calcconfig." +
        // "rulefilter".
        String value = (String) env.getProperty(config.concat(tag));
        if (value == null || value.isEmpty())
            value = defaultvalue;
        return value;
    }

    @Bean(name = "CalcConfig")
    public CalcConfig calcConfig() {
        // Every key below shares this prefix, and because an empty property counts as missing, an
        // unset key and an empty key behave the same.
        String config = "calnotor.ompevent.calcconfig.";

        CalcConfig calccfg = new CalcConfig();

        calccfg.setAccntService(getValue(config, "accntservice", null));

        calccfg.setCustService(getValue(config, "custservice", null));

        calccfg.setPointService(getValue(config, "pointservice", null));

        // Integer.parseInt turns several values into numbers. With rulefilter unset the default
        // "80" becomes 80, while a non-numeric value such as "abc" throws NumberFormatException
        // and the context fails to start.
        calccfg.setRuleFilter(Integer.parseInt(getValue(config, "rulefilter", "80")));

        calccfg.setRuleCached(Integer.parseInt(getValue(config, "rulecached", "0")));

        calccfg.setSplitCached(Integer.parseInt(getValue(config, "splitcached", "0")));

        calccfg.setReturnMode(Integer.parseInt(getValue(config, "returnmode", "0")));

        calccfg.setBindVariable(Integer.parseInt(getValue(config, "bindvariable", "1")));

        calccfg.setCouponAllot(Integer.parseInt(getValue(config, "couponallot", "0")));

        calccfg.setMatchLevel(getValue(config, "matchlevel", "CATE,GZ"));

        calccfg.setIscompare(Integer.parseInt(getValue(config, "iscompare", "1")));

        calccfg.setIsmatchscd(false);

        calccfg.setPaybackoricid(getValue(config, "paybackoricid", "N"));
        //积分兑换模式
        calccfg.setJfbsmode(getValue(config, "jfbsmode", null));

        //  是否传递账款信息给支付决策调用 1 是  0 否
        calccfg.setIsaccount(getValue(config, "isaccount", "0"));

        //是否启用行金额优先原则
        calccfg.setConspri(getValue(config, "conspri", "50,30,30,10,5"));


        /*
          -- 功能:  控制超范围类型
          -- 参数:  Y: 超出使用范围可以使用special组中的自由折，并且从控制点扣除，不视为例外
                    -- N: 超出使用范围可以使用special组中的自由折，从控制点扣除，并且视为例外
          -- 值域:  Y, N
          -- 缺省：  Y (表示超出使用范围时使用special组自由折等有效例外)
          -- 影响模块：SL
        */
        calccfg.setConsscopemode(getValue(config, "consScopeMode", "Y"));

        /*
          -- 功能:  取值例外、自由折的时候 先验证学验和再验证权限
          -- 参数:  true或false ,true 是  false 否
          -- 能用  特殊折扣等
        */
        calccfg.setExcByLevel("true".equalsIgnoreCase(getValue(config, "excbylevel", "false")));

        // With ordertoken unset or empty the setter receives the empty-string default, never null.
        calccfg.setOrdertoken(getValue(config, "ordertoken", ""));


        //匹配维度限制
        calccfg.setMatchDimen(Arrays.asList(getValue(config, "matchdimen", "").split(",")));

        /*
            -- 名称:        是否开启金额尾差调整功能
            -- 功能说明:    开启后将金额尾差差额调整至金额最高的行
            -- 值类型:      Y-开启金额尾差调整, 其它-关闭
            -- 影响模块:
        */
        calccfg.setPrecisionmode(getValue(config, "precisionmode", ""));

        // Y/N-style flags are passed as raw strings, so CalcConfig receives whatever text is
        // configured and case or spelling is not checked at this point.
        calccfg.setDiscountmode(getValue(config, "discountmode", "Y"));

        //校验非标商品是否移除积分赠送
        calccfg.setAeongrantremove(getValue(config, "aeongrantremove", ""));
        calccfg.setCalcnofinduserule(getValue(config, "calcnofinduserule", "N"));

        //是否启用自组合排除
        calccfg.setCalczszexclude(getValue(config, "calczszexclude", "N"));

        //传递pos未适配的商品标记解析规则
        calccfg.setItemflag_expetype(getValue(config, "itemflag_expetype", ""));
        //商品标记解析后重新解析数量的costtype类型
        calccfg.setItemflag_qtyrecalc(getValue(config, "itemflag_qtyrecalc", ""));
        //商品标记解析后重新解析金额的costtype类型
        calccfg.setItemflag_expptype(getValue(config, "itemflag_expptype", ""));
        calccfg.setJfjdmode(getValue(config, "jfjdmode", "Y"));
        //传入邮费的ptype
        calccfg.setCondslsort_ptype(getValue(config, "condslsort_ptype", "97171"));

        // The returned CalcConfig is a singleton shared by every bean that asks for it by the
        // CalcConfig qualifier, so a change made to it through one bean is seen by all the others.
        return calccfg;
    }

    @Bean(name = "OrderSave")
    public OrderSaveImpl orderSave() {
        // OrderSave reads the same ordersave.orderservice key that OrderAdapt reads below, so both
        // are given one configured service name.
        String config = "calnotor.ompevent.ordersave.";

        OrderSaveImpl ordersave = new OrderSaveImpl();

        ordersave.setOrderService(getValue(config, "orderservice", null));

        ordersave.setSendVersion(null);

        // An empty string is used when calnotor.main.storage is not set, because of the trailing
        // colon in the @Value placeholder; the same applies to every setStorageOperation_other
        // call below.
        ordersave.setStorageOperation_other(mainStorage);

        return ordersave;
    }

    @Bean(name = "OrderAdapt")
    public EventOrderSaveImpl eventOrderSave(@Qualifier("CalcConfig") CalcConfig calccfg) {
        String config = "calnotor.ompevent.ordersave.";

        EventOrderSaveImpl eventordersave = new EventOrderSaveImpl();

        eventordersave.setOrderService(getValue(config, "orderservice", null));

        eventordersave.setCalcConfig(calccfg);

        return eventordersave;
    }

    //限制池
    @Bean(name = "GainLimitPool")
    public LimitCheckPool gainLimitCheckPool() {

        // GainLimitPool and DiscountLimitPool are two separate LimitCheckPool instances built with
        // the same arguments.
        return new LimitCheckPool(1, 10000L);
    }

    @Bean(name = "DiscountLimitPool")
    public LimitCheckPool discountLimitCheckPool() {

        return new LimitCheckPool(1, 10000L);
    }

    @Bean(name = "LimitCheckPolicy")
    public LimitCheckPolicy limitCheckPolicy() {

        return new LimitCheckPolicy();
    }

    @Bean(name = "AccntAccessNull")
    public AccntAccessNull accntAccessNull() {

        return new AccntAccessNull();
    }

    @Bean(name = "CustAccessNull")
    public CustAccessNull custAccessNull() {

        return new CustAccessNull();
    }

    /**
     * EventRuleUtils gets both the shared CalcConfig and the main storage value, as the promotion,
     * coupon and sale-return beans below also do.
     */
    @Bean(name = "EventRuleUtils")
    public EventRuleUtils eventRuleUtils(@Qualifier("CalcConfig") CalcConfig calccfg) {
        EventRuleUtils rule = new EventRuleUtils();

        rule.setCalcConfig(calccfg);

        rule.setStorageOperation_other(mainStorage);

        return rule;
    }

    /**
     * Bean names that contain dots are literal names, so a lookup by name must use the full
     * string, such as calnotor.omp.event.promotion.
     */
    @Bean(name = "calnotor.omp.event.promotion")
    public PromotionImpl promotion(@Qualifier("CalcConfig") CalcConfig calccfg) {
        PromotionImpl promotion = new PromotionImpl();

        promotion.setCalcConfig(calccfg);

        promotion.setStorageOperation_other(mainStorage);

        return promotion;
    }

    @Bean(name = "calnotor.omp.event.couponuse")
    public CouponUseImpl couponUse(@Qualifier("CalcConfig") CalcConfig calccfg) {
        CouponUseImpl couponuse = new CouponUseImpl();

        couponuse.setCalcConfig(calccfg);

        couponuse.setStorageOperation_other(mainStorage);

        return couponuse;
    }

    @Bean(name = "calnotor.omp.event.coupongain")
    public CouponGainImpl couponGain(@Qualifier("CalcConfig") CalcConfig calccfg) {
        CouponGainImpl coupongain = new CouponGainImpl();

        coupongain.setCalcConfig(calccfg);

        coupongain.setStorageOperation_other(mainStorage);

        return coupongain;
    }

    @Bean(name = "calnotor.omp.event.salereturn")
    public SaleReturnImpl saleReturn(@Qualifier("CalcConfig") CalcConfig calccfg) {
        SaleReturnImpl salereturn = new SaleReturnImpl();

        salereturn.setCalcConfig(calccfg);

        salereturn.setStorageOperation_other(mainStorage);

        return salereturn;
    }

    /**
     * Account access reads its own prefix, calnotor.ompevent.accntaccess., and does not receive
     * the main storage value.
     */
    @Bean(name = "calnotor.omp.event.accntaccess")
    public AccntAccessImpl accntAccess(@Qualifier("CalcConfig") CalcConfig calccfg) {
        AccntAccessImpl accntaccess = new AccntAccessImpl();

        String config = "calnotor.ompevent.accntaccess.";

        // With the service key unset or empty, getValue returns its null default and the base
        // service is set to null.
        accntaccess.setBaseService(getValue(config, "service", null));

        accntaccess.setCalcConfig(calccfg);

        return accntaccess;
    }

    /**
     * The PromotionObject bean is the CommonCalc; the PromotionObject_ beans below are separate
     * policy instances that get no CalcConfig injected here.
     */
    @Bean(name = "PromotionObject")
    public CommonCalc commonCalc(@Qualifier("CalcConfig") CalcConfig calccfg) {
        CommonCalc commoncalc = new CommonCalc();

        commoncalc.setCalcConfig(calccfg);

        return commoncalc;
    }

    @Bean(name = "PromotionObject_gift")
    public GiftPolicy giftPolicy() {

        return new GiftPolicy();
    }

    @Bean(name = "PromotionObject_paygain")
    public GainPayPolicy gainPayPolicy() {

        return new GainPayPolicy();
    }

    @Bean(name = "PromotionObject_paydiscount")
    public PayDiscountPolicy payDiscountPolicy() {

        return new PayDiscountPolicy();
    }

    @Bean(name = "PromotionObject_coupongain")
    public GainCouponPolicy gainCouponPolicy() {

        return new GainCouponPolicy();
    }

    @Bean(name = "PromotionObject_pointgain")
    public GainPointPolicy gainPointPolicy() {

        return new GainPointPolicy();
    }

    /**
     * PromotionObject_pointgain and PromotionObject_pointgainbase are two distinct GainPointPolicy
     * instances.
     */
    @Bean(name = "PromotionObject_pointgainbase")
    public GainPointPolicy gainPointBasePolicy() {

        return new GainPointPolicy();
    }

    @Bean(name = "PromotionObject_couponuse")
    public UseCouponPolicy useCouponPolicy() {

        return new UseCouponPolicy();
    }

    /**
     * PromotionObject_pointuse is built from UseCouponPolicy, the same class as
     * PromotionObject_couponuse, but as its own instance.
     */
    @Bean(name = "PromotionObject_pointuse")
    public UseCouponPolicy usePointPolicy() {

        return new UseCouponPolicy();
    }

    @Bean(name = "PromotionObject_pointexch")
    public PointExchangePolicy pointExchangePolicy() {

        return new PointExchangePolicy();
    }


    /**
     * BatchInsService is built with no arguments and exposed under the lowercase name
     * batchinsservice.
     */
    @Bean(name = "batchinsservice")
    public BatchInsService batchInsService() {
        return new BatchInsService();
    }

}
