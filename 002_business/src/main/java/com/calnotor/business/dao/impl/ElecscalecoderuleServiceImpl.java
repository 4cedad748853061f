/*
 * Binds Elecscalecoderule to ElecscalecoderuleMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.mapper.base.ElecscalecoderuleMapper;
import com.calnotor.business.model.Elecscalecoderule;

public class ElecscalecoderuleServiceImpl extends InitBaseServiceImpl<ElecscalecoderuleMapper, Elecscalecoderule> implements ElecscalecoderuleService {
}
