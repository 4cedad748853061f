/*
 * Typed InitBaseService for DeliveryMethod_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.DeliveryMethod_JD;

public interface DeliveryMethod_JDService extends InitBaseService<DeliveryMethod_JD> {
}
