/*
 * MyBatis-Plus mapper giving generic CRUD on Paymentmethodposref records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymentmethodposref;

public interface PaymentmethodposrefMapper extends BaseMapper<Paymentmethodposref>{

}
