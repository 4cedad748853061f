/*
 * Service bean for Posdictionarydata that declares nothing itself. It relies entirely on
 * InitBaseServiceImpl working through PosdictionarydataMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PosdictionarydataMapper;
import com.calnotor.business.model.Posdictionarydata;
import com.calnotor.business.service.PosdictionarydataService;

import org.springframework.stereotype.Service;

@Service
public class PosdictionarydataServiceImpl extends InitBaseServiceImpl<PosdictionarydataMapper, Posdictionarydata>
    implements PosdictionarydataService{

}
