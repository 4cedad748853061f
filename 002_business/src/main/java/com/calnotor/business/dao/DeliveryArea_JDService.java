/*
 * Typed InitBaseService for DeliveryArea_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.DeliveryArea_JD;

public interface DeliveryArea_JDService extends InitBaseService<DeliveryArea_JD> {
}
