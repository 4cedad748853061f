/*
 * Service contract for Syjgroup that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Syjgroup;

public interface SyjgroupService extends InitBaseService<Syjgroup>{
}
