/*
 * Handles three bill-payment operations. Each public method first checks that its required JSON
 * keys are non-empty, then builds the matching request object. It copies the shared header fields
 * through fillHead and adds its own fields. It then sends the request with DfPayUtil and turns the
 * ServiceResponse into a RespBase through toRespBase. A missing key returns CODE_500001 before any
 * call is made; a null reply, a return code other than success, or any thrown exception yields
 * CODE_50025.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.df.DfCannelPayReq;
import com.calnotor.business.model.df.DfOweInfoReq;
import com.calnotor.business.model.df.DfPayReq;
import com.calnotor.business.service.DFSaleBS;
import com.calnotor.business.util.DfPayUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * 代缴费（电费）：欠费查询、缴费、缴费取消，经 DfPayUtil 发往缴费平台，平台应答原样放入 data
 */
public class DFSaleBSImpl implements DFSaleBS {

    private static final Logger log = LoggerFactory.getLogger(DFSaleBSImpl.class);

    @Autowired
    private DfPayUtil dfPayUtil;

    /**
     * Passed unchanged to every DfPayUtil call made by the three operations.
     */
    protected RestTemplate restTemplate;

    @Override
    public RespBase Payment(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        // consNo, rcvAmt and flowNo are checked in that order, and only the first missing one is
        // reported. For example, if both rcvAmt and flowNo are blank, the message names only
        // rcvAmt.
        String missing = missing(saleObjectBody, "consNo", "rcvAmt", "flowNo");
        if (missing != null) {
            return Code.CODE_500001.getRespBase("缴费必须包含参数[" + missing + "]");
        }
        DfPayReq req = new DfPayReq();
        fillHead(req, saleObjectBody);
        req.setACCT_ORG_NO(saleObjectBody.getString("acctOrgNo"));
        // The caller's flowNo becomes the bank serial, and the bank date comes from DfPayUtil at
        // request time rather than from the body.
        req.setBANK_SERIAL(saleObjectBody.getString("flowNo"));
        req.setBANK_DATE(DfPayUtil.getDate());
        req.setCONS_NO(saleObjectBody.getString("consNo"));
        req.setRCV_AMT(saleObjectBody.getString("rcvAmt"));
        // PAY_FLAG is set only when payFlag is non-empty; otherwise the request keeps whatever
        // value DfPayReq starts with.
        if (StringUtils.isNotEmpty(saleObjectBody.getString("payFlag"))) {
            req.setPAY_FLAG(saleObjectBody.getString("payFlag"));
        }
        try {
            return toRespBase(dfPayUtil.payment(restTemplate, session, req), "缴费");
        } catch (Exception e) {
            log.error("缴费异常", e);
            return Code.CODE_50025.getRespBase("缴费异常:", e.getMessage(), "");
        }
    }

    @Override
    public RespBase queryOweInfo(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        // Only consNo is required for a query; absent header keys reach the request as null
        // through fillHead.
        String missing = missing(saleObjectBody, "consNo");
        if (missing != null) {
            return Code.CODE_500001.getRespBase("欠费查询必须包含参数[" + missing + "]");
        }
        DfOweInfoReq req = new DfOweInfoReq();
        fillHead(req, saleObjectBody);
        req.setCONS_NO(saleObjectBody.getString("consNo"));
        try {
            return toRespBase(dfPayUtil.queryOweInfo(restTemplate, session, req), "欠费查询");
        } catch (Exception e) {
            log.error("欠费查询异常", e);
            return Code.CODE_50025.getRespBase("欠费查询异常:", e.getMessage(), "");
        }
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        // The JSON key is spelled cannelFlowNo, so callers must send exactly that name or the
        // request is rejected as missing.
        String missing = missing(saleObjectBody, "consNo", "cannelFlowNo", "flowNo");
        if (missing != null) {
            return Code.CODE_500001.getRespBase("缴费取消必须包含参数[" + missing + "]");
        }
        DfCannelPayReq req = new DfCannelPayReq();
        fillHead(req, saleObjectBody);
        req.setCANCEL_FLOW_NO(saleObjectBody.getString("cannelFlowNo"));
        req.setFLOW_NO(saleObjectBody.getString("flowNo"));
        // ACCT_DATE is the current date taken from DfPayUtil, not a value from the body.
        req.setACCT_DATE(DfPayUtil.getDate());
        try {
            return toRespBase(dfPayUtil.cancelPay(restTemplate, session, req), "缴费取消");
        } catch (Exception e) {
            log.error("缴费取消异常", e);
            return Code.CODE_50025.getRespBase("缴费取消异常:", e.getMessage(), "");
        }
    }

    /** 三种请求共有的渠道、终端、机构、操作员、银行编号 */
    private void fillHead(Object req, JSONObject body) {
        // Header values are read once into a JSONObject and then copied to whichever of the three
        // request types is given; an object of any other type is left unchanged.
        JSONObject head = new JSONObject();
        head.put("CHANNEL_TYPE", body.getString("channelType"));
        head.put("TERMINAL_NO", body.getString("terminalNo"));
        head.put("ORG_NO", body.getString("orgNo"));
        head.put("SYS_OPER_ID", body.getString("terminalOperator"));
        head.put("BANK_CODE", body.getString("bankCode"));
        // Each request type is cast and filled with the same five setters, so a new request class
        // needs its own branch here.
        if (req instanceof DfPayReq) {
            DfPayReq r = (DfPayReq) req;
            r.setCHANNEL_TYPE(head.getString("CHANNEL_TYPE")); r.setTERMINAL_NO(head.getString("TERMINAL_NO"));
            r.setORG_NO(head.getString("ORG_NO")); r.setSYS_OPER_ID(head.getString("SYS_OPER_ID")); r.setBANK_CODE(head.getString("BANK_CODE"));
        } else if (req instanceof DfOweInfoReq) {
            DfOweInfoReq r = (DfOweInfoReq) req;
            r.setCHANNEL_TYPE(head.getString("CHANNEL_TYPE")); r.setTERMINAL_NO(head.getString("TERMINAL_NO"));
            r.setORG_NO(head.getString("ORG_NO")); r.setSYS_OPER_ID(head.getString("SYS_OPER_ID")); r.setBANK_CODE(head.getString("BANK_CODE"));
        } else if (req instanceof DfCannelPayReq) {
            DfCannelPayReq r = (DfCannelPayReq) req;
            r.setCHANNEL_TYPE(head.getString("CHANNEL_TYPE")); r.setTERMINAL_NO(head.getString("TERMINAL_NO"));
            r.setORG_NO(head.getString("ORG_NO")); r.setSYS_OPER_ID(head.getString("SYS_OPER_ID")); r.setBANK_CODE(head.getString("BANK_CODE"));
        }
    }

    private String missing(JSONObject body, String... keys) {
        for (String k : keys) {
            // A null body reports the first key as missing. Whitespace-only values pass, because
            // StringUtils.isEmpty does not trim.
            if (body == null || StringUtils.isEmpty(body.getString(k))) {
                return k;
            }
        }
        return null;
    }

    /**
     * A null response means there was no reply, a return code other than ServiceResponse.SUCCESS
     * means failure, and on success the data is passed through untouched with Code.SUCCESS.
     */
    private RespBase toRespBase(ServiceResponse resp, String what) {
        if (resp == null) {
            return Code.CODE_50025.getRespBase(what + "无应答", "", "");
        }
        if (!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
            // The failure message carries the reply data as JSON text, so the caller sees the
            // platform's own error payload.
            return Code.CODE_50025.getRespBase(what + "失败:", JSON.toJSONString(resp.getData()), "");
        }
        return new RespBase(Code.SUCCESS, resp.getData(), "");
    }
}
