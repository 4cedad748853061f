/*
 * Customizes sale initialization for another deployment. When the service is not in local-cache
 * mode, it adds the payment-mode display records that match the terminal's ERP code and terminal
 * mode to the login initialization result. It also turns a connection failure into CODE_80044,
 * which reports the terminal number and its current cashier number.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PaymodedisplayService;
import com.calnotor.business.model.Paymodedisplay;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.vo.LoginInVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl_XHD extends InitializationSaleBSImpl implements InitializationSaleBS {


    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_XHD.class);

    @Autowired
    private PaymodedisplayService paymodedisplayService;

    @Override
    public JSONObject addExtendInitail(Syjmain syjMain,JSONObject result){
        // In local-cache mode no query runs, and the result is returned unchanged.
        if(!localcache){
            log.info("begin paymodedisplay ------- " + System.currentTimeMillis());
            QueryWrapper<Paymodedisplay> queryWrapper = new QueryWrapper<Paymodedisplay>();
            // The in-clause is given the single ERP code of the terminal, and the records are also
            // filtered by the terminal mode.
            queryWrapper.in("erpCode", syjMain.getErpCode());
            queryWrapper.eq("syjmode",syjMain.getSyjmode());
            List<Paymodedisplay> paymodedisplay = paymodedisplayService.list(queryWrapper,"adstrategytemplate");
            log.info("end paymodedisplay ------- " + System.currentTimeMillis());
            // The "paymodedisplay" key is added only when records were found, so callers must
            // treat a missing key as no display configuration.
            if(ArrayUtils.isNotEmpty(paymodedisplay)){
                result.put("paymodedisplay",paymodedisplay);
            }else{log.info("paymodedisplay 没找到");}
        }
        return result;
    }


    @Override
    public RespBase connertFail(LoginInVo inVo,Syjmain syjJson){
        // The login request is not used; the error text is built only from the terminal number and
        // the current cashier number.
        return   Code.CODE_80044.getRespBase(new Object[] { syjJson.getSyjh(),syjJson.getSyjcursyyh() });
    }


}
