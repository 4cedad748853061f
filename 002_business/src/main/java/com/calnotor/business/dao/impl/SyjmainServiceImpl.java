/*
 * Reads and updates cash register rows, setting the MultipleDataSource key before every mapper
 * call. The key is resolved from the "syjmain" process. In centralized mode, when
 * GlobalInfo.centrally is "Y" and a market code is present, it is resolved per market instead,
 * taking the code from the map's mkt entry or from the entity's getMkt().
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.SyjmainMapper;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 收银机主表 服务实现类
 * </p>
 *
 */
public class SyjmainServiceImpl extends
        InitBaseServiceImpl<SyjmainMapper, Syjmain> implements
        SyjmainService {
    
    
    @Autowired
    private DbTools dbTools;
    
    
    @Override
    public List<Syjmain> listByMap(Map<String, Object> columnMap) {
        // Tests the mkt value for null rather than checking that the key is present, so an mkt
        // entry holding null also takes the default branch.
        if("Y".equals(GlobalInfo.centrally)&&columnMap.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain",columnMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }
        return super.listByMap(columnMap);
    }
    
    @Override
    public  boolean updateByMKTAndSYJH(Syjmain syjMainModel){
        // The three entity-based methods share this routing: in centralized mode a Syjmain with
        // mkt "001" gets the key for ("syjmain", "001"), and one with a null mkt gets the plain
        // "syjmain" key.
        if("Y".equals(GlobalInfo.centrally)&&syjMainModel.getMkt()!=null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain",syjMainModel.getMkt()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }
        return baseMapper.updateByMKTAndSYJH(syjMainModel);
    }

    @Override
    public boolean updateSyjmain(Syjmain syjMainModel){
        if("Y".equals(GlobalInfo.centrally)&&syjMainModel.getMkt()!=null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain",syjMainModel.getMkt()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }
        return baseMapper.updateSyjmain(syjMainModel);
    }

    @Override
    public Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel){
        if("Y".equals(GlobalInfo.centrally)&&syjMainModel.getMkt()!=null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain",syjMainModel.getMkt()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        }
       return baseMapper.selectOneByMKTAndSYJ(syjMainModel);
    }

    @Override
    public String getCurrentTime() {
        // Always uses the plain "syjmain" key, with no market routing, before reading the time
        // through the mapper.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
        return baseMapper.getCurrentTime();
    }
}
