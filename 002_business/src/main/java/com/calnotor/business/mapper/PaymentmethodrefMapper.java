/*
 * MyBatis-Plus mapper giving Paymentmethodref the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethodref;

public interface PaymentmethodrefMapper  extends BaseMapper<Paymentmethodref> {
}
