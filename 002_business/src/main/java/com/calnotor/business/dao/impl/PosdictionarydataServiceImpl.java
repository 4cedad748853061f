package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosdictionarydataService;
import com.calnotor.business.mapper.base.PosdictionarydataMapper;
import com.calnotor.business.model.Posdictionarydata;

/**
 * <p>
 * 数据字典值，字典名表的关联表，定义了有效范围 服务实现类
 * </p>
 *
  */
public class PosdictionarydataServiceImpl extends
        InitBaseServiceImpl<PosdictionarydataMapper, Posdictionarydata> implements
        PosdictionarydataService {

}
