/*
 * Provides lenient object-to-number conversion, fixed-width padding and truncation of text, list
 * comparison and a mod-10 check digit. Widths in countLength, increaseChar, increaseCharForward
 * and newSubString are GBK byte counts, so a Chinese character counts 2 and ASCII 1. The two
 * increase methods call newSubString to cut on whole characters. padLeft counts chars instead.
 */
package com.calnotor.business.javaPos.commonkit;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

/**
 * 类型转换与定长文本处理; 长度按 GBK 字节计算(中文占 2 位)
 */
public class Convert {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Null or unparsable input gives 0 rather than an exception; surrounding whitespace is trimmed
     * first.
     */
    public static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            // Falls back to double parsing, and the cast truncates toward zero and saturates.
            // "12.7" gives 12, "3000000000" gives 2147483647, and non-numeric text ends as 0.
            return (int) toDouble(value);
        }
    }

    /** 字符串的显示长度(GBK 字节数) */
    public static int countLength(String str) {
        return str == null ? 0 : str.getBytes(GBK).length;
    }

    /** 右补字符到 len 位, 超长时截断 */
    public static String increaseChar(String str, char ch, int len) {
        String s = str == null ? "" : str;
        int width = countLength(s);
        // Too wide: the result is cut to the first len bytes, dropping a double-byte character
        // that straddles the limit, and is not padded afterwards. "中文A" with len 3 gives "中", only
        // 2 bytes.
        if (width > len) {
            return newSubString(s, 0, len);
        }
        StringBuilder sb = new StringBuilder(s);
        // Each appended ch is counted as one byte of width.
        for (int i = width; i < len; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    /** 左补字符到 len 位, 超长时保留右边 len 位 */
    public static String increaseCharForward(String str, char ch, int len) {
        String s = str == null ? "" : str;
        int width = countLength(s);
        if (width > len) {
            // Keeps the last len bytes. "12345" with len 3 calls newSubString(s, 2, 5) and gives
            // "345".
            return newSubString(s, width - len, width);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = width; i < len; i++) {
            sb.append(ch);
        }
        return sb.append(s).toString();
    }

    /** 左补字符到 len 位, 超长时原样返回 */
    public static String padLeft(String str, char ch, int len) {
        String s = str == null ? "" : str;
        StringBuilder sb = new StringBuilder();
        // Counts chars, not GBK bytes, so Chinese text is padded by character count.
        for (int i = s.length(); i < len; i++) {
            sb.append(ch);
        }
        return sb.append(s).toString();
    }

    /**
     * 按字节位置 [start, end) 截取, 不拆开中文字符; 越界部分忽略
     */
    public static String newSubString(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < str.length(); i++) {
            String c = String.valueOf(str.charAt(i));
            int w = c.getBytes(GBK).length;
            // A character is kept only if it lies wholly inside the range; one starting before
            // start or running past end is skipped. The loop stops once pos reaches end.
            if (pos >= start && pos + w <= end) {
                sb.append(c);
            }
            pos += w;
            if (pos >= end) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 定长输出: 长度 len 不足 minLen 时补 fill, 超过 maxLen 时截断
     */
    public static String appendStringSize(String str, String fill, int len, int minLen, int maxLen) {
        String s = str == null ? "" : str;
        // len is not measured here, so the caller supplies the width. "AB" with fill " ", len 2,
        // minLen 5 and maxLen 10 appends three fills to give "AB   ".
        if (len > maxLen) {
            return newSubString(s, 0, maxLen);
        }
        StringBuilder sb = new StringBuilder(s);
        for (int i = len; i < minLen; i++) {
            sb.append(fill);
        }
        return sb.toString();
    }

    public static boolean isListEqual(List<?> a, List<?> b) {
        // Null and empty lists count as equal to each other. Otherwise Objects.equals compares
        // List elements in order.
        if (a == null || a.isEmpty()) {
            return b == null || b.isEmpty();
        }
        return Objects.equals(a, b);
    }

    /**
     * 条码校验位(模10, 自右向左权重 3、1); 参数为含校验位的完整条码
     */
    public static int convertProfitCheckNum(String barcode) {
        // The last character, the existing check digit, is dropped before computing. An empty
        // barcode makes substring throw.
        return checkNum(barcode.substring(0, barcode.length() - 1));
    }

    /** 价格校验位, 参数为价格数字串 */
    public static int convertProfitPriceCheckNum(String price) {
        return checkNum(price);
    }

    private static int checkNum(String digits) {
        int sum = 0;
        boolean three = true;
        // Weights start at 3 on the rightmost digit and alternate 3, 1 leftward. "123" gives 3*3 +
        // 2 + 1*3 = 14, so the result is (10 - 4) % 10 = 6.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            sum += three ? d * 3 : d;
            three = !three;
        }
        // The outer % 10 turns a sum already divisible by 10 into 0 instead of 10.
        return (10 - sum % 10) % 10;
    }
}
