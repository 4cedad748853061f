/*
 * MyBatis-Plus mapper for Payinhead adding an insert and a single-row lookup.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payinhead;

import java.util.Map;

public interface PayinheadMapper extends BaseMapper<Payinhead> {



    /**
     * Returns the number of rows inserted.
     */
    int insertSelective(Payinhead payinhead);

    /**
     * Single-object return: MyBatis gives null for no row and throws when several rows match.
     */
    Payinhead list(Map< String,Object > map);
}
