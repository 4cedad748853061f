/*
 * Mapper for POS work log rows that adds one lookup built from a model's fields, which returns a
 * single row as a column map.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PosWorkLogModel;

import java.util.Map;

public interface PosWorkLogMapper extends BaseMapper<PosWorkLogModel> {

    Map<String, Object> queryByUpdateDate(PosWorkLogModel posWorkLogModel);

}
