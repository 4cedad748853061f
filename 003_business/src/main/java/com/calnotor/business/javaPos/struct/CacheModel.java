/*
 * Holds the whole working state of one till transaction, including its goods, payments, order,
 * promotion results, operator grants, return data and sale limits. The constructor creates most of
 * the lists and sets default limits. clearOrderlist and callMarketClear empty two overlapping
 * groups of those lists in place. backGoodsAndPayments takes copies of the goods and payments, and
 * restoreGoodsAndPayments rebuilds the live lists from those copies and then drops them. A restore
 * only brings anything back after a backup; a second restore in a row yields empty lists.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.javaPos.LeftSaleMoney;
import com.calnotor.business.javaPos.struct.mainDataCentre.PaymentMethod;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.SearchMealDetailOut;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lombok generates accessors for each field that has no hand-written one, plus equals, hashCode
 * and toString.
 */
@Data
public class CacheModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long cacheId;
	private String flowNo;
	private List<Goods> goodsList;
	private List<Payment> payments;
	private Order order;
	private List<Coupon> queryBuyCouponList;
	private List<SellPayment> popPayments;
	private List<Payment> tempSalePayments;
	private List<String> limitedPayCodes;
	private int calcResult;
	private String errMsg;
	private OperUser curGrant;
	private OperUser curTempGrant;
	private OperUser curSmyInfo;
	private OperUser curSyyInfo;
	private OperUser curYyyInfo;
	private Syjgroup syjgroup;
	private Syjmain syjmain;
	private Integer payConfirmStatus;
	// 特殊账卡可付款金额
	private List<ExceptPay> exceptPayDetails;
	// 券和必须满足相应条件方可使用的付款方式
	private List<CouponConditions> needCopType = new ArrayList<>();
	// 营销明细
	private List<ExceptPay> limitedPayDetails;
	/**
	 * These lists and several others (queryBuyCouponList, limitedPayCodes, returnViwePayments and
	 * more) are not created by the constructor, so they stay null until set.
	 */
	private List<Goods> returnGoodsList;
	private List<Payment> returnPayments;
	private List<Goods> refundGiftList;
	private List<SellCouponReverse> deductedCoupons;
	private List<Payment> reverseCoupons;
	private List<SellPayment> reversePayments;
	private List<Goods> choiceGiftsHavePrice;
	private List<Goods> choiceGiftsHaveNoPrice;
	private SearchMealDetailOut mealDetail;
	private Integer popMode;
	/**
	 * The primitive amounts start at 0.0, and maxSalePayCount starts at 0.
	 */
	private double remainRefundAmount;
	private double zkkhAmount;
	private double dkkhAmount;
	private double yqkhAmount;
	private double yjkhAmount;
	private double fqkhAmount;
	private double jfkhAmount;
	private double yfkhAmount;
	private double zkbcAmount;
	private double dkbcAmount;
	private double yqbcAmount;
	private double yjbcAmount;
	private double fqbcAmount;
	private double jfbcAmount;
	private double yfbcAmount;
	private String autoBackCode;
	private String errCode;
	/**
	 * These are filled by backGoodsAndPayments and read back by restoreGoodsAndPayments.
	 */
	private List<Payment> bakPayments;
	private List<Goods> bakGoods;
	private PayMode payMode;
	private List<GiftsGroup> giftsGroup;
	private Double maxSaleGoodsQuantity;
	private Double maxSaleGoodsMoney;
	private Double maxSaleMoney;
	private int maxSalePayCount;
	private String eleCodeMode;
	private String discountPayCode;
	private List<PaymentMethod> paymentmethodposref;
	private boolean isGrant = false;
	private List<RebateCodeHead> rebatecodehead;
	private String codeValue;
	private double codeAmount;
	private boolean yktFlag = false;
	private String bakSeqNo;
	private String rn;
	private List<SysPara> sysPara;             // 系统参数(编码-值)
	private String assistant;                  // 营业员
	private List<LeftSaleMoney> leftSaleMoneyList; // 待返券信息
	private List<Payment> returnViwePayments;   // 退货查看的原付款

	public boolean isYktFlag() {
		return yktFlag;
	}

	public void setYktFlag(boolean yktFlag) {
		this.yktFlag = yktFlag;
	}

	public boolean getIsGrant() {
		return isGrant;
	}

	public void setIsGrant(boolean grant) {
		isGrant = grant;
	}

	/**
	 * Order, nine of the lists, the status values and the limits get values here: at most 100 for
	 * quantity, and 1,000,000 for both goods money and sale money.
	 */
	public CacheModel() {
		this.order = new Order();
		this.goodsList = new ArrayList<Goods>();
		this.payments = new ArrayList<Payment>();
		this.popPayments = new ArrayList<SellPayment>();
		this.tempSalePayments = new ArrayList<Payment>();
		this.exceptPayDetails = new ArrayList<ExceptPay>();
		this.limitedPayDetails = new ArrayList<ExceptPay>();
		this.refundGiftList = new ArrayList<Goods>();
		this.reverseCoupons = new ArrayList<Payment>();
		this.reversePayments = new ArrayList<SellPayment>();
		this.choiceGiftsHavePrice = new ArrayList<Goods>();
		this.choiceGiftsHaveNoPrice = new ArrayList<Goods>();
		this.giftsGroup = new ArrayList<GiftsGroup>();
		this.deductedCoupons = new ArrayList<SellCouponReverse>();
		this.calcResult = 0;
		this.payConfirmStatus = 0;
		this.maxSaleGoodsQuantity = 100.0d;
		this.maxSaleGoodsMoney = 1000000.0d;
		this.maxSaleMoney = 1000000.0d;
	}
	
	
	/**
	 * Does nothing when order is null. Each of the nine lists is replaced by a new empty list when
	 * it is null, or else cleared in place, so any other holder of the same list also sees it
	 * emptied. goodsList, payments and limitedPayDetails are left as they are.
	 */
	public void clearOrderlist(){
		try{
			if(order!=null){
				if(null == getExceptPayDetails()){
					setExceptPayDetails(new ArrayList<>());
				}
				else
					getExceptPayDetails().clear();

				if(null == getPopPayments()){
					setPopPayments(new ArrayList<>());
				}
				else
					getPopPayments().clear();

				if(null == getTempSalePayments()){
					setTempSalePayments(new ArrayList<>());
				}
				else
					getTempSalePayments().clear();

				if(null == refundGiftList){
					setRefundGiftList(new ArrayList<>());
				}
				else
					getRefundGiftList().clear();

				if(null == deductedCoupons){
					setDeductedCoupons(new ArrayList<>());
				}
				else
					getDeductedCoupons().clear();

				if(null == choiceGiftsHaveNoPrice) {
					setChoiceGiftsHaveNoPrice(new ArrayList<>());
				} else
					getChoiceGiftsHaveNoPrice().clear();

				if(null == choiceGiftsHavePrice) {
					setChoiceGiftsHavePrice(new ArrayList<>());
				} else
					getChoiceGiftsHavePrice().clear();

				if(null == reversePayments){
					setReversePayments(new ArrayList<>());
				}
				else
					getReversePayments().clear();

				if(null == reverseCoupons){
					setReverseCoupons(new ArrayList<>());
				}
				else
					getReverseCoupons().clear();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	/**
	 * Unlike clearOrderlist this runs even when order is null. exceptPayDetails is reset by both
	 * methods.
	 */
	public void callMarketClear(){
		try{
				if(null == getExceptPayDetails()){
					setExceptPayDetails(new ArrayList<>());
				}
				else
					getExceptPayDetails().clear();

				if(null == getLimitedPayDetails()){
					setLimitedPayDetails(new ArrayList<>());
				}
				else {
					getLimitedPayDetails().clear();
				}
				if(null == getGiftsGroup()){
					setGiftsGroup(new ArrayList<>());
				}
				else
					getGiftsGroup().clear();
			    if(null == getLimitedPayCodes()){
					setLimitedPayCodes(new ArrayList<>());
				}
				else
					getLimitedPayCodes().clear();
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	/**
	 * Drops any earlier backup first, so only the latest snapshot is kept.
	 */
	public void backGoodsAndPayments(){
		clearBakGoodsAndPayments();

	    List<Goods> bakGoodsList = new ArrayList<>();
		if(null != getGoodsList()){
	    	for (Goods goods :getGoodsList()) {
				// Goods are deep-cloned and payments cloned, so that later edits to the live lists
				// do not change the snapshot. For example, two goods give two separate copies.
				bakGoodsList.add(goods.deepClone());
			}
		}
		
		List<Payment> bakPaymentList = new ArrayList<>();
		if(null != getPayments()){
			for (Payment payment: getPayments()) {
				bakPaymentList.add((Payment)payment.clone());
			}
		}
		
		setBakGoods(bakGoodsList);
		setBakPayments(bakPaymentList);
		// Needs a non-null order. If order is null, the exception comes after the backup lists
		// have already been replaced.
		setBakSeqNo(getOrder().getSeqNo());
	}
	
	/**
	 * The live lists are replaced, not cleared, so a list taken out earlier keeps its old
	 * contents.
	 */
	public void restoreGoodsAndPayments() {
		clearGoodsAndPayments();

	    List<Goods> goodsList = new ArrayList<>();
		if(null != getBakGoods()){
	    	for (Goods goods : getBakGoods()) {
	    		// The backup is copied again, not handed over, and is then emptied at the end.
	    		// bakSeqNo is neither restored nor reset here.
	    		goodsList.add(goods.deepClone());
			}
		}
		
		List<Payment> paymentList = new ArrayList<>();
		if(null != getBakPayments()){
			for (Payment payment : getBakPayments()) {
				paymentList.add((Payment)payment.clone());
			}
		}
		
		setGoodsList(goodsList);
		setPayments(paymentList);
		clearBakGoodsAndPayments();
	}

	/**
	 * New lists are assigned rather than the old ones being cleared, so lists built from them
	 * earlier stay intact.
	 */
	public void clearBakGoodsAndPayments() {
		setBakGoods(new ArrayList<>());
		setBakPayments(new ArrayList<>());
	}
	
	public void clearGoodsAndPayments() {
		setGoodsList(new ArrayList<>());
		setPayments(new ArrayList<>());
	}

	public int getMaxSalePayCount() {
		return maxSalePayCount;
	}

	public void setMaxSalePayCount(int maxSalePayCount) {
		this.maxSalePayCount = maxSalePayCount;
	}

	/**
	 * Empties goodsList in place. This throws if goodsList has been set to null.
	 */
	public void clearGoods() {
		this.getGoodsList().clear();
	}

	public List<RebateCodeHead> getRebatecodehead() {
		return rebatecodehead;
	}

	public void setRebatecodehead(List<RebateCodeHead> rebatecodehead) {
		this.rebatecodehead = rebatecodehead;
	}
}
