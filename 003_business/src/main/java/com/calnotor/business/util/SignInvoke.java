/*
 * Produces and checks RSA2 signatures over flat key/value request data, with RSA2SignUtils doing
 * the actual signing and verifying. Every method first copies the entries into a TreeMap as
 * strings, leaving out the "sign" entry, so the map handed on is ordered by key whatever order the
 * fields arrived in. checkSign passes the held-back "sign" value for verification. The String
 * overload of createSign also writes the new signature back into the JSON.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 *
 * 签名验签
 */
public class SignInvoke {

    /**
     * 验签
     * @param req
     * @param pubKeyStr
     * @return
     */
    public static boolean checkSign(JSONObject req,String pubKeyStr){
        // Keys are sorted in natural String order, e.g. "amount" before "mkt" before "sign".
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        Iterator iterator = req.entrySet().iterator();
        String sign = "";
        while (iterator.hasNext()){
            Map.Entry entry=(Map.Entry) iterator.next();
            // The "sign" entry is never part of the signed data; if it is absent, an empty string
            // is passed as the signature. Each value goes through toString, so a null value throws
            // NullPointerException.
            if("sign".equals(entry.getKey().toString())){
                sign = entry.getValue().toString();
            }else {
                parameters.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return RSA2SignUtils.checkSign(parameters,sign,pubKeyStr);
    }

    /**
     * 计算签名
     * @param params
     * @return
     */
    public static String createSign(Map<String, Object> params,String priKeyStr){
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        Iterator iterator = params.entrySet().iterator();
        String sign = "";
        while (iterator.hasNext()){
            Map.Entry entry=(Map.Entry) iterator.next();
            // Any "sign" already in the map is dropped, so re-signing data that already carries a
            // signature signs the same fields.
            if("sign".equals(entry.getKey().toString())){
                sign = entry.getValue().toString();
            }else {
                parameters.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return RSA2SignUtils.createSign(parameters,priKeyStr);
    }

    public static String createSign(String json,String priKeyStr){
        // Nested objects or arrays are signed as their JSON text, because toString is applied to
        // each value.
        JSONObject jobj = JSONObject.parseObject(json);
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        Iterator iterator = jobj.entrySet().iterator();
        String sign = "";
        while (iterator.hasNext()){
            Map.Entry entry=(Map.Entry) iterator.next();
            if("sign".equals(entry.getKey().toString())){
                sign = entry.getValue().toString();
            }else {
                parameters.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        String signStr=RSA2SignUtils.createSign(parameters,priKeyStr);
        // put replaces any existing "sign" value, so the returned JSON holds only the new
        // signature.
        jobj.put("sign",signStr);
        return JSON.toJSONString(jobj);
    }



}
