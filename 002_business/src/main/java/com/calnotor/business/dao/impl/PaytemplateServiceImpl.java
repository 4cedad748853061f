/*
 * Assembles a POS payment template from its template code. getPayTemplateItem selects the data
 * source, finds the template row, loads its parent items with nested children through
 * PaytemplateitemService.search, and passes the parents to PaymentmethodService.getPaymethod.
 * Folder entries that come back are then resolved again through their own children. The answer is
 * wrapped as {"paymode":[{code, name, paymentMethod}]}, or null when the template yields no items.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.PaytemplateitemService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.PaytemplateMapper;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Paytemplate;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 付款模板表 服务实现类
 * </p>
 */
public class PaytemplateServiceImpl extends InitBaseServiceImpl<PaytemplateMapper, Paytemplate> implements PaytemplateService {

    private static final Logger log = LoggerFactory.getLogger(PaytemplateServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * Used both to pick the data source key and as the table argument of list.
     */
    private final String tableName = "paytemplate";

    @Autowired
    private PaymentmethodService paymentmethodService;

    @Autowired
    private PaytemplateitemService paytemplateitemService;

    /**
     * 查询付款模版
     */
    @Override
    public JSONObject getPayTemplateItem(ServiceSession session, String mkt, String templateCode, String erpCode) {
        // When GlobalInfo.centrally is "Y" the data source key also depends on the market,
        // otherwise only on the table name; it must be set before the query below.
        if ("Y".equals(GlobalInfo.centrally)) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName, mkt));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        }

        String templateId = "";
        String templateName = "";

        //查询模板
        QueryWrapper<Paytemplate> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("templateCode", templateCode);
        List<Paytemplate> arry = list(queryWrapper, tableName);
        // The id and name are filled only when exactly one template has the code; with none or
        // several, both stay empty and search is still called with that templateId.
        if (ArrayUtils.isNotEmpty(arry) && arry.size() == 1) {
            Paytemplate paytemplate = (Paytemplate) ArrayUtils.getFirstOne(arry);
            templateId = paytemplate.getTemplateId().toString();
            templateName = paytemplate.getTemplateName();
        }

        RespBase respItem = paytemplateitemService.search(session, templateId);
        List<Map<String, Object>> list = new ArrayList<>();
        // Items are copied only when search reports retflag 0; any other flag leaves the list
        // empty and the method returns null.
        if (0 == respItem.getRetflag()) {
            JSONArray arryItem = (JSONArray) respItem.getData();
            for (int i = 0; i < arryItem.size(); i++) {
                JSONObject item = arryItem.getJSONObject(i);
                list.add(item);
            }
        }
        if (null == list || list.size() == 0) {
            return null;
        }
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("code", templateCode);
        paramsObject.put("erpCode", erpCode);
        paramsObject.put("mkt", mkt);
        // The list is non-empty here, so getPaymethod does not take its null return for empty
        // input.
        JSONArray array = paymentmethodService.getPaymethod(session, list, paramsObject, null);

        // Only one level of nesting is resolved: each folder's children go through getPaymethod
        // with the same parameters, and the resolved array replaces the raw children in place.
        for (int j = 0; j < array.size(); j++) {
            List<Map<String, Object>> listChildren = new ArrayList<>();
            JSONObject children = array.getJSONObject(j);
            if (null != children && children.containsKey("children") && children.getJSONArray("children").size() > 0) {
                JSONArray childArray = children.getJSONArray("children");
                for (int k = 0; k < childArray.size(); k++) {
                    listChildren.add(childArray.getJSONObject(k));
                }
                JSONArray arrayChild = paymentmethodService.getPaymethod(session, listChildren, paramsObject, null);
                children.put("children", arrayChild);
            }
        }

        JSONObject object = new JSONObject();
        object.put("code", templateCode);
        object.put("name", templateName);
        object.put("paymentMethod", array);
        JSONObject newObject = new JSONObject();
        JSONArray newArray = new JSONArray();
        newArray.add(object);
        newObject.put("paymode", newArray);
        return newObject;
    }
}
