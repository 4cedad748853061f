/*
 * MyBatis-Plus mapper giving Channelinfo the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Channelinfo;

public interface ChannelinfoMapper extends BaseMapper<Channelinfo> {

}
