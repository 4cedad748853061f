/*
 * Builds a point-of-sale terminal sales report for the current business day, which runs from 05:00
 * to 05:00 the next day. posSaleReport turns the request into a query with market, terminal, an
 * optional operator, and start and end times from getStartDate and getEndDate. The inherited
 * localcache flag then decides whether yhTerminalSaleReport computes the report here or the query
 * is posted to the order service. The local path splits order types into sale and refund from the
 * DDLX dictionary, takes cash out of the per-type sales figures, merges payment rows, and attaches
 * type names through getOrderTypeName.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.PosClearCore;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Overrides posSaleReport; the localcache flag and functionRemoteService used below are inherited.
 */
public class SyjMainSaleBSImpl_XJYH extends SyjMainSaleBSImpl_SKP{

    private static final Logger log = LoggerFactory.getLogger(SyjMainSaleBSImpl_XJYH.class);

    /**
     * HTTP helper bound to the bean named possvHttpUtils, used here only on the remote path of
     * posSaleReport.
     */
    @Resource(name="possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Reads the DDLX order-type dictionary, both for the sale/refund split and for the type names.
     */
    @Autowired
    protected ConfigdictionarydataService configdictionarydataService;

    //获取营收报表
    private static String TERMINALSALEREPORT = "order.online.query.yhTerminalSaleReport";

    /**
     * Passed to httpUtils.doPost when the report is fetched remotely.
     */
    RestTemplate restTemplate;

    //获取开始时间
    public String getStartDate() throws Exception{
        //以05:00为营业日分界时间
        SimpleDateFormat format =  new SimpleDateFormat("HH:mm:ss");
        // Business-day boundary: a time at or after it belongs to today's business day.
        String time ="05:00:00";

        Date date = new Date();//当前日期
        // Formatting to HH:mm:ss and parsing back drops the date part, so both values fall on the
        // same epoch day and compareTo compares time of day only.
        String newDate = format.format(date);
        Date newDate1 =  format.parse(newDate);
        Date newDate2 =  format.parse(time);
        SimpleDateFormat sdf = null;
         // Date.compareTo yields -1, 0 or 1, so this tests now >= 05:00:00; e.g. at 14:30 the
         // start is today, while at 03:20 the branch below returns yesterday.
         if(newDate1.compareTo(newDate2) ==1 || newDate1.compareTo(newDate2)==0){
            //如果是正确则返回当前日期
             sdf = new SimpleDateFormat("yyyy-MM-dd");
             String resultDate  = sdf.format( date );
             return resultDate;
        }
        else{
            //如果是错误则返回当前时间前一天
             sdf = new SimpleDateFormat("yyyy-MM-dd");
            //得到日历
             Calendar calendar = Calendar.getInstance();
            //把当前时间赋给日历
             calendar.setTime(date);
            //设置为前一天
             calendar.add(Calendar.DAY_OF_MONTH, -1);

            //前一天时间
             date = calendar.getTime();
             String resultDate  = sdf.format( date );
             return resultDate;
         }
    }

    //获取结束时间
    public String getEndDate() throws Exception{
        //以05:00为营业日分界时间
        SimpleDateFormat format =  new SimpleDateFormat("HH:mm:ss");
        String time ="05:00:00";

        Date date = new Date();//当前日期
        String newDate = format.format(date);
        Date newDate1 =  format.parse(newDate);
        Date newDate2 =  format.parse(time);
        SimpleDateFormat sdf = null;
        // Mirror of getStartDate: at or after 05:00 the end is tomorrow, before it today; e.g. at
        // 03:20 the start is yesterday and the end is today, one day apart.
        if(newDate1.compareTo(newDate2) ==1 || newDate1.compareTo(newDate2)==0){
            //如果是正确则返回当前日期后一天
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            //得到日历
             Calendar calendar = Calendar.getInstance();
            //把当前时间赋给日历
             calendar.setTime(date);
            //设置为后一天
             calendar.add(Calendar.DAY_OF_MONTH, 1);
            //后一天时间
             date = calendar.getTime();
             String resultDate  = sdf.format( date );
             return resultDate;
        }
        else{
            //如果为错误则返回当前日期
             sdf = new SimpleDateFormat("yyyy-MM-dd");
             String resultDate  = sdf.format( date );
             return resultDate;
        }
    }



    /**
     * 查询终端销售报表
     *
     */
    @Override
    public RespBase posSaleReport(ServiceSession session, JSONObject param) {

        // The request is remapped to PosClearCore; mkt, syjh and operuserGh are the properties
        // read below.
        PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
        // Stays empty if building the dates fails.
        String startTime = "";
        String endTime = "";
        JSONObject jsonObject = new JSONObject();
        // If date calculation or parsing throws, the error is only logged and the query goes out
        // without saleStartTime and saleEndTime.
        try {
            //按营业日统计,起止时间均为05:00:00
            startTime     =     getStartDate() + " 05:00:00";
            endTime     =     getEndDate() + " 05:00:00";
            // The local query takes epoch milliseconds, while the order service receives the
            // formatted strings; e.g. a start of D 05:00:00 is sent locally as the millisecond
            // value of that instant in the JVM's default time zone.
            if (localcache){
                SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long startDay = 0;
                long endDay = 0;
                Date dateStart = format.parse(startTime);
                log.info("dateStart" + dateStart.getTime());
                Date datEnd = format.parse(endTime);
                log.info("datEnd" + datEnd.getTime());
                startDay = dateStart.getTime();
                endDay = datEnd.getTime();

                jsonObject.put("saleStartTime", startDay);
                jsonObject.put("saleEndTime", endDay);
            }
            else{
                jsonObject.put("saleStartTime", startTime);
                jsonObject.put("saleEndTime", endTime);
            }
        }catch (Exception e){
           log.error("Exception",e);
        }

        jsonObject.put("mkt", posClearCore.getMkt());
        // syjh is sent as the terminal number.
        jsonObject.put("terminalNo", posClearCore.getSyjh());

        // The operator filter is added only when an operator id is given.
        if (StringUtils.isNotBlank(posClearCore.getOperuserGh())) {
            jsonObject.put("terminalOperator", posClearCore.getOperuserGh());
        }
        ServiceResponse rs = new ServiceResponse();
        // The same flag as above decides whether the report is computed here or by the order
        // service.
        if (localcache)
		{
            rs = yhTerminalSaleReport(session, jsonObject);
	    }
	else
	{
            rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TERMINALSALEREPORT, session, jsonObject.toJSONString(), Object.class, "订单中心", "款机款员销售报表");
       }
        // Any return code other than "0" counts as a failure, and the response data's string form
        // becomes the message.
        if (!"0".equals(rs.getReturncode())){
            return new RespBase(Code.FAIL.getIndex(), rs.getData().toString());
        }
        return new RespBase(Code.SUCCESS, rs.getData());
    }

    /**
     * 款机款员销售报表, 主要用于 营收报表 统计
     *
     */
    public ServiceResponse yhTerminalSaleReport(ServiceSession session, JSONObject paramsObject) {
        // Any exception, including a failed order-type lookup, becomes a failure response with
        // code 10000 instead of propagating.
        try {
            log.info("星禾款机款员销售报表,查询开始入参:{}", paramsObject.toJSONString());
            //查询订单类型表,查询订单列表
            Map<Integer,List<String>> orderTypeMap = this.getOrderTypeListTwo(session);
            //查询营收报表数据,现金不统计,支付类型中加上现金
            long t1 = System.currentTimeMillis();
            // Rows must carry orderType and money, since both are read with toString below and a
            // missing key throws.
            List<Map<String,Object>> saleReportList = functionRemoteService.yhTerminalSaleReport1(paramsObject);
            long t2 = System.currentTimeMillis();
            log.info("saleReportList:"+saleReportList.size());
            log.info("星禾款机款员销售报表,查询销售数据耗时:{}",t2-t1);

            //查询现金数据
            List<Map<String,Object>> cashReportList = functionRemoteService.yhTerminalSaleReport2(paramsObject);
            long t3 = System.currentTimeMillis();
            log.info("saleReportList:"+cashReportList.size());
            log.info("星禾款机款员销售报表,查询现金数据耗时:{}",t3-t2);

            //查询支付报表数据
            List<Map<String,Object>> payReportList = functionRemoteService.yhTerminalSaleReport3(paramsObject);
            long t4 = System.currentTimeMillis();
            log.info("saleReportList:"+payReportList.size());
            log.info("星禾款机款员销售报表,查询现金数据耗时:{}",t4-t3);

            // Round-tripping through JSON gives JSONObject rows with getBigDecimal accessors.
            List<JSONObject> cashList = JSON.parseArray(JSON.toJSONString(cashReportList), JSONObject.class);
            if(cashList.size() > 0){
                // Cash totals keyed by orderType; a repeated orderType keeps the last amount.
                Map<String, BigDecimal>  cashMap = new HashMap<>();
                cashList.forEach(ct -> {
                    cashMap.put(ct.getString("orderType"), ct.getBigDecimal("money"));
                });
                //从营收报表中减去现金
                for (Map<String, Object> map : saleReportList) {
                    // A sale row whose type has a cash total gets it subtracted; e.g. money 700
                    // with cash 200 becomes 500, and types without cash stay unchanged.
                    if(cashMap.containsKey(map.get("orderType").toString())){
                        map.put("money", new BigDecimal(map.get("money").toString()).subtract(cashMap.get(map.get("orderType").toString())));
                    }
                }
            }

            //处理支付报表合并
            List<JSONObject> payList = JSON.parseArray(JSON.toJSONString(payReportList), JSONObject.class);
            // Merged payment rows, keyed by payCode followed by copType; e.g. payCode 01 with
            // copType A gives key 01A.
            Map<String,JSONObject> payMap = new HashMap<>();
            for (JSONObject json : payList) {
                String key  =  json.getString("payCode")+json.getString("copType");
                BigDecimal money = json.getBigDecimal("money");
                BigDecimal merchantDisMoney = json.getBigDecimal("merchantDisMoney");
                BigDecimal payDisMoney = json.getBigDecimal("payDisMoney");
                // Refund-type rows are negated before merging, so a sale of 100 and a refund of 30
                // under the same key net to 70.
                if(orderTypeMap.get(-1).contains(json.getString("orderType"))){ //退款金额改为负数
                    money =money.multiply(new BigDecimal("-1"));
                    merchantDisMoney =merchantDisMoney.multiply(new BigDecimal("-1"));
                    payDisMoney =payDisMoney.multiply(new BigDecimal("-1"));
                }
                // The first row for a key is kept as the accumulator and later rows add into it,
                // so its money, merchantDisMoney and payDisMoney must be non-null.
                if(payMap.containsKey(key)){
                    JSONObject payJson = payMap.get(key);
                    payJson.put("money",payJson.getBigDecimal("money").add(money));
                    payJson.put("merchantDisMoney",payJson.getBigDecimal("merchantDisMoney").add(merchantDisMoney));
                    payJson.put("payDisMoney",payJson.getBigDecimal("payDisMoney").add(payDisMoney));
                }else{
                    json.put("money",money);
                    json.put("merchantDisMoney",merchantDisMoney);
                    json.put("payDisMoney",payDisMoney);
                    payMap.put(key,json);
                }
                // Removing orderType after the put also strips it from the stored accumulator,
                // because payMap holds the same object, so merged rows carry no order type.
                json.remove("orderType");
            }

            BigDecimal saleTotalMoney = BigDecimal.ZERO;
            //计算总营收金额,-1是退款
            for (Map<String, Object> map : saleReportList) {
                // Types in the sale list add to the total and every other type, refund or
                // unlisted, subtracts; e.g. sales of 500 and a refund of 50 give 450.
                if (orderTypeMap.get(1).contains(map.get("orderType").toString())) {
                    saleTotalMoney = saleTotalMoney.add(new BigDecimal(map.get("money").toString()));
                }else{
                    saleTotalMoney = saleTotalMoney.subtract(new BigDecimal (map.get("money").toString()));
                }
                //查询配置类型列表,封装订单类型名称
                map.put("orderTypeName", getOrderTypeName(map.get("orderType").toString()));
            }
            if(saleReportList.size() > 0){
                log.info(JSONObject.toJSONString(saleReportList));
            }

            BigDecimal payTotalMoney = BigDecimal.ZERO;
            // Refunds are already negative here, so this sums to net payments.
            for (JSONObject json: payMap.values()) {
                payTotalMoney = payTotalMoney.add(json.getBigDecimal("money"));
            }
            JSONObject result = new JSONObject();
            result.put("saleReport", saleReportList);
            // The merged rows are exposed as payMap's value collection, in HashMap order.
            result.put("payReport", payMap.values());
            result.put("saleTotalMoney", saleTotalMoney);
            result.put("payTotalMoney", payTotalMoney);
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            log.error("星禾款机款员销售报表,查询错误:{}", e.getMessage());
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     * 根据订单类型查询订单类型名称
     */
    public String getOrderTypeName(String orderType){

        // Returned as is when the dictionary is empty or no code matches; an empty dictionary is
        // only logged here, whereas getOrderTypeListTwo throws.
        String orderTypeName = "";
        //查询订单类型列表
        QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("dictCode", "DDLX");
        List<Configdictionarydata> modelList = configdictionarydataService.list(queryWrapper, "configdictionarydata");
        if(modelList == null || modelList.isEmpty()){
            log.info("订单类型列表查询错误:返回空");
        }else{
            for (Configdictionarydata configdictionarydata : modelList) {
                // This matches the order type against the code field, as getOrderTypeListTwo
                // classifies by code. If several entries match, the last one wins; if none match,
                // the name stays empty.
                if(orderType.equals(configdictionarydata.getCode())){
                    orderTypeName = configdictionarydata.getCnName();
                }
            }
        }
        return orderTypeName;
    }

    //按订单类型区分哪些是销售,哪些是退款
    public Map<Integer,List<String>> getOrderTypeListTwo(ServiceSession session) throws Exception {
        try {
            //查询订单类型列表
            QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<>();

            queryWrapper.eq("dictCode", "DDLX");

            List<Configdictionarydata> modelList = configdictionarydataService.list(queryWrapper, "configdictionarydata");
            if(modelList == null || modelList.isEmpty()){
                throw new Exception("订单类型列表查询错误:返回空");
            }else{
                Map<Integer,List<String>> map = new HashMap<>();
                List<String> saleListType = new ArrayList<>();
                List<String> returnListType = new ArrayList<>();
                // Only the value "1" marks a sale type and every other value goes to the refund
                // list; a null value throws NullPointerException, which the catch below rewraps.
                for (Configdictionarydata dataModel : modelList) {
                    if(dataModel.getValue().equals("1")){
                        saleListType.add(dataModel.getCode());
                    }else{
                        returnListType.add(dataModel.getCode());
                    }
                }
                // Both keys are present whenever a map is returned, even with an empty list, which
                // yhTerminalSaleReport relies on when calling get(1) and get(-1).
                map.put(1,saleListType);
                map.put(-1,returnListType);
                return map;
            }
        } catch (Exception e) {
            log.error("查询订单类型列表错误: {}", e.getMessage());
            log.error(e.getMessage(), e);
            // Every failure, including the empty-list case thrown above, is logged and rethrown as
            // a plain Exception with the prefixed message.
            throw new Exception("订单类型列表查询错误:"+e.getMessage());
        }
    }

    /**
     * Prints the result of the static getOutLineTime1; any exception is ignored.
     */
    public static void main(String[] args){
        try{
            String outLineTime = getOutLineTime1();
            System.out.println(outLineTime);
        }catch (Exception e){

        }
    }
}
