/*
 * Overrides posLogicCompoment from PosLogicBeanConfig with the TZCS component, and applies only
 * when localize.type.baseutil is TZCS. No transfer-bean configuration shown here uses this value.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_TZCS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.baseutil",havingValue="TZCS")
public class PosLogicBeanConfig_TZCS extends PosLogicBeanConfig {
    @Override
    public PosLogicCompoment posLogicCompoment() {
        return new PosLogicCompomentImpl_TZCS();
    }
}
