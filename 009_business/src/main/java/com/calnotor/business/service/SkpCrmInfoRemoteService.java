/*
 * Declares one lookup operation that takes a service session and a JSON parameter object and
 * answers with a RespBase result.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpCrmInfoRemoteService {
    /**
     * 查询CRM信息
     */
    RespBase getSkpCrmInfo(ServiceSession session, JSONObject param);

}
