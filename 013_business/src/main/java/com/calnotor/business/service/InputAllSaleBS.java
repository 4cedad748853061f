/*
 * Contract for two whole-order manual rebate operations, each taking the session and an InputAllVO
 * and returning the updated ResqVo in a RespBase.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.InputAllVO;

//定义全单手工打折的接口
public interface InputAllSaleBS {

	public RespBase<ResqVo> inputAllRebate(ServiceSession ss, InputAllVO vo) ;

	public RespBase<ResqVo> inputAllRebatePrice(ServiceSession ss, InputAllVO vo) ;
}
