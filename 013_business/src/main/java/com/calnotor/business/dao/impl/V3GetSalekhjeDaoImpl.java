/*
 * Runs CRM stored procedures through JdbcTemplate on the connection chosen by the thread-bound
 * MultipleDataSource key. Each method sets that key from the v3CrmDataSource name and clears it
 * before returning. Procedure call strings and their in/out parameter specs come from properties,
 * and DbTools binds JSON fields into the statements and reads output parameters back into maps.
 * getSalekhje makes one call and converts its outputs into a response bean. sendSaleDataCRMResp
 * chains four procedures on one manually committed connection and passes the header's rseq output
 * into each later step.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.V3GetSalekhjeDao;
import com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp;
import com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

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
 * 类描述：存储过程获取CRM msgid和差额类
 */

public class V3GetSalekhjeDaoImpl implements V3GetSalekhjeDao {

	private static final Logger log = LoggerFactory.getLogger(V3GetSalekhjeDaoImpl.class);

	/**
	 * Both methods set the MultipleDataSource key before using this template and clear it
	 * afterwards.
	 */
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DbTools dbTools;

	/**
	 * Each procedure uses three properties: the call string given to prepareCall, plus In and Out
	 * specs that DbTools uses to bind inputs and read outputs. All of them default to empty when
	 * unset.
	 */
	@Value("${v3_java_getsalekhje:}")
	private String java_getsalekhje;

	@Value("${v3_java_getsalekhjeIn:}")
	private String java_getsalekhjeIn;

	@Value("${v3_java_getsalekhjeOut:}")
	private String java_getsalekhjeOut;

	@Value("${v3_java_sendsaleheadcrm:}")
	private String java_sendsaleheadcrm;

	@Value("${v3_java_sendsaleheadcrmIn:}")
	private String java_sendsaleheadcrmIn;

	@Value("${v3_java_sendsaleheadcrmOut:}")
	private String java_sendsaleheadcrmOut;


	@Value("${v3_java_sendsalegoodscrm:}")
	private String java_sendsalegoodscrm;

	@Value("${v3_java_sendsalegoodscrmIn:}")
	private String java_sendsalegoodscrmIn;

	@Value("${v3_java_sendsalegoodscrmOut:}")
	private String java_sendsalegoodscrmOut;

	@Value("${v3_java_sendsalepaycrm:}")
	private String java_sendsalepaycrm;

	@Value("${v3_java_sendsalepaycrmIn:}")
	private String java_sendsalepaycrmIn;

	@Value("${v3_java_sendsalepaycrmOut:}")
	private String java_sendsalepaycrmOut;

	@Value("${v3_java_sendsaleokcrm:}")
	private String java_sendsaleokcrm;

	@Value("${v3_java_sendsaleokcrmIn:}")
	private String java_sendsaleokcrmIn;

	@Value("${v3_java_sendsaleokcrmOut:}")
	private String java_sendsaleokcrmOut;


	/**
	 * Two charset names joined by '#', passed unchanged to every DbTools bind and read call.
	 */
	private String dataCharacter="ISO8859_1#GBK";

	/**
	 * This logical name is filtered through DbTools.FilterDatesrc to get the routing key. Inside
	 * sendSaleDataCRMResp, a local JDBC DataSource declared later shadows this name.
	 */
	String dataSource = "v3CrmDataSource";

	/**
	 * 存储过程获取CRM msgid和差额类
	 */
	@Override
	public V3GetSalekhjeResp getSalekhje(final JSONObject jsonGetSaleKhje) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		log.info("getSalekhje dataSource："+dataSource);
		final String json = jsonGetSaleKhje.toString();
		// The flow number appears only in log lines and stays blank when the request lacks it.
		String flowno = "";
		if (jsonGetSaleKhje.containsKey("flowNo")) {
			flowno = jsonGetSaleKhje.getString("flowNo");
		}
		log.info("getSalekhje[" + flowno + "]In：" + json);

		// The creator prepares the configured call and binds the whole request JSON as inputs. The
		// callback executes it, reads the outputs into a map and closes the statement.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> ropValue = (HashMap<String, Object>) jdbcTemplate
				.execute(new CallableStatementCreator() {
							@Override
							public CallableStatement createCallableStatement(Connection con) {
								try {
									String storedProc = java_getsalekhje;
									CallableStatement cs = con.prepareCall(storedProc);
									return dbTools.paseCallableStatementReq(cs, json, java_getsalekhjeIn, java_getsalekhjeOut, dataCharacter);
								} catch (Exception e) {
									e.printStackTrace();
									log.info("执行存储过程异常：" + e);
									return null;
								}
							}
						}, new CallableStatementCallback() {
							@Override
							public Object doInCallableStatement(CallableStatement cs)
									throws SQLException, DataAccessException {
								try {
									cs.execute();
									return dbTools.paseCallableStatementRop(cs, java_getsalekhjeIn, java_getsalekhjeOut, dataCharacter);
								} catch (Exception e) {
									e.printStackTrace();
									log.info("执行存储过程异常2：" + e);
									return null;
								} finally {
									if (null != cs)
										cs.close();
								}
							}
						}
				);

		//输出，转换结果
		log.info("getSalekhje["+ flowno +"]Out:" + ropValue);
		V3GetSalekhjeResp vipProOut = new V3GetSalekhjeResp();
		try {
			// A failed conversion is reported as recode 1 rather than thrown.
			DbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue, V3GetSalekhjeResp.ref);
		} catch (Exception e) {
			vipProOut.setRecode(1);
			log.info("Return convert to Bean error:" + e.toString());
		}
		MultipleDataSource.clearDataSource();
		return vipProOut;
	}

	/**
	 * 在一个事务中依次执行小票头、商品、付款和完成的存储过程，上传小票到CRM
	 */
	@Override
	public V3SendSaleDataCRMResp sendSaleDataCRMResp(String json, String flowNo) {
		V3SendSaleDataCRMResp v3SendSaleDataCRMResp = new V3SendSaleDataCRMResp();
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		log.info("saleDataCRM_dataSource："+dataSource);
		log.info("saleDataCRM_process["+flowNo+"]In："+json);

		Connection  connection = null;
		CallableStatement cs=null;

		String billno=null;
		String inValue = null;
		String outValue = null;
		// The upload JSON is expected to hold salehead as an object, and salegoods and salepayment
		// as arrays.
		JSONObject jsons = JSONObject.parseObject(json);

		try{
			DataSource dataSource = jdbcTemplate.getDataSource();
			connection = dataSource.getConnection();
			// Autocommit is off so that the header, every goods row, every payment and the
			// completion step commit or roll back as one unit.
			connection.setAutoCommit(false);
			//存储过程
			String sql=java_sendsaleheadcrm+"#"+java_sendsalegoodscrm+"#"+java_sendsalepaycrm+"#"+java_sendsaleokcrm;
			// Joining with '#' and splitting again turns the four call strings into an ordered
			// array, and the loop index selects the step, so head, goods, payment and completion
			// must stay in this order. With all four set, sqls has length 4 and index 3 is the
			// completion step.
			String[] sqls = sql.split("#");

			for(int i=0;i<sqls.length;i++){
				if(i ==0){
					JSONObject saleHead = JSONObject.parseObject(jsons.getString("salehead"));
					cs=connection.prepareCall(sqls[i]);
					cs=dbTools.paseCallableStatementRes(cs,saleHead.toJSONString(),java_sendsaleheadcrmIn,java_sendsaleheadcrmOut,dataCharacter);
					cs.executeUpdate();
					HashMap<String, Object> map =dbTools.paseCallableStatementRop(cs, java_sendsaleheadcrmIn, java_sendsaleheadcrmOut, dataCharacter);
					// A non-zero recode from any procedure rolls back everything done so far and
					// returns that code and message. The finally block still releases the
					// connection.
					if(!"0".equals((map.get("recode").toString()))){
						connection.rollback();
						v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
						v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
						return v3SendSaleDataCRMResp;
					}
					// rseq from the header becomes the bill number written into every later row.
					// String concatenation turns a missing value into the text null.
					billno = map.get("rseq")+"";
				}
				if(i ==1){
					String salegoods = jsons.getString("salegoods");
					JSONArray jsonArray = JSONArray.parseArray(salegoods);
					// Each goods element gets its own prepared call with rseq added, and an empty
					// array runs no goods procedure.
					for (int j = 0; j < jsonArray.size(); j++) {

						JSONObject goods = (JSONObject) jsonArray.get(j);
						goods.put("rseq",billno);
						cs=connection.prepareCall(sqls[i]);
						cs=dbTools.paseCallableStatementRes(cs,goods.toString(),java_sendsalegoodscrmIn,java_sendsalegoodscrmOut,dataCharacter);
						cs.executeUpdate();
						HashMap<String, Object> map =dbTools.paseCallableStatementRop(cs, java_sendsalegoodscrmIn, java_sendsalegoodscrmOut, dataCharacter);
						log.info("saleDataCRM_process["+flowNo+"]Out："+ "billno:"+billno+",recode:"+map.get("recode") +",remsg:"+map.get("remsg"));
						if(!"0".equals((map.get("recode").toString()))){
							connection.rollback();
							v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
							v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
							return v3SendSaleDataCRMResp;
						}
					}
				}
				if(i ==2){
					String salepayment = jsons.getString("salepayment");
					JSONArray jsonArray = JSONArray.parseArray(salepayment);
					// Payments follow the same per-element pattern as goods.
					for (int j = 0; j < jsonArray.size(); j++) {
						JSONObject payment= (JSONObject) jsonArray.get(j);
						payment.put("rseq",billno);
						cs=connection.prepareCall(sqls[i]);
						cs=dbTools.paseCallableStatementRes(cs,payment.toString(),java_sendsalepaycrmIn,java_sendsalepaycrmOut,dataCharacter);
						cs.executeUpdate();
						HashMap<String, Object> map =dbTools.paseCallableStatementRop(cs, java_sendsalepaycrmIn, java_sendsalepaycrmOut, dataCharacter);
						if(!"0".equals((map.get("recode").toString()))){
							connection.rollback();
							v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
							v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
							return v3SendSaleDataCRMResp;
						}
					}
				}
				if(i == sqls.length-1){
					// The completion step sends only the bill number.
					JSONObject saleokj = new JSONObject();
					saleokj.put("rseq",billno);
					cs=connection.prepareCall(sqls[i]);
					cs=dbTools.paseCallableStatementRes(cs,saleokj.toJSONString(),java_sendsaleokcrmIn,java_sendsaleokcrmOut,dataCharacter);
					cs.executeUpdate();
					HashMap<String, Object> map =dbTools.paseCallableStatementRop(cs, java_sendsaleokcrmIn, java_sendsaleokcrmOut, dataCharacter);
					if(!"0".equals((map.get("recode").toString()))){
						connection.rollback();
						v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
						v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
						return v3SendSaleDataCRMResp;
					}
					// On success, the response takes recode, remsg, memo and value from the
					// completion procedure's outputs, and value is parsed as a double.
					v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
					v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
					v3SendSaleDataCRMResp.setMemo(map.get("memo").toString());
					v3SendSaleDataCRMResp.setValue(Double.parseDouble(map.get("value").toString()));
				}
			}

			// Commit happens only after every step has returned recode 0.
			connection.commit();
			connection.setAutoCommit(true);
			cs.close();
			connection.close();
			return v3SendSaleDataCRMResp;
		}catch(Exception e){
			log.info("上传Crm小票失败["+flowNo+"]====>"+e.getMessage());
			// Any exception inside the try, such as a missing output key, is reported as recode 1
			// with its message after the rollback.
			v3SendSaleDataCRMResp.setRecode(1);
			v3SendSaleDataCRMResp.setRemsg(e.getMessage());
			try {
				if (connection != null) {
					connection.rollback();
					connection.setAutoCommit(true);
					connection.close();
				}
			} catch (SQLException e1) {
				System.out.println(e1);
			}
		}finally{
			// 存储过程返回失败而提前返回时也要释放连接
			try {
				// The isClosed check skips connections that the success path or the catch path has
				// already closed.
				if (connection != null && !connection.isClosed()) {
					connection.setAutoCommit(true);
					connection.close();
				}
			} catch (SQLException e1) {
				System.out.println(e1);
			}
			// This runs on every exit, including early returns, so the routing key never outlives
			// the call.
			MultipleDataSource.clearDataSource();
		}
		// This line is reached only when the catch block ran, so the returned response carries
		// recode 1 and the exception message.
		System.out.println("Inserted into Customer Table Successfully");
		return v3SendSaleDataCRMResp;
	}
}
