package com.calnotor.business.javaPos.commonkit;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponConditions;
import com.calnotor.business.javaPos.struct.CouponProperty;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.CastUtil;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {

    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    
    @Autowired
    public GoodsTransfer goodsTransfer;
    
    @Override
	public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel, String couponCode, String memoStr) {
		List<Integer> matchRows = new ArrayList<Integer>();
		double discountAmount = 0;// 优惠金额
		double matchAmount = 0;// 匹配金额
		double maxMatchAmount = 0;//最大匹配金额
		int maxMatchRow = 0;//最大匹配行
		
		// memoStr is comma separated as threshold, type, value, description, and the threshold and
		// value fields each hold "nonMember@member". A missing field or '@' throws here before
		// anything is changed.
		String[] couponInfo = memoStr.split(",");
		double purchaseAmount = Double.valueOf(couponInfo[0].split("@")[0]);//门槛金额(非会员)
		double memberPurchaseAmount = Double.valueOf(couponInfo[0].split("@")[1]);//门槛金额(会员)
		String couponType = couponInfo[1];//类型（A-全场直减 B-全场折扣）
		double discountValue = Double.valueOf(couponInfo[2].split("@")[0]);//优惠额度(非会员)
		double memberDiscountValue = Double.valueOf(couponInfo[2].split("@")[1]);//优惠额度(会员)
		String popDescribe = couponInfo[3];//促销规则描述
		
		// 判断单品促销优惠明细中是否有当前券的用券信息,并匹配金额
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods sg = cacheModel.getGoodsList().get(i);
			boolean isHaveCouponPop = false;//是否有用券信息
			double tempCouponAmount = 0d;
			// Goods types 98 and 99 never take part in the coupon match.
			if("98".equals(sg.getGoodsType()) || "99".equals(sg.getGoodsType())) {
				continue;
			}
			if (null == sg.getTempPopDetails() || sg.getTempPopDetails().size() == 0){
				continue;
			}
			for (int j = 0; j < sg.getTempPopDetails().size(); j++) {
				PopDetail pop = sg.getTempPopDetails().get(j);
				if (!YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) ||
						!couponCode.equals(pop.getPopMemo())) 
					continue;
				
				// 累计用券金额
				tempCouponAmount = ManipulatePrecision.getDetailOverFlow(tempCouponAmount + pop.getDiscountAmount(), "0");
				isHaveCouponPop = true;
				// 清除促销明细
				sg.getTempPopDetails().remove(j);j--; break;
			}
			if(isHaveCouponPop){
				// 匹配到用券的记录行
				matchRows.add(i);
				
				// 累积符合条件的金额
				matchAmount = ManipulatePrecision.getDetailOverFlow(matchAmount + sg.getSaleAmount(), "0");
				// With equal sale amounts the first row seen stays the largest, since the
				// comparison is strict.
				if(sg.getSaleAmount() > maxMatchAmount) {
					maxMatchAmount = sg.getSaleAmount();
					maxMatchRow = i;
				}
			}
		}
		log.info("用券门槛【{}】,匹配金额【{}】", memberPurchaseAmount, matchAmount);
		boolean isHaveCust = false;
		// 判断是否有会员
		if (null != cacheModel.getOrder().getConsumersData() && 
				!StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
			isHaveCust = true;
		}else {
			isHaveCust = false;
		}
		if (isHaveCust){
			if(matchAmount < memberPurchaseAmount) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("购买商品未达到券" + couponCode + "优惠条件,还差"
						+ ManipulatePrecision.getDetailOverFlow(memberPurchaseAmount - matchAmount, "0") + "元");
				return cacheModel;
			}
			
		}else{	
			if(matchAmount < purchaseAmount) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("购买商品未达到券" + couponCode + "优惠条件,还差"
						+ ManipulatePrecision.getDetailOverFlow(purchaseAmount - matchAmount, "0") + "元");
				return cacheModel;
			}			
		}	
		
		// 优惠额度
		if ("A".equals(couponType)) {//金额直减
			if(isHaveCust){
				discountAmount = memberDiscountValue;
			}else{
				discountAmount = discountValue;
			}
			// A flat reduction never exceeds the matched sale amount, so the rows cannot be
			// discounted below zero in total.
			if(discountAmount > matchAmount) {
				discountAmount = matchAmount;
			}
		} else {//按比例折扣
			if(isHaveCust){
				discountValue = memberDiscountValue;
			}
			// Percentage coupons take discountValue as a percent of the matched amount. Example:
			// matched 200 at value 10 gives 20.
			discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount * discountValue / 100, "B");
		}
		
		if(discountAmount <= 0) {
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("券" + couponCode + "优惠金额为0");
			return cacheModel;
		}
		
		//未付金额<优惠金额不做
		if(discountAmount > cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getExistPay()){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("券" + couponCode + "无法使用");
			return cacheModel;
		}
		
		double lastDiscountAmount = discountAmount;
		// 将优惠金额按成比例分配到记录行中
		for (int matchRow : matchRows) {
			if(matchRow == maxMatchRow) {
				// 最大匹配行最后分摊剩余金额
				continue;
			}
			int i = matchRow;
			Goods g = cacheModel.getGoodsList().get(i);

			// 将优惠金额按占比分摊到各行上
			double yhAmount = ManipulatePrecision.getDetailOverFlow(
					discountAmount * g.getSaleAmount() / matchAmount, "B");

			// 对应与行上累积减价金额
			g.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(g.getPopDiscountValue() + yhAmount, "B"));
			lastDiscountAmount -= yhAmount;// 减去分摊的累积

			g.setTotalDiscountValue(CountZZK.getZZK(g));
			// 扣率作用
			g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
					g.getTotalDiscountValue() - g.getNoDisAmountValue()));
			// 累计成交价 - 累计扣率作用
			g.setSaleAmount(g.getSaleValue() - g.getTotalDiscountValue());

			// 新增用券信息
			PopDetail pop = new PopDetail();
			pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
			pop.setPopDescribe(popDescribe);
			pop.setPopMemo(couponCode);
			pop.setDiscountAmount(yhAmount);
			pop.setPopMode("0");

			g.getPopDetailsInfo().add(pop);
		}

		// 最后把剩余未分摊完的差额累积到最大匹配行上
		if (lastDiscountAmount > 0) {
			Goods g = cacheModel.getGoodsList().get(maxMatchRow);

			lastDiscountAmount = ManipulatePrecision.doubleConvert(lastDiscountAmount, 2, 1);
			g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue() + lastDiscountAmount, 2, 1));

			g.setTotalDiscountValue(CountZZK.getZZK(g));
			// 扣率作用
			g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
					g.getTotalDiscountValue() - g.getNoDisAmountValue()));
			// 累计成交价 - 累计扣率作用
			g.setSaleAmount(g.getSaleValue() - g.getTotalDiscountValue());

			// 新增用券记录
			PopDetail pop = new PopDetail();

			pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
			pop.setPopDescribe(popDescribe);
			pop.setPopMemo(couponCode);
			pop.setDiscountAmount(lastDiscountAmount);
			pop.setPopMode("0");

			g.getPopDetailsInfo().add(pop);
		}
		// Order totals are refreshed only on success; the early returns leave totals as they were.
		calcOrderAmount(cacheModel);
		return cacheModel;
	}
    
    
    @Override
	public String transSingleCalcMode(Goods good, String calcModeIn, String calcModeOut){
		
		try {
			
			if(null == good) {
				return "0";
			}
			// 单品计算
			if(ManipulateStr.readIndexChar(calcModeIn, 0) == '1' &&
					ManipulateStr.readIndexChar(calcModeOut, 0) == '0'){
				return "1";
			}
			if("0".equals(good.getCalcMode()) || "1".equals(good.getCalcMode())){
				return "0";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return "0";
	}
    
    @Override
	public CacheModel CalcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut calSaleReturnOut,String notYpopPayCodes,ServiceSession session){
    	return null;
    }
    
    @Override
	public String getSingleCalcMode(CacheModel cacheModel, int goodsIndex, String cmdtype) {
		String calcMode = "0";
		
		// 商品
		if (YPopStatusType.cmdtype_calcsinglepop.equalsIgnoreCase(cmdtype)) {
        	if(null == cacheModel || null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() <= 0) {
				return "0";
        	}
        	if(goodsIndex >= 0) {
        		// goodsIndex is treated as 1-based here, so 0 reads index -1 and throws.
        		return String.valueOf(cacheModel.getGoodsList().get(goodsIndex - 1).getCalcMode());
        	}else {
        		// 验证商品是否有单品计算
        		for(int i = 0;i < cacheModel.getGoodsList().size();i++) {
        			Goods g = cacheModel.getGoodsList().get(i);
        			if(null == g) continue;
        			if("1".equals(g.getCalcMode())) {
        				return "1";
        			}
        		}
        	}
		}else if(YPopStatusType.cmdtype_calcorderpop.equalsIgnoreCase(cmdtype)) {// 整单

			// Any temporary sale payment forces marketing mode "3" and records it on the order.
			if(null != cacheModel.getTempSalePayments() && cacheModel.getTempSalePayments().size() > 0) {
				cacheModel.getOrder().setCalcMarketingMode("3");
				return "3";	
			}
			
			// With no error code the order mode is "0"; the stored mode is returned only after an
			// earlier step set an error code.
			if(StringUtils.isBlank(cacheModel.getErrCode())) {
				return "0";
			}
			return cacheModel.getOrder().getCalcMarketingMode();
		}else if(YPopStatusType.cmdtype_ordersave.equalsIgnoreCase(cmdtype)) {// 保存后端
			return cacheModel.getOrder().getCalcMarketingMode();
		}
		return calcMode;
	}
    
    @Override
    public double calcOrderOughtPay(double OughtPay, String precisionMode) {
    	// 按精度处理应收
    	double saleyfje = ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode);
    	return saleyfje;
    }
    
    @Override
    public CacheModel refreshGoodsListAfterOrder(CacheModel cacheModel, List<SellDetail> sellDetails, 
    		String calcResult,String calcMode,List<String> noDisPopTypes, boolean needYpopzke, boolean needGrant) {
		if(null  == sellDetails || sellDetails.size() <= 0) {
			return cacheModel;
		}
		boolean isRefreshQty = false;
		// i walks the sell details and goods in step; j counts rows written back. When
		// transferGoods returns null the row is not written and later rows shift down into its
		// place.
		for(int i = 0,j = 0;i < sellDetails.size(); i++) {
			if(cacheModel.getGoodsList().size() <= i) {
				continue;
			}
			SellDetail popGoods = sellDetails.get(i);
			Goods sg = cacheModel.getGoodsList().get(i);
			
			/**
			 * 预售商品限量校验
			 */
			if("0".equals(calcMode) && "YS1".equals(cacheModel.getOrder().getOrderType()) && null != popGoods.getSellPopDetails()) {
				for (SellPopDetail sellPopDetail : popGoods.getSellPopDetails()) {
					if("0".equals(sellPopDetail.getPopMode()) && sellPopDetail.getPopLimitOverage() > 0) {
						cacheModel.setCalcResult(-1);
						cacheModel.setErrMsg("预售商品"+sg.getGoodsCode()+"超出预售限量"+sellPopDetail.getPopLimitOverage()+"个，请修改数量");
						return cacheModel;
					}
					if("1".equals(sellPopDetail.getPopMode()) && sellPopDetail.getPopLimitOverage() > 0) {
						cacheModel.setCalcResult(-1);
						cacheModel.setErrMsg("预售商品"+sg.getGoodsCode()+"预售限量已用完，不允许销售");
						return cacheModel;
					}
				}
			}			
			int qtyRecalcFlag = sg.getQtyrecalc();
			sg = goodsTransfer.transferGoods(popGoods, sg, calcResult,noDisPopTypes, needYpopzke, needGrant, false);
			// The first row whose qtyrecalc flag changes marks the cache with error code "1111";
			// later changes do not set it again.
			if(qtyRecalcFlag != sg.getQtyrecalc() && !isRefreshQty) {
				isRefreshQty = true;
				cacheModel.setErrCode("1111");
			}
			if(sg != null){
				sg.setAdjustDiscountValue(getAdjustDiscount(sg));
				
				// 累计扣率
				sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
				// 累计成交价 = 累计应收 - 累计优惠（含会员优惠）
				sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

				// 扣率作用
				sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
						sg.getTotalDiscountValue() -sg.getNoDisAmountValue()));

				// 实际成交单价 = 售价 - 单件不计折扣金额
				sg.setRealSalePrice(ManipulatePrecision.doubleConvert(
						sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));
				
				//加入用券限制条件
				boolean isAddCondition = true;
				// This loop can add to getNeedCopType while iterating it, which an ArrayList
				// iterator rejects on its next step.
				for (CouponConditions c : cacheModel.getNeedCopType()) {
					if (sg.getGoodsCode().equals(c.getGoodsCode())) {
						c.setQty(ManipulatePrecision.add(c.getQty(), sg.getQty()));
						isAddCondition = false;
						break;
					}else{
						if (c.getCouponProperty().size() > 0) {
							c.setGoodsCode(sg.getGoodsCode());
							c.setQty(sg.getQty());						
							cacheModel.getNeedCopType().add(c);
						}
					}
				}
				if (isAddCondition) {
					CouponConditions c = new CouponConditions();
					c.setCouponProperty(new ArrayList<CouponProperty>());
					for (PopDetail pop : sg.getPopDetailsInfo()) {
						if (YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup())) {
							boolean isAdd = true;
							CouponProperty cp = new CouponProperty();
							cp.setCouponType(pop.getPopPolicyMemo());
							cp.setGoodsQty(CastUtil.castDouble(pop.getPopPolicySymbol()));
							// A coupon quantity at or below zero (to two decimals) counts as 1.
							if (ManipulatePrecision.doubleCompare(cp.getGoodsQty(), 0,2) <= 0) {
								cp.setGoodsQty(1D);
							}
							
							c.getCouponProperty().add(cp);
						}						
					}
					if (c.getCouponProperty().size() > 0) {
						c.setGoodsCode(sg.getGoodsCode());
						c.setQty(sg.getQty());						
						cacheModel.getNeedCopType().add(c);
					}
				}
		
				cacheModel.getGoodsList().set(j,sg);
				j++;
			}
		}
		
		return cacheModel;
	}
    
    @Override
	public boolean isLimitedPayCode(String payCode,List<String> limitedPayCodes) {
		if(null == payCode || null == limitedPayCodes || limitedPayCodes.size() <= 0) {
			return false;
		}
		for(int i = 0; i < limitedPayCodes.size(); i++) {
			if(payCode.equals(limitedPayCodes.get(i))){
				return true;
			}
		}
		return false;
	}
    
	@Override
	public boolean isExceptPayCode(String payCode,List<String> exceptPayCodes) {
		if(null == payCode || null == exceptPayCodes || exceptPayCodes.size() <= 0) {
			return false;
		}
		for(int i = 0; i < exceptPayCodes.size(); i++) {
			if(payCode.equals(exceptPayCodes.get(i))){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String getResultType(SellExceptPay except_pays) {
		if(except_pays == null) {
			return null;
		}
		if(YPopStatusType.order_pay_except.equalsIgnoreCase(except_pays.getMode())) {
			return YPopStatusType.order_pay_except;
		}
		if(YPopStatusType.order_pay_zszk.equalsIgnoreCase(except_pays.getMode())) {
			return YPopStatusType.order_pay_zszk;
		}
		return null;
	}

	@Override
	public CacheModel calcPayBalance(CacheModel order) {
		// 计算订单的付款余额
		calcBalance(order);
		
		Order saleOrder = order.getOrder();
		// 保存原实收
		double existPay = saleOrder.getExistPay();
		// 把付款余额按收银配置精度做处理	
		double balance = calcOrderOughtPay(saleOrder.getRemainValue(),order.getOrder().getPrecisionMode());
		// 判断实际精度下余额是否还是为0
		if (ManipulatePrecision.doubleCompare(balance, 0, 2) == 0 && balance != saleOrder.getRemainValue()) {
			double overageValue = ManipulatePrecision.getDetailOverFlow(balance - saleOrder.getRemainValue(),"9");
			// 尝试找零,取最后一个允许找零的付款方式
			boolean isMatchOverage = false;
			for(int i = order.getPayments().size() - 1;i >= 0;i--) {
				Payment pay = order.getPayments().get(i);
				if ("Y".equals(pay.getIsOverage())) {
					pay.setOverage(overageValue);
					isMatchOverage = true;
					break;
				}
			}
			
			// Without such a payment the order cannot absorb the rounding gap and the call fails.
			if(!isMatchOverage) {
				order.setCalcResult(-1);
				order.setErrMsg("订单支付行不支持找零或者溢余.");
				return order;
			}
			
			// 需要找零下需要重算
			calcBalance(order);
		}
		// 还原原实收
		saleOrder.setExistPay(existPay);
		return order;
	}
	
	@Override
	public CacheModel calcBalance(CacheModel cacheModel) {
		calcOrderAmount(cacheModel);

		Order saleOrder = cacheModel.getOrder();
		List<Payment> payments = cacheModel.getPayments();
		
		// 已付
		double payAmount = 0;
		// 溢余
		double overage = 0;
		// 找零金额
		double changeValue = 0;		
		
		// Flag "1" payments count toward paid and overage, and flag "2" payments count as change;
		// other flags are ignored.
		for (Payment payment : payments) {
			if ("1".equals(payment.getFlag())) {//收
				payAmount += payment.getMoney();
				overage += payment.getOverage();
			}else if ("2".equals(payment.getFlag())) {//找零
				changeValue += payment.getMoney();
			}
		}
		
		double salezlexception = overage;
		// 应收付款余额 = 应收金额（计算后的） - 已付款 + 溢余
		double balance = saleOrder.getOughtPay() - payAmount + overage;
		// An overpaid order gets a balance of 0, never a negative one; the surplus shows only as
		// overage or change.
		if(balance < 0){
			balance = 0;
		}

		// 已付款金额
		saleOrder.setExistPay(ManipulatePrecision.doubleConvert(payAmount, 2, 1));

		saleOrder.setOverageValue(salezlexception);
		// 应收付款余额
		saleOrder.setRemainValue(ManipulatePrecision.doubleConvert(balance, 2, 1));
		//找零
	    saleOrder.setChangeValue(changeValue);
	    
	    getNewRateAmtForOrder(saleOrder);

		cacheModel.setOrder(saleOrder);

		log.info(" 计算订单付款余额 :existPay = {} overage={} changeValue={} remainValue={}",payAmount,overage,changeValue,balance);
		
		return cacheModel;
	}

}
