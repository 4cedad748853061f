/*
 * Builds two terminal-level sales summaries from order statistics queries: a daily terminal report
 * for a given creation date, and a clearing (end-of-shift) summary for the window since the
 * business day began at 05:00. searchTerminalReport picks the data source through
 * MultipleDataSource before any mapper call, then combines three result sets into totals, an
 * overage row, a per-payment breakdown and cash subtotals. getClearingMachineInfo reuses one
 * parameter map across many SaleOrderIndexModelMapper queries, adding filter keys before a query
 * and removing them afterwards so that later queries are not narrowed by them. It also reads the
 * terminal's payment-mode list from Redis to decide which payment codes become cash, named
 * buckets, per-code buckets or coupon entries.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.LogisticsModeEnum;
import com.calnotor.business.mapper.zbcs.SaleOrderIndexModelMapper;
import com.calnotor.business.mapper.zbcs.SaleOrderStatisticsMapper;
import com.calnotor.business.model.PayModeCache;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * The fields hold only injected collaborators and configuration flags. Each request builds its own
 * JSONObject result and parameter map, so no report data carries over from one call to the next.
 */
public class SaleOrderStatisticsServiceImpl implements OrderStatisticsService {
    private final static Logger log = LoggerFactory.getLogger(SaleOrderStatisticsServiceImpl.class);
    @Autowired
    private DbTools dbTools;

    @Autowired
    SaleOrderStatisticsMapper saleOrderStatisticsMapper;
    @Autowired
    SaleOrderIndexModelMapper saleOrderIndexModelMapper;
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * Falls back to false when hazelcast.enabled is not configured, so only localcache can switch
     * on the date-keyed source in that case.
     */
    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;
    @Autowired
    private RedisUtil redisUtil;

    /**
     * The leading space lets computesClearTime append this to a yyyy-MM-dd date string and get a
     * full yyyy-MM-dd HH:mm:ss timestamp that its parser accepts.
     */
    private static final String BUSINESS_CLOSE_TIME = " 05:00:00";


    /**
     * Builds the daily terminal report from four parts: totals from the first row of
     * searchTerminalReport1, an overage row from searchTerminalReport2, per-payment entries from
     * searchTerminalReport3, and cash subtotals. Any exception, including number parsing on a
     * malformed value, is logged and returned as CODE_60028 carrying the message.
     */
    @Override
    public RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject) {

        // terminalNo is required only when searchType is 3. Other search types pass validation
        // without it.
        ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"createDate", "busiTakeMarketCode", "terminalOperator", "erpCode", "searchType"});
        // The session's shop code is replaced by busiTakeMarketCode before the queries run.
        session.setShop_code(paramsObject.getString("busiTakeMarketCode"));
        int searchType = paramsObject.getIntValue("searchType");
        if (searchType == 3) {
            ParamValidateUtil.paramCheck(session, paramsObject, new String[]{"terminalNo"});
        }
        JSONObject result = new JSONObject();
        try {
            long t1 = System.currentTimeMillis();
            // This must come before any mapper call, because the mappers below run against
            // whatever key MultipleDataSource holds at the time of the call.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));

            // When either cache flag is on, a second key is set: createDate formatted as an
            // eight-digit yyyyMMdd string. If formatting yields nothing, CODE_60123 is returned
            // and no query runs.
            if (localcache || hazelcast) {
                String s = formatBillDate(paramsObject.getDate("createDate"));
                if (StringUtils.isEmpty(s)) {
                    return Code.CODE_60123.getRespBase();
                }
                log.info("脱机查寻订单列表日期:" + s);
                MultipleDataSource.setLocDataSourceKey(s);
            }


            // Each total falls back to 0 when its column is empty. The row is used only if the
            // list is non-empty and its first element is non-null.
            List<Map<String, Object>> report1 = saleOrderStatisticsMapper.searchTerminalReport1(paramsObject);
            if (report1 != null && report1.size() > 0 && report1.get(0) != null) {
                if (!StringUtils.isEmpty(report1.get(0).get("lsxsCount"))) {
                    result.put("totalSaleCnt", Integer.parseInt(report1.get(0).get("lsxsCount").toString()));
                } else {
                    result.put("totalSaleCnt", 0);
                }
                if (!StringUtils.isEmpty(report1.get(0).get("lsxsMoneySum"))) {
                    result.put("totalSaleAmt", new BigDecimal(report1.get(0).get("lsxsMoneySum").toString()));
                } else {
                    result.put("totalSaleAmt", BigDecimal.ZERO);
                }
                if (!StringUtils.isEmpty(report1.get(0).get("lsthCount"))) {
                    result.put("totalReturnCnt", Integer.parseInt(report1.get(0).get("lsthCount").toString()));
                } else {
                    result.put("totalReturnCnt", 0);
                }
                // Positive return sums are negated by prefixing a minus sign to the text, so
                // 120.50 becomes -120.50. Zero or negative sums become 0, which also keeps the
                // prefix from ever producing a double minus sign.
                if (!StringUtils.isEmpty(report1.get(0).get("lsthMoneySum")) && new BigDecimal(report1.get(0).get("lsthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0) {
                    result.put("totalReturnAmt", new BigDecimal("-" + report1.get(0).get("lsthMoneySum")));
                } else {
                    result.put("totalReturnAmt", BigDecimal.ZERO);
                }
                if (!StringUtils.isEmpty(report1.get(0).get("hcxsCount"))) {
                    result.put("totalHcSaleCnt", Integer.parseInt(report1.get(0).get("hcxsCount").toString()));
                } else {
                    result.put("totalHcSaleCnt", 0);
                }
                // Uses the same sign rule as the return sum: a positive hcxsMoneySum is reported
                // negative, anything else is reported as 0.
                if (!StringUtils.isEmpty(report1.get(0).get("hcxsMoneySum")) && new BigDecimal(report1.get(0).get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0) {
                    result.put("totalHcSaleAmt", new BigDecimal("-" + report1.get(0).get("hcxsMoneySum")));
                } else {
                    result.put("totalHcSaleAmt", BigDecimal.ZERO);
                }
            } else {
                // When the first row is missing, all six totals are plain integer zeros rather
                // than BigDecimal values.
                result.put("totalSaleCnt", 0);
                result.put("totalSaleAmt", 0);
                result.put("totalReturnCnt", 0);
                result.put("totalReturnAmt", 0);
                result.put("totalHcSaleCnt", 0);
                result.put("totalHcSaleAmt", 0);
            }

            List<Map<String, Object>> report2 = saleOrderStatisticsMapper.searchTerminalReport2(paramsObject);
            // The overage data counts only when the first row carries a non-empty erpCode.
            // Otherwise both overage values are 0.
            if (report2 != null && report2.size() > 0 && report2.get(0) != null && !StringUtils.isEmpty(report2.get(0).get("erpCode"))) {
                // The overage count is the sum of the lsxs, hcxs and lsth overage counts. Any
                // empty column is skipped rather than treated as an error.
                int ovgCount = 0;
                BigDecimal ovgMoney = new BigDecimal(0);
                if (!StringUtils.isEmpty(report2.get(0).get("lsxsOvgCount"))) {
                    ovgCount = ovgCount + Integer.parseInt(report2.get(0).get("lsxsOvgCount").toString());
                }
                if (!StringUtils.isEmpty(report2.get(0).get("hcxsOvgCount"))) {
                    ovgCount = ovgCount + Integer.parseInt(report2.get(0).get("hcxsOvgCount").toString());
                }
                if (!StringUtils.isEmpty(report2.get(0).get("lsthOvgCount"))) {
                    ovgCount = ovgCount + Integer.parseInt(report2.get(0).get("lsthOvgCount").toString());
                }

                //计算过冲金额
                if (!StringUtils.isEmpty(report2.get(0).get("lsxsOvgMoney"))) {
                    ovgMoney = ovgMoney.add(new BigDecimal(report2.get(0).get("lsxsOvgMoney").toString()));
                }
                if (!StringUtils.isEmpty(report2.get(0).get("hcxsOvgMoney"))) {
                    ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("hcxsOvgMoney").toString()));
                }
                if (!StringUtils.isEmpty(report2.get(0).get("lsthOvgMoney"))) {
                    ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("lsthOvgMoney").toString()));
                }
                result.put("overageCnt", ovgCount);
                result.put("overageAmt", ovgMoney.multiply(BigDecimal.valueOf(-1)));
            } else {
                result.put("overageCnt", 0);
                result.put("overageAmt", 0);
            }

            // Collects one entry for each flag-1 payment row, plus the rounding-adjustment row
            // that is always appended last, even when report3 is empty.
            JSONArray payReportFinal = new JSONArray();
            List<Map<String, Object>> report3 = saleOrderStatisticsMapper.searchTerminalReport3(paramsObject);
            JSONArray cashPayFinal = new JSONArray();
            if (report3 != null && report3.size() > 0 && report3.get(0) != null) {
                // Round-tripping through a JSON string turns the mapper's maps into JSONObjects,
                // so getBigDecimal and getIntValue can read their fields.
                JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                //处理找零情况

                JSONArray payReportByPaying = new JSONArray();
                JSONArray payReportByChange = new JSONArray();
                for (Object payObj : payReport) {
                    JSONObject payDe = (JSONObject) payObj;
                    // Rows with flag 1 are payments. Every other flag value is treated as change
                    // and indexed by payCode. If two change rows share a payCode, the later one
                    // replaces the earlier one in the map.
                    if (payDe.getIntValue("flag") == 1) {
                        payReportByPaying.add(payDe);
                    } else {
                        payReportByChange.add(payDe);
                    }
                }
                Map<String, JSONObject> payReportByChangeMap = new HashMap<>();
                if (payReportByChange.size() > 0) {
                    for (Object payObj : payReportByChange) {
                        JSONObject payDe = (JSONObject) payObj;
                        payReportByChangeMap.put(payDe.getString("payCode"), payDe);
                    }
                }

                if (payReportByPaying.size() > 0) {
                    for (Object payObj : payReportByPaying) {
                        JSONObject payDe = (JSONObject) payObj;
                        // Change amounts are subtracted in place from the matching payment row for
                        // all three sums. For example, lsxsMoneySum 100 with change 20 leaves 80.
                        // A missing sum on either side makes subtract throw, which ends in the
                        // catch block.
                        if (payReportByChangeMap.containsKey(payDe.getString("payCode"))) {
                            JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                            payDe.put("lsxsMoneySum", payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                            payDe.put("hcxsMoneySum", payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                            payDe.put("lsthMoneySum", payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                        }
                    }
                }

                //计算现金报表固定信息
                if (payReportByPaying.size() > 0) {
                    for (Object payObj : payReportByPaying) {
                        JSONObject payFinal = new JSONObject();
                        JSONObject payDe = (JSONObject) payObj;
                        // Rows with payType "0" are collected as cash. These are the same objects
                        // already netted of change above, so the cash subtotals use the net
                        // values.
                        if (payDe.getString("payType").equals("0")) {
                            cashPayFinal.add(payDe);
                        }
                        BigDecimal totalAmt = new BigDecimal(0);
                        // The count adds all three counts, but the amount is lsxs − hcxs − lsth.
                        // For example, 80 − 5 − 10 gives totalAmt 65.
                        int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                        totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                        payFinal.put("payType", payDe.getString("payType"));
                        payFinal.put("payCode", payDe.getString("payCode"));
                        payFinal.put("payName", payDe.getString("payName"));
                        payFinal.put("totalCnt", totalCnt);
                        payFinal.put("totalAmt", totalAmt);
                        payReportFinal.add(payFinal);
                    }
                }
            }

            //处理过冲/多退
            JSONObject overagePay = new JSONObject();
            // The overage values are moved out of the top level into this named payment row, so
            // overageCnt and overageAmt appear only inside payReport.
            overagePay.put("payName", "舍入调整");
            overagePay.put("totalCnt", result.get("overageCnt"));
            overagePay.put("totalAmt", result.get("overageAmt"));
            result.remove("overageCnt");
            result.remove("overageAmt");
            payReportFinal.add(overagePay);

            result.put("payReport", payReportFinal);
            //处理现金汇总信息
            if (cashPayFinal.size() > 0) {
                result.put("cashTotalSaleCnt", 0);
                result.put("cashTotalSaleAmt", 0);
                result.put("cashTotalReturnCnt", 0);
                result.put("cashTotalReturnAmt", 0);
                result.put("cashTotalHcSaleCnt", 0);
                result.put("cashTotalHcSaleAmt", 0);
                for (Object payObj : cashPayFinal) {
                    JSONObject payDe = (JSONObject) payObj;
                    result.put("cashTotalSaleCnt", result.getIntValue("cashTotalSaleCnt") + payDe.getIntValue("lsxsCount"));
                    result.put("cashTotalSaleAmt", result.getBigDecimal("cashTotalSaleAmt").add(payDe.getBigDecimal("lsxsMoneySum")));
                    result.put("cashTotalReturnCnt", result.getIntValue("cashTotalReturnCnt") + payDe.getIntValue("lsthCount"));
                    result.put("cashTotalReturnAmt", result.getBigDecimal("cashTotalReturnAmt").add(payDe.getBigDecimal("lsthMoneySum")));
                    result.put("cashTotalHcSaleCnt", result.getIntValue("cashTotalHcSaleCnt") + payDe.getIntValue("hcxsCount"));
                    result.put("cashTotalHcSaleAmt", result.getBigDecimal("cashTotalHcSaleAmt").add(payDe.getBigDecimal("hcxsMoneySum")));
                }
                // Non-zero return and hc subtotals are negated to match the sign convention of the
                // top-level totals. For example, 30 becomes -30, while 0 stays 0.
                if (result.getBigDecimal("cashTotalReturnAmt").compareTo(BigDecimal.valueOf(0)) != 0) {
                    result.put("cashTotalReturnAmt", result.getBigDecimal("cashTotalReturnAmt").multiply(BigDecimal.valueOf(-1)));
                }
                if (result.getBigDecimal("cashTotalHcSaleAmt").compareTo(BigDecimal.valueOf(0)) != 0) {
                    result.put("cashTotalHcSaleAmt", result.getBigDecimal("cashTotalHcSaleAmt").multiply(BigDecimal.valueOf(-1)));
                }
            }

            // Both operation times are fixed at "00:00" and are not computed from any query.
            result.put("scanOperationTime", "00:00");
            result.put("cashierOperationTime", "00:00");
            log.info("POS总部查询终端日报,查询类型：" + searchType + ", 返回数据: " + result.toJSONString());
            log.error("POS总部查询终端日报,耗时[ms]: " + (System.currentTimeMillis() - t1));

            return new RespBase(Code.SUCCESS, result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("POS总部查询终端日报错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    /**
     * Builds the clearing summary for one terminal and operator over the window from
     * computesClearTime. It returns the validation response unchanged when that response's
     * returncode is not "0", and returns failure code 10000 when the window cannot be computed or
     * any exception occurs.
     */
    public ServiceResponse getClearingMachineInfo(ServiceSession session, JSONObject paramsObject) {
        long t1 = System.currentTimeMillis();
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"terminalNo", "terminalOperator", "saleMarket", "shopCode"
                , "loan", "middleCollection", "searchType", "payCode", "mkt"});
        if (!check.getReturncode().equals("0")) {
            return check;
        }
        JSONObject result = new JSONObject();
        // These three payment codes are later passed as ocList to clearMachine07 and
        // clearMachine08, which produce hpBalance.
        List<String> ocPays = new ArrayList<>();
        ocPays.add("0306");
        ocPays.add("0303");
        ocPays.add("0307");
        try {
            result.put("saleMarket", paramsObject.getString("saleMarket"));
            result.put("terminalNo", paramsObject.getString("terminalNo"));
            result.put("terminalOperator", paramsObject.getString("terminalOperator"));
            result.put("shopCode", paramsObject.getString("shopCode"));
            JSONObject param = new JSONObject();
            param.put("terminalNo", paramsObject.getString("terminalNo"));
            //计算清机开始/结束时间

            Map<String, String> dateParam = computesClearTime();
            // A null map means a timestamp could not be parsed, so no query is attempted.
            if (dateParam == null) {
                return ServiceResponse.buildFailure(session, "10000", "计算 清机开始/结束时间 失败");
            }
            param.put("billStartDate", dateParam.get("startTime"));
            param.put("billEndDate", dateParam.get("endTime"));
            param.put("terminalOperator", paramsObject.getString("terminalOperator"));
            param.put("searchType", paramsObject.getString("searchType"));
            param.put("marketCode", paramsObject.getString("mkt"));
            //销售内容
            List<String> exOrderTypeList = new ArrayList<>();
            exOrderTypeList.add("Y3");
            exOrderTypeList.add("Y9");
            param.put("exOrderTypeList", exOrderTypeList);
            //订单数量和金额
            List<Map<String, Object>> ra1 = saleOrderIndexModelMapper.clearMachine01(param);
            result.put("saleOrderCount", ra1.get(0).get("totalCount"));
            // saleOrderMoney falls back to 0 when totalMoney is empty, so netSales below can
            // always parse it.
            if (ra1 != null && ra1.size() > 0 && !StringUtils.isEmpty(ra1.get(0).get("totalMoney"))) {
                result.put("saleOrderMoney", ra1.get(0).get("totalMoney"));
            } else {
                result.put("saleOrderMoney", 0);
            }
            exOrderTypeList.clear();

            //退货订单数量和金额
            param.remove("exOrderTypeList");
            List<Map<String, Object>> ra2 = saleOrderIndexModelMapper.clearMachine02(param);
            result.put("returnOrderCount", ra2.get(0).get("totalCount"));
            if (ra2 != null && ra2.size() > 0 && !StringUtils.isEmpty(ra2.get(0).get("totalMoney"))) {
                result.put("returnOrderMoney", ra2.get(0).get("totalMoney"));
            } else {
                result.put("returnOrderMoney", 0);
            }

            //印花
            Map<String, Object> stampListInfo = new HashMap<>();
            // The stamp sale and return queries exclude only Y12. Both stamp columns must be
            // non-empty, otherwise both values fall back to 0.
            exOrderTypeList.add("Y12");
            param.put("exOrderTypeList", exOrderTypeList);
            List<Map<String, Object>> ra12 = saleOrderIndexModelMapper.clearMachine01(param);
            if (ra12 != null && ra12.size() > 0 && !StringUtils.isEmpty(ra12.get(0).get("totalElectronicStamp")) && !StringUtils.isEmpty(ra12.get(0).get("totalPhysicalStamp"))) {
                stampListInfo.put("stampPayoutESale", ra12.get(0).get("totalElectronicStamp"));
                stampListInfo.put("stampPayoutPSale", ra12.get(0).get("totalPhysicalStamp"));
            } else {
                stampListInfo.put("stampPayoutESale", 0);
                stampListInfo.put("stampPayoutPSale", 0);
            }

            //印花退货
            List<Map<String, Object>> ra13 = saleOrderIndexModelMapper.clearMachine02(param);
            if (ra13 != null && ra13.size() > 0 && !StringUtils.isEmpty(ra13.get(0).get("totalElectronicStamp")) && !StringUtils.isEmpty(ra13.get(0).get("totalPhysicalStamp"))) {
                stampListInfo.put("stampPayoutEReturn", ra13.get(0).get("totalElectronicStamp"));
                stampListInfo.put("stampPayoutPReturn", ra13.get(0).get("totalPhysicalStamp"));
            } else {
                stampListInfo.put("stampPayoutEReturn", 0);
                stampListInfo.put("stampPayoutPReturn", 0);
            }
            exOrderTypeList.clear();
            param.remove("exOrderTypeList");
            // Net stamps are sales minus returns. For example, 50 electronic stamps sold and 8
            // returned gives stampPayoutE 42.
            result.put("stampPayoutE", new BigDecimal(stampListInfo.get("stampPayoutESale").toString()).subtract(new BigDecimal(stampListInfo.get("stampPayoutEReturn").toString())));
            result.put("stampPayoutP", new BigDecimal(stampListInfo.get("stampPayoutPSale").toString()).subtract(new BigDecimal(stampListInfo.get("stampPayoutPReturn").toString())));

            //印花换购
            param.remove("exOrderType");
            // The redeem totals come from orders of type Y12 only. orderType is removed right
            // after so that later queries are not limited to Y12.
            param.put("orderType", "Y12");
            List<Map<String, Object>> ra14 = saleOrderIndexModelMapper.clearMachine01(param);
            if (ra14 != null && ra14.size() > 0
                    && !StringUtils.isEmpty(ra14.get(0).get("totalElectronicStamp"))
                    && !StringUtils.isEmpty(ra14.get(0).get("totalPhysicalStamp"))) {
                result.put("stampRedeemE", ra14.get(0).get("totalElectronicStamp"));
                result.put("stampRedeemP", ra14.get(0).get("totalPhysicalStamp"));
            } else {
                result.put("stampRedeemE", 0);
                result.put("stampRedeemP", 0);
            }
            param.remove("orderType");


            //代存订单数量和金额
            List<Integer> modeList = new ArrayList<>();
            modeList.add(LogisticsModeEnum.DCSH.getCode());
            param.put("modeList", modeList);

            List<Map<String, Object>> ra3 = saleOrderIndexModelMapper.clearMachine01(param);
            //代存返货单
            List<Map<String, Object>> ra9 = saleOrderIndexModelMapper.clearMachine06(param);
            result.put("dcOrderCount", ra3.get(0).get("totalCount"));
            if (ra3 != null && ra3.size() > 0 && !StringUtils.isEmpty(ra3.get(0).get("totalMoney"))) {
                result.put("dcOrderMoney", ra3.get(0).get("totalMoney"));
            } else {
                result.put("dcOrderMoney", 0);
            }
            // Returned stored orders reduce both values. For example, 10 orders worth 500 minus 2
            // worth 80 gives 8 and 420. The count then becomes a BigDecimal.
            if (ra9 != null && ra9.size() > 0 && !StringUtils.isEmpty(ra9.get(0).get("totalMoney"))) {
                result.put("dcOrderCount", new BigDecimal(ra3.get(0).get("totalCount").toString()).subtract(new BigDecimal(ra9.get(0).get("totalCount").toString())));
                BigDecimal dcOrderMoney = new BigDecimal(result.getString("dcOrderMoney"));
                result.put("dcOrderMoney", dcOrderMoney.subtract(new BigDecimal(ra9.get(0).get("totalMoney") + "")));
            }
            //掉单 和已收订单
            if (ocPays != null && ocPays.size() > 0) {
                // With both ocList and modeList set, hpBalance is the clearMachine07 total minus
                // the clearMachine08 total. Each total falls back to 0 or is skipped when empty.
                param.put("ocList", ocPays);
            }
            List<Map<String, Object>> ra10 = saleOrderIndexModelMapper.clearMachine07(param);
            List<Map<String, Object>> ra11 = saleOrderIndexModelMapper.clearMachine08(param);

            if (ra10 != null && ra10.size() > 0 && !StringUtils.isEmpty(ra10.get(0).get("totalMoney"))) {
                result.put("hpBalance", ra10.get(0).get("totalMoney"));
            } else {
                result.put("hpBalance", 0);
            }
            if (ra11 != null && ra11.size() > 0 && !StringUtils.isEmpty(ra11.get(0).get("totalMoney"))) {
                BigDecimal hpBalance = new BigDecimal(result.getString("hpBalance"));
                result.put("hpBalance", hpBalance.subtract(new BigDecimal(ra11.get(0).get("totalMoney") + "")));
            }
            // Both filters are dropped so that the payment, account and deposit queries below see
            // the whole window.
            param.remove("modeList");
            param.remove("ocList");

            //计算净销售额
            BigDecimal neAmount = new BigDecimal(0);
            if (!StringUtils.isEmpty(result.getString("saleOrderMoney"))) {
                neAmount = neAmount.add(new BigDecimal(result.getString("saleOrderMoney")))
                        .subtract(new BigDecimal(result.getString("returnOrderMoney")))
                        .subtract(new BigDecimal(result.getString("dcOrderMoney")));

            }
            result.put("netSales", neAmount);

            //支付方式

            BigDecimal totalAmountByPay = new BigDecimal(0);

            // The terminal's payment modes are cached in Redis under CACHEID + shopCode +
            // terminalNo. When the entry is absent, parsing yields no object, so the getPaymode
            // call fails and the method returns the catch block's failure response.
            String hc = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(hc, ModeDetailsVo.class);

            List<PayModeCache> payInfos = modeDetailsVo.getPaymode();

            List<String> payTicketList = new ArrayList<>();

            // Payment rows are queried only when the cache lists payment modes. Otherwise netCash,
            // actualMedia and salesOnCredit are 0 and amountByPayAll is empty.
            if (payInfos != null && payInfos.size() > 0) {
                // clearMachine09 rows have their factMoney negated through a double (12.30 becomes
                // -12.3) before being appended. clearMachine10 rows are appended unchanged, and
                // both are then bucketed like ordinary payment rows.
                List<Map<String, Object>> ra4 = saleOrderIndexModelMapper.clearMachine03(param);
                //撤单总额
                List<Map<String, Object>> ra15 = saleOrderIndexModelMapper.clearMachine09(param);
                List<Map<String, Object>> ra16 = saleOrderIndexModelMapper.clearMachine10(param);
                if (ra15 != null && ra15.size() > 0) {
                    for (Map<String, Object> map : ra15) {
                        double i = Double.parseDouble(map.get("factMoney").toString());
                        map.put("factMoney", -i);
                    }
                    ra4.addAll(ra15);
                }
                if (ra16 != null && ra16.size() > 0) {
                    ra4.addAll(ra16);
                }
                // A mode whose code is "1" counts as cash, and every other code is an "other"
                // code. Modes whose virtualPayType is "1" also go into payTicketList for the
                // coupon report.
                List<String> payCodes = new ArrayList<>();
                List<String> payCodesOther = new ArrayList<>();

                List<String> payCreditsList = new ArrayList<>();
                payCreditsList.add("0301");
                payCreditsList.add("0310");
                payCreditsList.add("0309");
                payCreditsList.add("0308");

                List<String> payAgingList = new ArrayList<>();
                payAgingList.add("0303");
                payAgingList.add("0306");

                List<String> payMicroList = new ArrayList<>();
                payMicroList.add("0901");
                payMicroList.add("0903");
                //收银方式
                for (PayModeCache obj : payInfos) {
                    if (obj.getCode().equals("1")) {
                        payCodes.add(obj.getCode());
                    } else {
                        payCodesOther.add(obj.getCode());
                    }
                    if (obj.getVirtualPayType().equals("1")) {
                        payTicketList.add(obj.getCode());
                    }
                }

                // Credit, aging and micro codes are removed from the other codes so that they
                // appear under their name-keyed buckets rather than as zero-filled entries keyed
                // by code.
                payCodesOther.removeAll(payCreditsList);
                payCodesOther.removeAll(payAgingList);
                payCodesOther.removeAll(payMicroList);

                BigDecimal cashAmountByPay = new BigDecimal(0);
                BigDecimal tailPayTotalAmount = new BigDecimal(0);

                Map<String, Map<String, Object>> amountByPay = new HashMap<>();
                Map<String, Map<String, Object>> creditByPay = new HashMap<>();
                Map<String, Map<String, Object>> agingByPay = new HashMap<>();
                Map<String, Map<String, Object>> microByPay = new HashMap<>();
                // Rows with an empty factMoney are skipped. Every other row falls into exactly one
                // bucket. Cash adds flag-1 money and subtracts flag-2 money, and ignores other
                // flags. The credit, aging, micro and per-code buckets add the money and increase
                // num by one whatever the flag is.
                if (ra4 != null && ra4.size() > 0) {
                    for (Map<String, Object> map : ra4) {
                        if (StringUtils.isEmpty(map.get("factMoney"))) {
                            continue;
                        }
                        BigDecimal money = new BigDecimal(map.get("factMoney").toString());
                        //现金方式金额
                        if (payCodes.contains(map.get("payCode").toString())) {
                            if (map.get("flag").toString().equals("1")) {
                                cashAmountByPay = cashAmountByPay.add(money);
                            } else if (map.get("flag").toString().equals("2")) {
                                cashAmountByPay = cashAmountByPay.subtract(money);
                            }
                        } else if (payCreditsList.contains(map.get("payCode").toString())) {
                            String payName = map.get("payName").toString();
                            if (creditByPay.containsKey(payName)) {
                                Map<String, Object> payCredit = creditByPay.get(payName);
                                payCredit.put("amount", money.add(new BigDecimal(payCredit.get("amount").toString())));
                                payCredit.put("num", Integer.parseInt(payCredit.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payCredit = new HashMap<>();
                                payCredit.put("amount", money);
                                payCredit.put("num", 1);
                                creditByPay.put(payName, payCredit);
                            }
                        } else if (payAgingList.contains(map.get("payCode").toString())) {
                            // Aging rows are keyed by display name. refCode "0" gives "<payName>
                            // HP", and other values are zero-padded to two digits, so 6 gives
                            // "<payName> HP 06" while 12 stays "12".
                            String payName = "";
                            if (map.get("refCode").toString().equals("0")) {
                                payName = map.get("payName") + " HP";
                            } else {
                                String refCode = map.get("refCode").toString();
                                if (refCode.length() == 1) {
                                    refCode = "0" + refCode;
                                }
                                payName = map.get("payName") + " HP " + refCode;
                            }
                            if (agingByPay.containsKey(payName)) {
                                Map<String, Object> payAging = agingByPay.get(payName);
                                payAging.put("amount", money.add(new BigDecimal(payAging.get("amount").toString())));
                                payAging.put("num", Integer.parseInt(payAging.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payAging = new HashMap<>();
                                payAging.put("amount", money);
                                payAging.put("num", 1);
                                agingByPay.put(payName, payAging);
                            }
                        } else if (payMicroList.contains(map.get("payCode").toString())) {
                            String payName = map.get("payName").toString();
                            if (microByPay.containsKey(payName)) {
                                Map<String, Object> payMicro = microByPay.get(payName);
                                payMicro.put("amount", money.add(new BigDecimal(payMicro.get("amount").toString())));
                                payMicro.put("num", Integer.parseInt(payMicro.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payMicro = new HashMap<>();
                                payMicro.put("amount", money);
                                payMicro.put("num", 1);
                                microByPay.put(payName, payMicro);
                            }
                        } else {
                            if (amountByPay.containsKey(map.get("payCode").toString())) {
                                Map<String, Object> payOthers = amountByPay.get(map.get("payCode").toString());
                                payOthers.put("amount", money.add(new BigDecimal(payOthers.get("amount").toString())));
                                payOthers.put("num", Integer.parseInt(payOthers.get("num").toString()) + 1);
                            } else {
                                Map<String, Object> payOthers = new HashMap<>();
                                payOthers.put("amount", money);
                                payOthers.put("num", 1);
                                amountByPay.put(map.get("payCode").toString(), payOthers);
                            }
                        }
                        // salesOnCredit sums every row whose payCode equals the request's payCode,
                        // whatever its bucket or flag.
                        if (map.get("payCode").toString().equals(paramsObject.getString("payCode"))) {
                            tailPayTotalAmount = tailPayTotalAmount.add(money);
                        }

                        //总额
                        if (map.get("flag").toString().equals("1")) {
                            totalAmountByPay = totalAmountByPay.add(money);
                        } else {
                            totalAmountByPay = totalAmountByPay.subtract(money);
                        }
                    }
                }

                //对amountByPayAll重新赋值
                Map<String, Map<String, Object>> amountByPayAll = new HashMap<>();
                //存入所有其余收银方式
                for (String payName : payCodesOther) {
                    if (amountByPay.containsKey(payName)) {
                        amountByPayAll.put(payName, amountByPay.get(payName));
                    } else {
                        Map<String, Object> payOthers = new HashMap<>();
                        payOthers.put("amount", 0);
                        payOthers.put("num", 0);
                        amountByPayAll.put(payName, payOthers);
                    }
                }

                //存入贷货信息
                Map<String, Map<String, Object>> creditByPayNew = new HashMap<>();
                creditByPayNew = creditByPay;
                for (String key : creditByPayNew.keySet()) {
                    amountByPayAll.put(key, creditByPayNew.get(key));
                }
                //存入HP信息
                for (String key : agingByPay.keySet()) {
                    amountByPayAll.put(key, agingByPay.get(key));
                }
                //存入0901/0903支付方式信息
                for (String key : microByPay.keySet()) {
                    amountByPayAll.put(key, microByPay.get(key));
                }

                //净现金
                result.put("netCash", cashAmountByPay);
                //存入所有方式信息
                result.put("amountByPayAll", amountByPayAll);
                //实际应收总额
                result.put("actualMedia", totalAmountByPay);
                result.put("salesOnCredit", tailPayTotalAmount);
            } else {
                result.put("netCash", 0);
                result.put("amountByPayAll", new JSONObject());
                result.put("actualMedia", 0);
                result.put("salesOnCredit", 0);
            }
            //账户支付信息

            List<Map<String, Object>> ra5 = saleOrderIndexModelMapper.clearMachine04(param);
            // The first row must exist and carry totalMoney; otherwise the account payment is 0.
            if (ra5 != null && ra5.size() > 0 && ra5.get(0) != null && !StringUtils.isEmpty(ra5.get(0).get("totalMoney"))) {
                // accountPayment is kept as the raw query value or 0, and mediaTotal reads it back
                // as a string.
                result.put("accountPayment", ra5.get(0).get("totalMoney"));
            } else {
                result.put("accountPayment", 0);
            }

            //定金
            param.put("mode", "1");
            List<Map<String, Object>> ra8 = saleOrderIndexModelMapper.clearMachine03(param);

            //撤单总额
            List<Map<String, Object>> ra16 = saleOrderIndexModelMapper.clearMachine09(param);

            BigDecimal depositsAmount = new BigDecimal(0);

            // 不计入请求中指定的支付方式
            if (ra8 != null && ra8.size() > 0) {
                for (Map<String, Object> map : ra8) {
                    if (!map.get("payCode").toString().equals(paramsObject.getString("payCode"))) {
                        depositsAmount = depositsAmount.add(new BigDecimal(map.get("money").toString()));
                    }
                }
            }

            if (ra16 != null && ra16.size() > 0) {
                for (Map<String, Object> map : ra16) {
                    if (!map.get("payCode").toString().equals(paramsObject.getString("payCode"))) {
                        depositsAmount = depositsAmount.subtract(new BigDecimal(map.get("money").toString()));
                    }
                }
            }

            // mode is removed so that the top-up queries that follow are not narrowed by it.
            param.remove("mode");
            result.put("depositsAmount", depositsAmount);

            //充值

            //Y3充值
            param.put("orderType", "Y3");
            List<Map<String, Object>> ra6 = saleOrderIndexModelMapper.clearMachine01(param);
            if (ra6 != null && ra6.size() > 0 && !StringUtils.isEmpty(ra6.get(0).get("totalMoney"))) {
                result.put("octopusAddValue", ra6.get(0).get("totalMoney").toString());
            } else {
                result.put("octopusAddValue", 0);
            }
            //Y9充值
            param.put("orderType", "Y9");
            List<Map<String, Object>> ra7 = saleOrderIndexModelMapper.clearMachine01(param);
            // orderType is removed after the Y9 query so that the coupon query below is not
            // limited to one order type.
            param.remove("orderType");

            if (ra7 != null && ra7.size() > 0 && !StringUtils.isEmpty(ra7.get(0).get("totalMoney"))) {
                result.put("octopusTopUp", ra7.get(0).get("totalMoney").toString());
            } else {
                result.put("octopusTopUp", 0);
            }
            //钱包充值
            result.put("aeonWalletAddValue", 0);


            // mediaTotal is actualMedia minus accountPayment, deposits, hpBalance and both
            // top-ups. For example, 1000 − 100 − 220 − 50 − 30 − 20 = 580. It uses 0 for
            // actualMedia when no payment modes were cached.
            BigDecimal mediaTotal = new BigDecimal(0);
            mediaTotal = mediaTotal.add(totalAmountByPay)
                    .subtract(new BigDecimal(result.getString("accountPayment")))
                    .subtract(depositsAmount)
                    .subtract(new BigDecimal(result.getString("hpBalance")))
                    .subtract(new BigDecimal(result.getString("octopusAddValue")))
                    .subtract(new BigDecimal(result.getString("octopusTopUp")));
            //媒体小计
            result.put("mediaTotal", mediaTotal);
            //寄库借出
            result.put("loan", paramsObject.get("loan"));
            //寄库借入 middleCollection
            result.put("middleCollection", paramsObject.get("middleCollection"));
            //实有现金前台上差
            result.put("cashOnBook", new BigDecimal(result.getString("netCash")).add(new BigDecimal(paramsObject.getString("loan"))).subtract(new BigDecimal(paramsObject.getString("middleCollection"))));
            //预提货款 前台没有提供字段
            result.put("preCommit", 0);
            //差异
            result.put("difference", result.get("cashOnBook"));

            //代金券报表
            if (paramsObject.getString("searchType").equals("2") && payTicketList.size() > 0) {
                param.put("ticketList", payTicketList);
                List<Map<String, Object>> ra15 = saleOrderIndexModelMapper.clearMachine05(param);
                if (ra15 != null && ra15.size() > 0 && !StringUtils.isEmpty(ra15.get(0).get("totalMoney"))) {
                    result.put("couponTotalMoney", ra15.get(0).get("totalMoney"));
                } else {
                    result.put("couponTotalMoney", 0);
                }
            }

            log.info("清机返回结果 : " + result);
            log.info("清机耗时： " + (System.currentTimeMillis() - t1));
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            // Every failure inside the try block, including missing query rows and parse errors,
            // becomes code 10000 with the exception message.
            e.printStackTrace();
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     * 秒数转换成分:秒
     **/
    public String secondToTime(int count) {
        // Splits a second count into zero-padded minutes and seconds. For example, 125 gives 2 and
        // 5, returned as "02:05"; 45 gives "00:45"; 6000 gives "100:00". A count of zero or less
        // returns "00:00".
        if (count > 0) {
            //秒数
            int second = 0;
            //分钟
            int minute = 0;

            if (count > 60) {
                minute = count / 60;
                second = count % 60;
            } else {
                second = count;
            }
            String minuteStr = "";
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = "" + minute;
            }
            String secondStr = "";
            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = "" + second;
            }
            return minuteStr + ":" + secondStr;
        }
        return "00:00";
    }

    /**
     * 格式化日期
     */
    public String formatBillDate(Date createDate) {
        // A new formatter is created on every call because SimpleDateFormat is not thread-safe.
        // Any formatting exception is logged and turned into a null return, which
        // searchTerminalReport maps to CODE_60123.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            return dateFormat.format(createDate);
        } catch (Exception e) {
            log.error("日期转换异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the clearing window from the most recent 05:00:00 up to now, both in yyyy-MM-dd
     * HH:mm:ss form. At 09:00 the start is today's 05:00. At 03:00, or at exactly 05:00:00 (which
     * is not after the boundary), it is the previous day's 05:00. It returns null if either
     * timestamp fails to parse, which happens when DateHelpUtil's date strings do not match the
     * pattern.
     */
    private Map<String, String> computesClearTime() {
        Map<String, String> param = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            //  compute the business closing date time
            String todayDate = DateHelpUtil.getTodayDate();
            String businessCloseDate = todayDate + BUSINESS_CLOSE_TIME;
            String nowTime = DateHelpUtil.nowToString("yyyy-MM-dd HH:mm:ss");
            if (sdf.parse(nowTime).after(sdf.parse(businessCloseDate))) {
                param.put("startTime", todayDate + BUSINESS_CLOSE_TIME);
            } else {
                param.put("startTime", DateHelpUtil.getYestoryDate() + BUSINESS_CLOSE_TIME);
            }
            param.put("endTime", nowTime);
            System.out.println(param);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
