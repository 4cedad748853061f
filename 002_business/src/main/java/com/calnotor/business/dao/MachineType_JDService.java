/*
 * Typed InitBaseService for MachineType_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.MachineType_JD;

public interface MachineType_JDService extends InitBaseService<MachineType_JD> {
}
