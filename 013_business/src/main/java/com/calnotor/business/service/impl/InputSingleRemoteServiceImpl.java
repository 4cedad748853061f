/*
 * Implements InputSingleRemoteService as a Spring bean with two operations that take an
 * InputSingleVO. Each operation forwards the session and the VO to the injected ManualDiscount and
 * returns its RespBase unchanged. inputSingleRebate calls singleDisc, and inputSingleRebatePrice
 * calls singleDiscAmount.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.InputSingleRemoteService;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.vo.InputSingleVO;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiIputSingleRemoteService.do", interf =
        InputSingleRemoteService.class)
@Service
public class InputSingleRemoteServiceImpl implements InputSingleRemoteService {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(InputSingleRemoteServiceImpl.class);

    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(InputSingleRemoteServiceImpl.class);

    /**
     * This is the same ManualDiscount type that InputAllRemoteServiceImpl uses, but only its
     * single-prefixed methods are called from here.
     */
    @Resource
    private ManualDiscount manualDiscount;

    @Override
    public RespBase<ResqVo> inputSingleRebate(ServiceSession session, InputSingleVO inputSingleVO) {
        // Nothing is checked or converted before the call, so a null InputSingleVO reaches
        // singleDisc as is.
        return manualDiscount.singleDisc(session, inputSingleVO);
    }

    @Override
    public RespBase<ResqVo> inputSingleRebatePrice(ServiceSession session, InputSingleVO inputSingleVO) {
        // This pairs with singleDiscAmount, not singleDisc. Swapping the two calls would silently
        // change which ManualDiscount logic handles each remote operation.
        return manualDiscount.singleDiscAmount(session, inputSingleVO);
    }
}
