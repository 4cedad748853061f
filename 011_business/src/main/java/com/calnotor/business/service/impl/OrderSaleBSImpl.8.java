package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.request.ChangeOrderTypeIn;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceSession;
import java.util.ArrayList;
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

    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    @Autowired
    protected RedisUtil redisUtil;

    @Autowired
    public OrderTransfer orderTransfer;

    @Autowired(required = false)
    private OrderPosCommonService orderPosCommonService;

    @Autowired(required = false)
    private SyncTradeService syncTradeService;

    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;

    // 总金额、付款核对
    public boolean checkOrder(CacheModel cacheModel) {
        Order saleOrder = cacheModel.getOrder();
        List<Payment> payments = cacheModel.getPayments();
        // A zero sale value is rebuilt as amount due plus total discount. For example, 95.00 due
        // with 5.00 discount gives 100.00.
        if (saleOrder.getSaleValue() == 0)
            saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));
        // The balance check runs only when payments exist, so an order with no payment rows skips
        // it and goes straight to the detail check. The rule is paid minus change must equal
        // amount due plus overage at two decimals.
        if (payments.size() > 0 && ManipulatePrecision
                .doubleCompare(saleOrder.getExistPay() - saleOrder.getChangeValue(),
                        saleOrder.getOughtPay() + saleOrder.getOverageValue(), 2)
                != 0) {
            // The message's second line subtracts the round-up overage, which the comparison above
            // does not, so the displayed figures can differ from the values actually compared.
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
        // Rows flagged "2" are change and are summed apart; rows flagged "3" count toward neither
        // total; every other flag counts as paid money. An empty list leaves both sums at zero.
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            if ("2".equals(payment.getFlag())) {
                changeValue += payment.getMoney();
            } else if (!"3".equals(payment.getFlag())) {
                amount += payment.getMoney();
            }
        }

        // Both sides go through the same precision-mode overflow step before the two-decimal
        // compare, so the main-order paid amount and the summed payment rows are judged after
        // identical rounding rather than raw.
        if (ManipulatePrecision.doubleCompare(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode()),
                calcOrderOughtPay(amount, saleOrder.getPrecisionMode()), 2) != 0) {
            cacheModel.setErrMsg("交易主单和付款明细不平!" + "\n\n主单实际付款 = " + ManipulatePrecision
                    .doubleToString(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode())) + "\n付款合计金额  = " + ManipulatePrecision
                    .doubleToString(calcOrderOughtPay(amount, saleOrder.getPrecisionMode())));
            return false;
        }

        return true;
    }

    /**
     * Applies the order's precision mode to one amount through the overflow helper. It is used
     * only so both sides of the payment comparison get the same treatment.
     */
    public double calcOrderOughtPay(double OughtPay, String precisionMode) {
        double saleyfje = ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode);
        return saleyfje;
    }

    /* 修改订单类型 */
    @Override
    public RespBase changeOrderType(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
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
        // This branch reads the flow number from the same null cache model it has just tested.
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
        // The response carries both the updated cache model and the zeroed order view.
        return new RespBase(Code.SUCCESS, resqVo, "PAYCERTIFY");
    }

    /**
     * 销售订单上传接口
     */
    @Override
    public RespBase saveOrderInfoForCloud(ServiceSession session, JSONObject jsonObject) {
        log.info("saveOrderInfoForCloud:" + jsonObject.toJSONString());
        // Cloud upload is refused whenever this node runs a local cache or hazelcast. That is the
        // reverse of the guard in getSyncList.
        if (localcache || hazelcast) {
            return Code.CODE_60069.getRespBase();
        }
        JSONObject result = new JSONObject();
        try {
            // The saleOrders node is parsed twice: once here on its own, used for keys, queue data
            // and the reply, and once inside the full SaleOrders below. Later edits go only to the
            // second copy.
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
            // A shard code is looked up in Redis only when the order has none of its own. If the
            // hash lacks "splitCode", the value stays null and the order keeps its shard code
            // unchanged.
            if (null == order.getShardingCode() || "".equals(order.getShardingCode())) {
                String splitcode = "posshop:log:" + order.getSaleMarketCode();
                log.info("redis分库码key值：" + splitcode);
                if (redisUtil.hasKey(splitcode)) {
                     splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
                }
            }
            // Members, details and payments are visited if either a shard code or a time zone
            // applies. The remaining child lists are visited only when a Redis shard code was
            // found.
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
            // The terminal's cached mode picks the data source: training mode writes to
            // dataSource10, otherwise dataSource01. A missing cache entry fails here and lands in
            // the catch block as error 60017.
            String obj = redisUtil.get(RedisKey.CACHEID + order.getSaleMarketCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            boolean trainingMode = modeDetailsVo.isTrainingMode();
            if (trainingMode) {
                // The data-source key must be set before the save call below, because that call
                // runs against whichever source is current.
                MultipleDataSource.setDataSourceKey("dataSource10");
            } else {
                MultipleDataSource.setDataSourceKey("dataSource01");
            }
            RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, orders, jsonObject, order, modeDetailsVo);
            // A return flag of 10001 is answered exactly like success, including the ERP queue
            // push. Any other non-zero flag gives 60017 with the terminal serial.
            if (!"0".equals(String.valueOf(uploadSr.getRetflag()))) {
                /* 返回码10001也按成功返回 */
                if ("10001".equals(String.valueOf(uploadSr.getRetflag()))) {
                    result.clear();
                    result.put("oid", order.getOid());
                    result.put("sheetNo", order.getOrderNo());
                    result.put("terminalSno", order.getTerminalSno());
                    result.put("isAllReturn", true);
                    if (!localcache) {
                        JSONObject rightPushValue = new JSONObject();
                        rightPushValue.put("entId", order.getEntId());
                        rightPushValue.put("erpCode", order.getBusCompany());
                        rightPushValue.put("oid", order.getOid());
                        rightPushValue.put("shopCode", order.getSaleMarketCode());
                        // Only outside local-cache mode is the order queued for ERP sync. The
                        // queue entry carries the enterprise, company, oid and shop.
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
            // Any exception, including from the Redis push after a successful save, is reported as
            // 60017 with its message.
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
            // One shop-level shard code from the request applies to every order in the batch. With
            // no key or no field, the empty string is written.
            String splitcode = "posshop:log:" + paramsObject.get("shopCode");
            String splitodevalue = "";
            log.info("redis分库码key值：" + splitcode);
            // Unlike the single upload, the shard code here is always overwritten, even with an
            // empty value.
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
                    // A missing match-origin list is replaced by an empty one, likely because the
                    // save step needs a non-null list.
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
                // The data source is chosen per order from that order's own market and terminal.
                String obj = redisUtil.get(RedisKey.CACHEID + orders.getSaleOrders().getSaleMarketCode() + orders.getSaleOrders().getTerminalNo());
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                boolean trainingMode = modeDetailsVo.isTrainingMode();
                if (trainingMode) {
                    MultipleDataSource.setDataSourceKey("dataSource10");
                } else {
                    MultipleDataSource.setDataSourceKey("dataSource01");
                }
                RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, orders, orderJson, orders.getSaleOrders(), modeDetailsVo);
                // Only flag "0" counts as success here. 10001 lands in the fail list, unlike in
                // saveOrderInfoForCloud.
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
                    // Lists are keyed by order number, so duplicate numbers appear once per
                    // occurrence.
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
        // The sync list is served only in local-cache or hazelcast mode. An empty list is reported
        // as 60071 rather than as success with zero entries.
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
}
