/*
 * Binds InstallationType_JD to InstallationType_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.InstallationType_JDService;
import com.calnotor.business.mapper.base.InstallationType_JDMapper;
import com.calnotor.business.model.InstallationType_JD;

public class InstallationType_JDServiceImpl extends InitBaseServiceImpl<InstallationType_JDMapper, InstallationType_JD> implements InstallationType_JDService {
}
