/*
 * Runs three Oracle stored procedures for group-buy data. Each is configured by property as call
 * text plus In and Out parameter specs, which DbTools uses to bind the JSON request and read
 * results. Every method sets a routing key, loads a cached ModeDetailsVo from Redis by mkt and
 * syjh, and reads its TGDZ parameter. When TGDZ splits into three parts, the call runs on a direct
 * JDBC connection built from them; otherwise it runs on the template's DataSource. getGroupinfo
 * handles its own connection and transaction, while the other two go through JdbcTemplate creator
 * and callback pairs, and all of them clear the routing key before returning normally.
 */
package com.calnotor.business.dao.xhd.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.xhd.GoodsForGroupDao;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp;
import com.calnotor.business.javaPos.struct.xhd.response.GroupBuySPDataResp;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class GoodsForGroupDaoImpl implements GoodsForGroupDao {
	private static final Logger log = LoggerFactory.getLogger(GoodsForGroupDaoImpl.class);

	@Autowired
	@Qualifier("jdbcTemplate")
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	public DbTools dbTools;
	/**
	 * Stored-procedure call text and its In/Out parameter specs, here and in the eight fields
	 * below. Each defaults to empty when its property is missing.
	 */
	@Value("${java_getgroupinfo:}")
	public String java_getgroupinfo;
	@Value("${java_getgroupinfoIn:}")
	public String java_getgroupinfoIn;
	@Value("${java_getgroupinfoOut:}")
	public String java_getgroupinfoOut;
	@Value("${ipos_sendgroupinfo:}")
	public String ipos_sendgroupinfo;
	@Value("${ipos_sendgroupinfoIn:}")
	public String ipos_sendgroupinfoIn;
	@Value("${ipos_sendgroupinfoOut:}")
	public String ipos_sendgroupinfoOut;
	@Value("${ipos_fgetgoodsnewzk:}")
	public String ipos_fgetgoodsnewzk;
	@Value("${ipos_fgetgoodsnewzkIn:}")
	public String ipos_fgetgoodsnewzkIn;
	@Value("${ipos_fgetgoodsnewzkOut:}")
	public String ipos_fgetgoodsnewzkOut;

	/**
	 * Charset setting handed to DbTools whenever parameters are bound or read.
	 */
	protected String dataCharacter = "GBK#GBK";

	/**
	 * Name given to FilterDatesrc to pick the routing key. getGroupinfo reaches it through this.
	 * because a local variable there has the same name.
	 */
	String dataSource = "v3PosDataSource";

	/**
	 * Declared optional, yet all three methods call it without a null check, so it must be
	 * configured for them to work.
	 */
	@Autowired(required = false)
	protected RedisUtil redisUtil;

	@Override
	public List<GroupBuySPDataResp> getGroupinfo(String json,CacheModel cashe) {
		DataSource dataSource = null;
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(this.dataSource));
		// The cache key is RedisKey.CACHEID followed by mkt and syjh. The entry must exist and
		// hold TGDZ, because neither is null-checked and errors here happen outside the try block,
		// so they reach the caller.
		String cacheid = RedisKey.CACHEID + cashe.getSyjmain().getMkt() + cashe.getSyjmain().getSyjh();
		String resobj = redisUtil.get(cacheid);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(resobj, ModeDetailsVo.class);
		String TGDZ = modeDetailsVo.getSysparaValue("TGDZ");
		// TGDZ 格式为 地址|用户|密码，只记录地址
		log.info("TGDZ："+TGDZ.split("\\|")[0]);

		// Example: "A|B|C" splits into three parts (address, user, password), so the direct
		// connection is used. A value with fewer separators keeps the pooled connection.
		String[] v3posurl = TGDZ.split("\\|");
		log.info("group_processIn："+json);
		Connection connection = null;
		CallableStatement cs = null;
		JSONObject jsons = JSONObject.parseObject(json);
		List<GroupBuySPDataResp> list = new ArrayList<>();
		List resps = new ArrayList();
		try {
			// A connection is always taken from the template's DataSource first; it is closed and
			// replaced only in the three-part case.
			dataSource = jdbcTemplate.getDataSource();
			connection = dataSource.getConnection();
			if(v3posurl!=null&&v3posurl.length==3) {
				connection.close();
				connection = DriverManager.getConnection("jdbc:oracle:thin:@" + v3posurl[0], v3posurl[1], v3posurl[2]);		
			}
			// With autocommit off, the procedure's work is committed only after its outputs have
			// been read.
			connection.setAutoCommit(false);
			JSONObject.parseObject(jsons.getString("salehead"));

			cs = connection.prepareCall(java_getgroupinfo);

			// DbTools binds inputs from the JSON and registers outputs according to the In/Out
			// specs.
			dbTools.paseCallableStatementReq(cs,json,java_getgroupinfoIn,java_getgroupinfoOut,dataCharacter);
			cs.executeUpdate();
			// Output comes back as a list of rows, each a HashMap that is converted below into
			// GroupBuySPDataResp through fastjson.
			resps = dbTools.paseCallableStatementRopRc(cs, java_getgroupinfoIn, java_getgroupinfoOut);
			connection.commit();
			connection.setAutoCommit(true);
			cs.close();
			connection.close();
			for (Object obj : resps) {
				JSONObject object = new JSONObject((HashMap) obj);
				list.add(object.toJavaObject(GroupBuySPDataResp.class));
			}
			log.info("jgroup_processOut:" + resps);
		} catch (Exception e) {
			// On any failure the connection is set back to autocommit and closed, and the list is
			// returned as it stands: empty, or partly filled if conversion failed.
			try {
				if (connection != null) {
					connection.setAutoCommit(true);
					connection.close();
				}
				if (cs != null) {
					cs.close();
				}
				log.info("获取团购信息失败:"+e);
			}
			catch (SQLException e1) {
				System.out.println(e1);
			}
		}
		// Reached on both success and caught failure, so the routing key is reset for whatever
		// runs next.
		MultipleDataSource.clearDataSource();
		return list;
	}


	@Override
	public Boolean updateGroupinfo(String json,CacheModel cashe) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(this.dataSource));
		log.info("ipos_sendgroupinfoIn："+json);
		String cacheid = RedisKey.CACHEID + cashe.getSyjmain().getMkt() + cashe.getSyjmain().getSyjh();
		String resobj = redisUtil.get(cacheid);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(resobj, ModeDetailsVo.class);
		String TGDZ = modeDetailsVo.getSysparaValue("TGDZ");
		// TGDZ 格式为 地址|用户|密码，只记录地址
		log.info("TGDZ："+TGDZ.split("\\|")[0]);

		String[] v3posurl = TGDZ.split("\\|");
		// JdbcTemplate gives the creator a connection from its DataSource. The creator may swap in
		// the direct TGDZ connection, which the template does not own, so the callback closes that
		// one itself.
		HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
			@Override
			public CallableStatement createCallableStatement(Connection con) {
				try {
					if(v3posurl!=null&&v3posurl.length==3) {
						con.close();
						con = DriverManager.getConnection("jdbc:oracle:thin:@" + v3posurl[0], v3posurl[1], v3posurl[2]);						
					}
					String storedProc = ipos_sendgroupinfo;// 这里是要执行的存储过程名称
					CallableStatement cs = con.prepareCall(storedProc);

					return dbTools.paseCallableStatementReq(cs, json, ipos_sendgroupinfoIn, ipos_sendgroupinfoOut,
							dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常：" + e);
				}
				// Null is returned when preparing or binding the call fails.
				return null;
			}
		}, new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();
					return dbTools.paseCallableStatementRop(cs, ipos_sendgroupinfoIn, ipos_sendgroupinfoOut,
							dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常2：" + e);
				} finally {
					// The statement is always closed here, but the connection only in the
					// three-part case, since the pooled one is released by JdbcTemplate.
					if (null != cs) {
						Connection con = cs.getConnection();
						cs.close();
						if (v3posurl != null && v3posurl.length == 3) {
							con.close();
						}
					}
				}
				// On failure an empty map is returned.
				return new HashMap();
			}
		});
		log.info("ipos_sendgroupinfoOut:" + ropValue);
		V3SendSaleDataCRMResp crmOut = new V3SendSaleDataCRMResp();
		try {
			// Only "recode" is copied; a missing one (a failed call) or any error there sets recode to 1.
			crmOut.setRecode(Integer.parseInt(ropValue.get("recode").toString()));
		} catch (Exception e) {
			crmOut.setRecode(1);
			log.info("Return convert to Bean error:" + e.toString());
		}
		MultipleDataSource.clearDataSource();
		// True only when the procedure returned recode 0.
		return crmOut.getRecode() == 0;

	}


	@Override
	public JSONObject checkReduct(String json,CacheModel cashe) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(this.dataSource));
		log.info("ipos_sendgroupinfoIn："+json);
		String cacheid = RedisKey.CACHEID + cashe.getSyjmain().getMkt() + cashe.getSyjmain().getSyjh();
		String resobj = redisUtil.get(cacheid);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(resobj, ModeDetailsVo.class);
		String TGDZ = modeDetailsVo.getSysparaValue("TGDZ");
		// TGDZ 格式为 地址|用户|密码，只记录地址
		log.info("TGDZ："+TGDZ.split("\\|")[0]);

		String[] v3posurl = TGDZ.split("\\|");
		// Same creator and callback pattern as updateGroupinfo, but calling the fgetgoodsnewzk
		// procedure with its own parameter specs.
		HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
			@Override
			public CallableStatement createCallableStatement(Connection con) {
				try {
					if(v3posurl!=null&&v3posurl.length==3) {
						con.close();
						con = DriverManager.getConnection("jdbc:oracle:thin:@" + v3posurl[0], v3posurl[1], v3posurl[2]);						
					}
					String storedProc = ipos_fgetgoodsnewzk;// 这里是要执行的存储过程名称
					CallableStatement cs = con.prepareCall(storedProc);

					return dbTools.paseCallableStatementReq(cs, json, ipos_fgetgoodsnewzkIn, ipos_fgetgoodsnewzkOut,
							dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常：" + e);
				}
				return null;
			}
		}, new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();

					return dbTools.paseCallableStatementRop(cs,  ipos_fgetgoodsnewzkIn, ipos_fgetgoodsnewzkOut,
							dataCharacter);

				} catch (Exception e) {
					e.printStackTrace();
					log.info("执行存储过程异常2：" + e);
				} finally {
					if (null != cs) {
						Connection con = cs.getConnection();
						cs.close();
						if (v3posurl != null && v3posurl.length == 3) {
							con.close();
						}
					}
				}
				// A failed execution or read yields an empty map, so the caller gets an empty
				// JSONObject.
				return new HashMap();
			}
		});
		log.info("ipos_fgetgoodsnewzkOut:" + ropValue);
		GroupBuySPDataResp crmOut = new GroupBuySPDataResp();
		MultipleDataSource.clearDataSource();
		JSONObject object = new JSONObject();
		// Every output value is copied as it is, and no return code is checked, unlike
		// updateGroupinfo.
		object.putAll(ropValue);
		return object;
	}

}
