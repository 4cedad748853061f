/*
 * Mapper for cash detail rows that redeclares the inherited insert, keeping its int row-count
 * result.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SyjCashDetailModel;

public interface SyjCashDetailMapper extends BaseMapper<SyjCashDetailModel> {

    @Override
    int insert(SyjCashDetailModel syjCashDetailModel);
}
