/*
 * Exposes rebate code header queries over Hessian at /apiRebateCodeHeadRemoteService.do. Both the
 * list search and the detail lookup go to the business service together with the caller's session.
 * Each call first sets a log flag from its own request parameters and clears it in a finally
 * block, so the flag is removed whether the delegate returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.service.RebateCodeHeadSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value ="/apiRebateCodeHeadRemoteService.do",interf = RebateCodeHeadRemoteService.class)
@Service
public class RebateCodeHeadRemoteServiceImpl implements RebateCodeHeadRemoteService{
    private static final Logger log = LoggerFactory.getLogger(RebateCodeHeadRemoteServiceImpl.class);

    @Autowired
    private RebateCodeHeadSaleBS rebateCodeHeadSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * 查询单据列表接口
     *
     * @param paramsObject 请求参数
     * @return {@link RespBase }
     */
    @Override
    public RespBase search(ServiceSession session,JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return rebateCodeHeadSaleBS.search(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 获取单据详情
     *
     * @param session       会话
     * @param paramsObject 请求参数
     * @return {@link RespBase }
     */
    @Override
    public RespBase detail(ServiceSession session, JSONObject paramsObject) {
        try {
            // Same flag handling as search, and the delegate's RespBase is returned unchanged.
            threadContextUtils.setLogFlag(paramsObject);
            return rebateCodeHeadSaleBS.detail(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }
}
