package com.calnotor.business.dao;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.Touchposdetail;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Service for Touchposdetail rows, adding the button detail lookup.
 */
public interface TouchposdetailService extends InitBaseService<Touchposdetail>{
    /**
     * 获取按钮点明细
     * @param session
     * @param syjgrpid
     * @param mkt
     * @param erpCode
     * @return
     */
    RespBase getdetail(ServiceSession session, String syjgrpid, String mkt, String erpCode);
}
