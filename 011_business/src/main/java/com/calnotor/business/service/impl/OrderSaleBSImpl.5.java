package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.request.ChangeOrderSnoIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.FindOperUserInVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.TypeUtils;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class OrderSaleBSImpl implements OrderSaleBS {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    public GoodsTransfer goodsTransfer;
    @Autowired
    public PaymentTransfer paymentTransfer;
    @Autowired
    public CouponTransfer couponTransfer;
    @Autowired
    public PopdetailTransfer popdetailTransfer;
    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;
    @SoaAnnotation("/apiFunctionRemoteService.do")
    private FunctionRemoteService functionRemoteService;

    /**
     * 修改订单流水号
     */
    @Override
    public RespBase<ResqVo> changeOrderSno(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        ChangeOrderSnoIn in = JSON.parseObject(paramsObject.toJSONString(), ChangeOrderSnoIn.class);
        // 校验入参
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
        if (!paramsValidateUtil.validate()) return paramsValidateUtil.getRespBase();
        if (StringUtils.isBlank(paramsObject.getString("terminalSno")))
            return Code.CODE_60001.getRespBase("terminalSno");

        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        }
        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());
        }
        //如果已经销售成功，请进行销售退货处理
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_60009.getRespBase(vo.getCacheModel().getFlowNo());
        }

        String terminalSno = in.getTerminalSno();
        // In mode 1 the order's receipt number becomes today's yyMMdd plus the terminal number,
        // minus its first six characters if it is longer than six. For example, "1234567890"
        // becomes "7890", and on 5 March 2024 the order stores "2403057890".
        if(cacheModel.getOrder().getSysPara().getFphmMode() == 1){
            if(terminalSno.length() > 6){
                terminalSno = StringUtils.substring(terminalSno, 6);
            }
            // 小票号前加 yyMMdd 日期
            SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
            Date date = new Date();
            cacheModel.getOrder().setTerminalSno(format.format(date) + terminalSno);
        }
        LocalDateTime dateTime = LocalDateTime.now();
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String nowDateTime = dateTime.format(df).toString();
        cacheModel.getOrder().setSaleDate(nowDateTime);
        cacheModel.getOrder().setSaleExtractTime(nowDateTime);
        cacheModel.getOrder().setTerminalOperator(in.getTerminalOperator());
        if (StringUtils.isNotBlank(in.getAccreditNo())) {
            FindOperUserInVo posManagerOperUserIn = new FindOperUserInVo();
            posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
            posManagerOperUserIn.setCardNo(in.getAccreditNo());
            posManagerOperUserIn.setShopCode(in.getShopCode());
            RespBase response = functionRemoteService.getOperUser(session, posManagerOperUserIn);
            // A nonzero retflag from the operator lookup stops the change before anything else is
            // altered. Fields already set above, such as the sale date, the operator and the
            // mode-1 receipt number, stay on the cached order.
            if (0 != response.getRetflag()) {
                return Code.CODE_60067.getRespBase();
            }
            OperUserOut posManagerOperUserOut = (OperUserOut) response.getData();
            if (posManagerOperUserOut.getOperuser() == null
                    || posManagerOperUserOut.getPosrole() == null) {
                return Code.CODE_60066.getRespBase();
            }
            OperUser operUser = new OperUser(posManagerOperUserOut);
            cacheModel.setCurGrant(operUser);

            // For return-type orders the authorizing user needs privth "Y" or "T". Their gh is
            // recorded as the refund authorizer.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                if (!posManagerOperUserOut.getPosrole().getPrivth().equals("Y")
                        && !posManagerOperUserOut.getPosrole().getPrivth().equals("T")) {
                    return Code.CODE_60048.getRespBase();
                }
                cacheModel.getOrder().setRefundAuthzCardNo(operUser.getGh());
            }
        }


        // 更改付款信息小票号
        if (cacheModel.getPayments().size() > 0) {
            for (Payment p : cacheModel.getPayments()) {
                p.setTerminalSno(terminalSno);
            }
        }
        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            log.info("单行计算前订单==>{}", JSONObject.toJSONString(cacheModel.getGoodsList()));
            // Keep the whole-order discount values before they are cleared below. They are applied
            // again after the promotion recalculation, so the recalculation starts from
            // undiscounted lines.
            double tempZZk = cacheModel.getOrder().getTempZzk();
            double tempZZr = cacheModel.getOrder().getTempZzr();
            double discAmount = cacheModel.getOrder().getDiscAmount();
            double temporaryDiscAmount = cacheModel.getOrder().getTemporaryDiscAmount();
            log.info("原单折扣==》tempZZk:{},tempZZr:{},discAmount:{}",
                    new Object[]{tempZZk, tempZZr, discAmount});
            //清除单行和整单的折扣
            cacheModel.getOrder().setTempZzk(0.00);
            cacheModel.getOrder().setTempZzr(0.00);
            cacheModel.getOrder().setDiscAmount(0.00);
            cacheModel.callMarketClear();
            cacheModel.getOrder().setSeqNo(null);
            vo.setCacheModel(cacheModel);
            //解挂后重新计算
            if (cacheModel.getPopMode() == 1) {//单行
                log.info("解挂后单行计算");
                RespBase<ResqVo> respBase = null;
                // If the remote call fails or returns a nonzero retflag, cacheModel stays as the
                // cleared local copy. The discounts are still applied again below.
                try {
                    respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);
                    if (0 == respBase.getRetflag()) {
                        cacheModel = respBase.getData().getCacheModel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("会员调用单行计算异常:" + e);
                }
                log.info("单行计算后订单==>{}", JSONObject.toJSONString(cacheModel.getGoodsList()));

            } else if (cacheModel.getPopMode() == 2) {//整单
                log.info("解挂后整单计算");
                String calcMode = "0";
                cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, cacheModel.getLimitedPayCodes());
            }else {
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            log.info("单行后TempZZk:" + tempZZk + "，TempZZr:" + tempZZr + "，discAmount:" + discAmount);
            //整单折扣计算
            if (0 != tempZZk) {
                log.info("整单折扣计算");
                cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), tempZZk);
                if (0 != discAmount) {
                    cacheModel = posLogicCompoment.calcOrderRebateByAmountMode1(cacheModel, cacheModel.getCurGrant().getGh(), discAmount);
                } else {
                    // With adjustMode 2, the amount part uses temporaryDiscAmount instead of the
                    // saved tempZzr.
                    if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                        tempZZr = temporaryDiscAmount;
                    }
                    cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), tempZZr);
                }
            } else if (0 != tempZZr) {
                log.info("整单折让计算");
                if (0 != discAmount) {
                    cacheModel = posLogicCompoment.calcOrderRebateByAmountMode1(cacheModel, cacheModel.getCurGrant().getGh(), discAmount);
                } else {
                    cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), tempZZr);
                }
            }
            log.info("计算后==tempZZk：{}，tempZZr：{}", cacheModel.getOrder().getTempZzk(), cacheModel.getOrder().getTempZzr());
        }
        vo.setCacheModel(cacheModel);
        return new RespBase<>(Code.SUCCESS, vo, "CHANGEORDERFPHM");
    }


    /**
     * 转换成缓存对象，销退用
     */
    public CacheModel TransferCacheModelForReturn(
            SaleOrders paramVo,
            SaleReturnQueryIn saleReturnQueryIn,
            CacheModel cacheModel,
            List<String> unDisOrderPayCodes,
            boolean isHc) {
        List<Goods> goodslist = new ArrayList<Goods>();
        for (SaleOrderDetailModel saleDetail : paramVo.getSaleOrderDetail()) {
            // Unless this is a reversal (isHc), detail rows with goodsFlag "0" are left out of the
            // returned goods.
            if (isHc == false) {
                if (saleDetail.getGoodsFlag().equals("0")) {
                    continue;
                }
            }
            goodslist.add(goodsTransfer.transferGoods2(saleDetail));
        }

        cacheModel.setReturnPayments(paymentTransfer.transferPayment3(paramVo.getSaleOrderPay()));

        // The return defaults to type "4". It becomes "2" only when the cached order is type "2",
        // the sale is not before the time-zone-adjusted current time, and no payment uses a code
        // in unDisOrderPayCodes.
        String orderType = "4";

        Date saleDate = paramVo.getSaleOrders().getSaleDate();
        Date nowDate = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), cacheModel.getOrder().getTimeZone(), localcache);

        if (cacheModel.getOrder().getOrderType().equals("2")) {
            if (saleDate.before(nowDate))
                orderType = "4";
            else {
                orderType = "2";
                List<Payment> payments = cacheModel.getReturnPayments();
                boolean unDis = true;
                for (Payment payment : payments) {
                    for (String paycode : unDisOrderPayCodes) {
                        if (paycode.equals(payment.getPayCode())) {
                            unDis = false;
                            break;
                        }
                    }
                }
                if (!unDis) {
                    orderType = "4";
                }
            }
        }

        // Sheet type "Y1" always maps to "Y2". "Z1" maps to "Z2" only when the type is still "4".
        if (paramVo.getSaleOrders().getSheetTypeCode().equals("Y1")) {
            orderType = "Y2";
        } else if ("4".equals(orderType) && "Z1".equals(paramVo.getSaleOrders().getSheetTypeCode())) {
            //预售销退单退单类型转换
            orderType = "Z2";
        }

        cacheModel.setOrder(orderTransfer.transferRetrunOrder(paramVo, cacheModel.getOrder(), orderType));

        log.info("转换popDetail前 orderType=[{}]", orderType);
        // Promotion details are copied only for type "2" returns.
        if ("2".equals(orderType) && null != paramVo.getSaleOrderDetailPop() && paramVo.getSaleOrderDetailPop().size() > 0) {
            for (SaleOrderDetailPopModel orderPop : paramVo.getSaleOrderDetailPop()) {
                // Promotion rows are 1-based. Rows past the end of goodslist are skipped, and
                // indices refer to the filtered list.
                int rowNo = orderPop.getRowNo() - 1;
                if (goodslist.size() < rowNo + 1) {
                    continue;
                }

                goodslist.get(rowNo).getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
            }
        }
        cacheModel.setReturnGoodsList(goodslist);
        return cacheModel;
    }


    /**
     * 转换成缓存对象，销退用
     */
    public CacheModel TransferCacheModelForReturn(
            SaleOrders_WSLF paramVo,
            CacheModel cacheModel,
            boolean isHc) {
        Double totalQty = 0.0;
        List<Goods> goodslist = new ArrayList<Goods>();
        for (OrdersDetailModel saleDetail : paramVo.getOrdersDetail()) {
            // Unless this is a reversal, rows with goodsFlag "0" and rows with goodType "97" are
            // skipped.
            if ((isHc == false && "0".equals(saleDetail.getGoodsFlag())) || (isHc == false && "97".equals(saleDetail.getGoodType()))) {
                continue;
            }
            // A weighed item whose scale quantity cannot be edited counts as one unit, whatever
            // its weight. For example, 2.35 kg adds 1.
            if (saleDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleDetail))) {
                totalQty = totalQty + 1;
            } else {
                totalQty = totalQty + saleDetail.getQty();
            }
            goodslist.add(goodsTransfer.transferGoods2(saleDetail));
        }

        // The total quantity is truncated to an int. For example, 3.7 becomes 3.
        cacheModel.getOrder().setQty(totalQty.intValue());
        cacheModel.setReturnPayments(PaymentUtil.transferPayment(paramVo.getOrdersPay()));

        String orderType = "4";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date saleDate = paramVo.getOrders().getSaleDate();
            // The cutoff is 05:00 on the bill date from computeBillDate. Sales before it become
            // type "4", and later ones may stay "2".
            String billDate = computeBillDate(new Date());
            Date nowDate = TypeUtils.castToDate(billDate + " 05:00:00");

            if (cacheModel.getOrder().getOrderType().equals("2")) {
                if (saleDate.before(nowDate)) {
                    orderType = "4";
                } else {
                    orderType = "2";
                    List<Payment> payments = cacheModel.getReturnPayments();
                    boolean unDis = true;

                    //含不可退付款方式的交易不能退货
                    if (null != cacheModel.getOrder().getSysPara().getNoVoidPaymentCodes()
                            && !cacheModel.getOrder().getSysPara().getNoVoidPaymentCodes().isEmpty()) {
                        for (Payment payment : payments) {
                            if (cacheModel.getOrder().getSysPara().getNoVoidPaymentCodes().indexOf(payment.getPayCode()) != -1) {
                                unDis = false;
                                break;
                            }
                        }
                    }

                    if (!unDis) {
                        orderType = "4";
                    }
                }
            }

            // "Y1" maps to "Y2" whatever the date checks decided. "h" maps to "i", and "Z1" maps
            // to "Z2" only when the type is "4".
            if (paramVo.getOrders().getOrderType().equals("Y1")) {
                orderType = "Y2";
            }


            if (paramVo.getOrders().getOrderType().equals("h")) {
                orderType = "i";
            } else if ("4".equals(orderType) && "Z1".equals(paramVo.getOrders().getOrderType())) {
                //预售销退单退单类型转换
                orderType = "Z2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheModel.setOrder(orderTransfer.transferRetrunOrder(paramVo, cacheModel.getOrder(), orderType));

        //转换gainDetail
        double gainPoints = 0.0;
        // This checks the type on the order after transfer, not the local orderType.
        if ("2".equals(cacheModel.getOrder().getOrderType()) &&
                null != paramVo.getOrdersGainDetail() && !paramVo.getOrdersGainDetail().isEmpty()) {
            List<OrdersGainDetailModel> orderGainDetails = paramVo.getOrdersGainDetail();
            for (int i = 0; i < orderGainDetails.size(); i++) {
                OrdersGainDetailModel ordersGainDetailModel = orderGainDetails.get(i);
                //累计总的积分数值
                if ("01".equals(ordersGainDetailModel.getCouponGroup())) {
                    gainPoints = ManipulatePrecision.add(gainPoints, ordersGainDetailModel.getAmount());
                }
                //把数据放在对应的商品数据中 类似于券
                for (int j = 0; j < goodslist.size(); j++) {
                    Goods goods = goodslist.get(j);
                    if (goods.getFlowId() == ordersGainDetailModel.getRowNo()) {
                        if (goods.getCouponGains() == null) {
                            goods.setCouponGains(new ArrayList<>());
                        }
                        goods.getCouponGains().add(goodsTransfer.transferCouponGain(ordersGainDetailModel));
                    }
                }
            }
            //本次赠送积分取负数
            if (null != paramVo.getOrdersMember()
                    && StringUtils.isNotBlank(paramVo.getOrdersMember().getCid())
                    && null != paramVo.getOrdersMember().getThisTimeGivePoint()) {
                // The points given by the original sale are stored as a negative value, so the
                // return reverses them. For example, 120 becomes -120.
                cacheModel.getOrder().setThisTimePoint(-1.0 * paramVo.getOrdersMember().getThisTimeGivePoint());
            }
        }

        if ("2".equals(orderType) && null != paramVo.getOrdersDetailPop() && paramVo.getOrdersDetailPop().size() > 0) {
            for (OrdersDetailPopModel orderPop : paramVo.getOrdersDetailPop()) {
                int rowNo = orderPop.getRowNo() - 1;
                if (goodslist.size() < rowNo + 1) {
                    continue;
                }

                goodslist.get(rowNo).getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
            }

            // Decrementing i after a removal rechecks the same index, so adjacent "97" rows are
            // all removed.
            for (int i = 0; i < goodslist.size(); i++) {
                Goods goods = goodslist.get(i);
                //销退时移除掉会员折扣行
                if ("97".equals(goods.getGoodsType())) {
                    goodslist.remove(i);
                    i--;
                }
            }
        }

        // This reads the first goods line, so goodslist has to hold at least one row here.
        log.info("popdetail行数：" + goodslist.get(0).getPopDetailsInfo().size());

        if (null != paramVo.getOrdersUseCoupon() && paramVo.getOrdersUseCoupon().size() > 0) {
            for (OrdersUseCouponModel orderPop : paramVo.getOrdersUseCoupon()) {
                // Coupon uses are attached for every order type, with the same 1-based row mapping
                // and skip rule as the promotion rows.
                int rowNo = orderPop.getRowNo() - 1;
                if (goodslist.size() < rowNo + 1) {
                    continue;
                }

                goodslist.get(rowNo).getCouponUses().add(couponTransfer.transferCouponUse3(orderPop, cacheModel.getOrder()));
            }
        }
        cacheModel.setReturnGoodsList(goodslist);
        return cacheModel;
    }
}
