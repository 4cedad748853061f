/*
 * Binds a member card to a cached POS order, or cancels that binding, by querying a member service
 * over HTTP and then recalculating promotions on the order. memberLogin is the entry point. It
 * reads the CacheModel carried in the ResqVo and builds a signed request whose merchant id comes
 * from the order's system parameters. It sends that request through execute and maps the returned
 * user into ConsumersData. calcAfterMemberLoginOrCancel then reruns the promotion calculation
 * chosen by the cache's pop mode, and calcOrderPop serves the order-driven mode. The injected
 * ZBRSAConfig is shared state: memberLogin writes its mcId, and execute reads its keys.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.ZBMemberConfirmIn;
import com.calnotor.business.local.ZBRSAConfig;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.model.request.ZhongBaio2oIn;
import com.calnotor.business.model.request.Zhongbaio2oDataIn;
import com.calnotor.business.model.response.ZbBaseResponse;
import com.calnotor.business.model.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiUsr;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.ZBVipSaleBS;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RSAUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spring-wired implementation that needs every injected collaborator below set before memberLogin
 * runs, because none of them is checked for null.
 */
public class ZBVipSaleBSImpl implements ZBVipSaleBS{
	private static final Logger log = LoggerFactory.getLogger(ZBVipSaleBSImpl.class);
	private static final Logger LOGGER = LoggerFactory.getLogger(ZBVipSaleBSImpl.class);

	/**
	 * Turns the updated CacheModel into the OrderForPos returned to the terminal after a cancel or
	 * a successful login.
	 */
	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	private PosLogicCompoment posLogicCompoment;

	/**
	 * Remote promotion calculator, resolved through the annotation's service path and used for
	 * both single-line and whole-order recalculation.
	 */
	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	/**
	 * Merchant settings holding the RSA keys, version and pact id; memberLogin overwrites its mcId
	 * on every call before execute reads it.
	 */
	@Resource(name="ZBRSAConfig")
	public ZBRSAConfig ZBRSAConfig;

	/**
	 * Handles three cases in order: a CANCEL request with a flow number, a query without a flow
	 * number that only returns member data, and a full login that writes member data into the
	 * cached order and recalculates it. Each failure is returned as a RespBase with CODE_40000,
	 * except an expired cache, which returns CODE_60.
	 */
	@Override
	public RespBase memberLogin(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		log.info("memberLogin ==>{}", paramsObject.toJSONString());
		ZBMemberConfirmIn paraIn= JSONObject.toJavaObject(paramsObject, ZBMemberConfirmIn.class);
		CacheModel cacheModel=vo.getCacheModel();
		if (cacheModel==null){
			return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
		}
		// Cancel applies only when a flow number is present; a CANCEL with a blank flow number
		// falls through to the member query below.
		if(paraIn.getCertifyType()!=null && paraIn.getCertifyType().equalsIgnoreCase("CANCEL")){
			String flowNo = paramsObject.getString("flowNo");
		    if(StringUtils.isNotBlank(flowNo)){
		    	 Order order =cacheModel.getOrder();
		         order.setTotalPoint(0.0);
		         order.setThisTimePoint(0.0);
		         order.setConsumersData(null);
		         cacheModel.setOrder(order);
		         // Recalculation runs only when the cache holds goods and the order is not a group
		         // buy, so an empty cart just returns the cleared order.
		         if(cacheModel.getGoodsList()!=null && cacheModel.getGoodsList().size() >0) {
		        	//团购单跳过单行计算
	        		if(!SellType.isGroupbuy(order.getOrderType(),cacheModel.getOrder().getHasGroupBuy())){
	        			try{
	        				cacheModel = calcAfterMemberLoginOrCancel(cacheModel,paramsObject,session,vo);
	        			}catch (Exception e){
	        				LOGGER.info("会员调用单行计算异常:"+e);
	        				return Code.CODE_40000.getRespBase("会员调用单行计算异常");
	        			}
	        		}
		         }
		         BaseOutModel out =new BaseOutModel();
				 out.setOrder(orderTransfer.toOrderForPos(cacheModel));
				 ResqVo resqVo=ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		         LOGGER.info("出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "ZBMZKPAY")));
				 return new RespBase(Code.SUCCESS, resqVo,"ZBMZKPAY");
		    }
		}
		///调用中百会员
		String ZBMCID=cacheModel.getOrder().getSysPara().outErpCode;
		// The outer ERP code from the order's system parameters serves as the merchant id; without
		// it no request can be addressed.
		if (StringUtils.isEmpty(ZBMCID)){
			return new RespBase(Code.CODE_40000, "从总部获取商户经营公司代码失败");
		}
		///设置mcid
		ZBRSAConfig.setMcId(ZBMCID);
		ServiceResponse response = null;
		ZhongBaio2oIn in = new ZhongBaio2oIn();
		Zhongbaio2oDataIn dataIn = new Zhongbaio2oDataIn();
		// Any exception while filling the request is only logged, and execution goes on with the
		// fields set before the failure.
		try {
			dataIn.setTransDate(paraIn.getTransDate());
			dataIn.setPayCode(paraIn.getConsumersCard());
			dataIn.setListNo(paraIn.getTerminalSno());
			// For ERP code "002" the store code is cut to the first four characters, so shop code
			// "12345678" is sent as "1234".
			if ("002".equals(paraIn.getErpCode())){
				String shopCode = paraIn.getShopCode();
				dataIn.setStoreCode(shopCode.substring(0, 4));
			}else{
				dataIn.setStoreCode(paraIn.getShopCode());
			}
			dataIn.setPosId(paraIn.getTerminalNo());
			dataIn.setCashier(paraIn.getTerminalOperator());
			in.setData(dataIn);
			in.setTraceId(UUIDUtils.buildGuid());
			in.setVersion(ZBRSAConfig.getVersion());
			in.setMcId(ZBMCID);
			in.setPactId(ZBRSAConfig.getPactId());
			in.setService(BaseRequest.ZBServiceType.TransTypeQuery.code());
		}catch (Exception e){
			LOGGER.info("[会员入参信息转换异常]");
			e.printStackTrace();
		}
		//设置请求url
		String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
		//获取传入订单号
		String flowNo = paramsObject.getString("flowNo");
		// Without a flow number there is no order to update, so member details come back in a new
		// OrderForPos and the cache is left untouched. If the service returns no user, control
		// continues to the login path below.
		if (null == flowNo || "".equals(flowNo)) {
			log.info("中百会员请求1==>{}", JSONObject.toJSON(in));
			// 调用中百会员验证接口
			response = execute(session, JSON.toJSONString(in), BaseRequest.ZBServiceType.TransTypeQuery.desc(), serviceUrl);
			log.info("中百会员返回1==>{}", JSONObject.toJSON(response));
			// 查看请求是否成功
			if (!"0".equals(response.getReturncode())) {
				return new RespBase(Code.CODE_40000, "会员验证失败!");
			}
			// 获取返回data信息
			ZbBaseResponse res = (ZbBaseResponse) response.getData();
			if (!"SUCCESS".equals(res.getResultCode()) || null == res.getData()) {
				return new RespBase(Code.CODE_40000, "会员验证失败:" + res.getErrMsg());
			}
			ZhongbaiData zbData = res.getData();
			ZhongbaiUsr usr = zbData.getUsr();
			// 组装会员信息
			if (null != usr) {
				BaseOutModel out = new BaseOutModel();
				OrderForPos ofs = new OrderForPos();
				ConsumersData custData = new ConsumersData();
				// 卡号
				custData.setConsumersCard(usr.getUserCode());
				// 手机号
				custData.setConsumersId(usr.getUserId());
				// 客户名称
				custData.setConsumersCName(usr.getUserName());
				// 会员类型
				custData.setConsumersType(zbData.getCodeType());
				// 会员等级
				custData.setConsumersLevel(usr.getGrade());
				// 累计积分
				custData.setPoint(usr.getPoint());
				ofs.setTotalPoint(usr.getPoint());
				// 本次积分
				ofs.setThisTimePoint(usr.getBcjf());
				ofs.setConsumersData(custData);
				out.setOrder(ofs);
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				LOGGER.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "ZBMZKPAY")));
				return new RespBase(Code.SUCCESS, resqVo, "ZBMZKPAY");
			}
		}
		//已存在换购不允许再刷会员卡
		if("Y12".equals( cacheModel.getOrder().getOrderType())){
			for(Goods sg:cacheModel.getGoodsList()){
				if(sg.getElectronicStamp()>0 || sg.getPhysicalStamp()>0){
					return new RespBase(Code.CODE_40000,"已存在换购不允许再刷会员卡!");
				}
			}
		}
		Order order=cacheModel.getOrder();
		//判断是否是员工单,员工单不用调积分接口
		if(order.getStaffSale()){
			return new RespBase(Code.CODE_40000,"已刷员工卡不允许刷会员卡!");
		}
		//调用中百会员接口
		log.info("中百会员请求2==>{}", JSONObject.toJSON(in));
		// Sends the same request object built above; in the no-flow-number path this is a second
		// identical query.
		response = execute(session, JSON.toJSONString(in), BaseRequest.ZBServiceType.TransTypeQuery.desc(), serviceUrl);
		log.info("中百会员返回2==>{}", JSONObject.toJSON(response));
		//请求成功
		if("0".equals(response.getReturncode())){
			ZbBaseResponse res = (ZbBaseResponse) response.getData();
			//请求成功且积分查询成功
			if("SUCCESS".equals(res.getResultCode()) && null !=  res.getData()){
				ZhongbaiData zbData = res.getData();
				ZhongbaiUsr usr = zbData.getUsr();
				//组装会员信息
				if(null != usr) {
					ConsumersData custData = new ConsumersData();
					///如果改变了手机号或者卡号取返回信息
					///卡号
					custData.setConsumersCard(usr.getUserCode());
					//手机号
					custData.setConsumersId(usr.getUserId());
					//客户名称
					custData.setConsumersCName(usr.getUserName());
					//会员类型
					custData.setConsumersType(zbData.getCodeType());
					//会员等级
					custData.setConsumersLevel(usr.getGrade());
					//累计积分
					custData.setPoint(usr.getPoint());
					// Only members of type "CP" get the scanned card value stored as their pay
					// code.
					if (StringUtils.isNotBlank(custData.getConsumersType()) && "CP".equals(custData.getConsumersType())){
						///真实刷会员卡设置paycode
						custData.setCostomerPaycode(paraIn.getConsumersCard());
					}
					// Points and member data are written onto the cached order itself, so the
					// recalculation below sees the member.
					order.setTotalPoint(usr.getPoint());
					order.setThisTimePoint(usr.getBcjf());
					order.setConsumersData(custData);
				}
				////2、会员时单行计算
				cacheModel.setOrder(order);
				if(cacheModel.getGoodsList()!=null && cacheModel.getGoodsList().size() >0) {
					//团购单跳过单行计算
					if(!SellType.isGroupbuy(order.getOrderType(),cacheModel.getOrder().getHasGroupBuy())){
						try{
							cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
						}catch (Exception e){
							e.printStackTrace();
							LOGGER.info("会员调用单行计算异常:"+e);
							return Code.CODE_40000.getRespBase("会员调用单行计算异常");
						}
						// A calcResult of -1 marks a failed recalculation. The error code defaults
						// to "100000" and is joined to the message, for example "100000" plus
						// errMsg, unless the cache carries its own code.
						if(cacheModel.getCalcResult()==-1) {
							String errCode = "100000";
							if (cacheModel.getErrCode().length() > 0) {
								errCode = cacheModel.getErrCode();
							}
							return new RespBase(Code.CODE_40000, errCode + cacheModel.getErrMsg());
						}

					}
				}
				///返回信息
				LOGGER.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
				BaseOutModel out =new BaseOutModel();
				out.setOrder(orderTransfer.toOrderForPos(cacheModel));
				ResqVo resqVo=ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				LOGGER.info("出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "ZBVIPLOGIN")));
				return new RespBase(Code.SUCCESS, resqVo, "ZBVIPLOGIN");
			}else{
				// A returned result code other than "SUCCESS", or missing data, passes the
				// service's own error message back to the terminal.
				return Code.CODE_40000.getRespBase(res.getErrMsg());
			}
		}
		return new RespBase(Code.CODE_40000, "会员验证失败!");
	}

	/**
	 * 调用新单行计算(会员和取消会员调用)
	 * @param cacheModel
	 * @param paramsObject
	 * @param session
	 * @param vo
	 * @return
	 */
	public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject,
												   ServiceSession session, ResqVo vo) {
		//会员信息重新计算需要清空市场变价且清除变价分摊信息
		cacheModel.callMarketClear();
		//重新刷入会员信息,单行计算继续沿用之前单行券中金额 --重新计算单行需要剔除单行优惠本身,恢复到优惠前计算,所以需要移除中百单行碎量
		cacheModel = posLogicCompoment.removeAeonCouponPopDetail(cacheModel);


		// Clearing the sequence number before recalculation is part of resetting the order to its
		// pre-promotion state, along with the two clears above.
		cacheModel.getOrder().setSeqNo("");
		//是否单行驱动为真时
		if (cacheModel.getPopMode() == 1){
			// Pop mode 1 delegates to the remote single-line calculation. Any exception is
			// rethrown as a RuntimeException, which memberLogin turns into a CODE_40000 response.
			RespBase<ResqVo> respBase = null;
			try {
				respBase = calcPopRemoteService.calcSinglePopAfterVipService(session,vo, true);
			}catch (Exception e) {
				e.printStackTrace();
				LOGGER.info("会员调用单行计算异常:"+e);
				throw new RuntimeException(e);
			}

		}else if(cacheModel.getPopMode()==2) {//订单驱动
			// Calc mode "0" is passed for order-driven recalculation, and the returned cache
			// replaces the local one.
			String calcMode = "0";
            cacheModel = calcOrderPop(session,calcMode, cacheModel ,vo,paramsObject);
		}else {
			//单行计算需要最后计算订单汇总销售金额
			//已经执行计算后再次计算就是加上之前计算的值之上，所以要先重新初始化值
			posLogicCompoment.calcOrderAmount(cacheModel);
		}

		// 整单调价 有变价且不即刻让利的调价需要在积分刷卡后做调整 这时再计算，计算后调价的让利就不需要在做分摊了，直接加到正常让利里面即可
		cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
		return cacheModel;
	}


	/**
	 * 调用新整单计算(订单驱动)
	 * @param session
	 * @param calcMode -- 0：线上预支付，1：线下支付
	 * @param cacheModel
	 * @param vo
	 * @param paramsObject
	 * @return
	 */
	private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, JSONObject paramsObject){

		// Builds the whole-order calculation input from the request parameters, then calls the
		// remote calcAllPop and returns the CacheModel inside its response.
		RespBase<CacheModel> resp = new RespBase();

		CountAllIn countAllIn = new CountAllIn();
//		通过传入的参数基类进行转换
		countAllIn = countAllIn.transfer(paramsObject);
		countAllIn.setCalcMode(calcMode);

		//计算中分摊取  参数 limitedpaycode：限定在哪些支付方式上分摊
		CountAllIn in = countAllIn;

		//获取限定支付方式
		List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
		countAllIn.setLimitedPayCodes(limitedPayCodes);

		try {
			// This reassigns countAllIn to a fresh object parsed from the raw parameters, so
			// calcAllPop gets the request's own calc mode and limited pay codes: calc mode "0" needs
			// the guidList, count and qty that a member request does not carry.
			countAllIn = JSON.parseObject(paramsObject.toJSONString(),CountAllIn.class);
		}catch (Exception e){
			// If parsing fails, the earlier transferred input, with its calc mode and pay codes,
			// is what gets sent.
			resp.setData(cacheModel);
			log.info("会员整单计算入参转换异常CountAllIn ==>{}",e.toString());
		}

		RespBase<ResqVo> respBase = null;
		try {
			// Failures are wrapped in RuntimeException so that calcAfterMemberLoginOrCancel and
			// memberLogin handle them as calculation errors.
			respBase = calcPopRemoteService.calcAllPop(session,vo,countAllIn);
		}catch (Exception e) {
			e.printStackTrace();
			LOGGER.info("会员调用整单计算异常:"+e);
			throw new RuntimeException(e);
		}
		ResqVo resqVo = respBase.getData();
		cacheModel = resqVo.getCacheModel();

		return cacheModel;
	}

	/**
	 * Posts the prepared JSON to the member data-centre service at the given URL and returns a
	 * ServiceResponse whose data memberLogin casts to ZbBaseResponse.
	 */
	public ServiceResponse execute(ServiceSession session,String inStr,String serviceType, String RemoteServiceUrl){
		//通过中百商户配置获取 RSA的公私钥
		RSAUtil.getPrivateKey(ZBRSAConfig.getRSAPrivateKey());
		RSAUtil.getPublicKey(ZBRSAConfig.getRSAPublicKey());
		// An empty URL returns a failure response with code "10000" without any HTTP call.
		if (StringUtils.isEmpty(RemoteServiceUrl)){
			return ServiceResponse.buildFailure(session, "10000", "从总部获取券平台请求地址为空!");
		}
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.zhongbaiDataCenterPost(null,
				HttpUtils.RemoteService.ZHONGBAI_DATACENTER,RemoteServiceUrl,
				session, inStr, ZbBaseResponse.class, "中百券平台",serviceType);
	}

	
}
