/*
 * Runs two configured stored procedures on the data source keyed v3CrmDataSource and turns each
 * one's output map into a V3MzkResultDef. sendmzk uses the sendhyk settings and sendmzkgoods uses
 * the sendhykgoods settings. Otherwise both methods take the same steps: serialize the request to
 * JSON, set the routing key, prepare and bind through DbTools in a JdbcTemplate creator, run and
 * read outputs in a callback, convert into a new bean, and clear the key in finally. Failures
 * while preparing, running or reading are logged and become a null map, and a failed conversion
 * sets recode to 1.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.V3PointSaleDao;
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

public class V3PointSaleDaoImpl implements V3PointSaleDao {

	private static final Logger log = LoggerFactory.getLogger( V3PointSaleDaoImpl.class );
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DbTools dbTools;
	/**
	 * The method and property names differ: sendmzk reads these three sendhyk settings.
	 */
	@Value("${v3_java_sendhyk:}")
	private String java_sendhyk;
	@Value("${v3_java_sendhykIn:}")
	private String java_sendhykIn;
	@Value("${v3_java_sendhykOut:}")
	private String java_sendhykOut;
	/**
	 * sendmzkgoods uses these settings, which are empty strings when the properties are absent.
	 */
	@Value("${v3_java_sendhykgoods:}")
	private String java_sendhykgoods;
	@Value("${v3_java_sendhykgoodsIn:}")
	private String java_sendhykgoodsIn;
	@Value("${v3_java_sendhykgoodsOut:}")
	private String java_sendhykgoodsOut;
	
	/**
	 * This value is fixed in code, while V3MzkSaleDaoImpl reads the same setting from
	 * configuration.
	 */
	private String dataCharacter = "ISO8859_1#GBK";
	
	/**
	 * This is the same logical key as in CrmFlCouponSaleDaoImpl, so both classes route to whatever
	 * FilterDatesrc maps it to.
	 */
	String dataSource = "v3CrmDataSource";

	/**
	 * 积分消费[hyk]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzk( V3MzkRequestDef v3PayReq ) {
		// The anonymous creator below reads this value, so it is declared final.
		final String json = JSONObject.toJSONString( v3PayReq );

		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		try {
		log.info( "v3sendhyk_dataSource：" + dataSource );

		log.info( "v3sendhyk_process[" + v3PayReq.getFlow_no() + "]In:" + json );
		// JdbcTemplate runs the creator and then the callback on one connection it obtains, and
		// returns the callback's result.
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_sendhyk;
					CallableStatement cs = con.prepareCall( storedProc );
					// Binds the JSON through DbTools, using the sendhyk In/Out pair that the
					// callback also uses when reading.
					return dbTools.paseCallableStatementReq( cs, json, java_sendhykIn, java_sendhykOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常：" + e );
					// A null here means preparation failed, and the error is only logged.
					return null;
				}

			}
		}, new CallableStatementCallback() {

			@Override
			public Object doInCallableStatement( CallableStatement cs ) throws SQLException, DataAccessException {
				try {
					cs.execute();
					// Output values are read only after execute succeeds. An exception in either
					// step returns null.
					return dbTools.paseCallableStatementRop( cs, java_sendhykIn, java_sendhykOut, dataCharacter );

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
		// The raw map is logged before conversion, so it is visible even if conversion fails.
		log.info( "v3sendhyk_process[" + v3PayReq.getFlow_no() + "]Out:" + ropValue );
		//格式化出来
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try {
			// When the call failed, ropValue is null here. Only an exception from this conversion
			// sets recode.
			DbTools.ConvertToObjectNoTranscoding( vipProOut, ropValue, V3MzkResultDef.ref );
		} catch ( Exception e ) {
			// The error is not rethrown. The caller receives the bean with recode 1.
			vipProOut.setRecode( 1 );
			log.info( "Return convert to Bean error:" + e.toString() );
		}
		return vipProOut;
		} finally {
			// Clears the routing key on every path after it was set.
			MultipleDataSource.clearDataSource();
		}
	}
	
	/**
	 * 积分消费[hykgoods]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzkgoods( V3MzkRequestDef v3PayReq ) {
		// Same steps as sendmzk, but with the sendhykgoods procedure and its In/Out settings.
		final String json = JSONObject.toJSONString( v3PayReq );

		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		try {
		log.info( "v3sendhykgoods_dataSource：" + dataSource );

		log.info( "v3sendhykgoods_process[" + v3PayReq.getFlow_no() + "]In:" + json );
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_sendhykgoods;
					CallableStatement cs = con.prepareCall( storedProc );
					return dbTools.paseCallableStatementReq( cs, json, java_sendhykgoodsIn, java_sendhykgoodsOut, dataCharacter );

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
					// Reads outputs with the sendhykgoods settings, matching the binding in the
					// creator.
					return dbTools.paseCallableStatementRop( cs, java_sendhykgoodsIn, java_sendhykgoodsOut, dataCharacter );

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
		log.info( "v3sendhykgoods_process[" + v3PayReq.getFlow_no() + "]Out:" + ropValue );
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
			// Runs even when execute throws, so the key is never carried past this call.
			MultipleDataSource.clearDataSource();
		}
	}

}
