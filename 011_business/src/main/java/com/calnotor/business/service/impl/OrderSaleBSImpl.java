package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PrintTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PrintInfo;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.DFRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.SkpMzkRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.task.OrderTask;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;
import com.calnotor.business.microBase.ServiceSession;
import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

public class OrderSaleBSImpl implements OrderSaleBS {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    protected static String EXECUTEONLINE = "order.online.tempsave.executeOnline";
    //锁定暂存单状态
    private static String UPDATETEMPORDERSTATE = "order.online.query.updateTempOrderState";
    //暂存单查询
    protected static String TEMPORDERINFO = "order.online.query.searchTempOrderInfo";
    //暂存单明细查询
    protected static String TEMPORDERDETAIL = "order.online.query.searchTempOrderDetail";
    //发送尾款信息
    public static String SENDTAILPAYINFO = "order.out.tailPaymentInfo";
    private static String PICKUPORDER = "order.online.save.pickUp";
    public static String PRINTCOUNT_URL = "order.outer.pos.getPrintCount";
    private static final String BILL_END_TIME = " 05:00:00";

    protected static String TEMPORDERLIST = "order.online.query.searchReturnTempOrderList";

    RestTemplate restTemplate;

    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    @Autowired
    protected RedisUtil redisUtil;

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

    @Autowired
    public PrintTransfer printTransfer;    //copy GlodsList to PrintInfoListForPring
    @Autowired
    private GlobalInfo globalInfo;


    @Autowired(required = false)
    private OrderCheckService orderCheckService;

    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;

    @Autowired(required = false)
    private OrderPosCommonService orderPosCommonService;

    @Autowired(required = false)
    private SyncTradeService syncTradeService;

    @Autowired(required = false)
    public OrderPosUploadService orderPosUploadService;

    @Autowired(required = false)
    private OrderStatisticsService orderStatisticsService;

    @Autowired(required = false)
    private SaleOrdersModelService ordersModelService;
    @Autowired(required = false)
    private SaleOrdersPrintLogInfoModelService ordersPrintLogInfoModelService;

    @Autowired
    private OrdersPayModelService ordersPayMapper;

    @Autowired(required = false)
    protected PosLogicService posLogicService;

    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;

    public ServiceMethodReflect rcm = new ServiceMethodReflect();

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    @SoaAnnotation("/allVpayServer.do")
    public AllVpayRemoteService allVpayRemoteService;

    @SoaAnnotation("/apiGoodsRemoteService.do")
    protected GoodsRemoteService goodsRemoteService;

    @SoaAnnotation("/apiFunctionRemoteService.do")
    private FunctionRemoteService functionRemoteService;

    @SoaAnnotation("/apiCouponRemoteService.do")
    protected CouponRemoteService couponRemoteService;

    @SoaAnnotation("/apiVipRemoteService.do")
    protected VipRemoteService vipRemoteService;
    @SoaAnnotation("/apiInitializeRemoteService.do")
    protected InitializationRemoteService initRemoteService;

    private String errCode;

    @SoaAnnotation("/apiPosWorkLogRemoteService.do")
    private PosWorkLogRemoteService posWorkLogRemoteService;

    @SoaAnnotation("/apiSyjMainLogRemoteService.do")
    private SyjMainLogRemoteService syjMainLogRemoteService;

    @SoaAnnotation("/apiSkpMzkRemoteService.do")
    public SkpMzkRemoteService skpMzkRemoteService;

    @Autowired(required = false)
    OrderTask orderTask;

    @SoaAnnotation("/apiDFRemoteService.do")
    public DFRemoteService dfRemoteService;

    @Autowired
    private DbTools dbTools;

    @Override
    public RespBase payConfirm(ServiceSession session, ResqVo vo) {

        try {
            JSONObject paramsObject = vo.getJsonObject();
            String splitCode = null;
            String netType = "";
            if (null != paramsObject.getString("netType")) {
                netType = paramsObject.getString("netType");
            }
            if (paramsObject.containsKey("splitCode")) {
                splitCode = paramsObject.getString("splitCode");
            }

            PayConfirmIn in = JSON.parseObject(paramsObject.toJSONString(), PayConfirmIn.class);
            PayConfirmOut out = new PayConfirmOut();
            CacheModel cacheModel = vo.getCacheModel();
            // This branch calls getFlowNo on the same null cache model, so it throws, and the
            // outer handler returns 60007 instead of 60003.
            if (cacheModel == null)
                return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
            // The session takes its enterprise id from the cached order, so the remote calls below
            // run under that enterprise.
            session.setEnt_id(cacheModel.getOrder().getEntId());
            /**如果销售未上传，则保存订单**/
            if (!cacheModel.getOrder().getSendSuccess()) {
                //计算本次积分使用情况
                List<Payment> payments = cacheModel.getPayments();
                // Points spent in this sale are the sum of payments whose memo is YJFHG or YJFXF;
                // for a return the sum is negated so that the points come back to the member.
                double thisTimeUsedPoint = 0.0;
                if (null != payments) {
                    for (Payment payment : payments) {
                        if ("YJFHG".equals(payment.getPayMemo()) || "YJFXF".equals(payment.getPayMemo())) {
                            thisTimeUsedPoint += payment.getAmount();
                        }
                    }
                }
                if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {

                    thisTimeUsedPoint = -1 * thisTimeUsedPoint;
                }
                cacheModel.getOrder().setThisTimeUsedPoint(thisTimeUsedPoint);
                log.info("本地使用积分:{}", thisTimeUsedPoint);
                // A return is saved by the return path only when it has an original terminal
                // serial number; a return without one goes through the normal sale save.
                if (SellType.ISBACK(cacheModel.getOrder().getOrderType())
                        && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                    // 退货单的保存
                    cacheModel = saveSaleReturnOrder(cacheModel, session, in.getNewTerminalSno(), splitCode, netType);
                    log.info("积分==>{}", cacheModel.getOrder().getTotalPoint());
                    if (cacheModel.getCalcResult() == -1) {
                        // This test reads the errCode field of this service, not the error code on
                        // the cache model, so code 2002 is reported only when that field has been
                        // set elsewhere.
                        if ("2002".equals(this.errCode)) {
                            return Code.CODE_60006.getRespBase(cacheModel.getErrMsg());
                        } else if ("50052".equals(cacheModel.getErrCode())) {
                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel);
                            return new RespBase(Code.CODE_50052, cacheModel.getErrMsg(), resqVo,
                                    "SALESCONFIRECERTIFY");
                        } else {
                            return Code.CODE_60028.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                } else {
                    // 保存销售单
                    cacheModel = saveOrder(cacheModel, session, in.getNewTerminalSno(), splitCode, netType);
                    if (cacheModel.getCalcResult() == -1) {

                        // When the save gives no error code, 100000 is used, and it falls through
                        // to the general 60139 response.
                        String errCode = "100000";
                        if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                            errCode = cacheModel.getErrCode();
                        }
                        if ("2002".equals(errCode)) {
                            return Code.CODE_60006.getRespBase(cacheModel.getErrMsg());
                        } else if ("50099".equals(errCode)) {
                            return Code.CODE_50099.getRespBase(cacheModel.getErrMsg());
                        } else if ("60139".equals(errCode)) {
                            return Code.CODE_60139.getRespBase(cacheModel.getErrMsg());
                        } else if ("60025".equals(errCode)) {
                            // Codes 60025 here and 50052 in the return path send the cache model
                            // back with the SALESCONFIRECERTIFY tag, so the client can continue
                            // with the same flow.
                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel);
                            return new RespBase(Code.CODE_60025, cacheModel.getErrMsg(), resqVo,
                                    "SALESCONFIRECERTIFY");
                        } else {
                            return Code.CODE_60139.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                }

                // Available points are the points total after saving plus the points earned this
                // time, then adjusted by the "4" overflow rule before being stored.
                double availablePoint = ManipulatePrecision.add(cacheModel.getOrder().getTotalPoint(),
                        cacheModel.getOrder().getThisTimePoint());
                cacheModel.getOrder().setAvailablePoint(ManipulatePrecision.getDetailOverFlow(availablePoint, "4"));
                // The order lists, backup goods and payments, and return payments are cleared only
                // after a successful save, so a failed save leaves them in the cache for a retry.
                cacheModel.clearOrderlist();
                cacheModel.clearBakGoodsAndPayments();
                if (null != cacheModel.getReturnPayments()) {
                    cacheModel.getReturnPayments().clear(); //清除对象
                }
            }

            // 工作日志上传
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                String type = WorkLogType.refund;
                // Order type "2" is logged as a void sale, and other return types are logged as
                // refunds.
                if ("2".equals(cacheModel.getOrder().getOrderType())) {
                    type = WorkLogType.voidSale;
                }
                orderTask.sendWorkLog(session, cacheModel.getOrder(), type, cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
            }
            // Order type "U" gets its own work log type as well.
            if ("U".equals(cacheModel.getOrder().getOrderType())) {
                orderTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.buLuVic, cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
            }
            //添加商品促销单明细
            cacheModel = addGoodsDiscount(cacheModel);

            OrderGains orderGain = new OrderGains();
            List<Coupon> couponDetails = cacheModel.getOrder().getCouponDetails();
            orderGain = orderTransfer.convertOrderGains(couponDetails);
            if (null != orderGain) {
                out.setCouponGain(orderGain.getOrderCouponGains());
                out.setAchievePoints(orderGain.getPoints());
                out.setExperience(orderGain.getExperience());
            }
            PrintInfo printInfo = new PrintInfo();
            // For order type "5", the print lines come from the returned goods list instead of the
            // sold goods list.
            if ("5".equals(cacheModel.getOrder().getOrderType())) {
                printInfo = printTransfer.convertPrintInfo(cacheModel.getReturnGoodsList());
            } else {
                printInfo = printTransfer.convertPrintInfo(cacheModel.getGoodsList());
            }
            out.setOrder(orderTransfer.toOrderForPosOrderSave(cacheModel, printInfo.getGoodsListForPrint()));
            out.setPopInfo(popdetailTransfer.transferPopForPos(printInfo.getMergedPopDetails()));

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            // The terminal's cached details are read under the cache id plus shop code plus
            // terminal number; if nothing is stored, parsing yields null and the next line throws
            // into the outer handler.
            String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            Syjmain syjMainData = modeDetailsVo.getSyjmain();

            // Only terminals whose mode is "9" get their running counters and status pushed to the
            // function service after each sale.
            if ("9".equals(syjMainData.getSyjmode())) {
                JSONObject ob = new JSONObject();
                ob.put("mkt", in.getShopCode());
                ob.put("erpCode", cacheModel.getOrder().getErpCode());
                ob.put("syjh", in.getTerminalNo());
                ob.put("syjcursyyh", in.getTerminalOperator());
                // Counters on the terminal record are advanced by one sale: the invoice count goes
                // up by one and the invoice amount by this order's payable amount, e.g. 12
                // invoices and 800.00 become 13 and 800.00 plus oughtPay.
                ob.put("syjcurinvbs", syjMainData.getSyjcurinvbs().longValue() + 1L);
                ob.put("syjcurinvje", syjMainData.getSyjcurinvje().add(BigDecimal.valueOf(cacheModel.getOrder().getOughtPay())));
                ob.put("syjcurcashje", 0);
                ob.put("syjcurpreje", 0);
                ob.put("syjcurstatus", "6");
                // The terminal serial number must be a plain integer string; a non-numeric value
                // throws here and is caught by the outer handler, so the whole confirmation
                // reports 60007 even though the order was already saved.
                ob.put("syjcurnum", Integer.parseInt(cacheModel.getOrder().getTerminalSno()) + 1);

                // A failure in the terminal status update only prints a stack trace and does not
                // change the success response returned below.
                try {
                    log.info("[{}]--[{}]入参->{}", cacheModel.getFlowNo(), "自助更新收银机状态", ob.toJSONString());
                    RespBase resp = functionRemoteService.update(session, null, ob);
                    log.info("[{}]--[{}]出参->{}", cacheModel.getFlowNo(), "自助更新收银机状态", JSONObject.toJSONString(resp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new RespBase(Code.SUCCESS, resqVo, "SALESCONFIRECERTIFY");
        } catch (Exception e) {
            e.printStackTrace();
            log.info("订单保存异常!", e);
            log.error("保存订单异常：" + e);
            return Code.CODE_60007.getRespBase(e.getMessage());
        }
    }
}
