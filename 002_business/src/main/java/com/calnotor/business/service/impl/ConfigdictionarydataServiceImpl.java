/*
 * Spring bean for ConfigdictionarydataService whose behaviour all comes from InitBaseServiceImpl
 * bound to ConfigdictionarydataMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.ConfigdictionarydataMapper;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.service.ConfigdictionarydataService;

import org.springframework.stereotype.Service;

@Service
public class ConfigdictionarydataServiceImpl extends InitBaseServiceImpl<ConfigdictionarydataMapper, Configdictionarydata> implements ConfigdictionarydataService {
}
