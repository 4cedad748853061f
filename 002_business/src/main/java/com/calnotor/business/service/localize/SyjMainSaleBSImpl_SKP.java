/*
 * Extends the base day-end settlement (posClearCore) with order-centre figures for one market and
 * terminal. After a successful base result, it reads the cached mode details and fetches the
 * per-cashier terminal report. It sums the kd and hd counts and amounts across rows, merges each
 * row into its syyReport cashier, and recomputes that cashier's saleTotalMoney and totalOughtPay.
 * It then writes store-level totals, recomputes the store's sale and payable amounts, and stores
 * the cabinet group's totalMoney as orgTotalMoney. A static helper, getOutLineTime1, derives a
 * business date with a 05:00 cutoff, and main prints it.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.model.PosClearCore;
import com.calnotor.business.service.impl.SyjMainSaleBSImpl;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class SyjMainSaleBSImpl_SKP extends SyjMainSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(SyjMainSaleBSImpl_SKP.class);

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Order-centre method names given to httpUtils.doPost for the cabinet-group report and the
     * per-cashier terminal report.
     */
    private static String SEARCHCABINETGROUPSALEREPORT = "order.online.query.searchCabinetGroupSaleReport";

    private static String SKPTERMINALSALEREPORT = "order.online.query.skpTerminalSaleReport";

    RestTemplate restTemplate;

    /**
     * 日结：在基础结果上汇总款机款员销售报表与柜组报表数据
     */
    @Override
    public RespBase posClearCore(ServiceSession session, JSONObject param) {
        // Parsed first because mkt and syjh feed the cache key and both request bodies.
        PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
        // A non-success base result is passed straight back, with no remote calls.
        RespBase res = super.posClearCore(session, param);
        if (Code.SUCCESS.getIndex() != res.getRetflag()) {
            return res;
        }
        JSONObject orderResult = (JSONObject) JSON.toJSON(res.getData());
        // The key is RedisKey.CACHEID + market code + terminal number. The cached entry must
        // exist, since extendMode and the cabinet group are read from it without checks.
        String obj = redisUtil.get(RedisKey.CACHEID + posClearCore.getMkt() + posClearCore.getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        orderResult.put("extendMode", modeDetailsVo.getExtendMode());
        String outLineTime = "";
        try {
            // On failure, outLineTime stays empty and is sent as billDate and saleDate.
            outLineTime = getOutLineTime();
        } catch (Exception e) {
        }
        // Totals start at 0 and are written even when the report call fails, leaving totalOughtPay
        // and saleTotalMoney equal to the base totalOughtPay.
        double kdSaleMoney = 0; // 快递销售金额
        double kdSaleCnt = 0; // 快递销售笔数
        double kdUseMoney = 0; // 快递用券金额
        double kdUseCnt = 0; // 快递用券笔数
        double kdVoidMoney = 0; // 快递服务-退货金额
        double kdVoidCnt = 0; // 快递服务-退货笔数
        double hdSaleMoney = 0; // 后点单金额
        double hdSaleCnt = 0; // 后点单笔数
        double hdConfirmMoney = 0; // 后点单-提货金额
        double hdConfirmCnt = 0; // 后点单-提货笔数
        double hdVoidMoney = 0; // 后点单-退货金额
        double hdVoidCnt = 0; // 后点单-退货笔数
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("billDate", outLineTime);
        jsonObject.put("mkt", posClearCore.getMkt());
        jsonObject.put("terminalNo", posClearCore.getSyjh());
        try {
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SKPTERMINALSALEREPORT, session, jsonObject.toJSONString(), Object.class,
                    "订单中心", "款机款员销售报表");
            if ("0".equals(rs.getReturncode())) {
                // Data is stringified and parsed as an array of report rows.
                JSONArray j = JSONArray.parseArray(rs.getData().toString());
                JSONArray syyReport = orderResult.getJSONArray("syyReport");
                for (Object object : j) {
                    JSONObject kybb = (JSONObject) JSON.toJSON(object);
                    // Null rows are skipped.
                    if (null != kybb) {
                        kdSaleMoney = ManipulatePrecision.add(kdSaleMoney, kybb.getDouble("kdSaleMoney"));
                        kdSaleCnt = ManipulatePrecision.add(kdSaleCnt, kybb.getDouble("kdSaleCnt"));
                        kdUseMoney = ManipulatePrecision.add(kdUseMoney, kybb.getDouble("kdUseMoney"));
                        kdUseCnt = ManipulatePrecision.add(kdUseCnt, kybb.getDouble("kdUseCnt"));
                        kdVoidMoney = ManipulatePrecision.add(kdVoidMoney, kybb.getDouble("kdVoidMoney"));
                        kdVoidCnt = ManipulatePrecision.add(kdVoidCnt, kybb.getDouble("kdVoidCnt"));
                        hdSaleMoney = ManipulatePrecision.add(hdSaleMoney, kybb.getDouble("hdSaleMoney"));
                        hdSaleCnt = ManipulatePrecision.add(hdSaleCnt, kybb.getDouble("hdSaleCnt"));
                        hdConfirmMoney = ManipulatePrecision.add(hdConfirmMoney, kybb.getDouble("hdConfirmMoney"));
                        hdConfirmCnt = ManipulatePrecision.add(hdConfirmCnt, kybb.getDouble("hdConfirmCnt"));
                        hdVoidMoney = ManipulatePrecision.add(hdVoidMoney, kybb.getDouble("hdVoidMoney"));
                        hdVoidCnt = ManipulatePrecision.add(hdVoidCnt, kybb.getDouble("hdVoidCnt"));

                        // The first cashier whose id equals terminalOperator gets the row.
                        // Unmatched rows still count toward the store totals.
                        for (Object js : syyReport) {
                            JSONObject j1 = (JSONObject) JSON.toJSON(js);
                            if (j1.getString("cashier").equals(kybb.getString("terminalOperator"))) {
                                // Same-named keys on the cashier entry are overwritten by the
                                // report row.
                                j1.putAll(kybb);
                                // Uses this row's own pick-up amount.
                                BigDecimal saleTotalMoney = ((j1.getBigDecimal("totalOughtPay").add(kybb.getBigDecimal("hdConfirmMoney"))));
                                j1.put("saleTotalMoney", saleTotalMoney);//销售总额(实销+提货)
                                // Amounts are read as BigDecimal straight from the row. Example:
                                // base 400 + kdSale 50 + hdSale 80 − kdVoid 10 − hdVoid 20 = 500.
                                // Coupon use (kdUseMoney) is not subtracted here.
                                BigDecimal totalOuthPay = (j1.getBigDecimal("totalOughtPay").add(kybb.getBigDecimal("kdSaleMoney")).add(kybb.getBigDecimal("hdSaleMoney")).subtract(kybb.getBigDecimal("kdVoidMoney")).subtract(kybb.getBigDecimal("hdVoidMoney")));
                                j1.put("totalOughtPay", totalOuthPay);
                                break;
                            }
                        }
                    }
                }
            } else {
                log.info("柜组报表查询失败：" + rs.getData());
            }
        } catch (Exception e) {
            // An exception stops the row loop. Totals already accumulated are kept and written
            // below.
            e.printStackTrace();
        }
        orderResult.put("kdSaleMoney", kdSaleMoney);//快递销售金额（本柜）
        orderResult.put("kdSaleCnt", kdSaleCnt);//快递销售笔数（本柜）
        orderResult.put("kdUseMoney", kdUseMoney);//快递用券金额（本柜）
        orderResult.put("kdUseCnt", kdUseCnt);//快递用券笔数（本柜）
        orderResult.put("kdVoidMoney", kdVoidMoney);//快递销退金额（本柜）
        orderResult.put("kdVoidCnt", kdVoidCnt);//快递销退笔数（本柜）
        orderResult.put("hdSaleMoney", hdSaleMoney);//后点单销售金额（隔柜）
        orderResult.put("hdSaleCnt", hdSaleCnt);//后点单销售笔数（隔柜）
        orderResult.put("hdConfirmMoney", hdConfirmMoney);//后点单提货金额（隔柜）
        orderResult.put("hdConfirmCnt", hdConfirmCnt);//后点单提货笔数（隔柜）
        orderResult.put("hdVoidMoney", hdVoidMoney);//后点单销退金额（隔柜）
        orderResult.put("hdVoidCnt", hdVoidCnt);//后点单销退笔数（隔柜）
        // Computed before totalOughtPay is overwritten. For example, base 1000 + hdConfirmMoney
        // 120 = 1120.
        BigDecimal saleTotalMoney = (orderResult.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(hdConfirmMoney))));
        orderResult.put("saleTotalMoney", saleTotalMoney);//销售总额(实销 + 提货)
        // Unlike the per-cashier figure, this also subtracts kdUseMoney. Example: 1000 + 200 + 300
        // − 20 − 40 − 15 = 1425. Double.toString keeps each BigDecimal at the double's short
        // decimal form.
        BigDecimal totalOuthPay = (orderResult.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(kdSaleMoney))).add(new BigDecimal(Double.toString(hdSaleMoney))).subtract(new BigDecimal(Double.toString(kdVoidMoney))).subtract(new BigDecimal(Double.toString(hdVoidMoney))).subtract(new BigDecimal(Double.toString(kdUseMoney))));
        orderResult.put("totalOughtPay", totalOuthPay);
        JSONObject jo = new JSONObject();
        jo.put("saleDate", outLineTime);
        jo.put("busiTakeMarketCode", posClearCore.getMkt());
        // Cabinet group from the cached mode details. Only page 1 of size 10 is asked for.
        jo.put("cabinetGroup", modeDetailsVo.getSyjmain().getSyjgz());
        jo.put("page_size", 10);
        jo.put("page_no", 1);
        try {
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHCABINETGROUPSALEREPORT, session, jo.toJSONString(), JSONObject.class,
                    "订单中心", "柜组报表查询");
            if ("0".equals(rs.getReturncode())) {
                JSONObject j = (JSONObject) JSON.toJSON(rs.getData());
                // Only totalMoney is used. A missing value throws, is swallowed, and leaves
                // orgTotalMoney unset.
                double totalMoney = j.getBigDecimal("totalMoney").doubleValue();
                orderResult.put("orgTotalMoney", totalMoney);
                return new RespBase(Code.SUCCESS, orderResult);
            } else {
                log.info("柜组报表查询失败：" + rs.getData());
            }
        } catch (Exception e) {
        }
        // Reached when the cabinet-group call fails. It still returns success, without
        // orgTotalMoney.
        return new RespBase(Code.SUCCESS, orderResult);
    }

    /**
     * 当前时间不早于05:00时返回当天日期，否则返回前一天日期（yyyy-MM-dd）
     */
    public static String getOutLineTime1() throws ParseException {
        // Comparing values formatted as HH:mm:ss keeps only the time of day at whole-second
        // resolution, so both parse to the same base day.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = "05:00:00"; //分界时间
        Date date = new Date();
        //获取系统当前时间并格式化
        String newDate = format.format(date);

        Date newDate1 = format.parse(newDate);
        Date newDate2 = format.parse(time);
        //当前时间不早于05:00 取当天
        if (newDate1.compareTo(newDate2) == 1 || newDate1.compareTo(newDate2) == 0) {
            //日期进行格式化
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String resultDate = sdf.format(date);
            return resultDate;
        } else {
            //日期进行格式化  早于05:00取前一天
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Calendar calendar = Calendar.getInstance();//得到日历
            // Steps the original date (not the parsed time-of-day) back one calendar day, so the
            // result is yesterday's date in the default time zone.
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);  //设置为前一天
            date = calendar.getTime();   //得到前一天的时间

            String resultDate = sdf.format(date);

            return resultDate;
        }
    }

    /**
     * Prints getOutLineTime1's result to standard output, and any exception is ignored.
     */
    public static void main(String[] args) {
        try {
            String outLineTime = getOutLineTime1();
            System.out.println(outLineTime);
        } catch (Exception e) {
        }
    }

}
