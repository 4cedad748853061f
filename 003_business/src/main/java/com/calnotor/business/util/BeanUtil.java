/*
 * Two small bean helpers. One copies properties while keeping target values wherever the source
 * holds null. The other maps a Boolean to an Integer.
 */
package com.calnotor.business.util;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean 属性复制
 */
public class BeanUtil {

    /**
     * 复制 source 中不为 null 的属性到 target
     */
    public static void copyPropertiesIgnoreNull(Object source, Object target) {
        BeanWrapper src = new BeanWrapperImpl(source);
        List<String> nullNames = new ArrayList<>();
        // Gathers every readable source property whose value is null and passes those names as the
        // ignore list, so only non-null values overwrite the target.
        for (PropertyDescriptor pd : src.getPropertyDescriptors()) {
            if (src.isReadableProperty(pd.getName()) && src.getPropertyValue(pd.getName()) == null) {
                nullNames.add(pd.getName());
            }
        }
        // Spring still copies only properties that are readable on the source and writable on the
        // target with assignable types.
        BeanUtils.copyProperties(source, target, nullNames.toArray(new String[0]));
    }

    /**
     * Boolean 转 Integer：true 为 1，false 为 0，null 仍为 null
     */
    public static Integer booleanToIntger(Boolean value) {
        if (value == null) {
            return null;
        }
        return value ? 1 : 0;
    }
}
