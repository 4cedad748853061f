/*
 * Reads one character, returning '0' rather than throwing for a null string or an index outside
 * it.
 */
package com.calnotor.business.javaPos.commonkit;

/**
 * 字符串处理
 */
public class ManipulateStr {

    /**
     * 取字符串指定位置的字符, 越界或为空时返回 '0'
     */
    public static char readIndexChar(String str, int index) {
        if (str == null || index < 0 || index >= str.length()) {
            return '0';
        }
        return str.charAt(index);
    }
}
