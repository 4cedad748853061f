/*
 * Builds the terminal and cashier sales report for a business day that runs from 05:00 to 05:00
 * the next day. getStartDate and getEndDate each take the current clock and return the calendar
 * date of one day boundary. posSaleReport appends 05:00:00 to both dates, sends them as epoch
 * milliseconds when the local cache is on or as strings otherwise, and adds market, terminal,
 * erpCode, shift and operator. The order center is called only when the local cache is off.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.model.PosClearCore;
import com.calnotor.business.service.impl.SyjMainSaleBSImpl;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

public class SyjMainSaleBSImpl_ERAJAYA extends SyjMainSaleBSImpl {
    @Value("${localcache.enabled}")
    protected Boolean localcache;
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    /**
     * Name of the order-center service that posSaleReport posts to.
     */
    private static String TERMINALSALEREPORT="order.web.business.posPayReport";
    @Autowired
    protected ConfigdictionarydataService configdictionarydataService;
    RestTemplate restTemplate;


    /**
     * Before 05:00 this returns yesterday's date, and at or after 05:00 today's. For example,
     * 03:00 on the 10th gives the 9th, and 05:00:00 exactly gives the 10th.
     */
    public String getStartDate() throws Exception{
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        //传入设定的时间点
        String time = "05:00:00";
        Date date = new Date();
        String newDate = format.format(date);
        // Formatting and then re-parsing with only HH:mm:ss drops the date part, so the two values
        // can be compared purely by time of day.
        Date newDate1 = format.parse(newDate);
        Date newDate2 = format.parse(time);
        String resultDate;
        if(newDate1.compareTo(newDate2)==1 || newDate1.compareTo(newDate2)==0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            resultDate = sdf.format(date);
        }
        else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            //设置时间
            calendar.setTime(date);
            //设置前一天
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = calendar.getTime();
            resultDate = sdf.format(date);
        }
        return resultDate;
    }

    /**
     * Mirrors getStartDate one day later: at or after 05:00 it returns tomorrow, and before 05:00
     * today. So 14:00 on the 10th gives a window from the 10th 05:00 to the 11th 05:00, and 03:00
     * on the 10th gives the 9th to the 10th.
     */
    public String getEndDate() throws Exception{
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        //传入设定的时间点
        String time = "05:00:00";
        Date date = new Date();
        String newDate = format.format(date);
        Date newDate1 = format.parse(newDate);
        Date newDate2 = format.parse(time);
        String resultDate;
        if(newDate1.compareTo(newDate2)==1 || newDate1.compareTo(newDate2)==0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            //设置时间
            calendar.setTime(date);
            //设置后一天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = calendar.getTime();
            resultDate = sdf.format(date);
        }
        else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            resultDate = sdf.format(date);
        }
        return resultDate;
    }

    /**
     * 款机款员销售报表
     */
    @Override
    public RespBase posSaleReport(ServiceSession session, JSONObject param) {
        PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
        String startTime = "";
        String endTime = "";
        JSONObject jsonObject = new JSONObject();

        try{
            //开始时间
            startTime = getStartDate() + " " + "05:00:00";
            //结束时间
            endTime = getEndDate() + " " + "05:00:00";
            // With the local cache on, the boundaries are converted to epoch milliseconds using
            // the JVM's default time zone; otherwise they are sent as "yyyy-MM-dd HH:mm:ss"
            // strings.
            if(localcache){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long startDay = 0;
                long endDay = 0;
                Date dateStart = format.parse(startTime);
                Date datEnd = format.parse(endTime);
                startDay = dateStart.getTime();
                endDay = datEnd.getTime();
                jsonObject.put("saleDateStart", startDay);
                jsonObject.put("saleDateEnd", endDay);
            }else{
                jsonObject.put("saleDateStart", startTime);
                jsonObject.put("saleDateEnd", endTime);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        jsonObject.put("busiTakeMarketCode", posClearCore.getMkt());
        jsonObject.put("terminalNo", posClearCore.getSyjh());
        jsonObject.put("erpCode", posClearCore.getErpCode());
        jsonObject.put("orderShift", posClearCore.getOrderShift());
        // terminalOperator is omitted when the operator gh is blank.
        if(StringUtils.isNotBlank(posClearCore.getOperuserGh())){
            jsonObject.put("terminalOperator", posClearCore.getOperuserGh());
        }
        // With the local cache on, no remote call is made, so the returncode of this freshly built
        // response alone decides which branch below is taken.
        ServiceResponse rs = new ServiceResponse();

        if(!localcache){
            rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TERMINALSALEREPORT, session, jsonObject.toJSONString(), Object.class, "订单中心", "款机款员销售报表");
        }
        // A non-success code returns FAIL with the response data converted to a string as the
        // message; otherwise the data is passed through as the success payload.
        if(!ServiceResponse.SUCCESS.equals(rs.getReturncode())){
            return new RespBase(Code.FAIL.getIndex(),String.valueOf(rs.getData()));
        }
        return new RespBase(Code.SUCCESS,rs.getData());
    }
}
