/*
 * Builds and reprices point-of-sale goods lines by overriding pricing hooks of
 * PosLogicCompomentImpl. calcGoodsAmount turns a looked-up GoodsInfo and an optional scale code
 * into a quantity, unit price and total, and passes them to goodsInfo2Goods. goodsInfo2Goods fills
 * a new Goods line and sets its discount fields to zero before the inherited
 * calcGoodsAmount(Goods) finishes it. Barcode amounts, discount rates and price-change codes are
 * priced in calcGoodsBarcodeDiscBeforeSingle and repriced in converDiscount, both keyed on
 * disMode. editGoodsQty changes a line's quantity inside the shared CacheModel, rescales its
 * discounts, calls converDiscount and then calcOrderAmount, and restores a deep copy of the line
 * if recalculation throws.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * 店铺业务逻辑处理实现
 *
 */
public class PosLogicCompomentImpl_SJGW extends PosLogicCompomentImpl {

    /**
     * Used only to trace the scale-code amounts in calcGoodsAmount and the discount values at the
     * start of a quantity edit.
     */
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_SJGW.class);


    //按金额码/扣率/改价码重算商品折扣
    @Override
    public Goods converDiscount(Goods sg, CacheModel cacheModel) {

        // Changes and returns the same Goods object. The precision code is first converted by
        // DataExchageUtils, and that converted mode feeds every getDetailOverFlow call here except
        // the sale-value reset in mode 3, which passes the line's own precision code.
        String prcutMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        // Only lines that already carry a barcode discount above zero are touched; disMode then
        // picks the rule, and any mode other than 1, 2 or 3 leaves the line as it was.
        if (sg.getBarcodeDiscount() > 0) {
            //金额码商品处理  0:折扣 1:金额码 2:扣率  DisMode
            if (sg.getDisMode() == 1) {
                // A per-unit barcode amount at or above the unit sale price, compared to two
                // decimals, is capped at the line's sale amount; otherwise it scales with
                // quantity, e.g. 2.00 off with quantity 3 gives 6.00.
                if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) {
                    //金额码大于销售金额，按销售金额处理
                    sg.setCustomDiscountValue(sg.getSaleAmount());
                } else {
                    sg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), prcutMode));
                }
            } else if (sg.getDisMode() == 2) {
                //扣率率处理
                if (ManipulatePrecision.doubleCompare(sg.getDisValue(), 100, 2) < 0) {
                    // Only rates below 100 are applied, and the discount is sale value minus sale
                    // value times rate, so rate 0.9 on 50.00 gives 5.00 before precision handling;
                    // a rate of 100 or more keeps the earlier barcode discount.
                    sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() - sg.getSaleValue() * sg.getDisValue(), prcutMode));
                }
            }else if(sg.getDisMode()==3){   //改价码
                // A zero sale value means the code carries the price itself: the sale value
                // becomes the code's unit price times quantity and the custom discount is cleared.
                if(ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2)==0){//卖价变价
                    sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));    //实际售价
                    sg.setCustomDiscountValue(0);
                }else if(ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2)>0
                        && 2 != cacheModel.getPopMode() && 1 != cacheModel.getPopMode()){ //让利变价
                    // The price-change discount is per unit times quantity: (10 - 8) x 3 = 6.00;
                    // pop modes 1 and 2 keep the once-per-line value set before this call.
                    sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(),prcutMode));
                }
            }
        }
        return sg;
    }


    /**
     * 计算商品级金额码和指定改价
     *
     * @param goods
     * @param disMode
     * @param disValue
     * @param discType
     * @return
     */
    @Override
    public Goods calcGoodsBarcodeDiscBeforeSingle(Goods goods, int disMode, double disValue, String discType) {
        // Prices one line's barcode-type discount. When the line's own discType is "0", its stored
        // disMode and disValue drive the result and the parameters are ignored. Otherwise only a
        // passed discType of "1" does any work: disModes 1 and 2 return at once, mode 3 applies
        // the passed disValue, and the totals are rebuilt and the passed values stored on the
        // line.
        if ("0".equals(goods.getDiscType())) {
            //商品打印的时候;已经有的折扣金额
            if (goods.getDisMode() == 1) {

                // The barcode discount is capped at the sale amount: a code of 60.00 on a 50.00
                // line gives 50.00, while 20.00 gives 20.00. Unlike converDiscount, the value is
                // not multiplied by quantity here.
                if (ManipulatePrecision.doubleCompare(goods.getDisValue(), goods.getSaleAmount(), 2) >= 0) {
                    //金额码大于销售金额，按销售金额处理
                    goods.setBarcodeDiscount(goods.getSaleAmount());
                } else {
                    goods.setBarcodeDiscount(goods.getDisValue());
                }
            } else if (goods.getDisMode() == 2) {

                String prcutMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                //扣率处理
                if (ManipulatePrecision.doubleCompare(goods.getDisValue(), 100, 2) > 0) {
                    // Returns before the totals below are rebuilt, so the line keeps its earlier
                    // total discount and sale amount.
                    return goods;
                }
                // Example: sale amount 40.00 at rate 0.8 gives 40.00 - 32.00 = 8.00 before
                // precision handling.
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - goods.getSaleAmount() * goods.getDisValue(), prcutMode));
            } else if (goods.getDisMode() == 3) {
                if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
                    // With a zero sale amount the code's value becomes the sale value outright,
                    // not multiplied by quantity.
                    goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getDisValue(), goods.getPrcutMode()));
                } else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), goods.getDisValue(), 2) > 0) {
                    String prcutMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                    // When the sale amount is above the target price, the difference becomes the
                    // discount: 50.00 down to 42.00 gives 8.00. A target at or above the sale
                    // amount changes nothing.
                    goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - goods.getDisValue(), prcutMode));
                }
            } else if (goods.getDisMode() == 4) {
                //按折扣率处理

                String prcutMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                //扣率处理
                if (ManipulatePrecision.doubleCompare(goods.getDisValue(), 100, 2) > 0) {
                    return goods;
                }

                // Mode 4 reads the rate from getDisZkl, while the guard above tests disValue
                // against 100.
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - goods.getSaleAmount() * goods.getDisZkl(), prcutMode));

            }

            // The summary is rebuilt in a fixed order: the adjustment is stored first, so
            // CountZZK.getZZK receives the line with it set; then the real total net of the
            // no-discount amount, and last the sale amount as sale value minus total discount.
            goods.setAdjustDiscountValue(getAdjustDiscount(goods));
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));

            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

            return goods;

        } else {
            // Cashier actions arrive with discType "1"; any other passed discType falls through to
            // the final return with the line unchanged.
            if ("1".equals(discType)) {
                //收银员动作走这里
                if (disMode == 1 || disMode == 2) {
                    //金额码和扣率不在这里处理
                    return goods;
                } else if (disMode == 3) {
                    //改价码
                    if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
                        // Same price-change rule as the stored-value branch, driven by the passed
                        // disValue: a zero sale amount takes it as the new sale value, and a
                        // higher sale amount gets the difference as barcode discount.
                        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
                    } else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
                        String prcutMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((goods.getSaleAmount() - disValue), prcutMode));
                    }
                }

                goods.setAdjustDiscountValue(getAdjustDiscount(goods));
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));

                goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

                // The passed mode, value and type are stored only after the totals are rebuilt, so
                // later calls skip the stored-value branch, which needs the line's discType to be
                // "0".
                goods.setDisMode(disMode);
                goods.setDisValue(disValue);
                goods.setDiscType(discType);

                return goods;
            }
        }

        // Reached when the line's discType is not "0" and the passed discType is not "1".
        return goods;

    }

    /**
     * Creates a new Goods line from master data plus the values worked out by calcGoodsAmount:
     * quantity, unit price, scale total, scale flag and differences, the scanned barcode and the
     * original price. Properties are bulk-copied by name first, the setters below then overwrite
     * them, and each discount field starts at zero so later pricing begins from nothing.
     */
    @Override
    public Goods goodsInfo2Goods(GoodsInfo goodsInfo, String yyyh, double quantity, double price, double allprice, boolean dzcm, double dzcmjgzk, double dzcmsl,
                                 double dzcmjg, String originalBarNo, double origPrice, int popMode) {
        Goods goods = new Goods();

        // Copies same-named bean properties; the explicit setters that follow win because they run
        // afterwards.
        BeanUtils.copyProperties(goodsInfo, goods);

        // A blank or null assistant id is stored as an empty string.
        goods.setAssistantId("");
        if (StringUtils.isNotBlank(yyyh)) {
            goods.setAssistantId(yyyh);
        }
        goods.setTempZkl(100);

        goods.setGoodsCode(goodsInfo.getGoodsCode());          //商品编码
        goods.setBarNo(goodsInfo.getBarNo());              //主条码
        // goodsNo holds the barcode actually scanned, while barNo keeps the master main barcode.
        goods.setGoodsNo(originalBarNo);               //商品条码
        goods.setGoodsName(goodsInfo.getGoodsName());
        goods.setGoodsType(goodsInfo.getGoodsType());          //商品类型
        goods.setMainBarcodeFlag(goodsInfo.getMainBarcodeFlag());
        goods.setSaleSpec(goodsInfo.getSaleSpec());           //规格
        goods.setSaleUnit(goodsInfo.getPartsUnit());           //销售单位
        goods.setListPrice(origPrice);             //原始售价

        // The sale price comes from origPrice; when that yields zero, as for multi-part items
        // where calcGoodsAmount leaves origPrice at 0, the master sale price is used instead.
        goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(origPrice, goodsInfo.getPrcutMode()));
        if (0 == goods.getSalePrice()) {
            goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getSalePrice(), goodsInfo.getPrcutMode()));
        }
        // Holds the unit price from calcGoodsAmount, which is 0 for multi-part items and the
        // scale-derived price for scale codes.
        goods.setRealSalePrice(price);         //促销价
        goods.setQty(quantity);

        goods.setQuantityRecalc(quantity);
        goods.setOrgCode(goodsInfo.getOrgCode());
        goods.setCategoryCode(goodsInfo.getCategoryCode());

        goods.setIsfresh(goodsInfo.getIsfresh());
        goods.setGoodsUid(goodsInfo.getGoodsUid());

        goods.setBrandCode(goodsInfo.getBrandCode());
        goods.setBrandName(goodsInfo.getBrandName());

        goods.setSaleUnit(goodsInfo.getPartsUnit());

        // Pack counts above 1 are stored as 1; calcGoodsAmount has already folded the pack count
        // into the quantity.
        if (goodsInfo.getPartsNum() > 1) {
            goods.setPartsNum(1);
        } else {
            goods.setPartsNum(goodsInfo.getPartsNum());
        }

        goods.setMemberPrice(goodsInfo.getMemberPrice());
        goods.setWholeSalePrice(goodsInfo.getWholeSalePrice());
        goods.setPcs(goodsInfo.getPcs());
        goods.setColdTransFlag(goodsInfo.getColdTransFlag());
        goods.setProcessFlag(goodsInfo.getProcessFlag());
        goods.setVenderCode(goodsInfo.getVenderCode());
        goods.setArtCode(goodsInfo.getArtCode());

        goods.setTempCategory(goodsInfo.getCategoryCode());

        goods.setIsExcessSale(goodsInfo.getIsExcessSale());// 是否溢出销售
        goods.setIsWeight(goodsInfo.getIsdetachable() ? "Y" : "N");

        goods.setSkuId(goodsInfo.getSkuId());
        goods.setColourCode(goodsInfo.getColourCode());
        goods.setColourName(goodsInfo.getColourName());
        goods.setSizeCode(goodsInfo.getSizeCode());
        goods.setSizeName(goodsInfo.getSizeName());

        // Any non-zero master scale flag maps to "Y", and a scale code forces "Y" even when the
        // master flag is 0.
        if (goodsInfo.getEscaleFlag() == 0) {
            goods.setEscaleFlag("N");
        } else {
            goods.setEscaleFlag("Y");
        }

        if (dzcm) {
            goods.setEscaleFlag("Y");
        }

        goods.setMinDiscount(goodsInfo.getMinDiscount());
        goods.setMinSalePrice(goodsInfo.getMinSalePrice());
        goods.setPrimeCost(goodsInfo.getPrimeCost());

        goods.setRemark(goodsInfo.getRemark());
        goods.setImageUrl(goodsInfo.getImageUrl());

        goods.setEnFname(goodsInfo.getEnSname());

        goods.setPrcutMode(goodsInfo.getPrcutMode());
        // A null or empty precision code defaults to "0", so the getDetailOverFlow calls below get
        // a value.
        if (null == goods.getPrcutMode() || "".equals(goods.getPrcutMode())) {
            goods.setPrcutMode("0");
        }

        goods.setCouponValue(0);
        goods.setPopDiscountValue(0);           //促销折扣
        goods.setAdjustDiscountValue(0);          //调整金额
        goods.setTotalDiscountValue(0);          //总优惠金额
        goods.setRealTotalDiscountValue(0);      //实际总优惠金额
        goods.setCustomDiscountValue(0);          //金额码优惠金额
        goods.setPayDiscountValue(0);           //优惠券优惠金额
        goods.setDzcDiscountValue(0);           //电子秤退还金额[实际计算出来的金额,与电子秤金额的差额]
        //扩展属性初始为0
        goods.setTempZkDiscount(0);
        goods.setTempZrDiscount(0);
        goods.setTempZzkDiscount(0);
        goods.setTempZzrDiscount(0);
        goods.setNoDisAmountValue(0);
        // ssgid is turned into text by string concatenation.
        goods.setSsgid("" + goodsInfo.getSsgid());
        // For scale codes the sale value is the scale total and the flag becomes "1"; the price
        // difference from calcGoodsAmount is kept as dzcDiscountValue.
        if (dzcm) {
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(allprice, goods.getPrcutMode()));  //实际售价
            goods.setFlag("1");
            goods.setDzcDiscountValue(dzcmjgzk);
            //如果来自活动接口, 则优惠金额为原价*数量-促销单价*数量
            if (4 == popMode) {
                double salevalue = 0;    //原价*数量
                //  原价*数量
                salevalue = ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() * goods.getQty(), goods.getPrcutMode());
                // Example: unit price 12.50, quantity 2 and scale total 22.00 give sale value
                // 25.00 and a discount of 3.00, recorded as both adjustment and total discount.
                goods.setSaleValue(salevalue);
                // This sale amount is recomputed at the end from sale value minus total discount.
                goods.setSaleAmount(allprice);
                goods.setDzcDiscountValue(ManipulatePrecision.doubleConvert(salevalue - allprice));

                goods.setAdjustDiscountValue(goods.getDzcDiscountValue());
                goods.setTotalDiscountValue(goods.getDzcDiscountValue());
            }
            // The scale amount and quantity are kept on the line as passed in.
            goods.setEWCCodeAmount(dzcmjg);
            goods.setEWCCodeNum(dzcmsl);
        } else {
            // Non-scale lines price as unit sale price times quantity, e.g. 3.50 x 4 = 14.00.
            goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() * goods.getQty(), goods.getPrcutMode()));    //实际售价
        }

        // Total discount is still zero here except for popMode 4 scale lines, so the sale amount
        // usually equals the sale value.
        goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), goods.getPrcutMode()));

        // Promotion details and coupon lists start empty for the later pricing steps.
        goods.setPopDetailsInfo(new ArrayList<>());

        goods.setCouponGains(new ArrayList<>());

        goods.setCouponUses(new ArrayList<>());

        goods.setRecycleFee(goodsInfo.getRecycleFee());
        goods.setControlFlag(goodsInfo.getControlFlag());
        goods.setLicense(goodsInfo.getLicense());
        goods.setGoodsDesc(goodsInfo.getGoodsDesc());

        goods.setStallCode(goodsInfo.getStallCode());
        // Season is set only when non-blank and not "0"; otherwise it stays as the bean copy left
        // it.
        if (StringUtils.isNotBlank(goodsInfo.getSeason()) && !"0".equals(goodsInfo.getSeason())) {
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

    /**
     * Works out quantity, unit price and total for a scanned item, builds the line via
     * goodsInfo2Goods and finishes it with the inherited calcGoodsAmount(Goods). Returns null when
     * a weighed item has neither a scale code nor a quantity, or when checkFindGoodsAllowSale
     * refuses the sale. The passed GoodsInfo is changed in place: its names, pack count and sale
     * price may be rewritten.
     */
    @Override
    public Goods calcGoodsAmount(GoodsInfo sg, String assistantId, boolean isdzcm, double dzcmsl, double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty, int popMode) {

        double quantity = qty;       // 数量
        double allprice = 0;    // 总金额

        double dzcprice = 0;      // 电子秤计价方式标记
        double dzcmjgzk = 0; //电子秤价格差

        double price = 0;
        double origPrice = 0;     // 原始售价

        // Multi-part items without a scale code are sold as one pack: quantity becomes the pack
        // count and the names get a suffix, e.g. pack 6 gives "(6/1)". price and origPrice stay 0
        // on this path, so goodsInfo2Goods falls back to the master sale price.
        if (sg.getPartsNum() > 1 && !isdzcm) {
            // 如果是多件销售并且不是电子秤 则把商品名称添加 数量的显示
            sg.setGoodsName(sg.getGoodsName() + "(" + (int) sg.getPartsNum() + "/1)");
            sg.setGoodsDisplayName(sg.getGoodsDisplayName() + "(" + (int) sg.getPartsNum() + "/1)");
            quantity = sg.getPartsNum();
        } else {
            price = sg.getSalePrice();
            origPrice = sg.getSalePrice();
        }

        // Scale flag 1 marks a weighed item; without a scale code or an explicit quantity there is
        // nothing to price it by, so the scan is refused with null.
        if (sg.getEscaleFlag() == 1 && !isdzcm && !isHaveQty) {
            // 需要称重的商品, 不是电子秤码且没有指定数量时不能销售
            return null;
        }

        double jg;
        // The case is chosen from the EWC quantity and amount stored on the GoodsInfo, while the
        // values used are the dzcmsl and dzcmjg parameters. When both stored values are zero or
        // below, no case runs and quantity stays as passed with a zero total.
        if (isdzcm) {     // 是电子秤

            if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() <= 0) {
                // 有数量无金额的情况 根据数量去取售价除以销售包装可以换算成数量
                if (sg.getPartsNum() <= 0) {        // 销售包装异常
                    // A pack count of zero or below is taken as 1 so the division below has a
                    // positive divisor.
                    sg.setPartsNum(1.0);
                }

                // 数量/包装系数得出当前数量
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1);

                // 单价
                price = ManipulatePrecision.doubleConvert(sg.getSalePrice(), 2, 1);

                // Example: 1.5 from the scale with pack 1 and price 8.00 gives quantity 1.5 and
                // total 12.00.
                allprice = quantity*price;

                dzcprice = 1;

                // 以这个展示的金额为准, 比对商品售价算出来的金额是否一致, 算出电子秤和商品信息差价金额
                allprice = ManipulatePrecision.doubleConvert(allprice, 3, 0);
                // The total is converted to three and then two decimals, and jg is the same total
                // after the line's precision rule; any gap between them at two decimals becomes
                // dzcmjgzk.
                allprice = ManipulatePrecision.doubleConvert(allprice, 2, 1);
                jg = ManipulatePrecision.getDetailOverFlow(allprice, sg.getPrcutMode());
                if (ManipulatePrecision.doubleCompare(allprice, jg, 2) != 0) {
                    dzcmjgzk = ManipulatePrecision.sub(allprice, jg);
                }
            } else if (sg.getEWCCodeNum() <= 0 && sg.getEWCCodeAmount() > 0) {  // 电子秤有金额无数量的情况
                // 计算数量
                if (sg.getSalePrice() <= 0 || "1".equals(eleMode) || "2".equals(eleMode)) {
                    // 商品售价为0或按金额模式, 数量就按1; 单价取电子秤金额; 且 金额 = 单价*数量;
                    quantity = 1.0d;
                    // With no positive unit price, or eleMode "1" or "2", the scale amount counts
                    // as one unit: 18.60 gives quantity 1 and price 18.60, and the master sale
                    // price is overwritten with it.
                    price = dzcmjg;
                    allprice = price;
                    sg.setSalePrice(price);
                    dzcprice = 1;
                } else {
                    // 计算数量
                    quantity = ManipulatePrecision.doubleConvert(dzcmjg / sg.getSalePrice(), 4, 1);
                    // Otherwise quantity is the scale amount divided by unit price to four
                    // decimals, e.g. 30.00 / 12.00 = 2.5, and the scale amount stays the total.
                    price = sg.getSalePrice();
                    // 总金额取电子秤金额
                    allprice = dzcmjg;
                    dzcprice = 2;
                }
            } else if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() > 0) {   // 电子秤有数量有金额
                if (sg.getPartsNum() <= 0) {        // 销售包装异常
                    sg.setPartsNum(1.0);
                }

                // 数量/包装系数得出当前数量
                quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1);

                // With both values, the scale amount is the total and the unit price is rebuilt
                // from it: 25.00 over 2 units with pack 1 gives 12.50, which replaces the master
                // sale price.
                allprice = dzcmjg;  // 需要传过去的总金额

                log.info("salePrice=" + sg.getSalePrice() + "quantity=" + quantity + "allprice=" + allprice);

                // 按电子秤金额和数量重算单价
                sg.setSalePrice(ManipulatePrecision.doubleConvert(dzcmjg / (dzcmsl / sg.getPartsNum()), 2, 1));
                price = sg.getSalePrice();
            }
        }


        // The sale check runs after the scale cases, so it sees the derived quantity rather than
        // the passed one.
        if (!checkFindGoodsAllowSale(sg, quantity, isdzcm, dzcmsl, dzcmjg, isHaveQty)) {
            // 此处没有记录日志
            return null;
        }

        Goods saleGoodsDef = goodsInfo2Goods(sg, assistantId, quantity, price, allprice, isdzcm, dzcmjgzk, dzcmsl, dzcmjg, originalBarNo, origPrice, popMode);    //填充商品结构

        // The inherited overload finishes the line's amounts, and its result is what the caller
        // gets.
        saleGoodsDef = calcGoodsAmount(saleGoodsDef);

        return saleGoodsDef;

    }

    /**
     * 修改商品数量
     *
     * @param flow_id
     * @return
     */
    @Override
    public CacheModel editGoodsQty(CacheModel cacheModel, int flow_id, String accreditNo, double qty) {

        //零数量
        if (qty <= 0) {
            // Changes the quantity of one line in the cached order and reprices it. A quantity of
            // zero or below returns the model without setting an error. Each refusal below sets
            // calcResult to -1 with an error code and message and leaves the line unchanged.
            return cacheModel;
        }

        // Orders with both an origin terminal number and an origin serial number set refuse
        // quantity edits.
        if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalNo())
                && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
            //指定小票退货
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20176");
            cacheModel.setErrMsg("指定小票退货不允许修改商品数量");
            return cacheModel;
        }

        // flow_id is a 1-based position; a position outside the list makes List.get throw here,
        // before the try block.
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        //过磅商品不允许修改数量
        if (sg.getEscaleFlag().equals("Y") && !checkEscaleEditFlag(sg)) {
            // Scale lines may be edited only when checkEscaleEditFlag allows it, which here means
            // weighing type "3".
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20140");
            cacheModel.setErrMsg("电子秤商品不允许修改数量");
            return cacheModel;
        }

        //金额码商品不允许修改数量、金额
        if (sg.getBarcodeDiscount() > 0 && sg.getEscaleFlag().equals("Y")) {
            // Since the check above already refused other scale lines, this only catches type "3"
            // scale lines that carry a barcode discount.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20141");
            cacheModel.setErrMsg("金额码商品不允许修改数量");
            return cacheModel;
        }

        //赠品不允许修改数量、金额
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20142");
            cacheModel.setErrMsg("赠品不允许修改数量");
            return cacheModel;
        }

        //管制商品不允许修改数量
        if (sg.getControlFlag()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20143");
            cacheModel.setErrMsg("管制商品不允许修改数量");
            return cacheModel;
        }

        Goods oldsg = sg.deepClone();

        double tempzr = sg.getTempZrDiscount();
        double tempzkl = sg.getTempZkl();
        double discamount = sg.getDiscAmount();
        log.info("tempzkl" + tempzkl + ",tempzr" + tempzr + ",discamount" + discamount);

        // The edited line's precision mode is used for every row repriced below, including other
        // rows sharing its sno.
        String prcutMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        try {
            // Every row sharing the sno gets the same new quantity and is repriced without
            // converDiscount and without scaling the fixed discount.
            if (null != sg.getSGoodsSno() && sg.getSGoodsSno().length() > 0) { //新改价商品
                //遍历所有行，将所有相同sno的数量都改变
                List<Goods> goodslist = cacheModel.getGoodsList();
                int num = goodslist.size();
                int newnum = num;
                for (int i = 0; i < num; i++) {
                    Goods sGoods = goodslist.get(i);
                    // Matches use the sno from the deep copy; the edited row matches itself, so it
                    // is repriced inside this loop too.
                    if (null != sGoods.getSGoodsSno() && sGoods.getSGoodsSno().equals(oldsg.getSGoodsSno())) {
                        double newQty = qty;
                        sGoods.setQty(newQty);
                        sGoods.setSaleValue(ManipulatePrecision.getDetailOverFlow(newQty * sGoods.getSalePrice(), prcutMode));
                        //订单级优惠金额
                        sGoods.setTempZkDiscount(0);
                        sGoods.setTempZzkDiscount(0);
                        sGoods.setTempZzrDiscount(0);
                        sGoods.setPopDiscountValue(0);
                        if (sGoods.getPopDetailsInfo() != null) {
                            sGoods.getPopDetailsInfo().clear();
                        }

                        //调整金额,精确角
                        sGoods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sGoods), prcutMode));
                        //总优惠金额
                        sGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sGoods));
                        //实际总优惠金额
                        sGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sGoods.getTotalDiscountValue() - sGoods.getNoDisAmountValue()));
                        //销售金额
                        sGoods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sGoods.getSaleValue() - sGoods.getTotalDiscountValue(), prcutMode));

                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                        // If a later row throws, the catch restores only the row at flow_id; other
                        // rows already changed in this loop keep their new values.
                        cacheModel.getGoodsList().set(i, sGoods);
                        newnum++;
                        // Runs once per matching row inside the loop, so the order-level totals
                        // are recomputed after each row.
                        calcOrderAmount(cacheModel);
                    }
                }

            } else {    //普通修改
                // oldQty is kept to scale the fixed discount by the ratio of new to old quantity.
                double oldQty = sg.getQty();
                double newQty = qty;

                sg.setQty(newQty);

                // Example: unit price 4.20 and new quantity 5 give sale value 21.00.
                sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(newQty * sg.getSalePrice(), prcutMode));

                //订单级优惠金额
                sg.setTempZkDiscount(0);
                sg.setTempZrDiscount(0);
                sg.setTempZzkDiscount(0);
                sg.setTempZzrDiscount(0);
                sg.setPopDiscountValue(0);
                sg.setDiscAmount(0);
                if (null != sg.getPopDetailsInfo()) {
                    sg.getPopDetailsInfo().clear();
                }

                //修改幅度的优惠金额, 金额码
                sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(ManipulatePrecision.mul(ManipulatePrecision.div(sg.getFixedDiscountValue(), oldQty), newQty), prcutMode));
                // The fixed discount above keeps its per-unit amount, e.g. 3.00 over 2 units
                // becomes 7.50 for 5 units. The barcode discount is then rebuilt from the new sale
                // value and quantity.
                if (sg.getBarcodeDiscount() > 0) {
                    //金额码商品处理  0:折扣 1:金额码 2:扣率  DisMode
                    if (sg.getDisMode() == 1) {
                        // Mode 1 caps at the sale value when the per-unit code reaches the unit
                        // price; otherwise it is code times quantity, e.g. 1.50 x 4 = 6.00.
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) {
                            //金额码大于销售金额，按销售金额处理
                            sg.setBarcodeDiscount(sg.getSaleValue());
                        } else {
                            sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), prcutMode));
                        }
                    } else if (sg.getDisMode() == 2) {
                        //扣率率处理
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), 100, 2) < 0) {
                            // Mode 2 here takes sale value times rate as the discount;
                            // converDiscount, which runs next, replaces it with its own formula
                            // whenever this result is above zero.
                            sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(), prcutMode));
                        }
                    } else if (sg.getDisMode() == 3) {
                        if (ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2) == 0) {//卖价变价
                            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));    //实际售价
                            // Zeroing the barcode discount makes the converDiscount call below
                            // skip this line.
                            sg.setBarcodeDiscount(0);
                        } else if (ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2) > 0) { //让利变价
                            if (2 != cacheModel.getPopMode() && 1 != cacheModel.getPopMode()) {
                                sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(), prcutMode));
                            } else {
                                // Under pop modes 1 and 2 the discount is one unit's difference,
                                // not multiplied by quantity: 10.00 down to 8.00 gives 2.00
                                // whatever the quantity.
                                sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()), prcutMode));
                            }
                        }
                    }
                }

                // The overridden converDiscount runs after the barcode discount above, so for
                // modes 1 to 3 it sets its own values from the already updated sale value and
                // quantity, except mode 3 under pop modes 1 and 2.
                sg = converDiscount(sg, cacheModel);
                //调整金额,精确角
                sg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sg), prcutMode));
                //总优惠金额
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));

                //实际总优惠金额 = 总优惠金额-免折金额
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));

                //销售金额
                sg.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() - sg.getTotalDiscountValue(), sg.getPrcutMode()));

                // The authorising card number is recorded on the order before the order-level
                // recalculation.
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                calcOrderAmount(cacheModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during recalculation puts back the deep copy taken before editing, so
            // the row returns to its old quantity and amounts. The error is reported through
            // calcResult.
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20090");
            cacheModel.setErrMsg("修改商品数量异常");
            return cacheModel;
        }

        return cacheModel;
    }

    @Override
    protected boolean zeroQty() {
        // Overrides the inherited hook to answer true.
        return true;
    }

    /**
     * 检查电子秤商品的过磅标记是否允许修改
     *
     * @param sg
     * @return
     */
    @Override
    public boolean checkEscaleEditFlag(Goods sg) {
        // Only weighing type "3" allows a scale line's quantity to be edited; null or any other
        // value gives false.
        if ("3".equals(sg.getGbdzcmlx()))
            return true;
        return false;
    }
}
