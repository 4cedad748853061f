/*
 * Spring service for Payinmode records with no code of its own; all behaviour comes from
 * InitBaseServiceImpl over PayinmodeMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PayinmodeMapper;
import com.calnotor.business.model.Payinmode;
import com.calnotor.business.service.PayinmodeService;

import org.springframework.stereotype.Service;

@Service
public class PayinmodeServiceImpl extends InitBaseServiceImpl<PayinmodeMapper, Payinmode>
		implements PayinmodeService {

}
