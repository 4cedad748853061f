package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.EdcPaymentModel;

/**
* @Description: edc支付方式表 服务类
*/
public interface EdcPaymentModelService extends OrderBaseService<EdcPaymentModel> {
}
