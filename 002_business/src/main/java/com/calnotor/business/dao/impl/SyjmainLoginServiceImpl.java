/*
 * Obtains a login key by calling a stored procedure through JdbcTemplate, on the data source
 * resolved for "SP_Login_jy". The procedure call text and its input and output parameter specs
 * come from configuration properties. DbTools both binds the request and reads the results into a
 * map. A return code of 1 yields the key, and any other code yields the code and message joined
 * together.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SyjmainLoginService;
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

/**
 * 收银员登录实现类
 */
public class SyjmainLoginServiceImpl implements SyjmainLoginService {
    private static final Logger log = LoggerFactory.getLogger(SyjmainLoginServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    @Autowired
    @Qualifier("jdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    @Value("${SP_Login_jy}")
    private String SP_Login_jy;
    @Value("${SP_Login_jyIn}")
    private String SP_Login_jyIn;
    @Value("${SP_Login_jyOut}")
    private String SP_Login_jyOut;
    /**
     * Passed unchanged to both the request binding and the result parsing, so the two sides use
     * the same character setting.
     */
    private String dataCharacter = "ISO8859_1#GBK";

    /**
     * Only written to the log; the key that is actually set comes from FilterDatesrc.
     */
    String dataSource = "dataSourcePOS";
    /**
     * 获取动态秘钥
     */
    @Override
    public String getLoginKey(String login) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("SP_Login_jy"));
        log.info("LoginKey_dataSource：" + dataSource);
        log.info("LoginKey_processIn：" + login);
        HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
            public CallableStatement createCallableStatement(Connection con) {
                try {
                    String storedProc = SP_Login_jy;
                    CallableStatement cs = con.prepareCall(storedProc);
                    return dbTools.paseCallableStatementReq(cs, login, SP_Login_jyIn, SP_Login_jyOut, dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常：" + e);
                }
                return null;
            }
        }, new CallableStatementCallback() {
            public Object doInCallableStatement(CallableStatement cs) throws SQLException,
                    DataAccessException {
                try {
                    cs.execute();
                    // The finally block closes the statement on both success and failure; a failed
                    // execute or parse returns null, which leaves retcode empty.
                    return dbTools.paseCallableStatementRop(cs, SP_Login_jyIn, SP_Login_jyOut, dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常2：" + e);
                    return null;
                } finally {
                    if (null != cs) {
                        cs.close();
                    }
                }
            }
        });
        // the result holds the generated key, so only the return code is logged
        log.info("LoginKey_processOut:" + (ropValue != null ? ropValue.get("ret") : null));
        String retcode = "";
        if (ropValue != null && ropValue.get("ret") != null) {
            // For example, ret 1 returns retkey as text, ret 0 with retmsg "fail" returns "0fail",
            // and a null map or a missing ret returns an empty string.
            if (((Integer) ropValue.get("ret")).intValue() == 1) {
                retcode = String.valueOf(ropValue.get("retkey"));
            } else {
               retcode = ""+ropValue.get("ret")+ropValue.get("retmsg");
            }
        }
        // Clears the data source key set at the start, once the result has been read.
        MultipleDataSource.clearDataSource();
        return retcode;
    }
}
