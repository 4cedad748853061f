/*
 * Handles member login and login cancel for a POS sale, then reprices the cached order for the new
 * member state. login either clears the member from the request's cache model (certifyType CANCEL
 * with a flowNo), or checks the request fields, authenticates the customer through r10VipService
 * and maps the first card of the reply into a ConsumersData. Without a flowNo only that member is
 * answered; with one it is put onto the cached order. When the order has goods (and, on login, no
 * originTerminalSno), calcAfterMemberLoginOrCancel clears earlier promotion and point-exchange
 * results on each line and resets member-price discounts through resetErpcustdiscount. It then
 * reruns promotions through calcPopRemoteService, single-line when popMode is 1 or whole-order
 * when it is 2, before posLogicCompoment applies the adjust discount.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.R10CardDef;
import com.calnotor.business.javaPos.struct.promotionCentre.R10CustMember;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CrminfoAuthIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.R10VipLoginReq;
import com.calnotor.business.javaPos.struct.promotionCentre.response.R10MemberOutDef;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.R10VipSaleBS;
import com.calnotor.business.service.R10VipService;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * R10会员销售扩展点接口实现类
 */
public class R10VipSaleBSImpl implements R10VipSaleBS{

    private static final Logger log = LoggerFactory.getLogger(R10VipSaleBSImpl.class);

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;
    @Autowired
    private PosLogicCompoment posLogicCompoment;
    @Autowired
    private R10VipService r10VipService;

    @Autowired
    protected RedisUtil redisUtil;

    /**
     * Method path passed as the last argument of r10VipService.execute for the member
     * authentication call in login.
     */
    private static String AUTH = "/ocm-valuecard-webin/rest?method=calnotor.ocm.info.main.auth";

    /**
     * Returns a RespBase on every path: retflag 0 with the cache model when an order is present,
     * Code.SUCCESS with a ResqVo when no flowNo was sent, or an error code for a missing field, a
     * missing cache or a failed auth.
     */
    @Override
    public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        String certifyType = paramsObject.getString("certifyType");
        String flowNo = paramsObject.getString("flowNo");
        // Cancel is matched case-insensitively and acts only when a flowNo is present; a cancel
        // without a flowNo falls through to the normal login checks below.
        if(certifyType != null && certifyType.equalsIgnoreCase("CANCEL")){
            if(StringUtils.isNotBlank(flowNo)){
                CacheModel cacheModel = rvo.getCacheModel();
                // A cancel on a missing cache answers CODE_40003 with the flowNo, not the CODE_60
                // that login uses for the same case.
                if (cacheModel == null) {
                    return Code.CODE_40003.getRespBase(paramsObject.getString("flowNo"));
                }
                //设置为空
                Order order = cacheModel.getOrder();
                // Cancelling zeroes both point totals and replaces the member with a fresh
                // ConsumersData object.
                order.setTotalPoint(0);
                order.setThisTimePoint(0);
                order.setConsumersData(new ConsumersData());
                cacheModel.setOrder(order);
                // Repricing is needed only when there are goods lines; an order with no goods is
                // returned with just the member cleared.
                if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0L) {
                    //会员登陆后的数据回溯
                    rvo.setCacheModel(cacheModel);
                    cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                }
                RespBase rep = new RespBase();
                rep.setRetflag(0);
                rep.setData(cacheModel);
                return rep;
            }
        }
        CacheModel cacheModel = rvo.getCacheModel();
        // With a flowNo the caller expects an order in cache, so a missing cache is an error; with
        // no flowNo a plain member lookup goes ahead even when cacheModel is null.
        if (cacheModel == null && StringUtils.isNotEmpty(flowNo)) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        } else {
            // Required fields are checked in this order, and only the first blank one is named in
            // CODE_100001.
            R10VipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, R10VipLoginReq.class);
            if (StringUtils.isBlank(paraIn.getChannel())) {
                return Code.CODE_100001.getRespBase("channel");
            } else if (StringUtils.isBlank(paraIn.getErpCode())) {
                return Code.CODE_100001.getRespBase("erpCode");
            } else if (StringUtils.isBlank(paraIn.getShopCode())) {
                return Code.CODE_100001.getRespBase("shopCode");
            } else if (StringUtils.isBlank(paraIn.getTestType())) {
                return Code.CODE_100001.getRespBase("testType");
            } else if (StringUtils.isBlank(paraIn.getCustNo())) {
                return Code.CODE_100001.getRespBase("custNo");
            } else {
                CrminfoAuthIn req = new CrminfoAuthIn(paraIn);
                // The auth call gets a null first argument and the AUTH path; its data is read as
                // R10MemberOutDef only when returncode is "0".
                ServiceResponse resp = this.r10VipService.execute(null, session, JSONObject.toJSONString(req), R10MemberOutDef.class, AUTH);
                if (!"0".equals(resp.getReturncode())) {
                    // Any other returncode becomes the RespBase code, so it must be numeric text
                    // or Integer.parseInt throws NumberFormatException; the response data goes
                    // back as JSON in the message.
                    return new RespBase(Integer.parseInt(resp.getReturncode()), JSONObject.toJSONString(resp.getData()));
                } else {
                    R10MemberOutDef custRep = (R10MemberOutDef)resp.getData();
                    R10CustMember custmember = custRep.getCustmember();
                    BaseOutModel out = new BaseOutModel();
                    OrderForPos ofs = new OrderForPos();
                    ConsumersData custData = new ConsumersData();
                    custData.setConsumersId(custRep.getCid());
                    // Only the first card is read; with no card list, card number and points stay
                    // unset and the card number falls back to the customer id below.
                    if (null != custmember.getCardlist() && custmember.getCardlist().size() > 0) {
                        R10CardDef r10CardDef = custmember.getCardlist().get(0);
                        custData.setConsumersCard(r10CardDef.getCard_no());
                        custData.setPoint(r10CardDef.getPoint());
                    }

                    custData.setConsumersCName(custmember.getCmnickname());
                    // Mobile prefers cmmobile1 and falls back to cmtel, even when that is empty
                    // too.
                    if (StringUtils.isNotEmpty(custmember.getCmmobile1())) {
                        custData.setMobile(custmember.getCmmobile1());
                    } else {
                        custData.setMobile(custmember.getCmtel());
                    }

                    // The same custType fills both custType and consumersType; a non-empty
                    // consumersType is what lets resetErpcustdiscount apply member prices.
                    custData.setCustType(custRep.getCustType());
                    custData.setConsumersType(custRep.getCustType());
                    // A member with no card gets the customer id as card number, e.g. cid 1001
                    // with no card list gives card "1001".
                    if (StringUtils.isBlank(custData.getConsumersCard())) {
                        custData.setConsumersCard(custData.getConsumersId());
                    }

                    if (StringUtils.isNotBlank(custmember.getCmbirthday())) {
                        custData.setConsumers_birthday(custmember.getCmbirthday());
                    }

                    if (StringUtils.isNotBlank(custmember.getCmsex())) {
                        custData.setCmSex(custmember.getCmsex());
                    }

                    ofs.setConsumersData(custData);
                    // No flowNo means no order context: the member is returned in a BaseOutModel
                    // inside a ResqVo built around whatever cache model came in, which may be
                    // null.
                    if (StringUtils.isEmpty(flowNo)) {
                        out.setOrder(ofs);
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
                        log.info("查询营销会员出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "PROMOTIONVIPLOGIN")));
                        return new RespBase(Code.SUCCESS, resqVo, flowNo);
                    } else {
                        Order order = cacheModel.getOrder();
                        // For orders of type Y12, login is refused with CODE_40024 if any line has
                        // electronic or physical stamps above zero, before the member is attached.
                        if ("Y12".equals(order.getOrderType())) {
                            for (Goods sg : cacheModel.getGoodsList()) {
                                if (sg.getElectronicStamp() > 0.0D || sg.getPhysicalStamp() > 0.0D) {
                                    return Code.CODE_40024.getRespBase();
                                }
                            }
                        }

                        RespBase rep = new RespBase();
                        // A grant card already on the previous member, with its zkl, is copied
                        // onto the new member so the login keeps it.
                        if (null != cacheModel.getOrder().getConsumersData().getGrantCard() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getGrantCard())) {
                            custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                            custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                        }

                        order.setConsumersData(custData);
                        cacheModel.setOrder(order);
                        rvo.setCacheModel(cacheModel);
                        // Recalculation is skipped when originTerminalSno is set or there are no
                        // goods; the member is still attached and the cache returned.
                        if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0L) {
                            cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                        }

                        rep.setRetflag(0);
                        rep.setData(cacheModel);
                        return rep;
                    }
                }
            }
        }
    }

    /**
     * Clears market results and the seqNo, zeroes each line's R10 exchange fields and remark, and
     * reapplies the member discount per line, then reruns promotions by popMode. Any other popMode
     * skips promotions and goes straight to calcAdjustDiscAfterOrder. Returns the recalculated
     * cache, or the cleared one if the remote call fails.
     */
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
        cacheModel.callMarketClear();
        cacheModel.getOrder().setSeqNo(null);
        List<Goods> goodsList = cacheModel.getGoodsList();

        for (Goods goods : goodsList) {
            goods.setR10ExchangeAmount(0.0D);
            goods.setR10isJFHG(false);
            goods.setR10ExchangePoint(0.0D);
            goods.setR10ExchangeRate(0.0D);
            goods.setOrgR10ExchangeAmountViwe(0.0D);
            goods.setOrgR10ExchangeAmount(0.0D);
            goods.setOrgR10ExchangePoint(0.0D);
            goods.setR10ExchangeAmountViwe(0.0D);
            goods.setRemark("");
            // resetErpcustdiscount reads the member now on the order, so each line's discount
            // follows the login or cancel just applied.
            this.resetErpcustdiscount(cacheModel.getOrder().getConsumersData(), goods, cacheModel.getOrder());
        }

        vo.setCacheModel(cacheModel);
        RespBase<ResqVo> respBase;
        ResqVo resqVo;
        // popMode 1 sends the whole vo to the single-line service; only a retflag of 0 replaces
        // the cache, and an exception, including one from a null response, is logged and leaves
        // the cleared cache.
        if (cacheModel.getPopMode() == 1) {
            respBase = null;

            try {
                respBase = this.calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);
                if (0 == respBase.getRetflag()) {
                    resqVo = respBase.getData();
                    cacheModel = resqVo.getCacheModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("会员调用单行计算异常:" + e);
            }
        } else if (cacheModel.getPopMode() == 2) {
            // popMode 2 sends every line's guid with calcMode "0", then posLogicCompoment
            // recomputes the order amounts from the result.
            String calcMode = "0";
            List<String> guidList = new ArrayList();

            for (Goods goods : cacheModel.getGoodsList()) {
                guidList.add(goods.getGuid());
            }

            cacheModel = this.calcOrderPop(session, calcMode, cacheModel, vo, guidList);
            this.posLogicCompoment.calcOrderAmount(cacheModel);
        }

        // Runs after either mode, and also when popMode is neither 1 nor 2.
        cacheModel = this.posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
        return cacheModel;
    }

    /**
     * Builds a CountAllIn for the given guids with shop, terminal, count, summed quantity,
     * no-price gifts and limited pay codes. Returns the cache from calcAllPop when its response
     * carries data, else the cache passed in.
     */
    protected CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, List<String> guidList) {
        RespBase resp = new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
        countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        countAllIn.setGuidList(guidList);
        countAllIn.setCount(guidList.size());
        double qty = 0.0D;

        // 只累计选中guid对应商品的数量
        for (Goods g : cacheModel.getGoodsList()) {
            // Each matching guid adds its line's qty, so lines A (qty 2) and B (qty 3) listed once
            // each give 5, and a guid listed twice adds its line twice.
            for (String guid : countAllIn.getGuidList()) {
                if (guid.equals(g.getGuid())) {
                    qty += g.getQty();
                }
            }
        }

        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        // gainLimitedPayCodes is given the cache together with the countAllIn filled so far.
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        vo.setCacheModel(cacheModel);
        RespBase<ResqVo> respBase = new RespBase();

        try {
            // If this call throws, respBase is still the empty RespBase created above, so it
            // carries no data and the cache passed in is kept.
            respBase = this.calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Unlike the single-line path, retflag is not checked here; any response that carries data
        // replaces the cache.
        if (respBase.getData() != null) {
            ResqVo resqVo = respBase.getData();
            cacheModel = resqVo.getCacheModel();
        }
        return cacheModel;
    }

    /**
     * Recomputes one line's member discount and totals. The member branch runs only when the order
     * has a member with a consumersType, the line's popFlag is not "J" and the order has no group
     * buy; otherwise the line's member discount and its barcode-discount promotion details are
     * removed. Both branches end by recomputing the adjust, total and real discounts and
     * saleAmount, and return the same goods object.
     */
    public Goods resetErpcustdiscount(ConsumersData consumersData, Goods goods, Order order) {
        log.info("goods.getPopFlag()>>>>>>>>" + goods.getPopFlag());
        double shareDiscount2;
        if (null != consumersData && !StringUtils.isEmpty(consumersData.getConsumersType()) && !"J".equals(goods.getPopFlag()) && !order.getHasGroupBuy()) {
            if ("2".equals(consumersData.getLoginMode()) && "J".equals(goods.getPopFlag())) {
                return goods;
            } else {
                shareDiscount2 = 0.0D;
                log.info("goods.getMemberPrice()>>>>>>>>" + goods.getMemberPrice());
                // Only lines with a positive member price get a member discount; the other lines
                // in this branch just have their totals recomputed.
                if (goods.getMemberPrice() > 0.0D) {
                    log.info("开始记录会员价");
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                    log.info("getSaleValue>>>>>>" + goods.getSaleValue());
                    log.info("getMemberPrice>>>>>>" + goods.getMemberPrice());
                    // barcodeDiscount is (listPrice − memberPrice) × qty, rounded by the line's
                    // precision mode; e.g. list 10.00, member 8.50 and qty 3 give 4.50 before
                    // rounding.
                    double barcodeDiscount = ManipulatePrecision.getDetailOverFlow((goods.getListPrice() - goods.getMemberPrice()) * goods.getQty(), precisionMode);
                    log.info("barcodeDiscount>>>>>>" + barcodeDiscount);
                    log.info("getTempZkDiscount>>>>>>" + goods.getTempZkDiscount());
                    log.info("getTempZrDiscount()>>>>>>" + goods.getTempZrDiscount());
                    // When the line has an adjust discount, the member discount is positive and
                    // the temp amount discount is smaller than it, the manual discount fields are
                    // reset and the rate goes back to 100.
                    if (goods.getAdjustDiscountValue() > 0.0D && barcodeDiscount > 0.0D && goods.getTempZrDiscount() < barcodeDiscount) {
                        log.info("清除单行手工折扣");
                        goods.setTempZkDiscount(0.0D);
                        goods.setDiscAmount(0.0D);
                        goods.setTempZrDiscount(0.0D);
                        goods.setTempZkl(100.0D);
                        goods.setTempZkl(100.0D);
                    }

                    if (goods.getAdjustDiscountValue() > 0.0D && barcodeDiscount > 0.0D && goods.getTempZrDiscount() < barcodeDiscount) {
                        log.info("清除单行手工折扣");
                        goods.setTempZkDiscount(0.0D);
                        goods.setDiscAmount(0.0D);
                        goods.setTempZrDiscount(0.0D);
                        goods.setTempZkl(100.0D);
                        goods.setTempZkl(100.0D);
                    }

                    log.info("添加myshop会员折扣");
                    // These are the fields that the clearing branch resets to 0 or empty when the
                    // member goes away.
                    goods.setBarcodeDiscount(barcodeDiscount);
                    goods.setDisMode(3);
                    goods.setDisValue(goods.getMemberPrice());
                    goods.setDiscType("0");
                    shareDiscount2 = goods.getShareDiscount2();
                    goods.setFdmode("3");
                    // vipfdzkfd is shareDiscount2 divided by 100, e.g. 25 becomes 0.25, passed
                    // through doubleConvert with the arguments 4 and 1.
                    goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(shareDiscount2 / 100.0D, 4, 1));
                }

                // The order of these steps matters: total discount is read back after getZZK sets
                // it, and both the real total and saleAmount derive from it; e.g. saleValue 30
                // with total 4.5 leaves saleAmount 25.5.
                goods.setAdjustDiscountValue(this.posLogicCompoment.getAdjustDiscount(goods));
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                return goods;
            }
        } else {
            log.info("清除会员折扣");
            goods.setBarcodeDiscount(0.0D);
            goods.setDisMode(0);
            goods.setDiscType("");
            goods.setDisValue(0.0D);
            if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
                // Removing by index inside the loop is balanced by --i, so the element shifted
                // into slot i is checked next; e.g. adjacent barcode-discount entries at 0 and 1
                // are both removed.
                for(int i = 0; i < goods.getPopDetailsInfo().size(); ++i) {
                    PopDetail pop = goods.getPopDetailsInfo().get(i);
                    if (YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                        goods.getPopDetailsInfo().remove(i);
                        --i;
                    }
                }
            }

            goods.setAdjustDiscountValue(this.posLogicCompoment.getAdjustDiscount(goods));
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
            return goods;
        }
    }
}
