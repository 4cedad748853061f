/*
 * Typed InitBaseService for InstallationType_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.InstallationType_JD;

public interface InstallationType_JDService extends InitBaseService<InstallationType_JD> {
}
