package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PaymodedisplayService;
import com.calnotor.business.mapper.base.PaymodedisplayMapper;
import com.calnotor.business.model.Paymodedisplay;

/**
 * <p>
 *  服务实现类
 * </p>
 */
public class PaymodedisplayServiceImpl extends InitBaseServiceImpl<PaymodedisplayMapper, Paymodedisplay> implements PaymodedisplayService {

}
