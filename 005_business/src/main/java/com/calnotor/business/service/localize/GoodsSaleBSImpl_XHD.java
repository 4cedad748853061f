/*
 * Extends the WSLF goods-sale service with store-specific rules: member-price discounts,
 * scale-code quantity checks, importing a group-buy bill into the cart, updating that bill's
 * status, and converting 13-digit codes that start with "27". Group-buy import runs in a fixed
 * order. getGroupBuyBillData clears the cart and fetches the bill lines through GoodsForGroupDao.
 * getGroupDetail then looks up each line in master data, builds a Goods, and recalculates
 * promotions. Finally the caller recomputes order totals and returns the POS order. These steps
 * pass one CacheModel along, and getGroupDetail reports failures through its errCode and errMsg
 * fields rather than by throwing. checkReduct, convertCheckReduct and isAllowEdit work together
 * through the "J" pop flag and the extendFt3 field.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.xhd.GoodsForGroupDao;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.xhd.response.GroupBuySPDataResp;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Only the behaviour overridden below differs from the parent; every other sale operation is
 * inherited unchanged.
 */
public class GoodsSaleBSImpl_XHD extends GoodsSaleBSImpl_WSLF  {


    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_XHD.class);

    /**
     * Injected DAO used for three things: reading group-buy bill lines, updating a bill's status,
     * and converting "27" codes.
     */
    @Autowired
    private GoodsForGroupDao goodsForGroupDao;

    /*
        退货单且没有原交易时直接返回商品，否则计算会员价优惠
    */
    @Override
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel){
        // When a return order has no origin flow number the goods are returned unpriced; every
        // other case goes to member pricing with a market discount of 0.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && StringUtils.isEmpty(cacheModel.getOrder().getOriginFlowNo())) {
            return goods;
        }
        return getErpcustdiscount(consumersData, goods, 0d);
    }

    /**
     * Returns the goods untouched when the item is flagged no-pricing, when there is no member
     * card, or when the login mode is "2". Otherwise it applies the member price if one is set and
     * then recomputes the adjust, total and real discounts and the sale amount.
     */
    private Goods getErpcustdiscount(ConsumersData consumersData, Goods goods, double marketzk) {
        if ("Y".equals(goods.getNoPricing()) ) {
            return goods;
        }
        if (null == consumersData || StringUtils.isEmpty(consumersData.getConsumersCard())) {
            return goods;
        }
        if ("2".equals(consumersData.getLoginMode())) {
            return goods;
        }
        // The barcode discount is (sale price − member price) × quantity, rounded by the goods'
        // precision mode. For example, price 10, member price 8 and quantity 3 give 6. Mode 3
        // records the member price as the discount value.
        if (goods.getMemberPrice() > 0) {
            String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
            if ("Y".equals(goods.getEscaleFlag())) {
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(
                        (goods.getSalePrice() - goods.getMemberPrice()) * (goods.getQty() / 1d), precisionMode));
            } else {
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(
                        (goods.getSalePrice() - goods.getMemberPrice()) * goods.getQty(), precisionMode));
            }
            goods.setDisMode(3);
            goods.setDisValue(goods.getMemberPrice());
            goods.setDiscType("0");
            marketzk = goods.getShareDiscount2();

        }
        // Runs even when no member price applies, so the totals always reflect the goods' current
        // discount fields.
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
        // 实折总额
        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));

        // 成交额 = 售价金额 - 折扣总额
        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        return  goods;
    }


    @Override
    protected void custDzcMethod(CacheModel cacheModel, DzcGoodsDetail dzc,GoodsInfo goodsInfo) {
        // Clears any earlier error first, so a previous scale-code failure does not stick to this
        // item.
        cacheModel.setErrCode("");
        cacheModel.setErrMsg("");
        // For type "3", a zero quantity becomes 1 and any other quantity is re-read from the
        // original text. parseDouble throws if that text is not numeric.
        if (goodsInfo != null && "3".equals(goodsInfo.getGbdzcmlx())) {
            // 数量为0时默认为1，否则取原始数量
            if (dzc.getDzcmsl() == 0) {
                dzc.setDzcmsl(1);
            } else {
                dzc.setDzcmsl(Double.parseDouble(dzc.getOriDzcmsl()));
            }
        }
        // For every other known type, a zero quantity is rejected with 20101. When goodsInfo is
        // null neither rule runs.
        if(goodsInfo != null && !"3".equals(goodsInfo.getGbdzcmlx()) && dzc.getDzcmsl() == 0){
            cacheModel.setErrCode("20101");
            cacheModel.setErrMsg("不符合秤码规则");
        }
    }


    @Override
    public RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // A missing or empty sheetNo is rejected before the cache is read.
        if (!paramsObject.containsKey("sheetNo") || paramsObject.getString("sheetNo").isEmpty()) {
            return new RespBase(Code.CODE_20100.getIndex(), "团购入参必须包含参数[团购单号]");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        // Emptying the cart makes the bill replace the current goods. It also means getGroupDetail
        // always sees an empty cart and resets the sale date.
        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            cacheModel.getGoodsList().clear();
        }
        ServiceResponse response = null;
        String token = "";
        String sheetNo = paramsObject.getString("sheetNo");
        try {
            JSONObject reqjson = new JSONObject();
            reqjson.put("mktcode", cacheModel.getOrder().getShopCode());
            reqjson.put("billno", sheetNo);
            // Type "1" is sent for sale orders and "2" for every other order type.
            if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
                //订单提货
                reqjson.put("type", "1");
            }else {
                //订单退货
                reqjson.put("type", "2");
            }
            List<GroupBuySPDataResp> groupinfos = goodsForGroupDao.getGroupinfo(reqjson.toJSONString(),cacheModel);
            if (groupinfos == null || groupinfos.size() <= 0) {
                return new RespBase(Code.CODE_20104.getIndex(), "未查询到团购单商品");
            }
            log.info("调出团购商品");
            // getGroupDetail signals failure through the error fields instead of throwing, so they
            // are checked here.
            cacheModel = getGroupDetail(session, cacheModel, groupinfos);
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                return Code.CODE_64.getRespBase(new Object[]{cacheModel.getErrCode(), cacheModel.getErrMsg()});
            }
            Order order = cacheModel.getOrder();
            // Goods from a bill cannot be edited on a sale; return orders keep their edit flag.
            if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                order.setAllowEditGoods(false);
            }
            order.setIdSheetNo(sheetNo);
            // setGroupBuyBillStatus later reads this number to identify the bill to update.
            order.setGroupBuyNumber(sheetNo);
            cacheModel.setOrder(order);
            // Recomputes order totals after promotions have been recalculated on the imported
            // lines.
            posLogicCompoment.calcOrderAmount(cacheModel);

            vo.setCacheModel(cacheModel);
            log.info("电子单添加商品end");

        } catch (Exception e) {
            // Any exception in the import, including a DAO failure, becomes a 20104 response
            // carrying the exception message.
            log.error("团购单异常", e);
            return new RespBase(Code.CODE_20104.getIndex(), e.getLocalizedMessage());
        }


        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        vo.setJsonObject((JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, vo);
    }


    /**
     * 将团购单商品加入购物车并重算促销
     *
     * @param cacheModel
     * @return
     */
    public CacheModel getGroupDetail(ServiceSession session, CacheModel cacheModel, List<GroupBuySPDataResp> groupinfos) {
        log.info("团购复制商品-start");
        // Parameters come from Redis under CACHEID + market + terminal number. CMJY is passed to
        // each goods lookup, and the parameter list is used to adjust the sale date.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String cmjy = modeDetailsVo.getSysparaValue("CMJY");
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        // 购物车为空时以当前时间(yyyy-MM-dd HH:mm:ss)作为销售日期
        if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
            // The sale date is set to the current time before changeSaleDate may adjust it using
            // the system parameters.
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            cacheModel.getOrder().setSaleDate(nowDateTime);
            cacheModel = changeSaleDate(cacheModel, syspara);
        }
        Order order = cacheModel.getOrder();
        ArrayList<String> guidList = new ArrayList<>();
        try {
            String guestid = "";
            String guestname = "";
            if (null != groupinfos && groupinfos.size() > 0) {
                log.info("调出团购商品");
                // Processes the lines in order. A lookup failure returns at once with 20087 or
                // 20104, and lines added before the failing one stay in the cart.
                for (GroupBuySPDataResp resObj : groupinfos) {
                    log.info(JSONObject.toJSONString(resObj));
                    log.info(" 前：" + JSONObject.toJSONString(cacheModel.getGoodsList().size()));

                    Goods goods = new Goods();
                    GoodsInfo goodsInfo = null;
                    /*输入参数*/
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    List<GoodsInfo> goodsInfos = null;
                    boolean isNeedFindMdm = true;
                    int priceMode = 0;
                    /*内存变量*/
                    String originalBarNo = resObj.getBarcode();
                    int disMode = 0;
                    double disValue = 0;
                    String serchType = "1";
                    //1.查询商品信息
                    //1.1 封装请求参数
                    getGoodsDetailIn.setEntId(session.getEnt_id());
                    getGoodsDetailIn.setShopCode(order.getShopCode());
                    getGoodsDetailIn.setTerminalNo(order.getTerminalNo());
                    getGoodsDetailIn.setCode(resObj.getBarcode());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    //1.2 从主数据中心获取指定商品信息
                    if (isNeedFindMdm) {
                        //查不到时，不足13位的条码左补0后再查询一次，否则返回错误信息
                        goodsInfos = GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                        if (null == goodsInfos || goodsInfos.size() == 0) {
                            // A code shorter than 13 characters is retried once, left-padded with
                            // '0' to 13. For example, "12345" becomes "0000000012345". Codes
                            // already 13 or longer fail straight away.
                            if (disValue == 0 && getGoodsDetailIn.getCode().length() < 13) {
                                getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                                goodsInfos = GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                                if (null == goodsInfos || goodsInfos.size() == 0) {
                                    cacheModel.setErrCode("20087");
                                    cacheModel.setErrMsg("未查找到该商品");
                                    return cacheModel;
                                }
                            } else {
                                cacheModel.setErrCode("20087");
                                cacheModel.setErrMsg("未查找到该商品");
                                return cacheModel;
                            }
                        }
                    }
                    //2.商品信息出参，转换为goodsInfo类型
                    if (goodsInfos.size() > 0) {
                        // When several master-data records match, only the first one is used.
                        goodsInfo = goodsInfos.get(0);
                        goodsInfo.fixGoodsInfoStr();
                    } else {
                        cacheModel.setErrCode("20104");
                        cacheModel.setErrMsg("请求主数据中心查询商品信息失败");
                        return cacheModel;
                    }
                    //**电子秤初始化
                    goods.setEscaleFlag(resObj.getIsdzc());
                    // An isdzc value of "N" maps to 0; any other value, including null, maps to 1.
                    goodsInfo.setEscaleFlag("N".equals(resObj.getIsdzc()) ? 0 : 1);
                    goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, resObj.getSl());
                    // The GUIDs are collected in guidList alongside the goods.
                    String guid = UUIDUtils.buildGuid();
                    guidList.add(guid);
                    goods.setGuid(guid);
                    goods.setGoodsNo(originalBarNo);
                    goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                    goods.setFlowNo(cacheModel.getFlowNo());
                    goods.setAssistantId(resObj.getYyyh());
                    goods.setPopFlag("z");
                    // Replaces the barcode set a few lines above, so the line keeps the bill's
                    // goods code.
                    goods.setGoodsNo(resObj.getCode());
                    // The bill's price (jg) overrides the master-data price. List and member price
                    // are made equal to it, so a later member-price pass gives a zero barcode
                    // discount.
                    goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(resObj.getJg(), goods.getPrcutMode()));
                    goods.setListPrice(goods.getSalePrice());
                    goods.setMemberPrice(goods.getSalePrice());
                    // For example, quantity 2 at price 4.5 gives a sale value of 9, rounded by the
                    // goods' precision mode.
                    goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getQty() * goods.getSalePrice(), goods.getPrcutMode()));
                    goods.setTempZkl(100);
                    goods.setOutputTax(resObj.getXxtax());
                    goods.setDiscAmount(0);
                    // 临时折扣
                    goods.setTempZkDiscount(resObj.getLszke());
                    goods.setTempZrDiscount(0);
                    goods.setTempZzkDiscount(resObj.getLszke());
                    goods.setTempZzrDiscount(0);
                    goods.setFixedDiscountValue(0);
                    goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                    goods.setPopDiscountValue(0);
                    // Old promotion details are dropped so the recalculation below starts from
                    // none.
                    goods.getPopDetailsInfo().clear();
                    // 所有商品级别折扣总额
                    goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                    // 实折总额
                    goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                            goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));

                    // 成交额 = 售价金额 - 折扣总额
                    goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                    // Flow ids are 1-based positions in the cart; isAllowEdit relies on this when
                    // it reads index flowId − 1.
                    goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                    cacheModel.getGoodsList().add(goods);
                    // The order-level origin fields are overwritten by each line, so the last
                    // line's values are the ones kept. The origin row number is stored per line.
                    if (SellType.ISBACK(order.getOrderType())) {
                        //设置退货信息
                        cacheModel.getOrder().setOriginTerminalNo(resObj.getYsyjh());
                        cacheModel.getOrder().setOriginTerminalSno(String.valueOf(resObj.getYfphm()));
                        cacheModel.getOrder().setOriginSeqNo(resObj.getYbillno());
                        goods.setOriginalFlowId(resObj.getYrowno());
                    }
                    log.info(" 中：" + JSONObject.toJSONString(cacheModel.getGoodsList().size()));
                }
            }
            // 原价改价金额重算
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("calcMode", "0");
            paramsObject.put("count", cacheModel.getGoodsList().size());
            paramsObject.put("qty", cacheModel.getGoodsList().size());
            paramsObject.put("guidList", guidList);
            // Recalculates single-item promotions over the whole cart in mode "0". A nonzero
            // retflag becomes error -1, with the response data's text as the message.
            RespBase<CacheModel> respBase = calcPopRemoteService.calcSinglePopAll(session, "0", cacheModel,false);
            if (respBase.getRetflag() != 0) {
                cacheModel.setErrCode("-1");
                cacheModel.setErrMsg(respBase.getData().toString());
                return cacheModel;
            }
            // The recalculated model replaces the local one, and it is what callers receive.
            cacheModel = respBase.getData();
            log.info("重算改价金额-end");
            //4.返回结果
            return cacheModel;
        } catch (Exception e) {
            // Any exception, including a missing Redis entry, becomes error -1 instead of
            // propagating.
            log.error("团购调出异常{}", e);
            cacheModel.setErrMsg("团购调出异常");
            cacheModel.setErrCode("-1");
            return cacheModel;
        }
    }



    @Override
    public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();
        // Return orders that carry a group buy are refused with 20188 before the parent update
        // runs.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && cacheModel.getOrder().isHasGroupBuy()) {
            //电子单退货暂时不能更新商品
            return Code.CODE_20188.getRespBase();
        }
        return super.updateCartGoods(session, vo);
    }

    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo){
        CacheModel cacheModel = vo.getCacheModel();
        // Marks the order as a full return before the parent handles confirmation.
        cacheModel.getOrder().setIsAllReturn(true);
        vo.setCacheModel(cacheModel);
        return super.confirmSalesReturn(session,vo);
    }

     //修改团购单状态
    @Override
    public RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ServiceResponse response = null;
        try {
            JSONObject updateJson = new JSONObject();
            CacheModel cacheModel = vo.getCacheModel();
            // The bill is identified by shop code and the group-buy number stored during import.
            updateJson.put("mkt", cacheModel.getOrder().getShopCode());
            updateJson.put("billno", cacheModel.getOrder().getGroupBuyNumber());
            log.info("修改团购单状态  请求 ==>{}", JSON.toJSONString(updateJson));
            response = ServiceResponse.buildSuccess(goodsForGroupDao.updateGroupinfo(updateJson.toJSONString(),cacheModel));
            log.info("修改团购单状态  返回 ==>{}", JSON.toJSONString(response));
            // Succeeds only when the return code is "0" and the data is exactly Boolean.TRUE.
            // Anything else yields 20105 with the data's text.
            if (!"0".equals(response.getReturncode()) || !Boolean.TRUE.equals(response.getData())) {
                return new RespBase(Code.CODE_20105.getIndex(), String.valueOf(response.getData()));
            }
        } catch (Exception e) {
            // Only the exception message is logged, and the caller gets a fixed 20105 message.
            log.error("修改团购单状态{}", e.getMessage());
            return new RespBase(Code.CODE_20105.getIndex(), "修改团购单状态!");
        }
        return new RespBase(Code.SUCCESS.getIndex(), "SETGROUPBUYBILLSTATUS");

    }

    @Override
    public Goods convertCustomDiscount(Goods goods) {
        // Caps the member price at sale amount minus custom discount. For example, sale amount 20,
        // custom discount 5 and member price 18 lower the member price to 15; a member price of 12
        // would stay.
        if((goods.getSaleAmount() - goods.getCustomDiscountValue()) < goods.getMemberPrice()){
            goods.setMemberPrice(ManipulatePrecision.doubleConvert(goods.getSaleAmount() - goods.getCustomDiscountValue()));
        }
        return goods;
    }

    /*13位且以27开头的折价码，转换为商品条码及数量*/
    @Override
    protected boolean checkReduct(GetSaleGoodsInfoIn getSaleGoodsInfoIn, CacheModel cacheModel,JSONObject checkReductJson){
        // Codes that are not 13 characters long or do not start with "27" return false and are
        // left unchanged.
        if(getSaleGoodsInfoIn.getBarNo().length() ==13 && getSaleGoodsInfoIn.getBarNo().startsWith("27")) {
            JSONObject reqJson = new JSONObject();
            reqJson.put("incode",getSaleGoodsInfoIn.getBarNo());
            log.info("转换折价码  请求 ==>{}", JSON.toJSONString(reqJson));
            JSONObject object = goodsForGroupDao.checkReduct(reqJson.toJSONString(),cacheModel);
            // The DAO result is merged into the caller's JSON, so convertCheckReduct can read jg
            // and sl from it later.
            checkReductJson.putAll(object);
            // The scanned code is replaced by the returned barcode and the quantity by sl before
            // the normal goods lookup continues.
            getSaleGoodsInfoIn.setBarNo(checkReductJson.getString("barcode"));
            getSaleGoodsInfoIn.setQty(checkReductJson.getDouble("sl"));
            return true;
        }
        return false;
    }

    @Override
    public RespBase isAllowEdit(CacheModel cacheModel, int flowId, double qty) {
        // flowId is 1-based, matching how getGroupDetail assigns flow ids.
        Goods sg = cacheModel.getGoodsList().get(flowId - 1);
        if (null == sg) {
            return Code.CODE_20087.getRespBase();
        }

        // Lines tagged by convertCheckReduct (pop flag "J" with extendFt3 set) cannot be edited
        // and get 20191.
        if ("J".equals(sg.getPopFlag()) && StringUtils.isNotEmpty(sg.getExtendFt3())) {
            return Code.CODE_20191.getRespBase();
        }
        return new RespBase(Code.SUCCESS);
    }

    @Override
    public void convertCheckReduct(JSONObject checkReductJson, GoodsInfo goodsInfo, GetSaleGoodsInfoIn getSaleGoodsInfoIn,Goods goods) {
        // With no goods yet, sale and member price both take jg through doubleConvert with
        // precision argument 2, and the minimum discount is set to 1.0. The quantity takes sl with
        // precision argument 3.
        if(goods == null){
            goodsInfo.setSalePrice(ManipulatePrecision.doubleConvert(checkReductJson.getDouble("jg"),2,0));
            goodsInfo.setMemberPrice(ManipulatePrecision.doubleConvert(checkReductJson.getDouble("jg"),2,0));
            goodsInfo.setMinDiscount(1.0);
            getSaleGoodsInfoIn.setQty(ManipulatePrecision.doubleConvert(checkReductJson.getDouble("sl"),3,0));
        }else{
            // Once the goods exist they are tagged "J", with their goods number in extendFt3;
            // isAllowEdit checks this pair.
            goods.setPopFlag("J");
            goods.setExtendFt3(goods.getGoodsNo());
        }

    }
}
