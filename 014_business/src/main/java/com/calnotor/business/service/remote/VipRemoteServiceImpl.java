/*
 * Serves the general VIP remote interface. Most methods follow one pattern: set the thread context
 * from the JSON body, pass the arguments unchanged to VipSaleBS, and clear the context in a
 * finally block, so the business layer decides each result. getVersion instead builds its answer
 * here from VipServerVersion and the localcache.enabled setting. phoneSendMessage and bindingCard
 * refuse at once with a CODE_40000 response and never touch the thread context.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.service.VipSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.VipServerVersion;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiVipRemoteService.do", interf = VipRemoteService.class)
@Service
public class VipRemoteServiceImpl implements VipRemoteService {
	
	private static final Logger log = LoggerFactory.getLogger(VipRemoteServiceImpl.class);

	@Autowired
	private VipSaleBS vipSaleBS;
	@Autowired
	private ThreadContextUtils threadContextUtils;
	/**
	 * This value is injected from localcache.enabled, and getVersion reads it to choose which
	 * version key to report.
	 */
	@Value("${localcache.enabled}")
	protected Boolean localcache;
	
	@Override
	public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			// Every method below that sets the context repeats this set, delegate and clear order.
			// A new method should keep the clear in finally so that a thrown business exception
			// does not leave the context on the thread.
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.login(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase promotionVipLogin(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.promotionVipLogin(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase loginWslfVipForRefund(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.loginWslfVipForRefund(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase memberCouponQuery(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.memberCouponQuery(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase getUniqueID(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.getUniqueID(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase findVip(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.findVip(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase getStaffSale(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.getStaffSale(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase mohoLogin(ServiceSession session, ResqVo buildReqVo, JSONObject bodyJson) {
		try {
			// The body is named bodyJson here, but it is used exactly as paramsObject is
			// elsewhere: once for the log flag and once for the delegate.
			threadContextUtils.setLogFlag(bodyJson);
			return vipSaleBS.mohoLogin(session, buildReqVo, bodyJson);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase mohoCouponList(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
		try {
			threadContextUtils.setLogFlag(body);
			return vipSaleBS.mohoCouponList(session, buildReqVo, body);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase registerVip(ServiceSession session, JSONObject body) {
		try {
			threadContextUtils.setLogFlag(body);
			return vipSaleBS.registerVip(session, body);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase hdCouponList(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
		try {
			threadContextUtils.setLogFlag(body);
			return vipSaleBS.hdCouponList(session, buildReqVo, body);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// The reply is built here rather than by VipSaleBS. serverName is always present,
			// together with exactly one version key.
			JSONObject json = new JSONObject();
			json.put("serverName", VipServerVersion.serverName);
			// For example, with localcache.enabled=true the data holds serverName and
			// offlineServerVersion. With false it holds serverName and onlineServerVersion
			// instead, so callers must look for either key.
			if (localcache) {
				json.put("offlineServerVersion", VipServerVersion.offLineServerVersion);
			} else {
				json.put("onlineServerVersion", VipServerVersion.onlineServerVersion);
			}
			// GETVERSION is passed as the third RespBase argument, after Code.SUCCESS and the
			// built JSON. This method has no failure result of its own.
			return new RespBase<JSONObject>(Code.SUCCESS,json,"GETVERSION");
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase memberRegister(ServiceSession session, JSONObject body) {
		try {
			threadContextUtils.setLogFlag(body);
			return vipSaleBS.memberRegister(session, body);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase enterMember(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return vipSaleBS.enterMember(session, rvo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}
	
	@Override
	public RespBase getMberQr(ServiceSession session, JSONObject body) {
		try {
			threadContextUtils.setLogFlag(body);
			return vipSaleBS.getMberQr(session, body);
		} finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * 会员服务没有短信验证码的实现，返回失败
	 */
	@Override
	public RespBase phoneSendMessage(ServiceSession session, JSONObject body) {
		// This returns at once without calling setLogFlag, so unlike the delegating methods it
		// needs no try/finally to clear anything.
		return Code.CODE_40000.getRespBase("会员服务不支持手机获取验证码");
	}

	/**
	 * 会员服务没有绑定会员卡的实现，返回失败
	 */
	@Override
	public RespBase bindingCard(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
		// This gives the same immediate CODE_40000 refusal as phoneSendMessage, and it ignores rvo
		// and paramsObject.
		return Code.CODE_40000.getRespBase("会员服务不支持绑定会员卡");
	}
}
