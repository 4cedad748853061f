/*
 * Publishes the single-item manual discount operations at the Hessian path given in the class
 * annotation. Both methods hand the session and InputSingleVO straight to ManualDiscountService:
 * inputSingleRebate calls singleDisc and inputSingleRebatePrice calls singleDiscAmount. No other
 * state or processing is involved.
 */
package com.calnotor.business.service.remote;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.InputSingleRemoteService;
import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.vo.InputSingleVO;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiIputSingleRemoteService.do", interf = InputSingleRemoteService.class)
@Service
public class InputSingleRemoteServiceImpl implements InputSingleRemoteService {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(InputSingleRemoteServiceImpl.class);

    private Logger logger = Logger.getLogger(InputSingleRemoteServiceImpl.class);

    @Autowired
    private ManualDiscountService manualDiscount;

    @Override
    public RespBase<ResqVo> inputSingleRebate(ServiceSession session, InputSingleVO inputSingleVO) {
        // The item discount result comes from singleDisc unchanged.
        return manualDiscount.singleDisc(session, inputSingleVO);
    }

    @Override
    public RespBase<ResqVo> inputSingleRebatePrice(ServiceSession session, InputSingleVO inputSingleVO) {
        // The amount-based variant maps to singleDiscAmount.
        return manualDiscount.singleDiscAmount(session, inputSingleVO);
    }
}
