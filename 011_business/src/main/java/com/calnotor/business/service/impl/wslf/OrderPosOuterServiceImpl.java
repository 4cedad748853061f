/*
 * Handles POS order work against the order tables: reading local orders by sheet number, pushing
 * local orders to a cloud endpoint, listing orders, reading one order with all its child rows,
 * checking returnable quantities, working out what remains of a sale after returns, and logging
 * manual receipt prints. A bill day runs from 05:00 of its date to 05:00 of the next date, and
 * several computeBillDate variants map an instant onto that day. The localcache and hazelcast
 * flags choose between two ways of searching: a cloud-style time window on saleDate and
 * createDate, or choosing a per-day local data source through MultipleDataSource with a yyyyMMdd
 * key. Training mode is read from Redis per shop and terminal and passed to every mapper call on
 * the search path. syncLocalData normalises its input and feeds syncLocalOrder, and
 * searchOrdersDetail builds date range objects before delegating to searchOrdersDetailFromCloud
 * and then searchOrdersDetailFromCloudCommon.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.util.UniqueID;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Implements OrderPosOuterService; every table access goes through an injected per-table service
 * that also takes the table name as a string argument.
 */
public class OrderPosOuterServiceImpl implements OrderPosOuterService {

    private static final Logger log = LoggerFactory.getLogger(OrderPosOuterServiceImpl.class);

    @Autowired
    private OrderDataLocalService orderDataLocalActionUtil;

    @Value("${localcache.enabled}")
    private Boolean localcache;

    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    @Autowired
    private OrdersModelService orderMapper;

    @Autowired
    private OrdersMemberModelService ordersMemberMapper;

    @Autowired
    private OrdersDetailModelService ordersDetailMapper;

    @Autowired
    private OrdersDetailPopModelService ordersDetailPopMapper;

    @Autowired
    private OrdersGainModelService ordersGainMapper;

    @Autowired
    private OrdersGainDetailModelService ordersGainDetail;

    @Autowired
    private OrdersUseCouponModelService ordersUseCouponMapper;

    @Autowired
    private OrdersPayModelService ordersPayMapper;

    @Autowired
    private OrdersExtModelService ordersExtMapper;

    @Autowired
    private OrdersPrintLogInfoModelService ordersPrintLogInfoMapper;

    @Autowired
    protected RedisUtil redisUtil;

    /**
     * The leading space lets this be appended straight to a yyyy-MM-dd string, e.g. a day string
     * followed by " 05:00:00", which marks the start of that bill day and the end of the one
     * before.
     */
    private static final String BILL_END_TIME = " 05:00:00";
    private static final String SALE_END_TIME = " 24:00:00";
    /**
     * [1]获取指定小票号的订单
     *
     * @param session
     * @param tradeList
     * @return
     */
    public ServiceResponse getLocalOrders(ServiceSession session, List<SyncTradeModel> tradeList) {

        // The bill date only groups the trade numbers; selectByList receives just the sheet
        // numbers and the table name, so one query runs per distinct bill date.
        log.info("未上传小票列表,入参:" + JSONObject.toJSONString(tradeList));

        // Trades with the same bill date share one list, so three trades on two dates make two
        // selectByList calls.
        Map<String, List<String>> mapByBillDate = new HashMap<>();
        for (SyncTradeModel obj : tradeList) {
            if (mapByBillDate.containsKey(obj.getBillDate())) {
                List<String> sheetNoList = mapByBillDate.get(obj.getBillDate());
                sheetNoList.add(obj.getTradeNo());
            } else {
                List<String> sheetNoList = new ArrayList<>();
                sheetNoList.add(obj.getTradeNo());
                mapByBillDate.put(obj.getBillDate(), sheetNoList);
            }
        }

        List<OrdersModel> ordersModels = new ArrayList<>();
        // Results of all dates are appended in HashMap key order, which is not sorted by date.
        for (String billDate : mapByBillDate.keySet()) {
            List<OrdersModel> orders = orderMapper.selectByList(mapByBillDate.get(billDate), "orders");
            ordersModels.addAll(orders);
        }
        log.info("ordersModels==" + JSONObject.toJSONString(ordersModels));
        // An empty trade list also ends here, since no query runs and the result stays empty.
        if (ordersModels.size() <= 0) {
            return ServiceResponse.buildFailure(session, "10000", "未查询到订单数据");
        }

        return ServiceResponse.buildSuccess(ordersModels);
    }

    /**
     * [1]同步订单
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase syncLocalData(ServiceSession session, JSONObject paramsObject) {

        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"syncOrder", "type", "billDate", "tradeNo"});

        log.info("同步本地数据,入参:" + JSONObject.toJSONString(paramsObject));

        // Any exception inside, such as a missing syncOrder array or a billDate that cannot be
        // read as a date, is logged and answered with CODE_60028 carrying the message.
        try {
            List<String> succList = new ArrayList<>();
            List<String> failList = new ArrayList<>();

            JSONArray syncArray = paramsObject.getJSONArray("syncOrder");
            // An empty array returns CODE_60120 at once; a missing syncOrder key throws here and
            // goes to the catch.
            if (syncArray.size() == 0) {
                return Code.CODE_60120.getRespBase();
            }

            // 按记账日期升序排列
            syncArray.sort(Comparator.comparing(obj -> ((JSONObject) obj).getDate("billDate")));

            // 2.1.处理新小票订单
            JSONArray syncOrderArray = new JSONArray();
            // Declared but the loop below only fills syncOrderArray.
            JSONArray trades = new JSONArray();

            // Each element is rewritten in place: billDate becomes a yyyy-MM-dd string and tradeNo
            // is renamed to sheetNo, the two keys syncLocalOrder groups on.
            for (Object obj : syncArray) {
                JSONObject param = (JSONObject) obj;
                // computeBillDate(Date) keeps only the calendar day with no 05:00 cut-off, so an
                // order at 03:00 keeps its own date here, whereas computeBillDateForSearch would
                // move it to the previous day.
                param.put("billDate", computeBillDate(param.getDate("billDate")));
                param.put("sheetNo", param.get("tradeNo"));
                param.remove("tradeNo");
                syncOrderArray.add(param);
            }

            // True whenever syncArray was non-empty, since every element is copied across.
            if (syncOrderArray.size() > 0) {

                RespBase sr = syncLocalOrder(session, syncOrderArray);
                // Only a success response adds to the lists; otherwise the trade numbers end up in
                // neither list and the method still returns SUCCESS.
                if (Code.SUCCESS.getIndex() == sr.getRetflag()) {
                    JSONObject res = (JSONObject) sr.getData();
                    // The JSONArray is round-tripped through JSON text to get a typed
                    // List<String>.
                    List<String> succRevList = JSONObject.parseArray(res.getJSONArray("success").toJSONString(), String.class);
                    succList.addAll(succRevList);
                    List<String> failRevList = JSONObject.parseArray(res.getJSONArray("fail").toJSONString(), String.class);
                    failList.addAll(failRevList);
                }
            }

            JSONObject result = new JSONObject();
            result.put("success", succList);
            result.put("fail", failList);

            return new RespBase(Code.SUCCESS, result);

        } catch (Exception e) {
            log.error("同步本地数据,错误:" + e.getMessage());
            log.error(e.getMessage(), e);

            return Code.CODE_60028.getRespBase(e.getMessage());
        }

    }

    /**
     * [2]同步订单
     *
     * @param session
     * @param syncOrderArray
     * @return
     */
    @Override
    public RespBase syncLocalOrder(ServiceSession session, JSONArray syncOrderArray) {

        // The result object holds the same list instances that are filled below; they are put
        // again before returning, and a failure of the outer try returns CODE_60028 instead of
        // these lists.
        List<String> succList = new ArrayList<>();
        List<String> failList = new ArrayList<>();
        JSONObject result = new JSONObject();
        result.put("success", succList);
        result.put("fail", failList);

        try {

            // 按记账日期分组
            Map<String, List<String>> mapByBillDate = new HashMap<>();
            // Groups sheet numbers by the billDate string; a sheet number given twice under the
            // same date is kept twice and sent twice to the local lookup.
            for (Object obj : syncOrderArray) {
                JSONObject param = (JSONObject) obj;
                if (mapByBillDate.containsKey(param.getString("billDate"))) {
                    List<String> sheetNoList = mapByBillDate.get(param.getString("billDate"));
                    sheetNoList.add(param.getString("sheetNo"));
                } else {
                    List<String> sheetNoList = new ArrayList<>();
                    sheetNoList.add(param.getString("sheetNo"));
                    mapByBillDate.put(param.getString("billDate"), sheetNoList);
                }
            }

            // Each bill date is looked up and uploaded on its own; a failure for one date marks
            // only that date's sheet numbers failed and the loop goes on with the next.
            for (String billDate : mapByBillDate.keySet()) {

                log.info("同步订单[" + billDate + "],start...");

                long t1 = System.currentTimeMillis();

                // 1.循环查询本地订单
                JSONArray ordersArr = new JSONArray();
                try {
                    // Each returned element is a JSON object whose "orders" entry is the order
                    // header, as read when the batch is built.
                    RespBase sr = orderDataLocalActionUtil.selectOrderAll(session, billDate, mapByBillDate.get(billDate));
                    // A non-success lookup marks every sheet number of the date failed; ordersArr
                    // stays empty, so no upload follows for this date.
                    if (Code.SUCCESS.getIndex() != sr.getRetflag()) {
                        log.error("同步订单[" + billDate + "],查询本地订单错误:" + sr.getData());
                        failList.addAll(mapByBillDate.get(billDate));
                    } else {
                        ordersArr = (JSONArray) sr.getData();
                        // An empty local result marks all sheet numbers of that bill date as
                        // failed and continues with the next date.
                        if (ordersArr.size() == 0) {
                            log.error("同步订单[" + billDate + "],查询本地订单返回空");
                            failList.addAll(mapByBillDate.get(billDate));
                        }
                    }

                } catch (Exception e) {
                    log.error("同步订单[" + billDate + "],查询本地订单错误:" + e.getMessage());
                    log.error(e.getMessage(), e);
                    // Catching per date keeps one bad lookup from stopping the dates after it.
                    failList.addAll(mapByBillDate.get(billDate));
                }
                log.info("ordersArr==>" + ordersArr.toJSONString());

                long t2 = System.currentTimeMillis();

                log.info("同步订单[" + billDate + "],查询本地订单,返回数量:" + ordersArr.size());
                log.info("同步订单[" + billDate + "],查询本地订单,耗时[ms]:" + (t2 - t1));

                if (ordersArr.size() > 0) {

                    // 2.分批上传订单
                    ServiceResponse sendSr = new ServiceResponse();
                    // Up to 100 orders go in one batch; above that the count is size / 100 + 1,
                    // e.g. 250 orders give 3 batches covering indexes 0-100, 100-200 and 200-250,
                    // while exactly 100 stays a single batch.
                    int sc = 1;//批次数量
                    if (ordersArr.size() > 100) {
                        sc = ordersArr.size() / 100 + 1;
                    }

                    // sendObject and sendSheetNos are reused across batches; each batch overwrites
                    // the three keys of sendObject and clears the sheet number list before
                    // refilling it.
                    JSONObject sendObject = new JSONObject();
                    List<String> sendSheetNos = new ArrayList<>();
                    for (int i = 1; i <= sc; i++) {

                        // 计算分页起始和结束位置
                        int start = (i - 1) * 100;
                        // end is exclusive and clamped to the array size, so the logged range
                        // [start-end] is the half-open index range of the batch.
                        int end = i * 100;
                        if (end > ordersArr.size()) {
                            end = ordersArr.size();
                        }

                        try {
                            long m1 = System.currentTimeMillis();

                            // subList gives a view onto ordersArr, which is serialised into
                            // sendObject below.
                            List<Object> sendOrderArr = ordersArr.subList(start, end);// 开始位置，结束位置

                            // shopCode ends as the busiTakeMarketCode of the last order in the
                            // batch, and the whole batch is sent under that one code.
                            String shopCode = "";
                            sendSheetNos.clear();
                            for (Object obj : sendOrderArr) {
                                JSONObject orderJson = ((JSONObject) obj);
                                sendSheetNos.add(orderJson.getJSONObject("orders").getString("sheetNo"));
                                shopCode = orderJson.getJSONObject("orders").getString("busiTakeMarketCode");
                            }

                            sendObject.put("orders", sendOrderArr);
                            sendObject.put("shopCode", shopCode);
                            // command_id names the operation the cloud endpoint is asked to run on
                            // this payload.
                            sendObject.put("command_id", "RECEIVEORDERSYNC");

                            log.info("同步订单入参sendObject：" + sendObject.toJSONString());

                            // 发送到云端处理
                            String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, sendObject.toJSONString());

                            log.info("sendSr==>" + JSONObject.toJSONString(resp));

                            // A null or empty response body becomes a failure with code 10000,
                            // which marks the whole batch failed below.
                            if (null != resp && !"".equals(resp)) {
                                // The body is read as a ServiceResponse whose data, on success, is
                                // expected to hold "success" and "fail" arrays of sheet numbers.
                                sendSr = JSONObject.parseObject(resp, ServiceResponse.class);
                            } else {
                                sendSr = ServiceResponse.buildFailure(session, "10000", "同步订单失败,线上同步订单接口返回为空");
                            }

                            log.info("发送订单[" + billDate + "],顺序[" + start + "-" + end + "],耗时[ms]:" + (System.currentTimeMillis() - m1));
                            log.info("发送订单[" + billDate + "],顺序[" + start + "-" + end + "],返回结果:" + JSON.toJSONString(sendSr));

                            log.info("sendSr==>" + JSONObject.toJSONString(sendSr));

                            // Return code "0" means the cloud took the batch; its own success and
                            // fail lists are recorded, not the list that was sent.
                            if (sendSr.getReturncode().equals("0")) {
                                // 成功标记
                                JSONObject res = (JSONObject) sendSr.getData();
                                List<String> succRevList = JSONObject.parseArray(res.getJSONArray("success").toJSONString(), String.class);
                                succList.addAll(succRevList);
                                List<String> failRevList = JSONObject.parseArray(res.getJSONArray("fail").toJSONString(), String.class);
                                failList.addAll(failRevList);
                            } else {

                                log.info("同步订单[" + billDate + "],顺序[" + start + "-" + end + "],返回错误结果:" + sendSr.getData());

                                // Any other return code marks every sheet number of this batch
                                // failed.
                                failList.addAll(sendSheetNos);
                            }

                        } catch (Exception e) {
                            log.error("同步订单[" + billDate + "],顺序[" + start + "-" + end + "],发送订单错误:" + e.getMessage());
                            log.error(e.getMessage(), e);

                            // An exception in one batch marks that batch failed and the loop moves
                            // on to the next batch.
                            failList.addAll(sendSheetNos);
                        }
                    }

                    long t3 = System.currentTimeMillis();
                    log.info("同步订单[" + billDate + "],发送本地订单,耗时[ms]:" + (t3 - t2));
                    log.info("同步订单[" + billDate + "],end...");
                }
            }

            result.put("success", succList);
            result.put("fail", failList);

            return new RespBase(Code.SUCCESS, result);

        } catch (Exception e) {
            log.error("同步订单,错误: " + e.getMessage());
            log.error(e.getMessage(), e);

            return Code.CODE_60028.getRespBase(e.getMessage());
        }

    }

    /**
     * [7.3] 订单上传-检查订单冲退数量
     *
     * @param session
     * @param ordersDetails
     * @param originSheetNo
     */
    @Transactional(rollbackFor = Exception.class)
    public ServiceResponse checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails, String originSheetNo) {

        try {

            // The original order is found by sheet number on the orders table, then its detail
            // lines by the order's oid.
            JSONObject param = new JSONObject();
            param.put("sheetNo", originSheetNo);
            Map<String, Object> params = JSONObject.parseObject(param.toJSONString(), new TypeReference<Map<String, Object>>() {
            });
            // The first row of the match is taken as the original order.
            OrdersModel originOrder = orderMapper.selectByMap(param, "orders").get(0);

            if (originOrder == null) {
                return ServiceResponse.buildFailure(session, "10003", "原交易不存在");
            }

            param.clear();
            param.put("oid", originOrder.getOid());
            List<OrdersDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param, "ordersdetail");

            // An original order with no detail lines cannot be returned against.
            if (originOrderDetails.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");
            }

            boolean isAllReturn = true;

            List<OrdersDetailModel> matchModels = new ArrayList<>();

            // 1.5 检查可退商品数量
            for (OrdersDetailModel od : originOrderDetails) {
                // A return line matches an original line when both goods code and original row
                // number agree; every pair is checked, so one original line can match several
                // return lines.
                for (SaleOrderDetailModel or : ordersDetails) {
                    if (or.getItemCode().equals(od.getGoodsCode()) && or.getOldRowNo().equals(od.getRowNo())) {

                        // Returnable copies minus copies returned now, e.g. 5 allowed and 2
                        // returned leave 3 (a partial return), 5 returned leave 0, and 6 returned
                        // give -1, which fails naming the goods code.
                        double allow = od.getAllowReturnCopies() - or.getCopies();

                        log.info("检查原交易商品数量:检查可退商品数量[" + od.getGoodsCode() + "]: " + allow);

                        if (allow < 0) {
                            return ServiceResponse.buildFailure(session, "10000", "商品[" + od.getGoodsCode() + "]可退数量:" + allow);
                        }

                        // Any matched line that still has quantity left makes this a partial
                        // return; so does a line of the original with no matching return line
                        // that still has quantity left.
                        if (allow > 0) {
                            isAllReturn = false;
                        }

                        // 累计本次退货数量
                        od.setAllowReturnCopies(allow);
                        // The reduced quantity lives only on the returned objects; this method
                        // writes nothing back to the table.
                        od.setLastDate(new Date());
                        // If two return lines match the same original line, the same object is
                        // added twice and the second subtraction starts from the already reduced
                        // value.
                        matchModels.add(od);
                    }
                }
                // Runs after the inner loop, so it sees the reduced value; lines with a null
                // returnable quantity are skipped by this check.
                if (od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0) {
                    isAllReturn = false;
                }
            }
            // A return line that matches no original line is not part of the original order.
            if (matchModels.size() < ordersDetails.size()) {
                return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");
            }

            JSONObject result = new JSONObject();
            // true only when every original line ends with zero returnable copies, e.g. lines left
            // at 0 and 0 give true, 0 and 1 give false.
            result.put("isAllReturn", isAllReturn);
            result.put("matchModels", matchModels);
            return ServiceResponse.buildSuccess(result);

        } catch (Exception e) {
            log.error("订单上传,检查可退商品数量ERROR," + e.getMessage());
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "订单上传,检查可退商品数量ERROR," + e.getMessage());
        }
    }

    /**
     * 校验字段
     *
     * @param session
     * @param paramsObject
     * @return
     */
    public ServiceResponse checkSaleDataNull(ServiceSession session, JSONObject paramsObject) {

        // Header, detail-line and payment field names are collected into one flat list and checked
        // together against paramsObject by ParamValidateUtil.checkParam.
        List<String> checkCol = new ArrayList<>();

        // 小票头
        checkCol.add("entId");
        checkCol.add("channel");
        checkCol.add("channelSheetNo");
        checkCol.add("terminalNo");
        checkCol.add("terminalSno");
        checkCol.add("terminalOperator");
        checkCol.add("busiTakeMarketCode");
        checkCol.add("busiTakeMarket");

        checkCol.add("overageValue");
        checkCol.add("changeValue");
        checkCol.add("orderType");
        checkCol.add("logisticsMode");

        checkCol.add("oughtPay");
        checkCol.add("factPay");
        checkCol.add("saleDate");
        checkCol.add("corporationCode");

        // 小票行
        checkCol.add("ordersDetail");

        checkCol.add("skuName");
        checkCol.add("rowNo");
        checkCol.add("goodsCode");
        checkCol.add("barCode");

        checkCol.add("goodsFlag");
        checkCol.add("goodType");
        checkCol.add("controlGood");
        checkCol.add("listPrice");

        checkCol.add("salePrice");
        checkCol.add("copies");
        checkCol.add("factor");
        checkCol.add("qty");

        checkCol.add("saleValue");
        checkCol.add("totalDiscountValue");
        checkCol.add("adjustDiscountValue");
        checkCol.add("customDiscountValue");

        checkCol.add("payDiscountValue");
        checkCol.add("popDiscountValue");
        checkCol.add("mealDiscountValue");
        checkCol.add("saleAmount");

        checkCol.add("weight");

        // 小票支付
        checkCol.add("ordersPay");
        checkCol.add("flag");
        checkCol.add("payType");
        checkCol.add("payCode");
        checkCol.add("payName");

        checkCol.add("rate");
        checkCol.add("amount");
        checkCol.add("money");
        checkCol.add("overage");
        checkCol.add("invoiceFlag");

        // A check response whose return code is not "0" is passed back unchanged; otherwise
        // success is returned with null data.
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, checkCol.toArray(new String[]{}));
        if (!check.getReturncode().equals("0")) {
            return check;
        }

        return ServiceResponse.buildSuccess(null);
    }


    public Date computeBillDate() {

        // Measured on the server clock: at or after 05:00 today it returns the current instant
        // with its time, earlier it returns yesterday at midnight parsed from
        // DateHelpUtil.getYestoryDate, e.g. 08:00 gives now and 04:59 gives yesterday 00:00.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            String todayDate = DateHelpUtil.getTodayDate();
            String billCloseDate = todayDate + BILL_END_TIME;
            Date nowDate = new Date();
            // TypeUtils.castToDate parses the built "yyyy-MM-dd 05:00:00" string into the cut-off
            // instant.
            Date whenDate = TypeUtils.castToDate(billCloseDate);

            // 记账日期超过当天5点，记账日期为当天，否则为昨天日期
            if (nowDate.after(whenDate)) {
                return nowDate;
            } else if (nowDate.equals(whenDate)) {
                return nowDate;
            }

            return sdf1.parse(DateHelpUtil.getYestoryDate());

        } catch (Exception e) {
            log.error("本地订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }

        // Reached only when a step above threw; the error is logged first.
        return null;
    }

    @Deprecated
    public Date computeBillDate1(Date nowDate) {

        // Same 05:00 cut-off measured on the given date, but only a strictly later instant keeps
        // its day, so exactly 05:00:00 falls back to the previous day here.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            String billCloseDate = sdf1.format(nowDate) + BILL_END_TIME;
            Date whenDate = TypeUtils.castToDate(billCloseDate);

            // 判断记账日期
            if (nowDate.after(whenDate)) {
                return nowDate;
            }

            return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));

        } catch (Exception e) {
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }

        return null;
    }


    public LocalDateTime computeBillDate(LocalDateTime nowDate) {

        try {

            // Builds 05:00 of the given day; a strictly later input is returned unchanged,
            // anything else becomes the previous day at 00:00, e.g. 04:30 on day D gives D-1
            // 00:00:00 and 05:00:01 on D gives the input itself.
            String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate) + BILL_END_TIME;
            LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

            // 判断记账日期
            if (nowDate.compareTo(whenDate) > 0) {
                return nowDate;
            }

            String dateText = nowDate.minusDays(1L).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            return LocalDateTime.parse(dateText+ " 00:00:00",DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        } catch (Exception e) {
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }

        // A null input throws inside the try, is logged and yields null.
        return null;
    }

    public String computeBillDateForSearch(Date createDate) {

        // Gives the yyyy-MM-dd bill day an instant belongs to; in local cache mode a future
        // instant is first clamped to now so a clock ahead of the server cannot select a later
        // day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (localcache && createDate.after(new Date())) {
                createDate = new Date();
            }

            String searchDate = dateFormat.format(createDate);
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);

            // 判断查询时间
            if (createDate.after(whenDate)) {
                return searchDate;
            } else if (createDate.equals(whenDate)) {
                return searchDate;
            }

            return DateHelpUtil.getYestoryDate(searchDate);

        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }

        // A null createDate throws inside the try and lands here, which callers turn into
        // CODE_60122.
        return null;
    }

    public String computeBillDate(Date createDate) {

        // Keeps only the calendar day with no 05:00 cut-off; a null date is logged and gives null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {

            return dateFormat.format(createDate);

        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * [5] POS查询多笔订单列表
     *
     * @param session
     * @return SUCCESS error
     */
    @Override
    public RespBase searchOrders(ServiceSession session, JSONObject paramsObject) {

        // 入参校验
        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"busiTakeMarketCode", "createDate", "page_size", "page_no"});
        // The shop code is put on the session before any lookup; the Redis key is the cache prefix
        // followed directly by shop code and terminal number.
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));

        try {

            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("busiTakeMarketCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            // A missing cache entry parses to null and defaults to non-training mode.
            boolean trainingMode = modeDetailsVo != null && modeDetailsVo.isTrainingMode();

            // 计算记账日期
            String billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
            // A missing or unreadable createDate gives a null bill day and returns CODE_60122.
            if (billDate == null) {
                return Code.CODE_60122.getRespBase();
            }

            QueryWrapper<OrdersModel> query = new QueryWrapper<>();
            query.eq("busiTakeMarketCode", paramsObject.getString("busiTakeMarketCode"));
            query.eq("terminalNo", paramsObject.getString("terminalNo"));
            // Only with both localcache and hazelcast off does the query get a time window;
            // otherwise the day is chosen by switching the data source.
            if (!localcache && !hazelcast) {
                //云端. 从营业开始时间到结束时间（第二天5点）
                log.info("开始时间:{}", billDate + BILL_END_TIME);
                // Both createDate and saleDate are bounded below by 05:00 of the bill day and
                // saleDate above by 05:00 of the next day, e.g. createDate 10:00 on day D gives D
                // 05:00:00 to D+1 05:00:00, while 03:00 on D gives the window of D-1.
                query.ge("createDate", billDate + BILL_END_TIME);
                query.ge("saleDate", billDate + BILL_END_TIME);

                // Calendar.add rolls month and year ends, so the last day of a month is followed
                // by the first of the next.
                Calendar calendar = Calendar.getInstance();
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(billDate);
                calendar.setTime(date);//把记账日期赋值给calendar
                calendar.add(Calendar.DAY_OF_MONTH, 1);//将日期加一

                String tomorrowDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + BILL_END_TIME;
                log.info("截止时间:{}", tomorrowDate);
                query.le("saleDate", tomorrowDate);

            } else {
                // Unlike the cloud window this uses the calendar day of createDate, or of now when
                // it is missing or in the future, so 03:00 on day D selects D's source rather than
                // D-1's.
                String s = formatBillDate(paramsObject.getDate("createDate"));
                if (StringUtils.isEmpty(s)) {
                    return Code.CODE_60123.getRespBase();
                }
                log.info("脱机查寻订单列表日期:" + s);
                // The key is set before selectList, the only query this method runs.
                MultipleDataSource.setLocDataSourceKey(s);
            }
            // Optional filters, each added only when present and non-empty.
            if (null != paramsObject.getString("shardingCode") && !"".equals(paramsObject.getString("shardingCode"))) {
                query.eq("shardingCode", paramsObject.getString("shardingCode"));
            }
            if (null != paramsObject.getString("orderType") && !"".equals(paramsObject.getString("orderType"))) {
                query.eq("orderType", paramsObject.getString("orderType"));
            }

            // Newest orders come first.
            query.orderByDesc("createDate");

            log.info("生成的SQL语句:{}", query.getSqlSegment());

            log.info("是否培训模式:{}", trainingMode);
            log.info("paramsObject==" + JSONObject.toJSONString(paramsObject));
            // trainingMode is passed with the table name to the mapper, alongside the built
            // conditions.
            List<OrdersModel> ordersModels = orderMapper.selectList(query, "orders", trainingMode);
            log.info("ordersModels==" + JSONObject.toJSONString(ordersModels));
            return new RespBase(Code.SUCCESS, ordersModels);

        } catch (Exception e) {
            log.error("查询订单列表错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }
    }

    /**
     * Manual check that prints the bill day of an instant one second past 05:00 and then the same
     * time of day on the following date.
     */
    public static void main(String[] args) throws Exception {


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        JSONObject paramsObject = new JSONObject();
        paramsObject.put("createDate","2022-10-30 05:00:01");
        System.out.println(new OrderPosOuterServiceImpl().computeBillDateForSearch(paramsObject.getDate("createDate")));

        // DateHelpUtil.getAfterDay is given the yyyy-MM-dd part, and the trailing space separates
        // it from the time appended on the next line.
        String afterDate = DateHelpUtil.getAfterDay(dateFormat.format(paramsObject.getDate("createDate")))+" ";

        System.out.println(afterDate+timeFormat.format(paramsObject.getDate("createDate")));

    }

    /**
     * [6] POS查询订单详情
     *
     * @param session
     * @return SUCCESS error
     */
    @Override
    public RespBase searchOrdersDetail(ServiceSession session, JSONObject paramsObject) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        // 入参校验
        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"searchType"});

        // searchType picks the path: 1 and 3 search by bill day and need createDate, 2, 4 and 5
        // need only shop and terminal, and any other value, including a missing one read as 0,
        // returns CODE_60130.
        int searchType = paramsObject.getIntValue("searchType");

        if (searchType == 4 || searchType == 2 || searchType == 5) {
            ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"busiTakeMarketCode", "terminalNo"});
        } else if (searchType == 1 || searchType == 3) {
            ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"busiTakeMarketCode", "terminalNo", "createDate"});
        } else {
            return Code.CODE_60130.getRespBase();
        }

        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));

        String billDate = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // 按记账日期查询: 当天5点到次日5点
            if(searchType == 1 || searchType == 3){

                // Type 1 takes the bill day from the server's current time; type 3 takes it from
                // the request's createDate.
                if (searchType == 1) {
                    billDate = computeBillDateForSearch(new Date());
                } else {
                    billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
                }

                if (billDate == null) {
                    return Code.CODE_60122.getRespBase();
                }

                JSONObject searchObj = new JSONObject();
                // saleDate becomes a range object {">=": bill day 05:00:00, "<=": next day
                // 05:00:00}, which searchOrdersDetailFromCloudCommon turns into ge and le
                // conditions.
                searchObj.put(">=",billDate+BILL_END_TIME);

                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(billDate);
                calendar.setTime(date);//把记账日期赋值给calendar
                calendar.add(Calendar.DAY_OF_MONTH, 1);//将日期加一

                searchObj.put("<=",new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + BILL_END_TIME);

                // Stored on paramsObject so the range travels to the lookup as an ordinary key.
                paramsObject.put("saleDate",searchObj);

                log.info("saledate:" + searchObj.toJSONString());


            }


            // Paging keys are removed so they do not turn into equality filters in the lookup.
            if (paramsObject.containsKey("page_size")) {
                paramsObject.remove("page_size");
            }
            if (paramsObject.containsKey("page_no")) {
                paramsObject.remove("page_no");
            }
            log.info("localcache:" + localcache);

            // 云端查询
            if (!localcache) {

                // Cloud mode replaces createDate with a range from 05:00 of the bill day; type 3
                // also caps it at the same time of day on the next date, e.g. createDate 14:30 on
                // day D gives an upper bound of D+1 14:30:00.
                if(searchType == 1 || searchType == 3){
                    JSONObject searchObj = new JSONObject();
                    searchObj.put(">=",billDate+BILL_END_TIME);
                    if(searchType == 3){
                        String afterDate = DateHelpUtil.getAfterDay(dateFormat.format(paramsObject.getDate("createDate")))+" ";
                        searchObj.put("<=",afterDate+timeFormat.format(paramsObject.getDate("createDate")));
                    }
                    paramsObject.put("createDate",searchObj);
                }else{
                    // Without createDate the lookup matches on the remaining keys by equality
                    // only.
                    paramsObject.remove("createDate");
                }

                // Despite the name, both the cloud path and the local path below end in this same
                // lookup.
                return searchOrdersDetailFromCloud(session, paramsObject);
            }

            // 现场查询(退货查询)
            if (searchType == 2 || searchType == 4) {
                // In local mode types 2 and 4 are refused with CODE_60131; types 1, 3 and 5 go on.
                return Code.CODE_60131.getRespBase();
            }

            // The data source is chosen by the yyyyMMdd of createDate before both date keys are
            // removed, so the lookup then matches only the remaining keys within that day's
            // source.
            String s = formatBillDate(paramsObject.getDate("createDate"));
            if (StringUtils.isEmpty(s)) {
                return Code.CODE_60123.getRespBase();
            }
            MultipleDataSource.setLocDataSourceKey(s);
            paramsObject.remove("createDate");
            paramsObject.remove("saleDate");
            log.info("脱机查详情入参：" + paramsObject.toJSONString());
            return searchOrdersDetailFromCloud(session, paramsObject);

        } catch (Exception e) {
            log.error("POS查询订单详情错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }
    }

    /**
     * [6.1] POS查询订单详情(云端)
     *
     * @param session
     * @return SUCCESS error
     */
    @Override
    public RespBase searchOrdersDetailFromCloud(ServiceSession session, JSONObject paramsObject) {

        JSONObject finalResult = new JSONObject();

        JSONObject result = new JSONObject();

        try {
            log.info("POS云端查询订单详情,start... ");
            long t1 = System.currentTimeMillis();

            // 1. 解析searchType
            int searchType = paramsObject.getIntValue("searchType");
            // searchType is removed so it does not become a column condition in the lookup.
            paramsObject.remove("searchType");

            // For type 4 no lookup runs and the response is success carrying an empty object.
            if (searchType != 4) {

                // 1.1 取订单
                // 云端:根据其他字段查 => shopCode/terminalNo/deviceNo/terminalSno 销售日期范围

                result = searchOrdersDetailFromCloudCommon(session, paramsObject);
                // No matching order header returns CODE_60121.
                if (result == null) {
                    return Code.CODE_60121.getRespBase();
                }

                finalResult.put("orderInfo", result);
            }

            log.info("POS云端查询订单详情,耗时[ms]:" + (System.currentTimeMillis() - t1));
            log.info("POS云端查询订单详情,end... ");

            return new RespBase(Code.SUCCESS, finalResult);

        } catch (Exception e) {
            log.error("POS云端查询订单详情,错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }

    }


    @Override
    public JSONObject searchOrdersDetailFromCloudCommon(ServiceSession session, JSONObject paramsObject) {

        JSONObject result = new JSONObject();
        try {
            long t1 = System.currentTimeMillis();

            // 1.1 本地查询订单头
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("busiTakeMarketCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            boolean trainingMode = false;
            if( null != modeDetailsVo){
                trainingMode = modeDetailsVo.isTrainingMode();
            }

            QueryWrapper<OrdersModel> orderWrapper = new QueryWrapper<>();
            List<OrdersModel> orderRowMapList = null;

            // With a createDate key, each non-null key becomes a condition: createDate and
            // saleDate must hold range objects with ">=" and/or "<=", and every other key becomes
            // an equality on the column of the same name.
            if (paramsObject.containsKey("createDate")) {
                for (String key : paramsObject.keySet()) {
                    if (null == paramsObject.get(key)) {
                        continue;
                    }
                    if ("createDate".equals(key)) {
                        // Here createDate must be a JSONObject; a plain string value fails the
                        // cast and the exception is logged and rethrown.
                        JSONObject json = (JSONObject) paramsObject.get("createDate");
                        if (json.containsKey(">=")) {
                            orderWrapper.ge("createDate", json.getString(">="));
                        }
                        if (json.containsKey("<=")) {
                            orderWrapper.le("createDate", json.getString("<="));
                        }
                        continue;
                    }
                    if ("saleDate".equals(key)) {
                        JSONObject json = (JSONObject) paramsObject.get("saleDate");
                        if (json.containsKey(">=")) {
                            orderWrapper.ge("saleDate", json.getString(">="));
                        }
                        if (json.containsKey("<=")) {
                            orderWrapper.le("saleDate", json.getString("<="));
                        }
                        continue;
                    }

                    // Keys that are not plain identifiers are refused before they are used as
                    // column names in the query.
                    if (!isColumnName(key)) {
                        throw new IllegalArgumentException("非法查询字段: " + key);
                    }
                    orderWrapper.eq(key, paramsObject.getString(key));
                }

                orderRowMapList = orderMapper.selectList(orderWrapper, "orders", trainingMode);
            } else {
                Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(), new TypeReference<Map<String, Object>>() {
                });
                // Without createDate every key and value, including saleDate if present, is passed
                // to selectByMap as it stands.
                orderRowMapList = orderMapper.selectByMap(params, "orders", trainingMode);
            }

            // No header row gives null, which searchOrdersDetailFromCloud maps to CODE_60121.
            if (orderRowMapList.size() == 0) {
                return null;
            }

            // Only the first header is used even when several rows match, so the filters decide
            // which order is returned.
            JSONArray orderArr = JSON.parseArray(JSON.toJSONString(orderRowMapList));
            JSONObject orderJson = (JSONObject) orderArr.get(0);
            String shardingCode = orderJson.getString("shardingCode");
            QueryWrapper<OrdersExtModel> queryWrapper = new QueryWrapper<>();
            QueryWrapper<OrdersMemberModel> ordersMembersWrapper = new QueryWrapper<>();
            Map<String, Object> map = new HashMap<>();
            // 判断分片键是否存在
            if (null != shardingCode && !"".equals(shardingCode)) {
                // When the header has a shardingCode, the extension, member and all list lookups
                // also filter by that same shardingCode.
                queryWrapper.eq("shardingCode", shardingCode);
                ordersMembersWrapper.eq("shardingCode", shardingCode);
                map.put("shardingCode", shardingCode);
            }

            // 1.2 本地查询订单扩展
            queryWrapper.eq("oid", orderJson.getLong("oid"));
            // Extension and member rows are read with selectOne; when none exists the result
            // carries null under that key.
            OrdersExtModel ordersExts = ordersExtMapper.selectOne(queryWrapper, "ordersext", trainingMode);

            // 1.3 本地查询订单会员
            ordersMembersWrapper.eq("oid", orderJson.getLong("oid"));
            log.info("ordersMembersWrapper{}", JSONObject.toJSONString(ordersMembersWrapper));
            OrdersMemberModel ordersMembers = ordersMemberMapper.selectOne(ordersMembersWrapper, "ordersmember", trainingMode);
            log.info("ordersMembers{}", JSONObject.toJSONString(ordersMembers));
            // The same map of shardingCode and oid is reused for the six list lookups below.
            map.put("oid", orderJson.getLong("oid"));

            // 1.4 本地查询订单行
            List<OrdersDetailModel> ordersDetails = ordersDetailMapper.selectByMap(map, "ordersdetail", trainingMode);

            // 1.4 本地查询订单行pop
            List<OrdersDetailPopModel> ordersDetailPops = ordersDetailPopMapper.selectByMap(map, "ordersdetailpop", trainingMode);

            // 1.5 本地查询订单积分
            List<OrdersGainModel> ordersGains = ordersGainMapper.selectByMap(map, "ordersgain", trainingMode);

            // 1.6 本地查询订单积分行
            List<OrdersGainDetailModel> ordersGainDetails = ordersGainDetail.selectByMap(map, "ordersgaindetail", trainingMode);

            // 1.7 本地查询订单优惠券
            List<OrdersUseCouponModel> ordersUseCoupons = ordersUseCouponMapper.selectByMap(map, "ordersusecoupon", trainingMode);

            // 1.8 本地查询订单支付
            List<OrdersPayModel> ordersPays = ordersPayMapper.selectByMap(map, "orderspay", trainingMode);

            long t2 = System.currentTimeMillis();

            log.info("POS云端查询订单详情,耗时[ms]: " + (t2 - t1));
            // 格式化日期

            if (orderJson.containsKey("saleDate")) {
                // fastjson writes Date fields as epoch milliseconds, so these are turned back into
                // display strings; billDate goes through a different formatter than the other
                // dates.
                orderJson.put("saleDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("saleDate")));
            }
            if (orderJson.containsKey("payDate")) {
                orderJson.put("payDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("payDate")));
            }
            if (orderJson.containsKey("createDate")) {
                orderJson.put("createDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("createDate")));
            }
            if (orderJson.containsKey("receiveDate")) {
                orderJson.put("receiveDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("receiveDate")));
            }
            if (orderJson.containsKey("billDate")) {
                orderJson.put("billDate", DateHelpUtil.getDateString2FromMillisecond(orderJson.getLongValue("billDate")));
            }

            result.put("orders", orderJson);
            result.put("ordersExt", ordersExts);
            result.put("ordersMember", ordersMembers);
            result.put("ordersDetail", ordersDetails);
            result.put("ordersPay", ordersPays);
            result.put("ordersDetailPop", ordersDetailPops);
            result.put("ordersGain", ordersGains);
            result.put("ordersGainDetail", ordersGainDetails);
            result.put("ordersUseCoupon", ordersUseCoupons);

        } catch (Exception e) {
            log.error("POS云端查询订单详情错误: " + e.getMessage());
            log.error(e.getMessage(), e);

            // Rethrown after logging so the caller's catch turns it into an error response.
            throw e;
        }

        return result;
    }


    /**
     * [6.3] POS查询订单详情[计算新小票和原小票关系]
     *
     * @param result
     * @param returnPayList
     * @param returnDetailList
     */
    public void computeOriginInfoCommon(JSONObject result, List<OrdersPayModel> returnPayList, List<OrdersDetailModel> returnDetailList) {

        try {

            // Expects result to hold "orders" as a JSONObject and "saleOrderDetail" and
            // "saleOrderPay" as lists of models; it writes the remaining lines and payments back
            // into result and updates the header totals in place.
            JSONObject orderJson = result.getJSONObject("orders");

            // 1. 计算原小票

            // 1.1 原小票商品行
            List<OrdersDetailModel> newOrdersDetails = new ArrayList<>();
            List<OrdersDetailModel> originOrdersDetails = (List<OrdersDetailModel>) result.get("saleOrderDetail");

            // 小票总和
            BigDecimal totalMoney = new BigDecimal("0");
            for (OrdersDetailModel originOd : originOrdersDetails) {

                // 原小票明细商品可退数量不为0才参与计算
                int originOdRetCopsCompZero = originOd.getAllowReturnCopies().compareTo(Double.valueOf(0));
                // Lines whose returnable copies compare equal to zero are skipped; a positive or
                // negative value keeps the line.
                if (!(originOdRetCopsCompZero == -1 || originOdRetCopsCompZero == 1)) {
                    continue;
                }

                // 原交易商品行
                OrdersDetailModel newOd = new OrdersDetailModel();
                // The copy keeps the subtraction below off the objects in the source list.
                BeanUtils.copyProperties(originOd, newOd);

                // 减去对应的退货商品行
                for (OrdersDetailModel returnOd : returnDetailList) {
                    // Every return line with the same old row number and goods code is subtracted,
                    // so several returns of one line add up, e.g. qty 5 and saleAmount 50 with
                    // returns of 2 (20) and 1 (10) leave qty 2 and saleAmount 20.
                    if (returnOd.getOldRowNo().equals(originOd.getRowNo()) && returnOd.getGoodsCode().equals(originOd.getGoodsCode())) {

                        // BigDecimal built from the double's string form keeps decimal quantities
                        // exact, e.g. 0.3 minus 0.1 gives 0.2 rather than 0.19999999999999998.
                        BigDecimal b1 = new BigDecimal(newOd.getQty().toString());
                        BigDecimal b2 = new BigDecimal(returnOd.getQty().toString());

                        newOd.setQty(b1.subtract(b2).doubleValue());
                        newOd.setCopies(newOd.getCopies() - returnOd.getCopies());
                        newOd.setSaleAmount(newOd.getSaleAmount().subtract(returnOd.getSaleAmount()));
                        newOd.setCouponValue(newOd.getCouponValue().subtract(returnOd.getCouponValue()));
                        newOd.setPopDiscountValue(newOd.getPopDiscountValue().subtract(returnOd.getPopDiscountValue()));
                        newOd.setAdjustDiscountValue(newOd.getAdjustDiscountValue().subtract(returnOd.getAdjustDiscountValue()));
                        newOd.setCustomDiscountValue(newOd.getCustomDiscountValue().subtract(returnOd.getCustomDiscountValue()));
                        newOd.setPayDiscountValue(newOd.getPayDiscountValue().subtract(returnOd.getPayDiscountValue()));
                        newOd.setMealDiscountValue(newOd.getMealDiscountValue().subtract(returnOd.getMealDiscountValue()));
                        newOd.setTotalDiscountValue(newOd.getTotalDiscountValue().subtract(returnOd.getTotalDiscountValue()));
                    }
                }

                // The remaining saleAmount of each kept line adds up to totalMoney, which becomes
                // the header's oughtPay.
                totalMoney = totalMoney.add(newOd.getSaleAmount());

                newOrdersDetails.add(newOd);
            }

            // 1.2 原小票支付方式
            List<OrdersPayModel> originOrdersPays = (List<OrdersPayModel>) result.get("saleOrderPay");

            // 1.2.1 找零行不参与计算
            List<OrdersPayModel> changeOrderPays = new ArrayList<>();
            for (OrdersPayModel model : originOrdersPays) {
                // Integer comparison with 2; rows with any other flag stay in the pay list.
                if (model.getFlag().equals(2)) {
                    changeOrderPays.add(model);
                }
            }

            if (changeOrderPays.size() > 0) {

                // The change rows are removed from the list held in result, and their money,
                // amount and overage are taken off the pay row with the same payCode and payType,
                // e.g. cash 100 with change 20 leaves cash 80.
                boolean isExistChang = originOrdersPays.removeAll(changeOrderPays);
                log.info("原交易是否找零行: " + isExistChang);

                // 原交易需要减去原交易找零的值
                for (OrdersPayModel payModel : originOrdersPays) {
                    for (OrdersPayModel changeModel : changeOrderPays) {
                        if (changeModel.getPayCode().equals(payModel.getPayCode()) && changeModel.getPayType().equals(payModel.getPayType())) {
                            payModel.setMoney(payModel.getMoney().subtract(changeModel.getMoney()));
                            payModel.setAmount(payModel.getAmount().subtract(changeModel.getAmount()));
                            payModel.setOverage(payModel.getOverage().subtract(changeModel.getOverage()));
                        }
                    }
                }
            }

            // 1.2.2 按支付方式合并退货支付行
            Map<String, OrdersPayModel> returnPayMap = new HashMap<>();
            for (OrdersPayModel model : returnPayList) {
                // Return payments with the same flag, payCode and payType are merged; the first
                // model for a key is kept and accumulates the rest, so that object is modified.
                String returnKey = model.getFlag() + "-" + model.getPayCode() + "-" + model.getPayType();

                if (returnPayMap.containsKey(returnKey)) {
                    OrdersPayModel returnPayModel = returnPayMap.get(returnKey);
                    returnPayModel.setAmount(returnPayModel.getAmount().add(model.getAmount()));
                    returnPayModel.setMoney(returnPayModel.getMoney().add(model.getMoney()));
                    returnPayModel.setOverage(returnPayModel.getOverage().add(model.getOverage()));
                } else {
                    returnPayMap.put(returnKey, model);
                }
            }

            List<OrdersPayModel> newOrdersPays = new ArrayList<>();

            for (OrdersPayModel originOp : originOrdersPays) {

                OrdersPayModel newOp = new OrdersPayModel();
                BeanUtils.copyProperties(originOp, newOp);
                String key = originOp.getFlag() + "-" + originOp.getPayCode() + "-" + originOp.getPayType();

                // The original row is reduced by the merged return of the same key, then a return
                // change row (flag 2) of the same code and type is added back to money and amount
                // but not overage, e.g. cash 80, refunded 30 with 5 change, gives 80 - 30 + 5 =
                // 55.
                if (returnPayMap.containsKey(key)) {

                    OrdersPayModel returnOp = returnPayMap.get(key);

                    newOp.setMoney(newOp.getMoney().subtract(returnOp.getMoney()));
                    newOp.setAmount(newOp.getAmount().subtract(returnOp.getAmount()));
                    newOp.setOverage(newOp.getOverage().subtract(returnOp.getOverage()));

                    // Matched keys are removed, so what remains are return payments with no
                    // original row of the same key.
                    returnPayMap.remove(key);

                    key = "2" + "-" + originOp.getPayCode() + "-" + originOp.getPayType();
                    if (returnPayMap.containsKey(key)) {
                        returnOp = returnPayMap.get(key);
                        newOp.setMoney(newOp.getMoney().add(returnOp.getMoney()));
                        newOp.setAmount(newOp.getAmount().add(returnOp.getAmount()));
                        returnPayMap.remove(key);
                    }
                }

                newOrdersPays.add(newOp);
            }

            // 负付款行
            if (returnPayMap.size() > 0) {
                // Each leftover return payment is appended with money, amount and overage negated,
                // e.g. 10 refunded by a method the original did not use gives a row with money
                // -10.
                for (OrdersPayModel model : returnPayMap.values()) {
                    model.setAmount(model.getAmount().multiply(new BigDecimal(-1)));
                    model.setMoney(model.getMoney().multiply(new BigDecimal(-1)));
                    model.setOverage(model.getOverage().multiply(new BigDecimal(-1)));

                    newOrdersPays.add(model);
                }
            }

            // 1.2 合计找零, 过滤最终支付为0的行
            BigDecimal overageTotal = new BigDecimal(0);
            List<OrdersPayModel> finalOrdersPays = new ArrayList<>();
            for (OrdersPayModel model : newOrdersPays) {
                // Overage is summed over every row, including rows dropped below for zero money.
                overageTotal = overageTotal.add(model.getOverage());

                // Rows whose money compares equal to zero are dropped; compareTo ignores scale, so
                // 0.00 counts as zero.
                if (model.getMoney().compareTo(BigDecimal.ZERO) != 0) {
                    finalOrdersPays.add(model);
                }
            }

            // 按行号排序
            Collections.sort(newOrdersDetails, Comparator.comparing(OrdersDetailModel::getRowNo));
            // 重新计算行号
            int i = 1;
            // After sorting by original row number the lines are renumbered from 1, e.g. remaining
            // rows 2, 5 and 7 become 1, 2 and 3.
            for (OrdersDetailModel model : newOrdersDetails) {
                model.setRowNo(i);
                i++;
            }

            result.put("ordersDetail", newOrdersDetails);
            result.put("ordersPay", finalOrdersPays);
            // oughtPay becomes the remaining line total, overageValue the summed overage, and
            // changeValue is reset to zero.
            orderJson.put("oughtPay", totalMoney);
            orderJson.put("overageValue", overageTotal);
            orderJson.put("changeValue", 0.0);

        } catch (Exception e) {
            log.error("POS查询订单详情[计算新小票商品行支付行]错误: " + e.getMessage());
            log.error(e.getMessage(), e);

            throw e;
        }

    }

    /**
     * [7] POS手工打印小票信息上传
     *
     * @param session
     * @return SUCCESS error
     */
    public ServiceResponse postBackPrintLog(ServiceSession session, JSONObject paramsObject) {

        // 入参校验
        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"marketCode", "terminalNo", "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno"});

        // A validation failure is returned as it came from checkParam.
        if (!sr.getReturncode().equals("0")) {
            return sr;
        }

        try {

            // 1. 根据originMarketCode, originTerminalNo, originTerminalSno查询出订单
            JSONObject param = new JSONObject();
            // The printed order is found by its shop, terminal and terminal serial number, taking
            // the first row.
            param.put("busiTakeMarketCode", paramsObject.getString("originMarketCode"));
            param.put("terminalNo", paramsObject.getString("originTerminalNo"));
            param.put("terminalSno", paramsObject.getString("originTerminalSno"));
            Map<String, Object> params = JSONObject.parseObject(param.toJSONString(), new TypeReference<Map<String, Object>>() {
            });
            OrdersModel order = orderMapper.selectByMap(param, "orders").get(0);

            if (order == null) {
                return ServiceResponse.buildFailure(session, "10000", "订单不存在");
            }

            // 2 生成打印信息记录
            OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();

            // 2.1 打印ID判断
            Long opgId;
            // A non-empty opgId from the request is reused; otherwise UniqueID makes a new one,
            // and either way the id is returned to the caller.
            if (paramsObject.containsKey("opgId") && !StringUtils.isEmpty(paramsObject.get("opgId"))) {
                opgId = paramsObject.getLong("opgId");
            } else {
                opgId = UniqueID.getUniqueID(true);
            }

            model.setOpgId(opgId);
            model.setOid(order.getOid());
            model.setSheetNo(order.getSheetNo());
            model.setMarketCode(paramsObject.getString("marketCode"));
            model.setTerminalNo(paramsObject.getString("terminalNo"));
            model.setTerminalOperator(paramsObject.getString("terminalOperator"));
            // Each call inserts one row with printCnt 1; searchOrderPrint counts these rows per
            // oid to get how often an order was printed.
            model.setPrintCnt(1);
            model.setPrintTime(new Date());

            ordersPrintLogInfoMapper.insert(model, "ordersprintloginfo");

            return ServiceResponse.buildSuccess(opgId);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any exception, such as no matching order, is answered with code 10000 and the
            // exception message.
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }

    }

    /**
     * Counts print log rows for an oid; a null list or any exception gives 0.
     */
    public int searchOrderPrint(ServiceSession session, long oid) {

        try {
            JSONObject param = new JSONObject();
            param.put("oid", oid);

            List<OrdersPrintLogInfoModel> models = ordersPrintLogInfoMapper.selectByMap(param, "ordersprintloginfo");

            if (models == null) {
                return 0;
            }

            return models.size();

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return 0;
        }

    }

    /**
     * POS总部查询订单小票号
     *
     * @param session
     * @return SUCCESS error
     */
    public ServiceResponse searchterminalSnoByPosId(ServiceSession session, JSONObject paramsObject) {

        // 入参校验
        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"busiTakeMarketCode", "posId"});
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));
        // The fields entry sits in the same map as the busiTakeMarketCode and posId filters passed
        // to selectByMap.
        paramsObject.put("fields", "posId,terminalSno");

        try {
            long t = System.currentTimeMillis();
            Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(), new TypeReference<Map<String, Object>>() {
            });
            // An empty result makes get(0) throw, which is answered with code 10000 and the
            // message.
            OrdersModel ordersModel = orderMapper.selectByMap(params, "orders").get(0);
            log.error("POS总部查询订单小票号,耗时[ms]: " + (System.currentTimeMillis() - t));
            return ServiceResponse.buildSuccess(ordersModel);

        } catch (Exception e) {
            log.error("POS总部查询订单小票号,错误: " + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", "POS总部查询订单小票号,错误: " + e.getMessage());
        }
    }

    /**
     * Accepts a letter or underscore followed by letters, digits or underscores, e.g. "terminalNo"
     * passes while "a.b", "1x" and null fail.
     */
    private static boolean isColumnName(String key) {
        return key != null && key.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Gives the yyyyMMdd key used to choose the per-day local data source; in local cache mode a
     * missing createDate counts as now, otherwise it gives null.
     */
    public String formatBillDate(Date createDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // 本地缓存模式下, 未传或晚于当前时间的日期按当前时间计算
        if (localcache && (createDate == null || createDate.after(new Date()))) {
            createDate = new Date();
        }
        try {
            return dateFormat.format(createDate);
        } catch (Exception e) {
            log.error("日期转换异常: " + e.getMessage());
        }
        // Callers treat a null or empty key as CODE_60123.
        return null;
    }

}
