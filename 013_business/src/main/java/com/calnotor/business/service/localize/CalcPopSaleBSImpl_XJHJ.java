/*
 * Customises sale calculation for coupon-purchase orders. A coupon-purchase return is reported to
 * the promotion centre after the normal sale return succeeds. A separate call reverses such a
 * return using its reverse flow number. After a successful calculation, coupon orders are locked
 * so their goods cannot be edited. Each remote call maps a non-"0" return code to a CODE_64 error
 * that carries the response payload.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcPopSaleBSImpl_XJHJ extends CalcPopSaleBSImpl_WSLF {
	private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_XJHJ.class);
	
	
	
	@Override
	public RespBase returnCouponReverse(ServiceSession session, ResqVo resqVO) {
		JSONObject paramsObject= resqVO.getJsonObject();
		CacheModel cacheModel = resqVO.getCacheModel();
		// The session takes the entity id from the order before the remote call.
		session.setEnt_id(cacheModel.getOrder().getEntId());
		//返回的退订单编号
		if (paramsObject.containsKey("reverseFlowNo") && !StringUtils.isEmpty(paramsObject.getString("reverseFlowNo"))) {

			//发送冲正接口
			JSONObject strDataJson = new JSONObject();
        	strDataJson.put("corp",cacheModel.getOrder().getErpCode());
			strDataJson.put("channel_id", cacheModel.getOrder().getChannel());
        	strDataJson.put("original_billno", paramsObject.getString("reverseFlowNo"));
			
        	ServiceResponse respSubmit = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, PromotionCentreService.COUPONBUYREVERSAL_METHOD, session, strDataJson.toJSONString(),
        			null, "营销中心", "退买券冲正");
			if (!"0".equals(respSubmit.getReturncode())) {
				return Code.CODE_64.getRespBase(new Object[]{"退买券冲正失败:" + respSubmit.getData()});
			}else {
				return Code.SUCCESS.getRespBase(new Object[]{""});
			}
		}
		else {
			return Code.CODE_64.getRespBase(new Object[]{"退买券冲正接口reverseFlowNo参数"});
		}
	}
	@Override
	public RespBase saleReturn(ServiceSession session, ResqVo vo) {
			// The normal return runs first and its failure is passed on. The remote submit below
			// happens after the local return has finished.
			RespBase resp = super.saleReturn(session, vo);
			if (resp.getRetflag() != Code.SUCCESS.getIndex()) {
				return resp;
			}
			ResqVo resqVo = (ResqVo)resp.getData();
			CacheModel cacheModel = resqVo.getCacheModel();
			
			// Only orders whose type is both a coupon type and a back type reach the remote
			// submit. All others return the result of super unchanged.
			if (!SellType.ISCOUPON(cacheModel.getOrder().getOrderType()) || !SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
				return resp;
			}
				
			 	JSONObject paramsObject =   vo.getJsonObject();
				
	        	//发送老接口
				// {"corp":"xxx","market":"xxxx","channel_id":"xxxx", "sub_mode":"xxxx", "invno":"xxxx", "term":"xxx", "saleno":"xxxx", "cid":"xxxx", "ctype":"xxxx", "coupon_no":"xxxx", "event_id":"xxxx",
				// "isfl":"xxxx", "points":"xxxx", "num":"xxxxx", "amount":"xxxx", "original_billno":"xxxx"}
	        	JSONObject strDataJson = new JSONObject();
	        	strDataJson.put("corp",cacheModel.getOrder().getErpCode());
				strDataJson.put("market", cacheModel.getOrder().getShopCode());
				strDataJson.put("channel_id", cacheModel.getOrder().getChannel());
				strDataJson.put("sub_mode", "1");
				strDataJson.put("invno", ""+cacheModel.getOrder().getTerminalSno());
				strDataJson.put("term", cacheModel.getOrder().getTerminalNo());
				strDataJson.put("saleno", cacheModel.getOrder().getFlowNo());
				// With member data, the member id and type identify the buyer. Without it, both
				// are sent blank and the request needs a cardno parameter, which is sent as
				// coupon_no. A missing cardno fails before anything is sent.
				if (cacheModel.getOrder().getConsumersData() != null && StringUtils.isNotEmpty(cacheModel.getOrder().getConsumersData().getConsumersId())){
					strDataJson.put("cid",cacheModel.getOrder().getConsumersData().getConsumersId());
					strDataJson.put("ctype",cacheModel.getOrder().getConsumersData().getConsumersType());
				}
				else{
					strDataJson.put("cid","");
					strDataJson.put("ctype", "");
					if (StringUtils.isEmpty(paramsObject.getString("cardno"))){
						return Code.CODE_64.getRespBase(new Object[]{"退买券提交失败,无会员退买券必须传入cardno券号"});
					}else {
						strDataJson.put("coupon_no",paramsObject.getString("cardno"));
					}
				}

				// Only the first goods line is used. Its goods code becomes event_id, and its
				// quantity and sale amount become num and amount.
				Goods sg = cacheModel.getGoodsList().get(0);
				
				
				strDataJson.put("event_id",sg.getGoodsCode());
				strDataJson.put("points",0);// 积分默认传0
				strDataJson.put("isfl","Y");
				Double sgQty=sg.getQty();
				
				 // For back orders, num and amount are negated and the original flow number is
				 // attached. A quantity of 2.0 with an amount of 100 is sent as num -2 and amount
				 // -100. The quantity is truncated by intValue.
				 if (SellType.ISBACK(cacheModel.getOrder().getOrderType())){
					 strDataJson.put("original_billno", cacheModel.getOrder().getOriginFlowNo());
					 strDataJson.put("num", -1*sgQty.intValue());
					 strDataJson.put("amount", -1*sg.getSaleAmount());
	             }else{
					 strDataJson.put("num", sgQty.intValue());
					 strDataJson.put("amount", sg.getSaleAmount());
	             }
				 
				 
				ServiceResponse respSubmit = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, PromotionCentreService.COUPONREQUEST_METHOD, session, strDataJson.toJSONString(),
		        			null, "营销中心", "退买券订单提交");
				 
				 // On success, the result of super is returned, so the caller receives the same
				 // ResqVo as from the normal return.
				 if ("0".equals(respSubmit.getReturncode())) {
						return resp;
					}
				 else {
						return Code.CODE_64.getRespBase(new Object[]{"退买券提交失败,"+respSubmit.getData()});
					}

	}
	/**
	 * @remarks 买券单据计算成功后不允许修改商品
	 */
	@Override 
	public RespBase<ResqVo> countAll(ServiceSession session,ResqVo resqVo, CountAllIn countAllIn){
		CacheModel cacheModel = resqVo.getCacheModel();
		RespBase res = super.countAll(session, resqVo, countAllIn);
		// The flag is set on the cart object passed in, and only when the calculation succeeded
		// and the order is a coupon type.
		if (Code.SUCCESS.getIndex() == res.getRetflag() && cacheModel != null && cacheModel.getOrder()!= null && SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
			cacheModel.getOrder().setAllowEditGoods(false);
		}
		return res;
	}

}
