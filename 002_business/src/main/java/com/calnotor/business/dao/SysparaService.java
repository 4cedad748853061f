/*
 * Service contract for Syspara that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Syspara;

public interface SysparaService extends InitBaseService<Syspara>{
}
