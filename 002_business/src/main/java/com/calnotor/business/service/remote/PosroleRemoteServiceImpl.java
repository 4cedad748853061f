/*
 * Serves the Posrole list query of a remote interface by passing the criteria map to PosRoleSaleBS
 * and returning its list; the class also extends InitBaseServiceImpl typed on PosroleMapper and
 * Posrole.
 */
package com.calnotor.business.service.remote;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.dao.impl.InitBaseServiceImpl;
import com.calnotor.business.mapper.base.PosroleMapper;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.service.PosRoleRemoteService;
import com.calnotor.business.service.PosRoleSaleBS;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/posRoleRemoteService.do", interf = PosRoleRemoteService.class)
@Service
public class PosroleRemoteServiceImpl extends InitBaseServiceImpl<PosroleMapper,Posrole> implements PosRoleRemoteService {
    private static final Logger log = LoggerFactory.getLogger(PosroleRemoteServiceImpl.class);

    /**
     * The field has the same name as its type; in PosRoleSaleBS.listByMap Java resolves the name
     * to this field, so the call goes to the injected bean.
     */
    @Autowired
    PosRoleSaleBS PosRoleSaleBS;

    @Override
    public List<Posrole> listByMap(Map posrole){
        return PosRoleSaleBS.listByMap(posrole);
    }
}
