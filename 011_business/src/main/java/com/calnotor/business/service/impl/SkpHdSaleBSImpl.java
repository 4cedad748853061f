/*
 * Handles orders held in a remote order centre for one POS terminal: it lists unconfirmed orders,
 * finds orders already turned into sales, changes their bill date or member, and converts one into
 * a completed local sale. Order-centre calls go through httpUtils.doPost with one of the
 * operation-name constants. CRM calls go through httpUtils.doSkpPost, using the key and address
 * from the terminal's mode details cached in Redis. Conversion runs in a fixed order: cloud
 * lookup, TransferCacheModel, member refresh, loadRequestPara upload, local checkout, order-centre
 * conversion, terminal counter update, then CRM confirmation. The CRM bill is cancelled when
 * checkout or conversion fails.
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
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.SkpVipDef;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersQueryOut;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.request.SkpVipLoginReq;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.javaPos.struct.response.SkpVipLoginRes;
import com.calnotor.business.javaPos.struct.skp.Article;
import com.calnotor.business.javaPos.struct.skp.PresaleBill;
import com.calnotor.business.javaPos.struct.skp.PromBillId;
import com.calnotor.business.javaPos.struct.skp.UploadGoodsReq;
import com.calnotor.business.javaPos.struct.skp.UploadGoodsRes;
import com.calnotor.business.model.GetHdOrderListIn;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.ToSaleIn;
import com.calnotor.business.model.UpdateHdBillDate;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.OrderUtil;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * Keeps no per-call data in fields. The state that calls share is external: the Redis mode cache,
 * the terminal record's counter, and the remote order centre and CRM.
 */
public class SkpHdSaleBSImpl implements SkpHdSaleBS {
    private static final Logger log = LoggerFactory.getLogger(SkpHdSaleBSImpl.class);
    /**
     * Injection is optional, but convertHdOrderToSale and hdUpdateVip call this service on every
     * request, so those paths need it present.
     */
    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Passed as the first argument to every order-centre doPost call in this class.
     */
    RestTemplate restTemplate;
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    /**
     * When true, getHdOrderList, searchHdSaleOrderList and updateHdBillDate return CODE_50025
     * before any remote call. convertHdOrderToSale and hdUpdateVip never read it.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;
    @Autowired
    private OrderSaleBS orderSaleBS;
    /**
     * Reached through the SoaAnnotation path. Only hdUpdateVip uses it, to call getCardinfo.
     */
    @SoaAnnotation("/apiSkpVipRemoteService.do")
    private SkpVipRemoteService skpVipService;
    /**
     * Reads and saves the terminal record whose syjcurnum supplies the sale serial number in
     * convertHdOrderToSale.
     */
    @SoaAnnotation("/syjMainRemoteService.do")
    private SyjMainRemoteService syjmainRemoteService;
    /**
     * Operation names sent to the order centre. Each one is used by exactly one method: listing,
     * finding converted orders, changing bill dates, converting, and updating the member.
     */
    private static String SEARCHYSORDERLIST = "order.online.query.searchYsOrderList";
    private static String SEARCHHDSALEORDERLIST = "order.online.query.searchHdSaleOrderList";
    private static String UPDATEYSORDERBILLDATE = "order.online.query.updateYsOrderBillDate";
    private static String CONVERTYSORDERTOSALE = "order.online.query.convertYsOrderToSale";
    private static String UPDATEYSORDERMEMBER = "order.online.query.updateYsOrderMember";

    /**
     * Lists orders for one shop and terminal. The parsed request is rewritten into the order
     * centre's query shape, posted as SEARCHYSORDERLIST, and the reply is reshaped by
     * transferOrderToGetOrdersOut.
     */
    @Override
    public RespBase getHdOrderList(ServiceSession session, JSONObject paramsObject) {
        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订功能必须联网使用！");
        } else {
            // 解析
            GetHdOrderListIn getOrdersIn = JSON.parseObject(paramsObject.toJSONString(), GetHdOrderListIn.class);
            if (getOrdersIn == null) {
                return Code.CODE_60028.getRespBase(new Object[]{"入参转换失败"});
            } else {

                // Mode details must be cached under CACHEID plus shopCode plus terminalNo. They
                // are read before shopCode and terminalNo are nulled below, so this step has to
                // come first; the terminal's syjgz becomes the cabinet-group filter.
                String obj = redisUtil.get(RedisKey.CACHEID + getOrdersIn.getShopCode() + getOrdersIn.getTerminalNo());
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

                getOrdersIn.setCabinetGroup(modeDetailsVo.getSyjmain().getSyjgz());
                // Moves shopCode to busiTakeMarketCode and terminalOperator to extendFt4, then
                // nulls the originals. fastjson's toJSONString leaves null fields out by default,
                // so the old names are not sent.
                getOrdersIn.setBusiTakeMarketCode(getOrdersIn.getShopCode());
                getOrdersIn.setShopCode(null);
                getOrdersIn.setExtendFt4(getOrdersIn.getTerminalOperator());
                getOrdersIn.setTerminalOperator(null);
                getOrdersIn.setOrder_field("saleDate");
                getOrdersIn.setOrder_direction("desc");
                getOrdersIn.setTerminalNo(null);
                // Start and end become one operator map. For example, start S and end E give
                // saleDate {">=": S, "<=": E}, an inclusive range, and results come back sorted by
                // saleDate, newest first.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(">=", getOrdersIn.getStartDate());
                jsonObject.put("<=", getOrdersIn.getEndDate());

                getOrdersIn.setSaleDate(jsonObject);
                getOrdersIn.setStartDate(null);
                getOrdersIn.setEndDate(null);

                ServiceResponse resp = this.httpUtils.doPost(this.restTemplate, HttpUtils.RemoteService.ORDER,
                        SEARCHYSORDERLIST, session, JSON.toJSONString(getOrdersIn), OrdersQueryOut.class, "订单中心",
                        "查询未确认销售的预售订单");
                // A returncode of "0" means success. Any other code returns CODE_60028 with
                // resp.getData() as its message argument.
                if ("0".equals(resp.getReturncode())) {
                    OrdersQueryOut data = (OrdersQueryOut) resp.getData();
                    return new RespBase(Code.SUCCESS, data.transferOrderToGetOrdersOut());
                } else {
                    return Code.CODE_60028.getRespBase(new Object[]{resp.getData()});
                }
            }
        }
    }

    /**
     * Finds orders already converted to sales and links the first hit to the caller's cached sale.
     * It needs online mode and a cache model. Only shopCode is moved, to busiTakeMarketCode; no
     * other field is rewritten, unlike getHdOrderList.
     */
    @Override
    public RespBase searchHdSaleOrderList(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();

        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订功能必须联网使用！");
        } else {
            CacheModel cacheModel = vo.getCacheModel();
            // Here cacheModel is null, so the code is returned with an empty flow number.
            if (cacheModel == null) {
                return Code.CODE_60003.getRespBase(new Object[]{""});
            } else {
                // 解析
                GetHdOrderListIn getOrdersIn = JSON.parseObject(paramsObject.toJSONString(), GetHdOrderListIn.class);
                if (getOrdersIn == null) {
                    return Code.CODE_60028.getRespBase(new Object[]{"入参转换失败"});
                } else {
                    getOrdersIn.setBusiTakeMarketCode(getOrdersIn.getShopCode());
                    getOrdersIn.setShopCode(null);
                    ServiceResponse resp = this.httpUtils.doPost(this.restTemplate, HttpUtils.RemoteService.ORDER,
                            SEARCHHDSALEORDERLIST, session, JSON.toJSONString(getOrdersIn), OrdersQueryOut.class, "订单中心",
                            "查询已转销售的货订订单");
                    if ("0".equals(resp.getReturncode())) {
                        OrdersQueryOut data = (OrdersQueryOut) resp.getData();

                        // Zero results return CODE_60028 rather than an empty success, so a
                        // success always carries at least one order.
                        if (data.getTotal_results() == 0) {
                            return Code.CODE_60028.getRespBase(new Object[]{"订单不存在"});
                        } else {
                            // Only the first returned order is used: its sheetNo becomes
                            // originIdSheetNo on the cached order. The reply wraps that same
                            // changed cacheModel together with the converted list as JSON.
                            cacheModel.getOrder().setOriginIdSheetNo(data.getOrders().get(0).getSheetNo());
                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,
                                    (JSONObject) JSON.toJSON(data.transferOrderToGetOrdersOut()));
                            return new RespBase(Code.SUCCESS, resqVo);
                        }
                    } else {
                        return Code.CODE_60028.getRespBase(new Object[]{resp.getData()});
                    }
                }
            }
        }
    }

    /**
     * Posts a bill-date change to the order centre. The whole paramsObject is mapped to
     * UpdateHdBillDate, so every field that class declares is taken from the params. Only the
     * reply's return code is read; its body is used only in the error message.
     */
    @Override
    public RespBase updateHdBillDate(ServiceSession session, JSONObject paramsObject) {
        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订功能必须联网使用！");
        } else if (paramsObject.containsKey("oid") && !paramsObject.getString("oid").isEmpty()) {
            UpdateHdBillDate in = JSONObject.toJavaObject(paramsObject, UpdateHdBillDate.class);
            ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, UPDATEYSORDERBILLDATE, session,
                    JSON.toJSONString(in), Object.class, "订单中心", "批量修改记账日期");
            if ("0".equals(resp.getReturncode())) {
                return new RespBase(Code.SUCCESS);
            } else {
                return new RespBase(Code.CODE_60028.getIndex(), "修改记账日期失败：" + resp.getData());
            }
        } else {
            return new RespBase(Code.CODE_50025.getIndex(), "修改记账日期必须包含参数[订单主键]");
        }
    }

    /**
     * Turns one order-centre order into a finished sale on this terminal. The params must carry
     * oid, terminalOperator, mkt and terminalNo, plus a non-zero orderQty. Once the CRM has
     * accepted the goods upload, every later path either cancels that bill (checkout or conversion
     * failure) or tries to confirm it (success).
     */
    @Override
    public RespBase convertHdOrderToSale(ServiceSession session, JSONObject paramsObject) {
        if (!paramsObject.containsKey("oid") || paramsObject.getString("oid").isEmpty()) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订订单转销售必须包含参数[订单主键]");
        } else if (!paramsObject.containsKey("terminalOperator") || paramsObject.getString("terminalOperator").isEmpty()) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订订单转销售必须包含参数[操作员号]");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid", paramsObject.getString("oid"));
            // Zero is rejected with CODE_50100. Any other value, negatives included, is passed
            // unchanged to ToSaleIn.orderQty.
            int orderQty = paramsObject.getInteger("orderQty");
            if (orderQty == 0) {
                return Code.CODE_50100.getRespBase(new Object[]{"非法数据orderQty == 0"});
            }

            CacheModel cacheModel = new CacheModel();
            SaleOrders_WSLF saleOrder = null;

            // The cloud detail is looked up by oid alone. A non-success RespBase from the lookup
            // is returned to the caller unchanged.
            RespBase resp = this.orderPosOuterService.searchOrdersDetailFromCloud(session, jsonObject);
            if (Code.SUCCESS.getIndex() == resp.getRetflag()) {
                OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()),
                        OrdersDetailOut.class);
                saleOrder = getOrdersDetailOut.getOrderInfo();
                if (saleOrder.getOrders() == null) {
                    return Code.CODE_60016.getRespBase(new Object[]{resp.getData()});
                } else {
                    // Conversion is refused only when orderState is not 4 and logisticsState is
                    // also not 1; either value alone lets it go on. For example, orderState 3 with
                    // logisticsState 1 passes, while orderState 3 with logisticsState 0 is
                    // refused.
                    if (4 != saleOrder.getOrders().getOrderState() && 1 != saleOrder.getOrders().getLogisticsState()) {
                        return Code.CODE_60016.getRespBase(new Object[]{"订单状态不允许转销售！"});
                    }
                    // The order read below comes from this result. The terminal and serial fields
                    // set on it therefore land on the same object that loadRequestPara and
                    // checkoutbill read later.
                    cacheModel = this.TransferCacheModel(saleOrder, cacheModel);
                }
            } else {
                return resp;
            }
            // The order here is the one built from the cloud order.
            Order order = cacheModel.getOrder();

            // Mode details keyed by mkt plus terminalNo supply the CRM address (hydz) and the MDDM
            // store code. They also supply the CYKEY key and the XPWS serial width, so they must
            // be cached for this terminal.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("mkt") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            String hydz = modeDetailsVo.getSyjmain().getHydz();
            String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
            String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
            String xpws = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "XPWS");

            // Copied onto the order that is later passed to checkoutbill inside the rebuilt
            // request.
            cacheModel.getOrder().setExtendMode(modeDetailsVo.getExtendMode());

            order.setTerminalNo(paramsObject.getString("terminalNo"));

            JSONObject jo = new JSONObject();
            jo.put("mkt", paramsObject.getString("mkt"));
            jo.put("erpCode", modeDetailsVo.getSyjmain().getErpCode());
            jo.put("syjh", paramsObject.getString("terminalNo"));
            // The terminal record is fetched by mkt, erpCode and syjh, and its syjcurnum is the
            // serial to use. The counter is advanced and saved only after the order centre accepts
            // the conversion, so a failure earlier leaves the number to be reused next time.
            Syjmain syjmain = syjmainRemoteService.getSyj(jo);

            String terminalSno = syjmain.getSyjcurnum() + "";
            // The width comes from XPWS when it casts to a positive int, otherwise it is 7. For
            // example, syjcurnum 42 with XPWS "5" calls increaseCharForward("42", '0', 5), while a
            // missing XPWS or "0" uses 7. loadRequestPara later casts the result back to an int
            // billId.
            if (CastUtil.castInt(xpws) > 0) {
                terminalSno = Convert.increaseCharForward(terminalSno, '0', CastUtil.castInt(xpws));
            } else {
                terminalSno = Convert.increaseCharForward(terminalSno, '0', 7);
            }
            order.setTerminalSno(terminalSno);

            // The refresh runs only when the cloud order has a consumer with a non-blank card. The
            // query itself uses condType 1 with consumersId as the value, not the card. A failure
            // here returns CODE_40000 before anything has been uploaded.
            ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
            if (null != consumersData && StringUtils.isNotBlank(consumersData.getConsumersCard())) {
                SkpVipLoginReq paraIn = new SkpVipLoginReq();
                String isfantasy = modeDetailsVo.getSyjmain().getIsfantasy();
                // orgCode is sent only when isfantasy is "Y"; otherwise it stays unset on the
                // request.
                if ("Y".equals(isfantasy)) {
                    paraIn.setOrgCode(modeDetailsVo.getSyjmain().getSyjgz());
                }
                paraIn.setStoreCode(storeCode);
                paraIn.setCondType(1);
                paraIn.setCondValue(consumersData.getConsumersId());
                paraIn.setTerminalNo(paramsObject.getString("terminalNo"));

                SkpResqVo req = new SkpResqVo(paraIn);

                ServiceResponse response = this.httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CARDINFO2",
                        session, JSON.toJSONString(req), SkpRespVo.class, "Skp",
                        "会员信息查询");

                // Status is checked at two levels: returncode covers the exchange, and retCode
                // inside SkpRespVo covers the CRM's answer. Both must be "0" to go on.
                if (!"0".equals(response.getReturncode())) {
                    return Code.CODE_40000.getRespBase(new Object[]{"连接异常"});
                }
                SkpRespVo res = (SkpRespVo) response.getData();
                if ("0".equals(res.getRetCode())) {
                    SkpVipLoginRes queryOut = JSON.toJavaObject(res.getData(), SkpVipLoginRes.class);
                    if (null == queryOut.getVipCardInfos() || queryOut.getVipCardInfos().isEmpty()) {
                        return Code.CODE_40000.getRespBase(new Object[]{"未查询到会员卡信息"});
                    }
                    // The first card is used. Its validPoint replaces both the consumer's point
                    // and the order's totalPoint, and that totalPoint later feeds the total
                    // reported in PayConfirmOut. Brand member info is replaced only when the reply
                    // carries it.
                    SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
                    consumersData.setPoint(skpVipDef.getValidPoint());
                    consumersData.setNullCard(queryOut.isNullCard());
                    order.setTotalPoint(skpVipDef.getValidPoint());
                    if (null != queryOut.getBrandMemberInfo()) {
                        consumersData.setBrandMemberInfo(queryOut.getBrandMemberInfo());
                    }

                } else {
                    return Code.CODE_40000.getRespBase(new Object[]{res.getRetMsg()});
                }
            }

            // loadRequestPara reads the terminalNo, terminalSno and refreshed member data set
            // above, so it must run after them. The store code is set on its result afterwards.
            UploadGoodsReq in = this.loadRequestPara(cacheModel);
            in.setStoreCode(storeCode);

            SkpResqVo req = new SkpResqVo(in);

            ServiceResponse res = this.httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.SAVERSALEBILLARTICLES", session,
                    JSON.toJSONString(req), SkpRespVo.class, "Skp",
                    "会员交易上传商品");

            // serverBillid stays empty unless the upload succeeds. On success it is kept in
            // extendFt2 and extendFt1 is set to "0"; extendFt1 changes to "1" only after the CRM
            // confirms below.
            String serverBillid = "";
            if ("0".equals(res.getReturncode())) {
                SkpRespVo out = (SkpRespVo) res.getData();
                if ("0".equals(out.getRetCode())) {
                    UploadGoodsRes res1 = JSONObject.toJavaObject(out.getData(), UploadGoodsRes.class);
                    serverBillid = String.valueOf(res1.getServerBillid());
                    cacheModel.getOrder().setExtendFt2(serverBillid);
                    cacheModel.getOrder().setExtendFt1("0");
                    order.setHdTerminalNo(paramsObject.getString("terminalNo"));
                    order.setHdShopCode(paramsObject.getString("mkt"));
                    // Local checkout must succeed before the order centre is asked to convert. A
                    // failure here cancels the uploaded CRM bill and returns the checkout error.
                    RespBase respBase = this.orderSaleBS.checkoutbill(session, ResqVo.buildReqVo(cacheModel));
                    if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                        // The result of the cancel call is not inspected: the checkout's own
                        // RespBase is returned either way.
                        JSONObject j = new JSONObject();
                        j.put("serverBillId", CastUtil.castInt(serverBillid));
                        this.httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session,
                                JSON.toJSONString(new SkpResqVo(j)), SkpRespVo.class, "Skp", "准备结账取消");
                        return respBase;
                    } else {
                        // ToSaleIn carries the cloud order's market code and oid, this terminal's
                        // number and serial, and the operator from the params. The cashier sent to
                        // the CRM earlier came from the cloud order's terminalOperator instead.
                        ToSaleIn in1 = new ToSaleIn();
                        in1.setBusiTakeMarketCode(saleOrder.getOrders().getBusiTakeMarketCode());
                        in1.setOid(saleOrder.getOrders().getOid());
                        in1.setTerminalNo(order.getTerminalNo());
                        in1.setTerminalSno(order.getTerminalSno());
                        in1.setTerminalOperator(paramsObject.getString("terminalOperator"));
                        // Coupon gains from every goods line are merged into one list, each tagged
                        // with its goods flowId. The list is sent only when it has at least one
                        // entry, and order-level couponDetails follow the same rule, so empty
                        // fields stay null.
                        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {

                            List<OrdersGainDetailModel> couponGainsDetail = new ArrayList();
                            for (Goods g : cacheModel.getGoodsList()) {
                                if (g.getCouponGains() != null && g.getCouponGains().size() > 0) {
                                    couponGainsDetail.addAll(
                                            CouponGain.transferOrderGainModel(g.getCouponGains(), g.getFlowId()));
                                }
                            }
                            if (couponGainsDetail.size() > 0) {
                                in1.setOrdersGainDetail(couponGainsDetail);
                            }
                        }
                        if (null != order.getCouponDetails() && order.getCouponDetails().size() > 0) {
                            in1.setOrdersGain(Coupon.transferOrdersGainModel(order.getCouponDetails()));
                        }
                        in1.setThisTimeGivePoint(order.getThisTimePoint());
                        in1.setServerBillId(serverBillid);
                        in1.setOrderQty(orderQty);
                        ServiceResponse resp2 = this.httpUtils.doPost(this.restTemplate, HttpUtils.RemoteService.ORDER,
                                CONVERTYSORDERTOSALE, session, JSON.toJSONString(in1), String.class, "订单中心",
                                "批量转销售");
                        // On acceptance, the reply order is built from the cache model with
                        // orderState 7 and the current time as scanSubmitTime.
                        if ("0".equals(resp2.getReturncode())) {
                            PayConfirmOut out1 = new PayConfirmOut();

                            OrderForPos orderForPos = OrderForPos.toOrderForPosSingle(cacheModel);
                            orderForPos.setOrderState(7);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                String nowDateTime = sdf.format(new Date());// 日期格式,在此转换
                                orderForPos.setScanSubmitTime(nowDateTime);
                            } catch (Exception e) {
                            }
                            List<Coupon> couponDetails = cacheModel.getOrder().getCouponDetails();
                            OrderGains orderGain = OrderGains.toOrderGains(couponDetails);
                            if (null != orderGain) {
                                out1.setCouponGain(orderGain.getOrderCouponGains());
                            }

                            if (null != cacheModel.getLeftSaleMoneyList()) {
                                out1.setLeftSaleMoneyList(cacheModel.getLeftSaleMoneyList());
                            }
                            out1.setAchievePoints(cacheModel.getOrder().getThisTimePoint());
                            // The reported total is totalPoint minus thisTimeUsedPoint plus
                            // thisTimePoint, rounded through doubleConvert. For example, 500
                            // available, 100 used and 30 earned give 430.
                            orderForPos.setTotalPoint(ManipulatePrecision.doubleConvert(
                                    cacheModel.getOrder().getTotalPoint() - cacheModel.getOrder().getThisTimeUsedPoint()
                                            + cacheModel.getOrder().getThisTimePoint()));
                            out1.setOrder(orderForPos);
                            // The counter moves forward only here, after the order centre has
                            // accepted. A failed save is only logged and does not fail the
                            // conversion.
                            syjmain.setSyjcurnum(syjmain.getSyjcurnum() + 1L);
                            boolean b = syjmainRemoteService.updateSyjmain(syjmain);
                            log.info("更新收银机：" + (b ? "成功" : "失败"));

                            // CRM confirmation is best effort: any exception is logged and success
                            // is still returned. extendFt1 becomes "1" only when both status
                            // levels are "0".
                            try {
                                JSONObject j = new JSONObject();
                                j.put("serverBillId", CastUtil.castInt(serverBillid));

                                SkpResqVo request = new SkpResqVo(j);
                                ServiceResponse respCon = this.httpUtils.doSkpPost(cykey, hydz,
                                        "BFPLAT.CRM.VIP.CONFIRMCHECKOUTBILL", session, JSON.toJSONString(request),
                                        SkpRespVo.class, "Skp", "结账");
                                if ("0".equals(respCon.getReturncode())) {
                                    SkpRespVo resCon = (SkpRespVo) respCon.getData();
                                    if ("0".equals(resCon.getRetCode())) {
                                        order.setExtendFt1("1");
                                        if (null != cacheModel) {
                                            cacheModel.getOrder().setExtendFt1("1");
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                log.error("批量转销售crm结账接口异常：" + e.getMessage());
                            }
                            // Besides the payload, the success reply carries the operation name
                            // and the order's flowNo.
                            return new RespBase(Code.SUCCESS, out1, "CONVERTYSORDERTOSALE",
                                    cacheModel.getOrder().getFlowNo());

                        } else {
                            // The order centre refused, so the CRM bill is cancelled using
                            // extendFt2, which holds the serverBillid stored after upload. A
                            // successful cancel returns CODE_60028 with the order centre's
                            // message. A failed cancel returns CODE_60046, so callers can tell a
                            // rolled-back bill from one that was not.
                            JSONObject j = new JSONObject();
                            j.put("serverBillId", CastUtil.castInt(order.getExtendFt2()));

                            SkpResqVo request = new SkpResqVo(j);
                            ServiceResponse response = this.httpUtils.doSkpPost(cykey, hydz,
                                    "BFPLAT.CRM.VIP.CANCELCHECKOUTBILL", session, JSON.toJSONString(request),
                                    SkpRespVo.class, "Skp", "准备结账取消");
                            if ("0".equals(response.getReturncode())) {
                                SkpRespVo re = (SkpRespVo) response.getData();
                                if ("0".equals(re.getRetCode())) {
                                    return Code.CODE_60028.getRespBase(new Object[]{resp2.getData()});
                                } else {
                                    return Code.CODE_60046
                                            .getRespBase(new Object[]{"冲正失败," + re.getRetMsg()});
                                }
                            } else {
                                return Code.CODE_60046.getRespBase(new Object[]{"冲正失败,连接异常"});
                            }
                        }
                    }
                } else {
                    // A CRM rejection of the goods upload returns CODE_50025 with its retMsg. A
                    // failed exchange returns CODE_50100 instead.
                    return Code.CODE_50025.getRespBase(new Object[]{"交易上传商品失败：" + out.getRetMsg()});
                }
            } else {
                return Code.CODE_50100.getRespBase(new Object[]{"连接异常"});
            }
        }
    }

    /**
     * Re-reads a cloud order and has skpVipService.getCardinfo attach member data to a cache built
     * from it. The resulting member block is then written back through UPDATEYSORDERMEMBER. Unlike
     * conversion, it checks no order state and needs only oid. The rebuilt order's flowNo is
     * written into the caller's paramsObject.
     */
    @Override
    public RespBase hdUpdateVip(ServiceSession session, JSONObject paramsObject) {
        if (!paramsObject.containsKey("oid") || paramsObject.getString("oid").isEmpty()) {
            return new RespBase(Code.CODE_50025.getIndex(), "货订订单转销售必须包含参数[订单主键]");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid", paramsObject.getString("oid"));

            CacheModel cacheModel = new CacheModel();
            SaleOrders_WSLF saleOrder = null;

            RespBase resp = this.orderPosOuterService.searchOrdersDetailFromCloud(session, jsonObject);
            if (Code.SUCCESS.getIndex() == resp.getRetflag()) {
                OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()),
                        OrdersDetailOut.class);
                saleOrder = getOrdersDetailOut.getOrderInfo();
                if (saleOrder.getOrders() == null) {
                    return Code.CODE_60016.getRespBase(new Object[]{resp.getData()});
                } else {
                    cacheModel = this.TransferCacheModel(saleOrder, cacheModel);
                }
            } else {
                return resp;
            }

            // A failed cloud lookup returns its error above.
            paramsObject.put("flowNo", cacheModel.getOrder().getFlowNo());
            // The cache model inside getCardinfo's ResqVo replaces the local one. A null or
            // failing RespBase is returned to the caller as it is.
            RespBase respBase = this.skpVipService.getCardinfo(session, ResqVo.buildReqVo(cacheModel), paramsObject);
            if (null != respBase && Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                cacheModel = ((ResqVo) respBase.getData()).getCacheModel();
                Order order = cacheModel.getOrder();
                ToSaleIn in1 = new ToSaleIn();
                in1.setBusiTakeMarketCode(saleOrder.getOrders().getBusiTakeMarketCode());
                in1.setOid(saleOrder.getOrders().getOid());
                // When the refreshed consumer holds no card, this yields an empty member model,
                // and that empty model is still sent to the order centre.
                OrdersMemberModel ordersMember = this.toOrdersMemberModel(order);
                in1.setOrdersMember(ordersMember);
                ServiceResponse resp2 = httpUtils.doPost(this.restTemplate, HttpUtils.RemoteService.ORDER,
                        UPDATEYSORDERMEMBER, session, JSON.toJSONString(in1), String.class, "订单中心",
                        "货订单修改会员信息");
                if ("0".equals(resp2.getReturncode())) {
                    return Code.SUCCESS.getRespBase(new Object[0]);
                } else {
                    return Code.CODE_60028.getRespBase(new Object[]{"订单中心货订单修改会员信息失败：" + resp2.getData()});
                }
            } else {
                return respBase;
            }
        }
    }

    /**
     * Copies consumer and point data into the order centre's member shape. It returns an empty
     * model unless a consumer exists with a non-blank consumersCard or grantCard.
     */
    private OrdersMemberModel toOrdersMemberModel(Order order) {
        OrdersMemberModel ordersMember = new OrdersMemberModel();
        ConsumersData consumer = order.getConsumersData();
        if (null != consumer && (StringUtils.isNotBlank(consumer.getConsumersCard())
                || StringUtils.isNotBlank(consumer.getGrantCard()))) {
            ordersMember.setCusClass(consumer.getConsumersType());
            ordersMember.setMemberNameChinese(consumer.getConsumersCName());
            ordersMember.setBonusPointLastDay(new BigDecimal(consumer.getPoint()));
            ordersMember.setUserMobile(consumer.getMobile());
            ordersMember.setCid(consumer.getConsumersId());
            ordersMember.setCusCode(consumer.getConsumersCard());
            ordersMember.setCusLevelName(consumer.getConsumersCardName());
            ordersMember.setCusLevel(consumer.getConsumersLevel());
            ordersMember.setMemberActionSno(consumer.getMemberActionSno());
            ordersMember.setUnavailablePointDate(order.getUnavailablePointDate());
            ordersMember.setUnavailablePoint(new Double(order.getUnavailablePoint()));

            // Point fields come from mixed sources: given and used points come from the order,
            // usable points from the order's totalPoint, and last-time usable points from the
            // consumer's point.
            ordersMember.setThisTimeGivePoint(order.getThisTimePoint());
            ordersMember.setThisTimeUsedPoint(order.getThisTimeUsedPoint());
            ordersMember.setThisTimeUsablePoint(order.getTotalPoint());
            ordersMember.setLastTimeUsablePoint(consumer.getPoint());
            ordersMember.setMembershipExpireDate(consumer.getConsumersCardExp());
            ordersMember.setUserRemark(consumer.getCustType());

            // cusCode falls back to grantCard only when consumersCard was blank, so a cardholder's
            // card number takes precedence.
            if (StringUtils.isBlank(ordersMember.getCusCode()) && null != order.getConsumersData()
                    && StringUtils.isNotBlank(order.getConsumersData().getGrantCard())) {
                ordersMember.setCusCode(order.getConsumersData().getGrantCard());
            }
            ordersMember.setJfkh(order.getPointCardNo());
            ordersMember.setTrackNo(order.getTrackNo());
            // This overrides the consumer's memberActionSno set above with the order's value. In
            // the same way, userRemark is replaced by the brand member level name when brand info
            // exists.
            ordersMember.setMemberActionSno(order.getMemberActionSno());
            ordersMember.setPhysicalStamp(BigDecimal.valueOf(order.getPhysicalStamp()));
            ordersMember.setElectronicStamp(BigDecimal.valueOf(order.getElectronicStamp()));

            // When present, brand member info fills the buyer nick, remark, last shopping time and
            // the two brand point totals.
            if (null != consumer.getBrandMemberInfo()) {
                ordersMember.setBuyerNick(consumer.getBrandMemberInfo().getMemberName());
                ordersMember.setUserRemark(consumer.getBrandMemberInfo().getMemberLevelName());
                ordersMember.setRemark(consumer.getBrandMemberInfo().getMemberCode());
                ordersMember.setBonusPointLastUpdateDate(consumer.getBrandMemberInfo().getLastShopingTime());
                ordersMember.setBonusPointUsed(
                        BigDecimal.valueOf(consumer.getBrandMemberInfo().getTotalBrandMemberPoint()));
                ordersMember.setBonusPointToBeExpired(
                        BigDecimal.valueOf(consumer.getBrandMemberInfo().getValidBrandMemberPoint()));

            }
        }
        return ordersMember;
    }

    /**
     * Turns a yyyy-MM-dd date into an inclusive whole-day range for queries: D becomes {">=": "D
     * 00:00:00", "<=": "D 23:59:59"}. Blank input or a parse failure returns null.
     * SimpleDateFormat is lenient by default, and DateFormat.parse stops after the date, so
     * trailing text still passes and is copied into both bounds.
     */
    public JSONObject computeBillDateForSearch(String createDate) {
        if (StringUtils.isBlank(createDate)) {
            return null;
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // 仅校验日期格式
                dateFormat.parse(createDate);

                String beginDate = createDate + " 00:00:00";
                String endDate = createDate + " 23:59:59";
                JSONObject j = new JSONObject();
                j.put(">=", beginDate);
                j.put("<=", endDate);
                return j;
            } catch (Exception e) {
                log.error("订单中心计算记账日期失败: " + e.getMessage());
                log.error(e.getMessage(), e);
                return null;
            }
        }
    }

    /**
     * Builds the CRM goods-upload request from a cache model: a header from the order, one Article
     * per goods line except no-back gifts, promotion bill ids and the isNotDelete flag. billId is
     * terminalSno cast to an int. vipId is consumersId parsed with Integer.parseInt, which throws
     * on non-numeric text, or 0 when there is no consumer id.
     */
    public UploadGoodsReq loadRequestPara(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        UploadGoodsReq in = new UploadGoodsReq();
        in.setPosId(order.getTerminalNo());
        in.setOrderNo(order.getFlowNo());
        in.setBillId(CastUtil.castInt(order.getTerminalSno()));
        in.setCashier(order.getTerminalOperator());
        if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getConsumersId())) {
            in.setVipId(Integer.parseInt(order.getConsumersData().getConsumersId()));
        } else {
            in.setVipId(0);
        }
        // accountDate and shoppingTime both take the current clock, not dates from the order.
        in.setType(0);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            in.setAccountDate(sdf.format(new Date()));
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
            in.setShoppingTime(sdf.format(new Date()));// new Date()为获取当前系统时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean jjhg = false;
        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size() > 0) {
            for (int i = 0; i < cacheModel.getGoodsList().size(); ++i) {
                Goods goods = cacheModel.getGoodsList().get(i);
                if (!goods.getIsNoBackGift()) {
                    Article article = new Article();
                    // For order types SellType.ISBACK accepts, amounts are negated, so a
                    // saleAmount of 120.5 is sent as -120.5, and originalInx is filled from the
                    // return list.
                    if (SellType.ISBACK(order.getOrderType())) {
                        article.setAmount(goods.getSaleAmount() * -1.0);
                    } else {
                        article.setAmount(goods.getSaleAmount());
                    }

                    article.setIsBrandOrder(true);
                    article.setBrandOrderNo(cacheModel.getOrder().getFlowNo());
                    article.setCode(goods.getGoodsCode());
                    article.setInx(goods.getFlowId());
                    if (SellType.ISBACK(order.getOrderType())) {
                        // originalInx is matched by guid against returnGoodsList. With several
                        // matches the last one wins; with a non-empty list and no match it stays
                        // unset; with no list it is -1.
                        if (null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
                            for (Goods g : cacheModel.getReturnGoodsList()) {
                                if (goods.getGuid().equals(g.getGuid())) {
                                    article.setOriginalInx(g.getFlowId());
                                }
                            }
                        } else {
                            article.setOriginalInx(-1);
                        }
                    }

                    article.setQuantity(goods.getQty());
                    article.setSaleDept(goods.getOrgCode());
                    in.getArticleList().add(article);
                    // Any included line with flag "8", or any payment whose memo is "1" below,
                    // sets isNotDelete to 1. Otherwise isNotDelete keeps UploadGoodsReq's default.
                    if (!jjhg && "8".equals(goods.getFlag())) {
                        jjhg = true;
                    }
                }
            }
        }

        // Promotion bills get a 1-based inx in billlist order. preSaleDate is set only when bills
        // exist, and takes the first 10 characters of realBillDate, so that value must be at least
        // 10 characters long.
        if (null != order.getBilllist() && order.getBilllist().size() > 0) {
            PromBillId promBillId;
            for (int i = 0; i < order.getBilllist().size(); ++i) {
                PresaleBill presaleBill = order.getBilllist().get(i);
                promBillId = new PromBillId();
                promBillId.setBillId(CastUtil.castInt(presaleBill.getPopbillid()));
                promBillId.setInx(i + 1);
                promBillId.setBillType(CastUtil.castInt(presaleBill.getPopbilltype()));
                in.getPromBillIds().add(promBillId);
            }

            if (null != order.getRealBillDate()) {
                in.setPreSaleDate(order.getRealBillDate().substring(0, 10));
            }
        }

        boolean cwzf = false;
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            Iterator paymentIterator = cacheModel.getPayments().iterator();

            while (paymentIterator.hasNext()) {
                Payment p = (Payment) paymentIterator.next();
                if (StringUtils.isNotBlank(p.getMemo()) && "1".equals(p.getMemo())) {
                    cwzf = true;
                    break;
                }
            }
        }

        if (jjhg) {
            in.setIsNotDelete(1);
        }

        if (cwzf) {
            in.setIsNotDelete(1);
        }

        return in;
    }

    /**
     * Rebuilds a local CacheModel from an order-centre order in a fixed order: goods and quantity,
     * then payments and the order header, coupon gains and given points, promotion details,
     * removal of type-97 goods, and coupon uses. Gain, promotion and coupon-use rows are tied to
     * goods by rowNo equal to flowId.
     */
    public CacheModel TransferCacheModel(SaleOrders_WSLF orderQueryOut, CacheModel cacheModel) {
        Double totalQty = 0.0D;
        List<Goods> goodslist = new ArrayList();
        // Rows with goodsFlag "0" or goodType "97" are skipped. Each weighed good counts as 1
        // whatever its qty, so qty 2 and 3 plus a weighed 0.75 give 6. intValue then truncates, so
        // 2.5 plus 1 gives 3.
        for (OrdersDetailModel saleDetail : orderQueryOut.getOrdersDetail()) {
            if ("0".equals(saleDetail.getGoodsFlag()) || "97".equals(saleDetail.getGoodType())) {
                continue;
            }
            if (saleDetail.getWeighGood()) {
                totalQty = totalQty + 1.0;
            } else {
                totalQty = totalQty + saleDetail.getQty();
            }
            goodslist.add(Goods.transferGoods2(saleDetail));


        }
        // The quantity is set on the existing order. That order is then passed into
        // OrderUtil.transferOrder and replaced by its return value.
        cacheModel.getOrder().setQty(totalQty.intValue());

        cacheModel.setPayments(PaymentUtil.transferPayment(orderQueryOut.getOrdersPay()));
        cacheModel.setOrder(OrderUtil.transferOrder(orderQueryOut, cacheModel.getOrder()));
        double gainPoints = 0;
        // Each gain row is added to every goods whose flowId equals its rowNo, creating the list
        // on first use. thisTimePoint is copied from the member only inside this branch, so an
        // order with no gain rows keeps whatever transferOrder set.
        if (orderQueryOut.getOrdersGainDetail() != null && !orderQueryOut.getOrdersGainDetail().isEmpty()) {
            List<OrdersGainDetailModel> orderGainDetails = orderQueryOut.getOrdersGainDetail();
            for (int i = 0; i < orderGainDetails.size(); i++) {
                OrdersGainDetailModel ordersGainDetailModel = orderGainDetails.get(i);
                if ("01".equals(ordersGainDetailModel.getCouponGroup())) {
                    gainPoints = ManipulatePrecision.add(gainPoints, ordersGainDetailModel.getAmount().doubleValue());
                }
                for (int j = 0; j < goodslist.size(); j++) {
                    Goods goods = goodslist.get(j);
                    if (goods.getFlowId() == ordersGainDetailModel.getRowNo().intValue()) {
                        if (goods.getCouponGains() == null) {
                            goods.setCouponGains(new ArrayList<>());
                        }
                        goods.getCouponGains().add(Goods.transferCouponGain(ordersGainDetailModel));
                    }
                }
            }
            //本次赠送积分
            if (null != orderQueryOut.getOrdersMember() && StringUtils.isNotBlank(orderQueryOut.getOrdersMember().getCid()) && null != orderQueryOut.getOrdersMember().getThisTimeGivePoint()) {
                cacheModel.getOrder().setThisTimePoint(orderQueryOut.getOrdersMember().getThisTimeGivePoint());
            }
        }
        if (null != orderQueryOut.getOrdersDetailPop() && orderQueryOut.getOrdersDetailPop().size() > 0) {
            for (OrdersDetailPopModel orderPop : orderQueryOut.getOrdersDetailPop()) {
                // rowNo is matched against the goods flowId. Promotion rows with no matching
                // goods are skipped rather than failing.
                Goods goods = findGoodsByRowNo(goodslist, orderPop.getRowNo().intValue());
                if (goods == null) {
                    continue;
                }
                goods.getPopDetailsInfo().add(PopDetail.transferPopDetail(orderPop));
            }
            // Walks by index and steps back after each removal, so the element shifted into slot i
            // is checked too: goods types [97, 97, x] lose both 97 entries. This pass runs only
            // when promotion rows exist.
            for (int i = 0; i < goodslist.size(); i++) {
                Goods goods = goodslist.get(i);
                if ("97".equals(goods.getGoodsType())) {
                    goodslist.remove(i);
                    i--;
                }
            }
        }
        // Logs the promotion count of the first goods only.
        if (!goodslist.isEmpty()) {
            log.info("popdetail行数：" + goodslist.get(0).getPopDetailsInfo().size());
        }


        if (null != orderQueryOut.getOrdersUseCoupon() && orderQueryOut.getOrdersUseCoupon().size() > 0) {
            for (OrdersUseCouponModel orderPop : orderQueryOut.getOrdersUseCoupon()) {
                // Coupon-use rows are matched by row number against the goods flowId after the
                // type-97 removal. Rows with no matching goods are ignored.
                Goods goods = findGoodsByRowNo(goodslist, orderPop.getRowNo().intValue());
                if (goods == null) {
                    continue;
                }
                goods.getCouponUses().add(CouponUse.transferCouponUse3(orderPop, cacheModel.getOrder()));
            }
        }

        // The goods list is stored last, after all promotion and coupon rows have been attached to
        // it.
        cacheModel.setGoodsList(goodslist);
        return cacheModel;
    }

    /**
     * Linear search that returns the first goods whose flowId equals rowNo, or null when none
     * does.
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
