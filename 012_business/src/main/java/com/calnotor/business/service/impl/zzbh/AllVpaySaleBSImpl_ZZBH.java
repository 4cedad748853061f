/*
 * Lets a system parameter skip the parent's pay-name check. When POSTR is "N", the payment takes
 * its code, name and app type straight from the request parameters and the check passes.
 */
package com.calnotor.business.service.impl.zzbh;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.model.GetPayInfoIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllVpaySaleBSImpl_ZZBH extends AllVpaySaleBSImpl {
    private static final Logger log = LoggerFactory.getLogger(AllVpaySaleBSImpl_ZZBH.class);




    @Override
    public boolean checkPayName(String redisObj, JSONObject paramsObject, Payment payment, String pmCode) {
        // Empty by default, so a null cache string never matches "N" and always falls through to
        // the parent check.
        String postr = "";
        if (redisObj != null) {
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(redisObj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            postr = ModeDetailsVo.getSysParaValue(syspara, "POSTR");
        }
        log.info("系统参数postr="+postr);
        if ("N".equals(postr)) {
            GetPayInfoIn getPayInfoIn = JSONObject.toJavaObject(paramsObject, GetPayInfoIn.class);
            payment.setPayCode(getPayInfoIn.getPayCode());
            payment.setPayName(getPayInfoIn.getPayName());
            // The app type is derived from the request's pay type by the inherited getAppType.
            payment.setAppType(getAppType(getPayInfoIn.getPayType()));
            return true;
        }
        return super.checkPayName(redisObj, paramsObject, payment, pmCode);
    }
}
