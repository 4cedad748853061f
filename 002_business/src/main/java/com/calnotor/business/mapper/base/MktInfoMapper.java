/*
 * MyBatis-Plus mapper with generic CRUD on MktInfoModel records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.MktInfoModel;

public interface MktInfoMapper extends BaseMapper<MktInfoModel> {

}
