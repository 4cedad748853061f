/*
 * Adapts the WSLF order-sale service for one deployment. Payment-confirmation output is always
 * built as a non-reprint, and only barcode-discount promotions are copied onto goods. A successful
 * payment confirmation for an order with a group buy also settles the group-buy bill.
 * thirdVoidPayment reverses FLQ and JFXF payments through two remote services and marks each
 * reversed payment so later calls skip it. The remote services are bound through SoaAnnotation
 * paths.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.service.CrmFlCouponRemoteService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.V3PointRemoteService;
import com.calnotor.business.util.RandomNum;
import com.calnotor.business.microBase.ServiceSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_XHD extends OrderSaleBSImpl_WSLF {
    /**
     * -日志
     */
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_XHD.class);

    /**
     * Remote services are bound by SoaAnnotation path. FLQ reversals go to
     * crmFlCouponRemoteService, JFXF reversals to v3PointRemoteService, and group-buy settlement
     * to goodsRemoteService.
     */
    @SoaAnnotation("/apiCrmFlCouponRemoteService.do")
    private CrmFlCouponRemoteService crmFlCouponRemoteService;

    @SoaAnnotation("/apiV3PointRemoteService.do")
    private V3PointRemoteService v3PointRemoteService;

    @SoaAnnotation("/apiGoodsRemoteService.do")
    private GoodsRemoteService goodsRemoteService;

    /**
     * isReprint 固定按 false 处理
     */
    @Override
    public PayConfirmOut toPayConfirmOut(ServiceSession session, SaleOrders_WSLF saleOrder, SaleOrders_WSLF oriOrder, List<String> calcPriceType, boolean isReprint) {
        return super.toPayConfirmOut(session, saleOrder, oriOrder, calcPriceType, false);
    }

    /**
     * 条码折扣处理
     * @param orderPop
     * @param goods
     * @return
     */
    @Override
    public Goods transExtendForOrderPop(OrdersDetailPopModel orderPop, Goods goods) {
        // Only the barcode-discount policy group is handled, and the parent's handling is not
        // called, so every other promotion leaves goods unchanged.
        if (YPopStatusType.pop_policy_group_barcode_discA.equals(orderPop.getPopPolicyGroup())) {
            goods.setBarcodeDiscount(orderPop.getDiscountAmount().doubleValue());
        }
        return goods;
    }

    @Override
    public boolean thirdVoidPayment(ServiceSession session, CacheModel cacheModel) {
        List<Payment> paymentList = cacheModel.getPayments();
        List<Payment> returnPayments = cacheModel.getReturnPayments();
        Map<String, Payment> paymap = new HashMap<>();
        // 筛选需要撤销的支付方式
        for (Payment repayment : returnPayments) {
            if ("FLQ".equals(repayment.getPayMemo()) || "JFXF".equals(repayment.getPayMemo())) {
                paymap.put(repayment.getPayCode(), repayment);
            }
        }
        boolean flag = true;
        JSONObject jsonObject = new JSONObject();
        for (Payment payment : paymentList) {
            // An extMemo of "true" marks a payment already reversed by an earlier call, so a retry
            // sends only the ones still pending.
            if (paymap.containsKey(payment.getPayCode()) && !"true".equals(payment.getExtMemo())) {
                // One jsonObject is shared across iterations, but every key is rewritten for each
                // payment sent.
                jsonObject.put("amount", payment.getMoney());
                jsonObject.put("balance", payment.getCouponBalance());
                jsonObject.put("cardNo", payment.getPayNo());
                jsonObject.put("description", paymap.get(payment.getPayCode()).getDescription());
                jsonObject.put("flowNo", cacheModel.getFlowNo());
                jsonObject.put("payCode", payment.getPayCode());
                jsonObject.put("shopCode", cacheModel.getOrder().getShopCode());
                jsonObject.put("terminalNo", cacheModel.getOrder().getTerminalNo());
                jsonObject.put("terminalOperator", cacheModel.getOrder().getTerminalOperator());
                jsonObject.put("terminalSno", cacheModel.getOrder().getTerminalSno());
                jsonObject.put("orderNo", cacheModel.getOrder().getTerminalSno()+ RandomNum.generateString(4));
                ResqVo vo = new ResqVo();
                vo.setCacheModel(cacheModel);
                vo.setJsonObject(jsonObject);
                if ("FLQ".equals(paymap.get(payment.getPayCode()).getPayMemo())) {
                    log.info("获取到返利券");
                    RespBase respBase = crmFlCouponRemoteService.saleRefund(session, vo , jsonObject);
                    // A failed refund clears flag, but the loop goes on with the other payments. A
                    // success marks the payment reversed and zeroes its coupon balance.
                    if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                        flag = false;
                    } else {
                        payment.setExtMemo("true");
                        payment.setCouponBalance(0);
                    }
                }
                if ("JFXF".equals(paymap.get(payment.getPayCode()).getPayMemo())) {
                    log.info("获取到积分消费");
                    RespBase respBase = v3PointRemoteService.saleRefund(session, vo , jsonObject);
                    if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                        flag = false;
                    } else {
                        payment.setExtMemo("true");
                        payment.setCouponBalance(0);
                    }
                }
            }
        }
        // True only when every attempted reversal succeeded, which includes the case where nothing
        // needed reversing. If an FLQ refund succeeds and a JFXF one fails, the result is false,
        // and a retry sends only the JFXF payment.
        return flag;
    }

    @Override
    public boolean cardIsSameWithGh() {
        // Returns a fixed false whatever the order or session.
        return false;
    }

    @Override
    public boolean eqOperator() {
        return false;
    }


    /**
     * 付款完成+同步核销控购单
     * @param session
     * @param vo
     * @return
     */
    @Override
    public RespBase payConfirm(ServiceSession session, ResqVo vo) {
        RespBase respBase = super.payConfirm(session, vo);
        // The group-buy bill is settled only when the parent confirmation succeeded.
        if (Code.SUCCESS.getIndex() == respBase.getRetflag() && vo.getCacheModel().getOrder().isHasGroupBuy()){
            // The settlement is sent with an empty parameter object. Its result is ignored, and
            // the payment confirmation response is returned as is.
            JSONObject paramsObject = new JSONObject();
            goodsRemoteService.setGroupBuyBillStatus(session, vo, paramsObject);
        }
        return respBase;
    }
}
