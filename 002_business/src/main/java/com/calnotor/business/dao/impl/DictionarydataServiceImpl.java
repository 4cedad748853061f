/*
 * Binds Dictionarydata to DictionarydataMapper via InitBaseServiceImpl; all behaviour is
 * inherited, with nothing added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.DictionarydataService;
import com.calnotor.business.mapper.base.DictionarydataMapper;
import com.calnotor.business.model.Dictionarydata;

public class DictionarydataServiceImpl extends InitBaseServiceImpl<DictionarydataMapper, Dictionarydata> implements DictionarydataService {
}
