/*
 * Service contract for Adstrategytemplate that adds terminal-facing ad lookups to InitBaseService,
 * plus a list query that names its table at call time.
 */
package com.calnotor.business.dao;

import java.util.List;
import com.calnotor.business.model.Adstrategytemplate_ext;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.Adstrategytemplate;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;

public interface AdstrategytemplateService extends InitBaseService<Adstrategytemplate>{

    /**
     * syj使用的
     * @param session
     * @param syjgrpid
     * @param mkt
     * @param erpCode
     * @return
     */
    ServiceResponse searchForSyj(ServiceSession session, Syjmain syjmain);

    /**
     * Same lookup as above, with an extra mktgroupcode argument.
     */
    ServiceResponse searchForSyj(ServiceSession session, Syjmain syjmain, String mktgroupcode);

    /**
     * Lookup by plain syjgrpid, mkt and erpCode strings instead of a Syjmain.
     */
    ServiceResponse searchForSyj(ServiceSession session, String syjgrpid, String mkt, String erpCode);

    /**
     * Reads extended rows, taking the table name as a parameter.
     */
    List<Adstrategytemplate_ext> selectList(JSONObject jsonObject, String tableName);
}
