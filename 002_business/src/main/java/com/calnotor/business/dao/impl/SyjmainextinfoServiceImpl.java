package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.mapper.base.SyjmainextinfoMapper;
import com.calnotor.business.model.Syjmainextinfo;

/**
 * <p>
 * 收银机主表扩展信息表 服务实现类
 * </p>
 *
 */
public class SyjmainextinfoServiceImpl extends
        InitBaseServiceImpl<SyjmainextinfoMapper, Syjmainextinfo> implements
        SyjmainextinfoService {

}
