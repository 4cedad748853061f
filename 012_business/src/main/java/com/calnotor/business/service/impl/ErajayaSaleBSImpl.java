package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ErajayaSaleBS;
import com.calnotor.business.util.HttpUtils;

import jakarta.annotation.Resource;
import org.apache.commons.lang.StringUtils;

/**
 * ERAJAYA 会员平台（GlobalInfo.mburl）：取访问令牌、发送会员手机验证码
 */
public class ErajayaSaleBSImpl implements ErajayaSaleBS {

    /**
     * The grant type travels in the query string; client_id and client_secret go in the JSON body.
     */
    public static final String TOKEN_PATH = "/e-memberpoints-stg/v1/auth/oauth/access-token?grant_type=client_credentials";
    public static final String OTP_PATH = "/e-memberpoints-stg/v1/otp/send";

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /** 平台应答 {data:{...}, error_code, message}：有错误码或无 data 为失败 */
    static RespBase toRespBase(ServiceResponse resp, String what) {
        // The transport layer signals success with returncode "0". On failure the raw data is the
        // message, or "" when there is no response at all.
        if (resp == null || !"0".equals(resp.getReturncode())) {
            return Code.CODE_50025.getRespBase(what + "失败:", resp == null ? "" : String.valueOf(resp.getData()), "");
        }
        // The platform body is parsed from the string form of data. A "data" key that is present
        // but null also counts as failure.
        JSONObject res = JSONObject.parseObject(String.valueOf(resp.getData()));
        if (res == null || StringUtils.isNotBlank(res.getString("error_code")) || res.get("data") == null) {
            return Code.CODE_50025.getRespBase(what + "失败:", res == null ? "" : res.getString("message"), "");
        }
        // Only the inner data object is returned, so callers map its fields directly, as with
        // Redeemable.
        return new RespBase(Code.SUCCESS, res.get("data"), "");
    }

    @Override
    public RespBase getToken(ServiceSession session, JSONObject saleObjectBody) {
        if (StringUtils.isBlank(saleObjectBody.getString("client_id")) || StringUtils.isBlank(saleObjectBody.getString("client_secret"))) {
            return Code.CODE_500001.getRespBase("获取token必须包含参数[client_id,client_secret]");
        }
        JSONObject j = new JSONObject();
        j.put("client_id", saleObjectBody.getString("client_id"));
        j.put("client_secret", saleObjectBody.getString("client_secret"));
        // The token request itself goes without a token.
        return toRespBase(httpUtils.doErajayaPost("", GlobalInfo.mburl, TOKEN_PATH, session, j.toJSONString(), null,
                "ERAJAYA", "获取token", null), "获取token");
    }

    @Override
    public RespBase getOtp(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        if (StringUtils.isBlank(saleObjectBody.getString("mobile"))) {
            return Code.CODE_500001.getRespBase("发送验证码必须包含参数[mobile]");
        }
        JSONObject j = new JSONObject();
        j.put("mobile", saleObjectBody.getString("mobile"));
        return toRespBase(httpUtils.doErajayaPost("", GlobalInfo.mburl, OTP_PATH, session, j.toJSONString(), null,
                "ERAJAYA", "发送验证码", saleObjectBody.getString("token")), "发送验证码");
    }
}
