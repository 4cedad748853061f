/*
 * Builds the request objects sent to a promotion calculation service from point-of-sale state: the
 * cached order with its goods lines and payments, or the inputs of a single-item query. Most
 * builders take the bill header from OrderTransfer.transferBillDetail, convert payments through
 * PaymentTransfer with a flag saying whether the order type is a return, and turn goods into
 * SellDetail rows through GoodsTransfer. The many overloads mostly fix default flags and delegate
 * to a fuller variant. The six-argument transferSellDetail builds a row locally: it decides the
 * row flag and promotion tag, handles electronic-scale goods, and attaches promotion, coupon and
 * manual-discount entries. It also writes back into the Goods it reads, clearing its temporary pop
 * details, resetting its klm and, when adjustments are removed, possibly zeroing order-level
 * discounts and recomputing the adjust discount.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetailSimple;
import com.calnotor.business.javaPos.struct.promotionCentre.SellConsData;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcSimpleTagIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.PointsPayIn;
import com.calnotor.business.javaPos.struct.request.AddBatchGoodsIn;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.javaPos.struct.request.SkuSearchIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UniqueID;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The transfer collaborators are injected by Spring field injection, so only container-managed
 * instances have them set; an instance made with new would hit a NullPointerException in any
 * builder that delegates.
 */
public class CalcTransferImpl implements CalcTransfer {

    /**
     * Used only by the six-argument transferSellDetail, which logs every goods line it converts.
     */
    private static final Logger log = LoggerFactory.getLogger(CalcTransferImpl.class);

    /**
     * Supplies the bill header for the cached-order builders; each call produces a fresh
     * BillDetail that the builder then fills with rows and payments.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Converts Goods to SellDetail, either one line or a whole list, with flags for removing
     * adjustments, issuing a new calc id, membership and precision.
     */
    @Autowired
    public GoodsTransfer goodsTransfer;

    /**
     * Converts cached payments to SellPayment; the boolean argument comes from SellType.ISBACK, so
     * return orders are converted with the return flag.
     */
    @Autowired
    public PaymentTransfer paymentTransfer;

    /**
     * Converts PopDetail entries to SellPopDetail, either one at a time or as a list for one goods
     * line.
     */
    @Autowired
    public PopdetailTransfer popdetailTransfer;

    /**
     * Converts coupon gains and coupon uses held on goods lines into their request forms.
     */
    @Autowired
    public CouponTransfer couponTransfer;

    @Autowired
    public GiftTransfer giftTransfer;

    /**
     * Shortest overload: no pop details and no precision handling, both passed as false.
     */
    @Override
    public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc) {
        return calcfromCacheModel(cacheModel, isNewCalcId, isRemoveAdjustDisc, false);
    }

    /**
     * Same as the five-argument variant with isPrecision false.
     */
    @Override
    public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc, boolean isNeedPopDetail) {
        return calcfromCacheModel(cacheModel, isNewCalcId, isRemoveAdjustDisc, isNeedPopDetail, false);
    }

    /**
     * Builds the full calculation request for the cached bill. The calc mode and bill id come from
     * the order's marketing mode and sequence number, the header from orderTransfer, and the
     * payments are converted with the return flag. Each goods line becomes one SellDetail via the
     * six-argument goodsToSellDetail, in list order, so coupon gains are attached to every row.
     * The result always carries non-null lists: a null payment conversion becomes an empty list,
     * and an empty goods list gives an empty row list.
     */
    @Override
    public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc, boolean isNeedPopDetail, boolean isPrecision) {
        CalcIn calcIn = new CalcIn();

        Order order = cacheModel.getOrder();

        calcIn.setCalcMode(order.getCalcMarketingMode());

        calcIn.setCalcBillid(order.getSeqNo());

        calcIn.setBillDetail(orderTransfer.transferBillDetail(order));

        // ISBACK is evaluated on the order type, so the same payments are signed or treated as
        // refunds only for return orders.
        List<SellPayment> pays = paymentTransfer.transferSellPayment(cacheModel.getPayments(), SellType.ISBACK(order.getOrderType()));

        // A null result from the payment transfer is replaced so the service always receives a
        // list, even for a bill with no payments yet.
        if (pays == null) {
            pays = new ArrayList<>();
        }

        if (null == calcIn.getBillDetail().getSellPayments()) {
            calcIn.getBillDetail().setSellPayments(new ArrayList<>());
        }

        calcIn.getBillDetail().setSellPayments(pays);


        List<SellDetail> sellDetails = new ArrayList<>();

        // Flags are passed through unchanged to every row, so one call either keeps or strips
        // adjustments for the whole bill.
        for (Goods goods : cacheModel.getGoodsList()) {
            SellDetail sellDetail = goodsToSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, isPrecision);
            sellDetails.add(sellDetail);
        }

        if (null == calcIn.getBillDetail().getSellDetails()) {
            calcIn.getBillDetail().setSellDetails(new ArrayList<>());
        }

        calcIn.getBillDetail().setSellDetails(sellDetails);

        return calcIn;
    }

    /**
     * Delegates with isPrecision false.
     */
    @Override
    public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail) {
        return goodsToSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, false);
    }

    /**
     * Unlike the three-argument goodsToSellDetail, this path attaches the goods line's coupon
     * gains to the row after GoodsTransfer has built it.
     */
    @Override
    public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision) {
        SellDetail sellDetail = goodsTransfer.transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, isPrecision);
        sellDetail.setCouponGains(couponTransfer.transferSellCouponGain(goods.getCouponGains()));
        return sellDetail;
    }

    /**
     * Builds a lightweight tag-calculation request for one goods line found by a goods query. The
     * bill carries the query's channel and shop, the current time as sale date, and consumer type
     * "01". The single row copies the goods fields, with both market and contract set to the shop
     * code. Quantities and amounts are taken as they stand on the goods, so a caller wanting a
     * unit price tag must prepare the goods first.
     */
    @Override
    public CalcSimpleTagIn calcSimpleTagInTransfer(QueryGoodIn queryGoodIn, Goods goods) {

        BillDetailSimple billDetailSimple = new BillDetailSimple();
        // SimpleDateFormat is not thread-safe, so a new instance per call avoids sharing one
        // across requests; the time uses the JVM default zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        billDetailSimple.setChannel(queryGoodIn.getChannel());
        billDetailSimple.setSaleDate(format.format(new Date()));
        billDetailSimple.setMarket(queryGoodIn.getShopCode());

        List<SellDetail> sellDetails = new ArrayList<>();

        SellDetail sellDetail = new SellDetail();
        sellDetail.setManaUnit(queryGoodIn.getErpCode());
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(queryGoodIn.getShopCode());
        // The contract is filled from the shop code here, not from the goods contract code used by
        // the cached-order path.
        sellDetail.setContract(queryGoodIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());

        sellDetail.setUnitcode(goods.getSaleUnit());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());

        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        // The row's total discount is the goods total discount value, which includes promotion and
        // manual discounts alike.
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());

        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setSupplier(goods.getVenderId());

        sellDetails.add(sellDetail);
        billDetailSimple.setSellDetails(sellDetails);
        billDetailSimple.setConsumersType("01");

        CalcSimpleTagIn calcSimpleTagIn = new CalcSimpleTagIn();
        calcSimpleTagIn.setBillDetail(billDetailSimple);
        return calcSimpleTagIn;
    }

    /**
     * Same as the QueryGoodIn variant but fed by a SKU search. The channel is joined with an empty
     * string, so a non-string channel becomes its text form and a null becomes "null". Unlike the
     * query variant, the bill's market is not set, only the row's market and contract.
     */
    @Override
    public CalcSimpleTagIn calcSimpleTagInTransfer(SkuSearchIn skuQueryIn, Goods goods) {

        BillDetailSimple billDetailSimple = new BillDetailSimple();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        billDetailSimple.setChannel(skuQueryIn.getChannel() + "");
        billDetailSimple.setSaleDate(format.format(new Date()));

        List<SellDetail> sellDetails = new ArrayList<>();

        SellDetail sellDetail = new SellDetail();
        sellDetail.setManaUnit(skuQueryIn.getErpCode());
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(skuQueryIn.getShopCode());
        sellDetail.setContract(skuQueryIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());

        sellDetail.setUnitcode(goods.getSaleUnit());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());

        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());

        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setSupplier(goods.getVenderId());

        sellDetails.add(sellDetail);
        billDetailSimple.setSellDetails(sellDetails);
        billDetailSimple.setConsumersType("01");

        CalcSimpleTagIn calcSimpleTagIn = new CalcSimpleTagIn();
        calcSimpleTagIn.setBillDetail(billDetailSimple);
        return calcSimpleTagIn;
    }

    /**
     * Builds a single-row calculation request, calc mode "0", for a SKU search result. The bill
     * has a fixed terminal invoice number of 1 and the query's shop and terminal. The row keeps
     * the goods flow id as row number and 1 as original row number. Its total discount is the
     * goods adjust discount value rather than the total discount value, so promotion discounts
     * already on the goods are not sent as the row total.
     */
    @Override
    public CalcsingleIn calcsingleInBuild(Goods goods, SkuSearchIn skuSearchIn) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode("0");

        BillDetail billDetail = new BillDetail();

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        billDetail.setChannel(skuSearchIn.getChannel() + "");
        billDetail.setSaleDate(format.format(new Date()));
        billDetail.setTermInvoiceNo(1L);
        billDetail.setMarket(skuSearchIn.getShopCode());
        billDetail.setTermNo(skuSearchIn.getTerminalNo());

        List<SellDetail> sellDetails = new ArrayList<>();

        SellDetail sellDetail = new SellDetail();
        sellDetail.setRowNo(goods.getFlowId());
        sellDetail.setFlag(goods.getFlag());

        // A non-empty SGoodsSno overrides whatever flag the goods line carried with "3".
        if (null != goods.getSGoodsSno() && goods.getSGoodsSno().length() > 0)
            sellDetail.setFlag("3");
        sellDetail.setKlm(goods.getKlm());
        sellDetail.setOriginalRowNo(1);
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(skuSearchIn.getShopCode());
        sellDetail.setContract(skuSearchIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        sellDetail.setUnitcode(goods.getSaleUnit());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());

        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        // The adjust discount is sent as the row total here, unlike the other single-row builders,
        // which send the total discount value.
        sellDetail.setTotalDiscount(goods.getAdjustDiscountValue());
        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setNojf(goods.getNojf());
        sellDetail.setManaUnit(skuSearchIn.getErpCode());
        sellDetail.setSupplier(goods.getVenderId());

        sellDetails.add(sellDetail);
        billDetail.setSellDetails(sellDetails);
        calcsingleIn.setBillDetail(billDetail);

        return calcsingleIn;
    }

    /**
     * Builds a single-row request from master-data goods info, where no cart line exists yet. The
     * row is fixed at row 1, quantity 1, flag "1", and becomes flag "3" when the goods type is
     * "9". The consumer type on the bill is "01". Price, list amount and sale amount all equal the
     * sale price; for a sale price of 12.50 all three are 12.50, with no discount.
     */
    @Override
    public CalcsingleIn calcsingleInBuild(GoodsInfo goods, GetGoodsDetailIn skuSearchIn) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode("0");

        BillDetail billDetail = new BillDetail();

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        billDetail.setChannel(skuSearchIn.getChannel() + "");
        billDetail.setSaleDate(format.format(new Date()));
        billDetail.setTermInvoiceNo(1L);
        billDetail.setMarket(skuSearchIn.getShopCode());
        billDetail.setTermNo(skuSearchIn.getTerminalNo());
        billDetail.setConsumersType("01");

        List<SellDetail> sellDetails = new ArrayList<>();

        SellDetail sellDetail = new SellDetail();

        sellDetail.setRowNo(1);
        sellDetail.setFlag("1");
        if ("9".equals(goods.getGoodsType()))
            sellDetail.setFlag("3");
        sellDetail.setKlm(goods.getKlm());
        sellDetail.setOriginalRowNo(1);
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(skuSearchIn.getShopCode());
        sellDetail.setContract(skuSearchIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        // The unit code comes from the parts unit field of the goods info, while the Goods-based
        // builders use the sale unit or goods uid.
        sellDetail.setUnitcode(goods.getPartsUnit());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandId());

        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(1.00);
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSalePrice());
        sellDetail.setSaleAmount(goods.getSalePrice());
        sellDetail.setManaUnit(skuSearchIn.getErpCode());
        sellDetail.setSupplier(goods.getVenderId());

        sellDetails.add(sellDetail);
        billDetail.setSellDetails(sellDetails);
        calcsingleIn.setBillDetail(billDetail);

        return calcsingleIn;
    }

    /**
     * Builds a single-row request for a queried goods line, with the electronic-scale mode passed
     * in by the caller instead of read from the order. The sale date is the query's date string
     * used verbatim when it is non-blank; otherwise it is now, formatted as yyyy-MM-dd HH:mm:ss.
     * The bill also carries the ERP code as management unit, which the SKU variants set only on
     * the row.
     */
    @Override
    public CalcsingleIn calcsingleInBuild(Goods goods, QueryGoodIn queryGoodIn, int ypopDzcMode) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode("0");

        BillDetail billDetail = new BillDetail();

        if (StringUtils.isNotBlank(queryGoodIn.getDate())) {
            billDetail.setSaleDate(queryGoodIn.getDate());
        } else {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            billDetail.setSaleDate(format.format(new Date()));
        }

        billDetail.setChannel(queryGoodIn.getChannel());
        billDetail.setTermInvoiceNo(1L);
        billDetail.setMarket(queryGoodIn.getShopCode());
        billDetail.setTermNo(queryGoodIn.getTerminalNo());
        billDetail.setManaUnit(queryGoodIn.getErpCode());

        List<SellDetail> sellDetails = new ArrayList<>();

        SellDetail sellDetail = new SellDetail();
        sellDetail.setRowNo(goods.getFlowId());
        sellDetail.setFlag(goods.getFlag());
        // A non-empty SGoodsSno sets flag "3", but for scale goods the block below can replace it.
        if (null != goods.getSGoodsSno() && goods.getSGoodsSno().length() > 0)
            sellDetail.setFlag("3");

        // Electronic-scale goods: flag depends on the scale promotion mode
        if ("Y".equals(goods.getEscaleFlag())) {
            // Trace by mode: 0 gives "1"; 1 gives "4"; 2 gives "4" unless the EWC amount is
            // positive and the EWC count is zero or less, which gives "E". Any other mode leaves
            // the flag as set above. For example, mode 2 with an EWC amount of 8.60 and an EWC
            // count of 0 gives "E".
            if (0 == ypopDzcMode) {
                sellDetail.setFlag("1");
            }
            if (1 == ypopDzcMode) {
                sellDetail.setFlag("4");
            } else if (2 == ypopDzcMode) {
                sellDetail.setFlag("4");
                if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() <= 0) {
                    sellDetail.setFlag("E");
                }
            }
        }

        sellDetail.setKlm(goods.getKlm());
        sellDetail.setOriginalRowNo(1);
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(queryGoodIn.getShopCode());
        sellDetail.setContract(queryGoodIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        // The unit code is the goods uid here, matching the cached-order row builder rather than
        // the SKU variants.
        sellDetail.setUnitcode(goods.getGoodsUid());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());

        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setNojf(goods.getNojf());
        sellDetail.setManaUnit(queryGoodIn.getErpCode());
        // The counter field carries the goods season value, and the supplier is the vendor code,
        // not the vendor id used by the SKU variants.
        sellDetail.setCounter(goods.getSeason());
        sellDetail.setSupplier(goods.getVenderCode());

        sellDetails.add(sellDetail);
        billDetail.setSellDetails(sellDetails);
        calcsingleIn.setBillDetail(billDetail);

        return calcsingleIn;
    }

    /**
     * Builds the request for adding goods in a batch from a master-data lookup. Only the first
     * goods of the response is used, and an empty goods list throws IndexOutOfBoundsException. The
     * consumer card number is the consumersId argument, while the consumer id and type come from
     * the request. The single row carries only quantity, price, barcode and market; the service is
     * left to resolve the rest from the barcode.
     */
    @Override
    public CalcsingleIn buildAddGoodsCalc(ServiceSession session, AddBatchGoodsIn in, GetGoodsDetailOut goodsDetail, String consumersId, String qty) {

        GoodsInfo goodsInfo = goodsDetail.getGoods().get(0);

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode(in.getCalcMode());

        BillDetail billDetail = new BillDetail();

        billDetail.setConsumersCardNo(consumersId);
        billDetail.setConsumersId(in.getConsumersId());
        billDetail.setConsumersType(in.getConsumersType());

        SellConsData sellConsData = new SellConsData();
        List<String> consumersGrps = new ArrayList<>();
        // The consumer group list always holds exactly one entry, the request's group string, even
        // when that string is null.
        consumersGrps.add(in.getConsumersTrgs());
        sellConsData.setConsumersGrps(consumersGrps);

        billDetail.setConsumersData(sellConsData);

        billDetail.setBillNo(in.getFlowNo());

        List<SellDetail> sellDetails = new ArrayList<>();
        SellDetail sellDetail = new SellDetail();

        // The quantity string must parse as a whole number: "3" gives 3, while "1.5", a blank or
        // null throws NumberFormatException.
        sellDetail.setQty(new Integer(qty).intValue());
        sellDetail.setPrice(goodsInfo.getSalePrice());
        sellDetail.setBarcode(goodsInfo.getBarNo());
        sellDetail.setMarket(in.getShopCode());
        sellDetails.add(sellDetail);
        billDetail.setSellDetails(sellDetails);

        calcsingleIn.setBillDetail(billDetail);

        return calcsingleIn;
    }

    /**
     * Builds a single-row request for one cart line, using the order header and this class's
     * five-argument transferSellDetail. That call keeps manual adjustments and does not treat the
     * id as new. The calc mode is the caller's.
     */
    @Override
    public CalcsingleIn buildGetSaleGoodsInfoCalc(ServiceSession session, String calcMode, Goods goods, Order order, boolean isRefreshBillId, boolean isNeedPopDetail) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode(calcMode);

        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        List<SellDetail> sellDetails = new ArrayList<>();
        SellDetail transferSellDetail = transferSellDetail(goods, order, false, false, isNeedPopDetail);
        sellDetails.add(transferSellDetail);

        // With isRefreshBillId true the calc bill id stays unset, so the request is not tied to
        // the order's existing sequence number.
        if (!isRefreshBillId) {

            calcsingleIn.setCalcBillid(order.getSeqNo());

        }

        billDetail.setSellDetails(sellDetails);

        calcsingleIn.setBillDetail(billDetail);

        return calcsingleIn;
    }

    @Override
    public CalcsingleIn buildGetSaleGoodsInfoCalc(ServiceSession session, String calcMode, Goods goods, Order order, boolean isRefreshBillId) {
        // Delegates without pop details.
        return buildGetSaleGoodsInfoCalc(session, calcMode, goods, order, isRefreshBillId, false);
    }

    /**
     * Builds a calc-mode "0" request for several goods added at once. Each row comes from the
     * four-argument GoodsTransfer conversion with adjustments removed and no new calc id. The calc
     * bill id is an empty string, not the order's sequence number.
     */
    @Override
    public CalcsingleIn buildAddBatchGoodsCalc(ServiceSession session, List<Goods> goodsList, Order order) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();
        calcsingleIn.setCalcMode("0");

        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        List<SellDetail> sellDetails = new ArrayList<>();

        for (Goods goods : goodsList) {

            SellDetail transferSellDetail = goodsTransfer.transferSellDetail(goods, order, true, false);
            sellDetails.add(transferSellDetail);
        }

        billDetail.setSellDetails(sellDetails);

        calcsingleIn.setBillDetail(billDetail);

        calcsingleIn.setCalcBillid("");

        return calcsingleIn;
    }

    /**
     * Delegates with isMember true.
     */
    @Override
    public CalcsingleIn memberLoginCreateCalcsingleIn(Order order, List<Goods> goodsList, boolean isnewCalc) {

        return memberLoginCreateCalcsingleIn(order, goodsList, isnewCalc, true);
    }

    /**
     * Builds the recalculation request after a member logs in. GoodsTransfer converts the whole
     * list, then each row whose row number equals a goods line's flow id receives that line's pop
     * details, converted as a list. A row that already has pop details gets the converted entries
     * appended, skipping a null result; a row with none takes the conversion result as its list,
     * possibly null. The matching is a nested scan, so each goods line is compared with every row.
     */
    @Override
    public CalcsingleIn memberLoginCreateCalcsingleIn(Order order, List<Goods> goodsList, boolean isnewCalc, boolean isMember) {

        CalcsingleIn calcsingleIn = new CalcsingleIn();

        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        List<SellDetail> sellDetails = goodsTransfer.transferSellDetail(goodsList, order, true, isnewCalc, isMember);

        for (Goods goods : goodsList) {

            for (int i = 0; i < sellDetails.size(); i++) {

                SellDetail sellDetail = sellDetails.get(i);

                if (goods.getFlowId() == sellDetail.getRowNo()) {

                    if (null != sellDetail.getSellPopDetails()) {

                        List<SellPopDetail> sellPopDetails = popdetailTransfer.transferSellPopDetail(goods.getPopDetailsInfo(), order, goods);
                        if (null != sellPopDetails) {

                            sellDetail.getSellPopDetails().addAll(sellPopDetails);
                        }
                    } else {

                        sellDetail.setSellPopDetails(popdetailTransfer.transferSellPopDetail(goods.getPopDetailsInfo(), order, goods));
                    }
                }
            }
        }

        billDetail.setSellDetails(sellDetails);
        calcsingleIn.setBillDetail(billDetail);
        // The later setters decide the result: the request leaves with calc mode "0" and a null
        // calc bill id, whatever the order's marketing mode and sequence number.
        calcsingleIn.setCalcMode(order.getCalcMarketingMode());
        calcsingleIn.setCalcBillid(order.getSeqNo());
        calcsingleIn.setCalcMode("0");
        calcsingleIn.setCalcBillid(null);

        return calcsingleIn;
    }

    /**
     * Builds a sale-return calculation request, calc mode "0". The bill header comes from the
     * order, with the return mode set to the caller's refundCalcMode. Rows come from the list
     * conversion with adjustments kept and no new calc id. The calc bill id is the order's
     * sequence number only when isNewCalc is false.
     */
    @Override
    public CalSaleReturnIn calSaleReturnInBuild(CacheModel cacheModel, String refundCalcMode, boolean isNewCalc) {

        CalSaleReturnIn calSaleReturnIn = new CalSaleReturnIn();

        Order order = cacheModel.getOrder();

        List<Goods> goodsList = cacheModel.getGoodsList();

        calSaleReturnIn.setCalcMode("0");
        BillDetail billDetail = orderTransfer.transferBillDetail(order);
        billDetail.setReturnMode(refundCalcMode);

        billDetail.setSellDetails(goodsTransfer.transferSellDetail(goodsList, order, false, false));

        if (!isNewCalc) {

            calSaleReturnIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
        }

        calSaleReturnIn.setBillDetail(billDetail);

        return calSaleReturnIn;
    }

    /**
     * Builds a coupon payment request for a scanned QR ticket. The QR code is the account number,
     * the coupon group is fixed at "02,05", and the row id is a new unique id derived from the
     * order's terminal serial number. The amount is set only when positive, and scene "3" sets
     * status "8". The bill detail carries the cart rows, converted payments, the change total, and
     * the consumer type, card and groups from the request.
     */
    @Override
    public CouponPayIn transferAddQrCodeIn(CacheModel cacheModel, AddQrCodeTicketIn addQrCodeIn) {

        CouponPayIn couponPayIn = new CouponPayIn();

        Order order = cacheModel.getOrder();
        List<Goods> goods = cacheModel.getGoodsList();
        List<Payment> payments = cacheModel.getPayments();

        couponPayIn.setAccntNo(addQrCodeIn.getQrCode());
        couponPayIn.setCalcBillid(order.getSeqNo());
        couponPayIn.setChannelId(cacheModel.getOrder().getChannel());
        couponPayIn.setConsumersId(addQrCodeIn.getConsumersId());
        couponPayIn.setConsumersType(addQrCodeIn.getConsumersType());
        couponPayIn.setPayCode(addQrCodeIn.getPayCode());
        couponPayIn.setCouponGroup("02,05");
        couponPayIn.setRownoid(UniqueID.getUniqueID(cacheModel.getOrder().getTerminalSno()));
        if (addQrCodeIn.getAmount() > 0) couponPayIn.setPayje(addQrCodeIn.getAmount());
        if ("3".equals(addQrCodeIn.getScene())) couponPayIn.setStatus("8");

        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        billDetail.setSellDetails(goodsTransfer.transferSellDetail(goods, order, false, false));
        // A null payment conversion is replaced by an empty list just below, so the bill always
        // has a payment list.
        billDetail.setSellPayments(paymentTransfer.transferSellPayment(payments, SellType.ISBACK(order.getOrderType())));
        if (billDetail.getSellPayments() == null) {
            billDetail.setSellPayments(new ArrayList<>());
        }

        // Change is the sum of the money of every payment whose trimmed flag is "2". Payments of
        // 100 with flag "1", 5.5 with "2" and 3 with " 2" give 8.5. A payment with a null flag
        // throws NullPointerException.
        double changePay = 0;
        for (Payment payment : payments) {
            if (payment.getFlag().trim().equals("2")) {
                changePay = changePay + payment.getMoney();
            }
        }
        billDetail.setChangePay(changePay);

        billDetail.setConsumersType(addQrCodeIn.getConsumersType());
        billDetail.setConsumersCardNo(addQrCodeIn.getConsumersCard());
        // The consumer groups are taken from the request as they are, not from the order's
        // consumer data.
        SellConsData consumersData = new SellConsData();
        consumersData.setConsumersGrps(addQrCodeIn.getConsumersTrgs());

        billDetail.setConsumersData(consumersData);

        couponPayIn.setBillDetail(billDetail);

        return couponPayIn;
    }


    /**
     * Builds an online coupon query tied to the cached bill, using its sequence number and channel
     * plus the consumer, coupon group, distinct and pay code from the query. Any order type that
     * is not a sale sets status "7". Converted payments are included, with an empty list when the
     * conversion yields null.
     */
    @Override
    public CouponuseGetOnlineIn transferCouponGetIn(CacheModel cacheModel, CouponQueryIn couponQueryIn) {

        Order order = cacheModel.getOrder();
        List<Payment> payments = cacheModel.getPayments();
        CouponuseGetOnlineIn couponuseGetOnlineIn = new CouponuseGetOnlineIn();

        couponuseGetOnlineIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
        couponuseGetOnlineIn.setChannelId(cacheModel.getOrder().getChannel());
        couponuseGetOnlineIn.setConsumersId(couponQueryIn.getConsumersId());
        couponuseGetOnlineIn.setCouponGroup(couponQueryIn.getCouponGroup());
        couponuseGetOnlineIn.setDistinct(couponQueryIn.getDistinct());
        couponuseGetOnlineIn.setPayCode(couponQueryIn.getPayCode());
        if (!SellType.ISSALE(cacheModel.getOrder().getOrderType())) couponuseGetOnlineIn.setStatus("7");

        List<SellPayment> sellPayments = paymentTransfer.transferSellPayment(payments, SellType.ISBACK(order.getOrderType()));

        if (null == sellPayments)
            sellPayments = new ArrayList<>();

        couponuseGetOnlineIn.setSellPayments(sellPayments);

        return couponuseGetOnlineIn;
    }

    /**
     * Variant without a bill: the calc bill id is an empty string, the channel comes from the
     * query, and no payments, pay code or status are set.
     */
    @Override
    public CouponuseGetOnlineIn transferCouponGetIn2(CouponQueryIn couponQueryIn) {
        CouponuseGetOnlineIn couponuseGetOnlineIn = new CouponuseGetOnlineIn();

        couponuseGetOnlineIn.setCalcBillid("");
        couponuseGetOnlineIn.setChannelId(couponQueryIn.getChannel());
        couponuseGetOnlineIn.setConsumersId(couponQueryIn.getConsumersId());
        couponuseGetOnlineIn.setCouponGroup(couponQueryIn.getCouponGroup());
        couponuseGetOnlineIn.setDistinct(couponQueryIn.getDistinct());

        return couponuseGetOnlineIn;
    }

    /**
     * QR-ticket variant of the coupon query with coupon group "02,05". The consumer id is set
     * twice, and the QR code set last is what the request carries. As in the query variant,
     * non-sale order types get status "7" and the payment list is never null.
     */
    @Override
    public CouponuseGetOnlineIn transferCouponGetIn(CacheModel cacheModel, AddQrCodeTicketIn in) {

        List<Payment> payments = cacheModel.getPayments();
        CouponuseGetOnlineIn couponuseGetOnlineIn = new CouponuseGetOnlineIn();

        couponuseGetOnlineIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
        couponuseGetOnlineIn.setChannelId(cacheModel.getOrder().getChannel());
        couponuseGetOnlineIn.setConsumersId(in.getConsumersId());
        couponuseGetOnlineIn.setCouponGroup("02,05");
        couponuseGetOnlineIn.setConsumersId(in.getQrCode());
        couponuseGetOnlineIn.setPayCode(in.getPayCode());
        if (!SellType.ISSALE(cacheModel.getOrder().getOrderType())) couponuseGetOnlineIn.setStatus("7");

        List<SellPayment> sellPayments = paymentTransfer.transferSellPayment(payments, SellType.ISBACK(cacheModel.getOrder().getOrderType()));

        if (null == sellPayments)
            sellPayments = new ArrayList<>();

        couponuseGetOnlineIn.setSellPayments(sellPayments);

        return couponuseGetOnlineIn;
    }

    /**
     * Builds a points payment request. The account, pay code and amount come from the incoming
     * request, while the consumer id, type and card come from the order's consumer data. The
     * coupon group is "01". The bill detail holds the cart rows, converted payments and the change
     * total, computed the same way as for QR tickets.
     */
    @Override
    public PointsPayIn transferPointsPayIn(CacheModel cacheModel, PointsPayIn pointsPayIn) {
        PointsPayIn pointsPayIn1 = new PointsPayIn();

        Order order = cacheModel.getOrder();
        // The order must already have consumer data; it is dereferenced without a null check, so a
        // bill without a logged-in member throws NullPointerException.
        ConsumersData member = order.getConsumersData();
        List<Goods> goods = cacheModel.getGoodsList();
        List<Payment> payments = cacheModel.getPayments();

        pointsPayIn1.setAccntNo(pointsPayIn.getAccntNo());
        pointsPayIn1.setCalcBillid(order.getSeqNo());
        pointsPayIn1.setChannelId(cacheModel.getOrder().getChannel());
        pointsPayIn1.setConsumersId(member.getConsumersId());
        pointsPayIn1.setPayCode(pointsPayIn.getPayCode());
        pointsPayIn1.setPayje(pointsPayIn.getPayje());
        pointsPayIn1.setConsumersId(member.getConsumersId());
        pointsPayIn1.setCouponGroup("01");
        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        billDetail.setSellDetails(goodsTransfer.transferSellDetail(goods, order, false, false));
        billDetail.setSellPayments(paymentTransfer.transferSellPayment(payments, SellType.ISBACK(order.getOrderType())));
        if (billDetail.getSellPayments() == null) {
            billDetail.setSellPayments(new ArrayList<>());
        }

        // Same rule as for QR tickets: only payments with trimmed flag "2" count towards change.
        double changePay = 0;
        for (Payment payment : payments) {
            if (payment.getFlag().trim().equals("2")) {
                changePay = changePay + payment.getMoney();
            }
        }
        billDetail.setChangePay(changePay);

        billDetail.setConsumersType(member.getConsumersType());
        billDetail.setConsumersCardNo(member.getConsumersCard());

        pointsPayIn1.setBillDetail(billDetail);

        return pointsPayIn1;
    }

    /**
     * Delegates without pop details.
     */
    @Override
    public CouponGainCalcIn couponGainCalcInFromCacheModel(CacheModel cacheModel) {
        return couponGainCalcInFromCacheModel(cacheModel, false);
    }

    /**
     * Builds the coupon-gain calculation request for the cached bill. The rows come from the
     * three-argument goodsToSellDetail, so coupon gains already on goods lines are not sent.
     * Exercise order types use calc mode "PRE" instead of "0". Returns against a specified
     * original transaction take payments from transferSellPaymentForReturn on the whole cache
     * model; all other orders use the usual conversion, whose null result is kept as it is.
     */
    @Override
    public CouponGainCalcIn couponGainCalcInFromCacheModel(CacheModel cacheModel, boolean isNeedPop) {
        CouponGainCalcIn couponGainCalcIn = new CouponGainCalcIn();

        Order order = cacheModel.getOrder();

        // This changes the cached order itself, so after this call the order's marketing mode
        // stays "0" for later builders such as calcfromCacheModel.
        cacheModel.getOrder().setCalcMarketingMode("0");

        couponGainCalcIn.setCalcMode(cacheModel.getOrder().getCalcMarketingMode());

        if (SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) couponGainCalcIn.setCalcMode("PRE");

        couponGainCalcIn.setCalcBillid(order.getSeqNo());

        couponGainCalcIn.setBillDetail(orderTransfer.transferBillDetail(order));

        List<SellDetail> sellDetails = new ArrayList<>();
        for (Goods goods : cacheModel.getGoodsList()) {
            SellDetail sellDetail = goodsToSellDetail(goods, order, isNeedPop);

            sellDetails.add(sellDetail);
        }

        couponGainCalcIn.getBillDetail().setSellDetails(sellDetails);

        if (SellType.ISBACK(order.getOrderType()) && (SellType.ISBACK(order.getOrderType()) && !StringUtils.isBlank(order.getOriginTerminalSno())))
            couponGainCalcIn.getBillDetail().setSellPayments(paymentTransfer.transferSellPaymentForReturn(cacheModel));
        else
            couponGainCalcIn.getBillDetail().setSellPayments(paymentTransfer.transferSellPayment(cacheModel.getPayments(), SellType.ISBACK(order.getOrderType())));


        return couponGainCalcIn;
    }

    /**
     * Keeps adjustments, no new calc id, no precision handling; unlike the six-argument
     * goodsToSellDetail, it attaches no coupon gains.
     */
    @Override
    public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isneedpopdetail) {
        return goodsTransfer.transferSellDetail(goods, order, false, false, isneedpopdetail, false);
    }

    /**
     * Delegates to GoodsTransfer without pop details.
     */
    @Override
    public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId) {
        return goodsTransfer.transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, false);
    }

    /**
     * Delegates to GoodsTransfer with isPrecision false; the local six-argument builder is not
     * used here.
     */
    @Override
    public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail) {
        return goodsTransfer.transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, false);
    }

    /**
     * Builds one row locally in stages: copy the goods fields, choose the promotion tag, choose
     * the flag, handle electronic-scale quantities, mark staff sales, then attach entries.
     * Existing pop details come first, filtered by the flags, or for returns against an original
     * transaction only lines flagged "0"; coupon uses follow, then manual-discount entries. For
     * the tag and the flag, later checks overwrite earlier ones, so their order decides the
     * result. The Goods argument is modified as a side effect.
     */
    @Override
    public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision) {
        // Serialises the whole goods line to JSON at info level on every call.
        log.info("transferSellDetail  goods==>{}", JSONObject.toJSONString(goods));
        // Resets the goods line's temporary pop details each time a row is built, so they never
        // carry over from an earlier conversion.
        goods.setTempPopDetails(new ArrayList<>());

        SellDetail sellDetail = new SellDetail();
        sellDetail.setRowNo(goods.getFlowId());
        sellDetail.setFlag(goods.getFlag());
        if (StringUtils.isNotBlank(goods.getSGoodsSno()))
            sellDetail.setFlag("3");

        // The klm starts as the season value and may become "STAFF" further down.
        sellDetail.setKlm(goods.getSeason());
        // Provisional: near the end the original bill number is replaced with the order's origin
        // flow number.
        sellDetail.setOriginalBillNo(order.getOriginSeqNo());
        if (goods.getOriginalFlowId() != null) {
            sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
        }
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(order.getShopCode());
        sellDetail.setContract(goods.getContractCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        sellDetail.setUnitcode(goods.getGoodsUid());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());
        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setNojf(goods.getNojf());
        sellDetail.setManaUnit(order.getErpCode());
        sellDetail.setCounter(goods.getSeason());
        sellDetail.setSupplier(goods.getVenderCode());
        sellDetail.setQtyrecalc(goods.getQtyrecalc());
        // Reusing an existing calc id keeps the previous quantity-recalc amount and event id; a
        // new calc id sends only the recalc quantity.
        if (!isNewCalcId) {
            sellDetail.setQtyrecalcAmount(goods.getQtyrecalcAmount());
            sellDetail.setQtyrecalcEvtid(goods.getQtyrecalcEvtid());
        }
        // Tag precedence, last wins: no-back-gift "Y", then staff card "S", goods type "32" "M",
        // group buy "G", order type YS1 "PRESALE", and finally a discount flag of "0" or "1"
        // copied as is. A staff-card order buying goods type "32" ends with "M". The no-back-gift
        // check also forces flag "0", which later flag rules can still replace.
        if (goods.getIsNoBackGift()) {
            sellDetail.setPopTag("Y");
            sellDetail.setFlag("0");
        }
        if (StringUtils.isNotBlank(order.getStaffCardNo()))
            sellDetail.setPopTag("S");
        if ("32".equals(goods.getGoodsType()))
            sellDetail.setPopTag("M");

        if (order.getHasGroupBuy())
            sellDetail.setPopTag("G");

        if ("YS1".equals(order.getOrderType())) {
            sellDetail.setPopTag("PRESALE");
        }
        if (StringUtils.isNotBlank(goods.getDiscountFlag()) && ("0".equals(goods.getDiscountFlag()) || "1".equals(goods.getDiscountFlag()))) {
            sellDetail.setPopTag(goods.getDiscountFlag());
        }

        // Flag precedence, last wins: no-promotion order types, types Z1 and Z2, pop modes 3 and
        // 4, and MOHO consumers, then the scale block. After that come pop mode 3 again, the goods
        // pop flag, no-promotion order types that are not exercise types, and login mode "2".
        if (SellType.NOPOP(order.getOrderType()))
            sellDetail.setFlag("Z");

        if ("Z1".equals(order.getOrderType()) || "Z2".equals(order.getOrderType())) {
            sellDetail.setFlag("J");
        }

        if (3 == order.getPopMode()) {
            sellDetail.setFlag("J");
        }

        if (4 == order.getPopMode()) {
            sellDetail.setFlag("Z");
        }

        if (null != order.getConsumersData() && "MOHO".equals(order.getConsumersData().getConsumersType())) {
            sellDetail.setFlag("Z");
        }

        // Electronic-scale goods: flag, quantity and amounts depend on the scale promotion mode
        if ("Y".equals(goods.getEscaleFlag())) {
            // Trace by scale mode: 0 gives "1" and 1 gives "4". Modes 2 and 3 give "1", then are
            // refined by the EWC amount and count. Any other mode leaves the flag from the rules
            // above.
            if (0 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("1");
            }
            if (1 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("4");
            } else if (2 == order.getSysPara().getYpopDzcMode() || 3 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("1");
                // A positive EWC amount with no EWC count gives "E". With a new calc id, the
                // quantity becomes the recalc quantity, the sale amount the EWC amount, and the
                // recalc quantity 0. A list price equal to zero at two places turns the flag into
                // "Y".
                if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() <= 0) {
                    sellDetail.setFlag("E");
                    if (isNewCalcId) {
                        sellDetail.setQty(goods.getQuantityRecalc());
                        sellDetail.setSaleAmount(goods.getEWCCodeAmount());
                        sellDetail.setQtyrecalc(0);
                    }
                    if (ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) == 0) {
                        sellDetail.setFlag("Y");
                    }
                } else if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() > 0) {
                    sellDetail.setFlag("5");
                    sellDetail.setQty(goods.getEWCCodeNum());
                    sellDetail.setListAmount(goods.getEWCCodeAmount());
                    sellDetail.setPrice(goods.getListPrice());
                    sellDetail.setQtyrecalcAmount(goods.getEWCCodeAmount());
                    // Mode 3 marks the row "P", or "Z" under pop mode 3. When the list price is
                    // positive and below the sale price, the list amount is recomputed as list
                    // price times EWC count: list 4.00, sale 5.00 and count 3 give 12.00 in place
                    // of the EWC amount. A zero list price puts the sale price back as the row
                    // price.
                    if (3 == order.getSysPara().getYpopDzcMode()) {
                        sellDetail.setIsdzc("P");
                        if (3 == order.getPopMode()) {
                            sellDetail.setIsdzc("Z");
                        }
                        if (ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) > 0) {
                            if (goods.getSalePrice() > goods.getListPrice()) {
                                sellDetail.setListAmount(ManipulatePrecision.doubleConvert(goods.getListPrice() * goods.getEWCCodeNum()));
                                sellDetail.setQtyrecalcAmount(sellDetail.getListAmount());
                            }
                        } else {
                            sellDetail.setPrice(goods.getSalePrice());
                        }
                    }
                }
            }
        }

        // Repeated after the scale block so pop mode 3 also wins over the scale flags.
        if (order.getPopMode() == 3) {
            sellDetail.setFlag("J");
        }

        // A non-blank goods pop flag overrides everything above, except on goods lines whose own
        // flag is "7".
        if (StringUtils.isNotBlank(goods.getPopFlag())) {

            if (!"7".equals(goods.getFlag())) {
                sellDetail.setFlag(goods.getPopFlag());
            }
        }

        // Exercise order types are exempt here, so they keep the flag chosen above even when
        // classed as no-promotion.
        if (SellType.NOPOP(order.getOrderType()) && !SellType.ISEXERCISE(order.getOrderType())) {
            sellDetail.setFlag("Z");
        }

        // A consumer logged in with mode "2" gets "T", the last word on the flag.
        if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getLoginMode()) && "2".equals(order.getConsumersData().getLoginMode())) {
            sellDetail.setFlag("T");
        }

        // Return against a specified original transaction
        boolean isSpecifyBack = false;
        // Set when an existing pop detail already belongs to a barcode discount group; the later
        // barcode discount entry is then skipped, so the discount is not sent twice.
        boolean isHaveBarcodeDisc = false;

        // A return is against a specified original only when it carries a non-blank original
        // terminal serial number.
        if (SellType.ISBACK(order.getOrderType()) && StringUtils.isNotBlank(order.getOriginTerminalSno())) {

            isSpecifyBack = true;
        }

        // For "E" rows outside such returns, with a remaining value above zero at two places, the
        // list amount becomes the EWC amount.
        if ("E".equals(sellDetail.getFlag()) && !isSpecifyBack && ManipulatePrecision.doubleCompare(order.getRemainValue(), 0, 2) > 0) {

            sellDetail.setListAmount(goods.getEWCCodeAmount());
        }

        // Goods type "2" puts the parent goods code in the counter field, replacing the season
        // value.
        if ("2".equals(goods.getGoodsType())) {

            sellDetail.setCounter(goods.getParentGoodsCode());
        }

        // Staff sale is marked only when no manual discount was applied
        if (order.getStaffSale()) {
            // All four temporary manual discounts must be exactly zero for the row and the goods
            // to be marked "STAFF". Otherwise only the goods klm is cleared, and the row keeps its
            // season-based klm.
            if (goods.getTempZzkDiscount() == 0 && goods.getTempZzrDiscount() == 0 && goods.getTempZrDiscount() == 0 && goods.getTempZkDiscount() == 0) {
                sellDetail.setKlm("STAFF");
                goods.setKlm("STAFF");
            } else {
                goods.setKlm("");
            }
        } else {
            goods.setKlm("");
        }

        // Outside specified returns, every existing pop detail is copied except in two cases.
        // Grant-goods entries are dropped when adjustments are removed. Non-barcode entries are
        // dropped when a new calc id is issued without isNeedPopDetail, so with isNewCalcId true
        // and isNeedPopDetail false only barcode discount A and B entries survive.
        if (!isSpecifyBack) {

            if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {

                if (null == sellDetail.getSellPopDetails())
                    sellDetail.setSellPopDetails(new ArrayList<>());

                for (PopDetail p : goods.getPopDetailsInfo()) {

                    if (isRemoveAdjustDisc && YPopStatusType.pop_policy_group_grant_goods.equals(p.getPopPolicyGroup())) {

                        continue;
                    }

                    if (YPopStatusType.pop_policy_group_barcode_discA.equals(p.getPopPolicyGroup()) ||
                            YPopStatusType.pop_policy_group_barcode_discB.equals(p.getPopPolicyGroup())) {

                        isHaveBarcodeDisc = true;
                    } else {

                        if (isNewCalcId && !isNeedPopDetail) continue;
                    }

                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));

                }
            }
        } else {

            // For specified returns, only goods lines flagged "0" send their pop details, all
            // unfiltered; a goods line with a null flag throws NullPointerException.
            if (SellType.ISBACK(order.getOrderType()) && goods.getFlag().equals("0") && null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {

                if (null == sellDetail.getSellPopDetails()) sellDetail.setSellPopDetails(new ArrayList<>());

                for (PopDetail p : goods.getPopDetailsInfo()) {

                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
                }
            }
        }

        // Each coupon use on the goods line is converted and appended in order.
        if (null != goods.getOutCouponUses() && goods.getOutCouponUses().size() > 0) {

            if (null == sellDetail.getCouponUses()) sellDetail.setCouponUses(new ArrayList<>());

            for (CouponUse p : goods.getOutCouponUses()) {

                sellDetail.getCouponUses().add(couponTransfer.transferSellCouponUse(p));
            }
        }


        // Manual discounts beyond the promotion discount are sent as extra pop details
        if (ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getPopDiscountValue(), 2, 1) > 0) {

            // Reached only when total discount minus promotion discount, converted to two places,
            // is positive. A total of 10.00 against a promotion discount of 7.50 leaves 2.50, so
            // manual entries are built.
            if (null == sellDetail.getSellPopDetails()) sellDetail.setSellPopDetails(new ArrayList<>());

            // Applies to sale orders, or to orders whose original sheet number is null or empty.
            // Returns linked to an original sheet send no manual-discount entries.
            if (SellType.ISSALE(order.getOrderType())
                    || null == order.getOriginIdSheetNo() || order.getOriginIdSheetNo().equals("")) {
                // Keeping adjustments, order-level discounts are sent as grant-order entries with
                // memo "PRE:0", which becomes an fdmode memo when the goods has one. The rate
                // discount's description joins the rate text with the order's rate and "%".
                if (!isRemoveAdjustDisc) {

                    if (ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0, 2) > 0) {

                        SellPopDetail sellPopDetail = new SellPopDetail();
                        sellPopDetail.setPopEventBillId("0");
                        // Amounts are converted to six places so the service receives the goods
                        // share without early rounding.
                        sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(), 6, 1));

                        sellPopDetail.setPopMode("0");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                        sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpRateDes() + order.getTempZzk() + "%]");
                        sellPopDetail.setPopMemo("PRE:0");

                        if (StringUtils.isNotBlank(goods.getFdmode()))
                            sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());

                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                        sellPopDetail.setRowNo(goods.getFlowId());

                        sellDetail.getSellPopDetails().add(sellPopDetail);
                    }

                    if (ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0, 2) > 0) {

                        SellPopDetail sellPopDetail = new SellPopDetail();
                        sellPopDetail.setPopEventBillId("0");
                        sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(), 6, 1));

                        sellPopDetail.setPopMode("0");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                        sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpAmountDes() + "]");
                        sellPopDetail.setPopMemo("PRE:0");
                        if (StringUtils.isNotBlank(goods.getFdmode()))
                            sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                        sellPopDetail.setRowNo(goods.getFlowId());

                        sellDetail.getSellPopDetails().add(sellPopDetail);
                    }
                } else {

                    // Removing adjustments takes the order-level discounts back out of the row
                    // instead of sending them. A total discount of 10 with zzk 2 and zzr 1 becomes
                    // 7, and a sale amount of 90 becomes 93.
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());

                    sellDetail.setTotalDiscount(ManipulatePrecision.getDetailOverFlow(sellDetail.getTotalDiscount() - goods.getTempZzkDiscount() - goods.getTempZzrDiscount(), precisionMode));

                    sellDetail.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sellDetail.getSaleAmount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount(), goods.getPrcutMode()));

                    // Unless the order discount sequence is "2", the goods itself loses its zzk
                    // and zzr discounts. Its adjust discount is then recomputed from the remaining
                    // parts: zk 1, zr 0.5, barcode 2 and fixed 0 give 3.5.
                    if (!"2".equals(order.getSysPara().getOrderDiscSeq())) {
                        goods.setTempZzkDiscount(0);
                        goods.setTempZzrDiscount(0);
                        double adjustDiscount = ManipulatePrecision.getDetailOverFlow(goods.getTempZkDiscount() + goods.getTempZrDiscount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount() + goods.getBarcodeDiscount() + goods.getFixedDiscountValue(), precisionMode);
                        goods.setAdjustDiscountValue(adjustDiscount);
                    }
                }

                // The fixed discount is sent in either branch as a grant-goods entry. When fdmode
                // is set, its memo carries fdresult and popzkfd.
                if (ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0, 2) > 0) {

                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(), 6, 1));

                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode()))
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdresult:" + goods.getFdresult() + ",popzkfd:" + goods.getPopzkfd());
                    sellPopDetail.setRowNo(goods.getFlowId());

                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                // Sent only when no barcode discount entry was already copied from the existing
                // pop details. The discount mode picks group, type and pricing mode: 3 gives group
                // A with pricing mode 6 and a bracketed description, and 1 gives group B with
                // pricing mode 6.
                if (!isHaveBarcodeDisc) {

                    if (ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0, 2) > 0) {

                        SellPopDetail sellPopDetail = new SellPopDetail();
                        sellPopDetail.setPopEventBillId("0");
                        sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getBarcodeDiscount(), 6, 1));

                        sellPopDetail.setPopMode("0");
                        sellPopDetail.setPopDescribe(order.getSysPara().getBarCodeDes());
                        sellPopDetail.setRowNo(goods.getFlowId());

                        // Any other discount mode leaves the entry without a policy group or type,
                        // unless fdmode sets the group below.
                        if (goods.getDisMode() == 3) {
                            sellPopDetail.setPrcMode("6");
                            sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
                            sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
                            sellPopDetail.setPopDescribe("[" + order.getSysPara().getBarCodeDes() + "]");
                        } else if (goods.getDisMode() == 1) {
                            sellPopDetail.setPrcMode("6");
                            sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                            sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
                        } else if (goods.getDisMode() == 2) {
                            // Mode 2 sends a rate instead of an amount: a discount value of 0.85
                            // gives a rate of 0.15 and a discount amount of 0.
                            sellPopDetail.setDiscountAmount(0);
                            sellPopDetail.setPrcMode("5");
                            sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                            sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
                            sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert(1 - goods.getDisValue()));
                        }

                        // A non-blank fdmode forces group B whatever the mode, and uses the VIP
                        // fdzkfd value in the memo.
                        if (StringUtils.isNotBlank(goods.getFdmode())) {
                            sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                            sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getVipfdzkfd());
                        }

                        sellDetail.getSellPopDetails().add(sellPopDetail);
                    }
                }

                // The goods-level rate discount is described with the rate text, the goods rate
                // and "%".
                if (ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0, 2) > 0) {

                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZkDiscount(), 6, 1));

                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpRateDes() + goods.getTempZkl() + "%]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode()))
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setRowNo(goods.getFlowId());

                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                // The goods-level amount discount reuses the amount description shared with the
                // fixed discount.
                if (ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0, 2) > 0) {

                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZrDiscount(), 6, 1));

                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode()))
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setRowNo(goods.getFlowId());

                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }
                // Checked with a plain greater-than-zero test rather than a two-place comparison,
                // so any positive amount is sent. The entry carries a fixed description, its own
                // policy type and no fdmode memo.
                if (goods.getCustomDiscountValue() > 0) {

                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));

                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_ghcard_goods);
                    sellPopDetail.setPopMemo("PRE:0");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellPopDetail.setPopDescribe("\u5de5\u4f1a\u6298\u6263");
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                // The meal discount entry has memo "PRE:1" and no description or policy type.
                if (goods.getMealDiscountValue() > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getMealDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopMemo("PRE:1");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                // The description appends the raw student card amount and "$" to the configured
                // text; for 3.5 it ends in "3.5$]".
                if (goods.getStudentCardDiscountValue() > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getStudentCardDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getXzkDes() + goods.getStudentCardDiscountValue() + "$]");
                    sellPopDetail.setPopMemo("PRE:1");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }
            }
        }

        // Final original references: the origin flow number replaces the sequence number set at
        // the start, and the original row number is set again when the goods has one.
        sellDetail.setOriginalBillNo(order.getOriginFlowNo());

        if (goods.getOriginalFlowId() != null) {

            sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
        }

        return sellDetail;
    }
}
