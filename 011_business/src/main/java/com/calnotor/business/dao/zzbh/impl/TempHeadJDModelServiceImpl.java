/*
 * Pages the temporary order heads of one shop and order state, newest saleDate first. It also
 * counts all matching rows under the same conditions so a caller can show a total. Both calls go
 * through the base's data-source switch with training mode off.
 */
package com.calnotor.business.dao.zzbh.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.zzbh.TempHeadJDModelService;
import com.calnotor.business.javaPos.struct.orderCentre.TempHead_JDModel;
import com.calnotor.business.mapper.zzbh.TempHeadJDMapper;

import java.util.List;

/**
 * @Description: 暂存单头 服务实现类
 */
public class TempHeadJDModelServiceImpl extends OrderBaseServiceImpl<TempHeadJDMapper, TempHead_JDModel> implements TempHeadJDModelService {

    private QueryWrapper<TempHead_JDModel> where(JSONObject params) {
        QueryWrapper<TempHead_JDModel> wrapper = new QueryWrapper<>();
        // A missing key compares the column with null, which matches no rows.
        wrapper.eq("shopCode", params.getString("shopCode"));
        wrapper.eq("orderState", params.getString("orderState"));
        return wrapper;
    }

    @Override
    public List<TempHead_JDModel> selectList(JSONObject params, String orderSource) {
        QueryWrapper<TempHead_JDModel> wrapper = where(params);
        wrapper.orderByDesc("saleDate");
        // MySQL offset form, where page_no is the starting row, not a page number: page_no 20 and
        // page_size 10 give limit 20,10, rows 21 to 30. Missing keys read as 0, so a request
        // without page_size returns no rows.
        wrapper.last("limit " + params.getIntValue("page_no") + "," + params.getIntValue("page_size"));
        return selectList(wrapper, orderSource);
    }

    @Override
    public long selectListCount(JSONObject params, String orderSource) {
        // Reuses only the conditions, without order or limit, so the count covers every page; the
        // int count is widened to long.
        return selectCount(where(params), orderSource);
    }
}
