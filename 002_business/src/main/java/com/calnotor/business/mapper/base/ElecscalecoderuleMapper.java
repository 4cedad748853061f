/*
 * MyBatis-Plus mapper giving generic CRUD on Elecscalecoderule records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Elecscalecoderule;

public interface ElecscalecoderuleMapper extends BaseMapper<Elecscalecoderule> {

}
