package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosretailconfigService;
import com.calnotor.business.mapper.base.PosretailconfigMapper;
import com.calnotor.business.model.Posretailconfig;

/**
 * <p>
 * 发起零售服务端平台接口配置表 服务实现类
 * </p>
 *
  */
public class PosretailconfigServiceImpl extends
        InitBaseServiceImpl<PosretailconfigMapper, Posretailconfig> implements
        PosretailconfigService {

}
