/*
 * Service bean for Syjgroup with no members of its own. It inherits all operations from
 * InitBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.SyjgroupMapper;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.service.SyjgroupService;

import org.springframework.stereotype.Service;

@Service
public class SyjgroupServiceImpl extends InitBaseServiceImpl<SyjgroupMapper, Syjgroup>
    implements SyjgroupService{

}
