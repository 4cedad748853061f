/*
 * Binds DeliveryTime_JD to DeliveryTime_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited, none added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.DeliveryTime_JDService;
import com.calnotor.business.mapper.base.DeliveryTime_JDMapper;
import com.calnotor.business.model.DeliveryTime_JD;

public class DeliveryTime_JDServiceImpl extends InitBaseServiceImpl<DeliveryTime_JDMapper, DeliveryTime_JD> implements DeliveryTime_JDService {
}
