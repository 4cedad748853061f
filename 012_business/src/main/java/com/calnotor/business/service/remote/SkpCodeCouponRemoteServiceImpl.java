/*
 * Exposes the coupon-code sale operations as a Hessian remote service at
 * /apiSkpCodeCouponRemoteService.do. Every method follows the same wrapper: it sets the logging
 * flag in ThreadContextUtils from the incoming request, delegates unchanged to the injected
 * SkpCodeCouponSaleBS, and clears the context in finally whether the call returns or throws. No
 * result or exception is altered on the way through.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.SkpCodeCouponRemoteService;
import com.calnotor.business.service.SkpCodeCouponSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName SkpCodeCouponRemoteServiceImpl
 * @Description 券服务远程接口实现
 */
@HessianService(value = "/apiSkpCodeCouponRemoteService.do", interf = SkpCodeCouponRemoteService.class)
@Service
public class SkpCodeCouponRemoteServiceImpl implements SkpCodeCouponRemoteService{
	

	/**
	 * Business implementation that does the actual coupon work; this class adds only the
	 * log-context handling around it.
	 */
	@Autowired
	SkpCodeCouponSaleBS couponSaleBS;
	
	@Autowired
    private ThreadContextUtils threadContextUtils;

	
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo pos,
			JSONObject parameters) {
		try {
			// Setting the flag inside the try means the finally block clears the context even if
			// setLogFlag itself fails.
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.saleQuery(session, pos, parameters);
		} finally {
			// Clearing here keeps this request's log flag from carrying over into later calls.
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase salePay(ServiceSession session, ResqVo pos,
			JSONObject parameters) {
		try {
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.salePay(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase skpCouponFreeze(ServiceSession session, ResqVo pos) {
		try {
			// Freeze has no JSON parameters, so the log flag is set from the ResqVo instead.
			threadContextUtils.setLogFlag(pos);
			return couponSaleBS.skpCouponFreeze(session, pos);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo pos,
			JSONObject parameters) {
		try {
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.cancelPay(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
    public RespBase saleReserve(ServiceSession session, ResqVo pos, JSONObject parameters)
    {
		try {
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.saleReserve(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo pos,
            JSONObject parameters) {
    	try {
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.saleRepealPay(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
    }

	@Override
	public RespBase saleRefund(ServiceSession session, ResqVo pos,
			JSONObject parameters) {
		try {
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.saleRefund(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase getCouponTopay(ServiceSession session, ResqVo pos,
            JSONObject parameters) {
    	try {
			threadContextUtils.setLogFlag(parameters);
			// Same wrapper as above; the returned RespBase passes back to the remote caller
			// unchanged.
			return couponSaleBS.getCouponTopay(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
    }

}
