/*
 * Handles goods lookup, pricing and stock checks for a point-of-sale order held in a CacheModel,
 * as a subclass of the WSLF variant. getSaleGoodsInfo is the main path. It reads terminal mode
 * parameters from Redis through reCacheMode and resolves the scanned code as a plain, scale or
 * article-number code. It then filters candidates by counter ranges and runs isAllowSale,
 * getGoods, checkfunc, the promotion step and searchShopStock in that order, before applying
 * order-level rebates. The CacheModel's order and goods list are shared state that several of
 * these methods read and change. searcheSaleGoodsDetails is a separate query that returns goods
 * maps with category properties and brand names added, and getGoodWareHouse returns per-counter
 * stock for one code.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.BrandinfoService;
import com.calnotor.business.dao.skp.SaleGoodsModelService_SKP;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.request.QueryStockIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStock;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopOrgStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopStockOut;
import com.calnotor.business.model.BrandinfoModel;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Overrides selected sale rules of the WSLF base service; inherited members such as redisUtil,
 * httpUtils, posLogicCompoment and posLogicService come from that base.
 */
@Slf4j
public class GoodsSaleBSImpl_SKP extends GoodsSaleBSImpl_WSLF {

    /**
     * Runs the two-step goods search (barcode, then goods code) and the per-row category lookup in
     * searcheSaleGoodsDetails.
     */
    @Autowired
    private SaleGoodsModelService_SKP saleGoodsModelService;
    /**
     * Supplies active category properties, read in one IN query per search.
     */
    @Autowired
    private CategoryPropertyService_WSLF categoryPropertyService;
    /**
     * Supplies brand names, matched back onto result rows by brandCode.
     */
    @Autowired
    private BrandinfoService brandinfoService;

    @Override
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel) {
        // Return orders get the goods back unchanged, so gift and member-price discounts are
        // applied only to non-return order types.
        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            return getErpcustdiscount(consumersData, goods);
        }
        return goods;
    }

    /**
     * 计算赠品及会员价折扣
     */
    private Goods getErpcustdiscount(ConsumersData consumersData, Goods goods) {
        // 赠品：售价金额全部计为折扣
        if (goods.isGift()) {
            // The full sale amount becomes the fixed discount first, because the adjust and total
            // discounts below are derived from the goods object as it stands. The new sale amount
            // is taken from saleValue minus the total discount, not from the old saleAmount.
            goods.setFixedDiscountValue(goods.getSaleAmount());
            goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
            goods.setTotalDiscountValue(PosLogicCompoment.getZZK(goods));
            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
            return goods;
        }
        // 已指定价格的商品不计算折扣
        if ("Y".equals(goods.getNoPricing())) {
            // A line priced by reference price in getSaleGoodsInfo (calcMode "2" sets noPricing to
            // "Y") keeps that price with no member discount.
            return goods;
        }
        // 非会员不计算
        if (null == consumersData || StringUtils.isEmpty(consumersData.getConsumersType())) {
            // Without a consumer or a consumer type the method returns before the discount totals
            // below are recomputed, so the line keeps the amounts built by
            // CalcGoodsAmountBeforeSingle.
            return goods;
        }

        // Member-price discount applies only when the consumer's discType is 2 and the goods has a
        // positive member price. The gap per unit times quantity becomes the barcode discount,
        // rounded by the goods' precision mode: salePrice 12.5, memberPrice 10, qty 3 gives 7.5
        // before rounding.
        if (2 == consumersData.getDiscType() && goods.getMemberPrice() > 0) {
            // 会员价折扣
            String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
            goods.setBarcodeDiscount(ManipulatePrecision
                    .getDetailOverFlow((goods.getSalePrice() - goods.getMemberPrice()) * goods.getQty(), precisionMode));
            goods.setDisMode(3);
            goods.setDisValue(goods.getMemberPrice());
            goods.setDiscType("0");
        }
        // Totals are recomputed after any member discount. The real total excludes the no-discount
        // part, and the sale amount subtracts the full total: saleValue 37.5, total 7.5,
        // noDisAmount 2 gives realTotal 5.5 and saleAmount 30.
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
        goods.setTotalDiscountValue(PosLogicCompoment.getZZK(goods));
        goods.setRealTotalDiscountValue(
                ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        return goods;
    }

    @Override
    public RespBase isAllowEditQty(CacheModel cacheModel, int flowId, double qty) {
        // 查找商品
        Goods sg = cacheModel.getGoodsList().get(flowId - 1);
        if (null == sg) {
            return Code.CODE_20090.getRespBase("未找到修改商品");
        }
        // Checks run in a fixed order and the first failure is returned: scale goods, lines whose
        // flag is "0" (reported as gifts), then controlled goods.
        if (sg.getEscaleFlag().equals("Y")) {
            return Code.CODE_20090.getRespBase("电子秤商品不允许修改数量");
        }
        if (sg.getFlag().equals("0")) {
            return Code.CODE_20090.getRespBase("赠品不允许修改数量");
        }
        if (sg.getControlFlag()) {
            return Code.CODE_20090.getRespBase("管制商品不允许修改数量");
        }
        // Non-weighed goods accept only whole quantities: 2.0 passes because (int) 2.0 equals 2.0,
        // while 2.5 fails because (int) 2.5 is 2.
        if (!"Y".equals(sg.getIsWeight()) && qty != (int) qty) {
            return Code.CODE_20090.getRespBase("该商品只能整件销售");
        }
        return Code.SUCCESS.getRespBase();
    }

    @Override
    protected RespBase isAllowSale(CacheModel cacheModel, GoodsInfo g) {
        // 赠品销售时只允许售卖类型为14的商品
        if (g.isGift() && !"14".equals(g.getGoodsType())) {
            return Code.CODE_20101.getRespBase("赠品销售不允许售卖普通商品");
        }
        return super.isAllowSale(cacheModel, g);
    }

    /**
     * 查询销售商品
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public ServiceResponse searcheSaleGoodsDetails(
            ServiceSession session, JSONObject paramsObject) {
        try {
            log.info("查商品{}", JSONObject.toJSONString(paramsObject));
            long startTime = new Date().getTime();
            log.debug("begin process ------- " + new Date().getTime());
            // 参数校验
            if (session == null) {
                // A null session fails with 50001 before any parameter check. The other checks
                // test key presence, so a key present with a null value passes; for code a blank
                // value is rejected too.
                return ServiceResponse.buildFailure(session, "50001");
            }
            if (!paramsObject.containsKey("entId")) {
                return ServiceResponse.buildFailure(session,
                        "50004", "零售商ID不能为空");
            }
            if (!paramsObject.containsKey("shopCode")) {
                return ServiceResponse.buildFailure(session,
                        "50004", "门店编码不能为空");
            }
            if (!paramsObject.containsKey("terminalNo")) {
                return ServiceResponse.buildFailure(session,
                        "50004", "收银机号不能为空");
            }
            if (!paramsObject.containsKey("code") || StringUtils.isBlank(paramsObject.getString("code"))) {
                return ServiceResponse.buildFailure(session,
                        "50004", "商品编码或条码不能为空");
            }
            if (!paramsObject.containsKey("erpCode")) {
                return ServiceResponse.buildFailure(session,
                        "50004", "经营公司编码不能为空");
            }
            // goodsStatus defaults to the GSS system parameter of the terminal mode. The loop does
            // not break, so if GSS appears more than once the last entry wins.
            String goodsStatus = "";
            // The mode cache key is CACHEID followed directly by shop code and terminal number,
            // with no separator.
            String modeJson = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            modeJson = reCacheMode(modeJson, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeJson.toString(), ModeDetailsVo.class);
            String paravalue = "1";
            JSONArray sysParaArray = new JSONArray();
            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
            sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
            if (sysParaArray.size() != 0) {
                JSONObject sys = null;
                for (int i = 0; i < sysParaArray.size(); i++) {
                    sys = sysParaArray.getJSONObject(i);
                    if (sys.get("code").equals("GSS")) {
                        goodsStatus = sys.getString("paravalue");
                    }
                }
            }
            // 参数处理
            String splitCode = null;
            if (paramsObject.containsKey("splitCode")) {
                splitCode = paramsObject.getString("splitCode");
            }
            Long entId = paramsObject.getLong("entId");
            String erpCode = paramsObject.getString("erpCode");
            // A comma list such as "A1,B2" is replaced in the params by the array ["A1","B2"] for
            // the search.
            if (paramsObject.containsKey("orgCode")
                    && !StringUtils.isEmpty(paramsObject.getString("orgCode"))) {
                String orgCode = paramsObject.getString("orgCode");
                String[] orgCodeArray = orgCode.split(",");
                paramsObject.put("orgCode", orgCodeArray);
            }
            // The counter filter is kept only for searchType "2"; for any other or missing
            // searchType it is removed, so the search covers all counters.
            if (!paramsObject.containsKey("searchType")
                    || !("2".equals(paramsObject.getString("searchType"))))
                paramsObject.remove("orgCode");
            // 商品状态：未传入时取系统参数GSS
            if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus"))
                    || (paramsObject.get("goodsStatus") instanceof com.alibaba.fastjson.JSONArray
                    && paramsObject.getJSONArray("goodsStatus").size() <= 0)) {
                List<Integer> goodStauts = new ArrayList<Integer>();
                if (null != goodsStatus && !"".equals(goodsStatus)) {
                    final String[] slist = goodsStatus.split(",");
                    for (String gs : slist) {
                        goodStauts.add(Integer.valueOf(gs));
                    }
                }
                paramsObject.put("goodsStatus", goodStauts);
            }
            // 删除空参数
            DefaultParametersUtils.removeEmptyParams(paramsObject);

            log.debug("start searchSaleGoodsDetails ------- "
                    + new Date().getTime());
            if (StringUtils.isBlank(paramsObject.getString("code"))) {
                log.debug("code is null" + paramsObject);
            }
            // 任何条码都按条码查询
            paramsObject.put("barNo", paramsObject.get("code"));
            List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            boolean isCode = false;

            // 按条码查询不到，按商品编码查询
            if (list == null || list.size() < 1) {
                paramsObject.put("goodsCode", paramsObject.get("code"));
                paramsObject.remove("barNo");
                isCode = true;
                list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
            }

            // Both searches empty ends with 10000 "查询商品失败".
            if (null == list || list.size() <= 0) {
                return ServiceResponse.buildFailure(session, "10000", "查询商品失败");
            }
            if (list != null && !list.isEmpty()) {
                for (Map<String, Object> salegoodsMap : list) {
                    // Category data found for a row is merged into that row. Otherwise artCode,
                    // isFresh and isChangePrice are set to empty strings, so every row carries
                    // those keys.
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
            // A non-"0" return code from the base decorator is passed straight back. On success
            // the method keeps working on list and builds its own result object.
            ServiceResponse response = decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
            if (!"0".equals(response.getReturncode())) {
                return response;
            }
            // 查询商品分类属性、品牌信息

            Set<String> categoryCodeSet = new HashSet<String>();
            Set<String> brandCodeSet = new HashSet<String>();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> tmpMap = list.get(i);
                    if (tmpMap.get("categoryCode") != null) {
                        categoryCodeSet.add(tmpMap.get("categoryCode").toString());
                    }
                    if (tmpMap.get("brandCode") != null) {
                        brandCodeSet.add(tmpMap.get("brandCode").toString());
                    }
                }
            }
            // The filter keeps properties of the same enterprise and ERP code with status 1.
            QueryWrapper<CategoryPropertyModel_WSLF> cpqueryWrapper = new QueryWrapper<CategoryPropertyModel_WSLF>();
            cpqueryWrapper.eq("entId", entId).eq("erpCode", erpCode).eq("status", 1).in("categoryCode", categoryCodeSet);
            // With no category codes the query is skipped and an empty list is used.
            List<CategoryPropertyModel_WSLF> categoryProperty = categoryCodeSet.isEmpty() ? new ArrayList<>() : categoryPropertyService.list(cpqueryWrapper);
            // Every row gets a categoryProperty list, empty when the row has no categoryCode or no
            // property matches. Null property names and codes are written as empty strings.
            // Matching is a nested loop over rows times properties.
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> tmpMap = list.get(i);

                List<Map<String, Object>> subCategoryProperty = new ArrayList<Map<String, Object>>();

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

            // Brands are queried only when some row has a brandCode. A row without a matching
            // brand gets no brandName key; if several brand models share a code, the last one
            // wins.
            if (brandCodeSet.size() > 0) {
                QueryWrapper<BrandinfoModel> brandinfoWrapper = new QueryWrapper<BrandinfoModel>();
                brandinfoWrapper.eq("entId", entId).eq("erpCode", erpCode).in("brandCode", brandCodeSet);
                List<BrandinfoModel> brandinfoModels = brandinfoService.list(brandinfoWrapper);
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> tmpMap = list.get(i);
                    if (tmpMap.get("brandCode") != null) {
                        String brandCode = tmpMap.get("brandCode").toString();
                        for (int j = 0; j < brandinfoModels.size(); j++) {
                            BrandinfoModel model = brandinfoModels.get(j);
                            if (brandCode.equals(model.getBrandCode())) {
                                tmpMap.put("brandName", brandinfoModels.get(j).getBrandName());
                            }
                        }
                    }
                }
            }


            // The list is non-empty at this point because the empty case returned 10000 above, so
            // goods and total_result are always filled here.
            JSONObject result = new JSONObject();
            if (list.size() > 0 && list != null) {

                result.put("goods", list);
                result.put("total_result", list.size());
            }
            long endTime = new Date().getTime();
            // The elapsed time in milliseconds is logged at error level.
            log.error("countTimeOmd----" + (endTime - startTime));
            log.info("查询商品原始返回：" + list);
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            // Any exception, including a null mode JSON or a bad GSS value, is printed and falls
            // through to the generic 50004 "请求发生异常" reply.
            e.printStackTrace();
        }
        return ServiceResponse.buildFailure(session, "50004", "请求发生异常");
    }


    @Override
    public RespBase searchShopStock(ServiceSession session, CacheModel cacheModel,
                                    Set<String> goodsCodes) {
        // 非销售或U类型单据不进行库存检查
        if (!SellType.ISSALE(cacheModel.getOrder().getOrderType())
                || "U".equals(cacheModel.getOrder().getOrderType())) {
            return new RespBase(Code.SUCCESS);
        }
        // 如果库存直接从模式获取 跳过
        if (localcache) {
            return new RespBase(Code.SUCCESS);
        }
        // ISKD order types are also skipped.
        if (SellType.ISKD(cacheModel.getOrder().getOrderType())) {
            return new RespBase(Code.SUCCESS);
        }
        try {
            // 封装批量库存查询入参
            SearchShopStockIn in = new SearchShopStockIn();
            in.setErpCode(cacheModel.getOrder().getErpCode());
            in.setShopCode(cacheModel.getOrder().getShopCode());
            in.setGoodsCodesAndartno(new ArrayList<String>());

            // An empty goodsCodes set is filled here from cart lines that have no oversell flag
            // (isExcessSale 0) and gbmanamode "1". Only this branch fills goodsCodesAndartno with
            // "code&artNo" entries, and it adds to the caller's own set. A caller-supplied set, as
            // from getSaleGoodsInfo, leaves that list empty.
            if (goodsCodes.size() == 0) {
                for (Goods goods : cacheModel.getGoodsList()) {
                    // 有超卖标志不需要查询库存
                    if (0 == goods.getIsExcessSale()) {
                        if ("1".equals(goods.getGbmanamode())) {
                            goodsCodes.add(goods.getGoodsCode());
                            in.getGoodsCodesAndartno().add(goods.getGoodsCode() + "&" + goods.getArtNo());
                        }
                    }
                }
            }
            // Nothing needing a check means success without a remote call.
            if (goodsCodes.size() <= 0) {
                return new RespBase(Code.SUCCESS);
            }

            in.setGoodsCodes(goodsCodes);

            // Posts the request to the ORDER remote service at the SEARCHSHOPSTOCK endpoint
            // defined in the WSLF base.
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,
                    GoodsSaleBSImpl_WSLF.SEARCHSHOPSTOCK, session, JSON.toJSONString(in),
                    SearchShopStockOut.class, "库存中心", "商品库存查询");
            SearchShopStockOut out = new SearchShopStockOut();
            // A non-"0" return code, missing data or an empty shopStock list all give CODE_20109,
            // as does any exception below.
            if (!"0".equals(rs.getReturncode())) {
                return Code.CODE_20109.getRespBase();
            }
            out = (SearchShopStockOut) rs.getData();

            if (null == out || null == out.getShopStock() || out.getShopStock().size() <= 0) {
                return Code.CODE_20109.getRespBase();
            }
            // The per-counter quantity comparison is done by checkStock on the returned stock
            // rows.
            return checkStock(cacheModel, goodsCodes, out.getShopStock());
        } catch (Exception e) {
            e.printStackTrace();
            return Code.CODE_20109.getRespBase();
        }
    }

    /**
     * 销售商品查卖场库存
     *
     * @param session
     * @param vo
     * @return
     */
    @Override
    public RespBase getGoodWareHouse(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();
            // erpCode and barNo are required; the failure carries the missing field's name.
            if (StringUtils.isBlank(paramsObject.getString("erpCode"))) {
                return Code.CODE_20100.getRespBase("erpCode");
            }
            if (StringUtils.isBlank(paramsObject.getString("barNo"))) {
                return Code.CODE_20100.getRespBase("barNo");
            }

            // The whole request JSON maps onto QueryStockIn, which supplies shop, terminal,
            // barcode and counter.
            QueryStockIn queryStockIn = JSON.parseObject(paramsObject.toJSONString(), QueryStockIn.class);

            String modeJson = redisUtil.get(RedisKey.CACHEID + queryStockIn.getShopCode() + queryStockIn.getTerminalNo());

            modeJson = reCacheMode(modeJson, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeJson, ModeDetailsVo.class);


            List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();
            List<Syspara> sysparaList = modeDetailsVo.getSyspara();
            String codeRule = "";
            String jyms = "";
            // CMJY gives the code rule passed to scale decoding, and JYMS switches on
            // article-number mode. The loop does not break, so the last occurrence of each wins.
            if (null != sysparaList && sysparaList.size() > 0) {
                for (int i = 0; i < sysparaList.size(); i++) {
                    Syspara syspara = sysparaList.get(i);
                    String code = syspara.getCode();
                    if ("CMJY".equals(code)) {
                        codeRule = syspara.getParavalue();
                    }
                    //开启按货号销售
                    if ("JYMS".equals(code)) {
                        jyms = syspara.getParavalue();
                    }
                }
            }
            ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
            elecScaleCodeRuleIn.setErpCode(queryStockIn.getErpCode());
            elecScaleCodeRuleIn.setMkt(queryStockIn.getShopCode());
            // 默认值
            DzcGoodsDetail dzc = null;
            boolean isNeedFindDzc = true;
            String eleMode = "";
            // 条码模式
            int barNoMode = 0;
            if ("1".equals(eleMode)) {
                barNoMode = 1;
            }
            // 货号模式
            if ("1".equals(jyms)) {
                barNoMode = 2;
            }
            // 解析条码
            AnalyzeBarcodeDef codeInfo = posLogicCompoment.analyzeCodeInfo(barNoMode, queryStockIn.getBarNo(), "0");
            if (!codeInfo.getValidate()) {
                return Code.CODE_20101.getRespBase("该条码无法通过校验，请重新输入");
            } else {
                queryStockIn.setBarNo(codeInfo.getBarNo());
            }
            // 是否需要按电子秤码查找
            isNeedFindDzc = codeInfo.getIsNeedFindDzc();
            barNoMode = codeInfo.getBarNoMode();

            // Scale decoding needs at least one rule and takes the expiry settings from the first
            // rule. A retCode of 2 is rejected as expired.
            if (isNeedFindDzc && elerules.size() > 0) {

                dzc = posLogicCompoment.analyzeBarcode(queryStockIn.getBarNo(), elerules,
                        elerules.get(0).getExpModeMMDDDays(), elerules.get(0).getExpModeDDHHDays(), codeRule);
                if (dzc.getRetCode() == 2) {
                    return Code.CODE_20101.getRespBase("该商品已过期，不允许销售");
                }

            }


            // The stock request is built from the query and the barcode mode settled above.
            SearchShopOrgStockIn in = new SearchShopOrgStockIn().transferQueryStockInToGetGoodWarehouseIn(queryStockIn, barNoMode);

            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,
                    SEARCHSHOPORGSTOCK, session, JSON.toJSONString(in),
                    JSONObject.class, "库存中心", "商品柜组库存查询");
            // A remote failure is returned as CODE_20125 carrying the remote data.
            if (!"0".equals(rs.getReturncode())) {
                return Code.CODE_20125.getRespBase(rs.getData());
            }
            JSONObject out = (JSONObject) rs.getData();
            if (null != out) {
                // 传入柜组时进行虚拟柜组对应
                if (null != queryStockIn.getOrgCode() && !"".equals(queryStockIn.getOrgCode())
                        && !"all".equals(queryStockIn.getOrgCode())) {
                    JSONObject shopStock = out.getJSONObject("shopStock");
                    JSONArray goodsStocks = shopStock.getJSONArray("goodsStocks");
                    JSONArray newGoods = new JSONArray();
                    JSONObject ob = null;
                    for (int i = 0; i < goodsStocks.size(); i++) {
                        ob = goodsStocks.getJSONObject(i);
                        if (queryStockIn.getOrgCode().equals(ob.getString("orgCode"))) {
                            ob = getSaleorgref(queryStockIn, ob);
                            newGoods.add(ob);
                        }
                    }
                    if (newGoods.size() <= 0) {
                        return new RespBase(Code.CODE_20125.getIndex(), "当前柜组无此商品");
                    }
                    // The original goodsStocks array is cleared and then replaced by the filtered
                    // array.
                    out.getJSONObject("shopStock").getJSONArray("goodsStocks").clear();
                    out.getJSONObject("shopStock").put("goodsStocks", newGoods);
                }

                return new RespBase(Code.SUCCESS, out);

            } else {
                // A successful call with no data is treated as a stock query failure.
                return Code.CODE_20109.getRespBase();
            }
        } catch (Exception e) {

            // Exceptions return CODE_20109 with the last exception message.
            log.error(e.getMessage());
            e.printStackTrace();

            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_20109.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    @Override
    protected RespBase checkStock(CacheModel cacheModel,
                                  Set<String> goodsCodes, List<ShopStock> shopStocks) {
        // 判断是否存在当前购物车对应的库存
        for (String goodsCode : goodsCodes) {
            double stock = 0;
            double qty = 0;
            boolean gzkc = false;

            for (ShopStock shopStock : shopStocks) {
                // 跳过处理过的库存数据
                if (!shopStock.getIsUsed() && goodsCode.equals(shopStock.getGoodsCode())) {
                    shopStock.setIsUsed(true);
                    // Each row holds one counter's saleable stock, and qty is reset so the sum
                    // covers only lines on that counter.
                    stock = shopStock.getSaleStock();
                    qty = 0;
                    // 处理库存且库存够用的时候
                    for (Goods sg : cacheModel.getGoodsList()) {
                        // 找到商品合并设置库存
                        if (goodsCode.equals(sg.getGoodsCode()) && sg.getOrgCode().equals(shopStock.getOrgCode())) {
                            sg.setStock(stock);
                            qty = ManipulatePrecision.add(qty, sg.getQty());
                            if (ManipulatePrecision.doubleCompare(qty, stock, 4) > 0) {
                                return Code.CODE_20101.getRespBase("商品" + sg.getGoodsNo() + "库存不足无法销售," +
                                        "当前柜组：" + sg.getOrgCode() + " 可售库存：" + stock + ",售卖数量:" + qty);
                            }
                            gzkc = true;
                        }
                    }
                }

            }

            // gzkc is reset for each code, so a code whose stock rows all sit on counters no cart
            // line uses is rejected.
            if (!gzkc) {
                return Code.CODE_20101.getRespBase("当前商品未查询到柜组库存，不允许售卖！");
            }

        }

        return new RespBase(Code.SUCCESS);
    }

    /**
     * 柜组虚拟  根据库存接口的柜组，查询对应的真实柜组
     *
     * @param in
     * @param ob
     * @return
     */
    @Override
    public JSONObject getSaleorgref(QueryStockIn in, JSONObject ob) {
        // The request asks the initialisation service to map the stock row's orgCode, sent as
        // orgCodeRef, within the same ERP and shop; the call passes a null session.
        JSONObject o = new JSONObject();
        o.put("erpCode", in.getErpCode());
        o.put("shopCode", in.getShopCode());
        o.put("orgCodeRef", ob.getString("orgCode"));
        RespBase res = initializationRemoteService.getSaleorgref(null, o);
        // Only a successful reply (retflag 0) writes the mapped code and name into orgCodeRef and
        // orgNameRef. The same stock object is changed in place and returned either way.
        if (0 == res.getRetflag()) {
            JSONObject jo = (JSONObject) JSONObject.toJSON(res.getData());
            ob.put("orgCodeRef", jo.getString("orgCode"));
            ob.put("orgNameRef", jo.getString("orgName"));
        }
        return ob;
    }

    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {
        try {
            // The start time feeds the elapsed-time log written before the rebate steps.
            long startTime = System.currentTimeMillis();
            // 定义变量
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            // Any failed parameter validation returns CODE_20000.
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20000.getRespBase();
            }
            // 参数处理
            GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);
            // 长度不少于18位且含J的条码按批次码查询
            if(getSaleGoodsInfoIn.getBarNo().length()>=18&&getSaleGoodsInfoIn.getBarNo().contains("J")){
                return getSaleGoodsByBatch(session,vo);
            }
            // type is the saleGoodsType returned on success; it changes to "2" for controlled
            // goods.
            String type = "A";
            CacheModel cacheModel = vo.getCacheModel();
            // The cache must exist and the order must allow editing goods before any lookup.
            if (cacheModel == null) {
                // 取模式失败
                return Code.CODE_20001.getRespBase();
            }
            if (!cacheModel.getOrder().getAllowEditGoods()) {
                // 当前订单不允许编辑商品
                return Code.CODE_20002.getRespBase(vo.getCacheModel().getFlowNo());
            }
            // A salesperson set on the cache overrides both the assistant id and the remark from
            // the request.
            if (StringUtils.isNotBlank(cacheModel.getAssistant())) {
                getSaleGoodsInfoIn.setAssistantId(cacheModel.getAssistant());
                getSaleGoodsInfoIn.setRemark(cacheModel.getAssistant());
            }
            String jyms = "";// 按货号销售
            String yyygzMode = "";// 营业员柜组授权
            String fkcxs = "";// 放宽超卖规则
            String modeJson = redisUtil.get(RedisKey.CACHEID + getSaleGoodsInfoIn.getShopCode() + getSaleGoodsInfoIn.getTerminalNo());
            modeJson = reCacheMode(modeJson, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeJson.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();

            // SQMS is passed to checkGzRange when candidates are filtered by counter.
            String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");
            String paravalue = "1";
            JSONObject sys = null;
            com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
            com.alibaba.fastjson.JSONArray sysParaArray = null;
            sysParaArray = JSONArray.parseArray(JSON.toJSONString(syspara));
            // Collects every OZ entry and the JYMS, "40" and "41" values; for single values the
            // last occurrence wins. "41" sets fkcxs, which triggers a stock check after adding
            // only when it equals "N".
            if (sysParaArray.size() != 0) {
                for (int i = 0; i < sysParaArray.size(); i++) {
                    sys = sysParaArray.getJSONObject(i);
                    if (sys.get("code").equals("OZ")) {
                        array.add(sys);
                    }
                    if (sys.get("code").equals("JYMS")) {
                        jyms = sys.getString("paravalue");
                    }
                    //营业员柜组授权
                    if (sys.get("code").equals("40")) {
                        yyygzMode = sys.getString("paravalue");
                    }
                    if (sys.get("code").equals("41")) {
                        fkcxs = sys.getString("paravalue");
                    }
                }
            }
            // Only the first OZ entry is used.
            if (array.size() != 0) {
                JSONObject firstPara = array.getJSONObject(0);

                if (firstPara.containsKey("paravalue")) {
                    paravalue = firstPara.getString("paravalue");
                }
            }
            // The OZ value is comma-separated: field 0 is the maximum number of lines and field 4
            // the maximum order amount. "50,a,b,c,2000" gives 50 and 2000. Without an OZ entry
            // paravalue stays "1", which gives maxGoodsCount 1 and maxBusinessVolume 0.
            String temp[] = paravalue.split(",");
            // 获取最大商品条数
            double maxGoodsCount = CastUtil.castDouble(temp[0]);
            //整单最大金额
            double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;
            double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();
            // 获取订单最大数量,最大商品条数
            if (maxSaleGoodsQuantity > 0) {
                if (cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity) {
                    // 已经超过最大数量
                    return Code.CODE_20042.getRespBase();
                }
            }
            Order order = cacheModel.getOrder();
            session.setEnt_id(cacheModel.getOrder().getEntId());
            // 定义临时变量
            Goods goods = null;
            boolean isdzcm = false;// 是否是电子称码
            boolean isNeedFindDzc = true;// 是否是使用电子称模式找商品
            boolean isNeedFindMdm = true;// 是否需要使用码当码找真码
            boolean isHaveQty = false;// 是否包含数量
            int priceMode = 0;// 商品售卖模式
            // The raw scanned code, or scanCode when given, is kept before normalisation and
            // passed to the amount calculation.
            String originalBarNo = getSaleGoodsInfoIn.getBarNo();
            if (StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())) {
                originalBarNo = getSaleGoodsInfoIn.getScanCode();
            }

            int disMode = 0;// 条码折扣方式,按公斤折扣或者行折扣
            double disValue = 0;
            int barNoMode = 0;// 条码方式
            String discType = "0";
            // 定义变量获取模式数据
            AnalyzeBarcodeDef codeInfo = null;
            // 判断当前营业员是否有权限销售商品判断营业员柜组
            if ("Y".equals(yyygzMode)) {
                if (StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz())
                        && !checkYyyRange(cacheModel.getCurYyyInfo(), yyygzMode, getSaleGoodsInfoIn.getOrgCode())) {
                    return Code.CODE_20003.getRespBase();

                }
            }
            // 当前收银机绑定的柜组 优先：syj.syjgz
            if ("Y".equals(yyygzMode)) {
                String syjgz = modeDetailsVo.getSyjmain().getSyjgz();
                // When the terminal has its own counter (not blank, "ALL" or "0"), it must appear
                // in the comma-separated requested counters and then replaces them: "A1,B2" with
                // terminal counter "B2" becomes "B2".
                if (StringUtils.isNotBlank(syjgz) && !"ALL".equals(syjgz) && !"0".equals(syjgz)) {
                    String[] gzStr = getSaleGoodsInfoIn.getOrgCode().split(",");
                    boolean isbh = false;
                    for (String gz : gzStr) {
                        if (gz.equals(syjgz)) {
                            isbh = true;
                            break;
                        }
                    }
                    if (!isbh) {
                        return Code.CODE_20101.getRespBase("当前收银机柜组不在该营业员收银范围内！");
                    } else {
                        getSaleGoodsInfoIn.setOrgCode(syjgz);
                    }
                }
            }


            if ("1".equals(cacheModel.getEleCodeMode())) {
                barNoMode = 1;
            }
            // 启用货号销售模式时，不需要电子秤码解码转化了
            if ("1".equals(jyms)) {
                barNoMode = 2;
            }
            // 定义变量查询商品信息
            DzcGoodsDetail dzc = new DzcGoodsDetail();
            GoodsInfo goodsInfo = null;

            GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();
            String splitCode = null;
            // splitCode is applied only to the scale lookup and the second plain lookup, not to
            // the first short-code lookup.
            if (vo.getJsonObject().containsKey("splitCode")) {
                splitCode = vo.getJsonObject().getString("splitCode");
            }
            List<GoodsInfo> goodsInfos = null;
            // calcMode "1" skips the whole lookup and the validation block below, so goods stays
            // null and only the cart-level steps further down run.
            if ("1".equals(getSaleGoodsInfoIn.getCalcMode())) {
                isNeedFindMdm = false;
            }
            if (isNeedFindMdm) {
                // 先进行码当码查询
                codeInfo = this.analyzeCodeInfo(barNoMode, getSaleGoodsInfoIn.getBarNo(),
                        getSaleGoodsInfoIn.getCalcMode());
                if (!codeInfo.getValidate()) {
                    return Code.CODE_20004.getRespBase();
                } else {
                    getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo());
                }
                isNeedFindDzc = codeInfo.getIsNeedFindDzc();
                priceMode = codeInfo.getPriceMode();
                disMode = codeInfo.getDisMode();
                disValue = codeInfo.getDisValue();
                barNoMode = codeInfo.getBarNoMode();
                // A code that already carries a discount value cannot be combined with a quantity
                // from the caller.
                if (disValue > 0 && getSaleGoodsInfoIn.getQty() > 0) {
                    return Code.CODE_20005.getRespBase();
                }
                // 条码不超过13位时先按码查询主数据
                if (codeInfo.getBarNo().length() <= 13) {
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                    queryGoodIn.setChannel(order.getChannel());
                    goodsInfos = this.GetGoodsInfo(queryGoodIn, session);
                    // 码当码查询到唯一商品不再进行其他的查询
                    if (null != goodsInfos && goodsInfos.size() > 0
                            && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) {
                        isNeedFindMdm = false;
                        isNeedFindDzc = false;
                    }
                }

                if (isNeedFindDzc) {
                    List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
                    // Scale decoding uses all rules but takes the expiry settings from the first
                    // one. Expired codes (retCode 2) are rejected except on return orders, and
                    // retCode 1 marks the code as a scale code.
                    if (isNeedFindDzc && elecCodeRules.size() > 0) {
                        dzc = posLogicService.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules,
                                elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(),
                                cacheModel.getEleCodeMode());
                        // 如果是非退货业务 判断是否过期码
                        if (!SellType.ISBACK(order.getOrderType())) {
                            if (dzc.getRetCode() == 2) {
                                return Code.CODE_20006.getRespBase();
                            }
                        }
                        if (dzc.getRetCode() == 1) {
                            isdzcm = true;
                        }
                    }
                }
                // A scale code is looked up from the decoded fields. Otherwise the plain lookup
                // runs again, now with splitCode, when the short-code lookup found no exact match
                // or was not tried.
                if (isdzcm) {
                    // 设置商品信息
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodInByDZC(session, getSaleGoodsInfoIn, dzc,
                            barNoMode);
                    queryGoodIn.setChannel(order.getChannel());
                    if (StringUtils.isNotBlank(splitCode)) {
                        queryGoodIn.setSplitCode(splitCode);
                    }
                    goodsInfos = this.GetGoodsInfo(queryGoodIn, session);
                } else {
                    if (isNeedFindMdm) {
                        queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                        if (StringUtils.isNotBlank(splitCode)) {
                            queryGoodIn.setSplitCode(splitCode);
                        }
                        queryGoodIn.setChannel(order.getChannel());
                        goodsInfos = this.GetGoodsInfo(queryGoodIn, session);
                    }

                }
            }

            // 如果当前是询价模式 不需要进行转换
            if (!"1".equals(getSaleGoodsInfoIn.getCalcMode())) {
                // Outside inquiry mode a lookup with no result returns CODE_20009.
                if (goodsInfos == null || goodsInfos.size() == 0) {
                    return Code.CODE_20009.getRespBase();
                }
                // Order type "h" (any case) accepts only goodsType "33" on the first candidate,
                // and "33" goods are refused under any order type other than exactly "h".
                if ("h".equalsIgnoreCase(cacheModel.getOrder().getOrderType())
                        && !"33".equals(goodsInfos.get(0).getGoodsType())) {
                    return Code.CODE_20111.getRespBase();
                }
                if (!"h".equals(cacheModel.getOrder().getOrderType()) && "33".equals(goodsInfos.get(0).getGoodsType())) {
                    return Code.CODE_20112.getRespBase();
                }

                if (goodsInfos.size() >= 1) {
                    // 找出可选的商品：收银机柜组与营业员柜组的交集
                    List<String> syjOrg = new ArrayList<>();
                    Syjgroup syjgroup = cacheModel.getSyjgroup();
                    if (StringUtils.isNotBlank(syjgroup.getSourceitem()) && !"ALL".equals(syjgroup.getSourceitem()) && !"0".equals(syjgroup.getSourceitem())){
                        syjOrg.addAll(syjgroup.getSourceitems());
                    }
                    if ("Y".equals(yyygzMode)){
                        List<String> yyyOrg = new ArrayList<>();
                        OperUser curYyyInfo = cacheModel.getCurYyyInfo();
                        if (StringUtils.isNotBlank(curYyyInfo.getYyygz()) && !"ALL".equals(curYyyInfo.getYyygz()) && !"0".equals(curYyyInfo.getYyygz())){
                            yyyOrg = curYyyInfo.getYyygzs();
                        }
                        if (syjOrg.size() <= 0 && yyyOrg.size() > 0){
                            syjOrg = yyyOrg;
                        } else if (syjOrg.size() > 0 && yyyOrg.size() > 0){
                            syjOrg.retainAll(yyyOrg);
                        }
                    }
                    // Candidates not allowed for sale on sale orders, or not allowed for refund on
                    // return orders, are removed, as are those outside the counter range. The i--
                    // after each removal keeps the loop on the element that shifted into the freed
                    // index.
                    for (int i = 0; i < goodsInfos.size(); i++) {
                        GoodsInfo g = goodsInfos.get(i);
                        if ((SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()) || (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund())) {
                            goodsInfos.remove(i);
                            i--;
                        } else if (!checkGzRange(g, yyygzMode, syjOrg, grantMode)) {
                            goodsInfos.remove(i);
                            i--;
                        }
                    }
                    // Filtering away every candidate returns CODE_20010 for sales and CODE_20011
                    // for returns.
                    if (goodsInfos.size() == 0) {
                        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                            return Code.CODE_20010.getRespBase();
                        }
                        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                            return Code.CODE_20011.getRespBase();
                        }
                    }
                }
                // 如果查到的goodsInfos是多条那么需要商品弹框
                // 主条码唯一，且基准单位之下无其他条码，不用选择
                if (goodsInfos.size() > 1) {
                    boolean isNeedChoice = true; // 是否需要弹出选择
                    int mainCodeNum = 0; // 主条码个数
                    int mainCodeRow = 0; // 主条码记录
                    for (int i = 0; i < goodsInfos.size(); i++) {
                        GoodsInfo g = goodsInfos.get(i);
                        if (g.getMainBarcodeFlag()) {
                            mainCodeNum++;
                            mainCodeRow = i;
                        }
                    }
                    if (mainCodeNum == 1) {
                        // 有非多单位、多条码，不进入选择
                        boolean isHaveUnit = false;
                        for (GoodsInfo g : goodsInfos) {
                            if (g.getMultiUnitFlag() == true) {
                                isHaveUnit = true;
                                break;
                            }
                        }
                        if (!isHaveUnit) {
                            goodsInfo = goodsInfos.get(mainCodeRow);
                            isNeedChoice = false;
                        }
                    }
                    if (isNeedChoice) {
                        log.info("isNeedChoice: " + isNeedChoice);
                        log.info("当前收银机柜组: " + modeDetailsVo.getSyjmain().getSyjgz());
                        // With more than one main barcode, only main-barcode rows on the
                        // terminal's own counter are offered.
                        if (mainCodeNum > 1) {
                            // 留存选择商品为主条码,且为当前收银机的柜组
                            for (int i = 0; i < goodsInfos.size(); i++) {
                                GoodsInfo g = goodsInfos.get(i);
                                if (!g.getMainBarcodeFlag()) {
                                    goodsInfos.remove(i);
                                    i--;
                                } else if (!modeDetailsVo.getSyjmain().getSyjgz().equals(g.getOrgCode())) {
                                    goodsInfos.remove(i);
                                    i--;
                                }
                            }
                        }
                        // Instead of adding a line, a chooser is returned with Code.SUCCESS:
                        // saleGoodsType "C" when there are zero or several main barcodes, "3" when
                        // exactly one main barcode exists alongside a multi-unit row.
                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(toGoodsForChoice(goodsForCoice));
                        out.setSaleGoodsType("3");
                        if (mainCodeNum == 0 || mainCodeNum > 1) {
                            out.setSaleGoodsType("C");
                        }
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                } else {
                    goodsInfo = goodsInfos.get(0);
                }

                // 如果品码都一样那么需要获取他是否有组合商品信息，如果有则需要弹框
                if (StringUtils.isNotBlank(goodsInfo.getColourCode()) && StringUtils.isNotBlank(goodsInfo.getSizeCode())
                        && goodsInfo.getGoodsType().equals("6")) {
                    goodsInfos = this.getGoodsInfoForParentCode((JSONObject) JSON.toJSON(queryGoodIn));
                    if (goodsInfos == null || goodsInfos.size() == 0) {
                        return Code.CODE_20009.getRespBase();
                    }
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));
                    out.setSaleGoodsType("B");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // The gift flag must be set before isAllowSale, whose override reads it.
                goodsInfo.setGift(getSaleGoodsInfoIn.isGift());

                 RespBase allowSale = this.isAllowSale(cacheModel, goodsInfo);
                 if (Code.SUCCESS.getIndex() != allowSale.getRetflag()) {
                     return allowSale;
                 }
                // The goods must also fall within the terminal's range as judged by checkSyjRange.
                if (!this.checkSyjRange(cacheModel, goodsInfo)) {
                    return Code.CODE_20018.getRespBase();
                }
                // 特卖商品，查询价格
                if (goodsInfo.getGoodsType().equals("41")
                        && SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                    JSONObject object = new JSONObject();
                    object.put("erpCode", order.getErpCode());
                    object.put("shopCode", order.getShopCode());
                    object.put("code", goodsInfo.getGoodsCode());
                    log.info("特卖码查询入参0：" + object.toJSONString());
                    ServiceResponse res = querySpecialSale(object);
                    log.info("特卖码查询返回：" + JSON.toJSONString(res));
                    if ("0".equals(res.getReturncode())) {
                        JSONObject j = (JSONObject) res.getData();
                        if ("N".equals(j.getString("status"))) {
                            return Code.CODE_20110.getRespBase();
                        }
                        Double price = j.getDouble("price");
                        goodsInfo.setSalePrice(price);
                    }
                }
                // 如果是电子称码的话则承载金额数量
                if (isdzcm) {
                    goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
                    goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
                    goodsInfo.setExpTime(dzc.getExpTime());
                }
                log.info("SALEPRICE=" + goodsInfo.getSalePrice() + "PRICEMODE=" + priceMode);
                // 售价为0时返回录价弹框
                if (!(priceMode == 2 && disMode == 3)) {
                    if (!("2".equals(getSaleGoodsInfoIn.getCalcMode())) && goodsInfo.getSalePrice() == 0
                            && (priceMode == 1
                            || (goodsInfo.getEscaleFlag() != 1) || (goodsInfo.getEscaleFlag() == 1 && dzc.getDzcmjg() <= 0))) {
                        goodsInfo.setSalePrice(0.0);
                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(toGoodsForChoice(goodsForCoice));
                        for (GoodsForPos sg : out.getOrder().getGoodsList()) {
                            sg.setSalePrice(0.0);
                        }
                        out.setSaleGoodsType("0");
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                    // 排除调杆的情况
                    if (!isdzcm && (goodsInfo.getEscaleFlag() != 1) && goodsInfo.getSalePrice() < 0.1
                            && !("2".equals(getSaleGoodsInfoIn.getCalcMode()))) {

                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(toGoodsForChoice(goodsForCoice));
                        out.setSaleGoodsType("1");
                        return Code.CODE_20020.getRespBase();
                    }
                }
                // Goods of type "9" refuse a caller quantity with CODE_20021. Otherwise they
                // return chooser type "1" instead of being added.
                if ("9".equals(goodsInfo.getGoodsType())) {
                    if (getSaleGoodsInfoIn.getQty() > 0) {
                        return Code.CODE_20021.getRespBase();
                    } else {
                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(toGoodsForChoice(goodsForCoice));
                        out.setSaleGoodsType("1");
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                }

                // Order type "U" (any case) accepts only goodsType "31", and "31" goods are
                // refused under any order type other than exactly "U".
                if ("U".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"31".equals(goodsInfo.getGoodsType())) {
                    return Code.CODE_20102.getRespBase();
                }
                if (!"U".equals(cacheModel.getOrder().getOrderType()) && "31".equals(goodsInfo.getGoodsType())) {
                    return Code.CODE_20103.getRespBase();
                }
                // Group-buy orders refuse goods whose type appears in the order's special goods
                // types.
                if (cacheModel.getOrder().getHasGroupBuy()
                        && cacheModel.getOrder().getSysPara().getSpecialGoodsType().contains(goodsInfo.getGoodsType())) {
                    return Code.CODE_20106.getRespBase();
                }
                // 管制商品控制：购物车中只能有一个管制商品
                if (goodsInfo.getControlFlag()) {
                    for (Goods g : cacheModel.getGoodsList()) {
                        if (g.getControlFlag()) {
                            return Code.CODE_20022.getRespBase(g.getBarNo());
                        }
                    }
                    type = "2";
                }
                // 计算商品数量,如果传递数量则使用传递数据
                double qty = 1;
                if (getSaleGoodsInfoIn.getQty() > 0) {
                    qty = getSaleGoodsInfoIn.getQty();
                    isHaveQty = true;
                }
                goodsInfo.fixGoodsInfoStr();
                // 按参考价销售：参考价不能低于售价
                if ("2".equals(getSaleGoodsInfoIn.getCalcMode())) {
                    if (ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0, 2) > 0
                            && ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(), 2) < 0) {
                        return Code.CODE_20095.getRespBase();
                    }
                    goodsInfo.setSalePrice(getSaleGoodsInfoIn.getRefPrice());
                    goodsInfo.setNoPricing("Y");
                    getSaleGoodsInfoIn.setCalcMode("0");

                }

                log.info("电子秤标识：" + goodsInfo.getEscaleFlag());
                // 电子秤商品未带数量和金额时返回录入弹框
                if (1 == goodsInfo.getEscaleFlag() && dzc.getDzcmsl() <= 0 && dzc.getDzcmjg() <= 0
                        && getSaleGoodsInfoIn.getQty() <= 0) {
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));
                    for (GoodsForPos sg : out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0.0);
                    }
                    out.setSaleGoodsType("4");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }
                log.info("gbmemo1: " + goodsInfo.getGbmemo());
                ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
                // 计算商品金额
                goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, getSaleGoodsInfoIn.getAssistantId(),
                        isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty,
                        isHaveQty);
                goods = getGoods(consumersData, goods, cacheModel);
                if (null == goods) {
                    if (1 == goodsInfo.getEscaleFlag()) {
                        return new RespBase(Code.CODE_20023.getIndex(), "电子秤商品不允许直接使用编码销售！");
                    }
                    return Code.CODE_20023.getRespBase();
                }
                // Anything below 0.001 fails, including zero and negative quantities produced by
                // the calculation.
                if (goods.getQty() < 0.001) {
                    return new RespBase(Code.CODE_20027.getIndex(), "商品数量不能小于0.001");
                }
                // In article-number mode the article code is stored as the temporary category.
                if ("1".equals(jyms)) {
                    goods.setTempCategory(goods.getArtCode());
                }
                goods.setEatWay(order.getEatWay());
                // calcMode "3" takes eat-way, stall code and category properties from the request,
                // then resets calcMode to "0".
                if (getSaleGoodsInfoIn.getCalcMode().equals("3")) {
                    goods.setEatWay(getSaleGoodsInfoIn.getEatWay());
                    if (null != getSaleGoodsInfoIn.getStallCode() && getSaleGoodsInfoIn.getStallCode().length() > 0) {
                        goods.setStallCode(getSaleGoodsInfoIn.getStallCode());
                    }
                    goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
                    getSaleGoodsInfoIn.setCalcMode("0");

                }

                goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
                goods.setGuid(UUIDUtils.buildGuid());
                goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
                // The flow id is the cart size plus one, 1-based, which isAllowEditQty relies on
                // when it reads flowId - 1.
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                // 商品折扣处理
                log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT="
                        + goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());
                // A barcode discount from the code analysis is applied only for priceMode 2 and a
                // disValue above 0 to 2 decimals, with discType "0".
                if (priceMode == 2) {
                    if (ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
                        // 条码折扣
                        goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);
                    }
                }

                // 商品条数不能超过最大商品条数
                if (maxGoodsCount > 0) {
                    if (cacheModel.getGoodsList().size() >= maxGoodsCount) {
                        return Code.CODE_20026.getRespBase();
                    }
                }
                // 单一商品最大可销售数量和金额
                if (cacheModel.getMaxSaleGoodsQuantity() > 0) {
                    if (goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()) {
                        return Code.CODE_20027.getRespBase();
                    }
                }
                if (cacheModel.getMaxSaleGoodsMoney() > 0) {
                    if (goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()) {
                        return Code.CODE_20028.getRespBase();
                    }
                }
            }

            boolean isNeedRefreshBillId = false;
            // 如果当前购物车没有商品，标记刷新小票单号并刷新销售日期
            if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
                isNeedRefreshBillId = true;
                LocalDateTime dateTime = LocalDateTime.now();//获取系统当前日期和时间
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");//定义时间展示的格式
                String nowDateTime = dateTime.format(df).toString();
                cacheModel.getOrder().setSaleDate(nowDateTime);
                cacheModel = changeSaleDate(cacheModel, syspara);
            }

            // A non-empty remark, which may be the salesperson from the cache, is copied onto the
            // line.
            if (null != goods && null != getSaleGoodsInfoIn.getRemark() && !"".equals(getSaleGoodsInfoIn.getRemark())) {
                goods.setRemark(getSaleGoodsInfoIn.getRemark());
            }

             // The deposit-order rules in checkfunc are checked only when a line was built.
             RespBase checkfunc = null == goods ? Code.SUCCESS.getRespBase() : this.checkfunc(cacheModel, goods);
             if (0 != checkfunc.getRetflag()) {
                 return checkfunc;
             }

            session.setEnt_id(cacheModel.getOrder().getEntId());
            // 如果使用远程API
            if (cacheModel.getPopMode() == 1) {
                log.info("goods:" + JSONObject.toJSONString(goods));
                RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session,
                        getSaleGoodsInfoIn.getCalcMode(), getSaleGoodsInfoIn.getGuid(), goods, vo,
                        getSaleGoodsInfoIn.getPopDetails(), true, isNeedRefreshBillId, false);
                // 当前查询结果
                if (respBase.getRetflag() != 0) {
                    return respBase;
                }
                ResqVo resqVo = (ResqVo) respBase.getData();
                cacheModel = resqVo.getCacheModel();
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode() != 2) {
                cacheModel = addOneGoods(cacheModel, goods);
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            log.info("gbmemo2: " + (null == goods ? null : goods.getGbmemo()));
            // When fkcxs is "N", a line without an oversell flag and with gbmanamode "1" is
            // stock-checked for its own code. This runs after the line is in the cache, so
            // checkStock counts it together with the lines already on the same counter.
            if ("N".equals(fkcxs) && null != goods && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())) {
                Set<String> goodsCodes = new HashSet<>();
                goodsCodes.add(goods.getGoodsCode());
                RespBase response = this.searchShopStock(session, cacheModel, goodsCodes);
                if (Code.SUCCESS.getIndex() != response.getRetflag()) {
                    return response;
                }
            }

            long beforeSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,flowNo:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(), beforeSaveUpdateTime - startTime);
            // The order amount limit from OZ field 4 is checked after the line is included; 0
            // turns it off.
            if (maxBusinessVolume > 0) {
                log.info("整单最大金额maxBusinessVolume： " + maxBusinessVolume);
                if (cacheModel.getOrder().getOughtPay() > maxBusinessVolume) {
                    return Code.CODE_20045.getRespBase();
                }
            }
            // 订单级手工折扣
            if (cacheModel.getOrder().getTempZzk() != 100) {
                cacheModel = posLogicCompoment.CalcOrderRebateByRate(cacheModel,
                        cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzk());
                if (-1 == cacheModel.getCalcResult()) {
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = posLogicCompoment.CalcOrderRebateByAmount(cacheModel,
                        cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzr());
                if (-1 == cacheModel.getCalcResult()) {
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }
            long afterSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,save:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(),afterSaveUpdateTime - beforeSaveUpdateTime);
            // 返回参数
            GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
            out.setOrder(OrderForPos.toOrderForPosSingle(cacheModel));
            out.setSaleGoodsType(type);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
        } catch (Exception e) {
            // Any exception returns CODE_20029 with the last exception message.
            log.error(e.getMessage());
            e.printStackTrace();

            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * 空订商品与普通商品的销售控制
     *
     * @param cacheModel
     * @param goods
     * @return
     */
    @Override
    protected RespBase checkfunc(CacheModel cacheModel, Goods goods) {
        // Goods with deliveryNum 1 are allowed only in ISKD orders or deposit-to-sale orders, and
        // all other goods are refused in exactly those orders, so each side rejects the other.
        if (1 == goods.getDeliveryNum()) {
            // 空订商品只允许空订和空订转销售
            if (!cacheModel.getOrder().isDepositToSale() && !SellType.ISKD(cacheModel.getOrder().getOrderType())) {
                return Code.CODE_20101.getRespBase("空订商品只允许在空订或者空订转销售时使用");
            }
        } else {
            // 普通商品不允许空订和空订转销售
            if (cacheModel.getOrder().isDepositToSale() || SellType.ISKD(cacheModel.getOrder().getOrderType())) {
                return Code.CODE_20101.getRespBase("普通商品不允许在空订或者空订转销售时使用");
            }
        }

        return Code.SUCCESS.getRespBase();
    }
}
