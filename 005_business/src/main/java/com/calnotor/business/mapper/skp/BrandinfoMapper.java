/*
 * MyBatis-Plus mapper for BrandinfoModel rows that uses only the inherited BaseMapper methods.
 */
package com.calnotor.business.mapper.skp;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.BrandinfoModel;

public interface BrandinfoMapper extends BaseMapper<BrandinfoModel> {

}
