/*
 * Builds a terminal's clearing summary: amounts and counts per payment code over a computed time
 * window. It reads the terminal's cached configuration from Redis. When that configuration lists
 * payment modes, it merges rows from clearMachine03, negated rows from clearMachine09, negated
 * rows from getPayindetail01 and unchanged rows from getPayindetail02 into one list. It then sums
 * these rows per payCode and keeps only the codes whose paymentMethod.autoPayment is "1", filling
 * in zeros for those with no rows. Offline, the window is passed to the queries as epoch
 * milliseconds; online, it is passed as formatted strings.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.service.impl.FunctionSaleBSImpl;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionSaleBSImpl_ERAJAYA extends FunctionSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(FunctionSaleBSImpl_ERAJAYA.class);

    /**
     * On success the result holds the request's erpCode, terminalNo, terminalOperator and shopCode
     * plus amountByPayAll. That field is a list from mapTransitionList when payment modes are
     * configured, and an empty JSONObject otherwise.
     */
    @Override
    public ServiceResponse getClearingMachineInfo(ServiceSession session, JSONObject paramsObject) {
        long t1 = System.currentTimeMillis();
        JSONObject result = new JSONObject();
        try {
            result.put("erpCode", paramsObject.getString("erpCode"));
            result.put("terminalNo", paramsObject.getString("terminalNo"));
            result.put("terminalOperator", paramsObject.getString("terminalOperator"));
            result.put("shopCode", paramsObject.getString("shopCode"));

            Map<String, Object> param = new HashMap<>();
            param.put("terminalNo", paramsObject.getString("terminalNo"));
            // orderShift is added only when it is non-blank, so the queries get no shift filter
            // otherwise.
            if (StringUtils.isNotBlank(paramsObject.getString("orderShift"))) {
                param.put("orderShift", paramsObject.getString("orderShift"));
            }
            // The inherited computesClearTime supplies startTime and endTime; a null result stops
            // the method with failure 10000.
            Map<String, String> dateParam = computesClearTime();
            if (dateParam == null)
                return ServiceResponse.buildFailure(session, "10000", "计算 清机开始/结束时间 失败");

            log.info("脱机状态：" + localcache);
            // Offline, both ends are parsed with yyyy-MM-dd HH:mm:ss into epoch milliseconds, and
            // a parse failure returns failure 10000. Online, the strings are passed as they are.
            if (localcache) { //离线状态
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long startDay = 0;  // 开始时间
                long endDay = 0;  // 結束时间
                try {
                    Date dateStart = format.parse(dateParam.get("startTime"));
                    log.info("dateStart" + dateStart.getTime());
                    Date datEnd = format.parse(dateParam.get("endTime"));
                    log.info("datEnd" + datEnd.getTime());
                    startDay = dateStart.getTime();
                    endDay = datEnd.getTime();

                    param.put("billStartDate", startDay);
                    param.put("billEndDate", endDay);
                } catch (Exception e) {
                    return ServiceResponse.buildFailure(session, "10000", "计算 清机开始/结束时间 异常");
                }
            } else {
                //这个地方的时间需要用java计算好之后再放进去
                param.put("billStartDate", dateParam.get("startTime"));
                param.put("billEndDate", dateParam.get("endTime"));
            }
            // Both window ends must be non-null here, because toString on a missing value throws
            // and the outer catch turns that into failure 10000.
            log.info("计算 清机开始/结束时间：" + param.get("billStartDate").toString() + "    " + param.get("billEndDate").toString());
            param.put("terminalOperator", paramsObject.getString("terminalOperator"));

            param.put("searchType", paramsObject.getString("searchType"));
            param.put("marketCode", paramsObject.getString("shopCode"));
            // The cache key is CACHEID + shopCode + terminalNo, the same key the operator service
            // uses. payinmode decides whether any totals are computed at all.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            JSONObject jsonObject = JSON.parseObject(obj);
            JSONArray payInfos = jsonObject.getJSONArray("payinmode");
            log.info("缴款缓存{}", obj);
            if (payInfos != null && payInfos.size() > 0) {
                //查询缴款数据
                log.info("查询缴款数据入参：" + JSON.toJSONString(param));
                log.info("clearMachine03");
                // ra4 must be a mutable list, because the return, pay-in and reversal rows below
                // are appended to it.
                List<Map<String, Object>> ra4 = saleOrderIndexService.clearMachine03(param);
                // 退货数量集合
                log.info("clearMachine09");
                List<Map<String, Object>> ra15 = saleOrderIndexService.clearMachine09(param);
                // 今日缴款数量集合
                List<Map<String, Object>> pd1;
                // 今日缴款数量集合(冲正缴款)
                List<Map<String, Object>> pd2;
                log.info("clearMachine101");
                pd1 = syjmainRemoteService.getPayindetail01(param);
                log.info("clearMachine102");
                pd2 = syjmainRemoteService.getPayindetail02(param);


                if (ra15 != null && ra15.size() > 0) {
                    log.debug("今日退货数据==>" + JSONObject.toJSONString(ra15));
                    // Return rows have factMoney negated so the sum subtracts them; for example,
                    // 30.5 becomes -30.5.
                    for (Map<String, Object> map : ra15) {
                        double i = Double.parseDouble(map.get("factMoney").toString());
                        map.put("factMoney", -i);
                    }
                    ra4.addAll(ra15);
                }
                if (pd1 != null && pd1.size() > 0) {
                    log.debug("今日数据==>" + JSONObject.toJSONString(pd1));
                    // Pay-in rows negate both factMoney and number. The cast requires number to
                    // already be a Double, and any other type throws into the outer catch.
                    for (Map<String, Object> map : pd1) {
                        double i = Double.parseDouble(map.get("factMoney").toString());
                        double n = (double) map.get("number");
                        map.put("factMoney", -i);
                        map.put("number", -n);
                    }
                    ra4.addAll(pd1);
                }
                // Reversal rows are added without negation, so they offset the negated pay-in
                // rows.
                if (pd2 != null && pd2.size() > 0) {
                    log.debug("今日冲正缴款数据==>" + JSONObject.toJSONString(pd2));
                    ra4.addAll(pd2);
                }
                //计算自动缴款
                // 存放 不需要 指定缴款的支付方式
                List<String> payCodes = new ArrayList<>();
                // 存放 需要 指定缴款的支付方式
                List<String> payCodesOther = new ArrayList<>();
                // Only payment modes whose paymentMethod.autoPayment equals "1" are collected;
                // they decide which codes appear in the output.
                for (Object objs : payInfos) {
                    JSONObject info = (JSONObject) objs;
                    if (null != info.getJSONObject("paymentMethod") && "1".equals(info.getJSONObject("paymentMethod").getString("autoPayment"))) {
                        payCodesOther.add(info.getString("paycode"));
                    }
                }

                Map<String, Map<String, Object>> amountByPay = new HashMap<>();
                if (ra4 != null && ra4.size() > 0) {
                    for (Map<String, Object> map : ra4) {
                        // Rows without factMoney are skipped entirely and add neither amount nor
                        // count.
                        if (null == map.get("factMoney")) {
                            continue;
                        }
                        BigDecimal money = new BigDecimal(map.get("factMoney").toString());
                        if (payCodes.contains(map.get("payCode").toString())) {
                            continue;
                        }
                        // For an existing code, amounts add as BigDecimal. When payType is null,
                        // number adds as a double and is truncated to int; otherwise each row adds
                        // 1. Example: amount 100 and number 2, plus a row with factMoney -30.5,
                        // payType null and number -1.0, gives amount 69.5 and number 1.
                        if (amountByPay.containsKey(map.get("payCode").toString())) {
                            Map<String, Object> payOthers = amountByPay.get(map.get("payCode").toString());
                            payOthers.put("amount", money.add(new BigDecimal(payOthers.get("amount").toString())));
                            if (null == map.get("payType")) {
                                double number = Double.sum(Double.parseDouble(payOthers.get("number").toString()), Double.parseDouble(map.get("number").toString()));
                                payOthers.put("number", (int) number);
                            } else {
                                payOthers.put("number", Integer.parseInt(payOthers.get("number").toString()) + 1);
                            }
                        } else {
                            Map<String, Object> payOthers = new HashMap<>();
                            payOthers.put("amount", money); // 对应支付方式的总金额
                            // For a first row, a null payType uses its truncated number. Otherwise
                            // the count is 1, unless factMoney's text is exactly "0", in which
                            // case it is 0; "0.00" therefore counts as 1.
                            if (null == map.get("payType")) {
                                payOthers.put("number", (int) Double.parseDouble(map.get("number").toString()));
                            } else if (!"0".equals(map.get("factMoney").toString())) {
                                payOthers.put("number", 1);        // 对应支付方式的总数量
                            } else {
                                payOthers.put("number", 0);        // 对应支付方式的总数量
                            }
                            amountByPay.put(map.get("payCode").toString(), payOthers);
                        }
                    }
                }

                // Each auto-payment code gets an entry. One with no rows gets amount 0d and number
                // 0, while codes with rows keep a BigDecimal amount.
                Map<String, Map<String, Object>> amountByPayAll = new HashMap<>();
                for (String payName : payCodesOther) {
                    if (amountByPay.containsKey(payName)) {
                        amountByPayAll.put(payName, amountByPay.get(payName));
                    } else {
                        Map<String, Object> payOthers = new HashMap<>();
                        payOthers.put("amount", 0d); // 对应支付方式的总金额
                        payOthers.put("number", 0);        // 对应支付方式的总数量
                        amountByPayAll.put(payName, payOthers);
                    }
                }
                // The inherited mapTransitionList turns the code-keyed map into the value stored
                // as amountByPayAll.
                result.put("amountByPayAll", mapTransitionList(amountByPayAll));
            } else {
                result.put("amountByPayAll", new JSONObject());
            }
            log.debug("清机返回结果 : " + result);
            log.info("清机耗时： " + (System.currentTimeMillis() - t1));
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {

        }
    }

}
