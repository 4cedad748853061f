/*
 * Spring service for Paymentmethodposref records over PaymentmethodposrefMapper; it declares
 * nothing, so every method is inherited from InitBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PaymentmethodposrefMapper;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.service.PaymentmethodposrefService;

import org.springframework.stereotype.Service;

@Service
public class PaymentmethodposrefServiceImpl extends InitBaseServiceImpl<PaymentmethodposrefMapper, Paymentmethodposref>
		implements PaymentmethodposrefService {

}
