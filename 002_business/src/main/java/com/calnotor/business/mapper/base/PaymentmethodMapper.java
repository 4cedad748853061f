/*
 * MyBatis-Plus mapper with generic CRUD on Paymentmethod records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethod;

public interface PaymentmethodMapper extends BaseMapper<Paymentmethod> {

}
