package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PaymentmethodrefService;
import com.calnotor.business.mapper.base.PaymentmethodrefMapper;
import com.calnotor.business.model.Paymentmethodref;

/**
 * <p>
 * 支付方式参照表 服务实现类
 * </p>
 */
public class PaymentmethodrefServiceImpl extends InitBaseServiceImpl<PaymentmethodrefMapper, Paymentmethodref> implements PaymentmethodrefService {

}
