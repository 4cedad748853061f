package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaveOrdersOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OrderSaleBSImpl implements OrderSaleBS {
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    public PaymentTransfer paymentTransfer;

    @Autowired(required = false)
    public OrderPosUploadService orderPosUploadService;

    @Autowired(required = false)
    protected PosLogicService posLogicService;

    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    @SoaAnnotation("/apiCouponRemoteService.do")
    protected CouponRemoteService couponRemoteService;

    /**
     * Reverses or refunds promotion effects for a return or cancel, uploads the order, then maps
     * the upload's retflag onto calcResult, errCode and errMsg. Every failure path sets calcResult
     * to -1 and returns early, so callers must check calcResult before using the order.
     */
    protected CacheModel saveSaleReturnOrder(CacheModel cacheModel, ServiceSession session, String newTerminalSno, String splitCode, String netType) {
        ServiceResponse response = null;
        RespBase sp = null;
        //训练模式时不调用营销
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        // parseObject returns null when the cached mode entry is missing, so the next line throws
        // a NullPointerException for a terminal with no mode cached under shop code plus terminal
        // number.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (!trainingMode) {

            // The promotion branch runs only for popMode 1 or 2. Mode 3 does not reach the later
            // calcCouponGain branch either, because this outer check already excludes it.
            if (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2) {
                // Order type "2" takes the partial-cancel path through cancelOrder instead of
                // coupon reversal and consumption.
                if (!"2".equals(cacheModel.getOrder().getOrderType())) {
                    //调用营销活动冲正
                    if (cacheModel.getPayConfirmStatus().intValue() != 0
                            && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2)) {
                        response = this.couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
                        // The empty if-body acts as a guard: missing or empty response data counts
                        // as failure. If getData() is null, the else branch throws a
                        // NullPointerException on toString.
                        if (null != response.getData() && !"".equals(response.getData().toString())) {
                        } else {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrCode(response.getReturncode());
                            cacheModel.setErrMsg(response.getData().toString());
                            return cacheModel;
                        }
                        // A non-empty response can still carry a non-zero return code, which is
                        // treated as a failure.
                        if (!"0".equals(response.getReturncode())) {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrCode(response.getReturncode());
                            cacheModel.setErrMsg(response.getData().toString());
                            return cacheModel;
                        }
                    }
                    log.info("冲正后的cacheResult{} ,errCode{} ,errmsg{} ,", cacheModel.getCalcResult(), cacheModel.getErrCode(), cacheModel.getErrMsg());

                    CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
                    couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
                    couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
                    couponuseConsumeIn.setChannel(cacheModel.getOrder().getChannel());
                    List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());
                    // 退货可能使用积分核销
                    if (couponPayments != null && couponPayments.size() != 0) {
                        // The ISBACK flag tells the transfer that these payments belong to a
                        // return, so they map as reversals.
                        couponuseConsumeIn.setSellPayments(paymentTransfer.transferSellPayment(couponPayments, SellType.ISBACK(cacheModel.getOrder().getOrderType())));
                        couponuseConsumeIn.setType("0");
                        //cachemodel置空 防止调用营销带有其他参数 导致错误
                        cacheModel.callMarketClear();
                        // callMarketClear must run before this call, or leftover promotion fields
                        // in cacheModel go out with the consume request.
                        RespBase<ResqVo> respBase = couponRemoteService.couponAndPointsConsume(session, cacheModel, couponuseConsumeIn, netType);
                        // On a failed consume, the same sell payments are handed back with status
                        // 5 to undo whatever was partly applied, and the order then fails.
                        if (0 != respBase.getRetflag()) {
                            List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
                            cacheModel.setReversePayments(reversePayments);
                            response = this.couponConsume(cacheModel, session, 5, netType);
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrCode(response.getReturncode());
                            if (null != response.getData() && !"".equals(response.getData().toString())) {
                                cacheModel.setErrMsg(response.getData().toString());
                            } else {
                                cacheModel.setErrMsg(response.getData().toString());
                            }
                            return cacheModel;
                        }
                    }
                    log.info("核销后的cacheResult{} ,errCode{} ,errmsg{} ,", cacheModel.getCalcResult(), cacheModel.getErrCode(), cacheModel.getErrMsg());
                    //退货 来源单据不为空
                    if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginSeqNo()) && !SellType.isGroupbuy(cacheModel.getOrder().getOrderType(),cacheModel.getOrder().getHasGroupBuy()))  {
                        if (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3) {
                            // The returned data replaces cacheModel entirely, so a null data field
                            // would fail at the next line.
                            RespBase<CacheModel> respBase = calcPopRemoteService.calcCouponGain(session, cacheModel, netType, newTerminalSno);
                            cacheModel = respBase.getData();
                            if (cacheModel.getCalcResult() == -1) {
                                return cacheModel;
                            }
                        }
                    }
                } else {
                    //零售退款部分取消
                    if (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2) {
                        cacheModel = cancelOrder(session, cacheModel, netType, newTerminalSno);
                        if (cacheModel.getCalcResult() == -1) {
                            return cacheModel;
                        }
                    }
                }
            }
        }

        // Never read afterwards in this method.
        String redisTerminalSno = cacheModel.getOrder().getTerminalSno();
        //如果前端传递流水号  根据前端重置流水号，如果没前端传递 根据redis流水号走
        if (null != newTerminalSno && newTerminalSno.length() > 0) {
            // RefreshTerminalSno may return a different instance, so the reassignment is required
            // before building the upload order.
            cacheModel = posLogicService.RefreshTerminalSno(cacheModel, newTerminalSno);
        }
        SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);

        //自营分账 正常销售退货
        if (null != splitCode && !"".equals(splitCode)){
            order.getSaleOrders().setShardingCode(splitCode);
        }
        // The uploaded order is always marked completed (T_YWC), whatever the upload result.
        order.getSaleOrders().setOrderState(OrderStateEnum.T_YWC.getCode());
        //上传单据
        sp = orderPosUploadService.receiveOrderUpload(session, order, netType);

        String terminalSno = null;
        SaveOrdersOut saveOrdersOut = null;
        String sheetNo = "";
        // Retflag 0 and 1 both count as an accepted upload. The exact value is stored later in
        // saveStatus.
        if ("0".equals(String.valueOf(sp.getRetflag())) || "1".equals(String.valueOf(sp.getRetflag()))) {
            //接口调用成功
            saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(sp.getData()), SaveOrdersOut.class);
            sheetNo = saveOrdersOut.getSheetNo();
            Order o = cacheModel.getOrder();
            // excuteZuul can still veto an accepted upload. It gets the retflag, sheet number,
            // order type, terminal serial and existPay.
            if (excuteZuul(String.valueOf(sp.getRetflag()), sheetNo, o.getOrderType(), o.getTerminalSno(), o.getExistPay())) {
                //返回异常
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode(String.valueOf(sp.getRetflag()));
                if (null != sp.getData() && !"".equals(sp.getData().toString())) {
                    cacheModel.setErrMsg(sp.getData().toString());
                } else {
                    cacheModel.setErrMsg(sp.getData().toString());
                }
                return cacheModel;
            }
            //接口单据处理状态 使用sp.getRetflag()
            cacheModel.getOrder().setSaveStatus(String.valueOf(sp.getRetflag()));
            //标记本地单据已经成功上传
            cacheModel.getOrder().setSendSuccess(true);
            //返回订单号
            cacheModel.getOrder().setIdSheetNo(sheetNo);
            return cacheModel;
        } else if ("101".equals(String.valueOf(sp.getRetflag())) || "201".equals(String.valueOf(sp.getRetflag()))) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("2002");
            cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());
            //返回的流水号不为空时冲正
            try {
                // Parse failures are swallowed so that the 2002 error set above is still returned.
                saveOrdersOut = JSON.parseObject(sp.getData().toString(), SaveOrdersOut.class);
                //返回实际流水号
                terminalSno = saveOrdersOut.getTerminalSno();
                String serviceSno = "";
                ServiceResponse sNoResponse = new ServiceResponse();
                if (StringUtils.isNotBlank(terminalSno)) {
                    serviceSno = terminalSno;
                    sNoResponse.setReturncode("2002");
                    sNoResponse.setData(serviceSno);
                    //8表示 有订单号 无单据号 退款重置session
                    response = this.couponConsume(cacheModel, session, 8, netType);
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("2002");
                    cacheModel.setErrMsg(serviceSno);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheModel;
        } else {
            //接口调用失败
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("100000");
            // A null data field here throws instead of returning the failure.
            cacheModel.setErrMsg(Code.CODE_60135.getMsg() + sp.getData().toString());
            return cacheModel;
        }
    }


    /**
     * 保存订单方法
     * 营销基础信息 积分  核销信息  营销
     *
     * @param cacheModel
     * @param session
     * @return
     */
    protected CacheModel saveOrder(CacheModel cacheModel, ServiceSession session, String newTerminalSno, String splitCode, String netType) {
        ServiceResponse response = null;
        log.info("cacheModel.getPayConfirmStatus[{}],cacheModel.getPopMode[{}]", cacheModel.getPayConfirmStatus(), cacheModel.getPopMode());
        //营销失败 撤销或退回
        if (null != cacheModel.getPayConfirmStatus() && cacheModel.getPayConfirmStatus().intValue() != 0
                && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3)) {
            response = this.couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
            if ("0".equals(response.getReturncode())) {
                cacheModel.setErrMsg(Code.CODE_60136.getMsg());
            } else {
                cacheModel.setErrMsg(Code.CODE_60137.getMsg());
            }
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(String.valueOf(Code.CODE_60025.getIndex()));
            return cacheModel;
        } else {
            log.info("调用券冲正完毕");
            List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());

            //营销核销
            if (couponPayments != null && couponPayments.size() != 0) {
                // If payConfirmStatus is null, the else branch is reached from the check above,
                // and intValue() then throws a NullPointerException.
                if (cacheModel.getPayConfirmStatus().intValue() == 0
                        && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3)) {
                    //营销券核销成功后返回cachmodel
                    RespBase<ResqVo> respBase = new RespBase<>();
                    try {
                        // Exceptions are only logged, so the save continues with the pre-call
                        // cacheModel. If consume returns null data, the dereference here throws
                        // and is caught the same way.
                        respBase = couponRemoteService.couponuseConsumeForPay(session, cacheModel, netType);
                        cacheModel = respBase.getData().getCacheModel();
                    } catch (Exception e) {
                        log.error("营销券核销失败：" + e.getMessage(), e);
                    }
                }
                log.info("营销券核销完毕");
            }

        }
        //营销券核销失败，直接返回
        if (cacheModel.getCalcResult() == -1) {
            return cacheModel;
        }
        //通知顾客上贸易单
        if (null != cacheModel.getOrder().getConsumersData() && "MOHO".equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
            //优惠券核销
            if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                log.info("海鼎券核销开始");
                RespBase resp = couponRemoteService.consumeOrderCoupon(session, cacheModel);
                if (0 != resp.getRetflag()) {
                    //营销顾客付款通知异常则退出
                    throw new CalnotorException(resp);
                }
            }
            //通知上送订单
            RespBase respBase = calcPopRemoteService.saveTrade(session, cacheModel);
            if (0 != respBase.getRetflag()) {
                //营销顾客付款通知异常则退出
                log.info("海鼎订单上送失败==>{}",JSONObject.toJSONString(respBase));
                throw new CalnotorException(respBase);
            }
        }
        //当是训练模式时，不进行计算营销操作
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (!trainingMode) {   //终端交易
            // Order types flagged NOPOP skip calcCouponGain even in popMode 1, 2 or 3.
            if (!SellType.NOPOP(cacheModel.getOrder().getOrderType()) && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3)) {
                long popstart = System.currentTimeMillis();
                log.info("saveOrder请求营销开始====");
                RespBase<CacheModel> respBase = calcPopRemoteService.calcCouponGain(session, cacheModel, netType, newTerminalSno);
                // On failure, the pre-call cacheModel is returned. It is replaced by the response
                // data only on success.
                if (0 != respBase.getRetflag()) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg("calcCouponGain：" + respBase.getRetmsg());
                    return cacheModel;
                }
                long popend = System.currentTimeMillis();
                log.info("saveOrder请求营销耗时====" + (popend - popstart) + "毫秒");
                cacheModel = respBase.getData();
            }

        }
        log.info("营销保存完毕11111");
        //零售保存订单前逻辑处理
        RespBase respBaseBeforSaveSaleOrder = beforSaveSaleOrder(session, cacheModel, netType, newTerminalSno);
        if (Code.SUCCESS.getIndex() != respBaseBeforSaveSaleOrder.getRetflag()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("beforSaveSaleOrder：" + respBaseBeforSaveSaleOrder.getRetmsg());
            return cacheModel;
        }

        //如果前端传递流水号  根据前端重置流水号
        if (StringUtils.isNotBlank(newTerminalSno)) {
            cacheModel = RefreshTerminalSno(cacheModel, newTerminalSno);
            log.info("跳号处理完毕");
        }
        if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersId())) {
            log.info("累计积分计算");
            //修改累计积分
            cacheModel.getOrder().setTotalPoint(ManipulatePrecision.doubleConvert(cacheModel.getOrder().getTotalPoint() - cacheModel.getOrder().getThisTimeUsedPoint() + cacheModel.getOrder().getThisTimePoint()));
        }

        //保存订单信息
        cacheModel = saveSaleOrder(cacheModel, session, splitCode, netType);
        if (cacheModel.getCalcResult() == -1) {
            return cacheModel;
        }
        return cacheModel;
    }
}
