/*
 * Holds only string constants for the marketing-centre calls, grouped as command names, promotion
 * policy groups, promotion type codes, special payment types and return codes. Callers compare
 * these values as strings.
 */
package com.calnotor.business.bean;

/**
 * 营销中心(精准运营)相关常量: 命令号、促销政策组、促销类型、返回码
 */
public class YPopStatusType {

    /** 命令号 */
    public static final String cmdtype_calcsinglepop = "calnotor.omp.event.promotion.calcsingle";
    /**
     * This is the order-level counterpart of the single-item calculation command above.
     */
    public static final String cmdtype_calcorderpop = "calnotor.omp.event.promotion.calc";
    /**
     * The coupon-gain calculation command, kept separate from the plain coupongain command on the
     * next line.
     */
    public static final String cmdtype_coupongaincalc = "calnotor.omp.event.coupongain.calc";
    public static final String cmdtype_coupongain = "calnotor.omp.event.coupongain";
    /**
     * Although named ordersave, this value falls under the coupongain command family.
     */
    public static final String cmdtype_ordersave = "calnotor.omp.event.coupongain.saveorder";
    public static final String cmdtype_ordercancel = "calnotor.omp.event.salereturn.ordercancel";
    public static final String cmdtype_sendsale = "calnotor.omp.event.sendsale";
    /**
     * Despite the _URL suffix, this constant and the next four hold dotted command names like the
     * ones above, not web addresses.
     */
    public static final String COUPONPAY_URL = "calnotor.omp.event.couponuse";
    public static final String COUPONUSEGET_URL = "calnotor.omp.event.couponuse.get";
    public static final String COUPONUSEGETONLINE_URL = "calnotor.omp.event.couponuse.getonline";
    /**
     * This is the only command here outside the omp prefix.
     */
    public static final String CRMINFOAUTH_URL = "calnotor.ocm.info.main.auth";
    public static final String GETGIVERULE_URL = "calnotor.omp.event.getgiverule";

    /** 促销政策组 */
    public static final String pop_policy_group_promotion = "PROMOTION";
    /**
     * The policy-group constants hold upper-case codes that mostly follow the constant name, such
     * as DISCOUNT for pop_policy_group_discount.
     */
    public static final String pop_policy_group_discount = "DISCOUNT";
    public static final String pop_policy_group_grant_goods = "GRANTGOODS";
    public static final String pop_policy_group_grant_order = "GRANTORDER";
    public static final String pop_policy_group_barcode_disc = "BARCODEDISC";
    /**
     * This and the next two constants are A and B variants of the barcode-discount group.
     */
    public static final String pop_policy_group_barcode_discA = "BARCODEDISCA";
    public static final String pop_policy_group_barcode_discB = "BARCODEDISCB";
    public static final String pop_policy_group_aeoncoupon = "AEONCOUPON";
    public static final String pop_policy_group_couponuse = "COUPONUSE";
    public static final String pop_policy_group_needCoupon = "NEEDCOUPON";
    public static final String pop_policy_group_dzc = "DZC";
    public static final String pop_policy_group_dzcpop = "DZCPOP";
    public static final String pop_policy_group_erpvip = "ERPVIP";
    public static final String pop_policy_group_gift = "GIFT";
    public static final String pop_policy_group_overage = "OVERAGE";
    public static final String pop_policy_group_paydisc = "PAYDISC";
    public static final String pop_policy_group_point = "POINT";
    /**
     * POINTEX, POINTBASE and POINTUSE sit beside POINT as separate groups, so each must be matched
     * by its exact value.
     */
    public static final String pop_policy_group_pointEx = "POINTEX";
    public static final String pop_policy_group_pointbase = "POINTBASE";
    public static final String pop_policy_group_pointuse = "POINTUSE";
    public static final String pop_policy_group_prefe = "PREFE";
    public static final String pop_policy_group_random = "RANDOM";
    public static final String pop_policy_group_recommend = "RECOMMEND";
    public static final String pop_policy_group_share = "SHARE";
    public static final String pop_policy_group_vip = "VIP";
    public static final String pop_policy_group_vip_disc = "VIPDISC";
    public static final String pop_policy_group_vipe = "VIPE";

    /** 促销类型 */
    public static final String pop_type_goods = "9001";
    /**
     * The type codes are numeric strings, so they must be compared with equals and never parsed as
     * numbers.
     */
    public static final String pop_type_order = "9002";
    public static final String pop_type_barcodeA = "9003";
    public static final String pop_type_barcodeB = "9004";
    public static final String pop_type_overage = "9005";
    public static final String pop_type_jfhg = "9006";
    public static final String pop_type_cwmz = "9007";
    /**
     * This constant does not use the pop_type_ prefix, yet it continues the same code range as the
     * ones above.
     */
    public static final String pop_ghcard_goods = "9008";

    /** 特殊付款类型 */
    public static final String order_pay_except = "1";
    /**
     * This special payment type pairs with order_pay_except, whose value is "1".
     */
    public static final String order_pay_zszk = "2";

    /** 返回码 */
    public static final String returncode_88888 = "88888";
    /**
     * The return codes are five-digit strings that are compared as text.
     */
    public static final String returncode_99998 = "99998";
}
