/*
 * MyBatis-Plus mapper giving generic CRUD on Stallhotkeytemplate records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Stallhotkeytemplate;

public interface StallhotkeytemplateMapper extends BaseMapper<Stallhotkeytemplate> {

}
