package com.calnotor.business.javaPos.commonkit;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GiftTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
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

public class PosLogicCompomentImpl implements PosLogicCompoment {

    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    @Autowired
    public RedisUtil redisUtil;

    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired
    public GiftTransfer giftTransfer;

    @Autowired
    public CouponTransfer couponTransfer;

    @Autowired
    public PaymentTransfer paymentTransfer;

    @Override
    public DzcGoodsDetail analyzeBarcode(String inputBarcode, List<Elecscalecoderule> elecCodeRules
            , int mmdddays, int ddhhdays, String mode) {
        // mode 1、2:品名码转换，4:舍零：去掉首部的0，
        // 5:舍采：取条码前七位后补0  6:舍采：取条码前七位后补0，然后重新计算校验位，得到标准EAN码
        String code = null;// 品名码
        double price = 0.0;// 电子称金额
        double quantity = 0.0;// 电子称数量
        String exp = null;// 保质期
        DzcGoodsDetail dzcDetail = new DzcGoodsDetail();
        dzcDetail.setRetCode(0);// 非电子称码
        String oriDzcmsl = "";
        try {
            Elecscalecoderule rule = null;// 电子称规则
            int i;
            // i is kept outside the loop so that i == size afterwards means no rule matched.
            for (i = 0; i < elecCodeRules.size(); i++) {
                rule = elecCodeRules.get(i);
                int location = rule.getIdentifierPos();
                int length = inputBarcode.length();
                // A rule matches only when every field it defines fits inside the barcode, the
                // trimmed barcode length equals BarCodeLen, and the identifier text at its 1-based
                // position equals the rule identifier. The first matching rule in list order wins.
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

            if (rule.getAmountLen().intValue() > 0) {
                // The amount field is split into integer and decimal digits by AmtDecimalPlace and
                // rejoined with a dot. For example, AmountLen 5 with 2 decimals turns "01234" into
                // "012.34", which gives 12.34.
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
                if ("1".equals(mode)) {
                    //标识为29且品名码为四位时，前补99
                    if ("29".equals(rule.getIdentifier()) && code.length() == 4) {
                        code = "99" + code;
                    }
                    code = CastUtil.castAeonGoodsCode(code);
                } else if ("2".equals(mode)) {
                    code = CastUtil.castCNAeonGoodsCode(code);
                }
            } else {
                price = 0;
            }

            if (rule.getNumberLen().intValue() > 0) {
                // The quantity is rebuilt the same way with NumDecimalPlace, for example "01500"
                // with 3 decimals becomes 1.500. oriDzcmsl keeps the raw digits without the dot.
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
            // A barcode with neither amount nor quantity is treated as not a scale code, and
            // retCode stays 0, unless zeroQty() is overridden to return true.
            if (price <= 0 && quantity <= 0 && !zeroQty()) {
                // zeroQty() 开启时，电子秤商品金额数量都为 0 也要保留。
                return dzcDetail;// 不属于电子称码
            }

            if (rule.getValidDateLen().intValue() > 0) {
                // The validity date is cut from ValidDatePos itself, one place later than the
                // other fields, which start at pos-1, and it ends one character before pos+len; a
                // change here shifts every mmdd/ddHH parse below.
                exp = inputBarcode.substring(rule.getValidDatePos().intValue(),
                        rule.getValidDatePos().intValue() + rule.getValidDateLen().intValue() - 1);
            } else {
                exp = "";
            }
            dzcDetail.setRetCode(1);// 属于电子称码
            if (exp.length() > 0) {
                // retCode starts at 2 whenever a date is present and is lowered to 1 only when the
                // date check passes. An unknown ValidIdentifier therefore leaves it at 2.
                dzcDetail.setRetCode(2);// 属于电子称码，但保质期不在有效使用期内
                //mmdd格式
                if ("1".equals(rule.getValidIdentifier())) {
                    //获取当前日期
                    LocalDate today = LocalDate.now();
                    // The last valid day is today plus mmdddays minus one, so mmdddays 3 on 10 Jan
                    // allows dates up to 12 Jan.
                    LocalDate todayforCalc = today.plusDays(mmdddays);
                    todayforCalc = todayforCalc.minusDays(1);
                    // 月 日
                    LocalDate expdate = LocalDate.of(today.getYear(), Integer.parseInt(exp.substring(0, 2))
                            , Integer.parseInt(exp.substring(2)));
                    //格式化日期
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                    // If the window crosses the year end, a date passes when it is on or after
                    // today, or on or before the window end, which covers the wrapped part of the
                    // range.
                    if (todayforCalc.getYear() != today.getYear()) {
                        // 有效期跨年
                        if (!expdate.isBefore(today) || !todayforCalc.isBefore(expdate)) {
                            dzcDetail.setRetCode(1);// 保质期在有效使用期内
                            //拼接成年月日
                            exp = expdate.format(df).toString();
                        }
                    } else {
                        // 有效期未跨年
                        if (!expdate.isBefore(today) && !todayforCalc.isBefore(expdate)) {
                            dzcDetail.setRetCode(1);// 保质期在有效使用期内
                            exp = expdate.format(df).toString();
                        }
                    }
                }
                // ddHH格式
                else if ("2".equals(rule.getValidIdentifier())) {
                    //year, month day hour minute
                    LocalDateTime nowTime = LocalDateTime.now();
                    // Minutes are pinned to 59 on both sides, so only the day and hour are
                    // compared.
                    LocalDateTime nowTimeForCalc = LocalDateTime.of
                            (nowTime.getYear(),
                                    nowTime.getMonth(),
                                    nowTime.getDayOfMonth(),
                                    nowTime.getHour(),
                                    59);
                    // When the window stays in the same month, only "not before now" is checked
                    // and the upper bound is not applied.
                    nowTimeForCalc = nowTimeForCalc.plusDays(ddhhdays);
                    nowTimeForCalc = nowTimeForCalc.minusDays(1);
                    LocalDateTime expTime = LocalDateTime.of
                            (nowTime.getYear(),
                                    nowTime.getMonth(),
                                    Integer.parseInt(exp.substring(0, 2)),
                                    Integer.parseInt(exp.substring(2)),
                                    59);
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                    //有效期跨月
                    if (nowTimeForCalc.getMonth() != nowTime.getMonth()) {
                        if (!expTime.isBefore(nowTime) || !nowTimeForCalc.isBefore(expTime)) {
                            dzcDetail.setRetCode(1);
                            //还是按照具体时间来展示给前端
                            exp = expTime.format(df).toString();
                        }
                    } else {
                        if (!expTime.isBefore(nowTime)) {
                            dzcDetail.setRetCode(1);
                            exp = expTime.format(df).toString();
                        }
                    }
                }
            }
            // The code rewrites for modes 4, 5 and 6 run after the date check. Modes 5 and 6
            // ignore the parsed code and assume the barcode has at least 7 characters.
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
            dzcDetail.setOriDzcmsl(oriDzcmsl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dzcDetail;
    }

    /**
     * This is a hook for subclasses to keep scale codes whose amount and quantity are both zero.
     */
    protected boolean zeroQty() {
        return false;
    }

    protected boolean returnEscaleEditFlag(CacheModel cacheModel, Goods sg) {

        return false;
    }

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
        good.setFlag("9");
        good.setAssistantId("");
        good.setGoodsName("印花码");
        good.setEnFname("StampCode");
        // This clears the unit set a few lines above, so the saved sale unit is empty. The same
        // applies to CategoryCode, which is set to "00" and then to "".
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
     * This is the same as the other overload, except that the caller supplies the flow id.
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
        double origPrice = sg.getSalePrice();
        // Goods flagged with escaleFlag 1 can only be sold through a scale barcode or with an
        // explicit quantity.
        if (sg.getEscaleFlag() == 1 && !isdzcm && !isHaveQty)
            //禁止购买
            return null;
        if (isdzcm) {
            //单品电子秤码
            if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() <= 0) {
                // PartsNum of zero or less is forced to 1 on sg itself, to avoid dividing by zero.
                if (sg.getPartsNum() <= 0) {
                    sg.setPartsNum(1);
                }
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / (sg.getPartsNum()), 4, 1);
                price = ManipulatePrecision.doubleConvert(sg.getSalePrice(), 2, 1);
                allprice = quantity * price;
                dzcprice = 1;

                // The amount is first rounded half-up to 3 places and then to 2, which avoids
                // double-rounding drift from the product.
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
                    quantity = 1;
                    price = dzcmjg;
                    allprice = price;
                    sg.setSalePrice(price);
                    dzcprice = 1;
                } else {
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
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / (sg.getPartsNum()), 4, 1);
                allprice = dzcmjg;
                log.info("salePrice=" + sg.getSalePrice() + "quantity=" + quantity + "allprice=" + allprice);
                // With both quantity and amount present, the unit price is derived back into sg,
                // for example 12.00 / 1.5 = 8.00. This assumes dzcmsl is not zero.
                sg.setSalePrice(ManipulatePrecision.doubleConvert(dzcmjg / (dzcmsl / (sg.getPartsNum())), 2, 1));
                price = sg.getSalePrice();
            }
        }
        // Sale rules are checked on the derived quantity. A false result returns null, the same as
        // a prohibited sale.
        if (!checkFindGoodsAllowSale(sg, quantity, isdzcm, dzcmsl, dzcmjg, isHaveQty))
            return null;
        Goods saleGoodsDef = goodsInfo2Goods(sg, assistantId, quantity, price, allprice, isdzcm, dzcmjgzk, dzcmsl, dzcmjg, originalBarNo, origPrice, popMode);
        saleGoodsDef = calcGoodsAmount(saleGoodsDef);
        return saleGoodsDef;
    }

    @Override
    public boolean checkSyjRange(CacheModel cacheModel, GoodsInfo goodsInfo) {

        // No till group, a blank source list, "ALL" or "0" all mean there is no restriction.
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
        // Any source type other than 1 or 2 allows the goods on the first loop pass. Only category
        // (type 1) and org code (type 2) are actually matched.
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

    @Override
    public Goods calcGoodsAmount(Goods saleGoodsDef) {
        // The scale discount is saved before clearing all discounts and restored afterwards,
        // because it comes from the barcode and not from promotions.
        double dzcmjgzk = 0;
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
        // The sale amount is gross value minus the total discount, including any portion counted
        // as no-discount amount.
        saleGoodsDef.setSaleAmount(saleGoodsDef.getSaleValue() - saleGoodsDef.getTotalDiscountValue());
        saleGoodsDef.setRealTotalDiscountValue(
                ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue() - saleGoodsDef.getNoDisAmountValue()));
        return saleGoodsDef;
    }

    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String accreditNo, double discountAmount){
        // The defaults are mode 0 and the boolean flags true and false. Both overloads delegate to
        // the full version.
        return calcGoodsRebateByAmount(cacheModel,flow_id,accreditNo,discountAmount,0,true,false);
    }

    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel,int flow_id,String accreditNo,double discountAmount,int mode){
        return calcGoodsRebateByAmount(cacheModel,flow_id,accreditNo,discountAmount,mode,true,false);
    }

}
