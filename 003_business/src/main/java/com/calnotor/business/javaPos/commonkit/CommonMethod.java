/*
 * Substitutes a default for missing string values.
 */
package com.calnotor.business.javaPos.commonkit;

/**
 * 通用方法
 */
public class CommonMethod {

    /**
     * 为 null、空串或 "null" 时返回默认值
     */
    public static String isNull(String value, String def) {
        // "NULL" also matches because case is ignored; whitespace-only text is returned unchanged.
        if (value == null || value.length() == 0 || "null".equalsIgnoreCase(value)) {
            return def;
        }
        return value;
    }
}
