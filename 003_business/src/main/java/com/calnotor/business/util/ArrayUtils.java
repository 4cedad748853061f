/*
 * Emptiness checks for collections and object arrays that treat null as empty, plus a
 * first-element getter. That getter returns null for a null list, an empty list, or a list whose
 * first element is null.
 */
package com.calnotor.business.util;

import java.util.Collection;
import java.util.List;

/**
 * 集合判空、取首个元素
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * 取第一个元素，空集合返回 null
     */
    public static <T> T getFirstOne(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }
}
