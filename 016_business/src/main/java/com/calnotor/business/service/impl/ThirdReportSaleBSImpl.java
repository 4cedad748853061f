/*
 * Builds request JSON for third-party points reports from the caller's parameters, sends it
 * through ThirdReportService, and unwraps the reply. Both methods follow the same path. They copy
 * fields under new capitalised keys, serialise the JSON and call the service. When the return code
 * is not SUCCESS they return FAIL with the string form of the service data; otherwise they cast
 * that data to KjcrmRespVo and return its inner JSON as SUCCESS.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ThirdReportSaleBS;
import com.calnotor.business.service.ThirdReportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ThirdReportSaleBSImpl implements ThirdReportSaleBS {

    private static final Logger log = LoggerFactory.getLogger(ThirdReportSaleBSImpl.class);

    @Autowired
    ThirdReportService thirdReportService;
    /**
     * 第三方积分单据汇总
     *
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase thirdPointsSummary(ServiceSession session,JSONObject paramsObject) {
        JSONObject inJson = new JSONObject();
        inJson.put("SearchDate",paramsObject.getString("searchDate"));
        // fastjson's getIntValue gives 0 for a missing key, so an absent redeemType is sent as
        // RedeemType 0.
        inJson.put("RedeemType",paramsObject.getIntValue("redeemType"));

        String token = "";

        ServiceResponse sr = thirdReportService.PointsSummary(session,inJson.toJSONString(),token);
        if(!ServiceResponse.SUCCESS.equals(sr.getReturncode())){
            return new RespBase(Code.FAIL.getIndex(),sr.getData().toString());
        }
        // On success the data must be a KjcrmRespVo; any other type makes this cast throw
        // ClassCastException.
        JSONObject resjson = ((KjcrmRespVo) sr.getData()).getData();

        return new RespBase(Code.SUCCESS, resjson);
    }

    /**
     * 第三方积分明细
     *
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase thirdPointsDetail(ServiceSession session,JSONObject paramsObject) {
        JSONObject inJson = new JSONObject();
        inJson.put("StoreCode",paramsObject.getString("shopCode"));
        inJson.put("PosCode",paramsObject.getString("terminalNo"));
        inJson.put("RedeemType",paramsObject.getIntValue("redeemType"));
        inJson.put("CashierCode",paramsObject.getString("terminalOperator"));
        inJson.put("SearchDate",paramsObject.getString("searchDate"));
        // Page size falls back to 20 when it is absent, 0 or above 99. For example, 50 is sent as
        // 50, and 150 or a missing value is sent as 20.
        inJson.put("PageSize",paramsObject.getIntValue("pageSize") != 0 && paramsObject.getIntValue("pageSize") <= 99 ? paramsObject.getIntValue("pageSize") :20);
        // PageIndex is passed through unchecked and becomes 0 when absent.
        inJson.put("PageIndex",paramsObject.getIntValue("pageIndex"));
        // Sort falls back to 1 when absent or 0; any other value, such as 2, is sent as given.
        inJson.put("Sort",paramsObject.getIntValue("sort") == 0 ? 1 : paramsObject.getIntValue("sort"));

        String token = "";

        // The reply is handled exactly as in thirdPointsSummary; only the service method and the
        // request fields differ.
        ServiceResponse sr = thirdReportService.PointsDetailSummary(session,inJson.toJSONString(),token);
        if(!ServiceResponse.SUCCESS.equals(sr.getReturncode())){
            return new RespBase(Code.FAIL.getIndex(),sr.getData().toString());
        }
        JSONObject resjson = ((KjcrmRespVo) sr.getData()).getData();

        return new RespBase(Code.SUCCESS, resjson);
    }
}
