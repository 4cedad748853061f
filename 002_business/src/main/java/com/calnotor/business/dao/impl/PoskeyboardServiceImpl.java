package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PoskeyboardService;
import com.calnotor.business.mapper.base.PoskeyboardMapper;
import com.calnotor.business.model.Poskeyboard;
import com.calnotor.business.service.impl.MpBaseServiceImpl;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 功能键键值 服务实现类
 * </p>
 *
  */
@Service
public class PoskeyboardServiceImpl extends MpBaseServiceImpl<PoskeyboardMapper, Poskeyboard> implements
        PoskeyboardService {

}
