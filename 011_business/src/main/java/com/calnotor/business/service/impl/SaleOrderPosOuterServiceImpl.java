/*
 * Serves POS order operations on the sale order tables: loading orders by trade number, pushing
 * local orders to the cloud order service, checking returnable quantities, deriving accounting
 * dates, searching order lists and details, and logging receipt prints. syncLocalData normalises
 * each entry's bill date and renames tradeNo to sheetNo, then syncLocalOrder groups sheet numbers
 * by bill date and posts the loaded orders in batches of 100. searchOrdersDetail turns request
 * fields into column filters and picks online or per-date storage before
 * searchOrdersDetailFromCloud loads the order and, for returns, rebuilds the original net of
 * earlier returns. Times before 05:00 count toward the previous business day.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrderTypeEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpClientUtils;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Keeps no fields besides the injected mappers, two configuration flags and a constant; methods
 * that choose storage do so per call through session.setShop_code or
 * MultipleDataSource.setLocDataSourceKey.
 */
@Slf4j
public class SaleOrderPosOuterServiceImpl implements OrderPosOuterService{

    /**
     * Used only by syncLocalOrder, to load the full local orders for one bill date and its list of
     * sheet numbers.
     */
    @Autowired
    private OrderDataLocalService orderDataLocalActionUtil;
    /**
     * Has no default, so the localcache.enabled property must be set; when true, searchOrders and
     * searchOrdersDetail select per-date storage through formatBillDate instead of filtering by
     * billDate, and searchOrdersDetail rejects searchType 2 and 4.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;
    /**
     * Defaults to false; only searchOrders reads it, where it has the same effect as localcache.
     */
    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;
    /**
     * Each mapper call below passes a table name string, such as "orders" for this mapper, as its
     * last argument.
     */
    @Autowired
    private SaleOrdersModelService orderMapper;
    @Autowired
    private SaleOrdersMemberModelService ordersMemberMapper;
    @Autowired
    private SaleOrdersDetailModelService ordersDetailMapper;
    @Autowired
    private SaleOrdersDetailPopModelService ordersDetailPopMapper;
    @Autowired
    private SaleOrdersGainModelService ordersGainMapper;
    @Autowired
    private SaleOrdersGainDetailModelService ordersGainDetail;
    @Autowired
    private SaleOrdersUseCouponModelService ordersUseCouponMapper;
    @Autowired
    private SaleOrdersPayModelService ordersPayMapper;
    @Autowired
    private SaleOrdersExtModelService ordersExtMapper;
    @Autowired
    private SaleOrdersPrintLogInfoModelService ordersPrintLogInfoMapper;

    /**
     * The leading space lets it be appended to a yyyy-MM-dd string, giving the 05:00:00 close of
     * that day that every bill-date method compares against.
     */
    private static final String BILL_END_TIME = " 05:00:00";


    /**
     * Returns the header rows for the given trades, or failure code 10000 when none are found.
     * tradeList must not be null, since the loop dereferences it directly.
     */
    public ServiceResponse getLocalOrders(ServiceSession session, List<SyncTradeModel> tradeList) {

        log.info("未上传小票列表,入参:" + JSONObject.toJSONString(tradeList));

        // billDate only groups the trade numbers here; selectByList receives the sheet number list
        // alone, so one query runs per distinct bill date. Duplicate trade numbers under one date
        // are kept as they are.
        Map<String, List<String>> mapByBillDate = new HashMap<>();
        for(SyncTradeModel obj:tradeList) {
            if(mapByBillDate.containsKey(obj.getBillDate())) {
                List<String> sheetNoList = mapByBillDate.get(obj.getBillDate());
                sheetNoList.add(obj.getTradeNo());
            } else {
                List<String> sheetNoList = new ArrayList<>();
                sheetNoList.add(obj.getTradeNo());
                mapByBillDate.put(obj.getBillDate(), sheetNoList);
            }
        }

        List<SaleOrdersModel> ordersModels = new ArrayList<>();
        for (String billDate : mapByBillDate.keySet()) {
            List<SaleOrdersModel> orders = orderMapper.selectByList(mapByBillDate.get(billDate),"orders");
            ordersModels.addAll(orders);
        }
        log.info("ordersModels==" + JSONObject.toJSONString(ordersModels));

        // Rows from all date groups are merged first, so a single match in any group makes the
        // whole call a success.
        if(ordersModels.size() <= 0) {
            return ServiceResponse.buildFailure(session, "10000", "未查询到订单数据");
        } else {
            return ServiceResponse.buildSuccess(ordersModels);
        }
    }


    /**
     * Returns SUCCESS with success and fail lists of sheet numbers, CODE_60120 when syncOrder is
     * empty, or CODE_60028 with the exception message when anything in the block throws.
     */
    @Override
    public RespBase syncLocalData(ServiceSession session, JSONObject paramsObject) {

        // Checks for syncOrder, type, billDate and tradeNo on the request; each syncOrder entry
        // must itself carry a parseable billDate and a tradeNo for the steps below.
        ParamValidateUtil.paramCheck(session,paramsObject, new String[] {"syncOrder","type","billDate","tradeNo"});
        log.info("同步本地数据,入参:" + JSONObject.toJSONString(paramsObject));


        try {
            List<String> succList = new ArrayList<>();
            List<String> failList = new ArrayList<>();

            // 按营业日期升序
            JSONArray syncArray = paramsObject.getJSONArray("syncOrder");
           if(syncArray.size() == 0) {
               return Code.CODE_60120.getRespBase();
           } else {
               // The comparator parses billDate with getDate on every comparison, so entries are
               // ordered by their actual time rather than by string.
               syncArray.sort(Comparator.comparing(obj -> ((JSONObject)obj).getDate("billDate")));
           }
            JSONArray syncOrderArray = new JSONArray();
            JSONArray syncHypArray = new JSONArray(); 
            for (Object obj : syncArray) {
                JSONObject param = (JSONObject) obj; 
                // Replaces the submitted time with its business-day string: a time of 03:00 maps
                // to the previous day's yyyy-MM-dd, 05:00 or later to the same day. The entries
                // are changed in place inside the request's own array.
                param.put("billDate", computeBillDateForSearch(param.getDate("billDate")));
                // syncLocalOrder reads the number from sheetNo, so tradeNo is moved to that key.
                param.put("sheetNo", param.get("tradeNo"));
                param.remove("tradeNo");
                syncOrderArray.add(param);
            }

            if(syncOrderArray.size() > 0) {
                RespBase sr = syncLocalOrder(session, syncOrderArray);
                // Only a successful syncLocalOrder feeds the lists; any other retflag leaves both
                // empty while this method still returns SUCCESS.
                if(Code.SUCCESS.getIndex() == sr.getRetflag()) {
                    JSONObject res = (JSONObject) sr.getData();
                    List<String> succRevList = JSON.parseArray(res.getJSONArray("success").toJSONString(), String.class);
                    succList.addAll(succRevList);
                    List<String> failRevList = JSON.parseArray(res.getJSONArray("fail").toJSONString(), String.class);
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
     * Loads local orders date by date and posts them to the cloud. Sheet numbers whose date lookup
     * fails go to fail; for sent orders the cloud's reply decides success and fail. CODE_60028 is
     * returned only if something outside the per-date and per-batch catches throws.
     */
    @Override
    public RespBase syncLocalOrder(ServiceSession session, JSONArray syncOrderArray) {

        List<String> succList = new ArrayList<>();
        List<String> failList = new ArrayList<>();

        // The lists are put now and again before returning; both puts reference the same list
        // objects, so the map always reflects their current contents.
        JSONObject result = new JSONObject();
        result.put("success", succList);
        result.put("fail", failList);


        try {
            // 按日期回传
            Map<String, List<String>> mapByBillDate = new HashMap<>();
            // Each entry needs billDate and sheetNo strings, as produced by syncLocalData.
            for(Object obj:syncOrderArray) {
                JSONObject param = (JSONObject) obj;
                if(mapByBillDate.containsKey(param.getString("billDate"))) {
                    List<String> sheetNoList = mapByBillDate.get(param.getString("billDate"));
                    sheetNoList.add(param.getString("sheetNo"));
                } else {
                    List<String> sheetNoList = new ArrayList<>();
                    sheetNoList.add(param.getString("sheetNo"));
                    mapByBillDate.put(param.getString("billDate"), sheetNoList);
                }
            }


            // Each bill date is handled independently; an error for one date marks only that
            // date's sheet numbers and does not stop the others.
            for (String billDate : mapByBillDate.keySet()) {
                log.info("同步订单["+billDate+"],"+"start...");
                //  查询本地订单明细
                long t1 = System.currentTimeMillis();
                JSONArray ordersArr = new JSONArray();;
                try {
                    // On success the data must be a JSONArray; each element is expected to hold a
                    // saleOrders object whose orderNo and saleMarketCode are read when batches are
                    // built.
                    RespBase sr = orderDataLocalActionUtil.selectOrderAll(session, billDate, mapByBillDate.get(billDate));
                    if(Code.SUCCESS.getIndex() != sr.getRetflag()) {
                        log.error("同步订单["+billDate + "],"+"查询本地订单错误:"+sr.getData());
                        failList.addAll(mapByBillDate.get(billDate));
                    } else {
                        ordersArr = (JSONArray) sr.getData();
                        // An empty local result marks all sheet numbers of that date as failed,
                        // and the next date is processed.
                        if(ordersArr.size() == 0) {
                            log.error("同步订单["+billDate + "],"+"查询本地订单返回空");
                            failList.addAll(mapByBillDate.get(billDate));
                        }
                    }
                } catch (Exception e) {
                    log.error("同步订单["+billDate + "],"+"查询本地订单错误:"+e.getMessage());
                    log.error(e.getMessage(),e);
                    // An exception is treated like a failed lookup: all sheet numbers of this date
                    // fail and ordersArr stays empty, so no batch is sent for it.
                    failList.addAll(mapByBillDate.get(billDate));
                }
                log.info("ordersArr==>" + ordersArr.toJSONString());
                long t2 = System.currentTimeMillis();
                log.info("同步订单["+billDate + "],"+"查询本地订单,返回数量:" + ordersArr.size());
                log.info("同步订单["+billDate + "],"+"查询本地订单,耗时[ms]:" + (t2 - t1));
                if(ordersArr.size() > 0) {
//                                 需要按照一次发送100条进行分批发送
                    ServiceResponse sendSr = new ServiceResponse();
                    // Batch count: 100 or fewer orders form one batch, otherwise size/100 + 1.
                    // Example: 250 orders give 3 batches covering [0,100), [100,200) and
                    // [200,250).
                    int sc = 1;
                    if(ordersArr.size() > 100) {
                        sc = (ordersArr.size()/100) + 1;
                    }

                    JSONObject sendObject = new JSONObject();

                    List<String> sendSheetNos = new ArrayList<>();

                    for(int i=1; i<=sc; i++) {
                        int start = (i-1)*100;
                        int end = i*100;
                        // Clamps the last batch's end to the array size so subList stays in range.
                        if(end > ordersArr.size()) {
                            end = ordersArr.size();
                        }

                        try {
                            long m1 = System.currentTimeMillis();
                            // subList is a view of ordersArr, not a copy, and is placed directly
                            // into the request body.
                            List<Object> sendOrderArr = ordersArr.subList(start, end);
                            
                            String shopCode = "";
                            // Cleared per batch so that a failure marks only the current batch's
                            // sheet numbers as failed.
                            sendSheetNos.clear();
                            for(Object obj:sendOrderArr) {
                                JSONObject orderJson = (JSONObject) obj;
                                sendSheetNos.add(orderJson.getJSONObject("saleOrders").getString("orderNo"));
                                // shopCode ends as the saleMarketCode of the last order in the
                                // batch; the body carries one shop code for the whole batch.
                                shopCode = orderJson.getJSONObject("saleOrders").getString("saleMarketCode");
                            }
                            // sendObject is reused across batches; each put overwrites the
                            // previous batch's values for the same keys.
                            sendObject.put("orders", sendOrderArr);
                            sendObject.put("shopCode", shopCode);
                            sendObject.put("command_id","RECEIVEORDERSYNC");
                            log.info("同步订单入参sendObject："+sendObject.toJSONString());
                            // Posts the JSON body to GlobalInfo.cloudUrl; a null or empty reply is
                            // turned into a 10000 failure so the batch is counted as failed.
                            String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, sendObject.toJSONString());
                            log.info("sendSr==>" + JSONObject.toJSONString(resp));
                            if (null != resp && !"".equals(resp)) {
                                sendSr = JSONObject.parseObject(resp, ServiceResponse.class);
                            } else {
                                sendSr = ServiceResponse.buildFailure(session, "10000", "同步订单失败,线上同步订单接口返回为空");
                            }
                           
                            log.info("发送订单["+billDate + "],"+"顺序["+start+"-"+end+"],"+"耗时[ms]:"+(System.currentTimeMillis() - m1));
                            log.info("发送订单["+billDate + "],"+"顺序["+start+"-"+end+"],"+"返回结果:"+ JSON.toJSONString(sendSr));
                            log.info("sendSr==>" + JSONObject.toJSONString(sendSr));

                            // Return code "0" means the reply's data carries success and fail
                            // lists, which are merged as they are; any other code fails every
                            // sheet number of this batch.
                            if(sendSr.getReturncode().equals("0")) {
                                JSONObject res = (JSONObject) sendSr.getData();
                                List<String> succRevList = JSON.parseArray(res.getJSONArray("success").toJSONString(), String.class);
                                succList.addAll(succRevList);
                                List<String> failRevList = JSON.parseArray(res.getJSONArray("fail").toJSONString(), String.class);
                                failList.addAll(failRevList);
                            } else {
                                log.info("同步订单["+billDate + "],"+"顺序["+start+"-"+end+"],"+"返回错误结果:"+sendSr.getData());
                                failList.addAll(sendSheetNos);
                            }

                        } catch (Exception e) {
                            // Exceptions from the post or from parsing the reply fail this batch
                            // only; the remaining batches still run.
                            log.error("同步订单["+billDate + "],"+"顺序["+start+"-"+end+"],发送订单错误:"+e.getMessage());
                            log.error(e.getMessage(), e);
                            failList.addAll(sendSheetNos);
                        }
                    }
                    long t3 = System.currentTimeMillis();
                    log.info("同步订单["+billDate+"],"+"发送本地订单,耗时[ms]:" + (t3 - t2));

                    log.info("同步订单["+billDate+"],"+"end...");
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
     * 退货时检查原订单商品行可退数量, 返回是否全部退货及扣减可退数量后的原商品行.
     */
    @Transactional(rollbackFor = Exception.class)
    public ServiceResponse checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails,String originSheetNo) {

        // On success the data holds isAllReturn and matchModels, the original detail rows with
        // allowReturnCopies already reduced and lastDate set; this method itself only reads.
        // Failures return 10003 when the original order or a row is missing, and 10000 when a
        // quantity is exceeded or an exception occurs.
        try {
            JSONObject param = new JSONObject();
            param.put("sheetNo", originSheetNo);
            Map<String, Object> params = JSONObject.parseObject(param.toJSONString(),
                    new TypeReference<Map<String, Object>>() {
                    }, new com.alibaba.fastjson.parser.Feature[0]);
            // Looks up the original order by sheetNo; when several rows match, the first is used.
            List<SaleOrdersModel> originOrders = orderMapper.selectByMap(param, "orders");
            SaleOrdersModel originOrder = originOrders.isEmpty() ? null : originOrders.get(0);
            if(originOrder == null) {
                return  ServiceResponse.buildFailure(session, "10003","原交易不存在");
            }
            param.clear();
            param.put("oid", originOrder.getOid());
            // The original detail rows are fetched by the original order's oid.
            List<SaleOrderDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param, "ordersdetail");
            if(originOrderDetails.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003","原交易商品行不存在");
            }

            // 判断是否全部退货, 更新退货数量
            boolean isAllReturn = true;
            List<SaleOrderDetailModel> matchModels = new ArrayList<>();


            // Each original row is compared with every return row; a match needs an equal itemCode
            // and the return row's oldRowNo equal to the original rowNo.
            for(SaleOrderDetailModel od:originOrderDetails) {
                for (SaleOrderDetailModel or:ordersDetails) {
                    if(or.getItemCode().equals(od.getItemCode()) && or.getOldRowNo().equals(od.getRowNo())) {
                        // Example: allowReturnCopies 3 and a return of 2 copies leave 1, so
                        // isAllReturn becomes false; returning 3 leaves 0; returning 4 gives -1
                        // and fails. copies is cut to an int before subtracting.
                        double allow = od.getAllowReturnCopies() - or.getCopies().intValue();
                        log.info("检查原交易商品数量:检查可退商品数量[" + od.getItemCode() + "]: "+ allow);

                        // A negative remainder aborts the whole check at the first over-returned
                        // item. isAllReturn stays true only if every original row, matched or not,
                        // is left with nothing to return.
                        if(allow < 0) {
                            return ServiceResponse.buildFailure(session, "10000", "商品[" + od.getItemCode() + "]可退数量:"+allow);
                        } else if (allow > 0) {
                            isAllReturn = false;
                        }
                        // The reduced count is stored on the original row itself, so a later
                        // matching return row subtracts from the already reduced value.
                        od.setAllowReturnCopies(allow);
                        od.setLastDate(new Date());

                        matchModels.add(od);
                    }
                }
                // Original rows that no return row matched but that still have returnable copies
                // also clear isAllReturn; a null count is ignored.
                if(od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0) {
                    isAllReturn = false;
                }
            }
            // A return row that matches no original row is not part of the original order.
            if(matchModels.size() < ordersDetails.size()) {
                return ServiceResponse.buildFailure(session, "10003","原交易商品行不存在");
            }


            JSONObject result = new JSONObject();
            result.put("isAllReturn", isAllReturn);
            result.put("matchModels", matchModels);

            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            log.error("订单上传,检查可退商品数量ERROR," + e.getMessage());
            log.error(e.getMessage(),e);
            return ServiceResponse.buildFailure(session,"10000","订单上传,检查可退商品数量ERROR,"+e.getMessage());
        }
    }

    /**
     * Returns checkParam's response unchanged when its code is not "0", otherwise success with
     * null data. All names go to checkParam as one flat array; the grouping into header,
     * ordersDetail and ordersPay fields exists only in the order the names are added.
     */
    public ServiceResponse checkSaleDataNull(ServiceSession session, JSONObject paramsObject) {
        List<String> checkCol = new ArrayList<String>();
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


        ServiceResponse check =  ParamValidateUtil.checkParam(session,paramsObject, checkCol.toArray(new String[0]));

        if(!check.getReturncode().equals("0")) {
            return check;
        }
        return ServiceResponse.buildSuccess(null);
    }

    /**
     * 记账日期: 本地:结账日期; 云端: 营业日期;
     */
    public Date computeBillDate() {
        // Returns now when the clock is at or after 05:00 today, otherwise yesterday at midnight,
        // parsed from DateHelpUtil's yesterday string with yyyy-MM-dd. Example: 04:30 yields the
        // previous day 00:00:00, while 05:00 exactly yields now. Any failure is logged and null is
        // returned.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try {

            String todayDate = DateHelpUtil.getTodayDate();
            String billCloseDate = todayDate + BILL_END_TIME;
            Date nowDate = new Date();
            Date whenDate = TypeUtils.castToDate(billCloseDate);
            if (nowDate.after(whenDate)) {
                return nowDate;
            } else if (nowDate.equals(whenDate)) {
                return nowDate;
            } else {
                return sdf1.parse(DateHelpUtil.getYestoryDate());
            }
        } catch (Exception e) {
            log.error("本地订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(),e);
            return null;
        }
    }


    /**
     * 记账日期: 本地:结账日期; 云端: 营业日期;
     * 时间节点： 5点
     */
    @Deprecated
    public Date computeBillDate1(Date nowDate) {
        // Same rule applied to a supplied time, except that exactly 05:00 is not after the close
        // and so maps to the previous day: 05:00:00 yields the previous day at 00:00, 05:00:01
        // returns the input. A null input or a parse failure returns null.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String todayDate = sdf1.format(nowDate);
            String billCloseDate = todayDate + BILL_END_TIME;
            Date whenDate = TypeUtils.castToDate(billCloseDate);
            if (nowDate.after(whenDate)) {
                return nowDate;
            } else {
                // The previous day is derived from the input's own date string, not from the
                // current date.
                return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));
            }
        } catch (Exception e) {
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(),e);
            return null;
        }
    }

    /**
     * 记账日期: 本地:结账日期; 云端: 营业日期;
     * 时间节点： 5点
     */
    public LocalDateTime computeBillDate(LocalDateTime nowDate) {
        // A time strictly after 05:00 on its own day is returned unchanged, otherwise the previous
        // day at 00:00:00 is returned. Example: 05:00:00 gives the previous day at 00:00, 23:10
        // comes back as it is. Errors, such as a null input, are logged and give null.
        try {
            String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate) + BILL_END_TIME;
            LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (nowDate.compareTo(whenDate) > 0) {
                return nowDate;
            } else {
                // minusDays handles month and year boundaries, and the time is reset by formatting
                // only the date and appending 00:00:00.
                String dateText = nowDate.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                return LocalDateTime.parse(dateText+" 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }
        } catch (Exception e) {
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(),e);
            return null;
        }
    }


    /**
     * Returns the business day as yyyy-MM-dd: the input's own date from 05:00 onwards, otherwise
     * the previous day from DateHelpUtil. Example: 04:59 gives the previous day's string, 05:00
     * the same day. A null date makes format throw, so null is returned, which searchOrders and
     * searchOrdersDetail answer with CODE_60122.
     */
    public String computeBillDateForSearch(Date createDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            String searchDate = dateFormat.format(createDate);
            String billCloseDate = searchDate + BILL_END_TIME;
            Date whenDate = TypeUtils.castToDate(billCloseDate);
            if (createDate.after(whenDate)) {
                return searchDate;
            } else if (createDate.equals(whenDate)) {
                return searchDate;
            } else {
                return DateHelpUtil.getYestoryDate(searchDate);
            }
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(),e);
            return null;
        }
    }


    @Override
    public RespBase searchOrders(ServiceSession session, JSONObject paramsObject) {

        // Checks for busiTakeMarketCode, createDate, page_size and page_no; createDate must parse
        // as a date for the bill-date step.
        ParamValidateUtil.paramCheck(session,paramsObject, new String[] {"busiTakeMarketCode", "createDate", "page_size", "page_no"});
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        // 数据源 根据busiTakeMarketCode查询
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));

        try {
            // A missing or unparsable createDate makes computeBillDateForSearch return null,
            // answered with CODE_60122.
            String billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
            if(billDate == null) return Code.CODE_60122.getRespBase();

            QueryWrapper<SaleOrdersModel> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("saleMarketCode", paramsObject.getString("busiTakeMarketCode"));
            queryWrapper.eq("terminalNo", paramsObject.getString("terminalNo"));
            // With either storage flag set, the yyyyMMdd string of createDate selects the storage
            // through MultipleDataSource and no date conditions are added; otherwise orders
            // created at or after createDate within the computed bill date are matched.
            if(localcache || hazelcast) {
                String s = formatBillDate(paramsObject.getDate("createDate"));
                if (StringUtils.isEmpty(s)){
                    return Code.CODE_60123.getRespBase();
                }
                log.info("脱机查寻订单列表日期:"+s);
                MultipleDataSource.setLocDataSourceKey(s);
            } else {
                queryWrapper.ge("createDate", paramsObject.getString("createDate"));
                queryWrapper.eq("billDate", billDate);
            }

            // A non-empty shardingCode adds one more equality condition.
            if(null != paramsObject.getString("shardingCode") && !"".equals(paramsObject.getString("shardingCode"))){
                queryWrapper.eq("shardingCode", paramsObject.getString("shardingCode"));
            }
            queryWrapper.orderByDesc("createDate");
            log.info("paramsObject=="+JSONObject.toJSONString(paramsObject));
            // Results are ordered newest first; an empty list returns CODE_60129.
            List<SaleOrdersModel> ordersModels = orderMapper.selectList(queryWrapper, "orders");
            log.info("ordersModels=="+JSONObject.toJSONString(ordersModels));

            if(ordersModels.size() <= 0) {
                return Code.CODE_60129.getRespBase();
            } else {
                return new RespBase(Code.SUCCESS, ordersModels);
            }
        } catch (Exception e) {
            log.error("查询订单列表错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase searchOrdersDetail(ServiceSession session, JSONObject paramsObject) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        // searchType decides the keys checked: 2 and 4 check market, terminal and terminal serial
        // number; 1 and 3 also check createDate; any other value returns CODE_60130.
        ParamValidateUtil.paramCheck(session,paramsObject, new String[] {"searchType"});
        int searchType = paramsObject.getIntValue("searchType");
        if(searchType == 4 || searchType == 2 ) {
            ParamValidateUtil.paramCheck(session,paramsObject, new String[] {"busiTakeMarketCode","terminalNo","terminalSno"});
        } else if (searchType == 1 || searchType == 3) {
            ParamValidateUtil.paramCheck(session,paramsObject, new String[] {"busiTakeMarketCode","terminalNo","terminalSno","createDate"});
        } else {
            return Code.CODE_60130.getRespBase();
        }

        // 数据源 根据busiTakeMarketCode查询
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));
        // The market code is moved to saleMarketCode because the remaining request keys later
        // become order column filters.
        paramsObject.put("saleMarketCode", paramsObject.getString("busiTakeMarketCode"));
        paramsObject.remove("busiTakeMarketCode");

        try {

            // Only types 1 and 3 get a billDate filter, derived from createDate with the 05:00
            // cutoff.
            if(searchType == 1 || searchType == 3) {
                String billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
                if(billDate == null) return Code.CODE_60122.getRespBase();
                paramsObject.put("billDate", billDate);
            }


            // Paging keys are dropped so they do not become column filters.
            if(paramsObject.containsKey("page_size")) {
                paramsObject.remove("page_size");
            }
            if(paramsObject.containsKey("page_no")) {
                paramsObject.remove("page_no");
            }


            log.info("localcache:"+localcache);
            // 在线查询
            if(!localcache) {
                // Online, createDate is replaced by a range object that
                // searchOrdersDetailFromCloudCommon turns into ge and le conditions. Type 3 adds
                // an upper bound one day later at the same time of day, so 10:30:00 reaches up to
                // the next day's 10:30:00; type 1 has only the lower bound.
                if(searchType == 1 || searchType == 3) {
                    JSONObject searchObj = new JSONObject();
                    searchObj.put(">=", paramsObject.getString("createDate"));
                    if(searchType == 3) {
                        String afterDate = DateHelpUtil.getAfterDay(dateFormat.format(paramsObject.getDate("createDate"))) + " ";
                        searchObj.put("<=", afterDate + timeFormat.format(paramsObject.getDate("createDate")));

                    }
                    paramsObject.put("createDate", searchObj);
                } else {
                    // Types 2 and 4 are searched without any date condition.
                    paramsObject.remove("createDate");
                }

               return searchOrdersDetailFromCloud(session, paramsObject);
            } else {

                // Offline storage answers only types 1 and 3; types 2 and 4 return CODE_60131.
                if(searchType == 2 || searchType == 4) {
                    return Code.CODE_60131.getRespBase();
                }
                // The yyyyMMdd string of createDate selects the storage, and createDate and
                // billDate are then removed so the per-date storage is searched by the other keys
                // only.
                String s = formatBillDate(paramsObject.getDate("createDate"));
                if (StringUtils.isEmpty(s)){
                    return Code.CODE_60123.getRespBase();
                }
                MultipleDataSource.setLocDataSourceKey(s);
                paramsObject.remove("createDate");
                paramsObject.remove("billDate");
                log.info("脱机查详情入参："+paramsObject.toJSONString());
                return searchOrdersDetailFromCloud(session, paramsObject);
            }

        } catch (Exception e) {
            log.error("POS查询订单详情错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase searchOrdersDetailFromCloud(ServiceSession session, JSONObject paramsObject) {

        // finalResult gains orderInfo with the loaded order and, when a return's original still
        // has an amount left, originInfo with the recomputed original. Returns CODE_60098 when an
        // order is not found, CODE_60099 or CODE_60100 when return rows are missing, and
        // CODE_60101 on any exception.
        JSONObject finalResult = new JSONObject();
        JSONObject result  = new JSONObject();

        try {
            log.info("POS云端查询订单详情,start... ");
            long t1 = System.currentTimeMillis();

            // searchType is removed so it is not taken as a column filter.
            int searchType = paramsObject.getIntValue("searchType");
            paramsObject.remove("searchType");
            String originSheetNo = null;
            boolean isSearchOrigin = false;
            JSONObject orderJson = new JSONObject();
            // For type 4 the order itself is not loaded in full; orderJson stays an empty object
            // and result stays empty.
            if(searchType != 4) {
                result = searchOrdersDetailFromCloudCommon(session ,paramsObject);
                if (result == null) {
                    return  Code.CODE_60098.getRespBase();
                } else {
                    // orderJson is the same object stored inside result, so the origin fields
                    // added later also appear in orderInfo.
                    orderJson = result.getJSONObject("saleOrders");
                    finalResult.put("orderInfo", result);
                }
            }


            // Type 3 follows sourceNo to the original only for orders whose sheetTypeCode differs
            // from OrderTypeEnum.LSXS and whose sourceNo is non-empty.
            if (searchType == 3 && !orderJson.getString("sheetTypeCode").equals(OrderTypeEnum.LSXS.getCode())
                    && !StringUtils.isEmpty(orderJson.getString("sourceNo"))) {
                isSearchOrigin = true;
                originSheetNo = orderJson.getString("sourceNo");
            } else if (searchType == 4) {
                isSearchOrigin = true;
                Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
                        new TypeReference<Map<String, Object>>() {
                        }, new com.alibaba.fastjson.parser.Feature[0]);
                checkColumnNames(params);
                List<SaleOrdersModel> returnOrders = orderMapper.selectByMap(params, "orders");
                SaleOrdersModel returnOrder = returnOrders.isEmpty() ? null : returnOrders.get(0);
                if(returnOrder == null) {
                    return  Code.CODE_60098.getRespBase();
                } else {
                    originSheetNo = returnOrder.getSourceNo();
                }
            }


            if(isSearchOrigin) {
                // The original is loaded by orderNo equal to sourceNo, narrowed by shardingCode
                // when one is given.
                JSONObject query = new JSONObject();
                query.put("orderNo", originSheetNo);
                if(paramsObject.containsKey("shardingCode")) {
                    String shardingCode = paramsObject.getString("shardingCode");
                    if(null != shardingCode && !"".equals(shardingCode)) {
                        query.put("shardingCode",shardingCode);
                    }
                }
                JSONObject originResult = searchOrdersDetailFromCloudCommon(session ,query);
                if (originResult == null) {
                    return Code.CODE_60098.getRespBase();
                }

                // 查询退货订单的支付行和商品行
                query.clear();
                query.put("oid", originSheetNo);

                // Every order whose sourceNo equals the original's number counts as one of its
                // returns; their oids select the pay and detail rows used to net the original.
                QueryWrapper<SaleOrdersModel> returnOrdersWrapper = new QueryWrapper<>();
                returnOrdersWrapper.eq("sourceNo", originSheetNo);
                List<SaleOrdersModel> returnOrderList = orderMapper.selectList(returnOrdersWrapper, "orders");
                List<Object> returnOids = new ArrayList<>();
                for (SaleOrdersModel returnOrderModel : returnOrderList) {
                    returnOids.add(returnOrderModel.getOid());
                }
                if(returnOids.isEmpty()) {
                    return Code.CODE_60099.getRespBase();
                }
                QueryWrapper<SaleOrderPayModel> ordersPayWrapper = new QueryWrapper<>();
                // Pay and detail rows are selected by the oids of the orders whose sourceNo is originSheetNo.
                ordersPayWrapper.in("oid", returnOids);
                List<SaleOrderPayModel> returnPayList = ordersPayMapper.selectList(ordersPayWrapper, "orderspay");
                if(returnPayList == null || returnPayList.size() == 0) {
                    return Code.CODE_60099.getRespBase();
                }
                QueryWrapper<SaleOrderDetailModel> ordersDetailWrapper = new QueryWrapper<>();
                ordersDetailWrapper.in("oid", returnOids);
                List<SaleOrderDetailModel> returnDetailList = ordersDetailMapper.selectList(ordersDetailWrapper, "ordersdetail");
                if(returnDetailList == null || returnDetailList.size() == 0) {
                    return Code.CODE_60100.getRespBase();
                }

                // 解析小票及支付行
                computeOriginInfoCommon(originResult, returnPayList, returnDetailList);


                // computeOriginInfoCommon has already replaced this object's oughtPay with the
                // remaining detail amount, so the check below compares that remainder with zero.
                JSONObject originOrderJson = originResult.getJSONObject("saleOrders");

                // 原交易未完全退货时返回原交易信息
                if(originOrderJson.getBigDecimal("oughtPay").compareTo(new BigDecimal(0)) > 0) {
                    // When no row has returnable copies left, totalMoney is 0 and originInfo is
                    // omitted.
                    finalResult.put("originInfo", originResult);
                }


                // 退货订单补充原单相关信息
                orderJson.put("originSaleDate", originOrderJson.get("saleDate"));
                orderJson.put("originTerminalNo", originOrderJson.get("terminalNo"));
                orderJson.put("originTerminalSno", originOrderJson.get("terminalSno"));

                // For type 4 result is still empty, so the answer carries no orderInfo.
                if (result != null && result.size() > 0) {
                    finalResult.put("orderInfo", result);
                }
            }

            log.info("POS云端查询订单详情,耗时[ms]:" + (System.currentTimeMillis() - t1));
            log.info("POS云端查询订单详情,end... ");
            return new RespBase(Code.SUCCESS, finalResult);

        } catch (Exception e) {
            log.error("POS云端查询订单详情,错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            return Code.CODE_60101.getRespBase();
        }
    }

    @Override
    public JSONObject searchOrdersDetailFromCloudCommon(ServiceSession session, JSONObject paramsObject) {

        JSONObject result  = new JSONObject();
        try {

            // 订单
            long t1 = System.currentTimeMillis();
            // Every key is checked before it becomes a column name; an invalid key throws, is
            // logged below and rethrown to the caller.
            checkColumnNames(paramsObject);
            QueryWrapper<SaleOrdersModel> orderWrapper = new QueryWrapper<>();
            List<SaleOrdersModel> orderRowMapList = null;
            // A createDate key means a range object from searchOrdersDetail; other non-null keys
            // become equality conditions and null values are skipped. Without createDate all keys
            // go to selectByMap as they are.
            if(paramsObject.containsKey("createDate")) {
                for (String key : paramsObject.keySet()) {
                    if(null != paramsObject.get(key)) {
                        if("createDate".equals(key)) {
                            // The cast requires createDate to be a JSONObject holding a ">="
                            // bound, a "<=" bound or both.
                            JSONObject json = (JSONObject) paramsObject.get("createDate");
                            if(json.containsKey(">=")) {
                                orderWrapper.ge("createDate", json.getString(">="));
                            }
                            if(json.containsKey("<=")) {
                                orderWrapper.le("createDate", json.getString("<="));
                            }
                        } else {
                            orderWrapper.eq(key, paramsObject.getString(key));
                        }

                    }
                }
                orderRowMapList = orderMapper.selectList(orderWrapper, "orders");
            } else {
                Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
                        new TypeReference<Map<String, Object>>() {
                        }, new com.alibaba.fastjson.parser.Feature[0]);
                orderRowMapList = orderMapper.selectByMap(params, "orders");
            }
            // No match returns null, which callers answer with CODE_60098; with several matches
            // only the first is used.
            if(orderRowMapList.size() == 0) {
                return null;
            }
            // Serialising the models turns their Date fields into epoch milliseconds, which the
            // formatting step below turns back into strings.
            JSONArray orderArr = JSON.parseArray(JSON.toJSONString(orderRowMapList));
            JSONObject orderJson = (JSONObject) orderArr.get(0);
            String shardingCode = orderJson.getString("shardingCode");

            QueryWrapper<SaleOrdersExtModel> queryWrapper = new QueryWrapper<>();
            QueryWrapper<SaleOrdersMemberModel> ordersMembersWrapper = new QueryWrapper<>();

            //订单扩展信息
            Map<String,Object> map = new HashMap<>();
            // When the order has a shardingCode it narrows the ext and member lookups and, through
            // map, every child-table query.
            if(null != shardingCode && !"".equals(shardingCode)){
                queryWrapper.eq("shardingCode", shardingCode);
                ordersMembersWrapper.eq("shardingCode", shardingCode);
                map.put("shardingCode",shardingCode);
            }
            // The ext and member rows are each fetched with selectOne keyed by the order oid.
            queryWrapper.eq("oid", orderJson.getLong("oid"));
            SaleOrdersExtModel ordersExts = ordersExtMapper.selectOne(queryWrapper, "ordersext");
    
            //订单会员信息
            ordersMembersWrapper.eq("oid", orderJson.getLong("oid"));
            SaleOrdersMemberModel ordersMembers = ordersMemberMapper.selectOne(ordersMembersWrapper, "ordersmember");
            log.info("ordersMembers{}", JSONObject.toJSONString(ordersMembers));
            //订单明细(商品信息）
            map.put("oid",orderJson.getLong("oid"));
            // Every child table is queried with the same map: oid plus shardingCode when present.
            List<SaleOrderDetailModel> ordersDetails = ordersDetailMapper.selectByMap(map,"ordersdetail");
            //订单明细(商品POP促销信息)
            List<SaleOrderDetailPopModel> ordersDetailPops = ordersDetailPopMapper.selectByMap(map,"ordersdetailpop");
            //参加了多少赠券活动
            List<SaleOrderGainModel> ordersGains = ordersGainMapper.selectByMap(map,"ordersgain");
            //赠券号码及内容
            List<SaleOrderGainDetailModel> ordersGainDetails = ordersGainDetail.selectByMap(map,"ordersgaindetail");
            //使用的优惠券信息
            List<SaleOrderUseCouponModel> ordersUseCoupons = ordersUseCouponMapper.selectByMap(map,"ordersusecoupon");
            //支付信息
            List<SaleOrderPayModel> ordersPays = ordersPayMapper.selectByMap(map,"orderspay");


            long t2 = System.currentTimeMillis();
            log.info("POS云端查询订单详情,耗时[ms]: " + (t2 - t1));

            // 日期格式化
            if(orderJson.containsKey("saleDate")) {
                // Each date is rewritten only if present; billDate uses a second DateHelpUtil
                // format.
                orderJson.put("saleDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("saleDate")));
            }
            if(orderJson.containsKey("payDate")) {
                orderJson.put("payDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("payDate")));
            }
            if(orderJson.containsKey("createDate")) {
                orderJson.put("createDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("createDate")));
            }
            if(orderJson.containsKey("receiveDate")) {
                orderJson.put("receiveDate", DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("receiveDate")));
            }
            if(orderJson.containsKey("billDate")) {
                orderJson.put("billDate", DateHelpUtil.getDateString2FromMillisecond(orderJson.getLongValue("billDate")));
            }


            // saleOrders is the header JSON; the other keys hold the model objects and lists as
            // loaded, and computeOriginInfoCommon later reads saleOrderDetail and saleOrderPay as
            // model lists.
            result.put("saleOrders", orderJson);
            result.put("saleOrdersExt", ordersExts);
            result.put("saleOrdersMember", ordersMembers);
            result.put("saleOrderDetail", ordersDetails);
            result.put("saleOrderPay", ordersPays);
            result.put("saleOrderDetailPop", ordersDetailPops);
            result.put("saleOrderGain", ordersGains);
            result.put("saleOrderGainDetail", ordersGainDetails);
            result.put("saleOrderUseCoupon", ordersUseCoupons);

            return result;
        } catch (Exception e) {
            log.error("POS云端查询订单详情错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            throw e;
        }
    }


    /**
     * Rewrites originResult in place into what remains of the original sale after its returns:
     * ordersDetail holds still-returnable rows net of returned quantities and amounts, renumbered
     * from 1, and ordersPay holds pay rows net of change and refunds, without zero-money rows. On
     * saleOrders it sets oughtPay to the remaining detail amount, overageValue to the summed
     * overage and changeValue to 0. Exceptions are logged and rethrown.
     */
    public void computeOriginInfoCommon(JSONObject originResult,List<SaleOrderPayModel> returnPayList,
                                        List<SaleOrderDetailModel> returnDetailList) {


        try {
            JSONObject orderJson = originResult.getJSONObject("saleOrders");


            // 1.原订单的商品行
            List<SaleOrderDetailModel> newOrdersDetails = new ArrayList<>();
            // The cast relies on saleOrderDetail holding the model list put there by
            // searchOrdersDetailFromCloudCommon.
            List<SaleOrderDetailModel> originOrdersDetails = (List<SaleOrderDetailModel>) originResult.get("saleOrderDetail");
            BigDecimal totalMoney = new BigDecimal("0");
            for(SaleOrderDetailModel originOd : originOrdersDetails) {
                // 1.1 可退商品数量=0，新订单不显示
                int originOdRetCopsCompZero = originOd.getAllowReturnCopies().compareTo(0.0);
                // Rows whose allowReturnCopies is exactly 0 are left out; any nonzero value keeps
                // the row.
                if(originOdRetCopsCompZero == -1 || originOdRetCopsCompZero == 1) {
                    // 解析字段
                    SaleOrderDetailModel newOd = new SaleOrderDetailModel();
                    // Properties are copied so the subtractions change the new row, not the
                    // original model.
                    BeanUtils.copyProperties(originOd, newOd);

                    // 1.2 查询退货订单商品行(退货过的商品数量,单价,各种金额都会扣减)
                    for(SaleOrderDetailModel returnOd:returnDetailList) {
                        // Matches return rows by oldRowNo equal to this rowNo and the same
                        // itemCode; several matching return rows are subtracted in turn.
                        if(returnOd.getOldRowNo().equals(originOd.getRowNo()) && returnOd.getItemCode().equals(originOd.getItemCode())) {
                            // 退货过的商品数量,单价,各种金额都会扣减
                            BigDecimal b1 = new BigDecimal(newOd.getQty().toString());
                            BigDecimal b2= new BigDecimal(returnOd.getQty().toString());
                            // Going through BigDecimal built from the string form avoids binary
                            // rounding: 0.3 minus 0.1 gives 0.2 here rather than
                            // 0.19999999999999998. Example: qty 3 with two returns of 1 leaves 1.
                            newOd.setQty(new Double(b1.subtract(b2).doubleValue()));
                            newOd.setCopies(newOd.getCopies() - returnOd.getCopies());
                            newOd.setSaleAmount(newOd.getSaleAmount().subtract(returnOd.getSaleAmount()));
                            newOd.setCouponValue(newOd.getCouponValue().subtract(returnOd.getCouponValue()));
                            newOd.setPopDiscountValue(newOd.getPopDiscountValue().subtract(returnOd.getPopDiscountValue()));
                            newOd.setAdjustDiscountValue(newOd.getAdjustDiscountValue().subtract(returnOd.getAdjustDiscountValue()));
                            newOd.setCustomDiscountValue(newOd.getCustomDiscountValue().subtract(returnOd.getCustomDiscountValue()));
                            newOd.setPayDiscountValue(newOd.getPayDiscountValue().subtract(returnOd.getPayDiscountValue()));
                            newOd.setMealDiscountValue(newOd.getMealDiscountValue().subtract(returnOd.getMealDiscountValue()));
                            newOd.setTotalDiscountValue(newOd.getTotalDiscountValue().subtract(returnOd.getTotalDiscountValue()));
                            // 可退商品数量不变
                        }
                    }
                    // 1.3 退货后,商品行金额累加
                    totalMoney = totalMoney.add(newOd.getSaleAmount());
                    // Only kept rows add their remaining saleAmount; a row of 30.00 with one
                    // return of 10.00 adds 20.00.
                    newOrdersDetails.add(newOd);
                }
            }


            // 原交易支付行
            List<SaleOrderPayModel> originOrdersPays = (List<SaleOrderPayModel>) originResult.get("saleOrderPay");

            // 在原支付行中，删除找零行
            List<SaleOrderPayModel> changeOrderPays = new ArrayList<>();
            for(SaleOrderPayModel model:originOrdersPays) {
                // Rows with flag 2 are collected as change rows and taken out of the original pay
                // list.
                if(model.getFlag().equals(2)) {
                    changeOrderPays.add(model);
                }
            }
            if(changeOrderPays.size() > 0) {
                // removeAll changes the list stored in originResult, so saleOrderPay also loses
                // its change rows.
                boolean isExistChang = originOrdersPays.removeAll(changeOrderPays);
                log.info("原交易是否找零行: "+isExistChang);

                // 原支付行扣减同支付方式的找零金额
                for(SaleOrderPayModel payModel : originOrdersPays) {
                    for(SaleOrderPayModel changeModel:changeOrderPays) {
                        if(changeModel.getPayCode().equals(payModel.getPayCode()) && changeModel.getPayType().equals(payModel.getPayType())) {
                            // Each remaining pay row with the same payCode and payType is reduced
                            // by the change, e.g. 100.00 paid with 20.00 change leaves 80.00. The
                            // original models are changed in place.
                            payModel.setMoney(payModel.getMoney().subtract(changeModel.getMoney()));
                            payModel.setAmount(payModel.getAmount().subtract(changeModel.getAmount()));
                            payModel.setOverage(payModel.getOverage().subtract(changeModel.getOverage()));
                        }
                    }
                }
            }


            // Return pay rows are summed per flag-payCode-payType key; the first model of each key
            // serves as the total, so it is changed in place.
            Map<String, SaleOrderPayModel> returnPayMap = new HashMap<>();
            for(SaleOrderPayModel model:returnPayList) {
                String returnKey = model.getFlag()+"-"+model.getPayCode()+"-"+model.getPayType();
                if(returnPayMap.containsKey(returnKey)) {
                    SaleOrderPayModel returnPayModel = returnPayMap.get(returnKey);
                    returnPayModel.setAmount(returnPayModel.getAmount().add(model.getAmount()));
                    returnPayModel.setMoney(returnPayModel.getMoney().add(model.getMoney()));
                    returnPayModel.setOverage(returnPayModel.getOverage().add(model.getOverage()));
                } else {
                    returnPayMap.put(returnKey, model);
                }
            }

            // 2.原订单的支付行(2张券,订单支付了1张,退1张,抵消后显示0.00)
            List<SaleOrderPayModel> newOrdersPays = new ArrayList<>();
            for (SaleOrderPayModel originOp : originOrdersPays) {
                // 解析字段
                SaleOrderPayModel newOp = new SaleOrderPayModel();
                BeanUtils.copyProperties(originOp, newOp);

                // 2.1 查询退货支付记录(支付方式与退货记录同一条(不区分找零),退货过的金额会扣减)
                String key = originOp.getFlag()+"-"+originOp.getPayCode()+"-"+originOp.getPayType();
                // A refund with the same key reduces the pay row, e.g. 80.00 paid and 30.00
                // refunded leaves 50.00; the key is then removed so it is not shown again as a
                // negative row.
                if(returnPayMap.containsKey(key)) {
                    SaleOrderPayModel returnOp = returnPayMap.get(key);
                    newOp.setMoney(newOp.getMoney().subtract(returnOp.getMoney()));
                    newOp.setAmount(newOp.getAmount().subtract(returnOp.getAmount()));
                    newOp.setOverage(newOp.getOverage().subtract(returnOp.getOverage()));
                    // 移除map，最后剩下的加负号展示在新订单上
                    returnPayMap.remove(key);

                    // 2.2 查询退货找零记录
                    key = "2-"+originOp.getPayCode()+"-"+originOp.getPayType();
                    // A flag 2 row on the return with the same payCode and payType adds its money
                    // and amount back while overage is left unchanged, so a 30.00 refund with 5.00
                    // change reduces the row by 25.00 in total.
                    if(returnPayMap.containsKey(key)) {
                        returnOp = returnPayMap.get(key);
                        newOp.setMoney(newOp.getMoney().add(returnOp.getMoney()));
                        newOp.setAmount(newOp.getAmount().add(returnOp.getAmount()));
                        // 移除map，最后剩下的加负号展示在新订单上
                        returnPayMap.remove(key);
                    }
                }
                newOrdersPays.add(newOp);
            }


            // 2.3 原订单支付行没有的支付, 在新订单作为负数支付行显示
            if(returnPayMap.size() > 0) {
                // Return rows with no matching original pay key are appended with money, amount
                // and overage negated, so a 10.00 refund shows as -10.00.
                for(SaleOrderPayModel model:returnPayMap.values()) {
                    model.setAmount(model.getAmount().multiply(new BigDecimal(-1)));
                    model.setMoney(model.getMoney().multiply(new BigDecimal(-1)));
                    model.setOverage(model.getOverage().multiply(new BigDecimal(-1)));
                    newOrdersPays.add(model);
                }
            }

            //金额为0不显示
            BigDecimal overageTotal = new BigDecimal(0);
            List<SaleOrderPayModel> finalOrdersPays = new ArrayList<>();
            for (SaleOrderPayModel model : newOrdersPays) {
                overageTotal = overageTotal.add(model.getOverage());
                // overage is summed over every row, including those dropped here because their
                // money is exactly 0.
                if(model.getMoney().compareTo(BigDecimal.ZERO) != 0) {
                    finalOrdersPays.add(model);
                }
            }

            // 3.商品行按照原交易商品行序号排序
            Collections.sort(newOrdersDetails, Comparator.comparing(SaleOrderDetailModel::getRowNo));

            // 退货后商品行序号从1开始
            int i = 1;
            // The sort above used the original rowNo, so the order is kept while numbers close up,
            // e.g. rows 2, 5 and 7 become 1, 2 and 3.
            for(SaleOrderDetailModel model:newOrdersDetails) {
                model.setRowNo(i);
                i++;
            }

            // 4.返回原交易信息组装新交易
            originResult.put("ordersDetail", newOrdersDetails);
            // The net lists go under ordersDetail and ordersPay next to the unchanged
            // saleOrderDetail list.
            originResult.put("ordersPay", finalOrdersPays);
            orderJson.put("oughtPay", totalMoney);
            orderJson.put("overageValue", overageTotal);
            orderJson.put("changeValue", 0.0);
        } catch (Exception e) {
            log.error("POS查询订单详情[计算新小票商品行支付行]错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            throw e;
        }
    }


    /**
     * Records one print of an order's receipt and returns the print log id. The order is found by
     * originMarketCode, originTerminalNo and originTerminalSno matched as saleMarketCode,
     * terminalNo and terminalSno; the first match is used and a missing order gives 10000.
     * marketCode, terminalNo and terminalOperator describe the printing side.
     */
    public ServiceResponse postBackPrintLog(ServiceSession session, JSONObject paramsObject) {

        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject,
                new String[]{"marketCode", "terminalNo", "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno"});

        if(!sr.getReturncode().equals("0")) {
            return  sr;
        }

        try {

            JSONObject param = new JSONObject();
            param.put("saleMarketCode", paramsObject.getString("originMarketCode"));
            param.put("terminalNo", paramsObject.getString("originTerminalNo"));
            param.put("terminalSno", paramsObject.getString("originTerminalSno"));
            Map<String,Object> params = JSONObject.parseObject(param.toJSONString(),
                    new TypeReference<Map<String, Object>>(){}, new com.alibaba.fastjson.parser.Feature[0]);
            List<SaleOrdersModel> orders = orderMapper.selectByMap(param, "orders");
            SaleOrdersModel order = orders.isEmpty() ? null : orders.get(0);

            if(order == null) {
                return ServiceResponse.buildFailure(session, "10000", "订单不存在");
            }


            OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();
            Long opgId = null;
            // A non-empty opgId from the request is reused; otherwise a new id comes from
            // UniqueID.
            if(paramsObject.containsKey("opgId") && !StringUtils.isEmpty(paramsObject.get("opgId")))
                opgId = paramsObject.getLong("opgId");
            else
                opgId = UniqueID.getUniqueID(true);
            model.setOpgId(opgId);
            model.setOid(order.getOid());
            model.setSheetNo(order.getOrderNo());
            model.setMarketCode(paramsObject.getString("marketCode"));
            model.setTerminalNo(paramsObject.getString("terminalNo"));
            model.setTerminalOperator(paramsObject.getString("terminalOperator"));
            // Each call inserts its own row with printCnt 1, so searchOrderPrint counts prints by
            // counting rows.
            model.setPrintCnt(1);
            model.setPrintTime(new java.util.Date());


            // Insert failures fall to the catch and return 10000 with the exception message.
            ordersPrintLogInfoMapper.insert(model, "ordersprintloginfo");

            return ServiceResponse.buildSuccess(opgId);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            return ServiceResponse.buildFailure(session,"10000",e.getMessage());
        }

    }

    /**
     * Returns the number of print log rows for oid; a null list or any exception gives 0, so 0
     * covers both no prints and a failed lookup.
     */
    public int searchOrderPrint(ServiceSession session, long oid) {
        try{

            JSONObject param = new JSONObject();
            param.put("oid", oid);

            List<OrdersPrintLogInfoModel> models = ordersPrintLogInfoMapper.selectByMap(param, "ordersprintloginfo");
            if(models == null ) {return 0;}
            return models.size();
        }catch (Exception e){
            log.error(e.getMessage(),e);
            return 0;
        }
    }

    /**
     * Finds the first order matching saleMarketCode, posId and any other request keys, with a
     * fields entry naming posId and terminalSno added to the query map. An empty result makes
     * get(0) throw, which returns a 10000 failure with the message.
     */
    public ServiceResponse searchterminalSnoByPosId(ServiceSession session, JSONObject paramsObject) {

        ParamValidateUtil.paramCheck(session, paramsObject, new String[] {"busiTakeMarketCode","posId"});
        // 数据源 根据busiTakeMarketCode查询
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));
        paramsObject.put("saleMarketCode", paramsObject.getString("busiTakeMarketCode"));
        paramsObject.remove("busiTakeMarketCode");
        paramsObject.put("fields", "posId,terminalSno");

        try {
            long t = System.currentTimeMillis();
            Map<String,Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
                    new TypeReference<Map<String, Object>>(){}, new com.alibaba.fastjson.parser.Feature[0]);
            // Every key, including fields, must pass checkColumnNames before the query runs.
            checkColumnNames(params);
            SaleOrdersModel ordersModel = orderMapper.selectByMap(params, "orders").get(0);
            log.error("POS总部查询订单小票号,耗时[ms]: " + (System.currentTimeMillis() - t));
            return ServiceResponse.buildSuccess(ordersModel);
        } catch (Exception e) {
            log.error("POS总部查询订单小票号,错误: " + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", "POS总部查询订单小票号,错误: " + e.getMessage());
        }
    }

    /**
     * Accepts keys that start with a letter or underscore followed by letters, digits or
     * underscores, such as saleMarketCode or sharding_code, and throws IllegalArgumentException
     * for a null key or one like "oid desc" or "a-b". Only keys are checked, never values.
     */
    private static void checkColumnNames(Map<String, ?> params) {
        for (String key : params.keySet()) {
            if (key == null || !key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                throw new IllegalArgumentException("invalid column name: " + key);
            }
        }
    }

    /**
     * Returns the date as yyyyMMdd, the key passed to MultipleDataSource by the search methods; a
     * null date makes format throw, so null is returned and callers answer with CODE_60123.
     */
    public String formatBillDate(Date createDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
           return  dateFormat.format(createDate);
        } catch (Exception e) {
            log.error("日期转换异常: " + e.getMessage());
            return null;
        }
    }
}
