/*
 * Binds DeliveryArea_JD to DeliveryArea_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited, none added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.DeliveryArea_JDService;
import com.calnotor.business.mapper.base.DeliveryArea_JDMapper;
import com.calnotor.business.model.DeliveryArea_JD;

public class DeliveryArea_JDServiceImpl extends InitBaseServiceImpl<DeliveryArea_JDMapper, DeliveryArea_JD> implements DeliveryArea_JDService {
}
