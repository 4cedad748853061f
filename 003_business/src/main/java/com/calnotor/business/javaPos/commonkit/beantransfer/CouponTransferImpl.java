/*
 * Converts coupon records in both directions between three groups of types: the POS's own
 * structures (Coupon, CouponGain, CouponUse), the promotion-centre Sell* types, and the
 * order-centre gain and use-coupon models. Each single-object method builds a fresh target and
 * copies fields by hand. Double amounts become BigDecimal on the way to order models and come back
 * through CastUtil or doubleValue on the way in. The list overloads run the single-object version
 * on each element and keep the input order. They disagree on null or empty input: some return a
 * new empty list and others return null, so a caller must know which kind it is calling. Two
 * predicates check coupons for the group "07" and type "0701" pair.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.CastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the logger, and every method allocates its result objects afresh, so
 * calls do not depend on one another or on their order.
 */
public class CouponTransferImpl implements CouponTransfer{
	
    private static final Logger log =  LoggerFactory.getLogger(CouponTransferImpl.class);
    
	/**
	 * Coupon->SellCoupon
	 * @param coupon
	 * @return 返回值不为null
	 */
	@Override
	public SellCoupon transferSellCoupon(Coupon coupon) {
		// Copies field by field, so a field added to both types stays unset here until a setter
		// line is written for it. The coupon's srcAcctno is written to the differently spelled
		// srcAccntno. A null coupon throws NullPointerException at the first getter.
		SellCoupon sellCoupon = new SellCoupon();
		sellCoupon.setCouponName(coupon.getCouponName());
		sellCoupon.setFaceValue(coupon.getFaceValue());
		sellCoupon.setMode(coupon.getMode());
		sellCoupon.setCouponGroup(coupon.getCouponGroup());
		sellCoupon.setCouponType(coupon.getCouponType());
		sellCoupon.setCouponNeedPwd(coupon.getCouponNeedPwd());
		sellCoupon.setCouponEventScd(coupon.getCouponEventScd());
		sellCoupon.setCouponPolicyId(coupon.getCouponPolicyId());
		sellCoupon.setCouponIsCash(coupon.getCouponIsCash());
		sellCoupon.setCouponMutex(coupon.getCouponMutex());
		sellCoupon.setPayCode(coupon.getPayCode());
		sellCoupon.setAccount(coupon.getAccount());
		sellCoupon.setAvailable(coupon.getAvailable());
		sellCoupon.setBalance(coupon.getBalance());
		sellCoupon.setLimit(coupon.getLimit());
		sellCoupon.setRate(coupon.getRate());
		sellCoupon.setPointExchange(coupon.getPointExchange());
		sellCoupon.setPointExchangeMoney(coupon.getPointExchangeMoney());
		sellCoupon.setEffDate(coupon.getEffDate());
		sellCoupon.setDescribe(coupon.getDescribe());
		sellCoupon.setSrcAccntno(coupon.getSrcAcctno());
		sellCoupon.setCashCost(coupon.getCashCost());
		sellCoupon.setConsumersId(coupon.getConsumersId());
		sellCoupon.setAmount(coupon.getAmount());
		sellCoupon.setCouponclass(coupon.getCouponclass());
		sellCoupon.setMedia(coupon.getMedia());
		return sellCoupon;
	}

	/**
	 * SellCoupon->Coupon
	 * @param sellCoupon
	 * @return 返回值不为null
	 */
	@Override
	public Coupon transferCoupon(SellCoupon sellCoupon){
		Coupon coupon = new Coupon();
		// Same-named properties are bulk-copied first. The explicit setters below run after it, so
		// for every field they touch their value is the one kept. They also carry the fields whose
		// names differ between the two types.
		BeanCopierUtils.copyProperties(sellCoupon, coupon);
		coupon.setMode(sellCoupon.getMode());
		coupon.setCouponGroup(sellCoupon.getCouponGroup());
		coupon.setCouponType(sellCoupon.getCouponType());
		coupon.setCouponName(sellCoupon.getCouponName());
		coupon.setCouponclass(sellCoupon.getCouponclass());
		// The sell coupon's usageRule, not a describe field, becomes the coupon's description.
		coupon.setDescribe(sellCoupon.getUsageRule());
		coupon.setAccount(sellCoupon.getAccount());
		coupon.setFaceValue(sellCoupon.getFaceValue());
		coupon.setAmount(sellCoupon.getAmount());
		coupon.setEffDate(sellCoupon.getEffDate());
		coupon.setExpDate(sellCoupon.getExpDate());
		// The gain event and gain policy ids become the coupon's plain eventId and policyId, which
		// transferSaleOrderGainModel later writes into the order gain model.
		coupon.setEventId(sellCoupon.getGainEventId());
		coupon.setPolicyId(sellCoupon.getGainPolicyId());
		coupon.setCouponNeedPwd(sellCoupon.getCouponNeedPwd());
		coupon.setCouponEventScd(sellCoupon.getCouponEventScd());
		coupon.setCouponPolicyId(sellCoupon.getCouponPolicyId());
		coupon.setCouponIsCash(sellCoupon.getCouponIsCash());
		coupon.setCouponMutex(sellCoupon.getCouponMutex());
		coupon.setPayCode(sellCoupon.getPayCode());
		coupon.setAvailable(sellCoupon.getAvailable());
		coupon.setBalance(sellCoupon.getBalance());
		coupon.setLimit(sellCoupon.getLimit());
		coupon.setRate(sellCoupon.getRate());
		coupon.setPointExchange(sellCoupon.getPointExchange());
		coupon.setPointExchangeMoney(sellCoupon.getPointExchangeMoney());
		// Reverses the srcAcctno to srcAccntno renaming done in transferSellCoupon.
		coupon.setSrcAcctno(sellCoupon.getSrcAccntno());
		coupon.setCashCost(sellCoupon.getCashCost());
		coupon.setConsumersId(sellCoupon.getConsumersId());
		coupon.setMedia(sellCoupon.getMedia());
		return coupon;
	}

	
	
	
	/**
	 * 转换优惠券信息
	 * Coupon->SaleOrderGainModel
	 * @param coupon
	 * @return 返回值不为null
	 */
	@Override
	public SaleOrderGainModel transferSaleOrderGainModel(Coupon coupon) {
		SaleOrderGainModel saleOrderGain = new SaleOrderGainModel();
		// Face value and amount are turned into BigDecimal with valueOf, which goes through the
		// number's shortest decimal string. A face value of 0.1 is therefore stored as 0.1, not
		// the long binary expansion that new BigDecimal(0.1) would give. A NaN or infinite value
		// would throw NumberFormatException.
		saleOrderGain.setCouponName(coupon.getCouponName());
		//couponName 优惠券规则ID
		saleOrderGain.setFaceValue(BigDecimal.valueOf(coupon.getFaceValue()));
		//faceValue 单张面值
		saleOrderGain.setCouponGroup(coupon.getCouponGroup());
		//couponGroup
		saleOrderGain.setCouponType(coupon.getCouponType());
		//couponType
		saleOrderGain.setEffDate(coupon.getEffDate());
		//effDate
		saleOrderGain.setExpDate(coupon.getExpDate());
		//expDate 
		saleOrderGain.setAmount(BigDecimal.valueOf(coupon.getAmount()));
		//amount
		saleOrderGain.setCouponClass(coupon.getCouponclass());
		//couponClass
		saleOrderGain.setEventId(coupon.getEventId());
		//eventId
		saleOrderGain.setPolicyId(coupon.getPolicyId());
		//policyId 
		saleOrderGain.setMedia(coupon.getMedia());
		//media
		saleOrderGain.setCouponAccount(coupon.getAccount());
		//couponAccount
		return saleOrderGain;
	}
	
	
	/**
	 * Both paths return a new list, so the result is never null. Null or empty input gives an
	 * empty ArrayList, and otherwise there is one gain model per coupon, in the same order.
	 */
	@Override
	public List<SaleOrderGainModel> transferSaleOrderGainModel(List<Coupon> coupons){
		if(coupons==null || coupons.size()==0){
			return new ArrayList<SaleOrderGainModel>();
		}
		List<SaleOrderGainModel> saleOrderGains = new ArrayList<SaleOrderGainModel>();
		for (Coupon coupon : coupons) {
			SaleOrderGainModel saleOrderGain = transferSaleOrderGainModel(coupon);
			saleOrderGains.add(saleOrderGain);
		}
		return saleOrderGains;
	}

	@Override
	public Coupon transferCoupon2(OrdersGainModel saleOrderGain) {
		// Rebuilds a coupon from an order-centre gain. The BigDecimal amount and face value are
		// turned back into double through CastUtil.castDouble, and every Coupon field not set here
		// keeps the value a new Coupon starts with.
		Coupon coupon = new Coupon();
		coupon.setCouponType(saleOrderGain.getCouponType());
		coupon.setEventId(saleOrderGain.getEventId());
		coupon.setCouponclass(saleOrderGain.getCouponClass());
		coupon.setMedia(saleOrderGain.getMedia());
		coupon.setCouponName(saleOrderGain.getCouponName());
		coupon.setAccount(saleOrderGain.getCouponAccount());
		coupon.setExpDate(saleOrderGain.getExpDate());
		coupon.setCouponGroup(saleOrderGain.getCouponGroup());
		coupon.setAmount(CastUtil.castDouble(saleOrderGain.getAmount()));
		coupon.setFaceValue(CastUtil.castDouble(saleOrderGain.getFaceValue()));
		coupon.setPolicyId(saleOrderGain.getPolicyId());
		coupon.setEffDate(saleOrderGain.getEffDate());
        return coupon;
	}
	
	/**
	 * 转换为有序集合中List<SellCoupon>-->List<Coupon>
	 * @param sellCoupons
	 * @return 返回值不为null
	 */
	@Override
	public List<Coupon> transferCoupon(List<SellCoupon> sellCoupons){
		// The list created up front is returned as-is for null or empty input, so this overload,
		// and transferToCoupon through it, never returns null.
		List<Coupon> coupons = new ArrayList<Coupon>();
		if(sellCoupons==null||sellCoupons.size()==0){
			return coupons;
		}
		for (SellCoupon sellCoupon : sellCoupons) {
			Coupon coupon = transferCoupon(sellCoupon);
			coupons.add(coupon);
		}
		return coupons;
	}
	/**
	 * Unlike the list form of transferSaleOrderGainModel, null or empty input yields null rather
	 * than an empty list, so callers must check for null before iterating.
	 */
	@Override
	public List<Coupon> transferCoupon3(List<SaleOrderGainModel> saleOrderGains){
		//订单内容转换券
		if(saleOrderGains==null||saleOrderGains.size()==0){
			return null;
		}
		List<Coupon> coupons = new ArrayList<Coupon>();
        for(SaleOrderGainModel saleOrderGain:saleOrderGains){
        	Coupon coupon=transferCoupon2(saleOrderGain);
        	coupons.add(coupon);
        }
		return coupons;
	}
	/**
	 * Differs from transferCoupon3 only in its element type; each element goes through the
	 * OrdersGainModel overload of transferCoupon2, and empty input likewise gives null.
	 */
	@Override
	public List<Coupon> transferCoupon4(List<OrdersGainModel> saleOrderGains){
		//订单内容转换券
		if(saleOrderGains==null||saleOrderGains.size()==0){
			return null;
		}
		List<Coupon> coupons = new ArrayList<Coupon>();
        for(OrdersGainModel saleOrderGain:saleOrderGains){
        	Coupon coupon=transferCoupon2(saleOrderGain);
        	coupons.add(coupon);
        }
		return coupons;
	}
	
	@Override
	public Coupon transferCoupon2(SaleOrderGainModel saleOrderGain){
        //订单内容转换券
		Coupon coupon = new Coupon();
		// Keeps the same field mapping as the OrdersGainModel overload above, so the two produce
		// matching coupons only as long as they are edited together.
		coupon.setCouponType(saleOrderGain.getCouponType());
		coupon.setEventId(saleOrderGain.getEventId());
		coupon.setCouponclass(saleOrderGain.getCouponClass());
		coupon.setMedia(saleOrderGain.getMedia());
		coupon.setCouponName(saleOrderGain.getCouponName());
		coupon.setAccount(saleOrderGain.getCouponAccount());
		coupon.setExpDate(saleOrderGain.getExpDate());
		coupon.setCouponGroup(saleOrderGain.getCouponGroup());
		coupon.setAmount(CastUtil.castDouble(saleOrderGain.getAmount()));
		coupon.setFaceValue(CastUtil.castDouble(saleOrderGain.getFaceValue()));
		coupon.setPolicyId(saleOrderGain.getPolicyId());
		coupon.setEffDate(saleOrderGain.getEffDate());
        return coupon;
	}

   /**
    * 是否是ion券
    */
	@Override
	public  boolean isAeonStamp(Coupon coupon) {
		//Aeon钱包集印类型(优惠券型号)
		if(null!=coupon.getCouponGroup() && null!=coupon.getCouponType()
			&& coupon.getCouponGroup().equals("07")
			&& coupon.getCouponType().equals("0701")){	// ION券
			// Both codes must match: group 07 with type 0702, for instance, returns false. The
			// null checks come first because equals is called on the coupon's own fields, which
			// would throw if either were null.
			return true;
		}
		return false;
	}
	
	
    /**
     * 是否有EION券
     * @param couponGains
     * @return boolean
     */
	@Override
	public boolean isHaveAeonStamp(List<Coupon> couponGains){
		// Applies the same test as isAeonStamp to each coupon and returns at the first match. An
		// empty list gives false, while a null list or a null element throws NullPointerException.
		for (Coupon couponGain : couponGains) {
			if(null!=couponGain.getCouponGroup() && null!=couponGain.getCouponType()
				&& couponGain.getCouponGroup().equals("07")
				&& couponGain.getCouponType().equals("0701")){
				return true;
			}
		}
		return false;
	}


	@Override
	public CouponGain transferCouponGain(SellCouponGain sellCouponGain, int goodsRow) {
        // The row number comes from the goodsRow argument rather than from the sell gain, which
        // ties the gain to the caller's goods line. The sell gain's gainEventId becomes the plain
        // eventId.
        CouponGain couponGain=new CouponGain();
        couponGain.setEventId(sellCouponGain.getGainEventId());//eventid
        couponGain.setPolicyId(sellCouponGain.getPolicyId());//gainplicyId
        couponGain.setCouponGroup(sellCouponGain.getCouponGroup());//couponGroup 集印类型
        couponGain.setCouponType(sellCouponGain.getCouponType());//couponType 优惠券型号
        couponGain.setAmount(sellCouponGain.getAmount());//amount  优惠券总额
        couponGain.setTerminalNo(sellCouponGain.getTerminalNo());//terminalNo
        couponGain.setTerminalSno(sellCouponGain.getTerminalSno());//terminalSno
        couponGain.setRowNo(goodsRow);//rowNo
        couponGain.setCouponClass(sellCouponGain.getCouponClass());//couponClass
        couponGain.setCouponAccount(sellCouponGain.getCouponAccount());
        couponGain.setCouponName(sellCouponGain.getCouponName());
        return couponGain;
	}
	/**
	 * 根据获取的gainGoodsNos和集印明细转换
	 */
	@Override
	public List<SaleOrderGainDetailModel> transferSaleOrderGainModel(List<CouponGain> couponGains,int goodsRowNo,String shopCode){
		// Every detail gets the same goodsRowNo and shopCode: three gains passed with row 2
		// produce three details all on row 2 for that shop. Null or empty input gives an empty
		// list, never null.
		if(couponGains==null||couponGains.size()==0){
			return new ArrayList<SaleOrderGainDetailModel>();
		}
		List<SaleOrderGainDetailModel> saleOrderGains = new ArrayList<SaleOrderGainDetailModel>();
		for (CouponGain couponGain : couponGains) {
			saleOrderGains.add(transferSaleOrderGainModel(couponGain, goodsRowNo, shopCode));
		}
		return saleOrderGains;
	}

	@Override
	public SaleOrderGainDetailModel transferSaleOrderGainModel(CouponGain c,int goodsRowNo,String shopCode) {
        // The double amount becomes BigDecimal through valueOf, as in the other order-model
        // conversions. The row number and shop code come from the arguments, not from the gain.
        SaleOrderGainDetailModel s=new SaleOrderGainDetailModel();
        s.setRowNo(goodsRowNo);
        s.setCouponType(c.getCouponType());
        s.setCouponClass(c.getCouponClass());
        s.setCouponGroup(c.getCouponGroup());
        s.setAmount(BigDecimal.valueOf(c.getAmount()));
        s.setEventId(c.getEventId());
        s.setPolicyId(c.getPolicyId());
        s.setCouponAccount(c.getCouponAccount());
        s.setCouponName(c.getCouponName());
        s.setShopCode(shopCode);
		return s;
	}
	@Override
	public List<SellCouponGain> transferSellCouponGain(List<CouponGain> couponGains) {
		//CouponGain转换SellCouponGain
	    if(couponGains==null||couponGains.size()==0){
	    	// Null or empty input returns null, not an empty list.
	    	return null;
	    }
        List<SellCouponGain> sellCouponGains=new ArrayList<>();
        for(CouponGain couponGain:couponGains){
        	SellCouponGain sellCouponGain =transferSellCouponGain(couponGain);
        	sellCouponGains.add(sellCouponGain);
        }
		return sellCouponGains;
	}
	
	@Override
	public SellCouponGain transferSellCouponGain(CouponGain couponGain) {
		// Keeps the row number already stored on the gain, which transferCouponGain took from its
		// goodsRow argument, so a round trip through both methods preserves it.
		SellCouponGain sellCouponGain=new SellCouponGain();
		sellCouponGain.setEventId(couponGain.getEventId());
		sellCouponGain.setPolicyId(couponGain.getPolicyId());
		sellCouponGain.setCouponGroup(couponGain.getCouponGroup());
		sellCouponGain.setCouponType(couponGain.getCouponType());
		sellCouponGain.setAmount(couponGain.getAmount());
		sellCouponGain.setTerminalNo(couponGain.getTerminalNo());
		sellCouponGain.setTerminalSno(couponGain.getTerminalSno());
		sellCouponGain.setRowNo(couponGain.getRowNo());
		sellCouponGain.setCouponClass(couponGain.getCouponClass());
		return sellCouponGain;
	}
	@Override
	public SellCouponUse transferSellCouponUse(CouponUse c) {
        SellCouponUse use=new SellCouponUse();
        use.setPayRowNo(c.getPayRowNo());
        use.setCouponGroup(c.getCouponGroup());//couponGroup(集印类型)
    	use.setCouponType(c.getCouponType());//couponType(优惠券)
    	use.setAmount(c.getAmount()); //amount(总额)
    	use.setOriAmount(c.getOriAmount());//originalMount(原始回传金额，由于比例分摊)
    	use.setEventId(c.getEventId());//eventId
    	use.setPolicyId(c.getPolicyId());//policyId
    	use.setPayCode(c.getPayCode());//payCode
    	// The use's couponNo, not its couponClass, is sent as the sell use's couponClass.
    	// transferCouponUse reverses this by writing the incoming couponClass into both
    	// couponClass and couponNo.
    	use.setCouponClass(c.getCouponNo());//couponClass(优惠券)
        use.setEntId(c.getEntId());
    	use.setTerminalNo(c.getTerminalNo());//terminalNo(终端号)
    	use.setTerminalSno(c.getTerminalSno());//terminalSno(流水号)
    	use.setGoodsRowNo(c.getGoodsRowNo());//rowNo(对应的商品行号)
    	use.setKhflag(c.getKhFlag());//KHFlag(券回馈模式)
    	use.setRownoId(c.getRownoId());//rowNoId 内码(优惠券/集印)
    	// A NaN cash cost is treated as absent: the setter is skipped and the target keeps its own
    	// default.
    	if(!Double.isNaN(c.getCashCost())) {
    		use.setCashCost(c.getCashCost());
    	}
		return use;
	}
	
	@Override
	public CouponUse transferCouponUse(SellCouponUse c) {
	    CouponUse use=new CouponUse();
		use.setPayRowNo(c.getPayRowNo());
        use.setCouponGroup(c.getCouponGroup());//couponGroup(集印类型)
    	use.setCouponType(c.getCouponType());//couponType(优惠券)
    	use.setAmount(c.getAmount()); //amount(总额)
    	use.setOriAmount(c.getOriAmount());//originalMount(原始回传金额，由于比例分摊)
    	use.setEventId(c.getEventId());//eventId
    	use.setPolicyId(c.getPolicyId());//policyId
    	use.setPayCode(c.getPayCode());//payCode
    	use.setCouponClass(c.getCouponClass());//couponClass(优惠券)
    	use.setEntId(c.getEntId());
    	use.setTerminalNo(c.getTerminalNo());//terminalNo(终端号)
    	use.setTerminalSno(c.getTerminalSno());//terminalSno(流水号)
    	use.setGoodsRowNo(c.getGoodsRowNo());//rowNo(对应的商品行号)
    	use.setKhFlag(c.getKhflag());//KHFlag(券回馈模式)
    	use.setRownoId(c.getRownoId());//rowNoId/内码(优惠券/集印)
    	use.setCouponNo(c.getCouponClass());
    	if(!Double.isNaN(c.getCashCost())) {
    		use.setCashCost(c.getCashCost());
    	}
	    return use;
	}
	
	@Override
	public OrdersUseCouponModel transferOrdersUseCouponModel(CouponUse c) {
		OrdersUseCouponModel s = new OrdersUseCouponModel();
		s.setRowNo(c.getGoodsRowNo());
		// The textual rownoId is parsed to a Long by CastUtil.castLong; transferCouponUse3 turns
		// it back into text with toString.
		s.setRowNoId(CastUtil.castLong(c.getRownoId()));
		s.setPayCode(c.getPayCode());
		// The int pay row number is widened to a Long for the order model.
		s.setPayRowNo(Long.valueOf(c.getPayRowNo()));
		s.setCouponType(c.getCouponType());
		s.setCouponGroup(c.getCouponGroup());
		s.setCouponClass(c.getCouponClass());
		s.setAmount(BigDecimal.valueOf(c.getAmount()));
		s.setOriginalMount(BigDecimal.valueOf(c.getOriAmount()));
		s.setEventId(c.getEventId());
		s.setPolicyId(c.getPolicyId());
		s.setKhFlag(c.getKhFlag());
		s.setCouponNo(c.getCouponNo());
		// BigDecimal.valueOf(NaN) would throw NumberFormatException, so a NaN cash cost leaves
		// couponCost unset instead.
		if(!Double.isNaN(c.getCashCost())) {
			s.setCouponCost(BigDecimal.valueOf(c.getCashCost()));
		}
		return s;
	}

	@Override
	public CouponUse transferCouponUse3(OrdersUseCouponModel saleOrderUseCoupon, Order saleOrder) {
		// Pay row, amount, original amount and row id are converted without null checks, so a null
		// in any of them throws NullPointerException. The coupon cost and the order are optional.
		CouponUse couponUse=new CouponUse();
		couponUse.setCouponNo(saleOrderUseCoupon.getCouponNo());
		// intValue keeps only the low 32 bits, so a pay row number above Integer.MAX_VALUE would
		// wrap to a different int.
		couponUse.setPayRowNo(saleOrderUseCoupon.getPayRowNo().intValue());
		couponUse.setCouponGroup(saleOrderUseCoupon.getCouponGroup());
		couponUse.setCouponType(saleOrderUseCoupon.getCouponType());
		couponUse.setAmount(saleOrderUseCoupon.getAmount().doubleValue());
		couponUse.setOriAmount(saleOrderUseCoupon.getOriginalMount().doubleValue());
		couponUse.setEventId(saleOrderUseCoupon.getEventId());
		couponUse.setPolicyId(saleOrderUseCoupon.getPolicyId());
		couponUse.setPayCode(saleOrderUseCoupon.getPayCode());
		couponUse.setCouponClass(saleOrderUseCoupon.getCouponClass());
		couponUse.setEventId(saleOrderUseCoupon.getEventId());
		couponUse.setGoodsRowNo(saleOrderUseCoupon.getRowNo());//rowNo(对应的商品行号)
		couponUse.setKhFlag(saleOrderUseCoupon.getKhFlag());//KHFlag(券回馈模式)
		couponUse.setRownoId(saleOrderUseCoupon.getRowNoId().toString());//内码(优惠券/集印)
		// Terminal number and serial are taken from the order, not from the use model, and stay
		// unset when no order is given.
		if(null!=saleOrder) {
			couponUse.setTerminalNo(saleOrder.getTerminalNo());
			couponUse.setTerminalSno(saleOrder.getTerminalSno());
		}
		if(null!=saleOrderUseCoupon.getCouponCost()) {
			couponUse.setCashCost(saleOrderUseCoupon.getCouponCost().doubleValue());
		}
		return couponUse;
	}
	
	@Override
	public List<SellCouponUse> transferSellCouponUse(List<CouponUse> couponUses) {
		// Null or empty input returns null rather than an empty list.
		if(couponUses==null||couponUses.size()==0){
			return null;
		}
		List<SellCouponUse> sellCouponUses = new ArrayList<>();
		for (CouponUse couponUse : couponUses) {
			SellCouponUse sellCouponUse = transferSellCouponUse(couponUse);
			sellCouponUses.add(sellCouponUse);
		}
		return sellCouponUses;
	}
	@Override
	public List<CouponUse> transferCouponUse(List<SellCouponUse> sellCouponUses){
		// As with the other use-list conversion, null or empty input returns null.
		if(sellCouponUses==null || sellCouponUses.size()==0){
			return null;
		}			
		List<CouponUse> couponUses = new ArrayList<>();
		for (SellCouponUse sellCouponUse : sellCouponUses) {
			CouponUse couponUse = transferCouponUse(sellCouponUse);
			couponUses.add(couponUse);
		}
		return couponUses;
	}
	
	
	/**
	 * 根据paycode将集印传输
	 */
	@Override
	public List<OrdersUseCouponModel> transferOrdersUseCouponModel(List<CouponUse> couponUses){
		// Null or empty input gives an empty list, never null. Each use keeps its own goods row
		// number, unlike transferSaleOrderUseCouponModel.
		if(couponUses==null||couponUses.size()==0){
			return new ArrayList<OrdersUseCouponModel>();
		}
		List<OrdersUseCouponModel> saleOrderUseCoupons = new ArrayList<OrdersUseCouponModel>();
		for (CouponUse couponUse : couponUses) {
			OrdersUseCouponModel saleOrderUseCoupon = transferOrdersUseCouponModel(couponUse);
			saleOrderUseCoupons.add(saleOrderUseCoupon);
		}
		return saleOrderUseCoupons;
	}
	
	/**
	 * 根据paycode以及对应的第几行转换
	 */
	@Override
	public List<SaleOrderUseCouponModel> transferSaleOrderUseCouponModel(List<CouponUse> couponUses,int goodsRowNo,String shopCode){
		// Every model gets the same goodsRowNo and shopCode whatever row each use carried: two
		// uses on rows 1 and 3, passed with row 5, both end up on row 5.
		if(couponUses==null||couponUses.size()==0){
			return new ArrayList<SaleOrderUseCouponModel>();
		}
		List<SaleOrderUseCouponModel> saleOrderUseCoupons = new ArrayList<SaleOrderUseCouponModel>();
		for (CouponUse couponUse : couponUses) {
			saleOrderUseCoupons.add(transferSaleOrderUseCouponModel(couponUse, goodsRowNo,shopCode));
		}
		return saleOrderUseCoupons;
	}
    
	
	/**
	 * payCode一条转换
	 */
	@Override
	public SaleOrderUseCouponModel transferSaleOrderUseCouponModel(CouponUse c,int goodsRowNo,String shopCode){
		SaleOrderUseCouponModel s = new SaleOrderUseCouponModel();
		// The row number comes from the argument rather than from the use's own goodsRowNo as in
		// transferOrdersUseCouponModel, and shopCode is added. The rest of the mapping is the
		// same, including the NaN guard on cash cost.
		s.setRowNo(goodsRowNo);
		s.setRowNoId(CastUtil.castLong(c.getRownoId()));
		s.setPayCode(c.getPayCode());
		s.setPayRowNo(Long.valueOf(c.getPayRowNo()));
		s.setCouponType(c.getCouponType());
		s.setCouponGroup(c.getCouponGroup());
		s.setCouponClass(c.getCouponClass());
		s.setAmount(BigDecimal.valueOf(c.getAmount()));
		s.setOriginalMount(BigDecimal.valueOf(c.getOriAmount()));
		s.setEventId(c.getEventId());
		s.setPolicyId(c.getPolicyId());
		s.setKhFlag(c.getKhFlag());
		s.setShopCode(shopCode);
		s.setCouponNo(c.getCouponNo());
		if(!Double.isNaN(c.getCashCost())) {
			s.setCouponCost(BigDecimal.valueOf(c.getCashCost()));
		}
		return s;
	}
	
	@Override
	public List<Coupon> transferToCoupon(List<SellCoupon> couponUses){
		// Delegates to the SellCoupon list overload of transferCoupon, so null or empty input
		// returns an empty list.
		return transferCoupon(couponUses);
	}

}
