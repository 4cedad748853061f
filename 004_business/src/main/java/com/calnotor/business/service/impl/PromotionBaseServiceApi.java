/*
 * Runs promotion and discount calculation for a point-of-sale order held in a CacheModel:
 * whole-order calculation, single-item and member recalculation, sale-return calculation, and
 * spreading a rounding overage across goods lines. Each public method takes the order from the
 * ResqVo or from an argument and changes it in place, mostly through PosLogicServiceImpl,
 * PosLogicCompoment and the promotion service API. Failures are reported by a calcResult of -1
 * with errCode and errMsg on the CacheModel, which the callers here turn into a RespBase. Goods
 * and payments are backed up before the first calculation, and a calcMode "0" full recalculation
 * restores that backup first. Protected hooks let a subclass change the steps that run before a
 * calculation.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.ref.CommonCustomLocalize;
import com.calnotor.business.ref.GoodsCustomLocalize;
import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.commonkit.ManipulatePrecision;
import com.calnotor.log.PosLogUtil;
import com.calnotor.vo.ModeDetailsVo;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.global.CacheKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftTemp;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import com.calnotor.business.javaPos.struct.posManager.RebateRemoveCat;
import com.calnotor.business.javaPos.struct.posManager.request.ActivityDetailSerchIn;
import com.calnotor.business.javaPos.struct.posManager.response.ActivityDetailSerchOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.javaPos.struct.response.SaleReturnOut;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.soa.client.SOAClient;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.util.CaCheUtil;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ModeDetailsUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.YmlFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no instance state apart from one static constant. countAll calls the three protected
 * hooks, so a subclass can override them to change whole-order calculation without copying it.
 */
public class PromotionBaseServiceApi{

	private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";
	
	/**
	 * The client's calcMode selects the branches. "0" checks consistency and recalculates
	 * everything, "-2" adds gifts priced by the cashier, "4" adds chosen gifts, "3" adds a
	 * payment-discount row, "99" and "-4" run the pre-payment hooks, and "-1" and "-3" lead to a
	 * balance check. Most branches refresh amounts, run the promotion centre when popMode is 1 or
	 * 2, and then recompute the payment balance.
	 */
	public RespBase<ResqVo> countAll(ServiceSession session,ResqVo resqVo,CountAllIn countAllIn) {

		// A missing CacheModel means the order is no longer cached, so the call stops with code
		// 30050 before anything is touched.
		CacheModel cacheModel = (CacheModel)resqVo.getCacheModel();
		/** 参数校验 **/
		if(null == cacheModel){
			return new RespBase<ResqVo>(Code.CODE_30050.getCode("订单[{0}]已失效，请重新生成订单"), resqVo, "");
		}
		
		// An empty or null goods list is rejected here, before any backup or mutation happens.
		if(null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0)
		{
			return new RespBase<ResqVo>(Code.CODE_30050.getCode("订单[{0}]没有商品，请添加商品后计算优惠"), resqVo, "");
		}
		
		// System parameters are resolved per shop and terminal. A blank overage mode counts as
		// "0", which later lets a positive rounding overage be spread onto goods lines.
		ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), cacheModel.getOrder().getShopCode(), cacheModel.getOrder().getTerminalNo());
		String roundingMode = modeDetailsVo.getSysparainfo().getOverageMode();
		if (StringUtils.isBlank(roundingMode)) {
			roundingMode = "0";
		}
		
		// Remote promotion and master-data calls made later in this method run under the order's
		// enterprise id.
		session.setEnt_id(cacheModel.getOrder().getEntId());
		// A full recalculation starts from the goods and payments saved by the first calculation,
		// not from lines that already carry promotion results.
		if( "0".equals(countAllIn.getCalcMode()) && null != cacheModel.getBakGoods() ){
			if(cacheModel.getBakGoods().size() > 0){
				//恢复备份的商品和支付数据
				cacheModel.restoreGoodsAndPayments();
			}
		}

		if( "0".equals(countAllIn.getCalcMode()) ){
			// The client's line count must match both its guid list and the cached goods list. Any
			// mismatch fails with the "0" variant of code 30051.
			if(countAllIn.getCount() == countAllIn.getGuidList().size() && countAllIn.getCount() == cacheModel.getGoodsList().size()){
				//判断订单中商品数量跟商品list是否相同
				int num = 0;
				double qty = 0.00;
				int qty1forDzc = 0;
				// Every cached line must appear in the client's guid list. A repeated guid bumps
				// num twice, so num no longer equals the count and the later check fails.
				for (Goods g : cacheModel.getGoodsList()) {
					boolean flag = false;
					for (String guid : countAllIn.getGuidList() ) {
						if(guid.equals(g.getGuid()))
						{
							num++;
							// Lines of goods type 97 count toward num but not toward either
							// quantity total.
							if(!"97".equals(g.getGoodsType())){
								qty += g.getQty();
								// qty1forDzc counts a line flagged "Y" as one unit and otherwise
								// adds its quantity truncated to an int. Example: lines of 2 (flag
								// N) and 0.35 (flag Y) give qty 2.35 and qty1forDzc 3, so a client
								// qty of either 2.35 or 3 passes.
								if(g.getEscaleFlag().equals("Y")){
									qty1forDzc++;
								}else{
									qty1forDzc =(int) (qty1forDzc + g.getQty());
								}
							}
							flag = true;
						}
					}
					if(!flag){
						return new RespBase<ResqVo>(Code.CODE_30051.getCode("商品信息不一致,整单计算失败1"), resqVo, "");
					}
				}
				// The check fails only when the client qty matches neither total (qty at 4
				// decimals, qty1forDzc at 0), or when the matched count differs.
				if( ((ManipulatePrecision.doubleCompare(qty, countAllIn.getQty(), 4) != 0) && (ManipulatePrecision.doubleCompare(qty1forDzc, countAllIn.getQty(), 0) != 0)) || (ManipulatePrecision.doubleCompare(num, countAllIn.getCount(), 0) != 0) )
				{
					return new RespBase<ResqVo>(Code.CODE_30051.getCode("商品信息不一致,整单计算失败2"), resqVo, "");				
				}
			}
			else{
				return new RespBase<ResqVo>(Code.CODE_30051.getCode("商品信息不一致,整单计算失败0"), resqVo, "");
			}
		}
		String orderDiscMode = "0"; // 订单行优惠方式
		String jyms = ""; // 条码模式
		String fkcxs = ""; // 是否四免一促
		SysParaInfo sysParaInfo = modeDetailsVo.getSysparainfo();
		// Three system parameters are read as strings and compared against literal codes later:
		// order-line discount order, barcode mode, and the four-free-one flag.
		orderDiscMode = String.valueOf(sysParaInfo.getOrderDiscSeq());
		jyms = String.valueOf(sysParaInfo.getBarCodeMode());
		fkcxs = String.valueOf(sysParaInfo.getFourNeo());

		boolean isRemoveAdjustDisc = true;
		// With order discount mode "1" the adjust discount is kept. The flag is passed as the last
		// argument to every calcOrderPop call in this method.
		if( "1".equals(orderDiscMode) ){
			isRemoveAdjustDisc = false;
		}
		
		// The backup is taken only while none exists, so later calls keep the state from before
		// the first calculation. Merging identical goods and the extension hook run only at that
		// point, only when popMode is 1 and the order type is neither T1 nor T4.
		if(null == cacheModel.getBakGoods() || cacheModel.getBakGoods().size()<=0){
			cacheModel.backGoodsAndPayments();
			//订单备份扩展处理
			if(cacheModel.getPopMode() == 1 
					&& !"T1".equals(cacheModel.getOrder().getOrderType())
					&& !"T4".equals(cacheModel.getOrder().getOrderType())
					){
				cacheModel.setGoodsList(Goods.combineSameGoods(cacheModel.getGoodsList()));
				//计算前的扩展处理
				cacheModel = this.workBeforeCountAll(cacheModel);
			}
		}
		// Clears any message left by an earlier run, so a later failure reports only its own
		// error.
		cacheModel.setErrMsg("");

		// Modes -1, -2 and -3 are follow-up steps, so they leave the order's recorded marketing
		// mode unchanged. Every other mode is stored on the order.
		if (!"-1".equals(countAllIn.getCalcMode()) && !"-2".equals(countAllIn.getCalcMode())
				&& !"-3".equals(countAllIn.getCalcMode())) { 
			cacheModel.getOrder().setCalcMarketingMode(countAllIn.getCalcMode());
		}

		// Limited pay codes are derived from the order and the request before any payment row is
		// added below.
		cacheModel.setLimitedPayCodes(CountAllIn.gainLimitedPayCodes(cacheModel,countAllIn));
		PosLogUtil.info(session.getMode(), this.getClass(),"从端获取除外付款之前LimitedPayCodes:" + JSONObject.toJSONString(cacheModel.getLimitedPayCodes()));

		//一.	无价格赠品回传价格后加入商品列表
		if ("-2".equals(countAllIn.getCalcMode())) {
			//校验传入的赠品条数
			if(countAllIn.getNoPriceGiftList().size()!=cacheModel.getChoiceGiftsHaveNoPrice().size()){
				// Mode -2 answers an earlier mode-4 call that stopped because some gifts had no
				// price. The number of priced gifts sent back must equal the number stored then.
				return new RespBase<ResqVo>(Code.CODE_30050.getCode("传参有误，传入的赠品条数不匹配"), resqVo, "");
			}
			// 已确定价格的赠品
			List<Goods> giftsHavePrice = cacheModel.getChoiceGiftsHavePrice();
			//拿到需要处理的所有无价格的赠品
			List<Goods> giftsHaveNoPrice = cacheModel.getChoiceGiftsHaveNoPrice();
			
			// Each incoming gift is matched by guid to a stored no-price gift. Incoming guids with
			// no match are skipped silently.
			List<Goods> giftsHaveNoPriceIn = countAllIn.getNoPriceGiftList();
			//按guid找到对应赠品，复制后设置传入的售价
			for (Goods good : giftsHaveNoPriceIn) {
				for (Goods goodTemp : giftsHaveNoPrice) {
					if(goodTemp.getGuid().equals(good.getGuid())){
						// The promotion details are copied one by one into a new list, so the
						// added line does not share that list with the stored gift.
						Goods newsg = (Goods)goodTemp.clone();
						newsg.setPopDetails(new ArrayList<PopDetail>());
						for (PopDetail pop : goodTemp.getPopDetails()) {
							PopDetail newPop = (PopDetail)pop.clone();
							newsg.getPopDetails().add(newPop);
						}
						// The client's price sets the value, rounded to 2 decimals. Example: qty 3
						// at price 1.5 gives saleValue and saleAmount 4.50.
						newsg.setSalePrice(good.getSalePrice());
						newsg.setSaleValue(ManipulatePrecision.doubleConvert(newsg.getQty() * newsg.getSalePrice(),2,1));
						newsg.setSaleAmount(newsg.getSaleValue());
						//添加进已确定价格的赠品
						giftsHavePrice.add(newsg);
						break;
					}
				}
			}
			
			if (giftsHavePrice.size() > 0) {
                // Flow ids continue after the existing lines. With 5 goods, the added gifts get 6,
                // 7 and so on.
                int flowId =cacheModel.getGoodsList().size() + 1;
				for (Goods good : giftsHavePrice) {
					good.setFlowId(flowId);
					cacheModel.getGoodsList().add(good);
					flowId++;
				}

			}
			// Both pending lists are emptied once their gifts are on the order, so a repeated -2
			// call fails the count check unless it sends no gifts.
			cacheModel.getChoiceGiftsHaveNoPrice().clear();
			cacheModel.getChoiceGiftsHavePrice().clear();

			//重新计算金额
			PosLogicServiceImpl.calcOrderAmount(cacheModel);

		}
		// 二.	定制赠品，自由选取商品返回，calcMode=4
		// 如果存在giftList参数，则说明用户已经选择好赠品
		if ("4".equals(countAllIn.getCalcMode())&& (countAllIn.getGiftList() != null) && (countAllIn.getGiftList().size() > 0)) {
			
			// Mode "4" with a non-empty gift list means the customer has chosen gifts. Earlier
			// pending choices are discarded first.
			List<Gift> gifts = new ArrayList<Gift>();
			//重置cacheModel中的赠品信息
			cacheModel.getChoiceGiftsHaveNoPrice().clear();
			cacheModel.getChoiceGiftsHavePrice().clear();
			// 整理并校验相关参数
			for (GiftTemp gift : countAllIn.getGiftList()) {
				
				Boolean flag = true;
				//检查是否找到对应分组
				if(cacheModel.getGiftsGroup().size()<gift.getGroupId()){
					return new RespBase<ResqVo>(Code.CODE_30050.getCode("传参有误，找不到对应分组，赠品code[ " + gift.getGoodsCode() + "]"), resqVo, "");
				}
				GiftsGroup giftGroup =cacheModel.getGiftsGroup().get(gift.getGroupId() - 1);
				if(giftGroup.getGroupId()!=gift.getGroupId()){
					return new RespBase<ResqVo>(Code.CODE_30050.getCode("传参有误，分组ID错误，赠品code[" + gift.getGoodsCode() + "]"), resqVo, "");
				}
				// Gift codes are compared case-insensitively and only the first match is used. The
				// requested qty is written onto the cached group's Gift object.
				for (Gift gift2 : giftGroup.getGiftGroup()) {
					if(gift.getGoodsCode().equalsIgnoreCase(gift2.getCode())){
						gift2.setQty(gift.getQty());
						gifts.add(gift2);
						flag = false;
						break;
					}
				}
				
				if(flag){
					return new RespBase<ResqVo>(Code.CODE_30050.getCode("赠品选择有误，赠品code[" + gift.getGoodsCode() + "]"), resqVo, "");
				}
			}
			
			int flowId = cacheModel.getGoodsList().size() + 1; // 流水号

			List<Goods> giftsHavePrice = new ArrayList<Goods>();//已有价格的赠品
			List<Goods> giftsHaveNoPrice = new ArrayList<Goods>();//没有设置价格，需要收银员录入价格的赠品

			// 从mdm获取赠品详细信息
			for (Gift gift : gifts) {
				// Each gift is looked up in master data by code with search type "1". Any remote
				// failure aborts the whole call with 30070, and an empty result aborts it with
				// 30080.
				String serchType = "1";
				GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
				getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
				getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
				getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
				getGoodsDetailIn.setCode(gift.getCode());
				getGoodsDetailIn.setSearchType(serchType);
				getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
				//添加商品信息请求主数据接口
				RespBase resp = CommonCustomLocalize.getDefault(session.getModule()).createCommonBsApi().getGoodsFromMDM(session, (JSONObject) JSONObject.toJSON(getGoodsDetailIn));
				if (0 != resp.getRetflag()) {
					return new RespBase<ResqVo>(Code.CODE_30070.getCode("请求主数据中心查询商品信息失败"), resqVo, "");
				}
				JSONObject gifJson = (JSONObject)resp.getData();
				
				GetGoodsDetailOut goodsDetailOut = (GetGoodsDetailOut) JSONObject.toJavaObject(gifJson,GetGoodsDetailOut.class);
				if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
					GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
				
					Goods goods = PosLogicServiceImpl.CalcGoodsAmountBeforeSingle(goodsInfo,cacheModel.getOrder().getTerminalOperator(),false,0,0,cacheModel.getEleCodeMode() ,gift.getCode(),1.00);
					// Goods that CalcGoodsAmountBeforeSingle cannot build are dropped without an
					// error.
					if (goods == null) {
						continue;
					}
					//记录正品的大类编码
					if ("1".equals(jyms)) {
						goods.setTempCategory(goods.getArtCode());
					}
					// Gift mode "1" marks the line with flag "8"; every other mode uses "0".
					if("1".equals(gift.getMode())){
						goods.setFlag("8");
					}else{
						goods.setFlag("0");
					}
					goods.setQty(gift.getQty());
					goods.setSaleValue(ManipulatePrecision.doubleConvert(goods.getQty() * goods.getSalePrice(),2,1));
					goods.setSaleAmount(goods.getSaleValue());
					
					List<PopDetail> popList = new ArrayList<PopDetail>();
					
					goods.setPopDetails(popList);
					goods.setGuid(gift.getGuid());

					// A price that is zero after converting to 2 decimals means the cashier must
					// enter one, so the gift is held back instead of being added.
					if (ManipulatePrecision.doubleConvert(goods.getSalePrice(),2,1) == 0.0 ) {
						//添加进给收银员录入价格的赠品数组
						giftsHaveNoPrice.add(goods);

					} else {
						//添加进已确定价格的赠品数组
						giftsHavePrice.add(goods);
					}
				} else {
					return new RespBase<ResqVo>(Code.CODE_30080.getCode("请求主数据中心查询不到赠品code[" + gift.getCode() + "]的信息"), resqVo, "");
				}

			}
			// If any gift lacks a price, no gift lines are added yet. Both lists are stored and
			// SUCCESS is returned, and a later -2 call supplies the prices and appends both lists.
			if (giftsHaveNoPrice.size() > 0) {
				cacheModel.setChoiceGiftsHaveNoPrice(giftsHaveNoPrice);
				cacheModel.setChoiceGiftsHavePrice(giftsHavePrice);
				return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
			}else{
                // With every gift priced, the lines are appended directly. Gifts that meet the
                // four-free-one conditions ("N" flag, isExcessSale 0, gbmanamode "1") are
                // stock-checked, and a failed stock response is returned unchanged.
                Set<String> goodscodes = new HashSet<String>();
                for (Goods good : giftsHavePrice) {
                    good.setFlowId(flowId);
                    cacheModel.getGoodsList().add(good);
                    flowId++;
                    //四免一促商品
                    if ("N".equals(fkcxs) && 0 == good.getIsExcessSale() && "1".equals(good.getGbmanamode()) ){
                        goodscodes.add(good.getGoodsCode());
                    }
                }
                if (goodscodes.size() > 0) {
                    RespBase response = GoodsCustomLocalize.getDefault(session.getModule()).createGoodsBsApi().searchShopStock(session, cacheModel, goodscodes);
                    if (Code.SUCCESS.getIndex() != response.getRetflag()) {
                        return response;
                    }
                }
			}

			// 重新计算整个订单
			PosLogicServiceImpl.calcOrderAmount(cacheModel);
		}
		
		// 支付折扣优惠
		if ("3".equals(countAllIn.getCalcMode()) && (countAllIn.getDiscountPayCode() != null)
				&& countAllIn.getDiscountPayType() != null) {

			// 检查calcMode=3提交的payCode和payType是否可用
			boolean isAllow = false;
			// The discount pay code must match an entry in the order's except-pay details. After
			// the break, exceptPay holds that entry, which supplies the event and policy ids.
			ExceptPay exceptPay = null;
			for (int i = 0; i < cacheModel.getExceptPayDetails().size(); i++) {
				exceptPay = cacheModel.getExceptPayDetails().get(i);
				if (countAllIn.getDiscountPayCode().equals(exceptPay.getPayCode())) {
					isAllow = true;
					break;
				}
			}

			if (!isAllow) {
				return new RespBase<ResqVo>(Code.CODE_30090.getCode("找不到对应的追送规则"), resqVo, "");
			}

			// 记录本订单使用的支付折扣付款方式
			cacheModel.setDiscountPayCode(countAllIn.getDiscountPayCode());

			// 生成一条新的支付行
			Payment p = new Payment();
			// A zero-amount payment row flagged for automatic deletion lets the promotion
			// calculation apply the payment discount. It is appended before the promotion call
			// below.
			p.setPuid(UUIDUtils.buildPuid());

			// 付款参数
			p.setPayCode(countAllIn.getDiscountPayCode());
			p.setPayType(countAllIn.getDiscountPayType());
			p.setPayName("支付折扣");
			p.setCouponEventId(exceptPay.getEventId());//设置追送还使用的活动号
			p.setCouponPolicyId(exceptPay.getPolicyId());//设置追送还使用的方案号
			// 收银机和流水号
			p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
			p.setTerminalSno(cacheModel.getOrder().getTerminalSno());

			p.setRate(0);
			p.setAmount(0);
			p.setMoney(0);
			p.setPayNo("");

			// 支付折扣行为一条临时性支付行,计算结束后自动删除
			p.setIsAutoDelOnly(true);
			p.setFlag("1");

			cacheModel.getPayments().add(p);
		}

		// calcMode is a working copy. The 99 and -4 branches change it to "7", -2 becomes "4"
		// before the promotion call, and the overage step may set "99999" to skip the balance
		// check.
		String calcMode = "";
		calcMode = countAllIn.getCalcMode();
		// 99: 按扣率活动计算折扣
		if("99".equals(countAllIn.getCalcMode())){
			// The hook's error code is cast to an int for the response. On success, calculation
			// continues as mode "7".
			cacheModel = this.workBeforePayDisc1(cacheModel, countAllIn, session);
			if(-1 == cacheModel.getCalcResult()){
				return new RespBase<ResqVo>(CastUtil.castInt(cacheModel.getErrCode()), cacheModel.getErrMsg());
			}else{
				calcMode = "7";
			}
		}
		
		// -4: 有待付金额时进行支付前折扣计算
		if( StringUtils.isNotBlank(countAllIn.getCalcMode()) 
				&& "-4".equals(countAllIn.getCalcMode()) 
				&& ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(), 0.0, 2) > 0){
			// Runs only when the remaining amount is above zero at 2 decimals. calcResult 99 means
			// the hook recalculated and the call ends with SUCCESS, and -1 means failure. Any
			// other value continues as mode "7".
			cacheModel = this.workBeforePayDisc2(cacheModel, session);
			if( 99 == cacheModel.getCalcResult() ){
				return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
			}else if( -1 == cacheModel.getCalcResult() ){
				return new RespBase<ResqVo>(Code.FAIL, resqVo, "");
			}else{
				calcMode = "7";
			}
		}

		
		PosLogUtil.info(session.getMode(), this.getClass(), "商品数量："+cacheModel.getGoodsList().size());
		// 不使用营销中台计算时，直接计算订单金额
		if(cacheModel.getPopMode() != 1 && cacheModel.getPopMode() != 2){
			PosLogicServiceImpl.calcOrderAmount(cacheModel);
		} else {
			// Mode -1 skips the promotion call. Other modes clear the outside-gift info first,
			// except on T1 and T4 orders.
			if (!"-1".equals(countAllIn.getCalcMode())) {
				if (!"T1".equals(cacheModel.getOrder().getOrderType())
						&& !"T4".equals(cacheModel.getOrder().getOrderType())) {
					cacheModel.getOrder().setOutSideGiftsInfo("");
				}
				if ("-2".equals(calcMode)) {
					calcMode = "4";
				}
			
				// Only a full recalculation ("0") passes true as the fifth argument to
				// calcOrderPop. Every other mode passes false.
				if("0".equals(calcMode)){
						cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcOrderPop(session,calcMode,cacheModel,true,true,isRemoveAdjustDisc);
				}else{
						cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcOrderPop(session,calcMode,cacheModel,true,false,isRemoveAdjustDisc);
				}
				
				// A promotion failure returns code 30050 with the CacheModel's message.
				if (cacheModel.getCalcResult() == -1) {
                    String errCode = "100000";
                    if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    	errCode = cacheModel.getErrCode();
                    }
                    
					return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
				}
			}
			
			// After a mode other than -1 with a non-zero calcResult, only "-3" does more work
			// here. Mode -1, or a result of 0, goes to the post-processing branch below.
			if (!"-1".equals(calcMode) && 0 != cacheModel.getCalcResult()) {
				
				if( "-3".equals(calcMode) ){
					// 确认营销计算结果
					CalcafFirmIn calcafFirmIn = new CalcafFirmIn();
					// Confirmation sends type "0" with the order's seqNo as the calculation bill
					// id. A non-"0" return code or calc result means the confirmation failed or
					// prices changed, and the call fails.
					calcafFirmIn.setType("0");
					calcafFirmIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
					ServiceResponse response = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi()
							.calcaffirm(session, calcafFirmIn);
					if (!response.getReturncode().equals("0")) {
						return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
					}
					// 是否发生价格变更
					CalcafFirmOut calcafFirmOut = (CalcafFirmOut) response.getData();
					if (!calcafFirmOut.getCalcResult().equals("0")) {
						return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
					} else {
						// 重新计算订单金额
						PosLogicServiceImpl.calcOrderAmount(cacheModel);
						// 是否存在溢位行
						if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0.00, 2) > 0) {
							// On this -3 path any positive overage is spread, whatever
							// roundingMode is. Goods editing is then locked.
							cacheModel = addOveragePopDetail(session, cacheModel,true);
							if (cacheModel.getCalcResult() == -1) {
								String errCodes = "100000";
			                    if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
			                        errCodes = cacheModel.getErrCode();
			                    }
								return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
							}
						}
						cacheModel.getOrder().setAllowEditGoods(false);
					}
				}
				
			} else {
				// 订单行优惠方式为0时，计算订单后的调整折扣
				if ("0".equals(orderDiscMode)) {

					// Discounts are compared with exact double inequality. Any change after
					// CalcAdjustDiscAfterOrder triggers a mode "6" promotion rerun with all flags
					// false.
					double beforeCalcAdjust = cacheModel.getOrder().getTotalDiscountValue(); // 计算前的订单调整折扣金额

					PosLogUtil.info(session.getMode(), this.getClass(),"TotalDiscountValue before :" + beforeCalcAdjust);
					// 订单后计算调整折扣
					cacheModel = PosLogicCompoment.CalcAdjustDiscAfterOrder(cacheModel, modeDetailsVo.getSysparainfo());
					PosLogUtil.info(session.getMode(), this.getClass(),"TotalDiscountValue afler :" + cacheModel.getOrder().getTotalDiscountValue());

					if (beforeCalcAdjust != cacheModel.getOrder().getTotalDiscountValue()) {
						// 调整折扣金额改变,营销重新计算
						cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcOrderPop(session,"6",cacheModel,false,false,false);
						if (cacheModel.getCalcResult() == -1) {
							String errCodes = "100000";
		                    if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
		                        errCodes = cacheModel.getErrCode();
		                    }
		                    
							return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
						}
					}

				}

				// 参与促销的订单类型需确认营销计算结果
				if (!SellType.NOPOP(cacheModel.getOrder().getOrderType())) {
					// Order types that take part in promotions must confirm the result. A failed
					// call returns 30121, and a price change returns 30122.
					CalcafFirmIn calcafFirmIn = new CalcafFirmIn();
					calcafFirmIn.setType("0");
					calcafFirmIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
					ServiceResponse response = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcaffirm(session, calcafFirmIn);
					if (!response.getReturncode().equals("0")) {
						return new RespBase<ResqVo>(Code.CODE_30121, resqVo, "");
					}
					// 是否发生价格变更
					CalcafFirmOut calcafFirmOut = (CalcafFirmOut) response.getData();
					if (!calcafFirmOut.getCalcResult().equals("0")) {
						return new RespBase<ResqVo>(Code.CODE_30122, resqVo, "");
					}
				}

				// 更新订单基本信息，这步已经包含了支付的更新
				PosLogicServiceImpl.calcOrderAmount(cacheModel);
				// calcResult is reset to 0 after the final amount refresh, so the overage step
				// starts from a clean result.
				cacheModel.setCalcResult(0);
				
				// 存在溢位时分摊到商品行
				if( "0".equals(roundingMode) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0.00, 2) > 0 ){
					cacheModel = addOveragePopDetail(session, cacheModel,true);
					if (cacheModel.getCalcResult() == -1) {
						String errCode = "100000";
	                    if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
	                        errCode = cacheModel.getErrCode();
	                    }
	                    
						return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
					}
					cacheModel.getOrder().setAllowEditGoods(false);
				}else{
					cacheModel.setCalcResult(0);
					calcMode = "99999";
				}
			}
		}
		if(-1 == cacheModel.getCalcResult()){
			String errCode = "100000";
            if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
		}
		
		// After the rewrites above, only a calcMode still "-1" or "-3" is balance-checked, and a
		// failed check returns 30050. Every other path just recomputes the payment balance.
		if ( ( "-1".equals(calcMode) || "-3".equals(calcMode) ) && !PosLogicServiceImpl.checkBalance(cacheModel) ) {
			return new RespBase<ResqVo>(Code.CODE_30050.getCode(cacheModel.getErrMsg()), resqVo, "");
		}else{
			PosLogicServiceImpl.calcPayBalance(cacheModel);//重新计算一下支付
		}
		
		return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
	}

	/*
	 * 整单计算前的扩展处理，默认不做处理
	 */
	protected CacheModel workBeforeCountAll(CacheModel cacheModel) {
		// Hook that by default returns the order unchanged. countAll calls it once, after merging
		// identical goods, when popMode is 1.
		return cacheModel;
	}
	
	/*
	 * 按扣率活动计算商品的学子卡折扣
	 */
	protected CacheModel workBeforePayDisc1(CacheModel cacheModel,CountAllIn countAllIn,ServiceSession session){
		// Fetches the rebate activity for the request's hid and pdcode through the remote rebate
		// service. The timeout comes from the base.hessian.timeOut setting.
		ActivityDetailSerchIn searchIn = new ActivityDetailSerchIn();
		searchIn.setHid(countAllIn.getHid());
		searchIn.setPdcode(countAllIn.getPdcode());
		
		RespBase resp = SOAClient.getService(RebateCodeHeadRemoteService.class, "/apiRebateCodeHeadRemoteService.do", YmlFileUtil.getYmllong("base.hessian.timeOut")).detail(session, (JSONObject) JSONObject.toJSON(searchIn));
		// A failed remote call marks the order with calcResult -1 and code 30100, keeping the
		// remote message.
		if(0 != resp.getRetflag()){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(String.valueOf(Code.CODE_30100.getCode()));
			cacheModel.setErrMsg(resp.getRetmsg());
			return cacheModel;
		}
		
		JSONObject jsonObj = (JSONObject)resp.getData();
		ActivityDetailSerchOut detailOut = JSONObject.toJavaObject(jsonObj, ActivityDetailSerchOut.class);
		
		// An empty detail list or a head list that does not hold exactly one entry marks the order
		// failed. countAll then returns the stored error code.
		if (null == detailOut.getRebatecodedetail() || detailOut.getRebatecodedetail().size()==0) {
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(String.valueOf(Code.CODE_30110.getCode()));
			cacheModel.setErrMsg(Code.CODE_30110.getMsg());	
			return cacheModel;
		}
				
				if (null == detailOut.getRebatecodedetail() ) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(String.valueOf(Code.CODE_30110.getCode()));
					cacheModel.setErrMsg(Code.CODE_30110.getMsg());	
					return cacheModel;
				}
				if(null == detailOut.getRebatecodehead() || detailOut.getRebatecodehead().size()!=1){
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(String.valueOf(Code.CODE_30110.getCode()));
					cacheModel.setErrMsg(Code.CODE_30120.getMsg());
					return cacheModel;
				} 
					

				// Lines that already carry a discount, or whose category is in the removal list,
				// keep their value. With no removal list, every undiscounted line gets the rate.
				List<RebateRemoveCat> removeCatList =(List<RebateRemoveCat>)detailOut.getRebateremovecat();
				List<Goods> cacheGoods = (List<Goods>) cacheModel.getGoodsList();
				//重新计算商品的扣率值！
				for (Goods goods : cacheGoods) {
					//已有折扣的商品不计算扣率
					if( PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().isHaveDiscount(goods) ){
						continue;
					}
					if (null == removeCatList || removeCatList.size() <= 0) {
						
					}else{
						//排除的品类不计算扣率
						boolean isremove = false;
						for (RebateRemoveCat removeCat : removeCatList) {
							if (removeCat.getRccatid().equals(goods.getCategoryCode())) {
								isremove = true;
								break;
							}
						}
						if (isremove) {
							continue;
						}					
					}
					

					double saleValue = goods.getSaleValue();
					// The discount is saleValue times (1 - rate), rounded to 2 decimals. Example:
					// saleValue 100 at rate 0.9 gives 10.00.
					double disCountRate = (double) ((RebateCodeHead) detailOut.getRebatecodehead().get(0)).getRhrate();
					double studentCardDiscount = saleValue * (1 - disCountRate);						
					double studentCardDiscountValue = ManipulatePrecision.doubleConvert(studentCardDiscount, 2, 1);
					
					goods.setStudentCardDiscountValue(studentCardDiscountValue);
				}
				
				
				//从新计算一下本次订单的价格
				PosLogicServiceImpl.calcOrderAmount(cacheModel);

			// calcResult 7 tells countAll to continue as mode "7".
			cacheModel.setCalcResult(7);
		
		return cacheModel;
	}

	/*
	 * 支付前折扣计算
	 */
	protected CacheModel workBeforePayDisc2(CacheModel cacheModel,ServiceSession session){
		// Only when the promotion service reports that this discount must be computed are amounts
		// refreshed and calcResult set to 99. Otherwise calcResult keeps its previous value.
		if( PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().isNeedcalcXZK(cacheModel, session) ){
			PosLogicServiceImpl.calcOrderAmount(cacheModel);
			cacheModel.setCalcResult(99);
		}
		return cacheModel;
	}
	
	/**
	 * 单个商品实时促销计算,分为添加删除两种情况
	 * @param session 会话对象
	 * @param calcMode 计算标志
	 * @param guid 商品guid
	 * @param goods 最后添加的商品
	 * @param resqVo 订单参数
	 * @param popDetails 需要重算的促销明细
	 * @param isAdd 是否是添加商品事件
	 * @param isRefreshBillId 是否刷新计算id
	 */
	public RespBase<ResqVo> calcSinglePop(ServiceSession session,String calcMode,String guid,Goods goods,ResqVo resqVo,List<PopDetail> popDetails,boolean isAdd,boolean isRefreshBillId) {
		
		// Same as the full overload with isNeedPopDetail false.
		return this.calcSinglePop(session,calcMode,guid,goods,resqVo,popDetails,isAdd,isRefreshBillId,false);
	}
	
	public RespBase<ResqVo> calcSinglePop(ServiceSession session,String calcMode,String guid,Goods goods,ResqVo resqVo,List<PopDetail> popDetails,boolean isAdd,boolean isRefreshBillId,boolean isNeedPopDetail) { 
		
		// The promotion service changes the order's CacheModel. On failure the stored errCode is
		// parsed as an int, falling back to code 30006 when it is empty.
		CacheModel cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcSinglePop(session,calcMode,guid,goods,(CacheModel)resqVo.getCacheModel(),popDetails,isAdd,isRefreshBillId,isNeedPopDetail);
		if (-1 == cacheModel.getCalcResult()) {
			int code = Code.CODE_30006.getIndex();
            if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {code = Integer.parseInt(cacheModel.getErrCode());}
			return new RespBase<ResqVo>(code,cacheModel.getErrMsg());
		}
		else
		{
			return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
		}
	}
	
	/**
	 * 会员计算单品价格
	 * @param session
	 * @param resqVo
	 * @param needCalcDisc
	 */
	public RespBase<ResqVo> calcSinglePopAfterVip(ServiceSession session,ResqVo resqVo,boolean needCalcDisc) {
		
		// The returned model is written back into resqVo before the result is checked, so the
		// caller sees it even on failure. The default error code is 40000.
		CacheModel cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcSinglePopMember(session,(CacheModel)resqVo.getCacheModel(),needCalcDisc);
		resqVo.setCacheModel(cacheModel);
		if (-1 == cacheModel.getCalcResult()) {
			int code = Code.CODE_40000.getIndex();
            if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {code = Integer.parseInt(cacheModel.getErrCode());}
			return new RespBase<ResqVo>(code,cacheModel.getErrMsg());
		}
		else
		{
			return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
		}
	}
	
	/**
	 * 整单退货计算
	 * @param session
	 * @param vo
	 * @throws Exception 
	 */
	public RespBase saleReturn(ServiceSession session,ResqVo vo) throws Exception {
		// Request fields come from the ResqVo's JSON. System parameters come from the cached
		// string stored under CACHEID plus shop and terminal, and that string is reused later to
		// look up the deduction pay mode.
		JSONObject paramsObject=vo.getJsonObject();
        SaleReturnIn salesReturnIn = (SaleReturnIn)JSON.parseObject(paramsObject.toJSONString(), SaleReturnIn.class);
        CacheModel cacheModel = (CacheModel)vo.getCacheModel();
        session.setEnt_id(cacheModel.getOrder().getEntId());
        String obj = CaCheUtil.get(session.getMode(),CacheKey.CACHEID+salesReturnIn.getShopCode()+salesReturnIn.getTerminalNo());
		//获取系统参数
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		// A blank gift mode counts as "0", which turns on the gift-deduction step in mode 1.
		if(StringUtils.isBlank(salesReturnIn.getGiftMode())){
			salesReturnIn.setGiftMode("0");
		}

		String roundingMode = "";
		String paraValue = "";
		String khMode = ""; // 扣回模式
		// The deduction pay code defaults to 0666 and is replaced by the system parameter. It
		// falls back to 0666 again if the parameter is blank.
		String payCode = "0666"; // 扣回付款方式编码
		SysParaInfo sysParaInfo = modeDetailsVo.getSysparainfo();
		roundingMode = String.valueOf(sysParaInfo.getOverageMode());
		paraValue = String.valueOf(sysParaInfo.getIsAllowDeduct());
		khMode = String.valueOf(sysParaInfo.getDeductMode());
		payCode = String.valueOf(sysParaInfo.getKhPayCode());

		if (StringUtils.isBlank(roundingMode)) {roundingMode = "0";}
		if (StringUtils.isBlank(payCode)) {payCode = "0666"; }
		
		// Returns are allowed by default. A non-blank deduct parameter replaces this, and "N"
		// rejects any return that needs a gift deduction.
		String thMode = "Y"; // 是否允许退货

		if (StringUtils.isNotBlank(paraValue)) {thMode = paraValue;}

		// 备份商品和支付数据
		if (null == cacheModel.getBakGoods() || cacheModel.getBakGoods().size()<=0) {
			cacheModel.backGoodsAndPayments();
		}
		
		String calcMode = (String)paramsObject.getString("calcMode");
		// 订单类型为2时，带入原单的特定支付行，不再进行营销计算
		if ("2".equals(cacheModel.getOrder().getOrderType())) {
			boolean isneedCalc = false;
			PosLogUtil.info(session.getMode(), this.getClass(),"cacheModel.getReturnPayments() :"+JSONObject.toJSON(cacheModel.getReturnPayments()));
			for (Payment p : cacheModel.getReturnPayments()) {
				PosLogUtil.info(session.getMode(), this.getClass(),"退货返回paymemo"+p.getPayMemo());
				if("HGO".equals(p.getPayMemo()) || "YJFHG".equals(p.getPayMemo()) || "YJFXF".equals(p.getPayMemo()) ){
					PosLogUtil.info(session.getMode(), this.getClass(),"退货返回paymemo:"+p.getPayMemo());
					Payment newp = (Payment) p.clone();
					newp.setIsSuccess(true);
					newp.setRowno(cacheModel.getPayments().size() + 1);
					newp.setPuid(UUIDUtils.buildPuid());
					cacheModel.getPayments().add(newp);
					isneedCalc = true;
				}
			}
			if(isneedCalc){
				PosLogicCompoment.calcOrderAmount(cacheModel);
				PosLogicServiceImpl.calcPayBalance(cacheModel);
			}
			calcMode = "-1";
		}
		// Mode "0" on orders that are not group-buy runs the promotion-centre return calculation
		// with the final flag true. Its failure returns 30123 with the response data as text.
		if (calcMode.equals("0") && !SellType.isGroupbuy(cacheModel.getOrder().getOrderType())){
			// 营销退货计算
			ServiceResponse sr = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calSaleReturn(session,cacheModel,salesReturnIn,khMode,true);
			if (!sr.getReturncode().equals("0")) {
				PosLogUtil.info(session.getMode(), this.getClass(), "营销退货订单计算失败!"+JSONObject.toJSON(sr));
				return Code.CODE_30123.getRespBase(sr.getData().toString());
			} 
			CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut) sr.getData();
			// 营销计算成功后，计算金额
			cacheModel = PosLogicCompoment.CalcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut, salesReturnIn.getNotYpopPayCodes(),session,modeDetailsVo.getSysparainfo());
			if(cacheModel.getCalcResult()==-1){
				PosLogUtil.info(session.getMode(), this.getClass(), "调用立新营销计算后的方法失败:"+cacheModel.getErrMsg());
				return Code.CODE_30123.getRespBase(cacheModel.getErrMsg());
			}
			// The promotion-centre result supplies the order's new seqNo.
			cacheModel.getOrder().setSeqNo(calSaleReturnOut.getCalcBilid());
		}

		// Unless the client asked for 99 or 2, or the order is type 2 (-1), an order with no
		// refund gifts always goes through mode 1.
		if(!"99".equals(calcMode) && !"2".equals(calcMode) && !"-1".equals(calcMode) && cacheModel.getRefundGiftList().size()<=0){
			calcMode = "1";
		}
		// Mode 1 first applies the client's gift list, auto-back pay code, gift mode and return
		// permission. It then reruns the promotion-centre return calculation with the final flag
		// false and applies its amounts.
		if (calcMode.equals("1")) {

			// 添加前台传上来的数据
			cacheModel = PosLogicCompoment.CalcOrderAfterCheckReturnMode1(cacheModel, salesReturnIn.getGiftList(), salesReturnIn.getAutoBackPayCode(),salesReturnIn.getGiftMode(),thMode);
			if (cacheModel.getCalcResult() == -1) {
				PosLogUtil.info(session.getMode(), this.getClass(), "PosLogicCompoment.CalcOrderAfterCheckReturnMode1 调用失败:"+cacheModel.getErrMsg());
				return Code.CODE_30123.getRespBase(cacheModel.getErrMsg());
			}
			ServiceResponse sr = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calSaleReturn(session,cacheModel,salesReturnIn,khMode,false);
			if (!sr.getReturncode().equals("0")) {
				PosLogUtil.info(session.getMode(), this.getClass(), "营销退货订单计算失败!:"+JSONObject.toJSON(sr));
				return Code.CODE_30123.getRespBase(sr.getData().toString());
			} 
			CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut) sr.getData();
			// 营销计算成功后，计算金额
			cacheModel = PosLogicCompoment.CalcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut, salesReturnIn.getNotYpopPayCodes(),session,modeDetailsVo.getSysparainfo());
			if(cacheModel.getCalcResult()==-1){
				PosLogUtil.info(session.getMode(), this.getClass(), "调用立新营销计算后的方法失败:"+cacheModel.getErrMsg());
				return new RespBase<ResqVo>(Code.CODE_30123.getCode(cacheModel.getErrMsg()), salesReturnIn.getFlowNo());
			}
			if("0".equals(salesReturnIn.getGiftMode())){
				//累计不退回赠品的商品上的赠品折扣金额，作为扣回支付
				double zpkhAmount = 0d;
				// Scans from the last line backwards and stops at the first line not marked as
				// keeping its gift. Index 0 is checked too.
				for(int i=cacheModel.getGoodsList().size()-1;i>=0;i--){
					// Example: lines A (returns its gift), B and C (keep theirs) are scanned C,
					// then B, and the loop stops at A. Only gift-group promotion details with a
					// positive discount are summed.
					Goods sg = cacheModel.getGoodsList().get(i);
					if(!sg.getIsNoBackGift()){
						break;
					}
					for (PopDetail pop : ((List<PopDetail>) sg.getPopDetailsInfo())) {
						if ( (pop.getDiscountAmount() > 0) 
								&&  (YPopStatusType.pop_policy_group_gift.equals(pop.getPopPolicyGroup()) ) ){
							zpkhAmount = ManipulatePrecision.add(zpkhAmount, pop.getDiscountAmount());
						}
					}
				}
				// A positive deduction is refused if returns are forbidden, or if it exceeds the
				// remaining value at 2 decimals. Otherwise it becomes one auto-deleted payment row
				// with rate 1, no change and no overage. Example: gift discounts 3.00 and 2.50
				// give a 5.50 row.
				if(zpkhAmount>0){
					if(thMode.equals("N")){
						return new RespBase<ResqVo>(Code.CODE_30123,"本笔订单存在扣回不允许退货");	
					}
					if(ManipulatePrecision.doubleCompare(zpkhAmount, cacheModel.getOrder().getRemainValue(),2)>0){
						return new RespBase<ResqVo>(Code.CODE_30123,"赠品扣回超出退货金额不允许退货");
					}
					Payment sp = new Payment();
					sp.setPayCode(payCode);
					sp.setPayName("赠品扣回");
					sp.setAmount(zpkhAmount);				
					sp.setMoney(sp.getAmount());
					sp.setRate(1);
					sp.setFlag("1");
					sp.setPuid(UUIDUtils.buildPuid());
					sp.setRownoId(sp.getPuid());
					sp.setIsAutoDelOnly(true);
					sp.setIsAllowCharge("N"); //是否允许找零
					sp.setIsOverage("N"); //是否允许溢收
					sp.setRowno(cacheModel.getPayments().size()+1);
					cacheModel.getPayments().add(sp);
				}
			}
			// 存在已扣减的券时，生成扣回支付
			if (cacheModel.getDeductedCoupons().size() > 0) {
				calcMode = "2";
			}
		}

		if (calcMode.equals("2")) {
			PaymentMode payMode = null;
			// The deduction pay code's settings are looked up in the cached system JSON and, if
			// found, supply type, cut mode, precision, overage and change rules. Otherwise fixed
			// defaults are used.
			if (obj != null) {
				payMode = PayModeUtils.getPayMode(payCode, JSONObject.parseObject(obj)); // 获取对應的交款信息
			}
			for (SellCouponReverse couponReverse : cacheModel.getDeductedCoupons()) {
				// Only coupons not yet reversed and outside coupon group 05 get a deduction row,
				// marked YKH, for the coupon's money with the original account number.
				if(!couponReverse.getIsReverse() && !"05".equals(couponReverse.getCouponGroup())){
					Payment p = new Payment();
					p.setFlag("1");
					p.setPayMemo("YKH");
					p.setPayCode(payCode);
					p.setPuid(UUIDUtils.buildPuid());
					p.setTerminalSno(cacheModel.getOrder().getTerminalSno()); // 流水号
					p.setTerminalNo(cacheModel.getOrder().getTerminalNo()); // 机号
					p.setAmount(couponReverse.getMoney());
					p.setMoney(couponReverse.getMoney()); // 交易金额
					p.setRate(1);
					p.setPayName(couponReverse.getCouponName());
					p.setPayNo(couponReverse.getOriAccntNo());
					p.setCouponType(couponReverse.getCouponType());
					p.setIsAutoDelOnly(true);
					if(null!=payMode){
						p.setPayType(payMode.getPaytype());
						p.setPrcutMode(payMode.getSswrfs()); // 舍位方式
						p.setPrecision("" + payMode.getSswrjd()); // 精度
						p.setIsOverage(payMode.getIsyy());
						p.setIsAllowCharge(payMode.getIszl());	// 付款方式是否允许找零
					}else{
						p.setPayType("7");
						p.setPrcutMode("0"); // 舍位方式
						p.setPrecision("2"); // 精度
						p.setIsOverage("N");
						p.setIsAllowCharge("N");	// 付款方式是否允许找零
					}
					cacheModel.getPayments().add(p);
				}
			}

		}

		// 重新计算
		cacheModel = PosLogicCompoment.calcPayBalance(cacheModel);

		//处理溢位
		if ("0".equals(roundingMode) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(),0.00,2)>0){
			try {
				// Overage here is spread without a promotion rerun. Any exception becomes a
				// response whose code is the exception's hash code and whose message is its
				// message.
				cacheModel = addOveragePopDetail(session, cacheModel,false);
			} catch (Exception e) {
				return  new RespBase(e.hashCode(),e.getMessage(),salesReturnIn.getFlowNo());
			}
		}
		
		
		// 生成退货计算结果
		SaleReturnOut out = new SaleReturnOut(cacheModel);
		// Mode 99 reports result mode "99", and mode -1 locks goods editing. Otherwise gifts give
		// "1", coupons give "2" unless "1" is already set, and a result mode still "0" locks
		// editing.
		if ("99".equals(calcMode)) {
			out.setResultMode("99");
		} else if (calcMode.equals("-1")) {
			cacheModel.getOrder().setAllowEditGoods(false);
		}else {
				if (out.getGifts() != null && out.getGifts().size()>0) {
				out.setResultMode("1");
			} else if (out.getCoupons() != null && out.getCoupons().size()>0&& !out.getResultMode().equals("1")) {
				out.setResultMode("2");
			}
			if("0".equals(out.getResultMode())){
				cacheModel.getOrder().setAllowEditGoods(false);
			}
		}
		
		// The response carries the updated model together with the return result as JSON.
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));

		return new RespBase<ResqVo>(Code.SUCCESS,resqVo,"CALCULATERETURNCERTIFY");
	}
	

	/**
	 * 单个商品实时折扣重新计算
	 * @param session 会话对象
	 * @param calcMode 计算标志
	 * @param cacheModel 订单参数
	 * @param needCalcDisc 是否计算折扣
	 */
	public RespBase<ResqVo> calcSinglePopAll(ServiceSession session,String calcMode,CacheModel cacheModel,boolean needCalcDisc) { 
		
		// The promotion service changes the passed model in place, and its return value is not
		// used. On success the CacheModel itself, not a ResqVo, is returned as data, and the
		// default error code is 30124.
		PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcSinglePopAll(session,calcMode,cacheModel,needCalcDisc);
		if(-1 == cacheModel.getCalcResult()){
			int code = Code.CODE_30124.getIndex();
            if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {code = Integer.parseInt(cacheModel.getErrCode());}
			return new RespBase<ResqVo>(code,cacheModel.getErrMsg());
		}else{
			return new RespBase(Code.SUCCESS,cacheModel,"");
		}
	}


	/**
	 * 将溢位金额作为折扣分摊到商品行上：优先折扣最大的商品行，其次金额最大的商品行，
	 * 都没有时按金额从低到高逐行消除溢位
	 * @param session
	 * @param cacheModel
	 * @param isNeedCalc 是否需要重新进行营销计算
	 */
	public CacheModel addOveragePopDetail(ServiceSession session,CacheModel cacheModel,boolean isNeedCalc) {
		// Only lines whose saleAmount is strictly greater than the overage are candidates. Strict
		// comparisons keep the earlier row on ties.
		int maxDiscRow = 0;
		int maxAmountRow = 0;
		double maxAmount = 0;
		double maxDisc = 0;
		int i, j;

		j = cacheModel.getGoodsList().size();
		// Example: overage 0.03 with lines (amount 10, discount 1), (amount 20, discount 2) and
		// (amount 0.02, discount 5). The third line is not eligible, so row index 1 wins both
		// maximums and gets the overage.
		for (i=0;i<j;i++){
			if( ((Goods)cacheModel.getGoodsList().get(i)).getTotalDiscountValue()>maxDisc
					&& ((Goods)cacheModel.getGoodsList().get(i)).getSaleAmount()>cacheModel.getOrder().getRoundUpOverageValue()){
				maxDisc = ((Goods)cacheModel.getGoodsList().get(i)).getTotalDiscountValue();
				maxDiscRow = i;
			}
			if( ((Goods)cacheModel.getGoodsList().get(i)).getSaleAmount()>maxAmount
					&& ((Goods)cacheModel.getGoodsList().get(i)).getSaleAmount()>cacheModel.getOrder().getRoundUpOverageValue() ){
				maxAmount = ((Goods)cacheModel.getGoodsList().get(i)).getSaleAmount();
				maxAmountRow = i;
			}	
		}
		// The detail's goodsRow is the list index plus one. This branch rounds the discount totals
		// to 2 decimals and the largest-amount branch does not.
		if( maxDisc > 0.00 ){
			PopDetail pop = new PopDetail();
			pop.setDiscountAmount(cacheModel.getOrder().getRoundUpOverageValue());
			pop.setPopMode("0");
			pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
			pop.setPopPolicyType(YPopStatusType.pop_policy_group_overage);
			pop.setPopDescribe("[ROUNDING]");
			pop.setGoodsRow(maxDiscRow+1);
			Goods good = cacheModel.getGoodsList().get(maxDiscRow);
			
			good.getPopDetails().add(pop);
			good.setPopDiscountValue(ManipulatePrecision.doubleConvert(good.getPopDiscountValue()+cacheModel.getOrder().getRoundUpOverageValue(),2,1));
			good.setTotalDiscountValue(ManipulatePrecision.doubleConvert(good.getTotalDiscountValue()+cacheModel.getOrder().getRoundUpOverageValue(),2,1));
			good.setSaleAmount(good.getSaleAmount()-cacheModel.getOrder().getRoundUpOverageValue());
			cacheModel.getGoodsList().set(maxDiscRow,good);
		}else if( maxAmount > 0.00 ){
			PopDetail pop = new PopDetail();
			pop.setDiscountAmount(cacheModel.getOrder().getRoundUpOverageValue());
			pop.setPopMode("0");
			pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
			pop.setPopPolicyType(YPopStatusType.pop_policy_group_overage);
			pop.setPopDescribe("[ROUNDING]");
			pop.setGoodsRow(maxAmountRow+1);
			Goods good = cacheModel.getGoodsList().get(maxAmountRow);
			
			good.getPopDetails().add(pop);
			good.setPopDiscountValue(good.getPopDiscountValue()+cacheModel.getOrder().getRoundUpOverageValue());
			good.setTotalDiscountValue(good.getTotalDiscountValue()+cacheModel.getOrder().getRoundUpOverageValue());
			good.setSaleAmount(good.getSaleAmount()-cacheModel.getOrder().getRoundUpOverageValue());
			cacheModel.getGoodsList().set(maxAmountRow,good);
		}else{ //按商品金额排序后逐行消除溢位
			Collections.sort(cacheModel.getGoodsList(), Goods.saleAmountComparator);
			double overage = cacheModel.getOrder().getRoundUpOverageValue();
			for (Goods sg : cacheModel.getGoodsList()) {
				if(overage>sg.getSaleAmount()){
					PopDetail pop = new PopDetail();
					//本行金额全部用于消除溢位
					pop.setDiscountAmount(sg.getSaleAmount());
					pop.setPopMode("0");
					pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
					pop.setPopPolicyType(YPopStatusType.pop_policy_group_overage);
					pop.setPopDescribe("[ROUNDING]");
					// In this branch goodsRow is the line's flowId, not its list index.
					pop.setGoodsRow(sg.getFlowId());
					overage = overage - sg.getSaleAmount();
					sg.getPopDetails().add(pop);
					sg.setPopDiscountValue(sg.getPopDiscountValue()+sg.getSaleAmount());
					sg.setTotalDiscountValue(sg.getTotalDiscountValue()+sg.getSaleAmount());
					sg.setSaleAmount(0d);
				}else{
					PopDetail pop = new PopDetail();
					pop.setDiscountAmount(overage);
					pop.setPopMode("0");
					pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
					pop.setPopPolicyType(YPopStatusType.pop_policy_group_overage);
					pop.setPopDescribe("[ROUNDING]");
					pop.setGoodsRow(sg.getFlowId());
					sg.getPopDetails().add(pop);
					sg.setPopDiscountValue(sg.getPopDiscountValue()+overage);
					sg.setTotalDiscountValue(sg.getTotalDiscountValue()+overage);
					sg.setSaleAmount(sg.getSaleAmount()-overage);
					break;
				}
			}
			// Lines are put back in flow-id order after the sort used for consumption.
			Collections.sort(cacheModel.getGoodsList(), Goods.flowIdComparator);
		}
		// Order totals are refreshed after the discount is added. When isNeedCalc is true, the
		// promotion centre then reruns in mode "6" and its returned model replaces the current
		// one.
		PosLogicServiceImpl.calcOrderAmount(cacheModel);
		//需要时重新进行营销计算
		if(isNeedCalc){
			cacheModel = PopCustomLocalize.getDefault(session.getModule()).createPromotionOfMssServiceApi().calcOrderPop(session, "6", cacheModel,true,false,false);
		}
		return cacheModel;
	}

}
