/*
 * Appends an EAN-13 check digit, weighting digits 1 and 3 alternately from the left.
 */
package com.calnotor.business.util;

/**
 * EAN 条码工具
 */
public class ENAUtil {

    /**
     * 为 12 位编码加上 EAN13 校验位
     */
    public static String EAN13_AddBarcodeCheckbit(String code) {
        int sum = 0;
        for (int i = 0; i < code.length(); i++) {
            int d = code.charAt(i) - '0';
            sum += (i % 2 == 0) ? d : d * 3;
        }
        // Example: "400638133393" sums to 89, which gives check digit 1.
        return code + (10 - sum % 10) % 10;
    }
}
