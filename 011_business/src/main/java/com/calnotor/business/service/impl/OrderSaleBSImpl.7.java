package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaveOrdersOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OrderSaleBSImpl implements OrderSaleBS {
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);
    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired(required = false)
    private SyncTradeService syncTradeService;
    @Autowired(required = false)
    public OrderPosUploadService orderPosUploadService;
    @SoaAnnotation("/allVpayServer.do")
    public AllVpayRemoteService allVpayRemoteService;
    @SoaAnnotation("/apiCouponRemoteService.do")
    protected CouponRemoteService couponRemoteService;

    /**
     * 添加调整的促销分摊明细
     *
     * @param cacheModel
     * @return
     */
    protected CacheModel addAdjustPopDetail(CacheModel cacheModel) {
        // Adjustment details are rebuilt only for sales, or for orders with no origin sheet number
        // (null or empty). Other orders keep their existing promotion details untouched.
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType()) || null == cacheModel.getOrder().getOriginIdSheetNo() || "".equals(cacheModel.getOrder().getOriginIdSheetNo()) ) {
            for (Goods goods : cacheModel.getGoodsList()) {
                if (null == goods.getPopDetailsInfo()) {
                    goods.setPopDetailsInfo(new ArrayList<>());
                } else {
                    // This loop strips the order-level manual, goods-level manual and coupon
                    // groups before they are added again below. Without it, a repeated call would
                    // stack duplicate adjustment rows on each goods.
                    for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
                        PopDetail pop = goods.getPopDetailsInfo().get(i);
                        // 如果是整单和商品手工促销或其他促销,要剔除
                        if (YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())
                                || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())
                                || YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())) {
                            // Removing by object drops the first equal element in the list. The
                            // index is then stepped back so the element that shifts into slot i is
                            // still checked. For example, with two matches at 0 and 1, both are
                            // removed.
                            goods.getPopDetailsInfo().remove(pop);
                            i--;
                        }
                    }
                }
                // The comparison uses 2 decimals, so a discount such as 0.004 counts as zero and
                // adds no row. The same rule applies to the checks for the whole-order price cut,
                // fixed price, dzc, goods rate and goods price cut.
                if (ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0, 2) > 0) {// 整单折扣率
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    // The stored amount is converted at 6 decimal places with mode 1. Every
                    // adjustment row below uses the same conversion.
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                    // The description takes the rate from the order's tempZzk, not from the goods.
                    // Every goods in the order therefore shows the same percentage.
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getZpRateDes() + cacheModel.getOrder().getTempZzk() + "%]");
                    // The memo defaults to "PRE:0". It is replaced entirely by the fdmode/fdzkfd
                    // text when the goods has a non-blank fdmode.
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0, 2) > 0) {// 整单折价
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getZpAmountDes() + "]");
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                // 定价促销
                if (ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0, 2) > 0) {
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getDpAmountDes() + "]");
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        // Fixed-price rows carry fdresult and popzkfd in the memo, instead of the
                        // fdzkfd used by the rate and price-cut rows.
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdresult:" + goods.getFdresult() + ",popzkfd:" + goods.getPopzkfd());
                    }
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (ManipulatePrecision.doubleCompare(goods.getDzcDiscountValue(), 0, 2) > 0) {
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getDzcDiscountValue(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getDpAmountDes() + "]");
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdresult:" + goods.getFdresult() + ",popzkfd:" + goods.getPopzkfd());
                    }
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0, 2) > 0) {// 商品折扣率
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZkDiscount(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getDpRateDes() + goods.getTempZkl() + "%]");
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0, 2) > 0) {// 商品折价
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZrDiscount(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getDpAmountDes() + "]");
                    popDetail.setPopMemo("PRE:" + 0);
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        popDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    popDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                // This check is a plain "> 0" with no 2-decimal rounding, so any tiny positive
                // value still adds a row. The meal and student card checks work the same way.
                if (goods.getCustomDiscountValue() > 0) {
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    // 是否关联本地订单计算的对象的促销分摊明细这里暂定为0；
                    popDetail.setPopPolicyType(YPopStatusType.pop_ghcard_goods);
                    popDetail.setPopMemo("PRE:" + 0);
                    popDetail.setGoodsRow(goods.getFlowId());
                    popDetail.setPopDescribe("工会折扣");
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (goods.getMealDiscountValue() > 0) {
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getMealDiscountValue(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    // Meal and student card rows are marked "PRE:1", while every other adjustment
                    // row is marked "PRE:0".
                    popDetail.setPopMemo("PRE:" + 1);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
                if (goods.getStudentCardDiscountValue() > 0) {// 虚折
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getStudentCardDiscountValue(),
                            6, 1));
                    popDetail.setPopMode("0");
                    // Student card rows go into the coupon group. On a later call, the strip loop
                    // above removes them together with the manual groups.
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
                    popDetail.setPopDescribe(
                            "[" + cacheModel.getOrder().getSysPara().getXzkDes() + goods.getStudentCardDiscountValue() + "$]");
                    popDetail.setPopMemo("PRE:" + 1);
                    popDetail.setGoodsRow(goods.getFlowId());
                    goods.getPopDetailsInfo().add(popDetail);
                }
            } // for goodslist;
        }
        return cacheModel;
    }

    /**
     * 储存订单
     *
     * @param cacheModel
     */
    protected CacheModel saveSaleOrder(CacheModel cacheModel, ServiceSession session, String splitCode, String netType) {
        log.info("saveSaleOrder");
        RespBase response = new RespBase();
        // The pay and order states are set before the transfer, so the SaleOrders built below
        // carries them.
        cacheModel.getOrder().setPayState(2);
        cacheModel.getOrder().setOrderState(7);
        // 订单域
        SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);
        // A sharding code is applied only when splitCode is non-empty. Otherwise the value
        // produced by the transfer stays.
        if (null != splitCode && !"".equals(splitCode)) {
            order.getSaleOrders().setShardingCode(splitCode);
        }
        CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
        couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
        couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
        couponuseConsumeIn.setType("0");
        couponuseConsumeIn.setSaveorder("N");
        couponuseConsumeIn.setChannel(cacheModel.getOrder().getChannel());

        // 兑换劵类型转化兑换单
        if (SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
            order.getSaleOrders().setSheetTypeCode("1");
        }

        // 消费劵核销，兑换券不核销
        if (!SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
            //调统一支付
            allVpayRemoteService.saleSubmit(cacheModel,null,session);
        }
        // Unified payment is submitted before the order upload. If the upload then fails, payment
        // has already been submitted for non-exercise orders.
        response = orderPosUploadService.receiveOrderUpload(session, order, netType);
        SaveOrdersOut saveOrdersOut = null;
        String sheetNo = "";
        // Only retflag "0" and "1" continue to the success path. Any other code returns with
        // calcResult -1.
        if (!"0".equals(String.valueOf(response.getRetflag())) && !"1".equals(String.valueOf(response.getRetflag()))) {
            // Codes 101 and 201 are reported as 2002, together with a receipt number. The number
            // from the response is preferred; when it is blank, the local order's terminalSno is
            // used.
            if ("101".equals(String.valueOf(response.getRetflag())) || "201".equals(String.valueOf(response.getRetflag())) ) {
                saveOrdersOut = JSON.parseObject((response.getData()).toString(), SaveOrdersOut.class);
                String terminalSno = saveOrdersOut.getTerminalSno();
                log.info("小票号terminalSno：" + terminalSno);
                String serviceSno = "";
                ServiceResponse sNoResponse = new ServiceResponse();
                sNoResponse.setReturncode("2002");
                sNoResponse.setData(cacheModel.getOrder().getTerminalSno());
                cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());
                if (StringUtils.isNotBlank(terminalSno)) {
                    serviceSno = terminalSno;
                    sNoResponse.setData(serviceSno);
                    cacheModel.setErrMsg(serviceSno);
                }
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("2002");
                return cacheModel;
            }
            // For all other failures, the response data is turned into the error message with
            // String.valueOf, so null data becomes "null".
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("60139");
            cacheModel.setErrMsg(String.valueOf(response.getData()));
            return cacheModel;
        }
        // The data is serialized and parsed again, so it can be any object shape that maps onto
        // SaveOrdersOut.
        saveOrdersOut = JSONObject.parseObject(JSONObject.toJSONString(response.getData()), SaveOrdersOut.class);
        sheetNo = saveOrdersOut.getSheetNo();


        Order o = cacheModel.getOrder();
        // Code "1" records the order as a pending sync trade before the success fields are set.
        boolean boo = excuteZuul(String.valueOf(response.getRetflag()),sheetNo,o.getOrderType(),o.getTerminalSno(),o.getExistPay());

        if (boo) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(String.valueOf(response.getRetflag()));
            if (null != response.getData() && !"".equals(response.getData().toString())) {
                cacheModel.setErrMsg(response.getData().toString());
            } else {
                cacheModel.setErrMsg(response.getData().toString());
            }
            return cacheModel;
        }

        // These fields are written only after a non-reversing result. saveStatus keeps the raw
        // retflag, so "1" marks an order that is saved but waiting for sync.
        cacheModel.getOrder().setSaveStatus(String.valueOf(response.getRetflag()));
        cacheModel.getOrder().setSendSuccess(true);
        cacheModel.getOrder().setIdSheetNo(sheetNo);
        return cacheModel;
    }

    /**
     * 获取优惠券支付
     * @param payments
     * @return
     */
    public List<Payment> getCouponPayments(List<Payment> payments){
        // A null or empty input gives null. A non-empty list with no coupon payments gives an
        // empty list.
        if(null == payments || payments.size()== 0){
            return null;
        }
        List<Payment> list = new ArrayList<>();
        for (Payment payment : payments) {
            // The coupon flag is matched case-insensitively, so "y" also counts.
            if("Y".equalsIgnoreCase(payment.getIsCoupon())){
                list.add(payment);
            }
        }
        return list;
    }
    /**
     * 惠go券冲正
     * @param cacheModel
     * @param session
     * @param payConfirmStatus
     * @param netType
     * @return
     */
    protected ServiceResponse couponConsume(CacheModel cacheModel, ServiceSession session, int payConfirmStatus,String netType) {
        // If the remote call throws, the exception is only printed. The freshly built RespBase is
        // then checked, and its retflag decides whether failure 10003 is returned.
        RespBase<ResqVo> respBase = new RespBase();
        try {
            respBase = couponRemoteService.couponConsume(session,cacheModel,payConfirmStatus,netType);
            log.info("券冲正返回" + JSON.toJSONString(respBase));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(respBase.getRetflag() != 0){
            return ServiceResponse.buildFailure(session, "10003", "惠go券冲正数据异常");
        }
        // The data of a successful response is read back as a ServiceResponse through a JSON round
        // trip.
        ServiceResponse response = JSONObject.parseObject(respBase.getData().getJsonObject().toJSONString(),ServiceResponse.class);
        log.info("券冲正返回1  response：" + JSON.toJSONString(response));
        return response;
    }
    /**
     * 获取会员积分
     */
    protected double getRevenuePoint(CouponGainCalcOut couponGainCalcOut, Order order) {
        double memberPoints = 0d;

        List<SellCoupon> sellCoupons = null;
        // Back orders read coupon gains from the bill detail, while other orders read the
        // top-level coupon list.
        if(SellType.ISBACK(order.getOrderType())){
            sellCoupons = couponGainCalcOut.getBillDetail().getCouponGains();
        }else{
            sellCoupons = couponGainCalcOut.getCoupons();
        }

        if (CollectionUtils.isNotEmpty(sellCoupons)) {
            for (SellCoupon sellCoupon : sellCoupons) {
                // Only coupons in group "01" add to the points total. An empty or null list gives
                // 0 before the final overflow step.
                if ("01".equals(sellCoupon.getCouponGroup())) {
                    memberPoints = ManipulatePrecision.add(memberPoints, sellCoupon.getAmount());
                }
            }
        }
        return ManipulatePrecision.getDetailOverFlow(memberPoints, "4");
    }

    /**
     * 刷新小票号
     */
    public CacheModel RefreshTerminalSno(CacheModel cacheModel, String newTerminalSno) {
        // This upper-case name only delegates to the lower-case method below.
        return refreshTerminalSno(cacheModel, newTerminalSno);
    }

    public CacheModel refreshTerminalSno(CacheModel cacheModel, String newTerminalSno) {
        // 1. order
        cacheModel.getOrder().setTerminalSno(newTerminalSno);
        // 2. payment
        if (cacheModel.getPayments().size() > 0) {
            for (Payment p : cacheModel.getPayments()) {
                p.setTerminalSno(newTerminalSno);
            }
        }
        return cacheModel;
    }

    /**
     * Code "0" does nothing. Code "1" queues a sync trade and does not reverse. Every other code,
     * including "2", returns true to request reversal.
     */
    public boolean excuteZuul(String returnCode, String orderNo, String type, String terminalSno, double existPay) {

        boolean reverseStata = false;
        switch (returnCode) {
            case "0":// 0表示成功
                break;
            case "1":// 记录待同步交易
                String billDate = "";
                try {
                    // The bill date is the current local time as "yyyy-MM-dd HH:mm:ss". If
                    // formatting fails, the trade is still queued with an empty date.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    billDate = sdf.format(new Date());
                } catch (Exception e) {
                }
                // existPay is passed as its Java double text, for example 12.5 becomes "12.5" and
                // 10 becomes "10.0".
                syncTradeService.addSyncTrade(orderNo, type, billDate, terminalSno, String.valueOf(existPay));
                break;
            case "2":
                reverseStata = true;
                break;
            default:// 其它的都冲
                reverseStata = true;
                break;
        }
        return reverseStata;
    }


}
