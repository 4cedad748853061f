/*
 * Putting this on a configuration class imports MyMapperScannerRegistrar, which turns the value
 * entries into MyBatis mapper package scans. Repeated use is collected into MyMapperScans.
 */
package com.calnotor.business.mapperscan;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Mapper 扫描: value 为 mapper 包名, 或配置项占位符 "${localize.mapperPath.xxx}"(配置值可用逗号分隔多个包)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import({MyMapperScannerRegistrar.class})
@Repeatable(MyMapperScans.class)
public @interface MyMapperScan {
    // Empty by default, but startup fails if no entry yields a package.
    String[] value() default {};
}
