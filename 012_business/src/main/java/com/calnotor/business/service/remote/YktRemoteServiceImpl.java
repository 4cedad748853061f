/*
 * Exposes YktSaleBS through YktRemoteService with ten methods covering pay, refund, card query,
 * write-off and several vic operations. Each is a thin wrapper that sets the log flag, delegates
 * with the same arguments and clears the thread context in finally. Most take session, vo and a
 * JSON object; cardWriteOff has no JSON object and takes its flag from vo, and outPay has no vo.
 * The class holds no state besides the two injected beans and returns every RespBase unchanged.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.YktRemoteService;
import com.calnotor.business.service.YktSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiYktRemoteService.do",interf = YktRemoteService.class)
@Service
public class YktRemoteServiceImpl implements YktRemoteService {
    
    @Autowired
    private YktSaleBS yktSaleBS;
    
    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return yktSaleBS.salePay(session, vo, paramsObject);
        } finally {
            // Resetting in finally also covers the case where salePay throws, so the flag set for
            // this request is not left in place.
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return yktSaleBS.saleRefund(session,vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

	@Override
	public RespBase queryCard(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try{
            threadContextUtils.setLogFlag(paramsObject);
            return yktSaleBS.queryCard(session,vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
	}

	@Override
	public RespBase vicCheck(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return yktSaleBS.vicCheck(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase sendVicRecharge(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return yktSaleBS.sendVicRecharge(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase sendVicCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return yktSaleBS.sendVicCancel(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase cardWriteOff(ServiceSession session, ResqVo vo) {
		try {
            // Passing vo selects the ResqVo overload of setLogFlag, as skpMzkFreeze does, because
            // no JSON parameters reach this method.
            threadContextUtils.setLogFlag(vo);
            return yktSaleBS.cardWriteOff(session, vo);
        } finally {
            threadContextUtils.clear();
        }
	}

	@Override
	public RespBase checkVicStatus(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			return yktSaleBS.checkVicStatus(session, vo, jsonObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * refund and saleRefund are separate delegates on YktSaleBS; this method forwards to refund,
	 * so changing one does not affect the other.
	 */
	@Override
	public RespBase refund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			return yktSaleBS.refund(session, vo, jsonObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase outPay(ServiceSession session, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			// outPay forwards only the session and jsonObject, so any request data the delegate
			// needs must be inside that object.
			return yktSaleBS.outPay(session, jsonObject);
		} finally {
			threadContextUtils.clear();
		}
	}

}
