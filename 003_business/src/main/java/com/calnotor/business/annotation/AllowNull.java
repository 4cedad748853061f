/*
 * Declares a field annotation, kept at runtime so reflection can read it, holding an optional
 * description that defaults to empty.
 */
package com.calnotor.business.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AllowNull {
    /**
     * 字段说明
     */
    String value() default "";
}
