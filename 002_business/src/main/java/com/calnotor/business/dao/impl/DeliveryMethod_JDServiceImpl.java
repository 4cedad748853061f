/*
 * Binds DeliveryMethod_JD to DeliveryMethod_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.DeliveryMethod_JDService;
import com.calnotor.business.mapper.base.DeliveryMethod_JDMapper;
import com.calnotor.business.model.DeliveryMethod_JD;

public class DeliveryMethod_JDServiceImpl extends InitBaseServiceImpl<DeliveryMethod_JDMapper, DeliveryMethod_JD> implements DeliveryMethod_JDService {
}
