/*
 * Declares a runtime-retained annotation for types, holding an optional remote registration
 * service name and an interface class.
 */
package com.calnotor.business.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HessianService {
    /**
     * 远程注册服务名称
     */
    String value() default "";


    // Defaults to Object.class when no interface is given.
    Class<?> interf() default Object.class;

}
