package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.ShopService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Shop;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.RedisUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl implements InitializationSaleBS{

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

    @Autowired
    public ShopService shopService;

    @Autowired
    public RedisUtil redisUtil;

    /**
     * 获取token
     * @param session
     * @param paramsObject 参数
     * @return responseVo
     */
    @Override
    public RespBase getToken(ServiceSession session, JSONObject paramsObject) {

        if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
            return Code.CODE_60001.getRespBase("终端号");
        }
        if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
            return Code.CODE_60001.getRespBase("门店号");
        }
        /**
         * 读取缓存中的终端参数
         */
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // A missing cache entry for this shop and terminal leaves modeDetailsVo null, so the next
        // line throws before the try block can turn it into a response.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // Only the first comma-separated entry of MBKEY is used as the appKey; a blank value stops
        // here with CODE_1013 before any request is built.
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        String[] split = mbkey.split(",");
        String appKey = split[0];
        // The device id is shopCode followed by terminalNo with no separator, e.g. shop "01" and
        // terminal "23" give "0123", the same as shop "012" and terminal "3".
        String deviceId = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo");
        // rnd appends the current time in milliseconds to shopCode+terminalNo, so two calls made a
        // millisecond apart send different values for the same device.
        String rnd = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo") + System.currentTimeMillis();
        String url = GlobalInfo.mburl + "/api/v3/securities/devices/register?deviceId=" + deviceId + "&appKey=" + appKey + "&rnd=" + rnd;
        JSONObject dataJson = new JSONObject();
        try {
            log.info("开始更新token");
            Http http = new Http();
            log.info("请求url为:{}", url);
            // The parameters travel in the query string and the POST body is empty; the timeout is
            // 60000 ms.
            String returnStr = http.httpPostData(url, "", 60000, false);
            // 返回内容含accessToken，日志中只记录长度
            log.info("获取token返回长度:{}", returnStr == null ? 0 : returnStr.length());
            if (StringUtils.isNotBlank(returnStr)) {
                KlxyRespVo klxyRespVo = JSON.parseObject(returnStr, KlxyRespVo.class);
                // Only errorCode "PUB-00000" counts as success; any other code passes the remote
                // errorMessage back under CODE_1013.
                if ("PUB-00000".equals(klxyRespVo.getErrorCode())) {
                    JSONObject body = klxyRespVo.getBody();
                    String token = body.getString("accessToken");

                    dataJson.put("token",token);
                    return new RespBase(Code.SUCCESS,dataJson);
                }else{
                    return Code.CODE_1013.getRespBase(klxyRespVo.getErrorMessage());
                }
            } else {
                return Code.CODE_1013.getRespBase("请求异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            return new RespBase(Code.CODE_1013, e.getMessage());
        }
    }

    @Override
    public RespBase getPosdispara(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    /**
     * 展开payCodeData：不含children键的项原样保留，
     * 含children键的项以其子项代替（该项本身不保留）
     *
     * @param paycodedata
     * @return
     */
    public JSONArray parsePaycode(JSONArray paycodedata) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < paycodedata.size(); i++) {
            JSONObject paycodeobj = (JSONObject) paycodedata.get(i);
            if(!paycodeobj.containsKey("children")) {
                jsonArray.add(paycodeobj);
            } else {
                JSONArray children = paycodeobj.getJSONArray("children");
                // Children are added in their own order at the parent's position, and only one
                // level is flattened; a child that has children of its own is kept as it is.
                for (int j = 0; j < children.size(); j++) {
                    jsonArray.add(children.get(j));
                }
            }
        }
        return jsonArray;
    }

    /**
     * 获取门店信息
     */
    protected Object getMktInfo(String mkt){

        Map param = new HashMap<>();
        param.put("shopCode", mkt);  // 查询条件
        List<Shop> mktList = shopService.listByMap(param,"shop");
        // Returns null when no shop matches; with several matches only the first is used.
        if (null == mktList || 0 == mktList.size())
            return null;
        Shop mktInfo = mktList.get(0);
        return JSONObject.toJSON(mktInfo);
    }

}
