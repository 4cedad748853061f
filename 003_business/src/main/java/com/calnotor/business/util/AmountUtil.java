/*
 * Converts amounts between cents and yuan with BigDecimal, rounding half-up.
 */
package com.calnotor.business.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额单位转换：分 <-> 元
 */
public class AmountUtil {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * 分转元，保留两位小数
     */
    public static String changeF2Y(Long amount) {
        // A null Long throws on unboxing. 150 gives "1.50".
        return BigDecimal.valueOf(amount).divide(HUNDRED, 2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 分转元，保留两位小数
     */
    public static String changeF2Y(String amount) {
        // The text is trimmed first, and non-numeric text throws NumberFormatException. "5" gives
        // "0.05".
        return new BigDecimal(amount.trim()).divide(HUNDRED, 2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 元转分，四舍五入到分
     */
    public static Long changeY2F(double amount) {
        // valueOf uses the shortest decimal form of the double, so 1.005 becomes 100.5 and rounds
        // to 101 rather than suffering binary error.
        return BigDecimal.valueOf(amount).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
