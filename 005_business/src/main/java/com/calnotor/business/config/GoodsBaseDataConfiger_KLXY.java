package com.calnotor.business.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：维护必须实现或者本地化的商业逻辑类
 */
@Configuration
@ConditionalOnProperty(name="localize.type.goods", havingValue="KLXY")
public class GoodsBaseDataConfiger_KLXY extends GoodsBaseDataConfiger_WSLF {
}
