/*
 * Validates a coupon request by serializing it to JSON, passing it to a stored procedure through
 * JdbcTemplate, and returning the procedure's ret output. checklq drives the flow, while ropValue
 * performs the database call. DbTools binds the inputs and reads the outputs according to the
 * configured parameter descriptions and a data character value.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.dao.MzCouponSaleDao;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.model.mzk.request.MzCouponInDto;
import com.calnotor.business.util.db.DbTools;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

public class MzCouponSaleDaoImpl implements MzCouponSaleDao {
    protected static Logger             logger          = LoggerFactory.getLogger(MzCouponSaleDaoImpl.class);

    @Autowired
    private DbTools dbTools;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The call text and its input and output descriptions come from properties and default to
     * empty when unset; all three are passed unchanged to prepareCall and DbTools.
     */
    @Value("${java_sp_checklqinfo_new:}")
    private String checklqinfo;
    @Value("${java_sp_checklqinfo_newIn:}")
    private String checklqinfoIn;
    @Value("${java_sp_checklqinfo_newOut:}")
    private String checklqinfoOut;

    @Override
    public String checklq(MzCouponInDto mzCouponInDto) {
        String param=JSONObject.toJSONString(mzCouponInDto);
        logger.info("面值券校验入参:{}",param);
        // The data character value is looked up under the procedure's key and handed to both the
        // binding and the reading step.
        String dataCharacter=dbTools.getDataCharacter("sp_checklqinfo_new","");
        HashMap ropValue=ropValue(checklqinfo,param,checklqinfoIn,checklqinfoOut,dataCharacter);
        logger.info("面值券校验出参:{}",JSONObject.toJSONString(ropValue));
        // A null result means the call failed: ropValue logs an SQLException while executing and returns null.
        if(null == ropValue){
            throw new CalnotorException(Code.CODE_50025.getRespBase("校验可用券柜组失败[DB数据空]"));
        }
        // The cast assumes DbTools stored ret as a String; any other type there raises
        // ClassCastException.
        String retVale=(String) ropValue.get("ret");
        // isEmpty rejects both a missing ret entry and an empty string, and each is reported as a
        // DB response failure.
        if(StringUtils.isEmpty(retVale)){
            throw new CalnotorException(Code.CODE_50025.getRespBase("校验可用券柜组失败[DB响应失败]"));
        }
        return retVale;
    }



    /**
     * The first lambda prepares the call and binds the JSON input. The second runs it and reads
     * the outputs. An SQLException in the first step is logged and rethrown; one in the second is
     * logged and turned into a null return.
     */
    public  HashMap ropValue(String sqlCall, String jsonParam, String callIn, String callOut,String dataCharacter) {
        // The cast gives the first lambda its CallableStatementCreator target type; JdbcTemplate
        // then passes the statement that creator returns to the second lambda.
        return (HashMap)this.jdbcTemplate.execute(
                (CallableStatementCreator) (con) -> {
            try {
                CallableStatement cs= con.prepareCall(sqlCall);
                return dbTools.paseCallableStatementRes(cs, jsonParam, callIn, callOut, dataCharacter);
            } catch (SQLException e) {
                logger.error(e.getMessage(),e);
                throw new UncategorizedSQLException("createCallableStatement", sqlCall, e);
            }
        },
        (cs) -> {
            try {
                cs.execute();
                return dbTools.paseCallableStatementRop(cs, callIn, callOut, dataCharacter);
            } catch (SQLException e) {
                logger.error(e.getMessage(),e);
            }
            return null;
        });
    }
}
