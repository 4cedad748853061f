/*
 * MyBatis-Plus mapper giving generic CRUD on Presscodedetail records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Presscodedetail;

public interface PresscodedetailMapper extends BaseMapper<Presscodedetail> {

}
