package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.InputSingleVO;

/**
 * @description 单品折算业务封装接口
 */
public interface InputSingleRemoteService {

    /**
     * 折扣的接口
     * @param session session
     * @param inputSingleVO  所有的数据
     * @return RespBase<ResqVo>
     */
    public RespBase<ResqVo> inputSingleRebate(ServiceSession session, InputSingleVO inputSingleVO);

    /**
     * 折价的接口
     * @param session session
     * @param inputSingleVO  所有的数据
     * @return RespBase<ResqVo>
     */
    public RespBase<ResqVo> inputSingleRebatePrice(ServiceSession session, InputSingleVO inputSingleVO);

}
