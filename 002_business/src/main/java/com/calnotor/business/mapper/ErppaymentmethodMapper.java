/*
 * MyBatis-Plus mapper giving Erppaymentmethod the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Erppaymentmethod;

public interface ErppaymentmethodMapper extends BaseMapper<Erppaymentmethod> {

}
