/*
 * Service contract for Paytemplateitem that adds a lookup by templateId, returning RespBase, to
 * InitBaseService.
 */
package com.calnotor.business.dao;

import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.Paytemplateitem;

public interface PaytemplateitemService extends InitBaseService<Paytemplateitem>{

    RespBase search(ServiceSession session, String templateId);
}
