/*
 * MyBatis-Plus mapper giving Elecscalecoderule the inherited BaseMapper CRUD operations, nothing
 * added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Elecscalecoderule;

public interface ElecscalecoderuleMapper extends BaseMapper<Elecscalecoderule> {

}
