/*
 * Service contract for Channelinfo that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Channelinfo;

public interface ChannelinfoService extends InitBaseService<Channelinfo>{
}
