/*
 * MyBatis-Plus mapper with generic CRUD on Ftpaddr records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Ftpaddr;

public interface FtpaddrMapper extends BaseMapper<Ftpaddr> {

}
