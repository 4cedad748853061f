/*
 * Publishes the whole-bill manual discount operations at the Hessian path given in the class
 * annotation. Each of its two methods is a direct pass-through to ManualDiscountService:
 * inputAllRebate maps to disc and inputAllRebatePrice maps to discAmount. The session and
 * InputAllVO are passed on unchanged, and no thread log context is set around these calls.
 */
package com.calnotor.business.service.remote;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.InputAllRemoteService;
import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.vo.InputAllVO;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiIputAllRemoteService.do", interf = InputAllRemoteService.class)
@Service
public class InputAllRemoteServiceImpl implements InputAllRemoteService {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(InputAllRemoteServiceImpl.class);

    private Logger logger = Logger.getLogger(InputAllRemoteServiceImpl.class);

    @Autowired
    private ManualDiscountService manualDiscount;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase<ResqVo> inputAllRebate(ServiceSession session, InputAllVO inputAllVO) {
        // The discount rule and the result both come from ManualDiscountService.disc.
        return manualDiscount.disc(session, inputAllVO);
    }

    @Override
    public RespBase<ResqVo> inputAllRebatePrice(ServiceSession session, InputAllVO inputAllVO) {
        // The amount-based variant goes to discAmount, again with its arguments unchanged.
        return manualDiscount.discAmount(session, inputAllVO);
    }
}
