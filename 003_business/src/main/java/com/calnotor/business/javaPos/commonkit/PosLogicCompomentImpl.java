/*
 * Runs the till-side arithmetic of a sale or return held in a CacheModel. It parses scale and
 * price barcodes, builds goods lines from master data, applies manual line and whole-order
 * discounts, spreads coupon amounts, merges promotion-engine results back into goods and payments,
 * settles payments with change and overage, and checks that order, lines and payments balance.
 * Every method works in place on the model's goods list, order and payments. Flow ids are 1-based
 * list positions. Most mutating methods end with calcOrderAmount, which re-sums the lines into the
 * order, and payment methods go through calcBalance or calcPayBalance. Per-terminal parameters
 * come from Redis under business:initialize:cacheid: plus shop code plus terminal number, parsed
 * into ModeDetailsVo; several non-final hooks return fixed defaults a subclass may override.
 */
package com.calnotor.business.javaPos.commonkit;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GiftTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ENAUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.posManager.response.QueryAeonCouponOut;
import com.alibaba.fastjson.JSONArray;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import org.apache.commons.collections.CollectionUtils;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import org.springframework.beans.BeanUtils;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGift;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.request.RemovePayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.ConfirmAffirmreturnOut;
import com.calnotor.business.javaPos.struct.CouponConditions;
import com.calnotor.business.javaPos.struct.CouponProperty;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.bean.Code;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import java.util.Comparator;

/**
 * Line lookups use flow_id - 1 against the goods list, so callers pass 1-based flow ids and an id
 * outside 1..size makes List.get throw before any null test runs. Failures are reported by setting
 * calcResult to -1 on the model, together with errCode and errMsg where the code sets them, and
 * most such paths return the model rather than throwing.
 */
public class PosLogicCompomentImpl implements PosLogicCompoment {


    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    /**
     * Reads the terminal parameter JSON used for SQMS, KHTH, Q3, WKFS, ZLMIN and HLMS. Each read
     * here passes the result straight to JSON parsing or dereferences it, so the key for the
     * current shop and terminal must already exist.
     */
    @Autowired
    public RedisUtil redisUtil;


    /**
     * Used by calcResponsePopOrder alone, to turn each gift returned by the promotion engine into
     * a Gift before grouping.
     */
    @Autowired
    public GiftTransfer giftTransfer;

    /**
     * Converts each SellCoupon returned on order save into an entry of the order's coupon details,
     * in both refreshAfterOrderSave variants.
     */
    @Autowired
    public CouponTransfer couponTransfer;

    /**
     * Converts promotion-engine payments and exception payments into the till's Payment records in
     * the order, return and exception-payment paths.
     */
    @Autowired
    public PaymentTransfer paymentTransfer;

    /**
     * Tries the scale rules in list order and stops at the first whose positions all fit, whose
     * barcode length equals the trimmed input length and whose identifier text matches; all rule
     * positions are 1-based. The result's retCode is 0 for no match or an empty code, 1 for a
     * valid scale code, and 2 when an expiry field is present but the date falls outside the
     * allowed window. Code, amount, quantity and expiry are cut from the fixed positions of the
     * matching rule.
     */
    @Override
    public DzcGoodsDetail analyzeBarcode(String inputBarcode, List<Elecscalecoderule> elecCodeRules
            , int mmdddays, int ddhhdays, String mode) {
        // mode 1、2:品名码转换，4:舍零：去掉首部的0，
        // 5:舍采：取条码前七位后补0  6:舍采：取条码前七位后补0，然后重新计算校验位，得到标准EAN码
        String code = null;// 品名码
        double price = 0.0;// 电子称金额
        double quantity = 0.0;// 电子称数量
        String exp = null;// 保质期
        // The detail starts as not a scale code, so every early return and any failure before the
        // match reports retCode 0.
        DzcGoodsDetail dzcDetail = new DzcGoodsDetail();
        dzcDetail.setRetCode(0);// 非电子称码
        // Keeps the quantity digits with no decimal point; it stays empty when the matched rule
        // has no quantity field.
        String oriDzcmsl = "";
        try {
            Elecscalecoderule rule = null;// 电子称规则
            // The loop index is declared outside the loop so the test after it can tell a break (i
            // below size) from running off the end (no rule matched).
            int i;
            for (i = 0; i < elecCodeRules.size(); i++) {
                rule = elecCodeRules.get(i);
                int location = rule.getIdentifierPos();
                int length = inputBarcode.length();
                // Every start position must be at least 1 or 0 and every pos + len must stay
                // within the input, so the substring calls below cannot run out of range. The
                // identifier is taken from identifierPos for identifierLen characters, trimmed,
                // and compared with the rule's identifier as text.
                if (location > 0
                        && rule.getCodePos().intValue() > 0
                        && rule.getAmountPos().intValue() >= 0
                        && rule.getNumberPos().intValue() >= 0
                        && rule.getValidDatePos().intValue() >= 0
                        && location <= length
                        && rule.getBarCodeLen().intValue() <= length
                        && location + rule.getIdentifierLen().intValue() <= length
                        && rule.getAmountPos().intValue() + rule.getAmountLen().intValue() <= length
                        && rule.getCodePos().intValue() + rule.getCodeLen().intValue() <= length
                        && rule.getNumberPos().intValue() + rule.getNumberLen().intValue() <= length
                        && rule.getValidDatePos().intValue() + rule.getValidDateLen().intValue() <= length
                        && inputBarcode.trim().length() == rule.getBarCodeLen().intValue()
                        && inputBarcode.substring(location - 1,
                        location + rule.getIdentifierLen().intValue() - 1).trim()
                        .equals(rule.getIdentifier().toString())) {
                    break;
                }
            }
            // 没有匹配的电子秤规则
            if (i >= elecCodeRules.size()) {
                return dzcDetail;// 不属于电子称码
            }
            //品名码
            code = inputBarcode
                    .substring(rule.getCodePos().intValue() - 1, rule.getCodePos().intValue() + rule.getCodeLen().intValue() - 1);

            // The amount field is split by its decimal-place count and rejoined with a dot before
            // parsing. Example: amountLen 5 and two decimal places give j = 3; digits 01234 become
            // 012 + . + 34, parsed as 12.34.
            if (rule.getAmountLen().intValue() > 0) {
                int j = rule.getAmountLen().intValue() - rule.getAmtDecimalPlace().intValue();
                StringBuffer sb = new StringBuffer();
                sb.append(inputBarcode.substring(rule.getAmountPos().intValue() - 1,
                        rule.getAmountPos().intValue() + j - 1));
                sb.append(".");
                sb.append(inputBarcode
                        .substring(rule.getAmountPos().intValue() + j - 1,
                                rule.getAmountPos()
                                        .intValue() + rule.getAmountLen().intValue() - 1));
                //电子称金额
                price = ManipulatePrecision.doubleConvert(Double.parseDouble(sb.toString()), 2, 1);
                // Code reformatting for modes 1 and 2 sits inside the amount branch, so a rule
                // without an amount field keeps the code exactly as cut from the barcode.
                if ("1".equals(mode)) {
                    //标识为29且品名码为四位时，前补99
                    if ("29".equals(rule.getIdentifier()) && code.length() == 4) {
                        code = "99" + code;
                    }
                    // Mode 1 hands the code to one CastUtil converter and mode 2 to the other; the
                    // result replaces the code used for the goods lookup.
                    code = CastUtil.castAeonGoodsCode(code);
                } else if ("2".equals(mode)) {
                    code = CastUtil.castCNAeonGoodsCode(code);
                }
            } else {
                price = 0;
            }

            // The quantity field is split the same way. Example: numberLen 5 with three decimal
            // places turns 01500 into 01.500, which parses as 1.5, while oriDzcmsl keeps 01500.
            if (rule.getNumberLen().intValue() > 0) {
                int j = rule.getNumberLen().intValue() - rule.getNumDecimalPlace().intValue();
                StringBuffer sb = new StringBuffer();
                sb.append(inputBarcode.substring(rule.getNumberPos().intValue() - 1,
                        rule.getNumberPos().intValue() + j - 1));
                sb.append(".");
                sb.append(inputBarcode.substring(rule.getNumberPos().intValue() + j - 1,
                        rule.getNumberPos().intValue() + rule.getNumberLen().intValue() - 1));
                oriDzcmsl = sb.toString().replace(".", "");
                quantity = ManipulatePrecision.doubleConvert(Double.parseDouble(sb.toString()), 4, 1);
            } else {
                quantity = 0.0;
            }
            // A code that matches a rule but carries neither a positive amount nor a positive
            // quantity is treated as not a scale code, unless zeroQty is overridden to return
            // true.
            if (price <= 0 && quantity <= 0 && !zeroQty()) {
                // zeroQty() 开启时，电子秤商品金额数量都为 0 也要保留。
                return dzcDetail;// 不属于电子称码
            }

            if (rule.getValidDateLen().intValue() > 0) {
                // The validity date is cut like the other fields, from pos-1 to pos+len-1; a
                // change here shifts every mmdd/ddHH parse below.
                exp = inputBarcode.substring(rule.getValidDatePos().intValue() - 1,
                        rule.getValidDatePos().intValue() + rule.getValidDateLen().intValue() - 1);
            } else {
                exp = "";
            }
            // From here the code counts as a scale code; an expiry field first downgrades it to 2,
            // and only a branch below that proves the date lies in the window sets it back to 1.
            dzcDetail.setRetCode(1);// 属于电子称码
            // Only validIdentifier 1 (month and day) and 2 (day and hour) are checked; any other
            // value leaves retCode 2 and the raw expiry digits in exp.
            if (exp.length() > 0) {
                dzcDetail.setRetCode(2);// 属于电子称码，但保质期不在有效使用期内
                //mmdd格式
                if ("1".equals(rule.getValidIdentifier())) {
                    //获取当前日期
                    LocalDate today = LocalDate.now();
                    // The accepted window runs from today through today + mmdddays - 1 inclusive,
                    // so mmdddays 3 accepts today and the next two days, and mmdddays 1 accepts
                    // today alone.
                    LocalDate todayforCalc = today.plusDays(mmdddays);
                    todayforCalc = todayforCalc.minusDays(1);
                    // 月 日
                    LocalDate expdate = LocalDate.of(today.getYear(), Integer.parseInt(exp.substring(0, 2))
                            , Integer.parseInt(exp.substring(2)));
                    //格式化日期
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                    // If the window crosses the year end, a date before today belongs to next
                    // year, so it is moved there first and must then lie within the window.
                    if (todayforCalc.getYear() != today.getYear()) {
                        // 有效期跨年
                        if (expdate.isBefore(today)) {
                            // Example: two days before year end with mmdddays 3, the window ends
                            // on the first day of next year. An expiry of 0101 is first built in
                            // the current year, lies before today, and is moved one year on,
                            // landing inside the window; the date is then shown as yyyy-MM-dd.
                            expdate = expdate.plusYears(1);
                        }
                        if (!expdate.isBefore(today) && !todayforCalc.isBefore(expdate)) {
                            dzcDetail.setRetCode(1);// 保质期在有效使用期内
                            //拼接成年月日
                            exp = expdate.format(df).toString();
                        }
                    } else {
                        // 有效期未跨年
                        if (!expdate.isBefore(today) && !todayforCalc.isBefore(expdate)) {
                            // Inside one year a date is accepted when it is neither before today
                            // nor after the window end; on success exp is replaced by the full
                            // yyyy-MM-dd form.
                            dzcDetail.setRetCode(1);// 保质期在有效使用期内
                            exp = expdate.format(df).toString();
                        }
                    }
                }
                // ddHH格式
                else if ("2".equals(rule.getValidIdentifier())) {
                    //year, month day hour minute
                    LocalDateTime nowTime = LocalDateTime.now();
                    // The window end is built from the current hour at minute 59, so comparisons
                    // work on whole hours. The expiry built below also uses minute 59 of its hour.
                    LocalDateTime nowTimeForCalc = LocalDateTime.of
                            (nowTime.getYear(),
                                    nowTime.getMonth(),
                                    nowTime.getDayOfMonth(),
                                    nowTime.getHour(),
                                    59);
                    // The end moves forward ddhhdays - 1 days: with ddhhdays 2 it is tomorrow at
                    // the current hour, minute 59.
                    nowTimeForCalc = nowTimeForCalc.plusDays(ddhhdays);
                    nowTimeForCalc = nowTimeForCalc.minusDays(1);
                    // Day and hour come from the four expiry digits, in the current year and
                    // month. A day that month lacks, or an hour above 23, makes LocalDateTime.of
                    // throw, and the outer catch then returns the detail with retCode 2.
                    LocalDateTime expTime = LocalDateTime.of
                            (nowTime.getYear(),
                                    nowTime.getMonth(),
                                    Integer.parseInt(exp.substring(0, 2)),
                                    Integer.parseInt(exp.substring(2)),
                                    59);
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                    //有效期跨月
                    if (nowTimeForCalc.getMonth() != nowTime.getMonth()) {
                        if (expTime.isBefore(nowTime)) {
                            expTime = expTime.plusMonths(1);
                        }
                        if (!expTime.isBefore(nowTime) && !nowTimeForCalc.isBefore(expTime)) {
                            dzcDetail.setRetCode(1);
                            //还是按照具体时间来展示给前端
                            exp = expTime.format(df).toString();
                        }
                    } else {
                        // When the window stays in the current month, only the not-before-now test
                        // is applied to the expiry time.
                        if (!expTime.isBefore(nowTime)) {
                            dzcDetail.setRetCode(1);
                            exp = expTime.format(df).toString();
                        }
                    }
                }
            }
            // Modes 4 to 6 replace the goods code after the expiry checks. Mode 4 strips leading
            // zeros, so 000123 becomes 123; mode 5 keeps the first seven barcode characters and
            // appends 00000, giving twelve characters; mode 6 passes those twelve characters to
            // ENAUtil.EAN13_AddBarcodeCheckbit.
            if ("4".equals(mode)) {
                //舍零：直接去掉首部的0
                code = code.replaceFirst("^0*", "");
            } else if ("5".equals(mode)) {
                //  取条码前七位，后补0
                code = inputBarcode.substring(0, 7) + "00000";
            } else if ("6".equals(mode)) {
                //  取条码前七位后补0，然后重新计算校验位，得到标准EAN码
                String neaCode = inputBarcode.substring(0, 7) + "00000";
                code = ENAUtil.EAN13_AddBarcodeCheckbit(neaCode);
            }
            //条码
            dzcDetail.setInputBarcode(inputBarcode);
            //品名码
            dzcDetail.setCode(code);
            dzcDetail.setDzcmsl(quantity);
            dzcDetail.setDzcmjg(price);
            dzcDetail.setExpTime(exp);
            // The original quantity digits travel with the parsed values, so later code can see
            // the quantity exactly as printed.
            dzcDetail.setOriDzcmsl(oriDzcmsl);
        } catch (Exception e) {
            // A non-numeric field or an impossible date lands here; the trace is printed and the
            // detail is returned with whatever retCode and fields were set before the failure.
            e.printStackTrace();
        }
        return dzcDetail;
    }

    /**
     * Default false: analyzeBarcode drops a matched scale code whose amount and quantity are both
     * zero. Being protected and non-final, a subclass can return true to keep such codes.
     */
    protected boolean zeroQty() {
        return false;
    }

    /**
     * Default false, so editGoodsPrice refuses every line whose escaleFlag is Y; a subclass may
     * return true to allow price edits on scale lines.
     */
    protected boolean returnEscaleEditFlag(CacheModel cacheModel, Goods sg) {

        return false;
    }

    /**
     * Appends a zero-priced stamp-code line: quantity 1, flag 9, goodsType 97, a new GUID and an
     * empty promotion list, with the stamp code used as goods code, goods number and barcode. The
     * order is then re-summed.
     */
    @Override
    public CacheModel addStampCodeGood(CacheModel cacheModel, String stampCode) {
        Goods good = new Goods();
        good.setFlowNo(cacheModel.getFlowNo());
        //交易序号
        good.setFlowId(cacheModel.getGoodsList().size() + 1);
        good.setGoodsCode(stampCode);
        good.setGoodsNo(stampCode);
        good.setCategoryCode("00");
        good.setBarNo(stampCode);
        good.setSaleSpec(" ");
        good.setSaleUnit("个");
        // Flag 9 makes calcOrderRebateByRate and calcOrderRebateByAmount skip this line, and
        // clearGoodsPop removes it.
        good.setFlag("9");
        good.setAssistantId("");
        good.setGoodsName("印花码");
        good.setEnFname("StampCode");
        // Later setters win: the unit ends empty, and the category code set to 00 above is
        // replaced by an empty string further down.
        good.setSaleUnit("");
        good.setOrgCode(cacheModel.getOrder().getShopCode());
        //商品总数量
        good.setQty(1);
        //中台特定标识
        good.setGoodsType("97");
        good.setCategoryCode("");
        good.setListPrice(0);
        //商品零售合计
        good.setSaleAmount(0);
        //商品零售合计
        good.setSaleValue(0);

        good.setGuid(UUIDUtils.buildGuid());
        good.setPopDetailsInfo(new ArrayList<>());
        good.setPrcutMode("0");
        cacheModel.getGoodsList().add(good);
        //重新计算订单金额
        calcOrderAmount(cacheModel);
        return cacheModel;
    }

    /**
     * Builds the same stamp-code line as the overload above, but takes the flow id from the
     * caller; nothing here compares it with the ids already in the list, and sortGoodsList
     * renumbers by position when it is later called.
     */
    @Override
    public CacheModel addStampCodeGood(CacheModel cacheModel, String stampCode, int flowid) {
        Goods good = new Goods();
        good.setFlowNo(cacheModel.getFlowNo());
        good.setFlowId(flowid);
        good.setGoodsCode(stampCode);
        good.setGoodsNo(stampCode);
        good.setCategoryCode("00");
        good.setBarNo(stampCode);
        good.setSaleSpec(" ");
        good.setSaleUnit("个");
        good.setFlag("9");
        good.setAssistantId("");
        good.setGoodsName("印花码");
        good.setEnFname("StampCode");
        good.setSaleUnit("");
        good.setOrgCode(cacheModel.getOrder().getShopCode());
        good.setQty(1);
        good.setGoodsType("97");
        good.setCategoryCode("");
        good.setListPrice(0);
        good.setSaleAmount(0);
        good.setSaleValue(0);
        good.setGuid(UUIDUtils.buildGuid());
        good.setPopDetailsInfo(new ArrayList<>());
        good.setPrcutMode("0");
        cacheModel.getGoodsList().add(good);
        //重新计算订单金额
        calcOrderAmount(cacheModel);
        return cacheModel;
    }

    /**
     * Derives quantity, unit price and line amount from master data and, for scale codes, from the
     * scanned quantity dzcmsl and amount dzcmjg. It then builds the line with goodsInfo2Goods and
     * rebuilds its discounts with calcGoodsAmount(Goods). Returns null when a scale item
     * (escaleFlag 1) arrives without a scale code or entered quantity, or when
     * checkFindGoodsAllowSale rejects the values.
     */
    @Override
    public Goods calcGoodsAmount(GoodsInfo sg, String assistantId, boolean isdzcm, double dzcmsl, double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty, int popMode) {
        //数量
        double quantity = qty;
        //商品单价
        double price = 0;
        //商品金额
        double allprice = 0;
        double dzcprice = 0;
        double dzcmjgzk = 0;
        price = sg.getSalePrice();
        // Captured before any branch calls setSalePrice on the GoodsInfo, so goodsInfo2Goods still
        // receives the master price as list price.
        double origPrice = sg.getSalePrice();
        if (sg.getEscaleFlag() == 1 && !isdzcm && !isHaveQty)
            //禁止购买
            return null;
        // The scale branch is chosen by the master EWC flags: only a positive EWCCodeNum means the
        // code carries quantity, only a positive EWCCodeAmount means it carries the amount, and
        // both positive means it carries both; with neither positive quantity stays qty and price
        // the master price.
        if (isdzcm) {
            //单品电子秤码
            if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() <= 0) {
                // A partsNum of 0 or less is forced to 1 on the GoodsInfo itself, which also keeps
                // the later division by partsNum from dividing by zero.
                if (sg.getPartsNum() <= 0) {
                    sg.setPartsNum(1);
                }
                // Quantity-only code: quantity is the scanned quantity per part and the amount is
                // quantity times price. Example: dzcmsl 1.5, partsNum 1 and price 12.00 give
                // 18.00.
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / (sg.getPartsNum()), 4, 1);
                price = ManipulatePrecision.doubleConvert(sg.getSalePrice(), 2, 1);
                allprice = quantity * price;
                dzcprice = 1;

                allprice = ManipulatePrecision.doubleConvert(allprice, 3, 0);
                allprice = ManipulatePrecision.doubleConvert(allprice, 2, 1);
                //按商品的舍入方式计算金额，差额记为电子秤折扣
                double jg = ManipulatePrecision.getDetailOverFlow(allprice, sg.getPrcutMode());
                if (ManipulatePrecision.doubleCompare(allprice, jg, 2) != 0) {
                    dzcmjgzk = ManipulatePrecision.sub(allprice, jg);
                }
            } else if (sg.getEWCCodeNum() <= 0 && sg.getEWCCodeAmount() > 0) {
                //单价不大于0或模式为1、2时按条码金额记为一件，否则按单价折算数量
                if (sg.getSalePrice() <= 0 || "1".equals(eleMode) || "2".equals(eleMode)) {
                    // A non-positive master price or eleMode 1 or 2 sells one unit whose unit
                    // price is the scanned amount; setSalePrice writes that price into the
                    // GoodsInfo passed in.
                    quantity = 1;
                    price = dzcmjg;
                    allprice = price;
                    sg.setSalePrice(price);
                    dzcprice = 1;
                } else {
                    // Otherwise quantity is derived from the amount. Example: dzcmjg 9.00 at
                    // salePrice 3.00 gives quantity 3 while the scanned 9.00 stays the line
                    // amount.
                    quantity = ManipulatePrecision.doubleConvert(dzcmjg / sg.getSalePrice()
                            , 4, 1);
                    price = sg.getSalePrice();
                    allprice = dzcmjg;
                    dzcprice = 2;
                }
            } else if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() > 0) {
                if (sg.getPartsNum() <= 0) {
                    sg.setPartsNum(1);
                }
                // Both fields present: quantity is the scanned quantity per part and the line
                // amount is the scanned amount.
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / (sg.getPartsNum()), 4, 1);
                allprice = dzcmjg;
                log.info("salePrice=" + sg.getSalePrice() + "quantity=" + quantity + "allprice=" + allprice);
                // The unit price is back-computed as amount / quantity per part and stored on the
                // GoodsInfo. Example: dzcmjg 10.00 over 2.5 units gives 4.00.
                sg.setSalePrice(ManipulatePrecision.doubleConvert(dzcmjg / (dzcmsl / (sg.getPartsNum())), 2, 1));
                price = sg.getSalePrice();
            }
        }
        // Runs after the scale branches so it sees the derived quantity rather than the entered
        // one.
        if (!checkFindGoodsAllowSale(sg, quantity, isdzcm, dzcmsl, dzcmjg, isHaveQty))
            return null;
        // price becomes realSalePrice and origPrice becomes listPrice in goodsInfo2Goods; dzcmjgzk
        // carries the rounding difference found above as the scale discount.
        Goods saleGoodsDef = goodsInfo2Goods(sg, assistantId, quantity, price, allprice, isdzcm, dzcmjgzk, dzcmsl, dzcmjg, originalBarNo, origPrice, popMode);
        // Rebuilds the discount fields of the new line while keeping a positive scale discount.
        saleGoodsDef = calcGoodsAmount(saleGoodsDef);
        return saleGoodsDef;
    }

    /**
     * Returns true when no terminal group is set or its item list is blank, ALL or 0. Otherwise
     * the list is split on commas and compared with the category code for sourcetype 1 or the org
     * code for sourcetype 2. Any other sourcetype returns true as soon as the loop sees an entry.
     * Example: sourcetype 1 with list 10,20 and category 30 returns false.
     */
    @Override
    public boolean checkSyjRange(CacheModel cacheModel, GoodsInfo goodsInfo) {

        if (null == cacheModel.getSyjgroup()) {
            return true;
        }

        // 判断是否禁售
        if (StringUtils.isBlank(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }

        if ("ALL".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }

        if ("0".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }

        String[] codes = cacheModel.getSyjgroup().getSourceitem().split(",");
        for (String code : codes) {
            //1，部类 2，营业部类 3，品牌 4，供应商 5，分类
            if ("1".equals(cacheModel.getSyjgroup().getSourcetype())) {
                // 用类别码校验
                if (goodsInfo.getCategoryCode().equals(code)) {
                    return true;
                }
            } else if ("2".equals(cacheModel.getSyjgroup().getSourcetype())) {
                // 用组织编码校验
                if (goodsInfo.getOrgCode().equals(code)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        // 未发现属于范围内的类别，则不可用
        return false;
    }

    /**
     * Clears every discount part with clearAllDicountonGoods, puts back a positive scale discount,
     * and rebuilds the totals. Because the manual, barcode and fixed parts were just zeroed, the
     * adjust discount ends equal to the restored scale discount; the total comes from
     * CountZZK.getZZK and the sale amount is sale value minus that total.
     */
    @Override
    public Goods calcGoodsAmount(Goods saleGoodsDef) {
        double dzcmjgzk = 0;
        // Saved before clearing because clearAllDicountonGoods zeroes it; only a positive value is
        // restored afterwards.
        if (saleGoodsDef.getDzcDiscountValue() > 0) {
            dzcmjgzk = saleGoodsDef.getDzcDiscountValue();
        }
        clearAllDicountonGoods(saleGoodsDef);
        if (dzcmjgzk > 0) {
            saleGoodsDef.setDzcDiscountValue(dzcmjgzk);
        }
        //手动调价累计折扣
        saleGoodsDef.setAdjustDiscountValue(getAdjustDiscount(saleGoodsDef));
        //累计折扣
        saleGoodsDef.setTotalDiscountValue(CountZZK.getZZK(saleGoodsDef));
        //实际累计折扣
        saleGoodsDef.setRealTotalDiscountValue(
                ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue() - saleGoodsDef.getNoDisAmountValue()));
        saleGoodsDef.setSaleAmount(saleGoodsDef.getSaleValue() - saleGoodsDef.getTotalDiscountValue());
        saleGoodsDef.setRealTotalDiscountValue(
                ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue() - saleGoodsDef.getNoDisAmountValue()));
        return saleGoodsDef;
    }

    /**
     * Non-checking overload: mode 0 reads the amount as the discount itself, and isZero true
     * clamps an excessive amount instead of failing.
     */
    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String accreditNo, double discountAmount){
        return calcGoodsRebateByAmount(cacheModel,flow_id,accreditNo,discountAmount,0,true,false);
    }

    /**
     * Same as above with a caller-chosen mode; mode 1 reads the amount as the wanted line amount
     * after discount.
     */
    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel,int flow_id,String accreditNo,double discountAmount,int mode){
        return calcGoodsRebateByAmount(cacheModel,flow_id,accreditNo,discountAmount,mode,true,false);
    }



    /**
     * 按金额的单品打折 <br>
     * 单品折扣金额为负数时不做处理<br>
     */
    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String accreditNo, double discountAmount,
            int mode, boolean isZero, boolean isCheck) {
        // Applies a manual allowance to one line as tempZrDiscount, capped by the goods'
        // minDiscount and, with isCheck, by the authorizer's privdpzkl. A sale that names an
        // original receipt (both origin terminal number and serial set) is refused first with
        // 20165. Every later refusal sets calcResult -1 and restores the line from its clone where
        // one was taken.
        if (null != cacheModel.getOrder().getOriginTerminalNo() && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        // A negative amount returns the model unchanged and sets no error fields.
        if (discountAmount < 0) {
            return cacheModel;
        }
        if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20169");
            cacheModel.setErrMsg("折让金额不允许小于0");
            return cacheModel;
        }
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        String flag = sg.getFlag();
        double disAmount = 0;
        // Mode 1 turns the wanted amount into a discount: current sale amount plus the manual and
        // order parts already on the line, minus the target. Example: saleAmount 80 with tempZr 20
        // and target 70 gives a discount of 30, while disAmount keeps 70.
        if (mode == 1) {
            disAmount = discountAmount;
            discountAmount = ManipulatePrecision.doubleConvert(sg.getSaleAmount() + sg.getTempZrDiscount()
                    + sg.getTempZzrDiscount() + sg.getTempZzkDiscount() - discountAmount);
        }
        // 检查商品不允许打折的设置
        if (flag.equals("0") || (sg.getMinDiscount() * 100 >= 100) || StringUtils.isNotBlank(sg.getSGoodsSno())
                || (1 == cacheModel.getOrder().getSysPara().getAdjustMode() && sg.getPopDiscountValue() > 0)) {
            // Refused with 20181 for gift lines (flag 0), goods with minDiscount 1 or more, combo
            // lines carrying an SGoodsSno, and, under adjustMode 1, lines that already carry a
            // promotion discount.
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        } else {// 可以打折的商品
            // 判断交易授权人员授权范围是否有权限
            OperUser curGrant = cacheModel.getCurGrant();
            // Without isCheck, a temporary grant with a non-empty staff number replaces the
            // current grant for every rule below.
            if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                curGrant = cacheModel.getCurTempGrant();
            }

            // 取出系统参数中的授权模式(SQMS)
            String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()
                    + cacheModel.getOrder().getTerminalNo());
            // SQMS chooses how checkGoodsGrantRange matches the grant list: mode 1 by org code,
            // blank or mode 3 by category code.
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

            // The range test runs only under isCheck. The code is set twice, and 20182 is the
            // value left on the model.
            if (isCheck && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                cacheModel.setErrCode(PosReturnCode.NO_PERMISSION);
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20182");
                cacheModel.setErrMsg("当前授权无法对该商品进行打折");
                return cacheModel;
            }

            // 判断VIP授权范围
            // 先检查执行打折的工号是否具有VIP打折权限
            if (!checkVipzk(curGrant, sg)) {
                // The VIP rule runs even without isCheck: an operator whose novipzk is N cannot
                // discount goods whose discountFlag is 1.
                cacheModel.setErrCode("20180");
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
                return cacheModel;
            }
            // 重新取一次商品
            sg = cacheModel.getGoodsList().get(flow_id - 1);
            // 先备份到旧对象上以便回滚数据
            Goods oldsg = (Goods) sg.clone();
            // 当折扣金额为0时候特殊处理
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) == 0) {
                // A zero amount cancels the manual allowance: tempZr and disAmount go to 0,
                // tempZkl back to 100, and the totals are rebuilt. Any order rate or order
                // allowance is then cancelled by calling those methods with 0, so the whole-order
                // spread is not left built on old line amounts.
                sg.setDiscAmount(0);
                sg.setTempZrDiscount(0);
                sg.setTempZkl(100);
                sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                        sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                cacheModel.getGoodsList().set(flow_id - 1, sg);
                // 计算商品的最终合计金额
                this.calcOrderAmount(cacheModel);
                // 计算交易主折
                if (cacheModel.getOrder().getTempZzk() != 0) {
                    cacheModel = this.calcOrderRebateByRate(cacheModel, accreditNo, 0);
                }
                // 计算交易主让
                if (cacheModel.getOrder().getTempZzr() != 0) {
                    cacheModel = this.calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                }
                return cacheModel;
            } else {

                // Only under isCheck does a privdpzkl of 0 or less block a non-zero allowance,
                // with 20149.
                if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20149");
                    cacheModel.setErrMsg("当前人员无打折权限");
                    return cacheModel;
                }

                // 取得舍入模式
                String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                // The cap is (1 - minDiscount) x saleValue, rounded. The room left is the cap
                // minus the total CountZZK.getNoPrcutZZK reports, with this line's manual and
                // order parts added back because the new allowance replaces them. Example:
                // saleValue 100 and minDiscount 0.7 give a cap of 30; a reported total of 10 that
                // is all tempZr leaves a room of 30 - 10 + 10 = 30.
                try {
                    // （打折）折扣率=1-最小折扣
                    double MaxDiscountRate = 1 - sg.getMinDiscount();
                    // 最多能打折金额
                    double MaxDiscountAmount = ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
                    // 最多能打折额度
                    double tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                            + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
                    tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);
                    // 如果折扣后的额度小于0，则置为0
                    if (tempZrAmount < 0) {
                        // A negative room, possible when other discounts already exceed the cap,
                        // is treated as zero.
                        tempZrAmount = 0;
                    }
                    boolean isExceed = false;
                    // Under adjustMode 2, outside mode 1, the request is compared with the plain
                    // cap instead of the room. With isZero an excess is clamped to the room;
                    // without it the call fails with 20183, whose message is the cap under
                    // adjustMode 2 and the room otherwise.
                    if (1 != mode && 2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                        if (discountAmount > MaxDiscountAmount) {
                            if (!isZero) {
                                isExceed = true;
                                tempZrAmount = MaxDiscountAmount;
                            }
                            discountAmount = tempZrAmount;
                        }
                    } else {
                        // 最多允许折让多少
                        if (discountAmount > tempZrAmount) {// 如果超出
                            // With isZero false an excess is an error; the amount is still clamped
                            // first, but the line is restored below.
                            if (!isZero) {
                                isExceed = true;
                            }
                            discountAmount = tempZrAmount;
                        }
                    }
                    if (isExceed) {
                        cacheModel.setErrCode("20183");
                        cacheModel.setErrMsg(String.valueOf(tempZrAmount));
                        cacheModel.setCalcResult(-1);
                        cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                        return cacheModel;
                    }

                    // 控制不能超过操作员的折让限制
                    if (isCheck) {
                        // 取授权折扣率
                        double GrantDiscountRate = ManipulatePrecision.doubleConvert(curGrant.getPrivdpzkl() / 100.0, 2, 1);
                        // The rate cap narrows to privdpzkl / 100 and the room is recomputed from
                        // it. Example: privdpzkl 20 on saleValue 100 limits the cap to 20; asking
                        // more than the resulting room fails with 20184 and the percentage as
                        // message.
                        if (MaxDiscountRate > GrantDiscountRate) {
                            MaxDiscountRate = GrantDiscountRate;
                        }
                        MaxDiscountAmount = ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
                        tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                                + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
                        tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);
                        if (discountAmount > tempZrAmount) {// 如果超出
                            discountAmount = tempZrAmount;
                            cacheModel.setErrCode("20184");
                            cacheModel.setErrMsg(String.valueOf(curGrant.getPrivdpzkl()));
                            cacheModel.setCalcResult(-1);
                            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                            return cacheModel;
                        }
                    }

                    // 取整
                    discountAmount = ManipulatePrecision.getDetailOverFlow(discountAmount, precisionMode);

                    // The clamped amount is rounded by the line mode before it is stored.
                    sg.setTempZrDiscount(discountAmount);
                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));

                    // disAmount is 0 unless mode 1 stored the target amount;
                    // calcResponsePopSingleAll reads it to replay the allowance in mode 1 after
                    // promotions.
                    sg.setDiscAmount(disAmount);

                    // If the reported total now exceeds the cap, the allowance is reduced by the
                    // excess and never below zero. Example: cap 30 and total 35 with tempZr 15
                    // give 15 - 35 + 30 = 10.
                    if (CountZZK.getNoPrcutZZK(sg) > MaxDiscountAmount) {
                        sg.setTempZrDiscount(sg.getTempZrDiscount() - CountZZK.getNoPrcutZZK(sg) + MaxDiscountAmount);
                        sg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZrDiscount(), precisionMode));
                    }
                    if (sg.getTempZrDiscount() < 0) {
                        sg.setTempZrDiscount(0);
                    }
                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

                    // Records whose card authorized this line discount on the order.
                    if (isCheck) {
                        // 记录当前打折授权人
                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                    }

                    // 重新装回cacheModel
                    cacheModel.getGoodsList().set(flow_id - 1, sg);

                    // 订单折扣顺序不为2时重算整单折扣
                    if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                        // Unless orderDiscSeq is 2, a positive order rate or order allowance is
                        // cancelled through the zero-value calls, for the same reason as the zero
                        // branch above.
                        if (cacheModel.getOrder().getTempZzk() > 0) {
                            cacheModel = this.calcOrderRebateByRate(cacheModel, accreditNo, 0);
                        }
                        if (cacheModel.getOrder().getTempZzr() > 0)
                            cacheModel = this.calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                    }
                    cacheModel.setCalcResult(0);
                    cacheModel.setErrMsg("");
                    // 计算商品的最终合计金额
                    this.calcOrderAmount(cacheModel);

                    // 折让后金额为0时提示特价商品不允许打折并回滚
                    if (isCheck && sg.getTempZrDiscount() == 0) {
                        // Under isCheck, an allowance clamped down to zero is refused with 20185
                        // and the line restored from the clone.
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrCode("20185");
                        cacheModel.setErrMsg("特价商品不允许打折");
                        cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                        return cacheModel;
                    }

                    if (isCheck) {
                        // Under isCheck the line is tagged with the authorizer's market discount
                        // rate by addMarketzk.
                        cacheModel = this.addMarketzk(cacheModel, flow_id);
                    }
                } catch (Exception e) {
                    // On an exception the line is put back from the clone; calcResult and the
                    // error fields keep whatever values they had.
                    e.printStackTrace();
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                }
            }
        }
        return cacheModel;
    }


    /**
     * Non-checking overload of the line rate discount.
     */
    @Override
    public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String accreditNo, double discountRate) {
        return calcGoodsRebateByRate(cacheModel, flow_id, accreditNo, discountRate, false);
    }




    /**
     * Applies a manual percentage discount to one line as tempZkDiscount. discountRate is the
     * percent taken off, so 20 means one fifth off the base, checked against minDiscount and,
     * under isCheck, the authorizer's privdpzkl. An existing manual allowance is cleared and then
     * replayed through calcGoodsRebateByAmount, so the allowance is measured after the rate.
     */
    @Override
    public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String accreditNo,
                                            double discountRate, boolean isCheck) {
        log.info("单品折扣discountRate={}", discountRate);
        //指定小票退货不允许折扣
        if (null != cacheModel.getOrder().getOriginTerminalNo() &&
                null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        //如果折扣率为负数，提示
        if (ManipulatePrecision.doubleCompare(discountRate, 0, 2) < 0) {
            // A negative rate is refused with 20186.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20186");
            cacheModel.setErrMsg("折扣率超过100%，请重新输入");
            return cacheModel;
        }
        Goods saleGoods = cacheModel.getGoodsList().get(flow_id - 1);
        String flag = saleGoods.getFlag();
        //不允许打折的商品直接返回
        if (flag.equals("0") || saleGoods.getMinDiscount() * 100 >= 100 || StringUtils.isNotBlank(saleGoods.getSGoodsSno())
                || (1 == cacheModel.getOrder().getSysPara().getAdjustMode() && saleGoods.getPopDiscountValue() > 0)) {
            // Refused with 20181 for the same line kinds as the allowance method: gifts, goods
            // with minDiscount 1 or more, combo lines, and promoted lines under adjustMode 1.
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
        OperUser curGrant = cacheModel.getCurGrant();
        //不校验时优先使用临时授权人员
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
            // Without isCheck, a temporary grant with a staff number takes the place of the
            // current grant.
            curGrant = cacheModel.getCurTempGrant();
        }
        String cacheJson = redisUtil.get("business:initialize:cacheid:"+cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo  modeDetailsVo = JSONObject.parseObject(cacheJson.toString(), ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        //授权模式参数
        String  grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");
        //校验时才判断授权范围
        if (isCheck && !checkGoodsGrantRange(saleGoods, curGrant.getGrantgzs(),grantMode)) {
            // Range refusal under isCheck is 20179 here, where the allowance method uses 20182.
            cacheModel.setErrCode("20179");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权范围无法对该商品进行打折");
            return cacheModel;
        }
        //判断当前授权能否对黄码商品打折
        if (!(checkVipzk(curGrant, saleGoods))) {
            cacheModel.setErrCode("20180");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
            return cacheModel;
        }
        saleGoods = cacheModel.getGoodsList().get(flow_id - 1);
        // Deep-cloned for the restore paths; the line's allowance is saved to replay after the
        // rate is set.
        Goods oldGoods = saleGoods.deepClone();
        double tempZr = oldGoods.getTempZrDiscount();
        //if折扣率为0时，取消扣率处理
        if (ManipulatePrecision.doubleCompare(discountRate, 0, 2) <= 0) {
            // A zero rate cancels the manual rate: tempZk goes to 0, tempZkl back to 100, the
            // totals are rebuilt, and any order rate or allowance is cancelled with zero-value
            // calls.
            saleGoods.setTempZkDiscount(0);
            saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
            saleGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoods));
            saleGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoods.getTotalDiscountValue() - saleGoods.getNoDisAmountValue()));
            saleGoods.setSaleAmount(saleGoods.getSaleValue() - saleGoods.getTotalDiscountValue());
            saleGoods.setTempZkl(100);
            cacheModel.getGoodsList().set(flow_id - 1, saleGoods);
            calcOrderAmount(cacheModel);
            if (cacheModel.getOrder().getTempZzk() != 0) {
                cacheModel = calcOrderRebateByRate(cacheModel, accreditNo, 0);
            }
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = calcOrderRebateByAmount(cacheModel, accreditNo, 0);
            }
            return cacheModel;
        } else {
            //判断授权范围打折权限
            if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
            String precisionMode = DataExchageUtils.exchangePrecisionMode(saleGoods.getPrcutMode());
            try {
                // All four manual parts are zeroed first so the cap is measured on discounts
                // outside the manual ones.
                saleGoods.setTempZrDiscount(0);
                saleGoods.setTempZkDiscount(0);
                saleGoods.setTempZzkDiscount(0);
                saleGoods.setTempZzrDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                // Provisional maximum: (1 - minDiscount) x (saleValue - remaining total), rounded.
                // Example: saleValue 100, minDiscount 0.8 and a remaining total of 5 give 0.2 x 95
                // = 19.
                double MaxDiscount = ManipulatePrecision.getDetailOverFlow((1- saleGoods.getMinDiscount()) * (saleGoods.getSaleValue() - CountZZK.getNoPrcutZZK(saleGoods)),precisionMode);
                saleGoods.setTempZkDiscount(MaxDiscount);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                //不打折部分超过最低折扣限额时修正最大折扣
                if (CountZZK.getNoPrcutZZK(saleGoods) > ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode)) {
                    // When the total CountZZK.getNoPrcutZZK reports exceeds the goods cap of
                    // saleValue x (1 - minDiscount), the maximum is reduced by the excess: a total
                    // of 24 over a cap of 20 cuts 19 to 15.
                    saleGoods.setTempZkDiscount(saleGoods.getTempZkDiscount() - CountZZK.getNoPrcutZZK(saleGoods) +
                            ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode));
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(saleGoods.getTempZkDiscount(),precisionMode));
                }
                if (saleGoods.getTempZkDiscount() < 0)
                    saleGoods.setTempZkDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                //按原公式计算最大允许折扣率
                double maxDiscountRate = saleGoods.getTempZkDiscount() / (saleGoods.getSaleValue()
                        - CountZZK.getNoPrcutZZK(saleGoods) + saleGoods.getTempZkDiscount());
                // The maximum is expressed as the percentage still paid: tempZk over (remaining
                // value + tempZk), then (1 - that) x 100. Example: 15 over a denominator of 100
                // gives 85, meaning at least 85 percent must still be paid.
                maxDiscountRate = ManipulatePrecision.doubleConvert((1 - maxDiscountRate) * 100, 2, 1);
                //判断打折范围
                boolean isExceed = false;
                // Under adjustMode 2 the test is against minDiscount directly: minDiscount 0.8 and
                // a request of 25 off (75 paid) fails, and the message becomes 80.
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    //最低折扣判断
                    if (ManipulatePrecision.doubleCompare((saleGoods.getMinDiscount() * 100), 100 - discountRate, 2) > 0) {
                        isExceed = true;
                        maxDiscountRate = ManipulatePrecision.doubleConvert((saleGoods.getMinDiscount() * 100));
                    }
                } else if (ManipulatePrecision.doubleCompare(maxDiscountRate, 100 - discountRate, 2) > 0) {
                    // Otherwise the request fails when the paid share it leaves is below the
                    // maximum: with 85, a 20 percent request leaves 80 and fails with 20177 and
                    // the message 85.
                    isExceed = true;
                }
                log.info("isExceed=====>" + isExceed);
                if (isExceed) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20177");
                    cacheModel.setErrMsg(String.valueOf(maxDiscountRate));
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                log.info("isCheck=====>" + isCheck);
                // 判断操作员是否有权限来处理该折扣率的折扣
                if (isCheck && ManipulatePrecision.doubleCompare(curGrant.getPrivdpzkl(), discountRate, 2) < 0) {
                    // Under isCheck, a privdpzkl below the requested rate fails with 20178 and the
                    // authorizer's card number as message.
                    cacheModel.setErrCode("20178");
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg(String.valueOf(curGrant.getCardno()));
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                // 按折扣率计算实际折扣
                saleGoods.setTempZkDiscount(0);
                // The actual discount starts from a cleared rate part.
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    // Under adjustMode 2 the rate applies to the full sale value and the remaining
                    // total is then subtracted. Example: saleValue 100, rate 10 and remaining
                    // total 5 give 10 - 5 = 5.
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow((discountRate / 100) * (saleGoods.getSaleValue())
                            - CountZZK.getNoPrcutZZK(saleGoods),precisionMode));
                } else {
                    // Otherwise the rate applies to the value left after the remaining total: the
                    // same figures give 0.1 x 95 = 9.5 before rounding.
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow((discountRate / 100) * (saleGoods.getSaleValue()
                            - CountZZK.getNoPrcutZZK(saleGoods)),precisionMode));
                }
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                log.info("discountRate=【{}】,getNoPrcutZZK=【{}】.salevalue=【{}】,MaxDiscountRate = 【{}】", discountRate, CountZZK.getNoPrcutZZK(saleGoods),
                        saleGoods.getSaleValue(), maxDiscountRate);
                // The final clamp uses the goods cap under adjustMode 2, and otherwise converts
                // the paid-share maximum back to money: saleValue x (100 - 85) / 100 = 15 for the
                // example above.
                double maxtempDisc = 0d;
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    maxtempDisc = ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode);
                } else {
                    maxtempDisc = ManipulatePrecision.getDetailOverFlow((saleGoods.getSaleValue() * (100 - maxDiscountRate) / 100),precisionMode);
                }
                if (CountZZK.getNoPrcutZZK(saleGoods) > maxtempDisc) {
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(saleGoods.getTempZkDiscount() - CountZZK.getNoPrcutZZK(saleGoods)
                            + maxtempDisc,precisionMode));
                }
                if (saleGoods.getTempZkDiscount() < 0)
                    saleGoods.setTempZkDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                saleGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoods));
                saleGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoods.getTotalDiscountValue() - saleGoods.getNoDisAmountValue()));
                saleGoods.setSaleAmount(saleGoods.getSaleValue() - saleGoods.getTotalDiscountValue());
                //记录折扣率
                if (saleGoods.getTempZkDiscount() > 0) {
                    // The rate is recorded only when a discount resulted; a rate that clamps to
                    // zero leaves the earlier tempZkl in place.
                    saleGoods.setTempZkl(ManipulatePrecision.doubleConvert(discountRate, 2, 1));
                }

                //设置主管授权卡号
                if (isCheck) {
                    cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                }

                cacheModel.getGoodsList().set(flow_id - 1, saleGoods);
                //原有单品折让时重新计算折让
                if (tempZr > 0) {
                    // A positive allowance that existed before is replayed after the rate, and
                    // that call handles the order discounts.
                    cacheModel = calcGoodsRebateByAmount(cacheModel, flow_id, accreditNo, tempZr);
                } else {
                    // Without an allowance to replay, and unless orderDiscSeq is 2, a non-zero
                    // order rate or allowance is cancelled by the zero-value calls.
                    if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                        // 因为单品折扣的操作，要取消整单折扣和整单让价
                        if (cacheModel.getOrder().getTempZzk() != 0) {
                            cacheModel = calcOrderRebateByRate(cacheModel, accreditNo, 0);
                        }
                        if (cacheModel.getOrder().getTempZzr() != 0) {
                            cacheModel = calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                        }
                    }
                }
                cacheModel.setCalcResult(0);
                cacheModel.setErrMsg("");
                calcOrderAmount(cacheModel);
                //授权之后折扣仍为0，则不允许打折
                if (isCheck && saleGoods.getTempZkDiscount() == 0) {
                    // Under isCheck, a rate that produced no discount is refused with 20185 and
                    // the line restored.
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20185");
                    cacheModel.setErrMsg("特价商品不允许打折");
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                if (isCheck) {
                    cacheModel = addMarketzk(cacheModel, flow_id);
                }
                return cacheModel;
            } catch (Exception e) {
                // On an exception the line is restored and the model returned without an error
                // code.
                e.printStackTrace();
                cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                return cacheModel;
            }
        }
    }

    /**
     * 不校验授权的整单折扣率计算
     */
    @Override
    public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String accreditNo, double discountRate) {
        // Non-checking overload: the authorizer's permission limits are skipped and lines already
        // marked isZzk pass the range test.
        return calcOrderRebateByRate(cacheModel, accreditNo, discountRate, false);
    }


    /**
     * 整单折扣
     */
    @Override
    public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String accreditNo, double discountRate,
                                            boolean isCheck) {
        // Spreads a whole-order percentage over eligible lines as tempZzkDiscount. Eligible lines
        // are not gifts (flag 0) or flag 9 stamp lines, have minDiscount below 1, no SGoodsSno,
        // pass the grant range or (without isCheck) already carry isZzk, pass the VIP rule, carry
        // no promotion discount under adjustMode 1, and still have room under their own cap. Under
        // zdms 1 each line gets the rate directly; otherwise one amount is split by room.
        log.info("整单折扣discountRate={}",discountRate);
        if (null != cacheModel.getCurGrant()) {

        }
        // 判断当前是否有商品，如果没有商品不允许打折
        if (cacheModel.getGoodsList().size() <= 0)
            return cacheModel;

        // 判断输入折扣率是否合法
        if (discountRate < 0.0) {
            // A negative rate is refused with 20164; an empty basket has already returned with no
            // error.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20164");
            cacheModel.setErrMsg("折扣率不允许为负值");
            return cacheModel;
        }

        // 判断是否指定小票退货
        if (null != cacheModel.getOrder().getOriginTerminalNo() && null != cacheModel.getOrder().getOriginTerminalSno()) {
            // Orders that name an original receipt are refused with 20165.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        // 判断授权卡
        OperUser curGrant = cacheModel.getCurGrant();
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh()))
            curGrant = cacheModel.getCurTempGrant();

        // A zero rate clears tempZzk on every line, sets the order rate to 0 and re-sums; nothing
        // else is checked.
        if (ManipulatePrecision.doubleCompare(discountRate, 0.0, 2) <= 0) {
            log.info("取消手工折扣!!!!!!!!!!");
            // 取消手工折扣
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
            cacheModel.getOrder().setTempZzk(0.0);
            calcOrderAmount(cacheModel);
            return cacheModel;
        }
        // 判断当前人员折扣权限
        if (isCheck && curGrant.getPrivzpzkl() <= 0.0) {
            // Under isCheck, an authorizer without a positive privzpzkl is refused with 20149.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20149");
            cacheModel.setErrMsg("当前人员无打折权限");
            return cacheModel;
        }

        //对于之前打过会员折的商品，可以从该处扣掉
        //先清空所有的会员折
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            // Whole-order allowances are cleared on every line before measuring, so applying a
            // rate replaces any earlier order allowance.
            Goods sg = cacheModel.getGoodsList().get(i);
            if (sg.getTempZzrDiscount() > 0) {
                sg.setTempZzrDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            }
        }
        // 统计金额及最大折扣
        boolean haveRebate = false; // 是否有商品可以打折
        // realHaveRebate marks a line refused only by range or VIP rules, which later turns
        // "nothing to discount" into a permission error.
        boolean realHaveRebate = false;
        double maxDiscount = 0.0; // 本单最大折扣
        double tempDiscount = 0.0; // 当前总折扣
        double lastDiscount = 0.0; // 最后一个商品可打折最大值
        double totalSaleAmount = 0.0; // 第一次销售总金额
        double tempZzkAmount = 0.0; // 手工折扣总金额
        double tempAdjustDiscount = 0.0; // 记录营销折
        double totalSaleValue = 0.0; // 当前总销售金额
        int lastRowNo = -1;
        String precisionMode = "0";
        List<Integer> matchRows = new ArrayList<Integer>();

        // The SQMS mode is read once for the whole loop.
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara,"SQMS");

        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods sg = cacheModel.getGoodsList().get(i);
            String flag = sg.getFlag();
            precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
            // 过滤不能执行折扣特殊商品
            if (flag.equals("0") || "9".equals(flag))
                continue;
            // 过滤不允许折扣或带子商品序号的商品
            if (sg.getMinDiscount() * 100.0 >= 100.0 || StringUtils.isNotBlank(sg.getSGoodsSno()))
                continue;
            // Java groups this as (!isCheck && isZzk) || inRange: without isCheck, a line already
            // marked for the order rate passes even when outside the grant range.
            if (!isCheck && sg.getIsZzk() || checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                // 判断会员
                if (!checkVipzk(curGrant, sg)) {
                    // A VIP refusal marks realHaveRebate and skips the line.
                    realHaveRebate = true;
                    continue;
                }
                // 过滤不可执行折扣的商品
                if (1 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    if (sg.getPopDiscountValue() > 0)
                        continue;
                }
                // 最大折扣额
                double sMaxDiscount = ManipulatePrecision.getDetailOverFlow((1.0 - sg.getMinDiscount())
                        * sg.getSaleValue(), precisionMode);
                // 已没有可折扣剩余额
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue()- sg.getTempZzkDiscount(), sMaxDiscount, 2) >= 0)
                    continue;
                // Reached only when the line's discount outside the order rate is still below its
                // cap. Each eligible line is marked isZzk and added to the sums: caps in
                // maxDiscount, current totals in tempDiscount, order-rate parts in tempZzkAmount,
                // sale values after discount in totalSaleAmount.
                haveRebate = true;
                sg.setIsZzk(true);
                matchRows.add(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                maxDiscount += sMaxDiscount;
                tempDiscount += sg.getTotalDiscountValue();
                tempAdjustDiscount += sg.getAdjustDiscountValue();
                tempZzkAmount += sg.getTempZzkDiscount();
                totalSaleAmount = totalSaleAmount +  sg.getSaleValue() - sg.getTotalDiscountValue();
                totalSaleValue += sg.getSaleValue();
                // lastRowNo ends on the line with the largest room (cap - total + order-rate
                // part), ties going to the later line; that line absorbs rounding remainders in
                // the spread.
                if (sMaxDiscount - sg.getTotalDiscountValue() + sg.getTempZzkDiscount() >= lastDiscount) {
                    lastDiscount = sMaxDiscount - sg.getTotalDiscountValue() + sg.getTempZzkDiscount();
                    lastRowNo = i;
                }
            } else {
                realHaveRebate = true;
            }
        }
        if (!haveRebate) {
            // No eligible line at all: 20149 when some line was refused by permission rules,
            // otherwise 20166.
            if (realHaveRebate) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            } else {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20166");
                cacheModel.setErrMsg("当前人员无可打折商品");
                return cacheModel;
            }
        }
        // 计算本单可达到的最大折扣率
        double maxDiscountRate = 0.0;

            // The reachable rate is total caps over total sale value under adjustMode 2; otherwise
            // it is the room (caps - current + order-rate part) over the amount after discount
            // plus that part. Example: caps 30, current 10 and 90 after discount give 20/90 =
            // 0.222, stored as 77.78 percent still to pay.
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                maxDiscountRate = maxDiscount / totalSaleValue;
            } else {
                // 当前拥有最大折扣率
                maxDiscountRate = (maxDiscount - tempDiscount + tempZzkAmount)/ (totalSaleAmount + tempZzkAmount);
            }

        if (maxDiscountRate < 0.0)
            maxDiscountRate = 0.0;
        maxDiscountRate = ManipulatePrecision.doubleConvert((1.0 - maxDiscountRate) * 100.0, 2, 1);
        // Fails with 20167 when the paid share left, 100 - discountRate, is below that figure: a
        // 25 percent request leaves 75 below 77.78, while 20 percent leaves 80 and passes.
        if (ManipulatePrecision.doubleCompare(maxDiscountRate, 100.0 - discountRate, 2) > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20167");
            cacheModel.setErrMsg(String.valueOf(maxDiscountRate));
            return cacheModel;
        }

        // Under isCheck, a privzpzkl below the rate fails with 20168 and the card number as
        // message.
        if (isCheck && ManipulatePrecision.doubleCompare(curGrant.getPrivzpzkl(), discountRate, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20168");
            cacheModel.setErrMsg(String.valueOf(curGrant.getCardno()));
            return cacheModel;
        }
        // 整单折扣时，所有折扣进行清理，保证商品上分摊折扣不会导致折扣大于最大折扣
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            // Every line, eligible or not, loses its order rate and order allowance before the
            // spread, so no old share survives on a line that is no longer eligible.
            Goods sg = cacheModel.getGoodsList().get(i);
            sg.setTempZzkDiscount(0.0);
            sg.setTempZzrDiscount(0.0);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
        }
        // 计算全单的金额
        calcOrderAmount(cacheModel);

        // The order's own rounding mode is the default; the loops below switch to each line's
        // mode.
        precisionMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getOrder().getPrecisionMode());
        // zdms 1 gives each eligible line the rate directly instead of sharing one order amount.
        if (1 == cacheModel.getOrder().getSysPara().getZdms()) {
            for (int i : matchRows) {
                Goods sg = cacheModel.getGoodsList().get(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzk = ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);


                log.info("maxDiscount折扣" + maxDiscount + ",tempDiscount折扣" + tempDiscount + ",tempZzkAmount折扣" + tempZzkAmount + ",maxzzk折扣" + maxzzk + ",totaldiscount折扣" + sg.getTotalDiscountValue());
                //实收模式下，分摊折扣的计算方式不一样
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    // Under adjustMode 2 a line's order discount is saleValue x rate minus its
                    // current total, with the line's manual rate and allowance added back.
                    // Example: saleValue 50, rate 10, total 6 of which 1 is manual gives 5 - 6 + 1
                    // = 0.
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * discountRate / 100.0 - sg.getTotalDiscountValue() +
                            sg.getTempZkDiscount()+ sg.getTempZrDiscount(), precisionMode));
                }
                else {
                    // Otherwise it is rate x (saleValue - total): saleValue 50, total 5 and rate
                    // 10 give 4.5 before rounding.
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSaleValue()- sg.getTotalDiscountValue()) * discountRate / 100.0, precisionMode));
                }

                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                // Each line is then clamped so its total does not exceed the cap, and never below
                // zero.
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
        } else {
            // One order amount is computed and shared: under adjustMode 2 rate x total sale value
            // minus current discount plus order-rate parts, otherwise rate x (amount after
            // discount + order-rate parts). Example: rate 10 over 180 gives 18.
            double finalDiscountAmount = 0.0;
            //实收模式下，分摊折扣的计算方式不一样
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode())
                finalDiscountAmount = ManipulatePrecision.getDetailOverFlow(discountRate / 100.0
                        * totalSaleValue - tempDiscount + tempZzkAmount, precisionMode);

            else
                finalDiscountAmount = ManipulatePrecision.getDetailOverFlow(discountRate / 100.0
                        * (totalSaleAmount + tempZzkAmount), precisionMode);
            log.info("最终折扣" + finalDiscountAmount);
            // 已分摊折扣
            double allotAmount = 0.0;
            // 分摊整单折扣额
            for (int i : matchRows) {
                // The line with the largest room is skipped here and gets the remainder after the
                // loop.
                Goods sg = cacheModel.getGoodsList().get(i);
                if (i == lastRowNo)
                    continue;
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzk = ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);

                log.info("maxDiscount折扣" + maxDiscount + ",tempDiscount折扣" + tempDiscount + ",tempZzkAmount折扣" + tempZzkAmount + ",maxzzk折扣" + maxzzk + ",totaldiscount折扣" + sg.getTotalDiscountValue());
                // Each other line gets the order amount x its room / total room. Example: 20
                // shared over a total room of 40 gives a line with room 10 a share of 5, clamped
                // to its cap and to zero.
                sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(finalDiscountAmount
                        / (maxDiscount - tempDiscount + tempZzkAmount) * (maxzzk - sg.getTotalDiscountValue() + sg.getTempZzkDiscount() ), precisionMode));
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                allotAmount += sg.getTempZzkDiscount();
            }
            // 在找出一个商品，用于对折扣额进行尾差校正
            if (lastRowNo >= 0) {
                // The last line takes the order amount minus what was allotted, so rounding
                // remainders land on one line.
                Goods sg = cacheModel.getGoodsList().get(lastRowNo);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                sg.setTempZzkDiscount(ManipulatePrecision
                        .getDetailOverFlow(finalDiscountAmount - allotAmount, precisionMode));
                double ftzk = ManipulatePrecision.doubleConvert(finalDiscountAmount - allotAmount);

                log.info("分摊折扣" + ftzk + ",lastRowNo" + lastRowNo);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                double maxzzk=ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
        }
        // Under isCheck the authorizing card is recorded for the whole-order discount.
        if (isCheck)
            cacheModel.getOrder().setTotalDiscAuthzCardNo(accreditNo);
        // The order keeps the rate and clears its allowance, matching the tempZzr values zeroed on
        // every line above.
        cacheModel.getOrder().setTempZzk(ManipulatePrecision.doubleConvert(discountRate));
        cacheModel.getOrder().setTempZzr(0.0);
        calcOrderAmount(cacheModel);
        // Under isCheck, lines without a market discount rate get the authorizer's rate.
        if (isCheck)
            cacheModel = addMarketzk(cacheModel);
        return cacheModel;
    }

    /**
     * 整单减额
     */
    @Override
    public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String accreditNo, double discountAmount) {
        // Non-checking overload, mode 0: the amount is the allowance itself.
        return calcOrderRebateByAmount(cacheModel, accreditNo, discountAmount, 0, false);
    }

    /**
     * 整单减额,合计减额模式
     */
    @Override
    public CacheModel calcOrderRebateByAmountMode1(CacheModel cacheModel, String accreditNo, double discountAmount) {
        // Mode 1 reads the amount as the wanted order total after discount.
        return calcOrderRebateByAmount(cacheModel, accreditNo, discountAmount, 1, false);
    }


    /**
     * Spreads a whole-order allowance over eligible lines as tempZzrDiscount in proportion to each
     * line's room, with the line of largest room (lastRowNo) taking the remainder. Refusals set
     * calcResult -1 with codes 20165, 20169 and 20170 to 20174; any exception is caught and
     * reported as 20175.
     */
    @Override
    public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String accreditNo, double discountAmount, int mode,
                                              boolean isCheck) {
        double totalDiscount = 0;
        double tempAllowDiscount = 0; // 折扣后临时允许折让金额
        double realTotalAllowDiscount = 0; // 累计允许折让合计
        double totalAllowDiscount = 0; // 允许折让合计
        double totalOldZzrDiscount = 0;
        double totalOldZzkDiscount = 0;
        double lastDiscount = 0;
        double totalOldDiscount = 0;
        double totalSaleValue = 0;
        List<Integer> matchRows = new ArrayList<>(); // 能打折的商品行号
        int lastRowNo = 0;
        String precisionMode = "0"; // 精度模式
        boolean isExceed = false;
        try {
            // An empty basket returns with no error.
            if (cacheModel.getGoodsList().size() <= 0) {
                return cacheModel;
            }
            if (null != cacheModel.getOrder().getOriginTerminalNo()
                    && null != cacheModel.getOrder().getOriginTerminalSno()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20165");
                cacheModel.setErrMsg("指定小票退货不允许折扣");
                return cacheModel;
            }
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) < 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20169");
                cacheModel.setErrMsg("折让金额不允许小于0");
                return cacheModel;
            }
            if (mode == 1) {
                // Mode 1 converts the target into an allowance: sale value minus total discount
                // plus the current allowance, minus the target. Example: saleValue 200, total 30
                // including allowance 10, target 150 gives 30.
                discountAmount = ManipulatePrecision
                        .doubleConvert(cacheModel.getOrder().getSaleValue()
                                - cacheModel.getOrder().getTotalDiscountValue() + cacheModel.getOrder().getTempZzr()
                                - Double.valueOf(discountAmount));
            } else {
                // 方向改变
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    // Under adjustMode 2 the amount is read as the total discount wanted: the
                    // discount outside the order allowance is subtracted and a negative result
                    // becomes 0, which then cancels the allowance.
                    discountAmount = ManipulatePrecision.doubleConvert(Double.valueOf(discountAmount)
                            - cacheModel.getOrder().getTotalDiscountValue() + cacheModel.getOrder().getTempZzr());
                    if (discountAmount < 0) {
                        discountAmount = 0;
                    }
                }
            }
            // 使用下一个授权人的折让权限
            OperUser curGrant = cacheModel.getCurGrant();
            // 非校验模式下优先使用临时授权人
            if (!isCheck && cacheModel.getCurTempGrant() != null
                    && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                // Without isCheck, a temporary grant with a staff number is used instead of the
                // current grant.
                curGrant = cacheModel.getCurTempGrant();
            }
            // A negative amount, such as a mode 1 target above the current total, fails with no
            // error code or message.
            if (discountAmount < 0) {
                cacheModel.setCalcResult(-1);
                return cacheModel;
            }
            log.info("discountAmount1:【{}】", discountAmount);
            // 如果为0，则清除折让值
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) == 0) {
                // A zero allowance clears tempZzr and isZzr on every line, sets the order
                // allowance to 0 and re-sums.
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods sg = cacheModel.getGoodsList().get(i);
                    sg.setTempZzrDiscount(0);
                    sg.setIsZzr(false);
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision
                            .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                }
                cacheModel.getOrder().setTempZzr(0);
                calcOrderAmount(cacheModel);
                return cacheModel;
            }
            // 检查权限是否满足
            if (isCheck) {
                // Under isCheck, an authorizer without a positive privzpzkl is refused with 20149.
                if (curGrant.getPrivzpzkl() <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20149");
                    cacheModel.setErrMsg("当前人员无打折权限");
                    return cacheModel;
                }
            }
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                String flag = sg.getFlag();
                // Gift lines (flag 0) and flag 9 stamp lines never take a share of the allowance.
                if (flag.equals("0") || "9".equals(flag)) {
                    continue;
                }

                // mindiscount最小折扣小于1才能打折
                if (sg.getMinDiscount() * 100 >= 100) {
                    continue;
                }
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                // 读取收银授权模式SQMS
                String obj = redisUtil
                        .get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
                List<Syspara> syspara = modeDetailsVo.getSyspara();
                String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");
                // The line cap is (1 - minDiscount) x saleValue, rounded by the line mode.
                tempAllowDiscount = ManipulatePrecision
                        .getDetailOverFlow((1 - sg.getMinDiscount()) * sg.getSaleValue(), precisionMode);
                // Under isCheck every line reaching here counts toward realTotalAllowDiscount
                // before the range test; without it only lines that pass the range, promotion and
                // room checks count. Lines already marked isZzr skip the range test when not
                // checking.
                if (isCheck) {
                    realTotalAllowDiscount += tempAllowDiscount;
                    // 商品折让审核范围判断
                    if (!checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                        continue;
                    }
                } else {
                    // 商品折让审核范围判断
                    if (!sg.getIsZzr() && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                        continue;
                    }
                    if (1 == cacheModel.getOrder().getSysPara().getAdjustMode()
                            && sg.getPopDiscountValue() > 0) {
                        continue;
                    }
                    // 检查当前商品是否还允许折扣
                    if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), tempAllowDiscount, 2) >= 0) {
                        continue;
                    }
                    realTotalAllowDiscount += tempAllowDiscount;
                }
                // 判断是否可以打折扣
                if (checkVipzk(curGrant, sg)) {
                    // Lines passing the VIP rule are marked isZzr and summed; their old
                    // allowances, order rates, totals and sale values are kept for the permission
                    // check below.
                    sg.setIsZzr(true);
                    matchRows.add(i);
                    totalAllowDiscount += tempAllowDiscount;
                    totalOldZzrDiscount += sg.getTempZzrDiscount();
                    totalOldZzkDiscount += sg.getTempZzkDiscount();
                    totalOldDiscount += sg.getTotalDiscountValue();
                    totalSaleValue += sg.getSaleValue();
                    double maxAdjustDiscount = 0;
                    // A line's room is cap - total + its current allowance, never negative;
                    // totalDiscount sums the rooms. Example: cap 30, total 12 with allowance 2
                    // gives 20.
                    maxAdjustDiscount = ManipulatePrecision.getDetailOverFlow(
                            (1 - sg.getMinDiscount()) * sg.getSaleValue() - sg.getTotalDiscountValue()
                                    + sg.getTempZzrDiscount(),
                            precisionMode);
                    if (ManipulatePrecision.doubleCompare(maxAdjustDiscount, 0, 2) < 0) {
                        maxAdjustDiscount = 0;
                    }
                    totalDiscount += maxAdjustDiscount;
                    // lastRowNo ends on the largest room, ties to the later line; it starts at 0,
                    // which the failures below rule out as a stray choice.
                    if (maxAdjustDiscount >= lastDiscount) {
                        lastDiscount = maxAdjustDiscount;
                        lastRowNo = i;
                    }
                }
            }
            // 20170 when no line counted at all; 20171, with the card number as message, when
            // lines counted but none passed the VIP rule or, under isCheck, the range.
            if (realTotalAllowDiscount <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20170");
                cacheModel.setErrMsg("全单没有可折让金额");
                return cacheModel;
            }

            if (totalAllowDiscount <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20171");
                cacheModel.setErrMsg(curGrant.getCardno());
                return cacheModel;
            }

            double tempDiscountAmount = totalDiscount; // 可折让金额合计

            if (tempDiscountAmount < 0) {
                tempDiscountAmount = 0;
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20172");
                cacheModel.setErrMsg("本单可打折金额为0");
                return cacheModel;
            }

            log.info("discountAmount:【{}】,tempDiscountAmount:【{}】", discountAmount, tempDiscountAmount);

            // An allowance above the summed room fails with 20173 and the room as message.
            if (discountAmount > tempDiscountAmount) {
                isExceed = true;
            }
            // 超过可折让金额合计不允许超打折
            if (isExceed) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20173");
                cacheModel.setErrMsg(String.valueOf(tempDiscountAmount));
                return cacheModel;
            }

            // 授权人的打折权限
            String orderPrecisionMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getOrder().getPrecisionMode());
            // Under isCheck the allowance may be at most privzpzkl percent of the amount after
            // discount with the existing allowances added back. Example: privzpzkl 10, saleValue
            // 500 and total 60 including allowance 10 give 0.1 x 450 = 45.
            double maxDiscountAmount = ManipulatePrecision
                    .getDetailOverFlow((curGrant.getPrivzpzkl() / 100.0) * (cacheModel.getOrder().getSaleValue()
                            - cacheModel.getOrder().getTotalDiscountValue() + totalOldZzrDiscount), orderPrecisionMode);
            // 超出一定折让权限不允许折
            if (isCheck && ManipulatePrecision.doubleCompare(discountAmount, maxDiscountAmount, 2) > 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20174");
                cacheModel.setErrMsg(curGrant.getCardno());
                return cacheModel;
            }

            // 开始分摊（分摊给所有符合的商品）
            double allotAmount = discountAmount;
            for (int i : matchRows) {
                log.info("matchRows" + i);
                Goods sg = cacheModel.getGoodsList().get(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzr = ManipulatePrecision.getDetailOverFlow((1 - sg.getMinDiscount()) * sg.getSaleValue(),
                        precisionMode); // 可折让
                log.info("maxzzr" + maxzzr + "discountAmount" + discountAmount + ",totalDiscount" + totalDiscount);
                // 不是最后一个则直接处理先
                if (i != lastRowNo) {
                    sg.setTempZzrDiscount(ManipulatePrecision
                            .getDetailOverFlow(
                                    discountAmount * (maxzzr - sg.getTotalDiscountValue() + sg.getTempZzrDiscount())
                                            / totalDiscount,
                                    precisionMode));
                    if (sg.getTempZzrDiscount() < 0) {
                        sg.setTempZzrDiscount(0);
                    }
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    // 总折扣超过最大可折让时扣回超出部分
                    if (ManipulatePrecision.doubleCompare(CountZZK.getNoPrcutZZK(sg), maxzzr, 2) > 0) {
                        // A line whose reported total passes its cap is cut back by the excess and
                        // kept at or above zero.
                        sg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(
                                sg.getTempZzrDiscount() - CountZZK.getNoPrcutZZK(sg) + maxzzr, precisionMode));
                    }
                    if (sg.getTempZzrDiscount() < 0) {
                        sg.setTempZzrDiscount(0);
                    }
                    // allotAmount tracks what is still to place once each share is stored.
                    allotAmount = allotAmount - sg.getTempZzrDiscount();
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision
                            .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                    cacheModel.getGoodsList().set(i, sg);
                }
            }

            // 等于0的不打折
            log.info("allotAmount" + allotAmount);
            // Only a positive remainder is placed on the last line; a zero or negative remainder
            // leaves that line's allowance as it was.
            if (allotAmount > 0) { // 处理最后一个商品折让
                Goods sg = cacheModel.getGoodsList().get(lastRowNo);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                sg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(allotAmount, precisionMode));
                if (sg.getTempZzrDiscount() > lastDiscount) {
                    sg.setTempZzrDiscount(sg.getAdjustDiscountValue() - CountZZK.getNoPrcutZZK(sg) - lastDiscount);
                    sg.setTempZzrDiscount(
                            ManipulatePrecision.getDetailOverFlow(sg.getTempZzrDiscount(), precisionMode));
                }

                if (sg.getTempZzrDiscount() < 0) {
                    sg.setTempZzrDiscount(0);
                }
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision
                        .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }

            if (isCheck) {
                cacheModel.getOrder().setTotalDiscAuthzCardNo(accreditNo);
            }

            // The order records the allowance actually applied, which under mode 1 or adjustMode 2
            // differs from the amount passed in.
            cacheModel.getOrder().setTempZzr(discountAmount);

            calcOrderAmount(cacheModel);
            if (isCheck) {
                cacheModel = this.addMarketzk(cacheModel);
            }
            return cacheModel;
        } catch (Exception e) {
            log.info("整单折扣异常", e);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20175");
            cacheModel.setErrMsg("计算整单折让金额异常");
            return cacheModel;
        }
    }

    /**
     * Changes the quantity of one line and clears its manual and promotion parts so they can be
     * recalculated. Zero or negative quantities return untouched. Orders naming an original
     * receipt, non-editable scale lines, barcode-discounted scale lines, gifts and controlled
     * goods are refused with 20176 and 20140 to 20143.
     */
    @Override
    public CacheModel editGoodsQty(CacheModel cacheModel, int flow_id, String accreditNo, double qty) {

        if (qty <= 0) {
            return cacheModel;
        }

        if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalNo())
                && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20176");
            cacheModel.setErrMsg("指定小票退货不允许修改商品数量");
            return cacheModel;
        }

        // 取得待修改的商品
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        // List.get throws on an index outside the list before this test, so the test only covers a
        // null entry.
        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        // 商品是否允许改了数量
        if (sg.getEscaleFlag().equals("Y") && !checkEscaleEditFlag(sg)) {
            // With checkEscaleEditFlag left at its default false, every line whose escaleFlag is Y
            // is refused here.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20140");
            cacheModel.setErrMsg("电子秤商品不允许修改数量");
            return cacheModel;
        }

        // 金额码商品不允许改变数量
        if (sg.getBarcodeDiscount() > 0 && sg.getEscaleFlag().equals("Y")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20141");
            cacheModel.setErrMsg("金额码商品不允许修改数量");
            return cacheModel;
        }

        // 赠品不允许改变数量
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20142");
            cacheModel.setErrMsg("赠品不允许修改数量");
            return cacheModel;
        }

        // 管制商品不允许改变数量
        if (sg.getControlFlag()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20143");
            cacheModel.setErrMsg("管制商品不允许修改数量");
            return cacheModel;
        }

        // Deep clone kept to restore the line if an exception occurs below.
        Goods oldsg = sg.deepClone();

        double tempzr = sg.getTempZrDiscount();
        double tempzkl = sg.getTempZkl();
        double discamount = sg.getDiscAmount();
        log.info("tempzkl" + tempzkl + ",tempzr" + tempzr + ",discamount" + discamount);
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
        try {
            // 若是组合商品，需要整组修改数量
            if (null != sg.getSGoodsSno() && sg.getSGoodsSno().length() > 0) {
                // A combo line (SGoodsSno set) changes every line sharing that number to the same
                // quantity. Each has its sale value recomputed and its rate, order rate, order
                // allowance and promotion parts cleared, while its manual allowance tempZr stays.
                List<Goods> goodslist = cacheModel.getGoodsList();
                int num = goodslist.size();

                int newnum = num;
                for (int i = 0; i < num; i++) {
                    Goods sGoods = goodslist.get(i);
                    if (null != sGoods.getSGoodsSno() && sGoods.getSGoodsSno().equals(oldsg.getSGoodsSno())) {
                        double newQty = qty;
                        sGoods.setQty(newQty);
                        sGoods.setSaleValue(
                                ManipulatePrecision.getDetailOverFlow(newQty * sGoods.getSalePrice(), precisionMode));

                        sGoods.setTempZkDiscount(0);
                        sGoods.setTempZzkDiscount(0);
                        sGoods.setTempZzrDiscount(0);
                        sGoods.setPopDiscountValue(0);
                        if (sGoods.getPopDetailsInfo() != null)
                            sGoods.getPopDetailsInfo().clear();

                        sGoods.setAdjustDiscountValue(
                                ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sGoods), precisionMode));
                        sGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sGoods));
                        sGoods.setRealTotalDiscountValue(ManipulatePrecision
                                .doubleConvert(sGoods.getTotalDiscountValue() - sGoods.getNoDisAmountValue()));
                        sGoods.setSaleAmount(
                                ManipulatePrecision.getDetailOverFlow(sGoods.getSaleValue() - sGoods.getTotalDiscountValue(),
                                        precisionMode));
                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                        cacheModel.getGoodsList().set(i, sGoods);
                        newnum++;
                        // The order is re-summed after each member line changes.
                        calcOrderAmount(cacheModel);
                    }
                }
            } else {
                double oldQty = sg.getQty();
                double newQty = qty;
                sg.setQty(newQty);
                // Sale value is new quantity x sale price with no rounding at this step; the rate,
                // allowances, promotion discount and disAmount are all cleared.
                sg.setSaleValue(newQty * sg.getSalePrice());
                sg.setTempZkDiscount(0);
                sg.setTempZrDiscount(0);
                sg.setTempZzkDiscount(0);
                sg.setTempZzrDiscount(0);
                sg.setPopDiscountValue(0);
                sg.setDiscAmount(0);
                if (null != sg.getPopDetailsInfo())
                    sg.getPopDetailsInfo().clear();

                // The fixed discount is scaled by new / old quantity. Example: fixed 3.00 over 2
                // units becomes 4.50 at 3 units before rounding.
                sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(
                        ManipulatePrecision.mul(ManipulatePrecision.div(sg.getFixedDiscountValue(), oldQty), newQty),
                        precisionMode));

                if (sg.getBarcodeDiscount() > 0) {
                    // disMode 1 is a per-unit reduction: disValue x quantity, or the whole sale
                    // value when disValue reaches the unit price. Example: disValue 2 at quantity
                    // 3 gives 6.
                    if (sg.getDisMode() == 1) {
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) {
                            sg.setBarcodeDiscount(sg.getSaleValue());
                        } else {
                            sg.setBarcodeDiscount(ManipulatePrecision
                                    .getDetailOverFlow(sg.getDisValue() * sg.getQty(), precisionMode));
                        }
                    } else if (sg.getDisMode() == 2) {
                        // disMode 2 multiplies the sale value by disValue, applied only when
                        // disValue is below 100.
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), 100, 2) < 0) {
                            sg.setBarcodeDiscount(
                                    ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(), precisionMode));
                        }
                    } else if (sg.getDisMode() == 3) {
                        // disMode 3 treats disValue as a target unit price. With a zero sale value
                        // the sale value becomes disValue x quantity and the barcode discount 0.
                        if (ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2) == 0) {
                            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));
                            sg.setBarcodeDiscount(0);
                        } else if (ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2) > 0) {
                            // Otherwise the discount is price - disValue per unit, taken once when
                            // popMode is 1 or 2 and times quantity in other pop modes. Example:
                            // price 12, disValue 10, quantity 3 gives 2 or 6.
                            if (2 == cacheModel.getPopMode() || 1 == cacheModel.getPopMode()) {
                                sg.setBarcodeDiscount(ManipulatePrecision
                                        .getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()), precisionMode));
                            } else {
                                sg.setBarcodeDiscount(ManipulatePrecision
                                        .getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(), precisionMode));
                            }

                        }
                    }
                }
                // Hook between the barcode discount and the totals; the default returns the line
                // unchanged.
                sg = this.converDiscount(sg, cacheModel);
                sg.setAdjustDiscountValue(
                        ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sg), precisionMode));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(
                        ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() - sg.getTotalDiscountValue(),
                        sg.getPrcutMode()));
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                // 计算折后总金额
                calcOrderAmount(cacheModel);
            }
        } catch (Exception e) {
            // On an exception the line is restored from the clone and the model reports 20090.
            e.printStackTrace();
            // 还原原始值
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20090");
            cacheModel.setErrMsg("修改商品数量异常");
        }
        return cacheModel;
    }



    /**
     * Hook called by editGoodsQty after the barcode discount is rebuilt; returns the same line. It
     * is public and non-final, so a subclass can replace it.
     */
    public Goods converDiscount(Goods sg, CacheModel cacheModel) {
        return sg;
    }

    /**
     * 删除一笔商品
     */
    @Override
    public CacheModel delOneGoods(CacheModel cacheModel, String accreditNo, int flow_id) {
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        // The authorizing card is recorded before removal.
        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);

        cacheModel.getGoodsList().remove(flow_id - 1);

        // 重排后续商品的行号
        for (int i = flow_id - 1; i < cacheModel.getGoodsList().size(); i++) {
            // Only lines from the removed position onward need a new id; earlier ones already
            // match their positions.
            cacheModel.getGoodsList().get(i).setFlowId(i + 1);
        }
        calcOrderAmount(cacheModel);

        return cacheModel;
    }

    /**
     * 改价
     */
    @Override
    public CacheModel editGoodsPrice(CacheModel cacheModel, int flow_id, String accreditNo, double price) {
        // Sets a new unit price on one line and clears every manual, fixed and promotion discount
        // so promotions can be recalculated. For sales the operator needs privgj Y or noPriceEdit
        // true; returns naming an original serial, negative prices, scale lines, gifts and combo
        // lines are refused. The price must respect minSalePrice and, except for returns without
        // an original serial, the grant's adjustLow and adjustUpper multiples of list price.
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            if ((null == cacheModel.getCurGrant().getPrivgj()) || (!cacheModel.getCurGrant().getPrivgj().equals("Y"))) {
                if (!noPriceEdit(sg)) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20160");
                    cacheModel.setErrMsg("当前人员无改价权限");
                    return cacheModel;
                }
            }
        } else {
            // 指定小票退货不允许改价
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                // For returns only an original serial matters here; returns without one may change
                // price without the privgj test.
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20150");
                cacheModel.setErrMsg("指定小票退货不允许改价");
                return cacheModel;
            }
        }

        // A negative price returns the model unchanged and sets no error fields.
        if (price < 0) {
            return cacheModel;
        }

        // 指定小票退货时不能改价
        if ((null != cacheModel.getOrder().getOriginTerminalNo()) && (null != cacheModel.getOrder().getOriginTerminalSno())) { //如果有指定
            // Catches a sale that names both origin fields, since the return branch above only
            // looked at the serial.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20161");
            cacheModel.setErrMsg("指定小票退货不允许修改商品价格");
            return cacheModel;
        }

        // 电子秤计量商品不允许改价
        if (sg.getEscaleFlag().equals("Y") && !returnEscaleEditFlag(cacheModel, sg)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20151");
            cacheModel.setErrMsg("电子秤商品不允许修改价格");
            return cacheModel;
        }

        // 赠品不允许修改金额
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20152");
            cacheModel.setErrMsg("赠品不允许修改价格");
            return cacheModel;
        }

        if ((null != sg.getSGoodsSno()) && (sg.getSGoodsSno().length() > 0)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20153");
            cacheModel.setErrMsg("套餐商品不允许修改价格");
            return cacheModel;
        }

        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            // For sales the grant range must cover the line, unless noPriceEdit returns true.
            if (!checkGoodsGrantRange(sg, cacheModel.getCurGrant().getGrantgzs(), grantMode) && !noPriceEdit(sg)) {
                cacheModel.setErrCode("20162");
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("当前授权范围不允许修改商品价格");
                return cacheModel;
            }
        }

        sg = cacheModel.getGoodsList().get(flow_id - 1);
        Goods oldsg = (Goods) sg.clone();
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        try {
            // The entered price is rounded by the line's rounding mode before any comparison.
            double newPrice = ManipulatePrecision.getDetailOverFlow(price, sg.getPrcutMode());

            //如果商品处赠品、买赠、积分兑换 券外，其他的商品价格都不能小于等于0
            if ((null != sg.getGoodsType()) && !sg.getGoodsType().equals("P") && !sg.getGoodsType().equals("Z") && !sg.getGoodsType().equals("15")) {
                // Price must be above zero unless goodsType is P, Z or 15; a null goodsType also
                // skips this test.
                if (newPrice <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20156");
                    cacheModel.setErrMsg("该商品价格必须大于0");
                    return cacheModel;
                }
            }

            // Prices under minSalePrice fail with 20157 and the minimum as message.
            if (newPrice < sg.getMinSalePrice()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20157");
                cacheModel.setErrMsg(ManipulatePrecision.doubleToString(sg.getMinSalePrice()));
                return cacheModel;
            }

            if (!((SellType.ISBACK(cacheModel.getOrder().getOrderType()))
                    && (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())))) {
                // 检查改价上下限
                double lowerPrice = sg.getListPrice() * cacheModel.getCurGrant().getAdjustLow();
                // Bounds are multiples of the list price. Example: listPrice 10, adjustLow 0.8 and
                // adjustUpper 1.2 allow 8 to 12; outside that, 20163 reports both multiples unless
                // noPriceEdit returns true.
                double upperPrice = sg.getListPrice() * cacheModel.getCurGrant().getAdjustUpper();
                if ((newPrice < lowerPrice) || (newPrice > upperPrice)) {

                    if (!noPriceEdit(sg)) {
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrCode("20163");
                        cacheModel.setErrMsg(ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustLow())
                                + "~" + ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustUpper()));
                        return cacheModel;
                    }
                }
            }

            sg.setSalePrice(ManipulatePrecision.getDetailOverFlow(newPrice, sg.getPrcutMode()));

            // 商品按电子秤计量金额---修改金额之后，只调整销售金额
            if (("Y".equals(sg.getEscaleFlag())) && (("Y".equals(sg.getEscaleFlag()) && !returnEscaleEditFlag(cacheModel, sg)))) {
                // For a scale line the printed amount stays the sale value and quantity is
                // re-derived as amount / new price: 12.00 at a price of 4.00 gives 3.
                sg.setQty(ManipulatePrecision.doubleConvert(sg.getEWCCodeAmount() / sg.getSalePrice(), 4, 1));
                sg.setQtyrecalc(0); // qty的重新计量标志
                sg.setSaleValue(sg.getEWCCodeAmount());
                sg.setPopDiscountValue(0.0d);
            } else {
                // Other lines take quantity x new price, rounded by the line mode.
                sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getQty() * sg.getSalePrice(),
                        precisionMode));
            }

            //进行改价。 改价时，同时清空优惠信息。 优惠要重算
            sg.setTempZkl(100);
            // With the manual, fixed and promotion parts cleared, getAdjustDiscount then equals
            // the barcode and scale parts still on the line.
            sg.setDiscAmount(0.0D);
            sg.setTempZkDiscount(0);
            sg.setTempZrDiscount(0);
            sg.setTempZzkDiscount(0);
            sg.setTempZzrDiscount(0);
            sg.setFixedDiscountValue(0.0d);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setPopDiscountValue(0.0d);
            sg.getPopDetailsInfo().clear();
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            cacheModel.getGoodsList().set(flow_id - 1, sg);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
            calcOrderAmount(cacheModel);

            return cacheModel;
        } catch (Exception e) {
            // On an exception the line is restored from the clone with no error code.
            e.printStackTrace();
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            return cacheModel;
        }
    }

    /**
     * 修改商品价格
     */
    @Override
    public CacheModel fixGoodsPrice(CacheModel cacheModel, int flow_id, String accreditNo, double price) {
        // Sets a one-price deal on one line: the sale price stays, and the gap between the line
        // amount and price x quantity is stored as fixedDiscountValue. Sales need privdpzkl above
        // 0; the same line kinds as editGoodsPrice are refused, the grant range must cover the
        // line, and the deal price may not exceed the current sale price.
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            if (cacheModel.getCurGrant().getPrivdpzkl() <= 0.0D) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
        } else {
            // 指定小票退货不允许改价
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20150");
                cacheModel.setErrMsg("指定小票退货不允许改价");
                return cacheModel;
            }
        }

        if (price < 0) {
            return cacheModel;
        }

        // 电子秤计量商品不允许改价
        if (sg.getEscaleFlag().equals("Y")) {
            // Unlike editGoodsPrice no hook applies: every line whose escaleFlag is Y is refused.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20151");
            cacheModel.setErrMsg("电子秤商品不允许修改价格");
            return cacheModel;
        }

        // 赠品不允许修改金额
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20152");
            cacheModel.setErrMsg("赠品不允许修改价格");
            return cacheModel;
        }

        // 套餐商品不允许改价格
        if (StringUtils.isNotBlank(sg.getSGoodsSno())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20153");
            cacheModel.setErrMsg("套餐商品不允许修改价格");
            return cacheModel;
        }

        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

        if (!checkGoodsGrantRange(sg, cacheModel.getCurGrant().getGrantgzs(), grantMode)) {
            cacheModel.setErrCode("20154");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对该商品进行打折");
            return cacheModel;
        }

        // A deal price above the current sale price fails with 20155.
        if (ManipulatePrecision.doubleCompare(price, sg.getSalePrice(), 2) > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20155");
            cacheModel.setErrMsg("一口价后价格不能高于原零售价");
            return cacheModel;
        }

        sg = cacheModel.getGoodsList().get(flow_id - 1);
        Goods oldsg = (Goods) sg.clone();
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        try {
            // 商品自带的最大可打折百分比
            double MaxDiscountRate = 1.0D - sg.getMinDiscount();

            // 授权能够操作的打折比例
            double GrantDiscountRate =
                    ManipulatePrecision.doubleConvert((cacheModel.getCurGrant().getPrivdpzkl()) / 100, 2, 1);

            // 结果声明变量
            boolean isGrantRate = false;

            // The cap is the smaller of 1 - minDiscount and privdpzkl / 100; isGrantRate records
            // that the grant set it. Example: minDiscount 0.7 and privdpzkl 20 give 0.2 with
            // isGrantRate true.
            if (MaxDiscountRate > GrantDiscountRate) {
                MaxDiscountRate = GrantDiscountRate;
                isGrantRate = true;
            }

            // 计算可以操作的真实打折额
            double MaxDiscountAmount =
                    ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
            // The cap in money is reduced by the line's discount outside the manual parts and by
            // the barcode discount. Example: cap 20 with total 5, all of it manual including
            // barcode 2, gives 20 - 5 + 5 - 2 = 18.
            MaxDiscountAmount =
                    MaxDiscountAmount - sg.getTotalDiscountValue() + sg.getAdjustDiscountValue() - sg.getBarcodeDiscount();

            // The deal price is rounded by the line mode and then checked against zero and the
            // minimum sale price like editGoodsPrice.
            double newPrice = ManipulatePrecision.getDetailOverFlow(price, sg.getPrcutMode());

            //如果商品处赠品等、积分兑换 券外，其他的商品价格都不能小于等于0
            if ((null != sg.getGoodsType()) && !sg.getGoodsType().equals("P") && !sg.getGoodsType().equals("Z") && !sg.getGoodsType().equals("15")) {
                if (newPrice <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20156");
                    cacheModel.setErrMsg("该商品价格必须大于0");
                    return cacheModel;
                }
            }

            // 最小售价限制
            if (newPrice < sg.getMinSalePrice()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20157");
                cacheModel.setErrMsg(ManipulatePrecision.doubleToString(sg.getMinSalePrice()));
                return cacheModel;
            }

            // 修改商品销售金额
            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getQty() * sg.getSalePrice(), precisionMode));

            // 调算折扣
            sg.setTempZkl(100.0D);
            // Sale value is recomputed from quantity and the unchanged price, and the manual and
            // fixed parts are cleared before the gap is measured.
            sg.setTempZkDiscount(0.0D);
            sg.setTempZrDiscount(0.0D);
            sg.setTempZzkDiscount(0.0D);
            sg.setTempZzrDiscount(0.0D);
            sg.setFixedDiscountValue(0);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));

            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));

            // Example for the gap below: sale amount 50 for 5 units at a deal price of 8 gives a
            // fixed discount of 10.
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            // 成交金额-一口价金额=一口价折扣额
            sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(sg.getSaleAmount() - newPrice * sg.getQty(), precisionMode));

            // A gap over the cap fails with 20158 and the share still payable under the grant, or
            // 20159 and the money cap, and the line is restored.
            if (sg.getFixedDiscountValue() > MaxDiscountAmount) {
                if (isGrantRate) {
                    cacheModel.setErrCode("20158");
                    cacheModel.setErrMsg((100.0D - cacheModel.getCurGrant().getPrivdpzkl()) + "%");
                } else {
                    cacheModel.setErrCode("20159");
                    cacheModel.setErrMsg(String.valueOf(MaxDiscountAmount));
                }

                cacheModel.setCalcResult(-1);
                cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                return cacheModel;
            }

            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            cacheModel.getGoodsList().set(flow_id - 1, sg);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
            // The authorizer's market discount rate is applied to this line in every successful
            // call.
            cacheModel = addMarketzk(cacheModel, flow_id);
            calcOrderAmount(cacheModel);

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            return cacheModel;
        }

    }





	/**
	 * Applies a scanned coupon to matching lines as promotion discount. It checks the coupon's
	 * date range, selects lines whose art code (barCodeMode 2) or category code equals a coupon
	 * code, checks the normal or member threshold, computes a fixed (flag A) or percentage (flag
	 * R) discount, and spreads it by sale amount with the largest line taking the remainder. A
	 * zero-value goodsType 99 line whose remark records the terms is appended, and then the order
	 * and payment balance are recomputed.
	 */
	@Override
	public CacheModel CalcAeonOldCoupon(CacheModel cacheModel,QueryAeonCouponOut couponOut){
		try{
			boolean isHaveCust = false;
			// Dates are parsed as yyyyMMdd, and the valid range includes both end days.
			LocalDate fromDate = LocalDate.parse(couponOut.getCouponDetailModel().getFromDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate toDate = LocalDate.parse(couponOut.getCouponDetailModel().getToDate(),DateTimeFormatter.BASIC_ISO_DATE);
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
				// The coupon's own marker line, whose goods code is the coupon code, is never
				// matched.
				if(g.getGoodsCode().equals(couponOut.getCouponDetailModel().getCoupon())) {continue;}
				// Lines with neither category code nor art code are left out of the coupon
				// entirely.
				if((StringUtils.isBlank(g.getCategoryCode())&&(StringUtils.isBlank(g.getArtCode())))) {
					continue;//货号跟品引都空的商品不参与此券的计算
				}
				String artCode = g.getArtCode();//条码模式为2取货号，否则取品类
				if(cacheModel.getOrder().getSysPara().getBarCodeMode()!=2) {
					artCode = g.getCategoryCode();
				}
					
				//需要检测是否是属于此券的商品
				for(String category :couponOut.getCouponCodes()) {
					// Codes are compared as long values, so leading zeros are ignored and 0123
					// matches 123; a non-numeric code throws and the catch reports a calculation
					// error.
					if( Long.parseLong(category)== Long.parseLong(artCode)) {
						matchRows.add(i);
						matchAmount = ManipulatePrecision.doubleConvert(matchAmount+g.getSaleAmount(),2,1);
						// >= makes the later of equal amounts the largest line; with no matched
						// line maxMatchRow stays 0.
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
			// Thresholds and values arrive in hundredths: 5000 becomes 50.00.
			purchaseAmount =  ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalPurchaseAmount()/100.00,2,1);
			memberPurchaseAmount =  ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardPurchaseAmount()/100.00,2,1);
			// The customer counts as a member only when consumer data exists with a non-blank
			// consumer type.
			if(null == cacheModel.getOrder().getConsumersData() || StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				
				if(matchAmount<purchaseAmount) {
					//异常
					cacheModel.setCalcResult(-1);
					// The shortfall message shows threshold minus matched amount: a 50.00
					// threshold with 42.30 matched reports 7.7.
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}else {
				isHaveCust = true;
				if(matchAmount<memberPurchaseAmount) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}
			memoStr+=""+purchaseAmount+"@"+memberPurchaseAmount;
			double discountAmount = 0;//优惠金额
			double discountValue = 0;//优惠折扣
			double memberDiscountValue = 0;//会员优惠折扣
			// Flag A is a fixed amount, rounded with mode B; the member value is used when a
			// member is present.
			if(couponOut.getCouponDetailModel().getDiscountFlag().equals("A")){
				//默认是减金额优惠券
				memberDiscountValue = ManipulatePrecision.getDetailOverFlow(couponOut.getCouponDetailModel().getJcardDiscountValue()/100.00,"B");
				discountValue = ManipulatePrecision.getDetailOverFlow(couponOut.getCouponDetailModel().getNormalDiscountValue()/100.00,"B");
				if(isHaveCust) {
					discountAmount = memberDiscountValue;
				}else {
					discountAmount = discountValue;
				}
				memoStr+=","+"A,"+discountValue+"@"+memberDiscountValue;
			}
			else if(couponOut.getCouponDetailModel().getDiscountFlag().equals("R")) {
				//按比例减商品零售
				double discountRate = 0;//优惠折扣
				// Flag R is a percentage of the matched amount: 10 on 250.00 gives 25.00 before
				// mode B rounding.
				memberDiscountValue = ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardDiscountValue()/100.00,2,1);
				discountValue =  ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalDiscountValue()/100.00,2,1); 
				if(isHaveCust) {
					discountRate = memberDiscountValue;
				}else {
					discountRate = discountValue;
				}
				discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*discountRate/100,"B");
				memoStr+=","+"R,"+discountValue+"@"+memberDiscountValue;
			}
			// Any discount flag other than A or R leaves the discount at 0 and ends here with the
			// no-discount message.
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
				double yhAmount = ManipulatePrecision.getDetailOverFlow(discountAmount*g.getSaleAmount()/matchAmount,"B");
				
				// The share is added to the line's promotion discount, and the line totals are
				// rebuilt from it.
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+yhAmount,2,1));
				lastDiscountAmount -= yhAmount;
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setSaleAmount(ManipulatePrecision.doubleConvert(g.getSaleValue()-g.getTotalDiscountValue()));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				pop.setPopDescribe(couponOut.getCouponDetailModel().getDescription());
				pop.setPopMemo(couponOut.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(yhAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			// The largest line takes the remainder, so rounded shares still add up to the full
			// discount.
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
				pop.setPopDescribe(couponOut.getCouponDetailModel().getDescription());
				pop.setPopMemo(couponOut.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(lastDiscountAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			//写入优惠券商品
			Goods couponGoods = new Goods();
			// Marker line: goodsType 99, zero values and empty category and art code, so later
			// coupon matching skips it.
			couponGoods.setGuid(UUIDUtils.buildGuid());
			couponGoods.setFlowId(cacheModel.getGoodsList().size()+1);
			couponGoods.setGoodsCode(couponOut.getCouponDetailModel().getCoupon());
			couponGoods.setGoodsName(couponOut.getCouponDetailModel().getDescription());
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
			// The remark is thresholds,flag,values,description separated by commas, the layout the
			// three-argument calcAdjustDiscAfterOrder splits back apart.
			couponGoods.setRemark(memoStr+","+couponOut.getCouponDetailModel().getDescription());
			
			cacheModel.getGoodsList().add(couponGoods);
			// Both the order totals and the payment balance are recomputed with the new discounts
			// in place.
			calcOrderAmount(cacheModel);
			calcPayBalance(cacheModel);
			return cacheModel;
		}catch(Exception e) {
			// Any exception, including bad dates or non-numeric codes, is reported as a coupon
			// calculation error with calcResult -1.
			e.printStackTrace();
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("计算优惠券发生错误");
			return cacheModel;
		}
	}
	
	/**
	 * Follows the same steps as the coupon method above, with these differences: flag A values are
	 * rounded with mode 0 instead of B, every description carries |code1|code2, the marker line is
	 * goodsType 98 with barNo code1, and only the order totals are recomputed, not the payment
	 * balance.
	 */
	@Override
	public CacheModel CalcAeonPrivilegeCoupon(CacheModel cacheModel,QueryAeonCouponOut couponOut,String code1,String code2) {
		try{
			boolean isHaveCust = false;
			LocalDate fromDate = LocalDate.parse(couponOut.getCouponDetailModel().getFromDate(),DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate toDate = LocalDate.parse(couponOut.getCouponDetailModel().getToDate(),DateTimeFormatter.BASIC_ISO_DATE);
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
				if(g.getGoodsCode().equals(couponOut.getCouponDetailModel().getCoupon())) {continue;}
				if((StringUtils.isBlank(g.getCategoryCode())&&(StringUtils.isBlank(g.getArtCode())))) {
					continue;//货号跟品引都空的商品不参与此券的计算
				}
				String artCode = g.getArtCode();//条码模式为2取货号，否则取品类
				if(cacheModel.getOrder().getSysPara().getBarCodeMode()!=2) {
					artCode = g.getCategoryCode();
				}
					
				//需要检测是否是属于此券的商品
				for(String category :couponOut.getCouponCodes()) {
					// Codes are compared as long values, so leading zeros do not matter.
					if( Long.parseLong(category)== Long.parseLong(artCode)) {
						matchRows.add(i);
						matchAmount = ManipulatePrecision.doubleConvert(matchAmount+g.getSaleAmount(),2,1);
						// >= lets the later of equal amounts become the line that takes the
						// remainder.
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
			// Thresholds arrive in hundredths, the same as in the method above.
			purchaseAmount =  ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalPurchaseAmount()/100.00,2,1);
			memberPurchaseAmount =  ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardPurchaseAmount()/100.00,2,1);
			if(null == cacheModel.getOrder().getConsumersData() || StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
				
				if(matchAmount<purchaseAmount) {
					//异常
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
				
			}else {
				isHaveCust = true;
				if(matchAmount<memberPurchaseAmount) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单商品不满足用券门槛，还差"+ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardPurchaseAmount()/100.00-matchAmount,2,1)+"元");
					return cacheModel;
				}
			}
			
			memoStr+=""+purchaseAmount+"@"+memberPurchaseAmount;
			double discountAmount = 0;//优惠金额
			double discountValue = 0;//优惠折扣
			double memberDiscountValue = 0;//会员优惠折扣
			// Flag A uses the member or normal value directly after mode 0 rounding.
			if(couponOut.getCouponDetailModel().getDiscountFlag().equals("A")){
				//默认是减金额优惠券
				memberDiscountValue = ManipulatePrecision.getDetailOverFlow(couponOut.getCouponDetailModel().getJcardDiscountValue()/100.00,"0");
				discountValue = ManipulatePrecision.getDetailOverFlow(couponOut.getCouponDetailModel().getNormalDiscountValue()/100.00,"0");
				if(isHaveCust) {
					discountAmount = memberDiscountValue;
				}else {
					discountAmount = discountValue;
				}
				memoStr+=","+"A,"+discountValue+"@"+memberDiscountValue;
			}
			else if(couponOut.getCouponDetailModel().getDiscountFlag().equals("R")) {
				//按比例减商品零售
				memberDiscountValue = ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getJcardDiscountValue()/100.00,2,1);
				// Flag R takes the member or normal percentage of the matched amount, rounded with
				// mode B.
				discountValue = ManipulatePrecision.doubleConvert(couponOut.getCouponDetailModel().getNormalDiscountValue()/100.00,2,1);
				if(isHaveCust) {
					discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*memberDiscountValue/100,"B");					
				}else {
					discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount*discountValue/100,"B");
				}
				memoStr+=","+"R,"+discountValue+"@"+memberDiscountValue;
			}
			// A flag other than A or R, or a zero value, ends here with the no-discount message.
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
			// The largest matched line is skipped here and takes the remainder after the loop.
			for(int matchRow:matchRows) {
				if(matchRow==maxMatchRow) {continue;}//最后处理最大金额的商品
				int i = matchRow;
				Goods g = cacheModel.getGoodsList().get(i);
				double yhAmount = ManipulatePrecision.getDetailOverFlow(discountAmount*g.getSaleAmount()/matchAmount,"B");
				
				g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()+yhAmount,2,1));
				lastDiscountAmount -= yhAmount;
				g.setTotalDiscountValue(CountZZK.getZZK(g));
				g.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue()-g.getNoDisAmountValue()));
				g.setSaleAmount(g.getSaleValue()-g.getTotalDiscountValue());
				PopDetail pop = new PopDetail();
				pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
				// The description carries both codes after | separators, so the discount can be
				// traced to the scanned pair.
				pop.setPopDescribe(couponOut.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
				pop.setPopMemo(couponOut.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(yhAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			// The remainder goes to the largest line, rounded with mode B first.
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
				pop.setPopDescribe(couponOut.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
				pop.setPopMemo(couponOut.getCouponDetailModel().getCoupon());
				pop.setDiscountAmount(lastDiscountAmount);
				pop.setPopMode("0");
				g.getPopDetailsInfo().add(pop);
			}
			//写入优惠券商品
			Goods couponGoods = new Goods();
			couponGoods.setGuid(UUIDUtils.buildGuid());
			couponGoods.setFlowId(cacheModel.getGoodsList().size()+1);
			couponGoods.setGoodsCode(couponOut.getCouponDetailModel().getCoupon());
			couponGoods.setGoodsName("全日通券");
			couponGoods.setBarNo(code1);
			// goodsNo first takes code2 and is then overwritten with the coupon code two lines
			// below.
			couponGoods.setGoodsNo(code2);
			couponGoods.setSalePrice(0);
			// goodsType 98 marks this coupon's line; calcAdjustDiscAfterOrder skips 98 and 99
			// lines when matching.
			couponGoods.setGoodsType("98");
			couponGoods.setGoodsNo(couponGoods.getGoodsCode());
			couponGoods.setQty(1);
			couponGoods.setSaleValue(0);
			couponGoods.setSaleAmount(0);
			couponGoods.setEscaleFlag("N");
			couponGoods.setCategoryCode("");
			couponGoods.setPrcutMode("A");
			couponGoods.setRemark(memoStr+","+couponOut.getCouponDetailModel().getDescription()+"|"+code1+"|"+code2);
			couponGoods.setTempCategory("");
			couponGoods.setArtCode("");
			cacheModel.getGoodsList().add(couponGoods);
			calcOrderAmount(cacheModel);
			
			return cacheModel;
		}catch(Exception e) {
			e.printStackTrace();
			cacheModel.setCalcResult(-1);
			cacheModel.setErrMsg("计算优惠券发生错误");
			return cacheModel;
		}
	}
	
	/**
	 * Removes every coupon-group PopDetail whose memo equals couponCode from every line,
	 * subtracting its amount from the line's promotion discount. Line totals are then rebuilt for
	 * every line, the order re-summed, and the list re-sorted by flow id.
	 */
	@Override
	public CacheModel delAeonOldCoupon(CacheModel cacheModel,String couponCode){
		for(Goods sg : cacheModel.getGoodsList())
		{
			// Null lines and lines without promotion details are passed over.
			if(null == sg || null ==sg.getPopDetailsInfo()) {continue;}
			for(int i=0;i<sg.getPopDetailsInfo().size();i++)
			{
				PopDetail pop = sg.getPopDetailsInfo().get(i);
				if(null == pop) {continue;}
				if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) && pop.getPopMemo().equals(couponCode)) {
					//清除优惠
					sg.setPopDiscountValue(ManipulatePrecision.doubleConvert(sg.getPopDiscountValue()-pop.getDiscountAmount(),2,1));
					sg.getPopDetailsInfo().remove(pop);
					// Stepping i back keeps the loop on the element that slid into the removed
					// slot.
					i--;
				}
			}
			sg.setTotalDiscountValue(CountZZK.getZZK(sg));
			sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue()-sg.getNoDisAmountValue()));
			sg.setSaleAmount(sg.getSaleValue()-sg.getTotalDiscountValue());
		}
		calcOrderAmount(cacheModel);
		cacheModel.setGoodsList(sortGoodsList(cacheModel.getGoodsList()));
		return cacheModel;
	}

    
    /**
     * Rebuilds a line's totals from its parts: total from CountZZK.getNoPrcutZZK, real total minus
     * noDisAmountValue, sale amount as sale value minus total via ManipulatePrecision.sub.
     * adjustDiscountValue is left as stored.
     */
    @Override
    public Goods calcGoodsAmountAfterPromotion(Goods saleGoodsDef) {
        saleGoodsDef.getPrcutMode();

        // 优惠应该用不打促销保留罚的优惠总和
        saleGoodsDef.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoodsDef));
        //总进行不打促销保留罚的优惠处理
        saleGoodsDef.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue()-saleGoodsDef.getNoDisAmountValue()));
        saleGoodsDef.setSaleAmount(ManipulatePrecision.sub(saleGoodsDef.getSaleValue(), saleGoodsDef.getTotalDiscountValue()));

        return saleGoodsDef;
    }

    /**
     * Re-sums the order after promotions are saved. It zeroes the order fields, skips lines marked
     * isNoBackGift, refreshes each line with calcGoodsAmountAfterPromotion, and sums sale value
     * and each discount kind at two places; oughtPay is rounded by the order precision mode and
     * the foreign-currency fields are refreshed at the end.
     */
    @Override
    public CacheModel calcOrderAmountAfterPopSave(CacheModel cacheModel) {
        Goods saleGoods = null;
        int Qty = 0;
        int sign = 1;
        Order saleOrder = cacheModel.getOrder();
        List<Goods> goodslist = cacheModel.getGoodsList();

        saleOrder.setOughtPay(0.0);
        saleOrder.setSaleValue(0.0);
        saleOrder.setRealSaleValue(0.0);
        saleOrder.setTotalDiscountValue(0.0);
        saleOrder.setRealTotalDiscountValue(0.0);
        saleOrder.setMemberDiscAmount(0.0);
        saleOrder.setCouponDiscAmount(0.0);
        saleOrder.setPreferentialDiscAmount(0.0);
        saleOrder.setTemporaryDiscAmount(0.0);
        saleOrder.setMealDiscAmount(0.0);
        saleOrder.setNoDiscountValue(0.0);
        saleOrder.setQty(0);

        double oughtPay = 0.0;
        double saleValue = 0.0;
        double totalDiscountValue = 0.0;

        double noDiscountValue = 0.0;
        double temporaryDiscAmount = 0.0;
        double mealDiscountAmout = 0.0;
        double customDisccountAmount = 0.0;
        double preferentialDiscAmount = 0.0;
        double couponDiscountAmount = 0.0;
        int totalNum = 0;
        for (int i = 0; i < goodslist.size(); i++) {
            saleGoods = goodslist.get(i);
            // Unreturned gift lines marked isNoBackGift add nothing to the order.
            if (saleGoods.getIsNoBackGift())continue;
            saleGoods = calcGoodsAmountAfterPromotion(saleGoods);

            // Count rule: the integer quantity, but 1 for a fractional quantity or a non-editable
            // scale line; goodsType 97 lines do not count. Example: 2.5 kg counts as 1 and 3
            // pieces count as 3.
            Qty = (int) saleGoods.getQty();
            // 如果是称重商品并且不可编辑数量
            if ("Y".equals(saleGoods.getEscaleFlag()) && !checkEscaleEditFlag(saleGoods)) {
                Qty = 1;
            }

            if ((int) saleGoods.getQty() != saleGoods.getQty()) Qty = 1;
            
            if (!"97".equals(saleGoods.getGoodsType())) {
                totalNum = totalNum + Qty;
            }
            
            //更新销售总额
            saleValue = ManipulatePrecision.doubleConvert(saleValue + (saleGoods.getSaleValue() * sign) , 2, 1);
			
			//更新折扣总额
            totalDiscountValue = ManipulatePrecision.doubleConvert(totalDiscountValue + (saleGoods.getTotalDiscountValue() *  sign) , 2, 1);
			
			//更新会员折扣
			customDisccountAmount = ManipulatePrecision.doubleConvert(customDisccountAmount + (saleGoods.getCustomDiscountValue() * sign) , 2, 1);
			//更新专享折扣
			preferentialDiscAmount = ManipulatePrecision.doubleConvert(preferentialDiscAmount + (saleGoods.getPopDiscountValue() * sign) , 2, 1);
			//更新临时调价折扣
			temporaryDiscAmount = ManipulatePrecision.doubleConvert(temporaryDiscAmount + (saleGoods.getAdjustDiscountValue() * sign) , 2, 1);
			//更新搭赠折扣
			mealDiscountAmout = ManipulatePrecision.doubleConvert(mealDiscountAmout + (saleGoods.getMealDiscountValue() * sign) , 2, 1);
			
			//更新券折扣
			couponDiscountAmount = ManipulatePrecision.doubleConvert(couponDiscountAmount + (saleGoods.getCouponValue() * sign) , 2, 1);

			//更新不参加打折金额
			noDiscountValue = ManipulatePrecision.doubleConvert(noDiscountValue + (saleGoods.getNoDisAmountValue() *  sign), 2, 1);
        }
        
        // Amount due before rounding is sale value minus total discount.
        oughtPay = saleValue - totalDiscountValue;
        //更新单据总金额
        double realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay, saleOrder.getPrecisionMode());
        // Returns under precision modes E and G round with mode 4 instead of the order's own mode.
        if(("E".equals(saleOrder.getPrecisionMode()) || "G".equals(saleOrder.getPrecisionMode()))&& SellType.ISBACK(saleOrder.getOrderType())){
        	//E模式和G模式退货抹零需要转换成N模式处理
        	realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay, "4");
        }
        saleOrder.setOughtPay(realOughtPay);
        
        saleOrder.setSaleValue(saleValue) ; 
        //更新折让折扣总额
        saleOrder.setTotalDiscountValue(totalDiscountValue);
        saleOrder.setMemberDiscAmount(customDisccountAmount);
        saleOrder.setPreferentialDiscAmount(preferentialDiscAmount);
        saleOrder.setTemporaryDiscAmount(temporaryDiscAmount);
        saleOrder.setCouponDiscAmount(couponDiscountAmount);
        saleOrder.setNoDiscountValue(noDiscountValue);
		
		// 实际总额，是扣除无折项目金额的
		saleOrder.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValue)) ;
        // Real sale value excludes the amounts not counted as discount.
        saleOrder.setRealSaleValue(ManipulatePrecision.doubleConvert(saleValue - noDiscountValue));
        saleOrder.setQty(totalNum);
        getNewRateAmtForOrder(saleOrder);
        cacheModel.setOrder(saleOrder);
        return cacheModel;
    }
    
	/**
	 * Merges the promotion engine's save result: sets the order sequence number, appends returned
	 * coupons, overwrites line i with sell detail i through goodsTransfer, links cached payments
	 * to the engine's row ids, and for order type 4 fills coupon numbers on A02 coupon uses. It
	 * then re-sums with calcOrderAmountAfterPopSave. The order's thisTimePoint is kept as it was;
	 * any exception is logged and null returned, so callers must handle null.
	 */
	@Override
	public CacheModel refreshAfterOrderSaveR10(CacheModel cacheModel, CouponGainCalcOut promotionOut) {
		try{
			if (null == cacheModel || null == promotionOut) return cacheModel ;
			
			log.info("refreshAfterOrderSave1");
			cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid()) ;
		
			//券处理
			if (null != promotionOut.getCoupons() && promotionOut.getCoupons().size() > 0) {
				for (int i = 0; i < promotionOut.getCoupons().size(); i++) {
					SellCoupon c = promotionOut.getCoupons().get(i);

					if (null != c) {
						// The coupon list on the order is created on first use.
						if (cacheModel.getOrder().getCouponDetails() == null)
							cacheModel.getOrder().setCouponDetails(new ArrayList<>());
						cacheModel.getOrder().getCouponDetails().add(couponTransfer.transferCoupon(c));
					}
				}
			}
			log.info("refreshAfterOrderSave2");
			List<SellDetail> listGoods = null;
			if (null != promotionOut.getBillDetail() 
					&& null != promotionOut.getBillDetail().getSellDetails()) 
				listGoods = promotionOut.getBillDetail().getSellDetails();
			log.info("refreshAfterOrderSave3");
			//商品处理
			if ( null != listGoods ) {
				for (int i = 0; i < listGoods.size(); i++) {
					// Sell details are matched to goods by list position; a detail beyond the
					// goods list throws and the method returns null.
					Goods sg = cacheModel.getGoodsList().get(i);
					sg = goodsTransfer.transferGoods(listGoods.get(i), sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno()));
					sg.setAdjustDiscountValue(getAdjustDiscount(sg));
					// 优惠应该用不打促销保留罚的优惠总和
					sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
					//总进行不打促销保留罚的优惠处理
					sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue()-sg.getNoDisAmountValue()));

					// Real sale price is the price minus the no-discount amount per unit. Example:
					// 10.00 with 2.00 not counted over 4 units gives 9.50.
					sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-sg.getNoDisAmountValue()/sg.getQty()));

					cacheModel.getGoodsList().set(i, sg);
				}
			}
			
			// 重新更新支付方式的 rowno
			if(null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()){
				log.info("promotionOut.getBillDetail().getSellPayments()==》{}",JSONArray.toJSONString(promotionOut.getBillDetail().getSellPayments()));
				for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
					SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
					
					if(null != p){
						// For each returned payment, cached payments are scanned in order; the
						// scan stops at the first payment already holding this row id, and before
						// that any payment with the same pay code, a blank row id and a puid equal
						// to the row id takes it.
						for (int j = 0; j < cacheModel.getPayments().size(); j++) {
							Payment sp = cacheModel.getPayments().get(j);
							if(null != sp.getRownoId() && sp.getRownoId().equals(p.getRowNoId())){
								break;
							}
							log.info("refreshAfterOrderSave4.1.1====>{}",JSONObject.toJSONString(sp));
							log.info("refreshAfterOrderSave4.1.2====>{}",JSONObject.toJSONString(p));
							if (sp.getPayCode().equals(p.getPaycode())
									&& StringUtils.isBlank(sp.getRownoId())
									&& sp.getPuid().equals(p.getRowNoId())) {
								sp.setRownoId(p.getRowNoId());
								cacheModel.getPayments().set(j, sp);
							}
						}
					}
				}
			}
			
			// Only order type 4 links payment numbers into coupon uses.
			if("4".equals(cacheModel.getOrder().getOrderType()) && null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
				outer:
				for (Payment p : cacheModel.getPayments()) {
					if(StringUtils.isNotBlank(p.getPayNo())){
						String rownoid = p.getRownoId();
						for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
							Goods g = cacheModel.getGoodsList().get(i);
							if(null != g.getCouponUses() && g.getCouponUses().size() > 0 ){
								for (int j = 0; j < g.getCouponUses().size(); j++) {
									CouponUse c = g.getCouponUses().get(j);
									// An A02 coupon use tied to this payment's row id takes the
									// payment number and ends the scan of that line; if it already
									// had a number, the payment is finished through continue outer
									// so the number is not written twice.
									if(null !=c.getCouponGroup() && rownoid.equals(c.getRownoId()) && "A02".equals(c.getCouponGroup())){
										//已累加勿重复累加
										if(StringUtils.isNotBlank(c.getCouponNo())){
											continue outer;
										}
										c.setCouponNo(p.getPayNo());
										cacheModel.getGoodsList().get(i).getCouponUses().set(j, c);
										break;
										
									}
									// Other coupon uses tied to the same row id get the payment's
									// row number.
									if(rownoid.equals(c.getRownoId())){
										log.info(">>>>>>>>>c.getRownoId()=>{}",c.getRownoId());
										c.setPayRowNo(p.getRowno());
									}
									log.info("CouponUse[{}]==>{}",j,JSONObject.toJSONString(c));

								}
							}
						}
					}
				}
			}
			
			// Points are read and written back unchanged.
			double revenuePoint = cacheModel.getOrder().getThisTimePoint();
			log.info("销售获得积分，无小票扣回积分计算："+revenuePoint);
			
			cacheModel.getOrder().setThisTimePoint(revenuePoint);
			log.info("ThisTimePoint"+cacheModel.getOrder().getThisTimePoint());
			// Order totals are recomputed from the refreshed lines before the model is returned.
			cacheModel = calcOrderAmountAfterPopSave(cacheModel);
		}catch(Exception ex){
			log.error(ex.getMessage(),ex);
			ex.printStackTrace();
			return null;
		}
		
		
		return cacheModel;
	}

	/**
	 * Same steps as refreshAfterOrderSaveR10, except that this time's points are recomputed by
	 * getRevenuePoint from the coupons the engine returned. Any exception is logged and null
	 * returned.
	 */
	@Override
	public CacheModel refreshAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut promotionOut) {
		try{
			if (null == cacheModel || null == promotionOut) return cacheModel ;
			
			log.info("refreshAfterOrderSave1");
			cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid()) ;
		
			//券处理
			if (null != promotionOut.getCoupons() && promotionOut.getCoupons().size() > 0) {
				for (int i = 0; i < promotionOut.getCoupons().size(); i++) {
					SellCoupon c = promotionOut.getCoupons().get(i);

					if (null != c) {
						if (cacheModel.getOrder().getCouponDetails() == null)
							cacheModel.getOrder().setCouponDetails(new ArrayList<>());
						cacheModel.getOrder().getCouponDetails().add(couponTransfer.transferCoupon(c));
					}
				}
			}
			log.info("refreshAfterOrderSave2");
			List<SellDetail> listGoods = null;
			if (null != promotionOut.getBillDetail() 
					&& null != promotionOut.getBillDetail().getSellDetails()) 
				listGoods = promotionOut.getBillDetail().getSellDetails();
			log.info("refreshAfterOrderSave3");
			//商品处理
			if ( null != listGoods ) {
				for (int i = 0; i < listGoods.size(); i++) {
					// Sell details map to goods by position; a missing goods line throws and the
					// method returns null.
					Goods sg = cacheModel.getGoodsList().get(i);
					sg = goodsTransfer.transferGoods(listGoods.get(i), sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno()));
					sg.setAdjustDiscountValue(getAdjustDiscount(sg));
					// 优惠应该用不打促销保留罚的优惠总和
					sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
					//总进行不打促销保留罚的优惠处理
					sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue()-sg.getNoDisAmountValue()));

					sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-sg.getNoDisAmountValue()/sg.getQty()));

					cacheModel.getGoodsList().set(i, sg);
				}
			}
			
			// 重新更新支付方式的 rowno
			if(null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()){
				log.info("promotionOut.getBillDetail().getSellPayments()==》{}",JSONArray.toJSONString(promotionOut.getBillDetail().getSellPayments()));
				for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
					SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
					
					if(null != p){
						for (int j = 0; j < cacheModel.getPayments().size(); j++) {
							Payment sp = cacheModel.getPayments().get(j);
							// A payment that already holds this row id ends the scan for the
							// returned payment.
							if(null != sp.getRownoId() && sp.getRownoId().equals(p.getRowNoId())){
								break;
							}
							log.info("refreshAfterOrderSave4.1.1====>{}",JSONObject.toJSONString(sp));
							log.info("refreshAfterOrderSave4.1.2====>{}",JSONObject.toJSONString(p));
							// A payment with the same code, a blank row id and a puid equal to the
							// row id takes the row id.
							if (sp.getPayCode().equals(p.getPaycode())
									&& StringUtils.isBlank(sp.getRownoId())
									&& sp.getPuid().equals(p.getRowNoId())) {
								sp.setRownoId(p.getRowNoId());
								cacheModel.getPayments().set(j, sp);
							}
						}
					}
				}
			}
			
			if("4".equals(cacheModel.getOrder().getOrderType()) && null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
				outer:
				for (Payment p : cacheModel.getPayments()) {
					if(StringUtils.isNotBlank(p.getPayNo())){
						String rownoid = p.getRownoId();
						for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
							Goods g = cacheModel.getGoodsList().get(i);
							if(null != g.getCouponUses() && g.getCouponUses().size() > 0 ){
								for (int j = 0; j < g.getCouponUses().size(); j++) {
									CouponUse c = g.getCouponUses().get(j);
									// An A02 coupon use tied to this row id takes the payment
									// number once; an existing number ends work on the payment.
									if(null !=c.getCouponGroup() && rownoid.equals(c.getRownoId()) && "A02".equals(c.getCouponGroup())){
										//已累加勿重复累加
										if(StringUtils.isNotBlank(c.getCouponNo())){
											continue outer;
										}
										c.setCouponNo(p.getPayNo());
										cacheModel.getGoodsList().get(i).getCouponUses().set(j, c);
										break;
										
									}
									if(rownoid.equals(c.getRownoId())){
										log.info(">>>>>>>>>c.getRownoId()=>{}",c.getRownoId());
										c.setPayRowNo(p.getRowno());
									}
									log.info("CouponUse[{}]==>{}",j,JSONObject.toJSONString(c));

								}
							}
						}
					}
				}
			}
			
			// 按促销返回的积分券计算本单积分
			double revenuePoint = getRevenuePoint(promotionOut, cacheModel.getOrder());
			log.info("销售获得积分，无小票扣回积分计算："+revenuePoint);
			
			// Points are replaced by the sum of group 01 coupon amounts.
			cacheModel.getOrder().setThisTimePoint(revenuePoint);
			log.info("ThisTimePoint"+cacheModel.getOrder().getThisTimePoint());
			cacheModel = calcOrderAmountAfterPopSave(cacheModel);
		}catch(Exception ex){
			log.error(ex.getMessage(),ex);
			ex.printStackTrace();
			return null;
		}
		
		
		return cacheModel;
	}

    /**
     * 累加券组为 01 的券金额作为本单积分
     */
    @Override
    public double getRevenuePoint(CouponGainCalcOut couponGainCalcOut, Order order) {
        // Example: group 01 coupons of 3.5 and 2 give 5.5, rounded with mode 0; coupons of other
        // groups are ignored, and a null or empty list gives 0. The order argument is not read.
        double memberPoints = 0.0;
        List<SellCoupon> sellCoupons = null;
        sellCoupons = couponGainCalcOut.getCoupons();
        if (CollectionUtils.isNotEmpty(sellCoupons)) {
            for (SellCoupon sellCoupon : sellCoupons) {
                if ("01".equals(sellCoupon.getCouponGroup())) {
                    memberPoints = ManipulatePrecision.add(memberPoints, sellCoupon.getAmount());
                }
            }
        }
        return ManipulatePrecision.getDetailOverFlow(memberPoints, "0");
    }

    /**
     * Converts promotion sell details into goods lines for the refresh, return and single-item
     * methods.
     */
    @Autowired
    public GoodsTransfer goodsTransfer;//商品字段转换（mdm和收银机之间转换）

    /**
     * 计算订单金额
     */
	@Override
	public void calcOrderAmount(CacheModel cacheModel){


		// Rebuilds the order totals from the lines. Each line not marked isNoBackGift is first
		// refreshed by calcGoodsAmountAfterPromotion, then sale value, total discount and each
		// discount kind are summed at two places. oughtPay is the difference rounded by the order
		// precision mode; if payments already exceed it, oughtPay is raised to what was paid and
		// remainValue set to 0. Nearly every mutating method ends with this call, so line fields
		// must be consistent before it runs.
		Goods saleGoods = null;
		
		int sign=1;//金额符号
        Order saleOrder=cacheModel.getOrder();
        List<Goods> goodslist=cacheModel.getGoodsList();
		
		// Every order total is zeroed first; the sums below then replace them.
		saleOrder.setOughtPay(0);                               //应收金额 [应收=销售-折扣]
		saleOrder.setRoundUpOverageValue(0);
		saleOrder.setSaleValue(0);                              //销售金额    
		saleOrder.setRealSaleValue(0);                          //实销金额
		saleOrder.setTotalDiscountValue(0);                     //折扣金额
        saleOrder.setStudentCardDiscountValue(0);	            //学生卡折扣
		saleOrder.setRealTotalDiscountValue(0);                 //实效折扣金额
		saleOrder.setMemberDiscAmount(0);             //会员折扣
		saleOrder.setCouponDiscAmount(0);                //优惠券折扣
		saleOrder.setPreferentialDiscAmount(0);          //促销折扣
		saleOrder.setTemporaryDiscAmount(0);             //临时折扣
		saleOrder.setMealDiscAmount(0);             //套餐折扣

		saleOrder.setNoDiscountValue(0);            //订单总不打折金额
		saleOrder.setQty(0);
        saleOrder.setTempRandomDiscount(0);
	
		int totalNum=0;	                           //总数量
		double oughtPay          =0;               //应收 [重新计算]
		double saleValue         =0;               //销售金额              
		double totalDiscountValue=0;               //折扣金额                                    
		double noDiscountValue   =0;               //不打折金额
		double noDiscountValueDzc   =0;               //变价称商品不打折金额

		double memberDiscAmount    =0;   //会员折扣
		double preferentialDiscAmount=0;             //促销折扣
		double temporaryDiscAmount   =0;             //临时折扣
		double mealDiscountAmout     =0;             //套餐折扣
		double couponDiscountAmount  =0;                //优惠券折扣
        double studentCardDiscountValue =0;            //学生卡折扣
        double tempRandomDiscount =0;

		
		/**
		 * 汇总每笔商品的金额, 为整单金额
		 */		
		  for(int i=0;i<goodslist.size();i++){
		    saleGoods=goodslist.get(i);

            //不累计此类商品的金额
            if(saleGoods.getIsNoBackGift()){
                // Unreturned gift lines marked isNoBackGift are left out of every sum.
                continue;
            }

            //实时计算商品折扣金额
            this.calcGoodsAmountAfterPromotion(saleGoods);		    
		    // Count rule: the integer quantity, but 1 for a fractional quantity or a non-editable
		    // scale line; goodsType 97 lines do not count. Example: lines of 3 pieces and 1.25 kg
		    // give a count of 4.
		    int Qty=(int)saleGoods.getQty();
		    //变价称拆分处理
		    if("Y".equals(saleGoods.getEscaleFlag())&& !checkEscaleEditFlag(saleGoods))
		    {//变价称商品且不是录入条码模式,视为非散称
		        Qty=1;
		    }
		    if(((int)saleGoods.getQty())!=saleGoods.getQty()){
		        Qty=1;
            }
		    if(!"97".equals(saleGoods.getGoodsType())) {
                totalNum += Qty;        //总数量(包含 0数量)
            }	    
			// Each running sum is rounded at every step rather than once at the end.
			saleValue = ManipulatePrecision.doubleConvert(saleValue + saleGoods.getSaleValue()*sign,2,1);	        

			totalDiscountValue = ManipulatePrecision.doubleConvert(totalDiscountValue + saleGoods.getTotalDiscountValue()*sign,2,1);   

			memberDiscAmount = ManipulatePrecision.doubleConvert(memberDiscAmount + saleGoods.getCustomDiscountValue()*sign,2,1);
			preferentialDiscAmount = ManipulatePrecision.doubleConvert(preferentialDiscAmount + saleGoods.getPopDiscountValue()*sign,2,1);
			temporaryDiscAmount = ManipulatePrecision.doubleConvert(temporaryDiscAmount + saleGoods.getAdjustDiscountValue()*sign,2,1);
		
			mealDiscountAmout = ManipulatePrecision.doubleConvert(mealDiscountAmout + saleGoods.getMealDiscountValue()*sign,2,1);
			
			couponDiscountAmount = ManipulatePrecision.doubleConvert(couponDiscountAmount + saleGoods.getCouponValue()*sign,2,1);
			
			noDiscountValue = ManipulatePrecision.doubleConvert(noDiscountValue + saleGoods.getNoDisAmountValue()*sign,2,1);

			// No-discount amounts of scale lines are also kept apart for the scale-only real
			// values set below.
			if("Y".equals(saleGoods.getEscaleFlag())){
                noDiscountValueDzc = ManipulatePrecision.doubleConvert(noDiscountValueDzc + saleGoods.getNoDisAmountValue()*sign,2,1);
            }

            studentCardDiscountValue = ManipulatePrecision.doubleConvert(studentCardDiscountValue + saleGoods.getStudentCardDiscountValue()*sign,2,1);
            tempRandomDiscount = ManipulatePrecision.doubleConvert(tempRandomDiscount + saleGoods.getTempRandomDiscount()*sign,2,1);
		   }
		          
		//应收金额=销售金额-折扣金额			
		 oughtPay=saleValue-totalDiscountValue;

        //按订单精度模式取整
        double realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay,saleOrder.getPrecisionMode());
        //退货单按精度模式4计算
        if(("E".equals(saleOrder.getPrecisionMode()) ||"G".equals(saleOrder.getPrecisionMode()))&& SellType.ISBACK(saleOrder.getOrderType()))
        {
            // Returns under precision modes E and G round with mode 4 instead of the order's own
            // mode.
            realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay,"4");
        }

        log.info("汇总订单明细 ：oughtPay:"+ oughtPay+"  realOughtPay:"+realOughtPay);

        saleOrder.setOughtPay(realOughtPay);
        // The rounding difference is the unrounded amount minus the rounded one: 10.37 rounded to
        // 10.30 leaves 0.07.
        saleOrder.setRoundUpOverageValue(ManipulatePrecision.doubleConvert((saleValue -totalDiscountValue)- realOughtPay));

		//销售金额
		saleOrder.setSaleValue(saleValue);
		//折扣金额
		saleOrder.setTotalDiscountValue(totalDiscountValue);	     
		saleOrder.setMemberDiscAmount(memberDiscAmount);		
		saleOrder.setPreferentialDiscAmount(preferentialDiscAmount);
		saleOrder.setTemporaryDiscAmount(temporaryDiscAmount);
		saleOrder.setCouponDiscAmount(couponDiscountAmount);

		saleOrder.setNoDiscountValue(noDiscountValue);
        //整单实销折扣=整单折扣 - 不打折金额
		saleOrder.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValue));
        //整单实销折扣(变价称)=整单折扣 - 变价称商品不打折金额
        saleOrder.setRealTotalDiscountValueDzc(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValueDzc));

		//整单实销金额=销售金额-不打折金额
		saleOrder.setRealSaleValue(ManipulatePrecision.doubleConvert(saleValue-noDiscountValue));
        //整单实销金额(变价称)=销售金额-变价称商品不打折金额
        saleOrder.setRealSaleValueDzc(ManipulatePrecision.doubleConvert(saleValue-noDiscountValueDzc));

		//总数量
		saleOrder.setQty(totalNum);

        saleOrder.setStudentCardDiscountValue(studentCardDiscountValue);
        saleOrder.setTempRandomDiscount(tempRandomDiscount);

        //判断应收是否小于已付，如果小于自动补齐
        double existPay=0.0;
        // Paid so far: flag 2 payments subtract money and add back overage, all others add money
        // minus overage. Example: 100 paid with no overage and 20 change gives 80.
        if((cacheModel.getPayments()!=null)&&(cacheModel.getPayments().size()>0))
        {
            for(Payment p:cacheModel.getPayments())
            {
                if("2".equals(p.getFlag()))
                {
                    existPay=ManipulatePrecision.doubleConvert(existPay-p.getMoney()+p.getOverage(),2,1);
                }else
                {
                    existPay=ManipulatePrecision.doubleConvert(existPay+p.getMoney()-p.getOverage(),2,1);
                }
            }
        }
        // When more has been paid than the rounded amount due, oughtPay becomes the paid amount
        // and both the rounding difference and remainValue are 0.
        if(ManipulatePrecision.doubleCompare(existPay,saleOrder.getOughtPay(),2)>0)
        {//应收小于已付,自动补齐为已付值
            saleOrder.setOughtPay(existPay);
            saleOrder.setRoundUpOverageValue(0);
            saleOrder.setRemainValue(0);            //尚余金额=0
        }else
        {
            // Otherwise remainValue is the full oughtPay; calcBalance subtracts payments from it
            // afterwards.
            saleOrder.setRemainValue(saleOrder.getOughtPay());            //尚余金额=应付
            saleOrder.setRoundUpOverageValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.sub(oughtPay,realOughtPay)));
        }

        // Refreshes the foreign-currency figures from the new totals.
        getNewRateAmtForOrder(saleOrder);
    }

    /**清除商品所有折扣数据
     *
     * @param saleGoodsDef
     * @return 清除后的商品
     */
    @Override
    public Goods clearAllDicountonGoods(Goods saleGoodsDef)
    {
        // Zeroes coupon, manual, customer, payment, barcode, fixed, scale, student card and
        // no-discount parts together with both totals. The promotion and meal discounts are left
        // as they are.
        saleGoodsDef.setCouponValue(0);

        // 临时折扣
        saleGoodsDef.setAdjustDiscountValue(0);

        saleGoodsDef.setTotalDiscountValue(0);
        saleGoodsDef.setRealTotalDiscountValue(0);

        saleGoodsDef.setCustomDiscountValue(0); //客户折扣

        saleGoodsDef.setPayDiscountValue(0);		// 付款方式折扣
        saleGoodsDef.setTempZkDiscount(0);   // 手工折扣
        saleGoodsDef.setTempZrDiscount(0);   // 手工折让
        saleGoodsDef.setTempZzkDiscount(0);  // 手工整单折扣
        saleGoodsDef.setTempZzrDiscount(0);  // 手工整单折让
        saleGoodsDef.setBarcodeDiscount(0);	// 打印条码折扣
        saleGoodsDef.setFixedDiscountValue(0);
        saleGoodsDef.setDzcDiscountValue(0);	// 散称折扣
        saleGoodsDef.setStudentCardDiscountValue(0);
        saleGoodsDef.setNoDisAmountValue(0);

        return saleGoodsDef;
    }

	/**客户折扣
	 * @param saleGoodsDef
	 * @return 原商品
	 */
	@Override
	public Goods calcCustRebate(Goods saleGoodsDef)
	{
		// Default returns the line unchanged.
		return saleGoodsDef;
	}

	/**批发折扣 
	 * @param saleGoodsDef
	 * @return 原商品
	 */
	@Override
	public Goods calcBatchRebate(Goods saleGoodsDef)
	{
		// Default returns the line unchanged.
		return saleGoodsDef;
	}

    /** 获取临时折扣合计
	 * @param saleGoodsDef
	 * @return 临时折扣金额
	 */
	@Override
	public double getAdjustDiscount(Goods saleGoodsDef)
	{
		//  返回临时折扣金额
		double adjustDiscount = ManipulatePrecision.doubleConvert(saleGoodsDef.getTempZkDiscount()
				+ saleGoodsDef.getTempZrDiscount() + saleGoodsDef.getTempZzkDiscount()
				+ saleGoodsDef.getTempZzrDiscount() + saleGoodsDef.getBarcodeDiscount()
				+ saleGoodsDef.getFixedDiscountValue() + saleGoodsDef.getDzcDiscountValue(), 2, 1);

		// The adjust discount is the sum of seven parts: rate, allowance, order rate, order
		// allowance, barcode, fixed and scale discounts, rounded at two places. Example: 5 + 2 + 0
		// + 3 + 0 + 0 + 1 = 11.
		return adjustDiscount;
	}
	
    /**获取参数信息
     * @param mktCode
     * @param code
     * @return 空字符串
     */
    @Override
    public String getSysParaValue(String mktCode, String code)
	{
		// Returns an empty string; the methods in this class read parameters through ModeDetailsVo
		// instead.
		return "";
	}

	/**
	 * 商品数据转换
	 * @param goodsInfo
	 * @param yyyh
	 * @param quantity
	 * @param price
	 * @param allprice
	 * @param dzcm
	 * @param dzcmjgzk
	 * @param dzcmsl
	 * @param dzcmjg
	 * @param originalBarNo
	 * @param origPrice
	 * @param popMode
	 */
    @Override
    public Goods goodsInfo2Goods(GoodsInfo goodsInfo, String yyyh, double quantity, double price,double allprice, boolean dzcm, double dzcmjgzk, double dzcmsl, double dzcmjg, String originalBarNo, double origPrice, int popMode){
        // Builds a fresh line: BeanUtils.copyProperties copies same-named properties first, then
        // the explicit setters below override the copy.
        Goods goods=new Goods();
        BeanUtils.copyProperties(goodsInfo,goods);
        goods.setAssistantId("");
        // The assistant id stays empty unless a non-blank one is passed.
        if(StringUtils.isNotBlank(yyyh)){
            goods.setAssistantId(yyyh);//营业员号
        }
        goods.setTempZkl(100.0);
        goods.setGoodsCode(goodsInfo.getGoodsCode());    
        goods.setBarNo(goodsInfo.getBarNo());
        
        // goodsNo keeps the code as scanned, not the master barcode.
        goods.setGoodsNo(originalBarNo);
        goods.setGoodsName(goodsInfo.getGoodsName());
        goods.setGoodsType(goodsInfo.getGoodsType());  
        goods.setMainBarcodeFlag(goodsInfo.getMainBarcodeFlag());  
        
        goods.setSaleSpec(goodsInfo.getSaleSpec());
        goods.setSaleUnit(goodsInfo.getPartsUnit());//单品单位，单品销售
        
        //商品售价      小程序传入原价
        goods.setListPrice(origPrice);
        goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(origPrice,goodsInfo.getPrcutMode()));
        if(0.0==goods.getSalePrice()){  //兼容原价传0
            goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getSalePrice(),goodsInfo.getPrcutMode()));
        }

        // realSalePrice takes the unit price computed by the caller, which for scale codes may
        // differ from the sale price.
        goods.setRealSalePrice(price);
        goods.setQty(quantity);//商品数量，整笔交易重新算这个数量
        goods.setQuantityRecalc(quantity);//整笔交易重新计算这个数量
        goods.setOrgCode(goodsInfo.getOrgCode());
        goods.setCategoryCode(goodsInfo.getCategoryCode());
        goods.setIsfresh(goodsInfo.getIsfresh());
        goods.setGoodsUid(goodsInfo.getGoodsUid());
        goods.setBrandCode(goodsInfo.getBrandCode());
        goods.setBrandName(goodsInfo.getBrandName());
        goods.setSaleUnit(goodsInfo.getPartsUnit());
        goods.setPartsNum(goodsInfo.getPartsNum());
        goods.setMemberPrice(goodsInfo.getMemberPrice());//会员价
        goods.setWholeSalePrice(goodsInfo.getWholeSalePrice());//批发价
        goods.setPcs(goodsInfo.getPcs());
        goods.setColdTransFlag(goodsInfo.getColdTransFlag());
        goods.setProcessFlag(goodsInfo.getProcessFlag());
        goods.setVenderCode(goodsInfo.getVenderCode());
        goods.setArtCode(goodsInfo.getArtCode());
        goods.setTempCategory(goodsInfo.getCategoryCode());

        goods.setIsExcessSale(goodsInfo.getIsExcessSale());
        goods.setIsWeight((goodsInfo.getIsdetachable())?"Y":"N");
        goods.setSkuId(goodsInfo.getSkuId());
        goods.setColourCode(goodsInfo.getColourCode());
        goods.setColourName(goodsInfo.getColourName());
        goods.setSizeCode(goodsInfo.getSizeCode());
        goods.setSizeName(goodsInfo.getSizeName());


        // escaleFlag is Y for any non-zero master flag, and also for every line created from a
        // scale code.
        if(goodsInfo.getEscaleFlag()==0){
            goods.setEscaleFlag("N");
        }else{
            goods.setEscaleFlag("Y");
        }
        //电子秤码传入的商品按变价称处理
        if(dzcm){
            goods.setEscaleFlag("Y");
        }
        goods.setMinDiscount(goodsInfo.getMinDiscount());
        goods.setMinSalePrice(goodsInfo.getMinSalePrice());
        goods.setPrimeCost(goodsInfo.getPrimeCost());
        goods.setRemark(goodsInfo.getRemark());
        goods.setImageUrl(goodsInfo.getImageUrl());
        goods.setEnFname(goodsInfo.getEnSname());
        goods.setPrcutMode(goodsInfo.getPrcutMode());//计算精度
        // A blank rounding mode defaults to 0.
        if(null==goods.getPrcutMode() || "".equals(goods.getPrcutMode())){
            goods.setPrcutMode("0");    //默认精度模式0
        }

        //清空折扣
        goods.setCouponValue(0);
        // Every discount starts at zero; only the scale branch below may set one.
        goods.setPopDiscountValue(0);
        goods.setAdjustDiscountValue(0);
        goods.setTotalDiscountValue(0);
        goods.setRealTotalDiscountValue(0);         //实效折扣
        goods.setCustomDiscountValue(0);       // 客户折扣
        goods.setPayDiscountValue(0);          // 付款方式折扣
        goods.setDzcDiscountValue(0);
        goods.setTempZkDiscount(0);           //#人工折扣
        goods.setTempZrDiscount(0);           //#人工折让
        goods.setTempZzkDiscount(0);           //#整单人工折扣
        goods.setTempZzrDiscount(0);           //#整单人工折让
        goods.setNoDisAmountValue(0);
        
        // Concatenating with an empty string turns the value into text.
        goods.setSsgid(""+goodsInfo.getSsgid());
        
        
        //变价称
        if(dzcm){
            // Scale line: sale value is the derived amount, flag 1, and the scale discount passed
            // in from calcGoodsAmount.
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(allprice,goods.getPrcutMode()));
            goods.setFlag("1");
            goods.setDzcDiscountValue(dzcmjgzk);
            // popMode 4 keeps price x quantity as sale value and books the gap to the scanned
            // amount as scale, adjust and total discount. Example: 10.00 x 1.25 = 12.50 against
            // 12.00 gives 0.50.
            if(4==popMode){   //处理变价称阶梯折扣
                double salevalue=ManipulatePrecision.getDetailOverFlow(goods.getSalePrice()*goods.getQty(),goods.getPrcutMode());
                goods.setSaleValue(salevalue);
                goods.setSaleAmount(allprice);//折扣后金额
                goods.setDzcDiscountValue(ManipulatePrecision.doubleConvert(salevalue-allprice));
                goods.setAdjustDiscountValue(goods.getDzcDiscountValue());
                goods.setTotalDiscountValue(goods.getDzcDiscountValue());
            }
            // The scanned amount and quantity are stored for later checks.
            goods.setEWCCodeAmount(dzcmjg);//二维码打印成交金额
            goods.setEWCCodeNum(dzcmsl);//二维码打印数量
        }else{
            // Other lines take price x quantity rounded by the line mode.
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice()*goods.getQty(),goods.getPrcutMode()));//折扣前金额
        }
        // Sale amount is sale value minus total discount, rounded by the line mode.
        goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue()-goods.getTotalDiscountValue(),goods.getPrcutMode()));//折扣后金额

        // Empty lists for promotion details, coupon gains and coupon uses are created here.
        goods.setPopDetailsInfo(new ArrayList<>());  //促销明细
        // 优惠券
        goods.setCouponGains(new ArrayList<>());
        // 用券id
        goods.setCouponUses(new ArrayList<>());

        goods.setRecycleFee(goodsInfo.getRecycleFee());
        goods.setControlFlag(goodsInfo.getControlFlag());
        goods.setLicense(goodsInfo.getLicense());
        goods.setGoodsDesc(goodsInfo.getGoodsDesc());
        goods.setStallCode(goodsInfo.getStallCode());

        // A season of 0 is treated as no season.
        if(StringUtils.isNotBlank(goodsInfo.getSeason())&&!"0".equals(goodsInfo.getSeason())){
            goods.setSeason(goodsInfo.getSeason());
        }

        goods.setGoodsStatus(goodsInfo.getGoodsStatus());
        goods.setGbmanamode(goodsInfo.getGbmanamode());
        goods.setPrtDuplFlag(goodsInfo.getPrtDuplFlag());
        goods.setOutputTax(goodsInfo.getOutputTax());
        goods.setParentGoodsCode(goodsInfo.getParentGoodsCode());
        goods.setBulkPrice(goodsInfo.getBulkPrice());
        goods.setDiscountFlag(goodsInfo.getDiscountFlag());
        goods.setNoPricing(goodsInfo.getNoPricing());
        goods.setShareDiscount1(goodsInfo.getShareDiscount1());
        goods.setShareDiscount2(goodsInfo.getShareDiscount2());
        goods.setContractCode(goodsInfo.getContractCode());
        goods.setOrgName(goodsInfo.getOrgName());
        goods.setBrandName(goodsInfo.getBrandName());
        goods.setCategoryName(goodsInfo.getCategoryName());
        goods.setArtNo(goodsInfo.getArtNo());
        return goods;
    }

    @Override
    public double getConvertPrice(double jg, int precision){
        // Thin wrapper over ManipulatePrecision.doubleConvert with flag 1.
        return ManipulatePrecision.doubleConvert(jg,precision,1);
    }

    /**检测查询商品正确性
     * @param sg
     * @param isdzcm
     * @return
     */
    @Override
    public boolean checkFindGoodsAllowSale(GoodsInfo sg, double quantity, boolean isdzcm, double dzcmsl, double dzcmjg, boolean isHaveQty){
        // With a scale code, an escaleFlag 1 item fails when its scanned quantity per part, at
        // four places, differs from the quantity passed in; without a code an escaleFlag 1 item
        // needs isHaveQty. Example: dzcmsl 2, partsNum 2 and quantity 1 pass.
        if(isdzcm){//二维码扫描
            //变价称商品的二维码数量须与录入数量一致
            if((sg.getEscaleFlag()==1) && (dzcmsl>0 &&  ManipulatePrecision.doubleCompare(ManipulatePrecision.doubleConvert(dzcmsl/sg.getPartsNum(),4,1),quantity,4)!=0)){
                return false;
            }
        }else{//不是二维码商品
            if(sg.getEscaleFlag()==1 && !isHaveQty){
                return false;
            }
        }
        return true;
    }

    /**单品促销结果处理
     * @param cacheModel
     * @param promotionOut
     * @param flowid
     * @return
     */
    @Override
    public CacheModel calcResponsePopSingle(CacheModel cacheModel, CalcsingleOut promotionOut, int flowid){
        // Applies a single-item promotion result to one line from the first sell detail, rebuilds
        // the line's totals and calc mode, re-applies a barcode discount, and re-sums the order.
        // Returns null for a null result, a missing bill id or details, or any exception.
        try{
            if(null==promotionOut){
                return null;
            }
            if(null==promotionOut.getCalcBillid() || null == promotionOut.getBillDetail().getSellDetails()){
                return null;
            }
            // The engine's bill id becomes the order sequence number only when the order has none
            // yet.
            if(null==cacheModel.getOrder().getSeqNo() || "".equals(cacheModel.getOrder().getSeqNo())){
                cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid());
            }

            List<SellDetail> listGoods =null;
            if(null!= promotionOut.getBillDetail() && null!= promotionOut.getBillDetail().getSellDetails()){
               listGoods = promotionOut.getBillDetail().getSellDetails();
            }

            Goods sg = cacheModel.getGoodsList().get(flowid-1);
            // The recalculation flag is compared before and after transfer; a change sets
            // NEEDRECALC as error code while the model is still returned.
            int  qtyRecalcFlag = sg.getQtyrecalc();	//转换前的数量重算标记

            // The return value is not assigned here; sg is used as passed.
            goodsTransfer.transferGoods(listGoods.get(0),sg, promotionOut.getCalcResult(),cacheModel.getOrder().getSysPara().getCalcPriceType(),true,false,false);

            if(qtyRecalcFlag != sg.getQtyrecalc()){
                cacheModel.setErrCode(PosReturnCode.NEEDRECALC);		//计算促销成功但商品数量重算过
            }

            //商品层级的金额计算
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));  //实效折扣
            // Real sale price is price minus the no-discount amount per unit.
            sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue()/sg.getQty())); //实效售价

            sg.setSaleAmount(sg.getSaleValue()-sg.getTotalDiscountValue());	    //折扣后金额
            sg.setCalcMode(transSingleCalcMode(sg,cacheModel.getOrder().getCalcMarketingMode(),promotionOut.getCalcResult()));

            // A barcode discount is re-applied on the promoted values; for discType 0
            // calcGoodsBarcodeDiscAfterSingle returns the line unchanged.
            if(sg.getDisValue() > 0){
                //按条码折扣再进行一次折扣
                sg = calcGoodsBarcodeDiscAfterSingle(sg,sg.getDisMode(),sg.getDisValue(),sg.getDiscType());
            }

            cacheModel.getGoodsList().set(flowid-1, sg);	// 用新算出的替换掉原来的商品条目

            //重新汇总订单金额
            calcOrderAmount(cacheModel);
            return cacheModel;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }





    /**
     * Applies single-item promotion results to every line by position, working on deep clones.
     * With needCalcDisc it replays each line's manual rate or allowance, the allowance through
     * mode 1 when a target amount was stored. Under orderDiscSeq 2 the line's earlier order rate
     * and allowance are put back. Returns the model unchanged for a null result, null on
     * exception.
     */
    @Override
    public CacheModel calcResponsePopSingleAll(CacheModel cacheModel, CalcsingleOut promotionOut, boolean needCalcDisc) {
        try {
            if (null == promotionOut) {
                return cacheModel;
            }
            if (null == promotionOut.getCalcBillid() || null == promotionOut.getBillDetail().getSellDetails()) {
                return cacheModel;
            }
            List<SellDetail> listGoods = null;
            if (null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellDetails()) {
                listGoods = promotionOut.getBillDetail().getSellDetails();
            }
            boolean isRefreshQty = false;
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                // Working on a deep clone leaves the cached line intact until set(i, sg) below.
                Goods sg = cacheModel.getGoodsList().get(i).deepClone();
                sg.getNoDisAmountValue();
                int qtyRecalcFlag = sg.getQtyrecalc();
                // Order parts are saved before the transfer so they can be restored under
                // orderDiscSeq 2.
                double tempZzr = sg.getTempZzrDiscount();
                double tempZzk = sg.getTempZzkDiscount();
                goodsTransfer.transferGoods(listGoods.get(i), sg, promotionOut.getCalcResult(), cacheModel.getOrder().getSysPara().getCalcPriceType(), true, false, false);//修改商品详情
                // Java groups this as (!isRefreshQty && flag changed) || (flag is 1 and no
                // sequence number yet).
                if (!isRefreshQty && qtyRecalcFlag != sg.getQtyrecalc() ||
                        (sg.getQtyrecalc() == 1 && StringUtils.isBlank(cacheModel.getOrder().getSeqNo()))) {
                    isRefreshQty = true;
                    cacheModel.setErrCode(PosReturnCode.NEEDRECALC);
                }
                // tempZkl holds the last rate applied, 100 when none; it is read after the
                // transfer for the replay.
                double rate = sg.getTempZkl();
                double zrAmount = sg.getTempZrDiscount();
                double discamount = sg.getDiscAmount();
                double fixDiscount = sg.getFixedDiscountValue();
                log.info("zrAmount:" + discamount + "discamount:" + zrAmount + "fixDiscount:" + fixDiscount);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                sg.setCalcMode(transSingleCalcMode(sg, cacheModel.getOrder().getCalcMarketingMode(), promotionOut.getCalcResult()));
                if (sg.getDisValue() > 0) {
                    sg = calcGoodsBarcodeDiscAfterSingle(sg, sg.getDisMode(), sg.getDisValue(), sg.getDiscType());
                }
                cacheModel.getGoodsList().set(i, sg);
                if (needCalcDisc) {
                    if (rate < 100) {
                        // A rate below 100 is replayed through the non-checking rate method.
                        cacheModel = calcGoodsRebateByRate(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), rate);
                    } else if (zrAmount > 0) {
                        // Otherwise a positive allowance is replayed, in mode 1 when a target
                        // amount was stored.
                        if (discamount > 0) {
                            cacheModel = calcGoodsRebateByAmount(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), discamount, 1);
                        } else {
                            cacheModel = calcGoodsRebateByAmount(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), zrAmount);
                        }
                    }
                }
                // Under orderDiscSeq 2 the order parts saved before transfer overwrite what the
                // transfer and replay left.
                if ("2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                    if (tempZzk > 0) {
                        cacheModel.getGoodsList().get(i).setTempZzkDiscount(tempZzk);
                    }
                    if (tempZzr > 0) {
                        cacheModel.getGoodsList().get(i).setTempZzrDiscount(tempZzr);
                    }
                }
            }

            // The engine's bill id always becomes the order sequence number here.
            cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid());//原单号
            calcOrderAmount(cacheModel);
            return cacheModel;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 计算程序返回，处理商品、小票级促销等
     *
     * @param calcMode 计算模式
     * @return
     */
    @Override
    public CacheModel calcResponsePopOrder(CacheModel cacheModel, CalcOut promotionOut, String calcMode, boolean isCalcGifts, ServiceSession session) {
        // Merges a whole-order promotion result. With isCalcGifts it drops earlier
        // payment-discount payments and, for calc modes 0, 2 and 3, adds returned promotion
        // payments not yet present. It rebuilds gift groups and outside-gift notes, records
        // limited and percentage-exception pay codes, refreshes lines with
        // refreshGoodsListAfterOrder, may delete coupon lines and force -999, may move temporary
        // payments back, then re-sums, rebalances and scales by factPay when a percentage
        // exception applied.
        try {
            double totalJf = 0.0;
            if (null == promotionOut) {
                cacheModel.setCalcResult(-1);
                return cacheModel;
            }
            // Coupon conditions are cleared here and rebuilt by refreshGoodsListAfterOrder.
            cacheModel.getNeedCopType().clear();
            int iRet = Convert.toInt(promotionOut.getCalcResult());
            if (isCalcGifts) {
                //先剔除支付弹屏支付折扣
                if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                    for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                        // Payments named with the payment-discount label are removed; stepping i
                        // back keeps the next element from being skipped.
                        if (cacheModel.getPayments().get(i).getPayName().equals("支付折扣")) {//删除支付折扣的弹屏支付
                            cacheModel.getPayments().remove(i);
                            i--;
                        }
                    }
                }
                //支付弹屏
                if ("0".equals(calcMode) || "2".equals(calcMode) || "3".equals(calcMode)) {
                    if (null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()) {
                        //添加支付方式
                        for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                            SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                            if (null != p) {
                                boolean exist = false;
                                //判断弹屏的支付编号在支付列表是否存在，存在过滤掉掉
                                for (Payment pay : cacheModel.getPayments()) {
                                    // A returned payment whose row id already exists in the cached
                                    // payments is not added again.
                                    if (p.getRowNoId().equals(pay.getRownoId())) {
                                        exist = true;
                                        break;
                                    }
                                }
                                //支付方式已经存在了不用在添加
                                if (!exist) {
                                    cacheModel.getPopPayments().add((SellPayment) p.clone());
                                    Payment pay = new Payment();
                                    pay = paymentTransfer.SellPaymentToPayment(p, pay);//这里赋值了信息
                                    // KHTH (Y when blank) and Q3 (0666 when blank) decide the
                                    // fallback when the pay code is not configured: under Y a
                                    // payment whose code equals Q3 is tagged YKH and FQKH, and any
                                    // other unknown code fails with 50003.
                                    String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

                                    List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
                                    String paraValue = "";
                                    String payCode = "0666";
                                    paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");
                                    payCode = ModeDetailsVo.getSysParaValue(sysparaOut, "Q3");

                                    if (StringUtils.isBlank(payCode)) {
                                        payCode = "0666";
                                    }
                                    String thMode = "Y";
                                    if (StringUtils.isNotBlank(paraValue)) {
                                        thMode = paraValue;
                                    }
                                    //业务处理，传过来的支付编码在支付方式信息中是否存在
                                    PaymentMode model = null;
                                    if (obj != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(obj);
                                        model = PayModeUtils.getPayMode(p.getPaycode(), jsonObject);
                                    }
                                    log.info("model:{},thMode:{},payCode:{},ppaycode", model, thMode, payCode, p.getPaycode());
                                    if (null != model) {
                                        pay.setPayName(model.getName());
                                    } else {
                                        if ("Y".equals(thMode) && payCode.equals(p.getPaycode())) {
                                            pay.setPayMemo("YKH");
                                            pay.setPayType("FQKH");
                                        } else {
                                            cacheModel.setCalcResult(-1);
                                            cacheModel.setErrCode("50003");
                                            cacheModel.setErrMsg("积分换购支付方式配置错误");
                                            return cacheModel;
                                        }
                                    }
                                    // JFXF coupon payments are marked YJFHG and flagged as
                                    // coupons.
                                    if ("JFXF".equals(pay.getCouponType())) {
                                        pay.setPayMemo("YJFHG");
                                        pay.setIsCoupon("Y");
                                    }
                                    // puid takes the row id; the payment is auto-delete-only and
                                    // gets the next row number.
                                    pay.setPuid(pay.getRownoId());
                                    pay.setIsDirectDel(false);
                                    pay.setIsAutoDelOnly(true);
                                    pay.setRowno(cacheModel.getPayments().size() + 1);
                                    cacheModel.getPayments().add(pay);
                                }
                            }
                        }
                    }
                }
            }

            //赠品处理
            if (null == cacheModel.getGiftsGroup()) {
                cacheModel.setGiftsGroup(new ArrayList<>());
            }
            List<GiftsGroup> GiftsGroup = cacheModel.getGiftsGroup();
            boolean isNeedOutGiftsInfo = true;
            // Outside-gift notes are only written when the order had none before this call.
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOutSideGiftsInfo())) {//订单已有场外赠品提示
                isNeedOutGiftsInfo = false;
            }
            if (null != promotionOut.getGifts() && promotionOut.getGifts().size() > 0) {
                // Returned gifts replace the cached gift groups entirely.
                GiftsGroup = new ArrayList<>();//重新new一个
                for (int i = 0; i < promotionOut.getGifts().size(); i++) {
                    Gift gift = null;
                    gift = giftTransfer.transferGift(promotionOut.getGifts().get(i));
                    if (null != gift) {
                        // Gifts with extjjg Y or M never enter groups. Y gifts add a note: mode 0
                        // shows the smaller of limitQty and maxQty, mode 1 shows the rule name,
                        // and several notes are joined with |.
                        if (null != gift.getExtjjg() && (gift.getExtjjg().equals("Y") || gift.getExtjjg().equals("M"))) {
                            if (gift.getExtjjg().equals("Y") && isNeedOutGiftsInfo) {
                                //场外赠品
                                String outSideGiftsInfo = "";//场外赠品
                                if (null != cacheModel.getOrder().getOutSideGiftsInfo()) {
                                    outSideGiftsInfo = cacheModel.getOrder().getOutSideGiftsInfo();
                                }
                                //场外满赠
                                if (gift.getMode().equals("0")) {
                                    double qty = gift.getLimitQty() > gift.getMaxQty() ? gift.getMaxQty() : gift.getLimitQty();
                                    if (outSideGiftsInfo.length() == 0) {
                                        outSideGiftsInfo = "本笔有场外满赠," + gift.getName() + ",数量" + qty;
                                    } else {
                                        outSideGiftsInfo = outSideGiftsInfo + "|本笔有场外满赠," + gift.getName() + ",数量" + qty;
                                    }
                                }
                                //场外换购
                                else if (gift.getMode().equals("1")) {
                                    if (outSideGiftsInfo.length() == 0) {
                                        outSideGiftsInfo = "本笔有场外换购,规则:" + gift.getName();
                                    } else {
                                        outSideGiftsInfo = outSideGiftsInfo + "|本笔有场外换购,规则:" + gift.getName();
                                    }
                                }
                                cacheModel.getOrder().setOutSideGiftsInfo(outSideGiftsInfo);
                            }
                        } else {
                            // Other gifts are grouped by group + groupSelect, compared with the
                            // first gift of each group; a new group gets id group count + 1.
                            if (GiftsGroup.size() != 0) {
                                boolean isOld = false;
                                for (int j = 0; j < GiftsGroup.size(); j++) {
                                    //赠品的群组与组别相同则归入同一组
                                    Gift gift1 = GiftsGroup.get(j).getGiftGroup().get(0);
                                    if ((gift1.getGroup() + gift1.getGroupSelect()).equals(gift.getGroup() + gift.getGroupSelect())) {
                                        GiftsGroup.get(j).getGiftGroup().add(gift);
                                        isOld = true;
                                        break;
                                    }
                                }
                                if (!isOld) {
                                    GiftsGroup g = new GiftsGroup();
                                    g.setGiftGroup(new ArrayList<>());
                                    g.getGiftGroup().add(gift);
                                    g.setGroupId(GiftsGroup.size() + 1);
                                    GiftsGroup.add(g);
                                }

                            } else {
                                GiftsGroup g = new GiftsGroup();
                                g.setGiftGroup(new ArrayList<>());
                                g.getGiftGroup().add(gift);
                                g.setGroupId(1);
                                GiftsGroup.add(g);
                            }
                        }
                    }
                }
                cacheModel.setGiftsGroup(GiftsGroup);
            }

            //处理应付额例外
            boolean isNeedExceptPay = false;//应付额是否要处理百分比
            //处理支付例外
            if (null != promotionOut.getExceptPays() && !cacheModel.getOrder().isDepositSale()) {
                String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

                for (int i = 0; i < promotionOut.getExceptPays().size(); i++) {
                    SellExceptPay exceptPay = promotionOut.getExceptPays().get(i);
                    //如果支付方式属于禁止支付的支付方式
                    String excepttype = getResultType(exceptPay);
                    PaymentMode model = null;
                    // Limited pay codes are recorded when the pay mode is configured; the code
                    // list only grows under isCalcGifts and never holds a code twice.
                    if (YPopStatusType.order_pay_except.equals(excepttype)) {
                        String exceptPayCode = exceptPay.getPayCode();
                        if (obj != null) {
                            JSONObject jsonObject = JSONObject.parseObject(obj);
                            model = PayModeUtils.getPayMode(exceptPayCode, jsonObject);
                        }
                        if (null != model) {
                            cacheModel.getLimitedPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
                            //在集合中判断是否存在 不存在的话加入
                            boolean flag = true;
                            for (String paycode : cacheModel.getLimitedPayCodes()) {
                                if (paycode.equals(exceptPayCode)) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                if (isCalcGifts) {
                                    cacheModel.getLimitedPayCodes().add(exceptPay.getPayCode());
                                }

                            }
                        }
                    } else if (YPopStatusType.order_pay_zszk.equals(excepttype)) {
                        // A percentage exception sets isNeedExceptPay, which later scales the
                        // amount due by factPay.
                        isNeedExceptPay = true;
                        //如果当前支付方式是支付例外指定的支付方式，则将例外的详情添加到例外支付详情中
                        String exceptPayCode = exceptPay.getPayCode();
                        if (obj != null) {
                            JSONObject jsonObject = JSONObject.parseObject(obj);
                            model = PayModeUtils.getPayMode(exceptPayCode, jsonObject);
                        }
                        if (null != model) {
                            cacheModel.getExceptPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
                        }
                    }
                }
            }


            //刷新商品行
            if (null != promotionOut.getBillDetail()) {
                // A -1 from the line refresh, such as a presale limit, ends the method with that
                // result.
                cacheModel = refreshGoodsListAfterOrder(cacheModel, promotionOut.getBillDetail().getSellDetails(), promotionOut.getCalcResult(), calcMode, cacheModel.getOrder().getSysPara().getCalcPriceType(), true, false);
                if (-1 == cacheModel.getCalcResult()) {
                    return cacheModel;
                }
            }
            boolean isdelete = false;

            // Coupon and temporary-payment handling runs only under isCalcGifts with result 0, no
            // gift groups and no exception-payment details.
            if (!isCalcGifts || iRet != 0 || (null != cacheModel.getGiftsGroup() && cacheModel.getGiftsGroup().size() > 0)
                    || (null != cacheModel.getExceptPayDetails() && cacheModel.getExceptPayDetails().size() > 0)) {
            } else {
                //判断是否优惠券参加促销
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods sg = cacheModel.getGoodsList().get(i);
                    // Lines flagged yhmiscanuse N are removed together with payments whose
                    // couponType equals the line's goods code.
                    if (null != sg.getYhmiscanuse() && sg.getYhmiscanuse().equals("N")) {
                        // Removing payment j steps j back, so an adjacent matching payment is not
                        // skipped.
                        for (int j = 0; j < cacheModel.getPayments().size(); j++) {
                            Payment sp = cacheModel.getPayments().get(j);
                            if (null != sp.getCouponType() && sp.getCouponType().equals(sg.getGoodsCode())) {
                                cacheModel.getPayments().remove(j);
                                j--;
                            }
                        }
                        cacheModel.getGoodsList().remove(i);
                        i--;
                        isdelete = true;
                    }
                }


                // Deleting coupon lines forces result -999 so the caller recalculates; the list is
                // re-sorted and re-summed first.
                if (isdelete) {
                    //如果优惠券行不参加其他促销，则要重算，所以强制返回促销失败
                    iRet = -999;
                    cacheModel.setCalcResult(iRet);
                    cacheModel.setGoodsList(sortGoodsList(cacheModel.getGoodsList()));
                    calcOrderAmount(cacheModel);
                    return cacheModel;
                }

                //判断临时支付方式是否参加促销
                if (null != cacheModel.getTempSalePayments() && cacheModel.getTempSalePayments().size() > 0 && !calcMode.equals("5") && !"6".equals(calcMode) && !"7".equals(calcMode)) {
                    for (int i = 0; i < cacheModel.getTempSalePayments().size(); i++) {
                        Payment sp = cacheModel.getTempSalePayments().get(i);
                        if (null == sp.getPayName() || (!sp.getPayName().startsWith("印花券") && !sp.getPayName().startsWith("支付折扣") && !isLimitedPayCode(sp.getPayCode(), cacheModel.getLimitedPayCodes()))) {
                            if ("2".equalsIgnoreCase(sp.getPopFlag())) {
                                sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                                sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                                sp.setIsAutoDelOnly(true);
                                sp.setFlag("1");
                                sp.setRowno(cacheModel.getPayments().size() + 1);
                                cacheModel.getPayments().add(sp);
                            } else if ("0".equalsIgnoreCase(sp.getPopFlag())) {
                                sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                sp.setRownoId(sp.getPuid());
                                sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                                sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                                sp.setIsAutoDelOnly(true);
                                sp.setFlag("1");
                                sp.setRowno(cacheModel.getPayments().size() + 1);
                                cacheModel.getPayments().add(sp);
                            }
                        }
                    }
                }
            }
            // The engine's result code becomes the model's result, then totals and balance are
            // rebuilt.
            cacheModel.setCalcResult(iRet);
            calcOrderAmount(cacheModel);

            calcPayBalance(cacheModel);
            // factPay scales the amount due and remaining value: 0.9 turns 100 due into 90.
            if (isNeedExceptPay && promotionOut.getBillDetail().getFactPay() > 0) {
                //更新应付余额
                cacheModel.getOrder().setOughtPay(ManipulatePrecision.mul(cacheModel.getOrder().getOughtPay(), promotionOut.getBillDetail().getFactPay()));
                cacheModel.getOrder().setRemainValue(ManipulatePrecision.mul(cacheModel.getOrder().getRemainValue(), promotionOut.getBillDetail().getFactPay()));
            }
            getNewRateAmtForOrder(cacheModel.getOrder());
            return cacheModel;
        } catch (
                Exception ex) {
            ex.printStackTrace();
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
    }



    /**
     * @description: 根据中台退货扣回计算结果刷新商品、扣回券及扣回支付
     * @param cacheModel : 交易数据
     * @param promotionOut : 中台计算结果
     * @param noYpopCodes : 未使用
     * @param session : 会话
     * @return : com.calnotor.business.javaPos.struct.CacheModel
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut promotionOut, String noYpopCodes, ServiceSession session) {
        // Refreshes a return from the promotion engine's result: copies consumer data, updates
        // goods by position, turns extra details into refund gifts, trims or clears payments, and
        // merges returned coupon reversals. Payments the engine flags 1, 2 or 4 become
        // auto-delete-only return payments. Missing data returns -1 with a message.
        if (null == promotionOut) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无数据");
            return cacheModel;
        }
        if (null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无订单数据");
            return cacheModel;
        } else {
            // Consumer data is created when absent and filled only when the engine returned a
            // consumer id.
            if(StringUtils.isNotBlank(promotionOut.getBillDetail().getConsumersId())){
                if (null == cacheModel.getOrder().getConsumersData()){
                    cacheModel.getOrder().setConsumersData(new ConsumersData());
                }
                cacheModel.getOrder().getConsumersData().setConsumersCard(promotionOut.getBillDetail().getConsumersCardNo());
                cacheModel.getOrder().getConsumersData().setConsumersId(promotionOut.getBillDetail().getConsumersId());
                cacheModel.getOrder().getConsumersData().setConsumersType(promotionOut.getBillDetail().getConsumersType());
            }
            // Earlier order-list state and the remaining refund amount are reset before the new
            // result is applied.
            cacheModel.clearOrderlist();
            cacheModel.setRemainRefundAmount(0.0D);
            int inNum = cacheModel.getGoodsList().size(); //商品数量
            int outNum = promotionOut.getBillDetail().getSellDetails().size();//中台返回商品数量

            String cacheJson = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson.toString(), ModeDetailsVo.class);

            //  订单类型为2时无需处理商品、支付、已扣回联动券
            if (!"2".equals(cacheModel.getOrder().getOrderType())) {
                // Only the first inNum details update goods; details beyond that become refund
                // gifts below.
                for (int i = 0; i < inNum; i++) {
                    SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                    Goods sg = cacheModel.getGoodsList().get(i);
                    sg = goodsTransfer.transferGoods(g, sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, true);
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert((sg.getTotalDiscountValue() - sg.getNoDisAmountValue())));
                    sg.setRealSalePrice(ManipulatePrecision.doubleConvert((sg.getSalePrice() - ((sg.getNoDisAmountValue() / sg.getQty())))));
                    cacheModel.getGoodsList().set(i, sg);
                }
                calcOrderAmount(cacheModel);

                //  如果中台返回商品数量比中端商品数量多，多出的作为退货赠品
                if (outNum > inNum) {
                    // Each extra detail becomes a refund gift line with totals rebuilt from
                    // CountZZK.getZZK.
                    for (int i = inNum; i < outNum; i++) {
                        SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                        Goods sg = goodsTransfer.BillDetailToRefundGiftGoods(g, cacheModel.getOrder().getPrecisionMode());
                        sg.setTotalDiscountValue(CountZZK.getZZK(sg));
                        sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert((sg.getTotalDiscountValue() - sg.getNoDisAmountValue())));
                        sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                        cacheModel.getRefundGiftList().add(sg);
                    }
                }

                //定金销售且非尾款支付时只保留WKFS支付方式，否则清空支付
                if (cacheModel.getPayments().size() > 0) {
                    // For a deposit sale without tail payment only WKFS payments are kept; in
                    // every other case all payments are cleared.
                    if (cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()) {
                        String wkPayCode = "";
                        List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
                        String paraValue = "";
                        paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
                        if (StringUtils.isNotBlank(paraValue)) {
                            wkPayCode = paraValue.trim();
                            for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                                Payment p = cacheModel.getPayments().get(i);
                                if (!p.getPayCode().equals(wkPayCode)) {
                                    cacheModel.getPayments().remove(i);
                                    i = i - 1;
                                }
                            }
                        }
                    } else {
                        cacheModel.getPayments().clear();
                    }
                }

                //  清空临时支付、中台支付及已扣回券
                if (cacheModel.getTempSalePayments().size() > 0) {
                    cacheModel.getTempSalePayments().clear();
                }
                if (cacheModel.getPopPayments().size() > 0) {
                    cacheModel.getPopPayments().clear();
                }
                if (cacheModel.getDeductedCoupons().size() > 0) {
                    cacheModel.getDeductedCoupons().clear();
                }
            }

            //  退货待回支付
            double remainRefundAmount = 0.0D;
            // The amount still to refund is deduct + refund + compensate: 5 + 10 + 2 gives 17.
            remainRefundAmount = ManipulatePrecision.doubleConvert(promotionOut.getBillDetail().getDeduct()
                    + promotionOut.getBillDetail().getRefund()
                    + promotionOut.getBillDetail().getCompensate(), 2, 1);
            cacheModel.setRemainRefundAmount(remainRefundAmount);
            RemovePayIn removePayIn = new RemovePayIn();
            List<String> rowNoIdList = new ArrayList<>();
            //扣回联动券
            if ("2".equals(cacheModel.getOrder().getOrderType()) && promotionOut.getBillDetail().getCouponReverse().size() > 0){
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("存在扣回不允许红冲");
                return cacheModel;
            }
            // Reversals of the same coupon type and group merge into one entry: quantity plus 1,
            // money and remaining amount summed. Example: two 10.00 coupons of one type become
            // quantity 2 with 20.00 remaining.
            for (int i = 0; i < promotionOut.getBillDetail().getCouponReverse().size(); i++) {
                SellCouponReverse couponReverse = (SellCouponReverse) promotionOut.getBillDetail().getCouponReverse().get(i).clone();
                //由红冲改成退货
                couponReverse.setIsReverse(false);
                //扣回的券可用额默认为券的原始额度
                couponReverse.setRemainAmount(couponReverse.getAmount());
                //同组同类型的券合并为一条记录，累加张数和金额
                couponReverse.setQty(1);
                boolean isAdd = true;
                for (SellCouponReverse couponReverseTemp : cacheModel.getDeductedCoupons()) {
                    if (couponReverseTemp.getCouponType().equals(couponReverse.getCouponType()) && couponReverseTemp.getCouponGroup().equals(couponReverse.getCouponGroup())) {
                        couponReverseTemp.setQty(couponReverseTemp.getQty() + 1);
                        couponReverseTemp.setMoney(ManipulatePrecision.add(couponReverseTemp.getMoney(), couponReverse.getMoney()));
                        couponReverseTemp.setRemainAmount(ManipulatePrecision.add(couponReverseTemp.getRemainAmount(), couponReverse.getAmount()));
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    cacheModel.getDeductedCoupons().add(couponReverse);
                }
            }

            // 存在扣回支付、退货赠品或扣回券时生成扣回支付
            if (null != promotionOut.getBillDetail().getSellPayments() && promotionOut.getBillDetail().getSellPayments().size() > 0
                || null != cacheModel.getRefundGiftList() && cacheModel.getRefundGiftList().size() > 0
                || null != cacheModel.getDeductedCoupons() && cacheModel.getDeductedCoupons().size() > 0 ) {

                PaymentMode model = null;
                double khAmount = 0.0D;
                for (int i = 0; null != promotionOut.getBillDetail().getSellPayments() && i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                    SellPayment sellPayment = promotionOut.getBillDetail().getSellPayments().get(i);
                    // Only returned payments flagged 1, 2 or 4 are turned into return payments.
                    if ("1".equals(sellPayment.getFlag())||"2".equals(sellPayment.getFlag())||"4".equals(sellPayment.getFlag())) {
                        //累加扣回待回金额
                        khAmount = ManipulatePrecision.sub(ManipulatePrecision.add(khAmount, sellPayment.getMoney()), sellPayment.getOverage());
                        SellPayment pays = (SellPayment) sellPayment.clone();
                        //保存中台返回的扣回支付
                        cacheModel.getPopPayments().add(pays);
                        Payment porg = paymentTransfer.transferPayment(pays);
                        // The pay name is cut at the first opening bracket.
                        if (porg.getPayName().contains("(")) {
                            porg.setPayName(porg.getPayName().substring(0, porg.getPayName().indexOf("(")));
                        }
                        if (StringUtils.isNotBlank(porg.getCouponType())) {
                            if (cacheJson != null) {
                                JSONObject jsonObject = JSONObject.parseObject(cacheJson.toString());
                                model = PayModeUtils.getPayMode(porg.getPayCode(), jsonObject);
                            }
                            if (null != model) {
                                porg.setPayType(model.getPaytype());
                                porg.setPayName(model.getName());
                            }
                        }
                        //判断扣回金额是否超出可退金额，超出给出提示；
                        if (ManipulatePrecision.doubleCompare(khAmount,cacheModel.getOrder().getRemainValue(), 2) > 0) {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrMsg("扣回超出退货金额不允许退货");
                            return cacheModel;
                        }
                        //判断卡号是否需要赋值，需要则赋值；
                        if ((StringUtils.isBlank(porg.getPayNo()) || "0".equals(porg.getPayNo())) && StringUtils.isNotBlank(porg.getConsumersId()) && !"DK".equals(pays.getPayType())) {
                             porg.setPayNo(porg.getConsumersId());
                        }
                        // Pay code 0706 goes into the temporary payments and its row id is
                        // collected instead of a return payment.
                        if(porg.getPayCode().equals("0706")){
                            cacheModel.getTempSalePayments().add(porg);
                        }
                        //生成扣回支付记录
                        Payment p = (Payment) porg.clone();
                        if (null == p.getPayNo()) {
                            p.setPayNo("");
                        }
                        p.setFlag("1");
                        p.setPaymentSource("NY");
                        p.setRowno(cacheModel.getPayments().size() + 1);
                        p.setIsAutoDelOnly(true);
                        p.setIsDirectDel(false);
                        p.setPayType(porg.getPayType());
                        if ("JFXF".equals(porg.getCouponType())) {
                            if ("DK".equals(pays.getPayType())) {
                                p.setPayMemo("YJFHG");
                            }else{
                                p.setPayMemo("YJFXF");
                            }
                        }
                        //0706支付不加入支付列表，只记录其行号
                        if(p.getPayCode().equals("0706")){
                            removePayIn.setCalcBillid(promotionOut.getCalcBilid());
                            removePayIn.setChannelId(cacheModel.getOrder().getChannel());
                            rowNoIdList.add(p.getRownoId());
                        } else{
                            cacheModel.getPayments().add(p);
                        }
                    }
                }
                //重新计算订单金额
                calcOrderAmount(cacheModel);
            } else {
                // Without engine payments, refund gifts or reversed coupons the result is 0 and
                // nothing more is added.
                cacheModel.setCalcResult(0);
                return cacheModel;
            }
            return cacheModel;
        }
    }

    /**
     * @description: 重新计算订单金额
     * @param cacheModel : 交易数据
     * @param autoBackPayCode : 待回规则
     * @param thMode : 退货方式
     * @return : com.calnotor.business.javaPos.struct.CacheModel
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode2(CacheModel cacheModel, String autoBackPayCode, String thMode) {
        // Only re-sums the order.
        calcOrderAmount(cacheModel);
        return cacheModel;
    }


    /**
     * @Description // 退货核准后处理赠品：按选择的赠品数量拆分或整行保留，未退回赠品的金额生成扣回付款
     * //扣回金额大于可退金额则不能退
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode1(CacheModel cacheModel,
                                                     List<Gift> choiceGifts,
                                                     String autoBackPayCode,
                                                     String giftMode,
                                                     String thMode
    ) {
        //赠品处理模式 空时默认0；0-未退回赠品的金额计入扣回金额
        if (null == giftMode || giftMode.length() == 0) giftMode = "0";

        //检查选择的赠品数量是否大于原单数量
        if (null != choiceGifts && choiceGifts.size() > 0) {
            // A chosen quantity above the refund gift's quantity fails before any line changes.
            String guid;
            double qty;
            for (int i = 0; i < choiceGifts.size(); i++) {
                guid = choiceGifts.get(i).getGuid();
                qty = choiceGifts.get(i).getQty();
                for (int j = 0; j < cacheModel.getRefundGiftList().size(); j++) {
                    Goods oldsg = cacheModel.getRefundGiftList().get(j);
                    if (guid.equals(oldsg.getGuid())) {
                        if (qty > oldsg.getQty()) {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrMsg("赠品选择数量大于原单数量，请重新选择");
                            return cacheModel;
                        }
                        break;
                    }
                }
            }
        }

        Goods newsg;
        Goods oldsg;
        String guid;
        double qty;
        double zpkhAmount = 0d;
        boolean isAllRefund = true;
        // Each refund gift becomes goods lines. Chosen in full: one copy keeps cloned promotion
        // details. Chosen in part: a returned line for the chosen quantity and an unreturned
        // isNoBackGift line for the rest, with values pro-rated by quantity. Not chosen: a deep
        // copy marked isNoBackGift. Under giftMode 0 the sale value of unreturned parts is added
        // to zpkhAmount.
        if (null != cacheModel.getRefundGiftList() && cacheModel.getRefundGiftList().size() > 0) {
            for (int i = 0; i < cacheModel.getRefundGiftList().size(); i++) {
                boolean isHaveChoice = false;
                if (null != choiceGifts && choiceGifts.size() > 0) {
                    for (int j = 0; j < choiceGifts.size(); j++) {
                        guid = choiceGifts.get(j).getGuid();
                        qty = choiceGifts.get(j).getQty();
                        oldsg = cacheModel.getRefundGiftList().get(i);
                        log.info("原商品==>{}",JSONObject.toJSONString(oldsg));
                        if (guid.equals(oldsg.getGuid())) {
                            if (qty < oldsg.getQty()) {
                                if (isAllRefund) isAllRefund = false;
                                //部分退赠品 需要复制一个新的Goods
                                //拆单后对应促销不记录
                                if(null!=oldsg.getPopDetails()&&oldsg.getPopDetails().size()>0)
                                    oldsg.setPopDetails(new ArrayList<>());
                                newsg = (Goods) oldsg.clone();
                                double oldqty=oldsg.getQty();
                                //赠品未退回的数量
                                newsg.setQty(ManipulatePrecision.sub(oldsg.getQty(), qty));
                                newsg.setIsNoBackGift(true);
                                oldsg.setQty(qty);
                                log.info("原数量==>{},选择数量==>{},最新数量==>{}",oldqty,qty,newsg.getQty());
                                // Values are pro-rated by value / old quantity x new quantity.
                                // Example: sale value 30 over 3 units with 1 chosen gives 10 on
                                // the returned line and 20 on the unreturned one.
                                oldsg.setSaleValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getSaleValue(),oldqty),qty), 2,1));
                                oldsg.setCustomDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getCustomDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setMealDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getMealDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getAdjustDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setCouponValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getCouponValue(),oldqty),qty), 2,1));
                                oldsg.setPayDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getPayDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setPopDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getPopDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setTotalDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(CountZZK.getZZK(oldsg),oldqty),qty), 2,1));
                                oldsg.setSaleAmount(oldsg.getSaleValue() - oldsg.getTotalDiscountValue());

                                newsg.setSaleValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getSaleValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setCustomDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getCustomDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setMealDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getMealDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getAdjustDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setCouponValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getCouponValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setPayDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getPayDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setPopDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getPopDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                double zzk = CountZZK.getZZK(newsg);
                                log.info("newsg 总折扣==>{},getPopDiscountValue==>{}",zzk,newsg.getPopDiscountValue());
                                newsg.setTotalDiscountValue(zzk);
                                log.info("部分退货赠品总折扣==>{}",newsg.getTotalDiscountValue());
                                newsg.setSaleAmount(ManipulatePrecision.doubleConvert(newsg.getSaleValue() - newsg.getTotalDiscountValue()));
                                log.info("oldgs==>{}",JSONObject.toJSONString(oldsg));
                                log.info("newsg==>{}",JSONObject.toJSONString(newsg));
                                // Under giftMode 0 the unreturned part's sale value is owed back:
                                // 20 in the example above.
                                if ("0".equals(giftMode))
                                    zpkhAmount = ManipulatePrecision.add(zpkhAmount, newsg.getSaleValue());

                                // Both split lines are appended with new GUIDs and flow ids
                                // continuing after the last line.
                                oldsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                oldsg.setGuid(UUIDUtils.buildGuid());
                                cacheModel.getGoodsList().add(oldsg);

                                newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                newsg.setGuid(UUIDUtils.buildGuid());
                                cacheModel.getGoodsList().add(newsg);
                            } else {
                                //整行退货
                                newsg = (Goods) oldsg.clone();
                                if(null!=oldsg.getPopDetails()&&oldsg.getPopDetails().size()>0){
                                    newsg.setPopDetails(new ArrayList<>());
                                    for(PopDetail p:oldsg.getPopDetails())
                                        newsg.getPopDetails().add((PopDetail)p.clone());
                                }

                                newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                cacheModel.getGoodsList().add(newsg);
                            }
                            isHaveChoice = true;
                            break;
                        }
                    }
                } else
                    isAllRefund = false;

                if (!isHaveChoice) {
                    //不退货该商品
                    newsg = cacheModel.getRefundGiftList().get(i).deepClone();
                    // 在cacheModel.getRefundGiftList() 中的商品没有促销的信息，而cacheModel.getGoodsList() 中的商品却有各种促销的信息
                    // 此处直接将其 放入  cacheModel.getGoodsList() ，但是重新计算时 因为没有促销信息，不会给它算上。
                    // 因此如果这些未退货的商品本身有促销信息，注意将其 设成空，否则此处没有相应地调整 相关的促销金额 ---
                    if(null!=newsg.getPopDetails())
                        newsg.setPopDetails(new ArrayList<>());
                    // Under giftMode 0 an unchosen gift's whole sale value is owed back.
                    if ("0".equals(giftMode)) {
                        log.info("未退赠品saleAmount：" + newsg.getSaleAmount());
                        zpkhAmount = ManipulatePrecision.add(zpkhAmount, newsg.getSaleValue());
                    }
                    newsg.setIsNoBackGift(true);
                    newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                    newsg.setGuid(UUIDUtils.buildGuid());
                    cacheModel.getGoodsList().add(newsg);
                }
            }
            // The refund gift list is emptied once every gift has been turned into goods lines.
            cacheModel.getRefundGiftList().clear();
        }

        //赠品付款项移入临时付款列表
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                Payment p = cacheModel.getPayments().get(i);
                // Gift payments with pay code 0666 and type GIFT are moved to the temporary
                // payments; stepping i back keeps the next payment from being skipped.
                if ("0666".equals(p.getPayCode())
                        && "GIFT".equals(p.getPayType())) {
                    //原来的支付方式未退款项临时存放
                    cacheModel.getTempSalePayments().add((Payment) p.clone());
                    //删除支付项
                    cacheModel.getPayments().remove(p);
                    i--;
                }
            }
        }

        if (zpkhAmount > 0) {
            // thMode N refuses any return that owes gifts back.
            if (thMode.equals("N")) {
                //不能退款
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("本笔订单存在扣回不允许退货");
                return cacheModel;
            }

            //不能退款金额>可退金额
            if (ManipulatePrecision.doubleCompare(zpkhAmount, cacheModel.getOrder().getRemainValue(), 2) > 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("赠品扣回超出退货金额不允许退货");
                return cacheModel;
            }

            //生成默认支付方式
            Payment sp = new Payment();
            sp.setPayCode(autoBackPayCode);
            sp.setPayName("赠品扣回");
            sp.setAmount(zpkhAmount);
            sp.setMoney(sp.getAmount());
            sp.setRate(1.0);
            sp.setFlag("1");    //退货方向
            sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
            sp.setRownoId(sp.getPuid());
            sp.setIsAutoDelOnly(true);
            sp.setIsAllowCharge("N");
            sp.setIsOverage("N");
            sp.setRowno(cacheModel.getPayments().size() + 1);
            cacheModel.getPayments().add(sp);

            //重算付款
            calcPayBalance(cacheModel);
        }

        return cacheModel;
    }

    //退货核准后按促销返回结果更新商品和支付行号
    @Override
    public CacheModel calcOrderAfterAffirmReturn(CacheModel cacheModel, ConfirmAffirmreturnOut promotionOut) {
        try {
            // A missing result, bill detail or details list leads on to the catch below, which
            // sets the same message and -1.
            if (null == promotionOut || null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
                cacheModel.setErrMsg("返回数据不合法");
                cacheModel.setCalcResult(-1);
            }
            List<SellDetail> listGoods = null;
            listGoods = promotionOut.getBillDetail().getSellDetails();
              redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            if (null != listGoods) {
                for (int i = 0; i < listGoods.size(); i++) {
                    // 返回商品详细信息
                    SellDetail g = listGoods.get(i);
                    Goods sg = cacheModel.getGoodsList().get(i);

                    // 单商品更新
                    boolean needYpopzke = false;
                    // With an original sheet number the transfer is asked to keep the original
                    // order discounts.
                    if(StringUtils.isNotBlank(cacheModel.getOrder().getOriginIdSheetNo())){
                        needYpopzke = true;//有原单号时需要原单折扣
                    }
                    sg = goodsTransfer.transferGoods(g, sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), needYpopzke, false, true);

                    // Each line's calc mode and totals are rebuilt from the transferred values.
                    sg.setCalcMode(transSingleCalcMode(sg, cacheModel.getOrder().getCalcMarketingMode(), "0"));
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));

                }
            }

            if (null != promotionOut.getBillDetail().getSellPayments()){
                //先按促销返回的行号匹配支付项
                for(int i=0;i<cacheModel.getPayments().size();i++){
                    Payment sp = cacheModel.getPayments().get(i);
                    // Payments whose paymentSource has Y at index 2 and no row id take the row id
                    // of the returned payment at their promotionRetrunRowNo, when pay code and row
                    // number agree.
                    if(null!=sp && null!=sp.getPaymentSource() && sp.getPaymentSource().length()>=3 && sp.getPaymentSource().charAt(2)=='Y'){
                        if(promotionOut.getBillDetail().getSellPayments().size()>sp.getPromotionRetrunRowNo() && (null==sp.getRownoId() || "".equals(sp.getRownoId()))){
                            SellPayment p = promotionOut.getBillDetail().getSellPayments().get(sp.getPromotionRetrunRowNo());
                            if(sp.getPayCode().equals(p.getPaycode()) && sp.getPromotionRetrunRowNo()==p.getRowNo()){
                                sp.setRownoId(p.getRowNoId());
                                cacheModel.getPayments().set(i,sp);
                            }
                        }
                    }
                }

                // Then each returned payment is matched to the first cached payment already
                // holding its row id, or, for returns naming an original serial, to a blank-row-id
                // payment with the same code and type, which takes the id.
                for (int i=0;i<promotionOut.getBillDetail().getSellPayments().size();i++){
                    SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                    boolean isUsed = false;
                    for (int j=0;j<cacheModel.getPayments().size();j++){
                        Payment sp = cacheModel.getPayments().get(j);
                        if(StringUtils.isNotBlank(sp.getRownoId())){
                            if(sp.getRownoId().equals(p.getRowNoId())){
                                isUsed = true;
                                break;
                            }
                        }else if(sp.getPayCode().equals(p.getPaycode()) && sp.getPayType().equals(p.getPayType())
                                && (null==sp.getRownoId() || "".equals(sp.getRownoId()))
                                && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
                            sp.setRownoId(p.getRowNoId());
                            isUsed = true;
                            break;
                        }
                    }
                }
                // The temporary payments are matched to returned row ids by the same rule.
                for (int i=0;i<promotionOut.getBillDetail().getSellPayments().size();i++){
                    SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                    boolean isUsed = false;
                    for (int j=0;j<cacheModel.getTempSalePayments().size();j++){
                        Payment sp = cacheModel.getTempSalePayments().get(j);
                        if(StringUtils.isNotBlank(sp.getRownoId())){
                            if(sp.getRownoId().equals(p.getRowNoId())){
                                isUsed = true;
                                break;
                            }
                        }else if(sp.getPayCode().equals(p.getPaycode()) && sp.getPayType().equals(p.getPayType())
                                && StringUtils.isBlank(sp.getRownoId()) && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
                            sp.setRownoId(p.getRowNoId());
                            isUsed = true;
                            break;
                        }
                    }
                }

            }

            return cacheModel;
        }catch (Exception e){
            e.printStackTrace();
            cacheModel.setErrMsg("返回数据不合法");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }

    }

    /**
     * Re-applies the stored order rate and allowance before payment, without checks, using the
     * current grant's staff number. Failure messages are collected and joined with |, but
     * calcResult is always reset to 0.
     */
    @Override
    public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel) {
        //付款之前根据订单额度的 整单折扣信息
        String ErrMsg = "";

        double tempZzk = cacheModel.getOrder().getTempZzk();
        double tempZzr = cacheModel.getOrder().getTempZzr();

        if (ManipulatePrecision.doubleCompare(tempZzk, 0, 2) > 0) {
            // The order rate is re-spread only when positive.
            cacheModel = calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), tempZzk);

            if (-1 == cacheModel.getCalcResult()) {
                //设置失败原因
                ErrMsg += cacheModel.getErrMsg() + "|";
            }
        }

        if (ManipulatePrecision.doubleCompare(tempZzr, 0, 2) > 0) {
            //如果抹零值大于可用金额，则取最大精度可用金额
            double discountAMount = tempZzr;
            // The allowance is capped at what is still unpaid, rounded with mode B. Example:
            // tempZzr 5 with 3 unpaid applies 3.
            if (discountAMount > cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getExistPay()) {
                discountAMount = ManipulatePrecision.getDetailOverFlow(cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getExistPay(), "B");
            }

            cacheModel = calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), discountAMount);
            if (-1 == cacheModel.getCalcResult()) {
                //设置失败原因
                ErrMsg += cacheModel.getErrMsg() + "|";
            }
        }

        cacheModel.setCalcResult(0);
        cacheModel.setErrMsg(ErrMsg);
        return cacheModel;
    }


    
    /**
     * Re-applies a coupon from its stored remark after promotions: matches lines whose saved
     * tempPopDetails carry this coupon, checks the threshold, computes the discount and spreads it
     * like the coupon methods above, then re-sums. The matched temp details are consumed.
     */
    @Override
	public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel, String couponCode, String memoStr) {
		List<Integer> matchRows = new ArrayList<Integer>();
		double discountAmount = 0;// 优惠金额
		double matchAmount = 0;// 匹配金额
		double maxMatchAmount = 0;//最大匹配金额
		int maxMatchRow = 0;//最大匹配行
		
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
			// Coupon marker lines of goodsType 98 and 99 are never matched.
			if("98".equals(sg.getGoodsType()) || "99".equals(sg.getGoodsType())) {
				continue;
			}
			if (null == sg.getTempPopDetails() || sg.getTempPopDetails().size() == 0){
				continue;
			}
			// Only the first matching temp detail on a line is consumed; the break follows its
			// removal.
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
				// > makes the first of equal amounts the largest line, where the coupon methods
				// above pick the later one.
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
				StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersType())) {
			isHaveCust = true;
		}else {
			isHaveCust = false;
		}
		if (isHaveCust){
			// A member uses the member threshold; the shortfall is reported rounded with mode 0.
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
			// Type A takes the member or normal value, capped at the matched amount.
			if(isHaveCust){
				discountAmount = memberDiscountValue;
			}else{
				discountAmount = discountValue;
			}
			if(discountAmount > matchAmount) {
				discountAmount = matchAmount;
			}
		} else {//按比例折扣
			// Any type other than A is read as a percentage of the matched amount, rounded with
			// mode B: 10 on 250 gives 25.
			if(isHaveCust){
				discountValue = memberDiscountValue;
			}
			discountAmount = ManipulatePrecision.getDetailOverFlow(matchAmount * discountValue / 100, "B");
		}
		
		// A zero discount fails with a message naming the coupon.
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
		
		// A discount above what is still unpaid was refused just above, so the whole amount is
		// spread here.
		double lastDiscountAmount = discountAmount;
		// 将优惠金额按成比例分配到记录行中
		for (int matchRow : matchRows) {
			if(matchRow == maxMatchRow) {
				// 最大匹配行最后分摊剩余金额
				continue;
			}
			// Each non-largest line takes discount x saleAmount / matchAmount rounded with mode B,
			// plus a new coupon PopDetail.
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

			// The largest line takes the remainder, so the shares add up to the full discount.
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
		calcOrderAmount(cacheModel);
		return cacheModel;
	}
    
    
    /**
     * Returns 1 only when the requested mode starts with 1 and the engine's result starts with 0;
     * every other case, including a null line or an exception, returns 0.
     */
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
    
    /**
     * Returns null; the lowercase calcOrderAfterCheckReturnMode0 holds the return logic.
     */
    @Override
	public CacheModel CalcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut calSaleReturnOut,String notYpopPayCodes,ServiceSession session){
    	return null;
    }
    
    /**
     * Single-item calc with goodsIndex 0 or more reads the line at goodsIndex - 1, so the index is
     * 1-based and 0 throws; a negative index scans for any line in calc mode 1. Order calc with
     * temporary payments forces mode 3 and stores it on the order; with no error code it returns
     * 0, otherwise the stored mode. Order save returns the stored mode; other commands give 0.
     */
    @Override
	public String getSingleCalcMode(CacheModel cacheModel, int goodsIndex, String cmdtype) {
		String calcMode = "0";
		
		// 商品
		if (YPopStatusType.cmdtype_calcsinglepop.equalsIgnoreCase(cmdtype)) {
        	if(null == cacheModel || null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() <= 0) {
				return "0";
        	}
        	if(goodsIndex >= 0) {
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

			if(null != cacheModel.getTempSalePayments() && cacheModel.getTempSalePayments().size() > 0) {
				cacheModel.getOrder().setCalcMarketingMode("3");
				return "3";	
			}
			
			if(StringUtils.isBlank(cacheModel.getErrCode())) {
				return "0";
			}
			return cacheModel.getOrder().getCalcMarketingMode();
		}else if(YPopStatusType.cmdtype_ordersave.equalsIgnoreCase(cmdtype)) {// 保存后端
			return cacheModel.getOrder().getCalcMarketingMode();
		}
		return calcMode;
	}
    
    /**
     * Wrapper that rounds an amount due with the given precision mode.
     */
    @Override
    public double calcOrderOughtPay(double OughtPay, String precisionMode) {
    	// 按精度处理应收
    	return ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode);
    }
    
    /**
     * Overwrites goods by position from sell details; details beyond the goods list are skipped.
     * For presale orders (YS1) in calc mode 0, a popMode 0 detail with overage reports how many
     * exceed the limit and popMode 1 reports the limit used up, both failing. Each updated line
     * rebuilds its totals and real price and adds coupon conditions.
     */
    @Override
    public CacheModel refreshGoodsListAfterOrder(CacheModel cacheModel, List<SellDetail> sellDetails, 
    		String calcResult,String calcMode,List<String> noDisPopTypes, boolean needYpopzke, boolean needGrant) {
		if(null  == sellDetails || sellDetails.size() <= 0) {
			return cacheModel;
		}
		boolean isRefreshQty = false;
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
			// NEEDRECALC is set once, on the first line whose recalculation flag changed.
			if(qtyRecalcFlag != sg.getQtyrecalc() && !isRefreshQty) {
				isRefreshQty = true;
				cacheModel.setErrCode(PosReturnCode.NEEDRECALC);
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
				// An existing condition for the same goods takes the added quantity.
				for (CouponConditions c : cacheModel.getNeedCopType()) {
					// A goods code already listed in the coupon conditions only adds this line's
					// quantity.
					if (sg.getGoodsCode().equals(c.getGoodsCode())) {
						c.setQty(ManipulatePrecision.add(c.getQty(), sg.getQty()));
						isAddCondition = false;
						break;
					}
				}
				if (isAddCondition) {
					// needCoupon PopDetails become CouponProperty entries: coupon type from the
					// policy memo, goods quantity from the policy symbol, at least 1. A condition
					// is added only when at least one entry was found.
					CouponConditions c = new CouponConditions();
					c.setCouponProperty(new ArrayList<CouponProperty>());
					for (PopDetail pop : sg.getPopDetailsInfo()) {
						if (YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup())) {
							boolean isAdd = true;
							CouponProperty cp = new CouponProperty();
							cp.setCouponType(pop.getPopPolicyMemo());
							cp.setGoodsQty(CastUtil.castDouble(pop.getPopPolicySymbol()));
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
    
    /**
     * Exact code match; a null code or an empty or null list gives false.
     */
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
    
	/**
	 * Exact code match; a null code or an empty or null list gives false.
	 */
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
	
	/**
	 * Matches the mode without regard to case and returns the constant itself; unknown modes and a
	 * null argument give null.
	 */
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

	/**
	 * Runs calcBalance, then rounds the remaining balance by the order precision mode. If rounding
	 * brings it to zero although it was not exactly zero, the gap goes as overage onto the last
	 * payment that allows overage and the balance is recomputed. Example: 0.03 left rounding to 0
	 * sets overage -0.03, so oughtPay - paid + overage reaches 0. Fails with -1 when no payment
	 * allows overage.
	 */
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
			// The gap is rounded with mode 9 before it is stored as overage.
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
	
	/**
	 * Re-sums the order, then over payments: flag 1 adds money and overage, flag 2 adds change,
	 * other flags are ignored. The remaining value is oughtPay - paid + overage, floored at 0.
	 * Example: 100 due and 60 paid leave 40; 120 paid leaves 0.
	 */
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
		
		for (Payment payment : payments) {
			if ("1".equals(payment.getFlag())) {//收
				payAmount += payment.getMoney();
				overage += payment.getOverage();
			}else if ("2".equals(payment.getFlag())) {//找零
				changeValue += payment.getMoney();
			}
		}
		
		// The overage total is stored as the order's overage value.
		double salezlexception = overage;
		// 应收付款余额 = 应收金额（计算后的） - 已付款 + 溢余
		double balance = saleOrder.getOughtPay() - payAmount + overage;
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



    /**
     * 计算支付金额,放回计算后的缓存
     *
     * @param cacheModel 要计算的缓存
     * @param payment 支付信息
     * @return 计算后的缓存
     */
    @Override
    public CacheModel calcPayAmout( CacheModel cacheModel, Payment payment)  {

        // Adds one payment and settles the order. An amount over the balance gives change when the
        // excess reaches ZLMIN (default 0.1) and the payment allows change, becomes overage when
        // allowed, and otherwise throws CalnotorException 50146. An amount within the payment
        // precision of the balance counts as exact. Anything less is added as a partial payment
        // and the balance recomputed.
        double existPay,changeValue,money,overage,remainValue,balance,pOvrerage;//remain 剩余支付金额， change 应找金额 ,money 当前要支付的总金额,overage 溢余金额
        boolean isContinue=true; //是否继续执行

        // The result starts as success; only the refusals below change it.
        cacheModel.setCalcResult(0);//计算结果的设置为默认的成功

        //计算订单实际应收
        cacheModel = calcBalance(cacheModel);
        boolean isTh = SellType.ISBACK(cacheModel.getOrder().getOrderType());

        //一定要用支付货币的精度
         double amount =  ManipulatePrecision.getMoneyByPrecision(
                payment.getAmount(),
                payment.getPrcutMode(),
                payment.getPrecision(),
                isTh
        ) ;
        // The amount is first rounded by the payment's own rounding mode and precision, with
        // returns handled by the isTh flag.
        payment.setAmount(amount);

        //获取应收金额
        balance = cacheModel.getOrder().getRemainValue();

        // With nothing left to pay, any positive rounded excess is refused with CalnotorException
        // 50145.
        if(cacheModel.getOrder().getRemainValue() == 0 &&
                ManipulatePrecision.getMoneyByPrecision(payment.getAmount() - balance,payment.getPrcutMode(),payment.getPrecision(),isTh) > 0 ){
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("订单支付已经足够，不需要再支付");
            log.info("订单支付已经足够，不需要再支付");
            throw new CalnotorException(Code.CODE_50145.getRespBase());
        }


        //汇率转换
        money = ManipulatePrecision.mul(payment.getAmount(),payment.getRate(),2);
        //初始化
        changeValue=0;
        // Current paid and overage totals are taken from the order after calcBalance.
        existPay = cacheModel.getOrder().getExistPay();
        overage = cacheModel.getOrder().getOverageValue();
        log.info("计算付款金额 ：money【{}】,balance【{}】,oughtPay【{}】,existPay【{}】",money,balance,cacheModel.getOrder().getOughtPay(),existPay);

        //最小找零金额,默认0.1,可由系统参数ZLMIN覆盖
        double zlmin = 0.1;
        // ZLMIN overrides the minimum when it parses to a positive number; a non-numeric value
        // throws NumberFormatException.
        String obj = redisUtil.get("business:initialize:cacheid:"+ cacheModel.getOrder().getShopCode()+ cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String zxzl = modeDetailsVo.getSysparaValue("ZLMIN");

        if (StringUtils.isNotBlank(zxzl) && Double.parseDouble(zxzl) > 0) {
            zlmin = Double.parseDouble(zxzl);
        }

        // Paying more than the balance: change first, overage otherwise.
        if((money - balance) > 0) {//有溢余，同时要考虑找零问题
            String prcutMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getPayMode().getRoundType());
            // Example: balance 95, money 100 and ZLMIN 0.1 give an excess of 5, at least 0.1, so
            // when change is allowed the change is 5.
            if(ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(money-balance,prcutMode,cacheModel.getPayMode().getRoundPrecision(),!isTh),zlmin,2)>=0 &&
                    "Y".equalsIgnoreCase(payment.getIsAllowCharge()) ){
                //找零小于ZLMIN时不允许找零
                log.info("进入找零");
                changeValue = money - balance;

                if("E".equals(payment.getPrcutMode()) || "G".equals(payment.getPrcutMode()) || "I".equals(payment.getPrcutMode()) || "L".equals(payment.getPrcutMode())){
                    //根据精度模式不同构建不同的找零金额
                    if(!isTh){
                        if("E".equals(payment.getPrcutMode()) ){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"F");
                        }else if("G".equals(payment.getPrcutMode())){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"H");
                        }else if("I".equals(payment.getPrcutMode())){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"J");
                        }else if("L".equals(payment.getPrcutMode())){
                            //先按精度处理应收，再计算找零
                            changeValue = (money - ManipulatePrecision.getDetailOverFlow(balance,payment.getPrcutMode())) ;
                        }
                    }else{
                        changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,payment.getPrcutMode() ) ;
                    }
                }
                log.info("changeValue:"+changeValue);
                //生成找零
                Payment changePayment = createChangePayment(changeValue,payment,cacheModel) ;

                //增加最大找零金额的限制
                if(0 != cacheModel.getOrder().getSysPara().getMaxChangeValue()) {
                    // A non-zero maxChangeValue refuses change above it before anything is added.
                    if(changePayment.getMoney() > cacheModel.getOrder().getSysPara().getMaxChangeValue()) {
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrMsg("找零金额[" + changePayment.getMoney() +
                                "]超过最大找零金额[" + cacheModel.getOrder().getSysPara().getMaxChangeValue() + "]");
                        return cacheModel;
                    }
                }

                payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1)) ;

                //溢余处理: 当前支付金额 - (应收金额 + 找零金额)
                pOvrerage = ManipulatePrecision.sub(payment.getMoney(),(balance+changeValue));
                // Overage is what the payment leaves after the balance and the change: 100 - (95 +
                // 5) = 0.
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,payment.getOverage()));

                existPay = ManipulatePrecision.add(existPay,payment.getMoney()) ;
                overage = ManipulatePrecision.add(overage,payment.getOverage());
                //增加本次支付
                cacheModel.getPayments().add(payment);

                //如果有找零 则在刚才支付的数据之后增加一笔支付记录
                //金额为找零金额
                if(changePayment.getMoney() >0 ){
                    // The change payment is added only when its rounded money is positive.
                    cacheModel.getPayments().add(changePayment);
                    changeValue = changePayment.getMoney();
                }

                cacheModel.getOrder().setOverageValue(overage);
                remainValue = 0;
            }else{
                //判断是否允许溢余
                if (!"Y".equalsIgnoreCase(payment.getIsOverage())) {
                    // Without change, the excess must be allowed as overage or the call throws.
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg("订单支付行不支持找零或者溢余");
                    log.info("订单支付行不支持找零或者溢余");
                    throw new CalnotorException(Code.CODE_50146.getRespBase());
                }
                payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1)) ;

                //溢余处理
                pOvrerage = ManipulatePrecision.sub(payment.getMoney(),balance);
                // The whole excess becomes overage: 100 against 95 gives 5.
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage, payment.getOverage()));

                changeValue = 0;
                remainValue = 0;
                //增加本次支付
                cacheModel.getPayments().add(payment);

                existPay = ManipulatePrecision.add(existPay,payment.getMoney());
                overage = ManipulatePrecision.add(overage,payment.getOverage());
            }
            cacheModel.getOrder().setChangeValue(changeValue);
            // 设置支付总计
            cacheModel.getOrder().setRemainValue(remainValue);
            // existPay is rounded with the payment precision, and the rounding gap is added to the
            // overage.
            cacheModel.getOrder().setExistPay(calcOrderOughtPay(existPay,payment.getPrecision()));
            overage = overage + ManipulatePrecision.sub(cacheModel.getOrder().getExistPay(),existPay);
            cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage,2,1));

            // If paid minus change differs from due plus overage, the gap is stored as
            // payOverageValue and overageValue becomes paid - change - due.
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(),
                    cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(),2) != 0) {
                cacheModel.getOrder().setPayOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                        - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                //溢余数据处理
                cacheModel.getOrder().setOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                        - cacheModel.getOrder().getOughtPay());
            } else {
                cacheModel.getOrder().setPayOverageValue(0.0);
            }

            isContinue=false;

        }else if (ManipulatePrecision.doubleConvert(balance - money)< Double.parseDouble( payment.getPrecision()) &&
                !(("E".equals(payment.getPrcutMode()) || "G".equals(payment.getPrcutMode()))  && isTh) ) {//差额小于精度,视为刚好付完
            // A gap below the payment precision counts as paid in full, except E or G returns.
            // Example: precision 0.05, balance 10.03 and money 10.00 give 0.03, below 0.05.
            remainValue = 0;
            changeValue = 0;
            payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1));

            //溢余处理
            pOvrerage = ManipulatePrecision.sub(payment.getMoney(),balance);
            existPay = ManipulatePrecision.add(existPay,payment.getMoney());

            boolean isOverageEnd = false; //是否有溢余支付
            // When this payment does not allow overage, the gap goes to the latest payment that
            // does; if none does, the payment falls through to the partial branch below.
            if (!"Y".equalsIgnoreCase(payment.getIsOverage())) {
                payment.setOverage(0.0);
                payment.setRoundUpOverageValue(0.0);
                //从后往前查找允许溢余的支付
                for (int i = cacheModel.getPayments().size() - 1; i >= 0; i--) {
                    Payment pay = cacheModel.getPayments().get(i);
                    if ("Y".equals(pay.getIsOverage())) {
                        pay.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                        pay.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,pay.getOverage()));
                        overage = overage + pay.getOverage();
                        isOverageEnd = true;
                        cacheModel.getPayments().set(i, pay);
                        break;
                    }
                }
            } else {
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,payment.getOverage()));

                overage = overage + payment.getOverage();
                isOverageEnd = true;
            }

            if (isOverageEnd) {
                //增加本次支付
                cacheModel.getPayments().add(payment);
                cacheModel.getOrder().setExistPay(existPay);
                cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage,2,1));
                cacheModel.getOrder().setChangeValue(changeValue);
                cacheModel.getOrder().setRemainValue(remainValue);

                if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(),
                        cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(),2) != 0) {
                    cacheModel.getOrder().setPayOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                            - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                    //溢余数据处理
                    cacheModel.getOrder().setOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                            - cacheModel.getOrder().getOughtPay());
                } else {
                    cacheModel.getOrder().setPayOverageValue(0.0);
                }

                isContinue=false;
            }

        }
        // 未付足或未能处理溢余时,按普通支付计算
        if (isContinue) {
            // 初始化
            changeValue = 0;
            //支付流水金额 等于 当前支付的实际金额
            payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1));
            // Partial payment: money is recorded with no overage and the balance recomputed.
            payment.setOverage((double) 0);
            payment.setRoundUpOverageValue(0.0);
            //增加本次支付
            cacheModel.getPayments().add(payment);
            // 计算支付金额
            cacheModel = calcPayBalance(cacheModel);
            log.info("remainValue【{}】" ,cacheModel.getOrder().getRemainValue());

            //允许溢余时处理不满足精度的尾差
            if ("Y".equals(payment.getIsOverage()) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(), 0, 2) > 0 &&
                    ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(),payment.getPrcutMode(),payment.getPrecision(),isTh),0,2) == 0) {
                //需要将小数点后面不满足精度的数值增加至到溢余中
                log.info("setOverage");
                // If the payment allows overage and the remainder rounds to 0 at the payment
                // precision, the remainder becomes negative overage on the last payment. Example:
                // 0.02 left with precision 0.05 sets overage -0.02.
                cacheModel.getPayments().get(cacheModel.getPayments().size() - 1).setOverage( - cacheModel.getOrder().getRemainValue());
                cacheModel = calcPayBalance(cacheModel);
            }
        }

        //计算后支付信息的重置
        getNewRateAmtForOrder(cacheModel.getOrder());
        return cacheModel;
    }



    /**
     * 根据输入的找零金额生成找零支付流水(flag为2)
     *
     * @param changeValue
     * @param payment
     * @param cacheModel
     * @return
     */
    @Override
    public Payment createChangePayment(double changeValue, Payment payment, CacheModel cacheModel){
        // Builds a flag 2 change payment in the terminal pay mode's currency. Its row number
        // follows the paying row, its name gets Change for plain letters and digits or the Chinese
        // change label otherwise, the rate is 1 when the mode's rate is 0, and amount and money
        // are rounded by the mode's round type and precision.
        PayMode payMode = cacheModel.getPayMode();
        Payment p = new Payment();

        p.setFlag("2");
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        p.setRownoId(p.getPuid());
        p.setRowno(payment.getRowno() + 1);
        // The row id copied from puid is then cleared, so the change row ends with an empty row
        // id.
        p.setRownoId("");//找零
        p.setPayCode(payMode.getPayCode());
        if(payMode.getPayName().matches("[a-zA-Z0-9]+")){
            p.setPayName(payMode.getPayName() + " Change") ;
        }else{
            p.setPayName(payMode.getPayName() + " 找零");
        }

        if(0.0 == payMode.getRate()) {
            //汇率未设置时默认为1
            p.setRate(1.0);
        }else {
            p.setRate(payMode.getRate());
        }
        p.setChargeRate(payMode.getRate());
        p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
        p.setPayType(payMode.getPayType());
        //精度取支付方式的设置
        p.setPrcutMode(payMode.getRoundType());
        p.setPrecision(payMode.getRoundPrecision());
        String prcutMode = DataExchageUtils.exchangePrecisionMode(p.getPrcutMode());

        p.setAmount(ManipulatePrecision.getMoneyByPrecision(changeValue,prcutMode,p.getPrecision()));
        p.setMoney(ManipulatePrecision.getMoneyByPrecision(changeValue,prcutMode,p.getPrecision()));
        p.setOverage((double) 0);
        p.setRoundUpOverageValue(0.0);

        return p;
    }


    /**
     *
     * 计算删除支付: 去掉找零行,重排行号后重新计算支付
     * @param saleCacheModel
     * @return
     */
    @Override
    public CacheModel calcDeletePay(CacheModel saleCacheModel){
        // Renumbers non-change payments 1..n in order and finds a flag 2 change payment, the last
        // one when there are several. Without one it just rebalances; otherwise it removes that
        // payment and rebalances. Example: cash, change, card become cash 1 and card 2.
        Payment p = null;
        int zlRowNo = 0;
        List<Payment> payments = saleCacheModel.getPayments();
        int j = 1;

        for(int i = 0; i<payments.size(); i++) {
            //flag为2说明这是生成的找零流水
            if(payments.get(i).getFlag().equals("2")) {
                p = payments.get(i);
                zlRowNo = i;
            } else {
                //其余支付的行号按顺序重排
                payments.get(i).setRowno(j);
                j++;
            }
        }

        if(p == null) { //没有找零行
            //设置支付信息
            calcPayBalance(saleCacheModel);
            return saleCacheModel;
        }
        payments.remove(zlRowNo); //删除找零行

        p.setFlag("1");
        p.setRowno(payments.size()+1);
        saleCacheModel.setPayments(payments);
        //重新计算支付
        saleCacheModel = calcPayBalance(saleCacheModel);

        calcPayBalance(saleCacheModel);

        return saleCacheModel;
    }


    /**
     *
     * 判断支付编码是否包含在给定的编码串中
     * @param noYpopPayCodes 支付编码串
     * @param paycode
     * @return
     */
    @Override
    public boolean isNoYpopPay(String noYpopPayCodes, String paycode) {
        // Substring test on the code string: with 0666,0706 a paycode of 66 is found.
        if(StringUtils.isBlank(noYpopPayCodes))
            return false;
        if(noYpopPayCodes.contains(paycode)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 判断是否包含支付
     * @param limitedPayCodes 有限制的支付
     * @param paycode
     * @return
     */
    @Override
    public boolean isNoYpopPay(List<String> limitedPayCodes, String paycode){
        // Exact match against each list entry; a null or empty list gives false.
        if(null == limitedPayCodes || limitedPayCodes.size() == 0  ){
            return false;
        }else{
            for(String str : limitedPayCodes){
                if(str.equals(paycode))
                    return true;
            }
        }
        return false;
    }

    /**
     * 根据支付返回代金券支付
     * @param payments
     * @return
     */
    @Override
    public List<Payment> getCouponPayments( List<Payment> payments ){
        // Null for null or empty input; otherwise the payments with isCoupon Y, possibly none.
        if(null == payments || payments.size() == 0)
            return null;
        List<Payment> list = new ArrayList<>();
        for(Payment payment : payments){
            if("Y".equalsIgnoreCase(payment.getIsCoupon())){
                list.add(payment);
            }
        }
        return list;
    }


    @Override
    public boolean checkBalance( CacheModel cacheModel ) {

        // Consistency check before save. A zero sale value is filled from oughtPay + total
        // discount. Then oughtPay must equal the rounded sale value minus total discount, the
        // total discount must equal promotion + member + temporary + coupon parts, every non-gift
        // line needs a positive quantity, and oughtPay must equal the rounded sum of non-gift line
        // amounts. The first failure sets errMsg and returns false.
        Order saleOrder = cacheModel.getOrder();

        List<Goods> goodsList = cacheModel.getGoodsList();

        // 交易金额为0时, 按应收加合计折扣补算
        if (saleOrder.getSaleValue() == 0)
            saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));

        // 判断 应收 = 交易金额 - 合计折扣
        if (ManipulatePrecision.doubleCompare(saleOrder.getOughtPay(), calcOrderOughtPay(saleOrder.getSaleValue() - saleOrder.getTotalDiscountValue(),saleOrder.getPrecisionMode()), 2) != 0) {
            cacheModel.setErrMsg("交易主单数据相互不平!\n\n应收金额 = " + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()) + "\n合计金额 - 合计折扣 = " + calcOrderOughtPay(saleOrder.getSaleValue() - saleOrder.getTotalDiscountValue(),saleOrder.getPrecisionMode()));
            return false;
        }

        double total;
        // 判断交易主单的打折金额和交易的折扣明细是否相等
        total = saleOrder.getPreferentialDiscAmount() + saleOrder.getMemberDiscAmount() + saleOrder.getTemporaryDiscAmount() + saleOrder.getCouponDiscAmount();

        // Example: total discount 10 must equal promotion 6 + member 2 + temporary 2 + coupon 0.
        if (ManipulatePrecision.doubleCompare(saleOrder.getTotalDiscountValue(), total, 2) != 0) {
            cacheModel.setErrMsg("交易主单数据相互不平!\n\n合计折扣 = " + ManipulatePrecision.doubleToString(saleOrder.getTotalDiscountValue()) + "\n折扣明细  = " + ManipulatePrecision.doubleToString(saleOrder.getPreferentialDiscAmount() + saleOrder.getMemberDiscAmount() + saleOrder.getTemporaryDiscAmount()));
            return false;
        }

        // 判断交易主单的合计金额和交易的单品金额明细是否相等
        total = 0.0;

        Goods sale;
        for (int i = 0; i < goodsList.size(); i++) {
            sale = goodsList.get(i);

            // Gift lines (flag 0) are left out of both the quantity test and the line sum.
            if ("0".equals(sale.getFlag()))
                continue;

            if (sale.getQty() == 0 || sale.getQty() < 0) {
                cacheModel.setErrMsg("第" + (i + 1) + "行商品 [" + sale.getGoodsCode() + "] 数量不合法\n请修改此行商品数量或者删除此商品后重新录入");
                return false;
            }

            total = total + ManipulatePrecision.doubleConvert(sale.getSaleAmount(), 2, 1);
        }

        // Line amounts are rounded at two places and the sum by the order mode before the
        // comparison.
        total = calcOrderOughtPay(total,saleOrder.getPrecisionMode());

        //判断和交易主单的应收金额是否相等
        if (ManipulatePrecision.doubleCompare(saleOrder.getOughtPay(), total, 2) != 0) {
            cacheModel.setErrMsg("交易主单和商品明细不平!\n\n主单应收金额  = " + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()) + "\n商品合计金额  = " + ManipulatePrecision.doubleToString(total));
            return false;
        }

        return true;
    }





	@Override
	public boolean checkOrder(CacheModel cacheModel) {
		// With payments present, paid minus change must equal due minus the rounding difference
		// plus overage: 100 paid, 10 change and 90 due with nothing else balance.
		Order saleOrder = cacheModel.getOrder();
		List<Payment> payments = cacheModel.getPayments();
		// 检测交易主单
		if (saleOrder.getSaleValue() == 0) {
			saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));
		}
		if (payments.size() > 0) {
			if (ManipulatePrecision.doubleCompare(saleOrder.getExistPay() - saleOrder.getChangeValue(), saleOrder.getOughtPay()
					- saleOrder.getRoundUpOverageValue() + saleOrder.getOverageValue(), 2) != 0) {
				cacheModel.setErrMsg("交易主单数据相互不平!\n\n" + "实际付款 - 找零  = "
						+ ManipulatePrecision.doubleToString(saleOrder.getExistPay() - saleOrder.getChangeValue()) + "\n"
						+ "应收金额 + 损溢   = "
						+ ManipulatePrecision.doubleToString(saleOrder.getOughtPay() - saleOrder.getRoundUpOverageValue()
								+ saleOrder.getOverageValue()));
				return false;
			}

		}
		// 检查交易明细和交易付款
		double amount = 0;
		double changeValue = 0;
		for (int i = 0; i < payments.size(); i++) {
			Payment payment = payments.get(i);
			// Payments are summed skipping flag 2 change and flag 3 entries; the rounded sum must
			// equal the rounded existPay.
			if ("2".equals(payment.getFlag())) { // 找 零
				changeValue += payment.getMoney();
			} else if ("3".equals(payment.getFlag())) { // 损 溢

			} else {
				amount += payment.getMoney();
			}
		}
		if (ManipulatePrecision.doubleCompare(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode()),
				calcOrderOughtPay(amount, saleOrder.getPrecisionMode()), 2) != 0) {
			cacheModel.setErrMsg("交易主单和付款明细不平!\n\n" + "主单实际付款 = "
					+ ManipulatePrecision.doubleToString(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode())) + "\n"
					+ "付款合计金额  = " + ManipulatePrecision.doubleToString(calcOrderOughtPay(amount, saleOrder.getPrecisionMode())));
			return false;
		}
		return true;
	}

	@Override
	public double calcPopDiscountAmount(CacheModel cacheModel) {
		// Sums the promotion discount of every line.
		double discountAmount = 0;
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (Goods g : goodsList) {
			discountAmount = discountAmount + g.getPopDiscountValue();
		}
		return discountAmount;
	}

	@Override
	public boolean jYPopDiscountAmount(double discountAmount, CacheModel cacheModel) {
		// Compares a previous promotion total with the current one at two places; any difference
		// returns false.
		double newdiscountAmount = calcPopDiscountAmount(cacheModel);
		// 比较新短的交易金额 与老端的金额比较
		if (ManipulatePrecision.doubleCompare(discountAmount, newdiscountAmount, 2) != 0) {
			return false;
		}
		return true;
	}

	@Override
	public CacheModel deletePopDetail(CacheModel cacheModel) {
		// Keeps only PopDetails of the grant-goods, grant-order and erpvip policy groups on each
		// line; discount values are not recomputed here.
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (Goods g : goodsList) {
			if ((null != g.getPopDetailsInfo()) && (0 != g.getPopDetailsInfo().size())) {
				List<PopDetail> popDetails = new ArrayList<PopDetail>();
				for (PopDetail p : g.getPopDetailsInfo()) {
					if (p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods) || p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order)
							|| p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip)) {
						popDetails.add(p);
					}
				}
				g.getPopDetailsInfo().clear();
				g.setPopDetailsInfo(popDetails);
			}
		}
		cacheModel.setGoodsList(goodsList);
		return cacheModel;
	}

	@Override
	public CacheModel clearGoodsPop(CacheModel cacheModel) {
		// Removes flag 9 lines, stepping i back so the next line is not skipped. Lines with
		// promotion details lose those details and their coupon, promotion, manual, customer,
		// payment and gift amounts, and tempZkl returns to 100; only these lines get flow id index
		// + 1. The order rate and allowance are cleared and the order re-summed.
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (int i = 0; i < goodsList.size(); i++) {
			Goods g = goodsList.get(i);
			if ("9".equals(g.getFlag())) {
				goodsList.remove(i);
				i--;
			} else if (g.getPopDetailsInfo() != null && g.getPopDetailsInfo().size() != 0) {
				g.setFlowId(i + 1);
				g.getPopDetailsInfo().clear();
				g.setAdjustDiscountValue(0);
				g.setCouponValue(0);
				g.setPopDiscountValue(0);
				g.setAdjustDiscountValue(0);
				g.setTotalDiscountValue(0);
				g.setRealTotalDiscountValue(0);
				g.setCustomDiscountValue(0);
				g.setPayDiscountValue(0);
				g.setGiftTempAmount(0);
				g.setTempZkDiscount(0);
				g.setTempZrDiscount(0);
				g.setTempZzkDiscount(0);
				g.setTempZzrDiscount(0);
				g.setTempZkl(100);
				goodsList.set(i, g);
			}
		}
		cacheModel.getOrder().setTempZzk(0);
		cacheModel.getOrder().setTempZzr(0);
		cacheModel.setGoodsList(goodsList);
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public String getNewSGoodsSno(CacheModel cacheModel) {
		// The next combo number is the last non-blank SGoodsSno found from the end of the list
		// plus one, or 1 when none exists. Example: 4 gives 5; a non-numeric number throws
		// NumberFormatException.
		String nowSGoodsSnoString = "";
		if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
			return "1";
		}
		int i = cacheModel.getGoodsList().size();
		for (int j = i - 1; j >= 0; j--) {
			Goods good = cacheModel.getGoodsList().get(j);
			if (StringUtils.isNotBlank(good.getSGoodsSno())) {
				nowSGoodsSnoString = good.getSGoodsSno();
				break;
			}
		}
		if (nowSGoodsSnoString.length() <= 0) {
			return "1";
		}
		int sno = Integer.valueOf(nowSGoodsSnoString);
		sno++;
		return String.valueOf(sno);
	}

	/**
	 * A blank mode becomes 3. Mode 1 compares the org code and mode 3 the category code; a
	 * wildcard code (% or 0), a list starting with ALL or 0, an empty list or a blank code passes,
	 * and any other mode passes. Example: mode 3, list 10 and 20, category 30 fails.
	 */
	@Override
	public boolean checkGoodsGrantRange(Goods good, List grantStr, String mode) {
		if (StringUtils.isBlank(mode)) {
			mode = "3";
		}
		// 全场券适用范围
		if ("1".equals(mode)) // 门店(DEPT)
		{
			// 商品门店编码为通配符
			if ("%".equals(good.getOrgCode())) {
				return true;
			}

			// 允许所有商品都参与优惠的商品类型
			if (null != grantStr && grantStr.size() > 0) {
				if (!grantStr.get(0).equals("ALL") && !grantStr.get(0).equals("0")) {
					if (StringUtils.isNotEmpty(good.getOrgCode())) {
						if (!grantStr.contains(good.getOrgCode())) {
							return false;
						}
					}
				}
			}
		} else if ("3".equals(mode)) {
			if ("0".equals(good.getCategoryCode())) {
				return true;
			}
			// 允许所有商品都参与优惠的商品类型
			if (null != grantStr && grantStr.size() > 0) {
				if (!grantStr.get(0).equals("ALL") && !grantStr.get(0).equals("0")) {
					if (StringUtils.isNotEmpty(good.getCategoryCode())) {
						if (!grantStr.contains(good.getCategoryCode())) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	@Override
	public CacheModel calcAmcPoints(CacheModel cacheModel, Payment payment) {
		// Settles the whole order with one payment: money equals oughtPay and the rate is money /
		// amount at four places. Example: 50 due paid with 5000 points gives rate 0.01. Paid
		// becomes due, and overage, change and remainder become 0.
		cacheModel.setCalcResult(0);
		payment.setMoney(cacheModel.getOrder().getOughtPay());
		payment.setOverage(0);
		payment.setRoundUpOverageValue(0);
		double rate = payment.getMoney() / payment.getAmount();
		rate = ManipulatePrecision.doubleConvert(rate, 4, 1);
		payment.setRate(rate);
		cacheModel.getPayments().add(payment);
		cacheModel.getOrder().setExistPay(cacheModel.getOrder().getOughtPay());
		cacheModel.getOrder().setOverageValue(0);
		cacheModel.getOrder().setChangeValue(0);
		cacheModel.getOrder().setRemainValue(0);
		return cacheModel;
	}

	@Override
	public CacheModel refreshTerminalSno(CacheModel cacheModel, String newTerminalSno) {
		// The new serial is written to the order and to every payment.
		cacheModel.getOrder().setTerminalSno(newTerminalSno);
		if (cacheModel.getPayments().size() > 0) {
			for (Payment p : cacheModel.getPayments()) {
				p.setTerminalSno(newTerminalSno);
			}
		}
		return cacheModel;
	}

	@Override
	public CacheModel removeZzr(CacheModel cacheModel) {
		// Clears the order allowance on each line that has one and rebuilds totals with
		// CountZZK.getZZK, then re-sums the order.
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods sg = cacheModel.getGoodsList().get(i);
			if (sg.getTempZzrDiscount() > 0) {
				sg.setTempZzrDiscount(0);
				sg.setAdjustDiscountValue(getAdjustDiscount(sg));
				sg.setTotalDiscountValue(CountZZK.getZZK(sg));
				sg.setRealTotalDiscountValue(ManipulatePrecision
						.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
				sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
			}
		}
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public CacheModel removeAeonCouponPopDetail(CacheModel cacheModel) {
		// Moves each line's coupon-group PopDetails into a fresh tempPopDetails list as clones,
		// subtracting their amounts from the promotion discount; the three-argument
		// calcAdjustDiscAfterOrder reads them back. Every line's tempPopDetails is replaced, even
		// when it has no coupon details.
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods sg = cacheModel.getGoodsList().get(i);
			sg.setTempPopDetails(new ArrayList<PopDetail>());
			if (null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() > 0) {
				boolean isNeedCalc = false;
				for (int j = 0; j < sg.getPopDetailsInfo().size(); j++) {
					PopDetail p = sg.getPopDetailsInfo().get(j);
					if (YPopStatusType.pop_policy_group_aeoncoupon.equals(p.getPopPolicyGroup())) {
						sg.getTempPopDetails().add((PopDetail) p.clone());
						sg.getPopDetailsInfo().remove(j);
						sg.setPopDiscountValue(ManipulatePrecision.doubleConvert(
								sg.getPopDiscountValue() - p.getDiscountAmount(), 2, 1));
						j--;
						isNeedCalc = true;
					}
				}
				if (isNeedCalc) {
					sg.setTotalDiscountValue(CountZZK.getZZK(sg));
					sg.setRealTotalDiscountValue(ManipulatePrecision
							.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
					sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
				}
			}
		}
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public AnalyzeBarcodeDef analyzeCodeInfo(int codeMode, String barNo, String calcMode) {
		// Normalizes a scanned code. Modes 2 and 3 set priceMode 2 and unwrap a 24-character code
		// starting 92: the digit at index 3 must equal the check number over substring(4, 10) and
		// the last digit the check number over the whole code. Subtracting 48 turns a digit
		// character into its value.
		AnalyzeBarcodeDef out = new AnalyzeBarcodeDef();
		String barCodeNo = barNo;
		out.setOriginalBarNo(barCodeNo);
		out.setBarNo(barCodeNo);
		out.setBarNoMode(codeMode);
		out.setPriceMode(0);
		if (codeMode == 2 || codeMode == 3) {
			out.setPriceMode(2);
			if (barCodeNo.length() == 24) {
				if (barCodeNo.startsWith("92")) {
					if (((barCodeNo.charAt(3) - 48) != Convert.convertProfitPriceCheckNum(barCodeNo.substring(4, 10)))) {
						out.setValidate(false);
						return out;
					}
					if (Convert.convertProfitCheckNum(barCodeNo) != (barCodeNo.charAt(barNo.length() - 1) - 48)) {
						out.setValidate(false);
						return out;
					}
					// The character at index 2, 1 to 3 (codes 49 to 51), selects disMode 1 to 3;
					// digits 001250 at positions 4 to 9 give disValue 12.50, and substring(10, 23)
					// becomes the goods barcode.
					char flag = barCodeNo.charAt(2);
					if (flag == 49) {
						out.setDisMode(1);
					} else if (flag == 50) {
						out.setDisMode(2);
					} else if (flag == 51) {
						out.setDisMode(3);
					}
					out.setDisValue(ManipulatePrecision.doubleConvert(
							CastUtil.castDouble(barCodeNo.substring(4, 10)) / 100, 2, 1));
					out.setBarNo(barCodeNo.substring(10, 23));
					barCodeNo = barCodeNo.substring(10, 23);
				}
			}
			// Mode 2 then continues as mode 1 on the unwrapped code.
			if (codeMode == 2) {
				codeMode = 1;
			}
		}
		if (codeMode == 1) {
			// Mode 1 by length: 12 digits get a leading 0 and skip the scale lookup; 13 digits
			// starting 210 are converted and skip it; 4 digits get 99 prefixed and are converted;
			// 5 digits are converted; 4 or 5 digits set priceMode 1 unless calcMode is 2; 7 digits
			// lose leading zeros, so 0001234 becomes 1234.
			if (barCodeNo.length() == 12) {
				out.setBarNo("0" + barCodeNo);
				out.setIsNeedFindDzc(false);
			} else if (barCodeNo.length() == 13) {
				if (barCodeNo.startsWith("210")) {
					out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
					out.setIsNeedFindDzc(false);
				}
			} else if (barCodeNo.length() == 4) {
				out.setBarNo(CastUtil.castAeonGoodsCode("99" + barCodeNo));
				if (!"2".equals(calcMode)) {
					out.setPriceMode(1);
				}
			} else if (barCodeNo.length() == 5) {
				out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
				if (!"2".equals(calcMode)) {
					out.setPriceMode(1);
				}
			} else if (barCodeNo.length() == 7) {
				out.setBarNo(barCodeNo.replaceFirst("^0*", ""));
			}
		}
		return out;
	}
	
	/**
	 * <strong>检查商品柜组信息</strong>
	 * */
	@Override
	public boolean checkGzRange(GoodsInfo goods, String mode, String gzInfo) {
		// Mode N or a blank list passes; otherwise the org code must equal one comma-separated
		// entry. An exception gives false.
		try {
			if("N".equals(mode)) {
				return true;
			}
			if(StringUtils.isBlank(gzInfo)) {
				return true;
			}
			String[] gzStr = gzInfo.split(",");
			for(String gz:gzStr) {
				if(gz.equals(goods.getOrgCode())) {
					return true;
				}
			}
			return false;
		}catch(Exception ex) {
			return false;
		}
	}
	
	
	/**
	 * <strong>检查营业员柜组与柜组信息是否匹配</strong>
	 * */
	@Override
	public boolean checkYyyRange(OperUser operuser, String mode, String gzInfo) {
		// Passes for a blank card number, blank operator groups, or mode N or A. Mode Y needs at
		// least one entry shared by gzInfo and the operator's groups, and fails for blank gzInfo;
		// any other mode passes. An exception gives false.
		try {
			if(StringUtils.isBlank(operuser.getCardno())) {
				return true;
			}
			if(StringUtils.isBlank(operuser.getYyygz())) {
				return true;
			}
			if("N".equals(mode) || "A".equals(mode)) {
				return true;
			}
			String[] yyygzInfo = operuser.getYyygz().split(",");
			if(0==yyygzInfo.length) {
				return true;
			}
			if("Y".equals(mode)) {
				if(StringUtils.isBlank(gzInfo)) {
					return false;
				}
				String[] gzStr = gzInfo.split(",");
				for(String gz:gzStr) {
					for(String yyygz:yyygzInfo) {
						if(gz.equals(yyygz)) {
							return true;
						}
					}
				}
				return false;
			}
			return true;
		}catch(Exception ex) {
			return false;
		}
	}
	//定次卡-回退本次积分变动后的总积分
	@Override
	public void reducePoints(CacheModel cacheModel,ServiceSession session) {
		// Total points = member points + points used this time - points earned this time: 100 + 20
		// - 5 = 115.
		cacheModel.getOrder().setTotalPoint(cacheModel.getOrder().getConsumersData().getPoint()+cacheModel.getOrder().getThisTimeUsedPoint()-cacheModel.getOrder().getThisTimePoint());
		cacheModel.getOrder().setGivePointFlag(1);
	}
	//定次卡-积分
	@Override
	public void givePoints(CacheModel cacheModel,ServiceSession session) {
		// Total points = member points - points used + points earned: 100 - 20 + 5 = 85.
		cacheModel.getOrder().setTotalPoint(cacheModel.getOrder().getConsumersData().getPoint()-cacheModel.getOrder().getThisTimeUsedPoint()+cacheModel.getOrder().getThisTimePoint());
		cacheModel.getOrder().setGivePointFlag(1);
	}
	
	/**
	 * 商品是否允许条码折扣，缺省允许（本地化可覆盖）
	 */
	public boolean checkBarCodeDiscount(Goods good) {
		// Default true; a subclass may refuse barcode discounts for some goods.
		return true;
	}

	@Override
	public Goods calcGoodsBarcodeDiscBeforeSingle(Goods goods, int disMode, double disValue, String discType) {
		// discType 0: disMode 1 subtracts disValue capped at the sale amount, disMode 2 multiplies
		// the sale amount by disValue unless it exceeds 100, and disMode 3 treats disValue as the
		// target amount. Example for disMode 3: sale amount 12 and disValue 10 give a barcode
		// discount of 2; a zero sale amount instead sets the sale value to disValue.
		if ("0".equals(discType)) {
			// 按照减免金额的形式
			if (disMode == 1) {
				if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
					goods.setBarcodeDiscount(goods.getSaleAmount());
				} else {
					goods.setBarcodeDiscount(disValue);
				}
			}

			// 按照折扣的形式
			else if (disMode == 2) {
				String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
				if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
					return goods;
				}
				goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));
			}

			// 按照金额的形式
			else if (disMode == 3) {
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				} else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
							- disValue, precisionMode));
				}
			}
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
					- goods.getNoDisAmountValue()));
			goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		}
		// discType 1 handles only disMode 3 before promotions; disModes 1 and 2 are left to
		// calcGoodsBarcodeDiscAfterSingle. Other discTypes return the line unchanged.
		if ("1".equals(discType)) {
			// 减免金额 / 折扣的形式不处理
			if (disMode == 1 || disMode == 2) {
				return goods;
			}
			if (disMode == 3) {
				// 按照金额的形式
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				} else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
							- disValue, precisionMode));
				}
			}
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
					- goods.getNoDisAmountValue()));
			goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		}
		return goods;
	}

	@Override
	public Goods calcCustRebateByZkl(Goods goods, double zkl) {
		// 商品进行基本的折扣计算
		String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
		// Customer discount is sale amount x (1 - zkl), rounded by the line mode: zkl 0.9 on 50
		// gives 5.
		double customDiscount = ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
				* ManipulatePrecision.doubleConvert((1 - zkl)), precisionMode);
		// 设置顾客折扣金额
		goods.setCustomDiscountValue(customDiscount);
		goods.setTotalDiscountValue(CountZZK.getZZK(goods));
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
				- goods.getNoDisAmountValue()));
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
				- goods.getNoDisAmountValue()));
		return goods;
	}



	/**
	 * 计算前台商品条码分摊
	 */
	public Goods calcGoodsBarcodeDiscAfterSingle(Goods goods, int disMode,
			double disValue, String discType) {
		// After single-item promotions only discType 1 is applied: disMode 1 is capped at the sale
		// value, disMode 2 is sale value x disValue and skipped above 100, and disMode 3 returns
		// unchanged. Together with the method above each disMode of discType 1 is handled exactly
		// once.
		if ("0".equals(discType)) {
			return goods;
		} else if ("1".equals(discType)) {
			// 按金额折让，不超过成交金额
			if (disMode == 1) {
				if (ManipulatePrecision.doubleCompare(disValue,
						goods.getSaleValue(), 2) >= 0) {
					goods.setBarcodeDiscount(goods.getSaleValue());
				} else {
					goods.setBarcodeDiscount(disValue);
				}
			}
			// 按比例折让，超过100不处理
			else if (disMode == 2) {
				String precisionMode = DataExchageUtils
						.exchangePrecisionMode(goods.getPrcutMode());
				if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0)
					return goods;
				goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(
						goods.getSaleValue() * disValue, precisionMode));
			}
			// 不调整，原样返回
			else if (disMode == 3) {
				return goods;
			}
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
					goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
			goods.setSaleAmount(
					goods.getSaleValue() - goods.getTotalDiscountValue());

			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		} else
			return goods;
	}

	/**
	 * 给选择的赠送品添加价格并加入商品列表
	 */
	public CacheModel addGiftsPrice(CacheModel cacheModel, List<Goods> list) {
		// For each incoming goods whose GUID matches a no-price choice gift, the gift is cloned
		// with cloned promotion details, priced from the incoming goods and queued. All queued
		// priced gifts are then appended with consecutive flow ids: with 3 lines, 2 gifts become 4
		// and 5. Both choice lists are cleared and the order re-summed.
		List<Goods> choiceHavePriceGifts = cacheModel.getChoiceGiftsHavePrice();
		List<Goods> choiceHaveNoPriceGifts = cacheModel
				.getChoiceGiftsHaveNoPrice();
		for (Goods g_in : list) {
			for (Goods g : choiceHaveNoPriceGifts) {
				if (g.getGuid().equals(g_in.getGuid())) {
					Goods newsg = (Goods) g.clone();
					newsg.setPopDetailsInfo(new ArrayList<PopDetail>());
					for (PopDetail pop : g.getPopDetailsInfo()) {
						PopDetail newPop = (PopDetail) pop.clone();
						newsg.getPopDetailsInfo().add(newPop);
					}
					// 设置商品售价
					newsg.setSalePrice(g_in.getSalePrice());
					// 成交金额 数量乘单价
					newsg.setSaleValue(ManipulatePrecision.doubleConvert(
							newsg.getQty() * newsg.getSalePrice(), 2, 1));
					// The sale amount equals the sale value because no discount is applied to the
					// new gift line.
					newsg.setSaleAmount(newsg.getSaleValue());
					choiceHavePriceGifts.add(newsg);
					break;
				}
			}
		}
		if (choiceHavePriceGifts.size() > 0) {
			int flowId = cacheModel.getGoodsList().size() + 1;
			for (Goods g : choiceHavePriceGifts) {
				// 设置商品明细行号
				g.setFlowId(flowId);
				cacheModel.getGoodsList().add(g);
				flowId++;
			}
		}
		// 清空会使有参数直接引用 缓存中对象也会清空
		cacheModel.getChoiceGiftsHaveNoPrice().clear();
		cacheModel.getChoiceGiftsHavePrice().clear();
		// 计算单据金额
		this.calcOrderAmount(cacheModel);
		return cacheModel;
	}

	/**
	 * 根据行号对商品列表进行排序 并重置重排行号
	 */
	public List<Goods> sortGoodsList(List<Goods> list) {
		list.sort(new Comparator<Goods>() {
			@Override
			public int compare(Goods o1, Goods o2) {
				return o1.getFlowId() < o2.getFlowId() ? -1
						: (o1.getFlowId() > o2.getFlowId() ? 1 : 0);
			}
		});
		int size = list.size();
		for (int i = 0; i < size; i++)
			list.get(i).setFlowId(i + 1);
		return list;
	}

	/**
	 * 计算个人折扣
	 */
	public CacheModel addMarketzk(CacheModel cacheModel, int flow_id) {
		// Unless the line is handmade, sets fdmode 3 and fdzkfd to the market discount / 100,
		// taken from the grant or, without one, from the cashier info: 15 gives 0.15. With a grant
		// its staff number is stored as handmadeNumber.
		List<Goods> goodsList = cacheModel.getGoodsList();
		Goods goods = goodsList.get(flow_id - 1);
		double marketzk = 0;
		if (!goods.isHandmadeFlag()) {
			if (null != cacheModel.getCurGrant()) {
				marketzk = cacheModel.getCurGrant().getMarketzk();
			} else {
				marketzk = cacheModel.getCurSyyInfo().getMarketzk();
			}
			goods.setFdmode("3");
			goods.setFdzkfd(ManipulatePrecision.doubleConvert((marketzk / 100), 4, 1));
		}
		if (null != cacheModel.getCurGrant()) {
			goods.setHandmadeNumber(cacheModel.getCurGrant().getGh());
		}
		cacheModel.getGoodsList().set(flow_id - 1, goods);
		return cacheModel;
	}

	/**
	 * 计算个人折扣
	 */
	@Override
	public CacheModel addMarketzk(CacheModel cacheModel) {
		// Applies the same market rate to every non-handmade line whose fdzkfd is not yet above 0;
		// lines that already carry a rate keep it.
		double marketzk = 0;
		if (null != cacheModel.getCurGrant()) {
			marketzk = cacheModel.getCurGrant().getMarketzk();
		} else {
			marketzk = cacheModel.getCurSyyInfo().getMarketzk();
		}
		List<Goods> goodsList = cacheModel.getGoodsList();
		if (null != goodsList && goodsList.size() > 0) {
			for (Goods g : goodsList) {
				if (!g.isHandmadeFlag()) {
					if (ManipulatePrecision.doubleCompare(g.getFdzkfd(), 0, 2) <= 0) {
						g.setFdmode("3");
						g.setFdzkfd(ManipulatePrecision.doubleConvert((marketzk / 100), 4, 1));
					}
				}
			}
		}
		cacheModel.setGoodsList(goodsList);
		return cacheModel;
	}

	/**
	 * 校验会员专享折扣
	 */
	@Override
	public boolean checkVipzk(OperUser operUser, Goods good) {
		// Returns false only when the operator's novipzk is N and the goods' discountFlag is 1.
		String novipzk = operUser.getNovipzk();
		if (StringUtils.isNotBlank(novipzk) && "N".equals(novipzk)) {
			// 不允许会员折扣
			if(StringUtils.isNotBlank(good.getDiscountFlag()) && "1".equals(good.getDiscountFlag()))
				return false;
		}
		return true;
	}

	/**
	 * 计算尾款金额
	 * @param cacheModel
	 */
	@Override
	public CacheModel calcTailPayment(CacheModel cacheModel) {
		// 只处理预售单据的尾款结算
		if (!cacheModel.getOrder().isDepositSale()) {
			// Only deposit sales whose deposit is 0 or not yet fully paid get a tail payment with
			// the WKFS code: amount = oughtPay - deposit, flag 1, payType 6, not directly
			// deletable. Example: 300 due with a 100 deposit adds 200. A blank WKFS returns
			// unchanged.
			return cacheModel;
		}
		// 判断已付金额是否大于等于定金，如果大于说明已结算尾款
		if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getDepositValue(), 0, 2) <= 0
				|| ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay(),
				cacheModel.getOrder().getDepositValue(), 2) < 0) {
			String payCode = "";
			String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);//从缓存中取数据ModeDetailsVo
			List<Syspara> sysparaOut = modeDetailsVo.getSyspara();//syspara在缓存中的数据
			String paraValue = "";//参数的值
			paraValue =  ModeDetailsVo.getSysParaValue(sysparaOut,"WKFS");
			payCode = paraValue.trim();
			// 1、生成尾款支付方式,尾款=应付金额-定金
			if (null == payCode || payCode.length() == 0) {
				return cacheModel;
			}
			// (1)添加尾款支付方式，且为不可直接删除标记
			Payment sp = new Payment();
			sp.setPayCode(payCode);
			sp.setPuid(String.valueOf(UniqueID.getUniqueID()));//生成唯一ID
			sp.setPayName("尾款支付");
			sp.setOriginSheetNo(cacheModel.getOrder().getOriginIdSheetNo());
			sp.setAmount(ManipulatePrecision.doubleConvert(cacheModel.getOrder().getOughtPay()-cacheModel.getOrder().getDepositValue(), 2, 1));
			sp.setMoney(sp.getAmount());
			sp.setRate(1);
			sp.setFlag("1");
			sp.setPayType("6");
			sp.setIsAutoDelOnly(true);
			sp.setIsDirectDel(false);
			sp.setRowno(cacheModel.getPayments().size()+1);
			cacheModel.getPayments().add(sp);//payment列表添加记录
			//2.重新计算金额和找零
			this.calcOrderAmount(cacheModel);
			this.calcPayBalance(cacheModel);
			return cacheModel;
		}
		return cacheModel;
	}
	/**
	 * 根据换、汇率参数计算金额
	 * @param amount 本位币金额
	 * @param sysParaList 参数列表
	 * @return 外币金额
	 */
	@Override
	public double getNewRateAmt(double amount, List<Syspara> sysParaList) {
		// HLMS is split on |: index 0 is the rate, 1 the mode (D divides, M multiplies), 5 the
		// rounding mode; fewer than six fields throw. Without HLMS or with another mode the result
		// is 0. Example: rate 7 with mode D turns 70 into 10.
		String [] hlms = null ;
		double newRateAmt = 0;
		if(sysParaList.size() != 0){
			for(int i=0;i < sysParaList.size();i++){
				Syspara sys = sysParaList.get(i);
				if(sys.getCode().equals("HLMS")){
					hlms = sys.getParavalue().split("\\|");
					break;
				}
			}
		}
		double rate = 1;
		String jdms = "";
		String rateMode = "";//换汇率模式，D：本位币/汇率得外币，M：本位币*汇率得外币
		String isOpenRateMode = "";
		if (null != hlms) {
			rate = Double.parseDouble(hlms[0]);
			rateMode = hlms[1];
			isOpenRateMode = hlms[2];
			jdms = hlms[5];
		}
		if("D".equals(rateMode)){
			newRateAmt = ManipulatePrecision.div(amount, rate);
		}else if("M".equals(rateMode)){
			newRateAmt = ManipulatePrecision.mul(amount, rate);
		}
		if(StringUtils.isNotEmpty(jdms)) {
			newRateAmt = ManipulatePrecision.getDetailOverFlow(newRateAmt,jdms);
		}
		return newRateAmt;
	}
	/**
	 * 换汇率后重新计算订单金额
	 */
	@Override
	public void getNewRateAmtForOrder(Order saleOrder) {
		// Converts paid, due, sale value and discount into the HLMS currency; the remaining value
		// is due minus paid, floored at 0.
		String obj = redisUtil.get("business:initialize:cacheid:" + saleOrder.getShopCode() + saleOrder.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);//从缓存中取数据ModeDetailsVo
		List<Syspara> sysParaList = modeDetailsVo.getSyspara();
		//换汇率后已付金额
		saleOrder.setNewRateExistPay(getNewRateAmt(saleOrder.getExistPay(), sysParaList));
		//换汇率后应付金额
		saleOrder.setNewRateOughtPay(getNewRateAmt(saleOrder.getOughtPay(), sysParaList));
		//换汇率后剩余应付
		double reAmt = saleOrder.getNewRateOughtPay() - saleOrder.getNewRateExistPay();
		if(reAmt > 0){
			saleOrder.setNewRateRemainValue(reAmt);
		}else{
			saleOrder.setNewRateRemainValue(0);
		}
		//换汇率后总应收
		saleOrder.setNewRateSaleValue(getNewRateAmt(saleOrder.getSaleValue(), sysParaList));
		//换汇率后折扣总额
		saleOrder.setNewRateTotalDiscountValue(getNewRateAmt(saleOrder.getTotalDiscountValue(), sysParaList));
	}
	
	
	/**
	 * Prints ManipulatePrecision results for fixed inputs when the class is run directly.
	 */
	public static void main(String[] args) {
		double i1 = ManipulatePrecision.getMoneyByPrecision(0.009999999999999787, "I","0.05",false);
		System.out.println(i1);
		int i = ManipulatePrecision.doubleCompare(i1, 0.01, 2);
		System.out.println(i);
		System.out.println(ManipulatePrecision.getDetailOverFlow(4.01,"J"));
		System.out.println(ManipulatePrecision.getMoneyByPrecision(0.05,"I","0.05"));
		System.out.println(ManipulatePrecision.doubleCompare(
				ManipulatePrecision.getMoneyByPrecision(0.009999999999999787, "I","0.05",false),0.05,2)>=0);
	}

	/**
	 * Default false: scale lines may not change quantity, and the order totals count each such
	 * line as 1.
	 */
	@Override
	public boolean checkEscaleEditFlag(Goods sg) {
		return false;
	}

	/**
	 * Default false.
	 */
	@Override
	public boolean checkEscaleEditFlagForDetail(JSONObject obj) {
		return false;
	}

	/**
	 * Default false: price edits need privgj Y, the grant range and the price bounds.
	 */
	@Override
	public boolean noPriceEdit(Goods sg) {
		return false;
	}
}
