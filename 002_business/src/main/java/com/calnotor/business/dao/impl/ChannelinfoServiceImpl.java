/*
 * Binds Channelinfo to ChannelinfoMapper via InitBaseServiceImpl; all behaviour is inherited, with
 * nothing added.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.mapper.base.ChannelinfoMapper;
import com.calnotor.business.model.Channelinfo;

public class ChannelinfoServiceImpl extends InitBaseServiceImpl<ChannelinfoMapper, Channelinfo> implements ChannelinfoService {
}
