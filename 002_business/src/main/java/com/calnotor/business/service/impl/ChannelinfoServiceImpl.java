/*
 * Spring bean for ChannelinfoService whose behaviour all comes from InitBaseServiceImpl bound to
 * ChannelinfoMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.ChannelinfoMapper;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.service.ChannelinfoService;

import org.springframework.stereotype.Service;

@Service
public class ChannelinfoServiceImpl extends InitBaseServiceImpl<ChannelinfoMapper, Channelinfo> implements ChannelinfoService {
}
