/*
 * Exposes third-party points reports over Hessian at /apiThirdReportRemoteService.do. It offers a
 * summary query and a detail query, and both go to ThirdReportSaleBS with the caller's session.
 * Each call sets the log flag from the query parameters and clears it in finally, so the clear
 * runs whether the delegate returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ThirdReportRemoteService;
import com.calnotor.business.service.ThirdReportSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@HessianService(value ="/apiThirdReportRemoteService.do",interf = ThirdReportRemoteService.class)
@Service
public class ThirdReportRemoteServiceImpl implements ThirdReportRemoteService {

    private static final Logger log = LoggerFactory.getLogger(ThirdReportRemoteServiceImpl.class);

    /**
     * Because required is false, Spring leaves this field null when the context has no such bean,
     * rather than failing at startup.
     */
    @Autowired(required = false)
    private ThirdReportSaleBS thirdReportSaleBS;


    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase thirdPointsSummary(ServiceSession session, JSONObject paramsObject) {
        try {
            // The flag comes from paramsObject, which also carries the summary's query conditions
            // to the delegate.
            threadContextUtils.setLogFlag(paramsObject);
            return thirdReportSaleBS.thirdPointsSummary(session, paramsObject);

        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 获取第三方积分明细
     *
     * @param session
     * @param paramsObject 查询条件
     * @return
     */
    @Override
    public RespBase thirdPointsDetail(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return thirdReportSaleBS.thirdPointsDetail(session, paramsObject);

        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Bound at startup from the localcache.enabled property.
     */
    @Value("${localcache.enabled}")
    protected  Boolean localcache;


}
