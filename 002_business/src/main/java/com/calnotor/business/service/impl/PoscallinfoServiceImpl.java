/*
 * Service bean for Poscallinfo records with no members of its own. Every operation is inherited
 * from InitBaseServiceImpl over PoscallinfoMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PoscallinfoMapper;
import com.calnotor.business.model.Poscallinfo;
import com.calnotor.business.service.PoscallinfoService;

import org.springframework.stereotype.Service;

@Service
public class PoscallinfoServiceImpl extends InitBaseServiceImpl<PoscallinfoMapper, Poscallinfo>
    implements PoscallinfoService{

}
