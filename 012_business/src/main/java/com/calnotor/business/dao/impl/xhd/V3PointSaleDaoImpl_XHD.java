/*
 * Runs two configured stored procedures against the CRM data source and maps their output into a
 * V3MzkResultDef. Each public method serializes the request to JSON and sets the
 * MultipleDataSource key from the filtered dataSource name. It then gives JdbcTemplate a creator
 * that prepares the configured call and binds inputs through dbTools, plus a callback that
 * executes it and reads the outputs back as a map. The map is copied onto a new result object, and
 * the data source key is cleared in a finally block. The two methods differ only in which call
 * string and In/Out specs they use.
 */
package com.calnotor.business.dao.impl.xhd;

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

/**
 * 供应V3Web 积分接口
 *
 */
public class V3PointSaleDaoImpl_XHD implements V3PointSaleDao{

	private static final Logger log = LoggerFactory.getLogger(V3PointSaleDaoImpl_XHD.class);

	/**
	 * Each method uses this template only after setting the MultipleDataSource key, and both
	 * execute calls go through it.
	 */
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
    private DbTools dbTools;
	
	//发送积分
	@Value("${v3_java_sendpay:}")
	private String java_sendpay;		
	/**
	 * The In and Out specs go to dbTools together with the call string, both when binding inputs
	 * and when reading outputs; each property defaults to empty if unset.
	 */
	@Value("${v3_java_sendpayIn:}")
	private String java_sendpayIn;
	@Value("${v3_java_sendpayOut:}")
	private String java_sendpayOut;
	
	//获取积分变动商品
	@Value("${v3_java_getgoodsrange:}")
	private String java_getgoodsrange;		
	/**
	 * Same three-part layout as the send entries, used only by sendmzkgoods.
	 */
	@Value("${v3_java_getgoodsrangeIn:}")
	private String java_getgoodsrangeIn;
	@Value("${v3_java_getgoodsrangeOut:}")
	private String java_getgoodsrangeOut;

	//设置编码
	private String dataCharacter = "GBK#GBK";
	//数据源
	String dataSource = "v3CrmDataSource";
    /**
     * 
     * 说明:v3发送积分数据
     *
     * @param v3MzkRequestDef 
     * @return V3MzkResultDef
     */
	@Override
	public V3MzkResultDef sendmzk(final V3MzkRequestDef v3MzkRequestDef){
		// Serialized once up front and held final so the anonymous creator can bind it.
		final String json = JSONObject.toJSONString(v3MzkRequestDef);
		// The key is set before the try, so the finally clears it on every exit after this point,
		// including exceptions thrown by execute.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		try {
		log.info("v3sendpay_dataSource：" + dataSource);

		log.info("v3sendpay_process["+v3MzkRequestDef.getFlow_no()+"]In:"+ json);
		
		// Spring calls the creator to build the statement, then passes it to the callback; the
		// callback's return value, a map of output values or null on error, becomes ropValue.
		HashMap ropValue = (HashMap)jdbcTemplate.execute(
			new CallableStatementCreator() {
				
				public CallableStatement createCallableStatement(Connection con) {
					try {
						String storedProc = java_sendpay;
						CallableStatement cs = con.prepareCall(storedProc);

						return dbTools.paseCallableStatementReq(cs, json, java_sendpayIn, java_sendpayOut, dataCharacter);
						
					} catch (Exception e) {
						e.printStackTrace();
						log.info("执行存储过程异常：" + e);
						return null;
					}
				}
			},
			new CallableStatementCallback(){
				public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException
				{
					try
					{
			            // Outputs can only be read after execution, so execute must come before
			            // the read.
			            cs.execute();
						return dbTools.paseCallableStatementRop(cs, java_sendpayIn, java_sendpayOut, dataCharacter);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						log.info("执行存储过程异常2：" + e);
						return null;
					}
					finally 
					{
						// Closing here covers both the success path and the error path.
						if( null != cs )
							cs.close();			
					}
				}
			}
		);
		
		log.info("v3sendhyk_process["+v3MzkRequestDef.getFlow_no()+"]Out:"+ ropValue);
		
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try{
			dbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue, V3MzkResultDef.ref);
		}catch (Exception e) {
			// A failed conversion is reported as recode 1 instead of as an exception.
			vipProOut.setRecode(1);
			log.info("Return convert to Bean error:" + e.toString());
		}

		// The data source key is cleared in the finally block, on every path out of this method.
		return vipProOut;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}

    /**
     * 
     * 说明:v3获取积分变动订单商品数据
     *
     * @param v3MzkRequestDef 
     * @return V3MzkResultDef
     */
	@Override
	public V3MzkResultDef sendmzkgoods(final V3MzkRequestDef v3MzkRequestDef){
		final String json = JSONObject.toJSONString(v3MzkRequestDef);
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		try {
		log.info("v3getgoodsrange_dataSource：" + dataSource);

		log.info("v3getgoodsrange_process["+v3MzkRequestDef.getFlow_no()+"]In:"+ json);
		
		// Same creator and callback pattern as sendmzk, but with the goods-range call string and
		// specs.
		HashMap ropValue = (HashMap)jdbcTemplate.execute(
			new CallableStatementCreator() {
				
				public CallableStatement createCallableStatement(Connection con) {
					try {
						String storedProc = java_getgoodsrange;
						CallableStatement cs = con.prepareCall(storedProc);

						return dbTools.paseCallableStatementReq(cs, json, java_getgoodsrangeIn, java_getgoodsrangeOut, dataCharacter);
						
					} catch (Exception e) {
						e.printStackTrace();
						log.info("执行存储过程异常：" + e);
						return null;
					}
				}
			},
			new CallableStatementCallback(){
				public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException
				{
					try
					{
			            cs.execute();
						return dbTools.paseCallableStatementRop(cs, java_getgoodsrangeIn, java_getgoodsrangeOut, dataCharacter);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						log.info("执行存储过程异常2：" + e);
						return null;
					}
					finally 
					{
						if( null != cs )
							cs.close();			
					}
				}
			}
		);
		
		log.info("v3getgoodsrange_process["+v3MzkRequestDef.getFlow_no()+"]Out:"+ ropValue);
		
		V3MzkResultDef vipProOut = new V3MzkResultDef();
		try{
			dbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue, V3MzkResultDef.ref);
		}catch (Exception e) {
			// As in sendmzk, conversion errors surface only as recode 1.
			vipProOut.setRecode(1);
			log.info("Return convert to Bean error:" + e.toString());
		}

		return vipProOut;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}


}
