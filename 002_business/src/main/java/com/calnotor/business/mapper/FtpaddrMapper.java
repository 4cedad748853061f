/*
 * MyBatis-Plus mapper giving Ftpaddr the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Ftpaddr;

public interface FtpaddrMapper extends BaseMapper<Ftpaddr> {


}
