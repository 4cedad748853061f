/*
 * MyBatis-Plus mapper giving generic CRUD on Erppaymentmethod records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Erppaymentmethod;

public interface ErppaymentmethodMapper extends BaseMapper<Erppaymentmethod> {

}
