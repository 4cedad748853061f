package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.InputAllVO;

/**
 * @description 整单折算业务封装接口
 */
public interface InputAllRemoteService {

    /**
     * 折扣的接口
     * @param session session
     * @param inputAllVO  所有的数据
     * @return RespBase<ResqVo>
     */
    public RespBase<ResqVo> inputAllRebate(ServiceSession session, InputAllVO inputAllVO);

    /**
     * 折价的接口
     * @param session session
     * @param inputAllVO  所有的数据
     * @return RespBase<ResqVo>
     */
    public RespBase<ResqVo> inputAllRebatePrice(ServiceSession session, InputAllVO inputAllVO);

}
