/*
 * Builds the goods template payload for a Syjmain record. getdetails reads the template rows for
 * the current weekday with status 1, groups their goods codes by display type, and passes them to
 * getSelfGoodsByShopCodeTmp. That method splits and deduplicates the codes, resolves them to sale
 * goods rows through queryByGoodsCodeOrBarNo, adds image and category property data, and writes a
 * goods array into each group of the request JSON it was given. getdetails then applies the
 * template prices and custom names and reorders the groups by the display category order from
 * getDisplaySort. The request JSON objects are changed in place and returned as the result, so
 * each later step works on the same instances the earlier step filled.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.mapper.base.SelfgoodstemplateMapper;
import com.calnotor.business.model.Posdictionarydata;
import com.calnotor.business.model.Salegoods;
import com.calnotor.business.model.Selfgoodstemplate;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.dao.PosdictionarydataService;
import com.calnotor.business.dao.SalegoodsService;
import com.calnotor.business.dao.SelfgoodstemplateService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.ClassUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * <p>
 * 常购模板商品设定 服务实现类
 * </p>
 *
 */
public class SelfgoodstemplateServiceImpl extends InitBaseServiceImpl<SelfgoodstemplateMapper, Selfgoodstemplate> implements SelfgoodstemplateService {
    private static final Logger log = LoggerFactory.getLogger(SelfgoodstemplateServiceImpl.class);

    /**
     * Reads the ZSFL dictionary in getDisplaySort, which pairs display category ids with their
     * names.
     */
    @Autowired
    private PosdictionarydataService posdictionarydataService;
    /**
     * Runs the per-code sale goods queries in queryByGoodsCodeOrBarNo.
     */
    @Autowired
    private SalegoodsService salegoodsService;
    @Autowired
    private DbTools dbTools;

    /**
     * Passes nocodeid on as the template id to getdetails and returns its result unchanged.
     */
    @Override
    public RespBase getdetailsNew(ServiceSession session, Syjmain syjmain, String nocodeid, String mktgroupcode) {
        return this.getdetails(session, syjmain, nocodeid);
    }

    /**
     * Answers SUCCESS on every path, including failures. The payload shape is
     * {selfgoodstemplate:{erpCode, mkt, selfGoods:[{templateId, templateName, goodsDetail}]}}, and
     * selfGoods never holds more than one template. When an exception occurs, or no goods or
     * display sort is found, the payload holds an empty object or an empty selfGoods array
     * instead.
     */
    @Override
    public RespBase getdetails(ServiceSession session, Syjmain syjmain, String templateId1) {
        // A blank argument falls back to the template id stored on syjmain. If that is null too,
        // the query runs with the blank value.
        if (StringUtils.isBlank(templateId1)) {
            if (null != syjmain.getSelfgoodtemplateid()) {
                templateId1 = syjmain.getSelfgoodtemplateid().toString();
            }
        }
        try {

            // The parameter map carries a key named after today's weekday, with a value equal to
            // the key, so the rows returned depend on the current day.
            String weekDay = DateUtils.getWeekOfDate(new Date());
            Map map = new HashMap<>();
            map.put(weekDay, weekDay);
            map.put("templateId", templateId1);
            map.put("status", "1");
            List<Map<String, Object>> list = baseMapper.getTemplate(map);

            JSONObject paramJson = new JSONObject();
            JSONArray goodsArray = new JSONArray();
            Map<String, Object> templateMap = new LinkedHashMap<>();
            Map<String, Object> goodsMap = new LinkedHashMap<>();
            Map<String, Integer> goodsRelaOfThreeMap = new HashMap<>();


            // Both maps are keyed by display type name plus code. For example, type T with
            // goodCode "A,B" stores keys "TA,B", "TA" and "TB", all with that row's price and
            // name. A later row with the same key overwrites the earlier values.
            Map<String, Object> priceMap = new HashMap<>();
            Map<String, String> goodsNameMap = new HashMap<>();
            for (Map<String, Object> objectMap : list) {
                String templateId = objectMap.get("templateId").toString();
                String templateName = objectMap.get("templateName").toString();
                String goodDisplayType = objectMap.get("dictDatacnname").toString();
                String dictDataenname = objectMap.get("dictDataenname").toString();
                String goodCode = objectMap.get("goodCode").toString();
                // A row without a price contributes "0".
                String custsaleprice = "0";
                if (null != objectMap.get("custsaleprice")) {
                    custsaleprice = objectMap.get("custsaleprice").toString();
                }
                String mapkey = goodDisplayType + goodCode;
                priceMap.put(mapkey, custsaleprice);
                String goodDisplayName = null;
                // A missing or blank display name is stored as an empty string, which later counts
                // as no custom name.
                if (objectMap.get("goodDisplayName") != null && StringUtils.isNotBlank(objectMap.get("goodDisplayName").toString())) {
                    goodDisplayName = objectMap.get("goodDisplayName").toString();
                } else {
                    goodDisplayName = "";
                }
                goodsNameMap.put(mapkey, goodDisplayName);
                for (String splitCode : goodCode.split(",")) {
                    priceMap.put(goodDisplayType + splitCode, custsaleprice);
                    goodsNameMap.put(goodDisplayType + splitCode, goodDisplayName);
                }
                // 第一层
                if (!templateMap.containsKey(templateId)) {
                    JSONObject json = new JSONObject();
                    json.put("templateId", templateId);
                    json.put("templateName", templateName);
                    templateMap.put(templateId, json);
                }
                // Groups are keyed templateId:displayType, so rows of one type in one template
                // merge into one group. Its goodCode is the comma-joined list of their codes: "A"
                // followed by "B,C" gives "A,B,C".
                String key = templateId + ":" + goodDisplayType;
                //第二层
                if (!goodsMap.containsKey(key)) {
                    JSONObject json = new JSONObject();
                    json.put("goodCode", goodCode);
                    json.put("goodDisplayType", goodDisplayType);
                    json.put("dictDataenname", dictDataenname);
                    goodsMap.put(key, json);
                } else {
                    /**循环其他商品数据*/
                    JSONObject json = (JSONObject) goodsMap.get(key);
                    String goodCodeStr = json.getString("goodCode") + "," + goodCode;
                    json.put("goodCode", goodCodeStr);
                    String goodDispNameStr = json.getString("goodDisplayName") + "," + goodDisplayName;
                    goodsMap.put(key, json);
                }
            }

            //组装跟第一层关联的数据
            for (Map.Entry<String, Object> entry : templateMap.entrySet()) {
                JSONObject json = (JSONObject) entry.getValue();
                JSONArray goodDetail = new JSONArray();
                for (Map.Entry<String, Object> goodEntry : goodsMap.entrySet()) {
                    JSONObject goodJson = (JSONObject) goodEntry.getValue();
                    goodDetail.add(goodJson);
                }
                json.put("goodsDetail", goodDetail);
                goodsArray.add(json);
            }
            JSONArray jsonArray1 = new JSONArray();
            // The goods lookup runs only when at least one template row was found. A non-zero
            // retflag, for example when no usable code remains, leaves jsonArray1 empty and the
            // response carries no goods.
            if (goodsArray.size() > 0) {
                paramJson.put("erpCode", syjmain.getErpCode());
                paramJson.put("mkt", syjmain.getMkt());
                paramJson.put("goods", goodsArray);
                RespBase respBase = this.getSelfGoodsByShopCodeTmp(session, paramJson);
                if (0 == respBase.getRetflag()) {
                    JSONObject jsonObject = (JSONObject) respBase.getData();
                    jsonArray1 = jsonObject.getJSONArray("selfGoods");
                }
            }
            JSONArray goodsDetail = new JSONArray();
            // Only the first template in selfGoods receives the price and name update.
            if (null!=jsonArray1 && jsonArray1.size() > 0) {
                JSONObject obj = jsonArray1.getJSONObject(0);
                goodsDetail = obj.getJSONArray("goodsDetail");
            }
            for (int i = 0; i < goodsDetail.size(); i++) {
                JSONObject json = goodsDetail.getJSONObject(i);
                String goodDisplayType = json.getString("goodDisplayType");
                //for中的goodsCode是通过，分割过的。需要更新价格信息,自定义名称信息
                JSONArray goods = json.getJSONArray("goods");
                for (int k = 0; k < goods.size(); k++) {
                    JSONObject goodsObject = goods.getJSONObject(k);
                    //更新价格信息
                    String goodsCode = goodsObject.getString("goodsCode");
                    // Prices are matched back by display type plus goodsCode. Placeholder entries
                    // for unknown codes carry the code itself as goodsCode, so they still find
                    // their template price.
                    String pricekey = goodDisplayType + goodsCode;
                    if (!priceMap.containsKey(pricekey)) {
                        pricekey = goodDisplayType + goodsObject.getString("barNo");
                    }
                    // The price is looked up by goodsCode, then by barNo, and defaults to 0 when
                    // neither is found. A price that is not numeric fails in BigDecimal.
                    Object priceObj = priceMap.get(pricekey);
                    String custsaleprice = priceObj == null ? "0" : priceObj.toString();
                    goodsObject.put("custsaleprice", new BigDecimal(custsaleprice));
                    //更新自定义名称
                    String goodname = goodsNameMap.get(pricekey);
                    // A non-blank custom name replaces both goodsName and enFname.
                    if (goodname != null && StringUtils.isNotBlank(goodname)) {
                        goodsObject.put("enFname", goodname);
                        goodsObject.put("goodsName", goodname);
                    }
                }
            }

            //排序
            JSONObject newJson = new JSONObject();
            newJson.put("erpCode", syjmain.getErpCode());
            newJson.put("mkt", syjmain.getMkt());
            JSONObject tmpJson = new JSONObject();
            JSONArray tmpArr = new JSONArray();
            JSONObject queryDisplaySort = new JSONObject();
            queryDisplaySort.put("templateId", templateId1);
            // If getDisplaySort fails, because there are no template rows or no dictionary
            // entries, selfGoods stays an empty array even when goods were found.
            RespBase getDisplaySort = this.getDisplaySort(session, templateId1);
            if(0 == getDisplaySort.getRetflag()){
                JSONObject displaySort = (JSONObject)getDisplaySort.getData();
                JSONArray displayCatCodeArr = displaySort.getJSONArray("displayCatCode");
                if(jsonArray1 != null && jsonArray1.size() != 0){
                    JSONObject jsonObject = jsonArray1.getJSONObject(0);
                    tmpJson.put("templateName",jsonObject.get("templateName"));
                    tmpJson.put("templateId",jsonObject.get("templateId"));
                    JSONArray goodsDetailNew = new JSONArray();
                    // goodsDetail2 is read from the same first template as the priced goodsDetail
                    // above, so the updated goods objects are the ones that get reordered.
                    JSONArray goodsDetail2 = jsonObject.getJSONArray("goodsDetail");
                    if(goodsDetail2 != null && goodsDetail2.size() != 0){
                        // A group whose type matches no sort entry is left out, and a group
                        // matching several entries is added once per match. For example, sort [X,
                        // Y] with groups [Y, Z, X] gives [X, Y].
                        for(int i=0;i<displayCatCodeArr.size();i++){
                            JSONObject displayCatCode = displayCatCodeArr.getJSONObject(i);
                            for(int j=0;j<goodsDetail2.size();j++){
                                JSONObject displayCatJson = goodsDetail2.getJSONObject(j);
                                if(displayCatCode.getString("dictDatacnname").equals(displayCatJson.getString("goodDisplayType"))){
                                    goodsDetailNew.add(displayCatJson);
                                }
                            }
                        }
                    }
                    tmpJson.put("goodsDetail",goodsDetailNew);
                    tmpArr.add(tmpJson);
                }
            }
            newJson.put("selfGoods",tmpArr);
            JSONObject response = new JSONObject();
            response.put("selfgoodstemplate", newJson);
            return new RespBase(Code.SUCCESS, response);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject response = new JSONObject();
            response.put("selfgoodstemplate", new JSONObject());
            return new RespBase(Code.SUCCESS, response);
        }
    }

    /**
     * Looks up the template rows by templateId and uses only the first row's displayCatCode, a
     * comma-separated list of dictionary ids. Each id is resolved against the ZSFL dictionary to
     * pair it with its dictDatacnname. Output follows the id order and drops ids absent from the
     * dictionary: "3,1" with entries 1 and 3 gives [{3, name3}, {1, name1}]. No template rows or
     * no dictionary rows yields a CODE1_3 error; a blank displayCatCode yields success with an
     * empty list.
     */
    public RespBase getDisplaySort(ServiceSession session, String templateId) {
        JSONObject result = new JSONObject();
        JSONArray dataArr = new JSONArray();
        Map map = new HashMap<>();
        map.put("templateId",templateId);
        List<Selfgoodstemplate> list = this.listByMap(map, "selfgoodstemplate");
        if (ArrayUtils.isNotEmpty(list)) {
            JSONArray jsonArray = JSONArray.parseArray(JSONArray.toJSONString(list));
            if (!jsonArray.isEmpty()) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.containsKey("displayCatCode") && StringUtils.isNotEmpty(jsonObject.getString("displayCatCode"))) {
                    String displaySort = jsonObject.getString("displayCatCode");
                    if (!displaySort.isEmpty()) {
                        String[] split = displaySort.split(",");
                        Map dictQuery = new HashMap<>();
                        dictQuery.put("dictCode", "ZSFL");
                        List<Posdictionarydata> posdictionarydatas = posdictionarydataService.listByMap(dictQuery, "posdictionarydata");
                        if (ArrayUtils.isNotEmpty(posdictionarydatas)) {
                            JSONArray dictArr = JSONArray.parseArray(JSONArray.toJSONString(posdictionarydatas));
                            if (!dictArr.isEmpty()) {
                                for (int i = 0; i < split.length; i++) {
                                    JSONObject tmp = new JSONObject();
                                    for (int j = 0; j < dictArr.size(); j++) {
                                        JSONObject dictJSon = dictArr.getJSONObject(j);
                                        // tmp is created once per id, so if two dictionary rows
                                        // share an id, the same object is added twice.
                                        if (split[i].equals(dictJSon.get("dictDataId").toString())) {
                                            tmp.put("displayCatCode",split[i]);
                                            tmp.put("dictDatacnname",dictJSon.getString("dictDatacnname"));
                                            dataArr.add(tmp);
                                        }
                                    }
                                }
                            }
                        }else {
                            return Code.CODE1_3.getRespBase("商品展示分类列表失败!");
                        }
                    }
                }
            }
            result.put("displayCatCode",dataArr);
        } else {
            return Code.CODE1_3.getRespBase("查询常购商品模版信息失败!");
        }
        return new RespBase(Code.SUCCESS, result);
    }

    /**
     * Expects paramsObject.goods to be a list of templates, each holding a goodsDetail list of
     * groups with a comma-separated goodCode. Each group object is changed in place to carry a
     * goods array, and the same list is returned under selfGoods.
     */
    public RespBase getSelfGoodsByShopCodeTmp(ServiceSession session, JSONObject paramsObject) {
        // 默认商品图片类型为1
        if (!paramsObject.containsKey("imageType")) {
            paramsObject.put("imageType", 1);
        }
        // erpcode:租户ID
        String erpCode = String.valueOf(paramsObject.get("erpCode"));
        // mkt:机构门市
        String shopCode = paramsObject.getString("mkt");
        final List<String> listFields = Arrays.asList("goodsDetail");
        // 获取每个分类的goodsCode
        List<JSONObject> paramsList = (List<JSONObject>) paramsObject.get("goods");

        List<String> goodsCodeList = new ArrayList<>();

        // The first pass splits each group's codes, drops blanks and repeats within the group
        // while keeping their order, and stores the list under goodsCode for the second pass. It
        // also gathers every code into one list. For example, "A,,B,A" becomes [A, B].
        for (JSONObject tmpParamsObject : paramsList) {
            List<JSONObject> goodsDetail = (List<JSONObject>) tmpParamsObject.get("goodsDetail");
            for (JSONObject tmpGoodsDetail : goodsDetail) {
                // 获取分类下的所有商品字符串
                String goodsCodeSrt = tmpGoodsDetail.getString("goodCode");
                // 将带","的商品全部分割后整合到原有元商品集合
                String[] goodsCodeArray = goodsCodeSrt.split(",");


                List<String> goodsTmpList = new ArrayList<>();
                //去重,去空串
                goodsTmpList = Arrays.stream(goodsCodeArray).filter(org.springframework.util.StringUtils::hasText).distinct().collect(Collectors.toList());
                goodsCodeList.addAll(goodsTmpList);
                // 回写分割后的商品编码
                tmpGoodsDetail.put("goodsCode", goodsTmpList);
            }
        }

        //去重数据，并返回一个有序的列表
        goodsCodeList=goodsCodeList.stream().distinct().collect(Collectors.toList());
        // An empty code list ends with a CODE1_3 error before any query runs.
        if (goodsCodeList.size() < 1) {
            return Code.CODE1_3.getRespBase("the goodcode is null");
        }
        // 查询参数
        Map<String, Object> queryParams = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        queryParams.put("erpCode", erpCode);
        queryParams.put("entId", session.getEnt_id());
        queryParams.put("goodsCode", goodsCodeList);
        queryParams.put("shopCode", shopCode);
        queryParams.put("imageType", paramsObject.get("imageType"));
        list = this.queryByGoodsCodeOrBarNo(session,queryParams,goodsCodeList);

        // 2、判断数据是否为空
        if (null != list && !list.isEmpty()) {
            // 收集sgid与categoryId
            JSONArray imageArr = new JSONArray();
            JSONArray cateArr = new JSONArray();
            // sgid and categoryId values are gathered from all rows, so images and property names
            // are fetched with one query each and then copied onto the matching rows.
            for (Map map : list) {
                if (map.containsKey("sgid") && null != map.get("sgid")) {
                    imageArr.add(map.get("sgid"));
                }
                if (map.containsKey("categoryId") && null != map.get("categoryId")) {
                    cateArr.add(map.get("categoryId"));
                }
            }
            // The request's imageType, 1 by default, selects which image rows are joined. Rows
            // with no matching sgid keep whatever imageUrl they already had.
            this.getSaleGoodsImageRef(list, imageArr, paramsObject.getIntValue("imageType"));
            this.getCategoryProperty(list, cateArr);
        }
        // 3、拼装 selector
        for (JSONObject tmpResultObject : paramsList) {
            log.info(tmpResultObject.toJSONString());
            // 在原有基础上增加对应字段
            List<JSONObject> goodsDetail = (List<JSONObject>) tmpResultObject.get("goodsDetail");
            // The second pass works group by group. Each result row whose goodsCode or barNo
            // equals one of the group's codes becomes one goods entry per goodsCode/barNo pair.
            // Further rows for the same pair only add their propertyName to that entry's
            // goodProperty list.
            for (JSONObject tmpGoodsDetailObject : goodsDetail) {
                // 存放该分类下的商品
                List<JSONObject> goodsList = new ArrayList<>();
                List<String> tmpGoodsCodeList = (List<String>) tmpGoodsDetailObject.get("goodsCode");
                // Custom names form a comma-separated list indexed by pos, running alongside the
                // group's split codes. The text "null" at a position means the master goodsName is
                // used instead.
                String[] tmpGoodsDispNames = {};
                if (tmpGoodsDetailObject.containsKey("goodDisplayName")) {
                    String tmpGoodsStr = tmpGoodsDetailObject.getString("goodDisplayName");
                    tmpGoodsDispNames = tmpGoodsStr.split(",");
                }
                // pos advances once per code, whether or not the code is found, so it stays
                // aligned with the name list.
                int pos = 0;
                for (String code : tmpGoodsCodeList) {
                    // 标示该分类下该商品是否存在
                    boolean containGoods = false;
                    for (Map tmpResultMap : list) {
                        if (code.equals(tmpResultMap.get("goodsCode")) || code.equals(tmpResultMap.get("barNo"))) {
                            // 存放商品各个规格名称
                            List<String> proList = new ArrayList<>();
                            // 标示该商品信息是否存在
                            boolean hasSameGoods = false;
                            // 模拟以goodsCpde->按barNo的维度存储，如果有多个规格则添加到propertyName节点中
                            for (JSONObject goodsObject : goodsList) {
                                // An entry matches only when both barNo and goodsCode are equal. A
                                // placeholder for an earlier missing code has both fields set to
                                // that code.
                                if (goodsObject.get("barNo").equals(tmpResultMap.get("barNo"))
                                        && goodsObject.get("goodsCode").equals(tmpResultMap.get("goodsCode"))) {
                                    hasSameGoods = true;
                                    containGoods = true;
                                    // propertyName is appended only when the entry has a
                                    // goodProperty key. Entries built from result rows always have
                                    // one; placeholders do not.
                                    if (goodsObject.containsKey("goodProperty") && tmpResultMap.get("propertyName") != null) {
                                        proList = (List<String>) goodsObject.get("goodProperty");
                                        proList.add((String) tmpResultMap.get("propertyName"));
                                    }
                                }
                            }
                            // 商品已存在,则不再循环
                            if (hasSameGoods) {
                                // continue moves on to the next result row, not to the next code.
                                continue;
                            }
                            JSONObject tmpGoodsObject = new JSONObject();
                            tmpGoodsObject.put("goodProperty", proList);

                            // 商品名称先取商品管理资料
                            if (tmpResultMap.containsKey("goodsName")){
                                // 判断是否有商品自定义
                                if (!tmpGoodsDetailObject.containsKey("goodDisplayName")) {
                                    //在商品没有自定义名称（明显是老数据），原有逻辑都是
                                    //进入到这里。增加判断goodDisplayName 节点是否包含字段，将返回的名称修改成原有逻辑返回的goodsName，
                                    //解决数据库没有数据返回部分商品自定义名称的情况。但是不能影响新数据（图文介绍中编辑保存的数据）
                                    tmpGoodsObject.put("goodsName", tmpResultMap.get("goodsName"));
                                } else {
                                    //由于循环外层商品编号，而tmpGoodsDispNames是编号的分割结果。
                                    if ("null".equals(tmpGoodsDispNames[pos])) {
                                        tmpGoodsObject.put("goodsName", tmpResultMap.get("goodsName"));
                                    } else{
                                        tmpGoodsObject.put("goodsName", tmpGoodsDispNames[pos]);
                                    }
                                }
                                // 商品英文名称
                                if (tmpResultMap.containsKey("enSname")) {
                                    tmpGoodsObject.put("enSname", tmpResultMap.get("enSname"));
                                }
                                // goodsURL comes from the imageUrl that getSaleGoodsImageRef
                                // copied onto the row.
                                tmpGoodsObject.put("goodsURL", tmpResultMap.get("imageUrl"));
                                tmpGoodsObject.put("salePrice", tmpResultMap.get("salePrice"));
                                tmpGoodsObject.put("goodsCode", tmpResultMap.get("goodsCode"));
                                tmpGoodsObject.put("barNo", tmpResultMap.get("barNo"));
                                // isExist "1" marks entries backed by a goods row, as opposed to
                                // the "0" placeholders.
                                tmpGoodsObject.put("isExist", "1");
                                tmpGoodsObject.put("escaleFlag", tmpResultMap.get("escaleFlag"));
                                // enFname falls back to goodsName only when the key is absent, not
                                // when its value is null.
                                tmpGoodsObject.put("enFname", tmpResultMap.containsKey("enFname") ? tmpResultMap.get("enFname") : tmpResultMap.get("goodsName"));
                                if (tmpResultMap.get("propertyName") != null) {
                                    proList.add((String) tmpResultMap.get("propertyName"));
                                }
                                // mainBarcodeFlag defaults to 0 when the row has no such key.
                                tmpGoodsObject.put("mainBarcodeFlag", tmpResultMap.containsKey("mainBarcodeFlag") ? tmpResultMap.get("mainBarcodeFlag") : 0);

                                if (tmpResultMap.get("goodsType") != null) {
                                    tmpGoodsObject.put("goodsType", tmpResultMap.get("goodsType"));
                                }
                                tmpGoodsObject.put("erpCode", erpCode);
                                goodsList.add(tmpGoodsObject);
                                containGoods = true;
                            }
                        }
                    }
                    // 该商品在数据库中不存在，直接加入0
                    if (!containGoods) {
                        // A code matched by no row still yields an entry, with isExist "0" and the
                        // code as both goodsCode and barNo, so every template code appears in the
                        // output.
                        JSONObject tmpObject = new JSONObject();
                        tmpObject.put("isExist", "0");
                        tmpObject.put("goodsCode",code);
                        tmpObject.put("barNo",code);
                        tmpObject.put("goodsCode",code);
                        goodsList.add(tmpObject);
                    }
                    pos++;
                }

                // 只有一个商品编码时，过滤掉存在多条记录的商品
                if (goodsCodeList.size() == 1) {
                    goodsList = goodsList.stream().map(x -> this.fileterGoods(session, x, shopCode)
                    ).distinct().collect(Collectors.toList());
                }
                tmpGoodsDetailObject.put("goods", goodsList);
                // The temporary split code list is removed, leaving goods as the group's result.
                tmpGoodsDetailObject.remove("goodsCode");
            }
        }
        JSONObject rtObject = new JSONObject();
        rtObject.put("selfGoods",paramsList);
        return new RespBase(Code.SUCCESS, rtObject);
    }
    /**
     * Resolves codes in two steps. First, one sale goods query per code filters on erpCode,
     * shopCode and goodsCode. Then the codes that appear neither as goodsCode nor as barNo in
     * those rows go in one batch to getSelfGoodsByGoodsCode with the full parameters. The combined
     * rows are finally narrowed to one chosen barcode per goodsCode, and each query's time is
     * logged in one message.
     */
    public List<Map<String, Object>> queryByGoodsCodeOrBarNo(ServiceSession session,
                                                             Map<String, Object> queryParams, List<String> goodsCodeList) {
        StopWatch stopWatch = new StopWatch();
        List<Map<String, Object>> rtList = new ArrayList<>();
        List<Map<String, Object>> tmpList;
        List<Salegoods> list = new ArrayList<>();

        for (int i = 0; i < goodsCodeList.size(); i++) {
            String goodscode = goodsCodeList.get(i);
            QueryWrapper<Salegoods> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("erpCode", queryParams.get("erpCode"));
            queryWrapper.eq("shopCode", queryParams.get("shopCode"));
            queryWrapper.eq("goodsCode", goodscode);
            // Each task is started and stopped around a single call, because Spring's StopWatch
            // rejects a new start while a task is running.
            stopWatch.start("getSelfGoodsByGoodsBarNo==" + goodscode);
            List<Salegoods> salegoodsList = this.salegoodsService.list(queryWrapper);
            stopWatch.stop();
            if (ArrayUtils.isNotEmpty(salegoodsList)) {
                list.addAll(salegoodsList);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            Salegoods salegoods = list.get(i);
            // If the conversion fails, the error is logged and an empty map is still added for
            // that row.
            try {
                map = ClassUtil.objectToMap(salegoods);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                log.error("salegoods转换异常", e);
            }
            rtList.add(map);
        }
        List<String> goodsCodes = (List<String>) queryParams.get("goodsCode");
        List<Map<String, Object>> finalRtList = rtList;
        // The predicate keeps only codes that no first-step row carries as goodsCode or barNo, and
        // only these reach the batch query.
        List<String> noQueryGoodsCode = goodsCodes.stream().filter(x -> fileterGoodsCodes(x, finalRtList)).collect(Collectors.toList());
        if (noQueryGoodsCode.size() > 0) {
            Map<String, Object> queryParams2 = new HashMap<>();
            // The batch query receives a copy of the parameters with goodsCode replaced, so the
            // caller's map is left unchanged.
            queryParams2.putAll(queryParams);
            queryParams2.put("goodsCode", noQueryGoodsCode);
            stopWatch.start("getSelfGoodsByGoodsCode");
            tmpList = this.baseMapper.getSelfGoodsByGoodsCode(queryParams2);
            stopWatch.stop();
            rtList.addAll(tmpList);
        }
        log.info("耗时:{}", stopWatch.prettyPrint());
        //按goodsCode分组
        Map<Object, List<Map<String, Object>>> goodsList = rtList.stream().collect(Collectors.groupingBy(x -> x.get("goodsCode")));
        //查出需要的商品的唯一码
        List<Object> barNos = goodsList.values().stream().map(x -> {
            Map<String, Object> stringObjectMap = this.compareAndGetMap(x);
            return stringObjectMap.get("barNo");
        }).collect(Collectors.toList());
        rtList = rtList.stream().filter(x -> barNos.contains(x.get("barNo"))).collect(Collectors.toList());
        return rtList;
    }

    /**
     * Returns true when the code equals neither the goodsCode nor the barNo of any row, meaning it
     * is still unresolved. An empty row list returns true.
     */
    public static boolean fileterGoodsCodes(String goodsCode, List<Map<String, Object>> goodsList) {
        for (Map goods : goodsList) {
            if (goodsCode.equals(goods.get("goodsCode")) || goodsCode.equals(goods.get("barNo"))) {
                return false;

            }
        }
        return true;
    }


    /**
     * Placeholders pass through unchanged. For a found entry, it reads the template rows with this
     * entId, erpCode, barNo and shopCode. More than one row replaces the entry with a placeholder
     * holding only isExist "0" and goodsCode. Otherwise, including when no row exists, the entry
     * is returned as it is.
     */
    public JSONObject fileterGoods(ServiceSession session, JSONObject goodsObject, String shopCode) {
        if ("0".equals(goodsObject.get("isExist"))) {
            return goodsObject;
        }
        Map paramsObject = new HashMap<>();
        paramsObject.put("entId", session.getEnt_id());
        paramsObject.put("erpCode", goodsObject.get("erpCode"));
        paramsObject.put("barNo", goodsObject.get("barNo"));
        paramsObject.put("shopCode", shopCode);

        //执行sql
        List<Selfgoodstemplate> list = this.listByMap(paramsObject, "selfgoodstemplate");
        try {
            if (ArrayUtils.isNotEmpty(list)) {
                if ((list.size() > 1)) {
                    log.error("barNo---" + goodsObject.get("barNo") + "----存在多条");
                    JSONObject emptyObject = new JSONObject();
                    emptyObject.put("isExist", "0");
                    emptyObject.put("goodsCode", goodsObject.get("goodsCode"));
                    return emptyObject;
                }
            }
        } catch (Exception e) {
            log.error("查询商品错误" + e.getMessage());
        }
        return goodsObject;
    }

    /**
     * Sorts the given list in place and returns its first element, or null for a null or empty
     * list. Rows whose mainBarcodeFlag prints as "true" come first. Among equal flags, each row's
     * time is its updateDate, or its createDate when updateDate prints as "null", and rows are
     * ordered by these strings in descending order. For example, flags false and true give the
     * true row; two true rows with times "b" and "a" give the "b" row.
     */
    public Map<String, Object> compareAndGetMap(List<Map<String, Object>> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        //主单条码排前面、createDate和updateDate 取更大的降序排列
        list.sort((goods1, goods2) -> {
            String mainBarcodeFlag1 = "true".equals(String.valueOf(goods1.get("mainBarcodeFlag"))) ? "1" : "0";
            String mainBarcodeFlag2 = "true".equals(String.valueOf(goods2.get("mainBarcodeFlag"))) ? "1" : "0";
            // Comparing the second flag against the first puts "1" (main barcode) ahead of "0".
            int firstCompare = mainBarcodeFlag2.compareTo(mainBarcodeFlag1);
            if (firstCompare == 0) {
                String time1 = "null".equals(String.valueOf(goods1.get("updateDate"))) ? String.valueOf(goods1.get("createDate")) : String.valueOf(goods1.get("updateDate"));
                String time2 = "null".equals(String.valueOf(goods2.get("updateDate"))) ? String.valueOf(goods2.get("createDate")) : String.valueOf(goods2.get("updateDate"));
                return time2.compareTo(time1);
            }
            return firstCompare;
        });
        return list.get(0);
    }

    /**
     * 用于查询存在sgid的商品对应的图片信息
     *
     * @param list
     * @param sgidArr
     */
    private void getSaleGoodsImageRef(List<Map<String, Object>> list, JSONArray sgidArr, int imageType) {
        // Nothing happens for an empty sgid list. Otherwise, image rows for the given sgids and
        // imageType are copied onto each goods row with the same sgid, compared as strings. When
        // several image rows share an sgid, the last one in the result wins.
        Map query = new HashMap<>();
        query.put("imageType", imageType);
        if (null != sgidArr && !sgidArr.isEmpty()) {
            query.put("sgid", sgidArr);
            List<Map<String, Object>> selectList = this.baseMapper.getSaleGoodsImageRef(query);
            if (null != selectList && !selectList.isEmpty()) {
                List<JSONObject> parseArray = JSONArray.parseArray(JSON.toJSONString(selectList), JSONObject.class);
                for (Map map : list) {
                    for (JSONObject jsonObject : parseArray) {
                        if (String.valueOf(map.get("sgid")).equals(jsonObject.getString("sgid"))) {
                            map.put("sgirid", jsonObject.get("sgirid"));
                            map.put("imageType", jsonObject.get("imageType"));
                            map.put("showTerm", jsonObject.get("showTerm"));
                            map.put("imageUrl", jsonObject.get("imageUrl"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies propertyName from the category property rows onto each goods row with the same
     * categoryId, compared as strings. With several rows per category the last one wins, and an
     * empty category list skips the query. getSelfGoodsByShopCodeTmp later collects these names
     * into goodProperty.
     */
    private void getCategoryProperty(List<Map<String, Object>> list, JSONArray cateArr) {
        Map query = new HashMap<>();
        if (null != cateArr && !cateArr.isEmpty()) {
            query.put("categoryId", cateArr);
            List<Map<String, Object>> selectList = this.baseMapper.getCategoryProperty(query);
            if (null != selectList && !selectList.isEmpty()) {
                List<JSONObject> parseArray = JSONArray.parseArray(JSON.toJSONString(selectList), JSONObject.class);
                for (Map map : list) {
                    for (JSONObject jsonObject : parseArray) {
                        if (String.valueOf(map.get("categoryId")).equals(jsonObject.getString("categoryId"))) {
                            map.put("propertyName", jsonObject.get("propertyName"));
                        }
                    }
                }
            }
        }
    }
}
