/*
 * Builds POS sales reports from order data: a terminal daily report with per-cashier entries,
 * reports grouped by cabinet group, by integral payment and by electronic coupon, and a clearing
 * summary for one terminal. Each public entry picks a data source on MultipleDataSource and sets
 * the query's date filter. It then runs mapper queries whose row maps are folded into fastjson
 * objects. The request's paramsObject is the shared state: entries add or remove keys such as
 * endDate, payCode and searchType between calls, and the paired helper calls write into one result
 * object. Cached terminal details in Redis supply the system parameters and pay modes.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.LogisticsModeEnum;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.mapper.wslf.OrderIndexModelMapper;
import com.calnotor.business.mapper.wslf.OrderStatisticsMapper;
import com.calnotor.business.model.PayModeCache;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * Keeps no per-request state in fields; each request's data travels in the paramsObject and
 * session passed through the methods.
 */
public class OrderStatisticsServiceImpl implements OrderStatisticsService {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticsServiceImpl.class);

    @Autowired
    private DbTools            dbTools;

    @Autowired
    OrderStatisticsMapper      saleOrderStatisticsMapper;
    @Autowired
    OrderIndexModelMapper      saleOrderIndexModelMapper;

    /**
     * Used only by groupReport, to look up sale org names for cabinet group codes.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    private FunctionRemoteService functionRemoteService;
    
    /**
     * Read together with hazelcast in every report entry: when both are false, queries get an
     * endDate window; when either is true, a per-day local data source named by the yyyyMMdd date
     * is selected instead.
     */
    @Value("${localcache.enabled}")
	private Boolean localcache;
	
	/**
	 * Defaults to false when the property is not set, so only localcache then decides the date
	 * handling.
	 */
	@Value("${hazelcast.enabled:false}")
	private Boolean hazelcast;

    /**
     * Source of the cached terminal details JSON, read under RedisKey.CACHEID followed by a market
     * or shop code and the terminal number.
     */
    @Autowired
    protected RedisUtil redisUtil;
    
    /**
     * The leading space lets a yyyy-MM-dd date string plus this constant form a full yyyy-MM-dd
     * HH:mm:ss timestamp, which computesClearTime then parses and compares.
     */
    private static final String BUSINESS_CLOSE_TIME = " 05:00:00";

    /**
     * Returns terminal-wide totals from report, plus a syyReport array holding either one entry
     * per cashier or a single entry for the requested operator. A missing terminal cache and any
     * exception thrown inside the try both end in a CODE_60028 response.
     */
    @Override
    public RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject) {
        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{
                "createDate",
                "busiTakeMarketCode",
                "terminalOperator",
                "erpCode",
                "searchType"
        });
        // The market code from the request is copied into the session as its shop code before any
        // query runs.
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));
        int searchType = paramsObject.getIntValue("searchType");
        // Only searchType 3 also requires terminalNo, which is part of the Redis key read below.
        if(searchType==3){
            ParamValidateUtil.paramCheck(session, paramsObject, new String[]{
                    "terminalNo"
            });
        }
        // The terminal's cached mode details are read from Redis under CACHEID + market code +
        // terminal number. If nothing is cached, parseObject yields null and an error response
        // is returned.
        String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("busiTakeMarketCode")+paramsObject.getString("terminalNo"));
        // parseObject on a null or empty cache string gives null, which the next line turns into
        // an error response.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        if(modeDetailsVo == null) return Code.CODE_60028.getRespBase(new Object[] { "终端缓存不存在" });
        // When the YHQDM system parameter has at least two comma-separated parts, the first
        // becomes yyqPayCode and the second becomes bmqPayCode in the query parameters. For
        // example "A,B" sets A and B. A value with no comma sets neither key, and any parts after
        // the second are ignored.
        String yhqdm = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "YHQDM");
        // Training-mode terminals are routed to dataSource10. All others use the filtered orders
        // source picked below.
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if(null!=yhqdm){
            String[] split = yhqdm.split(",");
            if(split.length>1){
                paramsObject.put("yyqPayCode",split[0]);
                paramsObject.put("bmqPayCode",split[1]);
            }
        }
        BigDecimal b=new BigDecimal("0.00");
        JSONObject result = new JSONObject();
        try {
        	//查询开始时间
        	long t1 =System.currentTimeMillis();
            // The data source must be chosen here, before report and syyReport run their mapper
            // calls, because those methods do not select one themselves.
            if(trainingMode){
                MultipleDataSource.setDataSourceKey("dataSource10");
            }else{
                MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
            }
            //获取当前日期, 表字典
        	if (!localcache && !hazelcast) {
        		// The window runs from createDate to the same time one day later. For example, a
        		// createDate at 10:00:00 gives an endDate at 10:00:00 the next day. If createDate
        		// does not parse, computeSaleDate returns null and endDate is stored as null.
        		String createDate =  paramsObject.getString("createDate");
        		String endDate = computeSaleDate(createDate);
        		paramsObject.put("endDate", endDate);
        	} else {
        		// In local-cache mode the date selects a per-day local data source named like
        		// 20xx0101 (eight digits). A null date gives an empty key and a CODE_60123
        		// response. createDate is then removed so the queries do not also filter on it.
        		String s = formatBillDate(paramsObject.getDate("createDate"));
        		if(StringUtils.isEmpty(s)) return Code.CODE_60123.getRespBase(new Object[0]);
        		log.info("脱机查寻订单列表日期:"+s);
	            MultipleDataSource.setLocDataSourceKey(s);
	            paramsObject.remove("createDate");
        	}
            
            // This first call runs with the caller's searchType and produces the terminal-wide
            // totals that form the top level of the response.
            result = report(paramsObject);
            JSONArray syyReport = new JSONArray();
            // With searchType 2 and operrange "Y", syyReport builds one entry per cashier.
            // Otherwise searchType in paramsObject is overwritten to 3 and report runs again. That
            // one result, tagged with the requested terminalOperator, becomes the only element of
            // the array.
            if(searchType==2&&"Y".equals(paramsObject.getString("operrange"))){
                syyReport = syyReport(paramsObject);
            }else{
                paramsObject.put("searchType",3);
                JSONObject j=report(paramsObject);
                j.put("terminalOperator",paramsObject.getString("terminalOperator"));
                syyReport.add(j);
            }
            // The per-cashier array is attached to the terminal-wide result, so the response nests
            // cashier entries under the totals.
            result.put("syyReport",syyReport);
            
            log.info("POS总部查询终端日报,查询类型："+searchType+", 返回数据: "+result.toJSONString());
            
            //运行结束时间
            log.error("POS总部查询终端日报,耗时[ms]: " + (System.currentTimeMillis() -t1));
            return new RespBase(Code.SUCCESS,result);
        } catch (Exception e) {
            // The exception message becomes the CODE_60028 response text, which covers mapper
            // failures, bad dates and number parsing errors alike.
            log.error(e.getMessage(), e);
            log.error("POS总部查询终端日报错误: "+e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(new Object[] { e.getMessage() });
        }
    }

    /**
     * Produces the integral report for one shop terminal. The PAS system parameter from the cached
     * terminal details becomes payCode for the query. integralReport then runs twice into the same
     * result: searchType 1 fills syjReport with terminal totals and searchType 2 fills syyReport
     * per cashier.
     */
    @Override
    public RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject) {
        try {
            // The orders data source is selected before the date handling, which may also set a
            // local data source key.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));//获取当前日期, 表字典
        	// Same date handling as the other report entries: an endDate one day after createDate,
        	// or a yyyyMMdd local data source with createDate removed.
        	if (!localcache && !hazelcast) {
        		String createDate =  paramsObject.getString("createDate");
        		String endDate = computeSaleDate(createDate);
        		paramsObject.put("endDate", endDate);
        	} else {
        		String s = formatBillDate(paramsObject.getDate("createDate"));
        		if(StringUtils.isEmpty(s)) return Code.CODE_60123.getRespBase(new Object[0]);
        		log.info("脱机查寻订单列表日期:"+s);
	            MultipleDataSource.setLocDataSourceKey(s);
	            paramsObject.remove("createDate");
        	}
            
            // The cache key here uses shopCode, not busiTakeMarketCode as in the terminal report,
            // so the request must carry shopCode and terminalNo.
            String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            String payCode = ModeDetailsVo.getSysParaValue(syspara, "PAS");
            // A null or empty PAS value stops the report with CODE_60107 before any report query
            // runs.
            if(StringUtils.isEmpty(payCode)){//如果没设置PAS参数
                return new RespBase(Code.CODE_60107.getIndex(),"统计积分报表失败:系统参数PAS未设置");
            }
            paramsObject.put("payCode",payCode);
            // The order of the two calls matters only because searchType is overwritten in
            // paramsObject. Each call reads the current value to decide whether it writes
            // syjReport or syyReport.
            paramsObject.put("searchType",1);
            JSONObject res=new JSONObject();
            // integralReport returns the same object it was given, so res collects both sections
            // across the two calls.
            res=integralReport(paramsObject,res);
            paramsObject.put("searchType",2);
            res=integralReport(paramsObject,res);

            return new RespBase(Code.SUCCESS,res);
        } catch (Exception e) {
            // Any failure, including a missing terminal cache, is reported as CODE_60108 with the
            // last exception message appended.
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return new RespBase(Code.CODE_60108.getIndex(),"统计积分报表失败"+ Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * Produces the cabinet group report by calling groupReport with searchType 1 and then 2 into
     * one result. The request's type value chooses which sales families are summed.
     */
    @Override
    public RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject) {
        try {
            // Date handling and data source selection match the other report entries, so
            // groupReport's query sees either endDate or the per-day local source.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));//获取当前日期, 表字典
        	if (!localcache && !hazelcast) {
        		String createDate =  paramsObject.getString("createDate");
        		String endDate = computeSaleDate(createDate);
        		paramsObject.put("endDate", endDate);
        	} else {
        		String s = formatBillDate(paramsObject.getDate("createDate"));
        		if(StringUtils.isEmpty(s)) return Code.CODE_60123.getRespBase(new Object[0]);
        		log.info("脱机查寻订单列表日期:"+s);
	            MultipleDataSource.setLocDataSourceKey(s);
	            paramsObject.remove("createDate");
        	}
            
            // The searchType 1 pass writes syjReport. The searchType 2 pass, run after it on the
            // same paramsObject, writes syyReport.
            paramsObject.put("searchType",1);
            JSONObject res=new JSONObject();
            res=groupReport(paramsObject,res);
            paramsObject.put("searchType",2);
            res=groupReport(paramsObject,res);

            return new RespBase(Code.SUCCESS,res);
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return new RespBase(Code.CODE_60108.getIndex(),"统计积分报表失败"+ Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * Produces the electronic coupon report with payCode fixed to "05" and, as in the other paired
     * reports, electronicReport run for searchType 1 and then 2.
     */
    @Override
    public RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject) {
        try {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));//获取当前日期, 表字典
        	if (!localcache && !hazelcast) {
        		String createDate =  paramsObject.getString("createDate");
        		String endDate = computeSaleDate(createDate);
        		paramsObject.put("endDate", endDate);
        	} else {
        		String s = formatBillDate(paramsObject.getDate("createDate"));
        		if(StringUtils.isEmpty(s)) return Code.CODE_60123.getRespBase(new Object[0]);
        		log.info("脱机查寻订单列表日期:"+s);
	            MultipleDataSource.setLocDataSourceKey(s);
	            paramsObject.remove("createDate");
        	}
            
            paramsObject.put("searchType",1);
            // The payCode is set once and stays in paramsObject for both passes.
            paramsObject.put("payCode","05");
            JSONObject res=new JSONObject();
            res=electronicReport(paramsObject,res);
            paramsObject.put("searchType",2);
            res=electronicReport(paramsObject,res);

            return new RespBase(Code.SUCCESS,res);
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return new RespBase(Code.CODE_60108.getIndex(),"统计积分报表失败"+ Utils.getLastExceptionMessage(e));
        }
    }
    /**
     * Turns searchTerminalReport7 rows into per-cabinet-group totals and writes them into res as
     * syjReport for searchType 1 or as syyReport per cashier for searchType 2. Org names come from
     * the remote sale org lookup. A failed lookup, or one with no result, leaves every orgName as
     * an empty string.
     */
    private JSONObject groupReport(JSONObject paramsObject,JSONObject res){
        // type "0" sums the ls* and zt* column families, "1" uses only ls* and "2" only zt*. Any
        // other value leaves every total at zero for each row.
        String type=paramsObject.getString("type");//0,全部，1，联营，2，自营
        JSONObject out=new JSONObject();
        JSONObject orgNames=new JSONObject();
        JSONArray list=new JSONArray();
        JSONArray list1=new JSONArray();
        List<String> terminalOperators=new ArrayList<>();
        // Request body for the remote lookup: status 1 plus the shop and ERP codes from the
        // request.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("status",1);
        jsonObject.put("shopCode",paramsObject.getString("shopCode"));
        jsonObject.put("erpCode",paramsObject.getString("erpCode"));
        //默认空列表
        List<SaleorgModel> saleorg = new ArrayList<>();
		// Any exception from the remote call is swallowed so the report still builds, just without
		// group names.
		try{
            saleorg = functionRemoteService.getSaleorg(jsonObject);
		}catch (Exception e){
			//查询失败时保留空列表
		}
        // orgNames maps org code to org name. A repeated code keeps the name from the last entry.
        if(null!=saleorg&&saleorg.size()>0){
            for (SaleorgModel s:saleorg) {
                orgNames.put(s.getOrgCode(),s.getOrgName());
            }
        }
            // Each row must hold every count and sum column that the chosen type reads. A null
            // column makes toString throw, and the caller turns that into CODE_60108.
            List<Map<String, Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport7(paramsObject);
            if(report1 != null && report1.size()>0){
                for(Map<String,Object> re:report1){
                    JSONObject j = new JSONObject();

                    BigDecimal totalSaleAmt =new BigDecimal("0.00");//总销售金额
                    int totalSaleCnt=0;//总销售笔数
                    int totalReturnCnt=0;//总退货笔数
                    BigDecimal totalReturnAmt =new BigDecimal("0.00");//总退货金额
                    BigDecimal totalOuthPay =new BigDecimal("0.00");//总应付
                    BigDecimal totalDiscountAmt =new BigDecimal("0.00");//总金额优惠
                    if("0".equals(type)){
                        // Counts go through Integer.parseInt, so each count column must be
                        // whole-number text.
                        totalSaleCnt=Integer.parseInt(re.get("lsxsCount").toString())+Integer.parseInt(re.get("ztxsCount").toString());
                        totalSaleAmt=new BigDecimal(re.get("lsxsMoneySum").toString()).add(new BigDecimal(re.get("ztxsMoneySum").toString()));
                        totalReturnCnt=Integer.parseInt(re.get("lsthCount").toString())+Integer.parseInt(re.get("ztthCount").toString());
                        totalReturnAmt=new BigDecimal(re.get("lsthMoneySum").toString()).add(new BigDecimal(re.get("ztthMoneySum").toString()));
                        totalDiscountAmt=new BigDecimal(re.get("lsxsDiscountSum").toString())
                                            .add(new BigDecimal(re.get("ztxsDiscountSum").toString()))
                                            .subtract(new BigDecimal(re.get("lsthDiscountSum").toString()))
                                            .subtract(new BigDecimal(re.get("ztthDiscountSum").toString()));

                    }else if("1".equals(type)){
                        // For type "1" the discount is the ls sale discount minus the ls return
                        // discount, for example 15.00 - 5.00 = 10.00.
                        totalSaleCnt=Integer.parseInt(re.get("lsxsCount").toString());
                        totalSaleAmt=new BigDecimal(re.get("lsxsMoneySum").toString());
                        totalReturnCnt=Integer.parseInt(re.get("lsthCount").toString());
                        totalReturnAmt=new BigDecimal(re.get("lsthMoneySum").toString());
                        totalDiscountAmt=new BigDecimal(re.get("lsxsDiscountSum").toString()).subtract(new BigDecimal(re.get("lsthDiscountSum").toString()));
                    }else if("2".equals(type)){
                        // Type "2" mirrors type "1" using the zt* columns.
                        totalSaleCnt=Integer.parseInt(re.get("ztxsCount").toString());
                        totalSaleAmt=new BigDecimal(re.get("ztxsMoneySum").toString());
                        totalReturnCnt=Integer.parseInt(re.get("ztthCount").toString());
                        totalReturnAmt=new BigDecimal(re.get("ztthMoneySum").toString());
                        totalDiscountAmt=new BigDecimal(re.get("ztxsDiscountSum").toString()).subtract(new BigDecimal(re.get("ztthDiscountSum").toString()));
                    }
                    // The amount owed is sales minus returns. For type "0" with sums 100 + 50 and
                    // returns 20 + 0, totalSaleAmt is 150, totalReturnAmt is 20 and totalOuthPay
                    // is 130.
                    totalOuthPay=totalSaleAmt.subtract(totalReturnAmt);
                    // cabinetGroup must be present on every row because its toString is taken
                    // unconditionally.
                    String orgCode = re.get("cabinetGroup").toString();
                    j.put("cabinetGroup", orgCode);//柜组
                    // A group code missing from orgNames gets an empty name, not null.
                    j.put("orgName",(orgNames.get(orgCode)==null? "":orgNames.get(orgCode)));//柜组名称
                    j.put("totalSaleCnt",totalSaleCnt);//总销售笔数
                    j.put("totalSaleAmt",totalSaleAmt);//总销售金额
                    j.put("totalReturnCnt",totalReturnCnt);// 总退货笔数
                    j.put("totalReturnAmt", totalReturnAmt);//总退货金额
                    j.put("totalDiscountAmt", totalDiscountAmt);//总金额优惠
                    j.put("totalOuthPay", totalOuthPay);//总应付
                    // searchType is compared as a string, so an integer 2 put by the caller
                    // matches because getString renders it as "2".
                    if(paramsObject.getString("searchType").equals("2")){
                        String terminalOperator = String.valueOf(re.get("terminalOperator"));
                        // Rows are grouped by cashier into out. String.valueOf turns a null
                        // operator into the key "null", so rows without an operator are gathered
                        // under that key.
                        if (out.containsKey(terminalOperator)){
                            out.getJSONObject(terminalOperator).getJSONArray("groupReport").add(j);
                        }else {
                            // The first row for a cashier creates its wrapper. Later rows for that
                            // cashier are appended to the same groupReport array.
                            JSONObject object = new JSONObject();
                            JSONArray report = new JSONArray();
                            report.add(j);
                            object.put("terminalOperator",terminalOperator);
                            object.put("groupReport",report);
                            out.put(terminalOperator,object);
                            // terminalOperators remembers first-seen order, because out, a default
                            // fastjson JSONObject, does not keep insertion order; syyReport is
                            // built from this list.
                            terminalOperators.add(terminalOperator);
                        }
                    }else{
                        // Every row is appended to the shared list. syjReport is replaced on each
                        // row with a new wrapper around that same list, so after the loop it holds
                        // all rows.
                        list.add(j);
                        JSONObject object = new JSONObject();
                        object.put("groupReport",list);
                        res.put("syjReport",object);
                    }
                }
                // syyReport is written only when the query returned rows. With no rows, res keeps
                // whatever the earlier pass put there.
                if(paramsObject.getString("searchType").equals("2")){
                    if(null!=terminalOperators&&terminalOperators.size()>0){
                        for (String s:terminalOperators) {
                            list1.add(out.get(s));
                        }
                    }
                    res.put("syyReport",list1);
                }
            }
        return res;
    }
    /**
     * Builds the integral report from searchTerminalReport6 rows. Each row carries its own amount,
     * count, batch number and instalment count. Totals are kept for the whole terminal (searchType
     * 1, syjReport) or per cashier (searchType 2, syyReport).
     */
    private JSONObject integralReport(JSONObject paramsObject,JSONObject res){
        BigDecimal totalOuthPay=new BigDecimal("0.00");
        int totalCnt=0;
        JSONObject out=new JSONObject();
        JSONArray list=new JSONArray();
        JSONArray list1=new JSONArray();
        List<String> terminalOperators=new ArrayList<>();
        // paramsObject must already hold payCode and searchType when this query runs.
        List<Map<String, Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport6(paramsObject);
        if(report1 != null && report1.size()>0){
            for(Map<String,Object> re:report1){
                JSONObject j = new JSONObject();
                // Per row, outhPay is sales minus returns minus exchanges. For example 300.00 -
                // 50.00 - 20.00 = 230.00.
                BigDecimal outhPay=new BigDecimal(re.get("lsxsMoneySum").toString()).subtract(new BigDecimal(re.get("lsthMoneySum").toString())).subtract(new BigDecimal(re.get("hcxsMoneySum").toString()));
                // The count adds all three kinds, so 3 sales, 1 return and 1 exchange give cnt 5,
                // even though the return and exchange amounts are subtracted.
                int cnt=Integer.parseInt(re.get("lsxsCount").toString())+Integer.parseInt(re.get("lsthCount").toString())+Integer.parseInt(re.get("hcxsCount").toString());
                j.put("outhPay",outhPay);
                j.put("cnt",cnt);
                j.put("batchNo",re.get("batchNo"));//批次号
                j.put("monthlyInstallment",re.get("monthlyInstallment"));//分期数
                // For searchType 2 each cashier's entry keeps running totalCnt and totalOuthPay
                // along with its row list.
                if(paramsObject.getString("searchType").equals("2")){
                    String terminalOperator = String.valueOf(re.get("terminalOperator"));
                    if (out.containsKey(terminalOperator)){
                        // An existing cashier's totals are read back, increased by this row and
                        // stored again. The row list is appended in place.
                        Integer totalCnt1 = out.getJSONObject(terminalOperator).getInteger("totalCnt") + cnt;
                        BigDecimal totalOuthPay1 = out.getJSONObject(terminalOperator).getBigDecimal("totalOuthPay").add(outhPay);
                        out.getJSONObject(terminalOperator).getJSONArray("integralReport").add(j);
                        out.getJSONObject(terminalOperator).put("totalCnt",totalCnt1);
                        out.getJSONObject(terminalOperator).put("totalOuthPay",totalOuthPay1);
                    }else {
                        // The first row for a cashier seeds that cashier's totals with the row's
                        // own amount and count.
                        JSONObject object = new JSONObject();
                        JSONArray report = new JSONArray();
                        report.add(j);
                        object.put("terminalOperator",terminalOperator);
                        object.put("integralReport",report);
                        object.put("totalOuthPay",outhPay);
                        object.put("totalCnt",cnt);
                        out.put(terminalOperator,object);
                        terminalOperators.add(terminalOperator);
                    }
                }else{
                    // Terminal totals accumulate across rows, and syjReport is rewritten on each
                    // row, so the final write carries the full list and totals.
                    totalOuthPay=totalOuthPay.add(outhPay);
                    totalCnt+=cnt;
                    list.add(j);
                    JSONObject object = new JSONObject();
                    object.put("integralReport",list);
                    object.put("totalOuthPay",totalOuthPay);
                    object.put("totalCnt",totalCnt);
                    res.put("syjReport",object);
                }
            }
            // Cashier wrappers are emitted in first-seen order. Without rows neither section is
            // written for this pass.
            if(paramsObject.getString("searchType").equals("2")){
                if(null!=terminalOperators&&terminalOperators.size()>0){
                    for (String s:terminalOperators) {
                        list1.add(out.get(s));
                    }
                }
                res.put("syyReport",list1);
            }
        }
        return res;
    }
    /**
     * Builds the electronic coupon report from searchTerminalReport8 rows. Amounts, counts and the
     * terminal or per-cashier grouping follow the same rules as integralReport, and each row is
     * also labelled with a coupon name.
     */
    private JSONObject electronicReport(JSONObject paramsObject,JSONObject res){
        BigDecimal totalOuthPay=new BigDecimal("0.00");
        int totalCnt=0;
        JSONObject out=new JSONObject();
        JSONArray list=new JSONArray();
        JSONArray list1=new JSONArray();
        List<String> terminalOperators=new ArrayList<>();
        // The raw query result is logged in full before any processing.
        List<Map<String, Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport8(paramsObject);
        log.info("电子券报表查询返回："+ JSON.toJSONString(report1));
        if(report1 != null && report1.size()>0){
            for(Map<String,Object> re:report1){
                JSONObject j = new JSONObject();
                BigDecimal outhPay=new BigDecimal(re.get("lsxsMoneySum").toString()).subtract(new BigDecimal(re.get("lsthMoneySum").toString())).subtract(new BigDecimal(re.get("hcxsMoneySum").toString()));
                int cnt=Integer.parseInt(re.get("lsxsCount").toString())+Integer.parseInt(re.get("lsthCount").toString())+Integer.parseInt(re.get("hcxsCount").toString());
                j.put("outhPay",outhPay);
                j.put("cnt",cnt);
                // Rows with an empty couponType are skipped before anything is accumulated, so
                // they add nothing to totals or lists.
                if(StringUtils.isEmpty(re.get("couponType"))) continue;
                // Coupon codes outside getCouponName's known set get an empty name but are still
                // counted.
                j.put("couponType",getCouponName(re.get("couponType").toString()));
                // Per-cashier grouping, running totals and first-seen ordering work exactly as in
                // integralReport, under the key electronicReport.
                if(paramsObject.getString("searchType").equals("2")){
                    String terminalOperator = String.valueOf(re.get("terminalOperator"));
                    if (out.containsKey(terminalOperator)){
                        Integer totalCnt1 = out.getJSONObject(terminalOperator).getInteger("totalCnt") + cnt;
                        BigDecimal totalOuthPay1 = out.getJSONObject(terminalOperator).getBigDecimal("totalOuthPay").add(outhPay);
                        out.getJSONObject(terminalOperator).getJSONArray("electronicReport").add(j);
                        out.getJSONObject(terminalOperator).put("totalCnt",totalCnt1);
                        out.getJSONObject(terminalOperator).put("totalOuthPay",totalOuthPay1);
                    }else {
                        JSONObject object = new JSONObject();
                        JSONArray report = new JSONArray();
                        report.add(j);
                        object.put("terminalOperator",terminalOperator);
                        object.put("electronicReport",report);
                        object.put("totalOuthPay",outhPay);
                        object.put("totalCnt",cnt);
                        out.put(terminalOperator,object);
                        terminalOperators.add(terminalOperator);
                    }
                }else{
                    totalOuthPay=totalOuthPay.add(outhPay);
                    totalCnt+=cnt;
                    list.add(j);
                    JSONObject object = new JSONObject();
                    object.put("electronicReport",list);
                    object.put("totalOuthPay",totalOuthPay);
                    object.put("totalCnt",totalCnt);
                    res.put("syjReport",object);
                }
            }
            if(paramsObject.getString("searchType").equals("2")){
                if(null!=terminalOperators&&terminalOperators.size()>0){
                    for (String s:terminalOperators) {
                        list1.add(out.get(s));
                    }
                }
                res.put("syyReport",list1);
            }
        }
        return res;
    }

    /**
     * Builds the clearing summary for one terminal over the window from computesClearTime. It
     * covers sales and returns, stamps, delivery orders, instalment balance, net sales, a payment
     * breakdown, deposits, order-type top-ups, media total and cash on book. One param map is
     * shared by all mapper calls. Keys are added just before the queries that need them and
     * removed after, so later queries do not inherit those filters.
     */
    public ServiceResponse getClearingMachineInfo(ServiceSession session, JSONObject paramsObject) {
    	long t1 = System.currentTimeMillis();
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, new String []{
        		"terminalNo",
        		"terminalOperator",
        		"saleMarket",
        		"shopCode",
        		"loan",//贷款
        		"middleCollection",//中段集款
        		"searchType",//查询类型：脱机-2、联机-1
        		"payCode",//赊账支付方式
        		"mkt"
        }); 
        // Any return code other than "0" from the validation is returned unchanged to the caller.
        if (!check.getReturncode().equals("0")) {
			return check;
		}
        JSONObject result = new JSONObject();
        // These three pay codes become the ocList filter for the clearMachine07 and clearMachine08
        // queries that produce hpBalance.
        List<String> ocPays = new ArrayList<String>();
        ocPays.add("0306");
        ocPays.add("0303");
        ocPays.add("0307");
        try {
            result.put("saleMarket", paramsObject.getString("saleMarket"));
            result.put("terminalNo", paramsObject.getString("terminalNo"));
            result.put("terminalOperator", paramsObject.getString("terminalOperator"));
            result.put("shopCode", paramsObject.getString("shopCode"));
            // The filter map starts with terminalNo and then gains the window, operator,
            // searchType and market code, which stay set for every query below.
            JSONObject param =new JSONObject();
            param.put("terminalNo", paramsObject.getString("terminalNo"));

            // A null window means the time strings failed to parse, and the call fails with code
            // 10000.
            Map<String, String> dateParam = computesClearTime();
            if(dateParam == null) return ServiceResponse.buildFailure(session, "10000", "计算 清机开始/结束时间 失败");
            param.put("billStartDate", dateParam.get("startTime"));//开始时间
            param.put("billEndDate", dateParam.get("endTime"));//结束时间
            param.put("terminalOperator", paramsObject.getString("terminalOperator"));
            param.put("searchType", paramsObject.getString("searchType"));
            param.put("marketCode", paramsObject.getString("mkt"));

            // Order types Y3 and Y9 go into exOrderTypeList for the sale and return totals. The
            // same two types are queried on their own further down as octopusAddValue and
            // octopusTopUp.
            List<String> exOrderTypeList=new ArrayList<>();
            exOrderTypeList.add("Y3");
            exOrderTypeList.add("Y9");
            param.put("exOrderTypeList", exOrderTypeList);
            // Only the first row is read. The count is copied as returned, and a blank totalMoney
            // is reported as 0.
            List<Map<String, Object>> ra1 = saleOrderIndexModelMapper.clearMachine01(param);//销售金额
            result.put("saleOrderCount", ra1.get(0).get("totalCount"));
            if(ra1 == null || ra1.size() <=0 || StringUtils.isEmpty(ra1.get(0).get("totalMoney"))){
                result.put("saleOrderMoney", 0);//销售金额
            }else{
                result.put("saleOrderMoney", ra1.get(0).get("totalMoney"));//销售金额
            }
            // The list is cleared and the key removed, so the return query below runs without the
            // order-type list.
            exOrderTypeList.clear();
            param.remove("exOrderTypeList");

            // Return totals use clearMachine02 with the same window and filters as the sale query,
            // minus exOrderTypeList.
            List<Map<String, Object>> ra2 = saleOrderIndexModelMapper.clearMachine02(param);//退货金额
            result.put("returnOrderCount", ra2.get(0).get("totalCount"));
            if(ra2 == null || ra2.size() <=0 || StringUtils.isEmpty(ra2.get(0).get("totalMoney"))){
                result.put("returnOrderMoney", 0);//退货金额
            }else{
                result.put("returnOrderMoney", ra2.get(0).get("totalMoney"));//退货金额
            }


            // Collects the four stamp sale and return totals. If either the electronic or the
            // physical total is empty, both values for that query are set to 0.
            Map<String, Object> stampPayout=new HashMap<>();
            // The reused list now holds only Y12 while the stamp sale and return queries run. It
            // is cleared and the key removed afterwards.
            exOrderTypeList.add("Y12");
            param.put("exOrderTypeList",exOrderTypeList);
            List<Map<String, Object>> ra12 = saleOrderIndexModelMapper.clearMachine01(param);//邮票销售发出
            if(ra12 == null || ra12.size() <=0 || StringUtils.isEmpty(ra12.get(0).get("totalElectronicStamp")) || StringUtils.isEmpty(ra12.get(0).get("totalPhysicalStamp"))){
                stampPayout.put("stampPayoutESale", 0);
                stampPayout.put("stampPayoutPSale", 0);
            }else{
                stampPayout.put("stampPayoutESale", ra12.get(0).get("totalElectronicStamp"));//电子邮票销售发出
                stampPayout.put("stampPayoutPSale", ra12.get(0).get("totalPhysicalStamp"));//实体邮票销售发出
            }

            List<Map<String, Object>> ra13 = saleOrderIndexModelMapper.clearMachine02(param);//邮票退货
            if(ra13 == null || ra13.size() <=0 || StringUtils.isEmpty(ra13.get(0).get("totalElectronicStamp")) || StringUtils.isEmpty(ra13.get(0).get("totalPhysicalStamp"))){
                stampPayout.put("stampPayoutEReturn", 0);
                stampPayout.put("stampPayoutPReturn", 0);
            }else{
                stampPayout.put("stampPayoutEReturn", ra13.get(0).get("totalElectronicStamp"));
                stampPayout.put("stampPayoutPReturn", ra13.get(0).get("totalPhysicalStamp"));
            }
            exOrderTypeList.clear();
            param.remove("exOrderTypeList");
            // Net stamps per kind are sale minus return. For example, electronic sale 10 and
            // return 3 give stampPayoutE 7.
            result.put("stampPayoutE", new BigDecimal(stampPayout.get("stampPayoutESale").toString()).subtract(new
                    BigDecimal(stampPayout.get("stampPayoutEReturn").toString())));//邮票销售发出-电子邮票
            result.put("stampPayoutP", new BigDecimal(stampPayout.get("stampPayoutPSale").toString()).subtract(new
                    BigDecimal(stampPayout.get("stampPayoutPReturn").toString())));//邮票销售发出-实体邮票

            param.remove("exOrderType");
            // orderType Y12 filters the redeem query and is removed right after, so it does not
            // narrow later queries.
            param.put("orderType","Y12");
            List<Map<String, Object>> ra14 = saleOrderIndexModelMapper.clearMachine01(param);
            if(ra14 == null || ra14.size() <=0 || StringUtils.isEmpty(ra14.get(0).get("totalElectronicStamp")) || StringUtils.isEmpty(ra14.get(0).get("totalPhysicalStamp"))){
                result.put("stampRedeemE", 0);//邮票兑销收回-电子邮票
                result.put("stampRedeemP", 0);//邮票兑销收回-实体邮票
            }else{
                result.put("stampRedeemE", ra14.get(0).get("totalElectronicStamp"));//邮票兑销收回-电子邮票
                result.put("stampRedeemP", ra14.get(0).get("totalPhysicalStamp"));//邮票兑销收回-实体邮票
            }
            param.remove("orderType");

            // modeList carries the DCSH logistics mode code. It stays set through the delivery and
            // instalment queries and is removed once those are done.
            List<Integer> modeList=new ArrayList<>();
            modeList.add(Integer.valueOf(LogisticsModeEnum.DCSH.getCode()));
            param.put("modeList",modeList);//用于区分电商配送/电商配送退货订单
            // ra3 holds delivery orders and ra9 holds their returns, both for the DCSH mode.
            List<Map<String, Object>> ra3 = saleOrderIndexModelMapper.clearMachine01(param);//电商配送
            List<Map<String, Object>> ra9 = saleOrderIndexModelMapper.clearMachine06(param);//电商配送退货
            result.put("dcOrderCount", ra3.get(0).get("totalCount"));
            if(ra3 == null || ra3.size() <=0 || StringUtils.isEmpty(ra3.get(0).get("totalMoney"))){
                result.put("dcOrderMoney", 0);//电商配送金额
            }else{
                result.put("dcOrderMoney", ra3.get(0).get("totalMoney"));//电商配送金额
            }
            // When delivery returns have a total, count and money become delivery minus returns.
            // For example, 5 orders of 200.00 and 1 return of 30.00 give 4 and 170.00. The money
            // is read back from result as text, so a 0 default also works.
            if(ra9 != null && ra9.size() >0 && !StringUtils.isEmpty(ra9.get(0).get("totalMoney"))){
                result.put("dcOrderCount", new BigDecimal(ra3.get(0).get("totalCount").toString()).subtract(new BigDecimal(ra9.get(0).get("totalCount").toString())));//电商配送数量
                BigDecimal dcOrderMoney = new BigDecimal(result.getString("dcOrderMoney"));
                result.put("dcOrderMoney", dcOrderMoney.subtract(new BigDecimal(ra9.get(0).get("totalMoney") + "")));//电商配送金额
            }

            if(ocPays != null && ocPays.size() > 0) {
                param.put("ocList", ocPays);
            }
            // hpBalance is the clearMachine07 total minus the clearMachine08 total, each taken
            // from the first row. For example 500.00 - 40.00 = 460.00, and a blank clearMachine07
            // total starts from 0.
            List<Map<String, Object>> ra10 = saleOrderIndexModelMapper.clearMachine07(param);//Octopus存货使用
            List<Map<String, Object>> ra11 = saleOrderIndexModelMapper.clearMachine08(param);//Octopus存货使用退货
            if(ra10 == null || ra10.size() <=0 || StringUtils.isEmpty(ra10.get(0).get("totalMoney"))){
                result.put("hpBalance", 0);//Octopus存货使用
            }else{
                result.put("hpBalance", ra10.get(0).get("totalMoney"));//Octopus存货使用
            }
            if(ra11 != null && ra11.size() >0 && !StringUtils.isEmpty(ra11.get(0).get("totalMoney"))){
                BigDecimal hpBalance = new BigDecimal(result.getString("hpBalance"));
                result.put("hpBalance", hpBalance.subtract(new BigDecimal(ra11.get(0).get("totalMoney") + "")));//Octopus存货使用
            }


            // Both filters are dropped before the payment queries so those see only the base
            // filters.
            param.remove("modeList");
            param.remove("ocList");

            //净销售额
            BigDecimal neAmount = new BigDecimal(0);
            // Net sales are sales minus returns minus net delivery money. For example 1000.00 -
            // 100.00 - 170.00 = 730.00. A blank sale amount leaves 0.
            if(!StringUtils.isEmpty(result.getString("saleOrderMoney"))){
                neAmount = neAmount.add(new BigDecimal(result.getString("saleOrderMoney")))
                        .subtract(new BigDecimal(result.getString("returnOrderMoney")))
                        .subtract(new BigDecimal(result.getString("dcOrderMoney")));
            }
            result.put("netSales", neAmount);

            BigDecimal totalAmountByPay = new BigDecimal(0);//实收媒介
            // Pay modes come from the cached terminal details under shopCode plus terminalNo, and
            // they decide how payment rows are classified.
            String hc = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(hc, ModeDetailsVo.class);
            List<PayModeCache> payInfos = modeDetailsVo.getPaymode();
            // Gathers the codes of pay modes whose virtualPayType is "1". They are used only for
            // the searchType 2 coupon total at the end.
            List<String> payTicketList = new ArrayList<String>();//电子券

            // With no cached pay modes, the four payment outputs are filled with zeros and an
            // empty breakdown, and no payment queries run.
            if(payInfos !=null && payInfos.size() >0){
                List<Map<String, Object>> ra4 = saleOrderIndexModelMapper.clearMachine03(param);//获取收款支付信息
                List<Map<String, Object>> ra15 = saleOrderIndexModelMapper.clearMachine09(param);//获取退货的收款支付信息
                List<Map<String, Object>> ra16 = saleOrderIndexModelMapper.clearMachine10(param);//获取兑销的收款支付信息
                // Return payment rows have factMoney negated before being merged into ra4. Redeem
                // rows from clearMachine10 are merged unchanged.
                if(ra15 !=null && ra15.size() >0){//退货的金额为负数
                    for (Map<String, Object> map: ra15) {
                        // The negation goes through double and stores a Double, so "12.50" becomes
                        // -12.5, which later BigDecimal parsing of toString accepts.
                        double i = Double.parseDouble(map.get("factMoney").toString());
                        map.put("factMoney",-i);
                    }
                    ra4.addAll(ra15);//合并退货支付金额
                }
                if(ra16 !=null && ra16.size() >0){
                    ra4.addAll(ra16);//合并兑销支付金额
                }

                // Pay codes fall into four named groups: cash (code "1"), the credit list, the
                // instalment list and the micro list. All remaining codes are grouped by their own
                // code.
                List<String> payCodes = new ArrayList<String>();//现金支付方式
                List<String> payCodesOther = new ArrayList<String>();//其他支付方式
                List<String> payCreditsList = new ArrayList<String>();//信用卡以及其他信用额度支付方式
                payCreditsList.add("0301");
                payCreditsList.add("0310");
                payCreditsList.add("0309");
                payCreditsList.add("0308");
                List<String> payAgingList = new ArrayList<String>();//分期支付方式
                payAgingList.add("0303");
                payAgingList.add("0306");
                List<String> payMicroList = new ArrayList<String>();//微度支付方式
                payMicroList.add("0901");
                payMicroList.add("0903");



                // Every cached pay mode must have non-null code and virtualPayType, since both are
                // compared with equals.
                for (PayModeCache obj : payInfos) {
                    if(obj.getCode().equals("1")){//现金支付方式code = 1，另排
                        payCodes.add(obj.getCode());
                    }else{
                        payCodesOther.add(obj.getCode());
                    }
                    if(obj.getVirtualPayType().equals("1")){//电子券虚拟支付方式
                        payTicketList.add(obj.getCode());
                    }
                }
                // After these removals payCodesOther holds only codes outside the named groups.
                // Those are the codes that get zero-filled entries in the breakdown.
                payCodesOther.removeAll(payCreditsList);//除去信用卡支付方式
                payCodesOther.removeAll(payAgingList);//除去分期支付方式
                payCodesOther.removeAll(payMicroList);//除去微度支付方式

                BigDecimal cashAmountByPay =new BigDecimal(0);//现金总额
                BigDecimal tailPayTotalAmount = new BigDecimal(0);
                Map<String ,Map<String,Object>> amountByPay = new HashMap<>();//现金之外的的金额
                Map<String ,Map<String,Object>> creditByPay = new HashMap<>();//除了现金(code -1)的信用卡以及其他信用额度及其他每个支付方式金额
                Map<String ,Map<String,Object>> agingByPay = new HashMap<>();//除了现金(code -1)的分期以及其他每个付方式金额
                Map<String ,Map<String,Object>> microByPay = new HashMap<>();//除了现金(code -1)的微度以及其他每个付方式金额
                // Each payment row is folded into exactly one group. Amounts are summed and num
                // counts rows. The row also adds to salesOnCredit when its code matches the
                // request payCode, and to actualMedia with a sign taken from its flag.
                if (ra4!=null&&ra4.size()>0){
                    for (Map<String,Object> map:ra4) {
                        // Rows with an empty factMoney are skipped entirely and count toward no
                        // total.
                        if(StringUtils.isEmpty(map.get("factMoney"))) continue;
                        BigDecimal money = new BigDecimal(map.get("factMoney").toString());
                        // Cash uses the flag for its sign: "1" adds and "2" subtracts, while any
                        // other flag leaves cash unchanged. For example, flag 1 of 100.00 and flag
                        // 2 of 20.00 give netCash 80.00.
                        if(payCodes.contains(map.get("payCode").toString())){
                            if(map.get("flag").toString().equals("1")){
                                cashAmountByPay = cashAmountByPay.add(money);
                            }else if(map.get("flag").toString().equals("2")){
                                cashAmountByPay = cashAmountByPay.subtract(money);
                            }
                        }else if(payCreditsList.contains(map.get("payCode").toString())) {
                            // Credit rows are keyed by payName, so two codes that share a name are
                            // merged into one entry.
                            String payName = map.get("payName").toString();
                            if (creditByPay.containsKey(payName)) {// 是否存在map里
                                Map<String, Object> payCredit = creditByPay.get(payName);
                                payCredit.put("amount", money.add(new BigDecimal(payCredit.get("amount").toString())));
                                payCredit.put("num", Integer.parseInt(payCredit.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payCredit = new HashMap<String, Object>();
                                payCredit.put("amount", money);
                                payCredit.put("num", 1);
                                creditByPay.put(payName, payCredit);
                            }
                        }else if(payAgingList.contains(map.get("payCode").toString())){
                            String payName = "";
                            // Instalment names get an HP suffix. refCode "0" gives "<payName> HP",
                            // refCode "6" is padded to "<payName> HP 06", and "12" stays
                            // "<payName> HP 12".
                            if(map.get("refCode").toString().equals("0")){
                                payName = map.get("payName") + " HP";
                            }else{
                                String refCode = map.get("refCode").toString();
                                if(refCode.length() ==1){
                                    refCode = "0"+refCode;
                                }
                                payName = map.get("payName")+ " HP "+refCode;
                            }
                            if (agingByPay.containsKey(payName)) {// 是否存在map里
                                Map<String, Object> payAging = agingByPay.get(payName);
                                payAging.put("amount", money.add(new BigDecimal(payAging.get("amount").toString())));
                                payAging.put("num", Integer.parseInt(payAging.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payAging = new HashMap<>();
                                payAging.put("amount", money);
                                payAging.put("num", 1);
                                agingByPay.put(payName, payAging);
                            }
                        }else if(payMicroList.contains(map.get("payCode").toString())){
                            String payName = map.get("payName").toString();
                            if (microByPay.containsKey(payName)) {// 是否存在map里
                                Map<String, Object> payMicro = microByPay.get(payName);
                                payMicro.put("amount", money.add(new BigDecimal(payMicro.get("amount").toString())));
                                payMicro.put("num", Integer.parseInt(payMicro.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payMicro = new HashMap<String, Object>();
                                payMicro.put("amount", money);
                                payMicro.put("num", 1);
                                microByPay.put(payName, payMicro);
                            }
                        }else{
                            // Remaining codes are keyed by payCode, not name, so they can line up
                            // with the zero-filled entries built from payCodesOther.
                            if (amountByPay.containsKey(map.get("payCode").toString())) {//是否存在map里
                                Map<String, Object> payOthers = amountByPay.get(map.get("payCode").toString());
                                payOthers.put("amount", money.add(new BigDecimal(payOthers.get("amount").toString())));
                                payOthers.put("num", Integer.parseInt(payOthers.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payOthers = new HashMap<String, Object>();
                                payOthers.put("amount", money);
                                payOthers.put("num", 1);
                                amountByPay.put(map.get("payCode").toString(), payOthers);
                            }
                        }
                        // salesOnCredit sums the money of rows whose code equals the request's
                        // payCode, whatever the flag.
                        if(map.get("payCode").toString().equals(paramsObject.getString("payCode"))) {//赊账
                            tailPayTotalAmount = tailPayTotalAmount.add(money);
                        }
                        // actualMedia adds flag "1" rows and subtracts all others. For example,
                        // 300.00 at flag 1 and 50.00 at flag 2 give 250.00.
                        if(map.get("flag").toString().equals("1")){
                            totalAmountByPay = totalAmountByPay.add(money);
                        }else{
                            totalAmountByPay = totalAmountByPay.subtract(money);
                        }
                    }
                }
                // Every code in payCodesOther gets an entry, with zero amount and num when it had
                // no rows. The credit, instalment and micro entries are then added under their
                // names, and a name equal to a code replaces that code's entry.
                Map<String, Map<String, Object>> amountByPayAll = new HashMap<>();//所有支付方式金额列表
                for(String payName:payCodesOther){
                    if(amountByPay.containsKey(payName)){
                        amountByPayAll.put(payName, amountByPay.get(payName));
                    }else{
                        Map<String, Object> payOthers = new HashMap<String, Object>();
                        payOthers.put("amount", 0);
                        payOthers.put("num", 0);
                        amountByPayAll.put(payName, payOthers);
                    }
                }

                Map<String,Map<String,Object>> creditByPayNew = new HashMap<>();
                creditByPayNew = creditByPay;
                for(String key:creditByPayNew.keySet()){
                    amountByPayAll.put(key, creditByPayNew.get(key));
                }

                for(String key:agingByPay.keySet()){
                    amountByPayAll.put(key, agingByPay.get(key));
                }

                for(String key:microByPay.keySet()){
                    amountByPayAll.put(key, microByPay.get(key));
                }

                result.put("netCash", cashAmountByPay);
                result.put("amountByPayAll", amountByPayAll);
                result.put("actualMedia", totalAmountByPay);
                result.put("salesOnCredit", tailPayTotalAmount);
            }else{
                // Zero and empty defaults keep the response shape the same when the terminal has
                // no cached pay modes.
                result.put("netCash", 0);//净现金
                result.put("amountByPayAll", new JSONObject());//所有支付方式金额列表
                result.put("actualMedia", 0);//实收媒介
                result.put("salesOnCredit", 0);//赊账
            }


            // accountPayment comes from the first clearMachine04 row.
            List<Map<String, Object>> ra5 = saleOrderIndexModelMapper.clearMachine04(param);
            // An empty list, a null first row or a row without totalMoney gives an account payment of 0.
            if(ra5 == null || ra5.size() <=0 || ra5.get(0) == null || StringUtils.isEmpty(ra5.get(0).get("totalMoney"))){
                result.put("accountPayment", 0);//账户付款
            }else{
                result.put("accountPayment", ra5.get(0).get("totalMoney"));//账户付款
            }
            // mode "1" is set only for the two deposit queries and removed right after them.
            param.put("mode","1");
            List<Map<String, Object>> ra8 = saleOrderIndexModelMapper.clearMachine03(param);//储值卡充值
            List<Map<String, Object>> ra16 = saleOrderIndexModelMapper.clearMachine09(param);//储值卡金额为负数
            BigDecimal depositsAmount=new BigDecimal(0);
            // Deposits are deposit payments minus deposit returns, skipping rows with the
            // request's credit payCode. For example 150.00 - 50.00 = 100.00.
            if(ra8!=null&&ra8.size()>0){
                for (Map<String,Object> map:ra8) {
                    if(!map.get("payCode").toString().equals(paramsObject.getString("payCode"))){
                        depositsAmount=depositsAmount.add(new BigDecimal(map.get("money").toString()));
                    }
                }
            }
            if(ra16!=null&&ra16.size()>0){
                for (Map<String,Object> map:ra16) {
                    if(!map.get("payCode").toString().equals(paramsObject.getString("payCode"))){
                        depositsAmount=depositsAmount.subtract(new BigDecimal(map.get("money").toString()));
                    }
                }
            }

            param.remove("mode");
            result.put("depositsAmount",depositsAmount);//存款付款

            // The order-type filter Y3 is set here and then replaced by Y9 for the next query.
            // Both totals are stored as strings so the media total can parse them back.
            param.put("orderType","Y3");
            List<Map<String, Object>> ra6 = saleOrderIndexModelMapper.clearMachine01(param);//Octopus增值
            if(ra6 == null || ra6.size() <=0 || StringUtils.isEmpty(ra6.get(0).get("totalMoney"))){
                result.put("octopusAddValue", 0);//Octopus增值
            }else{
                result.put("octopusAddValue", ra6.get(0).get("totalMoney").toString());//Octopus增值
            }
            param.put("orderType","Y9");
            List<Map<String, Object>> ra7 = saleOrderIndexModelMapper.clearMachine01(param);//Octopus充值
            param.remove("orderType");
            if(ra7 == null || ra7.size() <=0 || StringUtils.isEmpty(ra7.get(0).get("totalMoney"))){
                result.put("octopusTopUp", 0);//Octopus充值
            }else{
                result.put("octopusTopUp", ra7.get(0).get("totalMoney").toString());//Octopus充值
            }
            result.put("aeonWalletAddValue", 0);//aeonWallet增值

            // mediaTotal is actualMedia minus account payment, deposits, hpBalance and the two
            // order-type totals. For example 1000 - 50 - 100 - 30 - 20 - 10 = 790.
            BigDecimal mediaTotal = new BigDecimal(0);
            mediaTotal = mediaTotal.add(totalAmountByPay)
                    .subtract(new BigDecimal(result.getString("accountPayment")))
                    .subtract(depositsAmount)
                    .subtract(new BigDecimal(result.getString("hpBalance")))
                    .subtract(new BigDecimal(result.getString("octopusAddValue")))
                    .subtract(new BigDecimal(result.getString("octopusTopUp")));
            result.put("mediaTotal", mediaTotal);

            // loan and middleCollection are echoed back as sent, and both feed the cash-on-book
            // figure below.
            result.put("loan", paramsObject.get("loan"));//贷款
            result.put("middleCollection", paramsObject.get("middleCollection"));//中段集款
            //账面现金
            result.put("cashOnBook", new BigDecimal(result.getString("netCash")).add(new
                    BigDecimal(paramsObject.getString("loan"))).subtract(new BigDecimal(paramsObject.getString("middleCollection"))));
            // cashOnBook is netCash plus loan minus middleCollection, for example 500 + 200 - 100
            // = 600. loan and middleCollection must be numeric text or the BigDecimal constructor
            // throws.
            result.put("preCommit", 0);//预提
            // With preCommit fixed at 0, the difference equals cashOnBook.
            result.put("difference",result.get("cashOnBook") );//差额
            // Only searchType "2" with at least one virtual pay code adds couponTotalMoney. Other
            // calls leave that key out of the result.
            if(paramsObject.getString("searchType").equals("2") && payTicketList.size() >0){//脱机才需要返回，联机没有
                param.put("ticketList", payTicketList);
                List<Map<String, Object>> ra15 = saleOrderIndexModelMapper.clearMachine05(param);//电子券合计
                if(ra15 == null || ra15.size() <=0 || StringUtils.isEmpty(ra15.get(0).get("totalMoney"))){
                    result.put("couponTotalMoney", 0);//电子券总额
                }else{
                    result.put("couponTotalMoney", ra15.get(0).get("totalMoney"));//电子券总额
                }
            }
            log.info("清机返回结果 : " + result);
            log.info("清机耗时： " + (System.currentTimeMillis() - t1));

            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     *  返回日期字符串
     * @param createDate
     * @return
     */
    public String formatBillDate(Date createDate) {
        // Formats the date as yyyyMMdd. A null date makes format throw, so null is returned, and
        // the report entries answer that with CODE_60123.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            return dateFormat.format(createDate);
        } catch (Exception e) {
            log.error("日期转换异常: " + e.getMessage());
            return null;
        }
    }

    /**
     *  获取清机开始/结束时间
     */
    private Map<String, String> computesClearTime() {
        // The business day starts at 05:00:00. A call at 09:00 gets a window from 05:00:00 today
        // until now, while a call at 03:00 starts at 05:00:00 yesterday. The end is always the
        // current time.
        Map<String, String> param =  new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String todayDate = DateHelpUtil.getTodayDate();//获取今日日期
            String businessCloseDate = todayDate + BUSINESS_CLOSE_TIME;//营业结束时间

            //当前时间  大于 营业结束时间
            String nowTime = DateHelpUtil.nowToString("yyyy-MM-dd HH:mm:ss");
            // Both strings are parsed with the same pattern. If either fails to parse, the catch
            // below returns null.
            if(sdf.parse(nowTime).after(sdf.parse(businessCloseDate))){
                param.put("startTime", todayDate + BUSINESS_CLOSE_TIME);
            }else {
                param.put("startTime", DateHelpUtil.getYestoryDate() + BUSINESS_CLOSE_TIME);
            }
            param.put("endTime", nowTime);
            System.out.println(param);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null only when building the window failed. getClearingMachineInfo checks for
        // this before using it.
        return null;
    }

    /**
     * Per-cashier version of report. searchTerminalReport11 gives totals per cashier,
     * searchTerminalReport12 gives overage per cashier and searchTerminalReport13 gives payment
     * rows. Each cashier row is matched by terminalOperator text to its overage and payment rows
     * and emitted as one entry.
     */
    public JSONArray  syyReport(JSONObject paramsObject){
        BigDecimal b=new BigDecimal("0.00");
        JSONArray out=new JSONArray();
        // All three queries run up front, and the overage and payment lists are scanned again for
        // each cashier row.
        List<Map<String, Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport11(paramsObject);
        List<Map<String, Object>> report2 = saleOrderStatisticsMapper.searchTerminalReport12(paramsObject);
        List<Map<String, Object>> report3 = saleOrderStatisticsMapper.searchTerminalReport13(paramsObject);
        if(report1 != null && report1.size()>0){
            for(Map<String,Object> re:report1){
                JSONObject j = new JSONObject();
                // Empty counts and sums default to 0 and 0.00, so a cashier with no returns or
                // exchanges still gets every key.
                if(!StringUtils.isEmpty(re.get("lsxsCount"))){
                    j.put("totalSaleCnt", Integer.parseInt(re.get("lsxsCount").toString()));//lsxsCount为零没记录
                }else{
                    j.put("totalSaleCnt", 0);
                }
                if(!StringUtils.isEmpty(re.get("lsxsMoneySum"))){
                    j.put("totalSaleAmt", new BigDecimal(re.get("lsxsMoneySum").toString()));
                }else{
                    j.put("totalSaleAmt", b);
                }
                if(!StringUtils.isEmpty(re.get("lsthCount"))){
                    j.put("totalReturnCnt", Integer.parseInt(re.get("lsthCount").toString()));//lsthCount为零没记录
                }else{
                    j.put("totalReturnCnt", 0);
                }
                // Return and exchange amounts are stored as negatives. A positive "25.00" becomes
                // -25.00, while zero or a negative value is stored as 0.00.
                if(!StringUtils.isEmpty(re.get("lsthMoneySum")) && (new BigDecimal(re.get("lsthMoneySum").toString()).compareTo(new BigDecimal("0"))>0)){
                    j.put("totalReturnAmt", new BigDecimal("-"+re.get("lsthMoneySum")));
                }else{
                    j.put("totalReturnAmt", b);
                }
                if(!StringUtils.isEmpty(re.get("hcxsCount"))){
                    j.put("totalHcSaleCnt", Integer.parseInt(re.get("hcxsCount").toString()));//hcxsCount为零没记录
                }else{
                    j.put("totalHcSaleCnt", 0);
                }
                if(!StringUtils.isEmpty(re.get("hcxsMoneySum")) && (new BigDecimal(re.get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0"))>0)){
                    j.put("totalHcSaleAmt", new BigDecimal("-"+re.get("hcxsMoneySum")));
                }else{
                    j.put("totalHcSaleAmt", b);
                }
                // Owed = sales + returns + exchanges, where the last two are already negative. For
                // example 200.00 - 25.00 - 10.00 = 165.00.
                BigDecimal totalOuthPay = j.getBigDecimal("totalSaleAmt").add(j.getBigDecimal("totalReturnAmt")).add(j.getBigDecimal("totalHcSaleAmt"));
                j.put("totalOughtPay", totalOuthPay);//总应付
                // The operator is taken as text, so the matching below also treats null operators
                // as the string "null".
                String terminalOperator = String.valueOf(re.get("terminalOperator"));
                if(report2 != null && report2.size()>0) {
                    // The overage fields default to 0 and are set by the matching report2 row.
                    j.put("overageCnt", 0);
                    j.put("overageAmt", b);
                    // Every overage row for the cashier is visited, and a later match overwrites
                    // an earlier one.
                    for (Map<String, Object> re2 : report2) {
                        if (terminalOperator.equals(String.valueOf(re2.get("terminalOperator")))) {//找出对应营业员信息
                            int ovgCount = 0;
                            BigDecimal ovgMoney = new BigDecimal(0);
                            // Overage counts add all three kinds. Money adds sales overage and
                            // subtracts exchange and return overage, for example 30 - 5 - 5 = 20.
                            if (!StringUtils.isEmpty(re2.get("lsxsOvgCount"))) {
                                ovgCount += Integer.parseInt(re2.get("lsxsOvgCount").toString());
                            }
                            if (!StringUtils.isEmpty(re2.get("hcxsOvgCount"))) {
                                ovgCount += Integer.parseInt(re2.get("hcxsOvgCount").toString());
                            }
                            if (!StringUtils.isEmpty(re2.get("lsthOvgCount"))) {
                                ovgCount += Integer.parseInt(re2.get("lsthOvgCount").toString());
                            }
                            if (!StringUtils.isEmpty(re2.get("lsxsOvgMoney"))) {
                                ovgMoney = ovgMoney.add(new BigDecimal(re2.get("lsxsOvgMoney").toString()));
                            }
                            if (!StringUtils.isEmpty(re2.get("hcxsOvgMoney"))) {
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("hcxsOvgMoney").toString()));
                            }
                            if (!StringUtils.isEmpty(re2.get("lsthOvgMoney"))) {
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("lsthOvgMoney").toString()));
                            }
                            j.put("overageCnt", ovgCount);//溢余笔数
                            j.put("overageAmt", ovgMoney);//溢余金额
                        }
                    }

                }else{
                    j.put("overageCnt", 0);//溢余笔数
                    j.put("overageAmt", b);//溢余金额
                }

                JSONArray payReportFinal=new JSONArray();
                JSONArray cashPayFinal=new JSONArray();
                if(report3 != null && report3.size()>0){
                    // The payment rows are copied through JSON once per cashier row. The change
                    // subtraction below then edits only this cashier's copy and does not affect
                    // the next cashier.
                    JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                    JSONArray payReportByPaying=new JSONArray();
                    JSONArray payReportByChange=new JSONArray();
                    for (Object payObj:payReport) {
                        JSONObject payDe = (JSONObject) payObj;
                        if(terminalOperator.equals(payDe.getString("terminalOperator"))){
                            // flag 1 rows are payments and flag 2 rows are change given. Rows with
                            // any other flag are ignored.
                            if (payDe.getIntValue("flag")==1){
                                payReportByPaying.add(payDe);
                            }else if (payDe.getIntValue("flag")==2){
                                payReportByChange.add(payDe);
                            }
                        }
                    }
                    //按支付方式汇总找零
                    Map<String,JSONObject> payReportByChangeMap=new HashMap<>();
                    // Change totals: the amount is sales minus exchanges minus returns over all
                    // change rows, and the count sums all three kinds. Each change row is indexed
                    // by payCode, and a later row with the same code replaces the earlier one.
                    BigDecimal zlAmt=new BigDecimal("0.00");//总找零金额
                    int zlCnt=0;//总找零笔数
                    if(payReportByChange.size()>0){
                        for (Object payObj:payReportByChange) {
                            JSONObject payDe = (JSONObject) payObj;
                            zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));//销售额-（换货+退货）
                            zlCnt += payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                            payReportByChangeMap.put(payDe.getString("payCode"), payDe);
                        }
                    }
                    j.put("zlCnt", zlCnt);//总找零笔数
                    j.put("zlAmt", zlAmt);//总找零金额

                    //去除找零
                    if(payReportByPaying.size()>0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payDe = (JSONObject) payObj;
                            // A payment row with the same payCode as a change row has the change
                            // subtracted column by column. For example, 100.00 paid and 20.00
                            // change give 80.00.
                            if (payReportByChangeMap.containsKey(payDe.getString("payCode"))){
                                JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                                payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                                payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                                payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                            }
                        }
                    }
                    BigDecimal totalExistPay=new BigDecimal("0.00");
                    if(payReportByPaying.size()>0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payFinal=new JSONObject();
                            JSONObject payDe = (JSONObject) payObj;
                            if(payDe.getString("payType").equals("0")){
                                cashPayFinal.add(payDe);
                            }
                            BigDecimal totalAmt=new BigDecimal(0);
                            // Each payment code reports its row counts and a net amount of sales
                            // minus exchanges minus returns. totalExistPay sums those net amounts.
                            int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                            totalAmt=totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            payFinal.put("payType",payDe.getString("payType"));
                            payFinal.put("payCode",payDe.getString("payCode"));
                            payFinal.put("payName",payDe.getString("payName"));
                            payFinal.put("totalCnt",totalCnt);
                            payFinal.put("totalAmt",totalAmt);
                            payReportFinal.add(payFinal);
                            totalExistPay=totalExistPay.add(totalAmt);
                        }
                    }
                    // When there are no payment rows for the cashier, totalExistPay stays 0.00 and
                    // payReport is empty.
                    j.put("totalExistPay",totalExistPay);//总应付
                }else{
                    j.put("zlCnt", 0);//总找零笔数
                    j.put("zlAmt", b);//总找零金额
                    j.put("totalExistPay",b);//总应付
                }
                j.put("payReport",payReportFinal);//支付方式汇总
                j.put("terminalOperator",terminalOperator);//收银员
                out.add(j);
            }
        }
        return out;
    }

    /**
     * Builds terminal-wide totals from the first row of searchTerminalReport1, overage from
     * searchTerminalReport2 and a per-pay-code summary from searchTerminalReport3, using the same
     * sign and change rules as syyReport but without filtering by cashier.
     */
    public JSONObject report(JSONObject paramsObject){
        BigDecimal b=new BigDecimal("0.00");

        JSONObject result = new JSONObject();

        // Only the first row is used. A missing or null first row gives the all-zero block in the
        // else branch.
        List<Map<String,Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport1(paramsObject);
        if(report1 != null && report1.size()>0 && report1.get(0) != null){
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsCount"))){
                result.put("totalSaleCnt", Integer.parseInt(report1.get(0).get("lsxsCount").toString()));//lsxsCount为零没记录
            }else{
                result.put("totalSaleCnt", 0);
            }
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsMoneySum"))){
                result.put("totalSaleAmt", new BigDecimal(report1.get(0).get("lsxsMoneySum").toString()));
            }else{
                result.put("totalSaleAmt", b);
            }
            if(!StringUtils.isEmpty(report1.get(0).get("lsthCount"))){
                result.put("totalReturnCnt", Integer.parseInt(report1.get(0).get("lsthCount").toString()));//lsthCount为零没记录
            }else{
                result.put("totalReturnCnt", 0);
            }
            // As in syyReport, a positive return sum is stored negated, for example 40.00 becomes
            // -40.00, and the exchange sum is handled the same way.
            if(!StringUtils.isEmpty(report1.get(0).get("lsthMoneySum"))&&(new BigDecimal(report1.get(0).get("lsthMoneySum").toString()).compareTo(new BigDecimal("0"))>0)){
                result.put("totalReturnAmt", new BigDecimal("-"+report1.get(0).get("lsthMoneySum")));
            }else{
                result.put("totalReturnAmt", b);
            }
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsCount"))){
                result.put("totalHcSaleCnt", Integer.parseInt(report1.get(0).get("hcxsCount").toString()));//hcxsCount为零没记录
            }else{
                result.put("totalHcSaleCnt", 0);
            }
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsMoneySum"))&&(new BigDecimal(report1.get(0).get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0"))>0)){
                result.put("totalHcSaleAmt", new BigDecimal("-"+report1.get(0).get("hcxsMoneySum")));
            }else{
                result.put("totalHcSaleAmt", b);
            }
            // totalOughtPay adds the negated return and exchange amounts to sales, for example
            // 500.00 - 40.00 - 0.00 = 460.00.
            BigDecimal totalOuthPay=result.getBigDecimal("totalSaleAmt").add(result.getBigDecimal("totalReturnAmt")).add(result.getBigDecimal("totalHcSaleAmt"));
            result.put("totalOughtPay",totalOuthPay);//总应付
        }else{
            // The zero defaults give an empty day the same keys as a day with sales.
            result.put("totalSaleCnt", 0);//总销售笔数
            result.put("totalSaleAmt", b);//总销售金额
            result.put("totalReturnCnt", 0);//总退货笔数
            result.put("totalReturnAmt", b);//总退货金额
            result.put("totalHcSaleCnt", 0);//总换货笔数
            result.put("totalHcSaleAmt", b);//总换货金额
            result.put("totalOughtPay", b);//总应付
        }
            List<Map<String,Object>> report2 = saleOrderStatisticsMapper.searchTerminalReport2(paramsObject);
            // Overage is read only when the first row exists and has a non-empty erpCode.
            // Otherwise both overage values are zero.
            if(report2 != null && report2.size()>0 && report2.get(0) != null && !StringUtils.isEmpty(report2.get(0).get("erpCode"))){
                        int ovgCount = 0;
                        BigDecimal ovgMoney = new BigDecimal(0);
                        if(!StringUtils.isEmpty(report2.get(0).get("lsxsOvgCount"))){
                            ovgCount += Integer.parseInt(report2.get(0).get("lsxsOvgCount").toString());
                        }
                        if(!StringUtils.isEmpty(report2.get(0).get("hcxsOvgCount"))){
                            ovgCount += Integer.parseInt(report2.get(0).get("hcxsOvgCount").toString());
                        }
                        if(!StringUtils.isEmpty(report2.get(0).get("lsthOvgCount"))){
                            ovgCount += Integer.parseInt(report2.get(0).get("lsthOvgCount").toString());
                        }
                        if(!StringUtils.isEmpty(report2.get(0).get("lsxsOvgMoney"))){
                            ovgMoney = ovgMoney.add(new BigDecimal(report2.get(0).get("lsxsOvgMoney").toString()));
                        }
                        if(!StringUtils.isEmpty(report2.get(0).get("hcxsOvgMoney"))){
                            ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("hcxsOvgMoney").toString()));
                        }
                        if(!StringUtils.isEmpty(report2.get(0).get("lsthOvgMoney"))){
                            ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("lsthOvgMoney").toString()));
                        }
                        result.put("overageCnt", ovgCount);//溢余笔数
                        result.put("overageAmt", ovgMoney);//溢余金额
            }else{
                result.put("overageCnt", 0);//溢余笔数
                result.put("overageAmt", b);//溢余金额
            }
            JSONArray payReportFinal=new JSONArray();
        List<Map<String,Object>> report3 = saleOrderStatisticsMapper.searchTerminalReport3(paramsObject);
                    JSONArray cashPayFinal=new JSONArray();
                    // The payment rows are split by flag over the whole terminal, since no
                    // operator filter is applied here.
                    if(report3 != null && report3.size()>0 && report3.get(0) != null){
                        JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                        JSONArray payReportByPaying=new JSONArray();
                        JSONArray payReportByChange=new JSONArray();
                        for (Object payObj:payReport) {
                            JSONObject payDe = (JSONObject) payObj;
                                if (payDe.getIntValue("flag")==1){
                                    payReportByPaying.add(payDe);
                                }else if (payDe.getIntValue("flag")==2){
                                    payReportByChange.add(payDe);
                                }
                            }
                        //按支付方式汇总找零
                        Map<String,JSONObject> payReportByChangeMap=new HashMap<>();
                        BigDecimal zlAmt=new BigDecimal("0.00");//总找零金额
                        int zlCnt=0;//总找零笔数
                        if(payReportByChange.size()>0){
                            for (Object payObj:payReportByChange) {
                                JSONObject payDe = (JSONObject) payObj;
                                    // Change totals and the payCode index follow the same
                                    // arithmetic as in syyReport.
                                    zlAmt=zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));//销售额-（换货+退货）
                                    zlCnt+=payDe.getInteger("lsxsCount")+payDe.getIntValue("hcxsCount")+payDe.getIntValue("lsthCount");
                                    payReportByChangeMap.put(payDe.getString("payCode"),payDe);

                            }
                        }
                        result.put("zlCnt",zlCnt);//总找零笔数
                        result.put("zlAmt",zlAmt);//总找零金额
                        //去除找零
                        if(payReportByPaying.size()>0){
                            // Change is subtracted from the matching payment rows in this method's
                            // own JSON copy of the query result.
                            for (Object payObj : payReportByPaying) {
                                JSONObject payDe = (JSONObject) payObj;
                                if (payReportByChangeMap.containsKey(payDe.getString("payCode"))){
                                    JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                                    payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                                    payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                                    payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                                }
                            }
                        }
                        // Each payment code's net amount is added into totalExistPay, and the code
                        // is listed in payReport.
                        BigDecimal totalExistPay=new BigDecimal("0.00");
                        if(payReportByPaying.size()>0){
                            for (Object payObj : payReportByPaying) {
                                JSONObject payFinal=new JSONObject();
                                JSONObject payDe = (JSONObject) payObj;
                                if(payDe.getString("payType").equals("0")){
                                    cashPayFinal.add(payDe);
                                }
                                BigDecimal totalAmt=new BigDecimal(0);
                                int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                                totalAmt=totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                                payFinal.put("payType",payDe.getString("payType"));
                                payFinal.put("payCode",payDe.getString("payCode"));
                                payFinal.put("payName",payDe.getString("payName"));
                                payFinal.put("totalCnt",totalCnt);
                                payFinal.put("totalAmt",totalAmt);
                                payReportFinal.add(payFinal);
                                totalExistPay=totalExistPay.add(totalAmt);
                            }
                        }
                        result.put("totalExistPay",totalExistPay);//总应付
                    }else{
                        // With no payment rows, change totals and totalExistPay are zero, and
                        // payReport stays an empty array.
                        result.put("zlCnt", 0);//总找零笔数
                        result.put("zlAmt", b);//总找零金额
                        result.put("totalExistPay",b);//总应付
                    }
            result.put("payReport",payReportFinal);//支付方式汇总
        return result;
    }

    /**
     * Adds one calendar day to a yyyy-MM-dd HH:mm:ss string and keeps the time. Calendar handles
     * rollover, so the last day of a month becomes the first of the next.
     */
    public static String computeSaleDate(String start) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // A string that does not parse throws here, the empty catch swallows it and the method
            // returns null.
            calendar.setTime(dateFormat.parse(start));
            calendar.add(Calendar.DATE, 1);// 让日期加1
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {

        }
        return null;
    }
    /**
     * Maps the seven known coupon type codes to display names. Any other code, including one with
     * extra spaces, gives an empty string.
     */
    public String getCouponName(String couponType){
        String couponName = "";
        // A null couponType would make the string switch throw, but electronicReport skips empty
        // coupon types before calling this.
        switch (couponType){
            case "50":
                couponName = "礼券";
                break;
            case "51":
                couponName = "电子券";
                break;
            case "52":
                couponName = "游戏赠券";
                break;
            case "55":
                couponName = "提货券";
                break;
            case "60":
                couponName = "购物赠券";
                break;
            case "65":
                couponName = "积分返利券";
                break;
            case "66":
                couponName = "积分提货单";
                break;
            default:
                break;
        }
        return couponName;
    }
}
