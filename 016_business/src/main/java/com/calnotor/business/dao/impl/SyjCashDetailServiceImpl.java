/*
 * Stores and lists the denomination detail lines of one payment record, keyed by cashId. add turns
 * the detail array of the request into models and numbers them. It stamps each with the record
 * number and inserts them one by one. searchList reads them back in that numbered order. Both
 * switch MultipleDataSource to the source for "syjcashdetail" before touching the table.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.SyjPreCashDetailService;
import com.calnotor.business.mapper.base.SyjCashDetailMapper;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjCashDetailModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 营业员预收记录明细(SYJ_PRE_CASH_DETAIL) 服务实现类
 */
public class SyjCashDetailServiceImpl extends FunctionBaseServiceImpl<SyjCashDetailMapper, SyjCashDetailModel> implements SyjPreCashDetailService {

    @Autowired
    private DbTools dbTools;

    /**
     * 按缴款记录号(counterno)保存面额明细：paramJson.detail 为明细数组
     */
    @Override
    public ServiceResponse add(ServiceSession session, JSONObject paramJson, long counterno) {
        JSONArray details = paramJson.getJSONArray("detail");
        // With no detail array it returns success with 0 and never switches data source or
        // inserts.
        if (details == null) {
            return ServiceResponse.buildSuccess(0);
        }
        List<SyjCashDetailModel> list = details.toJavaList(SyjCashDetailModel.class);
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashdetail"));
        // Numbering starts at 1 in array order: three entries for counterno 500 become (500,1),
        // (500,2), (500,3).
        long sn = 1;
        for (SyjCashDetailModel model : list) {
            model.setCashId(counterno);
            model.setSn(sn++);
            // A createDate sent by the caller is kept; only missing ones get the current time.
            if (model.getCreateDate() == null) {
                model.setCreateDate(new Date());
            }
            // Rows are inserted one at a time, and the count returned is the list size, not a
            // count of affected rows.
            this.baseMapper.insert(model);
        }
        return ServiceResponse.buildSuccess(list.size());
    }

    @Override
    public ServiceResponse searchList(ServiceSession session, JSONObject paramJson) {
        QueryWrapper<SyjCashDetailModel> wrapper = new QueryWrapper<>();
        // Ordering by sn returns the lines in the order add numbered them.
        wrapper.eq("cashId", paramJson.getLong("cashId")).orderByAsc("sn");
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashdetail"));
        return ServiceResponse.buildSuccess(this.list(wrapper));
    }
}
