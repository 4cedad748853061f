/*
 * Does money arithmetic through BigDecimal.valueOf, so a double is used by its shortest decimal
 * text and 0.1 + 0.2 gives 0.3. It also rounds amounts to a unit by a mode code. MODES maps each
 * code to a unit and a rounding way. getDetailOverFlow takes both from MODES, while
 * getMoneyByPrecision takes the way from a cut mode and the unit from a precision string. Both end
 * in round, which divides by the unit, rounds to a whole count and multiplies back.
 */
package com.calnotor.business.javaPos.commonkit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 金额精度处理
 * <p>
 * 精度模式(getDetailOverFlow): 0 四舍五入到分;
 * 1 截断到元, 2 进位到元, 3 四舍五入到元, 4 截断到角, 5 进位到角, 6 四舍五入到角,
 * 7 截断到分, 8 进位到分, 9 四舍五入到分;
 * A/B 四舍五入到五角; E/G/I/L 按 0.05、0.1、0.05、0.05 四舍五入(销售),
 * F/H/J 为 E/G/I 的截断方式(找零)。
 * <p>
 * 截取方式(getMoneyByPrecision): 0 四舍五入, 1 截断(向下), 2 进位(向上), 其余按精度模式取舍入方式;
 * 退货(isTh)时截断与进位互换。
 */
public class ManipulatePrecision {

    /**
     * Ways stored in MODES and read by round: HALF is half-up, DOWN goes toward zero, UP goes away
     * from zero. So -1.25 with DOWN to unit 0.1 gives -1.2.
     */
    private static final int HALF = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;

    /** 精度模式 -> {单位, 取舍方式} */
    private static final Map<String, Object[]> MODES = new HashMap<>();

    static {
        MODES.put("0", new Object[]{"0.01", HALF});
        MODES.put("1", new Object[]{"1", DOWN});
        MODES.put("2", new Object[]{"1", UP});
        MODES.put("3", new Object[]{"1", HALF});
        MODES.put("4", new Object[]{"0.1", DOWN});
        MODES.put("5", new Object[]{"0.1", UP});
        MODES.put("6", new Object[]{"0.1", HALF});
        MODES.put("7", new Object[]{"0.01", DOWN});
        MODES.put("8", new Object[]{"0.01", UP});
        MODES.put("9", new Object[]{"0.01", HALF});
        MODES.put("A", new Object[]{"0.5", HALF});
        MODES.put("B", new Object[]{"0.5", HALF});
        MODES.put("E", new Object[]{"0.05", HALF});
        MODES.put("F", new Object[]{"0.05", DOWN});
        MODES.put("G", new Object[]{"0.1", HALF});
        MODES.put("H", new Object[]{"0.1", DOWN});
        MODES.put("I", new Object[]{"0.05", HALF});
        MODES.put("J", new Object[]{"0.05", DOWN});
        MODES.put("L", new Object[]{"0.05", HALF});
    }

    public static double doubleConvert(double value) {
        return doubleConvert(value, 2, 1);
    }

    /**
     * @param num  小数位数
     * @param flag 1 四舍五入, 0 截断
     */
    public static double doubleConvert(double value, int num, int flag) {
        // NaN and infinities are returned as-is because BigDecimal.valueOf would throw
        // NumberFormatException on them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Any flag other than 1 truncates toward zero. 2.345 to 2 places gives 2.35 with flag 1
        // and 2.34 with flag 0.
        return BigDecimal.valueOf(value).setScale(num, flag == 1 ? RoundingMode.HALF_UP : RoundingMode.DOWN).doubleValue();
    }

    /**
     * 按 num 位小数比较, 返回 -1, 0, 1
     */
    public static int doubleCompare(double a, double b, int num) {
        // The difference is rounded before the sign is taken, so close values compare equal. With
        // a 1.004, b 1.0 and num 2, 0.004 rounds to 0.00 and the result is 0, while a gap of 0.005
        // gives 1.
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(num, RoundingMode.HALF_UP).signum();
    }

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(double a, double b, int num) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(num, RoundingMode.HALF_UP).doubleValue();
    }

    public static double div(double a, double b) {
        return div(a, b, 10);
    }

    public static double div(double a, double b, int num) {
        // A zero divisor makes BigDecimal throw ArithmeticException. The two-argument div keeps 10
        // places.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), num, RoundingMode.HALF_UP).doubleValue();
    }

    /** 整除 */
    public static int integerDiv(double a, double b) {
        // The quotient is truncated toward zero, so integerDiv(-7, 2) gives -3.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 0, RoundingMode.DOWN).intValue();
    }

    /** 取余 */
    public static double mod(double a, double b) {
        // The remainder takes the sign of the dividend, so mod(-7, 3) gives -1.
        return BigDecimal.valueOf(a).remainder(BigDecimal.valueOf(b)).doubleValue();
    }

    /** 是否为整数(无小数部分) */
    public static boolean isIntegerForDouble(double value) {
        // stripTrailingZeros turns 3.0 into scale 0 and 300.0 into 3E+2 with scale -2; both count
        // as whole.
        return BigDecimal.valueOf(value).stripTrailingZeros().scale() <= 0;
    }

    /** 按倍数转换为整数, 如元转分: doubleToInt(amount, 100.0) */
    public static long doubleToInt(double value, double multiple) {
        // 12.345 times 100 is 1234.500, which rounds half-up to 1235.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiple)).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** 两位小数的金额文本 */
    public static String doubleToString(double value) {
        // Rounds to 2 places, then setScale(2) forces two digits, so 3.0 becomes "3.00".
        // toPlainString avoids exponent form.
        return BigDecimal.valueOf(doubleConvert(value, 2, 1)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 按精度模式处理金额, 未知模式按四舍五入到分
     */
    public static double getDetailOverFlow(double value, String mode) {
        // The code is trimmed and upper-cased, so " a " selects A. getDetailOverFlow(12.34, "5")
        // uses unit 0.1 with UP: 123.4 becomes 124, giving 12.4.
        Object[] def = mode == null ? null : MODES.get(mode.trim().toUpperCase());
        if (def == null) {
            def = MODES.get("0");
        }
        return round(value, new BigDecimal((String) def[0]), (Integer) def[1]);
    }

    public static double getMoneyByPrecision(double amount, String cutMode, String precision) {
        return getMoneyByPrecision(amount, cutMode, precision, false);
    }

    /**
     * 按付款方式的截取方式和精度处理金额
     *
     * @param precision 精度单位(如 "0.01"、"0.05"、"1")或小数位数(如 "2")
     * @param isTh      退货时截断与进位互换
     */
    public static double getMoneyByPrecision(double amount, String cutMode, String precision, boolean isTh) {
        BigDecimal unit = precisionUnit(precision);
        int way;
        // Cut modes blank, 0, 1 and 2 set the way directly and take no unit from MODES. Any other
        // code borrows its way from MODES, and its unit only when precision gave none.
        if (cutMode == null || cutMode.trim().isEmpty() || "0".equals(cutMode.trim())) {
            way = HALF;
        } else if ("1".equals(cutMode.trim())) {
            way = DOWN;
        } else if ("2".equals(cutMode.trim())) {
            way = UP;
        } else {
            Object[] def = MODES.get(cutMode.trim().toUpperCase());
            way = def == null ? HALF : (Integer) def[1];
            if (unit == null && def != null) {
                unit = new BigDecimal((String) def[0]);
            }
        }
        // Without a usable precision or a mode unit, amounts round to cents.
        if (unit == null) {
            unit = new BigDecimal("0.01");
        }
        // Refund swaps DOWN and UP and keeps HALF. 9.99 with cut mode "1", precision "0.1" and
        // isTh true rounds UP: 99.9 becomes 100, giving 10.0.
        if (isTh) {
            way = way == DOWN ? UP : (way == UP ? DOWN : way);
        }
        return round(amount, unit, way);
    }

    private static BigDecimal precisionUnit(String precision) {
        if (precision == null || precision.trim().isEmpty()) {
            return null;
        }
        try {
            BigDecimal p = new BigDecimal(precision.trim());
            // Zero or negative precision is ignored, so round never divides by zero.
            if (p.signum() <= 0) {
                return null;
            }
            // Only integer text 2 to 4 is read as a count of decimal places: "2" gives 0.01 and
            // "3" gives 0.001. "1", "5" and "2.0" stay units of 1, 5 and 2.
            if (precision.indexOf('.') < 0 && p.intValue() >= 2 && p.intValue() <= 4) {
                // 小数位数
                return BigDecimal.ONE.movePointLeft(p.intValue());
            }
            return p;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double round(double value, BigDecimal unit, int way) {
        RoundingMode rm = way == DOWN ? RoundingMode.DOWN : (way == UP ? RoundingMode.UP : RoundingMode.HALF_UP);
        // 先消除浮点尾差, 再按单位取舍
        BigDecimal v = BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP);
        BigDecimal n = v.divide(unit, 0, rm);
        // The product is rounded to 4 places, so a unit finer than 0.0001 loses digits.
        return n.multiply(unit).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
