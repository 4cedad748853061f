/*
 * Service contract for Posretailconfig that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Posretailconfig;

public interface PosretailconfigService extends InitBaseService<Posretailconfig>{
}
