/*
 * MyBatis-Plus mapper giving MktInfoModel the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.MktInfoModel;

public interface MktInfoMapper extends BaseMapper<MktInfoModel> {

}
