/*
 * Service contract for Payintemplate that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Payintemplate;

public interface PayintemplateService extends InitBaseService<Payintemplate>{
}
