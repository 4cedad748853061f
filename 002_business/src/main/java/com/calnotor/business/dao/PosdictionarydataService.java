/*
 * Service contract for Posdictionarydata that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Posdictionarydata;

public interface PosdictionarydataService extends InitBaseService<Posdictionarydata>{
}
