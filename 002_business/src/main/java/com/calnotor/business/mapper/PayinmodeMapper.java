/*
 * MyBatis-Plus mapper giving Payinmode the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payinmode;

public interface PayinmodeMapper  extends BaseMapper<Payinmode> {
}
