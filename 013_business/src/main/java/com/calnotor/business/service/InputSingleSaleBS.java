package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.InputSingleVO;

//单品折扣
public interface InputSingleSaleBS {
	
	//单品折扣
	public RespBase<ResqVo> inputSingleRebate(ServiceSession ss, InputSingleVO vo) ;
	
	//单品变价
	public RespBase<ResqVo> inputSingleRebatePrice(ServiceSession ss, InputSingleVO vo) ;
}
