/*
 * Routes stored-procedure calls to a configured data source, binds their parameters from JSON, and
 * reads their results back into maps or objects. getDataCharacter looks up a process name in
 * comma-separated lists held in GlobalInfo.process, sets the matching routing key on
 * MultipleDataSource and returns a "charset#charset" pair. The binding methods prepare a
 * CallableStatement from "names#types" specs, and after it runs paseCallableStatementRop reads
 * scalar outputs while paseCallableStatementRopRc reads result rows. All of them number outputs
 * right after the inputs, so the same specs must be passed to binder and reader. The
 * ConvertToObject methods copy a result map onto an object's declared fields by reflection.
 */
package com.calnotor.business.util.db;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.CommonMethod;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring component whose only instance state is the logger; every lookup depends on static
 * configuration in GlobalInfo.
 */
@Component
public class DbTools {

	/**
	 * Used for debug traces of bound and read values and for exceptions that are swallowed and
	 * turned into null returns.
	 */
	private Logger logger = LoggerFactory.getLogger(DbTools.class);

	/**
	 * When GlobalInfo.centrally is "Y" and a market code is given, the routing key gets "_" plus
	 * the market, e.g. a process listed under dataSourceCRM with mkt "01" selects
	 * "dataSourceCRM_01"; otherwise the bare "dataSourceCRM" is set. The charset pair is always
	 * looked up by process name alone, so it does not vary with the market. A process found in no
	 * list sets an empty key.
	 */
	public String getDataCharacter(String sqlCall,String mkt){
		if("Y".equals(GlobalInfo.centrally)&&!StringUtils.isEmpty(mkt)) {
			MultipleDataSource.setDataSourceKey(FilterDatesrc(sqlCall,mkt));
		}else {
			MultipleDataSource.setDataSourceKey(FilterDatesrc(sqlCall));
		}
		return FilterDataCharacter(sqlCall);
	}

	/**
	 * Checks sixteen property lists in fixed order: dataSource, dataSourceCRM, dataSourceMZK, then
	 * dataSource01 to dataSource13. It returns the name of the first list holding processName as
	 * an exact, case-sensitive entry with no trimming, so "a, b" holds " b" and not "b". A name
	 * listed twice resolves to the earlier list. Returns "" when nothing matches.
	 */
	public String FilterDatesrc(String processName){
		Properties p = GlobalInfo.process;
		String dataSource = p.getProperty("dataSource");
		String dataSourceCRM = p.getProperty("dataSourceCRM");
		String dataSourceMZK = p.getProperty("dataSourceMZK");
		String dataSource01 = p.getProperty("dataSource01");
		String dataSource02 = p.getProperty("dataSource02");
		String dataSource03 = p.getProperty("dataSource03");
		String dataSource04 = p.getProperty("dataSource04");
		String dataSource05 = p.getProperty("dataSource05");
		String dataSource06 = p.getProperty("dataSource06");
		String dataSource07 = p.getProperty("dataSource07");
		String dataSource08 = p.getProperty("dataSource08");
		String dataSource09 = p.getProperty("dataSource09");
		String dataSource10 = p.getProperty("dataSource10");
		String dataSource11 = p.getProperty("dataSource11");
		String dataSource12 = p.getProperty("dataSource12");
		String dataSource13 = p.getProperty("dataSource13");

		// Every one of the sixteen keys must be present; getProperty returns null for a missing
		// key and split would then throw NullPointerException.
		String[] dataSources = dataSource.split(",");
		String[] dataSourceCRMs = dataSourceCRM.split(",");
		String[] dataSourceMZKs = dataSourceMZK.split(",");
		String[] dataSources01 = dataSource01.split(",");
		String[] dataSources02 = dataSource02.split(",");
		String[] dataSources03 = dataSource03.split(",");
		String[] dataSources04 = dataSource04.split(",");
		String[] dataSources05 = dataSource05.split(",");
		String[] dataSources06 = dataSource06.split(",");
		String[] dataSources07 = dataSource07.split(",");
		String[] dataSources08 = dataSource08.split(",");
		String[] dataSources09 = dataSource09.split(",");
		String[] dataSources10 = dataSource10.split(",");
		String[] dataSources11 = dataSource11.split(",");
		String[] dataSources12 = dataSource12.split(",");
		String[] dataSources13 = dataSource13.split(",");
		for(int i=0;i<dataSources.length;i++){
			if(processName.equals(dataSources[i])){
				return "dataSource";
			}
		}
		for(int i=0;i<dataSourceCRMs.length;i++){
			if(processName.equals(dataSourceCRMs[i])){
				return "dataSourceCRM";
			}
		}
		for(int i=0;i<dataSourceMZKs.length;i++){
			if(processName.equals(dataSourceMZKs[i])){
				return "dataSourceMZK";
			}
		}
		for(int i=0;i<dataSources01.length;i++){
			if(processName.equals(dataSources01[i])){
				return "dataSource01";
			}
		}
		for(int i=0;i<dataSources02.length;i++){
			if(processName.equals(dataSources02[i])){
				return "dataSource02";
			}
		}
		for(int i=0;i<dataSources03.length;i++){
			if(processName.equals(dataSources03[i])){
				return "dataSource03";
			}
		}
		for(int i=0;i<dataSources04.length;i++){
			if(processName.equals(dataSources04[i])){
				return "dataSource04";
			}
		}
		for(int i=0;i<dataSources05.length;i++){
			if(processName.equals(dataSources05[i])){
				return "dataSource05";
			}
		}
		for(int i=0;i<dataSources06.length;i++){
			if(processName.equals(dataSources06[i])){
				return "dataSource06";
			}
		}
		for(int i=0;i<dataSources07.length;i++){
			if(processName.equals(dataSources07[i])){
				return "dataSource07";
			}
		}
		for(int i=0;i<dataSources08.length;i++){
			if(processName.equals(dataSources08[i])){
				return "dataSource08";
			}
		}
		for(int i=0;i<dataSources09.length;i++){
			if(processName.equals(dataSources09[i])){
				return "dataSource09";
			}
		}
		for(int i=0;i<dataSources10.length;i++){
			if(processName.equals(dataSources10[i])){
				return "dataSource10";
			}
		}
		for(int i=0;i<dataSources11.length;i++){
			if(processName.equals(dataSources11[i])){
				return "dataSource11";
			}
		}
		for(int i=0;i<dataSources12.length;i++){
			if(processName.equals(dataSources12[i])){
				return "dataSource12";
			}
		}
		for(int i=0;i<dataSources13.length;i++){
			if(processName.equals(dataSources13[i])){
				return "dataSource13";
			}
		}
		// No match: the empty string is passed on unchanged as the routing key by
		// getDataCharacter.
		return "";
	}

	/**
	 * Same lookup and order as the single-argument form, but the result is the list name plus "_"
	 * and the market code, e.g. processName in dataSource05 with mkt "A1" gives "dataSource05_A1".
	 * An empty market returns null before any property is read; no match still returns "".
	 */
	public String FilterDatesrc(String processName,String mkt){
		if("".equals(mkt)){
			return null;
		}
		// Reads the same sixteen keys as the single-argument form, so each must exist here too.
		Properties p = GlobalInfo.process;
		String dataSource = p.getProperty("dataSource");
		String dataSourceCRM = p.getProperty("dataSourceCRM");
		String dataSourceMZK = p.getProperty("dataSourceMZK");
		String dataSource01 = p.getProperty("dataSource01");
		String dataSource02 = p.getProperty("dataSource02");
		String dataSource03 = p.getProperty("dataSource03");
		String dataSource04 = p.getProperty("dataSource04");
		String dataSource05 = p.getProperty("dataSource05");
		String dataSource06 = p.getProperty("dataSource06");
		String dataSource07 = p.getProperty("dataSource07");
		String dataSource08 = p.getProperty("dataSource08");
		String dataSource09 = p.getProperty("dataSource09");
		String dataSource10 = p.getProperty("dataSource10");
		String dataSource11 = p.getProperty("dataSource11");
		String dataSource12 = p.getProperty("dataSource12");
		String dataSource13 = p.getProperty("dataSource13");

		String[] dataSources = dataSource.split(",");
		String[] dataSourceCRMs = dataSourceCRM.split(",");
		String[] dataSourceMZKs = dataSourceMZK.split(",");
		String[] dataSources01 = dataSource01.split(",");
		String[] dataSources02 = dataSource02.split(",");
		String[] dataSources03 = dataSource03.split(",");
		String[] dataSources04 = dataSource04.split(",");
		String[] dataSources05 = dataSource05.split(",");
		String[] dataSources06 = dataSource06.split(",");
		String[] dataSources07 = dataSource07.split(",");
		String[] dataSources08 = dataSource08.split(",");
		String[] dataSources09 = dataSource09.split(",");
		String[] dataSources10 = dataSource10.split(",");
		String[] dataSources11 = dataSource11.split(",");
		String[] dataSources12 = dataSource12.split(",");
		String[] dataSources13 = dataSource13.split(",");
		for(int i=0;i<dataSources.length;i++){
			if(processName.equals(dataSources[i])){
				return "dataSource_"+mkt;
			}
		}
		for(int i=0;i<dataSourceCRMs.length;i++){
			if(processName.equals(dataSourceCRMs[i])){
				return "dataSourceCRM_"+mkt;
			}
		}
		for(int i=0;i<dataSourceMZKs.length;i++){
			if(processName.equals(dataSourceMZKs[i])){
				return "dataSourceMZK_"+mkt;
			}
		}
		for(int i=0;i<dataSources01.length;i++){
			if(processName.equals(dataSources01[i])){
				return "dataSource01_"+mkt;
			}
		}
		for(int i=0;i<dataSources02.length;i++){
			if(processName.equals(dataSources02[i])){
				return "dataSource02_"+mkt;
			}
		}
		for(int i=0;i<dataSources03.length;i++){
			if(processName.equals(dataSources03[i])){
				return "dataSource03_"+mkt;
			}
		}
		for(int i=0;i<dataSources04.length;i++){
			if(processName.equals(dataSources04[i])){
				return "dataSource04_"+mkt;
			}
		}
		for(int i=0;i<dataSources05.length;i++){
			if(processName.equals(dataSources05[i])){
				return "dataSource05_"+mkt;
			}
		}
		for(int i=0;i<dataSources06.length;i++){
			if(processName.equals(dataSources06[i])){
				return "dataSource06_"+mkt;
			}
		}
		for(int i=0;i<dataSources07.length;i++){
			if(processName.equals(dataSources07[i])){
				return "dataSource07_"+mkt;
			}
		}
		for(int i=0;i<dataSources08.length;i++){
			if(processName.equals(dataSources08[i])){
				return "dataSource08_"+mkt;
			}
		}
		for(int i=0;i<dataSources09.length;i++){
			if(processName.equals(dataSources09[i])){
				return "dataSource09_"+mkt;
			}
		}
		for(int i=0;i<dataSources10.length;i++){
			if(processName.equals(dataSources10[i])){
				return "dataSource10_"+mkt;
			}
		}
		for(int i=0;i<dataSources11.length;i++){
			if(processName.equals(dataSources11[i])){
				return "dataSource11_"+mkt;
			}
		}
		for(int i=0;i<dataSources12.length;i++){
			if(processName.equals(dataSources12[i])){
				return "dataSource12_"+mkt;
			}
		}
		for(int i=0;i<dataSources13.length;i++){
			if(processName.equals(dataSources13[i])){
				return "dataSource13_"+mkt;
			}
		}
		return "";
	}

	/**
	 * Returns the charset pair stored in GlobalInfo for the first of eight lists (dataSource,
	 * dataSourceCRM, dataSourceMZK, dataSource01 to dataSource05) that holds processName. A name
	 * that appears only in dataSource06 to dataSource13 falls through to the default. The binding
	 * and reading methods split the result on "#" into two charset names, so a configured value
	 * must contain "#".
	 */
	public  String FilterDataCharacter(String processName){
		// Only these eight keys are read, so only they need to exist for this lookup.
		Properties p = GlobalInfo.process;
		String dataSource = p.getProperty("dataSource");
		String dataSourceCRM = p.getProperty("dataSourceCRM");
		String dataSourceMZK = p.getProperty("dataSourceMZK");
		String dataSource01 = p.getProperty("dataSource01");
		String dataSource02 = p.getProperty("dataSource02");
		String dataSource03 = p.getProperty("dataSource03");
		String dataSource04 = p.getProperty("dataSource04");
		String dataSource05 = p.getProperty("dataSource05");
		String[] dataSources = dataSource.split(",");
		String[] dataSourceCRMs = dataSourceCRM.split(",");
		String[] dataSourceMZKs = dataSourceMZK.split(",");
		String[] dataSources01 = dataSource01.split(",");
		String[] dataSources02 = dataSource02.split(",");
		String[] dataSources03 = dataSource03.split(",");
		String[] dataSources04 = dataSource04.split(",");
		String[] dataSources05 = dataSource05.split(",");
		for(int i=0;i<dataSources.length;i++){
			if(processName.equals(dataSources[i])){
				return GlobalInfo.dataSource;
			}
		}
		for(int i=0;i<dataSourceCRMs.length;i++){
			if(processName.equals(dataSourceCRMs[i])){
				return GlobalInfo.dataSourceCRM;
			}
		}
		for(int i=0;i<dataSourceMZKs.length;i++){
			if(processName.equals(dataSourceMZKs[i])){
				return GlobalInfo.dataSourceMZK;
			}
		}
		for(int i=0;i<dataSources01.length;i++){
			if(processName.equals(dataSources01[i])){
				return GlobalInfo.dataSource01;
			}
		}
		for(int i=0;i<dataSources02.length;i++){
			if(processName.equals(dataSources02[i])){
				return GlobalInfo.dataSource02;
			}
		}
		for(int i=0;i<dataSources03.length;i++){
			if(processName.equals(dataSources03[i])){
				return GlobalInfo.dataSource03;
			}
		}
		for(int i=0;i<dataSources04.length;i++){
			if(processName.equals(dataSources04[i])){
				return GlobalInfo.dataSource04;
			}
		}
		for(int i=0;i<dataSources05.length;i++){
			if(processName.equals(dataSources05[i])){
				return GlobalInfo.dataSource05;
			}
		}
		// Both halves are equal, so re-encoding through this default is a round trip within one
		// charset.
		return "GBK#GBK";
	}

	/**
	 * mkt is not read; the result equals the single-argument form for the same processName.
	 */
	public  String FilterDataCharacter(String processName,String mkt){
		Properties p = GlobalInfo.process;
		String dataSource = p.getProperty("dataSource");
		String dataSourceCRM = p.getProperty("dataSourceCRM");
		String dataSourceMZK = p.getProperty("dataSourceMZK");
		String dataSource01 = p.getProperty("dataSource01");
		String dataSource02 = p.getProperty("dataSource02");
		String dataSource03 = p.getProperty("dataSource03");
		String dataSource04 = p.getProperty("dataSource04");
		String dataSource05 = p.getProperty("dataSource05");
		String[] dataSources = dataSource.split(",");
		String[] dataSourceCRMs = dataSourceCRM.split(",");
		String[] dataSourceMZKs = dataSourceMZK.split(",");
		String[] dataSources01 = dataSource01.split(",");
		String[] dataSources02 = dataSource02.split(",");
		String[] dataSources03 = dataSource03.split(",");
		String[] dataSources04 = dataSource04.split(",");
		String[] dataSources05 = dataSource05.split(",");
		for(int i=0;i<dataSources.length;i++){
			if(processName.equals(dataSources[i])){
				return GlobalInfo.dataSource;
			}
		}
		for(int i=0;i<dataSourceCRMs.length;i++){
			if(processName.equals(dataSourceCRMs[i])){
				return GlobalInfo.dataSourceCRM;
			}
		}
		for(int i=0;i<dataSourceMZKs.length;i++){
			if(processName.equals(dataSourceMZKs[i])){
				return GlobalInfo.dataSourceMZK;
			}
		}
		for(int i=0;i<dataSources01.length;i++){
			if(processName.equals(dataSources01[i])){
				return GlobalInfo.dataSource01;
			}
		}
		for(int i=0;i<dataSources02.length;i++){
			if(processName.equals(dataSources02[i])){
				return GlobalInfo.dataSource02;
			}
		}
		for(int i=0;i<dataSources03.length;i++){
			if(processName.equals(dataSources03[i])){
				return GlobalInfo.dataSource03;
			}
		}
		for(int i=0;i<dataSources04.length;i++){
			if(processName.equals(dataSources04[i])){
				return GlobalInfo.dataSource04;
			}
		}
		for(int i=0;i<dataSources05.length;i++){
			if(processName.equals(dataSources05[i])){
				return GlobalInfo.dataSource05;
			}
		}
		return "GBK#GBK";
	}

	/**
	 * Binds inputs from a JSON object and registers outputs, using specs of the form
	 * "name1,name2#type1,type2". Input i is bound at index i, and outputs follow at flag+1 onward,
	 * where flag ends equal to the input count. Example: inValue "shop,qty#s,i" with outValue
	 * "ret,msg#i,s" binds shop at 1 and qty at 2, then registers ret as INTEGER at 3 and msg as
	 * VARCHAR at 4. Unlike paseCallableStatementReq it also binds a non-blank JSON "vadjustseq"
	 * after the last output. Any exception is logged and null is returned, so callers must check
	 * for null.
	 */
	public CallableStatement paseCallableStatementRes(CallableStatement cs,String json,String inValue,String outValue,
													  String dataCharacter) throws SQLException {
		try {
			JSONObject job=null;
			String[] inValueall=null;
			String[] outValueall=null;
			String[] inValues=null;
			String[] inValueTypes=null;
			// A null or blank inValue means no inputs: json is not parsed, job stays null and flag
			// stays 0.
			if (inValue != null && !inValue.trim().equals("")) {
				inValueall=inValue.split("#");
				inValues = inValueall[0].split(",");
				// inValue must contain "#"; otherwise inValueall has one element, this index
				// throws, and the outer catch turns that into a null return.
				inValueTypes = inValueall[1].split(",");
				job = JSONObject.parseObject(json);
			}
			// outValue is required even when there are no inputs; a null here also ends in a null
			// return.
			outValueall = outValue.split("#");
			String[] outValues = outValueall[0].split(",");
			String[] outValueTypes = outValueall[1].split(",");
			int flag=0;
			if (inValue != null && !inValue.trim().equals("")) {
				// i is 1-based to match JDBC parameter positions while names and types are read at
				// i-1, so the type list must be at least as long as the name list.
				for (int i = 1; i < inValues.length+1; i++) {
					if ("s".equals(inValueTypes[i-1])) {
						// A missing key, an empty value and the literal text "null" all bind an
						// empty string.
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setString(i, "");
						} else {
							try {
								// The text is encoded with the second charset named in
								// dataCharacter and the bytes decoded with the first; reading
								// outputs uses the reverse order.
								cs.setString(i, new String(job.getString(inValues[i-1]).getBytes(dataCharacter.split("#")[1]), dataCharacter.split("#")[0]));
							} catch (UnsupportedEncodingException e) {
								// An unsupported charset name leaves this parameter unbound and
								// the loop moves on to the next one.
								e.printStackTrace();
							}
						}
					}
					// an empty integer value binds 0
					if ("i".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setInt(i, 0);
						} else {
							// Non-numeric or decimal text throws NumberFormatException, and the
							// whole call returns null.
							cs.setInt(i, Integer.parseInt(job.getString(inValues[i - 1])));
						}
					}
					if ("c".equals(inValueTypes[i-1])) {
						if ("c".equals(inValueTypes[i - 1])) {
							if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1]))||"null".equals(job.getString(inValues[i - 1]))) {
								cs.setString(i, "");
							} else {
								// Type "c" binds the JSON text as is, with no charset conversion.
								cs.setString(i, job.getString(inValues[i-1]));
							}
						}
					}
					// Like "d", "f" binds 0 for a missing or empty value, and also for the text
					// "null".
					if ("f".equals(inValueTypes[i-1])) {
						if (null != job.getString(inValues[i - 1]) && !"".equals(job.getString(inValues[i - 1])) && !"null".equals(job.getString(inValues[i - 1]))) {
							cs.setDouble(i, ManipulatePrecision.doubleConvert(Double.parseDouble(job.getString(inValues[i-1])), 6, 1));
						} else {
							cs.setDouble(i, 0D);
						}
					}
					if ("l".equals(inValueTypes[i-1])) {
								if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
									cs.setLong(i, 0L);
								} else {
									logger.debug("longvalue----->");
									logger.debug("longvalue----->" + job.getLong(inValues[i - 1]));
									// Runs only for a value that is non-empty and not the text
									// "null"; a value getLong cannot convert throws and the call
									// returns null.
									cs.setLong(i, job.getLong(inValues[i - 1]));
								}
					}
					if ("d".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1]))) {
							cs.setDouble(i, 0D);
						}else {
							cs.setDouble(i, ManipulatePrecision.doubleConvert(Double.parseDouble(job.getString(inValues[i-1])), 6, 1));
						}
					}
					if("dd".equals(inValueTypes[i-1])){
						if(null==job.getString(inValues[i-1])||"".equals(job.getString(inValues[i-1]))){
							Date utilDate = new Date();
							java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
							cs.setDate(i, sqlDate);
						}else{
							Date utilDate = new Date();
							java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
							cs.setDate(i, sqlDate);
						}
					}
					// Input type "u" binds exactly like "l"; the two differ only when read back as
					// outputs.
					if ("u".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setLong(i, 0L);
						}else {
							logger.debug("billno----->");
							logger.debug("billno----->" + job.getLong(inValues[i-1]));
							cs.setLong(i, job.getLong(inValues[i-1]));
						}
					}
					// flag counts every input name, even one whose type letter matches no branch
					// and stays unbound, so outputs start after all listed inputs.
					flag++;
				}
			}
			// The result-set types "rc", "rc_null" and "rc_null_sqlquery" skip per-column
			// registration; only the first output type decides this, and the output names then
			// serve as row keys in paseCallableStatementRopRc.
			if(!"rc".equals(outValueTypes[0]) && !"rc_null".equals(outValueTypes[0]) && !"rc_null_sqlquery".equals(outValueTypes[0])){
				// Output i is registered at flag+i; a type letter matching no branch leaves that
				// position unregistered.
				for (int i = 1; i < outValues.length+1; i++) {
					if ("s".equals(outValueTypes[i-1])) {
						// "u" is registered as VARCHAR but read back as a long.
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
					if ("i".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.INTEGER);
					}
					if ("c".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
					if ("f".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.FLOAT);
					}
					if ("l".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.NUMERIC);
					}
					if("d".equals(outValueTypes[i-1])){
						cs.registerOutParameter(flag+i,Types.DOUBLE);
					}
					if("dd".equals(outValueTypes[i-1])){
						cs.registerOutParameter(flag+i,Types.DATE);
					}
					if ("u".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
				}
			}else if ("rc".equals(outValueTypes[0]) && GlobalInfo.dbtype.equals("oracle")){
				// Only on Oracle, "rc" registers one out parameter right after the inputs with
				// driver type code -10; paseCallableStatementRopRc reads it back from the same
				// position, inputs+1, via getObject. Other databases get no registration here.
				cs.registerOutParameter(flag+1, -10);
			}

			// The position counts every output name even for result-set types, e.g. 2 inputs and
			// outValue "a,b,c#rc" put vadjustseq at 2+3+1 = 6. A non-numeric value throws and the
			// method returns null.
			if (job != null && StringUtils.isNotBlank(job.getString("vadjustseq"))) {
				cs.setInt(outValues.length + flag + 1, Integer.parseInt(job.getString("vadjustseq")));
			}

			return cs;
		}catch (Exception e){
			// On failure the statement keeps whatever parameters were set before the exception,
			// but the caller receives null instead of it.
			logger.debug(e.toString());
            e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same binding and registration as paseCallableStatementRes, without the extra vadjustseq
	 * parameter; the spec format, index layout and null return on any exception are identical.
	 */
	public CallableStatement paseCallableStatementReq(CallableStatement cs,String json,String inValue,String outValue,
													  String dataCharacter) throws SQLException {
		try {
			JSONObject job=null;
			String[] inValueall=null;
			String[] outValueall=null;
			String[] inValues=null;
			String[] inValueTypes=null;
			if (inValue != null && !inValue.trim().equals("")) {
				inValueall=inValue.split("#");
				inValues = inValueall[0].split(",");
				inValueTypes = inValueall[1].split(",");
				job = JSONObject.parseObject(json);
			}
			outValueall = outValue.split("#");
			String[] outValues = outValueall[0].split(",");
			String[] outValueTypes = outValueall[1].split(",");
			int flag=0;
			// fastjson's getString returns null for a key absent from json, which the type
			// branches treat like an empty value.
			if (inValue != null && !inValue.trim().equals("")) {
				for (int i = 1; i < inValues.length+1; i++) {
					if ("s".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setString(i, "");
						} else {
							try {
								cs.setString(i, new String(job.getString(inValues[i-1]).getBytes(dataCharacter.split("#")[1]), dataCharacter.split("#")[0]));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// an empty integer value binds 0
					if ("i".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setInt(i, 0);
						} else {
							cs.setInt(i, Integer.parseInt(job.getString(inValues[i - 1])));
						}
					}
					if ("c".equals(inValueTypes[i-1])) {
						if ("c".equals(inValueTypes[i - 1])) {
							if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1])) ) {
								cs.setString(i, "");
							} else {
								cs.setString(i, job.getString(inValues[i-1]));
							}
						}
					}
					if ("f".equals(inValueTypes[i-1])) {
						if (null != job.getString(inValues[i - 1]) && !"".equals(job.getString(inValues[i - 1])) && !"null".equals(job.getString(inValues[i - 1]))) {
							cs.setDouble(i, ManipulatePrecision.doubleConvert(Double.parseDouble(job.getString(inValues[i-1])), 6, 1));
						} else {
							cs.setDouble(i, 0D);
						}
					}
					if ("l".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setLong(i, 0L);
						} else {
							logger.debug("longvalue----->");
							logger.debug("longvalue----->" + job.getLong(inValues[i - 1]));
							cs.setLong(i, job.getLong(inValues[i - 1]));
						}
					}
					if ("d".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1]))) {
							cs.setDouble(i, 0D);
						}else {
							cs.setDouble(i, ManipulatePrecision.doubleConvert(Double.parseDouble(job.getString(inValues[i-1])), 6, 1));
						}
					}
					if("dd".equals(inValueTypes[i-1])){
						if(null==job.getString(inValues[i-1])||"".equals(job.getString(inValues[i-1]))){
							Date utilDate = new Date();
							java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
							cs.setDate(i, sqlDate);
						}else{
							Date utilDate = new Date();
							java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
							cs.setDate(i, sqlDate);
						}
					}
					if ("u".equals(inValueTypes[i-1])) {
						if (null == job.getString(inValues[i - 1]) || "".equals(job.getString(inValues[i - 1])) || "null".equals(job.getString(inValues[i - 1]))) {
							cs.setLong(i, 0L);
						}else {
							logger.debug("billno----->");
							logger.debug("billno----->" + job.getLong(inValues[i-1]));
							cs.setLong(i, job.getLong(inValues[i-1]));
						}
					}
					// After the loop flag equals the number of input names, and output
					// registration below offsets from it.
					flag++;
				}
			}
			if(!"rc".equals(outValueTypes[0]) && !"rc_null".equals(outValueTypes[0]) && !"rc_null_sqlquery".equals(outValueTypes[0])){
				for (int i = 1; i < outValues.length+1; i++) {
					if ("s".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
					if ("i".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.INTEGER);
					}
					if ("c".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
					if ("f".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.FLOAT);
					}
					if ("l".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.NUMERIC);
					}
					if("d".equals(outValueTypes[i-1])){
						cs.registerOutParameter(flag+i,Types.DOUBLE);
					}
					if("dd".equals(outValueTypes[i-1])){
						cs.registerOutParameter(flag+i,Types.DATE);
					}
					if ("u".equals(outValueTypes[i-1])) {
						cs.registerOutParameter(flag+i, Types.VARCHAR);
					}
				}
			}else if ("rc".equals(outValueTypes[0]) && GlobalInfo.dbtype.equals("oracle")){
				// "rc" on other databases and both "rc_null" types register nothing; those rows
				// come from the executed statement itself in paseCallableStatementRopRc.
				cs.registerOutParameter(flag+1, -10);
			}
			return cs;
		}catch (Exception e){
			logger.debug(e.toString());
            e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads registered outputs into a HashMap keyed by output name once the statement has run. It
	 * must get the same inValue and outValue as the binding call, because positions are recomputed
	 * the same way, starting at input count + 1. Example: 2 inputs and outValue "ret,msg#i,s" read
	 * ret with getInt(3) and msg with getString(4). Returns null on any exception.
	 */
	public HashMap paseCallableStatementRop(CallableStatement cs,String inValue,String outValue,String dataCharacter) throws SQLException {
		try {
			HashMap map=new HashMap();
			String[] inValueall=null;
			String[] inValues=null;
			String[] inValueTypes=null;
			if (inValue != null && !inValue.trim().equals("")) {
				inValueall=inValue.split("#");
				inValues = inValueall[0].split(",");
				inValueTypes = inValueall[1].split(",");
			}
			String[] outValueall = outValue.split("#");
			String[] outValues = outValueall[0].split(",");
			String[] outValueTypes = outValueall[1].split(",");
			// inValues is non-null only when inValue is non-blank, so flag is the input count or
			// 0.
			int flag = inValues!=null && !inValue.trim().equals("")?inValues.length:0;
			for (int i = 1; i < outValues.length+1; i++) {
				if ("s".equals(outValueTypes[i-1])) {
					// Null, empty and the text "null" from the driver all become "".
					if (null == cs.getString(flag+i) || "null".equals(cs.getString(flag+i)) || "".equals(cs.getString(flag+i))) {
						map.put(outValues[i - 1], "");
					}else {
						try {
							logger.debug(outValues[i - 1] + "----" +CommonMethod.isNull(new String(cs.getString(flag+i).getBytes(dataCharacter.split("#")[0]),dataCharacter.split("#")[1]),""));
							// Transcodes opposite to binding: encoded with the first charset,
							// decoded with the second, then trimmed. The conversion runs twice,
							// once for the debug line and once for the stored value.
							map.put(outValues[i - 1], CommonMethod.isNull(new String(cs.getString(flag+i).getBytes(dataCharacter.split("#")[0]),dataCharacter.split("#")[1]),"").trim());
						} catch (UnsupportedEncodingException e) {
							// With an unsupported charset name the key is left out of the map.
							e.printStackTrace();
						}
					}
				}
				// Numeric outputs are stored boxed as Integer, Float, Long or Double; by JDBC
				// rules a SQL NULL reads as 0 from these getters.
				if("i".equals(outValueTypes[i-1])){
					logger.debug(outValues[i-1]+"----"+cs.getInt(flag+i));
					map.put(outValues[i-1],cs.getInt(flag+i));
				}
				if("f".equals(outValueTypes[i-1])){
					logger.debug(outValues[i-1]+"----"+cs.getFloat(flag+i));
					map.put(outValues[i - 1], cs.getFloat(flag+i));
				}
				if("l".equals(outValueTypes[i-1])){
					logger.debug(outValues[i-1]+"----"+cs.getLong(flag+i));
					map.put(outValues[i-1],cs.getLong(flag+i));
				}
				if("d".equals(outValueTypes[i-1])){
					logger.debug(outValues[i-1]+"----"+cs.getDouble(flag+i));
					map.put(outValues[i-1],cs.getDouble(flag+i));
				}
				// Type "c" is read without charset conversion.
				if ("c".equals(outValueTypes[i-1])) {
					if (null == cs.getString(flag+i) || "null".equals(cs.getString(flag+i)) || "".equals(cs.getString(flag+i))) {
						map.put(outValues[i - 1], "");
					}else {
						logger.debug(outValues[i-1] + "----" +cs.getString(flag+i));
						map.put(outValues[i-1], cs.getString(flag+i));
					}
				}
				// The driver's string must be convertible by getLong; otherwise the exception
				// makes the whole method return null.
				if ("u".equals(outValueTypes[i-1])) {
					logger.debug("billno----->");
					logger.debug("billno1----->" + cs.getString(flag+i));
					map.put(outValues[i - 1], cs.getLong(flag+i));
					logger.debug("billno2----->" + (cs.getLong(flag+i)));
				}
				if("dd".equals(outValueTypes[i-1])){
					// Type "dd" is stored as the driver's string form of the date.
					map.put(outValues[i-1], cs.getString(flag+i));
				}
			}
			return map;
		}catch (Exception e){
			logger.debug(e.toString());
            e.printStackTrace();
			return null;
		}
	}

	/**
	 * Collects result rows into a list of maps, one per row, where column n (1-based) is stored
	 * under the n-th output name. Extra columns are ignored, and a name list longer than the
	 * column count throws. Only the first output type chooses where rows come from. SQLException
	 * propagates here, unlike the other readers.
	 */
	public List paseCallableStatementRopRc(CallableStatement cs,String inValue,String outValue) throws SQLException {
		List resultsMap = new ArrayList();
		String[] inValueall=null;
		String[] inValues=null;
		String[] inValueTypes=null;
		// flag is the position of the "rc" out parameter: input count + 1, or 1 with no inputs,
		// matching the flag+1 registration in the binding methods.
		int flag = 0;
		if (inValue != null && !inValue.trim().equals("")) {
			inValueall=inValue.split("#");
			inValues = inValueall[0].split(",");
			inValueTypes = inValueall[1].split(",");
			flag = inValues.length+1;
		}else {
			flag = 1;
		}
		String[] outValueall = outValue.split("#");
		String[] outValues = outValueall[0].split(",");
		String[] outValueTypes = outValueall[1].split(",");
		ResultSet rs = null;
		if ("rc".equals(outValueTypes[0])){
			// "rc": the cursor out parameter, cast to ResultSet.
			rs = (ResultSet)cs.getObject(flag);
		}else if("rc_null".equals(outValueTypes[0])){
			// "rc_null": the statement's current result set, so the statement must already have
			// been executed.
			rs = cs.getResultSet();
		}else if ("rc_null_sqlquery".equals(outValueTypes[0])){
			// "rc_null_sqlquery": this call runs the statement itself, so an earlier execute by
			// the caller would run it a second time.
			rs = cs.executeQuery();
		}
		while (rs.next()){
			Map rowMap = new HashMap();
			for (int i = 0; i < outValues.length; i++) {
				// Every value is read with getString, so numbers and dates arrive as text and a
				// SQL NULL becomes a null value.
				rowMap.put(outValues[i], rs.getString(i+1));
			}
			resultsMap.add(rowMap);
		}
		// The ResultSet is closed after reading; the caller gets only the copied rows.
		rs.close();

		return resultsMap;
	}
	/**
	 * 将Map解码转换到对象
	 *
	 * @param obj:转换目标对象
	 * @param ref:数据源的成员名称列表
	 *
	 * @return Boolean
	 */
	public static boolean ConvertToObject(Object obj,Map map,String[] ref,String dataCharacter){
		// Copies map values onto fields named in ref, found with getDeclaredField on the object's
		// own class, so inherited fields are not found and give NoSuchFieldException.
		// setAccessible is not called, so each field must be accessible from this class. Fields
		// are written in ref order, and a failure returns false with earlier fields already set.
		// Empty names are skipped; fields of other types are left unchanged.
		Field field1 = null;
		int i = 0;

		Class  classInst = obj.getClass();
		boolean bRet = false;

		try{
			for(i=0; i<ref.length; i++){
				if(ref[i].length()>0){
					field1 = classInst.getDeclaredField(ref[i]);
					// A missing key becomes the text "null" through String.valueOf before
					// transcoding; bytes are encoded with the first charset of dataCharacter and
					// decoded with the second, then trimmed.
					if (field1.getType().getName().equals("java.lang.String")){
						try {
							field1.set(obj, CommonMethod.isNull(new String(String.valueOf(map.get(ref[i])).getBytes(dataCharacter.split("#")[0]),dataCharacter.split("#")[1]),"").trim());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else if (field1.getType().getName().equals("char")){
						// Takes the first character of the value's text form.
						field1.setChar(obj,CommonMethod.isNull(String.valueOf(map.get(ref[i])), " ").charAt(0));
					}
					else if (field1.getType().getName().equals("int")){
						// The exact string "0.00" is caught here because Integer.valueOf cannot
						// parse a decimal; others such as "12.5" throw NumberFormatException, an
						// IllegalArgumentException, and the method returns false.
						if (null == map.get(ref[i]) || "0.00".equals(map.get(ref[i]))){
							field1.setInt(obj,0);
						}else{
							field1.setInt(obj, Integer.valueOf(CommonMethod.isNull(map.get(ref[i]).toString().trim(),"0")));

						}
					}
					else if(field1.getType().getName().equals("double")){
						// Only null maps to 0.0; any other value is trimmed and parsed, so "abc"
						// ends in a false return.
						if(null==map.get(ref[i])){
							field1.setDouble(obj, 0.0);
						}else {
							field1.setDouble(obj, Double.parseDouble(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}
					else if (field1.getType().getName().equals("float")) {
						// Null and empty values give 0; other text is parsed as a float.
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setFloat(obj, 0);
						}else{
							field1.setFloat(obj, Float.parseFloat(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}
					else if (field1.getType().getName().equals("long")) {
						// For long fields a decimal text such as "3.0" fails Long.parseLong and
						// returns false.
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setLong(obj, 0);
						}else{
							field1.setLong(obj,Long.parseLong(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}

				}
			}
		} catch (SecurityException e) {
			// Each listed exception is printed and reported as false; other runtime exceptions,
			// such as a NullPointerException from a null obj, ref or dataCharacter, reach the
			// caller.
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
		bRet = true;
		return true;
	}

	/**
	 * Chosen over the Map overload whenever the argument's static type is HashMap. It behaves the
	 * same except for int fields, which have no "0.00" case: "0.00" reaches Integer.parseInt,
	 * throws, and the method returns false.
	 */
	public static boolean ConvertToObject(Object obj,HashMap map,String[] ref,String dataCharacter){
		Field field1 = null;
		int i = 0;

		Class  classInst = obj.getClass();
		boolean bRet = false;

		try{
			for(i=0; i<ref.length; i++){
				if(ref[i].length()>0){
					field1 = classInst.getDeclaredField(ref[i]);
					if (field1.getType().getName().equals("java.lang.String")){
						try {
							field1.set(obj, CommonMethod.isNull(new String(String.valueOf(map.get(ref[i])).getBytes(dataCharacter.split("#")[0]),dataCharacter.split("#")[1]),"").trim());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else if (field1.getType().getName().equals("char")){
						field1.setChar(obj,CommonMethod.isNull(String.valueOf(map.get(ref[i])), " ").charAt(0));
					}
					else if (field1.getType().getName().equals("int")){
						// Values go through String.valueOf, so boxed numbers from
						// paseCallableStatementRop convert via their text, e.g. Long 42 gives "42"
						// and then 42.
						if (null == map.get(ref[i])){
							field1.setInt(obj,0);
						}else{
							field1.setInt(obj, Integer.parseInt(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));

						}
					}
					else if(field1.getType().getName().equals("double")){
						if(null==map.get(ref[i])){
							field1.setDouble(obj, 0.0);
						}else {
							field1.setDouble(obj, Double.parseDouble(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}
					else if (field1.getType().getName().equals("float")) {
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setFloat(obj, 0);
						}else{
							field1.setFloat(obj, Float.parseFloat(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}
					else if (field1.getType().getName().equals("long")) {
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setLong(obj, 0);
						}else{
							field1.setLong(obj,Long.parseLong(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}

				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
		bRet = true;
		return true;
	}

	/**
	 * 将Map转换到对象（不转码）
	 *
	 * @param obj:转换目标对象
	 * @param ref:数据源的成员名称列表
	 *
	 * @return Boolean
	 */
	public static boolean ConvertToObjectNoTranscoding(Object obj,HashMap map,String[] ref){
		// Same field copying as ConvertToObject without charset conversion. A String field gets
		// the value's text form, or "" when the key is missing or holds ""; the numeric rules
		// match the HashMap overload. The first failing field returns false, leaving earlier
		// fields set.
		Field field1 = null;
		int i = 0;

		Class  classInst = obj.getClass();
		boolean bRet = false;

		try{
			for(i=0; i<ref.length; i++){
				if(ref[i].length()>0){
					field1 = classInst.getDeclaredField(ref[i]);
					if (field1.getType().getName().equals("java.lang.String")){
						// The null check runs before String.valueOf, so a missing key yields ""
						// and never the text "null".
						if(!"".equals(map.get(ref[i]))&& null != map.get(ref[i])){
							field1.set(obj, String.valueOf(map.get(ref[i])));
						}else {
							field1.set(obj, "");
						}
					}else if (field1.getType().getName().equals("char")){
						field1.setChar(obj,CommonMethod.isNull(String.valueOf(map.get(ref[i])), " ").charAt(0));
					}else if (field1.getType().getName().equals("int")){
						if (null == map.get(ref[i])){
							field1.setInt(obj,0);
						}else{
							field1.setInt(obj, Integer.parseInt(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));

						}
					}else if(field1.getType().getName().equals("double")){
						if(null==map.get(ref[i])){
							field1.setDouble(obj, 0.0);
						}else {
							field1.setDouble(obj, Double.parseDouble(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}else if (field1.getType().getName().equals("float")) {
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setFloat(obj, 0);
						}else{
							field1.setFloat(obj, Float.parseFloat(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}else if (field1.getType().getName().equals("long")) {
						if(null == map.get(ref[i]) || "".equals(map.get(ref[i]))){
							field1.setLong(obj, 0);
						}else{
							// A boxed Double such as 5.0 reads as "5.0", fails Long.parseLong and
							// makes the method return false.
							field1.setLong(obj,Long.parseLong(CommonMethod.isNull(String.valueOf(map.get(ref[i])).trim(),"0")));
						}
					}

				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
		bRet = true;
		return true;
	}
}
