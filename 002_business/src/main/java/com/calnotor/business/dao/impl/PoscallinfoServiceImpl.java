package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PoscallinfoService;
import com.calnotor.business.mapper.base.PoscallinfoMapper;
import com.calnotor.business.model.Poscallinfo;

/**
 * <p>
 * pos调用信息表  服务实现类
 * </p>
 */
public class PoscallinfoServiceImpl extends InitBaseServiceImpl<PoscallinfoMapper, Poscallinfo> implements PoscallinfoService {

}
