package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosdisparaService;
import com.calnotor.business.javaPos.struct.sjgw.Posdispara;
import com.calnotor.business.mapper.base.PosdisparaMapper;

/**
 * <p>
 * 键盘参数 服务实现类
 * </p>
 *
  */
public class PosdisparaServiceImpl extends
        InitBaseServiceImpl<PosdisparaMapper, Posdispara> implements
        PosdisparaService {

}
