package com.calnotor.business.javaPos.commonkit;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.posManager.response.QueryAeonCouponOut;
import com.calnotor.business.util.UUIDUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;

public class PosLogicCompomentImpl implements PosLogicCompoment {

	@Override
	public CacheModel CalcAeonOldCoupon(CacheModel cacheModel,QueryAeonCouponOut Coupon){
		try{
			boolean isHaveCust = false;
			// Dates come as yyyyMMdd (BASIC_ISO_DATE), and both ends are inclusive. A malformed
			// date throws and ends up in the catch below as a generic calculation error.
			LocalDate fromDate = LocalDate.parse(Coupon.getCouponDetailModel().getFromDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate toDate = LocalDate.parse(Coupon.getCouponDetailModel().getToDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate nowDate = LocalDate.now();
			if(nowDate.isBefore(fromDate)||nowDate.isAfter(toDate)) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("该优惠券不在有效期内");
				return cacheModel;
			}
			String memoStr = "";
			
			double matchAmount = 0;//使用券的商品的匹配总金额
			double maxMatchAmount = 0;//使用券的商品的最大的金额
			List<Integer> matchRows = new ArrayList<Integer>();//匹配到的使用优惠券的商品的行号
			int maxMatchRow = 0;
			for(int i = 0;i< cacheModel.getGoodsList().size(); i++) {
				Goods g = cacheModel.getGoodsList().get(i);
				// This skips the coupon's own line, which is added to the goods list further down,
				// so a coupon line already in the order is never counted as a matching item.
				if(g.getGoodsCode().equals(Coupon.getCouponDetailModel().getCoupon())) {continue;}
				if((StringUtils.isBlank(g.getCategoryCode())&&(StringUtils.isBlank(g.getArtCode())))) {
					continue;//货号跟品引都空的商品不参与此券的计算
				}
				String artCode = g.getArtCode();//条码模式为2取货号，否则取品类
				if(cacheModel.getOrder().getSysPara().getBarCodeMode()!=2) {
					artCode = g.getCategoryCode();
				}
					
				//需要检测是否是属于此券的商品
				for(String category :Coupon.getCouponCodes()) {
					// Codes are compared as numbers, so leading zeros do not matter ("0123"
					// matches "123"). A code that is not numeric throws NumberFormatException and
					// the whole calculation fails through the catch.
					if( Long.parseLong(category)== Long.parseLong(artCode)) {
						matchRows.add(i);
						matchAmount = ManipulatePrecision.doubleConvert(matchAmount+g.getSaleAmount(),2,1);
						// Because of >=, the last of several equally large rows becomes the max
						// row. The max row starts at 0, which is only read when at least one row
						// matched.
						if(g.getSaleAmount()>=maxMatchAmount) {
							maxMatchAmount = g.getSaleAmount();
							maxMatchRow = i;
						}
						break;
					}
				}
			}
			double purchaseAmount = 0;//写入此券金额生效的时候，金额@会员金额@角标>A/R
			double memberPurchaseAmount  = 0;
			// Coupon amounts are stored in cents. For example, 5000 becomes 50.00 yuan.
			purchaseAmount =  ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalPurchaseAmount()/100.00,2,1);
			memberPurchaseAmount =  ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardPurchaseAmount()/100.00,2,1);
			// The customer counts as a member only when consumer data exists and its type is not
			// blank. Otherwise the normal threshold and value apply.
			if(null == cacheModel.getOrder().getConsumersData() || StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				
				if(matchAmount<purchaseAmount) {
					//异常
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}else {
				isHaveCust = true;
				if(matchAmount<memberPurchaseAmount) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}
			memoStr+=""+purchaseAmount+"@"+memberPurchaseAmount;
			double discountAmount = 0;//优惠金额
			double discountValue = 0;//优惠折扣
			double memberDiscountValue = 0;//会员优惠折扣
			if(Coupon.getCouponDetailModel().getDiscountFlag().equals("A")){
				//默认是减金额优惠券
				memberDiscountValue = ManipulatePrecision.getDetailOverFlow(Coupon.getCouponDetailModel().getJcardDiscountValue()/100.00,"B");
				discountValue = ManipulatePrecision.getDetailOverFlow(Coupon.getCouponDetailModel().getNormalDiscountValue()/100.00,"B");
				if(isHaveCust) {
					discountAmount = memberDiscountValue;
				}else {
					discountAmount = discountValue;
				}
				memoStr+=","+"A,"+discountValue+"@"+memberDiscountValue;
			}
			else if(Coupon.getCouponDetailModel().getDiscountFlag().equals("R")) {
				//按比例减商品零售
				double discountRate = 0;//优惠折扣
				memberDiscountValue = ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardDiscountValue()/100.00,2,1);
				discountValue =  ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalDiscountValue()/100.00,2,1); 
				if(isHaveCust) {
					discountRate = memberDiscountValue;
				}else {
					discountRate = discountValue;
				}
				// With R the value is a percentage. For example, matchAmount 200.00 and a stored
				// value of 1000 (10.00%) give a discount of 20.00.
				discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*discountRate/100,"B");
				memoStr+=","+"R,"+discountValue+"@"+memberDiscountValue;
			}
			// This also catches a discount flag that is neither A nor R, since discountAmount then
			// stays 0.
			if(discountAmount<=0) {
				//异常
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("该优惠券未产生优惠金额");
				return cacheModel;
			}
			
			//商品金额优惠不能超金额优惠折扣大于商品总金额
			if(discountAmount>matchAmount) {
				//重新设置优惠金额
				discountAmount = matchAmount;
			}
			double lastDiscountAmount = discountAmount;
			//遍历商品通过比例计算可以优惠的金额才行
			for(int matchRow:matchRows) {
				int i = matchRow;
				if(matchRow==maxMatchRow) {continue;}//最后处理最大金额的商品
				Goods g = cacheModel.getGoodsList().get(i);
				// matchAmount is non-zero here, because a row reached this loop only by adding its
				// sale amount.
				double yhAmount = ManipulatePrecision.getDetailOverFlow(discountAmount*g.getSaleAmount()/matchAmount,"B");
				
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+yhAmount,2,1));
				lastDiscountAmount -= yhAmount;
				// The order matters. The total discount is recomputed from the updated pop
				// discount before the sale amount and the real discount are derived from it.
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setSaleAmount(ManipulatePrecision.doubleConvert(g.getSaleValue()-g.getTotalDiscountValue()));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				pop.setPopDescribe(Coupon.getCouponDetailModel().getDescription());
				pop.setPopMemo(Coupon.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(yhAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			// When only one row matched, the whole discount reaches this branch and goes to that
			// row.
			if(lastDiscountAmount>0){
				//剩余优惠金额给最大金额的商品
				Goods g = cacheModel.getGoodsList().get(maxMatchRow);
				lastDiscountAmount = ManipulatePrecision.getDetailOverFlow(lastDiscountAmount,"B");
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+lastDiscountAmount,2,1));
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));				
				g.setSaleAmount(g.getSaleValue()-g.getTotalDiscountValue());
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				pop.setPopDescribe(Coupon.getCouponDetailModel().getDescription());
				pop.setPopMemo(Coupon.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(lastDiscountAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			//写入优惠券商品
			Goods couponGoods = new Goods();
			couponGoods.setGuid(UUIDUtils.buildGuid());
			// The flow id assumes existing lines are numbered 1..n without gaps.
			couponGoods.setFlowId(cacheModel.getGoodsList().size()+1);
			couponGoods.setGoodsCode(Coupon.getCouponDetailModel().getCoupon());
			couponGoods.setGoodsName(Coupon.getCouponDetailModel().getDescription());
			couponGoods.setBarNo(couponGoods.getGoodsCode());
			couponGoods.setSalePrice(0);
			couponGoods.setGoodsType("99");
			couponGoods.setGoodsNo(couponGoods.getGoodsCode());
			couponGoods.setQty(1);
			couponGoods.setSaleValue(0);
			couponGoods.setSaleAmount(0);
			couponGoods.setEscaleFlag("N");
			couponGoods.setCategoryCode("");
			couponGoods.setTempCategory("");
			couponGoods.setArtCode("");
			couponGoods.setPrcutMode("A");
			couponGoods.setRemark(memoStr+","+Coupon.getCouponDetailModel().getDescription());
			
			// The line is added only after the discount has been spread, so it cannot take part in
			// its own matching.
			cacheModel.getGoodsList().add(couponGoods);
			calcOrderAmount(cacheModel);
			calcPayBalance(cacheModel);
			return cacheModel;
		}catch(Exception e) {
			e.printStackTrace();
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("计算优惠券发生错误");
			return cacheModel;
		}
	}
	
	@Override
	public CacheModel CalcAeonPrivilegeCoupon(CacheModel cacheModel,QueryAeonCouponOut Coupon,String code1,String code2) {
		try{
			boolean isHaveCust = false;
			LocalDate fromDate = LocalDate.parse(Coupon.getCouponDetailModel().getFromDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate toDate = LocalDate.parse(Coupon.getCouponDetailModel().getToDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate nowDate = LocalDate.now();
			if(nowDate.isBefore(fromDate)||nowDate.isAfter(toDate)) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("该优惠券不在有效期内");
				return cacheModel;
			}
			String memoStr = "";
			
			double matchAmount = 0;//使用券的商品的匹配总金额
			double maxMatchAmount = 0;//使用券的商品的最大的金额
			List<Integer> matchRows = new ArrayList<Integer>();//匹配到的使用优惠券的商品的行号
			int maxMatchRow = 0;
			for(int i = 0;i< cacheModel.getGoodsList().size(); i++) {
				Goods g = cacheModel.getGoodsList().get(i);
				if(g.getGoodsCode().equals(Coupon.getCouponDetailModel().getCoupon())) {continue;}
				if((StringUtils.isBlank(g.getCategoryCode())&&(StringUtils.isBlank(g.getArtCode())))) {
					continue;//货号跟品引都空的商品不参与此券的计算
				}
				String artCode = g.getArtCode();//条码模式为2取货号，否则取品类
				if(cacheModel.getOrder().getSysPara().getBarCodeMode()!=2) {
					artCode = g.getCategoryCode();
				}
					
				//需要检测是否是属于此券的商品
				for(String category :Coupon.getCouponCodes()) {
					// The same numeric comparison applies as in CalcAeonOldCoupon: a non-numeric
					// code throws and is caught below.
					if( Long.parseLong(category)== Long.parseLong(artCode)) {
						matchRows.add(i);
						matchAmount = ManipulatePrecision.doubleConvert(matchAmount+g.getSaleAmount(),2,1);
						if(g.getSaleAmount()>=maxMatchAmount) {
							maxMatchAmount = g.getSaleAmount();
							maxMatchRow = i;
						}
						break;
					}
				}
			}
			double purchaseAmount = 0;
			//写入此券金额生效的时候，金额@会员金额@角标>A/R
			double memberPurchaseAmount  = 0;
			purchaseAmount =  ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalPurchaseAmount()/100.00,2,1);
			memberPurchaseAmount =  ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardPurchaseAmount()/100.00,2,1);
			if(null == cacheModel.getOrder().getConsumersData() || StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				
				if(matchAmount<purchaseAmount) {
					//异常
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
				
			}else {
				isHaveCust = true;
				if(matchAmount<memberPurchaseAmount) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}
			
			memoStr+=""+purchaseAmount+"@"+memberPurchaseAmount;
			double discountAmount = 0;//优惠金额
			double discountValue = 0;//优惠折扣
			double memberDiscountValue = 0;//会员优惠折扣
			if(Coupon.getCouponDetailModel().getDiscountFlag().equals("A")){
				//默认是减金额优惠券
				discountValue = ManipulatePrecision.getDetailOverFlow(Coupon.getCouponDetailModel().getJcardDiscountValue()/100.00,"0");
				memberDiscountValue = ManipulatePrecision.getDetailOverFlow(Coupon.getCouponDetailModel().getNormalDiscountValue()/100.00,"0");
				if(isHaveCust) {
					discountAmount = discountValue;
				}else {
					discountAmount = memberDiscountValue;
				}
				memoStr+=","+"A,"+discountValue+"@"+memberDiscountValue;
			}
			else if(Coupon.getCouponDetailModel().getDiscountFlag().equals("R")) {
				//按比例减商品零售
				memberDiscountValue = ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getJcardDiscountValue()/100.00,2,1);
				discountValue = ManipulatePrecision.doubleConvert(Coupon.getCouponDetailModel().getNormalDiscountValue()/100.00,2,1);
				if(isHaveCust) {
					// The R rate is a percentage of the matched total, chosen per member tier.
					discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*memberDiscountValue/100,"B");					
				}else {
					discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*discountValue/100,"B");
				}
				memoStr+=","+"R,"+discountValue+"@"+memberDiscountValue;
			}
			if(discountAmount<=0) {
				//异常
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("该优惠券未产生优惠金额");
				return cacheModel;
			}
			
			//商品金额优惠不能超金额优惠折扣大于商品总金额
			if(discountAmount>matchAmount) {
				//重新设置优惠金额
				discountAmount = matchAmount;
			}
			//遍历商品通过比例计算可以优惠的金额才行
			double lastDiscountAmount = discountAmount;
			// The same proportional split applies, with the max-amount row absorbing the rounding
			// remainder.
			for(int matchRow:matchRows) {
				if(matchRow==maxMatchRow) {continue;}//最后处理最大金额的商品
				int i = matchRow;
				Goods g = cacheModel.getGoodsList().get(i);
				// matchAmount is non-zero for any row in matchRows.
				double yhAmount = ManipulatePrecision.getDetailOverFlow(discountAmount*g.getSaleAmount()/matchAmount,"B");
				
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+yhAmount,2,1));
				lastDiscountAmount -= yhAmount;
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));
				g.setSaleAmount(g.getSaleValue()-g.getTotalDiscountValue());
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				pop.setPopDescribe(Coupon.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
				pop.setPopMemo(Coupon.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(yhAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			if(lastDiscountAmount>0){
				//剩余优惠金额给最大金额的商品
				Goods g = cacheModel.getGoodsList().get(maxMatchRow);
				lastDiscountAmount = ManipulatePrecision.getDetailOverFlow(lastDiscountAmount,"B");
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+lastDiscountAmount,2,1));
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));
				g.setSaleAmount(g.getSaleValue()-g.getTotalDiscountValue());
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				pop.setPopDescribe(Coupon.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
				pop.setPopMemo(Coupon.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(lastDiscountAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			//写入优惠券商品
			Goods couponGoods = new Goods();
			couponGoods.setGuid(UUIDUtils.buildGuid());
			couponGoods.setFlowId(cacheModel.getGoodsList().size()+1);
			couponGoods.setGoodsCode(Coupon.getCouponDetailModel().getCoupon());
			couponGoods.setGoodsName("全日通券");
			couponGoods.setBarNo(code1);
			couponGoods.setGoodsNo(code2);
			couponGoods.setSalePrice(0);
			couponGoods.setGoodsType("98");
			couponGoods.setGoodsNo(couponGoods.getGoodsCode());
			couponGoods.setQty(1);
			couponGoods.setSaleValue(0);
			couponGoods.setSaleAmount(0);
			couponGoods.setEscaleFlag("N");
			couponGoods.setCategoryCode("");
			couponGoods.setPrcutMode("A");
			couponGoods.setRemark(memoStr+","+Coupon.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
			couponGoods.setTempCategory("");
			couponGoods.setArtCode("");
			cacheModel.getGoodsList().add(couponGoods);
			// Only the order amount is recomputed here. The pay balance is not recalculated in
			// this method.
			calcOrderAmount(cacheModel);
			
			return cacheModel;
		}catch(Exception e) {
			e.printStackTrace();
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("计算优惠券发生错误");
			return cacheModel;
		}
	}
	
	@Override
	public CacheModel delAeonOldCoupon(CacheModel cacheModel,String couponCode){
		for(Goods sg : cacheModel.getGoodsList())
		{
			// Null goods or null detail lists are skipped, but the recompute below still runs for
			// every non-null line.
			if(null == sg || null ==sg.getPopDetailsInfo()) {continue;}
			for(int i=0;i<sg.getPopDetailsInfo().size();i++)
			{
				PopDetail pop = sg.getPopDetailsInfo().get(i);
				if(null == pop) {continue;}
				// Matching needs both the aeoncoupon policy group and the same coupon code, so
				// discounts from other promotions stay in place.
				if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) && pop.getPopMemo().equals(couponCode)) {
					//清除优惠
					sg.setPopDiscountValue(ManipulatePrecision.doubleConvert(sg.getPopDiscountValue()-pop.getDiscountAmount(),2,1));
					sg.getPopDetailsInfo().remove(pop);
					// This steps back after remove so the element that shifted into slot i is not
					// skipped.
					i--;
				}
			}
			// Totals are recomputed for every line, even ones this coupon did not touch.
			sg.setTotalDiscountValue(CountZZK.getZZK(sg));
			sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue()-sg.getNoDisAmountValue()));
			sg.setSaleAmount(sg.getSaleValue()-sg.getTotalDiscountValue());
		}
		calcOrderAmount(cacheModel);
		// The goods list is re-sorted after removal so that line order is restored for later
		// processing.
		cacheModel.setGoodsList(sortGoodsList(cacheModel.getGoodsList()));
		return cacheModel;
	}
}
