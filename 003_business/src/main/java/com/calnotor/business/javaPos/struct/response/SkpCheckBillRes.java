/*
 * Holds the outcome of checking a bill: point totals split into base, promotion, VIP and parking
 * parts, coupon, return-coupon, bank-coupon and prize lists, stored-value-card limits, and brand
 * member details. Three methods turn the coupon lists into generic Coupon lists by reading them
 * through the getters and passing them to static converters on SkpCoupon or BankCoupon.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.LeftSaleMoney;
import com.calnotor.business.javaPos.struct.BrandMemberInfo;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.SkpCoupon;
import com.calnotor.business.javaPos.struct.skp.BackCoupon;
import com.calnotor.business.javaPos.struct.skp.BankCoupon;
import com.calnotor.business.javaPos.struct.skp.CouponArticleShare;
import com.calnotor.business.javaPos.struct.skp.PrizeItem;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SkpCheckBillRes implements Serializable {
	// 是否需要购买积分
	private boolean needBuyCent;
	// 小票优惠券是否需要绑定会员
	private boolean needVipToOfferCoupon;
	// 小票积分
	private double billCent;
	// 小票基础积分
	private double billBaseCent;
	// 小票促销积分
	private double billPromCent;
	// 计算积分(有参与积分的有效金额部分的基础积分)
	private double validBaseCent;
	// 计算积分(有参与积分的有效金额部分的促销积分)
	private double validPromCent;
	// 会员赠送积分
	private double vipCent;
	// 商品列表
	private List articleList;
	// 优惠券列表
	private List<SkpCoupon> offerCouponList;
	// 储值卡限制信息
	private List<LeftSaleMoney> leftSaleMoneyList;
	// 返券列表
	private List<BackCoupon> payBackCouponList;
	// 通码优惠券列表
	private List codeCouponList;
	// 优惠券商品规则
	private List<CouponArticleShare> couponArticleShareList;
	// 小票是否能调起注册品牌会员
	private boolean canRegisterBrandMember;
	// 品牌会员信息
	private BrandMemberInfo brandMemberInfo;
	// 升级信息
	private String UPGRADEMSG;
	// vip停车积分
	private double vipParkCent;
	// 小票停车积分
	private double billParkCent;

	// 生成vip绑定优惠券的code
	private String offerCouponVipCode;
	// 累计积分(含本小票积分)
	private double validPoint;
	// 卡券中奖列表
	private List<PrizeItem> prizeItemList;
	// 银行券列表
	private List<BankCoupon> bankCouponList;

	public List<Coupon> transferToCoupon() {
		// The result is whatever SkpCoupon.transferCoupon builds from offerCouponList.
		return SkpCoupon.transferCoupon(getOfferCouponList());
	}

	public List<Coupon> transferToCouponByPaperCoupon() {
		// Reads the same offerCouponList as transferToCoupon but converts it with SkpCoupon's
		// paper coupon routine instead.
		return SkpCoupon.transferPaperCoupon(getOfferCouponList());
	}

	/**
	 * Converts bankCouponList into Coupon objects through BankCoupon.transferCoupon.
	 */
	public List<Coupon> transferToCouponByBankCoupon() {
		return BankCoupon.transferCoupon(getBankCouponList());
	}
}
