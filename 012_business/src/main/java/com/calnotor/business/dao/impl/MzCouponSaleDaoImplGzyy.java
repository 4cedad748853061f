/*
 * Checks a face-value coupon request by sending it as JSON to a configured stored procedure
 * through the inherited ropValue helper, then returns the procedure's "ret" text. Any result that
 * is not a non-empty string ends in a CalnotorException with code 50025 instead of a return value.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.model.mzk.request.MzCouponInDto;
import com.calnotor.business.util.db.BaseDaoUtil;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class MzCouponSaleDaoImplGzyy extends BaseDaoUtil implements MzCouponSaleDaoGzyy {

    protected static Logger logger = LoggerFactory.getLogger(MzCouponSaleDaoImplGzyy.class);

    /**
     * The ":" with nothing after it gives an empty default, so a missing property does not stop
     * startup.
     */
    @Value("${java_sp_checklqinfo_new:}")
    private String checklqinfo;                     //面值券校验

    @Value("${java_sp_checklqinfo_newIn:}")
    private String checklqinfoIn;                   //面值券校验 -- CallableStatement传入参数定义

    @Value("${java_sp_checklqinfo_newOut:}")
    private String checklqinfoOut;                  //面值券校验 -- CallableStatement传出参数定义


    public String checklq (MzCouponInDto mzCouponInDto){

        String param = JSONObject.toJSONString(mzCouponInDto);

        logger.info("面值券校验入参:{}", param);

        // The character-set setting is looked up by the procedure name and passed on to ropValue.
        String dataCharacter = dbTools.getDataCharacter("sp_checklqinfo_new","");

        // 调用存储过程
        HashMap ropValue = super.ropValue(checklqinfo, param, checklqinfoIn, checklqinfoOut,dataCharacter);

        logger.info("面值券校验出参:{}",JSONObject.toJSONString(ropValue));

        // 验证ROP返回是否正确
        if (null == ropValue){
            throw new CalnotorException(Code.CODE_50025.getRespBase("校验可用券柜组失败[DB数据空]"));
        }

        // A non-String "ret" fails here with ClassCastException before the empty check is reached.
        String retVale = (String)ropValue.get("ret");

        if (StringUtils.isEmpty(retVale)){
            throw new CalnotorException(Code.CODE_50025.getRespBase("校验可用券柜组失败[DB响应失败]"));
        }

        return retVale;
    }
}
