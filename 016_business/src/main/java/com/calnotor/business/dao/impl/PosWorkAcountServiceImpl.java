/*
 * Saves daily operator statistics, first pointing MultipleDataSource at the source for
 * "posworkacount" and then using ServiceImpl.save.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosWorkAcountService;
import com.calnotor.business.mapper.base.PosWorkAcountMapper;
import com.calnotor.business.model.PosWorkAcountModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 门店操作员日统计服务实现类
 */
public class PosWorkAcountServiceImpl extends FunctionBaseServiceImpl<PosWorkAcountMapper, PosWorkAcountModel> implements PosWorkAcountService {

    @Autowired
    private DbTools dbTools;

    @Override
    public boolean saveEntity(PosWorkAcountModel posWorkAcountModel) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("posworkacount"));
        // Returns ServiceImpl.save's result, which reports whether the insert succeeded.
        return this.save(posWorkAcountModel);
    }
}
