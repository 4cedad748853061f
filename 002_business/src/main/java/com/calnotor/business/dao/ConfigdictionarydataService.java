/*
 * Service contract for Configdictionarydata that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Configdictionarydata;

public interface ConfigdictionarydataService extends InitBaseService<Configdictionarydata>{
}
