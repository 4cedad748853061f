/*
 * Publishes the coupon sale operations as a Hessian remote service at
 * /apiSkpCouponRemoteService.do, mirroring the coupon-code service but backed by SkpCouponSaleBS
 * and extended with three lookup queries. Each method sets the log flag in ThreadContextUtils from
 * its request, delegates unchanged to the business bean, and clears the context in finally. The
 * flag therefore never outlives the call, even when the delegate throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.SkpCouponRemoteService;
import com.calnotor.business.service.SkpCouponSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName SkpCouponRemoteServiceImpl
 * @Description 券服务远程接口实现
 */
@HessianService(value = "/apiSkpCouponRemoteService.do", interf = SkpCouponRemoteService.class)
@Service
public class SkpCouponRemoteServiceImpl implements SkpCouponRemoteService{
	

	/**
	 * Business bean that performs every operation; this class only wraps its calls with
	 * log-context setup and cleanup.
	 */
	@Autowired
	SkpCouponSaleBS couponSaleBS;
	
	/**
	 * Holds the per-call log flag that each method sets before delegating and clears afterwards.
	 */
	@Autowired
    private ThreadContextUtils threadContextUtils;

	
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo pos,
			JSONObject parameters) {
		try {
			// The flag is set inside the try so that a failure while setting it still reaches the
			// clear in finally.
			threadContextUtils.setLogFlag(parameters);
			return couponSaleBS.saleQuery(session, pos, parameters);
		} finally {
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
			// Freeze receives no JSON parameters, so the log flag is set from the ResqVo.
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
			return couponSaleBS.getCouponTopay(session, pos, parameters);
		} finally {
			threadContextUtils.clear();
		}
    }

	@Override
	public RespBase selectDzqList(ServiceSession session, ResqVo pos, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			return couponSaleBS.selectDzqList(session, pos, jsonObject);
		} finally {
			// The clear runs before the RespBase reaches the remote caller, so nothing set by
			// setLogFlag remains for later requests.
			threadContextUtils.clear();
		}

	}

	@Override
	public RespBase selectBmqList(ServiceSession session, ResqVo pos, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			return couponSaleBS.selectBmqList(session, pos, jsonObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase returnCouponQuery(ServiceSession session, ResqVo pos, JSONObject jsonObject) {
		try {
			threadContextUtils.setLogFlag(jsonObject);
			return couponSaleBS.returnCouponQuery(session, pos, jsonObject);
		} finally {
			threadContextUtils.clear();
		}
	}
}
