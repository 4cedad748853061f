/*
 * Remote contract returning the cashier roles that match an untyped map of criteria.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.Posrole;

import java.util.List;
import java.util.Map;

/**
 * 收银角色远程服务(/posRoleRemoteService.do)
 */
public interface PosRoleRemoteService {
    List<Posrole> listByMap(Map posrole);
}
