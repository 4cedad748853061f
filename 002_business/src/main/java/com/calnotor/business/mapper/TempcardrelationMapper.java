/*
 * MyBatis-Plus mapper for Tempcardrelation adding one boolean-returning update.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Tempcardrelation;

public interface TempcardrelationMapper extends BaseMapper<Tempcardrelation> {
    /**
     * Returns true when the update touched at least one row.
     */
    boolean updateBycardno(Tempcardrelation tempcardrelation);
}
