/*
 * Binds MachineType_JD to MachineType_JDMapper via InitBaseServiceImpl; all behaviour is
 * inherited, none added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.MachineType_JDService;
import com.calnotor.business.mapper.base.MachineType_JDMapper;
import com.calnotor.business.model.MachineType_JD;

public class MachineType_JDServiceImpl extends InitBaseServiceImpl<MachineType_JDMapper, MachineType_JD> implements MachineType_JDService {
}
