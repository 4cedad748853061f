/*
 * Obtains an R10 access token by posting the configured user name and password as JSON to the
 * group endpoint, returning the token, or an empty string when the response is blank or its return
 * code is not 0.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * R10 获取 token（门店）
 */
public class R10GetToken {

    private static final Logger log = LoggerFactory.getLogger(R10GetToken.class);

    private static String GETTOKEN = "auth.token.create";

    public String getToken() {
        String token = "";
        // 入参
        JSONObject tokenObj = new JSONObject();
        tokenObj.put("usercode", GlobalInfo.myshopTokenUseName);
        tokenObj.put("password", GlobalInfo.myshopTokenPassWord);
        log.info("获取R10 Token开始:{}", GlobalInfo.myshopTokenUseName);
        // 获取token
        String res = HttpClientUtil.postJson(GlobalInfo.myShopGroupUrl + "?method=" + GETTOKEN,tokenObj.toJSONString());
        log.info("获取R10 Token返回");
        if (StringUtils.isNotBlank(res)) {
            JSONObject jsonResponse = JSONObject.parseObject(res);
            // Only returncode "0" yields a token, and that response must carry a data object or
            // this throws NullPointerException.
            if ("0".equals(jsonResponse.getString("returncode"))) {
                token =  jsonResponse.getJSONObject("data").getString("access_token");//获得授权码
            }
        }
        if (StringUtils.isBlank(token)) {
            return "";
        }
        // Only the first four characters are logged; a token of four or fewer characters shows as
        // ****.
        log.info("token:" + (token.length() > 4 ? token.substring(0, 4) + "****" : "****"));
        return token;
    }

}
