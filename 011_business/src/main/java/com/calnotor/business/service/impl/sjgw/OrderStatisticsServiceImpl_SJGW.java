/*
 * Builds per-operator and summary sales reports as JSON for one terminal from three mapper
 * queries: ticket sales totals, ticket overage totals and per-payment-method totals. syyReport
 * makes one object per operator row of the sales query and joins the overage and payment rows to
 * it by the terminalOperator value. report merges the same three kinds of query into one summary
 * object. Both read the CZKHS system parameter from a ModeDetailsVo cached in Redis and net each
 * payment method's change rows out of its paying rows before summing the received amounts.
 */
package com.calnotor.business.service.impl.sjgw;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.mapper.sjgw.OrderStatisticsMapper_SJGW;
import com.calnotor.business.service.impl.wslf.OrderStatisticsServiceImpl;
import com.calnotor.business.util.CastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Overrides two report methods of the parent service and inherits redisUtil from it; both
 * overrides send their queries through the mapper injected below.
 */
public class OrderStatisticsServiceImpl_SJGW extends OrderStatisticsServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticsServiceImpl_SJGW.class);

    /**
     * syyReport calls searchTerminalReport11/12/13, which return one row per operator; report
     * calls searchTerminalReport1/2/3 and reads them as a single summary.
     */
    @Autowired private OrderStatisticsMapper_SJGW orderStatisticsMapper;

    @Override
    public JSONArray syyReport(JSONObject paramsObject) {
        // The cache key is RedisKey.CACHEID followed by the market code and the terminal number.
        // CZKHS is split on commas: its first value is compared with payment codes and its second
        // is used as a divisor in the payment loop.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("busiTakeMarketCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hs = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CZKHS");
        String[] czkhs = hs.split(",");
        // One zero with scale 2 is the default for every missing amount. BigDecimal is immutable,
        // so this one instance can be stored under many keys.
        BigDecimal b = new BigDecimal("0.00");
        JSONArray out = new JSONArray();
        //小票销售
        List<Map<String, Object>> report1 = orderStatisticsMapper.searchTerminalReport11(paramsObject);
        //小票溢余
        List<Map<String, Object>> report2 = orderStatisticsMapper.searchTerminalReport12(paramsObject);
        //支付报表
        List<Map<String, Object>> report3 = orderStatisticsMapper.searchTerminalReport13(paramsObject);
        // Each sales row becomes one output object. The overage and payment lists are scanned in
        // full for every sales row.
        if(report1!=null&&report1.size()>0){
            for (Map<String, Object> re : report1) {
                JSONObject j = new JSONObject();
                //线上销售笔数
                if(!StringUtils.isEmpty( re.get("lsxsCount")) ){
                    j.put("totalSaleCnt",Integer.parseInt(re.get("lsxsCount").toString()));
                }else {
                    j.put("totalSaleCnt",0);
                }
                //线上销售额
                if(!StringUtils.isEmpty( re.get("lsxsMoneySum")) ){
                    j.put("totalSaleAmt",new BigDecimal(re.get("lsxsMoneySum").toString()));
                }else {
                    j.put("totalSaleAmt",b);
                }
                //线上销售退货笔数（退货）
                if(!StringUtils.isEmpty(re.get("lsthCount"))){
                    j.put("totalReturnCnt",Integer.parseInt(re.get("lsthCount").toString()));
                }else{
                    j.put("totalReturnCnt",0);
                }
                //线上销售退货金额（退货）
                if(!StringUtils.isEmpty(re.get("lsthMoneySum")) && new BigDecimal(re.get("lsthMoneySum").toString()).compareTo(new BigDecimal("0"))>0){
                    j.put("totalReturnAmt",new BigDecimal("-"+re.get("lsthMoneySum")));
                }else{
                    j.put("totalReturnAmt",b);
                }
                //总含散销售笔数（含散销售）
                if(!StringUtils.isEmpty(re.get("hcxsCount"))){
                    j.put("totalHcSaleCnt",Integer.parseInt(re.get("hcxsCount").toString()));
                }else{
                    j.put("totalHcSaleCnt",0);
                }
                //总金额销售金额（含散销售）
                if(!StringUtils.isEmpty(re.get("hcxsMoneySum")) && new BigDecimal(re.get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0"))>0){
                    j.put("totalHcSaleAmt",new BigDecimal("-"+re.get("hcxsMoneySum")));
                }else{
                    j.put("totalHcSaleAmt",b);
                }
                //优惠金额(零售销售)
                if(!StringUtils.isEmpty(re.get("lsxsTotalDiscountSum"))){
                    j.put("totalDiscountAmt",new BigDecimal(re.get("lsxsTotalDiscountSum").toString()));
                }else{
                    j.put("totalDiscountAmt",b);
                }
                //客单价=总销售额/总销售笔数
                double kdj = ManipulatePrecision.doubleConvert(ManipulatePrecision.div(j.getDouble("totalSaleAmt"), j.getDouble("totalSaleCnt")));
                j.put("kdj",kdj);
                //应收款=线上销售总金额+线上退货金额+含散销售总金额
                BigDecimal totalOuthPay = j.getBigDecimal("totalSaleAmt").add(j.getBigDecimal("totalReturnAmt")).add(j.getBigDecimal("totalHcSaleAmt"));
                j.put("totalOughtPay",totalOuthPay);
                //收银员
                String terminalOperator = String.valueOf(re.get("terminalOperator"));
                if(report2!=null&&report2.size()>0){
                    // Zeros are written before the scan so an operator with no matching overage
                    // row still gets both keys.
                    j.put("overageCnt",0);
                    j.put("overageAmt",b);
                    for (Map<String, Object> re2 : report2) {
                        // Each matching row recomputes its values from zero and overwrites the
                        // keys, so when several rows match, only the last one counts.
                        if(terminalOperator.equals(String.valueOf(re2.get("terminalOperator")))){
                            //溢余数=零售销售溢余+含散销售溢余+退货销售溢余
                            int ovgCount = 0;
                            //溢余金额=零售销售溢余金额-含散销售溢余金额-退货销售溢余金额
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
                            // Money combines as retail minus mixed minus returns, for example 10 -
                            // 2 - 3 = 5, while the three counts are all added.
                            if(!StringUtils.isEmpty(re2.get("lsxsOvgMoney"))){
                                ovgMoney = ovgMoney.add(new BigDecimal(re2.get("lsxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("hcxsOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("hcxsOvgMoney").toString()));
                            }
                            if(!StringUtils.isEmpty(re2.get("lsthOvgMoney"))){
                                ovgMoney = ovgMoney.subtract(new BigDecimal(re2.get("lsthOvgMoney").toString()));
                            }
                            j.put("overageCnt",ovgCount);
                            j.put("overageAmt",ovgMoney);
                        }
                    }
                }else{
                    j.put("overageCnt",0);
                    j.put("overageAmt",b);
                }
                JSONArray payReportFinal = new JSONArray();
                JSONArray cashPayFinal = new JSONArray();
                if(report3!=null&&report3.size()>0){
                    //线上支付方式报表
                    JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
                    //支付数据部分
                    JSONArray payReportByPaying = new JSONArray();
                    //找零数据部分
                    JSONArray payReportByChange = new JSONArray();
                    for (Object payObj : payReport) {
                        JSONObject payDe = (JSONObject) payObj;
                        // Only this operator's rows are kept. A flag of 1 marks paying rows and 2
                        // marks change rows; rows with any other flag are dropped.
                        if (terminalOperator.equals(payDe.getString("terminalOperator"))) {
                            //flag =1 表示支付
                            if(payDe.getIntValue("flag")==1){
                                payReportByPaying.add(payDe);
                                //flag =2 表示找零
                            }else if(payDe.getIntValue("flag")==2){
                                payReportByChange.add(payDe);
                            }
                        }
                    }
                    //找零转换为map
                    Map<String, JSONObject> payReportByChangeMap = new HashMap<>();
                    //找零金额
                    BigDecimal zlAmt = new BigDecimal("0.00");
                    //找零笔数
                    int zlCnt = 0;
                    if(payReportByChange.size()>0){
                        for (Object payObj : payReportByChange) {
                            JSONObject payDe = (JSONObject) payObj;
                            // Each change row adds retail minus mixed minus returns, for example
                            // 20 - 0 - 5 = 15. The count adds its three counts, and getIntValue
                            // gives 0 for a missing key.
                            zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            zlCnt += payDe.getInteger("lsxsCount")+payDe.getIntValue("hcxsCount")+payDe.getIntValue("lsthCount");
                            // If two change rows share a payCode, the later one replaces the
                            // earlier in the map, although both are already included in zlAmt and
                            // zlCnt.
                            payReportByChangeMap.put(payDe.getString("payCode"),payDe);
                        }
                    }
                    j.put("zlCnt",zlCnt);
                    j.put("zlAmt",zlAmt);
                    //支付金额=支付金额-找零金额
                    if(payReportByPaying.size()>0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payDe = (JSONObject) payObj;
                            // A paying row with change under the same payCode has the three money
                            // sums reduced field by field in place, for example 100 - 20 = 80. Its
                            // counts are left as they are.
                            if(payReportByChangeMap.containsKey(payDe.getString("payCode"))){
                                JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                                payDe.put("lsxsMoneySum",payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                                payDe.put("hcxsMoneySum",payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                                payDe.put("lsthMoneySum",payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                            }
                        }
                    }
                    //实收款
                    BigDecimal totalExistPay = new BigDecimal("0.00");
                    if(payReportByPaying.size()>0){
                        for (Object payObj : payReportByPaying) {
                            JSONObject payFinal = new JSONObject();
                            JSONObject payDe = (JSONObject) payObj;
                            //添加现金支付报表
                            if(payDe.getString("payType").equals("0")){
                                cashPayFinal.add(payDe);
                            }
                            BigDecimal totalAmt = new BigDecimal(0);
                            // The count sums three counts with missing keys read as 0. The amount
                            // uses the netted sums, for example 80 - 5 - 10 = 65.
                            int totalCnt = payDe.getIntValue("lsxsCount")+payDe.getIntValue("hcxsCount")+payDe.getIntValue("lsthCount");
                            totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                            payFinal.put("payType",payDe.getString("payType"));
                            payFinal.put("payCode",payDe.getString("payCode"));
                            payFinal.put("payName",payDe.getString("payName"));
                            payFinal.put("totalCnt",totalCnt);
                            payFinal.put("totalAmt",totalAmt);
                            //储值卡回收张数
                            if(payDe.getString("payCode").equals(czkhs[0])){
                                int totalHsCnt = (int) ManipulatePrecision.doubleConvert(ManipulatePrecision.div(totalAmt.doubleValue(), CastUtil.castDouble(czkhs[1])));
                                payFinal.put("totalHsCnt",totalHsCnt);
                            }
                            payReportFinal.add(payFinal);
                            // The received total is the sum of the netted amounts of every paying
                            // row for this operator. It stays 0.00 when the operator has no paying
                            // rows.
                            totalExistPay = totalExistPay.add(totalAmt);
                        }
                    }
                    j.put("totalExistPay",totalExistPay);
                }else{
                    j.put("zlCnt",0);
                    j.put("zlAmt",b);
                    j.put("totalExistPay",b);
                }
                // payReport carries only the summarized entries (type, code, name, count, amount
                // and an optional recovered count), not the raw query rows.
                j.put("payReport",payReportFinal);
                j.put("terminalOperator",terminalOperator);
                out.add(j);
            }
        }
        return out;
    }

    /**
     * Builds one summary for the whole query instead of one per operator. It reads only the first
     * row of the sales and overage queries but uses every row of the payment query, with no
     * operator filter.
     */
    @Override
    public JSONObject report(JSONObject paramsObject) {
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("busiTakeMarketCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hs = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CZKHS");
        // As in syyReport, the cached configuration must exist for this terminal, and CZKHS is
        // read before any query runs.
        String[] czkhs = hs.split(",");
        BigDecimal b = new BigDecimal("0.00");
        JSONObject result = new JSONObject();
        //小票销售
        List<Map<String, Object>> report1 = orderStatisticsMapper.searchTerminalReport1(paramsObject);
        // The first element is checked for null as well as the list size, so a list holding a null
        // row falls into the zero branch.
        if(report1!=null&&report1.size()>0&&report1.get(0)!=null){
            //线上销售笔数
            if(!StringUtils.isEmpty( report1.get(0).get("lsxsCount")) ){
                result.put("totalSaleCnt",Integer.parseInt(report1.get(0).get("lsxsCount").toString()));
            }else {
                result.put("totalSaleCnt",0);
            }
            //线上销售额
            if(!StringUtils.isEmpty( report1.get(0).get("lsxsMoneySum")) ){
                result.put("totalSaleAmt",new BigDecimal(report1.get(0).get("lsxsMoneySum").toString()));
            }else {
                result.put("totalSaleAmt",b);
            }
            //线上销售退货笔数（退货）
            if(!StringUtils.isEmpty(report1.get(0).get("lsthCount"))){
                result.put("totalReturnCnt",Integer.parseInt(report1.get(0).get("lsthCount").toString()));
            }else{
                result.put("totalReturnCnt",0);
            }
            //线上销售退货金额（退货）
            if(!StringUtils.isEmpty(report1.get(0).get("lsthMoneySum")) && new BigDecimal(report1.get(0).get("lsthMoneySum").toString()).compareTo(new BigDecimal("0"))>0){
                // Returns and mixed sales follow the same sign rule as in syyReport: positive
                // values are stored negative, and zero or negative become 0.00.
                result.put("totalReturnAmt",new BigDecimal("-"+report1.get(0).get("lsthMoneySum")));
            }else{
                result.put("totalReturnAmt",b);
            }
            //总含散销售笔数（含散销售）
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsCount"))){
                result.put("totalHcSaleCnt",Integer.parseInt(report1.get(0).get("hcxsCount").toString()));
            }else{
                result.put("totalHcSaleCnt",0);
            }
            //总金额销售金额（含散销售）
            if(!StringUtils.isEmpty(report1.get(0).get("hcxsMoneySum")) && new BigDecimal(report1.get(0).get("hcxsMoneySum").toString()).compareTo(new BigDecimal("0"))>0){
                result.put("totalHcSaleAmt",new BigDecimal("-"+report1.get(0).get("hcxsMoneySum")));
            }else{
                result.put("totalHcSaleAmt",b);
            }
            //优惠金额(零售销售)
            if(!StringUtils.isEmpty(report1.get(0).get("lsxsTotalDiscountSum"))){
                result.put("totalDiscountAmt",new BigDecimal(report1.get(0).get("lsxsTotalDiscountSum").toString()));
            }else{
                result.put("totalDiscountAmt",b);
            }
            //客单价=总销售额/总销售笔数
            double kdj = ManipulatePrecision.doubleConvert(ManipulatePrecision.div(result.getDouble("totalSaleAmt"), result.getDouble("totalSaleCnt")));
            result.put("kdj",kdj);
            //应收款=线上销售总金额+线上退货金额+含散销售总金额
            BigDecimal totalOuthPay = result.getBigDecimal("totalSaleAmt").add(result.getBigDecimal("totalReturnAmt")).add(result.getBigDecimal("totalHcSaleAmt"));
            result.put("totalOughtPay",totalOuthPay);
        }else{
            // The empty branch zeroes the totals but does not write totalDiscountAmt or kdj, so
            // those keys appear only when a sales row exists.
            result.put("totalSaleCnt",0);
            result.put("totalSaleAmt",b);
            result.put("totalReturnCnt",0);
            result.put("totalReturnAmt",b);
            result.put("totalHcSaleCnt",0);
            result.put("totalHcSaleAmt",b);
            result.put("totalOughtPay",b);
        }
        //小票溢余
        List<Map<String, Object>> report2 = orderStatisticsMapper.searchTerminalReport2(paramsObject);
        // Overage is taken only when the first row also has a non-empty erpCode. Otherwise both
        // overage keys are zero, even if the overage columns hold values.
        if(report2!=null&&report2.size()>0&&report2.get(0)!=null&&!StringUtils.isEmpty(report2.get(0).get("erpCode"))) {
            //溢余数=零售销售溢余+含散销售溢余+退货销售溢余
            int ovgCount = 0;
            //溢余金额=零售销售溢余金额-含散销售溢余金额-退货销售溢余金额
            BigDecimal ovgMoney = new BigDecimal(0);
            if (!StringUtils.isEmpty(report2.get(0).get("lsxsOvgCount"))) {
                ovgCount += Integer.parseInt(report2.get(0).get("lsxsOvgCount").toString());
            }
            if (!StringUtils.isEmpty(report2.get(0).get("hcxsOvgCount"))) {
                ovgCount += Integer.parseInt(report2.get(0).get("hcxsOvgCount").toString());
            }
            if (!StringUtils.isEmpty(report2.get(0).get("lsthOvgCount"))) {
                ovgCount += Integer.parseInt(report2.get(0).get("lsthOvgCount").toString());
            }
            if (!StringUtils.isEmpty(report2.get(0).get("lsxsOvgMoney"))) {
                ovgMoney = ovgMoney.add(new BigDecimal(report2.get(0).get("lsxsOvgMoney").toString()));
            }
            if (!StringUtils.isEmpty(report2.get(0).get("hcxsOvgMoney"))) {
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("hcxsOvgMoney").toString()));
            }
            if (!StringUtils.isEmpty(report2.get(0).get("lsthOvgMoney"))) {
                ovgMoney = ovgMoney.subtract(new BigDecimal(report2.get(0).get("lsthOvgMoney").toString()));
            }
            result.put("overageCnt",ovgCount);
            result.put("overageAmt",ovgMoney);
        }else{
            result.put("overageCnt",0);
            result.put("overageAmt",b);
        }
        JSONArray payReportFinal = new JSONArray();
        //支付报表
        List<Map<String, Object>> report3 = orderStatisticsMapper.searchTerminalReport3(paramsObject);
        JSONArray cashPayFinal = new JSONArray();
        if(report3!=null&&report3.size()>0&&report3.get(0)!=null){
            //线上支付方式报表
            JSONArray payReport = JSON.parseArray(JSON.toJSONString(report3));
            //支付数据部分
            JSONArray payReportByPaying = new JSONArray();
            //找零数据部分
            JSONArray payReportByChange = new JSONArray();
            for (Object payObj : payReport) {
                JSONObject payDe = (JSONObject) payObj;
                //flag =1 表示支付
                if (payDe.getIntValue("flag") == 1) {
                    payReportByPaying.add(payDe);
                    //flag =2 表示找零
                } else if (payDe.getIntValue("flag") == 2) {
                    payReportByChange.add(payDe);
                }
            }
            //找零转换为map
            Map<String, JSONObject> payReportByChangeMap = new HashMap<>();
            //找零金额
            BigDecimal zlAmt = new BigDecimal("0.00");
            //找零笔数
            int zlCnt = 0;
            if (payReportByChange.size() > 0) {
                for (Object payObj : payReportByChange) {
                    JSONObject payDe = (JSONObject) payObj;
                    // Change totals add retail minus mixed minus returns across all change rows,
                    // for example 30 - 0 - 10 = 20.
                    zlAmt = zlAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                    zlCnt += payDe.getInteger("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                    // A duplicate payCode replaces the earlier change row in the map, while both
                    // rows remain in the totals above.
                    payReportByChangeMap.put(payDe.getString("payCode"), payDe);
                }
            }
            result.put("zlCnt", zlCnt);
            result.put("zlAmt", zlAmt);
            //支付金额=支付金额-找零金额
            if (payReportByPaying.size() > 0) {
                for (Object payObj : payReportByPaying) {
                    JSONObject payDe = (JSONObject) payObj;
                    // The three money sums of a matching paying row are reduced in place, for
                    // example 500 - 30 = 470, before its amount is computed below.
                    if (payReportByChangeMap.containsKey(payDe.getString("payCode"))) {
                        JSONObject payChange = payReportByChangeMap.get(payDe.getString("payCode"));
                        payDe.put("lsxsMoneySum", payDe.getBigDecimal("lsxsMoneySum").subtract(payChange.getBigDecimal("lsxsMoneySum")));
                        payDe.put("hcxsMoneySum", payDe.getBigDecimal("hcxsMoneySum").subtract(payChange.getBigDecimal("hcxsMoneySum")));
                        payDe.put("lsthMoneySum", payDe.getBigDecimal("lsthMoneySum").subtract(payChange.getBigDecimal("lsthMoneySum")));
                    }
                }
            }
            //实收款
            BigDecimal totalExistPay = new BigDecimal("0.00");
            if (payReportByPaying.size() > 0) {
                for (Object payObj : payReportByPaying) {
                    JSONObject payFinal = new JSONObject();
                    JSONObject payDe = (JSONObject) payObj;
                    //添加现金支付报表
                    if (payDe.getString("payType").equals("0")) {
                        cashPayFinal.add(payDe);
                    }
                    BigDecimal totalAmt = new BigDecimal(0);
                    int totalCnt = payDe.getIntValue("lsxsCount") + payDe.getIntValue("hcxsCount") + payDe.getIntValue("lsthCount");
                    // The amount is the netted retail minus mixed minus returns, for example 470 -
                    // 10 - 20 = 440. The count adds the three counts, reading missing keys as 0.
                    totalAmt = totalAmt.add(payDe.getBigDecimal("lsxsMoneySum")).subtract(payDe.getBigDecimal("hcxsMoneySum")).subtract(payDe.getBigDecimal("lsthMoneySum"));
                    payFinal.put("payType", payDe.getString("payType"));
                    payFinal.put("payCode", payDe.getString("payCode"));
                    payFinal.put("payName", payDe.getString("payName"));
                    payFinal.put("totalCnt", totalCnt);
                    payFinal.put("totalAmt", totalAmt);
                    //储值卡回收张数
                    if (payDe.getString("payCode").equals(czkhs[0])) {
                        int totalHsCnt = (int) ManipulatePrecision.doubleConvert(ManipulatePrecision.div(totalAmt.doubleValue(), CastUtil.castDouble(czkhs[1])));
                        payFinal.put("totalHsCnt", totalHsCnt);
                    }
                    payReportFinal.add(payFinal);
                    totalExistPay = totalExistPay.add(totalAmt);
                }
            }
            // The received total sums the netted amount of every paying row. It stays 0.00 when
            // only change rows came back.
            result.put("totalExistPay", totalExistPay);
        }else{
            result.put("zlCnt",0);
            result.put("zlAmt",b);
            result.put("totalExistPay",b);
        }
        // payReport is always present and holds the summarized entries, or an empty array when no
        // payment rows came back.
        result.put("payReport",payReportFinal);
        return result;
    }
}
