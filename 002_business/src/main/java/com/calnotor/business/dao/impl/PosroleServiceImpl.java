/*
 * Reads Posrole rows after setting the MultipleDataSource key that DbTools resolves for the
 * "syjmain" process.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.PosroleMapper;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 默认配置角色契约，配置表，系统会自动生成默认系统管理员（系统拥有所有默认功能权限），及默认商品经理(收银，退货，换货，收银管理功能权限) 服务实现类
 * </p>
 *
 */
public class PosroleServiceImpl extends
        InitBaseServiceImpl<PosroleMapper, Posrole> implements
        PosroleService {

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Posrole> listByMap(Map posrole) {
        // Both branches pass only "syjmain", so the same key is set whether or not
        // GlobalInfo.centrally is "Y", and no market code is passed.
        if("Y".equals(GlobalInfo.centrally)){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }
        // The key must be set before this call, since the inherited listByMap does the reading.
        return super.listByMap(posrole);
    }
}
