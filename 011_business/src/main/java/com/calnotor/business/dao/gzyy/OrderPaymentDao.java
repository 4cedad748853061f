package com.calnotor.business.dao.gzyy;

import com.calnotor.business.model.CheckBackFLQOutDto;
import com.calnotor.business.model.CheckBackFLQParamDto;

/**
 * 支付方式校验接口
 */
public interface OrderPaymentDao {

    /**
     * 支付方式校验接口
     */
    CheckBackFLQOutDto checkPayment(CheckBackFLQParamDto checkBackFLQParamDto);
}
