/*
 * MyBatis-Plus mapper exposing inherited BaseMapper CRUD for Adstrategydetail, adding nothing.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Adstrategydetail;

public interface AdstrategydetailMapper extends BaseMapper<Adstrategydetail> {
}
