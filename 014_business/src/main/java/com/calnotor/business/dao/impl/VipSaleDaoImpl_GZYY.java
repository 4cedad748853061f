/*
 * Queries a member login and member details through two configured stored procedures, returning
 * VipLoginProcessOut and VipInfoProcessOut. Both methods follow one sequence. They set a
 * MultipleDataSource key derived from the procedure's property name. JdbcTemplate then runs a
 * creator that prepares and binds the call from the JSON input, and a callback that executes it
 * and reads the outputs into a map. The map is converted onto the result bean, and the key is
 * cleared in finally. Neither method reads state written by the other, so they can be called in
 * any order.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.VipSaleDao_GZYY;
import com.calnotor.business.javaPos.struct.gzyy.response.VipInfoProcessOut;
import com.calnotor.business.javaPos.struct.gzyy.response.VipLoginProcessOut;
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
 * 会员接口Dao层
 * 
 */
public class VipSaleDaoImpl_GZYY implements VipSaleDao_GZYY {

	private static final Logger log = LoggerFactory.getLogger(VipSaleDaoImpl_GZYY.class);
	
	@org.springframework.beans.factory.annotation.Autowired
	@org.springframework.beans.factory.annotation.Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DbTools dbTools;

	// 从配置文件获取存储过程和入参出参etc

	@org.springframework.beans.factory.annotation.Value("${sp_findcustomer}")
	private String sp_findcustomer;
	/**
	 * Unlike a placeholder with a trailing colon, these have no default, so an undefined property
	 * is not silently replaced by an empty string.
	 */
	@org.springframework.beans.factory.annotation.Value("${sp_findcustomerIn}")
	private String sp_findcustomerIn;
	@org.springframework.beans.factory.annotation.Value("${sp_findcustomerOut}")
	private String sp_findcustomerOut;

	@org.springframework.beans.factory.annotation.Value("${SP_FINDVIPINFO}")
	private String SP_FINDVIPINFO;
	@org.springframework.beans.factory.annotation.Value("${SP_FINDVIPINFOIn}")
	private String SP_FINDVIPINFOIn;
	@org.springframework.beans.factory.annotation.Value("${SP_FINDVIPINFOOut}")
	private String SP_FINDVIPINFOOut;

	/**
	 * Two charset names joined by '#', passed unchanged to both the bind step and the read step of
	 * each procedure.
	 */
	private String dataCharacter = "ISO8859_1#GBK";

	String dataSource = "dataSourcePOS";

	@Override
	public VipLoginProcessOut findVip(final String json) {
		// The routing key is derived from the literal procedure property name; the clear in
		// finally runs on every exit path, including exceptions from execute.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sp_findcustomer"));
		try {
		log.info("vip_dataSource：sp_findcustomer");
		log.info("vip_processIn：" + json);

		// The statement returned by the creator is handed to the callback, and the callback's map
		// becomes ropValue; it is null if execution or reading threw.
		HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
			@Override
			public CallableStatement createCallableStatement(Connection con) {
				try {
					String storedProc = sp_findcustomer;
					CallableStatement cs = con.prepareCall(storedProc);
					return dbTools.paseCallableStatementReq(cs, json, sp_findcustomerIn, sp_findcustomerOut,
							dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常：" + e);
				}

				// Reached only after preparing or binding threw; the exception is logged, not
				// propagated.
				return null;
			}
		}, new CallableStatementCallback() {
			@Override
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();
					return dbTools.paseCallableStatementRop(cs, sp_findcustomerIn, sp_findcustomerOut, dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常2：" + e);
				} finally {
					if (null != cs) {
						// Closed after the outputs are read, whether or not reading succeeded.
						cs.close();
					}
				}
				return null;
			}
		});

		log.info("vip_processOut:" + ropValue);

		String retcode = "";
		if (ropValue != null && ropValue.get("ret") != null) {
			retcode = String.valueOf(ropValue.get("ret"));
		}
		VipLoginProcessOut vipProOut = new VipLoginProcessOut();
		try {
			dbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue, VipLoginProcessOut.ref);
		} catch (Exception e) {
			// On conversion failure ret becomes 1 and rvalue4 carries the exception text, so
			// callers find the error in the bean rather than as a thrown exception.
			vipProOut.setRet(1);
			vipProOut.setRvalue4(e.toString());
			log.info("Return convert to Bean error:" + e.toString());
		}
		
		return vipProOut;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}

	@Override
	public VipInfoProcessOut findVipInfo(final String json) {
		// Same sequence as findVip, keyed on the SP_FINDVIPINFO name and bound with that
		// procedure's own In and Out specs.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("SP_FINDVIPINFO"));
		try {
		log.info("vip_dataSource：SP_FINDVIPINFO");
		log.info("vip_processIn：" + json);

		HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
			@Override
			public CallableStatement createCallableStatement(Connection con) {
				try {
					String storedProc = SP_FINDVIPINFO;
					CallableStatement cs = con.prepareCall(storedProc);
					return dbTools.paseCallableStatementReq(cs, json, SP_FINDVIPINFOIn, SP_FINDVIPINFOOut,
							dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常：" + e);
				}

				return null;
			}
		}, new CallableStatementCallback() {
			@Override
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();
					return dbTools.paseCallableStatementRop(cs, SP_FINDVIPINFOIn, SP_FINDVIPINFOOut, dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常2：" + e);
				} finally {
					if (null != cs) {
						cs.close();
					}
				}
				return null;
			}
		});

		log.info("vip_processOut:" + ropValue);

		String retcode = "";
		if (ropValue != null && ropValue.get("ret") != null) {
			retcode = String.valueOf(ropValue.get("ret"));
		}
		VipInfoProcessOut vipInfoProcessOut = new VipInfoProcessOut();
		try {
			dbTools.ConvertToObjectNoTranscoding(vipInfoProcessOut, ropValue, VipInfoProcessOut.ref);
		} catch (Exception e) {
			// Marks failure the same way as findVip: ret 1 and the exception text in rvalue4.
			vipInfoProcessOut.setRet(1);
			vipInfoProcessOut.setRvalue4(e.toString());
			log.info("Return convert to Bean error:" + e.toString());
		}
		
		
		return vipInfoProcessOut;
		} finally {
			// Runs after the return value is computed, so the key never outlives this call.
			MultipleDataSource.clearDataSource();
		}

	}

}
