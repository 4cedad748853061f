/*
 * Returns name rows through TestMapper after setting the MultipleDataSource key for the "getname"
 * process, adding the market code when GlobalInfo.centrally is "Y".
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.TestDao;
import com.calnotor.business.dto.TestDto;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.TestMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean, so the mapper and DbTools fields are filled by
 * autowiring.
 */
@Repository
public class TestDaoImpl implements TestDao {
    private static final Logger log = LoggerFactory.getLogger(TestDaoImpl.class);
    @Autowired
    private TestMapper testMapper;

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Map> getName2(String mkt) {


        // This value is only logged; the key that is actually set is resolved again below, with
        // the market code in centralized mode.
        String datasrc=dbTools.FilterDatesrc("getname");
        log.info("dbTools=====>"+datasrc);

        if("Y".equals(GlobalInfo.centrally)){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("getname",mkt));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("getname"));

        }

        return testMapper.getName2();
    }


    @Override
    public List<TestDto> getName(String mkt) {
        if("Y".equals(GlobalInfo.centrally)){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("getname",mkt));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("getname"));

        }

        // An empty column map is passed, so selectByMap gets no column conditions from this
        // method.
        Map map =new HashMap<>();
        return testMapper.selectByMap(map);
    }
}
