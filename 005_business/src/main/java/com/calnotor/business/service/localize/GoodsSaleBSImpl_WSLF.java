/*
 * Provides localized goods-sale operations for a cashier terminal on top of GoodsSaleBSImpl. The
 * goods search matches a code first as a barcode and then as a goods code. It enriches each row
 * with category, machine-type, image, receipt-description, licence and category-property data.
 * Group-buy methods fetch a bill from a remote service and rebuild the session's CacheModel from
 * it, converting each line into a Goods through barcode and scale-code parsing before promotions
 * are recalculated remotely. Several methods read the terminal configuration from Redis under
 * RedisKey.CACHEID plus shop code plus terminal number, and rebuild it through reCacheMode when it
 * is absent.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.request.QueryStockIn;
import com.calnotor.business.javaPos.struct.response.GetGoodsListOut;
import com.calnotor.business.javaPos.struct.wslf.request.GroupBuyDataReq;
import com.calnotor.business.javaPos.struct.wslf.response.GroupBuyDataResp;
import com.calnotor.business.javaPos.struct.wslf.response.GroupBuyDetail;
import com.calnotor.business.javaPos.struct.wslf.response.GroupBuyTemplate;
import com.calnotor.business.javaPos.struct.wslf.response.GroupInfoResp;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.wslf.CategoryModel_WSLF;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;
import com.calnotor.business.model.wslf.GoodsDescModel_WSLF;
import com.calnotor.business.model.wslf.SaleGoodsImageRefModel_WSLF;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.service.impl.GoodsSaleBSImpl;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.UUIDUtils;
import org.apache.commons.collections.MapUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 本地方法处理
 */
public class GoodsSaleBSImpl_WSLF extends GoodsSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_WSLF.class);

    /**
     * Main goods data source: its split search methods back the goods and parent-code searches,
     * and it also answers the category, detail-text, machine-independent and listing queries used
     * below.
     */
    @Autowired
    protected SaleGoodsModelService_WSLF saleGoodsModelService;
    /**
     * Image rows are read only with imageType 1, keyed by enterprise, operating company and goods
     * code.
     */
    @Autowired
    protected SaleGoodsImageRefService_WSLF saleGoodsImageRefService;
    /**
     * Description rows are read only with printFlag 1 and showTerm 2, so only those entries ever
     * reach goodsDesc.
     */
    @Autowired
    protected GoodsDescService_WSLF goodsDescService;
    /**
     * Used both for the licence lookup by category code and for the top-category lookup in
     * searchGoodsTopCategory.
     */
    @Autowired
    private CategoryService_WSLF categoryService;
    /**
     * Category properties are loaded only with status 1 and become the categoryProperty list of
     * each goods row.
     */
    @Autowired
    private CategoryPropertyService_WSLF categoryPropertyService;

    /**
     * Remote promotion calculator reached through the path in the annotation; getGroupBuyBillData
     * calls it to recompute the whole cart once all group-buy lines are in the cache model.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    protected CalcPopRemoteService calcPopRemoteService;

    /**
     * Remote method name passed to httpUtils.doPost against the ORDER service to fetch a group-buy
     * bill by sheet number.
     */
    private static String GETGROUPBUYBILLDATA = "pos.groupBuy.groupBuyInfo";
    /**
     * Remote method name passed to the ORDER service to mark a group-buy bill finished.
     */
    private static String SETGROUPBUYBILLSTATUS = "pos.groupBuy.finishGroupBuy";
    /**
     * Remote method name passed to the GROUP service to fetch a group order by group number.
     */
    private static String GETGROUPINFO = "som.cgroupsale.getGroupInfo";

    /**
     * Remote member service used by loginMemberForRefund to log a member in again and refresh
     * member data and points.
     */
    @SoaAnnotation("/apiVipRemoteService.do")
    private VipRemoteService vipRemoteService;

    @Autowired(required = false)
    PosLogicService posLogicService;
    /**
     * Supplies electronic scale barcode analysis, scale-goods amount calculation and the
     * adjust-discount value used while building group-buy goods.
     */
    @Autowired
    public PosLogicCompoment posLogicCompoment;

    /**
     * Validates the request, resolves the default goods-status filter from cached system
     * parameters, then queries goods by barcode with a fallback to goods code. Each row is
     * enriched in place: optional detail text, category columns, machine-type data, then images,
     * descriptions and licence, and finally category properties. The rows are answered as goods
     * plus total_result. paramsObject is mutated throughout. Any exception is logged and becomes
     * failure 50004.
     */
    @Override
    public ServiceResponse searcheSaleGoodsDetails(ServiceSession session, JSONObject paramsObject) {
        try {
            long startTime = System.currentTimeMillis();
            log.debug("begin process ------- " + startTime);
            // A missing session stops the search before any other check, with code 50001.
            if (session == null) {
                return ServiceResponse.buildFailure(session, "50001");
            }

            //必填参数判断
            if (!paramsObject.containsKey("entId")) {
                return ServiceResponse.buildFailure(session, "50004", "零售商ID不能为空");
            }
            if (!paramsObject.containsKey("shopCode")) {
                return ServiceResponse.buildFailure(session, "50004", "门店编码不能为空");
            }
            if (!paramsObject.containsKey("terminalNo")) {
                return ServiceResponse.buildFailure(session, "50004", "收银机号不能为空");
            }
            if (!paramsObject.containsKey("code") || StringUtils.isBlank(paramsObject.getString("code"))) {
                return ServiceResponse.buildFailure(session, "50004", "商品编码或条码不能为空");
            }
            if (!paramsObject.containsKey("erpCode")) {
                return ServiceResponse.buildFailure(session, "50004", "经营公司编码不能为空");
            }
            String goodsStatus = "";
            // The cache key joins the prefix with shop code and terminal number, e.g. shop S01 and
            // terminal 002 give the prefix followed by S01002; reCacheMode rebuilds the entry when
            // Redis has nothing.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            obj = reCacheMode(obj, paramsObject);
            // If the cache cannot be rebuilt, obj stays null, this line throws, and the handler at
            // the end answers 50004.
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            String paravalue = "1";
            JSONArray sysParaArray = new JSONArray();
            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
            // The Syspara list is turned into a JSONArray so each entry's code and paravalue can
            // be read as JSON keys.
            sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
            if (sysParaArray.size() != 0) {
                for (int i = 0; i < sysParaArray.size(); i++) {
                    JSONObject sys = sysParaArray.getJSONObject(i);
                    // Return orders, as judged by SellType.ISBACK on orderType, take their status
                    // filter from THZT and all others from GSS; with no break, the last matching
                    // entry in the list wins.
                    if (paramsObject.containsKey("orderType") && null != paramsObject.getString("orderType") && SellType.ISBACK(paramsObject.getString("orderType"))) {
                        if (sys.get("code").equals("THZT")) {
                            goodsStatus = sys.getString("paravalue");
                        }
                    } else {
                        if (sys.get("code").equals("GSS")) {
                            goodsStatus = sys.getString("paravalue");
                        }
                    }
                }
            }

            // mybatis分片需要该字段的值
            String splitCode = null;
            // splitCode is kept for the sharding of later queries and is passed on to the
            // detail-text lookup and the machine-type rows.
            if (paramsObject.containsKey("splitCode")) {
                splitCode = paramsObject.getString("splitCode");
            }
            Long entId = paramsObject.getLong("entId");
            String erpCode = paramsObject.getString("erpCode");
            String shopCode = paramsObject.getString("shopCode");
            // A comma list such as A,B becomes the array [A, B]; the next check drops orgCode
            // entirely unless searchType is 2.
            if (paramsObject.containsKey("orgCode") && !StringUtils.isEmpty(paramsObject.getString("orgCode"))) {
                String orgCode = paramsObject.getString("orgCode");
                String[] orgCodeArray = orgCode.split(",");
                paramsObject.put("orgCode", orgCodeArray);
            }
            if (!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType"))) {
                paramsObject.remove("orgCode");
            }

            // The configured status is used only when the caller sent no goodsStatus, an empty one
            // or an empty array, e.g. a value of 1,2 becomes the list [1, 2]. A non-numeric entry
            // throws NumberFormatException and ends in 50004. orderType is removed only on this
            // branch.
            if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus"))
                    || ((paramsObject.get("goodsStatus") instanceof JSONArray) && paramsObject.getJSONArray("goodsStatus").size() <= 0)) {
                List<Integer> goodStauts = new ArrayList<>();
                if (null != goodsStatus && !"".equals(goodsStatus)) {
                    String[] slist = goodsStatus.split(",");
                    for (String gs : slist) {
                        goodStauts.add(Integer.valueOf(gs));
                    }
                }
                paramsObject.put("goodsStatus", goodStauts);
                paramsObject.remove("orderType");
            }
            //清除空值参数
            DefaultParametersUtils.removeEmptyParams(paramsObject);

            // 获取商品列表信息
            log.debug("start searchSaleGoodsDetails ------- " + new Date().getTime());

            if (StringUtils.isBlank(paramsObject.getString("code"))) {
                log.debug("code is null" + paramsObject);
            }
            // 先按条码查询，查不到再按商品编码查询
            paramsObject.put("barNo", paramsObject.get("code"));
            log.info("查商品{}", JSONObject.toJSONString(paramsObject));
            List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            boolean isCode = false;
            // On a miss the same code is retried as a goods code, and barNo is removed so the
            // second query does not still require the barcode match.
            if (list == null || list.size() < 1) {
                paramsObject.put("goodsCode", paramsObject.get("code"));
                paramsObject.remove("barNo");
                isCode = true;
                list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            }

            // When neither barcode nor goods code matches, the search fails with 10000 and nothing
            // below runs.
            if (null == list || list.size() <= 0) {
                return ServiceResponse.buildFailure(session, "10000", "查询商品失败");
            }

            log.info("orgName==>{}", list.get(0).get("orgName"));

            if (list != null && !list.isEmpty()) {
                for (Map<String, Object> salegoodsMap : list) {
                    // 查询锐欧的打印明细话术
                    if ("RUIO".equalsIgnoreCase(ModeDetailsVo.getSysParaValue(sysParaList, "FWBB"))) {
                        salegoodsMap = getGoodsDetails(salegoodsMap, erpCode, splitCode, shopCode);
                    }

                    Map map = new HashMap<>();
                    if (!localcache) {
                        map.put("shardingCode", splitCode);
                    }
                    map.put("entId", entId);
                    map.put("erpCode", erpCode);
                    if (salegoodsMap.containsKey("categoryCode")) {
                        map.put("categoryCode", salegoodsMap.get("categoryCode"));
                    }

                    // The category query takes the goods row itself and its columns are merged
                    // into the row. When it finds nothing, artCode, isFresh and isChangePrice are
                    // set to empty strings so these keys are always present.
                    Map categoryMap = saleGoodsModelService.splitCategoryQuery(salegoodsMap);
                    log.info("查询到品类结果==>{}", JSONObject.toJSONString(categoryMap));
                    if (categoryMap != null && categoryMap.size() > 0) {
                        salegoodsMap.putAll(categoryMap);
                    } else {
                        salegoodsMap.put("artCode", "");
                        salegoodsMap.put("isFresh", "");
                        salegoodsMap.put("isChangePrice", "");
                    }
                }
            }
            // 以上查询商品基础信息结束，根据机型查询对应的商品相关信息
            if (paramsObject.containsKey("machineCode") && !StringUtils.isEmpty(paramsObject.getString("machineCode"))) {
                if (list != null && !list.isEmpty()) {
                    for (Map<String, Object> salegoodsMap : list) {
                        if (!localcache) {
                            salegoodsMap.put("shardingCode", splitCode);
                        }
                        salegoodsMap.put("machineCode", paramsObject.getString("machineCode"));
                        salegoodsMap.put("erpCode", paramsObject.getString("erpCode"));
                        log.info("查商品机型入参{}", JSONObject.toJSONString(salegoodsMap));
                        RespBase meresponse = splitMachineTypeQuery(session, new JSONObject(salegoodsMap));

                        if (meresponse.getRetflag() == 0 && meresponse.getData() != null) {
                            salegoodsMap.putAll((Map) meresponse.getData());
                        }

                        // 京东优惠券金额
                        if (paramsObject.containsKey("jdcouponAmount")) {
                            salegoodsMap.put("jdcouponAmount", paramsObject.getString("jdcouponAmount"));
                        }
                    }
                }
            }
            log.debug("end   searchSaleGoodsDetails ------- " + new Date().getTime());
            // Adds partsNum, imageUrl, goodsDesc and license to the rows in place; it can clear
            // paramsObject, so nothing read from paramsObject after this point can be relied on.
            ServiceResponse response = decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
            // A non-zero return code from the decoration step is passed back unchanged instead of
            // the goods list.
            if (!"0".equals(response.getReturncode())) {
                return response;
            }
            // Distinct category codes feed a single property query instead of one query per row.
            Set<String> categoryCodeSet = new HashSet<String>();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> tmpMap = list.get(i);
                    if (tmpMap.get("categoryCode") != null) {
                        categoryCodeSet.add(tmpMap.get("categoryCode").toString());
                    }
                }
            }
            QueryWrapper<CategoryPropertyModel_WSLF> cpqueryWrapper = new QueryWrapper<CategoryPropertyModel_WSLF>();
            // Only properties with status 1 for this enterprise and operating company are loaded,
            // in one query for all category codes collected above. If no row has a category code
            // the set is empty and no query is run.
            cpqueryWrapper.eq("entId", entId).eq("erpCode", erpCode).eq("status", 1).in("categoryCode", categoryCodeSet);
            List<CategoryPropertyModel_WSLF> categoryProperty = new ArrayList<>();
            if (!categoryCodeSet.isEmpty()) {
                categoryProperty = this.categoryPropertyService.list(cpqueryWrapper);
            }


            // Every row gets a categoryProperty list, empty when the row has no category code or
            // no property matches; each entry keeps only propertyName and propertyCode, with null
            // turned into an empty string.
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> tmpMap = list.get(i);
                List<Map<String, Object>> subCategoryProperty = new ArrayList<Map<String, Object>>();
                if (tmpMap.get("categoryCode") != null) {
                    String tmpCategoryCode = tmpMap.get("categoryCode").toString();
                    for (int j = 0; j < categoryProperty.size(); j++) {
                        CategoryPropertyModel_WSLF model = categoryProperty.get(j);
                        if (tmpCategoryCode.equals(model.getCategoryCode())) {
                            Map<String, Object> tmpCategoryProperty = new HashMap<>();
                            tmpCategoryProperty.put("propertyName", model.getPropertyName() == null ? "" : model.getPropertyName());
                            tmpCategoryProperty.put("propertyCode", model.getPropertyCode() == null ? "" : model.getPropertyCode());
                            subCategoryProperty.add(tmpCategoryProperty);
                        }
                    }
                }
                tmpMap.put("categoryProperty", subCategoryProperty);
            }
            JSONObject result = new JSONObject();
            if (list.size() > 0 && list != null) {
                result.put("goods", list);
                result.put("total_result", list.size());
            }
            long endTime = new Date().getTime();
            // Logs the total milliseconds spent since startTime.
            log.error("countTimeOmd----" + (endTime - startTime));
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            // Any exception, including NumberFormatException from the status parsing or a missing
            // cache entry, is logged and answered with 50004.
            log.info("异常", e);
            return ServiceResponse.buildFailure(session, "50004", "请求发生异常");
        }
    }

    // 查询锐欧的打印明细话术
    private Map<String, Object> getGoodsDetails(Map<String, Object> goodsMap, String erpCode, String splitCode, String shopCode) {

        // Builds the lookup from the row's barNo, goodsCode and orgCode plus the request's
        // erpCode, splitCode and shopCode. The response is merged into the same row, replacing
        // keys of the same name, and a null response leaves the row unchanged. The same map
        // instance is returned, so the caller's reassignment still points into the list.
        Map<String, Object> map = new HashMap<>();
        map.put("barNo", MapUtils.getString(goodsMap, "barNo"));
        map.put("goodsCode", MapUtils.getString(goodsMap, "goodsCode"));
        map.put("erpCode", erpCode);
        map.put("splitCode", splitCode);
        map.put("orgCode", MapUtils.getString(goodsMap, "orgCode"));
        map.put("shopCode", shopCode);

        log.info("锐欧查询打印明细==>{}", com.alibaba.fastjson.JSONObject.toJSONString(map));

        Map<String, Object> responseMap = saleGoodsModelService.getGoodsDetails(map);

        log.info("锐欧查询打印明细返回==>{}", com.alibaba.fastjson.JSONObject.toJSONString(responseMap));

        if (responseMap != null) {
            goodsMap.putAll(responseMap);
        }
        return goodsMap;
    }


    /**
     * Decorates the goods rows in place using at most three batch queries keyed by the distinct
     * goods and category codes, and answers an empty success; the results live only in the list. A
     * single code is queried with eq, several with in. paramsObject is cleared whenever any
     * category code exists.
     */
    protected ServiceResponse decorateResponseData4SaleGoodsDetail(ServiceSession session, JSONObject paramsObject,
                                                                   List<Map<String, Object>> list) {
        String erpCode = paramsObject.getString("erpCode");
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }

        Set<String> goodsCodeSet = new HashSet<String>();
        Set<String> categoryCodeSet = new HashSet<String>();
        for (Map<String, Object> map : list) {

            // 部件数量为空时默认0
            if (map.get("partsNum") == null) {
                map.put("partsNum", 0);
            }

            if (map.get("goodsCode") != null) {
                goodsCodeSet.add(map.get("goodsCode").toString());
            }
            if (map.get("categoryCode") != null) {
                categoryCodeSet.add(map.get("categoryCode").toString());
            }
        }
        // 查询商品图片
        List<SaleGoodsImageRefModel_WSLF> saleGoodsImageRef = new ArrayList<>();
        List<GoodsDescModel_WSLF> goodsDescList = new ArrayList<>();
        // The image and description queries run only when some row has a goods code. They filter
        // by the session's enterprise id rather than the request's entId.
        if (CollectionUtils.isNotEmpty(goodsCodeSet)) {
            QueryWrapper<SaleGoodsImageRefModel_WSLF> sgirqueryWrapper = new QueryWrapper<SaleGoodsImageRefModel_WSLF>();
            if (goodsCodeSet.size() == 1) {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).eq("erpCode", erpCode).eq("goodsCode", goodsCodeSet.iterator().next()).eq("imageType", 1);
            } else {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).eq("erpCode", erpCode).in("goodsCode", goodsCodeSet).eq("imageType", 1);
            }
            log.info("start imageRef ------- " + new Date().getTime());
            saleGoodsImageRef = this.saleGoodsImageRefService.list(sgirqueryWrapper);
            log.info("end imageRef ------- " + new Date().getTime());
            // 商品描述、小票打印
            QueryWrapper<GoodsDescModel_WSLF> gdqueryWrapper = new QueryWrapper<GoodsDescModel_WSLF>();
            if (goodsCodeSet.size() == 1) {
                gdqueryWrapper.eq("entId", session.getEnt_id()).eq("erpCode", erpCode).eq("goodsCode", goodsCodeSet.iterator().next()).eq("printFlag", 1)
                        .eq("showTerm", 2);
            } else {
                gdqueryWrapper.eq("entId", session.getEnt_id()).eq("erpCode", erpCode).in("goodsCode", goodsCodeSet).eq("printFlag", 1).eq("showTerm", 2);
            }
            log.info("start goodsDesc ------- " + new Date().getTime());
            goodsDescList = this.goodsDescService.list(gdqueryWrapper);
            log.info("end goodsDesc ------- " + new Date().getTime());
        }
        // 查询品类
        List<CategoryModel_WSLF> categorys = new ArrayList<>();
        // The category query filters on category code alone, without enterprise or company
        // conditions; the cleared paramsObject is refilled with the code or code set.
        if (CollectionUtils.isNotEmpty(categoryCodeSet)) {
            paramsObject.clear();
            paramsObject.put("categoryCode", categoryCodeSet.size() == 1 ? categoryCodeSet.iterator().next() : categoryCodeSet);
            QueryWrapper<CategoryModel_WSLF> cqueryWrapper = new QueryWrapper<CategoryModel_WSLF>();
            if (categoryCodeSet.size() == 1) {
                cqueryWrapper.eq("categoryCode", categoryCodeSet.iterator().next());
            } else {
                cqueryWrapper.in("categoryCode", categoryCodeSet);
            }
            log.info("start category ------- " + new Date().getTime());
            categorys = this.categoryService.list(cqueryWrapper);
            log.info("end category ------- " + new Date().getTime());
        }
        // The first image row with the same goods code wins; a row without one gets an empty
        // imageUrl.
        for (Map<String, Object> map : list) {
            if (map.get("goodsCode") != null) {
                String goodsCode = map.get("goodsCode").toString();
                // 设置图片
                String imageUrl = "";
                for (SaleGoodsImageRefModel_WSLF r : saleGoodsImageRef) {
                    if (goodsCode.equals(r.getGoodsCode())) {
                        imageUrl = r.getImageUrl();
                        break;
                    }
                }
                map.put("imageUrl", imageUrl);
                // 设置描述
                String goodsDesc = null;
                for (int i = 0; i < goodsDescList.size(); i++) {
                    GoodsDescModel_WSLF goodsDescObj = goodsDescList.get(i);
                    if (goodsCode.equals(goodsDescObj.getGoodsCode())) {
                        goodsDesc = (goodsDescObj.getGoodsDesc() == null ? "" : goodsDescObj.getGoodsDesc());
                        break;
                    }
                }
                if (goodsDesc != null) {
                    map.put("goodsDesc", goodsDesc);
                }
            }
            // 设置许可证编码

            Short license = null;
            if (map.get("categoryCode") != null) {
                String categoryCode = map.get("categoryCode").toString();
                if (categorys != null && categorys.size() > 0) {
                    for (CategoryModel_WSLF category : categorys) {
                        if (categoryCode.equals(category.getCategoryCode())) {
                            license = category.getLicense();
                            break;
                        }
                    }
                }
            }
            map.put("license", license);
        }
        // Success is answered with empty data; the rows were decorated in place.
        return ServiceResponse.buildSuccess("");
    }

    /**
     * Loads status-1 properties for the given category ids within the enterprise and operating
     * company, adding a shardingCode condition when splitCode is non-empty. It clears paramsObject
     * and removes repeated ids through DefaultParametersUtils before querying. A null or empty id
     * list gives an empty list without a query.
     */
    private List<CategoryPropertyModel_WSLF> getCategoryProperty(ServiceSession session, JSONObject paramsObject, Long entId, String erpCode, List<Long> categoryIds) {
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }
        // 查询品类属性 设置品类属性
        List<CategoryPropertyModel_WSLF> categoryProperty = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(categoryIds)) {
            paramsObject.clear();
            DefaultParametersUtils.removeRepeateParams4Long(categoryIds);
            QueryWrapper<CategoryPropertyModel_WSLF> cpqueryWrapper = new QueryWrapper<CategoryPropertyModel_WSLF>();
            cpqueryWrapper.eq("entId", entId).eq("erpCode", erpCode).eq("status", 1).in("categoryCode", categoryIds);
            // mybatis分片需要该字段的值
            if (splitCode != null && !splitCode.equals("")) {
                cpqueryWrapper.eq("shardingCode", splitCode);
            }
            categoryProperty = this.categoryPropertyService.list(cpqueryWrapper);
        }
        return categoryProperty;
    }

    /**
     * Runs searchGoodsTopCategory on the request turned into JSON and maps its goods into
     * GoodsInfo. It returns null on a failed search, an empty result or any exception, the last
     * one being logged.
     */
    private List<GoodsInfo> GetGoodsInfoWithTopCategory(GetGoodsDetailIn in, ServiceSession session) {

        try {
            ServiceResponse resp = searchGoodsTopCategory(session, (JSONObject) JSON.toJSON(in));
            if (null == resp || !"0".equals(resp.getReturncode())) {
                return null;
            }
            GetGoodsDetailOut getGoodsDetailOut = JSONObject.toJavaObject((JSON) JSON.toJSON(resp.getData()), GetGoodsDetailOut.class);
            List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();
            if (null == goodsInfos || goodsInfos.size() <= 0) {
                return null;
            }

            return goodsInfos;

        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }
        return null;
    }

    /**
     * 复用商品查询接口并通过品类编码 查询品类顶级信息
     */
    @Override
    public ServiceResponse searchGoodsTopCategory(ServiceSession session, JSONObject paramsObject) {
        // 获取商品列表信息
        ServiceResponse response = searcheSaleGoodsDetails(session, paramsObject);
        // Failures from the goods search, including 10000 for no match, are returned as they are.
        if (!"0".equals(response.getReturncode())) {
            return response;
        }
        Object returnData = response.getData();
        if (returnData instanceof JSONObject) {
            JSONObject data = (JSONObject) returnData;
            if (data.getJSONArray("goods").isEmpty()) {
                return response;
            }
            JSONArray array = data.getJSONArray("goods");
            // For each goods row the top category is looked up with the row's own categoryCode,
            // entId and erpCode, and its columns are merged into the row; when nothing is found
            // the row is left as it was and an error is logged.
            for (int i = 0; i < array.size(); i++) {
                JSONObject goods = array.getJSONObject(i);
                // 通过品类查询品类id ==》 通过ID + 顶级品类 ==》查询顶级品类
                Map<String, Object> params = new HashMap<>();
                params.put("categoryCode", goods.get("categoryCode"));
                params.put("entId", goods.get("entId"));
                params.put("erpCode", goods.get("erpCode"));
                log.info("searchGoodsTopCategory() ==============================>>>>> categoryCode:{},goodsCode:{},barNo:{} ", goods.get("categoryCode"), goods.get("goodsCode"),goods.get("barNo"));
                Map categoryTop = this.categoryService.searchGoodsTopCategory(params);
                if (categoryTop != null) {
                    goods.putAll(categoryTop);
                } else {
                    log.error("=========>>>>> category表的categoryId可能存在问题，查询不到顶级ID数据" + paramsObject);
                }
            }
            // The enriched array is put back under goods so the response data carries the merged
            // rows.
            data.put("goods", array);
        }
        return response;
    }
    /**
     * Loads a group order by group number from the GROUP remote service and replaces the session
     * cart with it. The order is marked as group buy with goods editing disabled. For return
     * orders the same goods become the return goods list. The cart is then answered in POS form.
     * The lowercase keys groupnum and entid are required.
     */
    @Override
    public RespBase getGroupInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("groupnum") || paramsObject.getString("groupnum").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[团购单号]");
        }
        if (!paramsObject.containsKey("entid") || paramsObject.getString("entid").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[机构号]");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        // The cart is emptied before the remote call, so on any later failure the cache model is
        // left with no goods.
        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            cacheModel.getGoodsList().clear();
        }
        ServiceResponse response = null;
        GroupInfoResp resp = null;
        OrderForPos groupOrder = null;
        String groupnum = paramsObject.getString("groupnum");
        Long entId = paramsObject.getLong("entid");
        try {
            //团购单详情请求中台
            JSONObject groupDataIn = new JSONObject();
            groupDataIn.put("entid", entId);
            groupDataIn.put("ordertype", cacheModel.getOrder().getOrderType());
            groupDataIn.put("shopid", cacheModel.getOrder().getShopCode());
            groupDataIn.put("groupnum", groupnum);
            // The session's enterprise id is overwritten with the request's entid before the call
            // and stays changed afterwards.
            session.setEnt_id(entId);

            log.info("团购单详情请求中台  入参 ==>{}", groupDataIn);
            response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.GROUP, GETGROUPINFO, session, groupDataIn.toJSONString(), GroupInfoResp.class, "订单中心", "查询团购单");
            log.info("团购单详情请求中台  返回 ==>{}", JSON.toJSONString(response));
            if (!"0".equals(response.getReturncode())) {
                // On a non-zero return code the remote data's text becomes the error message.
                return new RespBase(Code.CODE_20104.getIndex(), response.getData().toString());
            }
            //团购单数据处理
            resp = JSON.parseObject(JSONObject.toJSONString(response.getData()), GroupInfoResp.class);
            groupOrder = resp.getOrder();
            //校验团购单与当前单据类型是否一致，不一致返回错误提示
            if (!groupOrder.getOrderType().equals(cacheModel.getOrder().getOrderType())) {
                return new RespBase(Code.CODE_20104.getIndex(), "团购订单类型不匹配！");
            }
            Order order = orderTransfer.posOrderToGroupOrder(cacheModel.getOrder(), groupOrder);
            order.setHasGroupBuy(true);
            order.setAllowEditGoods(false);
            order.setGroupBuyNumber(groupnum);
            List<Goods> goodsList = goodsTransfer.transferPosGoodsToGoodsList(groupOrder.getGoodsList());
            cacheModel.setOrder(order);
            cacheModel.setGoodsList(goodsList);
            // Return orders share one goods list instance between goodsList and returnGoodsList.
            if (SellType.ISBACK(groupOrder.getOrderType())) {
                cacheModel.setReturnGoodsList(goodsList);
            }
            // backGoodsAndPayments is called only when bakGoods is null or empty, so a backup
            // taken earlier is not replaced.
            if (null == cacheModel.getBakGoods() || cacheModel.getBakGoods().size() <= 0) {
                cacheModel.backGoodsAndPayments();
            }
            vo.setCacheModel(cacheModel);
        } catch (Exception e) {
            log.error("团购单异常", e);
            return new RespBase(Code.CODE_20104.getIndex(), e.getLocalizedMessage());
        }
        // The answer carries the POS view of the updated cache model in vo's JSON.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        vo.setJsonObject((JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, vo);
    }

    /**
     * Loads a group-buy bill by sheetNo from the ORDER service and rebuilds the cart from it. Each
     * line's code is parsed by the barcode rules and looked up in master data, with scale-code and
     * zero-padding fallbacks. The line becomes a Goods, with an optional price change taken from
     * the barcode, and is appended. The order header then comes from the bill template, promotions
     * are recalculated remotely, and when parameter 41 is N shop stock is checked. Lines already
     * added stay in the cache model when a later step fails.
     */
    @Override
    public RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        if (!paramsObject.containsKey("erpCode") || paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[经营公司]");
        }
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[收银机号]");
        }
        if (!paramsObject.containsKey("sheetNo") || paramsObject.getString("sheetNo").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[团购单号]");
        }
        // The request body is the whole paramsObject mapped onto GroupBuyDataReq.
        GroupBuyDataReq in = JSONObject.toJavaObject(paramsObject, GroupBuyDataReq.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        // The current goods are discarded before loading, so the bill's lines fully replace the
        // cart.
        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            cacheModel.getGoodsList().clear();
        }

        ServiceResponse response = null;
        try {
            //团购单详情请求中台
            log.info("团购单详情请求中台  入参 ==>{}", in);
            response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, GETGROUPBUYBILLDATA, session, JSON.toJSONString(in), GroupBuyDataResp.class, "订单中心", "查询团购单");
            log.info("团购单详情请求中台  返回 ==>{}", JSON.toJSONString(response));
            GroupBuyDataResp resp = new GroupBuyDataResp();
            // Return codes 0 and 1 are both treated as a usable answer; any other code returns the
            // remote data's text as the error.
            if ("0".equals(response.getReturncode()) || "1".equals(response.getReturncode())) {
                resp = JSON.parseObject(JSONObject.toJSONString(response.getData()), GroupBuyDataResp.class);
                // A bill must have at least one detail line and a template header, or nothing is
                // added to the cart.
                if (resp.getGroupbuydetail() == null || resp.getGroupbuydetail().size() == 0) {
                    return new RespBase(Code.CODE_20104.getIndex(), "团购单商品数据缺失!");
                }
                if (resp.getGroupbuytemplate() == null) {
                    return new RespBase(Code.CODE_20104.getIndex(), "团购单头数据缺失!");
                }

                //获取电子秤码规则
                ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
                elecScaleCodeRuleIn.setErpCode(cacheModel.getOrder().getErpCode());
                elecScaleCodeRuleIn.setMkt(paramsObject.getString("shopCode"));
                // The Redis key uses the order's shop and terminal, while a rebuild through
                // reCacheMode uses the shop and terminal from paramsObject.
                String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                obj = reCacheMode(obj, paramsObject);
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
                List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();

                List<Syspara> sysparaList = modeDetailsVo.getSyspara();
                String codeRule = "";
                String fkcxs = "";
                // CMJY supplies the code rule used in every goods lookup and 41 decides the stock
                // check at the end; the last entry with each code wins.
                if (sysparaList != null && sysparaList.size() != 0) {
                    for (int i = 0; i < sysparaList.size(); i++) {
                        Syspara syspara = sysparaList.get(i);
                        String code = syspara.getCode();
                        if ("CMJY".equals(code)) {
                            codeRule = syspara.getParavalue();
                        }
                        if (code.equals("41")) {
                            fkcxs = syspara.getParavalue();
                        }
                    }
                }
                List<String> codes = new ArrayList<>();
                codes.add("JYMS");
                codes.add("CWYH");
                codes.add("PRTSEQ");
                codes.add("POPPRTMODE");
                codes.add("CMJY");
                codes.add("CWYH");
                codes.add("YDZC");
                // The barcode mode starts from the system parameters and is replaced by each
                // line's analysis, so the next line is parsed with the previous line's mode.
                SysParaInfo sysPara = initSysParaInfo(sysparaList);
                int barNoMode = sysPara.getBarCodeMode();
                List<String> list = new ArrayList<>();
                ArrayList<String> guidList = new ArrayList<>();
                // i numbers the lines from 1 as their flowId, in bill order.
                int i = 0;
                for (GroupBuyDetail bgood : resp.getGroupbuydetail()) {
                    // Counts below 0.001, e.g. 0.0005, zero or negative values, reject the whole
                    // bill.
                    if (bgood.getCount() < 0.001) {
                        return new RespBase(Code.CODE_20027.getIndex(), "商品数量不能小于0.001");
                    }
                    Goods goods = new Goods();
                    GoodsInfo goodsInfo = null;
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    List<GoodsInfo> goodsInfos = null;
                    boolean isdzcm = false;
                    boolean isNeedFindMdm = true;
                    DzcGoodsDetail dzc = null;
                    boolean isNeedFindDzc = true;//是否需要判断电子磅秤商品
                    String eleMode = "";
                    int priceMode = 0;
                    String originalBarNo = bgood.getGoodsCode();
                    int disMode = 0;
                    double disValue = 0;
                    //解析条码规则
                    AnalyzeBarcodeDef codeInfo = analyzeCodeInfo(barNoMode, bgood.getGoodsCode(), "0");
                    if (!codeInfo.getValidate()) {
                        return new RespBase(Code.CODE_20104.getIndex(), "匹配电子秤规则失败！");
                    }
                    bgood.setBarNo(codeInfo.getBarNo());
                    isNeedFindDzc = codeInfo.getIsNeedFindDzc();
                    priceMode = codeInfo.getPriceMode();
                    disMode = codeInfo.getDisMode();
                    disValue = codeInfo.getDisValue();
                    barNoMode = codeInfo.getBarNoMode();
                    //条码详情请求门店主数据中心
                    String serchType = "1";
                    getGoodsDetailIn.setEntId(session.getEnt_id());
                    getGoodsDetailIn.setShopCode(paramsObject.getString("shopCode"));
                    getGoodsDetailIn.setTerminalNo(paramsObject.getString("terminalNo"));
                    getGoodsDetailIn.setCode(bgood.getBarNo());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    // Codes of up to 18 characters are looked up directly; when the first result's
                    // barNo equals the parsed code exactly, no further lookup is needed.
                    if (codeInfo.getBarNo().length() <= 18) {
                        goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session, codeRule);
                        if (null != goodsInfos && goodsInfos.size() > 0) {
                            if (codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) {
                                isNeedFindMdm = false;
                            }
                        }
                    }
                    if (isNeedFindMdm) {
                        // Scale parsing runs only when rules exist and the line allows it, with
                        // the expiry days of the first rule. Return code 2 rejects the bill, and
                        // return code 1 marks a scale code whose embedded goods code is then
                        // looked up.
                        if (elerules.size() > 0 && isNeedFindDzc) {
                            dzc = posLogicCompoment.analyzeBarcode(bgood.getBarNo(), elerules, elerules.get(0).getExpModeMMDDDays(), elerules.get(0).getExpModeDDHHDays(), codeRule);
                            if (dzc.getRetCode() == 2) {
                                return Code.CODE_20086.getRespBase();
                            }
                            if (dzc.getRetCode() == 1) {
                                isdzcm = true;//需要计算价格
                            }
                        }
                        if (isdzcm) {
                            getGoodsDetailIn.setCode(dzc.getCode());
                        }
                        goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session, codeRule);
                        if (null == goodsInfos || goodsInfos.size() == 0) {
                            if (isdzcm) {
                                return Code.CODE_20087.getRespBase();
                            }
                            // A miss on a non-scale code is retried once left-padded with '0' to
                            // 13 characters, e.g. 12345 becomes 0000000012345, but only when
                            // disValue is 0 and the code is shorter than 13; otherwise the bill is
                            // rejected with 20087.
                            if (!(disValue != 0 || getGoodsDetailIn.getCode().length() >= 13)) {
                                getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                                goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session, codeRule);
                                if (null == goodsInfos || goodsInfos.size() == 0) {
                                    return Code.CODE_20087.getRespBase();
                                }
                            } else {
                                return Code.CODE_20087.getRespBase();
                            }
                        }
                    }
                    if (goodsInfos.size() <= 0) {
                        return new RespBase(Code.CODE_20104.getIndex(), "请求主数据中心查询商品信息失败!");
                    }
                    goodsInfo = goodsInfos.get(0);
                    // Goods of type 32 may not be sold through a group buy, and the whole bill is
                    // refused.
                    if ("32".equals(goodsInfo.getGoodsType())) {
                        return new RespBase(Code.CODE_20104.getIndex(), "团购不允许销售茅台商品!");
                    }
                    goodsInfo.fixGoodsInfoStr();
                    // For a scale code, the amount, quantity and expiry taken from the barcode are
                    // stored on the goods info, and calcGoodsAmount builds the Goods from them; a
                    // null result rejects the bill with 20088.
                    if (isdzcm) {
                        goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
                        goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
                        goodsInfo.setExpTime(dzc.getExpTime());
                        goods = posLogicCompoment.calcGoodsAmount(goodsInfo, "", true, dzc.getDzcmsl(), dzc.getDzcmjg(), eleMode,
                                originalBarNo, 1, false, cacheModel.getPopMode());
                        if (goods == null) {
                            return Code.CODE_20088.getRespBase();

                        }
                        list.add(goodsInfo.getGoodsCode());
                    } else {
                        // Non-scale goods are first transferred with quantity 1 and marked as not
                        // scale goods.
                        goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1);
                        goods.setEscaleFlag("N");
                        goodsInfo.setEscaleFlag(0);
                    }
                    // Any goods whose escaleFlag is not Y is transferred again with the bill
                    // line's count, so its quantity comes from the group-buy line.
                    if (!"Y".equals(goods.getEscaleFlag())) {
                        goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, bgood.getCount());
                    }
                    // Each line gets a fresh guid, the cart's flow number, the code as sent in the
                    // bill, and its running flowId.
                    String guid = UUIDUtils.buildGuid();
                    goods.setGuid(guid);//唯一标识
                    goods.setFlowNo(cacheModel.getFlowNo());//流水号赋值
                    goods.setGoodsNo(originalBarNo);//原始货号
                    i++;
                    goods.setFlowId(i);
                    log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount());
                    // A barcode price change applies only when priceMode is 2 and disValue is
                    // above 0 at two decimals. Mode 1 caps the discount at the sale amount, e.g.
                    // saleAmount 10 and disValue 12 give 10, and disValue 3 gives 3. Mode 2
                    // rejects values above 100, otherwise it takes saleAmount times disValue
                    // rounded by the goods' precision mode. Mode 3 sets the discount to saleAmount
                    // minus disValue, e.g. 10 − 3 = 7, only when saleAmount is larger.
                    if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0.00, 2) > 0) {//处理编码改价;
                        if (disMode == 1) {//重新定义价格
                            if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
                                goods.setBarcodeDiscount(goods.getSaleAmount());
                            } else {
                                goods.setBarcodeDiscount(disValue);
                            }
                        } else if (disMode == 2) { //打折
                            String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                            if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
                                return Code.CODE_20089.getRespBase();
                            }
                            goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((goods.getSaleAmount() * disValue), precisionMode));
                        } else if (disMode == 3) {  //直接减价
                            if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
                                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((goods.getSaleAmount() - disValue), precisionMode));
                            }
                        }
                        // After a barcode price change the discount totals are recomputed and the
                        // amount due is set to saleValue minus the total discount, e.g. 10 − 3 =
                        // 7.
                        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                        //重新计算应收
                        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                        goods.setDisMode(disMode);
                        goods.setDisValue(disValue);
                        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                    }
                    cacheModel.getGoodsList().add(goods);
                }
                //订单数据处理
                Order order = cacheModel.getOrder();
                GroupBuyTemplate groupBuyTemplate = resp.getGroupbuytemplate();
                order.setIdSheetNo(groupBuyTemplate.getSheetNo());
                order.setOughtPay(groupBuyTemplate.getSaleAmount());
                order.setSaleValue(groupBuyTemplate.getSaleAmount());
                order.setExistPay(groupBuyTemplate.getSaleAmount());
                order.setQty((int) groupBuyTemplate.getCountAmount());
                order.setSaleDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.setHasGroupBuy(true);
                order.setGroupBuyNumber(groupBuyTemplate.getSheetNo());
                order.setGroupBuyerCode(groupBuyTemplate.getCustomerCode());
                order.setGroupBuyerName(groupBuyTemplate.getCustomer());
                order.setGroupBuyManager(groupBuyTemplate.getWorkerCode());
                order.setGroupBuyManagerName(groupBuyTemplate.getWorker());
                order.setGroupBuyManagerName(groupBuyTemplate.getWorker());
                order.setOrderType("1");
                cacheModel.setOrder(order);
                paramsObject.put("calcMode", "0");
                paramsObject.put("count", resp.getGroupbuydetail().size());
                paramsObject.put("qty", resp.getGroupbuydetail().size());
                paramsObject.put("guidList", guidList);
                vo.setCacheModel(cacheModel);
                // Promotions are recalculated over the whole cart; a non-zero retflag is returned
                // as is, and on success the returned cache model replaces the local one.
                RespBase respBase = calcPopRemoteService.calcSinglePopAll(session, "0", cacheModel, false);//POS重算
                if (respBase.getRetflag() != 0) {
                    return respBase;
                }
                cacheModel = (CacheModel) respBase.getData();
                // The shop stock check runs only when parameter 41 is N, with an empty set passed
                // to searchShopStock.
                if ("N".equals(fkcxs)) {
                    RespBase res = searchShopStock(session, cacheModel, new HashSet<>());
                    if (Code.SUCCESS.getIndex() != res.getRetflag()) {
                        return res;
                    }
                }
                log.info("团购调营销出参:" + JSON.toJSON(respBase));
            } else {
                return new RespBase(Code.CODE_20104.getIndex(), String.valueOf(response.getData()));
            }
        } catch (Exception e) {
            log.error("团购单详情查询异常{}", e.getMessage());
            return new RespBase(Code.CODE_20104.getIndex(), "团购单详情查询异常!");
        }
        // The answer is the POS view of the recalculated cache model, tagged GETGROUPBUYBILLDATA.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "GETGROUPBUYBILLDATA");
    }

    /**
     * Marks a group-buy bill finished by posting the whole paramsObject to the ORDER service once
     * erpCode, shopCode and sheetNo are present. A non-zero return code or an exception becomes
     * 20105, and success carries the text SETGROUPBUYBILLSTATUS.
     */
    @Override
    public RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("erpCode") || paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[经营公司]");
        }
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("sheetNo") || paramsObject.getString("sheetNo").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[团购单号]");
        }
        ServiceResponse response = null;
        try {
            //修改团购单状态请求中台
            log.info("修改团购单状态  入参 ==>{}", paramsObject);
            response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SETGROUPBUYBILLSTATUS, session, JSON.toJSONString(paramsObject), ServiceResponse.class, "订单中心", "修改团购单状态");
            log.info("修改团购单状态  返回 ==>{}", JSON.toJSONString(response));
            if (!"0".equals(response.getReturncode())) {
                return new RespBase(Code.CODE_20105.getIndex(), String.valueOf(response.getData()));
            }
        } catch (Exception e) {
            log.error("修改团购单状态{}", e.getMessage());
            return new RespBase(Code.CODE_20105.getIndex(), "修改团购单状态!");
        }

        return new RespBase(Code.SUCCESS.getIndex(), "SETGROUPBUYBILLSTATUS");
    }

    /**
     * && binds before ||, so the base checks run when the goods type is not 32, or when the order
     * has consumersData with a non-blank card whose type is not 工会卡. Otherwise the sale is refused
     * with 20106; e.g. type 32 goods with no member card are refused.
     */
    @Override
    protected RespBase isAllowSale(CacheModel cacheModel, GoodsInfo g) {
        // 类型为32的商品只允许持非工会卡的会员购买
        if (null != cacheModel.getOrder().getConsumersData() && !StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())
                && !"工会卡".equals(cacheModel.getOrder().getConsumersData().getConsumersType()) || !"32".equals(g.getGoodsType())) {
            return super.isAllowSale(cacheModel, g);
        }
        return Code.CODE_20106.getRespBase();
    }

    @Override
    public CacheModel loginMemberForRefund(ServiceSession session, ResqVo vo, CacheModel cacheModel) {
        // A 工会卡 is kept as a group customer whose card moves to the grant card, with card and id
        // cleared. A 超市卡 or customer type 1
        // triggers a member login, whose member data and points replace the order's on success. A
        // failed login leaves the data unchanged. consumersData must not be null.
        if ("工会卡".equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
            // grantCard takes the card number before consumersCard and consumersId are blanked, so
            // this order of steps keeps the number.
            cacheModel.getOrder().getConsumersData().setConsumersType("GRP");
            cacheModel.getOrder().getConsumersData().setGrantCard(cacheModel.getOrder().getConsumersData().getConsumersCard());
            cacheModel.getOrder().getConsumersData().setConsumersCard("");
            cacheModel.getOrder().getConsumersData().setConsumersId("");
        } else if ("超市卡".equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
            //超市卡走一次会员登陆
            JSONObject object = new JSONObject();
            object.put("flowNo", cacheModel.getOrder().getFlowNo());
            object.put("erpCode", cacheModel.getOrder().getErpCode());
            object.put("shopCode", cacheModel.getOrder().getShopCode());
            object.put("channel", cacheModel.getOrder().getChannel());
            object.put("testType", "C");
            object.put("password", "");
            object.put("custNo", cacheModel.getOrder().getConsumersData().getConsumersId());
            RespBase respBase = vipRemoteService.promotionVipLogin(session, vo, object);
            if (null != respBase && Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                CacheModel cache = (CacheModel) respBase.getData();
                cacheModel.getOrder().setConsumersData(cache.getOrder().getConsumersData());
                //登录后同步会员积分
                cacheModel.getOrder().setTotalPoint(cache.getOrder().getConsumersData().getPoint());
            }
        }else if("1".equals(cacheModel.getOrder().getConsumersData().getCustType())){
            //客户类型为1时同样走一次会员登陆
            JSONObject object = new JSONObject();
            object.put("flowNo", cacheModel.getOrder().getFlowNo());
            object.put("erpCode", cacheModel.getOrder().getErpCode());
            object.put("shopCode", cacheModel.getOrder().getShopCode());
            object.put("channel", cacheModel.getOrder().getChannel());
            object.put("testType", "C");
            object.put("password", "");
            object.put("custNo", cacheModel.getOrder().getConsumersData().getConsumersId());
            RespBase respBase = vipRemoteService.promotionVipLogin(session, vo, object);
            if (null != respBase && Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                CacheModel cache = (CacheModel) respBase.getData();
                cacheModel.getOrder().setConsumersData(cache.getOrder().getConsumersData());
                //登录后同步会员积分
                cacheModel.getOrder().setTotalPoint(cache.getOrder().getConsumersData().getPoint());
            }
        }
        return cacheModel;
    }

    /**
     * Searches goods whose parent goods code equals the request's code, with the same orgCode and
     * goodsStatus preparation as the main search. The status always comes from GSS and orderType
     * is left in place. The rows are mapped into GoodsInfo, and null is returned when nothing
     * matches.
     */
    @Override
    protected List<GoodsInfo> getGoodsInfoForParentCode(JSONObject paramsObject) {
        String goodsStatus = "";
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("GSS")) {
                    goodsStatus = sys.getString("paravalue");
                }
            }
        }
        if (paramsObject.containsKey("orgCode") && StringUtils.isNotBlank(paramsObject.getString("orgCode"))) {
            String orgCode = paramsObject.getString("orgCode");
            String[] orgCodeArray = orgCode.split(",");
            paramsObject.put("orgCode", orgCodeArray);
        }
        if (!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType"))) {
            paramsObject.remove("orgCode");
        }
        // The configured GSS value replaces a missing, empty or empty-array goodsStatus, e.g. 1,2
        // becomes [1, 2].
        if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus"))
                || ((paramsObject.get("goodsStatus") instanceof JSONArray) && paramsObject.getJSONArray("goodsStatus").size() <= 0)) {
            List<Integer> goodStauts = new ArrayList<>();
            if (null != goodsStatus && !"".equals(goodsStatus)) {
                String[] slist = goodsStatus.split(",");
                for (String gs : slist) {
                    goodStauts.add(Integer.valueOf(gs));
                }
            }
            paramsObject.put("goodsStatus", goodStauts);
        }
        DefaultParametersUtils.removeEmptyParams(paramsObject);
        // 获取商品列表信息
        log.debug("start searchSaleGoodsDetails ------- " + new Date().getTime());
        // Only parentGoodsCode is added; code stays in the parameters and neither barNo nor
        // goodsCode is set.
        paramsObject.put("parentGoodsCode", paramsObject.get("code"));
        List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
        if (null != list && list.size() > 0) {
            List<GoodsInfo> goodsInfos = JSONObject.parseArray(JSON.toJSONString(list), GoodsInfo.class);
            log.info("母码##goodsInfos:" + JSON.toJSONString(goodsInfos));
            return goodsInfos;
        }
        return null;
    }

    /**
     * On a null or empty cache value, asks the initialization service to save the cache model
     * again for the shop and terminal in jsonObject, then reads the same key once more. The result
     * can still be null if the rebuild stored nothing.
     */
    protected String reCacheMode(String obj, JSONObject jsonObject) {
        if ("".equals(obj) || null == obj) {
            initializationRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }

    /**
     * Lists the shop's goods rows with escaleFlag 1 and goodsStatus other than -1 from the
     * salegoods table, for the erpCode and shopCode parsed into QueryStockIn. Each row is copied
     * property by property into a GetGoodsListOut. No matching rows give a success with an empty
     * list.
     */
    @Override
    public RespBase getGoodsList(ServiceSession session, JSONObject json) {
        QueryStockIn queryStockIn = JSONObject.parseObject(json.toJSONString(), QueryStockIn.class);
        QueryWrapper query = new QueryWrapper();
        query.eq("erpCode", queryStockIn.getErpCode());
        query.eq("shopCode", queryStockIn.getShopCode());
        query.eq("escaleFlag", 1);
        query.ne("goodsStatus", "-1");
        List<SaleGoodsModel_WSLF> list = saleGoodsModelService.list(query, "salegoods");
        log.info("查询到数据{}条", list.size());
        List<GetGoodsListOut> response = new LinkedList<>();
        for (SaleGoodsModel_WSLF s : list) {
            GetGoodsListOut out = new GetGoodsListOut();
            BeanCopierUtils.copyProperties(s, out);
            response.add(out);
        }
        return new RespBase(Code.SUCCESS, response);
    }
}
