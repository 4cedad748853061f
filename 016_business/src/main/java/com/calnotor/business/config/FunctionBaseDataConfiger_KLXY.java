/*
 * Activates the inherited WSLF beans unchanged, keyed on localize.type, not
 * localize.type.function, equaling KLXY.
 */
package com.calnotor.business.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type", havingValue="KLXY")
public class FunctionBaseDataConfiger_KLXY extends FunctionBaseDataConfiger_WSLF {

}
