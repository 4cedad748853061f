/*
 * Forwards the three BestPayRemoteService calls (pay, pay query and refund) to BestPaySaleBS. Each
 * call sits between threadContextUtils.setLogFlag on the JSON body and clear() in a finally block,
 * which runs whether the delegate returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.BestPayRemoteService;
import com.calnotor.business.service.BestPaySaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiBestPayRemoteService.do", interf = BestPayRemoteService.class)
@Service
public class BestPayRemoteServiceImpl implements BestPayRemoteService {

    /**
     * With required = false, the field stays null if no BestPaySaleBS bean exists. Every method
     * below depends on that bean being configured.
     */
    @Autowired(required = false)
    BestPaySaleBS bestPaySaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return bestPaySaleBS.salePay(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return bestPaySaleBS.salePayQuery(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return bestPaySaleBS.saleRefund(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
