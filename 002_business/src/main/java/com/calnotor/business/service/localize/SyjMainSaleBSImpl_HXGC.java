/*
 * Extends the base day-end settlement (posClearCore) with order-centre figures for one market and
 * terminal. After a successful base result, it reads the terminal's cached mode details and
 * fetches the per-cashier terminal sales report. It sums that report's kd, ys and sk sale and
 * return amounts and the face-price discounts into store-wide totals, and merges each report row
 * into the matching cashier entry of syyReport. It then recomputes saleTotalMoney and
 * totalOughtPay on the whole result and fetches the cabinet group's report to fill orgTotalMoney.
 * Exceptions inside either remote-call block are caught, and the result is still returned as a
 * success.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.model.PosClearCore;
import com.calnotor.business.service.impl.SyjMainSaleBSImpl;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class SyjMainSaleBSImpl_HXGC extends SyjMainSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(SyjMainSaleBSImpl_HXGC.class);

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    @Autowired
    protected ConfigdictionarydataService configdictionarydataService;

    /**
     * Order-centre method names passed to httpUtils.doPost: one for the cabinet-group sales
     * report, one for the per-terminal, per-cashier report.
     */
    private static String SEARCHCABINETGROUPSALEREPORT = "order.online.query.searchCabinetGroupSaleReport";

    private static String HXGCTERMINALSALEREPORT = "order.online.query.hisenseTerminalSaleReport";

    RestTemplate restTemplate;
    /**
     * 日结：在基础结果上汇总款机款员销售报表与柜组报表数据
     */
    @Override
    public RespBase posClearCore(ServiceSession session, JSONObject param) {
        // Parsed before the base call so that the market code (mkt) and terminal number (syjh) are
        // available for the cache key and both report requests.
        PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
        // Any non-success base result is returned unchanged, and no remote call is made.
        RespBase res = super.posClearCore(session, param);
        if (Code.SUCCESS.getIndex() != res.getRetflag()) {
            return res;
        }
        log.info("orderResultHXGC"+JSONObject.toJSONString(res.getData()));
        // Converts the base data to a JSONObject so that extra keys can be put on it and numbers
        // read back as BigDecimal.
        JSONObject orderResult = (JSONObject) JSON.toJSON(res.getData());
        // The cache key is RedisKey.CACHEID followed by the market code and the terminal number.
        String obj = redisUtil.get(RedisKey.CACHEID + posClearCore.getMkt() + posClearCore.getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        // The cached mode details must be present, because extendMode here and the cabinet group
        // (syjgz) for the second request are both read from them.
        orderResult.put("extendMode", modeDetailsVo.getExtendMode());
        String outLineTime = "";
        // If getOutLineTime throws, both reports are requested with an empty billDate or saleDate.
        try {
            outLineTime = getOutLineTime();
        } catch (Exception e) {
        }
        // All accumulators start at 0. If the terminal report fails, they are still written to the
        // result as 0, so totalOughtPay below keeps its base value.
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
        double ysVoidMoney = 0;//虚拟退货金额
        double ysSaleCnt=0;//虚拟销售单量
        double ysSaleMoney = 0;//虚拟销售金额
        double ysVoidCnt = 0;//虚拟退货量
        double skSaleMoney=0;
        double skSaleCnt=0;
        double returnDiscountAmountP = 0;//面价销退优惠金额
        double saleDiscountAmountP = 0;//面价销售优惠金额
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("billDate", outLineTime);
        jsonObject.put("mkt", posClearCore.getMkt());
        jsonObject.put("terminalNo", posClearCore.getSyjh());
        try {
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, HXGCTERMINALSALEREPORT, session, jsonObject.toJSONString(), Object.class,
                    "订单中心", "款机款员销售报表");
            if ("0".equals(rs.getReturncode())) {
                // The response data is turned into text and parsed as a JSON array with one
                // element per report row.
                JSONArray j = JSONArray.parseArray(rs.getData().toString());
                JSONArray syyReport = orderResult.getJSONArray("syyReport");
                for (Object object : j) {
                    JSONObject kybb = (JSONObject) JSON.toJSON(object);
                    // Null elements are skipped and add nothing to any total.
                    if (null != kybb) {
                        kdSaleMoney = ManipulatePrecision.add(kdSaleMoney, kybb.getDouble("kdSaleMoney"));
                        kdSaleCnt = ManipulatePrecision.add(kdSaleCnt, kybb.getDouble("kdSaleCnt"));
                        kdUseMoney = ManipulatePrecision.add(kdUseMoney, kybb.getDouble("kdUseMoney"));
                        kdUseCnt = ManipulatePrecision.add(kdUseCnt, kybb.getDouble("kdUseCnt"));
                        kdVoidMoney = ManipulatePrecision.add(kdVoidMoney, kybb.getDouble("kdVoidMoney"));
                        kdVoidCnt = ManipulatePrecision.add(kdVoidCnt, kybb.getDouble("kdVoidCnt"));
                        ysVoidMoney = ManipulatePrecision.add(ysVoidMoney, kybb.getDouble("ysVoidMoney"));
                        ysSaleMoney = ManipulatePrecision.add(ysSaleMoney, kybb.getDouble("ysSaleMoney"));
                        ysSaleCnt = ManipulatePrecision.add(ysSaleCnt, kybb.getDouble("ysSaleCnt"));
                        ysVoidCnt = ManipulatePrecision.add(ysVoidCnt, kybb.getDouble("ysVoidCnt"));
                        skSaleMoney = ManipulatePrecision.add(skSaleMoney, kybb.getDouble("skSaleMoney"));
                        skSaleCnt = ManipulatePrecision.add(skSaleCnt, kybb.getDouble("skSaleCnt"));
                        // Spring's StringUtils.isEmpty is true for null or "", so rows without a
                        // discount value leave the discount totals unchanged.
                        if (!StringUtils.isEmpty(kybb.get("saleDiscountAmountP"))) {
                            saleDiscountAmountP = ManipulatePrecision.add(saleDiscountAmountP, kybb.getDouble("saleDiscountAmountP"));
                        }
                        if (!StringUtils.isEmpty(kybb.get("returnDiscountAmountP"))) {
                            returnDiscountAmountP = ManipulatePrecision.add(returnDiscountAmountP, kybb.getDouble("returnDiscountAmountP"));
                        }
                        // Linear scan for the first cashier whose id equals the row's
                        // terminalOperator. A row with no matching cashier is still counted in the
                        // store totals but merged into no cashier entry.
                        for (Object js : syyReport) {
                            JSONObject j1 = (JSONObject) JSON.toJSON(js);
                            if (j1.getString("cashier").equals(kybb.getString("terminalOperator"))) {
                                // Report fields overwrite any same-named keys already on the
                                // cashier entry.
                                j1.putAll(kybb);
                                // Computed before totalOughtPay is replaced at the next steps, so
                                // it starts from the cashier's base totalOughtPay.
                                BigDecimal saleTotalMoney = ((j1.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(hdConfirmMoney)))));
                                j1.put("saleTotalMoney", saleTotalMoney);//销售总额(实销+提货)
                                // This uses only this row's own values, so each cashier gets
                                // just the amounts of the matching report row.
                                BigDecimal totalOuthPay = (j1.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(kybb.getDouble("kdSaleMoney")))).add(new BigDecimal(Double.toString(kybb.getDouble("ysSaleMoney")))).add(new BigDecimal(Double.toString(kybb.getDouble("skSaleMoney")))).subtract(new BigDecimal(Double.toString(kybb.getDouble("kdVoidMoney")))).subtract(new BigDecimal(Double.toString(kybb.getDouble("ysVoidMoney")))));
                                // Per-cashier example: base 400, kdSaleMoney 50, ysSaleMoney 20,
                                // skSaleMoney 10, kdVoidMoney 5, ysVoidMoney 5 gives 470.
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
            // Any exception here, from parsing, a missing cashier field or a null amount, ends the
            // loop. The totals gathered up to that row are still written below.
            e.printStackTrace();
        }
        orderResult.put("kdSaleMoney", kdSaleMoney);//快递销售金额
        orderResult.put("kdSaleCnt", kdSaleCnt);//快递销售笔数
        orderResult.put("kdUseMoney", kdUseMoney);//快递用券金额
        orderResult.put("kdUseCnt", kdUseCnt);//快递用券笔数
        orderResult.put("kdVoidMoney", kdVoidMoney);//快递销退金额
        orderResult.put("kdVoidCnt", kdVoidCnt);//快递销退笔数
        orderResult.put("ysSaleCnt", ysSaleCnt);//虚拟销售单量
        orderResult.put("ysSaleMoney", ysSaleMoney);//虚拟销售金额
        orderResult.put("ysVoidMoney", ysVoidMoney);//虚拟销退金额
        orderResult.put("ysVoidCnt", ysVoidCnt);//虚拟退货量
        orderResult.put("skSaleMoney", skSaleMoney);//上架销售金额
        orderResult.put("skSaleCnt", skSaleCnt);//上架销售笔数
        orderResult.put("mjSaleMoney", saleDiscountAmountP);//面价销售金额
        orderResult.put("mjReturnMoney", returnDiscountAmountP);//面价销退金额
        // Uses the base totalOughtPay, because it runs before that key is overwritten two steps
        // later.
        BigDecimal saleTotalMoney = (orderResult.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(hdConfirmMoney))));
        orderResult.put("saleTotalMoney", saleTotalMoney);//销售总额(实销+提货)
        // Store-level total: base + kd + ys + sk sales − kd and ys returns. For example, 1000 +
        // 200 + 50 + 30 − 20 − 10 = 1250. Double.toString makes each BigDecimal take the double's
        // shortest decimal form (0.1 stays 0.1) rather than its full binary expansion.
        BigDecimal totalOuthPay = (orderResult.getBigDecimal("totalOughtPay").add(new BigDecimal(Double.toString(kdSaleMoney))).add(new BigDecimal(Double.toString(ysSaleMoney))).add(new BigDecimal(Double.toString(skSaleMoney))).subtract(new BigDecimal(Double.toString(kdVoidMoney))).subtract(new BigDecimal(Double.toString(ysVoidMoney))));
        orderResult.put("totalOughtPay", totalOuthPay);
        JSONObject jo = new JSONObject();
        jo.put("saleDate", outLineTime);
        jo.put("busiTakeMarketCode", posClearCore.getMkt());
        // The cabinet group comes from the cached mode details.
        jo.put("cabinetGroup", modeDetailsVo.getSyjmain().getSyjgz());
        // Only the first page of 10 rows is requested, and only the response's totalMoney is read.
        jo.put("page_size", 10);
        jo.put("page_no", 1);
        try {
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHCABINETGROUPSALEREPORT, session, jo.toJSONString(), JSONObject.class,
                    "订单中心", "柜组报表查询");
            if ("0".equals(rs.getReturncode())) {
                JSONObject j = (JSONObject) JSON.toJSON(rs.getData());
                // If totalMoney is absent, the exception is swallowed silently and orgTotalMoney
                // is left off the result.
                double totalMoney = j.getBigDecimal("totalMoney").doubleValue();
                orderResult.put("orgTotalMoney", totalMoney);
                log.info("orderResult1111"+JSONObject.toJSONString(res.getData()));
                return new RespBase(Code.SUCCESS, orderResult);
            } else {
                log.info("柜组报表查询失败：" + rs.getData());
            }
        } catch (Exception e) {
        }
        // Reached when the cabinet-group call fails or throws. The result is still a success, just
        // without orgTotalMoney.
        return new RespBase(Code.SUCCESS, orderResult);
    }

}
