/*
 * Tidies request parameters in place. One method drops map entries whose value is null or empty;
 * the other removes duplicate ids from a list while keeping first-seen order. Both change the
 * argument and return nothing, so callers must pass modifiable collections.
 */
package com.calnotor.business.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 请求参数整理：去掉空参数、去掉重复的id
 */
public class DefaultParametersUtils {

    /**
     * 去掉值为null、空串或空集合/数组的参数
     */
    public static void removeEmptyParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // removeIf on the entry set deletes from the map itself. A value counts as empty only by
        // length or size, so " ", 0 and false are kept.
        params.entrySet().removeIf(e -> {
            Object v = e.getValue();
            if (v == null) {
                return true;
            }
            if (v instanceof CharSequence) {
                return ((CharSequence) v).length() == 0;
            }
            if (v instanceof java.util.Collection) {
                return ((java.util.Collection<?>) v).isEmpty();
            }
            // Array reflection also covers primitive arrays such as int[].
            if (v.getClass().isArray()) {
                return java.lang.reflect.Array.getLength(v) == 0;
            }
            return false;
        });
    }

    /**
     * 去掉重复的id，保留首次出现的顺序
     */
    public static void removeRepeateParams4Long(List<Long> ids) {
        if (ids == null || ids.size() < 2) {
            return;
        }
        // Example: [3, 1, 3, 2, 1] becomes [3, 1, 2]; a null element is kept once.
        LinkedHashSet<Long> set = new LinkedHashSet<>(ids);
        ids.clear();
        ids.addAll(set);
    }
}
