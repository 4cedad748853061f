/*
 * Binds Ftpaddr to FtpaddrMapper via MpBaseServiceImpl; all behaviour is inherited, with nothing
 * added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.FtpaddrService;
import com.calnotor.business.mapper.base.FtpaddrMapper;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.service.impl.MpBaseServiceImpl;

public class FtpaddrServiceImpl extends MpBaseServiceImpl<FtpaddrMapper, Ftpaddr> implements FtpaddrService {
}
