/*
 * MyBatis-Plus mapper giving generic CRUD on Adstrategydetail records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Adstrategydetail;

public interface AdstrategydetailMapper extends BaseMapper<Adstrategydetail> {

}
