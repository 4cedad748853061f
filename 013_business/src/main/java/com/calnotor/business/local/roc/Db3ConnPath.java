/*
 * Gathers on-sale calculation settings from GlobalInfo into the shared static parameter map,
 * guarded by initFlag. When the memory source is "JVM", it also opens the SQLite file named by
 * GlobalInfo.rocdb3con, reads FRAM_ONSALE_RULE in node, group and type order, and builds an
 * OnSaleRule stored under "payCalcRule". All state is static, so every instance fills and reads
 * the same map.
 */
package com.calnotor.business.local.roc;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleRule;
import com.calnotor.business.util.SpringContext;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 获取配置参数，供后续获取促销参数
 * 
 * 
 *
 */
public class Db3ConnPath {
	/**
	 * 初始全局信息
	 **/
	public static Properties omgConfig = new Properties();
	/**
	 * TreeMap keeps the keys sorted; entries are put by getInitParameters and read by callers such
	 * as Omg_DataLoad.
	 */
	public static Map<String, Object> parameter = new TreeMap<String, Object>();
	/**
	 * 本地Db3路径名称
	 */
	public static String Db3con = "";
	/**
	 * Set only after every parameter and the rule are stored; if anything throws first it stays
	 * false, so the next call repeats the whole load.
	 */
	public static Boolean initFlag = false;
	public static String tokenUser = "";
	public static String tokenPass = "";
	public static String tokenTag = "";
	
	/**
	 * 取全局配置的参数
	 */
	public void getInitParameters() {
		try {
			if (!initFlag) {
				GlobalInfo globalInfo = SpringContext.getBean("globalInfo", GlobalInfo.class);
				Db3con = GlobalInfo.rocdb3con;
				parameter.put("OnSale_Localize", GlobalInfo.onSaleLocalize);
				parameter.put("OnSale_IsMemory", GlobalInfo.onSaleIsMemory);
				parameter.put("OnSale_LoadToMemoryInterval", GlobalInfo.onSaleLoadToMemoryInterval);
				parameter.put("OnSale_LoadToMemory", GlobalInfo.onSaleLoadToMemory);
				parameter.put("OnSale_MultiGroupMode", GlobalInfo.onSaleMultiGroupMode);
				parameter.put("OnSale_SellDetailValueMaxDeviation", GlobalInfo.onSaleSellDetailValueMaxDeviation);
				parameter.put("OnSale_LocalizePath", GlobalInfo.onSaleLocalizePath);
				parameter.put("OnSale_MemorySource", GlobalInfo.onSaleMemorySource);
				parameter.put("OnSale_noRuleOptimalPrice", GlobalInfo.onSalenoRuleOptimalPrice);

				OnSaleRule rule = new OnSaleRule();
				if ("Redis".equals(GlobalInfo.onSaleMemorySource)) {

				} else if ("JVM".equals(GlobalInfo.onSaleMemorySource)) {
					rule = getDB3SaleRule(GlobalInfo.rocdb3con);
				}
				parameter.put("payCalcRule", rule);
				initFlag = true;
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static OnSaleRule getDB3SaleRule(String Db3conPath) throws Exception{
		OnSaleRule rtRule = new OnSaleRule();
		Connection conn = null;
		try {
			// Rejects a missing path or a directory before connecting; opening a missing path
			// through SQLite would create a new empty database there.
			if (!new File(Db3conPath).exists()||new File(Db3conPath).isDirectory()) {
				throw new Exception("DB3文件不存在！");
			}
			// Loads the SQLite JDBC driver class so DriverManager can find it for the jdbc:sqlite:
			// URL.
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + Db3conPath, "", "");
			ResultSet rs_listRule = null;
			Statement stmt = null;
			stmt = conn.createStatement();
			String sql = "select * from FRAM_ONSALE_RULE Order by CALC_NODE,ONSALE_GROUP,ONSALE_TYPE asc";
			rs_listRule = stmt.executeQuery(sql);
			while (rs_listRule.next()) {
				String node = rs_listRule.getString(1);
				// Group and type are read as text and parsed; a non-numeric or null value throws
				// and aborts the whole load.
				Integer group = Integer.valueOf(rs_listRule.getString(2));
				Integer type = Integer.valueOf(rs_listRule.getString(3));
				rtRule.addOneRuleGroup(node, group, type);;
			}
			stmt.close();
			rs_listRule.close();
		} catch (Exception e) {
			// Rethrown so getInitParameters sees the failure; the finally block still closes the
			// connection.
			throw e;
		}finally {
			if(conn!=null){
				conn.close();
			}
		}
		return rtRule;
	}
	
}
