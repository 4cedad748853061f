package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.BinCardModelService;
import com.calnotor.business.javaPos.struct.orderCentre.BinCardModel;
import com.calnotor.business.mapper.wslf.BinCardMapper;

/**
 * @Description: BIN卡类别表 服务实现类
 */
public class BinCardModelServiceImpl extends OrderBaseServiceImpl<BinCardMapper, BinCardModel> implements BinCardModelService {


}
