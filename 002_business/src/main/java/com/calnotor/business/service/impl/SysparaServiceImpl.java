/*
 * Service bean for Syspara that declares nothing and inherits everything from InitBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.SysparaMapper;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.SysparaService;

import org.springframework.stereotype.Service;

@Service
public class SysparaServiceImpl extends InitBaseServiceImpl<SysparaMapper, Syspara>
    implements SysparaService{

}
