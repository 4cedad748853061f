package com.calnotor.business.localize.WSLF;

import com.calnotor.business.service.impl.PromotionOfMssServiceApi;
import com.dorritor.base.bean.ServiceSession;
import com.dorritor.base.model.CacheModel;

public class WSLF_PromotionOfMssServiceApi extends PromotionOfMssServiceApi {

    @Override
    public boolean isNeedcalcXZK(CacheModel cacheModel, ServiceSession session) {
        return false;
    }

}
