package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.SaleOrderStateEnum;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.PickUpIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class OrderSaleBSImpl implements OrderSaleBS {
	
	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);
	
	@Resource(name = "possvHttpUtils")
	protected HttpUtils httpUtils;
	protected static String TEMPORDERDETAIL ="order.online.query.searchTempOrderDetail";
	private static String PICKUPORDER ="order.online.save.pickUp";
	
	RestTemplate restTemplate;

	@Autowired
    protected RedisUtil redisUtil;
	
	@Autowired
	public GoodsTransfer goodsTransfer;
	
	@Autowired
	public PaymentTransfer paymentTransfer;
	
	@Autowired
	public PopdetailTransfer popdetailTransfer;
	@Autowired(required=false)
	public OrderPosOuterService orderPosOuterService;
	@Autowired(required=false)
	private PosLogicCompoment posLogicCompoment;
	@SoaAnnotation("/apiVipRemoteService.do")
	protected VipRemoteService vipRemoteService;
	
	
	@Override
	public RespBase queryTailPay(ServiceSession session,CacheModel cacheModel,GetOrderIn getOrderIn) {
		try {
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(getOrderIn.getShopCode());
			in.setTerminalNo(getOrderIn.getTerminalNo());
			in.setTerminalSno(getOrderIn.getTerminalSno());
			in.setCreateDate(getOrderIn.getBillDate());
			in.setSearchType(getOrderIn.getSearchType());
			//分片代码
			if(StringUtils.isNotBlank(getOrderIn.getShardingCode())){
				in.setShardingCode(getOrderIn.getShardingCode());
			}
		
			// Only cache orders of type "5" may look up a balance payment. Any other type is
			// rejected before the remote query is made.
			if(!"5".equals(cacheModel.getOrder().getOrderType())) {//这里直接校验为5
				return Code.CODE_60086.getRespBase();
			}
			
			log.info("订单明细查询入参：{}", JSONObject.toJSONString(in));
			RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));
			
			log.info("查订单返回："+JSON.toJSONString(resp.getData()));
			// Return flags 60003 and 10001 both map to CODE_60021. Every other non-success flag
			// maps to CODE_60035, and the remote data is passed through in each case.
			if(Code.SUCCESS.getIndex() != resp.getRetflag()){
				 if("60003".equals(String.valueOf(resp.getRetflag()))){
					return Code.CODE_60021.getRespBase(resp.getData());
				}else if("10001".equals(String.valueOf(resp.getRetflag()))){
					return Code.CODE_60021.getRespBase(resp.getData());
				}else{
					log.info("获取订单失败:"+resp.getData());
					return Code.CODE_60035.getRespBase(resp.getData());
				}
			}
				
				OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject(
						(JSONObject)JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
			
			//对象处理
			SaleOrders_WSLF saleOrder = new SaleOrders_WSLF();
			
			saleOrder = getOrdersDetailOut.getOrderInfo();
						
			// When the order body is missing, the raw remote data is returned with CODE_60016 so
			// the caller can inspect it.
			if(null==saleOrder.getOrders()) {
				return Code.CODE_60016.getRespBase(resp.getData());
			}
	
			//通过验证后把这个订单的商品和和支付放入到缓存对象里面
			if(SaleOrderStateEnum.YQX.getCode() == saleOrder.getOrders().getOrderState()){
				return Code.CODE_60087.getRespBase(); 
			}else{
				//判断是否是定金订单
				if(!saleOrder.getOrders().isDepositSale()){
					return Code.CODE_60088.getRespBase(); 
				}
				//是否已拆单
				if(!SellType.ISSALE(saleOrder.getOrders().getOrderType())) {
					return Code.CODE_60089.getRespBase(); 
				}
				if(saleOrder.getOrders().isTailMoneyPay()){//如果已尾款支付
					return Code.CODE_60090.getRespBase(); 
				}
				// 构建商品明细  得到返回数据
				List<Goods> cachedGoodsList = cacheModel.getReturnGoodsList();
				if (cachedGoodsList ==null){
					cachedGoodsList = new ArrayList<>();
				}
				//初始需要清空一下
				cachedGoodsList.clear();
				
				for (OrdersDetailModel saleOrderDetail : saleOrder.getOrdersDetail()) {
					Goods good = goodsTransfer.transferGoods2(saleOrderDetail);
					cachedGoodsList.add(good);
				}
				//智能促销返回
				if(null !=saleOrder.getOrdersDetailPop() && saleOrder.getOrdersDetailPop().size() >0) {
					for(int i=0;i< cachedGoodsList.size();i++) {
						Goods goods=cachedGoodsList.get(i);
						for (OrdersDetailPopModel orderPop : saleOrder.getOrdersDetailPop()) {
							// Promotion rows are matched to goods by comparing the goods flow id
							// with the promotion row number. Promotions whose row number matches
							// no goods are dropped.
							if(goods.getFlowId() == orderPop.getRowNo()) {
								goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
							}
						}
					}
				}
						
						
				//缓存到订单对象里面
				cacheModel.setReturnGoodsList(cachedGoodsList);
				
				
				//组装一个尾款的商品
				String wkPayCode="";
				// Reads the cached initialisation data for this shop and terminal, keyed as prefix
				// plus shop code plus terminal number with no separator. A missing entry makes obj
				// null, and the toString call then throws; the catch block turns that into
				// CODE_60007.
				String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()
						+ cacheModel.getOrder().getTerminalNo());
					ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
					List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
				
				String paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
				// If the balance payment code parameter is null or empty, the method fails with
				// CODE_20132. It does this after the return goods list has already been written to
				// the cache.
				if(null==paraValue||"".equals(paraValue)) {//尾款支付编码未设置
					return Code.CODE_20132.getRespBase(); 
				}
				wkPayCode = paraValue.trim();
				
				cacheModel.getOrder().setOriginShopCode(saleOrder.getOrders().getBusiTakeMarketCode());
				cacheModel.getOrder().setOriginTerminalNo(saleOrder.getOrders().getOriginTerminalNo());
				cacheModel.getOrder().setOriginTerminalSno(saleOrder.getOrders().getOriginTerminalSno());
				cacheModel.getOrder().setOriginIdSheetNo(saleOrder.getOrders().getSheetNo());
				cacheModel.getOrder().setSeqNo(saleOrder.getOrders().getCalcBillId());
				// The sale date is set to the current local time at the moment of the query, not
				// the original order's date.
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				cacheModel.getOrder().setSaleDate(s.format(new Date()));
				log.info("转换sellpayment");
				//构建支付部分
				List<Payment> paymentList = new ArrayList<Payment>();
				int i=0;
				double wkAmout=0;
				for ( OrdersPayModel ordersPayModel : saleOrder.getOrdersPay()) {
					//注意这里标记了工艺尾款支付就不再以支付方式出现
					if(!wkPayCode.equals(ordersPayModel.getPayCode())) {
						Payment p = new Payment();
						paymentTransfer.SaleOrderPayToPayment(ordersPayModel,p);
						p.setIsAutoDelOnly(true);
						p.setPuid(String.valueOf(UniqueID.getUniqueID()));
						p.setIsSuccess(true);
						p.setOriginSheetNo(cacheModel.getOrder().getOriginIdSheetNo());
						// Row numbers count only the payments that were copied, so they run 0, 1,
						// 2 with no gaps even when the balance payment sits between them.
						p.setRowno(i++);
						paymentList.add(p);
					}else {
						wkAmout =  CastUtil.castDouble(ordersPayModel.getMoney());//缓存工艺尾款支付金额
					}
				}
				cacheModel.setReturnPayments(paymentList);
				//把尾款金额单独拿出来存放到商品里面
				Goods goods = new Goods();
				goods.setFlowNo(cacheModel.getFlowNo());
				// The new line's flow id is the current goods count plus one. With three goods
				// already in the cache, it gets flow id 4.
				goods.setFlowId(cacheModel.getGoodsList().size()+1);
				goods.setGuid(UUIDUtils.buildGuid());
				goods.setGoodsCode(saleOrder.getOrders().getSheetNo());
				goods.setGoodsName("尾款商品");
				goods.setSalePrice(wkAmout);
				goods.setRealSalePrice(wkAmout);
				goods.setGoodsType("0");
				goods.setGoodsNo(saleOrder.getOrders().getSheetNo());
				goods.setBarNo(saleOrder.getOrders().getSheetNo());
				goods.setPrcutMode("A");
				goods.setQty(1d);
				goods.setLicense(2);
				goods.setSaleValue(wkAmout);
				goods.setCategoryCode("00");
				goods.setSaleSpec(" ");
				goods.setAssistantId("");
				cacheModel.getGoodsList().add(goods);//同时添加到订单商品缓存
				
				// Totals must be recalculated after the balance line is added, and the pay balance
				// after that, because the balance depends on the new order amount.
				posLogicCompoment.calcOrderAmount(cacheModel);
				posLogicCompoment.calcPayBalance(cacheModel);
				
				return new RespBase(Code.SUCCESS, cacheModel,"QUERYTAILPAY");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.info("调用订单异常",e);
			return new RespBase(Code.CODE_60007.getIndex(),e.getMessage());
		}
	}


	@Override
	public RespBase pickUp(ServiceSession session, JSONObject jsonObject) {
		// Only the shop, terminal, operator and origin order keys are forwarded to the order
		// centre pickup service.
		PickUpIn pickUpIn = JSONObject.toJavaObject(jsonObject,PickUpIn.class);
		JSONObject temp = new JSONObject();
		temp.put("marketCode", pickUpIn.getShopCode());
		temp.put("terminalNo", pickUpIn.getTerminalNo());
		temp.put("terminalOperator", pickUpIn.getTerminalOperator());
		temp.put("originMarketCode", pickUpIn.getOriginShopCode());
		temp.put("originTerminalNo", pickUpIn.getOriginTerminalNo());
		temp.put("originTerminalSno", pickUpIn.getOriginTerminalSno());

		log.info("订单中心-提货start");
		ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, PICKUPORDER,
					session, temp.toJSONString(), null, "订单中心", "提货");
		log.info("订单中心-提货-end ,{}", rs);
		// The remote return code "0" means success. Any other code is wrapped in CODE_60091 along
		// with the remote data.
		if (!"0".equals(rs.getReturncode())) {
			return Code.CODE_60091.getRespBase(rs.getData());
		}
		return new RespBase(Code.SUCCESS,rs.getData(),"PICKUP");
	}
	
	@Override
	public RespBase searchTemp(ServiceSession session,JSONObject paramsObject) {
		log.info("searchTemp{}",paramsObject.toJSONString());
		// A missing shopCode or flowNo key, or an empty string for either, is rejected with
		// CODE_60001 naming the field.
		if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
			return Code.CODE_60001.getRespBase(new Object[] {"[shopCode]"});
		}
		if (!paramsObject.containsKey("flowNo") || paramsObject.getString("flowNo").isEmpty()) {
			return Code.CODE_60001.getRespBase(new Object[] {"[flowNo]"});
		}

		Map<String,Object> map = new HashMap<>();
		map.put("flowNo",paramsObject.getString("flowNo"));
		map.put("shopCode", paramsObject.getString("shopCode"));
		
		log.info("电子订单-查询详情start");
		ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERDETAIL,
					session, JSON.toJSONString(map), null, "订单中心", "电子订单-查询详情");
		log.info("订单中心-电子订单查询详情-end ,{}", JSON.toJSONString(rs));
		// A remote failure returns CODE_60042 with an empty message, and the remote data is
		// discarded.
		if (!"0".equals(rs.getReturncode())) {
			return new RespBase(Code.CODE_60042,"");
		}
		TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()),TempDetailOut.class);
		// Empty detail rows are checked before a missing head, so an order with neither reports
		// CODE_60079.
		if(tempDetailOut.getOrderstempdetail() == null || tempDetailOut.getOrderstempdetail().size() == 0 ){
			return Code.CODE_60079.getRespBase();
		}
		if( tempDetailOut.getOrderstemphead() == null ){
			return Code.CODE_60080.getRespBase();
		}
		
	 return new RespBase(Code.SUCCESS, tempDetailOut,"TEMPOUTORDER");
	}


	public RespBase setTempOrderDetailConsumer(ServiceSession session,CacheModel cacheModel,JSONObject paramsObject,TempDetailOut tempDetailOut,ResqVo respVos) {
		log.info("复制会员");
		// The request object passed in is modified in place before it is sent to the member login
		// service, so the caller sees these added keys afterwards.
		paramsObject.put("testType","C");
		paramsObject.put("channel", cacheModel.getOrder().getChannel());
		paramsObject.put("custNo", tempDetailOut.getOrderstemphead().getConsumersId());
		paramsObject.put("erpCode",cacheModel.getOrder().getErpCode());

		RespBase respBase = vipRemoteService.promotionVipLogin(session,respVos,paramsObject);

		return respBase;
	}


	@Override
	public RespBase getBinCardInfo(ServiceSession session, JSONObject paramsObject) {
		return null;
	}

	@Override
	public RespBase getBankInfo(ServiceSession session, JSONObject paramsObject) {
		return null;
	}


	public RespBase beforSaveSaleOrder(ServiceSession session,CacheModel cacheModel,String netType, String newTerminalSno){
		return Code.SUCCESS.getRespBase();
	};
	
	public CacheModel addGoodsDiscount(CacheModel cacheModel){
		return cacheModel;
	};
}
