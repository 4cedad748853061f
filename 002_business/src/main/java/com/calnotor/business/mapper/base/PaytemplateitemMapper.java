/*
 * MyBatis-Plus mapper with generic CRUD on Paytemplateitem records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paytemplateitem;

public interface PaytemplateitemMapper extends BaseMapper<Paytemplateitem>{

}
