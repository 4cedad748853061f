/*
 * Spring bean for DictionarydataService whose behaviour all comes from InitBaseServiceImpl bound
 * to DictionarydataMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.DictionarydataMapper;
import com.calnotor.business.model.Dictionarydata;
import com.calnotor.business.service.DictionarydataService;

import org.springframework.stereotype.Service;

@Service
public class DictionarydataServiceImpl extends InitBaseServiceImpl<DictionarydataMapper, Dictionarydata> implements DictionarydataService {
}
