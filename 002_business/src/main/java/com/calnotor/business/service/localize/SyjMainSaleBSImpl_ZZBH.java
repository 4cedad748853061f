/*
 * Queries the order service for a terminal sales report covering the current sales day, which runs
 * from 05:00 to 05:00, by overriding the inherited posSaleReport. getStartDate and getEndDate each
 * read the clock on their own and return only a date. posSaleReport appends " 05:00:00" to both
 * dates to form the window, adds market, terminal and optional operator, and wraps the remote
 * reply in a RespBase.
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
import org.springframework.web.client.RestTemplate;

public class SyjMainSaleBSImpl_ZZBH  extends SyjMainSaleBSImpl {
  
	/**
	 * Named HTTP helper whose doPost sends the report request in posSaleReport.
	 */
	@Resource(name="possvHttpUtils")
	protected HttpUtils httpUtils;
	
	 /**
     * 款机款员销售报表查询
     */
    private static String TERMINALSALEREPORT = "order.online.query.yhTerminalSaleReport";
	
    @Autowired
    protected ConfigdictionarydataService configdictionarydataService;
    
    RestTemplate restTemplate; 
	
	// The sales day runs from 05:00 to 05:00 the next day; before 05:00 it started yesterday
	public String getStartDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");


        String time = "05:00:00";

        Date date = new Date();
        String newDate = format.format(date);

        // Formatting to HH:mm:ss and parsing back drops the date, so both values fall on the same
        // epoch day and compare by time of day alone.
        Date newDate1 = format.parse(newDate);
        Date newDate2 = format.parse(time);


        // Date.compareTo yields -1, 0 or 1, so this holds only strictly before 05:00: at 03:30 the
        // start is yesterday, at 05:00:00 or later it is today.
        if (newDate1.compareTo(newDate2) != 1 && newDate1.compareTo(newDate2) != 0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            Calendar calendar = Calendar.getInstance();


            calendar.setTime(date);
            // Calendar rolls over months and years, so the first of a month steps back to the last
            // day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);


            date = calendar.getTime();


            return sdf.format(date);
        }else {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            return sdf.format(date);
        }
    }
	
  // End of the current sales day: today before 05:00, otherwise tomorrow
	public String getEndDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");


        String time = "05:00:00";

        Date date = new Date();
        String newDate = format.format(date);

        Date newDate1 = format.parse(newDate);
        Date newDate2 = format.parse(time);

        // Same strictly-before-05:00 test as getStartDate: at 03:30 the window ends today,
        // otherwise tomorrow.
        if (newDate1.compareTo(newDate2) != 1 && newDate1.compareTo(newDate2) != 0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            return sdf.format(date);
        }else {


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            Calendar calendar = Calendar.getInstance();


            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, +1);


            date = calendar.getTime();


            return sdf.format(date);
        }
    }
	
	
	@Override
    public RespBase posSaleReport(ServiceSession session, JSONObject param) {
		
		// Round-trips the request JSON so mkt, syjh and operuserGh can be read through typed
		// getters.
		PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
		String startTime = "";
		String endTime = "";
		JSONObject jsonObject = new JSONObject();
		try {
			startTime = getStartDate()+" 05:00:00";
			endTime = getEndDate()+" 05:00:00";
			jsonObject.put("saleStartTime", startTime);
			jsonObject.put("saleEndTime", endTime);
		} catch (Exception e) {
			// A failure here is only logged; the request still goes out without saleStartTime and
			// saleEndTime.
			this.logger.error("Exception", e);
		}
		
		jsonObject.put("mkt", posClearCore.getMkt());
		jsonObject.put("terminalNo", posClearCore.getSyjh());
		if(StringUtils.isNotBlank(posClearCore.getOperuserGh())) {
			jsonObject.put("terminalOperator", posClearCore.getOperuserGh());
		}
		
		// Query the order center for the terminal/operator sales report
        ServiceResponse rs = new ServiceResponse();
		
        rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TERMINALSALEREPORT, session,
				jsonObject.toJSONString(), Object.class, "\u8ba2\u5355\u4e2d\u5fc3", "\u6b3e\u673a\u6b3e\u5458\u9500\u552e\u62a5\u8868");

		// Any non-SUCCESS return code becomes a FAIL response carrying the returned data's text;
		// on success the data passes through unchanged.
		if (!ServiceResponse.SUCCESS.equals(rs.getReturncode())) {
			return new RespBase(Code.FAIL.getIndex(), rs.getData().toString());
		}
		
        return new RespBase(Code.SUCCESS, rs.getData());
    }
}
