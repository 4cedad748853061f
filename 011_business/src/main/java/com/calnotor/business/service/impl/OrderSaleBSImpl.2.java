package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.GetOrdersDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.DateUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Looks up an original sale for a return and checks that it can be returned. On success it
 * rebuilds the cached order from that sale.
 */
public class OrderSaleBSImpl implements OrderSaleBS {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);
	@Autowired
	protected RedisUtil redisUtil;

	@Autowired(required = false)
	public OrderPosOuterService orderPosOuterService;

    @Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		try{
			/**
			 * 1)传入参单号，收银员 营业日期，根据入参调用SEARCH_ORDERS_DETAIL获取原来的订单信息，如果可以退货才返回商品到前台，如果不能返回对应的错误信息
			 * 2)传入参单号，收银员，营业日期，把原参单号的信息返回到前台
			 */

			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			if (!paramsValidateUtil.validate()) {
				return paramsValidateUtil.getRespBase();
			}
			SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);

			String obj = redisUtil.get(RedisKey.CACHEID+ saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
			obj = reCacheMode(obj,paramsObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);


			CacheModel cacheModel = vo.getCacheModel();
			if(null== cacheModel){
				return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
			}
			Order order = cacheModel.getOrder();
			OrderQueryIn orderQueryIn = new OrderQueryIn();
			orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
			orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
			orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
			orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
			// Order type "2" may only be returned in the same shop, on the same terminal and on
			// the same day as the original sale. It queries with search type 1, and every other
			// type with search type 2.
			if("2".equals(cacheModel.getOrder().getOrderType())){
				if(!saleReturnQueryIn.getShopCode().equals(saleReturnQueryIn.getOldShopCode())
				|| !saleReturnQueryIn.getTerminalNo().equals(saleReturnQueryIn.getOldTerminalNo())
                || !DateUtils.isOrderToday(saleReturnQueryIn.getBillDate())
				) {
				    //欠货退货只允许在当天同一店的同一台
                    return Code.CODE_60046.getRespBase();
				}
                orderQueryIn.setSearchType(1);
			}else {
                orderQueryIn.setSearchType(2);
            }
			// A sharding code is set on the query only when splitCode is present and not blank.
			if(paramsObject.containsKey("splitCode")){
				String shardingCode = paramsObject.getString("splitCode");
				if(StringUtils.isNotBlank(shardingCode)) {
					//如果存在分库code 赋值查询对象里
					orderQueryIn.setShardingCode(shardingCode);
				}
			}
			// Authorization is looked up only while the order has no refund authorization card. An
			// authorization number from the request takes precedence over the terminal operator.
			if(StringUtils.isBlank(cacheModel.getOrder().getRefundAuthzCardNo())) {
                String cardnoString = saleReturnQueryIn.getTerminalOperator();
                if (StringUtils.isNotBlank(saleReturnQueryIn.getAccreditNo())) {
                    cardnoString = saleReturnQueryIn.getAccreditNo();
                }
                OperUserIn posManagerOperUserIn = new OperUserIn();
                posManagerOperUserIn.setCardno(cardnoString);
                posManagerOperUserIn.setMkt(saleReturnQueryIn.getShopCode());
                posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
                posManagerOperUserIn.setFlag("N");
                posManagerOperUserIn.setSyjh(saleReturnQueryIn.getTerminalNo());

                OperUser op1 = new OperUser();
                cacheModel.setCurGrant(op1);
				ServiceResponse response = null;
                if(!"0".equals(response.getReturncode())){
                    return new RespBase(Code.CODE_60048,vo.getCacheModel().getFlowNo());
                }
                OperUserOut posManagerOperUserOut = (OperUserOut) response.getData();

                // Only operators whose role privilege is "Y" or "T" may authorize the return.
                // Their grant and job number are then stored on the cache and the order.
                if (!posManagerOperUserOut.getPosrole().getPrivth().equals("Y") && !posManagerOperUserOut.getPosrole().getPrivth().equals("T")) {
                    return new RespBase(Code.CODE_60048,vo.getCacheModel().getFlowNo());
                } else {
                    OperUser operUser = new OperUser(posManagerOperUserOut);
                    cacheModel.setCurGrant(operUser);
                    order.setRefundAuthzCardNo(operUser.getGh());
                }
            }

			RespBase resp = orderPosOuterService.searchOrdersDetail(session,(JSONObject) JSONObject.toJSON(orderQueryIn));
			// When the order centre lookup fails, order types "4" and "2" get their own error
			// codes. Any other type gets the order centre's response returned unchanged.
			if(Code.SUCCESS.getIndex()!=resp.getRetflag()) {
				log.info("请求订单中心获取订单失败:"+resp.getData());
				if(order.getOrderType().equals("4")) {
					return Code.CODE_60010.getRespBase();
				}else if(order.getOrderType().equals("2")){
					return Code.CODE_60033.getRespBase();
				}
				return resp;

			}
			JSONObject json = (JSONObject) JSON.toJSON(resp.getData());
			SaleOrders orderInfo = JSONObject
					.toJavaObject((JSONObject) json.get("orderInfo"), SaleOrders.class);
			GetOrdersDetailOut getOrdersDetailOut = new GetOrdersDetailOut();
			getOrdersDetailOut.setOrderInfo(orderInfo);

			SaleOrders orderQueryOut = getOrdersDetailOut.getOrderInfo();
			if(null == orderQueryOut) {
				return Code.CODE_60011.getRespBase();//订单中心查询出错!
			}
			/**
			 * 参数QHRQ（yyyyMMdd）：销售日期早于该日期的订单不允许退货
			 */
			String thrq = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "QHRQ");
			// QHRQ is a yyyyMMdd cutoff, and a blank or missing value turns the check off. Only
			// the date part of the sale time is compared, so an order sold on the cutoff day
			// itself is still allowed.
			if(null != thrq && thrq.trim().length()>0) {

				DateTimeFormatter formatter  = DateTimeFormatter.ofPattern("yyyyMMdd");
				DateTimeFormatter formater2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				LocalDate thDate  = LocalDate.parse(thrq,formatter);
				LocalDate orderDate = LocalDate.parse(orderQueryOut.getSaleOrders().getSaleDate().toString(),formater2);
				if(orderDate.isBefore(thDate)) {
					return Code.CODE_60030.getRespBase(thDate);
				}
			}

			/**
			 * 校验商品是否可退，每条明细一旦存在可退货（允退数量大于零），说明有可退货记录，
			 *             则本次整单可退
			 */
			double allowReturnCopies = 0;// 整单可退数量
			for (SaleOrderDetailModel detail : orderQueryOut.getSaleOrderDetail()) {
				/**
				 * 1、除赠品外，判断商品允退数量是否为0，若为0则不可退（校验所有商品明细）
				 * 2、赠品除了不参与以上校验，其他逻辑与其他商品一样
				 */
				if ("0".equals(detail.getGoodsFlag())){
					continue;
				}
				/**
				 * 对于欠货订单，需要进行数量的校验
				 */
				if("2".equals(cacheModel.getOrder().getOrderType())) {
					// For order type "2", each non-gift line must still have its full quantity
					// returnable, compared to 4 decimal places. A line with qty 3 and
					// allowReturnCopies 2 means a partial return was already made, so it is
					// rejected.
					if(ManipulatePrecision.doubleCompare(detail.getAllowReturnCopies().doubleValue(), detail.getQty().doubleValue(),4) != 0){
						return Code.CODE_60019.getRespBase(""+detail.getRowNo());//退货数量有误，原交易只能把此项业务进行一次全额退货!
					}
				}
				allowReturnCopies += detail.getAllowReturnCopies();
			}
			// The order is returnable if any counted line still has quantity left. Lines with 0
			// and 1.5 give a total of 1.5 and pass. All zeros are rejected.
			if (allowReturnCopies <= 0 ) {
				return Code.CODE_60020.getRespBase();//原交易的所有商品已经退货完
			}
			boolean isHc = false;
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				isHc = true;
			}
			/*
			 * 订单可否退换货判断：
			 */
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				if(!isAllowHC(orderQueryOut.getSaleOrders()))
					return Code.CODE_60049.getRespBase();//交易已经欠货/兑货记录，不允许欠货退货
			}else {
				if(!isAllowBack(orderQueryOut.getSaleOrders()))
					return Code.CODE_60051.getRespBase();
			}

			//不能跨类型退货
			if(!SellType.ISBACK(order.getOrderType())) {
				return Code.CODE_60052.getRespBase();//类型为退货，不允许办理销售
			}
			// 非代金券类的支付才作物理删除处理
			String paraValue = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "XDFS");
			List<String> unDisOrderPayCodes = new ArrayList<String>();
			String payString = "";
			if(null != paraValue) {
				payString = paraValue;
			}
			if (StringUtils.isNotEmpty(payString)) {
				Collections.addAll(unDisOrderPayCodes, payString.split(","));
			}
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				//欠货退货需要校验该单据是否已经有其他兑货交易，不允许
				String paravalue = "1";
				JSONArray array = new JSONArray();
				List<Syspara> sysParaList = modeDetailsVo.getSyspara();
				JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
				if(sysParaArray.size() != 0){
					for(int i =0;i<sysParaArray.size();i++){
						JSONObject sys = sysParaArray.getJSONObject(i);
						if(sys.get("code").equals("XDFS")){
							array.add(sys);
						}
					}
				}
				if(array.size() != 0){
					JSONObject object3 = array.getJSONObject(0);

					if(object3.containsKey("paravalue"))
						paravalue = object3.getString("paravalue");
				}
				String[] temp = paravalue.split(",");
				List<SaleOrderPayModel> payModeList = orderInfo.getSaleOrderPay();
				if (temp.length > 0) {
					for (int j = 0; j < temp.length; j++) {
						for (SaleOrderPayModel payModel : payModeList) {
							if (payModel.getPayCode().equals(temp[j])) {
								return Code.CODE_60032.getRespBase();//配送交易已付款，不可办理兑货
							}
						}
					}
				}
			}
			/**
			 * 重置退货选取该销售商品的授权卡号
			 */
			String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
			String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();

			cacheModel = this.TransferCacheModelForReturn(orderInfo, saleReturnQueryIn, cacheModel, unDisOrderPayCodes, isHc);
			/**
			 *  重置退货选取时间
			 */
			LocalDateTime dateTime = LocalDateTime.now();
			DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String nowDateTime = dateTime.format(df).toString();
			cacheModel.getOrder().setSaleDate(nowDateTime);

			/**
			 * 恢复授权卡号
			 */
			cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
			cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
			return new RespBase(Code.SUCCESS,cacheModel,"GETRETURNMESSCERTIFY");
		}catch(Exception e){
			e.printStackTrace();
			return Code.CODE_60007.getRespBase(e.getMessage());
		}
	}
}
