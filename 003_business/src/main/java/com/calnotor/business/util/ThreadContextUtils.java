/*
 * Copies request identifiers (flow number, command id, shop code, terminal number, operator) into
 * Log4j's per-thread ThreadContext so that log lines written on the thread can carry them. The
 * three setLogFlag overloads read them from a raw JSON request, a ResqVo or a CacheModel. The
 * values stay on the thread until clear() runs. On pooled threads, clear() must therefore be
 * called when a request ends, or the old values will tag later requests' logs.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.stereotype.Component;

/**
 * @Description 日志缓存工具类
 */
@Component
public class ThreadContextUtils {

    /**
     * Later checks overwrite earlier ones for the same key: "flowNo" beats "flow_no", "mkt" beats
     * "shopCode", "syjh" beats "terminalNo" and "gh" beats "terminalOperator". For example
     * {"shopCode":"A","mkt":"B"} gives shopcode=B. Keys absent from the JSON leave any value
     * already on the thread untouched.
     */
    public void setLogFlag(JSONObject json){
        if(json!=null){
            if(null!=json.getString("flow_no")){
                ThreadContext.put("flowno",json.getString("flow_no"));
            }
            if(null!=json.getString("flowNo")){
                ThreadContext.put("flowno",json.getString("flowNo"));
            }
            if(null!=json.getString("command_id")){
                ThreadContext.put("commandid",json.getString("command_id"));
            }
            if(null!=json.getString("shopCode")){
                ThreadContext.put("shopcode",json.getString("shopCode"));
            }
            if(null!=json.getString("mkt")){
                ThreadContext.put("shopcode",json.getString("mkt"));
            }
            if(null!=json.getString("terminalNo")){
                ThreadContext.put("terminalno",json.getString("terminalNo"));
            }
            if(null!=json.getString("syjh")){
                ThreadContext.put("terminalno",json.getString("syjh"));
            }
            if(null!=json.getString("terminalOperator")){
                ThreadContext.put("terminaloperator",json.getString("terminalOperator"));
            }
            if(null!=json.getString("gh")){
                ThreadContext.put("terminaloperator",json.getString("gh"));
            }
        }
    }

    public void setLogFlag(ResqVo vo){
        if(vo!=null && null!=vo.getCacheModel()){
            JSONObject jsonObject=vo.getJsonObject();
            // Only the command id comes from the VO's JSON; the other values come from the cache
            // model.
            if(null!=jsonObject && null!=jsonObject.getString("command_id")){
                ThreadContext.put("commandid",jsonObject.getString("command_id"));
            }
            CacheModel cacheModel=vo.getCacheModel();
            // getOrder() must not return null, or this and the next checks throw
            // NullPointerException.
            if(null!=cacheModel.getOrder().getFlowNo()){
                ThreadContext.put("flowno",cacheModel.getFlowNo());
            }
            if(null!=cacheModel.getOrder().getShopCode()){
                ThreadContext.put("shopcode",cacheModel.getOrder().getShopCode());
            }
            if(null!=cacheModel.getOrder().getTerminalNo()){
                ThreadContext.put("terminalno",cacheModel.getOrder().getTerminalNo());
            }
            if(null!=cacheModel.getOrder().getTerminalOperator()){
                ThreadContext.put("terminaloperator",cacheModel.getOrder().getTerminalOperator());
            }
        }
    }

    public void setLogFlag(CacheModel cacheModel){
        if(null!=cacheModel){
            // The flow number is read from the cache model itself, while the other three values
            // need a non-null order.
            if(null!=cacheModel.getFlowNo()){
                ThreadContext.put("flowno",cacheModel.getFlowNo());
            }
            if(null!=cacheModel.getOrder().getShopCode()){
                ThreadContext.put("shopcode",cacheModel.getOrder().getShopCode());
            }
            if(null!=cacheModel.getOrder().getTerminalNo()){
                ThreadContext.put("terminalno",cacheModel.getOrder().getTerminalNo());
            }
            if(null!=cacheModel.getOrder().getTerminalOperator()){
                ThreadContext.put("terminaloperator",cacheModel.getOrder().getTerminalOperator());
            }
        }
    }


    /**
     * @Description 清空线程缓存flag
     */
    public void clear(){
        // clearAll empties both the thread's context map and its stack.
        ThreadContext.clearAll();
    }

}
