package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.EdcBankModel;

/**
* @Description: edc银行表 服务类
*/
public interface EdcBankModelService extends OrderBaseService<EdcBankModel> {
   }
