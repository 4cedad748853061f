/*
 * MyBatis-Plus mapper giving Paytemplateitem the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paytemplateitem;

public interface PaytemplateitemMapper extends BaseMapper<Paytemplateitem> {
}
