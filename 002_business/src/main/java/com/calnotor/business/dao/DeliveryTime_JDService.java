/*
 * Typed InitBaseService for DeliveryTime_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.DeliveryTime_JD;

public interface DeliveryTime_JDService extends InitBaseService<DeliveryTime_JD> {
}
