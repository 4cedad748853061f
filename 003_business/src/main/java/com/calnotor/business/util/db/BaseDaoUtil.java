package com.calnotor.business.util.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.UncategorizedSQLException;

public class BaseDaoUtil {
    protected static Logger logger = LoggerFactory.getLogger(BaseDaoUtil.class);
    @Autowired
    protected DbTools dbTools;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs a stored-procedure call: the prepared statement goes to dbTools with the JSON input
     * before execution, and the results are read back into a map afterwards. An SQLException while
     * preparing the call is logged and rethrown; one while executing is logged and swallowed, so the
     * caller gets null instead of an exception.
     */
    protected HashMap ropValue(final String sqlCall, final String jsonParam, final String callIn, final String callOut,
            final String dataCharacter) {
        return jdbcTemplate.execute(new CallableStatementCreator() {
            @Override
            public CallableStatement createCallableStatement(Connection con) {
                try {
                    CallableStatement cs = con.prepareCall(sqlCall);
                    return dbTools.paseCallableStatementRes(cs, jsonParam, callIn, callOut, dataCharacter);
                } catch (SQLException e) {
                    logger.error(e.getMessage(), e);
                    throw new UncategorizedSQLException("createCallableStatement", sqlCall, e);
                }
            }
        }, new CallableStatementCallback<HashMap>() {
            @Override
            public HashMap doInCallableStatement(CallableStatement cs) {
                try {
                    // Output parameters are only filled in after execute, so reading the results
                    // must follow this call.
                    cs.execute();
                    return dbTools.paseCallableStatementRop(cs, callIn, callOut, dataCharacter);
                } catch (SQLException e) {
                    logger.error(e.getMessage(), e);
                }
                return null;
            }
        });
    }
}
