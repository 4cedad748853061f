/*
 * Wraps three stored procedures for face-value cards: lookup, consumption and status lookup. Each
 * method serialises its request DTO to JSON, fetches the character-set setting for its procedure,
 * runs the procedure through the inherited ropValue with the configured call text and in/out
 * parameter definitions, and reads the "ret" entry of the returned map. They differ in what counts
 * as success. The two lookups need ret 1 and return null when no map came back, while consumption
 * hands back the code itself.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.model.mzk.request.FindFaceValueCardInDto;
import com.calnotor.business.model.mzk.request.SendFaceValueCardInDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardOutDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardStatusOutDto;
import com.calnotor.business.util.db.BaseDaoUtil;
import com.calnotor.business.util.db.DbTools;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class MzlSaleDaoImplGzyy extends BaseDaoUtil implements MzkSaleDaoGzyy {

    protected static Logger logger = LoggerFactory.getLogger(MzlSaleDaoImplGzyy.class);

    /**
     * Each procedure uses one call/In/Out triple of settings; all nine default to empty when their
     * property is absent.
     */
    @Value("${java_sp_findmzk:}")
    private String findMzk;                         //面值卡/券查询

    @Value("${java_sp_findmzkIn:}")
    private String findMzkIn;                       //面值卡/券查询 -- CallableStatement传入参数定义

    @Value("${java_sp_findmzkOut:}")
    private String findMzkOut;                      //面值卡/券查询 -- CallableStatement传出参数定义

    @Value("${java_sp_sendmzk:}")
    private String sendmzk;                         //面值卡/券消费

    @Value("${java_sp_sendmzkIn:}")
    private String sendmzkIn;                       //面值卡/券消费  -- CallableStatement传入参数定义

    @Value("${java_sp_sendmzkOut:}")
    private String sendmzkOut;                      //面值卡/券消费  -- CallableStatement传出参数定义

    @Value("${java_sp_findmzkinfo:}")
    private String findmzkinfo;                     //面值卡状态查询

    @Value("${java_sp_findmzkinfoIn:}")
    private String findmzkinfoIn;                   //面值卡状态查询 -- CallableStatement传入参数定义

    @Value("${java_sp_findmzkinfoOut:}")
    private String findmzkinfoOut;                  //面值卡状态查询 -- CallableStatement传出参数定义

    @Override
    public FindFaceValueCardOutDto findmzk(FindFaceValueCardInDto faceValueCardInDto) {

        String param = JSONObject.toJSONString(faceValueCardInDto);

        logger.info("面值卡查询/券入参:{}", param);

         String dataCharacter = this.dbTools.getDataCharacter("sp_findmzk", "");

        // 调用存储过程
        HashMap ropValue = super.ropValue(findMzk, param, findMzkIn, findMzkOut,dataCharacter);

        logger.info("面值卡/券查询出参:{}",JSONObject.toJSONString(ropValue));

        if (null == ropValue){
            return null;
        }

        // The cast unboxes an Integer, so a missing "ret" gives NullPointerException and a
        // non-Integer value gives ClassCastException.
        int returnCode = (int) ropValue.get("ret");

        // Only 1 means success; for example, ret 0 becomes an exception whose message ends in
        // [DB返回0].
        if (1 != returnCode) {
            throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡/券查询失败[DB返回" + returnCode + "]"));
        }

        FindFaceValueCardOutDto findFaceValueCardOutDto = new FindFaceValueCardOutDto();

        // Out values are copied into the DTO through its ref mapping, passing the same
        // character-set setting used for the call.
        DbTools.ConvertToObject(findFaceValueCardOutDto,ropValue,FindFaceValueCardOutDto.ref,dataCharacter);

        return findFaceValueCardOutDto;
    }

    @Override
    public int sendmzk(SendFaceValueCardInDto sendFaceValueCardInDto) {

        String param = JSONObject.toJSONString(sendFaceValueCardInDto);

        logger.info("面值卡/券消费入参:{}", param);

        String dataCharacter = dbTools.getDataCharacter("sp_sendmzk", "");
        // 调用存储过程
        HashMap ropValue = super.ropValue(sendmzk, param, sendmzkIn, sendmzkOut,dataCharacter);

        logger.info("面值卡/券消费出参:{}",JSONObject.toJSONString(ropValue));

        if (null == ropValue){
            // No map yields 0 rather than an exception, so callers cannot tell it apart from a
            // database code of 0.
            return 0;
        }
        int returnCode = (int) ropValue.get("ret");

        // Only code 2 is turned into an exception; every other code, success or not, is returned
        // for the caller to judge, so for example 3 comes back as 3.
        if (2 == returnCode) {
            throw new CalnotorException(Code.CODE_50025.getRespBase("收银机未注册"));
        }

        return returnCode;
    }

    @Override
    public FindFaceValueCardStatusOutDto findmzkinfo(FindFaceValueCardInDto findFaceValueCardInDto) {
        String param = JSONObject.toJSONString(findFaceValueCardInDto);

        logger.info("面值卡状态查询入参:{}", param);

        String dataCharacter = dbTools.getDataCharacter("sp_findmzkinfo", "");
        // 调用存储过程
        HashMap ropValue = super.ropValue(findmzkinfo, param, findmzkinfoIn, findmzkinfoOut,dataCharacter);
        // Built before the null check because the same JSON text is both logged and parsed into
        // the result below.
        String objValue = JSONObject.toJSONString(ropValue);

        logger.info("面值卡状态查询出参:{}",objValue);

        if (null == ropValue){
            return null;
        }

        int returnCode = (int) ropValue.get("ret");

        if (1 != returnCode) {
            throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡状态查询失败[DB返回" + returnCode + "]"));
        }


        // Map keys are matched to DTO property names by fastjson, not through a ref mapping as in
        // findmzk.
        return JSONObject.parseObject(objValue, FindFaceValueCardStatusOutDto.class);
    }

}
