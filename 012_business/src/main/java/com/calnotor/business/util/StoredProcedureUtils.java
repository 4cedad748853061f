/*
 * Runs a stored procedure through Spring's JdbcTemplate. The creator lambda prepares sqlCall and
 * has DbTools bind its parameters, and the callback executes the statement and has DbTools read
 * the outputs into the returned map. JdbcTemplate closes the statement and releases the connection
 * once the callback returns or throws.
 */
package com.calnotor.business.util;

import com.calnotor.business.util.db.DbTools;

import java.sql.CallableStatement;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 存储过程调用：入参取自 JSON（按 callIn 描述 "名称,...#类型,..." 绑定），
 * 出参按 callOut 描述读回 Map（名称为键）；执行异常时返回 null
 */
public class StoredProcedureUtils {

    private static final Logger log = LoggerFactory.getLogger(StoredProcedureUtils.class);

    /**
     * The same encoding descriptor is passed to both the binding step and the reading step, so
     * both sides agree.
     */
    private static final String DATA_CHARACTER = "UTF-8#UTF-8";

    public static Map<String, Object> callProcedureBean(String json, String procName, JdbcTemplate jdbcTemplate,
                                                        String sqlCall, String callIn, String callOut) {
        // A new DbTools is created for each call and shared by the creator and the callback of
        // that call.
        DbTools dbTools = new DbTools();
        try {
            return jdbcTemplate.execute(
                    con -> dbTools.paseCallableStatementReq(con.prepareCall(sqlCall), json, callIn, callOut, DATA_CHARACTER),
                    (CallableStatementCallback<Map<String, Object>>) (CallableStatement cs) -> {
                        cs.execute();
                        return dbTools.paseCallableStatementRop(cs, callIn, callOut, DATA_CHARACTER);
                    });
        } catch (Exception e) {
            // procName appears only in this log message; the call that is executed is defined
            // entirely by sqlCall.
            log.error("执行存储过程[{}]异常", procName, e);
            return null;
        }
    }
}
