/*
 * Binds InstallationArea_JD to InstallationArea_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.InstallationArea_JDService;
import com.calnotor.business.mapper.base.InstallationArea_JDMapper;
import com.calnotor.business.model.InstallationArea_JD;

public class InstallationArea_JDServiceImpl extends InitBaseServiceImpl<InstallationArea_JDMapper, InstallationArea_JD> implements InstallationArea_JDService {
}
