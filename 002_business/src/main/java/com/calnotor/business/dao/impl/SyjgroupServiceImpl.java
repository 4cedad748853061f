package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.mapper.base.SyjgroupMapper;
import com.calnotor.business.model.Syjgroup;

/**
 * <p>
 * 收银机组设定 服务实现类
 * </p>
 *
 */
public class SyjgroupServiceImpl extends
        InitBaseServiceImpl<SyjgroupMapper, Syjgroup> implements
        SyjgroupService {

}
