/*
 * MyBatis-Plus mapper giving generic CRUD on Paymentmethodref records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethodref;

public interface PaymentmethodrefMapper extends BaseMapper<Paymentmethodref> {

}
