/*
 * Service contract for Dictionarydata that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Dictionarydata;

public interface DictionarydataService extends InitBaseService<Dictionarydata>{
}
