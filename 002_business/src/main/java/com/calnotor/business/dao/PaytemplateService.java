/*
 * Service contract for Paytemplate that adds a single JSON lookup by mkt, templateCode and erpCode
 * to InitBaseService.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Paytemplate;

public interface PaytemplateService extends InitBaseService<Paytemplate>{
    JSONObject getPayTemplateItem(ServiceSession session, String mkt, String templateCode, String erpCode);
}
