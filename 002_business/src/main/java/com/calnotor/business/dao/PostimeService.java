/*
 * Service contract for Postime that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Postime;

public interface PostimeService extends InitBaseService<Postime>{
}
