/*
 * MyBatis-Plus mapper giving Paymentmethod the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethod;

public interface PaymentmethodMapper  extends BaseMapper<Paymentmethod> {

}
