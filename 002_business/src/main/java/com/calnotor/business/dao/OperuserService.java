/*
 * Service contract for Operuser that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Operuser;

public interface OperuserService extends InitBaseService<Operuser>{
}
