/*
 * Service contract for Paymentmethodposref that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Paymentmethodposref;

public interface PaymentmethodposrefService extends InitBaseService<Paymentmethodposref>{
}
