/*
 * Checks the common request parameters once, through validate(). It stops at the first missing
 * value and keeps the matching CODE_60001 response for getRespBase. Call validate() first, because
 * getRespBase returns null before that call and after a pass.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;

/**
 * 公共入参校验: shopCode、terminalNo、terminalOperator、flowNo 必须有值, 不通过时 getRespBase 给出缺少的参数
 */
public class ParamsValidateUtil {

    private static final String[] FIELDS = {"shopCode", "terminalNo", "terminalOperator", "flowNo"};

    private ServiceSession session;
    private JSONObject paramsObject;
    private RespBase respBase;

    public ParamsValidateUtil(ServiceSession session, JSONObject paramsObject) {
        this.session = session;
        this.paramsObject = paramsObject;
    }

    public boolean validate() {
        if (paramsObject == null) {
            respBase = Code.CODE_60001.getRespBase("[paramsObject]");
            return false;
        }
        // Fields are checked in FIELDS order, so a request missing both terminalNo and flowNo
        // reports only [terminalNo]. Whitespace-only values count as missing.
        for (String field : FIELDS) {
            if (StringUtils.isBlank(paramsObject.getString(field))) {
                respBase = Code.CODE_60001.getRespBase("[" + field + "]");
                return false;
            }
        }
        return true;
    }

    public RespBase getRespBase() {
        return respBase;
    }
}
