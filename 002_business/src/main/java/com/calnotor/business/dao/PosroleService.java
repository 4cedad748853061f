/*
 * Posrole service that redeclares the one-argument listByMap with a raw Map parameter.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Posrole;

import java.util.List;
import java.util.Map;

public interface PosroleService extends InitBaseService<Posrole>{
    @Override
    List<Posrole> listByMap(Map params);
}
