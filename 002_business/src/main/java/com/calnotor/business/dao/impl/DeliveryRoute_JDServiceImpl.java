/*
 * Binds DeliveryRoute_JD to DeliveryRoute_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.DeliveryRoute_JDService;
import com.calnotor.business.mapper.base.DeliveryRoute_JDMapper;
import com.calnotor.business.model.DeliveryRoute_JD;

public class DeliveryRoute_JDServiceImpl extends InitBaseServiceImpl<DeliveryRoute_JDMapper, DeliveryRoute_JD> implements DeliveryRoute_JDService {
}
