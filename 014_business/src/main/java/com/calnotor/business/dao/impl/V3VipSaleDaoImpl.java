/*
 * Looks up a member's status by running a stored procedure whose call string and parameter specs
 * come from configuration, then maps the returned values onto a V3VipLoginResp. findVipStatus
 * first selects a MultipleDataSource key. JdbcTemplate then drives two steps: a creator that
 * prepares the call and binds it from the JSON input, and a callback that executes it and reads
 * the outputs into a map. The key is cleared afterwards. Both DbTools steps use the charset pair
 * in dataCharacter, which a subclass can change before delegating here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.V3VipSaleDao;
import com.calnotor.business.javaPos.struct.response.V3VipLoginResp;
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

public class V3VipSaleDaoImpl implements V3VipSaleDao {

    
    private static final Logger log = LoggerFactory.getLogger(V3VipSaleDaoImpl.class);
	
	@Autowired
	@Qualifier("jdbcTemplate")
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	protected DbTools dbTools;

	
	/**
	 * 从配置文件获取存储过程和入参出参etc
	 */
    @Value("${v3_java_findcust:}")
    protected String java_findcusthas;
    @Value("${v3_java_findcustIn:}")
    protected String java_findcusthasIn;
    @Value("${v3_java_findcustOut:}")
    protected String java_findcusthasOut;

    
    /**
     * Two charset names joined by '#', handed unchanged to both DbTools calls; protected and
     * non-final so a subclass can reassign it.
     */
    protected String dataCharacter = "ISO8859_1#GBK";
    
    /**
     * Logical name run through dbTools.FilterDatesrc to get the routing key.
     */
    String dataSource = "v3CrmDataSource";
    
    
	@Override
	public V3VipLoginResp findVipStatus(String json) {
		// Set before the try block, so the clear in finally runs on every exit path, including
		// when execute throws.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		try {
        log.info("vip_dataSource：" + dataSource);
        log.info("vip_processIn：" + json);

        // JdbcTemplate takes the statement from the creator and passes it to the callback; the
        // callback's return value, the output map, becomes ropValue.
        HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
                @Override
                public CallableStatement createCallableStatement(Connection con) {
                    try {
                    		String storedProc = java_findcusthas;
                             CallableStatement cs = con.prepareCall(storedProc);
                             return dbTools.paseCallableStatementReq(cs, json,java_findcusthasIn,java_findcusthasOut, dataCharacter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.info("执行存储过程异常：" + e);
                    }

                    // Reached only when preparing or binding threw; the exception is logged, not
                    // rethrown.
                    return null;
                }
            }, new CallableStatementCallback() {
                @Override
                public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
                    try {
                        cs.execute();
                        return dbTools.paseCallableStatementRop(cs, java_findcusthasIn, java_findcusthasOut, dataCharacter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.info("执行存储过程异常2：" + e);
                    } finally {
                        // Closes the statement after the outputs are read, whether reading
                        // succeeded or not.
                        if (null != cs) {
                            cs.close();
                        }
                    }
                    // Returned when execution or reading threw, leaving ropValue null.
                    return null;
                }
            });

        log.info("vip_processOut:" + ropValue);
        
        
        V3VipLoginResp vipProOut = new V3VipLoginResp();
        try {
             dbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue, V3VipLoginResp.ref);
        }catch (Exception e){
            // On conversion failure recode is set to 1 and the partly filled response is still
            // returned instead of throwing.
            vipProOut.setRecode(1);
        	log.info("Return convert to Bean error:" + e.toString());
        }
		return vipProOut;
		} finally {
        MultipleDataSource.clearDataSource();
		}
	}

}
