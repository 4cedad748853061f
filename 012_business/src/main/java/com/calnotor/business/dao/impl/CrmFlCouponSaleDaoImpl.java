/*
 * Calls two configured stored procedures and copies each one's output values into a
 * V3MzkResultDef. Each public method turns its request into JSON with fastjson and sets the
 * MultipleDataSource key. It then gives JdbcTemplate a creator that prepares the call and binds
 * parameters through DbTools, and a callback that runs the call and reads the outputs back through
 * DbTools. The output map is copied into a new result bean, and the key is cleared in a finally
 * block on every exit after it was set. Exceptions thrown inside the creator or the callback are
 * logged and become null instead of being rethrown.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.CrmFlCouponSaleDao;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.model.xhd.RangeMzkRequestDef;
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

public class CrmFlCouponSaleDaoImpl implements CrmFlCouponSaleDao {

	private static final Logger log = LoggerFactory.getLogger( CrmFlCouponSaleDaoImpl.class );
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DbTools dbTools;
	/**
	 * Each property has an empty default, so a missing key does not fail at startup. The call
	 * string that reaches prepareCall is then empty.
	 */
	@Value("${v3_java_sendpay:}")
	private String java_sendpay;
	/**
	 * The same In/Out pair goes to both the binding call and the output-reading call for this
	 * procedure, so request and response handling match.
	 */
	@Value("${v3_java_sendpayIn:}")
	private String java_sendpayIn;
	@Value("${v3_java_sendpayOut:}")
	private String java_sendpayOut;
	
	/**
	 * sendmzkRange uses these three properties, following the same empty-default pattern.
	 */
	@Value("${v3_java_getgoodsrange:}")
	private String java_getgoodsrange;
	@Value("${v3_java_getgoodsrangeIn:}")
	private String java_getgoodsrangeIn;
	@Value("${v3_java_getgoodsrangeOut:}")
	private String java_getgoodsrangeOut;
	
	/**
	 * This value is fixed here, not configured, and is the last argument of every DbTools call in
	 * this class.
	 */
	private String dataCharacter = "GBK#GBK";
	
	/**
	 * Both methods share this logical key, which goes through dbTools.FilterDatesrc before it is
	 * set on MultipleDataSource.
	 */
	String dataSource = "v3CrmDataSource";

	/**
	 * 调用 v3_java_sendpay 配置的存储过程
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzk( V3MzkRequestDef v3PayReq ) {
		
		// The request is serialized before the key is set. It is final because the anonymous
		// creator below reads it.
		final String json = JSONObject.toJSONString( v3PayReq );

		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		// The try opens only after the key is set, so the finally clears exactly what this call
		// set, even when jdbcTemplate.execute throws.
		try {
		log.info( "java_sendpay_dataSource：" + dataSource );

		log.info( "java_sendpay_process[" + v3PayReq.getFlow_no() + "]In:" + json );
		// JdbcTemplate gets a connection and calls the creator to build the statement, then passes
		// that statement to the callback. Whatever the callback returns is the value cast to
		// HashMap here.
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_sendpay;
					CallableStatement cs = con.prepareCall( storedProc );
					return dbTools.paseCallableStatementReq( cs, json, java_sendpayIn, java_sendpayOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常：" + e );
					// A failure while preparing or binding is only logged. The creator returns
					// null instead of throwing.
					return null;
				}

			}
		}, new CallableStatementCallback() {

			@Override
			public Object doInCallableStatement( CallableStatement cs ) throws SQLException, DataAccessException {
				try {
					// Output parameters can only be read after execute, so reading follows it
					// inside the same try.
					cs.execute();
					return dbTools.paseCallableStatementRop( cs, java_sendpayIn, java_sendpayOut, dataCharacter );

				} catch ( Exception e ) {
					e.printStackTrace();
					log.info( "执行存储过程异常2：" + e );
					// A failed run or a failed output read gives a null map instead of an
					// exception. The caller sees the outcome only through the conversion below.
					return null;
				} finally {
					if ( null != cs ) {
						cs.close();
					}
				}
			}
		} );
		// The raw output is logged before conversion, so it appears in the log even when
		// conversion fails.
		log.info( "java_sendpay_process[" + v3PayReq.getFlow_no() + "]Out:" + ropValue );
		//格式化出来
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try {
			// Copies entries of the output map onto the new bean, using the mapping in
			// V3MzkResultDef.ref.
			DbTools.ConvertToObjectNoTranscoding( vipProOut, ropValue, V3MzkResultDef.ref );
		} catch ( Exception e ) {
			// A conversion error is not rethrown. The bean is returned with recode set to 1.
			vipProOut.setRecode( 1 );
			log.info( "Return convert to Bean error:" + e.toString() );
		}
		// The key is cleared in the finally block, so it is not left set on the thread.
		return vipProOut;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}
	
	/**
	 * 商品筛选
	 * 
	 * @param flow
	 * @return V3MzkResultDef
	 */
	@Override
	public V3MzkResultDef sendmzkRange( RangeMzkRequestDef flow ) {
		
		// Same steps as sendmzk, but with the getgoodsrange procedure and its In/Out settings. The
		// log tag uses flow.getFlow().
		final String json = JSONObject.toJSONString( flow );

		MultipleDataSource.setDataSourceKey( dbTools.FilterDatesrc( dataSource ) );
		try {
		log.info( "java_getgoodsrange_dataSource：" + dataSource );

		log.info( "java_getgoodsrange_process[" + flow.getFlow() + "]In:" + json );
		HashMap ropValue =(HashMap)jdbcTemplate.execute( new CallableStatementCreator() {

			@Override
			public CallableStatement createCallableStatement( Connection con ) {

				try {

					String storedProc = java_getgoodsrange;
					CallableStatement cs = con.prepareCall( storedProc );
					// Binding uses the getgoodsrange In/Out pair, the same pair the callback uses
					// to read outputs.
					return dbTools.paseCallableStatementReq( cs, json, java_getgoodsrangeIn, java_getgoodsrangeOut, dataCharacter );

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
					return dbTools.paseCallableStatementRop( cs, java_getgoodsrangeIn, java_getgoodsrangeOut, dataCharacter );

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
		log.info( "java_getgoodsrange_process[" + flow.getFlow() + "]Out:" + ropValue );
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
			// Runs on every exit after the key was set, as in sendmzk.
			MultipleDataSource.clearDataSource();
		}
	}

}
