/*
 * MyBatis-Plus mapper giving Poscallinfo the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poscallinfo;

public interface PoscallinfoMapper extends BaseMapper<Poscallinfo> {
}
