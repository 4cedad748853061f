/*
 * Contract for looking up a payment-mode list by market, code and group code.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

public interface PayModeService {
    RespBase getPayInMode(ServiceSession ss, String mkt, String code, String groupCode);
}
