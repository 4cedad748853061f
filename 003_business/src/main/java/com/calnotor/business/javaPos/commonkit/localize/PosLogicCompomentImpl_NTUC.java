/*
 * Decodes electronic-scale barcodes, turns the decoded weight or amount into a priced Goods line,
 * re-prices a line when its quantity is edited, and merges promotion-engine results into the order
 * held in a CacheModel. analyzeBarcode produces a DzcGoodsDetail whose quantity and price feed the
 * dzcmsl and dzcmjg arguments of calcGoodsAmount. calcGoodsAmount builds the line through
 * goodsInfo2Goods and then the inherited calcGoodsAmount(Goods). calcResponsePopOrder applies
 * payments, gift groups and payment limits, then calls refreshGoodsListAfterOrder before
 * recalculating order totals and balance. Every CacheModel method mutates the model it is given
 * and also returns it; failures are reported through calcResult -1 rather than exceptions.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponConditions;
import com.calnotor.business.javaPos.struct.CouponProperty;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.ENAUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides only the scale-barcode, goods-amount, quantity-edit and promotion-result hooks of
 * PosLogicCompomentImpl. goodsTransfer, paymentTransfer, giftTransfer and redisUtil are not
 * declared here and come from the superclass.
 */
public class PosLogicCompomentImpl_NTUC extends PosLogicCompomentImpl {

	private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_NTUC.class);

	/**
	 * Tries the rules in list order and uses the first one whose 1-based field positions fit
	 * inside the barcode and whose identifier matches. It then slices out the code, amount,
	 * quantity and expiry fields. retCode 0 means no rule matched, price and quantity were both
	 * empty, or parsing threw. retCode 1 means decoded with no expiry field, or with an expiry
	 * inside the allowed window. retCode 2 means an expiry was present but failed the window
	 * check, or its format was not 1 or 2.
	 */
	@Override
	/**
	 * NTUC电子秤解码规则
	 *
	 **/
	public DzcGoodsDetail analyzeBarcode(String inputBarcode, List<Elecscalecoderule> elecCodeRules, int mmdddays, int ddhhdays, String mode){
	    String code = null;
		double price = 0d;
		double quantity = 0d;
		String exp = null;
		// retCode stays 0 on every early return, so callers can treat 0 as "not a usable scale
		// barcode".
		DzcGoodsDetail dzcDetail = new DzcGoodsDetail();
		dzcDetail.setRetCode(0);
		try{
			Elecscalecoderule rule = null;
			int i = 0;
			// i is declared outside the loop so the check after it can tell a break (rule found)
			// from running off the end.
			for(;i < elecCodeRules.size();i++){
				rule=elecCodeRules.get(i);
				int location = rule.getIdentifierPos();
				int length = inputBarcode.length();
				// All positions are 1-based, which is why each slice is substring(pos-1,
				// pos+len-1). The trimmed barcode length must equal BarCodeLen exactly, and every
				// field must end within the raw length. For example, with identifier position 1
				// and length 2, barcode "2192800309532" yields "21", which is compared with the
				// rule identifier.
				if(!(location > 0 && rule.getCodePos() > 0 && rule.getAmountPos() >= 0 &&
						rule.getNumberPos() >= 0 && rule.getValidDatePos() >= 0 && location <= length &&
							rule.getBarCodeLen() <= length && location + rule.getIdentifierLen() <= length && rule.getAmountPos() + rule.getAmountLen() <= length &&
								rule.getCodePos() + rule.getCodeLen() <= length &&
									rule.getNumberPos() + rule.getNumberLen() <= length && rule.getValidDatePos() + rule.getValidDateLen() <= length &&
										inputBarcode.trim().length() == rule.getBarCodeLen()
															&& inputBarcode.substring(location - 1, location + rule.getIdentifierLen()-1).trim().equals(rule.getIdentifier().toString()))) {
									continue;
				}else {
					break;
				}
			}

			// No matching rule: the detail goes back with retCode 0 and no code, price or quantity
			// set.
			if(i >= elecCodeRules.size()){
				log.info("未匹配到规则"+inputBarcode);
				return dzcDetail;
			}

			//获取对应电子秤条码的商品码
			code = inputBarcode.substring(rule.getCodePos() - 1, rule.getCodePos() + rule.getCodeLen()-1);
			log.info("code===>"+code);

			//按照数量_金额获取金额
			if(rule.getAmountLen() > 0) {
				// j is the count of integer digits; the field is split there and a dot inserted.
				// For example, amountLen 5 and 2 decimal places turn the digits "01250" into
				// "012.50", which parses to 12.5.
				int j=rule.getAmountLen() - rule.getAmtDecimalPlace();
				StringBuffer sb = new StringBuffer();
				sb.append(inputBarcode.substring(rule.getAmountPos()-1, rule.getAmountPos()+j-1).toString());
				sb.append(".");
				sb.append(inputBarcode.substring(rule.getAmountPos()+j-1, rule.getAmountPos()+rule.getAmountLen()-1).toString());
				price = ManipulatePrecision.doubleConvert(Double.parseDouble(sb.toString()),2,1);

				//根据模式返回商品码

				if("1".equals(mode)) {
					// For identifier "29", a 4-digit code is widened to 6 digits with a "99"
					// prefix before castAeonGoodsCode; for example, "1234" becomes "991234".
					if("29".equals(rule.getIdentifier()) && code.length() == 4) {
						code = "99" + code;
					}
					code = CastUtil.castAeonGoodsCode(code);
				}else if("2".equals(mode)){
					code = CastUtil.castCNAeonGoodsCode(code);
				}

			}else {
				price = 0.0d;
			}
			log.info("price===>"+price);

			//获取数量
			String oriDzcmsl = "";
			if(rule.getNumberLen() > 0) {
				// The quantity field uses the same split as the amount. With numberLen 5 and 3
				// decimal places, "01250" gives "01.250", so quantity is 1.25 and oriDzcmsl keeps
				// the raw digits "01250".
				int j=rule.getNumberLen() - rule.getNumDecimalPlace();
				StringBuffer sb = new StringBuffer();
				sb.append(inputBarcode.substring(rule.getNumberPos()-1, rule.getNumberPos()+j-1).toString());
				sb.append(".");
				sb.append(inputBarcode.substring(rule.getNumberPos()+j-1, rule.getNumberPos()+rule.getNumberLen()-1).toString());
				oriDzcmsl = sb.toString().replace(".", "");
				quantity = ManipulatePrecision.doubleConvert(Double.parseDouble(sb.toString()),4,1);
			}else {
				quantity = 0.0d;
			}
			log.info("quantity===>"+quantity);

			// A barcode is rejected only when both price and quantity are non-positive and
			// zeroQty() does not allow a zero quantity; either value alone being positive is
			// enough to continue.
			if(price <= 0 && ( quantity <= 0 && !zeroQty() ) ) {
				return dzcDetail;
			}


			//获取过期日期
			if(rule.getValidDateLen() > 0) {
				exp = inputBarcode.substring(rule.getValidDatePos()-1, rule.getValidDatePos()+rule.getValidDateLen()-1).toString();
			}else {
				exp = "";
			}

			//过期提示
			dzcDetail.setRetCode(1);
			if(exp.length() > 0) {
				// retCode 2 is provisional and is lowered back to 1 only when the expiry passes
				// the window check; otherwise exp keeps its raw digits.
				dzcDetail.setRetCode(2);
				//根据有效期类型处理
				if("1".equals(rule.getValidIdentifier())){
					//MMdd格式按照日期增减天数比较
					LocalDate today = LocalDate.now();
					//获取加上有效天数后的日期
					LocalDate todayforCalc = today.plusDays(mmdddays);
					// The window runs from today to mmdddays-1 days ahead, inclusive. With
					// mmdddays 3 and today the 10th of a month, expiries on the 10th, 11th and
					// 12th pass; mmdddays 1 accepts only today.
					todayforCalc = todayforCalc.minusDays(1);

					// exp is read as MMdd in the current year, so "0312" means 12 March of this
					// year.
					LocalDate expdate = LocalDate.of(today.getYear(), Integer.parseInt(exp.substring(0,2)), Integer.parseInt(exp.substring(2)));

					DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
					// When today plus the shelf-life window crosses into the next year, an expiry
					// month earlier than today belongs to next year, so it is moved there first:
					// ret code 1 when the date is today or later and still within the window.
					if(todayforCalc.getYear() != today.getYear()){
						// For example, with today 30 December and mmdddays 5 the window ends 3
						// January. An expiry of "0102" first lands on 2 January of this year,
						// which is before today, so it moves to next year and passes.
						if(expdate.isBefore(today)){
							expdate = expdate.plusYears(1);
						}
						if( !expdate.isBefore(today) && !todayforCalc.isBefore(expdate)){
							dzcDetail.setRetCode(1);
							// On success exp is replaced by the full yyyy-MM-dd text, so callers
							// see either a formatted date (retCode 1) or the raw field (retCode
							// 2).
							exp = expdate.format(df).toString();
						}
					}else{
						if(!expdate.isBefore(today) && !todayforCalc.isBefore(expdate)){
							dzcDetail.setRetCode(1);
							exp = expdate.format(df).toString();
						}
					}
				}else if("2".equals(rule.getValidIdentifier())){
					//小时维度
					LocalDateTime nowTime = LocalDateTime.now();
					// Now is moved to minute 59 of the current hour, and the window end is that
					// time plus ddhhdays-1 days.
					LocalDateTime nowTimeForCalc = LocalDateTime.of(nowTime.getYear(), nowTime.getMonth(), nowTime.getDayOfMonth(), nowTime.getHour(), 59);
					nowTimeForCalc = nowTimeForCalc.plusDays(ddhhdays);
					nowTimeForCalc = nowTimeForCalc.minusDays(1);
					// exp is read as ddHH inside the current month, with the minute fixed at 59.
					// "1514" means the 15th at 14:59; a day the current month does not have makes
					// LocalDateTime.of throw, and the catch returns retCode 2.
					LocalDateTime expTime = LocalDateTime.of(nowTime.getYear(), nowTime.getMonth(), Integer.parseInt(exp.substring(0,2)), Integer.parseInt(exp.substring(2)), 59) ;

					DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
					// When the window crosses into the next month, an expiry before now is taken as
					// next month, and must then lie within the window; within one month only
					// expiry at or after now is checked and the upper bound is not applied.
					if(nowTimeForCalc.getMonth() != nowTime.getMonth()){
						// For example, at 10:20 on the 29th of a 30-day month with ddhhdays 3, the
						// window ends at 10:59 on the 1st of next month. An expiry of "0108" is
						// first the 1st of this month at 08:59, which is before now, so it moves
						// to next month and passes.
						if(expTime.isBefore(nowTime)){
							expTime = expTime.plusMonths(1);
						}
						if( !expTime.isBefore(nowTime) && !nowTimeForCalc.isBefore(expTime)){
							dzcDetail.setRetCode(1);
							exp = expTime.format(df).toString();
						}
					}else{
						if(!expTime.isBefore(nowTime)){
							dzcDetail.setRetCode(1);
							exp = expTime.format(df).toString();
						}
					}
				}
			}

			//根据模式设置条码规则
			if("4".equals(mode)){
				// Mode 4 strips leading zeros, so "000123" becomes "123" and an all-zero code
				// becomes empty.
				code = code.replaceFirst("^0*", "");
			}else if("5".equals(mode)){
				// Modes 5 and 6 ignore the code sliced by the rule and rebuild it from the first 7
				// barcode characters followed by five zeros, giving 12 characters.
				code = inputBarcode.substring(0,7) + "00000";
			}else if("6".equals(mode)){
				String neaCode = inputBarcode.substring(0,7) + "00000";
				// Mode 6 passes the 12 characters to ENAUtil.EAN13_AddBarcodeCheckbit and uses its
				// result as the code.
				code = ENAUtil.EAN13_AddBarcodeCheckbit(neaCode);
			}

			//22开头的条码填充为12位的码
			if("22".equals(inputBarcode.substring(0,2))) {
				// Barcodes starting with "22" or "21" are wrapped by zeroFill after the mode
				// handling above, so the prefix is added to whatever code that handling produced.
				code = zeroFill(inputBarcode,code);
			}
			//组装为12位商品码
			if("21".equals(inputBarcode.substring(0,2))) {
				code = zeroFill(inputBarcode,code);
			}

			log.info("code===>"+code);
			// These setters are reached only on a successful decode; every earlier return leaves
			// them unset.
			dzcDetail.setInputBarcode(inputBarcode);
			dzcDetail.setCode(code);
			dzcDetail.setDzcmsl(quantity);
			dzcDetail.setDzcmjg(price);
			dzcDetail.setExpTime(exp);
			dzcDetail.setOriDzcmsl(oriDzcmsl);
			return dzcDetail;
		}catch(Exception e){
			// Non-digit fields (NumberFormatException) and slices past the end are absorbed here,
			// returning the partially filled detail.
			e.printStackTrace();
			return dzcDetail;
		}
	}


	/**
	 * Builds the 2-character barcode prefix, then zero padding, then the code, aiming at 12
	 * characters. For example, barcode "2192800309532" with code "928003" gives "21", padding
	 * 12-8=4 zeros and "210000928003". A code of 10 or more characters gets no padding and comes
	 * out longer.
	 */
	public String zeroFill(String inputBarcode,String code) {
		//补充头位2位
		String codeTemp = inputBarcode.substring(0,2) + code;
		//补12位
		int codel = 12 - codeTemp.length();
		String zero = "";
		for(int z = 0; z < codel; z++) {
			zero =zero+"0";
		}

		code = inputBarcode.substring(0,2)+zero+code;
		log.info("组装后的code："+code);
		return code;
	}



	/**
	 * The scale branch is chosen by which conversion factors are set on the goods. Quantity only
	 * divides the scanned quantity by PartsNum; amount only treats the scanned amount as a weight
	 * or as one unit; both derives the unit price from amount over quantity. Goods that are not
	 * scale goods, or scale goods with neither factor, keep qty and SalePrice with allprice 0. A
	 * null return means the goods may not be sold this way.
	 */
	@Override
	/**
	 * 计算商品的付款金额 isdzcm表示是否电子称商品
	 **/
	public Goods calcGoodsAmount(GoodsInfo sg,String assistantId,boolean isdzcm,double dzcmsl,double dzcmjg,String eleMode,String originalBarNo,double qty, boolean isHaveQty,int popMode ){
		double quantity = qty;
		double allprice = 0.0;
		double dzcprice = 0.0;
		double dzcmjgzk = 0.0;
		double price = sg.getSalePrice();
		// origPrice is captured before the branches below may overwrite SalePrice on sg, so the
		// line keeps the catalogue price.
		double origPrice = sg.getSalePrice();

		//判断是否非电子秤收录电子秤条码,将无数量的电子秤条码过滤
		if(sg.getEscaleFlag()==1 && !isdzcm && !isHaveQty) {
			return null;
		}

		//电子秤商品
		if(isdzcm){
			//只设置了数量系数
			if(sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() <= 0) {
				// PartsNum 0 or below is forced to 1 on the GoodsInfo itself, so later divisions
				// by it stay defined and the change persists on sg.
				if(sg.getPartsNum() <= 0) {
					sg.setPartsNum(1.0);
				}
				// For example, dzcmsl 1.5 with PartsNum 0.5 gives quantity 3.0; at price 2.40,
				// allprice is 7.2 after the two precision steps.
				quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1);
				price = ManipulatePrecision.doubleConvert(sg.getSalePrice(),2,1);
				allprice = quantity * price;
				dzcprice = 1;
				allprice = ManipulatePrecision.doubleConvert(allprice, 3, 0);
				allprice = ManipulatePrecision.doubleConvert(allprice, 2, 1);
				// jg is allprice passed through the goods' precision-cut mode. Any difference is
				// kept as dzcmjgzk and handed to goodsInfo2Goods; for example, 7.23 cut to 7.20
				// leaves 0.03.
				double jg = ManipulatePrecision.getDetailOverFlow(allprice, sg.getPrcutMode());
				if (ManipulatePrecision.doubleCompare(allprice, jg, 2) != 0) {
					dzcmjgzk = ManipulatePrecision.sub(allprice, jg);
				}

			}else if(sg.getEWCCodeNum()<= 0 && sg.getEWCCodeAmount() > 0) {
				//重量条码(维度计算单位---->商品单位为KG)
				if(sg.getSalePrice() <= 0 || "1".equals(eleMode) || "2".equals(eleMode)) {
					// With no positive SalePrice, or eleMode 1 or 2, the barcode amount becomes
					// the price of a single unit and overwrites SalePrice on sg.
					quantity = 1.0d;
					price = dzcmjg;
					allprice = price;
					sg.setSalePrice(price);
					dzcprice = 1;
				}else {
					// Otherwise the amount is converted to a weight at three decimals: dzcmjg 6.00
					// at SalePrice 12.00 gives quantity 0.5, while allprice stays the scanned
					// 6.00.
					quantity = ManipulatePrecision.doubleConvert(dzcmjg / sg.getSalePrice(), 3, 1);
					price = sg.getSalePrice();
					allprice = dzcmjg;
					dzcprice = 2;
				}

			}else if(sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() > 0) {
				//变量条码(同时含数量和金额)
				if(sg.getPartsNum() <= 0) {
					sg.setPartsNum(1.0);
				}
				quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 3, 1);
				allprice = dzcmjg;
				log.info("salePrice="+sg.getSalePrice()+"quantity="+quantity+"allprice="+allprice);
				//根据金额和数量反算售价
				sg.setSalePrice(ManipulatePrecision.doubleConvert(dzcmjg / (dzcmsl / sg.getPartsNum()),2,1));
				price = sg.getSalePrice();

			}

		}

		if (!checkFindGoodsAllowSale(sg, quantity,isdzcm,dzcmsl,dzcmjg,isHaveQty))
			return null;

		Goods saleGoodsDef = goodsInfo2Goods(sg, assistantId,quantity,price,allprice,isdzcm,dzcmjgzk,dzcmsl,dzcmjg,originalBarNo,origPrice,popMode);
		// The inherited Goods overload finishes the amount fields of the line built just above.
		saleGoodsDef = calcGoodsAmount(saleGoodsDef);

		return saleGoodsDef;
	}

	/**
	 * flow_id is the 1-based position in the goods list. A qty of 0 or below returns the model
	 * unchanged with no error set. A flow_id outside 1..size throws from get before the try below
	 * is entered. Lines that share an SGoodsSno are all set to the new quantity; any other line is
	 * re-priced alone. The order totals are recalculated in either case.
	 */
	@Override
	public CacheModel editGoodsQty(CacheModel cacheModel, int flow_id, String accreditNo, double qty) {
		if(qty<=0){
			return cacheModel;
		}
		//检查指定小票退货是否允许修改商品数量
		if(StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalNo()) && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
			// An order that names both an origin terminal and an origin ticket number cannot have
			// quantities edited, so 20176 is reported.
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20176");
			cacheModel.setErrMsg("指定小票退货不允许修改商品数量");
			return cacheModel;
		}
		Goods sg = cacheModel.getGoodsList().get(flow_id-1);
		if(null == sg){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20148");
			cacheModel.setErrMsg("查不到商品信息");
			return cacheModel;
		}else if("Y".equals(sg.getEscaleFlag())&&!checkEscaleEditFlag(sg)){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20140");
			cacheModel.setErrMsg("电子秤商品不允许修改数量");
			return cacheModel;
		}else if((sg.getBarcodeDiscount()>0)&&"Y".equals(sg.getEscaleFlag())){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20141");
			cacheModel.setErrMsg("金额码商品不允许修改数量");
			return cacheModel;
		}else if("0".equals(sg.getFlag())){
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20142");
			cacheModel.setErrMsg("赠品不允许修改数量");
			return cacheModel;
		}
		// 虚拟捆绑商品维护增加判断,若捆绑明细商品，则整单联动处理
		Goods oldsg = sg.deepClone();
		// These three values are read only for the log line.
		double tempzr = sg.getTempZrDiscount();
		double tempzkl = sg.getTempZkl();
		double  discamount = sg.getDiscAmount();
		log.info("tempzkl"+tempzkl+",tempzr"+tempzr+",discamount"+discamount);
		String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
		try{
			// Bundle branch: TempZrDiscount, DiscAmount, FixedDiscountValue and barcode discounts
			// are left as they were, and converDiscount is not called. calcOrderAmount runs once
			// per matched line.
			if(null != sg.getSGoodsSno() && sg.getSGoodsSno().length()>0){
				List<Goods> goodslist = cacheModel.getGoodsList();
				int num = goodslist.size();
				int newnum=num;
				for(int i = 0;i< num;i++){
					Goods sGoods = goodslist.get(i);
					if((null != sGoods.getSGoodsSno()) && (sGoods.getSGoodsSno().equals(oldsg.getSGoodsSno()))){
						// 与选中的虚拟商品拥有同一个主商品流水号的商品集合
						//保留最新的调整数量，重新计算折扣金额
						double newQty = qty;
						sGoods.setQty(newQty);
						sGoods.setSaleValue(ManipulatePrecision.getDetailOverFlow(newQty*sGoods.getSalePrice(), precisionMode));
						sGoods.setTempZkDiscount(0);
						sGoods.setTempZzkDiscount(0);
						sGoods.setTempZzrDiscount(0);
						sGoods.setPopDiscountValue(0);
						if(sGoods.getPopDetailsInfo()!=null){
							sGoods.getPopDetailsInfo().clear();
						}
						sGoods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sGoods),precisionMode));
						// The order matters: the total discount reads the adjust discount just
						// set, and the real total and sale amount read the total.
						sGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sGoods));
						sGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sGoods.getTotalDiscountValue()-sGoods.getNoDisAmountValue()));
						sGoods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sGoods.getSaleValue()-sGoods.getTotalDiscountValue(),precisionMode));
						cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
						newnum=newnum+1;
						calcOrderAmount(cacheModel);
					}

				}
			}else{
				double oldQty = sg.getQty();
				double newQty = qty;
				sg.setQty(newQty);
				// The single-line branch stores an unrounded sale value; precision is applied only
				// to the derived amounts below.
				sg.setSaleValue(newQty * sg.getSalePrice());
				sg.setTempZkDiscount(0);
				sg.setTempZrDiscount(0);
				sg.setTempZzkDiscount(0);
				sg.setTempZzrDiscount(0);
				sg.setPopDiscountValue(0);
				sg.setDiscAmount(0);
				if(null != sg.getPopDetailsInfo()){
					sg.getPopDetailsInfo().clear();
				}
				// The fixed discount is scaled by newQty/oldQty. For example, 3.00 on 2 units is
				// 1.50 per unit, which becomes 4.50 for 3 units.
				sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(ManipulatePrecision.mul(ManipulatePrecision.div(sg.getFixedDiscountValue(), oldQty),newQty),precisionMode));
				//根据当前售价及折扣规则重新计算折扣
				if(sg.getBarcodeDiscount() > 0){
					if(sg.getDisMode() == 1){//金额折让
						//判断是否为0元价格码
						if(ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2)>=0){
							sg.setBarcodeDiscount(sg.getSaleValue());
						}else{
							sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(),precisionMode));//将pos端0元码转换成折扣显示
						}
					}else if(sg.getDisMode() == 2){//按比例折让
						// The proportional discount is recomputed only when the discount value is
						// below 100; otherwise the previous barcode discount stays.
						if(ManipulatePrecision.doubleCompare(sg.getDisValue(),100,2)<0){
							sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(),precisionMode));
						}
					}else if(sg.getDisMode()==3){//指定售价优惠
						//判断当前商品售价是否为0
						if(ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0,2)==0){//原始商品售价为0，维持原始情况
							sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(),sg.getPrcutMode()));//将pos端0元码转换成折扣显示
							sg.setBarcodeDiscount(0);
						}else if(ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(),2)>0){//原始商品售价不为0,当前原价大于优惠售价
							// For example, with SalePrice 5.00, discount value 3.00 and qty 4,
							// popMode 1 or 2 stores the per-unit 2.00, while any other popMode
							// stores 8.00.
							if(2 == cacheModel.getPopMode() || 1== cacheModel.getPopMode()){
								sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice()-sg.getDisValue()),precisionMode));
							}else{
								sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice()-sg.getDisValue())*sg.getQty(),precisionMode));
							}
						}
					}
				}
				//转换折扣
				sg = converDiscount(sg,cacheModel);
				sg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sg),precisionMode));
				sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
				sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue()-sg.getNoDisAmountValue()));
				sg.setSaleAmount(ManipulatePrecision.getDetailOverFlow((sg.getSaleValue() - sg.getTotalDiscountValue()),sg.getPrcutMode()));
				cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
				calcOrderAmount(cacheModel);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Only the selected line is restored from the snapshot; bundle lines changed before
			// the exception keep their new values.
			cacheModel.getGoodsList().set(flow_id-1, oldsg);
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode("20090");
			cacheModel.setErrMsg("修改商品数量异常");
		}

		return cacheModel;
	}

	public static void main(String[] args) {
		PosLogicCompomentImpl_NTUC posLogicCompomentImpl_ntuc = new PosLogicCompomentImpl_NTUC();
        System.out.println(posLogicCompomentImpl_ntuc.zeroFill("2192800309532","928003"));
    }

    @Override
	public Goods goodsInfo2Goods(GoodsInfo goodsInfo, String yyyh, double quantity, double price, double allprice, boolean dzcm, double dzcmjgzk, double dzcmsl, double dzcmjg,String originalBarNo,double origPrice,int popMode){
		// The superclass builds the line; this override only copies IsFzzm, as text, into the
		// machine code when it is present.
		Goods goods = super.goodsInfo2Goods(goodsInfo,yyyh,quantity,price,allprice,dzcm,dzcmjgzk,dzcmsl,dzcmjg,originalBarNo,origPrice,popMode);
		if(null != goodsInfo.getIsFzzm()){
			goods.setMachineCode(String.valueOf(goodsInfo.getIsFzzm()));
		}
		return goods;
	}

	/**
	 * sellDetails[i] is paired with goodsList[i], and only the first min(sizes) entries are
	 * processed. The six policy-type discounts are totalled across all lines and written into the
	 * order's ExtendFt1. A presale limit hit returns at once with calcResult -1, and lines already
	 * replaced stay replaced.
	 */
	@Override
	public CacheModel refreshGoodsListAfterOrder(CacheModel cacheModel,List<SellDetail> sellDetails, String calcResult, String calcMode,
											List<String> noDisPopTypes,boolean needYpopzke,boolean needGrant){
		if(null != sellDetails && sellDetails.size()>0){
			boolean isRefreshQty = false;
			double wineDiscount = 0.0;
			double linkMemberDiscount = 0.0;
			double seniorDiscount = 0.0;
			double pioneerDiscount = 0.0;
			double merdekaDiscount = 0.0;
			double chasDiscount = 0.0;
			double itemDiscount = 0.0;
			int j=0;
			for(int i = 0 ;i < sellDetails.size();i++){
				if(cacheModel.getGoodsList().size() > i){
					SellDetail popGoods = sellDetails.get(i);
					Goods sg = cacheModel.getGoodsList().get(i);
					if(null != popGoods.getSellPopDetails()){
						for(SellPopDetail sellPopDetail : popGoods.getSellPopDetails()){
							//销售模式，检查是否存在预售单超预售限量
							if("0".equals(calcMode) && "YS1".equals(cacheModel.getOrder().getOrderType()) && "0".equals(sellPopDetail.getPopMode()) && sellPopDetail.getPopLimitOverage()>0){
								cacheModel.setCalcResult(-1);
								cacheModel.setErrMsg("预售商品"+sg.getGoodsCode()+"超出预售限量"+sellPopDetail.getPopLimitOverage()+"个，请修改数量");
								return cacheModel;
							}
							//销售模式，检查是否存在预售单超预售限量
							if("0".equals(calcMode) && "YS1".equals(cacheModel.getOrder().getOrderType()) && "1".equals(sellPopDetail.getPopMode()) && sellPopDetail.getPopLimitOverage()>0){
								cacheModel.setCalcResult(-1);
								cacheModel.setErrMsg("预售商品"+sg.getGoodsCode()+"预售限量已用完，不允许销售");
								return cacheModel;
							}
							log.info("PopPolicyType:"+sellPopDetail.getPopPolicyType());
							// 金额折送 - 选择类型(红酒-葡萄酒、会员折扣、高级会员折扣 、先驱会员、MERDEKA、ChasClub)-[金额折送汇总在 [AE 折扣]]
							if("71023".equals(sellPopDetail.getPopPolicyType())){
								wineDiscount += sellPopDetail.getDiscountAmount();
							}
							if("71018".equals(sellPopDetail.getPopPolicyType())){
								linkMemberDiscount += sellPopDetail.getDiscountAmount();
							}
							if("71020".equals(sellPopDetail.getPopPolicyType())){
								seniorDiscount += sellPopDetail.getDiscountAmount();
							}
							if("71019".equals(sellPopDetail.getPopPolicyType())){
								pioneerDiscount += sellPopDetail.getDiscountAmount();
							}
							if("71021".equals(sellPopDetail.getPopPolicyType())){
								merdekaDiscount += sellPopDetail.getDiscountAmount();
							}
							if("71022".equals(sellPopDetail.getPopPolicyType())){
								chasDiscount += sellPopDetail.getDiscountAmount();
							}
						}
					}
					int qtyRecalcFlag = sg.getQtyrecalc();
					sg = goodsTransfer.transferGoods(popGoods,sg, calcResult,noDisPopTypes,needYpopzke,needGrant,false);
					// NEEDRECALC is set once, on the first line whose qtyrecalc value changes
					// during the transfer.
					if(qtyRecalcFlag != sg.getQtyrecalc() && !isRefreshQty){
						isRefreshQty = true;
						cacheModel.setErrCode(PosReturnCode.NEEDRECALC);
					}
					// j counts only non-null transfer results, so after a null result the
					// following lines are written one slot earlier.
					if(sg != null){
						sg.setAdjustDiscountValue(getAdjustDiscount(sg));//重新计算汇总折扣
						sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
						sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
						sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue()-sg.getNoDisAmountValue()));
						sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-sg.getNoDisAmountValue()/sg.getQty()));
						// 汇总需要付券的商品条件
						boolean isAddCondition = true;
						// If a coupon condition for this goods code already exists, only its
						// quantity grows; the line's promotion details are not read again.
						for(CouponConditions c : cacheModel.getNeedCopType()){
							if(sg.getGoodsCode().equals(c.getGoodsCode())){
								c.setQty(ManipulatePrecision.add(c.getQty(),sg.getQty()));
								isAddCondition = false;
								break;
							}
						}

						if(isAddCondition){
							CouponConditions c = new CouponConditions();
							c.setCouponProperty(new ArrayList<CouponProperty>());
							for(PopDetail pop : sg.getPopDetailsInfo()){
								if(YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup())){
									boolean isAdd = true;
									CouponProperty cp  = new CouponProperty();
									cp.setCouponType(pop.getPopPolicyMemo());
									cp.setGoodsQty(CastUtil.castDouble(pop.getPopPolicySymbol()));
									// A coupon goods quantity of 0 or below, including an
									// unparsable symbol if castDouble yields 0, is raised to 1.
									if(ManipulatePrecision.doubleCompare(cp.getGoodsQty(),0,2)<=0){
										cp.setGoodsQty(1);
									}
									c.getCouponProperty().add(cp);
								}
							}

							// A condition is added only if the line carried at least one
							// needs-coupon promotion.
							if(c.getCouponProperty().size()>0) {
								c.setGoodsCode(sg.getGoodsCode());
								c.setQty(sg.getQty());
								cacheModel.getNeedCopType().add(c);
							}
						}



						cacheModel.getGoodsList().set(j,sg);
						j++;
					}
				}
			}

			// itemDiscount is the order's total discount, as it stands at this call, minus the six
			// policy sums. For example, total 10.00 with wine 2.00 and member 1.50 gives
			// "6.5|2.0|1.5|0.0|0.0|0.0|0.0". The field order is item, 71023, 71018, 71020, 71019,
			// 71021, 71022.
			itemDiscount = ManipulatePrecision.doubleConvert(cacheModel.getOrder().getTotalDiscountValue()-ManipulatePrecision.doubleConvert(wineDiscount+linkMemberDiscount+seniorDiscount+pioneerDiscount+merdekaDiscount+chasDiscount));
			cacheModel.getOrder().setExtendFt1(itemDiscount+"|"+ManipulatePrecision.doubleConvert(wineDiscount)+"|"+ManipulatePrecision.doubleConvert(linkMemberDiscount)
					+"|"+ ManipulatePrecision.doubleConvert(seniorDiscount)+"|"+ManipulatePrecision.doubleConvert(pioneerDiscount)
					+"|"+ManipulatePrecision.doubleConvert(merdekaDiscount)+"|"+ManipulatePrecision.doubleConvert(chasDiscount));
			return cacheModel;
		}
		return cacheModel;
	}

	/**
	 * Writes the same ExtendFt1 breakdown as refreshGoodsListAfterOrder, here from every sell
	 * detail in the return calculation result, before delegating to the superclass for the rest of
	 * the processing.
	 */
	@Override
	public CacheModel calcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut promotionOut,String noYpopCodes,ServiceSession session){
		double wineDiscount = 0.0;
		double linkMemberDiscount = 0.0;
		double seniorDiscount = 0.0;
		double pioneerDiscount = 0.0;
		double merdekaDiscount = 0.0;
		double chasDiscount = 0.0;
		double itemDiscount = 0.0;

		for(int i = 0 ;i < promotionOut.getBillDetail().getSellDetails().size();i++){
			SellDetail popGoods = promotionOut.getBillDetail().getSellDetails().get(i);
			if(null != popGoods.getSellPopDetails()){
				for(SellPopDetail sellPopDetail : popGoods.getSellPopDetails()){
					log.info("PopPolicyType:"+sellPopDetail.getPopPolicyType());
					// 金额折送 - 选择类型(红酒-葡萄酒、会员折扣、高级会员折扣 、先驱会员、MERDEKA、ChasClub)-[金额折送汇总在 [AE 折扣]]
					if("71023".equals(sellPopDetail.getPopPolicyType())){
						wineDiscount += sellPopDetail.getDiscountAmount();
					}
					if("71018".equals(sellPopDetail.getPopPolicyType())){
						linkMemberDiscount += sellPopDetail.getDiscountAmount();
					}
					if("71020".equals(sellPopDetail.getPopPolicyType())){
						seniorDiscount += sellPopDetail.getDiscountAmount();
					}
					if("71019".equals(sellPopDetail.getPopPolicyType())){
						pioneerDiscount += sellPopDetail.getDiscountAmount();
					}
					if("71021".equals(sellPopDetail.getPopPolicyType())){
						merdekaDiscount += sellPopDetail.getDiscountAmount();
					}
					if("71022".equals(sellPopDetail.getPopPolicyType())){
						chasDiscount += sellPopDetail.getDiscountAmount();
					}
				}
			}
		}

		itemDiscount = ManipulatePrecision.doubleConvert(cacheModel.getOrder().getTotalDiscountValue()-ManipulatePrecision.doubleConvert(wineDiscount+linkMemberDiscount+seniorDiscount+pioneerDiscount+merdekaDiscount+chasDiscount));
		cacheModel.getOrder().setExtendFt1(itemDiscount+"|"+ManipulatePrecision.doubleConvert(wineDiscount)+"|"+ManipulatePrecision.doubleConvert(linkMemberDiscount)
				+"|"+ ManipulatePrecision.doubleConvert(seniorDiscount)+"|"+ManipulatePrecision.doubleConvert(pioneerDiscount)
				+"|"+ManipulatePrecision.doubleConvert(merdekaDiscount)+"|"+ManipulatePrecision.doubleConvert(chasDiscount));
		return super.calcOrderAfterCheckReturnMode0(cacheModel,promotionOut,noYpopCodes,session);
	}

	/**
	 * Runs in this order: payment-discount cleanup and promotion payments (only when isCalcGifts),
	 * gift grouping, payment limits and except-pay details, goods refresh, coupon-line cleanup,
	 * original-payment replay, and then the totals. needCopType is cleared first because
	 * refreshGoodsListAfterOrder rebuilds it. Any exception leaves calcResult -1 with whatever
	 * changes were already made.
	 */
	@Override
	public CacheModel calcResponsePopOrder(CacheModel cacheModel, CalcOut promotionOut, String calcMode,boolean isCalcGifts,ServiceSession session) {
		try {
			double totalJf = 0;
			if (null == promotionOut) {
				cacheModel.setCalcResult(-1);
				return cacheModel;
			}
			cacheModel.getNeedCopType().clear();
			//获取返回状态码
			int iRet = Convert.toInt(promotionOut.getCalcResult());
			if(isCalcGifts){
				//清理支付折扣
				if(null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
					for(int i=0;i<cacheModel.getPayments().size();i++){
						if("支付折扣".equals(cacheModel.getPayments().get(i).getPayName())){
							// The index steps back after each removal so the entry that slides
							// into slot i is also checked.
							cacheModel.getPayments().remove(i);
							i--;
						}
					}
				}

				//添加促销返回的付款方式
				if (("0".equals(calcMode) || "2".equals(calcMode) || "3".equals(calcMode)) && null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()){
					for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
						SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
						if (null != p) {
							boolean exist = false;
							for (Payment pay : cacheModel.getPayments()) {
								if (p.getRowNoId().equals(pay.getRownoId())){
									exist = true;
									break;
								}
							}

							if(!exist){
								cacheModel.getPopPayments().add((SellPayment) p.clone());
								Payment pay = new Payment();
								pay = paymentTransfer.SellPaymentToPayment(p,pay);

								//根据付款代码获取付款名称
								String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
								ModeDetailsVo modeDetailsVo=JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
								List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
								String paraValue = "";
								String payCode = "0666";
								paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");	//积分换购退货方式
								payCode = ModeDetailsVo.getSysParaValue(sysparaOut, "Q3");	//积分换购付款方式
								if(StringUtils.isBlank(payCode)){
									payCode = "0666";	//默认积分换购
								}
								String thMode = "Y";
								if(StringUtils.isNotBlank(paraValue)){
									thMode = paraValue;
								}

								PaymentMode model = null;

								if(obj!=null){
									JSONObject jsonObject = JSONObject.parseObject(obj);
									model = PayModeUtils.getPayMode(p.getPaycode(),jsonObject);
								}

								log.info("model:{},thMode:{},payCode:{},ppaycode", model,thMode,payCode,p.getPaycode());
								// Name resolution uses the configured pay mode first. Failing
								// that, the points-redemption code is marked YKH/FQKH when the
								// return mode is Y. Anything else is error 50003, and payments
								// added earlier in this loop remain in the model.
								if(null != model){
									pay.setPayName(model.getName());
								}else if("Y".equals(thMode) && payCode.equals(p.getPaycode())){
									pay.setPayMemo("YKH");
									pay.setPayType("FQKH");
								}else{
									cacheModel.setCalcResult(-1);
									cacheModel.setErrCode("50003");  //积分换购支付方式配置错误
									cacheModel.setErrMsg("积分换购支付方式配置错误");
									return cacheModel;
								}
								if("JFXF".equals(pay.getCouponType())){
									pay.setPayMemo("YJFHG");
									pay.setIsCoupon("Y");
								}
								pay.setPuid(pay.getRownoId());
								pay.setIsDirectDel(false);
								pay.setIsAutoDelOnly(true);
								// Row numbers follow insertion order, each new payment taking the
								// current count plus one.
								pay.setRowno(cacheModel.getPayments().size()+1);
								cacheModel.getPayments().add(pay);
							}
						}
					}
				}
			}

			//整合赠品
			if(null == cacheModel.getGiftsGroup()){
				cacheModel.setGiftsGroup(new ArrayList<>());
			}
			List<GiftsGroup> giftGroupList = cacheModel.getGiftsGroup();
			boolean isNeedOutGiftsInfo = true;		//是否需要获取场外满赠换购信息
			if(StringUtils.isNotBlank(cacheModel.getOrder().getOutSideGiftsInfo())){
				isNeedOutGiftsInfo = false;
			}
			// When the engine returns gifts, a new list replaces the cached gift groups, so groups
			// from earlier calculations are dropped. Mode "2" gifts are skipped.
			if(null != promotionOut.getGifts() && promotionOut.getGifts().size()>0) {
				giftGroupList = new ArrayList<>();
				for(int i=0;i<promotionOut.getGifts().size();i++) {
					Gift gift = null;
					gift = giftTransfer.transferGift(promotionOut.getGifts().get(i));

					//缓存所有的赠品
					if(null != gift && !"2".equals(gift.getMode())) {
						if(null != gift.getExtjjg() && ("Y".equals(gift.getExtjjg()) || "M".equals(gift.getExtjjg()))) {
							// 赠品提示方式，Y标识用户需要按规则赠送不可自选，M标识用户选择规则后进行换购
							if ("Y".equals(gift.getExtjjg()) && isNeedOutGiftsInfo) {
								String outSideGiftsInfo = "";
								if (null != cacheModel.getOrder().getOutSideGiftsInfo()) {
									outSideGiftsInfo = cacheModel.getOrder().getOutSideGiftsInfo();
								}
								if ("0".equals(gift.getMode())) {
									//满赠只赠送满赠的数量
									double qty = gift.getLimitQty() > gift.getMaxQty() ? gift.getMaxQty() : gift.getLimitQty();
									if (outSideGiftsInfo.length() == 0) {
										outSideGiftsInfo = "本笔有场外满赠,"+gift.getName()+",数量"+ qty;
									} else {
										outSideGiftsInfo = outSideGiftsInfo + "|" + "本笔有场外满赠,"+gift.getName()+",数量"+ qty;
									}

								}else if( "1".equals(gift.getMode()) ){
									if (outSideGiftsInfo.length() == 0) {
										outSideGiftsInfo = "本笔有场外换购,规则:"+gift.getName();
									} else {
										outSideGiftsInfo = outSideGiftsInfo + "|" + "本笔有场外换购,规则:"+gift.getName();
									}
								}

								cacheModel.getOrder().setOutSideGiftsInfo(outSideGiftsInfo);
							}
						}else{
							//积分赠品，整合成已组的组合
							if(giftGroupList.size() != 0){
								boolean isOld = false;
								for(int j=0;j<giftGroupList.size();j++){
									Gift existGift = giftGroupList.get(j).getGiftGroup().get(0);
									// Gifts are grouped by Group concatenated with GroupSelect, so
									// group "A" with select "1" joins key "A1". A new group gets
									// the next 1-based id.
									if((existGift.getGroup()+existGift.getGroupSelect()).equals(gift.getGroup()+gift.getGroupSelect())){
										giftGroupList.get(j).getGiftGroup().add(gift);
										isOld = true;
										break;
									}
								}
								if(!isOld){
									GiftsGroup giftGroup = new GiftsGroup();
									giftGroup.setGiftGroup(new ArrayList<>());
									giftGroup.getGiftGroup().add(gift);
									giftGroup.setGroupId(giftGroupList.size()+1);
									giftGroupList.add(giftGroup);
								}
							}else{
								GiftsGroup giftGroup = new GiftsGroup();
								giftGroup.setGiftGroup(new ArrayList<>());
								giftGroup.getGiftGroup().add(gift);
								giftGroup.setGroupId(1);
								giftGroupList.add(giftGroup);
							}
						}
					}
				}
				cacheModel.setGiftsGroup(giftGroupList);
			}

			//通知收银付款
			boolean isNeedExceptPay = false;
			// Except pays are ignored for deposit sales. Restriction entries, and except-pay
			// details, are recorded only when the pay code resolves in the cached configuration.
			if(null != promotionOut.getExceptPays() && !cacheModel.getOrder().isDepositSale()) {
				String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
				for(int i=0;i<promotionOut.getExceptPays().size();i++) {
					SellExceptPay exceptPay = promotionOut.getExceptPays().get(i);
					String excepttype = getResultType(exceptPay);
					PaymentMode model = null;
					if(YPopStatusType.order_pay_except.equals(excepttype)){
						String exceptPayCode = exceptPay.getPayCode();
						if(obj!=null){
							JSONObject jsonObject = JSONObject.parseObject(obj);
							model = PayModeUtils.getPayMode(exceptPayCode,jsonObject);
						}
						if(null != model){
							cacheModel.getLimitedPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
							// 视为支付限制，不允许使用此支付代码
							boolean flag = true;
							for(String paycode : cacheModel.getLimitedPayCodes()){
								if(paycode.equals(exceptPayCode)){
									flag = false;
									break;
								}
							}
							// A restricted pay code is added once, and only when isCalcGifts.
							if(flag){
								if(isCalcGifts) {
									cacheModel.getLimitedPayCodes().add(exceptPay.getPayCode());
								}
							}
						}
					}else if(YPopStatusType.order_pay_zszk.equals(excepttype)){
						// isNeedExceptPay is set even when the pay code does not resolve, which
						// later scales the amounts due.
						isNeedExceptPay = true;
						String exceptPayCode = exceptPay.getPayCode();
						if(obj!=null){
							JSONObject jsonObject = JSONObject.parseObject(obj);
							model = PayModeUtils.getPayMode(exceptPayCode, jsonObject);
						}
						if(null != model){
							cacheModel.getExceptPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
						}
					}
				}
			}

			if(null != promotionOut.getBillDetail()) {
				//根据促销结果刷新订单商品信息及实付金额
				cacheModel = refreshGoodsListAfterOrder(cacheModel, promotionOut.getBillDetail().getSellDetails(),
						promotionOut.getCalcResult(), calcMode, cacheModel.getOrder().getSysPara().getCalcPriceType(), true, false);
				if (-1 == cacheModel.getCalcResult()) {
					return cacheModel;
				}
			}

			//清理赠品励行码
			boolean isdelete=false;
			// Cleanup runs only on a successful gift calculation that produced no gift groups and
			// no except-pay details.
			if(isCalcGifts && iRet == 0 &&
					(null == cacheModel.getGiftsGroup()|| cacheModel.getGiftsGroup().size()==0) &&
							(null == cacheModel.getExceptPayDetails() || cacheModel.getExceptPayDetails().size()==0)){
				for(int i=0;i<cacheModel.getGoodsList().size();i++){
					Goods sg = cacheModel.getGoodsList().get(i);
					// Lines whose Yhmiscanuse is "N" are removed, together with every payment
					// whose coupon type equals that line's goods code.
					if(null != sg.getYhmiscanuse()&&"N".equals(sg.getYhmiscanuse())){
						for(int j=0;j<cacheModel.getPayments().size();j++){
							Payment sp = cacheModel.getPayments().get(j);
							if(null != sp.getCouponType() && sp.getCouponType().equals(sg.getGoodsCode())){
								cacheModel.getPayments().remove(j);
								j--;
							}
						}
						// Both the payment index and the goods index are stepped back after a
						// removal so the next entry is not skipped.
						cacheModel.getGoodsList().remove(i);
						i--;
						isdelete=true;
					}
				}

				//清理励行码后重新排序商品并计算金额
				if(isdelete){
					// -999 tells the caller that lines were removed. The goods are re-sorted and
					// totals recalculated, and the method returns without replaying original
					// payments or computing the balance.
					iRet = -999;
					cacheModel.setCalcResult(iRet);
					cacheModel.setGoodsList(sortGoodsList(cacheModel.getGoodsList()));
					calcOrderAmount(cacheModel);	//重新计算金额
					return cacheModel;
				}

				//退货原单付款方式判断
				if(null != cacheModel.getTempSalePayments() && cacheModel.getTempSalePayments().size()>0 && !"5".equals(calcMode) && !"6".equals(calcMode) && !"7".equals(calcMode)){
					for(int i = 0;i<cacheModel.getTempSalePayments().size();i++){
						Payment sp = cacheModel.getTempSalePayments().get(i);
						if(null != sp.getPayName() && (sp.getPayName().startsWith("印花券") || sp.getPayName().startsWith("支付折扣") || isLimitedPayCode(sp.getPayCode(),cacheModel.getLimitedPayCodes()))){
							continue;
						}

						//处理促销回传的多付单
						if("2".equalsIgnoreCase(sp.getPopFlag())){
							sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
							sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
							sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
							sp.setIsAutoDelOnly(true);
							sp.setFlag("1");
							sp.setRowno(cacheModel.getPayments().size()+1);
							cacheModel.getPayments().add(sp);
						}else if("0".equalsIgnoreCase(sp.getPopFlag())){
							//退货处理原单付款方式
							sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
							sp.setRownoId(sp.getPuid());
							sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
							sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
							sp.setIsAutoDelOnly(true);
							sp.setFlag("1");
							sp.setRowno(cacheModel.getPayments().size()+1);
							cacheModel.getPayments().add(sp);
						}
					}
				}
			}

			//记录促销引擎返回码
			cacheModel.setCalcResult(iRet);
			//重新计算金额
			calcOrderAmount(cacheModel);
			//计算找零与实收
			calcPayBalance(cacheModel);
			// With a positive FactPay, the amount due and the remaining amount are multiplied by
			// it after the balance is computed. For example, an amount due of 100 and FactPay 0.9
			// give 90.
			if(isNeedExceptPay && promotionOut.getBillDetail().getFactPay()>0){
				cacheModel.getOrder().setOughtPay(ManipulatePrecision.mul(cacheModel.getOrder().getOughtPay(), promotionOut.getBillDetail().getFactPay()));
				cacheModel.getOrder().setRemainValue(ManipulatePrecision.mul(cacheModel.getOrder().getRemainValue(), promotionOut.getBillDetail().getFactPay()));
			}
			//刷新折算金额
			getNewRateAmtForOrder(cacheModel.getOrder());
			return cacheModel;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			cacheModel.setCalcResult(-1);

			return cacheModel;
		}
	}
}
