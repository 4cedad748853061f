/*
 * Converts a point-of-sale order into the other shapes the system exchanges, and back. The outputs
 * are the promotion-centre bill detail, the order-centre sale record (main, member and extension
 * models plus line, promotion, payment and coupon lists), and the views sent to the POS client. It
 * also rebuilds a local order from a stored sale record for returns. Goods, payment, coupon and
 * promotion lines are handed to the injected transfer components. saleOrdersFromCacheModel runs
 * toSaleOrder first and then the line builders, which overwrite the header's total discount.
 * Current times are converted to the order's time zone, and dates travel as "yyyy-MM-dd HH:mm:ss"
 * text.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponOutDef;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.SaleOrderStateEnum;
import com.calnotor.business.javaPos.struct.UploadErpEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel4Pos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellConsData;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.javaPos.struct.response.GetOrdersOutDef;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.TimeZoneUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Implements OrderTransfer; the four public transfer fields and the POS logic component are filled
 * by Spring injection before any method runs.
 */
public class OrderTransferImpl implements OrderTransfer {

    /**
     * Converts goods lines between cache goods, POS goods and order-centre detail models.
     */
    @Autowired
    public GoodsTransfer goodsTransfer;

    /**
     * Builds the order-centre coupon gain and coupon use models, both per line and for the whole
     * order.
     */
    @Autowired
    public CouponTransfer couponTransfer;

    /**
     * Converts payments for the POS views and builds the sale record's payment list.
     */
    @Autowired
    public PaymentTransfer paymentTransfer;

    /**
     * Builds the per-line promotion detail models from each good's promotion info.
     */
    @Autowired
    public PopdetailTransfer popdetailTransfer;

    /**
     * Optional, so it may be absent; it is only called while counting quantities, and only for
     * detail lines that are weighed goods.
     */
    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;

    /**
     * Bound from the localcache.enabled property and passed unchanged to every TimeZoneUtil
     * conversion in this class.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * Builds the bill sent for promotion calculation from the cached order: consumer block, grant
     * card, amounts, shop, terminal and bill type. Reads the order only and returns a new
     * BillDetail.
     */
    @Override
    public BillDetail transferBillDetail(Order order) {
        BillDetail billDetail = new BillDetail();

        ConsumersData consumer = order.getConsumersData();

        //消费者
        if (null != consumer && (StringUtils.isNotBlank(consumer.getConsumersCard()) || StringUtils.isNotBlank(consumer.getConsumersId()))) {
            // The enclosing block runs when either the card or the id is non-blank; each field is
            // copied only when non-blank, so blank values leave the bill's fields unset.
            if(StringUtils.isNotBlank(consumer.getConsumersId())){
                billDetail.setConsumersId(consumer.getConsumersId());
            }
            if(StringUtils.isNotBlank(consumer.getConsumersCard())){
                billDetail.setConsumersCardNo(consumer.getConsumersCard());
            }
            // The consumer type is written both onto the bill itself and into the consumer data
            // built below.
            if(StringUtils.isNotBlank(consumer.getConsumersType())){
                billDetail.setConsumersType(consumer.getConsumersType());
            }

            // Built fresh for every bill and attached even when none of the optional fields below
            // are filled; a "GRP" type then also marks the bill with promotion type "0010".
            SellConsData sellConsData = new SellConsData();

            // Groups are copied only when the list is non-null and holds at least one entry.
            if (null != consumer.getConsumersTrgs() && consumer.getConsumersTrgs().size() > 0) {
                sellConsData.setConsumersGrps(consumer.getConsumersTrgs());
            }

            if (StringUtils.isNotBlank(consumer.getConsumers_isfl())) {
                sellConsData.setConsumersIsfl(consumer.getConsumers_isfl());
            }
            if (StringUtils.isNotBlank(consumer.getConsumers_isjf())) {
                sellConsData.setConsumersIsjf(consumer.getConsumers_isjf());
            }

            if (StringUtils.isNotBlank(consumer.getConsumers_xfdate())) {
                sellConsData.setConsumersXfdate(consumer.getConsumers_xfdate());
            }
            if (StringUtils.isNotBlank(consumer.getConsumersType())) {
                sellConsData.setConsumersType(consumer.getConsumersType());
            }
            if (StringUtils.isNotBlank(consumer.getConsumers_birthday())) {
                sellConsData.setConsumersBirthday(consumer.getConsumers_birthday());
            }
            billDetail.setConsumersData(sellConsData);
            //集团会员卡
            if("GRP".equals(sellConsData.getConsumersType())){
                 //--上传集团特价标志
                 billDetail.setPromotionType("0010");
            }
        }

        //如果授权码不为空，也传给后台
        if (null != order.getConsumersData()) {
            // Read outside the consumer block, so a bill can carry a grant card with no consumer
            // id or card.
            if (StringUtils.isNotBlank(order.getConsumersData().getGrantCard())) {
                billDetail.setGrantCardNo(order.getConsumersData().getGrantCard());
            }
        }

        //如果是原单不在本地库，但会员又已经取出，则不上传会员信息到后台
        if (StringUtils.isNotBlank(order.getOriginSeqNo()) && ("OFFLINE").equals(billDetail.getConsumersId())) {
            // Only an id equal to the literal "OFFLINE" together with a non-blank origin sequence
            // number triggers this; the grant card set above is kept.
            billDetail.setConsumersId("");
            billDetail.setConsumersType("");
            billDetail.setConsumersData(null);
        }

        billDetail.setManaUnit(order.getErpCode());         //--经营单位
        billDetail.setBillNo(order.getYpopBillNo());    //--业务DCS分配的订单号
        billDetail.setTermOperator(order.getTerminalOperator());    //--操作员号
        billDetail.setOughtPay(order.getOughtPay());                //应付金额

        // The rounding value is converted by ManipulatePrecision.doubleConvert with arguments 4
        // and 1 and then negated, so a positive rounding amount goes out as a negative overage.
        billDetail.setSswrOverage(-ManipulatePrecision.doubleConvert(order.getRoundUpOverageValue(),4,1));
        billDetail.setFactPay(order.getExistPay());                 //实付金额
        billDetail.setChangePay(order.getChangeValue());            //找零金额
        // The paid amount sums two order values, for example an overage of 1.50 and a pay overage
        // of 0.50 give 2.00.
        billDetail.setFactOverage(order.getOverageValue()+order.getPayOverageValue());  //--已付金额
        billDetail.setChannel(order.getChannel());                  //--渠道编号
        // A non-blank origin channel replaces the channel set just above, so returns report the
        // channel of the original sale.
        if(StringUtils.isNotBlank(order.getOriginChannel())){   //传递原始渠道号
            billDetail.setChannel(order.getOriginChannel());
        }
        billDetail.setMarket(order.getShopCode());                  //--门店编号（业务店）
        billDetail.setTermNo(order.getTerminalNo());                //--机器号
        billDetail.setSaleDate(order.getSaleDate());                //--交易时间
        // A non-blank real bill date replaces the sale date as the transaction time.
        if(StringUtils.isNotBlank(order.getRealBillDate())){
            billDetail.setSaleDate(order.getRealBillDate());        //--交易时间
        }
        // The terminal serial number is converted to a long through CastUtil before it is stored.
        billDetail.setTermInvoiceNo(CastUtil.castLong(order.getTerminalSno()));//--机器流水号
        billDetail.setInvoiceType(DataExchageUtils.getDjlb(order.getOrderType()));          //--单据类型

        //原始业务单号
        billDetail.setOriginalBillNo(order.getOriginFlowNo());

        //退货改买模式类型
        if (order.getOrderType().equals("4")) {
            // Only order type "4" sets this mode; the order type is dereferenced directly, so it
            // must be set before this method is called.
            billDetail.setOriginalMode("CANUSE");
        }

        return billDetail;
    }

    /**
     * Maps the cached order to a new order-centre record: header model, member model (or null) and
     * extension model. It reads the order and also writes to it: a logistics mode of 0 is changed
     * to 7 on the order itself.
     */
    @Override
    public SaleOrders toSaleOrder(Order order) {
        SaleOrders saleOrders = new SaleOrders();
        SaleOrdersModel saleOrder = new SaleOrdersModel();
        SaleOrdersMemberModel saleOrdersMember = new SaleOrdersMemberModel();

        ConsumersData consumer = order.getConsumersData();
        //设置时区
        saleOrder.setTimeZone(order.getTimeZone());

        //获取当前对应时区的时间
        Date nowTime = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), order.getTimeZone(),localcache);

        // Unlike transferBillDetail, a consumer id alone is not enough here; a member record is
        // built only when a card or a grant card is present.
        if (null != order.getConsumersData() &&
                (StringUtils.isNotBlank(order.getConsumersData().getConsumersCard())||
                        StringUtils.isNotBlank(order.getConsumersData().getGrantCard()))) {
            // Consumer id and card go onto the header as well as the member record, so the header
            // keeps them even when the member record is read separately.
            saleOrder.setConsumersId(consumer.getConsumersId());
            saleOrder.setCusCode(consumer.getConsumersCard());//--会员卡号

            saleOrdersMember.setCusClass(consumer.getConsumersType());
            saleOrdersMember.setMemberNameChinese(consumer.getConsumersCName());
            // Points from the last transaction are kept both as a BigDecimal here and as the raw
            // value in lastTimeUsablePoint below.
            saleOrdersMember.setBonusPointLastDay(new BigDecimal(consumer.getPoint()));
            saleOrdersMember.setUserMobile(consumer.getMobile());
            saleOrdersMember.setCid(consumer.getConsumersId());
            saleOrdersMember.setCusCode(consumer.getConsumersCard());
            saleOrdersMember.setCusLevelName(consumer.getConsumersCardName());
            saleOrdersMember.setCusLevel(consumer.getConsumersLevel());
            // This value is replaced further down by the order's own member action serial number,
            // so the order's value is the one stored.
            saleOrdersMember.setMemberActionSno(consumer.getMemberActionSno());//本次会员营销活动流水号
            saleOrdersMember.setUnavailablePointDate(order.getUnavailablePointDate());//非本次赠送积分下个月失效日期
            saleOrdersMember.setUnavailablePoint(new Double(order.getUnavailablePoint()));//非本次赠送积分下个月失效积分数额
            saleOrdersMember.setThisTimeGivePoint(order.getThisTimePoint());    //本次赠送积分
            saleOrdersMember.setThisTimeUsedPoint(order.getThisTimeUsedPoint());    //本次使用积分
            saleOrdersMember.setThisTimeUsablePoint(order.getTotalPoint());   //本次可用积分余额
            saleOrdersMember.setLastTimeUsablePoint(consumer.getPoint());     //上次交易可用积分
            saleOrdersMember.setMembershipExpireDate(consumer.getConsumersCardExp());  //本次积分有效期日期

            saleOrdersMember.setUserRemark(consumer.getCustType());

            // When the member has no card number, the grant card is used as the card number on
            // both the header and the member record.
            if(StringUtils.isBlank(saleOrdersMember.getCusCode()) && null != order.getConsumersData()
                    && StringUtils.isNotBlank(order.getConsumersData().getGrantCard())){
                saleOrder.setCusCode(order.getConsumersData().getGrantCard());//--会员卡号
                saleOrdersMember.setCusCode(order.getConsumersData().getGrantCard());
            }

            saleOrdersMember.setShopCode(order.getShopCode());//门店号
            saleOrdersMember.setJfkh(order.getPointCardNo());
            saleOrdersMember.setTrackNo(order.getTrackNo());
            saleOrdersMember.setStaffCardNo(order.getStaffCardNo());
            saleOrdersMember.setStaffCardType(order.getStaffType());
            saleOrdersMember.setMemberActionSno(order.getMemberActionSno());
            saleOrdersMember.setPhysicalStamp(BigDecimal.valueOf(order.getPhysicalStamp()));//本次实体盖印章数
            saleOrdersMember.setElectronicStamp(BigDecimal.valueOf(order.getElectronicStamp()));//本次电子盖印章数
            // Uses the current time in the order's time zone computed at the start of the method.
            saleOrdersMember.setCreateDate(nowTime);
        } else {
            // A sale without a member stores a null member record; the readers of stored sales
            // check for null before reading it.
            saleOrdersMember = null;
        }

        saleOrder.setOrderShift(order.getScheduleCode());//——班次（判断日结）
        saleOrder.setEntId(order.getEntId());		//--租户号
        saleOrder.setChannel(order.getChannel());   //--渠道编号
        saleOrder.setChannelSheetNo(order.getYpopBillNo());		//--业务DCS分配的订单号
        saleOrder.setBusCompany(order.getErpCode());		//--经营单位

        saleOrder.setTerminalNo(order.getTerminalNo());		//--机器号
        saleOrder.setTerminalSno(order.getTerminalSno());	//--流水号
        saleOrder.setTerminalOperator(order.getTerminalOperator());		//--操作员号
        saleOrder.setSaleMarket(order.getShopName());		//--业务店名称
        saleOrder.setSaleMarketCode(order.getShopCode());		//--业务店号
        saleOrder.setTotalDiscountValue(BigDecimal.valueOf(order.getTotalDiscountValue())); //--折扣总金额
        saleOrder.setAdjustDiscountValue(BigDecimal.valueOf(order.getTemporaryDiscAmount())); //--手工调整折扣
        saleOrder.setCustomDiscountValue(BigDecimal.valueOf(order.getMemberDiscAmount()));//--会员折扣
        // Payment-method discounts that take no part in other discounts are split out: a
        // preferential discount of 10 with a no-discount value of 3 stores 7 here and 3 as the pay
        // discount below.
        saleOrder.setPopDiscountValue(BigDecimal.valueOf(order.getPreferentialDiscAmount()-order.getNoDiscountValue())); //--促销折扣
        saleOrder.setStudentCardDiscountValue(BigDecimal.valueOf(order.getStudentCardDiscountValue())); //--学生证打折核销
        saleOrder.setOverageValue(BigDecimal.valueOf(order.getOverageValue()));   //--余额
        saleOrder.setSheetTypeCode(order.getOrderType());		//--单据类型
        saleOrder.setFactPay(BigDecimal.valueOf(order.getExistPay()));		//--实付款,现在应付和实付一样
        // The stored amount due includes rounding: 99.98 due plus 0.02 rounding is stored as
        // 100.00; the WSLF return conversion subtracts it again.
        saleOrder.setOughtPay(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(order.getOughtPay() +order.getRoundUpOverageValue())));    //--应付款
        saleOrder.setOriginalPay(BigDecimal.valueOf(order.getSaleValue()));//--金额
        saleOrder.setPayState(order.getPayState());			//--pay_state :00：未支付  01：支付
        // New records start with the DSC upload flag and the completed state; returns switch the
        // state further down.
        saleOrder.setUploadErp(UploadErpEnum.DSC.getCode());			//--上传标志
        saleOrder.setThsq(order.getRefundAuthzCardNo());		//--退货授权卡号
        saleOrder.setGhsq(order.getTerminalOperatorAuthzCardNo());			//--柜组/收款员授权卡号
        saleOrder.setHysq(order.getMemberAuthzCardNo());		//--会员授权卡号
        saleOrder.setSqkh(order.getTotalDiscAuthzCardNo());		//--总折扣授权卡号
        saleOrder.setCalcBillId(order.getSeqNo());
        saleOrder.setPayDiscountValue(BigDecimal.valueOf(order.getNoDiscountValue()));	//--不参与折扣的支付方式折扣金额
        saleOrder.setHasBackPrint(order.isHasBackPrint());//--是否回车打印
        // One formatter is used for every date text parsed below; text in any other layout makes
        // parse throw.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        saleOrder.setCreateDate(nowTime);//创建时间
        // A date that does not parse fails the conversion, so no record goes out without its
        // sale and pay dates.
        try {
            // Only null and the empty string fall back to the current time; whitespace-only text
            // is passed to parse and fails there.
            if (null != order.getSaleDate() && !"".equals(order.getSaleDate())) {
                Date d = sdf.parse(order.getSaleDate());
                saleOrder.setSaleDate(d);       //--交易时间
            } else {
                saleOrder.setSaleDate(nowTime);       //--交易时间
            }

            if (null != order.getPayDate() && !"".equals(order.getPayDate())) {
                Date date = sdf.parse(order.getPayDate());
                saleOrder.setPayDate(date);     //--付款时间
            } else {
                saleOrder.setPayDate(nowTime);     //--付款时间
            }
            // A blank real bill date leaves the bill date unset.
            if(StringUtils.isNotBlank(order.getRealBillDate())){
                Date real = sdf.parse(order.getRealBillDate());
                saleOrder.setBillDate(real); //--小票时间
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // Wrapping the ParseException in a RuntimeException ends the conversion, so the caller
            // gets no record at all.
            throw new RuntimeException(e);
        }

        saleOrder.setOrderState(SaleOrderStateEnum.YWC.getCode());		//--订单状态
        saleOrder.setMealDiscountValue(BigDecimal.valueOf(order.getMealDiscAmount())); //--套餐

        // Zero is treated as "not set" and replaced with 7 on the caller's order as well as in the
        // record.
        if(order.getLogisticsMode() == 0){
            order.setLogisticsMode(7);
        }
        saleOrder.setLogisticsMode(order.getLogisticsMode());			//--物流方式
        saleOrder.setLogisticsStoreCode(order.getReserveLocation());//预留物流仓库编码
        saleOrder.setChangeValue(BigDecimal.valueOf(order.getChangeValue()));		//--找零
        saleOrder.setRoundUpOverageValue(BigDecimal.valueOf(order.getRoundUpOverageValue()));  //--舍入金额
        saleOrder.setStaffNo(order.getStaffNo());
        saleOrder.setStaffShopping(order.getStaffSale());
        saleOrder.setCallerRemark(order.getOutSideGiftsInfo());//标记是否夹带
        saleOrder.setColdStorage(order.getColdStorage());  //标记是否冷链小票
        saleOrder.setPosId(order.getFlowNo());
        saleOrder.setDepositSale(order.isDepositSale());
        saleOrder.setTailMoneyPay(order.isTailMoneyPay());
        saleOrder.setBuyerReturnBankcard(CastUtil.castString(order.getPrintMode()));//印刷方式

        //退货标志
        if (SellType.ISBACK(order.getOrderType())) {
            // For returns the completed state is replaced by the return-completed state and the
            // original sheet numbers are stored as the source.
            saleOrder.setOrderState(SaleOrderStateEnum.T_YWC.getCode());
            saleOrder.setSourceNo(order.getOriginIdSheetNo());//--原单据号IdSheetNo号，如果有多个使用英文字符的分号隔开
            saleOrder.setBuyerReturnReasonCode(CastUtil.castInt(order.getReason()));//--退货原因
            // The refund amount is the sale value less the total discount, for example 120 - 20 =
            // 100.
            saleOrder.setReturnAmount(BigDecimal.valueOf(ManipulatePrecision.sub(order.getSaleValue(), order.getTotalDiscountValue())));//--退货金额
            saleOrder.setReturnMarket(order.getOriginShopName());//--原业务店名称
            saleOrder.setReturnMarketCode(order.getOriginShopCode());//--原业务店号
            //退货商品单据没有对应的原始店编号，使用当前店
            if (null == saleOrder.getReturnMarketCode()) {
                // The fallback applies only when the original shop code is null, not when it is
                // blank, and the shop name is taken together with it.
                saleOrder.setReturnMarketCode(order.getShopCode());//--原业务店号
                saleOrder.setReturnMarket(order.getShopName());//--原业务店名称
            }
            // Every return record is marked with bill subtype 1.
            saleOrder.setBillSubType(1);
        }

        //代退货的原始单据号
        if ("5".equals(order.getOrderType())) {
            // Type "5" also stores the original sheet number, but without the rest of the return
            // fields above.
            saleOrder.setSourceNo(order.getOriginIdSheetNo());
        }

        // The extension record always exists, even when every receiver and group-buy field is
        // null.
        SaleOrdersExtModel orderExt = new SaleOrdersExtModel();
        orderExt.setReceiverMobile(order.getReceiverMobile());
        orderExt.setReceiverName(order.getReceiverName());
        orderExt.setReceiverPhone(order.getReceiverPhone());
        orderExt.setInvoiceTitle(order.getInvoiceTitle());
        orderExt.setReceiverDistrict(order.getReceiverDistrict());
        orderExt.setReceiverStreet(order.getReceiverStreet());
        orderExt.setReceiverAddress(order.getReceiverAddress());
        orderExt.setShopCode(order.getShopCode());
        // Overwritten with the sale date inside the try block below.
        orderExt.setCreateDate(nowTime);

        orderExt.setGivePointFlag(order.getGivePointFlag());
        orderExt.setReturnCouponFlag(order.getReturnCouponFlag());
        orderExt.setReturnPointFlag(order.getReturnPointFlag());
        orderExt.setScanGoodOperator(order.getScanGoodOperator());
        orderExt.setGroupBuyNumber(order.getGroupBuyNumber());
        orderExt.setGroupBuyerName(order.getGroupBuyerName());
        orderExt.setGroupBuyerCode(order.getGroupBuyerCode());
        orderExt.setGroupBuyManager(order.getGroupBuyManager());
        orderExt.setGroupBuyManagerName(order.getGroupBuyManagerName());


        try {
            // By this point the sale date is always set, because the block above either parsed it
            // or used the current time.
            orderExt.setCreateDate(saleOrder.getSaleDate()); //创建时间,基于交易时间
            //判断是否数据库传入
            if (StringUtils.isNotBlank(order.getScanSubmitTime()) && StringUtils.isNotBlank(order.getSaleExtractTime())) {
                // Both texts are parsed before either is stored, so a bad value in either leaves
                // both times unset; the exception is dropped and the record is still returned.
                Date d = sdf.parse(order.getScanSubmitTime());
                Date d1 = sdf.parse(order.getSaleExtractTime());
                orderExt.setScanSubmitTime(d);
                orderExt.setSaleExtractTime(d1);
            } else {
                orderExt.setScanSubmitTime(saleOrder.getSaleDate());//扫码提交时间,基于交易时间
                orderExt.setSaleExtractTime(saleOrder.getSaleDate());//售货提取时间,基于交易时间
            }
        } catch (Exception e) { }

        // For order types "h" and "i" this value and the caller remark set earlier are replaced
        // with the order's own corporation code and caller remark.
        saleOrder.setCorporationCode(order.getOrgId());
        saleOrder.setStaffCardNo(order.getStaffCardNo());//员工卡号
        saleOrder.setStaffCardType(order.getStaffType());//员工卡类型
        saleOrder.setHasGroupBuy(order.getHasGroupBuy());//是否已经团购
        saleOrder.setExtendFt2(order.getExtendFt2());
        saleOrder.setExtendFt3(order.getExtendFt3());

        saleOrder.setExtendFt4(order.getExtendFt4());
        saleOrder.setExtendFt5(order.getExtendFt5());
        saleOrder.setExtendFt6(order.getExtendFt6());
        saleOrder.setExtendFt7(order.getExtendFt7());
        // The original terminal serial number goes in slot 8 and the terminal number in slot 9;
        // the WSLF reader takes them back from the same slots.
        saleOrder.setExtendFt8(order.getOriginTerminalSno());//原单机器流水号
        saleOrder.setExtendFt9(order.getOriginTerminalNo());//原单机器号
        //外卖自提模块部分字段转mami单据
        if (order.getOrderType().equals("h")
                || order.getOrderType().equals("i")) {//自提订单
            // The order type is dereferenced directly here as well, so a null type fails this
            // method.
            saleOrder.setCorporationCode(order.getCorporationcode());
            saleOrder.setCallerRemark(order.getCallerremark());
        }
        saleOrder.setHasEbill(order.getHasEbill());
        saleOrder.setExtendFt1(order.getExtendFt1());//拒绝上送打印流水
        // The member record may be null here, as set in the member branch above.
        saleOrders.setSaleOrders(saleOrder);
        saleOrders.setSaleOrdersExt(orderExt);
        saleOrders.setSaleOrdersMember(saleOrdersMember);
        return saleOrders;
    }

    /**
     * Fills the caller's order from a stored sale so it can be returned: the original sale's ids,
     * channel, terminal and shop go into the origin fields. Amounts, consumer and staff are copied
     * over the order's current values, and the order type is the one passed in.
     */
    @Override
    public Order transferRetrunOrder(SaleOrders saleOrders, Order order, String orderType) {
        SaleOrdersModel saleOrder = saleOrders.getSaleOrders();
        order.setOrderType(orderType);
        order.setOriginChannel(saleOrder.getChannel());
        // The original order number becomes the origin sheet number that toSaleOrder later writes
        // as the return's source number.
        order.setOriginIdSheetNo(saleOrder.getOrderNo());
        //设置原单发票title写入
        if (null != saleOrders.getSaleOrdersExt() && null != saleOrders.getSaleOrdersExt().getInvoiceTitle() && saleOrders.getSaleOrdersExt().getInvoiceTitle().length() > 0) {
            order.setOriginInvoiceTitle(saleOrders.getSaleOrdersExt().getInvoiceTitle());
        }
        // The original logistics store code is kept as the origin reserve location.
        order.setOriginReserveLocation(saleOrder.getLogisticsStoreCode());
        order.setOriginTerminalNo(saleOrder.getTerminalNo());
        order.setOriginTerminalSno(saleOrder.getTerminalSno());
        order.setOriginTerminalOperator(saleOrder.getTerminalOperator());
        order.setOriginFlowNo(saleOrder.getChannelSheetNo());
        order.setOriginOrderState(saleOrder.getOrderState());
        // transferBillDetail reads this origin sequence number to decide whether an "OFFLINE"
        // member is dropped from the bill.
        order.setOriginSeqNo(saleOrder.getCalcBillId());
        // The original shop becomes the return shop, while the current shop fields of the order
        // stay as they were.
        order.setReturnShopCode(saleOrder.getSaleMarketCode());
        order.setReturnShopName(saleOrder.getSaleMarket());

        //重置当前门店信息
        order.setShopName(order.getShopName());
        order.setShopCode(order.getShopCode());
        order.setShopId(order.getShopId());

        // Sale date text uses the "yyyy-MM-dd HH:mm:ss" form used when parsing sale dates
        // elsewhere.
        order.setSaleDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(saleOrder.getSaleDate()));
        order.setEntId(saleOrder.getEntId());
        order.setErpCode(saleOrder.getBusCompany());

        // A new consumer replaces whatever consumer the order held; only non-null id and card
        // values are copied onto it.
        ConsumersData cust = new ConsumersData();
        if(null != saleOrder.getConsumersId()){
            cust.setConsumersId(saleOrder.getConsumersId());
        }
        if(null != saleOrder.getCusCode()){
            cust.setConsumersCard(saleOrder.getCusCode());
        }
        // toSaleOrder stores no member record for a sale without a member, so the member's
        // values are read only under this check.
        if(null != saleOrders.getSaleOrdersMember()){
            if(null != saleOrders.getSaleOrdersMember().getCusClass()){
                cust.setConsumersType(saleOrders.getSaleOrdersMember().getCusClass());
            }
            if(null != saleOrders.getSaleOrdersMember().getMemberNameChinese()){
                cust.setConsumersCName(saleOrders.getSaleOrdersMember().getMemberNameChinese());
            }
            // The member record's remark is read as the consumer level.
            if(null != saleOrders.getSaleOrdersMember().getRemark()){
                cust.setConsumersLevel(saleOrders.getSaleOrdersMember().getRemark());
            }
            if(null != saleOrders.getSaleOrdersMember().getBonusPointLastDay()){
                cust.setPoint(saleOrders.getSaleOrdersMember().getBonusPointLastDay().doubleValue());
            }
            if(null != saleOrders.getSaleOrdersMember().getUserRemark()){
                cust.setCustType(saleOrders.getSaleOrdersMember().getUserRemark());
            }
            // This point value replaces the one set just above.
            cust.setPoint(CastUtil.castDouble(saleOrders.getSaleOrdersMember().getBonusPointLastDay()));
            // Point card, track and staff card values are copied only from a present member
            // record, so without one the order keeps its earlier values.
            order.setPointCardNo(saleOrders.getSaleOrdersMember().getJfkh());
            order.setTrackNo(saleOrders.getSaleOrdersMember().getTrackNo());
            order.setStaffCardNo(saleOrders.getSaleOrdersMember().getStaffCardNo());
            order.setStaffType(saleOrders.getSaleOrdersMember().getStaffCardType());
        }
        order.setConsumersData(cust);
        // CastUtil converts each BigDecimal amount to a double for the cache order.
        order.setTotalDiscountValue(CastUtil.castDouble(saleOrder.getTotalDiscountValue()));
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));
        order.setPreferentialDiscAmount(CastUtil.castDouble(saleOrder.getPopDiscountValue()));
        order.setOverageValue(CastUtil.castDouble(saleOrder.getOverageValue()));
        order.setChangeValue(CastUtil.castDouble(saleOrder.getChangeValue()));
        order.setRoundUpOverageValue(CastUtil.castDouble(saleOrder.getRoundUpOverageValue()));
        order.setExistPay(CastUtil.castDouble(saleOrder.getFactPay()));
        order.setOughtPay(CastUtil.castDouble(saleOrder.getOughtPay()));
        order.setPayState(saleOrder.getPayState());
        order.setRefundAuthzCardNo(saleOrder.getThsq());
        order.setTerminalOperatorAuthzCardNo(saleOrder.getGhsq());
        order.setMemberAuthzCardNo(saleOrder.getHysq());
        order.setTotalDiscAuthzCardNo(saleOrder.getSqkh());
        // The original calculation bill id becomes both the origin sequence number and the order's
        // sequence number.
        order.setSeqNo(saleOrder.getCalcBillId());

        order.setStaffNo(saleOrder.getStaffNo());
        order.setStaffSale(saleOrder.getStaffShopping());
        // Any non-null staff number marks the order as a staff login.
        if(saleOrder.getStaffNo()!=null){
            order.setStaffLogin(true);
        }

        //物流方式
        order.setLogisticsMode(saleOrder.getLogisticsMode());

        //联系人信息
        if(null != saleOrders.getSaleOrdersExt()){
            // Receiver details are copied only when the extension record exists; otherwise the
            // order keeps its own values.
            order.setReceiverName(saleOrders.getSaleOrdersExt().getReceiverName());
            order.setReceiverMobile(saleOrders.getSaleOrdersExt().getReceiverMobile());
            order.setReceiverPhone(saleOrders.getSaleOrdersExt().getReceiverPhone());
        }
        // A null e-bill flag leaves the order's current flag unchanged.
        if(null != saleOrder.getHasEbill()){
            order.setHasEbill(saleOrder.getHasEbill());
        }
        order.setExtendFt2(saleOrder.getExtendFt2());
        order.setExtendFt3(saleOrder.getExtendFt3());//配送上门还是自提
        order.setCallerremark(saleOrder.getCallerRemark());//扩展字段用于夹带情况
        order.setCorporationcode(saleOrder.getCorporationCode());
        order.setExtendFt1(saleOrder.getExtendFt1());//是否拒绝上送打印流水   1代表不上送,默认空代表上送
        return order;
    }

    /**
     * Builds the POS view of a return from the cache model: the cached order's fields, the goods
     * chosen for return priced by the system calc price type, the payments and the last deleted
     * good.
     */
    @Override
    public OrderForPos toReturnOrderForPos(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();

        //当前消费者不存在，清空，使Pos不进入类判断
        if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersCard())) {
            // This clears the consumer on the cached order itself, not only in the copy, so the
            // cleared state stays in the cache model.
            order.setConsumersData(null);
        }
        OrderForPos ofp = new OrderForPos();
        // Fields are copied first, so the lists set below replace whatever the property copy put
        // there.
        BeanCopierUtils.copyProperties(order, ofp);

        // Uses the return goods list, not the sale goods list, with the price type from the
        // order's system parameters.
        List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(
                cacheModel.getReturnGoodsList(), cacheModel.getOrder().getSysPara().getCalcPriceType());

        ofp.setGoodsList(goodListPops);
        // Payments go through transferPosPaymentList here, unlike the other POS views, which use
        // transferPaymentsToPosPaymentsList.
        ofp.setSalePayments(paymentTransfer.transferPosPaymentList(cacheModel.getPayments()));
        //记录已删除商品
        if (null != cacheModel.getOrder().getDelGoods() && !StringUtils.isBlank(cacheModel.getOrder().getDelGoods().getBarNo())) {
            // A deleted good is sent only when it has a non-blank bar code.
            ofp.setDelGood(cacheModel.getOrder().getDelGoods());
        }
        return ofp;
    }

    /**
     * Builds the POS view of a sale in progress: copied order fields, deducted and reversed
     * coupons, converted goods and payments, excepted and limited pay methods, and the needed
     * coupon types.
     */
    @Override
    public OrderForPos toOrderForPos(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        OrderForPos ofp = new OrderForPos();
        BeanCopierUtils.copyProperties(order, ofp);

        // Coupon lists are passed through by reference, without conversion.
        ofp.setDeductedCoupons(cacheModel.getDeductedCoupons());
        ofp.setReverseCoupons(cacheModel.getReverseCoupons());
        ofp.setIsAllReturn(cacheModel.getOrder().getIsAllReturn());
        List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsList(
                cacheModel.getGoodsList());
        ofp.setGoodsList(goodListPops);
        List<PaymentForPos> payListPos = paymentTransfer.transferPaymentsToPosPaymentsList(
                cacheModel.getPayments());
        // Payments are appended to the list the view already holds instead of replacing it.
        ofp.getSalePayments().addAll(payListPos);
        ofp.setExceptPays(paymentTransfer.transferExceptPayForPosList(cacheModel.getExceptPayDetails()));
        // The cache model's list is passed by reference; when it has more than one entry it is
        // replaced by a new list below, so the cache's own list keeps its duplicates and order.
        ofp.setLimitedPays(cacheModel.getLimitedPayDetails());
        //限制支付方式按支付编码去重
        if (ofp.getLimitedPays().size() > 1) {
            // A TreeSet keyed on pay code keeps the first entry for each code and sorts by code:
            // codes B, A, B become A, B with the first B kept.
            ofp.setLimitedPays(ofp.getLimitedPays().stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(ExceptPay::getPayCode))), ArrayList::new)));
        }
        ofp.getNeedCopType().addAll(cacheModel.getNeedCopType());
        return ofp;
    }

    /**
     * Copies the POS client's order fields onto the cached order in place and replaces the cached
     * goods with converted POS goods; payments in the cache are left as they are.
     */
    @Override
    public CacheModel posOrdertoOrder(OrderForPos orderForPos, CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        // Property copy writes into the same Order object the cache model holds, so the setOrder
        // call below stores the same instance again.
        BeanCopierUtils.copyProperties(orderForPos, order);
        List<Goods> goodsList = goodsTransfer.transferPosGoodsToGoodsList(orderForPos.getGoodsList());
        cacheModel.setGoodsList(goodsList);
        cacheModel.setOrder(order);
        return cacheModel;
    }

    /**
     * Builds the single-line POS view: copied order fields, goods, payments, deleted goods, needed
     * coupon types and the excepted and limited pay methods.
     */
    @Override
    public OrderForPos toOrderForPosSingle(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        OrderForPos ofp = new OrderForPos();
        BeanCopierUtils.copyProperties(order, ofp);

        // Both branches convert the cached goods the same way, so the edit flag does not change
        // this result.
        if (cacheModel.getOrder().getAllowEditGoods()) {
            List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(cacheModel.getGoodsList());
            ofp.getGoodsList().addAll(goodListPops);
        } else {
            List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(cacheModel.getGoodsList());
            ofp.getGoodsList().addAll(goodListPops);
        }

        List<PaymentForPos> payListPos = paymentTransfer.transferPaymentsToPosPaymentsList(
                cacheModel.getPayments());
        ofp.getSalePayments().addAll(payListPos);

        // Deleted goods are sent only when the list is non-null and non-empty.
        if ((cacheModel.getOrder().getDeletedGoods() != null) && (cacheModel.getOrder().getDeletedGoods().size() > 0)) {
            ofp.setDeletedGoods(cacheModel.getOrder().getDeletedGoods());
        }
        ofp.getNeedCopType().addAll(cacheModel.getNeedCopType());
        // Excepted pay methods are converted; limited ones are deduplicated by pay code as in
        // toOrderForPos.
        ofp.setExceptPays(paymentTransfer.transferExceptPayForPosList(cacheModel.getExceptPayDetails()));
        ofp.setLimitedPays(cacheModel.getLimitedPayDetails());
        //限制支付方式按支付编码去重
        if (ofp.getLimitedPays().size() > 1) {
            ofp.setLimitedPays(ofp.getLimitedPays().stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(ExceptPay::getPayCode))), ArrayList::new)));
        }
        return ofp;
    }

    /**
     * Builds the POS view for saving and printing: the goods come from the given print list, not
     * from the cache, and payments replace any that were copied.
     */
    @Override
    public OrderForPos toOrderForPosOrderSave(CacheModel cacheModel, List<Goods> printGoods) {
        Order order = cacheModel.getOrder();
        OrderForPos ofp = new OrderForPos();
        BeanCopierUtils.copyProperties(order, ofp);
        // The print goods are converted with the order's calc price type and the flag set to true.
        List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListForSave(printGoods, cacheModel.getOrder().getSysPara().getCalcPriceType(), true);

        ofp.getGoodsList().addAll(goodListPops);
        List<PaymentForPos> payListPos = paymentTransfer.transferPaymentsToPosPaymentsList(cacheModel.getPayments());
        ofp.setSalePayments(payListPos);
        // For type "5", the original sale's payments are listed first and the new payments follow:
        // original cash 50 and new card 20 give cash 50, card 20.
        if ("5".equals(order.getOrderType())) {//原单支付在前
            List<PaymentForPos> oripayListPos = paymentTransfer.transferPaymentsToPosPaymentsList(cacheModel.getReturnPayments());
            oripayListPos.addAll(payListPos);
            ofp.setSalePayments(oripayListPos);
        }
        return ofp;
    }

    /**
     * Builds a goods-only POS view from a list of candidate goods; no order fields are copied.
     */
    @Override
    public OrderForPos toGoodsForChoice(List<Goods> choiceList) {
        OrderForPos ofp = new OrderForPos();
        List<GoodsForPos> goodListPops = new ArrayList<>();
        for (Goods goods : choiceList) {
            // Each good is converted through removeSinglePopDetails before it is added.
            goodListPops.add(goodsTransfer.removeSinglePopDetails(goods));
        }
        ofp.getGoodsList().addAll(goodListPops);
        return ofp;
    }

    /**
     * Builds the POS view for a return query: copied order fields, the return goods, and the
     * original payments when any exist.
     */
    @Override
    public OrderForPos toOrderForReturnQuery(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        OrderForPos ofp = new OrderForPos();
        BeanCopierUtils.copyProperties(order, ofp);
        // Return goods are converted with the order's calc price type and the flag set to true.
        List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(cacheModel.getReturnGoodsList(), cacheModel.getOrder()
                .getSysPara().getCalcPriceType(), true);
        ofp.getGoodsList().addAll(goodListPops);
        // An empty or null return payment list leaves the view's payments as copied.
        if (!CollectionUtils.isEmpty(cacheModel.getReturnPayments())) {
            List<PaymentForPos> payListPos = paymentTransfer.transferPaymentsToPosPaymentsList(cacheModel.getReturnPayments());
            ofp.getSalePayments().addAll(payListPos);
        }
        return ofp;
    }

    /**
     * Builds a POS view with the copied order fields and the converted cached goods only; no
     * payments or coupons are added.
     */
    @Override
    public OrderForPos toOrderForNoTerminalSno(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        OrderForPos ofp = new OrderForPos();
        BeanCopierUtils.copyProperties(order, ofp);
        List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(cacheModel.getGoodsList(), cacheModel.getOrder().getSysPara()
                .getCalcPriceType());
        ofp.getGoodsList().addAll(goodListPops);
        return ofp;
    }

    /**
     * Builds a POS view from a stored order-centre sale: ids, member card, shop, amounts and date.
     * The quantity is counted from the detail lines.
     */
    @Override
    public OrderForPos toOrderForPos(SaleOrders saleOrders) {
        SaleOrdersModel saleOrder = saleOrders.getSaleOrders();
        List<SaleOrderDetailModel> saleOrderDetails = saleOrders.getSaleOrderDetail();

        OrderForPos order = new OrderForPos();

        // May be null, because sales without a member are stored without a member record.
        SaleOrdersMemberModel saleOrdersMember = saleOrders.getSaleOrdersMember();

        order.setEntId(saleOrder.getEntId());
        order.setChannel(saleOrder.getChannel());
        order.setFlowNo(saleOrder.getChannelSheetNo());
        order.setErpCode(saleOrder.getBusCompany());

        ConsumersData cust = new ConsumersData();
        // The consumer id and card come from the header, so they are set even when no member
        // record exists.
        cust.setConsumersId(saleOrder.getConsumersId());
        // a sale without a member is saved without a member record
        if(null != saleOrdersMember){
            cust.setConsumersType(saleOrdersMember.getCusClass());
            order.setPointCardNo(saleOrdersMember.getJfkh());
        }
        cust.setConsumersCard(saleOrder.getCusCode());
        order.setConsumersData(cust);

        order.setTerminalNo(saleOrder.getTerminalNo());
        order.setTerminalSno(saleOrder.getTerminalSno());
        order.setTerminalOperator(saleOrder.getTerminalOperator());
        // The shop id is parsed from the shop code, which must therefore be numeric text.
        order.setShopId(Long.parseLong(saleOrder.getSaleMarketCode()));
        order.setShopName(saleOrder.getSaleMarket());
        order.setShopCode(saleOrder.getSaleMarketCode());
        order.setTotalDiscountValue(CastUtil.castDouble(saleOrder.getTotalDiscountValue()));
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));
        order.setPreferentialDiscAmount(CastUtil.castDouble(saleOrder.getPopDiscountValue()));
        order.setOverageValue(CastUtil.castDouble(saleOrder.getOverageValue()));
        order.setOrderType(saleOrder.getSheetTypeCode());
        order.setExistPay(CastUtil.castDouble(saleOrder.getFactPay()));
        order.setOughtPay(CastUtil.castDouble(saleOrder.getOughtPay()));
        order.setPayState(saleOrder.getPayState());
        order.setRefundAuthzCardNo(saleOrder.getThsq());
        order.setTerminalOperatorAuthzCardNo(saleOrder.getGhsq());
        order.setMemberAuthzCardNo(saleOrder.getHysq());
        order.setTotalDiscAuthzCardNo(saleOrder.getSqkh());
        order.setSeqNo(saleOrder.getCalcBillId());
        // The real discount leaves out payment-method discounts: a total discount of 10 with a pay
        // discount of 3 gives 7.
        order.setRealTotalDiscountValue(ManipulatePrecision
                .doubleConvert(CastUtil.castDouble(saleOrder.getTotalDiscountValue().subtract(saleOrder.getPayDiscountValue()))));
        // The real sale value adds the amount due back onto the discount: 10 + 90 - 3 = 97.
        order.setRealSaleValue(ManipulatePrecision
                .doubleConvert(CastUtil.castDouble(saleOrder.getTotalDiscountValue().add(saleOrder.getOughtPay()).subtract(saleOrder.getPayDiscountValue()))));

        // A failed format, including a null sale date, is printed and swallowed, leaving the sale
        // date unset.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            order.setSaleDate(sdf.format(saleOrder.getSaleDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        order.setIdSheetNo(saleOrder.getOrderNo());
        order.setChangeValue(CastUtil.castDouble(saleOrder.getChangeValue()));
        order.setRoundUpOverageValue(CastUtil.castDouble(saleOrder.getRoundUpOverageValue()));
        // Weighed goods count as one item each unless the POS logic component reports the scale
        // edit flag for the line; other goods add their quantity. For example, 3 units, one
        // weighed line of 1.25 kg and a "97" line give 4.
        int sumqty = 0;
        if (saleOrderDetails != null && saleOrderDetails.size() > 0) {
            for (SaleOrderDetailModel saleOrderDetail : saleOrderDetails) {
                if ("97".equals(saleOrderDetail.getGoodType())) { //减法单剔除
                    continue;
                }
                // The detail is converted to a JSONObject through fastjson before the POS logic
                // component checks it.
                if (saleOrderDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleOrderDetail))) { //电子秤商品
                    sumqty++;
                } else {//非称重商品
                    sumqty += saleOrderDetail.getQty();
                }
            }
        }
        order.setQty(sumqty);
        order.setExtendFt2(saleOrder.getExtendFt2());//自提单标识
        order.setExtendFt3(saleOrder.getExtendFt3());//配送/自提标识
        order.setCorporationcode(saleOrder.getCorporationCode());
        //设置自提联系人员
        order.setCallerremark(saleOrder.getCallerRemark());
        order.setExtendFt1(saleOrder.getExtendFt1());//拒绝上送打印流水
        return order;
    }

    /**
     * MAMI扩展新增查询特殊用途
     * 自提社区返回外卖订单,用于mami特殊的售货流程
     *
     * @param saleOrders
     * @return
     */
    @Override
    public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders) {
        OrdersModel4Pos saleOrder = saleOrders.getOrders();
        List<OrdersDetailModel> saleOrderDetails = saleOrders.getOrdersDetail();

        OrderForPos order = new OrderForPos();

        OrdersMemberModel saleOrdersMember = saleOrders.getOrdersMember();

        // Staff details come from the header, and any non-null staff number marks a staff login.
        order.setStaffCardNo(saleOrder.getStaffCardNo());
        order.setStaffType(saleOrder.getStaffCardType());
        order.setStaffNo(saleOrder.getStaffNo());
        order.setStaffSale(saleOrder.getStaffShopping());
        if(saleOrder.getStaffNo()!=null){
            order.setStaffLogin(true);
        }
        order.setEntId(saleOrder.getEntId());
        order.setChannel(saleOrder.getChannel());
        order.setFlowNo(saleOrder.getChannelSheetNo());//队列标识
        order.setPosId(saleOrder.getPosId());//Mami标识
        order.setErpCode(saleOrder.getErpCode());

        ConsumersData cust = new ConsumersData();
        // The consumer always exists, but its id, card and points are filled only from a present
        // member record; the id and card are then read from the header.
        if(null != saleOrdersMember){
            // A member property of "1" marks the consumer as Mami; any other value, including
            // null, clears the mark.
            if ("1".equals(saleOrdersMember.getCusProperty()))
                cust.setIsMami(true);
            else
                cust.setIsMami(false);
            order.setUnavailablePoint(CastUtil.castDouble(saleOrdersMember.getUnavailablePoint()));
            order.setUnavailablePointDate(saleOrdersMember.getUnavailablePointDate());
            order.setThisTimePoint(CastUtil.castDouble(saleOrdersMember.getThisTimeGivePoint()));
            order.setThisTimeUsedPoint(CastUtil.castDouble(saleOrdersMember.getThisTimeUsedPoint()));
            order.setTotalPoint(CastUtil.castDouble(saleOrdersMember.getThisTimeUsablePoint()));
            cust.setPoint(CastUtil.castDouble(saleOrdersMember.getLastTimeUsablePoint()));
            cust.setConsumersCardExp(saleOrdersMember.getMembershipExpireDate());
            cust.setConsumersId(saleOrder.getCid());
            cust.setConsumersType(saleOrdersMember.getCusClass());
            cust.setConsumersCard(saleOrder.getCusCode());
            cust.setCustType(saleOrdersMember.getUserRemark());
            order.setPointCardNo(saleOrdersMember.getJfkh());
        }
        order.setConsumersData(cust);

        order.setTerminalNo(saleOrder.getTerminalNo());
        order.setTerminalSno(saleOrder.getTerminalSno());
        order.setTerminalOperator(saleOrder.getTerminalOperator());
        // The shop is the pickup market, not the sale market used by the SaleOrders overload.
        order.setShopName(saleOrder.getBusiTakeMarket());
        order.setShopCode(saleOrder.getBusiTakeMarketCode());
        // The total discount is rounded by ManipulatePrecision.doubleConvert before it is stored.
        order.setTotalDiscountValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getTotalDiscountValue())));
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));
        order.setPreferentialDiscAmount(CastUtil.castDouble(saleOrder.getPopDiscountValue()));
        order.setOverageValue(CastUtil.castDouble(saleOrder.getOverageValue()));
        order.setOrderType(saleOrder.getOrderType());
        order.setExistPay(CastUtil.castDouble(saleOrder.getFactPay()));
        order.setOughtPay(CastUtil.castDouble(saleOrder.getOughtPay()));
        order.setPayState(saleOrder.getPayState());
        order.setRefundAuthzCardNo(saleOrder.getThsq());
        order.setTerminalOperatorAuthzCardNo(saleOrder.getGhsq());
        order.setMemberAuthzCardNo(saleOrder.getHysq());
        order.setTotalDiscAuthzCardNo(saleOrder.getSqkh());
        order.setSeqNo(saleOrder.getCalcBillId());
        // The sale value is rebuilt as amount due plus discount, for example 90 + 10 = 100.
        order.setSaleValue(ManipulatePrecision.add(order.getOughtPay() , order.getTotalDiscountValue()));
        order.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getTotalDiscountValue().subtract(saleOrder.getPayDiscountValue()))));
        order.setRealSaleValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getTotalDiscountValue().add(saleOrder.getOughtPay()).subtract(saleOrder.getPayDiscountValue()))));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Format failures are printed and swallowed; a null original sale date is skipped
            // without an error.
            order.setSaleDate(sdf.format(saleOrder.getSaleDate()));
            if (null != saleOrder.getOriginSaleDate()) {
                order.setOriginSaleDate(sdf.format(saleOrder.getOriginSaleDate()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Extended slot 9 holds the original terminal number and slot 8 the original serial
        // number, as toSaleOrder wrote them.
        order.setOriginTerminalNo(saleOrder.getExtendFt9());
        order.setOriginTerminalSno(saleOrder.getExtendFt8());
        order.setOriginShopCode(saleOrder.getOriginMarketCode());
        order.setOriginShopName(saleOrder.getOriginMarket());
        // The stored sheet number becomes the POS id sheet number.
        order.setIdSheetNo(saleOrder.getSheetNo());
        order.setChangeValue(CastUtil.castDouble(saleOrder.getChangeValue()));
        order.setRoundUpOverageValue(CastUtil.castDouble(saleOrder.getRoundUpOverageValue()));
        if(null != saleOrder.getHasGroupBuy()){
            order.setHasGroupBuy(saleOrder.getHasGroupBuy());
        }
        if(null != saleOrder.getHasEbill()){
            order.setHasEbill(saleOrder.getHasEbill());
        }
        // The quantity is counted with the same rule as in the SaleOrders overload.
        int sumqty = 0;
        if (saleOrderDetails != null && saleOrderDetails.size() > 0) {
            for (OrdersDetailModel saleOrderDetail : saleOrderDetails) {
                if ("97".equals(saleOrderDetail.getGoodType())) { //减法单剔除
                    continue;
                }
                if (saleOrderDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleOrderDetail))) { //电子秤商品
                    sumqty++;
                } else {//非称重商品
                    sumqty += saleOrderDetail.getQty();
                }
            }
        }
        order.setQty(sumqty);
        order.setExtendFt2(saleOrder.getExtendFt2());
        order.setExtendFt1(saleOrder.getExtendFt1());
        order.setExtendFt4(saleOrder.getExtendFt4());
        // Deposit and tail payment flags are read from the header.
        order.setTailMoneyPay(saleOrder.isTailMoneyPay());
        order.setDepositSale(saleOrder.isDepositSale());
        order.setExtendFt5(saleOrder.getExtendFt5());//爆款标识  存在即为爆款
        order.setExtendFt6(saleOrder.getExtendFt6());//赠金卡号
        order.setExtendFt7(saleOrder.getExtendFt7());//赠送对象
        return order;
    }


    /**
     * 通过PosOrder对团购字段进行赋值
     * @param order
     * @param orderForPos
     * @return
     */
    @Override
    public Order posOrderToGroupOrder(Order order,OrderForPos orderForPos){
        order.setStaffCardNo(orderForPos.getStaffCardNo());
        order.setStaffNo(orderForPos.getStaffNo());
        order.setEntId(orderForPos.getEntId());
        order.setOughtPay(orderForPos.getOughtPay());
        order.setQty(orderForPos.getQty());
        order.setRealSaleValue(orderForPos.getRealSaleValue());
        order.setRealSaleValueDzc(orderForPos.getRealSaleValueDzc());
        order.setRealTotalDiscountValue(orderForPos.getRealTotalDiscountValue());
        order.setRealTotalDiscountValueDzc(orderForPos.getRealTotalDiscountValueDzc());
        order.setRemainValue(orderForPos.getRemainValue());
        order.setGroupBuyNumber(orderForPos.getGroupBuyNumber());
        order.setGroupBuyerCode(orderForPos.getGroupBuyerCode());
        order.setGroupBuyerName(orderForPos.getGroupBuyerName());
        order.setGroupBuyManager(orderForPos.getGroupBuyManager());
        order.setGroupBuyManagerName(orderForPos.getGroupBuyManagerName());
        order.setAllowPayCodes(orderForPos.getAllowPayCodes());
        order.setSaleDate(orderForPos.getSaleDate());
        order.setSaleValue(orderForPos.getSaleValue());
        order.setSeqNo(orderForPos.getSeqNo());
        order.setTempRandomDiscount(orderForPos.getTempRandomDiscount());
        order.setTempRandomDiscount(orderForPos.getTempRandomDiscount());
        order.setTempZzk(orderForPos.getTempZzk());
        order.setTempZzr(orderForPos.getTempZzr());
        order.setTemporaryDiscAmount(orderForPos.getTemporaryDiscAmount());
        order.setThisTimePoint(orderForPos.getThisTimePoint());
        order.setThisTimeUsedPoint(orderForPos.getThisTimeUsedPoint());
        order.setTotalDiscAuthzCardShare(orderForPos.getTotalDiscAuthzCardShare());
        order.setTotalDiscountValue(orderForPos.getTotalDiscountValue());
        order.setTotalPoint(orderForPos.getTotalPoint());
        order.setUnavailablePoint(orderForPos.getUnavailablePoint());
        // The bill number is taken from the order's own flow number, not from the POS order.
        order.setYpopBillNo(order.getFlowNo());
        return order;
    }


    /**
     * 返回获得的赠送卷信息
     * 积分、经验值单独汇总
     */
    @Override
    public OrderGains convertOrderGains(List<Coupon> couponGains) {
        return convertOrderGains(couponGains, false);
    }

    /**
     * 返回获得的赠送卷信息
     *
     * @param isReprint true时不返回赠券明细（单据重打）
     */
    @Override
    public OrderGains convertOrderGains(List<Coupon> couponGains, boolean isReprint) {
        if (null == couponGains || couponGains.size() == 0) {
            return null;
        }

        OrderGains orderGain = new OrderGains();
        List<CouponOutDef> tempCoupons = new ArrayList<>();
        double experience = 0;
        double points = 0;

        // Example: group 01 amounts 10 and 5, group 04 amount 3, group 07 amount 20, a group 02
        // "DC" coupon of 8 and a group 02 coupon of 0 give points 15, experience 3 and two
        // coupons.
        for (int i = 0; i < couponGains.size(); i++) {
            Coupon couponTemp = couponGains.get(i);
            // Group "01" is taken by this first branch, so group "01" coupons are never listed,
            // only added to points.
            if ("01".equals(couponTemp.getCouponGroup())) {
                points = ManipulatePrecision.add(points, couponTemp.getAmount());
            } else if ("04".equals(couponTemp.getCouponGroup())) {
                experience = ManipulatePrecision.add(experience, couponTemp.getAmount());
            } else if ("01".equals(couponTemp.getCouponGroup())
                    || "02".equals(couponTemp.getCouponGroup())
                    || "05".equals(couponTemp.getCouponGroup())
                    || "07".equals(couponTemp.getCouponGroup())) {


                //金额不为0的券且不是单据重打才返回
                if (ManipulatePrecision.doubleCompare(0, couponTemp.getAmount(), 2) != 0 && !isReprint) {
                    // Coupons worth 0 at two decimals are dropped, and on a reprint no coupon is
                    // listed, although points and experience are still totalled.
                    CouponOutDef couponOutTemp = new CouponOutDef();
                    BeanUtils.copyProperties(couponTemp, couponOutTemp);
                    // Each listed coupon counts as a quantity of one.
                    couponOutTemp.setQty(1);
                    //转换券组
                    if ("07".equals(couponTemp.getCouponGroup())) {
                        // Group "07" is listed as group "01".
                        couponOutTemp.setCouponGroup("01");
                    } else if ("04".equals(couponTemp.getCouponclass())
                            || "02".equals(couponTemp.getCouponGroup()) && couponTemp.getCouponType().startsWith("DC")) {
                        // Listed as group "04" when the coupon class is "04", or when the group is
                        // "02" and the type starts with "DC", since && binds before ||.
                        couponOutTemp.setCouponGroup("04");
                    }
                    tempCoupons.add(couponOutTemp);
                }
            }
        }

        orderGain.setOrderCouponGains(tempCoupons);
        orderGain.setExperience(experience);
        orderGain.setPoints(points);
        return orderGain;
    }

    /**
     * Builds the full order-centre record from the cache model: header, detail and promotion
     * lines, payments, line coupon gains and uses, and order-level coupon gains.
     */
    @Override
    public SaleOrders saleOrdersFromCacheModel(CacheModel cacheModel) {

        Order order = cacheModel.getOrder();

        // The order is marked cold only when every good is cold; an empty goods list also marks it
        // cold, and the flag is never cleared here.
        boolean isCold = true;
        for (Goods g : cacheModel.getGoodsList()) {
            if (!g.getColdGood()) {
                isCold = false;
                break;
            }
        }
        if (isCold) {
            order.setColdStorage(true);
        }

        // The header must be built first, because the detail step below reads its sheet type and
        // overwrites its total discount.
        SaleOrders saleOrder = this.toSaleOrder(order);

        // The detail step replaces the header's total discount with the sum over the included
        // lines.
        saleOrder = this.gainSaleOrderDetailAndSaleOrderDetailPop(saleOrder, cacheModel.getGoodsList(), order);

        // Payments are converted with the order as context.
        saleOrder.setSaleOrderPay(paymentTransfer.transferSaleOrderPayModel(cacheModel.getPayments(), order));

        //获取商品行赠券明细&商品实际使用赠券明细
        saleOrder = this.gainSaleOrderGainDetailAndSaleOrderUseCoupon(saleOrder, cacheModel.getGoodsList(), order.getShopCode());

        //单据获取赠券明细
        if (null != order.getCouponDetails() && order.getCouponDetails().size() > 0) {
            // Order-level coupon gains are set only when the order has at least one.
            saleOrder.setSaleOrderGain(couponTransfer.transferSaleOrderGainModel(order.getCouponDetails()));
        }
        return saleOrder;

    }

    //获取销售单信息，SaleOrderDetail&SaleOrderDetailPop
    @Override
    public SaleOrders gainSaleOrderDetailAndSaleOrderDetailPop(SaleOrders saleOrder, List<Goods> goodsList, Order order) {
        List<SaleOrderDetailModel> details = new ArrayList<>();
        List<SaleOrderDetailPopModel> pops = new ArrayList<>();
        boolean hasDuplFlag = false;

        // A null or empty goods list returns the record unchanged, so the header total discount
        // set by toSaleOrder is kept.
        if (null == goodsList || goodsList.size() == 0) {
            return saleOrder;
        }

        BigDecimal totalDiscount = BigDecimal.ZERO;
        for (Goods g : goodsList) {
            // No-return gifts are left out of both the details and the discount total.
            if (g.getIsNoBackGift()) {
                continue;
            }
            SaleOrderDetailModel d = goodsTransfer.transferSaleOrderDetailModel(g);
            //设置时区
            Date nowTime = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), order.getTimeZone(),localcache);

            // The time zone conversion runs again for every line, so each line gets its own
            // creation time.
            d.setCreateDate(nowTime);
            // For example, lines with discounts of 2.50 and 1.25 give a header total of 3.75;
            // skipped goods add nothing.
            totalDiscount = totalDiscount.add(BigDecimal.valueOf(g.getTotalDiscountValue()));
            d.setShopCode(order.getShopCode());

            //增加退货逻辑，存放oldrowno
            if (SellType.ISBACK(saleOrder.getSaleOrders().getSheetTypeCode())) {
                // Return lines keep the original line's flow id as the old row number.
                d.setOldRowNo(g.getOriginalFlowId());
            }
            details.add(d);

            //获取商品明细行对应的明细优惠详情
            List<SaleOrderDetailPopModel> dPops = this.popdetailTransfer.transferSaleOrderDetailPopModel(g, g.getPopDetailsInfo(), order.getShopCode());

            // Promotion lines from every good are gathered into one list for the whole record.
            if (null != dPops && dPops.size() > 0) {
                pops.addAll(dPops);
            }
        }

        // This replaces the total discount toSaleOrder set from the order, even when every good
        // was skipped and the sum is zero.
        saleOrder.getSaleOrders().setTotalDiscountValue(totalDiscount);

        // Empty lists are not set, so the record's detail and promotion lists keep their previous
        // values.
        if (details.size() > 0) {
            saleOrder.setSaleOrderDetail(details);
        }
        if (pops.size() > 0) {
            saleOrder.setSaleOrderDetailPop(pops);
        }

        return saleOrder;
    }

    //SaleOrderGainDetail & SaleOrderUseCoupon
    @Override
    public SaleOrders gainSaleOrderGainDetailAndSaleOrderUseCoupon(SaleOrders saleOrder, List<Goods> goodsList, String shopCode) {
        if (null == goodsList || goodsList.size() == 0) {
            return saleOrder;
        }

        List<SaleOrderGainDetailModel> couponGains = new ArrayList<>();
        List<SaleOrderUseCouponModel> couponUses = new ArrayList<>();

        for (Goods g : goodsList) {
            //获取商品明细行对应的商品行赠券明细
            if (null != g.getCouponGains() && g.getCouponGains().size() > 0) {
                // Goods without gains or uses add nothing; empty result lists are not set on the
                // record.
                couponGains.addAll(this.couponTransfer.transferSaleOrderGainModel(g.getCouponGains(), g.getFlowId(), shopCode));
            }

            //获取商品明细行对应的商品实际使用赠券明细
            if (null != g.getCouponUses() && g.getCouponUses().size() > 0) {
                couponUses.addAll(this.couponTransfer.transferSaleOrderUseCouponModel(g.getCouponUses(), g.getFlowId(), shopCode));
            }
        }

        if (couponGains.size() > 0) {
            saleOrder.setSaleOrderGainDetail(couponGains);
        }
        if (couponUses.size() > 0) {
            saleOrder.setSaleOrderUseCoupon(couponUses);
        }
        return saleOrder;
    }


    /**
     * 查询单据返回OBJ
     *
     * @param getOrdersIn
     * @param orders
     * @param totalResults
     * @return
     */
    @Override
    public GetOrdersOutDef transferOrderToGetOrdersOut(GetOrdersIn getOrdersIn, List<OrdersModel> orders, int totalResults) {
        // Turns a page of stored orders into query output rows; the total is copied as given, not
        // counted from the list.
        GetOrdersOutDef getOrdersOut = new GetOrdersOutDef();
        getOrdersOut.setOrders(new ArrayList<>());

        // An empty list yields an empty row list, never null; the orders list itself must not be
        // null.
        if (orders.size() > 0) {

            for (OrdersModel order : orders) {
                GetOrdersOutDef.GetOrderInfo getOrdersInfo = new GetOrdersOutDef.GetOrderInfo();
                getOrdersInfo.setTerminalNo(order.getTerminalNo());
                getOrdersInfo.setErpCode(order.getErpCode());
                // The shop code comes from the request, while the shop name comes from the stored
                // record's pickup market.
                getOrdersInfo.setShopCode(getOrdersIn.getShopCode());
                getOrdersInfo.setShopName(order.getBusiTakeMarket());

                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A sale date that cannot be formatted, including null, leaves the row's date
                    // unset.
                    getOrdersInfo.setSaleDate(s.format(order.getSaleDate()));
                } catch (Exception e) { }

                getOrdersInfo.setTerminalOperator(order.getTerminalOperator());
                getOrdersInfo.setTerminalSno(order.getTerminalSno());
                getOrdersInfo.setOrderType(order.getOrderType());
                getOrdersInfo.setChannel(order.getChannel());
                // Amounts are dereferenced directly, so each must be present on the stored order;
                // only the quantity has a null fallback to 0.
                getOrdersInfo.setOughtPay(order.getOughtPay().doubleValue());
                getOrdersInfo.setExistPay(order.getFactPay().doubleValue());
                getOrdersInfo.setOverageValue(order.getOverageValue().doubleValue());
                getOrdersInfo.setQty(order.getQty() != null ? order.getQty().doubleValue() : 0);
                getOrdersInfo.setTotalDiscountValue(order.getTotalDiscountValue().doubleValue());
                getOrdersInfo.setConsumersCard(order.getCusCode());//会员卡号
                getOrdersInfo.setPosId(order.getPosId());

                getOrdersOut.getOrders().add(getOrdersInfo);
            }
        }
        getOrdersOut.setTotalResults(totalResults);
        return getOrdersOut;
    }

    /**
     * 将返回集中的自提返回单据转换为本地订单
     * @param saleOrders
     * @param order
     * @param orderType
     * @return
     */
    @Override
    public Order transferRetrunOrder(SaleOrders_WSLF saleOrders, Order order, String orderType){
        // Fills the caller's order from a stored WSLF order for a return. The original ids, shop
        // and date go into the origin fields, the sale date is the current time, and amounts,
        // member, staff, receiver and group-buy details are copied over.
        OrdersModel saleOrder = saleOrders.getOrders();
        order.setOrderType(orderType);
        order.setOriginChannel(saleOrder.getChannel());
        // The original sheet number becomes the origin sheet number.
        order.setOriginIdSheetNo(saleOrder.getSheetNo());
        //设置原单发票title写入
        if(null != saleOrders.getOrdersExt() && null != saleOrders.getOrdersExt().getInvoiceTitle() && saleOrders.getOrdersExt().getInvoiceTitle().length() > 0){
            order.setOriginInvoiceTitle(saleOrders.getOrdersExt().getInvoiceTitle());
        }
        order.setOriginTerminalNo(saleOrder.getTerminalNo());
        order.setOriginTerminalSno(saleOrder.getTerminalSno());
        order.setOriginTerminalOperator(saleOrder.getTerminalOperator());
        order.setOriginFlowNo(saleOrder.getChannelSheetNo());
        order.setOriginOrderState(saleOrder.getOrderState());
        // The original calculation bill id is kept as the origin sequence number but, as in the
        // other overload, also set as the sequence number below.
        order.setOriginSeqNo(saleOrder.getCalcBillId());
        order.setExtendFt3(saleOrder.getExtendFt3());
        order.setCorporationcode(saleOrder.getCorporationCode());
        order.setCallerremark(saleOrder.getCallerRemark());
        // The original POS id and pickup market become the origin POS id and origin shop.
        order.setOriginPosId(saleOrder.getPosId());
        order.setOriginShopCode(saleOrder.getBusiTakeMarketCode());
        order.setOriginShopName(saleOrder.getBusiTakeMarket());

        // 重置当前门店信息
        order.setShopName(order.getShopName());
        order.setShopCode(order.getShopCode());
        order.setShopId(order.getShopId());
        // The formatter is also used after the try block to format the extraction time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //交易日期取单据对应时区的当前时间
            String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(),order.getTimeZone(),localcache);
            // A blank converted time falls back to the current time formatted with the formatter,
            // without the time zone conversion.
            if (StringUtils.isBlank(nowDateTime)) {
                nowDateTime = sdf.format(new Date());
            }
            order.setSaleDate(nowDateTime);
            // A null original sale date leaves the origin sale date unset; any exception in this
            // block is dropped.
            if (null != saleOrder.getSaleDate()) {
                String originSaleDate = sdf.format(saleOrder.getSaleDate());
                order.setOriginSaleDate(originSaleDate);
            }
        } catch (Exception e) {
        }
        order.setEntId(saleOrder.getEntId());
        order.setErpCode(saleOrder.getErpCode());
        if(null != saleOrder.getHasGroupBuy()){
            order.setHasGroupBuy(saleOrder.getHasGroupBuy());
        }
        order.setDepositSale(saleOrder.isDepositSale());
        order.setTailMoneyPay(saleOrder.isTailMoneyPay());

        // The consumer always replaces the order's consumer; without a member record it carries no
        // fields.
        ConsumersData cust = new ConsumersData();
        if(null != saleOrders.getOrdersMember()) {
            OrdersMemberModel ordersMember = saleOrders.getOrdersMember();
            cust.setConsumersId(ordersMember.getCid());
            cust.setConsumersType(ordersMember.getCusClass());
            cust.setConsumersCardName(ordersMember.getCusLevelName());
            cust.setConsumersCName(ordersMember.getMemberNameChinese());
            cust.setConsumersLevel(ordersMember.getCusLevel());
            cust.setConsumersCard(ordersMember.getCusCode());
            cust.setMemberActionSno(ordersMember.getMemberActionSno());
            cust.setConsumersCardExp(ordersMember.getMembershipExpireDate());
            // A member property of "1" marks the consumer as Mami; anything else clears it.
            if ("1".equals(ordersMember.getCusProperty()))
                cust.setIsMami(true);
            else
                cust.setIsMami(false);
            cust.setCustType(ordersMember.getUserRemark());
            // The member track number is stored both on the consumer and on the order.
            cust.setConsumersCardNOECP(ordersMember.getTrackNo());//会员磁道信息
            order.setUnavailablePoint(CastUtil.castDouble(ordersMember.getUnavailablePoint()));
            order.setUnavailablePointDate(ordersMember.getUnavailablePointDate());

            order.setTrackNo(saleOrders.getOrdersMember().getTrackNo());//会员磁道信息
            order.setPointCardNo(saleOrders.getOrdersMember().getJfkh());//积分卡号
        }
        order.setConsumersData(cust);
        // CastUtil converts the stored BigDecimal amounts to doubles.
        order.setTotalDiscountValue(CastUtil.castDouble(saleOrder.getTotalDiscountValue()));
        order.setTemporaryDiscAmount(CastUtil.castDouble(saleOrder.getAdjustDiscountValue()));
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));
        // This reverses the split made in toSaleOrder: a promotion discount of 7 and a pay
        // discount of 3 give back a preferential discount of 10, with 3 kept as the no-discount
        // value.
        order.setPreferentialDiscAmount(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getPopDiscountValue()) + CastUtil.castDouble(saleOrder.getPayDiscountValue())));
        order.setNoDiscountValue(CastUtil.castDouble(saleOrder.getPayDiscountValue()));
        order.setOverageValue(CastUtil.castDouble(saleOrder.getOverageValue()));
        order.setChangeValue(CastUtil.castDouble(saleOrder.getChangeValue()));
        order.setRoundUpOverageValue(CastUtil.castDouble(saleOrder.getRoundUpOverageValue()));
        order.setExistPay(CastUtil.castDouble(saleOrder.getFactPay()));
        // Rounding is taken back out of the stored amount due: 100.00 - 0.02 gives 99.98,
        // reversing toSaleOrder.
        order.setOughtPay(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getOughtPay()) - order.getRoundUpOverageValue()));
        order.setPayState(saleOrder.getPayState());
        order.setRefundAuthzCardNo(saleOrder.getThsq());
        order.setTerminalOperatorAuthzCardNo(saleOrder.getGhsq());
        order.setMemberAuthzCardNo(saleOrder.getHysq());
        order.setTotalDiscAuthzCardNo(saleOrder.getSqkh());
        order.setSeqNo(saleOrder.getCalcBillId());
        order.setStaffCardNo(saleOrder.getStaffCardNo());
        order.setStaffType(saleOrder.getStaffCardType());
        order.setStaffNo(saleOrder.getStaffNo());
        order.setStaffSale(saleOrder.getStaffShopping());

        //物流方式
        order.setLogisticsMode(saleOrder.getLogisticsMode());
        // A null e-bill flag leaves the order's current flag unchanged.
        if( null != saleOrder.getHasEbill()){
            order.setHasEbill(saleOrder.getHasEbill());
        }
        order.setExtendFt2(saleOrder.getExtendFt2());
        order.setExtendFt3(saleOrder.getExtendFt3());//配送上门还是自提
        order.setCallerremark(saleOrder.getCallerRemark());//扩展字段
        order.setCorporationcode(saleOrder.getCorporationCode());

        //联系人信息
        if(null != saleOrders.getOrdersExt()) {
            // Receiver, shop, scan operator, extraction time and group-buy details are copied only
            // when the extension record exists.
            order.setReceiverName(saleOrders.getOrdersExt().getReceiverName());
            order.setReceiverMobile(saleOrders.getOrdersExt().getReceiverMobile());
            order.setReceiverPhone(saleOrders.getOrdersExt().getReceiverPhone());

            //小店信息
            order.setOriginReserveLocation(saleOrders.getOrdersExt().getOfcMarketCode());

            // The scan operator is copied even when null, replacing the order's value.
            order.setScanGoodOperator(saleOrders.getOrdersExt().getScanGoodOperator());
            // Left unset when the extension has no extract time.
            if (null != saleOrders.getOrdersExt().getSaleExtractTime()) {
                order.setSaleExtractTime(sdf.format(saleOrders.getOrdersExt().getSaleExtractTime()));
            }

            // Group-buy fields come from the extension record, the same fields toSaleOrder writes
            // into it.
            order.setGroupBuyNumber(saleOrders.getOrdersExt().getGroupBuyNumber());
            order.setGroupBuyerName(saleOrders.getOrdersExt().getGroupBuyerName());
            order.setGroupBuyerCode(saleOrders.getOrdersExt().getGroupBuyerCode());
            order.setGroupBuyManager(saleOrders.getOrdersExt().getGroupBuyManager());
            order.setGroupBuyManagerName(saleOrders.getOrdersExt().getGroupBuyManagerName());
        }

        return order;
    }
}
