/*
 * Copies matching properties through cglib BeanCopier. One copier is cached per source-target
 * class pair in a concurrent map, so it is generated once per pair.
 */
package com.calnotor.business.util;

import org.springframework.cglib.beans.BeanCopier;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 同名同类型属性复制(cglib BeanCopier, 按类型对缓存)
 */
public class BeanCopierUtils {

    private static final ConcurrentHashMap<String, BeanCopier> COPIERS = new ConcurrentHashMap<>();

    public static void copyProperties(Object source, Object target) {
        String key = source.getClass().getName() + "->" + target.getClass().getName();
        // No converter is used, so only properties of identical type are copied. A null source or
        // target throws when its class is read.
        BeanCopier copier = COPIERS.computeIfAbsent(key, k -> BeanCopier.create(source.getClass(), target.getClass(), false));
        copier.copy(source, target, null);
    }
}
