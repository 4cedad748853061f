package com.calnotor.business.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

//本地化初始化方案
@Configuration
@ConditionalOnProperty(name="localize.type",havingValue="KLXY")
public class InitBaseDataConfiger_KLXY extends InitBaseDataConfiger_WSLF{
}
