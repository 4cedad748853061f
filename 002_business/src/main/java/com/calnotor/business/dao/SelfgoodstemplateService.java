package com.calnotor.business.dao;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.Selfgoodstemplate;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Service for Selfgoodstemplate rows, adding the template detail lookup.
 */
public interface SelfgoodstemplateService extends InitBaseService<Selfgoodstemplate>{
    /**
     * 获取精显称模板的具体明细
     * @param session
     * @param syjmain
     * @param mkt
     * @return
     */
    RespBase getdetails(ServiceSession session, Syjmain syjmain, String mkt);

    /**
     * 同 getdetails，模板取终端机组的 nocodeid(为空时取 syjmain 的常购模板)；mktgroupcode 不参与查询
     */
    RespBase getdetailsNew(ServiceSession session, Syjmain syjmain, String nocodeid, String mktgroupcode);
}
