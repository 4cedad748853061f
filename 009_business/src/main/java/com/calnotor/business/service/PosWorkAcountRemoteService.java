package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;
import java.util.Map;

/**
 * 统计服务
 */
public interface PosWorkAcountRemoteService {

    /**
     * 统计
     * @param serviceSession
     * @param jsonParam
     * @return List<Map>
     */
    List<Map> countPosWork(ServiceSession serviceSession, JSONObject jsonParam);

    /**
     * 门店操作员日统计表
     * @param jsonObject
     * @return boolean
     */
    boolean onInsert(JSONObject jsonObject);

    /**
     * 批量上传门店操作员日统计数据
     * @param jsonObject
     * @return RespBase
     */
    RespBase uploadData(JSONObject jsonObject);

    /**
     * 批量保存门店操作员日统计数据
     * @param jsonObject list
     * @return boolean
     */
    boolean saveBatch(JSONObject jsonObject);

}
