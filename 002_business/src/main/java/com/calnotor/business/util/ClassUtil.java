/*
 * Reflection helper that flattens an object's instance fields, inherited ones included, into a
 * HashMap of field name to value.
 */
package com.calnotor.business.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 类反射工具
 */
public class ClassUtil {

    /**
     * 对象的实例字段转为 Map(字段名 -> 值)
     */
    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        // Walks from the runtime class up to, but not including, Object, so a superclass's private
        // fields are collected too.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skips static fields. On a name clash the subclass field wins because it is seen
                // first: if A and its subclass B both declare x, the map holds B's x.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // Values may be null; HashMap stores them as they are.
                map.put(field.getName(), field.get(obj));
            }
        }
        return map;
    }
}
