/*
 * Translates a POS sale held in a CacheModel into the roc SellOrder structure, posts it to the
 * promotion calculation endpoint under GlobalInfo.rocpopurl, and writes the returned discounts,
 * totals and payments back into the same CacheModel. Each calc method builds a BeanResq from
 * posOrderToRocOrder or posOrderToRocOrder2 and serialises it with fastjson. On a success return
 * code it parses the nested data and hands its sellOrder text to the matching rocOrderToPosOrder
 * variant, which rebuilds the goods and payment lists. The outbound conversion already mutates the
 * cached Goods by clearing or rewriting their executed-promotion lists, so a later failed call
 * does not undo those changes. sendRocErp reuses the same cache to build a separate order-submit
 * payload of head, details, payments and promotion rows.
 */
package com.calnotor.business.service.cust;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.roc.BeanResq;
import com.calnotor.business.javaPos.roc.BeanSellCustomerTypes;
import com.calnotor.business.javaPos.roc.BeanSellDetail;
import com.calnotor.business.javaPos.roc.BeanSellDetailExecuted;
import com.calnotor.business.javaPos.roc.BeanSellPayments;
import com.calnotor.business.javaPos.roc.SellOrder;
import com.calnotor.business.javaPos.roc.order.RocOrderGoods;
import com.calnotor.business.javaPos.roc.order.RocOrderHead;
import com.calnotor.business.javaPos.roc.order.RocOrderPay;
import com.calnotor.business.javaPos.roc.order.RocOrderPop;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds no per-order state of its own; the order lives in the CacheModel each caller passes, and
 * most conversions read from it or write into it directly.
 */
public class PromotionOfRocServiceImpl {
	private static final Logger log = LoggerFactory.getLogger(PromotionOfRocServiceImpl.class);
	private static final Logger LOGGER = LoggerFactory.getLogger(PromotionOfRocServiceImpl.class);
	
	/**
	 * Read only for rocLocalIsOpen, while the endpoint URL and token mode are read through static
	 * fields of GlobalInfo.
	 */
	@Autowired
	private GlobalInfo globalInfo;
	
	/** 
	 * POS商品数据转换roc商品数据结构 
	 */
	public List<BeanSellDetail> posGoodsToRocGoods(CacheModel cacheModel, String updateGoodsGuid, boolean isAllDesc){
		// Builds one BeanSellDetail per cached goods line, in list order; isAllDesc is not read.
		// Besides copying fields it changes the cached Goods: the line whose guid equals
		// updateGoodsGuid loses its pop details and executed promotions, and a line with a
		// positive manual adjustment gets its adjustment entry rebuilt. The detail and the Goods
		// then share the same onSaleExecuted list object.
		List<BeanSellDetail> rocGoods = new ArrayList<BeanSellDetail>();
		// A null goods list gives an empty detail list, so the request then carries no lines.
		List<Goods> posGoods = cacheModel.getGoodsList(); 
		if(null!=posGoods){
			for(int i=0;i<posGoods.size();i++){
				Goods goods = posGoods.get(i);
				BeanSellDetail beanSellDetail = new BeanSellDetail();
				//row_no 行号 是必传字段
				beanSellDetail.setRow_no(goods.getFlowId());
				beanSellDetail.setGoods_id(goods.getGoodsCode());
				beanSellDetail.setBarcode(goods.getBarNo());
				beanSellDetail.setCategory(goods.getCategoryCode());
				beanSellDetail.setBrand(goods.getBrandCode());
				beanSellDetail.setPrice(goods.getSalePrice());
				beanSellDetail.setQty(goods.getQty());
				beanSellDetail.setSqty(goods.getPartsNum());
				beanSellDetail.setTotal_price(goods.getSaleValue());
				beanSellDetail.setTotal_discount(goods.getTotalDiscountValue());
				beanSellDetail.setAmount(goods.getSaleAmount());
				//判断该商品是否赠品 赠品为2 
				if("Y".equals(goods.getEscaleFlag())){
					beanSellDetail.setIs_gif(2);
				}else{
					beanSellDetail.setIs_gif(0);
				}
				// The same flowId also goes out as row_no_original; rocGoodsToPosGoods matches
				// returned lines on row_no and then restores flowId from this field.
				beanSellDetail.setRow_no_original(goods.getFlowId());
				//修改过的商品(按guid匹配)清空原折扣信息，重新计算
				if(goods.getGuid().equals(updateGoodsGuid)){						 
					if ( null != goods.getPopDetails()){
						// Clearing works on the cached Goods itself, so the removed promotion rows
						// are gone from the POS state even if the calculation call later fails.
						goods.getPopDetails().clear();
					}
					//增加折扣
					if(null != goods.getOnSaleExecuted()){
						goods.getOnSaleExecuted().clear();
						beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());
					}				
				}
				
				// A manual adjustment is re-sent on every call as a single onsale_type 0 entry.
				// Example: adjustDiscountValue 5.0 with executed list [type 3 discount 2, type 0
				// discount 4] drops the type 0 entry and appends a new one, giving [type 3
				// discount 2, type 0 discount 5].
				if(goods.getAdjustDiscountValue() > 0){
					if(null == goods.getOnSaleExecuted()){
						goods.setOnSaleExecuted(new ArrayList<BeanSellDetailExecuted>());
					}
					for(int z=0;z<goods.getOnSaleExecuted().size();z++){
						BeanSellDetailExecuted bsdExecuted = goods.getOnSaleExecuted().get(z);
						//剔除原人工调整信息  重新组装使用 如取消调整重新调整or多次调整 
						if(0 == bsdExecuted.getOnsale_type()){
							goods.getOnSaleExecuted().remove(z);
						}
					}
					// The rebuilt entry carries the line's flowId as row_no and sheet_id "0";
					// onSaleExecutedTopopdetail later turns onsale_type 0 into popMode "2".
					BeanSellDetailExecuted beanSellDetailExecuted = new BeanSellDetailExecuted();
					beanSellDetailExecuted.setRow_no(goods.getFlowId());
					beanSellDetailExecuted.setDiscount(goods.getAdjustDiscountValue());
					beanSellDetailExecuted.setSheet_id("0");
					beanSellDetailExecuted.setOnsale_type(0L);  //0 人工调整商品总折扣
					goods.getOnSaleExecuted().add(beanSellDetailExecuted);
					beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());	
					
				}else{
					// Without an adjustment the Goods' list is passed as it stands, which may be
					// null.
					beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());
				}		
				rocGoods.add(beanSellDetail);				
			}		
		}	
		return rocGoods;
	}	
	
	/** 
	 * POS商品数据转换roc商品数据结构 
	 */
	public List<BeanSellDetail> posGoodsToRocGoods(Goods goods, String updateGoodsGuid, boolean isAllDesc){
		// Applies the same field mapping and the same mutations to a single Goods and returns a
		// one-element list; posOrderToRocOrder2 uses it so the request carries only that line.
		List<BeanSellDetail> rocGoods = new ArrayList<BeanSellDetail>();
		BeanSellDetail beanSellDetail = new BeanSellDetail();
		beanSellDetail.setRow_no(goods.getFlowId());
		beanSellDetail.setGoods_id(goods.getGoodsCode());
		beanSellDetail.setBarcode(goods.getBarNo());
		beanSellDetail.setCategory(goods.getCategoryCode());
		beanSellDetail.setBrand(goods.getBrandCode());
		beanSellDetail.setPrice(goods.getSalePrice());
		beanSellDetail.setQty(goods.getQty());
		beanSellDetail.setSqty(goods.getPartsNum());
		beanSellDetail.setTotal_price(goods.getSaleValue());
		beanSellDetail.setTotal_discount(goods.getTotalDiscountValue());
		beanSellDetail.setAmount(goods.getSaleAmount());
		//判断该商品是否赠品 赠品为2 
		if("Y".equals(goods.getEscaleFlag())){
			beanSellDetail.setIs_gif(2);
		}else{
			beanSellDetail.setIs_gif(0);
		}
		beanSellDetail.setRow_no_original(goods.getFlowId());
		//修改过的商品(按guid匹配)清空原折扣信息，重新计算
		if(goods.getGuid().equals(updateGoodsGuid)){	
			if ( null != goods.getPopDetails()){
				goods.getPopDetails().clear();
			}
			//增加折扣
			if(null != goods.getOnSaleExecuted()){
				goods.getOnSaleExecuted().clear();
				beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());
			}				
		}
		// Same rebuild of the onsale_type 0 entry as the list version: earlier manual entries are
		// dropped and one entry holding adjustDiscountValue is appended.
		if(goods.getAdjustDiscountValue() > 0){
			if(null == goods.getOnSaleExecuted()){
				goods.setOnSaleExecuted(new ArrayList<BeanSellDetailExecuted>());
			}
			for(int z=0;z<goods.getOnSaleExecuted().size();z++){
				BeanSellDetailExecuted bsdExecuted = goods.getOnSaleExecuted().get(z);
				//剔除原人工调整信息  重新组装使用 如取消调整重新调整or多次调整 
				if(0 == bsdExecuted.getOnsale_type()){
					goods.getOnSaleExecuted().remove(z);
				}
			}
			BeanSellDetailExecuted beanSellDetailExecuted = new BeanSellDetailExecuted();
			beanSellDetailExecuted.setRow_no(goods.getFlowId());
			beanSellDetailExecuted.setDiscount(goods.getAdjustDiscountValue());
			beanSellDetailExecuted.setSheet_id("0");
			beanSellDetailExecuted.setOnsale_type(0L);  //0 人工调整商品总折扣
			goods.getOnSaleExecuted().add(beanSellDetailExecuted);
			beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());
		}else{
			// No adjustment: the executed list, possibly null, is attached unchanged.
			beanSellDetail.setOnSaleExecuted(goods.getOnSaleExecuted());
		}
		rocGoods.add(beanSellDetail);
		return rocGoods;
	}	
	
	
	/** 
	 * POS支付数据转换roc支付数据结构 
	 */
	public List<BeanSellPayments> posPaysToRocPays(CacheModel cacheModel){
		// Copies each Payment field for field, in list order; a null payment list gives an empty
		// result. rocPaysToPosPays writes the reply back by position, so this order has to match
		// the cached list.
		List<BeanSellPayments> rocPays = new ArrayList<BeanSellPayments>();
		List<Payment> posPays = cacheModel.getPayments();  
		if(null!=posPays){
			for(int i=0;i<posPays.size();i++){
				Payment payment = posPays.get(i);
				BeanSellPayments beanSellPayments = new BeanSellPayments();
				beanSellPayments.setRowno(payment.getRowno());
				beanSellPayments.setFlag(payment.getFlag());
				beanSellPayments.setPaycode(payment.getPayCode());
				beanSellPayments.setPayname(payment.getPayName());
				beanSellPayments.setPayno(payment.getPayNo());
				beanSellPayments.setPaymemo(payment.getPayMemo());
				beanSellPayments.setRate(payment.getRate());
				beanSellPayments.setAmount(payment.getAmount());
				beanSellPayments.setOverage(payment.getOverage());
				beanSellPayments.setMoney(payment.getMoney());
				rocPays.add(beanSellPayments);
			}		
		}	
		return rocPays;
	}	
	
	/** 
	 * POS数据转换roc数据结构 
	 */
	public SellOrder posOrderToRocOrder(CacheModel cacheModel, String updateGoodsGuid, boolean isAllDesc){
		// Fills the request header from cacheModel.getOrder(), which must be non-null. terminalSno
		// must parse as a long; a null or non-numeric value throws NumberFormatException, and
		// calcSinglePop does not catch it.
		SellOrder sellOrder = new SellOrder();
		//业务编码/交易号  String  M  订单编号 
		sellOrder.setBillid(cacheModel.getFlowNo());
		//销售渠道 String M
		sellOrder.setChannel("POS");
		//营业部门(店号)    String  M   销售的部门类型   
		sellOrder.setMarket(cacheModel.getOrder().getShopCode());
		//当前的pos机的机号     String  M   销售pos机  
		sellOrder.setTerm_no(cacheModel.getOrder().getTerminalNo());
		//小票单号	long  M   pos端当前交易单号 
		sellOrder.setInvoice_no(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
		//销售时间 String  M  销售的发生时间
		sellOrder.setSale_date(cacheModel.getOrder().getSaleDate());
		//商品总额  BigDecimal M 要大于 0 	商品的总额=均价*数量  
		sellOrder.setTotal_price(cacheModel.getOrder().getSaleValue());
		//优惠总额  BigDecimal C 可以等于 0  会员的信息来源于pos系统 
		sellOrder.setTotal_discount(cacheModel.getOrder().getTotalDiscountValue());
		//消费总金额  BigDecimal M 小于等于商品总额 	实际上交易的时候用户总共消费的金额
		sellOrder.setAmount(cacheModel.getOrder().getOughtPay());
		//会员号       String C 非会员销售的情况下，可以 为 0 	会员的卡号
		if(null!=cacheModel.getOrder().getConsumersData()){
			// Member card number goes out only when the order carries consumer data.
			sellOrder.setConsumer_id(cacheModel.getOrder().getConsumersData().getConsumersCard());	
		}else{
			// A sale without member data sends an empty consumer_id.
			sellOrder.setConsumer_id("");		
		}
		//会员类型明细   BeanSellCustomerTypes   C 	参见 BeanSellCustomerTypes 的说明 	 
		BeanSellCustomerTypes beanSellCustomerTypes = new BeanSellCustomerTypes();
		// Exactly one customer-type entry is sent, always with range type "MemberTypes", even for
		// a non-member sale, where its range id is empty.
		List<BeanSellCustomerTypes> list = new ArrayList<BeanSellCustomerTypes>();
		//会员类型名:拥有折扣的会员子码 String  -- 1. VipTypes ： 普通的会员信息 2. SalesMen ：销售员工 3. MemberTypes ：持卡/积分会员
		beanSellCustomerTypes.setCustomer_range_type("MemberTypes");
		//会员类型id:拥有折扣的会员ID  String  --具体某一子码的值：1. 子码为 MemberTypes 的时候是具体某一个会员子码的值2. 子码为 SalesMen时，是销售员工id
		if(null!=cacheModel.getOrder().getConsumersData()){
			// The member type, not the card number, is the range id the promotion engine matches
			// on.
			beanSellCustomerTypes.setCustomer_range_id(cacheModel.getOrder().getConsumersData().getConsumersType());	
		}else{
			beanSellCustomerTypes.setCustomer_range_id("");		
		}
		list.add(beanSellCustomerTypes);
		
		// The header is complete before the details are built, and the goods mutations described
		// in posGoodsToRocGoods happen during the detail step below.
		sellOrder.setConsumer_type(list);
		//POS商品明细转换goodDetal
		sellOrder.setSellDetail(posGoodsToRocGoods(cacheModel, updateGoodsGuid, isAllDesc));
		//支付数据转换sellpayments
		sellOrder.setSellpayments(posPaysToRocPays(cacheModel));
		// Payments are the full cached list even when only some goods lines were sent.
		return sellOrder;
	}
	
	/** 
	 * POS数据转换roc数据结构 
	 */
	public SellOrder posOrderToRocOrder2(CacheModel cacheModel, Goods goods, String updateGoodsGuid, boolean isAllDesc){
		// Same header as posOrderToRocOrder except that total_price, total_discount and amount are
		// not set, and the detail list holds only the goods argument; the payment list is still
		// the whole order's.
		SellOrder sellOrder = new SellOrder();
		//业务编码/交易号  String  M  订单编号 
		sellOrder.setBillid(cacheModel.getFlowNo());
		//销售渠道 String M
		sellOrder.setChannel("POS");
		//营业部门(店号)    String  M   销售的部门类型   
		sellOrder.setMarket(cacheModel.getOrder().getShopCode());
		//当前的pos机的机号     String  M   销售pos机  
		sellOrder.setTerm_no(cacheModel.getOrder().getTerminalNo());
		//小票单号	long  M   pos端当前交易单号 
		sellOrder.setInvoice_no(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
		//销售时间 String  M  销售的发生时间
		sellOrder.setSale_date(cacheModel.getOrder().getSaleDate());
		//会员号       String C 非会员销售的情况下，可以 为 0 	会员的卡号
		if(null!=cacheModel.getOrder().getConsumersData()){
			// Member card number is copied only when consumer data exists; otherwise consumer_id
			// is empty.
			sellOrder.setConsumer_id(cacheModel.getOrder().getConsumersData().getConsumersCard());	
		}else{
			sellOrder.setConsumer_id("");		
		}
		//会员类型明细   BeanSellCustomerTypes   C 	参见 BeanSellCustomerTypes 的说明 	 
		BeanSellCustomerTypes beanSellCustomerTypes = new BeanSellCustomerTypes();
		// A single "MemberTypes" entry is built here as well, with an empty range id for a
		// non-member sale.
		List<BeanSellCustomerTypes> list = new ArrayList<BeanSellCustomerTypes>();
		//会员类型名:拥有折扣的会员子码 String  -- 1. VipTypes ： 普通的会员信息 2. SalesMen ：销售员工 3. MemberTypes ：持卡/积分会员
		beanSellCustomerTypes.setCustomer_range_type("MemberTypes");
		//会员类型id:拥有折扣的会员ID  String  --具体某一子码的值：1. 子码为 MemberTypes 的时候是具体某一个会员子码的值2. 子码为 SalesMen时，是销售员工id
		if(null!=cacheModel.getOrder().getConsumersData()){
			beanSellCustomerTypes.setCustomer_range_id(cacheModel.getOrder().getConsumersData().getConsumersType());	
		}else{
			beanSellCustomerTypes.setCustomer_range_id("");		
		}
		list.add(beanSellCustomerTypes);
		
		// Goods-only detail: the reply therefore contains at most this line, which
		// rocGoodsToPosGoods2 writes back in place.
		sellOrder.setConsumer_type(list);
		//POS商品明细转换goodDetal
		sellOrder.setSellDetail(posGoodsToRocGoods(goods, updateGoodsGuid, isAllDesc));
		//支付数据转换sellpayments
		sellOrder.setSellpayments(posPaysToRocPays(cacheModel));
		// Returned to calcSinglePop2, which serialises it into the BeanResq.
		return sellOrder;
	}

	/** 
	 * Roc商品明细数据转换POS商品明细数据 
	 */	
	public void rocGoodsToPosGoods(CacheModel cacheModel,SellOrder sellOrder){
		// For each returned detail, finds the first cached goods with the same goods code and a
		// flowId equal to row_no, clones it and overwrites quantity, pop discount, gift flag,
		// flowId and promotions. The cache list is then replaced by the collected clones, so
		// cached lines with no returned detail are dropped, and returned details with no match are
		// ignored. A null detail list leaves the cache untouched; otherwise the cached goods list
		// must be non-null.
		List<BeanSellDetail> rocGoods = sellOrder.getSellDetail();
		List<Goods> posGoods = cacheModel.getGoodsList(); 
		List<Goods> newposGoods = new ArrayList<Goods>();
		//标识POS存储商品第一笔数据
		int x = 0;       
		if (null != rocGoods){		
			for(int i=0;i<rocGoods.size();i++){               
				BeanSellDetail beanSellDetail =  rocGoods.get(i);
				// Linear search per returned line, so the cost grows with the product of both list
				// sizes; the break stops at the first match.
				for (int j = 0 ; j < posGoods.size() ; j ++ ){
					// Editing a clone leaves the cached element unchanged until the whole list is
					// swapped below.
					Goods pgoods = (Goods)posGoods.get(j).clone();
					// The returned goods_id must be non-null, since equals is called on it.
					if (beanSellDetail.getGoods_id().equals(pgoods.getGoodsCode())
							&& beanSellDetail.getRow_no()==pgoods.getFlowId()){  
						/** 商品数量*/
						pgoods.setQty(beanSellDetail.getQty());
						/** 商品整单折扣分摊  (总折扣-人工调整商品金额)*/
						pgoods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(
								beanSellDetail.getTotal_discount()-pgoods.getAdjustDiscountValue(),
								pgoods.getPrcutMode()));							
						//判断是是否赠品
						if("0".equals(String.valueOf(beanSellDetail.getIs_gif()))){
							//不是赠品
							pgoods.setFlag("1");	
						}else{
							pgoods.setFlag("0");
						}	
   						//返回row_no_original对应到原数据的flowId
						pgoods.setFlowId(beanSellDetail.getRow_no_original());
						//行商品满减折扣
						pgoods.setOnSaleExecuted(beanSellDetail.getOnSaleExecuted());	
						//商品折扣信息
						pgoods.setPopDetails(onSaleExecutedTopopdetail(beanSellDetail.getOnSaleExecuted()));
						
						// The new list follows the order of the returned details, not the old
						// cache order.
						newposGoods.add(pgoods);
						break;
					}						
				}	
			}
			// The old list object is cleared before the new one is installed, so any other holder
			// of that list reference sees it empty.
			cacheModel.getGoodsList().clear();
			cacheModel.setGoodsList(newposGoods);
		}	
	}
	
	
	/** 
	 * Roc商品明细数据转换POS商品明细数据 
	 * 适用于非整单处理
	 */	
	public void rocGoodsToPosGoods2(CacheModel cacheModel,SellOrder sellOrder){
		// Writes results back into the existing list by position with set, so lines absent from
		// the reply keep their old state and the list size does not change. This suits the
		// single-line request built by posOrderToRocOrder2.
		List<BeanSellDetail> rocGoods = sellOrder.getSellDetail();
		List<Goods> posGoods = cacheModel.getGoodsList(); 
		//标识POS存储商品第一笔数据
		int x = 0;        
		if (null != rocGoods){		
			for(int i=0;i<rocGoods.size();i++){               
				BeanSellDetail beanSellDetail =  rocGoods.get(i);
				for (int j = 0 ; j < posGoods.size() ; j ++ ){
					// Each candidate is cloned; only a matched clone replaces the cached element.
					Goods pgoods = (Goods)posGoods.get(j).clone();
					if (beanSellDetail.getGoods_id().equals(pgoods.getGoodsCode())
							&& beanSellDetail.getRow_no()==pgoods.getFlowId()){  
						/** 商品数量*/
						pgoods.setQty(beanSellDetail.getQty());
						/** 商品整单折扣分摊  (总折扣-人工调整商品金额)*/
						pgoods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(
								beanSellDetail.getTotal_discount()-pgoods.getAdjustDiscountValue(),
								pgoods.getPrcutMode()));							
						//判断是是否赠品
						if("0".equals(String.valueOf(beanSellDetail.getIs_gif()))){
							//不是赠品
							pgoods.setFlag("1");	
						}else{
							pgoods.setFlag("0");
						}	
						//返回row_no_original对应到原数据的flowId
						pgoods.setFlowId(beanSellDetail.getRow_no_original());
						//行商品满减折扣
						pgoods.setOnSaleExecuted(beanSellDetail.getOnSaleExecuted());
						//商品折扣信息
						pgoods.setPopDetails(onSaleExecutedTopopdetail(beanSellDetail.getOnSaleExecuted()));
						// The clone takes the original's slot; its flowId is now row_no_original,
						// which later returned details match against when they scan the list.
						cacheModel.getGoodsList().set(j,pgoods);
						break;
					}						
				}	
			}
		}	
	}
	
	
	/** 
	 * Roc商品明细数据转换POS商品明细数据 
	 * 用于整单处理(处理商品数据会增加或减少)
	 */	
	public void rocGoodsToPosGoodsAll(CacheModel cacheModel,SellOrder sellOrder){
		// Like rocGoodsToPosGoods, but it also takes price, line totals and amount from the reply
		// and assigns each matched line a fresh guid. flowId is set to row_no, which equals the
		// matched value, so row_no_original is not used here. Returned details with no matching
		// cached goods are not added, and the cache list is replaced by the matched clones only.
		List<BeanSellDetail> rocGoods = sellOrder.getSellDetail();
		List<Goods> posGoods = cacheModel.getGoodsList(); 
		List<Goods> newposGoods = new ArrayList<Goods>();
		//标识POS存储商品第一笔数据
		int x = 0;        
		if (null != rocGoods){		
			for(int i=0;i<rocGoods.size();i++){               
				BeanSellDetail beanSellDetail =  rocGoods.get(i);
				for (int j = 0 ; j < posGoods.size() ; j ++ ){
					// Clone first, so an unmatched cached object is left as it was.
					Goods pgoods = (Goods)posGoods.get(j).clone();
					//goodsCode和FlowId 不匹配时 数据不做回填
					if (beanSellDetail.getGoods_id().equals(pgoods.getGoodsCode()) 
							&& pgoods.getFlowId()==beanSellDetail.getRow_no()){  					
						//行号
						pgoods.setFlowId(beanSellDetail.getRow_no());
						//商品原价
						pgoods.setSalePrice(beanSellDetail.getPrice());
						/** 商品数量*/
						pgoods.setQty(beanSellDetail.getQty());		
						//重新生成guid
						pgoods.setGuid(UUIDUtils.buildGuid());
						/** 商品整单折扣分摊  (总折扣-人工调整商品金额)*/
						pgoods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(
								beanSellDetail.getTotal_discount()-pgoods.getAdjustDiscountValue(),
								pgoods.getPrcutMode()));		
						// Line value, total discount and paid amount come straight from the
						// calculation, unlike the other write-back variants, which keep the POS
						// values.
						pgoods.setSaleValue(beanSellDetail.getTotal_price());
						pgoods.setTotalDiscountValue(beanSellDetail.getTotal_discount());
						pgoods.setSaleAmount(beanSellDetail.getAmount());		
						//判断是是否赠品
						if("0".equals(String.valueOf(beanSellDetail.getIs_gif()))){
							//不是赠品
							pgoods.setFlag("1");	
						}else{
							pgoods.setFlag("0");
						}	
						pgoods.setOnSaleExecuted(beanSellDetail.getOnSaleExecuted());	
						//商品折扣信息
						pgoods.setPopDetails(onSaleExecutedTopopdetail(beanSellDetail.getOnSaleExecuted()));
						// Result order follows the returned details.
						newposGoods.add(pgoods);
						break;
					}						
				}	
			}
			// Clears the old list object before swapping in the rebuilt one.
			cacheModel.getGoodsList().clear();
			cacheModel.setGoodsList(newposGoods);
		}	
	}
	
	/**
	 * 商品享受折扣信息返回给pos
	 */
	public List<PopDetail> onSaleExecutedTopopdetail(List<BeanSellDetailExecuted> onSaleExecuted){
		// Maps each executed promotion to one PopDetail. A null input gives an empty list, so
		// goods written back through this method always end with a non-null popDetails, which
		// posPopToRocErp relies on.
		List<PopDetail> list = new ArrayList<>();
		if(null!=onSaleExecuted){
			for(BeanSellDetailExecuted beanSellDetailExecuted:onSaleExecuted){
				PopDetail popDetail = new PopDetail();
				//商品行号
				popDetail.setGoodsRow(beanSellDetailExecuted.getRow_no());
				//折扣金额
				popDetail.setDiscountAmount(beanSellDetailExecuted.getDiscount());
				//折扣分摊比例
				popDetail.setDiscountShare(beanSellDetailExecuted.getOnsale_share_rate());
				//分摊方式
				popDetail.setPopPolicyTag(String.valueOf(beanSellDetailExecuted.getOnsale_share_mode()));
				//单据编码
				popDetail.setPopPolicySymbol(beanSellDetailExecuted.getSheet_id());
				//单据序号
				popDetail.setPopSeqNo(beanSellDetailExecuted.getSheet_serialid());
				//0 人工调整商品总折扣
				if(0 == beanSellDetailExecuted.getOnsale_type()){
					// onsale_type 0 is the manual adjustment entry created in posGoodsToRocGoods;
					// it becomes popMode "2", the manual code in posPopToRocErp's disc_mode list,
					// and every other type becomes "0".
					popDetail.setPopMode("2");
				}else{
					popDetail.setPopMode("0");
				}
				//描述
				popDetail.setPopDescribe(beanSellDetailExecuted.getOnsale_type_name());
				// Output order matches the executed list order.
				list.add(popDetail);
	 		}
		}	
		return list;
		
	}
	
	/** 
	 * Roc支付数据转换POS支付数据 
	 */	
	public void rocPaysToPosPays(CacheModel cacheModel,SellOrder sellOrder){
		// Overwrites cached Payment objects by position i, not by rowno, so the cached payment
		// list must be at least as long as the returned one or get(i) throws
		// IndexOutOfBoundsException. Example: 3 cached payments and 2 returned leave the cache
		// holding only the first two, updated. A null returned list leaves payments untouched.
		List<BeanSellPayments> rocPays = sellOrder.getSellpayments();
		List<Payment> posPays = cacheModel.getPayments();
		List<Payment> newPosPays = new ArrayList<Payment>();
		if (null != rocPays){		
			for(int i=0;i<rocPays.size();i++){     			
				// The cached object is updated in place and then collected, so the objects
				// themselves are kept and only the list is new.
				Payment payment = posPays.get(i);
				BeanSellPayments beanSellPayments =  rocPays.get(i);
				payment.setRowno(beanSellPayments.getRowno());
				payment.setFlag(beanSellPayments.getFlag());
				payment.setPayCode(beanSellPayments.getPaycode());
				payment.setPayName(beanSellPayments.getPayname());
				payment.setPayNo(beanSellPayments.getPayno());
				payment.setPayMemo(beanSellPayments.getPaymemo());
				payment.setRate(beanSellPayments.getRate());
				payment.setAmount(beanSellPayments.getAmount());
				payment.setOverage(beanSellPayments.getOverage());
				payment.setMoney(beanSellPayments.getMoney());						
				newPosPays.add(payment);	
			}
			// Any cached payments past the returned count are not in the new list.
			cacheModel.setPayments(newPosPays);
		}	
	}
	
	/** 
	 * Roc数据转换POS数据 
	 */
	public CacheModel rocOrderToPosOrder(CacheModel cacheModel, String rocOrder){
		// Parses the returned sellOrder JSON text with fastjson. Order totals are set first, then
		// the goods, then the payments, all on the passed cache model, which is also returned.
		SellOrder sellOrder = JSONObject.parseObject(rocOrder, SellOrder.class);
		// Totals from the calculation replace the POS totals before the goods are rebuilt.
		cacheModel.getOrder().setSaleValue(sellOrder.getTotal_price());
		cacheModel.getOrder().setTotalDiscountValue(sellOrder.getTotal_discount());
		cacheModel.getOrder().setOughtPay(sellOrder.getAmount());
		//roc商品明细转换pos商品明细数据结构
		rocGoodsToPosGoods(cacheModel, sellOrder);
		//roc支付数据转换pos支付数据
		rocPaysToPosPays(cacheModel, sellOrder);
		return cacheModel;
	}
	
	/** 
	 * Roc数据转换POS数据 
	 * 适用于非整单处理
	 */
	public CacheModel rocOrderToPosOrder2(CacheModel cacheModel, String rocOrder){
		// Leaves the order totals untouched, matching posOrderToRocOrder2, which does not send
		// them; goods are written back in place, then payments by position.
		SellOrder sellOrder = JSONObject.parseObject(rocOrder, SellOrder.class);
		//roc商品明细转换pos商品明细数据结构
		rocGoodsToPosGoods2(cacheModel, sellOrder);
		//roc支付数据转换pos支付数据
		rocPaysToPosPays(cacheModel, sellOrder);
		return cacheModel;
	}
	
	/** 
	 * Roc数据转换POS数据 
	 * 适用于整单处理
	 */
	public CacheModel rocOrderToPosOrderAll(CacheModel cacheModel, String rocOrder){
		// Whole-order write-back: totals from the reply, goods rebuilt with reply prices and
		// amounts, then payments by position.
		SellOrder sellOrder = JSONObject.parseObject(rocOrder, SellOrder.class);
		cacheModel.getOrder().setSaleValue(sellOrder.getTotal_price());
		cacheModel.getOrder().setTotalDiscountValue(sellOrder.getTotal_discount());
		cacheModel.getOrder().setOughtPay(sellOrder.getAmount());
		//roc商品明细转换pos商品明细数据结构
		rocGoodsToPosGoodsAll(cacheModel, sellOrder);
		//roc支付数据转换pos支付数据
		rocPaysToPosPays(cacheModel, sellOrder);
		return cacheModel;
	}
	
	/** 
	 * 计算满减
	 * 对非整单处理(不考虑支付处理)
	 */
	public CacheModel calcSinglePop(ServiceSession session,
            String calcMode, String guid, Goods goods, CacheModel cacheModel, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId, boolean isAllDesc){
		// Order type "4" returns before any conversion, so no goods are changed for it.
		if("4".equals(cacheModel.getOrder().getOrderType())){
			//多货源拆单不在此处计算促销 统一在末端计算
			return cacheModel;
		}	
		Http http = new Http();
		BeanResq beanResq = new BeanResq();
		// Calculation node "SCAN" is used for line-level calls, and calcOrderPop uses "PAY".
		beanResq.setCalcNodeName("SCAN");
		//没有使用场景 目前写死    计算是否全部处理N是处理部分  Y是处理全部
		beanResq.setIsall("N");		
		//pos数据转换成standardOrder
		beanResq.setSellOrder(posOrderToRocOrder(cacheModel, guid, isAllDesc));	
		// Serialised with fastjson; the request body is the whole BeanResq, including the nested
		// SellOrder.
		String resq = JSONObject.toJSONString(beanResq);	
		//如果选择token模式 则获取token    0 sign， 1 token
		String url = "";
		// With roctokenmode "1", a token is fetched by getRocToken on every call, adding one extra
		// HTTP round trip, and is appended to the open API path. Any other value uses the plain
		// method URL.
		if("1".equals(GlobalInfo.roctokenmode)){
			String token = getRocToken();
			url = GlobalInfo.rocpopurl+"ampOpenapiService?method=omg.redis.calc&ent_id=0&token="+token;
		}else{
			url = GlobalInfo.rocpopurl+"?method=omg.redis.calc";
		}
		String returnString = http.httpPostData(url, resq, 5000, false); 
		// There is no try block here, so an unparseable reply or a missing "data" key throws to
		// the caller.
		JSONObject json = (JSONObject) JSONObject.parse(returnString);	
		String dataString = json.get("data").toString();
		// Success requires returncode to be the string "0". Otherwise that code, converted to an
		// integer, becomes calcResult, and the cache keeps only the changes made by the outbound
		// conversion.
		if("0".equals(json.get("returncode"))){	
			// The data field is itself JSON text holding result_code and the calculated sellOrder.
			JSONObject json2 = (JSONObject) JSONObject.parse(dataString);
			//将计算结果返回到POS
			cacheModel.setCalcResult(json2.getInteger("result_code"));
			//standardOrder转换成pos支持数据结构
			rocOrderToPosOrder(cacheModel,json2.getString("sellOrder"));
		}else{	
			// The failure code goes into calcResult; goods and payments are not written back.
			cacheModel.setCalcResult(json.getInteger("returncode"));
		}
		return cacheModel;
	}
	
	/**
	 * Single-line variant of calcSinglePop: it sends only the given goods through
	 * posOrderToRocOrder2 and writes back in place through rocOrderToPosOrder2. Its whole body is
	 * inside a try, so failures are logged and the cache model is returned. session, calcMode,
	 * popDetails, isAdd and isRefreshBillId are not read.
	 */
	public CacheModel calcSinglePop2(ServiceSession session,
            String calcMode, String guid, Goods goods, CacheModel cacheModel, List<PopDetail> popDetails, 
            boolean isAdd, boolean isRefreshBillId, boolean isAllDesc){
		try {
			if("4".equals(cacheModel.getOrder().getOrderType())){
				//多货源拆单不在此处计算促销 统一在末端计算
				return cacheModel;
			}
			String returnString = "";
			Http http = new Http();
			BeanResq beanResq = new BeanResq();
			beanResq.setCalcNodeName("SCAN");
			//没有使用场景 目前写死    计算是否全部处理N是处理部分  Y是处理全部
			beanResq.setIsall("N");		
			//pos数据转换成standardOrder
			beanResq.setSellOrder(posOrderToRocOrder2(cacheModel, goods, guid, isAllDesc));	
			String resq = JSONObject.toJSONString(beanResq);
			// When rocLocalIsOpen is "1", no request is made and returnString stays empty. Any
			// exception raised while handling that reply below is caught and logged.
			if("1".equals(globalInfo.rocLocalIsOpen)){
				
			}else{
				//如果选择token模式 则获取token    0 sign， 1 token
				String url = "";
				if("1".equals(GlobalInfo.roctokenmode)){
					String token = getRocToken();
					url = GlobalInfo.rocpopurl+"ampOpenapiService?method=omg.redis.calc&ent_id=0&token="+token;
				}else{
					url = GlobalInfo.rocpopurl+"?method=omg.redis.calc";
				}
				returnString = http.httpPostData(url, resq, 5000, false); 	
			}
			JSONObject json = (JSONObject) JSONObject.parse(returnString);	
			String dataString = json.get("data").toString();
			// The same success test as calcSinglePop: only a string "0" returncode leads to the
			// write-back.
			if("0".equals(json.get("returncode"))){	
				JSONObject json2 = (JSONObject) JSONObject.parse(dataString);
				//将计算结果返回到POS
				cacheModel.setCalcResult(json2.getInteger("result_code"));
				//standardOrder转换成pos支持数据结构
				rocOrderToPosOrder2(cacheModel,json2.getString("sellOrder"));
			}else{	
				cacheModel.setCalcResult(json.getInteger("returncode"));
			}
		} catch (Exception e) {
			// After a logged failure the cache may already hold the outbound changes, such as a
			// cleared promotion list on the updated line.
			log.error(e.getMessage(), e);
		}
		return cacheModel;
	}

	
	/** 
	 * 计算满减
	 * 整单处理(考虑支付处理)
	 */
	public CacheModel calcOrderPop(ServiceSession session,
            String calcMode, CacheModel cacheModel, boolean isCalcGifts, boolean isNewCalcId, boolean isRemoveAdjustDisc, boolean isAllDesc){
		// Whole-order calculation at the "PAY" node: it also skips group-buy orders, builds a
		// request for all lines, and on success rebuilds goods, totals and payments through
		// rocOrderToPosOrderAll. isCalcGifts, isNewCalcId and isRemoveAdjustDisc are not read, and
		// exceptions are logged rather than thrown.
		try {
			if("4".equals(cacheModel.getOrder().getOrderType()) || SellType.isGroupbuy(cacheModel.getOrder().getOrderType())){
				//团购单和多货源拆单不在此处计算促销 统一在末端计算
				return cacheModel;
			}
			String returnString = "";
			Http http = new Http();
			BeanResq beanResq = new BeanResq();
			beanResq.setCalcNodeName("PAY");
			beanResq.setIsall("N");	
			//pos数据转换成standardOrder
			beanResq.setSellOrder(posOrderToRocOrder(cacheModel, "", isAllDesc));	
			String resq = JSONObject.toJSONString(beanResq);	
			// The same rocLocalIsOpen switch as calcSinglePop2: with "1", nothing is posted.
			if("1".equals(globalInfo.rocLocalIsOpen)){
				
			}else{
				//如果选择token模式 则获取token    0 sign， 1 token
				String url = "";
				if("1".equals(GlobalInfo.roctokenmode)){
					String token = getRocToken();
					url = GlobalInfo.rocpopurl+"ampOpenapiService?method=omg.redis.calc&ent_id=0&token="+token;
				}else{
					url = GlobalInfo.rocpopurl+"?method=omg.redis.calc";
				}
				returnString = http.httpPostData(url, resq, 5000, false); 
			}
			JSONObject json = (JSONObject) JSONObject.parse(returnString);	
			String dataString = json.get("data").toString();
			// Only a string "0" returncode counts as success; the nested data then supplies
			// result_code and the sellOrder to write back.
			if("0".equals(json.get("returncode"))){	
				JSONObject json2 = (JSONObject) JSONObject.parse(dataString);
				//将计算结果返回到POS
				cacheModel.setCalcResult(json2.getInteger("result_code"));
				//standardOrder转换成pos支持数据结构
				rocOrderToPosOrderAll(cacheModel, json2.getString("sellOrder"));
			}else{
				cacheModel.setCalcResult(json.getInteger("returncode"));
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return cacheModel;
	}
	
	
	/** 
	 * 获取Roc Token
	 */
	public String getRocToken(){
		// Signs in at the user-center authentication method under rocpopurl and returns the
		// access_token found inside the nested data JSON. The token is not cached, and nothing is
		// caught, so a failed or malformed reply throws to the calc method.
		Http http = new Http();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userCode", "admin");
		jsonObject.put("password", "YOUR_PASSWORD");
		jsonObject.put("tag", "www");
		String returnString = http.httpPostData(GlobalInfo.rocpopurl+"ampOpenapiService?method=usercenter.authentication.signInNoEnt&ent_id=0", jsonObject.toJSONString(), 5000, false);
		JSONObject json = (JSONObject) JSONObject.parse(returnString);	
		// data arrives as JSON text and is parsed a second time to reach access_token.
		String dataString = json.get("data").toString();
		JSONObject json2 = (JSONObject) JSONObject.parse(dataString);
		return json2.getString("access_token");
	}
	
	/** 
	 * 订单数据提交ERP
	 */
	public CacheModel sendRocErp(ServiceSession session, CacheModel cacheModel){
		// Assembles the order-submit body from the cache (head, goods details, payments and
		// promotion rows, with empty coupon arrays and a fixed user) and posts it. The reply's
		// returncode, converted to an integer, becomes calcResult.
		Http http = new Http();
		JSONObject beanResq = new JSONObject();
		beanResq.put("coupongains", new JSONArray());
		beanResq.put("couponuses", new JSONArray());
		// The head builder fills the member fields only when the order carries member data.
		beanResq.put("head", posOrderToRocErp(cacheModel));
		beanResq.put("details", posGoodsToRocErp(cacheModel));
		beanResq.put("payment", posPayToRocErp(cacheModel));
		// posPopToRocErp iterates every line's popDetails, so each cached goods line must have a
		// non-null list by this point.
		beanResq.put("popdetails", posPopToRocErp(cacheModel));
		beanResq.put("user_id", 1);
		beanResq.put("user_name", "系统管理员");
		String resq = beanResq.toString();	
		String url = "";		
		 url = "http://203.0.113.10:8704/rest?method=som.inf_order.submit&ent_id=1&user_id=1&user_name=系统管理员";	
		String returnString = http.httpPostData(url, resq, 5000, false); 
		// A null or empty reply skips the update and leaves calcResult as it was.
		if(null != returnString&&!"".equals(returnString)){
			JSONObject json = (JSONObject) JSONObject.parse(returnString);	
			String dataString = json.get("data").toString();
			// Both branches store the same returncode; only the parsed value differs between
			// success and failure.
			if("0".equals(json.get("returncode"))){					
				//将计算结果返回到POS
				cacheModel.setCalcResult(json.getInteger("returncode"));
			}else{
				cacheModel.setCalcResult(json.getInteger("returncode"));
			}
		}		
		return cacheModel;
	}
	
	
	/**
	 * 订单数据转换
	 */
	public RocOrderHead posOrderToRocErp(CacheModel cacheModel){
		// Fills the submit header from the cached order, with fixed flags and empty strings or
		// zeros for the delivery, invoice and marking fields. terminalSno must parse as a long, or
		// NumberFormatException is thrown.
		RocOrderHead rocOrderHead = new RocOrderHead();
		//企业id  String   M  租户id 
		rocOrderHead.setEntid(String.valueOf(cacheModel.getOrder().getEntId()));
		//渠道id  String  M扩展
		rocOrderHead.setChannelid(cacheModel.getOrder().getChannel());
		//客户单据号  String  M外部单据号 pos客户单据号
		rocOrderHead.setSheetid(cacheModel.getOrder().getIdSheetNo());
		//订单单据状态   int  M 值见备注 	0-商流同步  1-生产同步
		rocOrderHead.setFlag(0);
		//发货状态    String  M  值见备注 	0-无需发货  1-需要发货
		rocOrderHead.setSendflag("0");
		//订单类型    String  M  值见备注 	N-正常  Y-预售  
		rocOrderHead.setOrdertype(cacheModel.getOrder().getOrderType());
		//渠道交易的门店id  String  M 区分mall、erp的shopid     值见6.2.1
		rocOrderHead.setShopid(cacheModel.getOrder().getShopCode());
		//操作员   String  O   值见6.2.1
		rocOrderHead.setOperator("");
		//下单时间 String M	yyyy-MM-dd HH:mm:ss 订单初始化时,订单数据初始化入库的时间
		rocOrderHead.setOrderdate(cacheModel.getOrder().getSaleDate());
		//下发时间  String  M yyyy-MM-dd HH:mm:ss	POS端订单上传时间
		rocOrderHead.setSenddate(cacheModel.getOrder().getOrderUploadTime());
		//处理时间 String  O  yyyy-MM-dd HH:mm:ss 
		rocOrderHead.setDealdate("");
		//处理状态 int  O 默认“0 ： 未处理 1 ： 待反写” 
		rocOrderHead.setDealflag(0);
		//Pos机编号   String  M  
		rocOrderHead.setPosid(cacheModel.getOrder().getTerminalNo());
		//电脑小票号  String  M  分渠道保证唯一 单号
		rocOrderHead.setInvoiceno(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
		//需要发票类型 int   M   0:不需要，1:需要
		rocOrderHead.setInvoiceneed(0);
		//发票类型    String   O 保留，暂不使用 	
		rocOrderHead.setInvoicetype("");
		//发票抬头    String   O 保留，暂不使用 	
		rocOrderHead.setInvoicetitle("");
		//发票内容    String   O 保留，暂不使用 	
		rocOrderHead.setInvoicecontent("");
		//pos交班号   String  M  
		rocOrderHead.setPosbatchno(cacheModel.getOrder().getScheduleCode());
		//收银员id   String  M  
		rocOrderHead.setCashierid(cacheModel.getOrder().getTerminalOperator());
		if(null!=cacheModel.getOrder().getConsumersData()){
		//会员卡号   String  M  会员的卡号
		rocOrderHead.setCustomerno(cacheModel.getOrder().getConsumersData().getConsumersCard());
		//会员号 String  M	  必传
		rocOrderHead.setCustomerid(cacheModel.getOrder().getConsumersData().getConsumersId());
		//会员姓名    String  O   
		rocOrderHead.setCustomername(cacheModel.getOrder().getConsumersData().getConsumersCardName());
		//会员类别id   String  M  参考同步商流文档会员等级 
		rocOrderHead.setCusttype(cacheModel.getOrder().getConsumersData().getConsumersType());
		}
		//客级ID    String  O  
		rocOrderHead.setCustclass("");
		//积分卡号   String  O  
		rocOrderHead.setPointcardno(cacheModel.getOrder().getPointCardNo());	
		//退货授权卡  String  O  
		rocOrderHead.setRetgrantno(cacheModel.getOrder().getRefundAuthzCardNo());
		//营业员授权卡号 String  O  
		rocOrderHead.setStaffgrantno(cacheModel.getOrder().getTerminalOperatorAuthzCardNo());		
		//会员授权卡号  String  O  
		rocOrderHead.setCustgrantno(cacheModel.getOrder().getMemberAuthzCardNo());
		//整单折扣授权  String  O  
		rocOrderHead.setGrantno(cacheModel.getOrder().getTotalDiscAuthzCardNo());
		//整单授权卡类型 String  O  
		rocOrderHead.setGranttype(cacheModel.getOrder().getTotalDiscAuthzCardType());
		//整单授权折扣比例 double  O  
		rocOrderHead.setGrantshare(cacheModel.getOrder().getTotalDiscAuthzCardShare());
		//应收金额   BigDecimal  M18, 4>=0,必传 实际零售价金额
		rocOrderHead.setPayablevalue(cacheModel.getOrder().getOughtPay());
		//实收金额   BigDecimal  M18, 4>=0,必传 
		rocOrderHead.setFactpayvalue(cacheModel.getOrder().getExistPay());
		//找零金额   BigDecimal  M18, 4>=0, 必传
		rocOrderHead.setChangevalue(cacheModel.getOrder().getChangeValue());		
		//四舍五入 -（RoundUpOverageValue:是 四舍五入 和PayOverageValue:是支付凑数，电子券的超出部分是一样的）
		rocOrderHead.setRoundvalue(cacheModel.getOrder().getRoundUpOverageValue());
		//分摊折扣总金额  BigDecimal  M18, 4>=0 必传 
		rocOrderHead.setRoundvalue_det(0.0);
		//非货币溢额   BigDecimal  M18, 4>=0, 必传
		rocOrderHead.setRoundvalue_pay(cacheModel.getOrder().getPayOverageValue());
		//订单总金额   BigDecimal  M18, 4<>0   必传
		rocOrderHead.setTotalsalevalue(cacheModel.getOrder().getSaleValue());
		//订单商品总数   BigDecimal  M18, 4<>0  必传
		rocOrderHead.setTotalqty(cacheModel.getOrder().getQty());
		//订单总折扣  BigDecimal  O 18, 4	>0 
		rocOrderHead.setTotaldiscvalue(cacheModel.getOrder().getTotalDiscountValue());
		//会员折扣  BigDecimal  O 18, 4>0 
		rocOrderHead.setCustdiscvalue(cacheModel.getOrder().getMemberDiscAmount());
		//营销活动总优惠  BigDecimal  O 18, 4>0 
		rocOrderHead.setPopdiscvalue(cacheModel.getOrder().getPreferentialDiscAmount());
		//楼层柜组折扣   BigDecimal  O 18, 4>0 
		rocOrderHead.setTempdiscvalue(cacheModel.getOrder().getTemporaryDiscAmount());
		//领券标记  String  O 造押用      1:已领取 0：未领取
		rocOrderHead.setGainsflag("");
		//是否积分   	String  O 造押用      	1:已领取
		rocOrderHead.setPointflag("");
		//是否加价购    String  O 造押用  	1:是加价购
		rocOrderHead.setAddflag("");
		//是否换购标记 	String  O 造押用  	1:是换购
		rocOrderHead.setExchangeflag("");
		//积分获取分值  BigDecimal  O 18, 4>0 
		rocOrderHead.setGainsvalue(0.0);
		//银行卡优惠金额  BigDecimal  O 18, 4>0	银行卡优惠金额  
		rocOrderHead.setBankdiscvalue(0.0);
		//原单号  String  O   END
		rocOrderHead.setRefsheetid(cacheModel.getOrder().getOriginFlowNo());
		//原 pos 机号 String  O   END
		rocOrderHead.setRefposid(cacheModel.getOrder().getOriginTerminalNo());
		//原小票号  long  O   END
		if(null!=cacheModel.getOrder().getOriginTerminalSno()){
			// The original receipt number is parsed only when present, but a non-numeric value
			// still throws.
			rocOrderHead.setRefinvoiceno(Long.parseLong(cacheModel.getOrder().getOriginTerminalSno()));
		}
		//收货时间    String  O
		rocOrderHead.setReceiverdate("");
		//收货人    String  O
		rocOrderHead.setReceiverman("");
		//收货人移动电话 String  O
		rocOrderHead.setReceivermobile("");
		//收货人固定电话 String  O
		rocOrderHead.setReceiverphone("");
		//收货地址id   String  O
		rocOrderHead.setAddressid("");
		//收货地址-省   String  O
		rocOrderHead.setProvince("");
		//收货地址-市   String  O
		rocOrderHead.setCity("");
		//收货地址-区   String  O
		rocOrderHead.setCounty("");
		//收货地址-详细 String  O
		rocOrderHead.setAddress("");
		//经度   	String  O
		rocOrderHead.setLongitude("");
		//纬度   	String  O
		rocOrderHead.setLatitude("");
		//配送车型  String  O
		rocOrderHead.setLimitcarname("");
		//配送车辆名称  String  O
		rocOrderHead.setLimitcarriername("");
		//要货时间从  String  O
		rocOrderHead.setDeliverytimefrom("");
		//要货时间至  String  O
		rocOrderHead.setDeliverytimeto("");	
		//到货时间从  String  O
		rocOrderHead.setArrivaltimefrom("");
		//到货时间至  String  O
		rocOrderHead.setArrivaltimeto("");
		//预计到货天数 int  O
		rocOrderHead.setArrivalday(0);
		//代收支付方式  String  O
		rocOrderHead.setIscollectionpaym("");
		//提货方式     String  O  枚举类型： 1：快递  2：自提
		rocOrderHead.setPickuptype("");
		//提货分店编码  String  O  
		rocOrderHead.setPickupshopid("");
		//提货分店名称  String  O 
		rocOrderHead.setPickupshopname("");
		//配车车牌号    String  O 
		rocOrderHead.setCarno("");
		//司机代码     String  O 
		rocOrderHead.setCardriver("");
		//司机名称     String  O 
		rocOrderHead.setCardrivername("");	
		rocOrderHead.setCarlineno("");
		rocOrderHead.setCartbatchno("");	
		//单据商品条目数  int  O 
		rocOrderHead.setOrdercount(0);
		//备注   String  O   END
		rocOrderHead.setNote("");
		// Returned as the "head" entry of the submit body.
		return rocOrderHead;
				
	}
	
	/**
	 * 商品数据转换
	 */	
	public List<RocOrderGoods> posGoodsToRocErp(CacheModel cacheModel){
		// One RocOrderGoods per cached line, in list order, with the order-level company, channel,
		// shop and sheet ids repeated on each row. A null goods list gives an empty detail array.
		List<RocOrderGoods> rocGoods = new ArrayList<RocOrderGoods>();
		List<Goods> posGoods = cacheModel.getGoodsList(); 
		if(null!=posGoods){
			for(int i=0;i<posGoods.size();i++){
				RocOrderGoods rocOrderGoods = new RocOrderGoods();
				Goods goods = posGoods.get(i);			
				rocOrderGoods.setEntid(String.valueOf(cacheModel.getOrder().getEntId()));	//|ent_id	企业id |Y|
				rocOrderGoods.setChannelid(cacheModel.getOrder().getChannel());		//|channel_id	渠道id|Y|与主单保持一致
				rocOrderGoods.setShopid(cacheModel.getOrder().getShopCode());		//|shop_id	渠道交易的门店id |Y|与主单保持一致
				rocOrderGoods.setSheetid(cacheModel.getOrder().getIdSheetNo());		//|sheet_id	订单号|Y|正式环境下，要求唯一
				rocOrderGoods.setRowno(goods.getFlowId());							//row_no	行号|Y
				rocOrderGoods.setMfid(goods.getOrgCode());							//|mf_id	系统的组织机构编码|Y|对应渠道领域公司代码,要求和同步货品时保持一致，否则订单会找不到组织结构|
				rocOrderGoods.setSaleman(goods.getAssistantId());					//|sale_man	导购员代码|Y|必须是erp系统的导购员代码
				rocOrderGoods.setGdid(goods.getGoodsCode());							//|gd_id	商品主码  Y
				// The goods code fills both the main and the sub code.
				rocOrderGoods.setGdskuid(goods.getGoodsCode());						//|gd_sku_id	商品子码  Y
				rocOrderGoods.setBarcode(goods.getBarNo());							//|barcode	商品条码 Y
				rocOrderGoods.setGdtype(goods.getGoodsType());						//|gd_type	商品类型
				rocOrderGoods.setIsflag("0");										//|is_flag	是否打包商品 1-是，0-否
				rocOrderGoods.setBatchno("");										//|batch_no批次号
				rocOrderGoods.setMsuid(goods.getGoodsUid());						//|msu_id	计量单位 Y
				rocOrderGoods.setCatid(goods.getCategoryCode());					//|cat_id 商品分类 
				rocOrderGoods.setBrandid(goods.getBrandCode());						//|brand_id 商品品牌
				rocOrderGoods.setPknumber(goods.getPartsNum());						//|pk_number 包装数量
				rocOrderGoods.setQty(goods.getQty());								//|qty	商品数量 Y
				// The unit price sent here is listPrice, whereas the promotion request sent
				// salePrice.
				rocOrderGoods.setPrice(goods.getListPrice());						//|price	商品单价 Y
				rocOrderGoods.setSalevalue(goods.getSaleValue());					//|sale_value	商品销售额 Y	
				rocOrderGoods.setDiscvalue(goods.getTotalDiscountValue());			//|disc_value	折扣总额，和payable_value、trans_valu对应起来   Y	
				// Line-level rounding is sent as 0; the order's rounding goes only in the head.
				rocOrderGoods.setRoundvalue(0.0);	//|round_value	四舍五入 -（RoundUpOverageValue:是 四舍五入 和PayOverageValue:是支付凑数，电子券的超出部分是一样的）	
				rocOrderGoods.setTransvalue(goods.getSaleAmount());					//|trans_value 实收金额 Y
				rocOrderGoods.setRefposid("");										//|ref_pos_id	原pos编号 Y
				// No original-receipt reference is kept per line; the header's refinvoiceno holds
				// it.
				rocOrderGoods.setRefinvoiceno(0L);									//|ref_invoice_no	原小票号 Y
				rocOrderGoods.setScandate("");										//|scan_date	商品扫码时间 
				rocOrderGoods.setInputbarcode(goods.getBarNo());					//|input_barcode	商品原始扫码条码
				rocOrderGoods.setGlodenflag("");									//|gloden_flag	是否金额券  1-是，0-否，-1：查询不到商品信息
				rocOrderGoods.setGiftflag("");										//|gift_flag	是否换购赠品 1-是，0-否
				rocOrderGoods.setPoint(0.0);											//|point 商品积分数
				rocGoods.add(rocOrderGoods);	
			}		
		}	
		return rocGoods;
	}
	
	/**
	 对接原系统优惠券领取报文
	 */
	public void posCouponGainsToRocErp(){
		
	}
	
	/**
	 对接原系统优惠券使用报文
	 */
	public void posCouponUsesToRocErp(){
		
	}
	
	/**
	 订单支付明细数据转换
	 */
	public List<RocOrderPay> posPayToRocErp(CacheModel cacheModel){
		// One RocOrderPay per cached payment, in list order. pay_type is included here, unlike the
		// promotion request, and the payment amount becomes currencymoney.
		List<RocOrderPay> rocPays = new ArrayList<RocOrderPay>();
		List<Payment> posPays = cacheModel.getPayments();
		if(null!=posPays){
			for(int i=0;i<posPays.size();i++){
				Payment payment = posPays.get(i);
				RocOrderPay rocOrderPay = new RocOrderPay();
				rocOrderPay.setEntid(String.valueOf(cacheModel.getOrder().getEntId())); //|ent_id	企业id |Y|
				rocOrderPay.setChannelid(cacheModel.getOrder().getChannel());	//|channel_id	渠道id|Y|与主单保持一致
				rocOrderPay.setShopid(cacheModel.getOrder().getShopCode());		//|shop_id	渠道交易的门店id |Y|与主单保持一致
				rocOrderPay.setSheetid(cacheModel.getOrder().getIdSheetNo());		//|sheet_id  订单号 |Y|	 	
				rocOrderPay.setRowno(payment.getRowno());							//|row_no	行号 |Y|		  
				rocOrderPay.setFlag(payment.getFlag());								//|flag	付款单据状态 |Y|	0-无需发货 1-需要发货 
				rocOrderPay.setPaycode(payment.getPayCode());						//|pay_code	付款方式编码 |Y|		  
				rocOrderPay.setPaytype(payment.getPayType());						//|pay_type	付款方式类型  
				rocOrderPay.setPayname(payment.getPayName());						//|pay_name	付款方式名称 |Y|		  
				rocOrderPay.setPayno(payment.getPayNo());							//|pay_no	付款单号 |Y|	  
				rocOrderPay.setPaymemo(payment.getPayMemo());						//|pay_memo	备注 |Y|		  
				rocOrderPay.setRate(payment.getRate());								//|rate	付款方式转化为本位比率 |Y|例如，1美金=8人民币 为8 
				rocOrderPay.setCurrencymoney(payment.getAmount());					//|currency_money	付款金额 |Y|  币种金额	  
				rocOrderPay.setOverage(payment.getOverage());						//|overage	溢额金额 |Y|	0 
				rocOrderPay.setMoney(payment.getMoney());							//|money	实收本位币金额 |Y|	折算后的人民币金额 
				
				rocPays.add(rocOrderPay);
			}		
		}	
		return rocPays;
	}
	/**
	 订单促销活动明细数据转换
	 */
	public List<RocOrderPop> posPopToRocErp(CacheModel cacheModel){
		// Flattens the pop details of every goods line into one list, in goods order and then
		// detail order. A goods line whose popDetails is null makes the for-each throw
		// NullPointerException.
		List<Goods> posGoods = cacheModel.getGoodsList();
		List<RocOrderPop> newPop = new ArrayList<RocOrderPop>();
		if(null!=posGoods){
			for(int i=0;i<posGoods.size();i++){
				List<PopDetail> popDetails = posGoods.get(i).getPopDetails();
				// Lines rebuilt through onSaleExecutedTopopdetail always have a non-null list,
				// though possibly an empty one, which adds no rows.
				for(PopDetail popDetail:popDetails){
					RocOrderPop rocOrderPop = new RocOrderPop();
					rocOrderPop.setEntid(String.valueOf(cacheModel.getOrder().getEntId()));	//|ent_id	企业id |Y|
					rocOrderPop.setChannelid(cacheModel.getOrder().getChannel());	//|channel_id	渠道id|Y|与主单保持一致
					rocOrderPop.setShopid(cacheModel.getOrder().getShopCode());		//|shop_id	渠道交易的门店id |Y|与主单保持一致
					rocOrderPop.setSheetid(cacheModel.getOrder().getIdSheetNo());		//|sheet_id  订单号 |Y|	 	
					// The row number comes from the pop detail's goodsRow, set from the executed
					// entry's row_no, not from the goods list position.
					rocOrderPop.setRowno(popDetail.getGoodsRow());						//|row_no  行号			
					rocOrderPop.setDiscmode(popDetail.getPopMode());					//|disc_mode  优惠模式 1-正常优惠，2-人工优惠，3-会员优惠		
					rocOrderPop.setDisctype(popDetail.getPopEventBillType());			//|disc_type  优惠类型 1-自动销售 2-销售人名 3-手工会员优惠			
					rocOrderPop.setDiscvalue(popDetail.getDiscountAmount());			//|disc_value  优惠金额 例如3|
					// popPolicyType fills both the share mode here and the policy type below.
					rocOrderPop.setDiscsharemode(popDetail.getPopPolicyType());			//|disc_share_mode  优惠分摊方式 1-内部分摊 2-外部分摊	|3
					rocOrderPop.setDiscshare(popDetail.getDiscountShare());				//|disc_share  对应分摊百分比 例如1.2	|3
					rocOrderPop.setPopseqno(popDetail.getPopSeqNo());					//|pop_seq_no  对接mall使用剔除								
					// The bill number is the sequence number rendered as text.
					rocOrderPop.setPopbillno(String.valueOf(popDetail.getPopSeqNo()));	//|pop_bill_no  对接erp使用剔除
					rocOrderPop.setPoppolicytype(popDetail.getPopPolicyType());			//|pop_policy_type  命中活动方案类型								
					rocOrderPop.setPopeventid(popDetail.getPopEventId());				//|pop_event_id  命中活动方案id								
					rocOrderPop.setPopeventname("");									//|pop_event_name  命中活动方案名称								
					rocOrderPop.setPopchannelid("");									//|pop_channel_id  命中渠道id								
					rocOrderPop.setPopchannelmemo("");									//|pop_channel_memo  命中渠道说明								
					rocOrderPop.setPopmemo("");											//|pop_memo  命中方案说明								
					newPop.add(rocOrderPop);
				}
				
 			}		
		}	
		// Returned as the "popdetails" entry of the submit body.
		return newPop;
	}
}
