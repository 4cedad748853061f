package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.CategoryPropertyService;
import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.dao.GoodsDescService;
import com.calnotor.business.dao.SaleGoodsImageRefService;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.CategoryModel;
import com.calnotor.business.model.CategoryPropertyModel;
import com.calnotor.business.model.GoodsDescModel;
import com.calnotor.business.model.SaleGoodsImageRefModel;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import com.calnotor.business.util.RedisUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS{

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);


    @Autowired(required = false)
    private SaleGoodsModelService saleGoodsModelService;

    @Autowired(required = false)
    private SaleGoodsImageRefService saleGoodsImageRefService;
    @Autowired(required = false)
    private GoodsDescService goodsDescService;
    @Autowired(required = false)
    private CategoryService categoryService;
    @Autowired(required = false)
    private CategoryPropertyService categoryPropertyService;

    @Autowired(required = false)
    protected RedisUtil redisUtil;

    @Autowired
    public GoodsTransfer goodsTransfer;


    /**
     * A goods is allowed on this terminal when the terminal group has no restriction: no group, a
     * blank item, "ALL", "0" or no item list. Source type 1 matches the category code, type 2
     * matches the org code, and any other type allows the goods. An empty item list denies the
     * goods.
     */
    public boolean checkSyjRange(CacheModel cacheModel, GoodsInfo goodsInfo) {
        if (null == cacheModel.getSyjgroup()) {
            return true;
        }
        if (StringUtils.isBlank(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        if ("ALL".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        if ("0".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        final List<String> codes = cacheModel.getSyjgroup().getSourceitems();
        if (null == codes) {
            return true;
        }
        for (final String code : codes) {
            if ("1".equals(cacheModel.getSyjgroup().getSourcetype())) {
                if (goodsInfo.getCategoryCode().equals(code)) {
                    return true;
                }
            } else if ("2".equals(cacheModel.getSyjgroup().getSourcetype())) {
                if (goodsInfo.getOrgCode().equals(code)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only for a barcode that carries a scale quantity (isdzcm) may an electronic-scale goods be
     * sold. The scale quantity divided by partsNum, rounded to 4 places, must equal the requested
     * quantity: 2.5 over 1 must match 2.5. Scale goods looked up any other way are refused.
     */
    public boolean checkFindGoodsAllowSale(GoodsInfo sg , double quantity , boolean isdzcm , double dzcmsl , double dzcmjg) {
        if (isdzcm) {
            if ((sg.getEscaleFlag() == 1) && dzcmsl > 0) {
                if (ManipulatePrecision.doubleCompare(ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1),
                        quantity, 4) != 0) {
                    return false;
                }
            }
        } else {
            if (sg.getEscaleFlag() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mode 0 checks that the org code appears anywhere in the grant string, which is a substring
     * test rather than a list match. Mode 1 grants a category when it starts with any
     * comma-separated grant code: "01" grants "0102". Category "0", an empty grant string, "ALL",
     * and any other mode always grant.
     */
    public boolean checkGoodsGrantRange(Goods good, String grantStr, int mode) {
        if (mode == 0) {
            if (grantStr != null && grantStr.length() > 0 && !grantStr.equals("ALL")) {
                if (grantStr.indexOf(good.getOrgCode()) == -1) {
                    return false;
                }
            }
            return true;
        } else if (mode == 1) {
            if ("0".equals(good.getCategoryCode())) {
                return true;
            }
            if (grantStr != null && grantStr.length() > 0 && !grantStr.equals("ALL")) {
                String[] categorys = grantStr.split(",");
                for (String category : categorys) {
                    int length = category.length();
                    if (length <= good.getCategoryCode().length()) {
                        if (category.equals(good.getCategoryCode().substring(0, length))) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    /**
     * @作用 转换
     */
    public OrderForPos toGoodsForChoice(final List<Goods> choiceList) {
        final OrderForPos ofp = new OrderForPos();
        List<GoodsForPos> goodListPops = new ArrayList<GoodsForPos>();
        for (final Goods goods : choiceList) {
            final GoodsForPos sg = new GoodsForPos();
            BeanCopierUtils.copyProperties(goodsTransfer.removeSinglePopDetails(goods),sg);
            goodListPops.add(sg);
        }
        ofp.setGoodsList(goodListPops);
        return ofp;
    }

    /**
     * Looks up sale goods by barcode or goods code for one shop and terminal. The terminal's
     * configuration is read from the cache and used for status defaults. The response holds one
     * row per goods code, with its image, description, license and category properties added.
     */
    public ServiceResponse searcheSaleGoodsDetails(ServiceSession session, final JSONObject paramsObject) {
        long startTime=System.currentTimeMillis();
        log.debug("begin process ------- " + startTime);
        String goodsStatus = "";
        // The request fields below are only checked for presence; only code must also be
        // non-blank.
        if (session == null) {
            return ServiceResponse.buildFailure(session, "50001");
        }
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

        //根据门店，收银机号从redis获取配置信息
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // The cached configuration for this shop and terminal may be missing; reCacheMode receives
        // the cached value and returns the value that is parsed next.
        obj = reCacheMode(obj,paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
        String paravalue = "1"; //设置默认
        JSONArray sysParaArray = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if(sysParaArray.size() != 0){
            for (int i=0; i<sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                // For return orders the status filter comes from the THZT parameter; for other
                // orders it comes from GSS. When an entry appears more than once, the last match
                // wins. If neither is found, goodsStatus stays empty and no status filter is built
                // from it.
                if (paramsObject.containsKey("orderType") && SellType.ISBACK(paramsObject.getString("orderType"))){
                    if(sys.get("code").equals("THZT")){
                        goodsStatus = sys.getString("paravalue");
                    }
                }else {
                    if (sys.get("code").equals("GSS")) {
                        goodsStatus = sys.getString("paravalue");

                    }
                }
            }
        }

        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }

        Long entId = paramsObject.getLong("entId");
        String erpCode = paramsObject.getString("erpCode");
        // The comma-separated orgCode becomes an array. For searchType 3 it is stored as
        // categoryCode instead, and the orgCode value is dropped by the next step.
        if(paramsObject.containsKey("orgCode") && !StringUtils.isEmpty(paramsObject.getString("orgCode"))){
            String orgCode = paramsObject.getString("orgCode");
            String[] orgCodeArray = orgCode.split(",");
            if("3".equals(paramsObject.getString("searchType"))){
                paramsObject.put("categoryCode", orgCodeArray);
            }else{
                paramsObject.put("orgCode", orgCodeArray);
            }
        }
        // orgCode is kept as a filter only for searchType 2.
        if(!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType"))){
            paramsObject.remove("orgCode");
        }
        // The configured status list is used only when the caller sent no usable goodsStatus
        // (missing, empty text, or an empty array). A value such as "1,2" becomes [1, 2]; each
        // piece must parse as an integer.
        if(!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus"))|| (paramsObject.get("goodsStatus") instanceof JSONArray && paramsObject.getJSONArray("goodsStatus").size() <= 0)){
            List<Integer> goodStauts = new ArrayList<>();
            if(null != goodsStatus && !"".equals(goodsStatus)){
                String[] slist = goodsStatus.split(",");
                for(String gs:slist){
                    goodStauts.add(Integer.valueOf(gs));
                }
            }
            paramsObject.put("goodsStatus", goodStauts);
        }
        DefaultParametersUtils.removeEmptyParams(paramsObject);
        log.debug("start searchSaleGoodsDetails ------- " + System.currentTimeMillis());
        paramsObject.put("barNo",paramsObject.get("code"));
        log.info("searchSaleGoodsDetails --:" + paramsObject.toJSONString());
        List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
        //按条码查询没有数据，按商品编码查询
        if(list == null || list.size() <1){
            paramsObject.put("goodsCode",paramsObject.get("code"));
            paramsObject.remove("barNo");
            list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
        }
        log.info("splitSearchSaleGoodsDetails==>{}",JSONObject.toJSONString(list));
        // 分库查询
        if (list != null && !list.isEmpty()) {
            for (Map<String, Object> salegoodsMap : list) {

                //根据goodsCode查询categorycode数据
                salegoodsMap.put("shardingCode", splitCode);
                Map categoryMap = saleGoodsModelService.splitCategoryQuery(salegoodsMap);
                if (categoryMap != null && categoryMap.size() > 0) {
                    salegoodsMap.putAll(categoryMap);
                }else {
                    salegoodsMap.put("artCode", "");
                    salegoodsMap.put("isFresh", "");
                    salegoodsMap.put("isChangePrice", "");
                }

                // Set again after putAll, because the category result may contain its own
                // shardingCode.
                salegoodsMap.put("shardingCode",splitCode);
            }
        }

        log.debug("end   searchSaleGoodsDetails ------- " + System.currentTimeMillis());

        // Groups the rows by goodsCode so that a goods found through several barcodes comes out
        // once. The output order follows HashMap iteration, not the order of the query results.
        Map<String,List<Map>> tmpHashMap = new HashMap<>();
        for (Map<String, Object> stringObjectMap : list) {
            List<Map> tmpGoods = null;
            String goodsCode = (String) stringObjectMap.get("goodsCode");
            if(!tmpHashMap.containsKey(goodsCode)){
                tmpGoods = new ArrayList<>();
                tmpHashMap.put(goodsCode,tmpGoods);
            }else {
                tmpGoods = tmpHashMap.get(goodsCode);
            }

            tmpGoods.add(stringObjectMap);
        }
        // Replaces the list with one representative row per goodsCode. Every later step, including
        // the total count, works on these deduplicated rows.
        list = new ArrayList<>();
        for (String goodsCode : tmpHashMap.keySet()) {
            List<Map> goods = tmpHashMap.get(goodsCode);
            list.add(compareAndGetMap(goods));
        }
        // Adds imageUrl, goodsDesc and license to the rows in place. This call also clears
        // paramsObject when there are categories, so splitCode and other request fields cannot be
        // read from it afterwards.
        ServiceResponse response = this.decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
        if (!"0".equals(response.getReturncode())) {
            return response;
        }
        List<Long> ssgids = new ArrayList<>();
        List<Long> categoryIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tmpMap = list.get(i);
            if (tmpMap.get("ssgid") != null) {
                ssgids.add(Long.valueOf(Long.parseLong(tmpMap.get("ssgid").toString())));
            }
            if (tmpMap.get("categoryId") != null) {
                categoryIds.add(Long.valueOf(Long.parseLong(tmpMap.get("categoryId").toString())));
            }
        }

        log.error("start categoryProperty ------- " + System.currentTimeMillis());
        List<CategoryPropertyModel> categoryProperty = getCategoryProperty(session, paramsObject, entId, erpCode, categoryIds);//分类属性
        log.error("end categoryProperty ------- " + System.currentTimeMillis());

        // Attaches to each row the properties whose category code equals that row's categoryId,
        // compared as text. A row with no match gets an empty list. Null names and codes become
        // empty strings.
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tmpMap = list.get(i);
            List<Map<String, Object>> subCategoryProperty = new ArrayList<>();
            String categoryCode = tmpMap.get("categoryId").toString();
            for (int j = 0; j < categoryProperty.size(); j++) {
                CategoryPropertyModel model = categoryProperty.get(j);
                if (model.getCategoryCode().equals(categoryCode)) {
                    Map<String,Object> tmpCategoryProperty = new HashMap<>();
                    tmpCategoryProperty.put("propertyName",model.getPropertyName() == null ? "" : model.getPropertyName());
                    tmpCategoryProperty.put("propertyCode",model.getPropertyCode() == null ? "" : model.getPropertyCode());
                    subCategoryProperty.add(tmpCategoryProperty);
                }
            }
            tmpMap.put("categoryProperty", subCategoryProperty);
        }

        JSONObject result = new JSONObject();
        // When nothing matched, the result stays an empty object with no goods and no total_result
        // keys.
        if (list.size() > 0 && list != null) {
            result.put("goods", list);
            result.put("total_result", list.size());
        }
        //统计耗时
        long endTime=System.currentTimeMillis();
        log.error("countTimeOmd----"+(endTime-startTime));
        return ServiceResponse.buildSuccess(result);


    }

    /**
     * Picks one row out of several that share a goodsCode. Rows sort by mainBarcodeFlag descending
     * as text, then by updateDate descending, or by createDate when updateDate is absent, and the
     * first row wins. Both values are compared as strings, so the order is only chronological when
     * the dates share one format. An empty or null list gives null.
     */
    public Map<String,Object> compareAndGetMap(List<Map> list){

        if (list == null || list.size() == 0)
            return null;

        list.sort((Map o1, Map o2) -> {
            String mainBarcodeFlag1 = String.valueOf(o1.get("mainBarcodeFlag"));
            String mainBarcodeFlag2 = String.valueOf(o2.get("mainBarcodeFlag"));
            int firstCompare = mainBarcodeFlag2.compareTo(mainBarcodeFlag1);
            if (firstCompare == 0) {
                // String.valueOf turns a missing key into the text "null", which is why the check
                // compares against that literal rather than testing for null.
                String time1 = String.valueOf(o1.get("updateDate")).equals("null") ? String.valueOf(o1.get("createDate")) : String.valueOf(o1.get("updateDate"));
                String time2 = String.valueOf(o2.get("updateDate")).equals("null") ? String.valueOf(o2.get("createDate")) : String.valueOf(o2.get("updateDate"));
                return time2.compareTo(time1);
            }
            return firstCompare;
        });
        return list.get(0);
    }


    private ServiceResponse decorateResponseData4SaleGoodsDetail(ServiceSession session, final JSONObject paramsObject, final List<Map<String, Object>> list) {
        String erpCode = paramsObject.getString("erpCode");
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }

        List<Long> sgids = new ArrayList<>();
        List<Long> categoryIdList = new ArrayList<>();

        // A missing partsNum defaults to 0, so readers of the row never find it null.
        for (Map<String, Object> map : list) {
            if(map.get("partsNum") == null){
                map.put("partsNum",0);
            }
            if (map.get("goodsId") != null) {
                sgids.add(Long.parseLong(map.get("goodsId").toString()));
            }
            if (map.get("categoryId") != null) {
                categoryIdList.add(Long.parseLong(map.get("categoryId").toString()));
            }

        }

        // Duplicate ids are removed so each id appears once in the IN clauses below.
        DefaultParametersUtils.removeRepeateParams4Long(sgids);
        DefaultParametersUtils.removeRepeateParams4Long(categoryIdList);

        List<SaleGoodsImageRefModel> saleGoodsImageRef = new ArrayList<>();
        List<GoodsDescModel> goodsDescList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sgids)) {

            QueryWrapper<SaleGoodsImageRefModel> sgirqueryWrapper = new QueryWrapper<>();
            // A single id is matched with eq and several ids with in; both forms select the same
            // rows.
            if (sgids.size() == 1) {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).eq("sgid", sgids.get(0)).
                        eq("imageType", 1);
            } else {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).
                        in("sgid", sgids).eq("imageType", 1);
            }
            if(splitCode != null && !splitCode.equals("")){
                sgirqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start imageRef ------- " + System.currentTimeMillis());
            saleGoodsImageRef = saleGoodsImageRefService.list(sgirqueryWrapper);
            log.info("end imageRef ------- " + System.currentTimeMillis());
            //查询商品详情表
            QueryWrapper<GoodsDescModel> gdqueryWrapper = new QueryWrapper<>();
            if (sgids.size() == 1) {
                gdqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).eq("sgid", sgids.get(0)).eq("printFlag", 1).eq("showTerm", 2);
            } else {
                gdqueryWrapper.eq("entId", session.getEnt_id())
                        .eq("erpCode", erpCode)
                        .in("goodsCode", sgids)
                        .eq("printFlag", 1).eq("showTerm", 2);
            }
            if(splitCode != null && !splitCode.equals("")){
                sgirqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start goodsDesc ------- " + System.currentTimeMillis());
            goodsDescList = goodsDescService.list(gdqueryWrapper);
            log.info("end goodsDesc ------- " + System.currentTimeMillis());
        }

        List<CategoryModel> categorys = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(categoryIdList)) {
            // Clears the caller's parameter object and reuses it to hold the category codes.
            paramsObject.clear();
            paramsObject.put("categoryCode", categoryIdList.size() == 1 ? categoryIdList.get(0) : categoryIdList);
            QueryWrapper<CategoryModel> cqueryWrapper = new QueryWrapper<>();
            if (categoryIdList.size() == 1) {
                cqueryWrapper.eq("categoryCode", categoryIdList.get(0));
            } else {
                cqueryWrapper.in("categoryCode", categoryIdList);
            }

            if(splitCode != null && !splitCode.equals("")){
                cqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start category ------- " + System.currentTimeMillis());
            categorys = categoryService.list(cqueryWrapper);
            log.info("end category ------- " + System.currentTimeMillis());
        }

        // Every row must carry goodsId and categoryId here, because both are parsed without a null
        // check. The first matching image and description win. license stays null when the
        // category is not found.
        for (Map<String, Object> map : list) {
            Long sgid = Long.parseLong(map.get("goodsId").toString());
            Long categoryId = Long.parseLong(map.get("categoryId").toString());
            //增加imageUrl
            String imageUrl = "";
            for(SaleGoodsImageRefModel r : saleGoodsImageRef){
                if(sgid.equals(r.getGoodsCode())){
                    imageUrl = r.getImageUrl();
                    break;
                }
            }
            map.put("imageUrl",imageUrl);
            String goodsDesc = null;
            for (int i = 0; i < goodsDescList.size(); i++) {
                GoodsDescModel goodsDescObj = goodsDescList.get(i);
                if (sgid.equals(goodsDescObj.getGoodsCode())) {
                    goodsDesc = goodsDescObj.getGoodsDesc() == null ? "" : goodsDescObj.getGoodsDesc();
                    break;
                }
            }
            // goodsDesc is added only when a description row matched; a matched row with a null
            // text gives an empty string.
            if(goodsDesc != null){
                map.put("goodsDesc", goodsDesc);
            }
            Short license = null;
            if(categorys != null && categorys.size() > 0){
                for (CategoryModel category : categorys) {
                    if(categoryId.equals(category.getCategoryCode())){
                        license = category.getLicense();
                        break;
                    }
                }
            }
            map.put("license",license);

        }
        return ServiceResponse.buildSuccess("");
    }

    /**
     * Returns active properties (status 1) for the given categories of one enterprise and ERP
     * company, limited to the shard when splitCode is set. An empty id list skips the query and
     * returns an empty list. The caller's parameter object is cleared only when a query is made.
     */
    private List<CategoryPropertyModel> getCategoryProperty(ServiceSession session, final JSONObject paramsObject, Long entId, String erpCode, List<Long> categoryIds) {
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }
        List<CategoryPropertyModel> categoryProperty = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(categoryIds)) {
            paramsObject.clear();
            DefaultParametersUtils.removeRepeateParams4Long(categoryIds);

            QueryWrapper<CategoryPropertyModel> cpqueryWrapper = new QueryWrapper<>();
            cpqueryWrapper.eq("entId", entId).
                            eq("erpCode",erpCode).
                            eq("status",1).
                            in("categoryId", categoryIds);
            if(splitCode != null && !splitCode.equals("")){
                cpqueryWrapper.eq("shardingCode",splitCode);
            }
            categoryProperty = categoryPropertyService.list(cpqueryWrapper);
        }
        return categoryProperty;
    }


    /**
     * @作用 保存一个商品
     */
    public CacheModel addOneGoods(CacheModel cacheModel, Goods goods) {
        if (goods == null) {
            throw new RuntimeException("商品对象不能为空！");
        }
        String guid = goods.getGuid();
        if (StringUtils.isEmpty(guid)) {
            throw new RuntimeException("guid不能为空");
        }
        List<Goods> goodsList = cacheModel.getGoodsList();
        // The guid check above runs before anything is appended, so a rejected goods leaves the
        // cache model untouched.
        appendGoods(goodsList, Arrays.asList(goods));
        cacheModel.setGoodsList(goodsList);
        return cacheModel;
    }

    /**
     * Numbers each appended item's flowId after the items already in the list, so the sequence
     * keeps rising across calls: with 3 items present, two new goods get flowIds 4 and 5. The new
     * items are added after numbering, in the order given.
     */
    private static List<Goods> appendGoods(List<Goods> originGoodsList, List<Goods> goodsList) {

        if (originGoodsList == null) {
            originGoodsList = new ArrayList<Goods>();
        }
        int sortStart = originGoodsList.size();
        for (Goods g : goodsList) {
            sortStart++;
            g.setFlowId(sortStart);
        }
        originGoodsList.addAll(goodsList);
        return originGoodsList;
    }

}
