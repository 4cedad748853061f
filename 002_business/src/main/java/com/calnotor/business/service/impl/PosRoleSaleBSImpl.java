/*
 * Lists Posrole rows by passing the filter map to the injected PosroleService. The class extends
 * InitBaseServiceImpl over PosroleMapper, but listByMap does not use the inherited methods.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.impl.InitBaseServiceImpl;
import com.calnotor.business.mapper.base.PosroleMapper;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.service.PosRoleSaleBS;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class PosRoleSaleBSImpl extends InitBaseServiceImpl<PosroleMapper, Posrole> implements PosRoleSaleBS {
    @Autowired
    private PosroleService posroleService;

    /**
     * Returns exactly what PosroleService.listByMap yields for the same map, with no filtering
     * added.
     */
    @Override
    public List<Posrole> listByMap(Map posrole) {
        return posroleService.listByMap(posrole);
    }
}
