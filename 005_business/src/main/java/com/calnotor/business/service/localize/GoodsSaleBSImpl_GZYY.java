/*
 * Goods-sale service that extends GoodsSaleBSImpl_WSLF and changes goods search, member and
 * employee pricing, manual VIP discounts, receipt-based returns and the scanning of invoice QR
 * codes into the current sale. Each sale operation takes a CacheModel, usually carried in a
 * ResqVo, that holds the order and its goods lines. The operation changes that model, recomputes
 * order totals through posLogicCompoment, and converts the result with orderTransfer into a
 * BaseOutModel/ResqVo reply. Terminal parameters (Syspara) are read from Redis under
 * RedisKey.CACHEID plus shop code plus terminal number and passed through reCacheMode before
 * parsing. confirmSalesReturn reuses searcheSaleGoodsDetails to refresh goods data, and
 * electronicInvoicing passes codes that begin with ".." to discountCalc.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.gzyy.CategoryService_GZYY;
import com.calnotor.business.dao.gzyy.SaleGoodsModelService_GZYY;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.javaPos.struct.request.ElectronicIn;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.gzyy.CategoryModel_GZYY;
import com.calnotor.business.model.gzyy.VIPManualDiscountVo;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.task.GoodsTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class does not declare redisUtil, posLogicCompoment, posLogicService, orderTransfer,
 * reCacheMode, analyzeCodeInfo, GetGoodsInfo, addOneGoods or loginMemberForRefund, so all of them
 * come from its superclass chain.
 */
public class GoodsSaleBSImpl_GZYY extends GoodsSaleBSImpl_WSLF {
    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_GZYY.class);

    /**
     * Resolves an authorizing operator card through empower in electronicInvoicing and
     * discountCalc. It is bound by its SoaAnnotation path.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * Promotion engine. It is called after a manual VIP discount, and in pop mode 1 when a goods
     * from a scanned invoice code is added.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    /**
     * Runs the two-stage goods search (by barcode, then by goods code) and the category lookup for
     * each row in searcheSaleGoodsDetails.
     */
    @Autowired
    private SaleGoodsModelService_GZYY saleGoodsModelService;

    /**
     * Supplies the active category properties that are attached to each goods row in the search
     * response.
     */
    @Autowired
    private CategoryPropertyService_WSLF categoryPropertyService;

    /**
     * Reads the category row whose VIPDiscount and SaleDiscount set the lowest allowed manual VIP
     * discount rate.
     */
    @Autowired
    private CategoryService_GZYY categoryService;

    @Autowired(required = false)
    GoodsTask goodsTask;//商品

    /**
     * Used in confirmSalesReturn to look up the order's member again by consumer id before the
     * refund is recalculated.
     */
    @SoaAnnotation("/apiVipRemoteService.do")
    protected VipRemoteService vipRemoteService;

    /*
     * 查询商品详情时获取会员折扣率
     * */
    @Override
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel) {
        // The market share rate always starts at 0, so vipfdzkfd stays 0 unless the member or
        // employee price branch replaces it.
        return getErpcustdiscount(consumersData, goods, 0);
    }

    /*
     * 获取会员折扣率
     * */
    private Goods getErpcustdiscount(ConsumersData consumersData, Goods goods, double marketzk) {
        // NoPricing goods get no automatic member price here. vipManualDiscount accepts only these
        // goods.
        if ("Y".equals(goods.getNoPricing())) {
            return goods;
        }
        // If no consumer type is logged in, the goods comes back untouched and no totals are
        // recomputed.
        if (null == consumersData || StringUtils.isEmpty(consumersData.getConsumersType())) {
            return goods;
        }

        // Login mode 2 is the mode that vipManualDiscount rejects as not entitled to member price,
        // so it also gets no member price here.
        if ("2".equals(consumersData.getLoginMode())) {
            return goods;
        }

        // Consumer type 10 (commented as member goods) switches the line to memberPrice as a
        // fixed-price discount (disMode 3). For example, salePrice 10.00 and memberPrice 8.50 give
        // barcodeDiscount 1.50 after precision handling, and shareDiscount2 becomes the market
        // share rate. The branch is skipped when discountFlag is "1" or memberPrice is not above
        // 0.
        if ("10".equals(consumersData.getConsumersType()) && !"1".equals(goods.getDiscountFlag()) && goods.getMemberPrice() > 0) {//会员商品
            String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
            goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getMemberPrice(), precisionMode));
            goods.setDisMode(3);
            goods.setDisValue(goods.getMemberPrice());
            goods.setDiscType("0");
            marketzk = goods.getShareDiscount2();
        }
        // Types 30 and 32 (commented as employee goods) do the same with bulkPrice and
        // shareDiscount1. A consumer type can match only one of the two branches.
        if (("30".equals(consumersData.getConsumersType()) || "32".equals(consumersData.getConsumersType())) && !"1".equals(goods.getDiscountFlag()) && goods.getBulkPrice() > 0) {//员工商品
            String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
            goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getBulkPrice(), precisionMode));
            goods.setDisMode(3);
            goods.setDisValue(goods.getBulkPrice());
            goods.setDiscType("0");
            marketzk = goods.getShareDiscount1();
        }

        // Totals are rebuilt in this order because each step reads the one before: the adjustment
        // discount, then the total discount via CountZZK, then the total minus the
        // non-discountable part, then saleAmount = saleValue minus the total discount.
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
        goods.setSaleAmount(goods.getSaleValue()-goods.getTotalDiscountValue());
        goods.setFdmode("3");
        // The percentage share is stored as a ratio with four decimals. For example, a
        // shareDiscount2 of 30 gives vipfdzkfd 0.3.
        goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(marketzk / 100, 4, 1));
        return goods;
    }

    @Override
    public ServiceResponse searcheSaleGoodsDetails(ServiceSession session, JSONObject paramsObject) {
        // Any exception in the search, including a goods-status parameter that is not numeric,
        // becomes failure 50004 with a generic message.
        try {
            log.info("查商品{}",JSONObject.toJSONString(paramsObject));
            long startTime = new Date().getTime();
            log.debug("begin process ------- " + new Date().getTime());

            // Required keys are only checked for presence. code must also be non-blank.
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

            String goodsStatus = "";
            // reCacheMode receives whatever Redis returned for this shop and terminal, and its
            // result is the string that gets parsed into ModeDetailsVo.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
            // The default goods-status filter comes from parameter THZT for return order types
            // (SellType.ISBACK) and from GSS otherwise. If a code appears more than once, the last
            // one wins.
            if (sysParaArray.size() != 0) {
                for (int i = 0; i < sysParaArray.size(); i++) {
                    JSONObject sys = sysParaArray.getJSONObject(i);
                    if (paramsObject.containsKey("orderType") && null != paramsObject.getString("orderType") && SellType.ISBACK(paramsObject.getString("orderType"))) {
                        if (sys.get("code").equals("THZT")) {
                            goodsStatus = sys.getString("paravalue");
                        }
                    } else if (sys.get("code").equals("GSS")) {
                        goodsStatus = sys.getString("paravalue");
                    }
                }
            }

            Long entId = paramsObject.getLong("entId");
            String erpCode = paramsObject.getString("erpCode");

            //将orgCode处理成list
            if (paramsObject.containsKey("orgCode") && !StringUtils.isEmpty(paramsObject.getString("orgCode"))) {
                // A comma list such as "01,02" becomes a String array for the query. orgCode is
                // then dropped completely unless searchType is "2".
                String orgCode = paramsObject.getString("orgCode");
                String[] orgCodeArray = orgCode.split(",");
                paramsObject.put("orgCode", orgCodeArray);
            }

            if (!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType"))) {
                paramsObject.remove("orgCode");
            }
            //处理商品状态
            if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus")) ||
                    (paramsObject.get("goodsStatus") instanceof JSONArray && paramsObject.getJSONArray("goodsStatus").size() <= 0)) {
                // The caller's goodsStatus is kept only when it is non-empty. Otherwise the
                // parameter value is split into integers, so "1,2,5" becomes [1,2,5], and an empty
                // parameter gives an empty list.
                List<Integer> goodStauts = new ArrayList<>();
                if (null != goodsStatus && !"".equals(goodsStatus)) {
                    String[] slist = goodsStatus.split(",");
                    for (String gs : slist) {
                        goodStauts.add(Integer.valueOf(gs));
                    }
                }
                paramsObject.put("goodsStatus", goodStauts);
            }
            //清除空value参数
            DefaultParametersUtils.removeEmptyParams(paramsObject);
            log.debug("start searchSaleGoodsDetails ------- " + new Date().getTime());
            if (StringUtils.isBlank(paramsObject.getString("code"))) {
                log.debug("code is null" + paramsObject);
            }
            // The code is first tried as a barcode (barNo). Only when nothing is found is barNo
            // removed and the same code tried again as goodsCode.
            paramsObject.put("barNo", paramsObject.get("code"));
            List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            if (list == null || list.size() < 1) {
                paramsObject.put("goodsCode", paramsObject.get("code"));
                paramsObject.remove("barNo");
                list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            }

            // If neither key finds a match, the search fails with 10000.
            if (null == list || list.size() <= 0) {
                return ServiceResponse.buildFailure(session, "10000", "查询商品失败");
            }

            //关联查小类
            if (list != null && !list.isEmpty()) {
                // Each row is merged with its category data. When none is found, artCode, isFresh
                // and isChangePrice are set to empty strings, so these keys are present on every
                // row before decorating.
                for (Map<String, Object> salegoodsMap : list) {
                    Map categoryMap = saleGoodsModelService.splitCategoryQuery(salegoodsMap);
                    if (categoryMap != null && categoryMap.size() > 0) {
                        salegoodsMap.putAll(categoryMap);
                    } else {
                        salegoodsMap.put("artCode", "");
                        salegoodsMap.put("isFresh", "");
                        salegoodsMap.put("isChangePrice", "");
                    }
                }
            }
            log.debug("end   searchSaleGoodsDetails ------- " + new Date().getTime());
            // decorateResponseData4SaleGoodsDetail works on the same row maps. Any return code
            // other than "0" ends the search with that response.
            ServiceResponse response = this.decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
            if (!"0".equals(response.getReturncode())) {
                return response;
            }

            // Distinct category codes are collected so the property table is read once for all
            // rows.
            Set<String> categoryCodeSet = new HashSet<>();

            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> tmpMap = list.get(i);
                    if (tmpMap.get("categoryCode") != null) {
                        categoryCodeSet.add(tmpMap.get("categoryCode").toString());
                    }
                }
            }

            //小类属性查询
            QueryWrapper<CategoryPropertyModel_WSLF> cpqueryWrapper = new QueryWrapper<CategoryPropertyModel_WSLF>();
            cpqueryWrapper = cpqueryWrapper.eq("entId", entId)
                    .eq("erpCode", erpCode)
                    .eq("status", 1)
                    .in("categoryCode", categoryCodeSet);

            // An empty code set skips the query, and every row then gets an empty categoryProperty
            // list.
            List<CategoryPropertyModel_WSLF> categoryProperty = categoryCodeSet.isEmpty() ? new ArrayList<>() : categoryPropertyService.list(cpqueryWrapper);

            //循环 填装
            for (int i = 0; i < list.size(); i++) {
                // Each row gets a categoryProperty list of {propertyName, propertyCode} maps whose
                // category code matches, with nulls turned into empty strings. Rows without a
                // category code get an empty list.
                Map<String, Object> tmpMap = list.get(i);
                List<Map<String, Object>> subCategoryProperty = new ArrayList();
                if (tmpMap.get("categoryCode") != null) {
                    String tmpCategoryCode = tmpMap.get("categoryCode").toString();
                    for (int j = 0; j < categoryProperty.size(); j++) {
                        CategoryPropertyModel_WSLF model = categoryProperty.get(j);
                        if (tmpCategoryCode.equals(model.getCategoryCode())) {
                            Map<String, Object> tmpCategoryProperty = new HashMap<String, Object>();
                            tmpCategoryProperty.put("propertyName", model.getPropertyName() == null ? "" : model.getPropertyName());
                            tmpCategoryProperty.put("propertyCode", model.getPropertyCode() == null ? "" : model.getPropertyCode());
                            subCategoryProperty.add(tmpCategoryProperty);
                        }
                    }
                }
                tmpMap.put("categoryProperty", subCategoryProperty);
            }

            // The reply carries the enriched rows under goods and their count under total_result.
            JSONObject result = new JSONObject();
            if (list.size() > 0 && list != null) {
                result.put("goods", list);
                result.put("total_result", list.size());
            }

            long endTime = new Date().getTime();
            log.error("countTimeOmd----" + (startTime - endTime));
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            return ServiceResponse.buildFailure(session, "50004", "请求发生异常");
        }
    }


    //修改成自定义的 SaleDate
    @Override
    public CacheModel changeSaleDate(CacheModel cacheModel, List<Syspara> syspara) {
        // When TB is "Y", TA is read as "start-end", for example "22:00-02:00". If the current
        // time falls inside that window, the order's saleDate becomes the window's start; outside
        // it, the date set by the caller stays. Any failure, such as a missing TA, is logged and
        // the model is returned unchanged.
        try {
            String ta = ModeDetailsVo.getSysParaValue(syspara, "TA");
            String tb = ModeDetailsVo.getSysParaValue(syspara, "TB");
            if (StringUtils.isNotBlank(tb) && "Y".equals(tb)) {
                String[] split = ta.split("-");
                if (split.length >= 2) {
                    String date = this.computeSaleDate(split[0], split[1]);
                    if (null != date) {
                        cacheModel.getOrder().setSaleDate(date);
                    }
                }
            }
        } catch (Exception e) {
            log.error("修改SaleDate异常");
            e.printStackTrace();
        }
        return cacheModel;
    }

    /**
     * Attaches both times to today's date and chooses the pattern by length, so "HH:mm" and
     * "HH:mm:ss" are both accepted. A window that ends before it starts crosses midnight. With
     * "22:00" to "02:00": at 01:00 the start moves back a day and the result is yesterday
     * 22:00:00; at 23:00 the end moves forward and the result is today 22:00:00; at 12:00 neither
     * bound fits and null is returned. Parse errors are logged and give null.
     */
    public static String computeSaleDate(String start, String end) {
        String format;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date nowDate = new Date();
            String searchDate = dateFormat.format(nowDate);
            start = searchDate + " " + start;
            end = searchDate + " " + end;

            if (start.length() == "yyyy-MM-dd HH:mm".length()) {
                format = "yyyy-MM-dd HH:mm";
                dateFormat = new SimpleDateFormat(format);
            } else if (start.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                format = "yyyy-MM-dd HH:mm:ss";
                dateFormat = new SimpleDateFormat(format);
            }

            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);

            if (endDate.before(startDate)) {
                if (nowDate.before(endDate)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(start));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    startDate = calendar.getTime();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(end));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    endDate = calendar.getTime();
                }
            }

            if (endDate.before(startDate) && nowDate.before(endDate)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFormat.parse(start));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                startDate = calendar.getTime();
            }

            // Both bounds are exclusive. A match is always formatted with seconds.
            if (nowDate.after(startDate) && nowDate.before(endDate)) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return dateFormat.format(startDate);
            } else {
                return null;
            }
        } catch (Exception e) {
            log.error("判端当前时间是否在某个时间段异常: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 会员商品手工折扣
     */
    @Override
    public RespBase vipManualDiscount(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();

        log.info("GoodsSaleBSImpl_GZYY vipManualDiscount begin param:{}", paramsObject.toJSONString());

        // The body is bound to VIPManualDiscountVo for the field checks. The category query below
        // still reads entId, erpCode and shopCode from the raw JSON.
        VIPManualDiscountVo manualDiscountVo = JSONObject.parseObject(paramsObject.toJSONString(), VIPManualDiscountVo.class);

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);

        //接口验证
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_20047.getRespBase();
        }

        //入参验证
        if (StringUtils.isEmpty(manualDiscountVo.getEntId())) {
            return Code.CODE_20100.getRespBase("零售商ID");
        }

        if (StringUtils.isEmpty(manualDiscountVo.getErpCode())) {
            return Code.CODE_20100.getRespBase("经营公司编码");
        }

        if (StringUtils.isEmpty(manualDiscountVo.getGuid())) {
            return Code.CODE_20100.getRespBase("guid");
        }

        // manualType "1" only asks for the base rate of the goods' category. "0" applies the rate
        // given in vipManualDiscount.
        if (StringUtils.isEmpty(manualDiscountVo.getManualType())) {
            return Code.CODE_20100.getRespBase("手工类型");
        }
        if (!"1".equals(manualDiscountVo.getManualType()) && !"0".equals(manualDiscountVo.getManualType())) {
            return Code.CODE_20101.getRespBase("手工类型不合法");
        }

        //获取订单数据
        CacheModel cacheModel = vo.getCacheModel();
        ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
        // Requires a logged-in consumer and rejects login mode 2, the same conditions as the
        // automatic pricing in getErpcustdiscount.
        if (null == consumersData || StringUtils.isEmpty(consumersData.getConsumersType())) {
            return Code.CODE_20101.getRespBase("请先登陆会员");
        }

        if ("2".equals(consumersData.getLoginMode())) {
            return Code.CODE_20101.getRespBase("“VIP扣分”方式登陆，商品不享受会员价!");
        }

        //获取手工折扣的商品
        List<Goods> goodsList = cacheModel.getGoodsList();
        Goods goods = null;
        // The line is found by guid. If several lines share a guid, the last one in the list is
        // used.
        for (Goods orderGoods : goodsList) {
            if (manualDiscountVo.getGuid().equals(orderGoods.getGuid())) {
                goods = orderGoods;
            }
        }

        if (null == goods) {
            return Code.CODE_20121.getRespBase();
        }

        // Only NoPricing goods accept a manual VIP discount, and these are the goods that
        // getErpcustdiscount leaves without a member price.
        if (!"Y".equals(goods.getNoPricing())) {
            return Code.CODE_20122.getRespBase();
        }
        //根据商品小类判断该商品VIP折扣
        double vipDiscount = 100;
        // The base rate uses a 0-100 scale. Category VIPDiscount (type 10) or SaleDiscount (types
        // 30/32) is multiplied by 100, so 0.9 gives 90. A stored 0, or any other consumer type,
        // keeps 100, which later yields no discount.
        QueryWrapper<CategoryModel_GZYY> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("entId", paramsObject.getString("entId"));
        queryWrapper.eq("erpCode", paramsObject.getString("erpCode"));
        queryWrapper.eq("categoryCode", goods.getCategoryCode());
        //根据小类获取商品小类信息
        CategoryModel_GZYY categoryModel = categoryService.selectOne(queryWrapper, paramsObject.getString("shopCode"), "category");
        Map<String, Object> map = new HashMap<>();
        //会员
        if ("10".equals(consumersData.getConsumersType())) {
            vipDiscount = categoryModel.getVIPDiscount() == 0 ? 100 : categoryModel.getVIPDiscount() * 100;
        }
        //员工
        if ("30".equals(consumersData.getConsumersType()) || "32".equals(consumersData.getConsumersType())) {
            vipDiscount = categoryModel.getSaleDiscount() == 0 ? 100 : categoryModel.getSaleDiscount() * 100;
        }
        log.info("vipDiscount :{}",vipDiscount);
        //查询手工折扣前置页面基本折扣
        if ("1".equals(manualDiscountVo.getManualType())) {
            map.put("vipDiscount", vipDiscount);
            return new RespBase<>(Code.SUCCESS, map);
        }

        //确认手工折扣数据
        if (manualDiscountVo.getVipManualDiscount() < vipDiscount) {
            // The manual rate may not be below the base rate, so it can only give an equal or
            // smaller discount. With base 90, 95 is accepted and 85 is refused.
            return Code.CODE_20101.getRespBase("手工折扣率无效!");
        }

        //计算手工折扣值
        double discountRate = ManipulatePrecision.doubleConvert(manualDiscountVo.getVipManualDiscount() / 100d);
        // The rate is turned into the share taken off: 95 becomes 0.95 and then 1 - 0.95 = 0.05. A
        // saleValue of 200.00 therefore gets a barcodeDiscount of 10.00, and disMode 2 keeps 0.05
        // for the totals.
        log.info("discountRate :{}",discountRate);
        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
        discountRate = ManipulatePrecision.sub(1, discountRate);
        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() * discountRate, precisionMode));
        goods.setDisValue(discountRate);//设置合计用的折扣率
        goods.setDisMode(2);
        goods.setDiscType("0");
        //重算金额信息
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
        // Totals are rebuilt in the same dependent order as in getErpcustdiscount.
        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        //删除商品上的固定优惠活动
        for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
            // Fixed promotions of group pop_policy_group_barcode_discB are removed from the line.
            // The index steps back after each removal so the element that moves into the freed
            // slot is still checked.
            PopDetail pop = goods.getPopDetailsInfo().get(i);
            if (YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                goods.getPopDetailsInfo().remove(pop);
                i--;
            }
        }
        log.info("barcodeDiscount :{}|adjustDiscountValue:{}|totalDiscountValue:{}|realTotalDiscountValue:{}|saleAmount:{}",
                goods.getBarcodeDiscount(),goods.getAdjustDiscountValue(),goods.getTotalDiscountValue(),goods.getRealTotalDiscountValue(),goods.getSaleAmount());
        //调用计算引擎
        RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);
        // The promotion engine runs again on the request with the changed line. A non-zero retflag
        // is returned as it is. Otherwise the returned cache model gets its order totals
        // recomputed and is converted for the POS.
        if (respBase.getRetflag() != 0) {
            return respBase;
        }
        ResqVo req = respBase.getData();
        cacheModel = req.getCacheModel();
        posLogicCompoment.calcOrderAmount(cacheModel);

        BaseOutModel out = new BaseOutModel();
        OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
        out.setOrder(order);

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS, resqVo, "VIPMANUALDISCOUNT");
    }

    @Override
    public RespBase merchantDiscountAllocation(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);

        //接口验证
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_20047.getRespBase();
        }

        //入参验证
        if (!paramsObject.containsKey("guid")) {
            return Code.CODE_20100.getRespBase("商品guid");
        }

        if (!paramsObject.containsKey("handmadeRate")) {
            return Code.CODE_20100.getRespBase("手工指定折扣分担比率");
        }

        // handmadeRate is a percentage and must be positive. It is stored as a four-decimal ratio,
        // so 35 becomes 0.35.
        if (paramsObject.getDouble("handmadeRate") <= 0) {
            return Code.CODE_20101.getRespBase("手工指定折扣分担比率无效");
        }

        //获取订单数据
        CacheModel cacheModel = vo.getCacheModel();
        List<Goods> goodsList = cacheModel.getGoodsList();
        // Every line with the matching guid is updated, and amounts are not recomputed: only the
        // share ratio, the hand-made flag and fdmode "3" are set. An unknown guid leaves the order
        // unchanged and still returns success.
        for (Goods goods : goodsList) {
            if (paramsObject.getString("guid").equals(goods.getGuid())) {
                double fdzkfd = ManipulatePrecision.doubleConvert(paramsObject.getDouble("handmadeRate") / 100, 4, 1);
                goods.setFdzkfd(fdzkfd);
                //设置手工折扣标志
                goods.setHandmadeFlag(true);
                goods.setFdmode("3");
            }
        }

        BaseOutModel out = new BaseOutModel();
        OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
        out.setOrder(order);
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        // The reply uses the same VIPMANUALDISCOUNT tag as vipManualDiscount.
        return new RespBase<>(Code.SUCCESS, resqVo, "VIPMANUALDISCOUNT");
    }

    //判断是否允许修改数量
    @Override
    public RespBase isAllowEditQty(CacheModel cacheModel, int flowId, double qty) {
        // flowId is one-based, so flowId 3 reads the third line of the list. Scale goods, gifts
        // and controlled goods are then refused in that order before the quantity is checked.
        Goods orggoods = cacheModel.getGoodsList().get(flowId - 1);
        if (null == orggoods) {
            return Code.CODE_20090.getRespBase("未找到修改商品");
        }

        //电子秤商品不允许修改数量
        if (orggoods.getEscaleFlag().equals("Y")) {
            return Code.CODE_20090.getRespBase("电子秤商品不允许修改数量");
        }

        //赠品不允许修改数量
        if (orggoods.getFlag().equals("0")) {
            return Code.CODE_20090.getRespBase("赠品不允许修改数量");
        }

        //管制商品不允许修改数量
        if (orggoods.getControlFlag()) {
            return Code.CODE_20090.getRespBase("管制商品不允许修改数量");
        }

        // Goods not sold by weight need a whole quantity: 3.0 passes and 2.5 is refused.
        if (!"Y".equals(orggoods.getIsWeight())) {      // 非重量商品
            if (qty != (int) qty) {
                return Code.CODE_20090.getRespBase("该商品只能整件销售");
            }
        }

        return Code.SUCCESS.getRespBase();
    }

    /*
    POS机小票点小票退货
     */
    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        //入参验证
        JSONObject paramsObject = vo.getJsonObject();

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_20071.getRespBase();
        }

        // The goodsList in the body holds the lines the cashier picked. They are matched by guid
        // against the order's returnable lines from getReturnGoodsList.
        ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(), ConfirmSaleReturnIn.class);

        //订单数据
        CacheModel cacheModel = vo.getCacheModel();
        List<Goods> orderGoods = cacheModel.getReturnGoodsList();
        List<Goods> selectGoods = confirmSalesReturnIn.getGoodsList();
        List<Goods> returnGoods = new ArrayList<>();

        //判断原订单是否为部分退货单
        int i = 0;
        // When the original order has state 7 and logistics state 16 or 1, the return must select
        // as many lines as the order has.
        if (cacheModel.getOrder().getOriginOrderState() == 7) {
            if (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1) {
                if (orderGoods.size() != selectGoods.size()) {
                    return Code.CODE_20072.getRespBase();
                }
            }
        }

        //确认退货单数据
        double refundAmount = 0;
        // Each selected line is matched by guid. The inner loop stops at the first match, and
        // selected lines with no match are skipped without an error.
        for (Goods goodsA : selectGoods) {
            for (Goods goodsB : orderGoods) {
                if (goodsB.getGuid().equals(goodsA.getGuid())) {
                    //检查商品可退数量
                    if (goodsB.getAllowReturnCopies() <= 0) {
                        // A matched line with nothing left to return stops the whole return,
                        // reporting its goods code and remaining quantity.
                        return Code.CODE_20073.getRespBase(goodsB.getGoodsCode(), goodsB.getAllowReturnCopies());
                    }
                    Goods goods = new Goods();
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());
                    // For order type "2", the full clone keeps promotion data and saves the
                    // adjustment discount as tempZrDiscount. Other types are cloned without
                    // promotion info.
                    if ("2".equals(cacheModel.getOrder().getOrderType())) {
                        goods = goodsB.deepClone();
                        //记录商品临时折扣
                        goods.setTempZrDiscount(goods.getAdjustDiscountValue());
                    } else {
                        goods = goodsB.deepCloneWithOutPopInfo();
                    }
                    // Terminal parameters are loaded again for each matched line to read JYMS.
                    String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                    obj = this.reCacheMode(obj, paramsObject);
                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                    List<Syspara> syspara = modeDetailsVo.getSyspara();
                    String jyms = ModeDetailsVo.getSysParaValue(syspara, "JYMS");

                    String artCode = "";
                    String serchType = "1";
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
                    getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                    getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                    getGoodsDetailIn.setCode(goods.getBarNo());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setOrgCode(goods.getOrgCode());
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    getGoodsDetailIn.setOrderType(cacheModel.getOrder().getOrderType());
                    if(vo.getJsonObject().containsKey("splitCode")){
                        getGoodsDetailIn.setSplitCode(vo.getJsonObject().getString("splitCode"));
                    }
                    // The goods is searched again by barcode with searchType "1" through
                    // searcheSaleGoodsDetails, which drops orgCode because searchType is not "2".
                    // A failed search aborts with 20074. The first row found refreshes artCode,
                    // output tax, brand and category.
                    ServiceResponse resp = this.searcheSaleGoodsDetails(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                    if(!"0".equals(resp.getReturncode())){
                        return Code.CODE_20074.getRespBase();
                    }
                    GetGoodsDetailOut goodsDetailOut = JSONObject.parseObject(JSON.toJSONString(resp.getData()), GetGoodsDetailOut.class);
                    if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0){
                        GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
                        artCode = goodsInfo.getArtCode();
                        goods.setOutputTax(goodsInfo.getOutputTax());
                        goods.setBrandCode(goodsInfo.getBrandCode());
                        goods.setCategoryCode(goodsInfo.getCategoryCode());
                    }
                    goods.setArtCode(artCode);
                    if ("1".equals(jyms)) {   // 经营模式 1：百货 2：超市
                        goods.setTempCategory(goods.getArtCode());
                    } else {
                        goods.setTempCategory(goods.getCategoryCode());
                    }

                    //关联原流水号
                    goods.setOriginalFlowId(goodsB.getFlowId());
                    //重新生成商品的流水号
                    i += 1;
                    // Return lines are renumbered 1, 2, 3… in selection order, and the line's
                    // original flowId is kept in originalFlowId.
                    goods.setFlowId(i);
                    //部分退货需要控制商品数量
                    if (goodsA.getQty() != goods.getAllowReturnCopies().doubleValue()) {
                        //判断原单是否为部分退货单
                        if (cacheModel.getOrder().getOriginOrderState() == 7) {
                            if (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1) {
                                if (orderGoods.size() != selectGoods.size()) {
                                    return Code.CODE_20075.getRespBase();
                                }
                            }
                        }
                    }
                    // A quantity above the remaining returnable quantity is refused with the guid
                    // and both quantities.
                    if (goodsA.getQty() > goods.getAllowReturnCopies()) {
                        return Code.CODE_20076.getRespBase(goods.getGuid(), goodsA.getQty(), goods.getAllowReturnCopies());
                    }
                    //设置金额，商品原先数量大于本次选择退货的数量 需要重新计算金额 现已支持部分退货 数量后面取本次选择数量
                    if (goods.getQty() != goodsA.getQty()) {
                        //判断选择的退货商品数量
                        if (cacheModel.getOrder().getIsAllReturn()) {
                            // A quantity that differs from the cloned line's quantity means a
                            // partial return, so the order is no longer a full return.
                            cacheModel.getOrder().setIsAllReturn(false);
                        }
                        //设置商品金额信息
                        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));          //原价金额
                        // Every amount, starting with saleValue just above, is prorated by
                        // returned qty over original qty. For example, saleValue 100.00 on 4 units
                        // with 1 returned gives 25.00. The total discount is then recomputed from
                        // the prorated parts.
                        goods.setCouponValue(ManipulatePrecision.getDetailOverFlow(goods.getCouponValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));        //促销券基盘
                        goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPopDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));        //商品固定金额
                        goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getAdjustDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));    //临时折扣
                        goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getCustomDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));    //商品变价
                        goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getMealDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
                        goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPayDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
                        goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getStudentCardDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
                        goods.setTotalDiscountValue(CountZZK.getZZK(goods));    //总折扣金额
                    }
                    // saleAmount and the net discount are rebuilt for every line, prorated or not.
                    // The quantity is set only afterwards, so the comparison above still saw the
                    // original quantity.
                    goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), precisionMode));
                    goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                    goods.setQty(goodsA.getQty());
                    returnGoods.add(goods);
                    //记录合计
                    refundAmount += goods.getSaleAmount();
                    break;
                }
            }
        }

        // Except for order type "2", the refund total may not exceed the current grant holder's
        // single-transaction amount privthje.
        if (null != cacheModel.getOrder().getOrderType() && !cacheModel.getOrder().getOrderType().equals("2")) {
            //退货金额不能超过当前柜长的单笔金额
            if (refundAmount > cacheModel.getCurGrant().getPrivthje()) {
                return new RespBase<>(Code.CODE_1000.getIndex(), "退货金额超出当前授权人员权限金额", vo);
            }
        }

        // Selecting fewer lines than the order has also clears the full-return flag. After this,
        // the model's goods list holds only the return lines.
        if (cacheModel.getOrder().getIsAllReturn()) {
            //判断退货商品
            if (returnGoods.size() != orderGoods.size()) {
                cacheModel.getOrder().setIsAllReturn(false);
            }
        }

        //设置退货商品
        cacheModel.setGoodsList(returnGoods);

        // When the order has a consumer id, the member is looked up again. A member found without
        // a card number stops the return with 40001. Otherwise the fresh member data, points and
        // card number replace those on the order, and the login mode is kept from extendFt2. A
        // failed lookup leaves the order's member as it was.
        if (null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersId()) {
            JSONObject json = new JSONObject();
            json.put("vcode", cacheModel.getOrder().getConsumersData().getConsumersId());
            json.put("vmkt", cacheModel.getOrder().getShopCode());
            json.put("certifyType", "VIPLOGIN");

            RespBase respBase = vipRemoteService.findVip(session, json);
            if (respBase.getRetflag() == 0) {
                Order order = cacheModel.getOrder() ;
                ConsumersData custData = (ConsumersData) respBase.getData();
                if (StringUtils.isBlank(custData.getConsumersCard())) {
                    return new RespBase(Code.CODE_40001, cacheModel.getFlowNo());
                }
                custData.setConsumsersStatus("0");
                custData.setLoginMode(cacheModel.getOrder().getExtendFt2());
                order.setTotalPoint(CastUtil.castDouble(custData.getPoint()));
                order.setPointCardNo(custData.getConsumersCard());
                order.setExtendFt2(cacheModel.getOrder().getExtendFt2());
                order.setConsumersData(custData);
                cacheModel.setOrder(order);
            }
        }

        //计算订单金额
        posLogicCompoment.calcOrderAmount(cacheModel);

        //支付记录、金额计算
        posLogicCompoment.calcPayBalance(cacheModel);
        // Order totals are computed before calcPayBalance. A calcResult of -1 after that ends the
        // return with the model's error message.
        if (cacheModel.getCalcResult() == -1) {
            return Code.CODE_20078.getRespBase(cacheModel.getErrMsg());
        }
        //获取返回单据类型
        if (null != confirmSalesReturnIn.getOrderType() && SellType.ISBACK(confirmSalesReturnIn.getOrderType())) {
            // A return order type sent by the caller replaces the order type before conversion.
            cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
        }

        // Orders with a member card go through loginMemberForRefund only after all amounts are
        // final.
        if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
            cacheModel = loginMemberForRefund(session, vo, cacheModel);
        }

        BaseOutModel out = new BaseOutModel();
        OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
        out.setOrder(order);
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS, resqVo, "FINISHBACKSALE");
    }

    /*电子开票接口
    入参：
    barCode = 二维码内容
    shopCode = 当前登录的营业点
    terminalNo = 当前登录的收银机号
     */
    @Override
    public RespBase electronicInvoicing(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        ElectronicIn in = JSONObject.toJavaObject(paramsObject, ElectronicIn.class);

        // barCode must be present and non-empty before either the ".." path or the fixed-layout
        // path is taken.
        if (!paramsObject.containsKey("barCode") ||  paramsObject.getString("barCode").isEmpty()) {
            return new RespBase((Code.CODE_60001.getIndex()), "电子开票调出必须包含参数[barCode]");
        }

        //..打头的走自定义二维码解析
        if (in.getBarCode().startsWith("..")) {
            return discountCalc(session, vo);
        }

        CacheModel cacheModel = vo.getCacheModel();

        //从缓存取参数信息
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        obj = this.reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        // JYMS chooses the barcode mode, CJZKL decides whether the rate in the code is inverted,
        // and CMJY is passed to every goods lookup.
        String jyms = ModeDetailsVo.getSysParaValue(syspara, "JYMS");   // 经营模式 1：百货 2：超市
        String mode = ModeDetailsVo.getSysParaValue(syspara, "CJZKL");
        String cmjy = modeDetailsVo.getSysparaValue("CMJY");            //超码进价

        String barCodeContent = in.getBarCode();
        String consumersType = "";
        double saleValue = 0;
        double qty = 0;
        String goodsContent = "";
        double vipDiscountRate = 0;
        String jffs = "";
        String popMode = "";
        String discountBurden = "";
        double discountRate = 0;
        double discountAmount = 0;
        double businessRatio = 0;
        String accreditNo = "";

        //二维码内容解析
        log.info("二维码数据长度：" + barCodeContent.length());
        // Fixed layout: characters 0-7 are the goods code, 9-15 the price in cents, 16-17 the
        // quantity, 18-19 the consumer type, 20-21 the member rate in hundredths, 22 the login
        // mode, 23 the discount kind, 24 the burden code, 25-30 the rate or amount, and 31-32 the
        // merchant share in hundredths. Character 8 is not read. A code shorter than 33 characters
        // throws and is answered with 60001.
        try {
            goodsContent = barCodeContent.substring(0, 8).trim();
            // A code starting with zero is read as an integer to drop leading zeros, so "00012345"
            // becomes "12345". A code that starts with zero but is not numeric fails here.
            if(goodsContent.startsWith("0")){
                goodsContent = String.valueOf(Integer.parseInt(goodsContent));
            }
            // Example: a price field "0001250" gives 12.50, a member rate "95" gives 0.95, and a
            // merchant share "30" gives 0.30.
            saleValue = CastUtil.castDouble(barCodeContent.substring(9, 16).trim()) / 100;
            qty = CastUtil.castDouble(barCodeContent.substring(16, 18).trim());
            consumersType = barCodeContent.substring(18, 20).trim();
            vipDiscountRate = CastUtil.castDouble(barCodeContent.substring(20, 22).trim()) / 100;
            jffs = barCodeContent.substring(22, 23).trim();
            popMode = barCodeContent.substring(23, 24).trim();
            discountBurden = barCodeContent.substring(24, 25).trim();
            // Discount kind "1" reads the six digits as a rate and "2" as an amount in cents, so
            // "000500" is 5.00. Any other kind leaves both values at 0.
            if ("1".equals(popMode)) {
                //按折
                discountRate = CastUtil.castDouble(barCodeContent.substring(25, 31).trim());
            } else if ("2".equals(popMode)) {
                // 按额度
                discountAmount = CastUtil.castDouble(barCodeContent.substring(25, 31).trim()) / 100;
            }
            businessRatio = CastUtil.castDouble(barCodeContent.substring(31, 33).trim()) / 100;    // 商户分摊比率
        } catch (Exception e) {
            e.printStackTrace();
            return new RespBase((Code.CODE_60001.getIndex()), "电子开票调出码不正确");
        }

        //数据转换
        if ("1".equals(discountBurden)) {
            // Burden codes 1 to 4 each map to a fixed authorizing card number, and 3 and 4 share
            // one. Any other code leaves the card empty, and later discount kinds 1 and 2 are then
            // refused.
            accreditNo = "2148";
        } else if ("2".equals(discountBurden)) {
            accreditNo = "3898";
        } else if ("3".equals(discountBurden)) {
            accreditNo = "3928";
        }else if ("4".equals(discountBurden)) {
            accreditNo = "3928";
        }
        // For example, 15 in the code becomes a rate of 85.
        if ("Y".equals(mode)) {         // 如果0-100折扣率模式 将折扣率转换成100为基的折扣率
            discountRate = Double.valueOf(100) - discountRate;
        }
        // Login modes 4 and 6 in the code are mapped to 1 and 2 so they can be compared with the
        // member's loginMode.
        if ("4".equals(jffs)) {
            jffs = "1";
        } else if ("6".equals(jffs)) {
            jffs = "2";
        }
        Order order = cacheModel.getOrder();
        //设置逻辑中心要求的操作人员卡号
        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);

        log.info("校验会员");
        //1校验会员
        if (StringUtils.isNotBlank(consumersType) && !"00".equals(consumersType)) {
            // A consumer type other than blank or "00" requires a member who is already logged in
            // with the same type and the same login mode.
            if (null == cacheModel.getOrder().getConsumersData() || StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
                return new RespBase((Code.CODE_60028.getIndex()), "请先扫码会员码");
            } else if (!consumersType.equals(cacheModel.getOrder().getConsumersData().getConsumersType())) {
                return new RespBase((Code.CODE_60028.getIndex()), "会员类型不一致，请重新刷会员");
            } else if (!jffs.equals(cacheModel.getOrder().getConsumersData().getLoginMode())) {
                return new RespBase((Code.CODE_60028.getIndex()), "会员登录类型不一致，请重新刷会员");
            }
        }

        //2添加商品
        String originalBarNo = goodsContent;
        log.info("添加商品-start");
        Goods goods = new Goods();
        GoodsInfo goodsInfo = null;
        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
        List<GoodsInfo> goodsInfos = null;
        boolean isdzcm = false;

        //商品条码校验
        boolean isNeedFindMdm = true;
        boolean isNeedFindDzc = true;
        // JYMS "1" overrides the scale setting. analyzeCodeInfo may then change both the code and
        // the mode.
        int barNoMode = 0;//0 单品码 1 电子秤 2 超市卖场码

        if ("1".equals(cacheModel.getEleCodeMode())) {
            barNoMode = 1;//电子秤
        }
        if ("1".equals(jyms)) {   // 经营模式 1：百货 2：超市
            barNoMode = 2;//超市卖场码
        }

        AnalyzeBarcodeDef codeInfo = null;

        //超市卖场码、电子秤商品码
        DzcGoodsDetail dzc = new DzcGoodsDetail();
        //分割码
        String splitCode = null;

        if (isNeedFindMdm) {
            codeInfo = this.analyzeCodeInfo(barNoMode, goodsContent, "0");
            if (!codeInfo.getValidate()) {
                return Code.CODE_20004.getRespBase();
            }
            goodsContent = codeInfo.getBarNo();
            isNeedFindDzc = codeInfo.getIsNeedFindDzc();
            barNoMode = codeInfo.getBarNoMode();

            //电子秤取小票码信息
            List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
            // Scale codes are parsed with the first scale rule, and only when analyzeCodeInfo asks
            // for it and rules exist. Return code 2 rejects the code, and 1 switches the lookup to
            // the scale's goods code.
            if (isNeedFindDzc && elecCodeRules.size() > 0) {
                dzc = posLogicCompoment.analyzeBarcode(goodsContent, elecCodeRules, elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(), cacheModel.getEleCodeMode());
                if (dzc.getRetCode() == 2) {
                    //['非法电子秤码：{0}']
                    return Code.CODE_20006.getRespBase();
                } else if (dzc.getRetCode() == 1) {
                    isdzcm = true;
                }
            }

            String serchType = "1";
            getGoodsDetailIn.setEntId(session.getEnt_id());
            getGoodsDetailIn.setShopCode(in.getShopCode());
            getGoodsDetailIn.setTerminalNo(in.getTerminalNo());
            getGoodsDetailIn.setCode(goodsContent);
            getGoodsDetailIn.setSearchType(serchType);
            getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
            // In mode 2 the lookup code is left-padded with zeros to 9 digits, and in mode 3 to 8
            // digits. For example, "12345" becomes "000012345" in mode 2.
            if (isdzcm) {
                if (barNoMode == 2 && dzc.getCode().length() < 9) {
                    getGoodsDetailIn.setCode(Convert.padLeft(dzc.getCode(), '0', 9));
                } else if (barNoMode == 3 && dzc.getCode().length() < 8) {
                    getGoodsDetailIn.setCode(Convert.padLeft(dzc.getCode(), '0', 8));
                } else {
                    getGoodsDetailIn.setCode(dzc.getCode());
                }
                getGoodsDetailIn.setChannel(order.getChannel());
                if (StringUtils.isNotBlank(splitCode)) {
                    getGoodsDetailIn.setSplitCode(splitCode);
                }
                goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session, cmjy);
            } else {
                if (barNoMode == 2 && goodsContent.length() < 9) {
                    getGoodsDetailIn.setCode(Convert.padLeft(goodsContent, '0', 9));
                } else if (barNoMode == 3 && goodsContent.length() < 8) {
                    getGoodsDetailIn.setCode(Convert.padLeft(goodsContent, '0', 8));
                } else {
                    getGoodsDetailIn.setCode(goodsContent);
                }
                if (StringUtils.isNotBlank(splitCode)) {
                    getGoodsDetailIn.setSplitCode(splitCode);
                }
                getGoodsDetailIn.setChannel(order.getChannel());
                if (isNeedFindMdm) {
                    goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session, cmjy);
                }
            }
        }

        // If nothing is found the sale fails with 20087. Otherwise only the first matching goods
        // is used.
        if (null == goodsInfos || goodsInfos.size() == 0) {
            return Code.CODE_20087.getRespBase();
        }
        goodsInfo = goodsInfos.get(0);

        // The line is built with the authorizing card number, the scale quantity and price, the
        // original code and the quantity read from the invoice code.
        goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, accreditNo, isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty, true);

        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());

        goodsInfo.fixGoodsInfoStr();
        // 当前价 不为0
        if (saleValue != 0) {
            goods.setSalePrice(saleValue);
        }

        // A non-zero price in the code replaces the looked-up sale price. saleValue is always qty
        // times price, so 2 units at 12.50 give 25.00.
        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getQty() * goods.getSalePrice(), precisionMode));
        goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), goods.getPrcutMode()));           //销售金额
        goods.setCalcMode("0");                             // 计算模式:正常（0），上拍（1），上日（2）
        goods.setGuid(UUIDUtils.buildGuid());
        goods.setFlowNo(in.getFlowNo());
        // The new line takes the next flowId after the lines already on the order.
        goods.setFlowId(cacheModel.getGoodsList().size() + 1);
        //商户承担折扣
        goods.setFdmode(discountBurden);
        // The merchant share travels on the line as fdzkfd with four decimals, next to the burden
        // code in fdmode. Burden "4" also sets the hand-made flag.
        goods.setFdzkfd(ManipulatePrecision.doubleConvert(businessRatio, 4, 1));
        goods.setHandmadeNumber(accreditNo);
        if ("4".equals(discountBurden)) {
            goods.setHandmadeFlag(true);
        }
        log.info("tempgoods:{}", JSONObject.toJSONString(goods));

        boolean isNeedRefreshBillId = false;
        //首个商品时重新生成单号并设置销售时间
        if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
            // The first line of an order sets saleDate to now, after which changeSaleDate may move
            // it to the start of the configured window. It also asks the promotion engine to
            // refresh the bill id.
            isNeedRefreshBillId = true;

            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df);
            cacheModel.getOrder().setSaleDate(nowDateTime);
            cacheModel = this.changeSaleDate(cacheModel, syspara);
        }


        // 会员类型不为空
        if (StringUtils.isNotBlank(consumersType) && !"00".equals(consumersType)) {
            // With no price in the code, the member or employee price is applied as in
            // getErpcustdiscount, but only for login mode "1". With a price in the code and a
            // member rate, that rate is used instead: 0.95 becomes a 0.05 share, so a saleAmount
            // of 12.50 gets a barcodeDiscount of 0.625 before rounding.
            double marketzk = 0;
            if (saleValue == 0) {                           // 还是按照原会员价参与计算
                if ("1".equals(jffs) && !"1".equals(goods.getDiscountFlag())) {
                    // 会员商品
                    if ("10".equals(consumersType)) {
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getMemberPrice(), precisionMode));
                        goods.setDisMode(3);
                        goods.setDisValue(goods.getMemberPrice());
                        goods.setDiscType("0");
                        marketzk = goods.getShareDiscount2();
                    }
                    // 员工商品
                    else if ("30".equals(consumersType) || "32".equals(consumersType)) {
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getBulkPrice(), precisionMode));
                        goods.setDisMode(3);
                        goods.setDisValue(goods.getBulkPrice());
                        goods.setDiscType("0");
                        marketzk = goods.getShareDiscount1();
                    }
                    goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(marketzk / 100, 4, 1));
                }
            }
            // 商品价格为电子开票价格时按码内会员折扣率计算
            else if (vipDiscountRate > 0) {
                // 会员商品
                if ("10".equals(consumersType)) {
                    marketzk = goods.getShareDiscount2();
                }
                // 员工商品
                else if ("30".equals(consumersType) || "32".equals(consumersType)) {
                    marketzk = goods.getShareDiscount1();
                }

                vipDiscountRate = ManipulatePrecision.sub(1, vipDiscountRate);                      //临时折扣(乘以折扣率)
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * vipDiscountRate, precisionMode));
                goods.setDisValue(vipDiscountRate);                 //设置合计用的折扣率
                goods.setDisMode(2);
                goods.setDiscType("0");
                goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(marketzk / 100, 4, 1));
            }

            goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        }


        //判断是否是标准模式
        if (cacheModel.getPopMode() == 1) {
            // Pop mode 1 sends the line through the promotion engine, which adds it to the order.
            // Any other mode adds it directly. In every case the order totals are recomputed.
            RespBase<ResqVo> res = calcPopRemoteService.calcSinglePopService(session, "0", goods.getGuid(), goods, ResqVo.buildReqVo(cacheModel), null, true, isNeedRefreshBillId, false);
            if (res.getRetflag() != 0) {
                return res;
            }
            ResqVo resqVo = res.getData();
            cacheModel = resqVo.getCacheModel();
            posLogicCompoment.calcOrderAmount(cacheModel);
            //极速模式
        } else if (cacheModel.getPopMode() == 2) {
            cacheModel = addOneGoods(cacheModel, goods);
            posLogicCompoment.calcOrderAmount(cacheModel);
        } else {
            cacheModel = addOneGoods(cacheModel, goods);
            posLogicCompoment.calcOrderAmount(cacheModel);
        }

        /**
         * 判断是否有授权人员
         */
        if (StringUtils.isNotBlank(accreditNo)) {
            // The card from the burden code is resolved to an operator, who becomes the current
            // grant. A failed or empty lookup returns 100023.
            OperUserIn posManagerOperUserIn = new OperUserIn();
            posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
            posManagerOperUserIn.setCardno(accreditNo);
            posManagerOperUserIn.setMkt(in.getShopCode());//营业点
            posManagerOperUserIn.setSyjh(in.getTerminalNo());//收银机号
            JSONObject response = null;
            try {
                response = initializationRemoteService.empower(session, posManagerOperUserIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == response) {
                return Code.CODE_100023.getRespBase("授权人员信息");
            }
            OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
            OperUser operUser = new OperUser(posManagerOperUserOut);
            cacheModel.setCurGrant(operUser);
        } else if ("1".equals(popMode) || "2".equals(popMode)) {
            //打折码 不允许没有授权人员
            return Code.CODE_60028.getRespBase("条码格式不正确，请检查！");
        }

        //处理折扣信息
        if ("1".equals(popMode)) {
            // Kind "1" applies the rate rebate to the new line and recomputes totals. Kind "2"
            // applies the amount rebate.
            cacheModel = posLogicService.CalcGoodsRebateByRateBeforeSingle(cacheModel, goods.getFlowId(), accreditNo, discountRate);
            posLogicCompoment.calcOrderAmount(cacheModel);
        } else if ("2".equals(popMode)) {
            cacheModel = posLogicService.CalcGoodsRebateByAmountBeforeSingle(cacheModel, goods.getFlowId(), accreditNo, discountAmount, 0, false);
        }

        // A failed rebate (calcResult -1) still returns the order, but with code 5, and calcResult
        // is reset to 0 on the returned model.
        boolean ists = false;
        if (-1 == cacheModel.getCalcResult()) {
            ists = true;
            cacheModel.setCalcResult(0);
        }

        //处理商品顺序
        List<Goods> sortGoodsList = cacheModel.getGoodsList();
        // Lines are sorted by ascending flowId before conversion.
        Collections.sort(sortGoodsList, new Comparator<Goods>() {
            @Override
            public int compare(Goods arg0, Goods arg1) {
                int io1 = arg0.getFlowId();
                int io2 = arg1.getFlowId();
                return io1 - io2;
            }
        });
        cacheModel.setGoodsList(sortGoodsList);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        if (ists) {
            return new RespBase(Code.CODE_5, resqVo, cacheModel.getFlowNo());   // 折扣计算失败
        }
        return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
    }

    //处理门店自定义码
    public RespBase discountCalc(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        ElectronicIn in = JSONObject.toJavaObject(paramsObject, ElectronicIn.class);

        if (!paramsObject.containsKey("barCode") ||  paramsObject.getString("barCode").isEmpty()) {
            return new RespBase((Code.CODE_60001.getIndex()), "电子开票调出必须包含参数[barCode]");
        }

        CacheModel cacheModel = vo.getCacheModel();

        // Whole-order codes need at least one line already on the order.
        if(null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0){
            return new RespBase((Code.CODE_60028.getIndex()), "请先扫码条形码");
        }
        //从缓存取参数信息
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        obj = this.reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String mode = ModeDetailsVo.getSysParaValue(syspara, "CJZKL");

        String barCodeContent = in.getBarCode();

        String popMode = "";
        String discountBurden = "";
        double discountRate = 0;
        double discountAmount = 0;
        String accreditNo = "";

        //二维码内容解析
        log.info("二维码数据长度：" + barCodeContent.length());
        // Layout after the ".." prefix: character 2 is the discount kind, 3 the burden code, and
        // 4-9 the rate or the amount in cents. Shorter codes are answered with 60001.
        try {
            popMode = barCodeContent.substring(2, 3).trim();
            discountBurden = barCodeContent.substring(3, 4).trim();
            if ("1".equals(popMode)) {
                //按折
                discountRate = CastUtil.castDouble(barCodeContent.substring(4, 10).trim());
            } else if ("2".equals(popMode)) {
                // 按额度
                discountAmount = CastUtil.castDouble(barCodeContent.substring(4, 10).trim()) / 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new RespBase((Code.CODE_60001.getIndex()), "电子开票调出码不正确");
        }

        //数据转换
        if ("1".equals(discountBurden)) {
            // Uses the same card mapping as electronicInvoicing, except that burden code 4 is not
            // mapped and leaves the card empty.
            accreditNo = "2148";
        } else if ("2".equals(discountBurden)) {
            accreditNo = "3898";
        } else if ("3".equals(discountBurden)) {
            accreditNo = "3928";
        }
        //设置逻辑中心要求的操作人员卡号
        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);

        if ("Y".equals(mode)) {         // 如果0-100折扣率模式 将折扣率转换成100为基的折扣率
            discountRate = Double.valueOf(100) - discountRate;
        }

        if (StringUtils.isNotBlank(accreditNo)) {
            OperUserIn posManagerOperUserIn = new OperUserIn();
            posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
            posManagerOperUserIn.setCardno(accreditNo);
            posManagerOperUserIn.setMkt(in.getShopCode());//营业点
            posManagerOperUserIn.setSyjh(in.getTerminalNo());//收银机号
            JSONObject response = null;
            try {
                response = initializationRemoteService.empower(session, posManagerOperUserIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == response) {
                return Code.CODE_100023.getRespBase("授权人员信息");
            }
            OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
            OperUser operUser = new OperUser(posManagerOperUserOut);
            cacheModel.setCurGrant(operUser);
        } else if ("1".equals(popMode) || "2".equals(popMode)) {
            //打折码 不允许没有授权人员
            return Code.CODE_60028.getRespBase("条码格式不正确，请检查！");
        }
        // The card is also recorded as the authorizer of the whole-order discount.
        cacheModel.getOrder().setTotalDiscAuthzCardNo(accreditNo);
        // A rate code first saves and removes the existing whole-order amount discount, applies
        // the rate to the order, and then applies the saved amount again under the current grant's
        // gh. A result of -1 returns the model's error code, or 100000 by default, together with
        // its message.
        if ("1".equals(popMode)) {
            double tempZzr = cacheModel.getOrder().getTempZzr();
            cacheModel = posLogicCompoment.removeZzr(cacheModel);
            cacheModel = posLogicService.CalcOrderRebateByRateBeforeOrder(cacheModel, accreditNo, discountRate);
            if (-1 == cacheModel.getCalcResult()) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
            }
            if (tempZzr != 0){
                cacheModel =  posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),tempZzr,0);
            }
        }
        // An amount code is applied directly as a whole-order amount rebate, with the same error
        // handling.
        if ("2".equals(popMode)) {
            cacheModel = posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel, accreditNo, discountAmount, 0);
            if (-1 == cacheModel.getCalcResult()) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
            }
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
    }


    /*校验商品是否允许销售 */
    @Override
    protected RespBase isAllowSale(CacheModel cacheModel, GoodsInfo g) {
        // Order types Z1 and Z2 accept only goods with deliveryFlag 4, and all other types refuse
        // those goods. Goods that pass this check still go through the superclass rules.
        if (!"Z1".equals(cacheModel.getOrder().getOrderType()) && !"Z2".equals(cacheModel.getOrder().getOrderType())) {
            if (4 == g.getDeliveryFlag()) {
                return Code.CODE_20124.getRespBase();       //该商品已标志只能退货不能销售
            }
        } else {
            if (4 != g.getDeliveryFlag()) {
                return Code.CODE_20123.getRespBase();
            }
        }
        return super.isAllowSale(cacheModel,g);
    }
}
