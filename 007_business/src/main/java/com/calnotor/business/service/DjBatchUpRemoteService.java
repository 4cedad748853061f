/*
 * Declares one operation that takes a service session and an input object and returns a RespBase.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.microBase.ServiceSession;

public interface DjBatchUpRemoteService {

	/**
	 * 单据批量管线处理
	 */
	public RespBase djBatchPipeLine(ServiceSession session, GetFlowNoInVo inVo);
	
	
}
