/*
 * Overrides posLogicCompoment from PosLogicBeanConfig with the XHD component when
 * localize.type.baseutil is XHD. XHD transfer beans are chosen separately through
 * localize.type.beantransfer.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.baseutil",havingValue="XHD")
public class PosLogicBeanConfig_XHD extends PosLogicBeanConfig {
    @Override
    public PosLogicCompoment posLogicCompoment() {
        return new PosLogicCompomentImpl_XHD();
    }
}
