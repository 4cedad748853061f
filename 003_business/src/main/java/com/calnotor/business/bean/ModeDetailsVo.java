/*
 * Serializable bundle of setup data: scale code rules, market info, payment mode lists, system
 * parameters, a training flag, a token and an extension mode, with Lombok-generated accessors. Two
 * helpers look up a system parameter value by code. The static one scans any list passed in, and
 * the instance one scans this object's syspara list.
 */
package com.calnotor.business.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.ExtendMode;
import com.calnotor.business.model.MktInfoModel;
import com.calnotor.business.model.PayModeCache;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Payinmode;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syspara;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ModeDetailsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Elecscalecoderule> elecscalecoderule;

    private MktInfoModel mktinfo;

    private Syjmain syjmain;

    private List<Payinmode> payinmode ;

    private List<Payindiffmode> payindiffmode ;
    // 支付方式
    private List<PayModeCache> paymode ;
    // 支付编码
    private List<Paymentmethod> paymentmethod ;

    private List<Syspara> syspara;

    private SysParaInfo sysparainfo;

    private boolean trainingMode;

    private String token;

    private ExtendMode extendMode;

    /**
     * 从syspara 中获取指定 参数 值
     */
    public static String  getSysParaValue(List<Syspara> syspara,String key){
        // A linear scan returns the paravalue of the first entry whose code equals the trimmed key
        // exactly, including case. The entry's own code is not trimmed, and null means no entry
        // matched.
        for (Syspara para : syspara) {
            if(para.getCode().equals(key.trim())){
                return para.getParavalue();
            }
        }
        return null;
    }

    public String  getSysparaValue(String code){
        String paravalue = null;
        // Serializing and reparsing with fastjson turns the list into generic JSON objects, so the
        // match reads the "code" and "paravalue" keys rather than calling Syspara getters.
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(syspara));
        if (sysParaArray == null || sysParaArray.size()==0){
            return paravalue;
        }
        for (int i = 0; i < sysParaArray.size(); i++) {
            JSONObject sys = sysParaArray.getJSONObject(i);
            // The match ignores case, so "abc" finds an entry coded "ABC". The first match ends
            // the search and returns null if that entry has no paravalue key.
            if (code.equalsIgnoreCase(sys.getString("code"))){
                if (sys.containsKey("paravalue")){
                    paravalue = sys.getString("paravalue");
                }
                return paravalue;
            }
        }
        return paravalue;
    }

}
