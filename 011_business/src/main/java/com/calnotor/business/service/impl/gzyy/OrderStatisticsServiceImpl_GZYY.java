/*
 * Builds cashier settlement reports from three mapper queries: sales, return, exchange and gift
 * totals, overage figures, and one row per payment method. syyReport makes one JSON object for
 * each row of the first query and joins rows of the other two queries to it by the
 * terminalOperator string. report folds the same three kinds of query into a single JSON object,
 * using only the first row of the first two queries. In both, return and exchange amounts are
 * stored negated so that totalOughtPay is a plain sum, and payment rows flagged 2 are subtracted
 * per payCode from rows flagged 1 before summing into totalExistPay. Missing or empty fields
 * default to 0 or 0.00.
 */
package com.calnotor.business.service.impl.gzyy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.mapper.gzyy.OrderStatisticsMapper_GZYY;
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
 * Overrides both report methods of OrderStatisticsServiceImpl; each override reads its data only
 * through the orderStatisticsMapper field declared below.
 */
public class OrderStatisticsServiceImpl_GZYY extends OrderStatisticsServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticsServiceImpl_GZYY.class);

    /**
     * Supplies the queries searchTerminalReport11/12/13 for syyReport and
     * searchTerminalReport1/2/3 for report; paramsObject is passed to each query unchanged.
     */
    @Autowired
    OrderStatisticsMapper_GZYY orderStatisticsMapper;

    @Override
    public JSONArray syyReport(JSONObject paramsObject){
        // Shared zero default; BigDecimal is immutable, so one instance can sit under many keys
        // and rows, and its scale of 2 makes defaults serialize as 0.00.
        BigDecimal b = new BigDecimal("0.00");
        JSONArray out = new JSONArray();
        //1、查询收银机的零售、换购、退货总和、数量总和。
        List<Map<String , Object>> report1 = orderStatisticsMapper.searchTerminalReport11(paramsObject);
        //2、查询收银机长款数和短款数
        List<Map<String , Object>> report2 = orderStatisticsMapper.searchTerminalReport12(paramsObject);
        //3、查询收银机的支付方式
        List<Map<String , Object>> report3 = orderStatisticsMapper.searchTerminalReport13(paramsObject);
        //合并
        if (report1 != null && report1.size() > 0){
            // Each row of the first query yields one output object, so an operator that appears
            // only in the second or third query's rows gets no entry.
            for (Map<String,Object> re : report1){
                //总对象
                JSONObject j = new JSONObject();
                //零售总数量
                if(!StringUtils.isEmpty(re.get("lsxsCount"))){
                    // Counts are parsed as int text: "12" gives 12, while "12.0" or a value beyond
                    // int range throws NumberFormatException and aborts the whole report. Spring's
                    // StringUtils.isEmpty treats both null and "" as missing.
                    j.put("totalSaleCnt", Integer.valueOf(Integer.parseInt(re.get("lsxsCount").toString())));
                }else{
                    j.put("totalSaleCnt", Integer.valueOf(0));
                }
                //零售总金额
                if(!StringUtils.isEmpty(re.get("lsxsMoneySum"))){
                    // The amount keeps the scale of the text from the query, so "100.5" stays
                    // 100.5 and is not padded to 100.50.
                    j.put("totalSaleAmt", new BigDecimal(re.get("lsxsMoneySum").toString()));
                }else{
                    j.put("totalSaleAmt", b);
                }
                //零售退总数量
                if(!StringUtils.isEmpty(re.get("lsthCount"))){
                    j.put("totalReturnCnt", Integer.valueOf(Integer.parseInt(re.get("lsthCount").toString())));
                }else{
                    j.put("totalReturnCnt", Integer.valueOf(0));
                }
                //零售退总金额
                if(!StringUtils.isEmpty(re.get("lsthMoneySum")) && new BigDecimal(re.get("lsthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    // Negation is done by prefixing "-" to the text, which only yields a valid
                    // number because the guard admits strictly positive values: 15.50 becomes
                    // -15.50, while zero, negative or missing values become 0.00.
                    j.put("totalReturnAmt", new BigDecimal("-" + re.get("lsthMoneySum")));
                }else{
                    j.put("totalReturnAmt", b);
                }
                //换购总数量
                if(!StringUtils.isEmpty(re.get("hcxsCount"))){
                    j.put("totalHcSaleCnt", Integer.valueOf(Integer.parseInt(re.get("hcxsCount").toString())));
                }else {
                    j.put("totalHcSaleCnt", Integer.valueOf(0));
                }
                //换购总金额
                if(!StringUtils.isEmpty(re.get("hcxsMoneySum")) && new BigDecimal(re.get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    // Exchange sales are negated in the same way as returns, so they reduce
                    // totalOughtPay.
                    j.put("totalHcSaleAmt", new BigDecimal("-" + re.get("hcxsMoneySum")));
                }else {
                    j.put("totalHcSaleAmt", b);
                }
                //赠送总数量
                if(!StringUtils.isEmpty(re.get("ztxsCount"))){
                    j.put("totalZtSaleCnt", Integer.valueOf(Integer.parseInt(re.get("ztxsCount").toString())));
                }else {
                    j.put("totalZtSaleCnt", Integer.valueOf(0));
                }
                //赠送总金额
                if(!StringUtils.isEmpty(re.get("ztxsMoneySum")) && new BigDecimal(re.get("ztxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    // Unlike the other amounts, gift sales keep their positive sign, so they add
                    // to totalOughtPay; a value of zero or below becomes 0.00.
                    j.put("totalZtSaleAmt", new BigDecimal(re.get("ztxsMoneySum").toString()));
                }else {
                    j.put("totalZtSaleAmt", b);
                }
                //赠送退总数量
                if(!StringUtils.isEmpty(re.get("ztthCount"))){
                    j.put("totalZtReturnCnt", Integer.valueOf(Integer.parseInt(re.get("ztthCount").toString())));
                }else {
                    j.put("totalZtReturnCnt", Integer.valueOf(0));
                }
                //赠送退总金额
                if(!StringUtils.isEmpty(re.get("ztthMoneySum")) && new BigDecimal(re.get("ztthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                    j.put("totalZtReturnAmt", new BigDecimal("-" + re.get("ztthMoneySum")));
                }else {
                    j.put("totalZtReturnAmt", b);
                }
                //总应缴
                //应交总额=零售销售总额+退货总额+换购销售总额+赠送销售总额+赠送退货总额
                BigDecimal totalOuthPay = j.getBigDecimal("totalSaleAmt").add(j.getBigDecimal("totalReturnAmt")).add(j.getBigDecimal("totalHcSaleAmt")).add(j.getBigDecimal("totalZtSaleAmt")).add(j.getBigDecimal("totalZtReturnAmt"));
                // Example: sales 100.00, returns 20.00 stored as -20.00, exchange 5.00 stored as
                // -5.00, gift 0 and gift returns 0 give totalOughtPay 75.00.
                j.put("totalOughtPay", totalOuthPay);

                // String.valueOf turns a missing operator into the text "null", and the second
                // query's rows are compared the same way, so two missing operators match each
                // other.
                String terminalOperator = String.valueOf(re.get("terminalOperator"));
                if (report2!=null && report2.size()>0){
                    // Defaults are written first so the keys exist even when no row of the second
                    // query matches this operator.
                    j.put("overageCnt", Integer.valueOf(0));
                    j.put("overageAmt", b);
                    for (Map<String,Object> re2 : report2){
                        // A matching row overwrites overageCnt and overageAmt instead of adding to
                        // them, so when several rows share an operator, the last one wins.
                        if(terminalOperator.equals(String.valueOf(re2.get("terminalOperator")))){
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
                            if(!StringUtils.isEmpty(re2.get("lsxsOvgMoney"))){
                                // Overage money is retail overage minus exchange and return
                                // overage: 10 - 2 - 3 gives 5, while the count adds all three
                                // counts.
                                ovgMoney = ovgMoney.add(new BigDecimal(re2.get("lsxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("hcxsOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("hcxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("lsthOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("lsthOvgMoney").toString()));
                            }
                            j.put("overageCnt",Integer.valueOf(ovgCount));
                            j.put("overageAmt",ovgMoney);
                        }
                    }
                }else{
                    j.put("overageCnt",Integer.valueOf(0));
                    j.put("overageAmt",b);
                }
                //收银机支付方式汇总
                JSONArray payReportFinal = new JSONArray();
                JSONArray cashPayFinal = new JSONArray();
                if (report3 != null && report3.size() > 0){
                    // The round trip through JSON text turns each map into a JSONObject with typed
                    // getters. Because it runs again for every operator, the later in-place
                    // subtraction only changes fresh copies and never the shared query result.
                    JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                    JSONArray payReportByPaying = new JSONArray();
                    JSONArray payReportByChange = new JSONArray();
                    //根据flag分开长款与收款 1收款，2付款
                    for(Object payObj : payReport){
                        JSONObject payDe = (JSONObject) payObj;
                        // Only this operator's rows are kept; flag 1 rows are amounts received and
                        // flag 2 rows are change, while rows with any other flag are dropped.
                        if (terminalOperator.equals(payDe.getString("terminalOperator"))) {
                            if(payDe.getIntValue("flag") == 1){
                                payReportByPaying.add(payDe);
                            }else if(payDe.getIntValue("flag") == 2){
                                payReportByChange.add(payDe);
                            }
                        }
                    }
                    //按payCode得到长款的key-value
                    Map<String,JSONObject> payReportByChangeMap = new HashMap<String,JSONObject>();
                    BigDecimal zlAmt = new BigDecimal("0.00"); //找零金额
                    int zlCnt = 0; //找零数量
                    if(payReportByChange.size() > 0) {
                        for (Object payObj : payReportByChange) {
                            JSONObject payDe = (JSONObject) payObj;
                            // Change amount is sales minus exchange minus returns, summed over
                            // change rows. getBigDecimal yields null for an absent field, and add
                            // or subtract with null throws NullPointerException, so each row needs
                            // all three money fields.
                            zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            // The first count is read with getInteger, so a change row without
                            // lsxsCount throws NullPointerException on unboxing; the other two
                            // counts default to 0 through getIntValue.
                            zlCnt += (payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount"));
                            // Two change rows with the same payCode are both counted in zlAmt and
                            // zlCnt, but only the later one stays in the map for the subtraction
                            // below.
                            payReportByChangeMap.put(payDe.getString("payCode"),payDe);
                        }
                    }
                    j.put("zlCnt", Integer.valueOf(zlCnt));
                    j.put("zlAmt", zlAmt);
                    //实收扣除对应的长款
                    if(payReportByPaying.size() > 0) {
                        for (Object payObj : payReportByPaying) {
                            JSONObject payDe = (JSONObject) payObj;
                            // Received amounts are reduced by the change given in the same payment
                            // method: cash received 120.00 with cash change 20.00 leaves 100.00.
                            // Only the three money fields are adjusted; counts are left as they
                            // were.
                            if(payReportByChangeMap.containsKey(payDe.getString("payCode"))){
                                JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                                payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                                payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                                payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                            }
                        }
                    }

                    //实收总金额
                    BigDecimal totalExistPay = new BigDecimal("0.00");
                    if(payReportByPaying.size() > 0) {
                        for (Object payObj : payReportByPaying) {
                            JSONObject payFinal = new JSONObject();
                            JSONObject payDe = (JSONObject) payObj;
                            // equals is called on payType, so every received row must carry
                            // payType or a NullPointerException is thrown.
                            if(payDe.getString("payType").equals("0")){
                                cashPayFinal.add(payDe);
                            }
                            BigDecimal totalAmt = new BigDecimal(0);
                            //总金额 = 销售实收-换购实收-退货实退   总数量 = 销售数量+换购数量+退货数量
                            int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                            // Uses the amounts after change was deducted: sales 100.00, exchange
                            // 10.00 and returns 5.00 give 85.00, while totalCnt adds the three
                            // counts without subtracting.
                            totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            payFinal.put("payType",payDe.getString("payType"));
                            payFinal.put("payCode",payDe.getString("payCode"));
                            payFinal.put("payName",payDe.getString("payName"));
                            payFinal.put("totalCnt",Integer.valueOf(totalCnt));
                            payFinal.put("totalAmt",totalAmt);
                            payReportFinal.add(payFinal);
                            // totalExistPay is the sum of totalAmt over every received row of this
                            // operator, and so equals the sum of payReport amounts.
                            totalExistPay = totalExistPay.add(totalAmt);
                        }
                    }
                    j.put("totalExistPay", totalExistPay);
                }else{
                    // With no payment rows at all, the change and received totals fall back to
                    // zero for every operator.
                    j.put("zlCnt", Integer.valueOf(0));
                    j.put("zlAmt", b);
                    j.put("totalExistPay", b);
                }
                // payReport is always set, and stays an empty array when there are no payment rows
                // for this operator.
                j.put("payReport", payReportFinal);
                j.put("terminalOperator", terminalOperator);
                out.add(j);
            }
        }
        // Returns an empty array, never null, when the first query gives no rows.
        return out;

    }

    /**
     * Store-wide variant of syyReport: it produces one object with the same total, overage and
     * payment keys, except terminalOperator, and with no filtering by operator.
     */
    @Override
    public JSONObject report(JSONObject paramsObject){
        BigDecimal b = new BigDecimal("0.00");
        JSONObject result = new JSONObject();

        //1、查询收银机的零售、换购、退货总和、数量总和。
        List<Map<String , Object>> report1 = orderStatisticsMapper.searchTerminalReport1(paramsObject);
        // Only the first row is read; any further rows are ignored, and a null first row falls
        // through to the all-zero branch.
        if(report1!=null && report1.size() > 0 && report1.get(0) != null){
            //零售总数量
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsCount"))){
                result.put("totalSaleCnt", Integer.valueOf(Integer.parseInt(report1.get(0).get("lsxsCount").toString())));
            }else{
                result.put("totalSaleCnt", Integer.valueOf(0));
            }
            //零售总金额
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsMoneySum"))){
                result.put("totalSaleAmt", new BigDecimal(report1.get(0).get("lsxsMoneySum").toString()));
            }else{
                result.put("totalSaleAmt", b);
            }
            //零售退总数量
            if(!StringUtils.isEmpty(report1.get(0).get("lsthCount"))){
                result.put("totalReturnCnt", Integer.valueOf(Integer.parseInt(report1.get(0).get("lsthCount").toString())));
            }else{
                result.put("totalReturnCnt", Integer.valueOf(0));
            }
            //零售退总金额
            if(!StringUtils.isEmpty(report1.get(0).get("lsthMoneySum")) && new BigDecimal(report1.get(0).get("lsthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                // Same sign convention as in syyReport: a positive return amount such as 8.00 is
                // stored as -8.00, and anything else becomes 0.00.
                result.put("totalReturnAmt", new BigDecimal("-" + report1.get(0).get("lsthMoneySum")));
            }else{
                result.put("totalReturnAmt", b);
            }
            //换购总数量
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsCount"))){
                result.put("totalHcSaleCnt", Integer.valueOf(Integer.parseInt(report1.get(0).get("hcxsCount").toString())));
            }else {
                result.put("totalHcSaleCnt", Integer.valueOf(0));
            }
            //换购总金额
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsMoneySum")) && new BigDecimal(report1.get(0).get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                // Exchange amount is negated like returns; gift sales below are kept positive.
                result.put("totalHcSaleAmt", new BigDecimal("-" + report1.get(0).get("hcxsMoneySum")));
            }else {
                result.put("totalHcSaleAmt", b);
            }
            //赠送总数量
            if(!StringUtils.isEmpty(report1.get(0).get("ztxsCount"))){
                result.put("totalZtSaleCnt", Integer.valueOf(Integer.parseInt(report1.get(0).get("ztxsCount").toString())));
            }else {
                result.put("totalZtSaleCnt", Integer.valueOf(0));
            }
            //赠送总金额
            if(!StringUtils.isEmpty(report1.get(0).get("ztxsMoneySum")) && new BigDecimal(report1.get(0).get("ztxsMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                result.put("totalZtSaleAmt", new BigDecimal(report1.get(0).get("ztxsMoneySum").toString()));
            }else {
                result.put("totalZtSaleAmt", b);
            }
            //赠送退总数量
            if(!StringUtils.isEmpty(report1.get(0).get("ztthCount"))){
                result.put("totalZtReturnCnt", Integer.valueOf(Integer.parseInt(report1.get(0).get("ztthCount").toString())));
            }else {
                result.put("totalZtReturnCnt", Integer.valueOf(0));
            }
            //赠送退总金额
            if(!StringUtils.isEmpty(report1.get(0).get("ztthMoneySum")) && new BigDecimal(report1.get(0).get("ztthMoneySum").toString()).compareTo(new BigDecimal("0")) > 0){
                result.put("totalZtReturnAmt", new BigDecimal("-" + report1.get(0).get("ztthMoneySum")));
            }else {
                result.put("totalZtReturnAmt", b);
            }
            //总应缴
            //应交总额=零售销售总额+退货总额+换购销售总额+赠送销售总额+赠送退货总额
            BigDecimal totalOuthPay = result.getBigDecimal("totalSaleAmt").add(result.getBigDecimal("totalReturnAmt")).add(result.getBigDecimal("totalHcSaleAmt")).add(result.getBigDecimal("totalZtSaleAmt")).add(result.getBigDecimal("totalZtReturnAmt"));
            // totalOughtPay is the plain sum of the five amounts, whose signs were already set
            // above.
            result.put("totalOughtPay", totalOuthPay);
        }else{
            // Without a usable first row, every total key is still written with zero so callers
            // always find the same set of keys.
            result.put("totalSaleCnt", Integer.valueOf(0));
            result.put("totalSaleAmt", b);
            result.put("totalReturnCnt", Integer.valueOf(0));
            result.put("totalReturnAmt", b);
            result.put("totalHcSaleCnt", Integer.valueOf(0));
            result.put("totalHcSaleAmt", b);
            result.put("totalZtSaleCnt", Integer.valueOf(0));
            result.put("totalZtSaleAmt", b);
            result.put("totalZtReturnCnt", Integer.valueOf(0));
            result.put("totalZtReturnAmt", b);
            result.put("totalOughtPay", b);
        }

        //2、查询收银机长款数和短款数
        List<Map<String , Object>> report2 = orderStatisticsMapper.searchTerminalReport2(paramsObject);
        // Besides a non-null first row, overage figures are used only when that row carries a
        // non-empty erpCode; otherwise both overage keys are zero.
        if(report2!=null && report2.size() > 0 && report2.get(0) != null && !StringUtils.isEmpty(report2.get(0).get("erpCode"))){
            int ovgCount = 0;
            BigDecimal ovgMoney = new BigDecimal(0);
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
                // As in syyReport, exchange and return overage are subtracted from retail overage,
                // while the three counts are added.
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("hcxsOvgMoney").toString()));
            }
            if(!StringUtils.isEmpty(report2.get(0).get("lsthOvgMoney"))){
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("lsthOvgMoney").toString()));
            }
            result.put("overageCnt",Integer.valueOf(ovgCount));
            result.put("overageAmt",ovgMoney);
        }else{
            result.put("overageCnt",Integer.valueOf(0));
            result.put("overageAmt",b);
        }

        //3、查询收银机的支付方式
        JSONArray payReportFinal = new JSONArray();
        List<Map<String , Object>> report3 = orderStatisticsMapper.searchTerminalReport3(paramsObject);
        JSONArray cashPayFinal = new JSONArray();//现金支付方式汇总
        if(report3!=null && report3.size() > 0 && report3.get(0) != null){
            // Converts the query maps into JSONObjects so the typed getters and in-place updates
            // below work on copies rather than on the query result.
            JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
            JSONArray payReportByPaying = new JSONArray();
            JSONArray payReportByChange = new JSONArray();
            //根据flag分开长款与收款 1收款，2付款
            for(Object payObj : payReport){
                JSONObject payDe = (JSONObject) payObj;
                // Every payment row is split by flag alone here, with no operator match, so rows
                // from all terminals are pooled; rows whose flag is neither 1 nor 2 are ignored.
                if(payDe.getIntValue("flag") == 1){
                    payReportByPaying.add(payDe);
                }else if(payDe.getIntValue("flag") == 2){
                    payReportByChange.add(payDe);
                }
            }
            //按payCode得到长款的key-value
            Map<String,JSONObject> payReportByChangeMap = new HashMap<String,JSONObject>();
            BigDecimal zlAmt = new BigDecimal("0.00"); //找零金额
            int zlCnt = 0; //找零数量
            if(payReportByChange.size() > 0) {
                for (Object payObj : payReportByChange) {
                    JSONObject payDe = (JSONObject) payObj;
                    // Change amount per row is sales minus exchange minus returns, and each row
                    // needs all three money fields present, as in syyReport.
                    zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                    zlCnt += (payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount"));
                    // A later change row with an already seen payCode replaces the earlier one in
                    // the map, though both were already added into zlAmt and zlCnt.
                    payReportByChangeMap.put(payDe.getString("payCode"),payDe);
                }
            }
            result.put("zlCnt", Integer.valueOf(zlCnt));
            result.put("zlAmt", zlAmt);
            //实收扣除对应的长款
            if(payReportByPaying.size() > 0) {
                for (Object payObj : payReportByPaying) {
                    JSONObject payDe = (JSONObject) payObj;
                    // Received amounts for a payment method drop by the matching change row's
                    // amounts; a payCode with no change row is left unchanged.
                    if(payReportByChangeMap.containsKey(payDe.getString("payCode"))){
                        JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                        payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                        payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                        payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                    }
                }
            }

            //实收总金额
            BigDecimal totalExistPay = new BigDecimal("0.00");
            if(payReportByPaying.size() > 0) {
                for (Object payObj : payReportByPaying) {
                    JSONObject payFinal = new JSONObject();
                    JSONObject payDe = (JSONObject) payObj;
                    // Requires payType on every received row, since equals is called on the value
                    // directly.
                    if(payDe.getString("payType").equals("0")){
                        cashPayFinal.add(payDe);
                    }
                    BigDecimal totalAmt = new BigDecimal(0);
                    //总金额 = 销售实收-换购实收-退货实退   总数量 = 销售数量+换购数量+退货数量
                    int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                    // totalAmt is sales minus exchange minus returns after the change deduction,
                    // and totalCnt is the plain sum of the three counts.
                    totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                    payFinal.put("payType",payDe.getString("payType"));
                    payFinal.put("payCode",payDe.getString("payCode"));
                    payFinal.put("payName",payDe.getString("payName"));
                    payFinal.put("totalCnt",Integer.valueOf(totalCnt));
                    payFinal.put("totalAmt",totalAmt);
                    payReportFinal.add(payFinal);
                    totalExistPay = totalExistPay.add(totalAmt);
                }
            }
            // totalExistPay equals the sum of totalAmt across all entries added to payReport.
            result.put("totalExistPay", totalExistPay);
        }else{
            result.put("zlCnt", Integer.valueOf(0));
            result.put("zlAmt", b);
            result.put("totalExistPay", b);
        }
        // payReport is always present in the result and is an empty array when the third query
        // returns nothing.
        result.put("payReport", payReportFinal);
        return result;
    }

}
