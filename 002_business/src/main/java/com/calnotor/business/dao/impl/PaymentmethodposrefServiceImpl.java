package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.mapper.base.PaymentmethodposrefMapper;
import com.calnotor.business.model.Paymentmethodposref;

/**
 * <p>
 * 支付方式POS机参照表 服务实现类
 * </p>
 */
public class PaymentmethodposrefServiceImpl extends InitBaseServiceImpl<PaymentmethodposrefMapper, Paymentmethodposref> implements PaymentmethodposrefService {

}
