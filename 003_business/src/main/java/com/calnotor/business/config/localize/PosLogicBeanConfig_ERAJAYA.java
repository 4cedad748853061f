/*
 * Overrides posLogicCompoment from PosLogicBeanConfig so it returns the ERAJAYA component, but
 * only when localize.type.baseutil is ERAJAYA. This property is separate from
 * localize.type.beantransfer, so the two choices are made independently.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_ERAJAYA;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.baseutil",havingValue="ERAJAYA")
public class PosLogicBeanConfig_ERAJAYA extends PosLogicBeanConfig {
    @Override
    public PosLogicCompoment posLogicCompoment() {
        return new PosLogicCompomentImpl_ERAJAYA();
    }
}
