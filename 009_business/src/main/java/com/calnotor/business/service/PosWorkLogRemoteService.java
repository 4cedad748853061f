/*
 * Declares persistence calls for the POS operation log. Most take loose JSONObject parameters.
 * savePosOperLog instead takes a typed PosOperLogModel and returns a boxed Boolean, so it can
 * yield null as well as true or false.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.PosOperLogModel;

import java.util.Map;

public interface PosWorkLogRemoteService {
    /**
     * 插入POS操作日志
     *
     * @param jsonObject
     * @return
     */
    boolean onInsert(JSONObject jsonObject);


    /**
     * The result is a String-keyed map rather than a RespBase, so callers read values by key
     * instead of through the wrapper.
     */
    Map<String, Object> queryByUpdateDate(JSONObject jsonObject);

    /**
     * 上传POS操作日志字段
     *
     * @param jsonObject
     */
    RespBase uploadData(JSONObject jsonObject);

    /**
     * 批量更新执行次数
     *
     * @param jsonObject
     */
    boolean saveBatch(JSONObject jsonObject);
    /**
     * 保存操作日志
     */
    Boolean savePosOperLog(PosOperLogModel posOperLogModel);

}
