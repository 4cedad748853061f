/*
 * Annotation holding several MyMapperScan entries in its value array; when a type carries it,
 * Spring imports MyMapperScannerRegistrar.RepeatingRegistrar, and the annotation stays readable at
 * runtime.
 */
package com.calnotor.business.mapperscan;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import({MyMapperScannerRegistrar.RepeatingRegistrar.class})
public @interface MyMapperScans {
    MyMapperScan[] value();
}
