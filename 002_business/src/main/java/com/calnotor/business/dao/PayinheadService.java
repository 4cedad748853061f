/*
 * Service contract for Payinhead that adds JSON-driven inserts, deletion by id and map-based
 * lookups to InitBaseService.
 */
package com.calnotor.business.dao;

import java.util.List;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.Map;

public interface PayinheadService extends InitBaseService<Payinhead>{
    /**
     * 电子收银机付款外卖接口
     * @param session
     * @param json
     * @return
     * @throws Exception
     */
    ServiceResponse add1(ServiceSession session, JSONObject json) throws Exception;

    /**
     * 插入数据 批量更新非汇总
     * @param param mkt,syjh,fphm
     * @return
     */
    RespBase insertPayData(JSONObject param);

    /**
     * Deletes by payInId and returns an int count from the data layer.
     */
    int delete(String payInId);

    /**
     * Looks up heads using the criteria given in the map.
     */
    List<Payinhead> getPayInHeadByPayInCode(Map<String, Object> map);

    /**
     * Looks up heads using the criteria given in the map.
     */
    List<Payinhead> getPayInHeadByKey(Map<String, Object> map);

    /**
     * Returns the largest pay-in code as a long for the criteria in the map.
     */
    long getMaxPayInCode(Map<String, Object> map);
}
