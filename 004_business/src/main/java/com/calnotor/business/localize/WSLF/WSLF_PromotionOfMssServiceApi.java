/*
 * Customizes the promotion service API by making isNeedcalcXZK return false for every cache model
 * and session passed in.
 */
package com.calnotor.business.localize.WSLF;

import com.calnotor.business.service.impl.PromotionOfMssServiceApi;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;

public class WSLF_PromotionOfMssServiceApi extends PromotionOfMssServiceApi {

    @Override
    public boolean isNeedcalcXZK(CacheModel cacheModel, ServiceSession session) {
        return false;
    }

}
