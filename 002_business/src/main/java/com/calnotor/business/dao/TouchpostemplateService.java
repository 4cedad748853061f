/*
 * Service contract for Touchpostemplate that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Touchpostemplate;

public interface TouchpostemplateService extends InitBaseService<Touchpostemplate>{
}
