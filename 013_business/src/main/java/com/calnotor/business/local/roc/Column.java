/*
 * Marks an entity field with the result-set column name it maps to, read at runtime through
 * reflection.
 */
package com.calnotor.business.local.roc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为了让实体类属性与数据库字段有个映射，增强属性Column
 * 
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String value();
}
