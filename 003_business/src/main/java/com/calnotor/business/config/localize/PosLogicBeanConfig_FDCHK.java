/*
 * Supplies the FDCHK POS logic component in place of the parent's when localize.type.baseutil is
 * FDCHK, and writes a log line each time the factory runs.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_FDCHK;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.baseutil", havingValue = "FDCHK")
public class PosLogicBeanConfig_FDCHK extends PosLogicBeanConfig {

    private static final Logger log = LoggerFactory.getLogger(PosLogicBeanConfig_FDCHK.class);

    @Override
    public PosLogicCompoment posLogicCompoment() {
        // The info message says that the customised FDCHK path was entered, which lets a
        // maintainer confirm from the logs which variant was loaded.
        log.info("进入客户化{}", "FDCHK");
        return new PosLogicCompomentImpl_FDCHK();
    }

}
