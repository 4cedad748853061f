/*
 * Classifies order-type codes, either by membership in two fixed lists or by exact string
 * equality. Every check handles null: list lookups are guarded, and equals is always called on the
 * literal.
 */
package com.calnotor.business.bean;

import java.util.Arrays;
import java.util.List;

/**
 * 单据类别(orderType/djlb)判断
 * 1 销售, 4 退货, 2 红冲(按退货类处理), Z1/Z2 演销(练习), YS1/YS4 预售, Y1/Y4 预订, Y12 印花兑换,
 * KD1/KD4 空订货, HD1/HD4 换单, Q1/Q4 购券/退购券, H1/H4 换货提货/回货, T1/T4 团购,
 * DF1/DF4 代付, h/i 自提
 */
public class SellType {

    /**
     * "h" and "i" count as sales here, while H1 and H4 are in neither list, so ISSALE("H1") and
     * ISBACK("H4") both return false.
     */
    private static final List<String> SALE = Arrays.asList("1", "Z1", "YS1", "Y1", "Y12", "KD1", "HD1", "Q1", "T1", "DF1", "h", "i");
    /**
     * "2" is placed with the returns, so ISBACK("2") is true.
     */
    private static final List<String> BACK = Arrays.asList("4", "2", "Z2", "YS4", "Y4", "KD4", "HD4", "Q4", "T4", "DF4");

    public static boolean ISSALE(String type) {
        return type != null && SALE.contains(type);
    }

    public static boolean ISBACK(String type) {
        return type != null && BACK.contains(type);
    }

    /** 演销(练习)单 */
    public static boolean ISEXERCISE(String type) {
        return "Z1".equals(type) || "Z2".equals(type);
    }

    /** 空订货 */
    public static boolean ISKD(String type) {
        return "KD1".equals(type) || "KD4".equals(type);
    }

    /** 换单 */
    public static boolean ISHD(String type) {
        return "HD1".equals(type) || "HD4".equals(type);
    }

    /** 购券/退购券 */
    public static boolean ISCOUPON(String type) {
        return "Q1".equals(type) || "Q4".equals(type);
    }

    /** 换货提货 */
    public static boolean ISHCSALE(String type) {
        return "H1".equals(type);
    }

    /** 换货回货 */
    public static boolean ISHCBACK(String type) {
        return "H4".equals(type);
    }

    /** 团购 */
    public static boolean isGroupbuy(String type) {
        // "groupBuying" is accepted here in addition to T1 and T4, but it is in neither SALE nor
        // BACK.
        return "T1".equals(type) || "T4".equals(type) || "groupBuying".equals(type);
    }

    /** 团购：单据类别为团购或订单已做团购(hasGroupBuy) */
    public static boolean isGroupbuy(String type, boolean hasGroupBuy) {
        // When hasGroupBuy is true the result is true whatever the type, even null.
        return hasGroupBuy || isGroupbuy(type);
    }

    /** 代付 */
    public static boolean isDfSale(String type) {
        return "DF1".equals(type) || "DF4".equals(type);
    }

    /** 不计算促销的单据 */
    public static boolean NOPOP(String type) {
        // For example, NOPOP("Z1") and NOPOP("H4") are true, while NOPOP("T1") is false.
        return ISEXERCISE(type) || ISCOUPON(type) || ISHCSALE(type) || ISHCBACK(type);
    }
}
