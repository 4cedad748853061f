package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.EdcBankModelService;
import com.calnotor.business.javaPos.struct.orderCentre.EdcBankModel;
import com.calnotor.business.mapper.wslf.EdcBankMapper;

/**
 * @Description: edc银行表 服务实现类
 */
public class EdcBankModelServiceImpl extends OrderBaseServiceImpl<EdcBankMapper, EdcBankModel> implements EdcBankModelService {

   }
