/*
 * Checks an object's required fields by reflection over its own and inherited instance fields.
 * checkNotNull treats every field as required unless it is marked @AllowNull. checkParam requires
 * only fields whose @AllowNull has a non-empty value, and uses that value as the label. Both
 * return the first empty field found, or null.
 */
package com.calnotor.business.util;

import com.calnotor.business.annotation.AllowNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 反射校验入参
 */
public class ReflectUtils {

    /**
     * 除 @AllowNull 标注的字段外，所有字段不能为空(null 或空串)；返回第一个为空的字段名，全部有值返回 null
     */
    public static String checkNotNull(Object obj) {
        for (Field field : fields(obj)) {
            if (field.isAnnotationPresent(AllowNull.class)) {
                continue;
            }
            // Only null and blank Strings count as empty, so 0, false or an empty list pass.
            if (isEmpty(value(field, obj))) {
                return field.getName();
            }
        }
        return null;
    }

    /**
     * 带说明的 @AllowNull(value) 字段为必填项：返回第一个为空的字段的说明 + "不能为空"，全部有值返回 null
     */
    public static String checkParam(Object obj) {
        for (Field field : fields(obj)) {
            AllowNull allowNull = field.getAnnotation(AllowNull.class);
            // A field marked @AllowNull("Name") is skipped by checkNotNull but required here. If
            // that field is empty, the result is Name不能为空.
            if (allowNull == null || StringUtils.isEmpty(allowNull.value())) {
                continue;
            }
            if (isEmpty(value(field, obj))) {
                return allowNull.value() + "不能为空";
            }
        }
        return null;
    }

    /**
     * 32 位无横线 UUID
     */
    public static String getUUID() {
        // A random UUID with its hyphens removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static List<Field> fields(Object obj) {
        List<Field> list = new ArrayList<>();
        // Walks from the runtime class up to, but not including, Object, so subclass fields are
        // checked first. A null obj throws NullPointerException.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static Object value(Field field, Object obj) {
        try {
            // setAccessible is needed to read private fields.
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && StringUtils.isBlank((String) value));
    }
}
