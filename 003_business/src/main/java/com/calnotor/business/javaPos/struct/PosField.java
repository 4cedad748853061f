/*
 * Field annotation kept at runtime so reflection can read it; the element defaults are an empty
 * description and null not allowed.
 */
package com.calnotor.business.javaPos.struct;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 入参字段校验标注：describe 为字段描述，allowNull 为是否允许为空（ParamsValidateUtils 读取）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PosField {
    String describe() default "";

    boolean allowNull() default false;
}
