/*
 * MyBatis-Plus mapper giving Postime the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Postime;

public interface PostimeMapper extends BaseMapper<Postime> {
}
