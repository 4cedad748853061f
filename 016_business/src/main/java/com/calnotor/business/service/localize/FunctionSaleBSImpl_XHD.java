/*
 * Wraps the inherited getOperUser lookup and changes only the message of some responses, leaving
 * their codes and data as they are.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.service.impl.FunctionSaleBSImpl;
import com.calnotor.business.vo.FindOperUserInVo;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionSaleBSImpl_XHD extends FunctionSaleBSImpl{

    private static final Logger log = LoggerFactory.getLogger(FunctionSaleBSImpl_XHD.class);

    @Override
    public RespBase getOperUser(ServiceSession session, FindOperUserInVo inVo) {
        RespBase operUser = super.getOperUser(session, inVo);
        // Only a type-0 request whose non-null response has retflag 80023 gets its message
        // replaced with "授权无效"; any other response is returned unchanged.
        if(inVo.getType() == 0 && operUser != null && operUser.getRetflag() == 80023){
            operUser.setRetmsg("授权无效");
        }
        return operUser;
    }
}
