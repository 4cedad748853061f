package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.TouchpostemplateMapper;
import com.calnotor.business.model.Touchpostemplate;
import com.calnotor.business.service.TouchpostemplateService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class TouchpostemplateServiceImpl extends InitBaseServiceImpl<TouchpostemplateMapper, Touchpostemplate> implements TouchpostemplateService {

}
