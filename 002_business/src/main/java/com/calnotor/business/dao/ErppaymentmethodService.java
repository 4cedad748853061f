/*
 * Service contract for Erppaymentmethod that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Erppaymentmethod;

public interface ErppaymentmethodService extends InitBaseService<Erppaymentmethod>{
}
