/*
 * Mapper for sync EJ records that adds a parameterless fetch, a single-record insert and a delete
 * driven by JSONObject criteria.
 */
package com.calnotor.business.mapper.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.SyncEjModel;

import java.util.List;

public interface SyncEjMapper extends BaseMapper<SyncEjModel> {

    List<SyncEjModel> querySyncEj();

    int insertSyncEj(SyncEjModel syncEjModel);

    int deleteSyncEj(JSONObject param);
}
