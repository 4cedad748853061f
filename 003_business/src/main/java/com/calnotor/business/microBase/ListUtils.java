/*
 * Checks a list of strings for emptiness: it is true when the list has no elements or any element
 * is null or only whitespace.
 */
package com.calnotor.business.microBase;

import java.util.List;

/**
 * 判断list中是否有元素为null或者空字符串
 */
public interface ListUtils {
    /**
     * A null list throws NullPointerException at size(). The loop checks every element without
     * stopping early; for example, ["a", " "] gives true because " " trims to an empty string.
     */
    static boolean checkIsEmpty(List<String> list) {
        //配置是否为空
        boolean IsEmpty = false;
        if (list.size() == 0) {
            IsEmpty = true;
        } else {
            for (int i = 0; i < list.size(); i++) {
                Object column = list.get(i);
                if (column == null) {
                    IsEmpty = true;
                } else {
                    String strColumn = column.toString().trim();
                    if ("".equals(strColumn)) {
                        IsEmpty = true;
                    }
                }
            }
        }
        return IsEmpty;
    }
}
