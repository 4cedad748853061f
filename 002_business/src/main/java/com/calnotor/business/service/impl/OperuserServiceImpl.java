/*
 * Spring bean for OperuserService whose behaviour all comes from InitBaseServiceImpl bound to
 * OperuserMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.OperuserMapper;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.service.OperuserService;

import org.springframework.stereotype.Service;

@Service
public class OperuserServiceImpl extends InitBaseServiceImpl<OperuserMapper, Operuser> implements OperuserService {
}
