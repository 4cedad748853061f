/*
 * Customizes the base sale-initialization service for one deployment in three ways. It builds
 * receipt flow numbers from the shop, a sale or return marker, the date, the terminal and the
 * receipt. It returns shop info as JSON taken from the first row of the shop lookup. It also
 * returns a member-service access token, either from the terminal's cache or by fetching one over
 * HTTP. getToken reads the terminal's mode details from Redis under the key CACHEID + shopCode +
 * terminalNo, so the credentials or token must already be in that entry.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.erajaya.ErajayaRespVo;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializationSaleBSImpl_ERAJAYA extends InitializationSaleBSImpl {
	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_ERAJAYA.class);

	@Resource(name = "possvHttpUtils")
	protected HttpUtils httpUtils;

	/**
	* 流水号格式: 门店号.SI/SR.ddMMyy.收银机号.小票号
	*/
	@Override
	protected String buildFlowNo(GetFlowNoInVo in) {
		// Example: shop "S01", a sale order, terminal "T2" and receipt "15" give
		// "S01.SI.<ddMMyy>.T2.15".
		String flowno = in.getShopCode() + ".";
		// Any order type that SellType.ISSALE does not accept, returns included, gets the SR
		// marker.
		if(SellType.ISSALE(in.getOrderType())){
			flowno += "SI.";
		}else{
			flowno += "SR.";
		}
		// The date comes from the server's default time zone at call time, not from any shop time
		// zone.
		SimpleDateFormat s = new SimpleDateFormat("ddMMyy");
		flowno += s.format(new Date()) + "." + in.getTerminalNo() + "." + in.getReceipt();
		return flowno;
	}

	@Override
	protected Object getMktInfo(String mkt){
		Map param = new HashMap();
		param.put("shopCode",mkt);
		List mktList = shopService.getMktInfo(param);
		// Returns null when the lookup finds nothing; when it finds several rows, only the first
		// is converted.
		if(null == mktList || 0 == mktList.size()){
			return null;
		}else{

			return JSONObject.toJSON(mktList.get(0));
		}
	}

	@Override
	public RespBase getToken(ServiceSession session, JSONObject paramsObject) {
		// Both values are required because together they form the Redis key for the terminal's
		// cached mode details.
		if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
			return Code.CODE_60001.getRespBase(new Object[] { "terminalNo" });
		}
		if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
			return Code.CODE_60001.getRespBase(new Object[] { "shopCode" });
		}
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		// A token already in the cache is returned at once, and no remote call is made.
		if(null!= modeDetailsVo && StringUtils.isNotBlank(modeDetailsVo.getToken())){
			JSONObject dataJson = new JSONObject();
			dataJson.put("token", modeDetailsVo.getToken());
			return new RespBase(Code.SUCCESS, dataJson);
		}
		// The YNKEY parameter must hold "clientId,clientSecret". A missing cache entry, a blank
		// value or fewer than two comma-separated parts are rejected, and any parts after the
		// second are ignored.
		String mbkey = null == modeDetailsVo ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "YNKEY");
		if(StringUtils.isBlank(mbkey)||mbkey.split(",").length<2){
			return Code.CODE_1013.getRespBase(new Object[] { "appKey未设置" });
		}
		String[] split = mbkey.split(",");
		JSONObject j = new JSONObject();
		j.put("client_id", split[0]);
		j.put("client_secret",split[1]);
		// Posts the client credentials as a JSON body to the access-token endpoint under
		// GlobalInfo.mburl and parses the reply as ErajayaRespVo.
		ServiceResponse resp = httpUtils.doErajayaPost("",GlobalInfo.mburl , "/e-memberpoints-stg/v1/auth/oauth/access-token?grant_type=client_credentials", session, j.toJSONString(), ErajayaRespVo.class,"ERAJAYA","获取token",null);
		// A transport-level failure maps to CODE_40029. A reply with no data or with an error code
		// maps to CODE_50140, which carries the remote message.
		if(ServiceResponse.SUCCESS.equals(resp.getReturncode())){
			ErajayaRespVo res1 =(ErajayaRespVo) resp.getData();
			if(null == res1.getData()|| StringUtils.isNotBlank(res1.getErrorCode())){
				return Code.CODE_50140.getRespBase(new Object[]{res1.getMessage()});
			}
			   // The fetched token is returned in the same {"token": ...} shape as the cached one.
			   String token = res1.getData().getString("access_token");
			JSONObject dataJson = new JSONObject();
			dataJson.put("token", token);
			return new RespBase(Code.SUCCESS, dataJson);
		}else{
			return Code.CODE_40029.getRespBase(new Object[]{});
		}
	}
}
