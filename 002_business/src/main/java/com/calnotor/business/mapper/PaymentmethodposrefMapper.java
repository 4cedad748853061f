/*
 * MyBatis-Plus mapper giving Paymentmethodposref the inherited BaseMapper CRUD operations, nothing
 * added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethodposref;

public interface PaymentmethodposrefMapper  extends BaseMapper<Paymentmethodposref> {
}
