/*
 * Runs the points consumption stored procedure directly through a JdbcTemplate instead of the
 * BaseDaoUtil helper the other GZYY DAOs use. It selects a data source by setting a
 * MultipleDataSource key derived from "SP_SENDJF" before the call and clears it in a finally
 * block. It then binds the JSON request to the CallableStatement with DbTools, executes it and
 * reads the outputs back into a map. Exceptions inside the statement code are logged and turned
 * into a null map, which sendjf reports as 0.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.PointsSaleDaoGzyy;
import com.calnotor.business.model.mzk.request.SendFaceValueJFCardInDto;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

public class PointsSaleDaoImplGzyy implements PointsSaleDaoGzyy {

    private static final Logger log = LoggerFactory.getLogger(PointsSaleDaoImplGzyy.class);

    protected static Logger logger = LoggerFactory.getLogger(MzlSaleDaoImplGzyy.class);

    @Autowired
    @Qualifier("jdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DbTools dbTools;

    /**
     * No default is given, so these three properties have to be defined for the bean to be
     * created.
     */
    @Value("${SP_SENDJF}")
    private String SP_SENDJF;

    @Value("${SP_SENDJFIn}")
    private String SP_SENDJFIn;

    @Value("${SP_SENDJFOut}")
    private String SP_SENDJFOut;

    /**
     * Fixed for this procedure, whereas the other DAOs look the setting up with getDataCharacter.
     */
    private String dataCharacter = "ISO8859_1#GBK";               //JPOS字符集

    public int sendjf(final SendFaceValueJFCardInDto sendFaceValueJFCardInDto ) {

        final String param = JSONObject.toJSONString(sendFaceValueJFCardInDto);

        logger.info("积分消费入参:{}", param);

        // Set before execute and cleared in the finally below, so a failure does not leave this
        // key in place for later database calls.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("SP_SENDJF"));

        log.info("vip_dataSource：" + "SP_SENDJF");
        log.info("vip_processIn：" + param);
        HashMap ropValue;
        try {
        ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
            @Override
            public CallableStatement createCallableStatement(Connection con) {
                try {
                    String storedProc = SP_SENDJF;
                    CallableStatement cs = con.prepareCall(storedProc);
                    return dbTools.paseCallableStatementReq(cs, param, SP_SENDJFIn, SP_SENDJFOut,dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常：" + e);
                }
                // Reached when prepareCall or parameter binding fails; the exception is only
                // logged.
                return null;
            }
        }, new CallableStatementCallback() {
            @Override
            public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
                try {
                    cs.execute();
                    return dbTools.paseCallableStatementRop(cs, SP_SENDJFIn, SP_SENDJFOut,dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常2："+e);
                } finally {
                    // The statement is closed here whether or not reading the outputs succeeded.
                    if (null != cs){
                        cs.close();
                    }
                }
                return null;
            }
        });
        } finally {
            MultipleDataSource.clearDataSource();
        }
        logger.info("积分消费出参:{}",JSONObject.toJSONString(ropValue));
        int retcode = 0;
        if (null == ropValue){
            return retcode;
        }
        // A missing "ret" keeps 0; a present one must be an Integer for the cast to work.
        if (ropValue.get("ret") != null) {
            retcode = (int) ropValue.get("ret");
        }
        return retcode;
    }
}
