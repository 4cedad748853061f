/*
 * Adds a member-points check to the WSLF return query. After the parent's query succeeds, a
 * return-type order with a member id is rejected when the external points service reports a
 * negative available balance. The service URL is derived from GlobalInfo.vipurl by replacing its
 * query part with ent_id=0 and the POINTQUERY method.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_WHSC extends OrderSaleBSImpl_WSLF{
	/**
     * -日志
     */
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_WHSC.class);

    public static String POINTQUERY = "calnotor.ocm.info.main.memberIntegralInfoQuery";
    
	@Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		RespBase respBase=super.saleReturnQuery(session, vo);
		if(Code.SUCCESS.getIndex()!=respBase.getRetflag()) {
			return respBase;
		}
		String url=GlobalInfo.vipurl;
		if(StringUtils.isNotBlank(url)) {
			// Keeps the base part of the configured URL and appends ent_id=0 and the points-query
			// method in place of its original query string.
			url=url.split("rest?")[0]+"rest?"+"ent_id="+ 0 + "&method=" + POINTQUERY;
		}
		//原单会员的积分不够扣的情况下不允许退货
		CacheModel cacheModel=vo.getCacheModel();
		Order order=cacheModel.getOrder();
		// Only return-type orders with a member id are checked. Sales and anonymous returns get
		// the parent's response.
		if(SellType.ISBACK(order.getOrderType())) {
			if(null!=order.getConsumersData()&&StringUtils.isNotBlank(order.getConsumersData().getConsumersId())) {
				//组装参数
				JSONObject j = new JSONObject();
		 		j.put("cid", order.getConsumersData().getConsumersId());
				String str = null;
				try {
					String inParams = j.toJSONString();
			 		log.info("营销积分余额查询url:"+ url);
					log.info("营销积分余额查询入参==>{}", inParams);
					// A failed call is only logged and leaves str null. The null check below then
					// skips the balance rule, so the return is allowed.
					str=HttpClientUtils.postJson(url, inParams);
					log.info("[{}]->{}","营销积分余额查询接口返回", str);
				} catch (IOException e) {
					e.printStackTrace();
					log.info("营销积分余额查询接口异常:"+e.toString());
				}
				JSONObject reponse=JSON.parseObject(str);
				String retCode=reponse==null?null:reponse.getString("returncode");
				// Rejection needs returncode "0" and availableAmt below zero. For example, -5
				// blocks the return, while 0 or any other returncode lets it pass.
				if("0".equals(retCode)) {
					JSONObject data=reponse.getJSONObject("data");
					if(data.getDouble("availableAmt")<0) {
						return  Code.CODE_60028.getRespBase(new Object[] { "会员可用积分为负，不允许原单退货！" });
					}
				}
			}
		}
		return respBase;
	}
	
	
	 /**
	  * Prints the URL produced by the same rewrite for a sample configured address.
	  */
	 public static void main(String[] args) {
		 String url="http://172.17.12.182:30081/ocm-info-webin/rest?ent_id=0&method=calnotor.ocm.info.main.auth";
		 if(StringUtils.isNotBlank(url)) {
				url=url.split("rest?")[0]+"rest?"+"ent_id="+ 0 + "&method=" + POINTQUERY;
		 }
		 System.out.println(url);
	}
}
