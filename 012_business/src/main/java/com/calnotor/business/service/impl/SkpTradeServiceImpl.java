/*
 * Stores and reads SkpTradeModel trade records through SkpTradeMapper, always against the data
 * source that dbTools resolves for the "reversinfo" key. Each method sets that key on
 * MultipleDataSource before touching the mapper and clears it in a finally block. The selection
 * therefore lasts for a single call, and a failed query or insert does not leave the key set for
 * later database work.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.SkpTradeModel;
import com.calnotor.business.mapper.skp.SkpTradeMapper;
import com.calnotor.business.service.SkpTradeService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SkpTradeServiceImpl implements SkpTradeService {

    private static final Logger log = LoggerFactory.getLogger(SkpTradeServiceImpl.class);

    @Autowired
    private SkpTradeMapper skpTradeMapper;

    @Autowired
    private DbTools dbTools;

    @Override
    public List<SkpTradeModel> getSkpTradeList(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("reversinfo"));
        try {
        return skpTradeMapper.querySkpTrade(jsonObject);
        } finally {
            MultipleDataSource.clearDataSource();
        }
    }

    @Override
    public boolean addSkpTrade(SkpTradeModel skpTradeModel) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("reversinfo"));
        try {
        int insertNum = skpTradeMapper.insertSkpTrade(skpTradeModel);
        // True when at least one row was inserted; an insert count of zero gives false.
        return insertNum > 0;
        } finally {
            MultipleDataSource.clearDataSource();
        }
    }

    @Override
    public boolean deleteSkpTrade(List<String> tradeNoList) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("reversinfo"));
        try {
        // The mapper receives the trade numbers wrapped in a JSON object under the key tradeNoList
        // rather than as a bare list.
        JSONObject obj = new JSONObject();
        obj.put("tradeNoList", tradeNoList);
        int deleteNum = skpTradeMapper.deleteSkpTrade(obj);
        // A count of zero still counts as success, so deleting trade numbers that are already gone
        // returns true.
        return deleteNum >= 0;
        } finally {
            MultipleDataSource.clearDataSource();
        }
    }
}
