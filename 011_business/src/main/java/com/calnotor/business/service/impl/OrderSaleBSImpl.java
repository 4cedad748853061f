/*
 * Runs the order side of a point-of-sale till. It confirms payment and uploads sale and return
 * orders to an order centre, looks up original orders for returns, copies receipts, and renumbers
 * receipts. It also syncs cached trades, keeps print logs, handles temporary electronic orders and
 * deposit tail payments. The shared state is a per-transaction CacheModel carried in a ResqVo;
 * most methods change it in place and hand it back. Per-terminal settings are read from Redis
 * under RedisKey.CACHEID plus shop code plus terminal number as a ModeDetailsVo. Internal save
 * steps report failure by setting calcResult to -1 with errCode and errMsg on the model, and the
 * public entry points turn that into a RespBase code. saleReturnQuery fills the return goods list
 * that confirmSalesReturn then selects from before payConfirm saves the order.
 */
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
import com.alibaba.fastjson.JSONArray;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.GetOrdersDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DateUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.request.CopySnoIn;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.util.UUIDUtils;
import java.io.PrintWriter;
import java.io.StringWriter;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaleOrdersQueryOut;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.request.ChangeOrderSnoIn;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.FindOperUserInVo;
import com.alibaba.fastjson.util.TypeUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaveOrdersOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import org.apache.commons.collections.CollectionUtils;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.request.ChangeOrderTypeIn;
import com.calnotor.business.util.db.MultipleDataSource;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.request.PrintLogIn;
import com.calnotor.business.javaPos.struct.request.RecordPrintLogIn;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpClientUtils;
import org.apache.commons.collections4.ListUtils;
import com.calnotor.business.microBase.ParamValidateUtil;
import java.io.IOException;
import com.calnotor.business.bean.OrdersTemp;
import com.calnotor.business.javaPos.struct.mss.SaveTempOut;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.javaPos.struct.posManager.BankCardInfoDef;
import com.calnotor.business.javaPos.struct.posManager.request.GetBankCardInfoIn;
import com.calnotor.business.javaPos.struct.posManager.response.GetBankCardInfoOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.util.JsonUtils;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.mss.SearchTempDef;
import java.util.HashMap;
import java.util.Map;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel4Pos;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.javaPos.struct.SaleOrderStateEnum;
import com.calnotor.business.javaPos.struct.request.PickUpIn;

public class OrderSaleBSImpl implements OrderSaleBS {


    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Service method names passed to httpUtils.doPost with RemoteService.ORDER. tempSave uploads a
     * temporary order through EXECUTEONLINE, and the search and update methods further down use
     * the other keys.
     */
    protected static String EXECUTEONLINE = "order.online.tempsave.executeOnline";
    //锁定暂存单状态
    private static String UPDATETEMPORDERSTATE = "order.online.query.updateTempOrderState";
    //暂存单查询
    protected static String TEMPORDERINFO = "order.online.query.searchTempOrderInfo";
    //暂存单明细查询
    protected static String TEMPORDERDETAIL = "order.online.query.searchTempOrderDetail";
    //发送尾款信息
    public static String SENDTAILPAYINFO = "order.out.tailPaymentInfo";
    /**
     * Method key for pickUp, which forwards the current and original shop, terminal and receipt
     * identifiers to the order centre.
     */
    private static String PICKUPORDER = "order.online.save.pickUp";
    public static String PRINTCOUNT_URL = "order.outer.pos.getPrintCount";
    /**
     * Appended to a "yyyy-MM-dd" string to build the 05:00 cut-off between bill days, which
     * computeBillDate and the WSLF return conversion compare against. The leading space is needed
     * so the concatenation forms a full date-time string.
     */
    private static final String BILL_END_TIME = " 05:00:00";

    /**
     * Used only by tempSave for return orders, to fetch the temporary return orders already opened
     * against the same original flow number.
     */
    protected static String TEMPORDERLIST = "order.online.query.searchReturnTempOrderList";

    /**
     * Passed as-is to every httpUtils.doPost call in this class, and nothing in the class assigns
     * it.
     */
    protected RestTemplate restTemplate;

    /**
     * When true, saveOrderInfoForCloud refuses to run and the ERP queue push is skipped.
     * getSyncList and synLocalOrder are allowed to run, and checkPayCode first selects a per-day
     * local data source.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    /**
     * Defaults to false when the property is absent. It is checked together with localcache to
     * allow or refuse the sync and cloud upload entry points.
     */
    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    /**
     * Holds the per-terminal ModeDetailsVo JSON, the shop sharding hashes under "posshop:log:"
     * plus shop code, and the ORDER_SYSN_ERP_QUEUE list that uploaded orders are pushed onto.
     */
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
    protected PosLogicCompoment posLogicCompoment;

    /**
     * Used by the transport form of cancelOrder to run the promotion cancel method in-process by
     * name when the local promotion service is switched on.
     */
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

    /**
     * Optional bean used to send work logs from payConfirm, tempSave and the temporary-order
     * methods; those calls do not check it for null.
     */
    @Autowired(required = false)
    OrderTask orderTask;

    @SoaAnnotation("/apiDFRemoteService.do")
    public DFRemoteService dfRemoteService;

    /**
     * Used only by checkPayCode, where FilterDatesrc("orders") supplies the data source key before
     * the payment count query.
     */
    @Autowired
    private DbTools dbTools;

    /**
     * payConfirm turns a paid cache model into a saved order and a till response. If the order has
     * not yet been uploaded, it sums points used and saves through saveSaleReturnOrder or
     * saveOrder, mapping any failure code to a response. It then clears the working lists, sends a
     * work log for return and "U" orders, and builds the order, coupon gain and promotion output.
     * For terminals in syjmode "9" it also pushes a terminal status update. Any exception becomes
     * 60007 with its message.
     */
    @Override
    public RespBase payConfirm(ServiceSession session, ResqVo vo) {

        try {
            // netType defaults to an empty string and splitCode stays null unless the key is
            // present. Both are passed down to the save methods, where splitCode becomes the
            // sharding code only when it is non-empty.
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
            // A null cache model is answered with 60003 and an empty flow number.
            if (cacheModel == null)
                return Code.CODE_60003.getRespBase("");
            // The session's enterprise id is taken from the cached order, so every remote call
            // made below works under that enterprise.
            session.setEnt_id(cacheModel.getOrder().getEntId());
            /**如果销售未上传，则保存订单**/
            if (!cacheModel.getOrder().getSendSuccess()) {
                //计算本次积分使用情况
                List<Payment> payments = cacheModel.getPayments();
                // Only payments whose memo is "YJFHG" or "YJFXF" count as points spent here. For
                // example, two such payments of 10 and 5.5 give 15.5, and a return order stores
                // -15.5 instead.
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
                // A return order goes through saveSaleReturnOrder only when it has a non-blank
                // originTerminalSno. A return order without one is saved through saveOrder like a
                // sale.
                if (SellType.ISBACK(cacheModel.getOrder().getOrderType())
                        && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                    // 退货单的保存
                    cacheModel = saveSaleReturnOrder(cacheModel, session, in.getNewTerminalSno(), splitCode, netType);
                    log.info("积分==>{}", cacheModel.getOrder().getTotalPoint());
                    if (cacheModel.getCalcResult() == -1) {
                        // This test reads the error code on the cache model, so code 2002 from the
                        // upload is reported as a duplicate receipt.
                        if ("2002".equals(cacheModel.getErrCode())) {
                            return Code.CODE_60006.getRespBase(cacheModel.getErrMsg());
                        } else if ("50052".equals(cacheModel.getErrCode())) {
                            // For 50052 the response carries the whole cache model rather than
                            // only a message, so the till gets back the current model state with
                            // the error.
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

                        // A blank errCode from saveOrder defaults to "100000", which matches no
                        // branch and ends at the final else as 60139. The explicit "60139" branch
                        // gives the same code with the same message.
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
                            // saveOrder sets 60025 after it has run a promotion reversal, and this
                            // response also carries the cache model back to the till.
                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel);
                            return new RespBase(Code.CODE_60025, cacheModel.getErrMsg(), resqVo,
                                    "SALESCONFIRECERTIFY");
                        } else {
                            return Code.CODE_60139.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                }

                // The points balance shown to the customer is the member's total plus points
                // earned this time, rounded by getDetailOverFlow in mode "4". For example,
                // totalPoint 100 and thisTimePoint 12 give 112.
                double availablePoint = ManipulatePrecision.add(cacheModel.getOrder().getTotalPoint(),
                        cacheModel.getOrder().getThisTimePoint());
                cacheModel.getOrder().setAvailablePoint(ManipulatePrecision.getDetailOverFlow(availablePoint, "4"));
                // These clears run only after a successful save, because both save paths return
                // early on failure. Once a save succeeds, sendSuccess is true, so a later confirm
                // of the same model skips this whole block and only rebuilds the output.
                cacheModel.clearOrderlist();
                cacheModel.clearBakGoodsAndPayments();
                if (null != cacheModel.getReturnPayments()) {
                    cacheModel.getReturnPayments().clear(); //清除对象
                }
            }

            // 工作日志上传
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                // Return-type orders log as refund, except order type "2", which logs as voidSale.
                // The quantity and oughtPay sent are the order totals after the save.
                String type = WorkLogType.refund;
                if ("2".equals(cacheModel.getOrder().getOrderType())) {
                    type = WorkLogType.voidSale;
                }
                orderTask.sendWorkLog(session, cacheModel.getOrder(), type, cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
            }
            if ("U".equals(cacheModel.getOrder().getOrderType())) {
                orderTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.buLuVic, cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
            }
            //添加商品促销单明细
            cacheModel = addGoodsDiscount(cacheModel);

            OrderGains orderGain = new OrderGains();
            List<Coupon> couponDetails = cacheModel.getOrder().getCouponDetails();
            // The OrderGains built on the line above is replaced by the converter's result, and a
            // null result leaves coupon gain, points and experience unset.
            orderGain = orderTransfer.convertOrderGains(couponDetails);
            if (null != orderGain) {
                out.setCouponGain(orderGain.getOrderCouponGains());
                out.setAchievePoints(orderGain.getPoints());
                out.setExperience(orderGain.getExperience());
            }
            PrintInfo printInfo = new PrintInfo();
            // Order type "5" prints from the return goods list; every other type prints from the
            // goods list. The print info supplies both the goods rows and the merged promotion
            // rows for the output.
            if ("5".equals(cacheModel.getOrder().getOrderType())) {
                printInfo = printTransfer.convertPrintInfo(cacheModel.getReturnGoodsList());
            } else {
                printInfo = printTransfer.convertPrintInfo(cacheModel.getGoodsList());
            }
            out.setOrder(orderTransfer.toOrderForPosOrderSave(cacheModel, printInfo.getGoodsListForPrint()));
            out.setPopInfo(popdetailTransfer.transferPopForPos(printInfo.getMergedPopDetails()));

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            // The terminal settings must be in Redis here. A missing entry makes the syjmain
            // lookup throw, which the outer catch turns into 60007 even though the order has
            // already been saved.
            String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            Syjmain syjMainData = modeDetailsVo.getSyjmain();

            // For syjmode "9" the terminal status is advanced by one invoice. The count is the
            // cached count plus 1, the amount adds this order's oughtPay, and the receipt number
            // is the order's terminalSno plus 1. A non-numeric terminalSno throws at parseLong
            // before the inner try, so it reaches the outer catch.
            if ("9".equals(syjMainData.getSyjmode())) {
                JSONObject ob = new JSONObject();
                ob.put("mkt", in.getShopCode());
                ob.put("erpCode", cacheModel.getOrder().getErpCode());
                ob.put("syjh", in.getTerminalNo());
                ob.put("syjcursyyh", in.getTerminalOperator());
                ob.put("syjcurinvbs", syjMainData.getSyjcurinvbs().longValue() + 1L);
                ob.put("syjcurinvje", syjMainData.getSyjcurinvje().add(BigDecimal.valueOf(cacheModel.getOrder().getOughtPay())));
                ob.put("syjcurcashje", 0);
                ob.put("syjcurpreje", 0);
                ob.put("syjcurstatus", "6");
                ob.put("syjcurnum", Long.parseLong(cacheModel.getOrder().getTerminalSno()) + 1);

                // A failing status update is only printed; the successful payment response below
                // is still returned.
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



    /**
     * saleReturnQuery loads the original sale for a return and checks it. It validates input,
     * reads terminal settings (refetching them if the cache is empty) and authorizes the refund
     * operator when no refund card is set. It then queries the order centre, applies the QHRQ date
     * limit, returnable-quantity and order-type rules, and the XDFS payment rule for type "2".
     * Finally it converts the original order into return goods on the cache model. Exceptions
     * become 60007.
     */
    @Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		try{
			/**
			 * 1)传入参单号，收银员 营业日期，根据入参调用SEARCH_ORDERS_DETAIL获取原来的订单信息，如果可以退货才返回商品到前台，如果不能返回对应的错误信息
			 * 2)传入参单号，收银员，营业日期，把原参单号的信息返回到前台
			 */

			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			if (!paramsValidateUtil.validate()) {
				return paramsValidateUtil.getRespBase();
			}
			SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);

			// reCacheMode reloads the terminal settings when Redis has no entry. If the reload
			// also finds nothing, obj.toString() throws and the outer catch returns 60007.
			String obj = redisUtil.get(RedisKey.CACHEID+ saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
			obj = reCacheMode(obj,paramsObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);


			CacheModel cacheModel = vo.getCacheModel();
			if(null== cacheModel){
				return Code.CODE_60003.getRespBase("");
			}
			Order order = cacheModel.getOrder();
			OrderQueryIn orderQueryIn = new OrderQueryIn();
			orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
			orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
			orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
			orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
			// For cached order type "2" the original must be from the same shop and terminal and
			// from today, otherwise 60046. The two kinds of return also query the order centre
			// with different search types, 1 here and 2 otherwise.
			if("2".equals(cacheModel.getOrder().getOrderType())){
				if(!saleReturnQueryIn.getShopCode().equals(saleReturnQueryIn.getOldShopCode())
				|| !saleReturnQueryIn.getTerminalNo().equals(saleReturnQueryIn.getOldTerminalNo())
                || !DateUtils.isOrderToday(saleReturnQueryIn.getBillDate())
				) {
				    //欠货退货只允许在当天同一店的同一台
                    return Code.CODE_60046.getRespBase();
				}
                orderQueryIn.setSearchType(1);
			}else {
                orderQueryIn.setSearchType(2);
            }
			if(paramsObject.containsKey("splitCode")){
				String shardingCode = paramsObject.getString("splitCode");
				if(StringUtils.isNotBlank(shardingCode)) {
					//如果存在分库code 赋值查询对象里
					orderQueryIn.setShardingCode(shardingCode);
				}
			}
			// Authorization runs only when the order has no refund card yet. The card is the
			// accredit number if one is sent, otherwise the terminal operator. curGrant is first
			// reset to an empty OperUser, so a rejected attempt leaves an empty grant on the
			// model. Only roles whose privth is "Y" or "T" pass, and the granted user's gh becomes
			// the refund card.
			if(StringUtils.isBlank(cacheModel.getOrder().getRefundAuthzCardNo())) {
                String cardnoString = saleReturnQueryIn.getTerminalOperator();
                if (StringUtils.isNotBlank(saleReturnQueryIn.getAccreditNo())) {
                    cardnoString = saleReturnQueryIn.getAccreditNo();
                }
                OperUserIn posManagerOperUserIn = new OperUserIn();
                posManagerOperUserIn.setCardno(cardnoString);
                posManagerOperUserIn.setMkt(saleReturnQueryIn.getShopCode());
                posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
                posManagerOperUserIn.setFlag("N");
                posManagerOperUserIn.setSyjh(saleReturnQueryIn.getTerminalNo());

                OperUser op1 = new OperUser();
                cacheModel.setCurGrant(op1);
				JSONObject response = initRemoteService.empower(session, posManagerOperUserIn);
                if(null == response || null == response.get("operuser")){
                    return new RespBase(Code.CODE_60048,vo.getCacheModel().getFlowNo());
                }
                OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);

                if (!posManagerOperUserOut.getPosrole().getPrivth().equals("Y") && !posManagerOperUserOut.getPosrole().getPrivth().equals("T")) {
                    return new RespBase(Code.CODE_60048,vo.getCacheModel().getFlowNo());
                } else {
                    OperUser operUser = new OperUser(posManagerOperUserOut);
                    cacheModel.setCurGrant(operUser);
                    order.setRefundAuthzCardNo(operUser.getGh());
                }
            }

			// A failed order-centre query maps by the cached order type: "4" gives 60010, "2"
			// gives 60033, and any other type passes the order centre's response through
			// unchanged.
			RespBase resp = orderPosOuterService.searchOrdersDetail(session,(JSONObject) JSONObject.toJSON(orderQueryIn));
			if(Code.SUCCESS.getIndex()!=resp.getRetflag()) {
				log.info("请求订单中心获取订单失败:"+resp.getData());
				if(order.getOrderType().equals("4")) {
					return Code.CODE_60010.getRespBase();
				}else if(order.getOrderType().equals("2")){
					return Code.CODE_60033.getRespBase();
				}
				return resp;

			}
			// Only orderInfo is read from the reply; the wrapper GetOrdersDetailOut is built just
			// to hold it.
			JSONObject json = (JSONObject) JSON.toJSON(resp.getData());
			SaleOrders orderInfo = JSONObject
					.toJavaObject((JSONObject) json.get("orderInfo"), SaleOrders.class);
			GetOrdersDetailOut getOrdersDetailOut = new GetOrdersDetailOut();
			getOrdersDetailOut.setOrderInfo(orderInfo);

			SaleOrders orderQueryOut = getOrdersDetailOut.getOrderInfo();
			if(null == orderQueryOut) {
				return Code.CODE_60011.getRespBase();//订单中心查询出错!
			}
			/**
			 * 参数QHRQ（yyyyMMdd）：销售日期早于该日期的订单不允许退货
			 */
			String thrq = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "QHRQ");
			if(null != thrq && thrq.trim().length()>0) {

				DateTimeFormatter formatter  = DateTimeFormatter.ofPattern("yyyyMMdd");
				DateTimeFormatter formater2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				LocalDate thDate  = LocalDate.parse(thrq,formatter);
				LocalDate orderDate = LocalDate.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderQueryOut.getSaleOrders().getSaleDate()),formater2);
				if(orderDate.isBefore(thDate)) {
					return Code.CODE_60030.getRespBase(thDate);
				}
			}

			/**
			 * 校验商品是否可退，每条明细一旦存在可退货（允退数量大于零），说明有可退货记录，
			 *             则本次整单可退
			 */
			double allowReturnCopies = 0;// 整单可退数量
			// Rows with goods flag "0" are left out of the count. For type "2" each remaining row
			// must still allow exactly its sold quantity, compared to 4 decimals, or the row
			// number comes back with 60019. For example, rows allowing 0, 2 and 0 sum to 2 and
			// pass, while all-zero rows give 60020.
			for (SaleOrderDetailModel detail : orderQueryOut.getSaleOrderDetail()) {
				/**
				 * 1、除赠品外，判断商品允退数量是否为0，若为0则不可退（校验所有商品明细）
				 * 2、赠品除了不参与以上校验，其他逻辑与其他商品一样
				 */
				if ("0".equals(detail.getGoodsFlag())){
					continue;
				}
				/**
				 * 对于欠货订单，需要进行数量的校验
				 */
				if("2".equals(cacheModel.getOrder().getOrderType())) {
					if(ManipulatePrecision.doubleCompare(detail.getAllowReturnCopies().doubleValue(), detail.getQty().doubleValue(),4) != 0){
						return Code.CODE_60019.getRespBase(""+detail.getRowNo());//退货数量有误，原交易只能把此项业务进行一次全额退货!
					}
				}
				allowReturnCopies += detail.getAllowReturnCopies();
			}
			if (allowReturnCopies <= 0 ) {
				return Code.CODE_60020.getRespBase();//原交易的所有商品已经退货完
			}
			// isHc is passed to the conversion so that type "2" keeps rows with goods flag "0",
			// which an ordinary return drops.
			boolean isHc = false;
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				isHc = true;
			}
			/*
			 * 订单可否退换货判断：
			 */
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				if(!isAllowHC(orderQueryOut.getSaleOrders()))
					return Code.CODE_60049.getRespBase();//交易已经欠货/兑货记录，不允许欠货退货
			}else {
				if(!isAllowBack(orderQueryOut.getSaleOrders()))
					return Code.CODE_60051.getRespBase();
			}

			//不能跨类型退货
			if(!SellType.ISBACK(order.getOrderType())) {
				return Code.CODE_60052.getRespBase();//类型为退货，不允许办理销售
			}
			// 非代金券类的支付才作物理删除处理
			String paraValue = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "XDFS");
			List<String> unDisOrderPayCodes = new ArrayList<String>();
			String payString = "";
			if(null != paraValue) {
				payString = paraValue;
			}
			if (StringUtils.isNotEmpty(payString)) {
				Collections.addAll(unDisOrderPayCodes, payString.split(","));
			}
			if("2".equals(cacheModel.getOrder().getOrderType())) {
				//欠货退货需要校验该单据是否已经有其他兑货交易，不允许
				String paravalue = "1";
				JSONArray array = new JSONArray();
				List<Syspara> sysParaList = modeDetailsVo.getSyspara();
				JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
				if(sysParaArray.size() != 0){
					for(int i =0;i<sysParaArray.size();i++){
						JSONObject sys = sysParaArray.getJSONObject(i);
						if(sys.get("code").equals("XDFS")){
							array.add(sys);
						}
					}
				}
				if(array.size() != 0){
					JSONObject object3 = array.getJSONObject(0);

					if(object3.containsKey("paravalue"))
						paravalue = object3.getString("paravalue");
				}
				String[] temp = paravalue.split(",");
				List<SaleOrderPayModel> payModeList = orderInfo.getSaleOrderPay();
				if (temp.length > 0) {
					for (int j = 0; j < temp.length; j++) {
						for (SaleOrderPayModel payModel : payModeList) {
							if (payModel.getPayCode().equals(temp[j])) {
								return Code.CODE_60032.getRespBase();//配送交易已付款，不可办理兑货
							}
						}
					}
				}
			}
			/**
			 * 重置退货选取该销售商品的授权卡号
			 */
			String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
			String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();

			cacheModel = this.TransferCacheModelForReturn(orderInfo, saleReturnQueryIn, cacheModel, unDisOrderPayCodes, isHc);
			/**
			 *  重置退货选取时间
			 */
			LocalDateTime dateTime = LocalDateTime.now();
			// The sale date of the return becomes the current local time in "yyyy-MM-dd HH:mm:ss",
			// replacing whatever the conversion copied from the original.
			DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String nowDateTime = dateTime.format(df).toString();
			cacheModel.getOrder().setSaleDate(nowDateTime);

			/**
			 * 恢复授权卡号
			 */
			cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
			cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
			return new RespBase(Code.SUCCESS,cacheModel,"GETRETURNMESSCERTIFY");
		}catch(Exception e){
			e.printStackTrace();
			return Code.CODE_60007.getRespBase(e.getMessage());
		}
	}







	/**
	 * 复制小票,按原门店、原终端号和原小票号查订单
	 */
	@Override
	public RespBase copySno(ServiceSession session, ResqVo vo) {

		// copySno rebuilds the current sale from an earlier receipt. It queries the order centre
		// with search type 3 by the original shop, terminal and receipt number, and refuses return
		// types and several listed sheet types. Each product row is re-resolved from its scanned
		// code, including electronic-scale codes, through the goods master data service and priced
		// again. The new goods list then goes through the configured promotion mode. Any exception
		// becomes 60113.
		try {
			JSONObject paramsObject = vo.getJsonObject();

			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			boolean validate = paramsValidateUtil.validate();
			if (!validate)
				return paramsValidateUtil.getRespBase();

			// 复制组合时，必传参数
			if (!paramsObject.containsKey("originShopCode") || "".equals(paramsObject.getString("originShopCode"))
					|| !paramsObject.containsKey("originTerminalSno")
					|| "".equals(paramsObject.getString("originTerminalSno"))
					|| !paramsObject.containsKey("originTerminalNo")
					|| "".equals(paramsObject.getString("originTerminalNo")))
				return Code.CODE_60061.getRespBase();

			CopySnoIn copySnoIn = JSONObject.toJavaObject(paramsObject, CopySnoIn.class);

			CacheModel cacheModel = vo.getCacheModel();

			if (cacheModel == null)
				return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());

			// 控制规则
			if (!cacheModel.getOrder().getAllowEditGoods())
				return Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());

			// 更新销售时间
			if (StringUtils.isBlank(cacheModel.getOrder().getSeqNo())) {
				LocalDateTime dateTime = LocalDateTime.now();
				DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				String nowDateTime = dateTime.format(df).toString();
				cacheModel.getOrder().setSaleDate(nowDateTime);
			}

			String obj = redisUtil.get(RedisKey.CACHEID + copySnoIn.getShopCode() + copySnoIn.getTerminalNo());
			obj = reCacheMode(obj, paramsObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

			// 获取需要复制组合的小票详情
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(copySnoIn.getOriginShopCode());
			in.setTerminalNo(copySnoIn.getOriginTerminalNo());
			in.setTerminalSno(copySnoIn.getOriginTerminalSno());
			in.setCreateDate(copySnoIn.getBillDate());
			in.setSearchType(3);

			if (paramsObject.containsKey("splitCode")) {
				String shardingCode = paramsObject.getString("splitCode");
				if (StringUtils.isNotBlank(shardingCode)) {
					in.setShardingCode(shardingCode);
				}
			}

			// 去订单中心获取订单详情
			RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));

			log.info("查订单返回：" + JSON.toJSONString(resp.getData()));

			// Order-centre codes 60003 and 10001 are both answered with 60021; any other failure
			// is logged and answered with 60035.
			if (Code.SUCCESS.getIndex() != resp.getRetflag()) { // 订单中心失败
				if ("60003".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(resp.getData());
				} else if ("10001".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(resp.getData());
				} else {
					log.info("获取订单失败:" + resp.getData());
					return Code.CODE_60035.getRespBase(resp.getData());
				}
			}

			OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()),
					OrdersDetailOut.class);

			SaleOrders_WSLF saleOrders = getOrdersDetailOut.getOrderInfo();

			if (saleOrders.getOrders() == null)
				return new RespBase(Code.CODE_50067, vo.getCacheModel().getFlowNo());

			OrdersModel saleOrder = saleOrders.getOrders();

			String typeCode = saleOrder.getOrderType();

			// Return types and the sheet types Y10, Y11, Y9, Y3, Y4 and Y12 cannot be copied. Each
			// is refused with 60110, which carries the type code back.
			if (SellType.ISBACK(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());

			if ("Y10".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y11".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y9".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y3".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y4".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y12".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());

			// barNoMode starts at 0, or 3 when the electronic-scale code mode is "2". Each row
			// then overwrites it with the mode analyzeCodeInfo reports, so the value found for one
			// row is the input for the next.
			int barNoMode = 0;
			String discType = "0";

			// 如果条码规格是2，字长调整为3
			if ("2".equals(cacheModel.getEleCodeMode()))
				barNoMode = 3;

			List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();

			DzcGoodsDetail dzc = new DzcGoodsDetail();
			GoodsInfo goodsInfo = null;

			List<OrdersDetailModel> saleOrderDetail = saleOrders.getOrdersDetail();

			RespBase res = new RespBase();
			List<Goods> goodsList = new ArrayList<>();
			List<String> guidList = new ArrayList<>();
			if (!saleOrderDetail.isEmpty()) {

				for (int i = 0; i < saleOrderDetail.size(); i++) {

					// Rows of good type 98 or 99, and rows with goods flag 0, 7, 8, 9 or B, are
					// not copied into the new sale.
					if (saleOrderDetail.get(i).getGoodType().equals("98")
							|| saleOrderDetail.get(i).getGoodType().equals("99"))
						continue;

					if (null != saleOrderDetail.get(i).getGoodsFlag()
							&& (saleOrderDetail.get(i).getGoodsFlag().equals("0")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("7")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("8")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("9")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("B")))
						continue;

					boolean isdzcm = false;
					boolean isNeedFindDzc = true;
					boolean isNeedFindMdm = true;

					int priceMode = 0;
					double disValue = 0;
					int disMode = 0;

					String originalBarNo = saleOrderDetail.get(i).getScanCode();

					// analyzeCodeInfo splits the scanned code into a bar number and price and
					// discount settings. An invalid code stops the whole copy with 60111 rather
					// than skipping the row.
					AnalyzeBarcodeDef codeInfo = posLogicCompoment.analyzeCodeInfo(barNoMode, originalBarNo, "0");
					if (!codeInfo.getValidate())
						return new RespBase(Code.CODE_60111, vo.getCacheModel().getFlowNo());

					isNeedFindDzc = codeInfo.getIsNeedFindDzc();
					priceMode = codeInfo.getPriceMode();
					disMode = codeInfo.getDisMode();
					disValue = codeInfo.getDisValue();
					barNoMode = codeInfo.getBarNoMode();

					// Scale-code parsing runs only when the code needs it and at least one scale
					// rule exists, using the first rule's expiry settings. For non-return orders a
					// parse result of 2 stops the copy with 60109, and a result of 1 marks the row
					// as a scale code.
					if (isNeedFindDzc && elecCodeRules.size() > 0) {
						dzc = posLogicCompoment.analyzeBarcode(codeInfo.getBarNo(), elecCodeRules,
								elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(),
								cacheModel.getEleCodeMode());

						// 并非销退取商品信息，需要判断电子秤码
						if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
							if (dzc.getRetCode() == 2) // 2代表失败
								return new RespBase(Code.CODE_60109, vo.getCacheModel().getFlowNo());
						}

						if (dzc.getRetCode() == 1) // 代表电子秤码
							isdzcm = true;
					}

					GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
					GetGoodsDetailOut goodsDetail;

					// A scale code is looked up by the product code parsed out of it; any other
					// row is looked up by the bar number from analyzeCodeInfo. Both use search
					// type "1" and the order's channel and ERP code.
					if (isdzcm) { // 查找电子秤商品
						getGoodsDetailIn.setEntId(session.getEnt_id()); // 企业编号
						getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
						getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
						getGoodsDetailIn.setCode(dzc.getCode());
						getGoodsDetailIn.setSearchType("1");
						getGoodsDetailIn.setChannel(cacheModel.getOrder().getChannel());
						getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
						res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
					} else { // 用当前条码查找商品
						getGoodsDetailIn.setEntId(session.getEnt_id());
						getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
						getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
						getGoodsDetailIn.setCode(codeInfo.getBarNo());
						getGoodsDetailIn.setSearchType("1");
						getGoodsDetailIn.setChannel(cacheModel.getOrder().getChannel());
						getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());

						if (isNeedFindMdm)
							res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
					}

					// On a failed lookup the code is retried once. When the row is not a scale
					// code, has no barcode discount and is shorter than 13 characters, it is first
					// left-padded with zeros, so "12345" becomes "0000000012345". A second failure
					// gives 20074, and an empty result skips the row.
					if (0 != res.getRetflag()) { // 没找到商品,升级13位
						if (!isdzcm && disValue == 0 && getGoodsDetailIn.getCode().length() < 13) {
							getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
						}
						// 重新查商品
						res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));

						if (0 != res.getRetflag())
							return new RespBase(Code.CODE_20074, vo.getCacheModel().getFlowNo());

						goodsDetail = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(res.getData()),
								GetGoodsDetailOut.class);

						if (goodsDetail.getGoods().size() == 0)
							continue;
					} else
						goodsDetail = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(res.getData()),
								GetGoodsDetailOut.class);

					// The first returned product is used unless there are several, in which case
					// the first one flagged as the main barcode wins.
					goodsInfo = goodsDetail.getGoods().get(0);

					// 多个商品时优先取主条码
					if (goodsDetail.getGoods().size() > 1)
						for (GoodsInfo g : goodsDetail.getGoods()) {
							if (g.getMainBarcodeFlag()) {
								goodsInfo = g;
								break;
							}
						}

					// A zero master-data price falls back to the price on the original receipt
					// row, so a copied receipt can still be priced.
					if (goodsInfo.getSalePrice() == 0)
						goodsInfo.setSalePrice(CastUtil.castDouble(saleOrderDetail.get(i).getSalePrice()));

					// For scale codes the amount, quantity and expiry come from the parsed code,
					// and the code's amount is the price of last resort. A non-scale row whose
					// product has escaleFlag 1 has the flag cleared and the original price
					// restored, so it is not priced as weighed.
					if (isdzcm) {
						goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
						goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
						goodsInfo.setExpTime(dzc.getExpTime());
						if (goodsInfo.getSalePrice() == 0)
							goodsInfo.setSalePrice(dzc.getDzcmjg());
					} else {
						if (goodsInfo.getEscaleFlag() == 1) {
							goodsInfo.setEscaleFlag(0);
							goodsInfo.setSalePrice(CastUtil.castDouble(saleOrderDetail.get(i).getSalePrice()));
						}
					}

					// The line is priced with the original row's quantity and bar number. Its
					// goods number is then set back to the scanned code, and flowId numbers the
					// copied lines from 1 in the order they are added.
					Goods goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo,
							cacheModel.getOrder().getTerminalOperator(), isdzcm, goodsInfo.getEWCCodeNum(),
							goodsInfo.getEWCCodeAmount(), cacheModel.getEleCodeMode(),
							saleOrderDetail.get(i).getBarNo(), saleOrderDetail.get(i).getQty(), true);

					goods.setGoodsNo(originalBarNo);
					goods.setCalcMode("0"); // 计算模式 0 单品 1 全单
					goods.setGuid(UUIDUtils.buildGuid());
					goods.setFlowNo(cacheModel.getFlowNo());
					goods.setFlowId(goodsList.size() + 1);

					log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT="
							+ goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());

					// A barcode discount is applied only for price mode 2 with a discount above
					// zero at 2 decimals.
					if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0)
						goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);

					String guid = UUIDUtils.buildGuid();
					goods.setGuid(guid);
					goods.setAssistantId(saleOrderDetail.get(i).getAssistantId());
					goodsList.add(goods);

					// For a scale line whose priced quantity differs from the original row's, qty
					// minus 1 clones are added after it. For example, an original quantity of 3
					// adds two clones (m = 2, then 1), each given the next flowId.
					if ("Y".equals(goods.getEscaleFlag())
							&& goods.getQty() != saleOrderDetail.get(i).getQty().doubleValue()) {
						for (double m = saleOrderDetail.get(i).getQty() - 1; m > 0; m--) {
							Goods g = goods.deepClone();

							goods.setGuid(UUIDUtils.buildGuid());
							g.setAssistantId(saleOrderDetail.get(i).getAssistantId());
							g.setFlowId(goodsList.size() + 1);
							goodsList.add(g);
						}
					}
				}
			}

			// 清空特价
			cacheModel.callMarketClear();

			cacheModel.setGoodsList(goodsList);
			cacheModel = posLogicService.clearPop(cacheModel);

			if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
				return new RespBase(Code.CODE_60112, vo.getCacheModel().getFlowNo());
			}

			vo.setCacheModel(cacheModel);

			// Pop mode 1 or 3 prices through the remote single-item service and 2 through
			// calcOrderPop. The guidList passed here is empty, so that call counts no lines and a
			// quantity of 0. Any other mode only recalculates amounts locally.
			if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 3) { // 单品促销策略 或T-1
				RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);

				ResqVo resqVo = respBase.getData();
				cacheModel = resqVo.getCacheModel();
			} else if (cacheModel.getPopMode() == 2) { // 单单促销策略

				String calcMode = "0";
				cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);

			}else
				posLogicCompoment.calcOrderAmount(cacheModel);

			if (cacheModel.getCalcResult() == -1)
				return new RespBase(-1, cacheModel.getErrMsg(), vo.getCacheModel().getFlowNo());

			// 设置授权工号
			cacheModel.getOrder().setTerminalOperatorAuthzCardNo(cacheModel.getCurGrant().getGh());

			return new RespBase(Code.SUCCESS, cacheModel, "COPYSNO");
		} catch (Exception e) {

			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			return new RespBase(Code.CODE_60113, vo.getCacheModel().getFlowNo());
		}
	}



    /**
     * The order centre query for a till's order request: store, terminal, receipt number, bill
     * date, search type and sharding code.
     */
    protected OrderQueryIn toOrderQueryIn(GetOrderIn getOrderIn) {
            OrderQueryIn in = new OrderQueryIn();
            in.setBusiTakeMarketCode(getOrderIn.getShopCode());
            in.setTerminalNo(getOrderIn.getTerminalNo());
            in.setTerminalSno(getOrderIn.getTerminalSno());
            in.setCreateDate(getOrderIn.getBillDate());
            in.setSearchType(getOrderIn.getSearchType());
            if (StringUtils.isNotBlank(getOrderIn.getShardingCode())){
                in.setShardingCode(getOrderIn.getShardingCode());
            }
            return in;
    }

    /**
     * getOrder returns a saved order in till format. Search type 3 reads orderInfo, type 4 reads
     * originInfo, and any other type reads orderInfo. The result is converted into order, payment
     * and goods rows, then promotion rows are attached, merged for printing, and coupon gains
     * added. Order-centre failures map as in copySno, a missing sale order gives 60016, and
     * exceptions give 60007.
     */
    @Override
    public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn) {
        try {
            OrderQueryIn in = toOrderQueryIn(getOrderIn);
            RespBase resp = orderPosOuterService.searchOrdersDetail(session,(JSONObject)JSONObject.toJSON(in));

            log.info("查订单返回：" + JSON.toJSONString(resp.getData()));
            if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                if ("60003".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(resp.getData());
                } else if ("10001".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(resp.getData());
                } else {
                    log.info("获取订单失败:"+resp.getData());
                    return Code.CODE_60035.getRespBase(resp.getData());
                }
            } else {
                GetOrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), GetOrdersDetailOut.class);
                SaleOrders saleOrder= new SaleOrders();
                SaleOrders oriOrder= null;
                if(in.getSearchType() == 3){
                    oriOrder = getOrdersDetailOut.getOriginInfo();
                    saleOrder= getOrdersDetailOut.getOrderInfo();
                }else if(in.getSearchType() == 4){
                    saleOrder = getOrdersDetailOut.getOriginInfo();
                }else {
                    saleOrder= getOrdersDetailOut.getOrderInfo();
                }
                if (saleOrder.getSaleOrders() == null) {
                    return Code.CODE_60016.getRespBase(resp.getData());
                }
                PayConfirmOut out = new PayConfirmOut();
                //转化订单
                OrderForPos orderOut = orderTransfer.toOrderForPos(saleOrder);
                //转换付款
                List<PaymentForPos> sellPayments = new ArrayList<>();

                for (SaleOrderPayModel s:saleOrder.getSaleOrderPay()
                     ) {
                    Payment p =new Payment();
                    paymentTransfer.SaleOrderPayToPayment(s,p);
                    log.info("payment转换完成1");
                    sellPayments.add(p);

                }
                orderOut.setSalePayments(sellPayments);
                log.info("payment转换完成");
                List<Goods> goodsList = new ArrayList<>();
                for (SaleOrderDetailModel s:saleOrder.getSaleOrderDetail()
                ) {
                    Goods goods = new Goods();
                    goodsTransfer.SaleOrderDetailToGoods(goods,s);
                    goodsList.add(goods);
                }
                log.info("goods转换完成");

                  //转化的到goodslit的popList
                if (null!=saleOrder.getSaleOrderDetailPop() && saleOrder.getSaleOrderDetailPop().size()>0) {
                   // Promotion rows are attached by position: rowNo 1 goes to the first goods row.
                   // A rowNo beyond the list throws, and the catch answers 60007.
                   for(SaleOrderDetailPopModel orderPop:saleOrder.getSaleOrderDetailPop()){
                       int rowNo= orderPop.getRowNo()-1;
                     goodsList.get(rowNo).getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
                   }
                }
                log.info("orderPop转换完成");
                // The print conversion supplies both the goods rows added to the order and the
                // merged promotion list sent as popInfo.
                PrintInfo printInfo =printTransfer.convertPrintInfo(goodsList);
                log.info("printInfo转换完成");
                out.setPopInfo(new ArrayList<>());
                out.getPopInfo().addAll(printInfo.getMergedPopDetails());
                List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(printInfo.getGoodsListForPrint());
                orderOut.getGoodsList().addAll(goodListPops);
                // Gains come from the order's gain rows converted into coupons; a null result
                // leaves points, experience and coupon gains unset.
                OrderGains orderGain = orderTransfer.convertOrderGains(couponTransfer.transferCoupon3(saleOrder.getSaleOrderGain()));
                log.info("orderGain转换完成");
                if(null!=orderGain){
                    out.setAchievePoints(orderGain.getPoints());
                    out.setExperience(orderGain.getExperience());
                    out.setCouponGain(orderGain.getOrderCouponGains());

                }
                out.setOrder(orderOut);
                return new RespBase(Code.SUCCESS, out, "GETORDERMESSCERTIFY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
        }
    }
    /**
     * shopCode, entId, pageNo and pageSize must all be non-blank, and the first one missing is
     * named in the 60001 response. entId is also put on the session before the order-centre
     * search.
     */
    @Override
    public RespBase getOrders(ServiceSession session, JSONObject paramsObject){
        if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
            return Code.CODE_60001.getRespBase("shopCode");
        }
        if (StringUtils.isBlank(paramsObject.getString("entId"))) {
            return Code.CODE_60001.getRespBase("entId");
        }
        if (StringUtils.isBlank(paramsObject.getString("pageNo"))) {
            return Code.CODE_60001.getRespBase("pageNo");
        }
        if (StringUtils.isBlank(paramsObject.getString("pageSize"))) {
            return Code.CODE_60001.getRespBase("pageSize");
        }
        GetOrdersIn getOrdersIn = JSON.parseObject(paramsObject.toJSONString(), GetOrdersIn.class);
        if(getOrdersIn==null){
            return Code.CODE_60015.getRespBase("入参转换失败");
        }
        session.setEnt_id(getOrdersIn.getEntId());
        OrderQueryIn orderQueryIn =OrderQueryIn.transferGetOrdersInToOrderQueryIn(getOrdersIn);
        if (paramsObject.containsKey("splitCode")){
            String shardingCode = paramsObject.getString("splitCode");
            if (StringUtils.isNotBlank(shardingCode)){
                orderQueryIn.setShardingCode(shardingCode);
            }
        }
        RespBase  response =  orderPosOuterService.searchOrders(session,(JSONObject)JSONObject.toJSON(orderQueryIn));
       // On success the data is treated as a list of SaleOrdersModel, and total_results is the
       // size of that list as returned by this call. Any other result is passed through unchanged.
       if(Code.SUCCESS.getIndex()==(response.getRetflag())){
           SaleOrdersQueryOut  data =new SaleOrdersQueryOut();
           List<SaleOrdersModel> ordersList =(List<SaleOrdersModel>)response.getData();
          data.setSaleOrders(ordersList);
          data.setTotal_results(ordersList.size());
          return new  RespBase(Code.SUCCESS,data,"ORDERLISTCERTIFY");
       }
           return response;
    }

    /**
     * confirmSalesReturn builds the return goods from the lines the till selected out of the
     * original order. Lines are matched by guid and checked against returnable quantities. The
     * product's artCode is looked up again, and each amount is split in proportion to the quantity
     * returned. The method then checks the refund total against the operator's limit, adds a tail
     * payment line for unpaid deposit sales, and recalculates amounts and payment balance. It
     * answers FINISHBACKSALEGOODS on success.
     */
    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        final JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);

        if (!paramsValidateUtil.validate()) {
            return paramsValidateUtil.getRespBase();
        }
        // The Redis key is built from the cached order's shop and terminal. A reload through
        // reCacheMode instead uses the request's shopCode and terminalNo.
        String obj = redisUtil.get(RedisKey.CACHEID + vo.getCacheModel().getOrder().getShopCode() + vo.getCacheModel().getOrder().getTerminalNo());
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(), ConfirmSaleReturnIn.class);
        CacheModel cacheModel= vo.getCacheModel();
        List<Goods> orderGoods =cacheModel.getReturnGoodsList();
        log.info("原订单商品==>{}", JSONArray.toJSONString(orderGoods));
        List<Goods> selectGoods =confirmSalesReturnIn.getGoodsList();
        List<Goods> returnGoods = new ArrayList<>();
        int i=0;
        //判断尾款标记
        if(cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay() && orderGoods.size() != selectGoods.size()){
            return Code.CODE_60062.getRespBase();
        }

        if(cacheModel.getOrder().getOriginOrderState()==7 && (cacheModel.getOrder().getOriginLogisticsState()==16||cacheModel.getOrder().getOriginLogisticsState()==1) && orderGoods.size() != selectGoods.size()){
            return Code.CODE_60063.getRespBase();
        }
        double refundAmount=0.00;
        //商品过滤一部分  return Goods.guid==原订单 商品.guid
        for (Goods goodsA : selectGoods) {
            for (Goods goodsB : orderGoods) {
              if (goodsB.getGuid().equals(goodsA.getGuid())) {
                    /*
                     * 如果判断商品的可退数量已经为0则直接提示商品不能再次退货
                     * 如果退货数量大于了可退数量，直接提示'退货数量大于可退数量
                     */
                   if(goodsB.getAllowReturnCopies()<=0){
                           return Code.CODE_60064.getRespBase(goodsB.getGoodsCode(),goodsB.getAllowReturnCopies());
                     }

                  Goods goods = new Goods();
                  String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());
                  // Type "2" keeps the original's promotion details and copies the adjust discount
                  // into tempZrDiscount; other returns clone without promotion details.
                  if("2".equals(cacheModel.getOrder().getOrderType())){
                      goods = goodsB.deepClone();
                      //临促折扣是获取折扣后的信息
                      goods.setTempZrDiscount(goods.getAdjustDiscountValue());
                  }else{
                      goods = goodsB.deepCloneWithOutPopInfo();
                  }
                  // The product's current artCode is read from master data; a failed lookup stops
                  // with 20074, and an empty result leaves artCode blank. JYMS "1" makes artCode
                  // the temporary category, otherwise the category code is used.
                  String jyms = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JYMS");
                  String artCode = "";
                  String serchType = "1";
                  GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                  getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
                  getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                  getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                  getGoodsDetailIn.setCode(goods.getBarNo());
                  getGoodsDetailIn.setSearchType(serchType);
                  getGoodsDetailIn.setOrgCode(goods.getOrgCode());
                  getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                  RespBase resp = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                  if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                      return Code.CODE_20074.getRespBase();
                  }
                  GetGoodsDetailOut goodsDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), GetGoodsDetailOut.class);
                  if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
                      GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
                      artCode = goodsInfo.getArtCode();
                  }
                  goods.setArtCode(artCode);
                  if ("1".equals(jyms)) {
                      goods.setTempCategory(goods.getArtCode());
                  } else {
                      goods.setTempCategory(goods.getCategoryCode());
                  }
                  //原lineno商品id
                  goods.setOriginalFlowId(goodsB.getFlowId());
                  goods.setFlowId(++i);


                              // Every matched line of a deposit sale stops the whole request with
                              // 20129, so a deposit sale never gets past this loop with a selected
                              // line.
                              if (cacheModel.getOrder().isDepositSale()) {
                                    return Code.CODE_20129.getRespBase();
                               }
                                if(goodsA.getQty() != goods.getAllowReturnCopies() &&  cacheModel.getOrder().getOriginOrderState()==7 && (cacheModel.getOrder().getOriginLogisticsState()==16 || cacheModel.getOrder().getOriginLogisticsState()==1)){
                                     if(orderGoods.size() != selectGoods.size()){
                                          return Code.CODE_60063.getRespBase();
                                     }
                                }
                                // Asking for more than the remaining returnable quantity gives
                                // 60065 with the guid, the requested quantity and the allowed
                                // quantity.
                                if(goodsA.getQty() > goods.getAllowReturnCopies()){
                                    return Code.CODE_60065.getRespBase(goods.getGuid(),goodsA.getQty(),goods.getAllowReturnCopies());
                                }

                      //按退货数量占原数量的比例分摊金额和折扣
                      if(goods.getQty() !=  goodsA.getQty()) {
                          goods.setSaleValue(ManipulatePrecision.getDetailOverFlow((goods.getSaleValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setCouponValue(ManipulatePrecision.getDetailOverFlow((goods.getCouponValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getPopDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getAdjustDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getCustomDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getMealDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getPayDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getStudentCardDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setNoDisAmountValue(ManipulatePrecision.getDetailOverFlow((goods.getNoDisAmountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                      }

                    // saleAmount is the scaled sale value minus the total discount, so the example
                    // above refunds 10 − 2 = 8. The returned quantity replaces the original, and
                    // the line amount is added to refundAmount.
                    goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow((goods.getSaleValue() - goods.getTotalDiscountValue()), precisionMode));
                    goods.setQty(goodsA.getQty());

                  returnGoods.add(goods);
                  refundAmount+=goods.getSaleAmount();
                  break;
                }
            }
        }


        //商品去除选择的部分后进行退货审核 金额
        if( cacheModel.getOrder().getOrderType()!=null && !cacheModel.getOrder().getOrderType().equals("2") &&refundAmount >cacheModel.getCurGrant().getPrivthje()){
            return Code.CODE_20077.getRespBase();
        }
        // The selected and recalculated lines become the order's goods list, replacing anything
        // picked before.
        cacheModel.setGoodsList(returnGoods);

        // For an unpaid deposit sale the WKFS setting names the tail payment code, and a missing
        // setting gives 20132. When no payments exist yet, each original payment with that code is
        // cloned with a new puid and the next row number, and marked so the till can only
        // auto-delete it.
        if(cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()){
            String wkPayCode ="";
            String paraValue="";
              paraValue = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "WKFS");
            if(null == paraValue || "".equals(paraValue)){
                return Code.CODE_20132.getRespBase();
            }
            wkPayCode = paraValue.trim();
            //判断付款是否存在，如果存在就不用手动添加了
            if(cacheModel.getPayments().size()  == 0){
                for(Payment p : cacheModel.getReturnPayments()){
                    if(p.getPayCode().equals(wkPayCode)){
                        Payment newp = (Payment)p.clone();
                        newp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        newp.setRowno(cacheModel.getPayments().size() + 1);
                        newp.setIsAutoDelOnly(true);
                        cacheModel.getPayments().add(newp);
                    }
                }
            }
        }

        // Amounts are recalculated before the payment balance, which depends on them. A
        // calculation failure is reported as 20078 with the model's error message.
        posLogicCompoment.calcOrderAmount(cacheModel);
        posLogicCompoment.calcPayBalance(cacheModel);
        if(cacheModel.getCalcResult() == -1){
            return Code.CODE_20078.getRespBase(cacheModel.getErrMsg());
        }

        // The request may switch the order to another return type; a value that is not a return
        // type is ignored.
        if(null != confirmSalesReturnIn.getOrderType() &&  SellType.ISBACK(confirmSalesReturnIn.getOrderType())){
            cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
        }

        return new RespBase(Code.SUCCESS, cacheModel, "FINISHBACKSALEGOODS");
    }




    /**
     * 修改订单流水号
     */
    @Override
    public RespBase<ResqVo> changeOrderSno(ServiceSession session, ResqVo vo) {
        // changeOrderSno gives an unsent order a new receipt number. In FPHM mode 1 it keeps only
        // the part after the first six characters and adds today's yyMMdd. It resets sale and
        // extract times and the operator, re-authorizes when an accredit number is sent, and
        // stamps the number on every payment. If goods exist it clears all discounts, reprices
        // through the configured promotion mode, and then applies the saved order-level discounts
        // again.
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
        // In FPHM mode 1, an incoming "1234567890" keeps "7890", and the stored number becomes
        // today's six-digit yyMMdd followed by 7890. In other modes the order's own terminalSno is
        // not changed here.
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
        // Authorization failures give 60067 when the lookup fails and 60066 when no operator or
        // role comes back. For return types the role must also have privth "Y" or "T", or 60048 is
        // returned, and the operator's gh becomes the refund card.
        if (StringUtils.isNotBlank(in.getAccreditNo())) {
            FindOperUserInVo posManagerOperUserIn = new FindOperUserInVo();
            posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
            posManagerOperUserIn.setCardNo(in.getAccreditNo());
            posManagerOperUserIn.setShopCode(in.getShopCode());
            RespBase response = functionRemoteService.getOperUser(session, posManagerOperUserIn);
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
            // The order-level discounts are read before being zeroed, because promotion repricing
            // must start from undiscounted lines. Clearing seqNo makes the promotion service treat
            // this as a new calculation.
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
                // Pop mode 2 passes the order's limited payment codes in the guid list position of
                // calcOrderPop.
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
        // Converts a SaleOrders original into return state on the cache model. It builds the
        // return goods list, skipping goods flag "0" rows unless isHc, and copies the original
        // payments as return payments. It chooses the return order type, converts the order
        // header, and attaches promotion rows only for type "2".
        List<Goods> goodslist = new ArrayList<Goods>();
        for (SaleOrderDetailModel saleDetail : paramVo.getSaleOrderDetail()) {
            if (isHc == false) {
                if (saleDetail.getGoodsFlag().equals("0")) {
                    continue;
                }
            }
            goodslist.add(goodsTransfer.transferGoods2(saleDetail));
        }

        cacheModel.setReturnPayments(paymentTransfer.transferPayment3(paramVo.getSaleOrderPay()));

        String orderType = "4";

        Date saleDate = paramVo.getSaleOrders().getSaleDate();
        // "Now" is the current time moved into the order's time zone, so the comparison below is
        // done in store time.
        Date nowDate = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), cacheModel.getOrder().getTimeZone(), localcache);

        // The default return type is "4". A cached type "2" stays "2" only when the original sale
        // is not earlier than now and none of its payments uses a code from unDisOrderPayCodes;
        // otherwise it becomes "4".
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

        // A Y1 sheet always becomes Y2, and a Z1 sheet becomes Z2 only when the type chosen above
        // is "4".
        if (paramVo.getSaleOrders().getSheetTypeCode().equals("Y1")) {
            orderType = "Y2";
        } else if ("4".equals(orderType) && "Z1".equals(paramVo.getSaleOrders().getSheetTypeCode())) {
            //预售销退单退单类型转换
            orderType = "Z2";
        }

        cacheModel.setOrder(orderTransfer.transferRetrunOrder(paramVo, cacheModel.getOrder(), orderType));

        log.info("转换popDetail前 orderType=[{}]", orderType);
        if ("2".equals(orderType) && null != paramVo.getSaleOrderDetailPop() && paramVo.getSaleOrderDetailPop().size() > 0) {
            for (SaleOrderDetailPopModel orderPop : paramVo.getSaleOrderDetailPop()) {
                // Promotion rows are matched by rowNo against the goods flowId. Rows with no
                // matching goods are skipped.
                Goods goods = findGoodsByRowNo(goodslist, orderPop.getRowNo());
                if (goods == null) {
                    continue;
                }

                goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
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
        // Converts a WSLF original into return state. The order quantity counts each weighed row
        // that may not be edited as 1 and every other row by its quantity, then truncates.
        // Payments, return type, points earned, promotion and coupon rows are carried over. Rows
        // with goods flag "0" or goods type "97" are dropped unless isHc.
        Double totalQty = 0.0;
        List<Goods> goodslist = new ArrayList<Goods>();
        for (OrdersDetailModel saleDetail : paramVo.getOrdersDetail()) {
            if ((isHc == false && "0".equals(saleDetail.getGoodsFlag())) || (isHc == false && "97".equals(saleDetail.getGoodType()))) {
                continue;
            }
            if (saleDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleDetail))) {
                // For example, a weighed row of 0.75 that may not be edited counts 1 and a row of
                // 2 units counts 2, giving 3. A total of 2.5 is stored as 2 by intValue.
                totalQty = totalQty + 1;
            } else {
                totalQty = totalQty + saleDetail.getQty();
            }
            goodslist.add(goodsTransfer.transferGoods2(saleDetail));
        }

        cacheModel.getOrder().setQty(totalQty.intValue());
        cacheModel.setReturnPayments(PaymentUtil.transferPayment(paramVo.getOrdersPay()));

        String orderType = "4";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date saleDate = paramVo.getOrders().getSaleDate();
            // "Now" here is the bill day's 05:00 cut-off, where the bill day rolls back one day
            // before 05:00. At 03:00 the cut-off is the previous day's 05:00, so a sale made on
            // that previous day at 10:00 is not before it and can stay "2".
            String billDate = computeBillDate(new Date());
            Date nowDate = TypeUtils.castToDate(billDate + BILL_END_TIME);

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

            // Order type Y1 becomes Y2, and h becomes i. Z1 becomes Z2 only if the type is "4" at
            // that point.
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
        // This block keys on the converted order's type, not the local variable. Gain rows are
        // attached to goods whose flowId equals their rowNo. This time's given points are stored
        // as negative, so 30 given becomes -30.
        if ("2".equals(cacheModel.getOrder().getOrderType()) &&
                null != paramVo.getOrdersGainDetail() && !paramVo.getOrdersGainDetail().isEmpty()) {
            List<OrdersGainDetailModel> orderGainDetails = paramVo.getOrdersGainDetail();
            for (int i = 0; i < orderGainDetails.size(); i++) {
                OrdersGainDetailModel ordersGainDetailModel = orderGainDetails.get(i);
                //累计总的积分数值
                if ("01".equals(ordersGainDetailModel.getCouponGroup())) {
                    gainPoints = ManipulatePrecision.add(gainPoints, ordersGainDetailModel.getAmount().doubleValue());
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
                cacheModel.getOrder().setThisTimePoint(-1.0 * paramVo.getOrdersMember().getThisTimeGivePoint());
            }
        }

        if ("2".equals(orderType) && null != paramVo.getOrdersDetailPop() && paramVo.getOrdersDetailPop().size() > 0) {
            for (OrdersDetailPopModel orderPop : paramVo.getOrdersDetailPop()) {
                Goods goods = findGoodsByRowNo(goodslist, orderPop.getRowNo());
                if (goods == null) {
                    continue;
                }

                goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
            }

            // After promotion rows are attached, goods type "97" rows are removed. The index steps
            // back after each removal so the next row is not skipped.
            for (int i = 0; i < goodslist.size(); i++) {
                Goods goods = goodslist.get(i);
                //销退时移除掉会员折扣行
                if ("97".equals(goods.getGoodsType())) {
                    goodslist.remove(i);
                    i--;
                }
            }
        }

        log.info("popdetail行数：" + goodslist.get(0).getPopDetailsInfo().size());

        // Coupon use rows are attached whatever the return type, and each one is converted against
        // the current order.
        if (null != paramVo.getOrdersUseCoupon() && paramVo.getOrdersUseCoupon().size() > 0) {
            for (OrdersUseCouponModel orderPop : paramVo.getOrdersUseCoupon()) {
                // Coupon uses are attached for every order type, with the same rowNo-to-flowId
                // mapping and skip rule as the promotion rows.
                Goods goods = findGoodsByRowNo(goodslist, orderPop.getRowNo());
                if (goods == null) {
                    continue;
                }

                goods.getCouponUses().add(couponTransfer.transferCouponUse3(orderPop, cacheModel.getOrder()));
            }
        }
        cacheModel.setReturnGoodsList(goodslist);
        return cacheModel;
    }







    /**
     * Saves a return order. Outside training mode with pop mode 1 or 2, a type other than "2" runs
     * three promotion steps: any pending reversal, consumption of coupon payments, and coupon gain
     * calculation when the order has an original seqNo and is not a group buy. Type "2" instead
     * cancels the original with the promotion service. The order is then renumbered if asked,
     * marked T_YWC, and uploaded. Every failure returns the model with calcResult -1 and an error
     * code.
     */
    protected CacheModel saveSaleReturnOrder(CacheModel cacheModel, ServiceSession session, String newTerminalSno, String splitCode, String netType) {
        ServiceResponse response = null;
        RespBase sp = null;
        //训练模式时不调用营销
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (!trainingMode) {

            if (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2) {
                if (!"2".equals(cacheModel.getOrder().getOrderType())) {
                    //调用营销活动冲正
                    if (cacheModel.getPayConfirmStatus().intValue() != 0
                            && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2)) {
                        // A non-zero pay confirm status means an earlier step needs undoing, so
                        // the status is sent to couponConsume. Empty data or a return code other
                        // than "0" stops the save.
                        response = this.couponConsume(cacheModel, session, cacheModel.getPayConfirmStatus(), netType);
                        // The empty if-body acts as a guard: missing or empty response data counts
                        // as failure.
                        if (null != response.getData() && !"".equals(response.getData().toString())) {
                        } else {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrCode(response.getReturncode());
                            cacheModel.setErrMsg(null == response.getData() ? "" : response.getData().toString());
                            return cacheModel;
                        }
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
                        couponuseConsumeIn.setSellPayments(paymentTransfer.transferSellPayment(couponPayments, SellType.ISBACK(cacheModel.getOrder().getOrderType())));
                        couponuseConsumeIn.setType("0");
                        //cachemodel置空 防止调用营销带有其他参数 导致错误
                        cacheModel.callMarketClear();
                        RespBase<ResqVo> respBase = couponRemoteService.couponAndPointsConsume(session, cacheModel, couponuseConsumeIn, netType);
                        if (0 != respBase.getRetflag()) {
                            List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
                            cacheModel.setReversePayments(reversePayments);
                            // If consumption fails, the same coupon payments are reversed with
                            // status 5. The error code comes from that reversal's response rather
                            // than from the failed consume.
                            response = this.couponConsume(cacheModel, session, 5, netType);
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrCode(response.getReturncode());
                            if (null != response.getData() && !"".equals(response.getData().toString())) {
                                cacheModel.setErrMsg(response.getData().toString());
                            } else {
                                cacheModel.setErrMsg("");
                            }
                            return cacheModel;
                        }
                    }
                    log.info("核销后的cacheResult{} ,errCode{} ,errmsg{} ,", cacheModel.getCalcResult(), cacheModel.getErrCode(), cacheModel.getErrMsg());
                    //退货 来源单据不为空
                    if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginSeqNo()) && !SellType.isGroupbuy(cacheModel.getOrder().getOrderType(),cacheModel.getOrder().getHasGroupBuy()))  {
                        if (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3) {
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

        String redisTerminalSno = cacheModel.getOrder().getTerminalSno();
        //如果前端传递流水号  根据前端重置流水号，如果没前端传递 根据redis流水号走
        if (null != newTerminalSno && newTerminalSno.length() > 0) {
            cacheModel = posLogicService.RefreshTerminalSno(cacheModel, newTerminalSno);
        }
        SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);

        //自营分账 正常销售退货
        if (null != splitCode && !"".equals(splitCode)){
            order.getSaleOrders().setShardingCode(splitCode);
        }
        order.getSaleOrders().setOrderState(OrderStateEnum.T_YWC.getCode());
        //上传单据
        sp = orderPosUploadService.receiveOrderUpload(session, order, netType);

        String terminalSno = null;
        SaveOrdersOut saveOrdersOut = null;
        String sheetNo = "";
        // Upload codes "0" and "1" count as received. excuteZuul records a "1" as a trade still to
        // be synced, and any other code it returns true for stops the save. On success the save
        // status, sendSuccess and the order centre's sheet number are stored.
        if ("0".equals(String.valueOf(sp.getRetflag())) || "1".equals(String.valueOf(sp.getRetflag()))) {
            //接口调用成功
            saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(sp.getData()), SaveOrdersOut.class);
            sheetNo = saveOrdersOut.getSheetNo();
            Order o = cacheModel.getOrder();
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
        // saveOrder runs the steps for a sale in a fixed order, and each failure returns the model
        // with calcResult -1 so later steps are skipped. The steps are: reversing a failed
        // promotion, consuming coupon payments, and notifying a MOHO member's coupon and trade
        // services. Then come coupon gain calculation, the beforSaveSaleOrder hook, renumbering,
        // updating the points total, and upload through saveSaleOrder.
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
            // This uses posLogicCompoment.getCouponPayments, not the method of the same name in
            // this class.
            List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());

            //营销核销
            if (couponPayments != null && couponPayments.size() != 0) {
                // Coupon payments are consumed only while the pay confirm status is 0 and the pop
                // mode is 1, 2 or 3. The returned model replaces the current one.
                if (cacheModel.getPayConfirmStatus().intValue() == 0
                        && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3)) {
                    //营销券核销成功后返回cachmodel
                    RespBase<ResqVo> respBase = new RespBase<>();
                    try {
                        // An exception marks the save as failed, so it stops before the upload. If
                        // consume returns null data, the dereference here throws and is caught the
                        // same way.
                        respBase = couponRemoteService.couponuseConsumeForPay(session, cacheModel, netType);
                        cacheModel = respBase.getData().getCacheModel();
                    } catch (Exception e) {
                        log.error("营销券核销失败：" + e.getMessage(), e);
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrMsg("营销券核销失败：" + e.getMessage());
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
        // Training mode and NOPOP order types skip coupon gain calculation, so no promotion result
        // is written for them.
        if (!trainingMode) {   //终端交易
            if (!SellType.NOPOP(cacheModel.getOrder().getOrderType()) && (cacheModel.getPopMode().intValue() == 1 || cacheModel.getPopMode().intValue() == 2 || cacheModel.getPopMode().intValue() == 3)) {
                long popstart = System.currentTimeMillis();
                log.info("saveOrder请求营销开始====");
                RespBase<CacheModel> respBase = calcPopRemoteService.calcCouponGain(session, cacheModel, netType, newTerminalSno);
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
        // The member's total changes by points earned minus points used. For example, 200 − 15.5 +
        // 8 gives 192.5, converted by doubleConvert.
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


    /**
     * 添加调整的促销分摊明细
     *
     * @param cacheModel
     * @return
     */
    protected CacheModel addAdjustPopDetail(CacheModel cacheModel) {
        // Rebuilds the manual discount rows of each goods line for sales, and for any order
        // without an original sheet number. Existing grant-order, grant-goods and aeoncoupon rows
        // are removed, then one PopDetail is added for each discount bucket with a positive value.
        // The index steps back after each removal so no row is skipped.
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType()) || null == cacheModel.getOrder().getOriginIdSheetNo() || "".equals(cacheModel.getOrder().getOriginIdSheetNo()) ) {
            for (Goods goods : cacheModel.getGoodsList()) {
                if (null == goods.getPopDetailsInfo()) {
                    goods.setPopDetailsInfo(new ArrayList<>());
                } else {
                    for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
                        PopDetail pop = goods.getPopDetailsInfo().get(i);
                        // 如果是整单和商品手工促销或其他促销,要剔除
                        if (YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())
                                || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())
                                || YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())) {
                            goods.getPopDetailsInfo().remove(pop);
                            i--;
                        }
                    }
                }
                // The first five buckets use a compare to 2 decimals, so a value of 0.004 adds no
                // row. The union, meal and student buckets below use a plain > 0, so 0.001 still
                // adds one.
                if (ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0, 2) > 0) {// 整单折扣率
                    PopDetail popDetail = new PopDetail();
                    popDetail.setPopEventBillId("0");
                    popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(), 6, 1));
                    popDetail.setPopMode("0");
                    popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                    // The rate row's description shows the order's tempZzk as a percent after the
                    // configured label. A line with fdmode set replaces the "PRE:0" memo with its
                    // fdmode values.
                    popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getZpRateDes() + cacheModel.getOrder().getTempZzk() + "%]");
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
                    // Meal and student rows are tagged "PRE:1" where the other manual rows use
                    // "PRE:0". The student row also goes in the aeoncoupon group, so it is among
                    // the rows stripped at the start of the next rebuild.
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
        // Uploads a sale. It marks the order with payState 2 and orderState 7, builds the order
        // centre model and applies the sharding code. Exercise types become sheet type "1" and
        // skip the unified payment submit that every other type goes through. Upload replies are
        // handled as in the return path: 101 and 201 become 2002, other failures 60139, and
        // excuteZuul decides on "0" and "1".
        log.info("saveSaleOrder");
        RespBase response = new RespBase();
        cacheModel.getOrder().setPayState(2);
        cacheModel.getOrder().setOrderState(7);
        // 订单域
        SaleOrders order = orderTransfer.saleOrdersFromCacheModel(cacheModel);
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
        response = orderPosUploadService.receiveOrderUpload(session, order, netType);
        SaveOrdersOut saveOrdersOut = null;
        String sheetNo = "";
        if (!"0".equals(String.valueOf(response.getRetflag())) && !"1".equals(String.valueOf(response.getRetflag()))) {
            if ("101".equals(String.valueOf(response.getRetflag())) || "201".equals(String.valueOf(response.getRetflag())) ) {
                // For 101 and 201 the message is the receipt number from the reply when it has
                // one, otherwise the local receipt number.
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
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("60139");
            cacheModel.setErrMsg(String.valueOf(response.getData()));
            return cacheModel;
        }
        saveOrdersOut = JSONObject.parseObject(JSONObject.toJSONString(response.getData()), SaveOrdersOut.class);
        sheetNo = saveOrdersOut.getSheetNo();


        Order o = cacheModel.getOrder();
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
        // Returns null for a null or empty list. Otherwise it returns the payments whose isCoupon
        // is "Y", ignoring case, which may be an empty list.
        if(null == payments || payments.size()== 0){
            return null;
        }
        List<Payment> list = new ArrayList<>();
        for (Payment payment : payments) {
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
        // Runs a coupon reversal with the given status and converts the reply into a
        // ServiceResponse. A thrown call is only printed, leaving respBase as built above. A
        // non-zero retflag becomes a "10003" failure, and a zero one is read from the reply's JSON
        // object.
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
        ServiceResponse response = JSONObject.parseObject(respBase.getData().getJsonObject().toJSONString(),ServiceResponse.class);
        log.info("券冲正返回1  response：" + JSON.toJSONString(response));
        return response;
    }
    /**
     * 获取会员积分
     */
    protected double getRevenuePoint(CouponGainCalcOut couponGainCalcOut, Order order) {
        // Sums the amounts of coupons in group "01" and rounds in mode "4". Returns read the bill
        // detail's coupon gains and sales read the top-level coupons. For example, 12.5 and 7.5
        // give 20.
        double memberPoints = 0d;

        List<SellCoupon> sellCoupons = null;
        if(SellType.ISBACK(order.getOrderType())){
            sellCoupons = couponGainCalcOut.getBillDetail().getCouponGains();
        }else{
            sellCoupons = couponGainCalcOut.getCoupons();
        }

        if (CollectionUtils.isNotEmpty(sellCoupons)) {
            for (SellCoupon sellCoupon : sellCoupons) {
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
        return refreshTerminalSno(cacheModel, newTerminalSno);
    }

    /**
     * Sets the new number on the order and every payment; getPayments must not be null.
     */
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
     * Returns true when the caller must treat the upload as failed. "0" passes. "1" passes after
     * recording a trade to sync later, with the current time as bill date and existPay as text.
     * "2" and any other code fail.
     */
    public boolean excuteZuul(String returnCode, String orderNo, String type, String terminalSno, double existPay) {

        boolean reverseStata = false;
        switch (returnCode) {
            case "0":// 0表示成功
                break;
            case "1":// 记录待同步交易
                String billDate = "";
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    billDate = sdf.format(new Date());
                } catch (Exception e) {
                }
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









    // 总金额、付款核对
    public boolean checkOrder(CacheModel cacheModel) {
        // Checks that the order balances. When payments exist, amount paid minus change must equal
        // amount due plus overage to 2 decimals. For example, existPay 100 with change 5 matches
        // oughtPay 95 and overage 0. A zero saleValue is first filled in as oughtPay plus total
        // discount.
        Order saleOrder = cacheModel.getOrder();
        List<Payment> payments = cacheModel.getPayments();
        if (saleOrder.getSaleValue() == 0)
            saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));
        if (payments.size() > 0 && ManipulatePrecision
                .doubleCompare(saleOrder.getExistPay() - saleOrder.getChangeValue(),
                        saleOrder.getOughtPay() + saleOrder.getOverageValue(), 2)
                != 0) {
            cacheModel.setErrMsg("交易主单数据相互不平!\n\n实际付款 - 找零  = "
                    + ManipulatePrecision.doubleToString(saleOrder.getExistPay()
                    - saleOrder.getChangeValue())
                    + "\n应收金额 + 损溢   = "
                    + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()
                    - saleOrder.getRoundUpOverageValue()
                    + saleOrder.getOverageValue()));
            return false;
        }

        // 付款明细核对
        double amount = 0, changeValue = 0;
        // Flag "2" payments are summed separately as change, flag "3" payments are left out, and
        // every other payment counts as paid. For example, 60 and 40 paid plus 5 change sum to
        // 100, which must match existPay after both are rounded by the order's precision mode.
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            if ("2".equals(payment.getFlag())) {
                changeValue += payment.getMoney();
            } else if (!"3".equals(payment.getFlag())) {
                amount += payment.getMoney();
            }
        }

        if (ManipulatePrecision.doubleCompare(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode()),
                calcOrderOughtPay(amount, saleOrder.getPrecisionMode()), 2) != 0) {
            cacheModel.setErrMsg("交易主单和付款明细不平!" + "\n\n主单实际付款 = " + ManipulatePrecision
                    .doubleToString(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode())) + "\n付款合计金额  = " + ManipulatePrecision
                    .doubleToString(calcOrderOughtPay(amount, saleOrder.getPrecisionMode())));
            return false;
        }

        return true;
    }

    public double calcOrderOughtPay(double OughtPay, String precisionMode) {
        return ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode);
    }

    /* 修改订单类型 */
    @Override
    public RespBase changeOrderType(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Changes the order type while the cart is still empty. Editable, unsent models with no
        // goods are required, and each failed check has its own code. The till output is built
        // before amounts are recalculated, and its three totals are forced to zero.
        ChangeOrderTypeIn in = JSON.parseObject(paramsObject.toJSONString(), ChangeOrderTypeIn.class);
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
        // 参数校验
        if (!paramsValidateUtil.validate()) {
            return paramsValidateUtil.getRespBase();
        }
        if (StringUtils.isBlank(paramsObject.getString("orderType"))) {
            return new RespBase(-1, "修改订单类型必须包含参数[{0}]", "订单类型");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // 订单不允许修改商品
        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // 订单已传送不允许修改
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_60009.getRespBase(vo.getCacheModel().getFlowNo());
        }

        // 已录入商品时不允许修改订单类型
        if (cacheModel.getGoodsList().size() > 0) {
            return Code.CODE_60068.getRespBase();
        }
        // 更新为前端传过来的订单类型
        cacheModel.getOrder().setOrderType(in.getOrderType());
        //对象装换
        OrderForPos ofp = orderTransfer.toOrderForPos(cacheModel);
        posLogicCompoment.calcOrderAmount(cacheModel);
        vo.setCacheModel(cacheModel);

        ofp.setSaleValue(0.0);
        ofp.setTotalDiscountValue(0.0);
        ofp.setOughtPay(0.0);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(ofp);
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "PAYCERTIFY");
    }

    /**
     * 销售订单上传接口
     */
    @Override
    public RespBase saveOrderInfoForCloud(ServiceSession session, JSONObject jsonObject) {
        // Stores an order uploaded by a till. It refuses when localcache or hazelcast is on, and
        // converts times by the order's time zone. It fills a missing sharding code from the
        // shop's Redis hash, picks the training or live data source, and saves through
        // orderPosCommonService. It then queues the order for ERP sync. Return code 10001 is
        // answered as success just like 0.
        log.info("saveOrderInfoForCloud:" + jsonObject.toJSONString());
        if (localcache || hazelcast) {
            return Code.CODE_60069.getRespBase();
        }
        JSONObject result = new JSONObject();
        try {
            // The saleOrders section is read first only to check that it exists, and 60070 answers
            // a missing one. The full SaleOrders is then parsed from the whole request.
            SaleOrdersModel order = JSON.parseObject(jsonObject.getJSONObject("saleOrders").toJSONString(),
                    SaleOrdersModel.class);
            if(order==null){
                return Code.CODE_60070.getRespBase();
            }
            SaleOrders orders = JSONObject.parseObject(JSON.toJSONString(jsonObject), SaleOrders.class);
            SaleOrdersModel saleOrders = orders.getSaleOrders();
            String timeZone = saleOrders.getTimeZone();
            // POS传过来的时间按时区转换
            saleOrders.setPayDate(TimeZoneUtil.ConvertTimeByTimeZone(saleOrders.getPayDate(),timeZone));
            saleOrders.setCreateDate(TimeZoneUtil.ConvertTimeByTimeZone(saleOrders.getCreateDate(),timeZone));
            saleOrders.setSaleDate(TimeZoneUtil.ConvertTimeByTimeZone(saleOrders.getSaleDate(),timeZone));

            orders.getSaleOrdersExt().setCreateDate(TimeZoneUtil.ConvertTimeByTimeZone(orders.getSaleOrdersExt().getCreateDate(),timeZone));
            String splitodevalue = null;
            log.info("order.getShardingCode()=============>" + order.getShardingCode());
            // The shop's sharding code is read only when the order has none, from the "splitCode"
            // field of the Redis hash "posshop:log:" plus the sale market code.
            if (null == order.getShardingCode() || "".equals(order.getShardingCode())) {
                String splitcode = "posshop:log:" + order.getSaleMarketCode();
                log.info("redis分库码key值：" + splitcode);
                if (redisUtil.hasKey(splitcode)) {
                     splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
                }
            }
            // Child create dates are moved to the order's time zone whenever one is given. The
            // sharding code is applied only if one was found: to member, detail and payment rows
            // here, and to the header and remaining child lists below.
            if (null != splitodevalue || StringUtils.isNotBlank(timeZone)){
                //会员信息替换为分库码
                if (null != orders.getSaleOrdersMember()) {
                    if (null != splitodevalue) orders.getSaleOrdersMember().setShardingCode(splitodevalue);
                    if (StringUtils.isNotBlank(timeZone)){
                        orders.getSaleOrdersMember().setCreateDate(TimeZoneUtil.ConvertTimeByTimeZone(orders.getSaleOrdersMember().getCreateDate(),timeZone));
                    }
                }
                if(null !=orders.getSaleOrderDetail()){
                    for(SaleOrderDetailModel saleOrderDetailModel: orders.getSaleOrderDetail()){
                        if (null != splitodevalue) saleOrderDetailModel.setShardingCode(splitodevalue);
                        if (StringUtils.isNotBlank(timeZone)){
                            saleOrderDetailModel.setCreateDate(TimeZoneUtil.ConvertTimeByTimeZone(saleOrderDetailModel.getCreateDate(),timeZone));
                        }
                    }
                }
                if(null !=orders.getSaleOrderPay()){
                    for(SaleOrderPayModel saleOrderPayModel:orders.getSaleOrderPay()){
                        if (null != splitodevalue) saleOrderPayModel.setShardingCode(splitodevalue);
                        if (StringUtils.isNotBlank(timeZone)){
                            saleOrderPayModel.setCreateDate(TimeZoneUtil.ConvertTimeByTimeZone(saleOrderPayModel.getCreateDate(),timeZone));
                        }
                    }
                }
                if (null != splitodevalue){
                    //订单信息替换为分库码
                    orders.getSaleOrders().setShardingCode(splitodevalue);
                    //订单信息替换为分库码
                    orders.getSaleOrdersExt().setShardingCode(splitodevalue);
                    //匹配原订单信息替换为分库码
                    if (null != orders.getMatchOriginDetail()) {
                        for (SaleOrderDetailModel saleOrderDetailModel : orders.getMatchOriginDetail()) {
                            saleOrderDetailModel.setShardingCode(splitodevalue);
                        }
                    }
                    if (null != orders.getSaleOrderDetailPop()) {
                        for (SaleOrderDetailPopModel saleOrderDetailPopModel : orders.getSaleOrderDetailPop()) {
                            saleOrderDetailPopModel.setShardingCode(splitodevalue);
                        }
                    }
                    if (null != orders.getSaleOrderUseCoupon()) {
                        for (SaleOrderUseCouponModel saleOrderUseCouponModel : orders.getSaleOrderUseCoupon()) {
                            saleOrderUseCouponModel.setShardingCode(splitodevalue);
                        }
                    }
                    if (null != orders.getSaleOrderGainDetail()) {
                        for (SaleOrderGainDetailModel saleOrderGainDetailModel : orders.getSaleOrderGainDetail()) {
                            saleOrderGainDetailModel.setShardingCode(splitodevalue);
                        }
                    }
                    if (null != orders.getSaleOrderGain()) {
                        for (SaleOrderGainModel saleOrderGainModel : orders.getSaleOrderGain()) {
                            saleOrderGainModel.setShardingCode(splitodevalue);
                        }
                    }
                }
            }
            String obj = redisUtil.get(RedisKey.CACHEID + order.getSaleMarketCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            boolean trainingMode = modeDetailsVo.isTrainingMode();
            if (trainingMode) {
                // The data source is set on MultipleDataSource before the save, choosing
                // "dataSource10" for training terminals and "dataSource01" otherwise.
                MultipleDataSource.setDataSourceKey("dataSource10");
            } else {
                MultipleDataSource.setDataSourceKey("dataSource01");
            }
            RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, orders, jsonObject, order, modeDetailsVo);
            if (!"0".equals(String.valueOf(uploadSr.getRetflag()))) {
                /* 返回码10001也按成功返回 */
                if ("10001".equals(String.valueOf(uploadSr.getRetflag()))) {
                    result.clear();
                    result.put("oid", order.getOid());
                    result.put("sheetNo", order.getOrderNo());
                    result.put("terminalSno", order.getTerminalSno());
                    result.put("isAllReturn", true);
                    // localcache is always false here, because the method returned at its start
                    // when it was true, so the ERP queue push runs on both success paths.
                    if (!localcache) {
                        JSONObject rightPushValue = new JSONObject();
                        rightPushValue.put("entId", order.getEntId());
                        rightPushValue.put("erpCode", order.getBusCompany());
                        rightPushValue.put("oid", order.getOid());
                        rightPushValue.put("shopCode", order.getSaleMarketCode());
                        long var = redisUtil.rightPush("ORDER_SYSN_ERP_QUEUE", rightPushValue.toJSONString());
                        log.info("存入redis订单序列：" + var + rightPushValue.toString());
                    }
                    return new RespBase(Code.SUCCESS, result, "SYNCLOCALORDER");
                } else {
                    return Code.CODE_60017.getRespBase(order.getTerminalSno());
                }
            } else {
                if (!localcache) {
                    JSONObject rightPushValue = new JSONObject();
                    rightPushValue.put("entId", order.getEntId());
                    rightPushValue.put("erpCode", order.getBusCompany());
                    rightPushValue.put("oid", order.getOid());
                    rightPushValue.put("shopCode", order.getSaleMarketCode());
                    long var = redisUtil.rightPush("ORDER_SYSN_ERP_QUEUE", rightPushValue.toJSONString());
                    log.info("存入redis订单序列：" + var + rightPushValue.toString());
                }
                result.clear();
                result.put("oid", order.getOid());
                result.put("sheetNo", order.getOrderNo());
                result.put("terminalSno", order.getTerminalSno());
                result.put("isAllReturn", true);
                return new RespBase(Code.SUCCESS, result, "SYNCLOCALORDER");
            }
        } catch (Exception e) {
            log.error("上传订单错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return new RespBase(Code.CODE_60017.getIndex(), e.getMessage());
        }
    }

    @Override
    public RespBase receiveOrderSync(ServiceSession session, JSONObject paramsObject) {
        log.info("同步订单入参：" + paramsObject.toJSONString());
        try {
            JSONArray jsonArray = paramsObject.getJSONArray("orders");
            Iterator<Object> iterator = jsonArray.iterator();
            List<String> succList = new ArrayList<>();
            List<String> failList = new ArrayList<>();
            String splitcode = "posshop:log:" + paramsObject.get("shopCode");
            String splitodevalue = "";
            log.info("redis分库码key值：" + splitcode);
            if (redisUtil.hasKey(splitcode)) {
                splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
                log.info("shardingcode Value : " + splitodevalue);
                if (null == splitodevalue) {
                    splitodevalue = "";
                }
            }
            while (iterator.hasNext()) {
                JSONObject orderJson = (JSONObject) iterator.next();
                log.info("orderJson:" + orderJson.toJSONString());
                SaleOrders orders = JSONObject.parseObject(JSON.toJSONString(orderJson), SaleOrders.class);
                // 所有订单统一使用门店的分库码
                orders.getSaleOrders().setShardingCode(splitodevalue);
                // 订单写入时间等于销售时间
                orders.getSaleOrders().setCreateDate(orders.getSaleOrders().getSaleDate());
                //订单信息替换为分库码
                orders.getSaleOrdersExt().setShardingCode(splitodevalue);
                //会员信息替换为分库码
                orders.getSaleOrdersMember().setShardingCode(splitodevalue);
                if (null != orders.getSaleOrderDetail()) {
                    for (SaleOrderDetailModel saleOrderDetailModel : orders.getSaleOrderDetail()) {
                        saleOrderDetailModel.setShardingCode(splitodevalue);
                    }
                }
                //匹配原订单信息
                if (null != orders.getMatchOriginDetail()) {
                    for (SaleOrderDetailModel saleOrderDetailModel : orders.getMatchOriginDetail()) {
                        saleOrderDetailModel.setShardingCode(splitodevalue);
                    }
                } else {
                    // A missing matchOriginDetail list is replaced by an empty one before the
                    // save.
                    orders.setMatchOriginDetail(new ArrayList<>());
                }
                if (null != orders.getSaleOrderDetailPop()) {
                    for (SaleOrderDetailPopModel saleOrderDetailPopModel : orders.getSaleOrderDetailPop()) {
                        saleOrderDetailPopModel.setShardingCode(splitodevalue);
                    }
                }
                if (null != orders.getSaleOrderUseCoupon()) {
                    for (SaleOrderUseCouponModel saleOrderUseCouponModel : orders.getSaleOrderUseCoupon()) {
                        saleOrderUseCouponModel.setShardingCode(splitodevalue);
                    }
                }
                if (null != orders.getSaleOrderGainDetail()) {
                    for (SaleOrderGainDetailModel saleOrderGainDetailModel : orders.getSaleOrderGainDetail()) {
                        saleOrderGainDetailModel.setShardingCode(splitodevalue);
                    }
                }
                if (null != orders.getSaleOrderGain()) {
                    for (SaleOrderGainModel saleOrderGainModel : orders.getSaleOrderGain()) {
                        saleOrderGainModel.setShardingCode(splitodevalue);
                    }
                }
                if (null != orders.getSaleOrderPay()) {
                    for (SaleOrderPayModel saleOrderPayModel : orders.getSaleOrderPay()) {
                        saleOrderPayModel.setShardingCode(splitodevalue);
                    }
                }
                String obj = redisUtil.get(RedisKey.CACHEID + orders.getSaleOrders().getSaleMarketCode() + orders.getSaleOrders().getTerminalNo());
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                boolean trainingMode = modeDetailsVo.isTrainingMode();
                if (trainingMode) {
                    MultipleDataSource.setDataSourceKey("dataSource10");
                } else {
                    MultipleDataSource.setDataSourceKey("dataSource01");
                }
                // The data source is chosen per order from its own terminal's training flag,
                // because one batch may contain orders from several terminals.
                RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, orders, orderJson, orders.getSaleOrders(), modeDetailsVo);
                if ("0".equals(String.valueOf(uploadSr.getRetflag()))) {
                    if (!localcache) {
                        JSONObject rightPushValue = new JSONObject();
                        rightPushValue.put("entId", orders.getSaleOrders().getEntId());
                        rightPushValue.put("erpCode", orders.getSaleOrders().getBusCompany());
                        rightPushValue.put("oid", orders.getSaleOrders().getOid());
                        rightPushValue.put("shopCode", orders.getSaleOrders().getSaleMarketCode());
                        long var = redisUtil.rightPush("ORDER_SYSN_ERP_QUEUE", rightPushValue.toJSONString());
                        log.info("存入redis订单序列：" + var + rightPushValue.toString());
                    }
                    //同步成功的订单放置到succList
                    succList.add(orders.getSaleOrders().getOrderNo());
                } else {
                    failList.add(orders.getSaleOrders().getOrderNo());
                }
            }
            JSONObject result = new JSONObject();
            result.put("success", succList);
            result.put("fail", failList);
            return new RespBase(Code.SUCCESS, result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, e.getMessage());
        }
    }

    /**
     * 获取同步列表
     */
    @Override
    public RespBase getSyncList(ServiceSession session) {
        // Only allowed when localcache or hazelcast is on. An empty sync list is answered with
        // 60071 rather than an empty success.
        if (!localcache && !hazelcast) {
            return Code.CODE_60072.getRespBase();
        }
        List<SyncTradeModel> tradeList = syncTradeService.getSyncTradeList();
        if (tradeList.size() > 0) {
            // 封装返回数据
            JSONObject json = new JSONObject();
            json.put("total_results", tradeList.size());
            json.put("tradeList", tradeList);
            return new RespBase(Code.SUCCESS, json);
        } else {
            return Code.CODE_60071.getRespBase();
        }
    }










    /**
     * Sends cached trades to the order centre. Terminal and work logs and print logs are uploaded
     * first, and their results are only logged. The trades come from the argument, or from the
     * sync store when the argument is null or empty. At most 20 are sent per call, and the
     * confirmed ones are deleted from the store.
     */
    @Override
    public RespBase synLocalOrder(ServiceSession session, List<SyncTradeModel> synTradeList) {
        // 不开启缓存直接返回
        if (!localcache && !hazelcast) {
            return Code.CODE_10043.getRespBase();
        }
        Date endDate = new Date();
        JSONObject request = new JSONObject();
        request.put("endTime", endDate);
        RespBase respBase = syjMainLogRemoteService.uploadData(request);
        log.info("上传syjmainlog返回==>{}", JSONObject.toJSON(respBase));

        RespBase respBasePosworklog = posWorkLogRemoteService.uploadData(request);
        log.info("上传Posworklog返回==>{}", JSONObject.toJSON(respBasePosworklog));

        RespBase respPrintLog = uploadPrintLogData(null, request);
        log.info("上传PrintLog返回==>{}", JSONObject.toJSON(respPrintLog));

        List<SyncTradeModel> tradeList;
        if (null != synTradeList && synTradeList.size() > 0) {
            tradeList = synTradeList;
        } else {
            tradeList = syncTradeService.getSyncTradeList();
        }

        if (tradeList.isEmpty()) {
            JSONObject res = new JSONObject();
            res.put("toalSyn", 0);
            res.put("isSyn", "0");
            res.put("unSyn", 0);
            res.put("failList", new JSONObject());
            return new RespBase(Code.SUCCESS, res);
        }

        List<String> delList = new ArrayList<>();
        List<SyncTradeModel> failList = new ArrayList<>();
        int count = 0;
        try {
            // 每次只同步前20条，其余计入未同步
            JSONObject in = new JSONObject();
            // For example, 27 trades send the first 20 and put the other 7 on the fail list. unSyn
            // then reports 7 plus any of the 20 the order centre rejected.
            if (tradeList.size() <= 20) {
                in.put("syncOrder", tradeList);
            } else {
                count = tradeList.size() - 20;
                in.put("syncOrder", tradeList.subList(0, 20));
            }
            // 调用订单同步接口
            RespBase synSalesResp = orderPosOuterService.syncLocalData(session, in);
            // Only a "0" reply is read; any other reply leaves the sent trades off both lists, so
            // they are neither deleted nor counted as failed.
            if ("0".equals(String.valueOf(synSalesResp.getRetflag()))) {
                log.info("synSalesResp:" + JSON.toJSONString(synSalesResp));
                doResult((JSONObject) synSalesResp.getData(), delList, failList, tradeList);
            }
            if (count > 0) {
                failList.addAll(tradeList.subList(20, tradeList.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!delList.isEmpty()) {
            syncTradeService.deleteSyncTrade(delList);
        }

        JSONObject res = new JSONObject();
        res.put("toalSyn", delList.size());
        if (failList.isEmpty()) {
            res.put("isSyn", "0");
            res.put("unSyn", 0);
            res.put("failList", new JSONObject());
        } else {
            res.put("isSyn", "1");
            res.put("unSyn", failList.size());
            res.put("failList", failList);
        }
        return new RespBase(Code.SUCCESS, res);
    }

    /**
     * Trade numbers in "success" go straight to the delete list. Each number in "fail" adds every
     * trade in tradeList that carries it.
     */
    private void doResult(JSONObject resultData, List<String> delList, List<SyncTradeModel> failList, List<SyncTradeModel> tradeList) {
        JSONArray success = resultData.getJSONArray("success");
        JSONArray fail = resultData.getJSONArray("fail");
        if (success != null && success.size() > 0) {
            for (int m = 0; m < success.size(); m++) {
                String obj = (String) success.get(m);
                delList.add(obj);
            }
        }
        if (fail != null && fail.size() > 0) {
            for (int m = 0; m < fail.size(); m++) {
                String obj = (String) fail.get(m);
                for (SyncTradeModel trade : tradeList) {
                    if (obj.equals(trade.getTradeNo())) {
                        failList.add(trade);
                    }
                }
            }
        }
    }

    /**
     * Maps system parameters into a SysParaInfo, one case per code; unknown codes are ignored and
     * a later entry with the same code overwrites an earlier one. JYMS and CMJY both set
     * barCodeMode, so their order matters. JYMS "1" then CMJY "1" leaves 2, while the reverse
     * order also ends at 2 and CMJY "2" gives 3.
     */
    public SysParaInfo initSysParaInfo(List<Syspara> sysParaList) {
        SysParaInfo sysParaInfo = new SysParaInfo();
        for (Syspara s : sysParaList) {
            switch (s.getCode()) {
                case "CMFT":
                    sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
                    break;
                case "HYQZ":
                    sysParaInfo.setHyqz(s.getParavalue());
                    break;
                case "BBFS":
                    sysParaInfo.setBasePaymentCode(s.getParavalue());
                    break;
                // OZ needs five comma-separated values in the order shown; fewer than five throws
                // an index error out of this method.
                case "OZ":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        String[] values = s.getParavalue().split(",");
                        //销售单据包含商品数量
                        sysParaInfo.setMaxSaleGoodsCount(CastUtil.castInt(values[0]));
                        //销售单据包含付款条目数
                        sysParaInfo.setMaxSalePayCount(CastUtil.castInt(values[1]));
                        //销售商品条目的商品数量
                        sysParaInfo.setMaxSaleGoodsQuantity(Double.valueOf(values[2]));
                        //销售商品条目的商品总金额
                        sysParaInfo.setMaxSaleGoodsMoney(Double.valueOf(values[3]));
                        //销售的总金额
                        sysParaInfo.setMaxSaleMoney(Double.valueOf(values[4]));
                    }
                    break;
                case "4J":
                    sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
                    break;
                case "XDFS":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getNoVoidPaymentCodes().add(code);
                        }
                    }
                    break;
                case "JYMS":
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2) {
                        sysParaInfo.setBarCodeMode(2);
                    }
                    break;
                case "ZKSX":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setOrderDiscSeq(s.getParavalue());
                    }
                    break;
                case "PRTSEQ":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setPopPrtSeq(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getPopPrtSeq().add(code);
                        }
                    }
                    break;
                case "SYMS":
                    sysParaInfo.setOverageMode(s.getParavalue());
                    break;
                case "YGGW":
                    sysParaInfo.setStaffMode(s.getParavalue());
                    break;
                case "SCHS":
                    // SCHS may hold one or two values: the first is the maximum delete count and
                    // the second the minimum remaining count.
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        String[] values = s.getParavalue().split(",");
                        if (values.length >= 1) {
                            sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
                        }
                        if (values.length >= 2) {
                            sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
                        }
                    }
                    break;
                case "SLXS":
                    if ("Y".equals(s.getParavalue())) {
                        sysParaInfo.setDecimalNum(true);
                    }
                    break;
                case "CMJY":
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2) {
                        sysParaInfo.setBarCodeMode(1);
                    } else if ("2".equals(s.getParavalue())) {
                        sysParaInfo.setBarCodeMode(3);
                    } else {
                        sysParaInfo.setBarCodeMode(CastUtil.castInt(s.getParavalue()));
                    }
                    break;
                case "DISCNAME":
                    // DISCNAME is split on "|" and up to five names are taken by position,
                    // skipping blanks. For example, "A||C" sets the line-rate label to A and the
                    // order-rate label to C and leaves the line-amount label unchanged.
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        String[] names = s.getParavalue().split("\\|");
                        for (int i = 0; i < names.length && i <= 4; i++) {
                            String name = names[i];
                            if (StringUtils.isNotBlank(name)) {
                                switch (i) {
                                    case 0:
                                        sysParaInfo.setDpRateDes(name);
                                        break;
                                    case 1:
                                        sysParaInfo.setDpAmountDes(name);
                                        break;
                                    case 2:
                                        sysParaInfo.setZpRateDes(name);
                                        break;
                                    case 3:
                                        sysParaInfo.setZpAmountDes(name);
                                        break;
                                    case 4:
                                        sysParaInfo.setBarCodeDes(name);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case "CWYH":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setCalcPriceType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getCalcPriceType().add(code);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return sysParaInfo;
    }

    /**
     * This and the three report methods below pass the request straight to orderStatisticsService;
     * this one also logs the input and output.
     */
    @Override
    public RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject) {
        log.info("查询订单报表入参：" + paramsObject.toJSONString());
        RespBase resp = orderStatisticsService.searchTerminalReport(session, paramsObject);
        log.info("查询订单报表出参：" + JSON.toJSONString(resp));
        return resp;
    }

    @Override
    public RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchIntegralReport(session, paramsObject);
    }

    @Override
    public RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchGroupReport(session, paramsObject);
    }

    @Override
    public RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject) {
        return orderStatisticsService.searchElectronicReport(session, paramsObject);
    }

    @Override
    public RespBase getPrintCount(ServiceSession session, JSONObject paramsObject) {
        // A failed parameter check is answered with the success code, and the check result is the
        // data.
        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"sheetNo", "terminalNo", "terminalOperator", "shopCode"});
        if (!sr.getReturncode().equals("0")) { // 判断参数是否正确
            return new RespBase(Code.SUCCESS, sr);
        }
        try {
            QueryWrapper<OrdersPrintLogInfoModel> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("marketCode", paramsObject.getString("shopCode"));
            queryWrapper.eq("terminalNo", paramsObject.getString("terminalNo"));
            queryWrapper.eq("terminalOperator", paramsObject.getString("terminalOperator"));
            queryWrapper.eq("sheetNo", paramsObject.getString("sheetNo"));
            List<OrdersPrintLogInfoModel> printLogInfo = ordersPrintLogInfoModelService.selectList(queryWrapper, "ordersprintloginfo");
            JSONObject outobj = new JSONObject();
            // printCnt is the number of print log rows for this sheet at this terminal by this
            // operator, plus one. No rows gives 1 and two rows give 3.
            int printCnt = 1;
            if (null != printLogInfo && printLogInfo.size() > 0) {
                printCnt = printLogInfo.size() + 1;
            }
            outobj.put("printCnt", printCnt);
            return new RespBase(Code.SUCCESS, outobj);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "10000", e.getMessage());
        }
    }

    @Override
    public boolean savePrintLogBatch(ServiceSession session, JSONObject param) {
        // The request must carry a "list" array; each entry is parsed as a print log row and saved
        // in one batch.
        JSONArray jsonList = param.getJSONArray("list");
        List<OrdersPrintLogInfoModel> list = JSONArray.parseArray(jsonList.toJSONString(), OrdersPrintLogInfoModel.class);
        return ordersPrintLogInfoModelService.saveBatch(list, "ordersprintloginfo");
    }

    /**
     * Uploads local print logs to the cloud and then deletes them. The filters on mkt, syjh and
     * endTime are each optional. All matching rows are posted in one request with command_id
     * UPLOADPRINTLOG. Any non-zero returncode is passed back with its data as the message and
     * nothing is deleted.
     */
    @Override
    public RespBase uploadPrintLogData(ServiceSession session, JSONObject param) {
        QueryWrapper<OrdersPrintLogInfoModel> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(param.getString("mkt"))) {
            queryWrapper.eq("marketCode", param.getString("mkt"));
        }
        if (StringUtils.isNotBlank(param.getString("syjh"))) {
            queryWrapper.eq("terminalNo", param.getString("syjh"));
        }
        if (StringUtils.isNotBlank(param.getString("endTime"))) {
            queryWrapper.le("printTime", param.getString("endTime"));
        }
        //代传条目
        List<OrdersPrintLogInfoModel> printLogInfoList = ordersPrintLogInfoModelService.selectList(queryWrapper, "ordersprintloginfo");
        log.info("查询到printLog日志为{}条", printLogInfoList.size());
        if (ArrayUtils.isNotEmpty(printLogInfoList)) {
            //上传云端 并计算结果
            try {
                log.info("上传本地printLog日志!");
                JSONObject request = new JSONObject();
                request.put("list", printLogInfoList);
                //整批上传，由command_id让云端识别为打印日志
                request.put("command_id", "UPLOADPRINTLOG");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(request), 5000, 15000);
                log.info("上传本地printLog日志返回==>{}", response);
                // A blank reply is treated as a failure, so the local logs are kept.
                if (StringUtils.isBlank(response)) {
                    return Code.FAIL.getRespBase();
                }
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                        return respBase;
                    }
                }
                //删除本地代传日志
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < printLogInfoList.size(); i++) {
                    ids.add(printLogInfoList.get(i).getOpgId());
                }
                boolean b = true;
                // Rows are deleted by opgId in batches of 500, so 1200 rows take batches of 500,
                // 500 and 200. A failed batch stops with FAIL, and batches deleted before it stay
                // deleted.
                List<List<Long>> sprateList = ListUtils.partition(ids, 500);
                for (int p = 0; p < sprateList.size(); p++) {
                    b = ordersPrintLogInfoModelService.removeByIds(sprateList.get(p));
                    if (!b) {
                        log.info("本地printLog日志删除失败,第{}页", p);
                        return Code.FAIL.getRespBase();
                    }
                }
                if (b) {
                    log.info("本地printLog日志删除成功{}条", printLogInfoList.size());
                } else {
                    log.info("本地printLog日志删除失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:", e);
                return Code.FAIL.getRespBase();
            }
        }
        return new RespBase(Code.SUCCESS, "");
    }

    @Override
    public RespBase checkPay(ServiceSession session, JSONObject body) {
        return null;
    }

    @Override
    public RespBase r10BackRebate(ServiceSession session, CacheModel cacheModel) {
        return null;
    }

    /**
     * 准备结账: 基础版本没有会员平台预结账(见 OrderSaleBSImpl_SKP), 购物车原样通过
     */
    @Override
    public RespBase checkoutbill(ServiceSession session, ResqVo vo) {
        return new RespBase(Code.SUCCESS, vo);
    }

    @Override
    public RespBase appliancesOrderCheck(ServiceSession session, ResqVo vo) {
        return null;
    }

    @Override
    public RespBase appliancesOrderList(ServiceSession session, JSONObject vo) {
        return null;
    }

    @Override
    public RespBase appliancesSaveTemp(ServiceSession session, ResqVo vo) {
        return null;
    }

    /**
     * Checks that a payment number is not already stored. With localcache on, a per-day local data
     * source is chosen by today's yyyyMMdd date first. Any matching row, or any failure, is
     * answered with -1 and the request's flowNo.
     */
    @Override
    public RespBase checkPayCode(ServiceSession session, JSONObject paramsObject) {
        // paramsObject 参数 payNo 支付流水
        try {
            QueryWrapper<OrdersPayModel> cwrapper = new QueryWrapper<>();
            cwrapper.eq("payNo", paramsObject.getString("payNo"));
            if (localcache) {
                MultipleDataSource.setLocDataSourceKey(new SimpleDateFormat("yyyyMMdd").format(new Date()));
            }
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
            int i = ordersPayMapper.selectCount(cwrapper, "");
            if (i > 0) {
                return new RespBase(-1, "查询到已存在订单：" + paramsObject.getString("payNo") + " " + paramsObject.getString("flowNo"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "查询异常：" + e.getMessage() + " " + paramsObject.getString("flowNo"));
        }
        return new RespBase(Code.SUCCESS, paramsObject.getString("flowNo"));
    }

    @Override
    public RespBase appliancessaleReturnQuery(ServiceSession session, ResqVo vo) {
        return null;
    }

    /**
     * Records one reprint. The request is mapped onto the current and original identifiers and
     * saved through postBackPrintLog. Return flag 0 or 1 counts as success, including a failed
     * parameter check there, which comes back with the success code.
     */
    @Override
    public RespBase recordPrintLog(ServiceSession session, JSONObject paramsObject) {
        try {
            log.info("recordPrintLog入参：" + paramsObject.toJSONString());
            RecordPrintLogIn in = JSONObject.toJavaObject(paramsObject, RecordPrintLogIn.class);
            PrintLogIn appLogIn = new PrintLogIn();
            appLogIn.setMarketCode(in.getShopCode());
            appLogIn.setTerminalNo(in.getTerminalNo());
            appLogIn.setTerminalOperator(in.getTerminalOperator());
            appLogIn.setOriginMarketCode(in.getPShopCode());
            appLogIn.setOriginTerminalNo(in.getPTerminalNo());
            appLogIn.setOriginTerminalSno(in.getPTerminalSno());
            RespBase resp = postBackPrintLog(session, (JSONObject) JSON.toJSON(appLogIn));
            String opgId = "";
            if (resp.getRetflag() == 0 || resp.getRetflag() == 1) {
                opgId = resp.getData().toString();
                String back = "success";
                return new RespBase(Code.SUCCESS, back);
            }
            return Code.CODE_60074.getRespBase();
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_60073.getRespBase();
        }
    }










    /**
     * Saves a print log row for an original order found by its shop, terminal and receipt number,
     * reading from the training or live store. The row id comes from a non-empty opgId in the
     * request or a new unique id. Each row records one print at the current time, and a missing
     * original gives -1.
     */
    public RespBase postBackPrintLog(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"marketCode", "terminalNo",
                "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno"});
        if (!sr.getReturncode().equals("0")) {
            return new RespBase<>(Code.SUCCESS, sr);
        }
        try {

            String cacheModel = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("marketCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheModel, ModeDetailsVo.class);
            boolean trainingMode = modeDetailsVo.isTrainingMode();

            QueryWrapper<SaleOrdersModel> orderqueryWrapper = new QueryWrapper<>();
            orderqueryWrapper.eq("saleMarketCode", paramsObject.getString("originMarketCode"))
                    .eq("terminalNo", paramsObject.getString("originTerminalNo"))
                    .eq("terminalSno", paramsObject.getString("originTerminalSno"));
            SaleOrdersModel order = ordersModelService.selectOne(orderqueryWrapper, "orders", trainingMode);
            if (order == null) {
                return new RespBase(-1, "订单不存在");
            }
            OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();
            Long opgId;
            if (paramsObject.containsKey("opgId") && !StringUtils.isEmpty((String) paramsObject.get("opgId"))) {
                opgId = paramsObject.getLong("opgId");
            } else {
                opgId = UniqueID.getUniqueID();
            }
            model.setOpgId(opgId);
            model.setOid(order.getOid());
            model.setSheetNo(order.getOrderNo());
            model.setMarketCode(paramsObject.getString("marketCode"));
            model.setTerminalNo(paramsObject.getString("terminalNo"));
            model.setTerminalOperator(paramsObject.getString("terminalOperator"));
            model.setPrintCnt(1);
            model.setPrintTime(new Date());
            ordersPrintLogInfoModelService.insert(model, "ordersprintloginfo");
            return new RespBase(Code.SUCCESS, opgId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "10000", e.getMessage());
        }
    }

    /**
     * Reads the terminal's cached settings from Redis and maps their system parameters through
     * initSysParaInfo.
     */
    public SysParaInfo toSyspara(String shopCode, String terminalNo) {
        String cacheModel = redisUtil.get(RedisKey.CACHEID + shopCode + terminalNo);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheModel.toString(), ModeDetailsVo.class);

        List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
        return initSysParaInfo(sysparaOut);
    }


    /**
     * Runs whole-order promotion over the lines whose guid is listed. The quantity sent is the sum
     * of matching line quantities, counted once per listed occurrence. For example, guids a and b
     * with quantities 2 and 1.5 send 3.5. Gifts without price, the calc mode and the limited
     * payment codes go with the request, and the model in the reply replaces the caller's.
     */
    private CacheModel calcOrderPop(ServiceSession session, String calcMode,
                                    CacheModel cacheModel, ResqVo vo, List<String> guidList) {
        RespBase respBase = new RespBase<>();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setGuidList(guidList);
        countAllIn.setCount(guidList.size());
        double qty = 0;
        for (Goods g : cacheModel.getGoodsList()) {
            for (String guid : countAllIn.getGuidList()) {
                if (guid.equals(g.getGuid())) {
                    qty += g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        respBase = new RespBase<>();
        try {
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        ResqVo resqVo = (ResqVo) respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }


    public List<BankCardInfoDef> getBankCardInfo(ServiceSession session) {
        try {
            GetBankCardInfoIn getIn = new GetBankCardInfoIn();
            getIn.setPageNo(1);
            getIn.setPageSize(1000);
            ServiceResponse response = null;
            if (!"0".equals(response.getReturncode())) {
                return null;
            }
            GetBankCardInfoOut getBankCardInfoOut = (GetBankCardInfoOut) response.getData();
            if (null == getBankCardInfoOut.getBankCardInfo() || getBankCardInfoOut.getBankCardInfo().size() == 0) {
                return null;
            }
            return getBankCardInfoOut.getBankCardInfo();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * checkOrderBalance runs the prepaid-card freeze first, then the parameter and list checks.
     * For an unsent order it requires every payment to be confirmed and the till's guids and puids
     * to match the cart exactly. It balance-checks sale types and adds manual discount rows when
     * promotions were not run remotely. It finishes with the order check service and
     * afterCheckOrderBalance. An order already sent answers success with its model.
     */
    @Override
    public RespBase checkOrderBalance(ServiceSession session, ResqVo vo) {
        RespBase check3 = mzkConfirm(session, vo);
        if (!(Code.SUCCESS.getIndex() == check3.getRetflag())) {
            return check3;
        }

        JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
        if (!paramsValidateUtil.validate()) {
            return paramsValidateUtil.getRespBase();
        }


        //校验guidList
        if (!JsonUtils.checkJsonArray(paramsObject, "guidList", true, new String[0])) {
            return Code.CODE_60001.getRespBase("guidList");
        }

        //校验puidList
        if (!JsonUtils.checkJsonArray(paramsObject, "puidList", true, new String[0])) {
            return Code.CODE_60001.getRespBase("puidList");
        }


        PayConfirmIn in = JSON.parseObject(paramsObject.toJSONString(), PayConfirmIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // 订单未发送成功时，校验收款明细与商品明细
        if (!cacheModel.getOrder().getSendSuccess()) {
            for (Payment p : cacheModel.getPayments()) {
                if (!p.getIsSuccess()) {
                    return Code.CODE_60075.getRespBase();
                }
            }

            //检验所有的指定商品是否已经全部收款
            int m = 0;
            // The guid list must name exactly the lines that are not no-return gifts. For example,
            // four lines with one such gift need three guids. A guid listed twice raises num above
            // the list size and is refused the same way.
            for (Goods g : cacheModel.getGoodsList()) {
                if (g.getIsNoBackGift()) {
                    m++;
                }
            }
            List<String> guidList = in.getGuidList();
            if (guidList.size() != cacheModel.getGoodsList().size() - m) {
                return Code.CODE_60004.getRespBase();
            }
            int num = 0;
            for (Goods g : cacheModel.getGoodsList()) {
                if (g.getIsNoBackGift()) {
                    continue;
                }
                boolean flag = false;
                for (String guid : guidList) {
                    if (guid.equals(g.getGuid())) {
                        num++;
                        flag = true;
                    }
                }
                if (!flag) {
                    return Code.CODE_60004.getRespBase();
                }
            }
            if (num != guidList.size()) {
                return Code.CODE_60004.getRespBase();
            }

            //检验所有的支付明细都已收款
            List<String> puidList = in.getPuidList();
            // Every payment must appear in the puid list, with no extra or repeated entries, or
            // 60005 is returned.
            if (puidList.size() != cacheModel.getPayments().size()) {
                return Code.CODE_60005.getRespBase();
            }


            int num1 = 0;
            for (Payment p : cacheModel.getPayments()) {
                boolean flag = false;
                for (String puid : puidList) {
                    if (puid.equals(p.getPuid())) {
                        num1++;
                        flag = true;
                    }
                }
                if (!flag) {
                    return Code.CODE_60005.getRespBase();
                }
            }
            if (num1 != puidList.size()) {
                return Code.CODE_60005.getRespBase();
            }

            //检验销售订单
            if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                if (!checkOrder(cacheModel)) {
                    return Code.CODE_60031.getRespBase(cacheModel.getErrMsg());
                }
                cacheModel.getOrder().setPayState(2);
                cacheModel.getOrder().setOrderState(7);
            }

            // 无促销类型、团购或促销模式不为1/2/3时，做全局优惠调整
            if (SellType.NOPOP(cacheModel.getOrder().getOrderType())
                    || SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy())
                    || (cacheModel.getPopMode() != 1
                    && cacheModel.getPopMode() != 2
                    && cacheModel.getPopMode() != 3)) {
                cacheModel = addAdjustPopDetail(cacheModel);
            }

            log.info("订单头促销：" + cacheModel.getOrder().getTotalDiscountValue() + "明细行数" + cacheModel.getOrder().getQty());

            RespBase check2 = orderCheckService.checkSaleBalance(session, in, cacheModel);
            if (null == check2) {
                return Code.CODE_60031.getRespBase(null);
            }
            if (!(Code.SUCCESS.getIndex() == check2.getRetflag())) {
                return check2;
            }
            vo.setCacheModel(cacheModel);
            return afterCheckOrderBalance(session, vo);
        }
        return new RespBase<>(Code.SUCCESS, cacheModel);
    }

    //检验订单状态
    @Override
    public RespBase checkOrderState(CacheModel cacheModel) {
        // Passes the state check straight to the order check service.
        return orderCheckService.checkOrderState(cacheModel);
    }


    /**
     * 先进行积分储值卡的冻结扣款，成功后才能收款
     */

    private RespBase mzkConfirm(ServiceSession session, ResqVo vo) {

        // Freezes prepaid-card payments before the order is balanced. Only when a payment with
        // memo "SKPMZK" is not yet confirmed does it call the freeze service and store the
        // returned model in the request. A failed freeze gives 60038 and an exception 60076.
        CacheModel cacheModel = vo.getCacheModel();
        boolean isUseMzk = false;
        List<Payment> paymentList = cacheModel.getPayments();
        for (int i = 0; i < paymentList.size(); i++) {
            Payment p = paymentList.get(i);
            /**
             * payMemo为SKPMZK，且isSuccess == false 需要做实时的扣款
             */
            if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPMZK".equals(p.getPayMemo()) && !p.getIsSuccess()) {
                isUseMzk = true;
                break;
            }
        }
        if (isUseMzk) {
            try {
                RespBase respBase = skpMzkRemoteService.skpMzkFreeze(session, vo);
                if (!(Code.SUCCESS.getIndex() == respBase.getRetflag())) {
                    return Code.CODE_60038.getRespBase();
                }
                cacheModel = (CacheModel) respBase.getData();
                vo.setCacheModel(cacheModel);
            } catch (Exception e) {
                return Code.CODE_60076.getRespBase(e.getMessage());
            }
        }
        return new RespBase<>(Code.SUCCESS, vo.getCacheModel());
    }

    /**
     * Answers success with the current model; checkOrderBalance ends here, and an overriding class
     * can add its own step.
     */
    @Override
    public RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo) {
        return new RespBase<>(Code.SUCCESS, vo.getCacheModel());
    }


    /**
     * 重新计算
     */
    @Override
    public RespBase recalc(ServiceSession session) {
        // Passes straight to syncTradeService.recalc.
        return syncTradeService.recalc(session);
    }


    @Override
    public RespBase tempSave(ServiceSession session, CacheModel cacheModel) {
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            JSONObject in = new JSONObject();
            in.put("shopCode", cacheModel.getOrder().getShopCode());
            in.put("originFlowNo", cacheModel.getOrder().getOriginFlowNo());
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERLIST,
                    session, JSON.toJSONString(in), OrdersTemp.class, "订单中心", "查询未付款退货开票列表");
            if (!"0".equals(rs.getReturncode())) {
                return Code.CODE_60028.getRespBase("查询未付款退货开票列表失败！");

            }
            OrdersTemp out = (OrdersTemp) rs.getData();
            if (null != out.getOrdersTemp() && out.getOrdersTemp().size() > 0 && null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
                // For each original line, the quantity of the first matching row in each earlier
                // temporary order is subtracted, then the quantity in the current cart. For
                // example, 3 returnable with 2 already opened and 2 in the cart leaves -1 and is
                // refused.
                for (Goods g : cacheModel.getReturnGoodsList()) {
                    double allowReturnCopies = g.getAllowReturnCopies();
                    for (TempDetailOut tempDetailOut : out.getOrdersTemp()) {
                        if (tempDetailOut.getOrderstempdetail().size() > 0) {
                            for (TempDetails tempDetail : tempDetailOut.getOrderstempdetail()) {
                                if (tempDetail.getExtendFt1().equals(String.valueOf(g.getFlowId()))) {
                                    allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, tempDetail.getQty());
                                    break;
                                }
                            }
                        }
                    }

                    for (Goods goods : cacheModel.getGoodsList()) {
                        if (goods.getGuid().equals(g.getGuid())) {
                            allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, goods.getQty());
                            break;
                        }
                    }
                    if (allowReturnCopies < 0) {
                        return Code.CODE_60028.getRespBase("商品可退数量不足，不允许再次退货开票");
                    }
                }
            }
        }
        log.info("cacheModel.getOrder().getPayState()==>" + cacheModel.getOrder().getPayState());
        //已付款的销售订单不进电子开票上传
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType()) && 0 != cacheModel.getOrder().getPayState()) {
            return new RespBase<>(Code.CODE_60039.getIndex(), "订单已支付，不进入电子开票！", cacheModel.getFlowNo());
        }
        JSONObject temp = new JSONObject();
        TempHead tempHead = new TempHead(cacheModel);
        List<TempDetails> tempDetails = new ArrayList<>();
        for (Goods goods : cacheModel.getGoodsList()) {
            TempDetails detail = new TempDetails(goods);
            detail.setOrderState("1");
            tempDetails.add(detail);
            // For return orders, extendFt1 holds the original line's flowId, which tempSave's own
            // check and searchTHTempDetail use to pair rows back to original lines.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                detail.setFlowNo(cacheModel.getOrder().getFlowNo());
                if (null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
                    for (Goods g : cacheModel.getReturnGoodsList()) {
                        if (goods.getGuid().equals(g.getGuid())) {
                            detail.setExtendFt1(String.valueOf(g.getFlowId()));
                        }
                    }
                }
            }
        }
        temp.put("tempHead", tempHead);
        temp.put("tempDetails", tempDetails);
        JSONObject data = new JSONObject();
        data.put("data", temp);
        log.info("订单中心-电子订单上传start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,
                EXECUTEONLINE, session, JSON.toJSONString(data), SaveTempOut.class, "订单中心", "电子订单-上传");
        log.info("订单中心-电子订单上传-end ,{}", rs);
        if (!"0".equals(rs.getReturncode())) {
            return new RespBase<>(Code.CODE_60040.getIndex(), "电子小票上传失败！" + rs.getData(), cacheModel.getFlowNo());
        }
        orderTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.saveTemp,
                cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(rs.getData()));
        return new RespBase<>(Code.SUCCESS, resqVo, "SAVETEMP");
    }






    /**
     * 订单中心-列表搜索
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase searchTempInfo(ServiceSession session,JSONObject paramsObject) {
        // shopCode, page_no, page_size and endStartDate must be present and non-empty. The request
        // is then passed to the order centre's temporary order search and its data returned as-is.
        log.info("searchTempInfo入参{}",paramsObject.toJSONString());
        if(!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()){
            return Code.CODE_60001.getRespBase("[shopCode]");
        }
        if(!paramsObject.containsKey("page_no") || paramsObject.getString("page_no").isEmpty()){
            return Code.CODE_60001.getRespBase("[page_no]");
        }
        if(!paramsObject.containsKey("page_size") || paramsObject.getString("page_size").isEmpty()){
            return Code.CODE_60001.getRespBase("[page_size]");
        }
        if(!paramsObject.containsKey("endStartDate") || paramsObject.getString("endStartDate").isEmpty()){
            return Code.CODE_60001.getRespBase("[endStartDate]");
        }
        SearchTempDef in= JSONObject.toJavaObject(paramsObject, SearchTempDef.class);
        log.info("电子订单-查询列表start");
        ServiceResponse rs = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER, TEMPORDERINFO, session,JSON.toJSONString(in), null,"订单中心", "电子订单-查询列表");
        log.info("电子订单-查询列表-end ,{}",JSON.toJSONString(rs));
        if (!"0".equals(rs.getReturncode())) {
            return Code.CODE_60041.getRespBase(rs.getData());
        }
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO")));
        return  new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO");
    }

    /**
     * 电子订单查询详情
     *
     * @param session
     * @param cacheModel
     * @param paramsObject
     */
    @Override
    public RespBase searchTempDetail(ServiceSession session, CacheModel cacheModel,JSONObject paramsObject) {
        // Loads a temporary order into the cart. Search type "1" only returns the details. Other
        // types require details, a header and header state 1, and pass return orders to
        // searchTHTempDetail. For sales they check the member, log in the temporary order's
        // member, and add the lines through the goods service. The same temporary order cannot be
        // loaded twice into one cart.
        log.info("searchTempDetail{}",paramsObject.toJSONString());

        if(!paramsObject.containsKey("searchType") || paramsObject.getString("searchType").isEmpty()){
            return Code.CODE_60001.getRespBase("[searchType]");
        }

        if(!paramsObject.containsKey("orgFlowNo") || paramsObject.getString("orgFlowNo").isEmpty()){
            return Code.CODE_60001.getRespBase("[orgFlowNo]");
        }

        String orgFlowNo=paramsObject.getString("orgFlowNo");//订单
        //判断商品是否重复
        if(cacheModel.getGoodsList().size()>0){
            // A cart line already carrying this temporary order's flow number means it was loaded
            // before, so the request is refused with 60047.
            for (Goods sg : cacheModel.getGoodsList()) {
                if (orgFlowNo.equals(sg.getEBillFlowNo())) {
                    return Code.CODE_60047.getRespBase();
                }
            }
        }

        Map<String,Object> map=new HashMap<>();
        map.put("flowNo",paramsObject.getString("orgFlowNo"));
        map.put("shopCode",paramsObject.getString("shopCode"));
        log.info("电子订单-查询详情start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,TEMPORDERDETAIL, session,JSON.toJSONString(map), null,"订单中心", "电子订单-查询详情");
        log.info("订单中心-电子订单查询详情-end ,{}",JSON.toJSONString(rs));
        if (!"0".equals(rs.getReturncode())) {
            return Code.CODE_60042.getRespBase();
        }
        if("1".equals(paramsObject.getString("searchType"))){//仅查询电子订单详情
            return  new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(rs.getData())), paramsObject.getString("flowNo"));
        }
        TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()), TempDetailOut.class);
        if(tempDetailOut.getOrderstempdetail()==null || tempDetailOut.getOrderstempdetail().size()==0){
            return Code.CODE_60079.getRespBase();
        }

        if (tempDetailOut.getOrderstemphead() == null) {
            return  Code.CODE_60080.getRespBase();
        }
        //单据状态orderstemphead.orderState 须为1
        if(tempDetailOut.getOrderstemphead().getOrderState() != 1){
            return Code.CODE_60081.getRespBase();
        }

        //判断是否是退货电子开票
        if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            return searchTHTempDetail(session,cacheModel,tempDetailOut,paramsObject);
        }

        log.info("设置电子开票状态");
        cacheModel.getOrder().setHasEbill(1);
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        //当前已有会员且与电子订单会员不一致
        if((null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard()) &&!cacheModel.getOrder().getConsumersData().getConsumersId().equals(tempDetailOut.getOrderstemphead().getConsumersId())
                && !"3".equals(paramsObject.getString("searchType"))){
            return Code.CODE_60044.getRespBase();
        }
        RespBase respBase  =null;
        if(null != tempDetailOut.getOrderstemphead().getConsumersId() && !"3".equals(paramsObject.getString("searchType"))){
            respBase = setTempOrderDetailConsumer(session,cacheModel,paramsObject,tempDetailOut,respVos);
            if(null == respBase || Code.SUCCESS.getIndex() != respBase.getRetflag()){
                return Code.CODE_60082.getRespBase(respBase.getRetmsg());
            }
            cacheModel = (CacheModel)respBase.getData();
        }

        log.info("复制添加商品-start");
        respBase = goodsRemoteService.getTempDetail(session, ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(tempDetailOut)));
        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            respVos = (ResqVo)respBase.getData();
            cacheModel = respVos.getCacheModel();
            log.info("复制添加商品-end");
            //工作日志
            orderTask.sendWorkLog(session,cacheModel.getOrder(), WorkLogType.tempDetail,cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());

            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
            log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
            return  new RespBase(Code.SUCCESS,resqVo, cacheModel.getFlowNo());
        } else {
            log.info("调出异常：{}",respBase.getRetmsg());
            return Code.CODE_60083.getRespBase(respBase.getRetmsg());
        }
    }

    /**
     * 退货电子开票的详情
     * @param session
     * @param cacheModel
     * @param tempDetailOut
     * @param requestParams
     * @return
     */
    public RespBase searchTHTempDetail(ServiceSession session, CacheModel cacheModel,TempDetailOut tempDetailOut,JSONObject requestParams){
        //先查询原订单信息

        if(StringUtils.isBlank(tempDetailOut.getOrderstemphead().getOriginFlowNo())){
            return Code.CODE_60016.getRespBase("原小票订单号不存在");
        }
        // Opens a return from a temporary return order. It looks up the original by its flow
        // number in the cloud and converts it without keeping goods flag "0" lines. Each temporary
        // row is paired to the original line whose flowId equals its extendFt1, taking the
        // temporary quantity. The result goes through the goods service's confirmSalesReturn with
        // the model marked as coming from this temporary order.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("posId",tempDetailOut.getOrderstemphead().getOriginFlowNo());
        SaleOrders_WSLF saleOrder =null ;
        RespBase resp =  orderPosOuterService.searchOrdersDetailFromCloud(session,jsonObject);
        log.info("退货电子开票查询原单返回："+ JSON.toJSONString(resp.getData()));
        if(Code.SUCCESS.getIndex() == resp.getRetflag()){
            OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
            saleOrder = getOrdersDetailOut.getOrderInfo();
        }else{
            return Code.CODE_60016.getRespBase(resp.getData());
        }
        if(saleOrder.getOrders() == null){
            return Code.CODE_60016.getRespBase(resp.getData());
        }
        cacheModel = TransferCacheModelForReturn(saleOrder,cacheModel,false);
        Order order = cacheModel.getOrder();
        //门店单号、erp门店单号、erp系统
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("erpCode",order.getErpCode());
        paramsObject.put("flowNo",order.getFlowNo());
        paramsObject.put("oldShopCode",order.getErpCode());
        paramsObject.put("orderType",order.getOrderType());
        paramsObject.put("shopCode",order.getErpCode());
        paramsObject.put("terminalNo",requestParams.getString("terminalNo"));
        paramsObject.put("terminalOperator",requestParams.getString("terminalOperator"));
        List goodslist = new ArrayList();
        //电子订单明细与原单退货商品按行号一一对应
        for (TempDetails t :tempDetailOut.getOrderstempdetail()) {
            for (Goods g :cacheModel.getReturnGoodsList()) {
                if(CastUtil.castInt(t.getExtendFt1()) ==  g.getFlowId()){
                    JSONObject jo = new JSONObject();
                    jo.put("guid",g.getGuid());
                    jo.put("qty",Double.valueOf(t.getQty()));
                    goodslist.add(jo);
                }
            }
        }
        paramsObject.put("goodslist",goodslist);
        cacheModel.getOrder().setHasEbill(1);
        cacheModel.getOrder().setEBillFlowNo(tempDetailOut.getOrderstemphead().getFlowNo());
        return goodsRemoteService.confirmSalesReturn(session, ResqVo.buildReqVo(cacheModel,paramsObject));
    }

    /**
     * 电子订单-修改状态
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase updateTempOrderState(ServiceSession session,JSONObject paramsObject) {
        // Sends orderState, shopCode and flowNo from the request to the order centre. A failure
        // carries the reply data in its message.
        Map<String,Object> map=new HashMap<>();
        map.put("orderState",paramsObject.getString("orderState"));//订单状态
        map.put("shopCode",paramsObject.getString("shopCode"));
        map.put("flowNo",paramsObject.getString("flowNo"));
        log.info("电子订单-修改状态start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,UPDATETEMPORDERSTATE, session,JSON.toJSONString(map),null,"订单中心", "电子订单-修改状态");
        log.info("电子订单-修改状态-end ,{}",rs);
        if (!"0".equals(rs.getReturncode())) {
            return  new RespBase(Code.CODE_60043.getIndex(),"电子订单修改状态失败！"+rs.getData(),"UPDATETEMPORDERSTATE");
        }
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, rs.getData(), "UPDATETEMPORDERSTATE")));
        return new RespBase(Code.SUCCESS, rs.getData(), "UPDATETEMPORDERSTATE");
    }

    /**
     * 复制电子订单
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase copyTempOrder(ServiceSession session, CacheModel cacheModel,JSONObject paramsObject) {
        // Copies a temporary order into the cart. It clears existing lines, resets the member,
        // logs in the temporary order's member if it has one, and adds its lines through the goods
        // service. It then sets the original temporary order to state 8. A failed state update
        // gives 60043, although the goods list of the model passed in has already been cleared.
        log.info("copyTempOrder{}",paramsObject.toJSONString());
        if(!paramsObject.containsKey("orgFlowNo") || paramsObject.getString("orgFlowNo").isEmpty()){
            return Code.CODE_60001.getRespBase("[orgFlowNo]");
        }
        Map<String,Object> map=new HashMap<>();
        map.put("flowNo",paramsObject.getString("orgFlowNo"));
        map.put("shopCode",paramsObject.getString("shopCode"));
        log.info("电子订单-查询详情start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,TEMPORDERDETAIL, session,JSON.toJSONString(map), null,"订单中心", "电子订单-查询详情");
        log.info("订单中心-电子订单查询详情-end ,{}",JSON.toJSONString(rs));
        if (!"0".equals(rs.getReturncode())) {
            return  new RespBase(Code.CODE_60042.getIndex(),"电子订单查询列表详情失败！"+rs.getData(), cacheModel.getFlowNo());
        }
        TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()), TempDetailOut.class);
        if(tempDetailOut.getOrderstempdetail()==null || tempDetailOut.getOrderstempdetail().size()==0){
            return Code.CODE_60079.getRespBase();
        }
        if (tempDetailOut.getOrderstemphead() == null) {
            return  Code.CODE_60080.getRespBase();
        }
        RespBase respBase =  null;
        if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size()>0){
            cacheModel.getGoodsList().clear();//复制订单时清空已有商品
        }

        cacheModel.getOrder().setConsumersData(new ConsumersData());
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        if(null != tempDetailOut.getOrderstemphead().getConsumersId()){
            respBase = setTempOrderDetailConsumer(session,cacheModel,paramsObject,tempDetailOut,respVos);
            log.info("复制会员return,{}",respBase.getRetflag());
            if(null == respBase || Code.SUCCESS.getIndex() != respBase.getRetflag()){
                log.info("复制会员异常:{}",respBase.getRetmsg());
                return Code.CODE_60082.getRespBase(respBase.getRetmsg());
            }
            cacheModel = (CacheModel)respBase.getData();
        }
        log.info("copy添加商品-start");
        respBase = goodsRemoteService.getTempDetail(session,ResqVo.buildReqVo(cacheModel,( JSONObject)JSON.toJSON(tempDetailOut)));

        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            respVos = (ResqVo)respBase.getData();
            cacheModel = respVos.getCacheModel();
            log.info("copy添加商品-end");
            //复制成功修改状态
            Map<String,Object> res=new HashMap<>();
            res.put("orderState",8);//订单状态
            res.put("shopCode",paramsObject.getString("shopCode"));
            res.put("flowNo",paramsObject.getString("orgFlowNo"));//修改状态是原单
            log.info("电子订单-修改状态start");
            ServiceResponse sr = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER,UPDATETEMPORDERSTATE, session,JSON.toJSONString(res),null,"订单中心", "电子订单-修改状态");
            log.info("电子订单-复制后修改状态-end ,{}",sr);
            if (!"0".equals(sr.getReturncode())) {
                return  Code.CODE_60043.getRespBase(sr.getData());
            }

            //工作日志
            orderTask.sendWorkLog(session,cacheModel.getOrder(), WorkLogType.tempCopy,cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());

            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
            log.info("复制电子订单出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
            return  new RespBase(Code.SUCCESS,resqVo, cacheModel.getFlowNo());
        } else{
            log.info("订单调出单据异常:{}",respBase.getRetmsg());
            return Code.CODE_60083.getRespBase(respBase.getRetmsg());
        }
    }

    /**
     * 撤销-冲正
     *
     * @param session
     * @param cacheModel
     * @param couponuseConsumeIn
     * @param netType
     * @return
     */
    public ServiceResponse reversePromotion(ServiceSession session, CacheModel cacheModel ,CouponuseConsumeIn couponuseConsumeIn,String netType) {
        // Reverses the given payments with status 4 and keeps only the return code of the
        // reversal.
        ServiceResponse response = new ServiceResponse();
        List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
        cacheModel.setReversePayments(reversePayments);
        response.setReturncode(couponConsume(cacheModel, session, 4,netType).getReturncode());
        return response;
    }










    /**
     * Cancels the original order with the promotion service for a type "2" return. When a new
     * receipt number is given it does nothing and returns the model unchanged. A failure other
     * than "60003" is retried once with cancel type "1". Either way the model is marked failed
     * with the last return code, unless the order is an exercise type, which ignores the failure.
     */
    public CacheModel cancelOrder(ServiceSession session, CacheModel cacheModel, String netType, String newTerminalSno) {

        log.info("cancelOrder begin");

        if (StringUtils.isNotBlank(newTerminalSno)) {
            return cacheModel;
        }


        CalcCancelOrderIn cancelOrderIn = new CalcCancelOrderIn();

        cancelOrderIn.setBillno(cacheModel.getOrder().getOriginFlowNo());
        cancelOrderIn.setChannel(cacheModel.getOrder().getChannel());
        cancelOrderIn.setType("0");
        // Promotion details are recalculated on the model before the cancel request is sent.
        posLogicService.CalcPopDetail(cacheModel);
        ServiceResponse response = cancelOrder(null, session, cancelOrderIn, netType, cacheModel, newTerminalSno);

        log.info("returncode = " + response.getReturncode());
        ServiceResponse responseNew = null;
        if (!response.getReturncode().equals("0") && !SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {

            // 返回60003时不再以类型1重新取消
            if (!"60003".equals(response.getReturncode())) {
                cancelOrderIn.setType("1");
                response.setReturncode(cancelOrder(null, session, cancelOrderIn, netType, cacheModel, newTerminalSno).getReturncode());
            }

            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(response.getReturncode());
            cacheModel.setErrMsg("促销中心取消订单失败");
            if (null != response.getData()) {
                cacheModel.setErrMsg(response.getData().toString());
            }

            return cacheModel;
        }
        log.info("营销取消完毕");
        return cacheModel;
    }


    /**
     * Chooses where the cancel runs. With the local promotion service switched on, NetType "2"
     * tries the remote service first and falls back to the in-process method only on 60003, while
     * other NetTypes run locally only. With it off, only the remote call is made. A local run
     * copies just its return code, so callers see no data.
     */
    public ServiceResponse cancelOrder(RestTemplate restTemplate,
                                       ServiceSession session, CalcCancelOrderIn in, String NetType,
                                       CacheModel cacheModel,
                                       String newTerminalSno) {

        String calcurl = YPopStatusType.cmdtype_ordercancel;

        String inParams = JSON.toJSONString(in);
        log.info("cancelOrder====>" + inParams);

        log.info("cancelOrder NetType====>" + NetType);


        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)) {

            if ("2".equals(NetType)) {
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");

                // 远程返回60003时改为本地计算
                if ("60003".equals(resp.getReturncode())) {

                    log.info("cancelOrder loc====>" + inParams);

                    inParams = JSON.toJSONString(in);

                    // 构建ServiceSession
                    com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
                    sessionobj.setRemoteaddr("localhost");
                    sessionobj.setMethod(calcurl);
                    sessionobj.setEnt_id(session.getEnt_id());
                    sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                    sessionobj.setUser_name(session.getUser_name());
                    sessionobj.setLogkey("");
                    sessionobj.setRootkey("");
                    sessionobj.setParentkey("");


                    // 本地调用


                    com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
                    try {
                        ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                        log.info("cancelOrder2.5====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());

                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        e.printStackTrace();
                    }
                    resp = new ServiceResponse();
                    resp.setReturncode(ocpresp.getReturncode());

                }

            } else {

                com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
                sessionobj.setRemoteaddr("localhost");
                sessionobj.setMethod(calcurl);
                sessionobj.setEnt_id(session.getEnt_id());
                sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                sessionobj.setUser_name(session.getUser_name());
                sessionobj.setLogkey("");
                sessionobj.setRootkey("");
                sessionobj.setParentkey("");

                // 本地调用
                com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;


                try {
                    ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                    log.info("cancelOrder3 ====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());


                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    e.printStackTrace();
                }
                resp = new ServiceResponse();
                resp.setReturncode(ocpresp.getReturncode());
            }
        } else {
                inParams = JSON.toJSONString(in);
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");
        }

        log.info("cancelOrder====>" + JSONObject.toJSON(resp).toString());

        return resp;
    }

    /*
     *是否允许单笔换货
     */
    public boolean isAllowHC(SaleOrdersModel order) {
        // Decides whether an original can take a type "2" return. Return types and the sheet types
        // 5, Y19, Y12, U and Z1 are refused.
        String saleType = order.getSheetTypeCode();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        if ("Z1".equals(saleType)) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as the SaleOrdersModel version, read from the order type field instead of the
     * sheet type.
     */
    public boolean isAllowHC(OrdersModel4Pos order) {
        String saleType = order.getOrderType();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        if ("Z1".equals(saleType)) {
            return false;
        }

        return true;

    }

    /*
     *是否允许单笔退货
     */
    public boolean isAllowBack(SaleOrdersModel order) {
        // Decides whether an original can take an ordinary return. It refuses return types and 5,
        // Y19, Y12 and U; unlike isAllowHC it accepts Z1.
        String saleType = order.getSheetTypeCode();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as the SaleOrdersModel version, read from the order type field.
     */
    public boolean isAllowBack(OrdersModel4Pos order) {

        String saleType = order.getOrderType();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }

        return true;
    }

    /**
     * 获取积分支付方式编码
     */
    private String getPointPayCode(CacheModel cacheModel) {

        // Finds the points payment code in the first OC parameter. The value is split on "|", and
        // the first part that contains "RewardPoints" and has at least two comma fields gives its
        // second field. For example, "X,1|RewardPoints,PT,9" gives "PT". Otherwise it returns an
        // empty string.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        String paravalue = "";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("OC")) {
                    array.add(sys);
                }
            }
        }
        if (array.size() != 0) {
            JSONObject object3 = array.getJSONObject(0);
            if (object3.containsKey("paravalue")) {
                paravalue = object3.getString("paravalue");
            }
        }
        if (paravalue.length() > 0) {
            for (String string : paravalue.split("\\|")) {
                // 只搜索含有RewardPoints的字符串，里面用逗号分隔
                if (string.length() > 0 && string.contains("RewardPoints")) {
                    if (string.split(",").length > 1) {
                        return string.split(",")[1];
                    }
                }
            }
        }
        return "";

    }

    /**
     * 缓存为空时重新拉取终端配置，再从缓存读取
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {
        // A null or empty cache entry triggers a reload of the terminal's settings, then one more
        // read using the request's shopCode and terminalNo. The value returned can still be null.
        if ("".equals(obj) || null == obj) {
            initRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }


    /**
     * 取消退货时查询原单返回
     */
    @Override
    public RespBase cancelReturnQuery(ServiceSession session, ResqVo vo) {
        // Loads a past return so it can be cancelled. It queries the original with search type 2,
        // refuses orders that carry an origin sheet number (60084) or are not type "4" (60085),
        // and converts the order into the goods list. Every line is marked with pop flag "Z", the
        // order is tagged in extendFt1, and amounts are recalculated. CalnotorException passes
        // through; any other exception gives 60007.
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
            if (!paramsValidateUtil.validate()) {
                return paramsValidateUtil.getRespBase();
            }

            SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);
            String obj = redisUtil.get(RedisKey.CACHEID + saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

            CacheModel cacheModel = vo.getCacheModel();
            if (null == cacheModel) {
                return Code.CODE_60003.getRespBase(new Object[]{""});
            }
            // seqNo is cleared so a promotion calculation on this order starts fresh.
            cacheModel.getOrder().setSeqNo("");
            //查询原单
            OrderQueryIn orderQueryIn = new OrderQueryIn();
            orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
            orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
            orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
            orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
            orderQueryIn.setSearchType(2);
            if (paramsObject.containsKey("splitCode")) {
                String shardingCode = paramsObject.getString("splitCode");
                if (StringUtils.isNotBlank(shardingCode)) {
                    orderQueryIn.setShardingCode(shardingCode);
                }
            }
            log.info("请求订单中心获取订单入参:" + JSON.toJSONString(orderQueryIn));
            RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(orderQueryIn));
            if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                log.info("请求订单中心获取订单失败:" + JSON.toJSONString(resp));
                if ("60003".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(new Object[]{resp.getData()});
                } else {
                    return resp;
                }
            }

            OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
            SaleOrders_WSLF orderQueryOut = getOrdersDetailOut.getOrderInfo();
            if (null == orderQueryOut) {
                return Code.CODE_60011.getRespBase(new Object[0]);
            }


            log.info("查询原单数据：{}", JSONObject.toJSONString(orderQueryOut));

            if (null != orderQueryOut.getOrders().getOriginSheetNo()) {
                return Code.CODE_60084.getRespBase(new Object[0]);
            }
            if (!orderQueryOut.getOrders().getOrderType().equals("4")) {
                return Code.CODE_60085.getRespBase(new Object[0]);
            }
            String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
            String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();

            cacheModel = TransferCacheModelForReturn(orderQueryOut, cacheModel);
            for (Goods goods : cacheModel.getGoodsList()) {
                goods.setPopFlag("Z");
            }
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df);
            cacheModel.getOrder().setSaleDate(nowDateTime);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
            cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
            cacheModel.getOrder().setExtendFt1("取消退货");
            posLogicCompoment.calcOrderAmount(cacheModel);
            GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo, "CANCELRETURNQUERY");

        } catch (CalnotorException e) {
            // Rethrows CalnotorException as is; any other exception becomes a 60007 response that
            // carries its message.
            throw e;
        } catch (Exception e) {
            log.info("调用订单异常", e);

            return Code.CODE_60007.getRespBase(new Object[]{e.getMessage()});
        }
    }

    /*
     * 通用方法，计算日结对账日期
     */
    public String computeBillDate(Date createDate) {
        //格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Returns the bill day for a time. 04:59 belongs to the previous day, and 05:00 exactly
        // and later belong to the same day. Any failure is logged and gives null.
        try {
            String searchDate = dateFormat.format(createDate);
            //获取当天05:00的时间
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);
            if (createDate.after(whenDate))   //不早于5点记为当天,否则记为昨天
                return searchDate;
            else if (createDate.equals(whenDate)) return searchDate;
            else return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * 将查询销售单返回值转换成退货用的CacheModel
     */
    public CacheModel TransferCacheModelForReturn(SaleOrders_WSLF orderQueryOut, CacheModel cacheModel) {
        // Converts an original into the goods list for cancelling a return, keeping every row.
        // Quantities are counted as in the WSLF return conversion, and each line's adjust discount
        // is copied into tempZrDiscount. Promotion rows are placed by position, rowNo minus 1, and
        // rows beyond the list are skipped.
        Double totalQty = 0.00d;
        List<Goods> goodslist = new ArrayList<Goods>();
        for (OrdersDetailModel saleDetail : orderQueryOut.getOrdersDetail()) {

            //称重商品且不可修改数量时按1件计
            if (saleDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleDetail))) {
                totalQty = totalQty + 1.0;
            } else {
                totalQty = totalQty + saleDetail.getQty();
            }
            Goods goods = goodsTransfer.transferGoods2(saleDetail);
            goods.setTempZrDiscount(goods.getAdjustDiscountValue());
            goodslist.add(goods);
        }
        cacheModel.getOrder().setQty(totalQty.intValue());//设置totalQty
        //有了goodslist,开始塞popdetail
        if (null != orderQueryOut.getOrdersDetailPop() && orderQueryOut.getOrdersDetailPop().size() > 0) {

            for (OrdersDetailPopModel orderPop : orderQueryOut.getOrdersDetailPop()) {
                int rowNo = orderPop.getRowNo() - 1;//行号-1
                if (goodslist.size() < rowNo + 1)
                    continue;
                goodslist.get(rowNo).getPopDetails().add(popdetailTransfer.transferPopDetail(orderPop));
            }
            //还原减免比例
            for (int i = 0; i < goodslist.size(); i++) {
                Goods goods = goodslist.get(i);
                for (int y = 0; y < goods.getPopDetails().size(); y++) {
                    PopDetail popDetails = goods.getPopDetails().get(y);
                    // Each promotion row's share is its discount over the line's sale value, so 3
                    // on a line of 30 gives 0.1. Goods type "97" rows are removed after their
                    // shares are set.
                    popDetails.setDiscountShare(ManipulatePrecision.div(popDetails.getDiscountAmount(), goods.getSaleValue()));
                }
                //移除商品类型为97的行
                if ("97".equals(goods.getGoodsType())) {
                    goodslist.remove(i);
                    i--;
                }
            }
        }

        log.info("popdetail行数：" + goodslist.get(0).getPopDetailsInfo().size());
        cacheModel.setGoodsList(goodslist);
        return cacheModel;
    }


	
	
	
	@Override
	public RespBase queryTailPay(ServiceSession session,CacheModel cacheModel,GetOrderIn getOrderIn) {
		try {
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(getOrderIn.getShopCode());
			in.setTerminalNo(getOrderIn.getTerminalNo());
			in.setTerminalSno(getOrderIn.getTerminalSno());
			in.setCreateDate(getOrderIn.getBillDate());
			in.setSearchType(getOrderIn.getSearchType());
			//分片代码
			if(StringUtils.isNotBlank(getOrderIn.getShardingCode())){
				in.setShardingCode(getOrderIn.getShardingCode());
			}
		
			if(!"5".equals(cacheModel.getOrder().getOrderType())) {//这里直接校验为5
				return Code.CODE_60086.getRespBase();
			}
			
			log.info("订单明细查询入参：{}", JSONObject.toJSONString(in));
			RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));
			
			log.info("查订单返回："+JSON.toJSONString(resp.getData()));
			if(Code.SUCCESS.getIndex() != resp.getRetflag()){
				 if("60003".equals(String.valueOf(resp.getRetflag()))){
					return Code.CODE_60021.getRespBase(resp.getData());
				}else if("10001".equals(String.valueOf(resp.getRetflag()))){
					return Code.CODE_60021.getRespBase(resp.getData());
				}else{
					log.info("获取订单失败:"+resp.getData());
					return Code.CODE_60035.getRespBase(resp.getData());
				}
			}
				
				OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject(
						(JSONObject)JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
			
			//对象处理
			SaleOrders_WSLF saleOrder = new SaleOrders_WSLF();
			
			saleOrder = getOrdersDetailOut.getOrderInfo();
						
			if(null==saleOrder.getOrders()) {
				return Code.CODE_60016.getRespBase(resp.getData());
			}
	
			//通过验证后把这个订单的商品和和支付放入到缓存对象里面
			if(SaleOrderStateEnum.YQX.getCode() == saleOrder.getOrders().getOrderState()){
				return Code.CODE_60087.getRespBase(); 
			}else{
				//判断是否是定金订单
				if(!saleOrder.getOrders().isDepositSale()){
					return Code.CODE_60088.getRespBase(); 
				}
				//是否已拆单
				if(!SellType.ISSALE(saleOrder.getOrders().getOrderType())) {
					return Code.CODE_60089.getRespBase(); 
				}
				if(saleOrder.getOrders().isTailMoneyPay()){//如果已尾款支付
					return Code.CODE_60090.getRespBase(); 
				}
				// 构建商品明细  得到返回数据
				List<Goods> cachedGoodsList = cacheModel.getReturnGoodsList();
				if (cachedGoodsList ==null){
					cachedGoodsList = new ArrayList<>();
				}
				//初始需要清空一下
				cachedGoodsList.clear();
				
				// The existing return goods list object is cleared and refilled, or a new one is
				// made when absent; promotion rows are matched to lines by flowId.
				for (OrdersDetailModel saleOrderDetail : saleOrder.getOrdersDetail()) {
					Goods good = goodsTransfer.transferGoods2(saleOrderDetail);
					cachedGoodsList.add(good);
				}
				//智能促销返回
				if(null !=saleOrder.getOrdersDetailPop() && saleOrder.getOrdersDetailPop().size() >0) {
					for(int i=0;i< cachedGoodsList.size();i++) {
						Goods goods=cachedGoodsList.get(i);
						for (OrdersDetailPopModel orderPop : saleOrder.getOrdersDetailPop()) {
							if(goods.getFlowId() == orderPop.getRowNo()) {
								goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
							}
						}
					}
				}
						
						
				//缓存到订单对象里面
				cacheModel.setReturnGoodsList(cachedGoodsList);
				
				
				//组装一个尾款的商品
				String wkPayCode="";
				String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
						+ cacheModel.getOrder().getTerminalNo());
					ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
					List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
				
				String paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
				if(null==paraValue||"".equals(paraValue)) {//尾款支付编码未设置
					return Code.CODE_20132.getRespBase(); 
				}
				wkPayCode = paraValue.trim();
				
				cacheModel.getOrder().setOriginShopCode(saleOrder.getOrders().getBusiTakeMarketCode());
				cacheModel.getOrder().setOriginTerminalNo(saleOrder.getOrders().getOriginTerminalNo());
				cacheModel.getOrder().setOriginTerminalSno(saleOrder.getOrders().getOriginTerminalSno());
				cacheModel.getOrder().setOriginIdSheetNo(saleOrder.getOrders().getSheetNo());
				cacheModel.getOrder().setSeqNo(saleOrder.getOrders().getCalcBillId());
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				cacheModel.getOrder().setSaleDate(s.format(new Date()));
				log.info("转换sellpayment");
				//构建支付部分
				List<Payment> paymentList = new ArrayList<Payment>();
				int i=0;
				double wkAmout=0;
				// Payments other than the WKFS code are copied as confirmed, auto-delete-only
				// payments numbered from 0. The WKFS payment becomes the tail amount. For example,
				// 300 by card and 700 by WKFS keep the card payment and make a 700 tail line. With
				// several WKFS rows the last one wins.
				for ( OrdersPayModel ordersPayModel : saleOrder.getOrdersPay()) {
					//注意这里标记了工艺尾款支付就不再以支付方式出现
					if(!wkPayCode.equals(ordersPayModel.getPayCode())) {
						Payment p = new Payment();
						paymentTransfer.SaleOrderPayToPayment(ordersPayModel,p);
						p.setIsAutoDelOnly(true);
						p.setPuid(String.valueOf(UniqueID.getUniqueID()));
						p.setIsSuccess(true);
						p.setOriginSheetNo(cacheModel.getOrder().getOriginIdSheetNo());
						p.setRowno(i++);
						paymentList.add(p);
					}else {
						wkAmout =  CastUtil.castDouble(ordersPayModel.getMoney());//缓存工艺尾款支付金额
					}
				}
				cacheModel.setReturnPayments(paymentList);
				//把尾款金额单独拿出来存放到商品里面
				Goods goods = new Goods();
				goods.setFlowNo(cacheModel.getFlowNo());
				goods.setFlowId(cacheModel.getGoodsList().size()+1);
				goods.setGuid(UUIDUtils.buildGuid());
				goods.setGoodsCode(saleOrder.getOrders().getSheetNo());
				goods.setGoodsName("尾款商品");
				goods.setSalePrice(wkAmout);
				goods.setRealSalePrice(wkAmout);
				goods.setGoodsType("0");
				goods.setGoodsNo(saleOrder.getOrders().getSheetNo());
				goods.setBarNo(saleOrder.getOrders().getSheetNo());
				goods.setPrcutMode("A");
				goods.setQty(1d);
				goods.setLicense(2);
				goods.setSaleValue(wkAmout);
				goods.setCategoryCode("00");
				goods.setSaleSpec(" ");
				goods.setAssistantId("");
				cacheModel.getGoodsList().add(goods);//同时添加到订单商品缓存
				
				posLogicCompoment.calcOrderAmount(cacheModel);
				posLogicCompoment.calcPayBalance(cacheModel);
				
				return new RespBase(Code.SUCCESS, cacheModel,"QUERYTAILPAY");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.info("调用订单异常",e);
			return new RespBase(Code.CODE_60007.getIndex(),e.getMessage());
		}
	}


	@Override
	public RespBase pickUp(ServiceSession session, JSONObject jsonObject) {
		// Forwards the current shop, terminal and operator and the original shop, terminal and
		// receipt number to the order centre. A failure returns 60091 with the reply data.
		PickUpIn pickUpIn = JSONObject.toJavaObject(jsonObject,PickUpIn.class);
		JSONObject temp = new JSONObject();
		temp.put("marketCode", pickUpIn.getShopCode());
		temp.put("terminalNo", pickUpIn.getTerminalNo());
		temp.put("terminalOperator", pickUpIn.getTerminalOperator());
		temp.put("originMarketCode", pickUpIn.getOriginShopCode());
		temp.put("originTerminalNo", pickUpIn.getOriginTerminalNo());
		temp.put("originTerminalSno", pickUpIn.getOriginTerminalSno());

		log.info("订单中心-提货start");
		ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, PICKUPORDER,
					session, temp.toJSONString(), null, "订单中心", "提货");
		log.info("订单中心-提货-end ,{}", rs);
		if (!"0".equals(rs.getReturncode())) {
			return Code.CODE_60091.getRespBase(rs.getData());
		}
		return new RespBase(Code.SUCCESS,rs.getData(),"PICKUP");
	}
	
	@Override
	public RespBase searchTemp(ServiceSession session,JSONObject paramsObject) {
		// Returns a temporary order's details after checking that shopCode and flowNo are given
		// and that the reply has both detail rows and a header.
		log.info("searchTemp{}",paramsObject.toJSONString());
		if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
			return Code.CODE_60001.getRespBase(new Object[] {"[shopCode]"});
		}
		if (!paramsObject.containsKey("flowNo") || paramsObject.getString("flowNo").isEmpty()) {
			return Code.CODE_60001.getRespBase(new Object[] {"[flowNo]"});
		}

		Map<String,Object> map = new HashMap<>();
		map.put("flowNo",paramsObject.getString("flowNo"));
		map.put("shopCode", paramsObject.getString("shopCode"));
		
		log.info("电子订单-查询详情start");
		ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERDETAIL,
					session, JSON.toJSONString(map), null, "订单中心", "电子订单-查询详情");
		log.info("订单中心-电子订单查询详情-end ,{}", JSON.toJSONString(rs));
		if (!"0".equals(rs.getReturncode())) {
			return new RespBase(Code.CODE_60042,"");
		}
		TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()),TempDetailOut.class);
		if(tempDetailOut.getOrderstempdetail() == null || tempDetailOut.getOrderstempdetail().size() == 0 ){
			return Code.CODE_60079.getRespBase();
		}
		if( tempDetailOut.getOrderstemphead() == null ){
			return Code.CODE_60080.getRespBase();
		}
		
	 return new RespBase(Code.SUCCESS, tempDetailOut,"TEMPOUTORDER");
	}


	/**
	 * Logs in the temporary order's member for the current cart. It writes testType "C", the
	 * channel, custNo and erpCode into the caller's parameter object before passing it on, so the
	 * caller sees those keys afterwards.
	 */
	public RespBase setTempOrderDetailConsumer(ServiceSession session,CacheModel cacheModel,JSONObject paramsObject,TempDetailOut tempDetailOut,ResqVo respVos) {
		log.info("复制会员");
		paramsObject.put("testType","C");
		paramsObject.put("channel", cacheModel.getOrder().getChannel());
		paramsObject.put("custNo", tempDetailOut.getOrderstemphead().getConsumersId());
		paramsObject.put("erpCode",cacheModel.getOrder().getErpCode());

		return vipRemoteService.promotionVipLogin(session,respVos,paramsObject);
	}


	@Override
	public RespBase getBinCardInfo(ServiceSession session, JSONObject paramsObject) {
		return null;
	}

	@Override
	public RespBase getBankInfo(ServiceSession session, JSONObject paramsObject) {
		return null;
	}


	/**
	 * Always answers success here; saveOrder calls it after promotion and before renumbering, so
	 * an overriding class can add a check there.
	 */
	public RespBase beforSaveSaleOrder(ServiceSession session,CacheModel cacheModel,String netType, String newTerminalSno){
		return Code.SUCCESS.getRespBase();
	};
	
	public CacheModel addGoodsDiscount(CacheModel cacheModel){
		return cacheModel;
	};

    /**
     * Returns the first line whose flowId equals rowNo, or null when none does, scanning the list
     * in order.
     */
    private Goods findGoodsByRowNo(List<Goods> goodslist, int rowNo) {
        for (Goods goods : goodslist) {
            if (goods.getFlowId() == rowNo) {
                return goods;
            }
        }
        return null;
    }
}
