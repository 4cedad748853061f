/*
 * Spring service for Paymentmethodref records over PaymentmethodrefMapper, with every operation
 * inherited from InitBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PaymentmethodrefMapper;
import com.calnotor.business.model.Paymentmethodref;
import com.calnotor.business.service.PaymentmethodrefService;

import org.springframework.stereotype.Service;

@Service
public class PaymentmethodrefServiceImpl extends InitBaseServiceImpl<PaymentmethodrefMapper, Paymentmethodref>
		implements PaymentmethodrefService {

}
