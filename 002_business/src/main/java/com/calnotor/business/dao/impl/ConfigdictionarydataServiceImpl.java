/*
 * Binds Configdictionarydata to ConfigdictionarydataMapper through InitBaseServiceImpl; every
 * operation comes from the base class, with nothing added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.mapper.base.ConfigdictionarydataMapper;
import com.calnotor.business.model.Configdictionarydata;

public class ConfigdictionarydataServiceImpl extends InitBaseServiceImpl<ConfigdictionarydataMapper, Configdictionarydata> implements ConfigdictionarydataService {
}
