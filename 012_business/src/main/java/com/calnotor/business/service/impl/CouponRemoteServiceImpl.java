/*
 * Runs the coupon steps of a POS order for remote callers: listing buyable coupons, listing usable
 * coupons, adding coupon payment lines by manual consume or by scanned code, deleting a coupon
 * payment, and confirming or reversing coupon use with the promotion centre. Each request method
 * checks the params JSONObject and takes the CacheModel from the incoming ResqVo. It then calls
 * CouponCentreService with the restTemplate field and writes the result into the cache's payments,
 * temporary sale payments, deducted coupons or order coupon details. Balances are recomputed
 * through PosLogicCompoment or PosLogicServiceImpl. Results come back as a RespBase wrapping a
 * ResqVo built from the updated cache, and several paths report failure through the cache's
 * calcResult, errCode and errMsg rather than by throwing.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyQueryOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponPayOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOnlineOut;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.javaPos.struct.request.CouponActivitySearchIn;
import com.calnotor.business.javaPos.struct.request.CouponComsumeIn;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.javaPos.struct.response.AddQrCodeOut;
import com.calnotor.business.javaPos.struct.response.CouponActivitySearchOut;
import com.calnotor.business.javaPos.struct.response.CouponComsumeOut;
import com.calnotor.business.model.CouponDeleteIn;
import com.calnotor.business.model.CouponRemoveIn;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.task.PayTask;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Registers the bean under the Hessian path "/apiCouponRemoteService.do" with CouponRemoteService
 * as the exposed interface, so remote callers reach the methods below through that path.
 */
@HessianService(value = "/apiCouponRemoteService.do", interf = CouponRemoteService.class)
@Service
public class CouponRemoteServiceImpl implements CouponRemoteService {
	 private static final Logger log = LoggerFactory.getLogger(CouponRemoteServiceImpl.class);
	 /**
	  * Passed as the HTTP client argument to every CouponCentreService call in this class.
	  */
	 RestTemplate restTemplate;
	 @Autowired
	 PosLogicCompoment posLogicCompoment;
	 @Autowired
	 PosLogicServiceImpl posLogicServiceImpl;
	 @Autowired
	 public CouponCentreService couponCentreService;
	
	 @Autowired
	 private ThreadContextUtils threadContextUtils;
	 @Autowired
	 private RedisUtil redisUtil;
	 
	 /**
	  * Optional bean: with required=false Spring leaves this null when no PayTask bean exists;
	  * deleteCouponpay uses it to send the payment work log after a coupon line is removed.
	  */
	 @Autowired(required=false)
	 PayTask payTask;

    /**
     * 买券列表查询 暂无用
     */
    @Override
    public RespBase activitySearch(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
	//参数校验
	ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
	// When validation fails, the flow number for the error response is read from the ResqVo's
	// cache.
	if (!paramsValidateUtils.validate()) {
	    return new RespBase<ResqVo>(Code.CODE_500003, "参数效验失败", vo.getCacheModel().getFlowNo());
	} else {
	    // Each required key must be present with a non-empty string; the first missing one returns
	    // code -1 with a "[{0}]" message template and the field label as the third argument.
	    if (!paramsObject.containsKey("consumersId") || paramsObject.getString("consumersId").isEmpty()) {
		return new RespBase<ResqVo>(-1, "买券活动查询必须包含参数[{0}]", "会员id");
	    }
	    if (!paramsObject.containsKey("consumersType") || paramsObject.getString("consumersType").isEmpty()) {
		return new RespBase<ResqVo>(-1, "买券活动查询必须包含参数[{0}]", "会员类型");
	    }
	    if (!paramsObject.containsKey("promotionType") || paramsObject.getString("promotionType").isEmpty()) {
		return new RespBase<ResqVo>(-1, "买券活动查询必须包含参数[{0}]", "活动类型");
	    }
	    if (!paramsObject.containsKey("certifyType") || paramsObject.getString("certifyType").isEmpty()) {
		return new RespBase<ResqVo>(-1, "买券活动查询必须包含参数[{0}]", "certifyType");
	    }
	    //参数转换
	    CouponActivitySearchIn couponActivitySearchIn = (CouponActivitySearchIn) JSON
		    .parseObject(paramsObject.toJSONString(), CouponActivitySearchIn.class);
	    String flowNo = couponActivitySearchIn.getFlowNo();
	    //取出缓存数据
	    CacheModel cacheModel = vo.getCacheModel();
	    // Later steps store results on the cache, so a missing cache aborts with CODE_60 and asks
	    // the caller to reinitialise the order.
	    if (cacheModel == null) {
		return new RespBase<ResqVo>(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
	    }
	    //掉营销中心接口
	    ServiceResponse resp = couponCentreService.couponBuyQuery(restTemplate, session, couponActivitySearchIn);
	    // Any return code other than "0" counts as failure; that code becomes the message and the
	    // serialized data is passed along.
	    if (!"0".equals(resp.getReturncode())) {
		return new RespBase<ResqVo>(-1, resp.getReturncode(), JSONObject.toJSONString(resp.getData()));
	    }
	    //获取到数据，转换参数
	    JSONObject obj = (JSONObject) resp.getData();
	    // The response data is cast to JSONObject and must hold a "datalist" array, which is
	    // parsed into CouponBuyQueryOut rows.
	    List<CouponBuyQueryOut> buyCouponList = JSON.parseArray(obj.getJSONArray("datalist").toJSONString(),
		    CouponBuyQueryOut.class);
	    //判断是否获取到利于用户的券信息
	    if (CollectionUtils.isNotEmpty(buyCouponList)) {
		List<Coupon> couponList = new ArrayList<>(buyCouponList.size());
		Coupon coupon = null;
		// Each row becomes a Coupon with a fresh guid. eventId is parsed with Long.parseLong, so a
		// non-numeric id throws NumberFormatException, and the method's throws clause passes it to
		// the caller.
		for (CouponBuyQueryOut c : buyCouponList) {
		    coupon = new Coupon();
		    coupon.setGuid(UUIDUtils.buildGuid());
		    coupon.setCash(c.getCash());
		    coupon.setCouponDesc(c.getCouponDesc());
		    coupon.setCouponExp(c.getCouponExp());
		    coupon.setCouponName(c.getCouponName());
		    coupon.setRestNumDay(c.getRestNumDay());
		    coupon.setFaceValue(c.getFaceValue());
		    coupon.setExpDate(c.getEventExpDate());
		    coupon.setEventId(Long.parseLong(c.getEventId()));
		    coupon.setTotnum(c.getTotnum());
		    coupon.setCouponRule(c.getCouponRule());
		    couponList.add(coupon);
		}
		// The built list replaces the cache's queryBuyCouponList and is also returned to the
		// caller wrapped in CouponActivitySearchOut.
		cacheModel.setQueryBuyCouponList(couponList);
		CouponActivitySearchOut couponActivitySearchOut = new CouponActivitySearchOut(couponList);
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(couponActivitySearchOut));
		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
	    } else {
		// An empty or missing list is reported as FAIL with code "100000" rather than as an empty
		// success.
		return Code.FAIL.getRespBase(new Object[] { "100000", "没有查到可买券列表" });
	    }
	}
    }
    /**
     * 券核销
     */
    @Override
    public RespBase consume(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
	//参数校验
	ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
	// Same validation gate as the other entry points; the failure flow number comes from the
	// ResqVo's cache.
	if (!paramsValidateUtils.validate()) {
	    return new RespBase<ResqVo>(Code.CODE_500001, "参数效验失败", vo.getCacheModel().getFlowNo());
	} else {
	    // sellPayment must be a non-empty JSON array and scene a non-empty string before
	    // conversion; the converted list is checked again below.
	    if(!paramsObject.containsKey("sellPayment") || paramsObject.getJSONArray("sellPayment").isEmpty()) {
		return new RespBase<ResqVo>(-1, "券核销必须包含参数[{0}]", "支付列表");
	    }
	    if(!paramsObject.containsKey("scene") || paramsObject.getString("scene").isEmpty()) {
		return new RespBase<ResqVo>(-1, "券核销必须包含参数[{0}]", "支付类型");
	    }
	    //参数转换
	    CouponComsumeIn in = JSON.toJavaObject(paramsObject, CouponComsumeIn.class);
	    //判断必传参数
	    if(CollectionUtils.isEmpty(in.getSellPayment())) {
		return new RespBase<ResqVo>(-1, "券核销必须包含参数[{0}]", "积分列表");
	    }
	    //取出缓存数据
	    CacheModel cacheModel = vo.getCacheModel();
	    if (cacheModel == null) {
		return new RespBase<ResqVo>(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
	    }
	    //核销券信息塞进缓存
	    List<Payment> inPayment = in.getSellPayment();
	    // The payment list is created and attached to the cache when absent, so every line
	    // appended below lands in the cache itself.
	    List<Payment> cachePayments = cacheModel.getPayments();
	    if (null == cachePayments) {
	    	cachePayments = new ArrayList<>();
	    	cacheModel.setPayments(cachePayments);
	    }
	    // New lines are numbered after the existing ones through ++offset: with 3 cached payments,
	    // the incoming lines get rowno 4, 5 and so on.
	    int offset=cachePayments.size();
	    
	  //复制一份选券信息
	    List<SellCouponReverse> coupons=new ArrayList<>();
	    if(null != cacheModel.getDeductedCoupons()){
	    	for(int i=0;i<cacheModel.getDeductedCoupons().size();i++){
	    		coupons.add((SellCouponReverse) cacheModel.getDeductedCoupons().get(i).clone());
	    	}
	    }
	    
	    String scene = in.getScene(); 
	    for(Payment p : inPayment){
			// Scene "3" reduces the first deducted coupon whose coptype equals the payment's
			// couponType. Example: a coupon with 50 left and a 30 payment leaves 20, and a second
			// 30 payment of that type is rejected. A payment with no matching type is still added,
			// with nothing deducted.
			if("3".equals(scene)){
				SellCouponReverse deductedCoupon = null;
				//没有已选券时跳过该扣回支付行
				if(null == coupons || coupons.size() <= 0){
					continue;
				}
				for(int i=0;i<coupons.size();i++){
					deductedCoupon = coupons.get(i);
					if(!deductedCoupon.getCoptype().equals(p.getCouponType())){
						continue;
					}else{
						if(p.getMoney() > deductedCoupon.getMoney()){
							return new RespBase<ResqVo>(-1, "券" + p.getPayName() + "扣回金额大于" + deductedCoupon.getMoney() + ",不允许扣回", "");
						}
						deductedCoupon.setMoney(deductedCoupon.getMoney() - p.getMoney());
						break;
					}
				}
				
			}
	    	// Each accepted line gets a new puid and is marked as a coupon line; setIsDirectDel
	    	// lets an order cancel remove it directly.
	    	p.setPuid(UUIDUtils.buildPuid());
	    	p.setIsCoupon("Y");
	    	p.setRowno(++offset);
	    	p.setIsDirectDel(true);//券核销 订单取消可直接删除
	    	// The flag records the scene: "3" for scene 3 and "1" for every other scene.
	    	if("3".equals(scene)){
	    		p.setFlag("3");
	    	}else{
	    		p.setFlag("1");
	    	}
			//回写券类型跟支付行类型
			if(null != p.getPaymentSource()) {
				String PaymentSource = "";
				if(p.getPaymentSource().length() <=1) {
					PaymentSource = " ";
				}else if(p.getPaymentSource().length()>1) {
					PaymentSource = p.getPaymentSource().charAt(1)+"";
				}
				p.setPaymentSource("Y"+PaymentSource);
			}else {
				p.setPaymentSource("Y ");
			}
	    	cachePayments.add(p);
	    	//核销券信息回写临时支付行
	    	double khAmount = p.getMoney();
	    	String poptype ="";
	    	// The loop condition tests the payment's money rather than khAmount, so it keeps
	    	// scanning after khAmount reaches 0. Later matches then subtract 0 and stay unchanged.
	    	for(int i=0 ; i<cacheModel.getTempSalePayments().size() && p.getMoney() > 0 ;i++){
	    		Payment sp =  cacheModel.getTempSalePayments().get(i);
	    		if(sp.getPopFlag().equals("1") && null != sp.getPayType() && sp.getPayType().equals("FQKH") && sp.getPayCode().equals("SYTK")
	    				&& sp.getCopType().equals(p.getCopType()) && sp.getMoney()>0){ 
	    			// khAmount starts at the incoming payment money and is reduced by every matching
	    			// temporary line it empties, so later lines only absorb what remains.
	    			//按两位精度比较金额
	    			if(ManipulatePrecision.doubleCompare(sp.getMoney()-khAmount,0,2)>0){
    					sp.setMoney(sp.getMoney() - khAmount);
    					sp.setAmount(sp.getAmount() - khAmount);
    					khAmount = 0;
    				}else{
    					khAmount -= sp.getMoney();
    					sp.setMoney(0.0);
    					sp.setAmount(0.0);
    				}
	    			// Matches require popFlag "1", so poptype ends as "1" when any temporary line
	    			// matched and stays "" when none did.
	    			if(null != sp.getPopFlag() && sp.getPopFlag().length() > 0){
    					poptype = sp.getPopFlag().charAt(0)+"";
    				}
	    		}
	    	}
	    	//回写临时支付表分期扣款
	    	Payment spkh = (Payment)p.clone();
	    	spkh.setPayType("FQKH");
	    	spkh.setPayCode("FQKH");
	    	spkh.setAmount(spkh.getAmount() * (-1));
	    	spkh.setMoney(spkh.getMoney() * (-1));
	    	spkh.setFlag(poptype);
	    	spkh.setPopFlag(poptype);
	    	spkh.setRowno(cacheModel.getTempSalePayments().size() + 1);
	    	cacheModel.getTempSalePayments().add(spkh);
	    }
	    // Totals are recomputed from the updated payments; the returned cache carries calcResult,
	    // errCode and errMsg for the check below.
	    cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
	    
	    //返回结果
	    Integer calcResult = cacheModel.getCalcResult();
	    // A calcResult of -1 is failure. The error code defaults to "100000" unless the cache
	    // holds a non-empty errCode. Lines appended above stay in the cache.
	    if (calcResult != null && calcResult == -1) {//失败
		  String errCode = "100000";
			if (cacheModel.getErrCode().length() > 0) {
			    errCode = cacheModel.getErrCode();
			}
			return new RespBase<ResqVo>(-1, errCode, cacheModel.getErrMsg());
	    }
		Order order = cacheModel.getOrder();
		CouponComsumeOut couponComsumeOut = new CouponComsumeOut();
		couponComsumeOut.setExistPay(order.getExistPay());
		couponComsumeOut.setOughtPay(order.getOughtPay());
		couponComsumeOut.setOverageValue(order.getOverageValue());
		couponComsumeOut.setRemainValue(order.getRemainValue());
		couponComsumeOut.setPayments(cacheModel.getPayments());
		//回写扣减后的已选券金额
		cacheModel.setDeductedCoupons(coupons);
		
		// The response carries the order converted by OrderForPos from the whole cache, not the
		// CouponComsumeOut filled just above.
		BaseOutModel out = new BaseOutModel();
		out.setOrder(OrderForPos.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		log.info("出参输出"+JSON.toJSON(new RespBase<ResqVo>(Code.SUCCESS, resqVo, "COUPONCOMSUME")));
		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "COUPONCOMSUME");
	}
}
    
    /**
     * 营销券查询
     */
    @Override
    public RespBase query(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
	try {
		// Sets the per-thread log flag from the request; the finally block clears it on every
		// exit, including early returns.
		threadContextUtils.setLogFlag(paramsObject);
	//参数校验
	ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
	if (!paramsValidateUtils.validate()) {
	    return new RespBase<ResqVo>(Code.CODE_500003, "参数效验失败", vo.getCacheModel().getFlowNo());
	} else {
		// Every listed parameter must be non-blank; the first blank one returns code -1 with its
		// label.
		if (StringUtils.isBlank(paramsObject.getString("channel"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "营销渠道");
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalSno"))) {
			return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "小票号");
		}
		if (StringUtils.isBlank(paramsObject.getString("scene"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "付款标志");
		}
		if(StringUtils.isBlank(paramsObject.getString("payCode"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "付款代码");
		}
		if(StringUtils.isBlank(paramsObject.getString("consumersId"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "会员号");
		}
		if(StringUtils.isBlank(paramsObject.getString("couponGroup"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "指定类型");
		}
		if(StringUtils.isBlank(paramsObject.getString("distinct"))) {
		    return new RespBase<ResqVo>(-1, "券查询必须包含参数[{0}]", "是否合并展示");
		}
	    //参数转换
	    CouponQueryIn couponQueryIn = (CouponQueryIn) JSON.parseObject(paramsObject.toJSONString(),
		    CouponQueryIn.class);
	    if(couponQueryIn == null) {
		return new RespBase<ResqVo>(-1, "入参转换失败", "");
	    }
	    //取出缓存数据
	    CacheModel cacheModel = vo.getCacheModel();
	    if (cacheModel == null) {
		return new RespBase<ResqVo>(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
	    }
	    if(cacheModel.getOrder() == null) {
		return new RespBase<ResqVo>(-1, "订单主体不能为空", "");
	    }
	    // The order's entId is copied into the session before the promotion centre is called.
	    session.setEnt_id(cacheModel.getOrder().getEntId());
	    //调用营销接口
	    ServiceResponse response = couponCentreService.couponuseGetOnline(restTemplate, session,
		    CouponuseGetOnlineIn.transferCouponGetIn(cacheModel, couponQueryIn));
	    //返回结果
	    if ("0".equals(response.getReturncode())) {
	    	//扣回场景下，按已投券集合重新筛选可用券
	    	if("3".equals(couponQueryIn.getScene()) && null != response.getData()){
	    		CouponuseGetOnlineOut out = (CouponuseGetOnlineOut)response.getData();
	    		List<SellCoupon> couponUses = out.getCouponUses();
	    		//缓存中没有已选券时清空可用券列表
	    		if(null == cacheModel.getDeductedCoupons()){
	    			couponUses.clear();
	    			out.setCouponUses(couponUses);
	    		}else if(null != couponUses){
	    			//筛除券循环 只保留现在可用的下发
	    			for(int i= 0; i < couponUses.size() ; i++){
	    				SellCoupon coupon = couponUses.get(i);
	    				String copType = coupon.getCouponType();
	    				boolean isReturn =false;
	    				for(int j=0;j<cacheModel.getDeductedCoupons().size();j++){
	    					SellCouponReverse deductedCoupon = cacheModel.getDeductedCoupons().get(j);
	    					if(copType.equals(deductedCoupon.getCoptype())){
	    						double allowje = coupon.getAvailable() * coupon.getRate();
	    						ManipulatePrecision.doubleConvert(allowje,2,1);
	    						if(deductedCoupon.getMoney() < allowje){
	    							coupon.setAvailable(ManipulatePrecision.doubleConvert(deductedCoupon.getMoney() / coupon.getRate(),2,1));
	    							couponUses.set(i, coupon);
	    							isReturn = true;
	    						}
	    					}
	    				}
	    				if(!isReturn){
	    					// Removing at i shifts the next element into i, so i is decremented to
	    					// avoid skipping it.
	    					couponUses.remove(i);
	    					i--;
	    				}
	    			}
	    		}
	    	}
	    	// The narrowing above changed the same response object in place, so the converted
	    	// Coupon list reflects it before it replaces the order's coupon details.
	    	List<Coupon> coupons = ((CouponuseGetOnlineOut)response.getData()).transferToCoupon(); 
	    	cacheModel.getOrder().setCouponDetails(coupons);
		BaseOutModel out = new BaseOutModel();
		out.setOrder(OrderForPos.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "COUPONQUERY");
	    }else {
	    	// A non-"0" return code becomes FAIL, with the code as message and the whole
	    	// serialized response as data.
	    	return new RespBase<ResqVo>(Code.FAIL, response.getReturncode(), JSONObject.toJSONString(response));
	    }
	}
	}finally{
		threadContextUtils.clear();
	}
    }
    /**
     * 券编码录入-（晃go券）
     */
    @Override
    public RespBase<ResqVo> couponpay(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
		//参数校验
		try {
			// The log flag set here is cleared in the finally block whatever path the method
			// leaves by.
			threadContextUtils.setLogFlag(paramsObject);
			log.info("券核销入参："+JSONObject.toJSONString(paramsObject));
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			if (!paramsValidateUtils.validate()) {
				return new RespBase<ResqVo>(Code.CODE_500001, "参数效验失败", vo.getCacheModel().getFlowNo());
			} else {
				// payCode and qrCode must both be non-blank; failures report CODE_500001 with the
				// cache's flow number.
				if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
					return new RespBase<ResqVo>(Code.CODE_500001, "录入券必须包含参数[付款方式代码]", vo.getCacheModel().getFlowNo());
				}
				if (StringUtils.isBlank(paramsObject.getString("qrCode"))) {
					return new RespBase<ResqVo>(Code.CODE_500001, "支付必须包含参数[券号]", vo.getCacheModel().getFlowNo());
				}
				AddQrCodeTicketIn addQrCodeIn = (AddQrCodeTicketIn) JSON.parseObject(paramsObject.toJSONString(),
						AddQrCodeTicketIn.class);
				if (addQrCodeIn == null) {
					return new RespBase<ResqVo>(Code.CODE_500001, "入参转换失败", vo.getCacheModel().getFlowNo());
				}
				CacheModel cacheModel = vo.getCacheModel();
				if (cacheModel == null) {
					return new RespBase<ResqVo>(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
				}

				if (cacheModel.getOrder() == null) {
					return new RespBase<ResqVo>(Code.CODE_60, "订单主体不能为空", vo.getCacheModel().getFlowNo());
				}
				session.setEnt_id(cacheModel.getOrder().getEntId());

				// 从缓存中获取tpos支付行是否允许找零，是否允许溢出，尾数处理设置,精度取值
				String obj = redisUtil.get(RedisKey.CACHEID + addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo());
				JSONObject jsonObject = (JSONObject) JSONObject.parseObject(obj);
				if (obj != null) {
					for (int i = 0; i < jsonObject.getJSONArray("paymode").size(); i++) {
						JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(i);
						if (addQrCodeIn.getPayCode().equals(model.getString("code"))) {
							addQrCodeIn.setIsAllowCharge(model.getString("iszl"));
							addQrCodeIn.setIsOverage(model.getString("isyy"));
							addQrCodeIn.setPrcutMode(model.getString("sswrfs"));
							addQrCodeIn.setPrecision(model.getString("sswrjd"));
						}
					}
				}
				// A coupon code is accepted only when the order has goods.
				List<Goods> goods = cacheModel.getGoodsList();
				if(goods == null || goods.size() == 0) {
					return new RespBase<ResqVo>(Code.CODE_60, "没有商品不允许录入惠go券", vo.getCacheModel().getFlowNo());
				}
				if (null != cacheModel.getOrder().getConsumersData()){
					log.info("已登陆会员[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
				}  
				log.info("惠go券接口入参："+JSONObject.toJSONString(addQrCodeIn));
				ServiceResponse response = couponCentreService.couponusePay(restTemplate, session,
						new CouponPayIn().transferAddQrCodeIn(cacheModel, addQrCodeIn));
				// The return code is trimmed before comparing with "0"; on failure the serialized
				// data becomes the message.
				if (!"0".equals(response.getReturncode().trim())) {
					return new RespBase<ResqVo>(-1, JSONObject.toJSON(response.getData()).toString(),
							response.getData());
				}
				if (response.getData() == null) {
					return new RespBase<ResqVo>(-1, "券支付返回信息为空", "");
				}
				//相加组装成新的出参返回
				AddQrCodeOut addQrCodeOut = ((CouponPayOut) response.getData()).transferToAddQrCodeOut();
				
				if(null == addQrCodeOut.getSellPayment()){
					return new RespBase<ResqVo>(-1, "没有扣券,请使用其他支付方式重新支付", "");
				}
				
				log.info("封装惠go券接口返回参数："+JSONObject.toJSONString(addQrCodeOut));
				List<Payment> sellPayment = addQrCodeOut.getSellPayment();
				//判断核销的券是否已经进入支付列表，进入则不再添加
				List<Payment> oldPayment = cacheModel.getPayments();
				boolean isExitPay = false;
				for (Payment payment : sellPayment) {
					isExitPay = false;
					for (int i = 0; i < oldPayment.size(); i++) {
						Payment oldPay = oldPayment.get(i);
						if (payment.getRownoId().equals(oldPay.getRownoId())) {
							log.info("支付行存在，不用添加");
							isExitPay = true;
							break;
						}
					}
					log.info("isExitPay======>" + vo.getCacheModel().getFlowNo() + "======" + isExitPay);
					//如果支付行中不存在
					if (!isExitPay) {
						payment.setIsCoupon("Y");
						//设置直接删除为true
						payment.setIsDirectDel(true);
						//设置支付行号
						payment.setRowno(cacheModel.getPayments().size() + 1);
						//设置tpos支付行中的算法开关
						payment.setPrcutMode(addQrCodeIn.getPrcutMode());
						payment.setPrecision(addQrCodeIn.getPrecision());
						payment.setIsAllowCharge(addQrCodeIn.getIsAllowCharge());
						// isOverage is always set to "Y" for these lines, whatever the terminal
						// setting read from Redis.
						payment.setIsOverage("Y");
						try {
							// An exception from the amount calculation is turned into calcResult
							// -1 with code "100000", so the single check below handles both kinds
							// of failure.
							cacheModel = posLogicServiceImpl.CalcOrderAmountByPayReturn(cacheModel, payment);
							log.info("cacheModel.getPayments():" + JSONObject.toJSONString(cacheModel.getPayments()));
						} catch (Exception e) {
							log.error("添加惠购支付行到cacheModel失败", e);
							cacheModel.setCalcResult(-1);
							cacheModel.setErrCode("100000");
							cacheModel.setErrMsg(e.getMessage());
						}

						// 返回结果
						Integer calcResult = cacheModel.getCalcResult();
						// The first failing line returns code 10000 with the calculation message;
						// lines already added earlier in the loop stay in the cache.
						if (calcResult != null && calcResult == -1) {// 失败
							String errCode = "100000";
							return new RespBase<ResqVo>(10000,cacheModel.getErrMsg(), "HGCOUPONPAY");
						}
					}
				}
				//设置券中心返回的流水号
				cacheModel.getOrder().setSeqNo(((CouponPayOut) response.getData()).getCalcBillid());
				Order order = cacheModel.getOrder();
				order.setCouponDetails(addQrCodeOut.getSellCoupon());
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "HGCOUPONPAY");
			}
		}finally{
			threadContextUtils.clear();
		}
    }
    /**
     * 券编码删除-（晃go券）
     */
	@Override
	public RespBase deleteCouponpay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// 参数校验
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			// Validation failure reads the flow number from the ResqVo's cache, as in the other
			// entry points.
			if (!paramsValidateUtils.validate()) {
				return new RespBase<ResqVo>(Code.CODE_500003, "参数效验失败", vo.getCacheModel().getFlowNo());
			} else {
				// 参数转换
				CouponDeleteIn couponDeleteIn = (CouponDeleteIn) JSON.parseObject(paramsObject.toJSONString(),
						CouponDeleteIn.class);
				if (couponDeleteIn == null) {
					return new RespBase<ResqVo>(-1, "入参转换失败", "");
				}
				// 取出缓存数据
				CacheModel cacheModel = vo.getCacheModel();
				if (cacheModel == null) {
					return new RespBase<ResqVo>(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
				}

				if (cacheModel.getOrder() == null) {
					return new RespBase<ResqVo>(-1, "订单主体不能为空", "");
				}
				session.setEnt_id(cacheModel.getOrder().getEntId());

				List<Goods> goods = cacheModel.getGoodsList();
				if (goods == null || goods.size() == 0) {
					return new RespBase<ResqVo>(-1, "没有商品不允许录入惠go券", "");
				}
				// Deletion needs cached payments and one whose puid equals the trimmed puid from
				// the request; otherwise it stops before any remote call.
				List<Payment> pays = cacheModel.getPayments();
				if (pays == null || pays.size() == 0) {
					return new RespBase<ResqVo>(-1, "获取支付列表信息为空", "");
				}
				boolean hasPayment = false;
				for (Payment payment : pays) {
					if (payment.getPuid().equals(couponDeleteIn.getPuid().trim())) {
						hasPayment = true;
						break;
					}
				}
				if (!hasPayment) {
					return new RespBase<ResqVo>(-1, "获取惠购券支付行信息失败", "");
				}
				// 调用券接口删除
				ServiceResponse response = null;
				// 循环支付行删除对应的券支付行
				List<Payment> payments = cacheModel.getPayments();
				// rownoId, name and amount are taken from the last payment whose puid equals the
				// request's puid; the rownoId identifies the line to the remote removal.
				String rownoId = "";
				String payName = "";
				Double deleteMoney = 0.0;
				if (CollectionUtils.isNotEmpty(payments)) {
					for (Payment p : payments) {
						if (couponDeleteIn.getPuid().equals(p.getPuid())){
							rownoId = p.getRownoId();
							payName = p.getPayName();
							deleteMoney = p.getAmount();
						}
					}
					// The remote removal runs first and the cached line is removed only after it
					// returns "0", so an exception or a rejection leaves the cache as it was.
					try {
						response = couponCentreService.couponuseRemovePay(restTemplate, session,
								new CouponRemoveIn().transferRemovePayIn(cacheModel,rownoId));
					} catch (Exception e) {
						e.printStackTrace();
						return new RespBase<ResqVo>(-1, "惠go券接口异常", vo.getCacheModel().getFlowNo());
					}
					//返回码非0视为删除失败
					if (!"0".equals(response.getReturncode().trim())) {
						return new RespBase<ResqVo>(-1, "惠go券接口删除失败", vo.getCacheModel().getFlowNo());
					}
					//删除支付行
					payments.removeIf(p -> couponDeleteIn.getPuid().equals(p.getPuid()));
					//支付重排
					sortPayments(payments);
					cacheModel.setPayments(payments);
				}
				// The balance is recomputed on the cache in place; its calcResult decides between
				// the error response and success.
				posLogicCompoment.calcPayBalance(cacheModel);
				// 返回结果
				Integer calcResult = cacheModel.getCalcResult();
				if (calcResult != null && calcResult == -1) {// 失败
					String errCode = "100000";
					if (cacheModel.getErrCode().length() > 0) {
						errCode = cacheModel.getErrCode();
					}
					return new RespBase<ResqVo>(-1, cacheModel.getErrMsg(), vo.getCacheModel().getFlowNo());
				}
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				//支付行原路退回工作流
				payTask.sendPaymentDiscWorkLog(session,cacheModel.getOrder(),deleteMoney,payName);
				return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "DELETECOUPONCERTIFY");
			}
		}finally{
			threadContextUtils.clear();
		}
	}
	/**
	 * 将集合根据rowno进行排序，重新设置新的rowno
	 * @param payments
	 * @return
	 */
	private static List<Payment> sortPayments(List<Payment> payments) {
		// Comparator that returns -1 when the first rowno is smaller and 0 otherwise.
		payments.sort(new Comparator<Payment>() {
			@Override
			public int compare(Payment o1, Payment o2) {
				if (o1.getRowno() < o2.getRowno())
					return -1;
				return 0;
			}
		});

		//重新设置行号
		int size = payments.size();
		// Rows are renumbered consecutively from 1 in list order; lines numbered 1, 3, 4 become 1,
		// 2, 3.
		for (int i = 0; i < size; i++) {
			payments.get(i).setRowno(i + 1);
		}
		return payments;
	}

	/*
	 *@discription cpf调用券接口
	 * @return: RespBase
	 */
	public RespBase<ResqVo> couponuseConsumeForPay(ServiceSession session, CacheModel cacheModel ,String netType){
    	// Unlike the request handlers, this works directly on a CacheModel; the log flag is taken
    	// from the cache and cleared in finally.
    	try {
    		threadContextUtils.setLogFlag(cacheModel);
    		//获取券的核销参数
    		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
    		// The order's flow number and the seqNo stored by couponpay identify the bill; type
    		// "0" is sent with this consume call.
    		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
    		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
    		couponuseConsumeIn.setType("0");
    		//判断是否有券 或者惠go券产生的支付行
    		List<Payment> couponPayments = posLogicServiceImpl.getCouponPayments(cacheModel.getPayments());
    		if(couponPayments !=null && couponPayments.size() !=0) {
    			log.info("营销券核销！");
        		// All cached payments are sent, converted to sell payments with a flag derived
        		// from the order type through SellType.ISBACK.
        		couponuseConsumeIn.setSellPayments(Payment.transferSellPayment(cacheModel.getPayments(),
        				SellType.ISBACK(cacheModel.getOrder().getOrderType())));
        		//调用券那边接口
        		ServiceResponse response = couponCentreService.cpfconsume(restTemplate,session, couponuseConsumeIn,netType);
        		// A rejected consume is written into calcResult, errCode and errMsg, yet the
        		// response code is still SUCCESS, so callers must inspect the cache's calcResult.
        		if (!"0".equals(response.getReturncode())){
        			cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(response.getReturncode());
					if(null != response.getData() && !"".equals(response.getData().toString())){
						cacheModel.setErrMsg(response.getData().toString());
					} else {
						cacheModel.setErrMsg(response.getData().toString());
					}
        			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(response));
        			return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
        		}
        		CouponuseConsumeOut couponuseConsumeOut = (CouponuseConsumeOut) response.getData();
        		List<Payment> new_payments = cacheModel.getPayments();
        		List<Payment> couponPayDetails = new ArrayList<Payment>();
        		if(null != couponuseConsumeOut && null != couponuseConsumeOut.getSellPayments()) {
        	  		// Each returned line is matched to the first cached payment whose puid or
        	  		// rownoId equals its rowNoId, which then adopts the returned row number and
        	  		// id. Failing that, a cached payment with the same non-empty batch number is
        	  		// cloned and filled from the returned line as a detail.
        	  		for(int i=0;i<couponuseConsumeOut.getSellPayments().size();i++) {
        	  			boolean isBatchPay = false;
        	  			SellPayment p = couponuseConsumeOut.getSellPayments().get(i);
                  		if(null != p) {
                  			Iterator<Payment> iteraPay = cacheModel.getPayments().iterator();
                  			while(iteraPay.hasNext()){
        						Payment orgPay = iteraPay.next();
                      			if(p.getRowNoId().equals(orgPay.getPuid()) || p.getRowNoId().equals(orgPay.getRownoId())) {
                      				//修改支付行行号,以P票返回为准
                      				orgPay.setRowno(p.getRowNo());
                      				orgPay.setRownoId(p.getRowNoId());
                      				break;
                      				
                      			}else if(!StringUtils.isEmpty(orgPay.getBatchNo()) && !StringUtils.isEmpty(p.getBatchId()) && orgPay.getBatchNo().equals(p.getBatchId())) {
                      				
                      				Payment couponPayDetail = (Payment) orgPay.clone();
                      				couponPayDetail = Payment.SellPaymentToPayment(p, couponPayDetail);
                      				couponPayDetails.add(couponPayDetail);
                      				break;
                      			}
                      		}
                    	}
        	  		}	
                }
        		// Every cached payment whose batch number equals a collected detail's is removed.
        		// If the centre returns two lines with batch B, the one cached batch-B line is
        		// replaced by two clones carrying the returned values.
        		if(couponPayDetails.size() > 0) {
        			Iterator<Payment> iteraPay = cacheModel.getPayments().iterator();
        			while(iteraPay.hasNext()){
        				Payment orgPay = iteraPay.next();
        				for(int i = 0;i<couponPayDetails.size();i++) {
        					Payment couponPayDetail = couponPayDetails.get(i);
        					if(couponPayDetail.getBatchNo().equals(orgPay.getBatchNo())) {
        						iteraPay.remove();
        						break;
        					}
        				}
          			}
        		}
        		//合并更新的主单支付到cacheModel的原有的支付行
        		new_payments.addAll(couponPayDetails);	
    		}
    		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(cacheModel));
    		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
    	} catch (Exception e) {
    		// Any exception is recorded as calcResult -1 with code "100000", still under a SUCCESS
    		// response wrapping the whole cache.
    		cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("100000");
			cacheModel.setErrMsg(e.getMessage());
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(cacheModel));
    		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
		} finally{
			threadContextUtils.clear();
		}
    }
    
    @Override
    public RespBase couponConsume(ServiceSession session, CacheModel cacheModel,int payConfirmStatus,String netType){
		// Sends a type "1" call for the order's flow number and seqNo; the outcome goes into the
		// cache's payConfirmStatus and the wrapped response code.
		try {
			threadContextUtils.setLogFlag(cacheModel);
    		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
    		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
    		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
    		couponuseConsumeIn.setType("1");
    		ServiceResponse response = couponCentreService.couponAndPointsConsume(restTemplate,session, couponuseConsumeIn,netType);
    		// Return code "0" or returncode_99998 counts as done, and clears the cache's
    		// reversePayments and resets the status to 0 with code "2000". Anything else becomes
    		// "2001" with a message holding the new status and the data.
    		if (!"0".equals(response.getReturncode()) && !YPopStatusType.returncode_99998.equals(response.getReturncode())){
    			response.setReturncode("2001");
    			// A digit 1 is appended to the status on each failure: 2 becomes 21, then 211.
    			// Once the digits exceed the int range, Integer.valueOf throws, and the catch
    			// returns FAIL "冲正异常".
    			payConfirmStatus = Integer.valueOf(payConfirmStatus+"1");
				String msg ="冲正失败-"+payConfirmStatus+"-"+JSONObject.toJSONString(response.getData());
				response.setData(msg);

    		}else {
				//成功或者已经回滚
    			cacheModel.getReversePayments().clear();
				payConfirmStatus = 0;
				response.setReturncode("2000");
			}
			cacheModel.setPayConfirmStatus(payConfirmStatus);
    		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(response));
    		// The outer code is always SUCCESS here; success or failure is told by the wrapped
    		// response's "2000" or "2001".
    		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
    	} catch (Exception e) {
			return new RespBase<ResqVo>(Code.FAIL,"冲正异常", e.getMessage());
		} finally{
			threadContextUtils.clear();
		}
    }

	/**
	 * Forwards a caller-built request unchanged. Only return code "0" counts as success here;
	 * unlike couponConsume, returncode_99998 is reported as FAIL with the code as data.
	 */
	@Override
	public RespBase couponAndPointsConsume(ServiceSession session,CacheModel cacheModel ,CouponuseConsumeIn requestIn, String netType) {
    	try {
			threadContextUtils.setLogFlag(cacheModel);
    		ServiceResponse response = couponCentreService.couponAndPointsConsume(restTemplate,session, requestIn,netType);
    		if (!"0".equals(response.getReturncode())){
    			return new RespBase<ResqVo>(Code.FAIL,"冲正失败",response.getReturncode());
    		}
    		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(response));
    		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
    	} catch (Exception e) {
			return new RespBase<ResqVo>(Code.FAIL,"冲正异常", e.getMessage());
		} finally{
			threadContextUtils.clear();
		}
	}
    
}
