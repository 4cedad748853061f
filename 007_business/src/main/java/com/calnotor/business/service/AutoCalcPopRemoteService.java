package com.calnotor.business.service;

import com.calnotor.business.zbmodel.AutoRespBase;
import com.calnotor.business.zbmodel.AutoResqBase;
import com.calnotor.business.zbmodel.CalcResponse;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 供调用的接口
 */
public interface AutoCalcPopRemoteService {
    
    /**
     * 获取最优的购物车
     * @param session:接口标志
     * @param reqBase:请求信息
     */
    public AutoRespBase<CalcResponse> autoCalcWholePop( ServiceSession session, AutoResqBase reqBase );

}
