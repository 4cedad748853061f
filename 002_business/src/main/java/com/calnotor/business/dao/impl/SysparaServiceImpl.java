package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.mapper.base.SysparaMapper;
import com.calnotor.business.model.Syspara;

/**
 * <p>
 * 系统参数，包含系统全局参数，及自定义参数 服务实现类
 * </p>
 *
  */
public class SysparaServiceImpl extends
        InitBaseServiceImpl<SysparaMapper, Syspara> implements
        SysparaService {

}
