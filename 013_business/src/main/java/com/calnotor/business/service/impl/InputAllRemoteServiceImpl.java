/*
 * Implements InputAllRemoteService as a Spring bean with two operations that take an InputAllVO.
 * Each operation forwards the session and the VO to the injected ManualDiscount and returns its
 * RespBase unchanged. inputAllRebate calls disc, and inputAllRebatePrice calls discAmount.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.InputAllRemoteService;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.vo.InputAllVO;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiIputAllRemoteService.do", interf =
        InputAllRemoteService.class)
@Service
public class InputAllRemoteServiceImpl implements InputAllRemoteService {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(InputAllRemoteServiceImpl.class);

    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(InputAllRemoteServiceImpl.class);

    /**
     * The same ManualDiscount type also backs InputSingleRemoteServiceImpl, so a change to its
     * methods affects both remote services.
     */
    @Resource
    private ManualDiscount manualDiscount;

    @Override
    public RespBase<ResqVo> inputAllRebate(ServiceSession session, InputAllVO inputAllVO) {
        // Nothing is checked or converted before the call, so a null InputAllVO reaches disc as
        // is.
        return manualDiscount.disc(session, inputAllVO);
    }

    @Override
    public RespBase<ResqVo> inputAllRebatePrice(ServiceSession session, InputAllVO inputAllVO) {
        // This pairs with discAmount, not disc. Swapping the two calls would silently change which
        // ManualDiscount logic handles each remote operation.
        return manualDiscount.discAmount(session, inputAllVO);
    }
}
