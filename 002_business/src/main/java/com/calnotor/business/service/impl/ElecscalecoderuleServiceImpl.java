/*
 * Spring bean for ElecscalecoderuleService whose behaviour all comes from InitBaseServiceImpl
 * bound to ElecscalecoderuleMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.ElecscalecoderuleMapper;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.service.ElecscalecoderuleService;

import org.springframework.stereotype.Service;

@Service
public class ElecscalecoderuleServiceImpl extends InitBaseServiceImpl<ElecscalecoderuleMapper, Elecscalecoderule> implements ElecscalecoderuleService {
}
