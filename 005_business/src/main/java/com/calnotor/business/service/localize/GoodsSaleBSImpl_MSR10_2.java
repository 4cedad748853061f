/*
 * Extends the parent goods-sale service with group-buy import, member-price handling, points
 * exchange (积分换购) and cart-line editing, all working on the CacheModel carried inside ResqVo.
 * getGroupInfo fetches a token and a group-buy sheet over HTTP and hands the rows to
 * getGroupDetail, which turns each row into a Goods line and runs whole-order promotion; the order
 * is then locked against edits. getSaleGoodsInfo wraps the parent lookup and, for a member with a
 * card, attaches an exchange offer to the last cart line. updateCartGoods handles the exchange
 * flags 998/999 itself and sends every other flag through updateCartGoods2, which validates,
 * reprices, re-runs promotions and discounts and writes work logs.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.myshopr10.LsGroupRes;
import com.calnotor.business.javaPos.struct.myshopr10.R10PointsExchange;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.R10PayRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Overrides hooks of GoodsSaleBSImpl_MSR10 and uses its inherited collaborators (redisUtil,
 * httpUtils, restTemplate, orderTransfer, goodsTransfer, calcPopRemoteService, posLogicService,
 * goodsTask) and the method names GETTOKEN and GETGROUPINFO.
 */
public class GoodsSaleBSImpl_MSR10_2 extends GoodsSaleBSImpl_MSR10 {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_MSR10_2.class);

    public static String POINTEXCHANGE = "sale.memberintswap.get";

    /**
     * Recomputes line adjust discounts, order totals and item or order rebates; most paths here
     * call calcOrderAmount on it after changing lines.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Bound through SoaAnnotation to the given service path; getSaleGoodsInfo calls pointsExchange
     * on it for the newly scanned line.
     */
    @SoaAnnotation("/apiR10PayRemoteService.do")
    private R10PayRemoteService r10PayRemoteService;

    /**
     * Loads a group-buy sheet into the cart and replaces whatever lines were there. The steps are:
     * check groupnum, require the cache, clear the lines, get a token, fetch the sheet, build
     * lines through getGroupDetail, lock the order and recompute totals. Any exception inside the
     * try block becomes CODE_20104 carrying the exception message.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public RespBase getGroupInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        // A missing or empty groupnum is rejected with CODE_20100 before any remote call is made.
        if (!paramsObject.containsKey("groupnum") || paramsObject.getString("groupnum").isEmpty()) {
            return new RespBase<ResqVo>(Code.CODE_20100.getIndex(), "团购入参必须包含参数[团购单号]");
        }

        CacheModel cacheModel = vo.getCacheModel();

        // With no cache there is no order to fill, so CODE_60 ("缓存已失效") is returned.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }

        // Clearing first means the sheet replaces the cart, and the empty list makes
        // getGroupDetail reset the sale date.
        if ((cacheModel.getGoodsList() != null) && (cacheModel.getGoodsList().size() > 0)) {
            cacheModel.getGoodsList().clear();
        }

        // 调用第三方服务请求 ResponseModel
        ServiceResponse response = null;
        // tokken
        String token = "";
        // 定义团购单号
        String groupnum = paramsObject.getString("groupnum");
        try {
            //获取tokent的入参
            JSONObject tokenObj = new JSONObject();
            // The token request body holds only the usercode and password taken from GlobalInfo.
            tokenObj.put("usercode", GlobalInfo.getMyshopTokenUseName());
            tokenObj.put("password", GlobalInfo.getMyshopTokenPassWord());

            // Only the usercode is logged; the password stays out of the log.
            log.info("校验许可证开始:{}", tokenObj.getString("usercode"));

            // 发送请求 获取token
            // 拼接获取token的url
            String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl() +
                            "?method=" + GETTOKEN
                    , tokenObj.toJSONString());

            log.info("校验许可证返回:{}", res);

            // 判断获取到的token
            if (StringUtils.isNotBlank(res)) {
                // The token is read from data.access_token only when returncode is "0"; in every
                // other case it stays "" and the blank check below returns CODE_20104.
                JSONObject jsonResponse = JSONObject.parseObject(res);
                if ("0".equals(jsonResponse.getString("returncode"))) {
                    token = jsonResponse.getJSONObject("data").getString("access_token");
                }
            }

            if (StringUtils.isBlank(token)) {
                return new RespBase(Code.CODE_20104.getIndex(), "团购交易未获取到token");
            }

            log.info("token已获取");

            JSONObject groupDataIn = new JSONObject();

            // The sheet query sends the order's shop code as mkt and the group number as sheetid.
            groupDataIn.put("mkt", cacheModel.getOrder().getShopCode());
            groupDataIn.put("sheetid", groupnum);

            log.info("团购单详情请求中台  入参 ==>{}", groupDataIn);

            // The token obtained above goes with the request as its last argument.
            response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPGROUP, GETGROUPINFO,
                    session, groupDataIn.toJSONString()
                    , null, "myShop团购", "查询团购单",token);

            log.info("团购单详情请求中台  返回 ==>{}", JSON.toJSONString(response));

            // 返回值判断
            if (!"0".equals(response.getReturncode())) {
                // A non-"0" returncode turns the response data's text into the error message.
                return new RespBase<ResqVo>(Code.CODE_20104.getIndex(), response.getData().toString());
            }

            // The data is serialized and parsed again so that each element can be read as one
            // sheet row.
            JSONArray groupRes = JSONArray.parseArray(JSON.toJSONString(response.getData()));

            // An empty sheet skips line creation, but the order is still marked as group-buy and
            // locked below.
            if (null != groupRes && groupRes.size() > 0) {
                log.info("调出团购商品");
                cacheModel = getGroupDetail(session, cacheModel, groupRes);
                // getGroupDetail reports failure through errCode and errMsg on the cache instead
                // of throwing; a non-blank errCode is returned as CODE_64 with both values.
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    return Code.CODE_64.getRespBase(new Object[]{cacheModel.getErrCode(), cacheModel.getErrMsg()});
                }
            }

            // 更新团购信息
            Order order = cacheModel.getOrder();
            // With editing disallowed, updateCartGoods2 later refuses changes to these lines with
            // CODE_20036.
            order.setAllowEditGoods(false);
            order.setIdSheetNo(groupnum);
            order.setGroupBuyNumber(groupnum);
            order.setR10GroupBuy(true);

            cacheModel.setOrder(order);
            // Totals are recomputed because every line was just replaced.
            posLogicCompoment.calcOrderAmount(cacheModel);
            vo.setCacheModel(cacheModel);
            log.info("电子单添加商品end");
        } catch (Exception e) {
            log.error("团购单异常", e);
            return new RespBase<ResqVo>(Code.CODE_20104.getIndex(), e.getLocalizedMessage());
        }

        // The reply carries the order converted for the POS inside a BaseOutModel, placed on vo as
        // JSON.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        vo.setJsonObject((JSONObject) JSON.toJSON(out));

        return new RespBase<ResqVo>(Code.SUCCESS, vo);
    }

    /**
     * Turns sheet rows into cart lines and runs whole-order promotion. Errors never propagate out
     * of the try block: they are written to errCode and errMsg on the returned cache ("20087"
     * goods not found, "20104" lookup failure, "-1" promotion or exception). The system parameters
     * come from a Redis entry keyed by CACHEID plus the terminal's mkt and syjh, concatenated with
     * no separator.
     */
    @Override
    public CacheModel getGroupDetail(ServiceSession session, CacheModel cacheModel, JSONArray groupRes) {
        log.info("团购复制商品-start");
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        /** 串码校验编码 **/
        String cmjy = modeDetailsVo.getSysparaValue("CMJY");
        // CMJY is passed to every goods lookup below, and the full parameter list is used for the
        // sale-date change.
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        // Only an empty cart gets a fresh sale date, formatted "yyyy-MM-dd HH:mm:ss", before
        // changeSaleDate is applied with the system parameters.
        if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
            //重新设置日期
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            cacheModel.getOrder().setSaleDate(nowDateTime);


            cacheModel = changeSaleDate(cacheModel, syspara);
        }
        Order order = cacheModel.getOrder();
        // Collects the GUID generated for each line created from the sheet.
        List<String> guidList = new ArrayList<String>();

        try {
            //从团购单明细表查到员工号和员工工号把它赋值给电子单
            String guestid = "";
            // These are overwritten on every row, so the order ends up with the guest of the last
            // row.
            String guestname = "";
            if (null != groupRes && groupRes.size() > 0) {

                log.info("调出团购商品");
                for (Object resObj : groupRes) {

                    log.info(JSONObject.toJSONString(resObj));
                    // Each row is serialized and then bound to LsGroupRes.
                    LsGroupRes lsGroupRes = JSON.parseObject(JSONObject.toJSONString(resObj), LsGroupRes.class);
                    log.info(" 前："+JSONObject.toJSONString(cacheModel.getGoodsList().size()));
                    guestid = lsGroupRes.getGuestid();
                    guestname = lsGroupRes.getGuestname();
                    Goods goods = new Goods();
                    GoodsInfo goodsInfo = null;
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    List<GoodsInfo> goodsInfos = null;
                    // Lookup defaults: search type "1" and a disValue of zero.
                    boolean isNeedFindMdm = true;
                    int priceMode = 0;
                    String originalBarNo = lsGroupRes.getBarcodeid();
                    int disMode = 0;
                    double disValue = 0.00;
                    String serchType = "1";
                    // The lookup key is the row's barcode, scoped by the enterprise, shop,
                    // terminal and ERP code of the current order.
                    getGoodsDetailIn.setEntId(session.getEnt_id());
                    getGoodsDetailIn.setShopCode(order.getShopCode());
                    getGoodsDetailIn.setTerminalNo(order.getTerminalNo());
                    getGoodsDetailIn.setCode(lsGroupRes.getBarcodeid());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    if (isNeedFindMdm) {
                        goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);

                        //处理补0流程
                        if (null == goodsInfos || goodsInfos.size() == 0) {
                            // On a miss, a code that is already 13 or more characters fails with
                            // "20087"; a shorter one is left-padded with '0' to 13 characters and
                            // looked up again, so "12345" becomes "0000000012345".
                            if (disValue != 0.00 || getGoodsDetailIn.getCode().length() >= 13) {//插入特殊
                                cacheModel.setErrCode("20087");
                                cacheModel.setErrMsg("未查找到该商品");
                                return cacheModel;
                            }
                            //左补0至13位后重新查询
                            getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
                            // A second miss after padding also ends with "20087".
                            if (null == goodsInfos || goodsInfos.size() == 0) {
                                cacheModel.setErrCode("20087");
                                cacheModel.setErrMsg("未查找到该商品");
                                return cacheModel;
                            }
                        }
                    }


                    if (goodsInfos.size() <= 0) {
                        cacheModel.setErrCode("20104");
                        cacheModel.setErrMsg("请求主数据中心查询商品信息失败");
                        return cacheModel;
                    }

                    // Only the first match is used, and its string fields are normalised by
                    // fixGoodsInfoStr before conversion.
                    goodsInfo = goodsInfos.get(0);
                    goodsInfo.fixGoodsInfoStr();

                    //不开通电子秤商品
                    goods.setEscaleFlag("N");
                    goodsInfo.setEscaleFlag(0);
                    goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, lsGroupRes.getQty());

                    //获取业务GUID
                    String guid = UUIDUtils.buildGuid();
                    guidList.add(guid);

                    goods.setGuid(guid);
                    // goodsNo is first set to the barcode and then overwritten with the row's
                    // goodsid below.
                    goods.setGoodsNo(originalBarNo);
                    // flowId is the 1-based position in the list; updateCartGoods2 reads lines
                    // with get(flowId - 1), so it must match the list index.
                    goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                    goods.setFlowNo(cacheModel.getFlowNo());

                    goods.setGoodsNo(lsGroupRes.getGoodsid());
                    //从团购单明细表查到员工号和员工工号
                    goods.setColourCode(lsGroupRes.getGuestid());
                    goods.setColourName(lsGroupRes.getGuestname());


                    double tmpZk = 0;
                    //团购价不低于售价时以团购价为售价，否则差额记为临时折扣
                    if (lsGroupRes.getPromprice() >= goods.getSalePrice()) {
                        // A group price at or above the sale price becomes the sale price; a lower
                        // one keeps the sale price and records the gap as tmpZk. For example, a
                        // sale price of 10 with a group price of 12 gives a price of 12, while a
                        // group price of 8 gives tmpZk = 2.
                        goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(lsGroupRes.getPromprice(), goods.getPrcutMode()));
                    } else {
                        tmpZk = ManipulatePrecision.sub(goods.getSalePrice(), lsGroupRes.getPromprice());
                    }
                    //基本售价
                    if (!"Y".equals(goods.getEscaleFlag())) {
                        // The base value is qty × salePrice, rounded by prcutMode; 3 × 10 gives
                        // 30.
                        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getQty() * goods.getSalePrice(), goods.getPrcutMode()));
                    } else {
                        //电子秤商品永远修改金额
                        goods.setQty(ManipulatePrecision.doubleConvert(goods.getEWCCodeAmount() / goods.getSalePrice(), 4, 1));
                        goods.setQtyrecalc(0);
                        goods.setSaleValue(goods.getEWCCodeAmount());
                        goods.setPopDiscountValue(0);
                    }
                    // Every manual discount is reset; a tempZkl of 100 means no rate discount,
                    // which updateCartGoods2 relies on when it compares against 100.
                    goods.setTempZkl(100);
                    goods.setDiscAmount(0);
                    goods.setTempZkDiscount(0);
                    goods.setTempZrDiscount(0);
                    goods.setTempZzkDiscount(0);
                    goods.setTempZzrDiscount(0);
                    goods.setFixedDiscountValue(0);
                    goods.setFlag("Z");
                    log.info("tmpZk：" + tmpZk);
                    // The group-price gap applies per unit: tmpZk 2 with qty 3 gives
                    // tempZkDiscount 6.
                    if (tmpZk > 0) {
                        goods.setTempZkDiscount(ManipulatePrecision.mul(tmpZk, goods.getQty()));
                    }

                    // The adjust and total discounts are recomputed from the fields above;
                    // saleAmount is saleValue minus the total, so a value of 30 with a total of 6
                    // gives 24.
                    goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                    goods.setPopDiscountValue(0);
                    goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                    goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                    goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

                    //商品流水号
                    goods.setFlowId(cacheModel.getGoodsList().size() + 1);

                    cacheModel.getGoodsList().add(goods);
                    log.info(" 中："+JSONObject.toJSONString(cacheModel.getGoodsList()));
                }
            }

          // The guest of the last row processed is stored on the order as the group buyer.
          cacheModel.getOrder().setGroupBuyerCode(guestid);
          cacheModel.getOrder().setGroupBuyerName(guestname);

            //促销计算
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("calcMode", "0");
            paramsObject.put("count", cacheModel.getGoodsList().size());
            paramsObject.put("qty", cacheModel.getGoodsList().size());
            paramsObject.put("guidList", guidList);

            //重算改价金额

            RespBase<CacheModel> respBase = calcPopRemoteService.calcSinglePopAll(session, "0", cacheModel, false);
            // A promotion failure is stored as errCode "-1" with the response data as its message,
            // and the cache passed in is returned.
            if (respBase.getRetflag() != 0) {
                cacheModel.setErrCode("-1");
                cacheModel.setErrMsg(respBase.getData().toString());
                return cacheModel;
            }

            // On success the promotion result replaces the cache.
            cacheModel = respBase.getData();
            log.info("重算改价金额-end");
        } catch (Exception e) {
            // Any exception while building lines is reported as errCode "-1" with "团购调出异常".
            log.error("团购调出异常{}", e);
            cacheModel.setErrMsg("团购调出异常");
            cacheModel.setErrCode("-1");
            return cacheModel;
        }
        return cacheModel;
    }


    /**
     * Member pricing here always starts from a zero share rate and uses the order held in the
     * cache.
     */
    @Override
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel) {
        return getErpcustdiscount(consumersData, goods, 0, cacheModel.getOrder());
    }

    /**
     * Applies the item's member price to a line, and only for a member with a consumer type on an
     * order that is not a group buy, so group-buy prices are left alone. The line object is
     * changed in place and returned; in the other cases it comes back untouched.
     */
    private Goods getErpcustdiscount(ConsumersData consumersData, Goods goods, double marketzk, Order order) {
        log.info("主档会员价");
        if (null != consumersData && !StringUtils.isEmpty(consumersData.getConsumersType())&&!order.isHasGroupBuy()) {

            //主档会员价
            if (goods.getMemberPrice() > 0) {
                // The gap between the sale price and the member price is stored as a barcode
                // discount (20 − 18 gives 2), disMode 3 records the member price, and the share
                // rate is taken from shareDiscount2.
                log.info("开始记录会员价");
                // The precision mode is converted to the string form that this getDetailOverFlow
                // overload accepts.
                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getMemberPrice(), precisionMode));
                //在这里不进行累计
                goods.setDisMode(3);
                goods.setDisValue(goods.getMemberPrice());

                //处理折扣并进行交易比例摊薄
                goods.setDiscType("0");
                marketzk = goods.getShareDiscount2();
            }

            // The adjust and total discounts are recomputed so that the member discount is
            // included, and saleAmount is the value minus that total.
            goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
            //这里需要累计无允许折扣商品折扣金额
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));

            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

            //积分折扣
            goods.setFdmode("3");
            //获取分摊后的积分率
            goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(marketzk / 100, 4, 1));

            return goods;
        }
        return goods;
    }


    /**
     * Runs the parent goods lookup and then offers points exchange for the line just scanned. The
     * offer is tried only when the cart has lines, the member card is non-empty and saleGoodsType
     * is not "3". A qualifying offer returns an "FINDGOODSTIFY" response; otherwise the parent's
     * result is returned unchanged.
     */
    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {

        JSONObject paramsObject = vo.getJsonObject();
        // The request is parsed before the parent call so that the shop code comes from the
        // original input.
        GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);

        RespBase respBase = super.getSaleGoodsInfo(session, vo);
        // A failed parent lookup is returned as it is, with no exchange query.
        if (0 != respBase.getRetflag()) {
            return respBase;
        }

        vo = (ResqVo) respBase.getData();
        JSONObject jsonObject2 = vo.getJsonObject();
        GetSaleGoodsInfoOut out = JSONObject.parseObject(jsonObject2.toJSONString(), GetSaleGoodsInfoOut.class);
        log.info("SaleGoodsType>>>>>>" + out.getSaleGoodsType());
        // The card check needs consumer data, a card that is neither "" nor null, and a sale goods
        // type other than "3".
        if (null != vo.getCacheModel().getGoodsList() && 0 < vo.getCacheModel().getGoodsList().size() && null != vo.getCacheModel().getOrder().getConsumersData() && !"".equals(vo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) && null != vo.getCacheModel().getOrder().getConsumersData().getConsumersCard() && !"3".equals(out.getSaleGoodsType())) {
            JSONObject jsonObject = new JSONObject();
            // The exchange query uses the last line in the list, with the request's shop code and
            // the cache's flowNo.
            jsonObject.put("code", vo.getCacheModel().getGoodsList().get(vo.getCacheModel().getGoodsList().size() - 1).getGoodsCode());
            jsonObject.put("shopid", getSaleGoodsInfoIn.getShopCode());
            jsonObject.put("flowNo", vo.getCacheModel().getFlowNo());
            log.info("调用积分换购接口: " + jsonObject.toJSONString());
            RespBase respBase2 = r10PayRemoteService.pointsExchange(session, jsonObject);
            log.info("调用积分换购返回: " + JSONObject.toJSONString(respBase2));
            // A failed exchange query is returned in place of the lookup result.
            if (0 != respBase2.getRetflag()) {
                return respBase2;
            }
            R10PointsExchange r10PointsExchange = (R10PointsExchange) respBase2.getData();
            Goods goods = vo.getCacheModel().getGoodsList().get(vo.getCacheModel().getGoodsList().size() - 1);
            // The offer is used only when it grants points and the line's net value covers price −
            // cash. For example, a value of 50 with a discount of 5 leaves 45, which covers 40 −
            // 10 = 30.
            if (0 < r10PointsExchange.getPoint() && (goods.getSaleValue() - goods.getTotalDiscountValue()) >= (r10PointsExchange.getPrice() - r10PointsExchange.getCash())) {
                // The orgR10 fields keep per-unit figures (amount 30, visible cash 10, points);
                // updateCartGoods later multiplies them by quantity into the working fields copied
                // below.
                goods.setOrgR10ExchangeAmount(ManipulatePrecision.sub(r10PointsExchange.getPrice(), r10PointsExchange.getCash()));
                goods.setOrgR10ExchangeAmountViwe(r10PointsExchange.getCash());
                goods.setOrgR10ExchangePoint(r10PointsExchange.getPoint());
                goods.setR10ExchangeAmount(goods.getOrgR10ExchangeAmount());
                goods.setR10ExchangePoint(goods.getOrgR10ExchangePoint());
                goods.setR10ExchangeAmountViwe(goods.getOrgR10ExchangeAmountViwe());
                // The rate is points divided by price − cash, to 2 decimals: 300 / 30 gives 10.0.
                goods.setR10ExchangeRate(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(r10PointsExchange.getPoint(), (r10PointsExchange.getPrice() - r10PointsExchange.getCash())), 2, 1));
                // The order is rebuilt for the POS so that the reply shows the exchange values.
                OrderForPos order = orderTransfer.toOrderForPosSingle(vo.getCacheModel());
                out.setOrder(order);
                ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
            }
        }

        return respBase;
    }


    /**
     * Edits one cart line by GUID. flag "0" changes the quantity; "1" and "3" change the price
     * ("3" also resets the barcode discount and sets popFlag "J"); "2" and "4" fix the price ("4"
     * also sets popFlag "J" and the fd fields). calcMode "3" sets category properties and calcMode
     * "4" toggles flag 1/7; both then continue as "0". Afterwards promotion runs according to
     * popMode, item and order discounts are re-applied, limits are checked, a work log is sent and
     * stock may be checked. Any exception returns CODE_20046.
     */
    @SuppressWarnings("unchecked")
    public RespBase updateCartGoods2(ServiceSession session, ResqVo vo) {
        try {

            JSONObject paramsObject = vo.getJsonObject();

            log.info("updateCartGoods2===>{}", paramsObject.toJSONString());


            // General parameter validation runs first; a failure returns CODE_20030.
            ParamsValidateUtils paramsValidate = new ParamsValidateUtils(session, paramsObject);

            if (!paramsValidate.validate()) {
                return Code.CODE_20030.getRespBase(new Object[]{});
            }

            // barNo, guid and calcMode are all required, each with its own error code.
            if (!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()) {
                return Code.CODE_20031.getRespBase(new Object[]{});
            }

            if (!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()) {
                return Code.CODE_20032.getRespBase(new Object[]{});
            }

            if (!paramsObject.containsKey("calcMode") || paramsObject.getString("calcMode").isEmpty()) {
                return Code.CODE_20033.getRespBase(new Object[]{});
            }

            String flag = paramsObject.getString("flag");

            // A quantity edit needs a qty that is present and non-zero, otherwise CODE_20034.
            if ("0".equals(flag) && (!paramsObject.containsKey("qty") || paramsObject.getDouble("qty") == 0)) {
                return Code.CODE_20034.getRespBase(new Object[]{});
            }

            UpdateCartGoodsIn updateGoodsIn = JSON.toJavaObject(paramsObject, UpdateCartGoodsIn.class);

            // The cached system parameters are read from Redis by shop code plus terminal number,
            // then passed through reCacheMode with the request.
            String obj = redisUtil.get(RedisKey.CACHEID + updateGoodsIn.getShopCode() + updateGoodsIn.getTerminalNo());
            obj = reCacheMode(obj,paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

            String fkcxs = "";
            String paravalue = "1";
            JSONArray array = new JSONArray();

            // Each parameter is tested on its own: every "OZ" entry is collected and "41" sets
            // fkcxs, so when "41" appears more than once the last value wins.
            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
            if (sysParaArray.size() == 0) {
            } else {
                for (int i = 0; i < sysParaArray.size(); i++) {
                    JSONObject sys = sysParaArray.getJSONObject(i);
                    if (sys.get("code").equals("OZ")) {
                        //读取OZ参数数据保存到array
                        array.add(sys);
                    } if (sys.get("code").equals("41")) {
                        fkcxs = sys.getString("paravalue");
                    }
                }
            }
            // Only the first OZ entry counts. Its comma-separated paravalue gives the maximum
            // business volume in the fifth item ("a,b,c,d,5000" gives 5000); the default "1" has
            // one item, so the limit is 0 and turned off.
            if (array.size() == 0) {
            } else {
                JSONObject ozPara = array.getJSONObject(0);
                if (ozPara.containsKey("paravalue")) {
                    //读取OZ参数中的paravalue值，保存到paravalue
                    paravalue = ozPara.getString("paravalue");
                }
            }

            //用，来区分字符串
            String[] temp = paravalue.split(",");
            //第5项为最大营业额
            double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;

            String flowNo = updateGoodsIn.getFlowNo();

            CacheModel cacheModel = (CacheModel) vo.getCacheModel();

            if (cacheModel == null) {
                return Code.CODE_20035.getRespBase(new Object[]{});
            }
            // The enterprise id from the order overrides the one on the session for the remote
            // calls below.
            session.setEnt_id(cacheModel.getOrder().getEntId());

            // Orders of type "Y12" refuse line edits with CODE_20096.
            if ("Y12".equals(cacheModel.getOrder().getOrderType())) {
                return Code.CODE_20096.getRespBase(new Object[]{});
            }

            // Orders locked by the group-buy import end here with CODE_20036.
            if (!cacheModel.getOrder().getAllowEditGoods()) {
                return Code.CODE_20036.getRespBase(new Object[]{flowNo});
            }

            if (cacheModel.getGoodsList() == null || cacheModel.getGoodsList().size() == 0) {
                return Code.CODE_20037.getRespBase(new Object[]{});
            }


            // An unknown GUID is rejected with CODE_20038.
            Goods existGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());

            if (existGoods == null) {
                return Code.CODE_20038.getRespBase(new Object[]{});
            }

            // The line's rate discount, amount discount and discAmount are saved now so that a
            // quantity edit can re-apply them after promotion.
            double tempzkl = existGoods.getTempZkl();
            double tempzr = existGoods.getTempZrDiscount();
            double discamount = existGoods.getDiscAmount();


            // A type "15" line may be edited only on a return order with no origin terminal sheet
            // number; in every other case CODE_20097.
            if ((!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || null != cacheModel.getOrder().getOriginTerminalSno() && cacheModel.getOrder().getOriginTerminalSno().length() > 0) && existGoods.getGoodsType().equals("15")) {
                return Code.CODE_20097.getRespBase(new Object[]{});
            }

            //线上线下融合禁止修改商品
            if ("99".equals(existGoods.getGoodsType()) || "98".equals(existGoods.getGoodsType())) {
                return Code.CODE_20098.getRespBase(new Object[]{});
            }
            //线上订单禁止修改价格等信息
            if (StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
                return Code.CODE_20113.getRespBase(new Object[]{});
            }

            //已经进行dz折扣商品不应该还允许调整折扣
            if ("9".equals(existGoods.getFlag()) && !"0".equals(updateGoodsIn.getFlag())) {
                return Code.CODE_20107.getRespBase(new Object[]{});
            }
            if (StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
                return Code.CODE_20138.getRespBase(new Object[]{});
            }
            // Without an authoriser in the request, the current grant's gh is used.
            String accreditNo = paramsObject.getString("accreditNo");
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }

            // The deep copy keeps the pre-edit line for the response and the stock check, since
            // existGoods is changed and replaced below.
            Goods updateGoods = existGoods.deepClone();

            // The old line amount is kept so that the work log and the response can report old −
            // new.
            double oldAmount = existGoods.getSaleAmount();

            //获取临时整单折扣
            double orderTempZzk = cacheModel.getOrder().getTempZzk();
            //获取临时整单折让
            double orderTempZzr = cacheModel.getOrder().getTempZzr();

            // 品类属性
            if ("3".equals(updateGoodsIn.getCalcMode())) {
                // calcMode "3" stores the eat way and category properties (an empty list when none
                // are sent) and then goes on as calcMode "0".
                existGoods.setEatWay(updateGoodsIn.getEatWay());

                updateGoodsIn.setCalcMode("0");
                if (null != updateGoodsIn.getCategoryPropertys() && updateGoodsIn.getCategoryPropertys().size() > 0) {
                    existGoods.setCategoryPropertys(updateGoodsIn.getCategoryPropertys());
                } else {
                    existGoods.setCategoryPropertys(new ArrayList<>());
                }
            }

            // calcMode "4" needs a member id (CODE_20040) and a line flag of "1" or "7"
            // (CODE_20041); it switches 1 to 7, or 7 to 1 while clearing popFlag, and then goes on
            // as "0".
            if ("4".equals(updateGoodsIn.getCalcMode())) {
                //判断是否有会员卡
                if (null == cacheModel.getOrder().getConsumersData().getConsumersId() || cacheModel.getOrder().getConsumersData().getConsumersId().length() <= 0) {
                    return Code.CODE_20040.getRespBase(new Object[]{});
                }
                //非促销商品 并且. 非DZ商品不允许操作
                if ((existGoods.getFlag().equals("1") || existGoods.getFlag().equals("7")) == false) {
                    return Code.CODE_20041.getRespBase(new Object[]{});
                }
                if (existGoods.getFlag().equals("1")) {
                    existGoods.setFlag("7");
                } else {
                    existGoods.setFlag("1");
                    existGoods.setPopFlag("");
                }
                updateGoodsIn.setCalcMode("0");
            }
            if ("0".equals(flag)) {
                //数量判断
                if (cacheModel.getMaxSaleGoodsQuantity() > 0 && (updateGoodsIn.getQty() > cacheModel.getMaxSaleGoodsQuantity() || updateGoodsIn.getQty() < 0)) {
                    return Code.CODE_20042.getRespBase(new Object[]{});
                }

                // When the grant's privqt9 is "T", the quantity may not go below the line's
                // current qty (CODE_20116).
                if ("T".equals(cacheModel.getCurGrant().getPrivqt9())) {
                    Goods sg = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
                    if (updateGoodsIn.getQty() < sg.getQty()) {
                        return Code.CODE_20116.getRespBase(new Object[]{});
                    }
                }

                RespBase resp = isAllowEditQty(cacheModel, existGoods.getFlowId(), updateGoodsIn.getQty());
                if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                    return resp;
                }

                // The service returns the updated cache and signals failure with calcResult -1.
                cacheModel = posLogicService.EditGoodsQtyBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getQty());

                if (cacheModel.getCalcResult() == -1) {
                    // The errCode ("100000" when blank) is matched against Code indexes, with
                    // CODE_20090 as the fallback; a non-numeric errCode makes parseInt throw,
                    // which ends in the catch with CODE_20046.
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(new Object[]{cacheModel.getErrMsg()});
                        }
                    }

                    return Code.CODE_20090.getRespBase(new Object[]{cacheModel.getErrMsg()});
                }
                log.info("修改数量结束");
                // The line is fetched again by flowId − 1 because the service may have replaced
                // the objects in the list.
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
            }
            if ("1".equals(flag) || "3".equals(flag)) {

                // A new price above a positive maxSaleGoodsMoney gives CODE_20043, and a negative
                // price gives CODE_20128.
                if (cacheModel.getMaxSaleGoodsMoney() > 0 && updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {
                    return Code.CODE_20043.getRespBase(new Object[]{});
                }
                //判断改价之后的金额 不能小于0
                if (updateGoodsIn.getRefPrice() < 0) {
                    return Code.CODE_20128.getRespBase(new Object[]{});
                }

                if ("3".equals(flag)) {
                    // For flag "3" the barcode discount is dropped and the totals are recomputed
                    // before the price change, so the new price starts without it.
                    log.info("2修改成交价,popFlag改为J");
                    existGoods.setPopFlag("J");
                    existGoods.setBarcodeDiscount(0);
                    existGoods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(existGoods));
                    existGoods.setTotalDiscountValue(CountZZK.getZZK(existGoods));
                    existGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(existGoods.getTotalDiscountValue() - existGoods.getNoDisAmountValue()));
                    existGoods.setSaleAmount(existGoods.getSaleValue() - existGoods.getTotalDiscountValue());
                }
                // The possibly changed line is written back at the position whose GUID matches the
                // request.
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods goods = cacheModel.getGoodsList().get(i);
                    //修改后的ID
                    String guid = updateGoodsIn.getGuid();

                    if (guid.equals(goods.getGuid())) {
                        log.info("更新goods2==>{}", existGoods);
                        cacheModel.getGoodsList().set(i, existGoods);
                    }
                }

                // If nothing in the Code list matches here, the parsed errCode is returned
                // together with vo, unlike the quantity path.
                cacheModel = posLogicService.EditGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getRefPrice());

                if (-1 == cacheModel.getCalcResult()) {//判断计算情况
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(new Object[]{cacheModel.getErrMsg()});
                        }
                    }

                    return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
                //重新获取新的货物
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
                log.info(">>>>existGoods==>{}", JSONObject.toJSONString(existGoods));
            }

            //品牌改价
            if ("2".equals(flag) || "4".equals(flag)) {

                // Fixed-price edits use the same money cap but report CODE_20044.
                if (cacheModel.getMaxSaleGoodsMoney() > 0 && updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {
                    return Code.CODE_20044.getRespBase(new Object[]{});
                }
                // For flag "4" the fd mode, fd result and popzkfd are copied only when fdmode is
                // non-blank.
                if ("4".equals(flag)) {
                    existGoods.setPopFlag("J");
                    //处理人员折扣率
                    if (StringUtils.isNotBlank(updateGoodsIn.getFdmode())) {
                        //获取人员折扣率
                        existGoods.setFdmode(updateGoodsIn.getFdmode());
                        //获取是否走系统比较结果
                        existGoods.setFdresult(updateGoodsIn.getFdresult());
                        //获取系统生成的折扣率
                        existGoods.setPopzkfd(updateGoodsIn.getPopzkfd());
                    }
                }

                // The fixed price is applied through the same pattern as the other edits: a
                // returned cache with calcResult -1 on failure.
                cacheModel = posLogicService.FixGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getRefPrice());


                if (-1 == cacheModel.getCalcResult()) {
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(new Object[]{cacheModel.getErrMsg()});
                        }
                    }

                    return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
            }
            // popMode 1 recalculates promotion for this line only; popMode 2 recalculates the
            // whole order with calcMode "0" over every line's GUID; any other value only
            // recomputes the amounts.
            if (cacheModel.getPopMode()  == 1) {
                log.info("开始计算单行!");
                vo.setCacheModel(cacheModel);
                //单笔计算促销
                RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session, updateGoodsIn.getCalcMode(), updateGoodsIn.getGuid(), existGoods, vo, null, false, false, true);
                if (respBase.getRetflag() != 0) {

                    return respBase;
                }

                ResqVo resqVo = respBase.getData();
                cacheModel = resqVo.getCacheModel();
                // 计算金额
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode().intValue() == 2) {
                //计算方式  （ 0、整单促销计算    1、单品促销计算  2、整单改价 3、分配促销（优惠分摊/限定分摊）;4、惠选价改价）
                String calcMode = "0";
                List<String> guidList = new ArrayList<String>();
                for (Goods goods1 : cacheModel.getGoodsList()) {
                    guidList.add(goods1.getGuid());
                }
                cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
                // 计算金额
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else {
                // 计算金额
                posLogicCompoment.calcOrderAmount(cacheModel);
            }

            // A failed promotion step is mapped to a Code in the same way, with CODE_20092 as the
            // fallback.
            if (cacheModel.getCalcResult() == -1) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(new Object[]{cacheModel.getErrMsg()});
                    }
                }

                return Code.CODE_20092.getRespBase(new Object[]{cacheModel.getErrMsg()});
            }
            //重算改价金额
            if ("0".equals(updateGoodsIn.getFlag())) {
                //存在单品折扣
                if (ManipulatePrecision.doubleCompare(tempzkl, 100.0, 2) < 0) {
                    // After a quantity edit, the line's earlier discount is applied again: a rate
                    // below 100 (for example 90) through calcGoodsRebateByRate, otherwise a
                    // positive amount discount through calcGoodsRebateByAmount, which uses
                    // discAmount with mode 1 when that is set and tempZr when it is not.
                    cacheModel = posLogicCompoment.calcGoodsRebateByRate(cacheModel, existGoods.getFlowId(), accreditNo, tempzkl);
                } else if (ManipulatePrecision.doubleCompare(tempzr, 0.0, 2) > 0) {
                    if (ManipulatePrecision.doubleCompare(discamount, 0.0, 2) > 0) {
                        cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, discamount, 1);
                    } else {
                        cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, tempzr);

                    }
                }
            }

            // The volume cap applies only when maxSaleMoney and maxBusinessVolume are both
            // positive; for example, oughtPay 5200 against 5000 gives CODE_20045.
            if (cacheModel.getMaxSaleMoney() > 0 && maxBusinessVolume > 0 && cacheModel.getOrder().getOughtPay() > maxBusinessVolume) {
                return Code.CODE_20045.getRespBase(new Object[]{});
            }

            // The line is found again by GUID because promotion may have replaced it, and it keeps
            // the category properties set earlier.
            Goods returnGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());

            returnGoods.setCategoryPropertys(existGoods.getCategoryPropertys());

            // Whole-order rate and amount discounts present before the edit are recalculated over
            // the new line values under the current grant's gh.
            if (orderTempZzk != 0) {
                //重算整单折扣
                cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), orderTempZzk);
            }
            if (orderTempZzr != 0) {
                //重算整单折让
                cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), orderTempZzr);
            }

            double newAmount = returnGoods.getSaleAmount();


            // Price edits log editPrice, flag "2" logs rebate, and a quantity edit logs editQty
            // only when the amount fell (30 to 20 logs 10); flag "4" writes no log.
            if ("1".equals(flag) || "3".equals(flag)) {

                goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editPrice, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());
            } else if ("2".equals(flag)) {
                goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());
            } else if ("0".equals(flag) && oldAmount > newAmount) {
                goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editQty, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());
            }

            UpdateCartGoodsOut out = new UpdateCartGoodsOut();
            out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));

            // For a quantity edit the response describes the line as it was before the edit, with
            // saleAmount set to the drop in amount.
            if ("0".equals(flag)) {
                DelGoodsInfo updateGood = new DelGoodsInfo();
                updateGood.setBarNo(updateGoods.getBarNo());
                updateGood.setGoodsCode(updateGoods.getGoodsCode());
                updateGood.setGoodsDisplayName(updateGoods.getGoodsDisplayName());
                updateGood.setGoodsName(updateGoods.getGoodsName());
                updateGood.setGoodsNo(updateGoods.getGoodsNo());
                updateGood.setQty(updateGoods.getQty());
                updateGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldAmount - newAmount));
                out.setUpdateGood(updateGood);
            }
            // Shop stock is checked when the quantity went up, fkcxs is "N", the line has no
            // excess-sale allowance and gbmanamode is "1".
            if (updateGoods.getQty() < existGoods.getQty() &&
                    ("N".equals(fkcxs) && (0 == updateGoods.getIsExcessSale()) && ("1".equals(updateGoods.getGbmanamode())))) {
                Set<String> goodsCodes = new HashSet<>();
                goodsCodes.add(existGoods.getGoodsCode());
                RespBase response = searchShopStock(session, cacheModel, goodsCodes);
                if (Code.SUCCESS.getIndex() != response.getRetflag()) {
                    return response;
                }
            }

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            // On success the updated cache and the POS order are returned under "CHANGEGOODSTIFY".
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "CHANGEGOODSTIFY");
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20046.getRespBase(new Object[]{Utils.getLastExceptionMessage(e)});
        }
    }

    /**
     * Adds points-exchange handling to cart edits. Flags "998" (apply exchange) and "999" (cancel
     * exchange) skip updateCartGoods2 and work on the incoming vo; other flags are edited first.
     * The line's exchange amounts and points are then reset to per-unit value × quantity, for
     * example 30 × 2 = 60, before the checks below.
     */
    @Override
    public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {
        UpdateCartGoodsIn updateGoodsIn = JSON.toJavaObject(vo.getJsonObject(), UpdateCartGoodsIn.class);
        ResqVo resqVo = null;
        RespBase respBase = null;
        if ("998".equals(updateGoodsIn.getFlag()) || "999".equals(updateGoodsIn.getFlag())) {
            resqVo = vo;
        } else {
            respBase = this.updateCartGoods2(session, vo);
            if (0 != respBase.getRetflag()) {
                return respBase;
            }
            resqVo = (ResqVo) respBase.getData();
        }
        Goods existGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(), resqVo.getCacheModel().getGoodsList());
        existGoods.setR10ExchangeAmountViwe(ManipulatePrecision.mul(existGoods.getOrgR10ExchangeAmountViwe(), existGoods.getQty()));
        existGoods.setR10ExchangeAmount(ManipulatePrecision.mul(existGoods.getOrgR10ExchangeAmount(), existGoods.getQty()));
        existGoods.setR10ExchangePoint(ManipulatePrecision.mul(existGoods.getOrgR10ExchangePoint(), existGoods.getQty()));
        UpdateCartGoodsOut out = JSONObject.parseObject(resqVo.getJsonObject().toJSONString(), UpdateCartGoodsOut.class);
        log.info("existGoods>>>>>" + JSONObject.toJSONString(existGoods));
        // The exchange rules below apply only to a line with exchange points above zero on an
        // order whose member has a non-empty card.
        if (0 < existGoods.getR10ExchangePoint() && null != resqVo.getCacheModel().getGoodsList() && 0 < resqVo.getCacheModel().getGoodsList().size() && null != resqVo.getCacheModel().getOrder().getConsumersData() && !"".equals(resqVo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) && null != vo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) {
            // Price edits (flags 1, 2, 3) on a line already exchanged are refused with CODE_50132.
            if (("1".equals(updateGoodsIn.getFlag()) || "2".equals(updateGoodsIn.getFlag()) || "3".equals(updateGoodsIn.getFlag())) && existGoods.isR10isJFHG()) {
                return new RespBase(Code.CODE_50132.getIndex(), "当前商品已参与积分换购，不允许改价", vo.getCacheModel().getFlowNo(), "CHANGEGOODSTIFY");
            }
            if ("998".equals(updateGoodsIn.getFlag())) {
                // Applying an exchange needs the exchange amount to be within the line's net value
                // (50133), the points within the member's balance (50134) and no manual adjust
                // discount on the line (50137).
                if (existGoods.getR10ExchangeAmountViwe() > (existGoods.getSaleValue() - existGoods.getTotalDiscountValue())) {
                    return new RespBase(Code.CODE_50133.getIndex(), "换购金额大于当前商品销售金额", vo.getCacheModel().getFlowNo(), "CHANGEGOODSTIFY");
                }
                if (existGoods.getR10ExchangePoint() > resqVo.getCacheModel().getOrder().getConsumersData().getPoint()) {
                    return new RespBase(Code.CODE_50134.getIndex(), "换购积分大于当前会员总积分", vo.getCacheModel().getFlowNo(), "CHANGEGOODSTIFY");
                }
                if (0 != existGoods.getAdjustDiscountValue()) {
                    log.info("existGoods.getAdjustDiscountValue>>>>>>>>" + existGoods.getAdjustDiscountValue());
                    return new RespBase(Code.CODE_50137.getIndex(), "当前商品存在手工折扣不允许积分换购", vo.getCacheModel().getFlowNo(), "CHANGEGOODSTIFY");
                }
                existGoods.setR10isJFHG(true);
                existGoods.setFlag("Z");
                existGoods.setR10PointPaycode(updateGoodsIn.getR10PointPaycode());
                // The line is marked as exchanged with flag "Z", and the request is then rewritten
                // as a flag "1" price edit at the list price and sent to the parent's
                // updateCartGoods, not to updateCartGoods2.
                updateGoodsIn.setFlag("1");
                updateGoodsIn.setGuid(existGoods.getGuid());
                updateGoodsIn.setRefPrice(existGoods.getListPrice());
                log.info("换购请求改价入参：" + JSONObject.toJSONString(updateGoodsIn));
                vo.setCacheModel(resqVo.getCacheModel());
                vo.setJsonObject(JSONObject.parseObject(JSONObject.toJSONString(updateGoodsIn)));
                respBase = super.updateCartGoods(session, vo);
                if (0 != respBase.getRetflag()) {
                    return respBase;
                }
                resqVo = (ResqVo) respBase.getData();
                out = JSONObject.parseObject(resqVo.getJsonObject().toJSONString(), UpdateCartGoodsOut.class);
                log.info("1设置换购标识完成" + vo.getCacheModel().getFlowNo());
            }
            // Cancelling clears the exchange marker and restores flag "1" on the line, with no
            // repricing call.
            if ("999".equals(updateGoodsIn.getFlag())) {
                existGoods.setR10isJFHG(false);
                existGoods.setFlag("1");
                log.info("2设置换购标识完成" + vo.getCacheModel().getFlowNo());
            }
        }

        // The order is rebuilt from the latest cache so that the reply reflects the exchange
        // fields changed above.
        out.setOrder(orderTransfer.toOrderForPosSingle(resqVo.getCacheModel()));
        resqVo = ResqVo.buildReqVo(resqVo.getCacheModel(), (JSONObject) JSON.toJSON(out));

        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "CHANGEGOODSTIFY");
    }

    /**
     * Returns the cache unchanged, so no member login takes place for refunds at this level.
     */
    @Override
    public CacheModel loginMemberForRefund(ServiceSession session,ResqVo vo,CacheModel cacheModel){
         return cacheModel;
    }


}
