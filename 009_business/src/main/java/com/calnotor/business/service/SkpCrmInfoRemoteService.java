package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.product.model.ServiceSession;

/**
 * Remote contract for fetching CRM information for a service session.
 */
public interface SkpCrmInfoRemoteService {
    /**
     * 查询CRM信息
     */
    RespBase getSkpCrmInfo(ServiceSession session, JSONObject param);

}
