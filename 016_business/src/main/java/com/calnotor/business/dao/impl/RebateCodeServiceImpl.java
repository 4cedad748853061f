/*
 * Read-only queries on rebate code documents. Each method switches MultipleDataSource to the
 * source DbTools picks for "rebatecode" and then passes the request JSON unchanged to a mapper
 * method of the same name. The rows come back as raw maps, and this class does not change them.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.RebateCodeService;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import com.calnotor.business.mapper.base.RebateCodeHeadModelMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 优惠码单据服务实现类
 */
public class RebateCodeServiceImpl extends FunctionBaseServiceImpl<RebateCodeHeadModelMapper, RebateCodeHead> implements RebateCodeService {

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Map> searchMfid(JSONObject paramJson) {
        // Every query here depends on this switch happening first; a new method must repeat it
        // before its mapper call.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("rebatecode"));
        return this.baseMapper.searchMfid(paramJson);
    }

    @Override
    public List<Map> searchHead(JSONObject paramJson) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("rebatecode"));
        return this.baseMapper.searchHead(paramJson);
    }

    @Override
    public List<Map> search(JSONObject paramJson) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("rebatecode"));
        // The request JSON is passed as it stands, so all filtering comes from whatever fields the
        // mapper reads.
        return this.baseMapper.search(paramJson);
    }

    @Override
    public List<Map> detail(JSONObject paramJson) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("rebatecode"));
        return this.baseMapper.detail(paramJson);
    }

    @Override
    public List<Map> searchRemovecat(JSONObject paramJson) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("rebatecode"));
        return this.baseMapper.searchRemovecat(paramJson);
    }
}
