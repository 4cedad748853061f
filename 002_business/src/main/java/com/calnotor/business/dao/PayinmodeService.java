/*
 * Service contract for Payinmode that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Payinmode;

public interface PayinmodeService extends InitBaseService<Payinmode>{
}
