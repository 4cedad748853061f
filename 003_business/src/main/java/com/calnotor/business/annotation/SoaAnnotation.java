package com.calnotor.business.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 远程服务注入: value 为对方 HessianService 发布的路径(如 "/apiFunctionRemoteService.do"),
 * 由 ServiceInjectProcessor 注入 Hessian 代理, 为空或 base.hessian.isEnable=N 时注入本地 bean
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SoaAnnotation {
    /**
     * 远程注册服务名称(发布路径)
     */
    String value() default "";
}
