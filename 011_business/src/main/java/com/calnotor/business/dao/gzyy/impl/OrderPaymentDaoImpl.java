/*
 * Checks a payment method by turning the parameter DTO into JSON and handing it, with three
 * configured values and a data-character setting, to the inherited ropValue call. The returned map
 * is logged, checked in turn for null, an empty "ret" value and a "ret" of "0", each of which
 * throws a CalnotorException with its own code. Any other map is re-read from its JSON text into a
 * CheckBackFLQOutDto.
 */
package com.calnotor.business.dao.gzyy.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.dao.gzyy.OrderPaymentDao;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.model.CheckBackFLQOutDto;
import com.calnotor.business.model.CheckBackFLQParamDto;
import com.calnotor.business.util.db.BaseDaoUtil;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 支付方式校验接口
 */
public class OrderPaymentDaoImpl extends BaseDaoUtil implements OrderPaymentDao {

    protected static Logger logger = LoggerFactory.getLogger(OrderPaymentDaoImpl.class);

    /**
     * The empty default after the colon leaves this, and the two fields below, as an empty string
     * when the property is not configured.
     */
    @Value("${sp_checkbackflq:}")
    private String checkbackflq;

    @Value("${sp_checkbackflqIn:}")
    private String checkbackflqIn;

    @Value("${sp_checkbackflqOut:}")
    private String checkbackflqOut;


    /**
     * 支付方式校验接口
     */
    @Override
    public CheckBackFLQOutDto checkPayment(CheckBackFLQParamDto checkBackFLQParamDto) {

        String param = JSONObject.toJSONString(checkBackFLQParamDto);
        logger.info("支付方式校验入参:{}",param);

        String dataCharacter = dbTools.getDataCharacter("sp_checkbackflq","");
        HashMap ropValue = ropValue(checkbackflq, param, checkbackflqIn, checkbackflqOut, dataCharacter);
        String ropJsonToString = JSONObject.toJSONString(ropValue);
        logger.info("支付方式校验出参:{}",ropJsonToString);

        if (null == ropValue) {
            throw new CalnotorException(Code.CODE_60126.getRespBase());
        }
        // The value under key "ret" decides the outcome: empty fails with 60127, "0" fails with
        // 60128, anything else, for example "1", goes on to build the result.
        String retVale = ropValue.get("ret").toString();

        if (StringUtils.isEmpty(retVale)) {
            throw new CalnotorException(Code.CODE_60127.getRespBase());
        }

        if ("0".equals(retVale)) {
            throw new CalnotorException(Code.CODE_60128.getRespBase());
        }

        //字符转换Dto
        CheckBackFLQOutDto checkBackFLQOutDto = JSONObject.parseObject(ropJsonToString, CheckBackFLQOutDto.class);
        // The DTO is parsed from the already-logged JSON string, so its fields come from the map's
        // keys by fastjson's name matching.
        return checkBackFLQOutDto;
    }
}
