/*
 * MyBatis-Plus mapper with generic CRUD on Channelinfo records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Channelinfo;

public interface ChannelinfoMapper extends BaseMapper<Channelinfo> {

}
