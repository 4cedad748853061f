/*
 * Typed InitBaseService for InstallationArea_JD rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.InstallationArea_JD;

public interface InstallationArea_JDService extends InitBaseService<InstallationArea_JD> {
}
