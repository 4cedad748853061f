/*
 * Service contract for Paymentmethodref that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Paymentmethodref;

public interface PaymentmethodrefService extends InitBaseService<Paymentmethodref>{
}
