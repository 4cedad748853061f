/*
 * Builds the payment methods that a POS payment template shows, starting from the template's pay
 * codes and ending with POS-formatted JSON. getPaymethod collects the non-null "paycode" values of
 * the template entries and passes them to getPayTemplate. It then walks the entries in order,
 * matching each to at most one returned method and rewriting that method's flags to "Y" or "N",
 * while folder entries pass through with their children. getPayTemplate first looks the codes up
 * as pay codes with status and posAbleFlag both "1" through getPm. Only when none exist does it
 * treat the codes as dictionary pay types, query methods by type through getPm2, and overlay
 * payment mode data from the active reference rows for the ERP code.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.DictionarydataService;
import com.calnotor.business.dao.ErppaymentmethodService;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaymentmethodrefService;
import com.calnotor.business.mapper.base.PaymentmethodMapper;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Dictionarydata;
import com.calnotor.business.model.Erppaymentmethod;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Paymentmethodref;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 支付方式 服务实现类
 * </p>
 */
public class PaymentmethodServiceImpl extends InitBaseServiceImpl<PaymentmethodMapper, Paymentmethod> implements PaymentmethodService {

    private static final Logger log = LoggerFactory.getLogger(PaymentmethodServiceImpl.class);

    /**
     * Supplies the data source key for the "paymentmethod" table in the list override.
     */
    @Autowired
    private DbTools dbTools;

    @Autowired
    private DictionarydataService dictionarydataService;

    /**
     * Reference rows are read twice in getPayTemplate: by pmid on the direct path and by pay code
     * on the pay-type path.
     */
    @Autowired
    private PaymentmethodrefService paymentmethodrefService;

    @Autowired
    private ErppaymentmethodService erppaymentmethodService;

    @Autowired
    private PaymentmethodposrefService paymentmethodposrefService;

    /**
     * Sets the per-table data source key before selecting, so the mapper runs against whichever
     * data source dbTools maps "paymentmethod" to; getPm and getPm2 call the two-argument list
     * overload instead.
     */
    @Override
    public List<Paymentmethod> list(Wrapper<Paymentmethod> queryWrapper) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("paymentmethod"));
        return baseMapper.selectList(queryWrapper);
    }

    /**
     * The result always has "paymentMethod" (the method list) and "total_results" (its size); when
     * neither the direct lookup nor the pay-type lookup finds anything, the list is empty and the
     * total is 0, never null, though query exceptions propagate.
     */
    @Override
    public JSONObject getPayTemplate(ServiceSession session, List<String> payCode, String erpCode) throws Exception {
        // 返回值
        JSONObject result = new JSONObject();

        //TODO 根据pmid 或 paycode 查询排除的成分支付
        JSONObject getPm = new JSONObject();
        getPm.put("pmid", payCode);
        getPm.put("erpCode", erpCode);

        // 根据paycode查询可用的支付方式
        List<Paymentmethod> pmArr = getPm(session, payCode, erpCode);
        if (null != pmArr) {
            //根据pmid,erpCode查询支付方式参照,转存paymentModeId
            for (Paymentmethod paymentmethod : pmArr) {
                // The reference is looked up by pmid, not pay code; when several active rows
                // match, only the first one's mode id and name are copied onto the method.
                QueryWrapper<Paymentmethodref> query = new QueryWrapper<>();
                query.eq("pmid", paymentmethod.getPmid());
                query.eq("erpCode", erpCode);
                query.eq("status", "1");
                List<Paymentmethodref> paymentmethodrefList = paymentmethodrefService.list(query, "paymentmethodref");
                if (ArrayUtils.isNotEmpty(paymentmethodrefList)) {
                    paymentmethod.setPaymentModeId(paymentmethodrefList.get(0).getPaymentModeId());
                    paymentmethod.setPaymentModeName(paymentmethodrefList.get(0).getPaymentModeName());
                }
            }
            // The direct path returns here, so the pay-code reference overlay further down only
            // runs for methods found by pay type.
            result.put("paymentMethod", pmArr);
            result.put("total_results", pmArr.size());
            return result;
        } else {
            pmArr = new ArrayList<>();
            // 从新查询  查询付款类型paytype
            List<String> payTypeDictArr = new ArrayList<>();

            // Fallback: the requested codes are matched as dictionary data codes, for rows whose
            // erpCode is either this ERP code or "-1". Example: payCode ["A","B"] with only "A" in
            // the dictionary leads to a method search with payType "A".
            QueryWrapper<Dictionarydata> queryWrapper = new QueryWrapper<>();
            queryWrapper.in("dictDataCode", payCode);
            queryWrapper.in("erpCode", Arrays.asList(erpCode, "-1"));
            List<Dictionarydata> dictionarydataList = dictionarydataService.list(queryWrapper, "dictionarydata");

            if (ArrayUtils.isNotEmpty(dictionarydataList)) {
                for (int i = 0; i < dictionarydataList.size(); i++) {
                    Dictionarydata model = dictionarydataList.get(i);
                    // Only codes that exist in the dictionary are kept; if none match,
                    // payTypeDictArr stays empty and getPm2 is not called.
                    payTypeDictArr.add(model.getDictDataCode());
                }
            } else {
                log.debug("查询付款分类失败!");
            }

            JSONObject payTypeQuery = new JSONObject();
            payTypeQuery.put("payType", payTypeDictArr);
            payTypeQuery.put("erpCode", erpCode);
            payTypeQuery.put("posAbleFlag", 0);

            // getPm2 returns methods with posAbleFlag 0, unlike the direct lookup, which requires
            // "1"; a null result leaves pmArr empty.
            List<Paymentmethod> payTypeArr = payTypeDictArr.isEmpty() ? null : getPm2(session, payTypeDictArr, erpCode);
            if (ArrayUtils.isNotEmpty(payTypeArr)) {
                pmArr.addAll(payTypeArr);
            }
        }

        // 查询支付方式参照
        if (null != pmArr && !pmArr.isEmpty()) {
            // Distinct pay codes of the found methods, so each code appears once in the IN clause
            // of the reference query.
            JSONArray payCodeArr = new JSONArray();
            for (int i = 0; i < pmArr.size(); i++) {
                Paymentmethod jsonObject = pmArr.get(i);
                if (!payCodeArr.contains(jsonObject.getPayCode())) { //避免重复的paycode
                    payCodeArr.add(jsonObject.getPayCode());
                }
            }

            QueryWrapper<Paymentmethodref> query = new QueryWrapper<>();
            query.in("payCode", payCodeArr);
            query.eq("erpCode", erpCode);
            query.eq("status", "1");
            List<Paymentmethodref> paymentmethodrefList = paymentmethodrefService.list(query, "paymentmethodref");

            //此erpCode下没有多对一关系,无需组装pm
            if (ArrayUtils.isNotEmpty(paymentmethodrefList)) {
                // Collects one lookup code per reference row: the mode id if not yet collected,
                // else the platform code if new, else the merchants code if new. Example: rows
                // (M1,P1,C1) then (M1,P2,C2) give ["M1","P2"]; a further (M1,P2,C2) adds "C2".
                List<String> queryArr = new ArrayList<>();
                for (int i = 0; i < paymentmethodrefList.size(); i++) {
                    Paymentmethodref jsonObject = paymentmethodrefList.get(i);
                    if (StringUtils.isNotBlank(jsonObject.getPaymentModeId())
                            || StringUtils.isNotBlank(jsonObject.getPlatformCode())
                            || StringUtils.isNotBlank(jsonObject.getMerchantsCode())) {
                        if (!queryArr.contains(jsonObject.getPaymentModeId())) {
                            queryArr.add(jsonObject.getPaymentModeId());
                        } else if (!queryArr.contains(jsonObject.getPlatformCode())) {
                            queryArr.add(jsonObject.getPlatformCode());
                        } else if (!queryArr.contains(jsonObject.getMerchantsCode())) {
                            queryArr.add(jsonObject.getMerchantsCode());
                        }
                    }
                }

                //支付参照存在,查询支付参照erpCode下对应的支付方式
                getErpPm(session, erpCode, paymentmethodrefList, queryArr);

                // 组装支付方式成分支付类型和参照数据
                for (int i = 0; i < pmArr.size(); i++) {
                    // Every reference row is checked against each method, so when several rows
                    // share a method's pay code, the last one in list order decides the mode id
                    // and name.
                    Paymentmethod pmJson = pmArr.get(i);
                    for (int k = 0; k < paymentmethodrefList.size(); k++) {
                        Paymentmethodref jsonObject = paymentmethodrefList.get(k);
                        if (pmJson.getPayCode().equals(jsonObject.getPayCode())) {
                            // The matching reference's payment mode is copied onto the element of pmArr.
                            pmJson.setPaymentModeId(jsonObject.getPaymentModeId());
                            pmJson.setPaymentModeName(jsonObject.getPaymentModeName());
                        }
                    }
                }
            }
        }

        result.put("paymentMethod", pmArr);
        result.put("total_results", pmArr.size());
        return result;
    }

    /**
     * Returns the POS reference rows whose erpCode equals the given code, matched by column
     * equality through listByMap; the session is not used.
     */
    public List<Paymentmethodposref> getPosref(ServiceSession session, String erpCode) {
        //查询支付方式POS机参照
        Map<String, Object> query = new HashMap<>();
        query.put("erpCode", erpCode);
        return paymentmethodposrefService.listByMap(query, "paymentmethodposref");
    }

    /**
     * Filters on pay code in the list, the matching ERP code, posAbleFlag "1" and status "1";
     * empty results come back as null, so callers test for null instead of emptiness.
     */
    private List<Paymentmethod> getPm(ServiceSession session, List<String> payCode, String erpCode) {
        // 根据paycode查询支付类型
        QueryWrapper<Paymentmethod> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("payCode", payCode);
        queryWrapper.eq("erpCode", erpCode);
        queryWrapper.eq("posAbleFlag", "1");
        queryWrapper.eq("status", "1");

        List<Paymentmethod> list = list(queryWrapper, "paymentmethod");
        if (ArrayUtils.isEmpty(list)) {
            return null;
        } else {
            return list;
        }
    }

    /**
     * Same as getPm but filters on payType rather than payCode and requires posAbleFlag 0; it
     * likewise returns null when nothing matches.
     */
    private List<Paymentmethod> getPm2(ServiceSession session, List<String> payCode, String erpCode) {
        // 根据payType查询支付类型
        QueryWrapper<Paymentmethod> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("payType", payCode);
        queryWrapper.eq("erpCode", erpCode);
        queryWrapper.eq("posAbleFlag", 0);
        queryWrapper.eq("status", "1");

        List<Paymentmethod> list = list(queryWrapper, "paymentmethod");
        if (ArrayUtils.isEmpty(list)) {
            return null;
        } else {
            return list;
        }
    }

    /**
     * Queries the active ERP payment methods for the ERP code whose pay code is among the
     * collected queryArr values.
     */
    public void getErpPm(ServiceSession session, String erpCode, List<Paymentmethodref> refArr, List<String> queryArr) throws Exception {
        // 根据新参数查询支付方式
        QueryWrapper<Erppaymentmethod> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("erpCode", erpCode);
        queryWrapper.in("payCode", queryArr);
        queryWrapper.eq("status", 1);
        List<Erppaymentmethod> erppaymentmethodList = erppaymentmethodService.list(queryWrapper, "erppaymentmethod");
        if (ArrayUtils.isNotEmpty(erppaymentmethodList)) {
            for (int i = 0; i < refArr.size(); i++) {
                Paymentmethodref jsonObject = refArr.get(i);
                for (int j = 0; j < erppaymentmethodList.size(); j++) {
                    Erppaymentmethod erpJson = erppaymentmethodList.get(j);

                    if (StringUtils.isNotBlank(jsonObject.getPaymentModeId())) {
                        if (jsonObject.getPaymentModeId().equals(erpJson.getPayCode())) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询Pos机的支付模板
     *
     * @param paramsObject (code ,mkt,erpCode)
     */
    @Override
    public JSONArray getPaymethod(ServiceSession session, List<Map<String, Object>> list, JSONObject paramsObject, String traceId) {
        // An empty entry list is logged with the trace id and answered with null, not an empty
        // array; the calls in PaytemplateServiceImpl pass only non-empty lists.
        if (list.size() == 0) {
            log.info("{traceId:" + traceId + "} --> " + "库中无此查询条件对应的付款模版：" + paramsObject.toString());
            return null;
        }
        List<String> payCodeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 仅获取叶子节点的POS机模板
            if (list.get(i).containsKey("paycode") && null != list.get(i).get("paycode")) {
                payCodeList.add((String) list.get(i).get("paycode"));
            }
        }

        // 进入付款模版查询
        JSONObject paytemp = null;
        // With no pay codes at all, such as a list made only of folders, the entries are returned
        // as a JSON copy without looking up any method.
        if (ArrayUtils.isEmpty(payCodeList)) {
            //未配置payment
            return JSONArray.parseArray(JSONArray.toJSONString(list));
        }
        try {
            // The session is passed as null and the ERP code is taken from paramsObject; a failure
            // is logged and leaves paytemp null, which makes the method return an empty array.
            paytemp = getPayTemplate(null, payCodeList, paramsObject.getString("erpCode"));
        } catch (Exception e) {
            e.printStackTrace();
            log.error("", e);
        }
        JSONArray array3 = new JSONArray();
        if (paytemp != null) {
            JSONObject result = paytemp;
            JSONArray array = result.getJSONArray("paymentMethod");
            for (Map map : list) {
                String paycode = (String) map.get("paycode");
                // Each entry must carry an integer folderFlag, since it is unboxed here.
                int folderFlag = (Integer) map.get("folderFlag");
                // Elements are normalised before the pay-code test, so every element scanned up to
                // the match is rewritten, even ones that belong to other entries; the rewrite
                // gives the same result when repeated, so later passes change nothing.
                for (int k = 0; k < array.size(); k++) {
                    JSONObject j2 = array.getJSONObject(k);

                    // 补齐缺省的标志字段
                    if (!j2.containsKey("overflowFlag")) {
                        j2.put("overflowFlag", "false");
                    }
                    if (!j2.containsKey("changeFlag")) {
                        j2.put("changeFlag", "false");
                    }
                    if (!j2.containsKey("recordFlag")) {
                        j2.put("recordFlag", "false");
                    }
                    if (!j2.containsKey("invoiceFlag")) {
                        j2.put("invoiceFlag", "false");
                    }
                    if (!j2.containsKey("leafFlag")) {
                        j2.put("leafFlag", "false");
                    }
                    if (!j2.containsKey("cardPayType")) {
                        j2.put("cardPayType", "null");
                    }
                    if (!j2.containsKey("returnPayFlag")) {
                        j2.put("returnPayFlag", "false");
                    }

                    String overflowFlag = j2.getString("overflowFlag");
                    String changeFlag = j2.getString("changeFlag");
                    String recordFlag = j2.getString("recordFlag");
                    String invoiceFlag = j2.getString("invoiceFlag");
                    String leafFlag = j2.getString("leafFlag");
                    String returnPayFlag = j2.getString("returnPayFlag");

                    // pos 需要的数据值需要改一下
                    if ("true".equals(overflowFlag) || "1".equals(overflowFlag)) {
                        overflowFlag = "Y";
                        j2.put("overflowFlag", overflowFlag);
                    }
                    if ("false".equals(overflowFlag) || "0".equals(overflowFlag)) {
                        overflowFlag = "N";
                        j2.put("overflowFlag", overflowFlag);
                    }
                    if ("true".equals(changeFlag) || "1".equals(changeFlag)) {
                        changeFlag = "Y";
                        j2.put("changeFlag", changeFlag);
                    }
                    if ("false".equals(changeFlag) || "0".equals(changeFlag)) {
                        changeFlag = "N";
                        j2.put("changeFlag", changeFlag);
                    }
                    if ("true".equals(recordFlag) || "1".equals(recordFlag)) {
                        recordFlag = "Y";
                        j2.put("recordFlag", recordFlag);
                    }
                    if ("false".equals(recordFlag) || "0".equals(recordFlag)) {
                        recordFlag = "N";
                        j2.put("recordFlag", recordFlag);
                    }
                    if ("true".equals(invoiceFlag) || "1".equals(invoiceFlag)) {
                        invoiceFlag = "Y";
                        j2.put("invoiceFlag", invoiceFlag);
                    }
                    if ("false".equals(invoiceFlag) || "0".equals(invoiceFlag)) {
                        invoiceFlag = "N";
                        j2.put("invoiceFlag", invoiceFlag);
                    }
                    if ("true".equals(leafFlag) || "1".equals(leafFlag)) {
                        leafFlag = "Y";
                        j2.put("leafFlag", leafFlag);
                    }
                    if ("false".equals(leafFlag) || "0".equals(leafFlag)) {
                        leafFlag = "N";
                        j2.put("leafFlag", leafFlag);
                    }
                    if ("true".equals(returnPayFlag) || "1".equals(returnPayFlag)) {
                        returnPayFlag = "Y";
                        j2.put("returnPayFlag", returnPayFlag);
                    }
                    if ("false".equals(returnPayFlag) || "0".equals(returnPayFlag)) {
                        returnPayFlag = "N";
                        j2.put("returnPayFlag", returnPayFlag);
                    }

                    // Only the first element whose payCode equals the entry's paycode is kept; an
                    // entry whose code has no returned method adds nothing to the result.
                    String payCode = j2.getString("payCode");
                    if (null != paycode && paycode.equals(payCode)) {
                        array3.add(j2);
                        break;
                    }
                }

                // Folder entries (no paycode, folderFlag 1) become an object holding only
                // folderName and the raw children, which PaytemplateServiceImpl resolves with a
                // second call to this method.
                if (null == paycode && 1 == folderFlag) {
                    JSONObject j2_file = new JSONObject();
                    j2_file.put("folderName", map.get("folderName"));
                    j2_file.put("children", map.get("children"));
                    array3.add(j2_file);
                }
            }
        }

        // The result follows the order of the template entries, not the order of the payment
        // methods.
        return array3;
    }
}
