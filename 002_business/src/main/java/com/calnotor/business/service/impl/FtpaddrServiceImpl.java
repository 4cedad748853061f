/*
 * Spring bean for FtpaddrService whose behaviour all comes from MpBaseServiceImpl bound to
 * FtpaddrMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.FtpaddrMapper;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.service.FtpaddrService;

import org.springframework.stereotype.Service;

@Service
public class FtpaddrServiceImpl extends MpBaseServiceImpl<FtpaddrMapper, Ftpaddr> implements FtpaddrService {
}
