package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 门店促销返利表
 */
public interface RebateCodeHeadRemoteService {

    /**
     * 查询门店促销返利表
     *
     * @param serviceSession
     * @param jsonObject
     * @return RespBase
     */
    RespBase search(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 查单门店促销返利表
     *
     * @param serviceSession
     * @param jsonObject
     * @return RespBase
     */
    RespBase detail(ServiceSession serviceSession, JSONObject jsonObject);

}
