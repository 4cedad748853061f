/*
 * Service bean for Posretailconfig with no members of its own. Everything is inherited from
 * InitBaseServiceImpl over PosretailconfigMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PosretailconfigMapper;
import com.calnotor.business.model.Posretailconfig;
import com.calnotor.business.service.PosretailconfigService;

import org.springframework.stereotype.Service;

@Service
public class PosretailconfigServiceImpl extends InitBaseServiceImpl<PosretailconfigMapper, Posretailconfig>
    implements PosretailconfigService{

}
