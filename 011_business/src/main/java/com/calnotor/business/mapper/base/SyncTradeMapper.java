/*
 * Extends BaseMapper for SyncTradeModel with a parameterless querySyncTrade, a single-row insert
 * and a delete whose criteria come from a JSONObject.
 */
package com.calnotor.business.mapper.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.SyncTradeModel;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface SyncTradeMapper extends BaseMapper<SyncTradeModel> {

    List<SyncTradeModel> querySyncTrade();

    int insertSyncTrade(SyncTradeModel syncTradeModel);

    /**
     * Returns the int that MyBatis reports for the delete, normally the number of rows removed.
     */
    int deleteSyncTrade(JSONObject jsonObject);
}
