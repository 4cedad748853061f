/*
 * Builds end-of-day sales reports from rows returned by the injected OrderStatisticsMapper_XJHJ,
 * overriding two report methods inherited from OrderStatisticsServiceImpl. Each method runs three
 * mapper queries with the caller's parameters: counts and money sums for the owed totals, overage
 * figures, and payment-method rows tagged by a flag. The first query's values become JSON fields
 * with zero defaults and negated return amounts, and the overage money is netted. Payment rows are
 * split into paying and change rows, change is deducted per pay code, and the received total is
 * summed. syyReport emits one object per terminalOperator row, while report builds a single object
 * from the first row of each query.
 */
package com.calnotor.business.service.impl.xjhj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.mapper.xjhj.OrderStatisticsMapper_XJHJ;
import com.calnotor.business.service.impl.wslf.OrderStatisticsServiceImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Both overrides read all their data through the mapper field below and keep no state between
 * calls apart from that injected mapper.
 */
public class OrderStatisticsServiceImpl_XJHJ extends OrderStatisticsServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticsServiceImpl_XJHJ.class);

    /**
     * Injected by Spring, this mapper supplies every query result used in this class.
     */
    @Autowired
    OrderStatisticsMapper_XJHJ orderStatisticsMapper;

    /**
     * 获取营业员销售日结报表
     */
    @Override
    public JSONArray syyReport(JSONObject paramsObject) {
        // This 0.00 default with scale 2 is reused for every missing or non-positive amount;
        // BigDecimal is immutable, so one instance can safely sit in many fields.
        BigDecimal b = new BigDecimal("0.00");
        JSONArray out = new JSONArray();
        // All three queries run up front with the same parameters. Rows of report2 and report3 are
        // later joined to each report1 row by terminalOperator, so report1 alone decides which
        // operators appear in the output.
        List<Map<String, Object>> report1 = orderStatisticsMapper.searchTerminalReport11(paramsObject);
        List<Map<String, Object>> report2 = orderStatisticsMapper.searchTerminalReport12(paramsObject);
        List<Map<String, Object>> report3 = orderStatisticsMapper.searchTerminalReport13(paramsObject);

        // A null or empty report1 yields an empty array, even when the other two queries returned
        // rows.
        if(report1 != null && report1.size() > 0){
            for(Map<String, Object> re : report1){
                JSONObject j = new JSONObject();
                // Spring's StringUtils.isEmpty(Object) is true only for null or an empty string,
                // so any numeric column value passes. Counts must be whole-number text, because
                // Integer.parseInt throws NumberFormatException otherwise.
                if(!StringUtils.isEmpty(re.get("lsxsCount"))){
                    j.put("totalSaleCnt",Integer.parseInt(re.get("lsxsCount").toString()));
                } else {
                    j.put("totalSaleCnt",0);
                }

                if(!StringUtils.isEmpty(re.get("lsxsMoneySum"))){
                    j.put("totalSaleAmt",new BigDecimal(re.get("lsxsMoneySum").toString()));
                } else {
                    j.put("totalSaleAmt",b);
                }

                if(!StringUtils.isEmpty(re.get("lsthCount"))){
                    j.put("totalReturnCnt",Integer.parseInt(re.get("lsthCount").toString()));
                } else {
                    j.put("totalReturnCnt",0);
                }

                // A return amount is stored as a negative by prefixing a minus sign to its text,
                // and only when the value is above zero; a zero or negative sum falls back to
                // 0.00. For example, lsthMoneySum 12.50 becomes -12.50.
                if(!StringUtils.isEmpty(re.get("lsthMoneySum")) && new BigDecimal(re.get("lsthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    j.put("totalReturnAmt",new BigDecimal("-" + re.get("lsthMoneySum")));
                } else {
                    j.put("totalReturnAmt",b);
                }

                if(!StringUtils.isEmpty(re.get("hcxsCount"))){
                    j.put("totalHcSaleCnt",Integer.parseInt(re.get("hcxsCount").toString()));
                } else {
                    j.put("totalHcSaleCnt",0);
                }

                // The same sign rule as for the return amount applies, so the hc amount also
                // lowers the owed total.
                if(!StringUtils.isEmpty(re.get("hcxsMoneySum")) && new BigDecimal(re.get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    j.put("totalHcSaleAmt",new BigDecimal("-" + re.get("hcxsMoneySum")));
                } else {
                    j.put("totalHcSaleAmt",b);
                }


                // The owed total adds the sale amount to the two already-negated amounts, e.g.
                // 100.00 + (-12.50) + (-5.00) = 82.50.
                BigDecimal totalOuthPay = j.getBigDecimal("totalSaleAmt").add(j.getBigDecimal("totalReturnAmt")).add(j.getBigDecimal("totalHcSaleAmt"));
                j.put("totalOughtPay",totalOuthPay);

                //超溢信息
                String terminalOperator = String.valueOf(re.get("terminalOperator"));
                // Zero defaults are written first, so an operator with no matching report2 row
                // still gets overage fields. Operators are compared as text from String.valueOf,
                // so a missing operator on both sides reads as "null" and matches. When several
                // rows match, each overwrites the previous values, so the last match wins.
                if(report2 != null && report2.size() > 0){
                    j.put("overageCnt", 0);
                    j.put("overageAmt", b);
                    for(Map<String, Object> re2 : report2){
                        if(terminalOperator.equals(String.valueOf(re2.get("terminalOperator")))){
                            // The overage count adds all three count columns and skips empty ones.
                            int ovgCount = 0;
                            BigDecimal ovgMoney = new BigDecimal(0);
                            if(!StringUtils.isEmpty(re2.get("lsxsOvgCount"))){
                                ovgCount += Integer.parseInt(re2.get("lsxsOvgCount").toString());
                            }
                            if(!StringUtils.isEmpty(re2.get("hcxsOvgCount"))){
                                ovgCount += Integer.parseInt(re2.get("hcxsOvgCount").toString());
                            }
                            if(!StringUtils.isEmpty(re2.get("lsthOvgCount"))){
                                ovgCount += Integer.parseInt(re2.get("lsthOvgCount").toString());
                            }
                            // Overage money is netted rather than summed: the lsxs value is added
                            // and the hcxs and lsth values are subtracted, e.g. 30 - 5 - 10 = 15.
                            if(!StringUtils.isEmpty(re2.get("lsxsOvgMoney"))){
                                ovgMoney = ovgMoney.add(new BigDecimal(re2.get("lsxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("hcxsOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("hcxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("lsthOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("lsthOvgMoney").toString()));
                            }
                            j.put("overageCnt", ovgCount);
                            j.put("overageAmt", ovgMoney);
                        }
                    }
                } else {
                    j.put("overageCnt", 0);
                    j.put("overageAmt", b);
                }
                //支付方式信息
                JSONArray payReportFinal = new JSONArray();
                JSONArray cashPayFinal = new JSONArray();
                if(report3 != null && report3.size() > 0){
                    // Round-tripping the mapper rows through JSON text turns each Map into a
                    // JSONObject with typed getters. Because the copies are rebuilt for every
                    // report1 row, the in-place edits made further down never carry over to the
                    // next operator.
                    JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                    JSONArray payReportByPaying = new JSONArray();
                    JSONArray payReportByChange = new JSONArray();
                    for (Object payObj : payReport) {
                        JSONObject payDe = (JSONObject) payObj;
                        // Only this operator's rows are kept. Flag 1 sends a row to the paying
                        // list, flag 2 to the change list, and any other flag drops it.
                        if(terminalOperator.equals(payDe.getString("terminalOperator"))){
                            if(payDe.getIntValue("flag") == 1){
                                payReportByPaying.add(payDe);
                            } else if(payDe.getIntValue("flag") == 2){
                                payReportByChange.add(payDe);
                            }
                        }
                    }

                    Map<String, JSONObject> payReportByChangeMap = new HashMap<>();
                    BigDecimal zlAmt = new BigDecimal("0.00"); //找零总金额
                    int zlCnt = 0; //找零总数目
                    // Change totals net each row the same way as the overage money: lsxs minus
                    // hcxs minus lsth. Change rows are also indexed by payCode, and a repeated
                    // payCode keeps the later row.
                    if(payReportByChange.size() > 0){
                        for (Object payObj : payReportByChange) {
                            JSONObject payDe = (JSONObject) payObj;
                            zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            zlCnt += payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                            payReportByChangeMap.put(payDe.getString("payCode"), payDe);
                        }
                    }
                    j.put("zlCnt",zlCnt);
                    j.put("zlAmt",zlAmt);

                    // Change is deducted field by field from the paying row with the same payCode,
                    // editing that JSONObject in place. This step must run before the totals loop,
                    // which reads the adjusted sums. For example, a paying lsxsMoneySum of 200.00
                    // with a change value of 20.00 leaves 180.00. Counts are not adjusted.
                    if(payReportByPaying.size() > 0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payDe = (JSONObject) payObj;
                            if(payReportByChangeMap.containsKey(payDe.getString("payCode"))) {
                                JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                                payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                                payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                                payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                            }
                        }
                    }

                    // Each paying row yields one payReport entry carrying payType, payCode,
                    // payName, count and net amount. The net amounts, computed after the change
                    // deduction, are added into this total.
                    BigDecimal totalExistPay = new BigDecimal("0.00"); //实收合计
                    if(payReportByPaying.size() > 0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payFinal = new JSONObject();
                            JSONObject payDe = (JSONObject) payObj;
                            if(payDe.getString("payType").equals("0")){
                                cashPayFinal.add(payDe);
                            }

                            BigDecimal totalAmt = new BigDecimal(0);
                            // getIntValue reads a missing count as 0, so an absent column
                            // contributes nothing to the count sum.
                            int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");

                            // The net amount is lsxs minus hcxs minus lsth, e.g. 180.00 - 0.00 -
                            // 30.00 = 150.00.
                            totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));

                            payFinal.put("payType",payDe.getString("payType"));
                            payFinal.put("payCode",payDe.getString("payCode"));
                            payFinal.put("payName",payDe.getString("payName"));
                            payFinal.put("totalCnt",totalCnt);
                            payFinal.put("totalAmt",totalAmt);
                            payReportFinal.add(payFinal);
                            totalExistPay = totalExistPay.add(totalAmt);
                        }
                    }
                    j.put("totalExistPay",totalExistPay);
                } else {
                    // When there are no payment rows at all, the change and received totals
                    // default to zero and payReport stays an empty array.
                    j.put("zlCnt",0);
                    j.put("zlAmt",b);
                    j.put("totalExistPay",b);
                }

                // These keys are set on every path, so every output object carries the same key
                // set.
                j.put("payReport",payReportFinal);
                j.put("terminalOperator",terminalOperator);
                out.add(j);
            }
        }
        return out;
    }

    /**
     * 终端日结报表
     */
    @Override
    public JSONObject report(JSONObject paramsObject) {
        // Unlike syyReport, this method builds one result object and reads only the first row of
        // each query; any further rows are ignored.
        BigDecimal b = new BigDecimal("0.00");
        JSONObject result = new JSONObject();
        List<Map<String, Object>> report1 = orderStatisticsMapper.searchTerminalReport1(paramsObject);
        // A null first row is treated like an empty result, so every owed figure falls back to 0
        // or 0.00.
        if(report1 != null && report1.size() > 0 && report1.get(0) != null ){
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsCount"))){
                result.put("totalSaleCnt",Integer.parseInt(report1.get(0).get("lsxsCount").toString()));
            } else {
                result.put("totalSaleCnt",0);
            }

            if(!StringUtils.isEmpty( report1.get(0).get("lsxsMoneySum"))){
                result.put("totalSaleAmt",new BigDecimal(report1.get(0).get("lsxsMoneySum").toString()));
            } else {
                result.put("totalSaleAmt",b);
            }

            if(!StringUtils.isEmpty( report1.get(0).get("lsthCount"))){
                result.put("totalReturnCnt",Integer.parseInt(report1.get(0).get("lsthCount").toString()));
            } else {
                result.put("totalReturnCnt",0);
            }

            // The same negation rule as in syyReport applies: only a positive sum turns negative,
            // e.g. 8.00 becomes -8.00, and anything else becomes 0.00.
            if(!StringUtils.isEmpty(report1.get(0).get("lsthMoneySum")) && new BigDecimal(report1.get(0).get("lsthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                result.put("totalReturnAmt",new BigDecimal("-" + report1.get(0).get("lsthMoneySum")));
            } else {
                result.put("totalReturnAmt",b);
            }

            if(!StringUtils.isEmpty(report1.get(0).get("hcxsCount"))){
                result.put("totalHcSaleCnt",Integer.parseInt(report1.get(0).get("hcxsCount").toString()));
            } else {
                result.put("totalHcSaleCnt",0);
            }

            if(!StringUtils.isEmpty(report1.get(0).get("hcxsMoneySum")) && new BigDecimal(report1.get(0).get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                result.put("totalHcSaleAmt",new BigDecimal("-" + report1.get(0).get("hcxsMoneySum")));
            } else {
                result.put("totalHcSaleAmt",b);
            }


            // The owed total is the sale amount plus the negated return and hc amounts.
            BigDecimal totalOuthPay = result.getBigDecimal("totalSaleAmt").add(result.getBigDecimal("totalReturnAmt")).add(result.getBigDecimal("totalHcSaleAmt"));
            result.put("totalOughtPay",totalOuthPay);
        } else {
            // Every owed field is still present when no row is usable, so callers can read them
            // without null checks.
            result.put("totalSaleCnt",0);
            result.put("totalSaleAmt",b);
            result.put("totalReturnCnt",0);
            result.put("totalReturnAmt",b);
            result.put("totalHcSaleCnt",0);
            result.put("totalHcSaleAmt",b);
            result.put("totalOughtPay",b);
        }

        List<Map<String, Object>> report2 = orderStatisticsMapper.searchTerminalReport2(paramsObject);
        // Overage figures are used only when the first row has a non-empty erpCode. Otherwise both
        // overage fields are zero, even if the count and money columns hold values.
        if(report2 != null && report2.size() > 0 && report2.get(0) != null
                && !StringUtils.isEmpty(report2.get(0).get("erpCode"))){
            int ovgCount = 0;
            BigDecimal ovgMoney = new BigDecimal(0);
            // The count is summed and the money is netted exactly as in syyReport, with lsxs added
            // and hcxs and lsth subtracted.
            if(!StringUtils.isEmpty(report2.get(0).get("lsxsOvgCount"))){
                ovgCount += Integer.parseInt(report2.get(0).get("lsxsOvgCount").toString());
            }
            if(!StringUtils.isEmpty(report2.get(0).get("hcxsOvgCount"))){
                ovgCount += Integer.parseInt(report2.get(0).get("hcxsOvgCount").toString());
            }
            if(!StringUtils.isEmpty(report2.get(0).get("lsthOvgCount"))){
                ovgCount += Integer.parseInt(report2.get(0).get("lsthOvgCount").toString());
            }
            if(!StringUtils.isEmpty(report2.get(0).get("lsxsOvgMoney"))){
                ovgMoney = ovgMoney.add(new BigDecimal(report2.get(0).get("lsxsOvgMoney").toString()));
            }
            if(!StringUtils.isEmpty(report2.get(0).get("hcxsOvgMoney"))){
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("hcxsOvgMoney").toString()));
            }
            if(!StringUtils.isEmpty(report2.get(0).get("lsthOvgMoney"))){
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("lsthOvgMoney").toString()));
            }
            result.put("overageCnt",ovgCount);
            result.put("overageAmt",ovgMoney);
        } else {
            result.put("overageCnt",0);
            result.put("overageAmt",b);
        }
        JSONArray payReportFinal = new JSONArray();
        List<Map<String, Object>> report3 = orderStatisticsMapper.searchTerminalReport3(paramsObject);
        JSONArray cashPayFinal = new JSONArray();
        // Payment rows are not filtered by operator here; the whole query result is split by flag,
        // with 1 for paying, 2 for change and others dropped.
        if(report3 != null && report3.size() > 0 && report3.get(0) != null){
            JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
            JSONArray payReportByPaying = new JSONArray();
            JSONArray payReportByChange = new JSONArray();
            for (Object payObj : payReport) {
                JSONObject payDe = (JSONObject) payObj;
                if(payDe.getIntValue("flag") == 1){
                    payReportByPaying.add(payDe);
                } else if(payDe.getIntValue("flag") == 2){
                    payReportByChange.add(payDe);
                }
            }

            // Change rows are netted into the change totals and indexed by payCode, with a later
            // duplicate replacing an earlier one.
            Map<String, JSONObject> payReportByChangeMap = new HashMap<>();
            BigDecimal zlAmt = new BigDecimal("0.00"); //找零总金额
            int zlCnt = 0; //找零总数目
            if(payReportByChange.size() > 0){
                for (Object payObj : payReportByChange) {
                    JSONObject payDe = (JSONObject) payObj;
                    zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                    zlCnt += payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                    payReportByChangeMap.put(payDe.getString("payCode"), payDe);
                }
            }
            result.put("zlCnt",zlCnt);
            result.put("zlAmt",zlAmt);

            // Change is subtracted in place from paying rows with the same payCode, and this must
            // happen before the totals loop reads the sums.
            if(payReportByPaying.size() > 0){
                for (Object payObj : payReportByPaying) {
                    JSONObject payDe = (JSONObject) payObj;
                    if(payReportByChangeMap.containsKey(payDe.getString("payCode"))) {
                        JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                        payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                        payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                        payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                    }
                }
            }

            BigDecimal totalExistPay = new BigDecimal("0.00"); //实收合计
            // Each paying row contributes one payReport entry and adds its net amount (lsxs - hcxs
            // - lsth) to the received total.
            if(payReportByPaying.size() > 0){
                for (Object payObj : payReportByPaying) {
                    JSONObject payFinal = new JSONObject();
                    JSONObject payDe = (JSONObject) payObj;
                    if(payDe.getString("payType").equals("0")){
                        cashPayFinal.add(payDe);
                    }

                    BigDecimal totalAmt = new BigDecimal(0);
                    int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");

                    totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));

                    payFinal.put("payType",payDe.getString("payType"));
                    payFinal.put("payCode",payDe.getString("payCode"));
                    payFinal.put("payName",payDe.getString("payName"));
                    payFinal.put("totalCnt",totalCnt);
                    payFinal.put("totalAmt",totalAmt);
                    payReportFinal.add(payFinal);
                    totalExistPay = totalExistPay.add(totalAmt);
                }
            }
            result.put("totalExistPay",totalExistPay);
        } else {
            result.put("zlCnt",0);
            result.put("zlAmt",b);
            result.put("totalExistPay",b);
        }
        // payReport is always present, and it is empty when report3 had no usable rows.
        result.put("payReport",payReportFinal);
        return result;
    }
}
