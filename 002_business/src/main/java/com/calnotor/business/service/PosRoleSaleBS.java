/*
 * Contract for listing Posrole rows matched by a raw column-value map.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.Posrole;

import java.util.List;
import java.util.Map;

public interface PosRoleSaleBS {
    public List<Posrole> listByMap(Map poseole);

}
