/*
 * Service for Touchpostemplate records that takes all its behaviour from InitBaseServiceImpl,
 * bound to TouchpostemplateMapper.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.TouchpostemplateService;
import com.calnotor.business.mapper.base.TouchpostemplateMapper;
import com.calnotor.business.model.Touchpostemplate;

public class TouchpostemplateServiceImpl extends InitBaseServiceImpl<TouchpostemplateMapper, Touchpostemplate> implements TouchpostemplateService {

}
