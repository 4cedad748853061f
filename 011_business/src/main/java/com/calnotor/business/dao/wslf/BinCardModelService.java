package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.BinCardModel;

/**
* @Description: BIN卡类别表 服务类
*/
public interface BinCardModelService extends OrderBaseService<BinCardModel> {
}
