/*
 * Typed InitBaseService for DeliveryRoute_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.DeliveryRoute_JD;

public interface DeliveryRoute_JDService extends InitBaseService<DeliveryRoute_JD> {
}
