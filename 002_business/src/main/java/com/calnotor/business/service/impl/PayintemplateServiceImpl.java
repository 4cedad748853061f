/*
 * Spring service for Payintemplate records; it adds nothing, so every operation is inherited from
 * InitBaseServiceImpl with PayintemplateMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PayintemplateMapper;
import com.calnotor.business.model.Payintemplate;
import com.calnotor.business.service.PayintemplateService;

import org.springframework.stereotype.Service;

@Service
public class PayintemplateServiceImpl extends InitBaseServiceImpl<PayintemplateMapper, Payintemplate>
		implements PayintemplateService {

}
