package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.EdcPaymentModelService;
import com.calnotor.business.javaPos.struct.orderCentre.EdcPaymentModel;
import com.calnotor.business.mapper.wslf.EdcPaymentMapper;

/**
 * @Description: edc支付方式表 服务实现类
 */
public class EdcPaymentModelServiceImpl extends OrderBaseServiceImpl<EdcPaymentMapper, EdcPaymentModel> implements EdcPaymentModelService {

}
