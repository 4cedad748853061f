/*
 * Calls two configured stored procedures on the data source chosen from the v3MzkDataSource key
 * and returns their outputs as V3MzkResultDef. sendmzk and sendmzkinfo follow the same sequence.
 * Each serializes the request to JSON and sets the routing key. JdbcTemplate then prepares and
 * binds the call through DbTools in a creator, and runs it and reads the outputs in a callback.
 * The output map is converted into a new bean, and the key is cleared in finally. The two methods
 * differ only in the procedure and In/Out settings they pass.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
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

public class V3MzkSaleDaoImpl implements V3MzkSaleDao {

	private static final Logger log = LoggerFactory.getLogger( V3MzkSaleDaoImpl.class );
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DbTools dbTools;
	/**
	 * If this property is unset, the field holds an empty string, and that empty string is what
	 * prepareCall receives.
	 */
	@Value("${v3_java_sendmzk:}")
	private String java_sendmzk;
	@Value("${v3_java_sendmzkIn:}")
	private String java_sendmzkIn;
	@Value("${v3_java_sendmzkOut:}")
	private String java_sendmzkOut;
	@Value("${v3_java_sendmzkinfo:}")
	private String java_sendmzkinfo;
	@Value("${v3_java_sendmzkinfoIn:}")
	private String java_sendmzkinfoIn;
	@Value("${v3_java_sendmzkinfoOut:}")
	private String java_sendmzkinfoOut;
	
	/**
	 * Unlike the fixed values in the other two implementations, this setting comes from
	 * configuration with a default. It is passed to every DbTools bind and read call here.
	 */
	@Value("${v3MzkDataSource_dataCharacter:ISO8859_1#GBK}")
	protected String dataCharacter;
	
	/**
	 * Both methods use this routing key, which differs from the v3CrmDataSource key used by the
	 * other two implementations.
	 */
	String dataSource = "v3MzkDataSource";

	/**
	 * 购物卡消费[mzk]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzk( V3MzkRequestDef v3PayReq ) {
		final String json = JSONObject.toJSONString( v3PayReq );

		// The enclosing try starts right after this call, so clearDataSource runs afterwards even
		// if execute throws.
		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		try {
		log.info( "v3sendmzk_dataSource：" + dataSource );

		log.info( "v3sendmzk_process[" + v3PayReq.getFlow_no() + "]In:" + json );
		// execute returns whatever the callback returns, so a null from the callback becomes a
		// null ropValue here.
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_sendmzk;
					CallableStatement cs = con.prepareCall( storedProc );
					// The In/Out settings and dataCharacter given here are the same ones used to
					// read outputs in the callback, so binding and reading stay aligned.
					return dbTools.paseCallableStatementReq( cs, json, java_sendmzkIn, java_sendmzkOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常：" + e );
					// Returning null keeps the exception from JdbcTemplate, so its cause appears
					// only in the log.
					return null;
				}

			}
		}, new CallableStatementCallback() {

			@Override
			public Object doInCallableStatement( CallableStatement cs ) throws SQLException, DataAccessException {
				try {
					cs.execute();
					// Outputs are read from the same statement after it has run, before the
					// finally closes it.
					return dbTools.paseCallableStatementRop( cs, java_sendmzkIn, java_sendmzkOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常2：" + e );
					return null;
				} finally {
					if ( null != cs ) {
						cs.close();
					}
				}
			}
		} );
		log.info( "v3sendmzk_process[" + v3PayReq.getFlow_no() + "]Out:" + ropValue );
		//格式化出来
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try {
			// Maps the raw output map onto the bean, using the field mapping in
			// V3MzkResultDef.ref.
			DbTools.ConvertToObjectNoTranscoding( vipProOut, ropValue, V3MzkResultDef.ref );
		} catch ( Exception e ) {
			// recode 1 is the only failure signal this method adds, and the bean is still
			// returned.
			vipProOut.setRecode( 1 );
			log.info( "Return convert to Bean error:" + e.toString() );
		}
		return vipProOut;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}
	
	/**
	 * 购物卡消费[mzkinfo]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzkinfo( V3MzkRequestDef v3PayReq ) {
		// Same sequence as sendmzk, but with the sendmzkinfo procedure and its In/Out settings,
		// logged under the v3sendmzkinfo prefix.
		final String json = JSONObject.toJSONString( v3PayReq );

		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		try {
		log.info( "v3sendmzkinfo_dataSource：" + dataSource );

		log.info( "v3sendmzkinfo_process[" + v3PayReq.getFlow_no() + "]In:" + json );
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_sendmzkinfo;
					CallableStatement cs = con.prepareCall( storedProc );
					return dbTools.paseCallableStatementReq( cs, json, java_sendmzkinfoIn, java_sendmzkinfoOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常：" + e );
					return null;
				}

			}
		}, new CallableStatementCallback() {

			@Override
			public Object doInCallableStatement( CallableStatement cs ) throws SQLException, DataAccessException {
				try {
					cs.execute();
					// Output reading uses the sendmzkinfo settings, matching those used for
					// binding in the creator.
					return dbTools.paseCallableStatementRop( cs, java_sendmzkinfoIn, java_sendmzkinfoOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常2：" + e );
					return null;
				} finally {
					if ( null != cs ) {
						cs.close();
					}
				}
			}
		} );
		log.info( "v3sendmzkinfo_process[" + v3PayReq.getFlow_no() + "]Out:" + ropValue );
		//格式化出来
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try {
			DbTools.ConvertToObjectNoTranscoding( vipProOut, ropValue, V3MzkResultDef.ref );
		} catch ( Exception e ) {
			vipProOut.setRecode( 1 );
			log.info( "Return convert to Bean error:" + e.toString() );
		}
		return vipProOut;
		} finally {
			// Runs on every path after the key was set, including when execute throws.
			MultipleDataSource.clearDataSource();
		}
	}

}
