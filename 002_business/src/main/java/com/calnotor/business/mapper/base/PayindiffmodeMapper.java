/*
 * MyBatis-Plus mapper with generic CRUD on Payindiffmode records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payindiffmode;

public interface PayindiffmodeMapper extends BaseMapper<Payindiffmode> {

}
