/*
 * Implements the POS coupon and points payment service. Most public methods take a JSON request
 * and the CacheModel held in the ResqVo. They call a remote service: the coupon centre through
 * CouponCentreService, the HdHttpRequest or MohoHttpRequest helpers, or the member points gateway
 * through PayTools. The reply becomes Payment rows in the cached order. After rows change,
 * posLogicCompoment (or posLogicService) recomputes the balances, and the order is rebuilt as a
 * BaseOutModel by orderTransfer and wrapped with the cache in a new ResqVo. Terminal settings are
 * read from Redis under RedisKey.CACHEID plus shop code plus terminal number; they give the
 * pay-mode details and a training-mode switch that routes several calls to local simulators.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponConditions;
import com.calnotor.business.javaPos.struct.CouponProperty;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyQueryOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponPayOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOnlineOut;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.javaPos.struct.request.CouponActivitySearchIn;
import com.calnotor.business.javaPos.struct.request.CouponComsumeIn;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.javaPos.struct.response.AddQrCodeOut;
import com.calnotor.business.javaPos.struct.response.CouponActivitySearchOut;
import com.calnotor.business.javaPos.struct.response.CouponComsumeOut;
import com.calnotor.business.javaPos.struct.wslf.request.CustomerPayReqDef;
import com.calnotor.business.javaPos.struct.wslf.request.SaleCorrectReqDef;
import com.calnotor.business.javaPos.struct.wslf.response.CustomerPayRevDef;
import com.calnotor.business.javaPos.struct.wslf.response.SaleCorrectRevDef;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.CouponDeleteIn;
import com.calnotor.business.model.CouponRemoveIn;
import com.calnotor.business.model.GetRepealPayInfoIn;
import com.calnotor.business.model.HdCouponOut;
import com.calnotor.business.model.moho.ConsumeOrderCouponOut;
import com.calnotor.business.model.moho.CouponDeductDetail;
import com.calnotor.business.model.moho.CouponProductDeductDetail;
import com.calnotor.business.model.moho.HdCouponDeleteIn;
import com.calnotor.business.model.moho.MohoCouponPreviewIn;
import com.calnotor.business.model.moho.QueryOrderCouponCalcOut;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.util.AmountUtil;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayTools;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.moho.HdHttpRequest;
import com.calnotor.business.util.moho.MohoHttpRequest;
import com.calnotor.business.util.moho.MohoHttpRequestEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Collaborators arrive through field injection. The class keeps no per-request state of its own
 * apart from the static GlobalInfo host and port, which pointsPayment and integralRepeal write.
 * All order state lives in the CacheModel passed in with each call.
 */
public class CouponSaleBSImpl  implements CouponSaleBS {
    private static final Logger log = LoggerFactory.getLogger(CouponSaleBSImpl.class);

    /**
     * HTTP client handed unchanged to every couponCentreService call as its first argument;
     * nothing in this class calls it directly.
     */
    RestTemplate restTemplate;

    /**
     * Balance engine: calcBalance, calcPayBalance, calcPayAmout and calcDeletePay each take the
     * cached model and hand back a model that callers here mostly reassign and then inspect for
     * calcResult -1.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;
    /**
     * Used only by couponQueryAndPay, whose CalcOrderAmountByPayReturn takes one returned payment
     * row and gives back the recalculated model.
     */
    @Autowired
    PosLogicService posLogicService;
    /**
     * Gateway to the coupon centre for queries (couponBuyQuery, couponuseGetOnline), payment
     * (couponusePay), removal (couponuseRemovePay) and consume or reversal (cpfconsume,
     * couponAndPointsConsume). Each reply is a ServiceResponse whose return code "0" means
     * success.
     */
    @Autowired
    public CouponCentreService couponCentreService;

    /**
     * Holds the per-terminal configuration JSON under CACHEID + shopCode + terminalNo, read here
     * for pay modes, the training-mode flag and the member-server settings.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Supplies the member points calls CustomerPay and SaleCorrect and reads the organisation code
     * (JGDM) and host:port (JTHY) out of the terminal configuration.
     */
    @Autowired
    PayTools payTools;

    /**
     * Builds coupon-centre request objects (CouponuseGetOnlineIn, CouponPayIn) from the cached
     * order and the parsed request.
     */
    @Autowired
    CalcTransfer calcTransfer;
    /**
     * Turns the CacheModel into the OrderForPos that every successful response carries inside a
     * BaseOutModel.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Maps coupon-centre SellCoupon lists to the POS Coupon type before they are sorted and stored
     * on the order.
     */
    @Autowired
    public CouponTransfer couponTransfer;

    /**
     * Converts between coupon-centre SellPayment rows and POS Payment rows in both directions,
     * including the AddQrCodeOut split of payments and coupons.
     */
    @Autowired
    public PaymentTransfer paymentTransfer;

    @SoaAnnotation("/apiVipRemoteService.do")
    private VipRemoteService vipService;


    /**
     * 旧版减法-买券活动查询
     */
    @Override
    public RespBase activitySearch(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        // Common session parameters are validated first. The four keys below are then each
        // required, and the reply names only the first one that is missing.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // A key that is present but holds an empty string is refused the same way as an absent
        // key.
        if (!paramsObject.containsKey("consumersId") || paramsObject.getString("consumersId").isEmpty()) {
            return new RespBase(-1, "买券活动查询必须包含参数[{0}]", "会员id");
        }

        if (!paramsObject.containsKey("consumersType") || paramsObject.getString("consumersType").isEmpty()) {
            return new RespBase(-1, "买券活动查询必须包含参数[{0}]", "会员类型");
        }

        if (!paramsObject.containsKey("promotionType") || paramsObject.getString("promotionType").isEmpty()) {
            return new RespBase(-1, "买券活动查询必须包含参数[{0}]", "活动类型");
        }
        if (!paramsObject.containsKey("certifyType") || paramsObject.getString("certifyType").isEmpty()) {
            return new RespBase(-1, "买券活动查询必须包含参数[{0}]", "certifyType");
        }

        // The whole parameter object is parsed into the typed request, so fields not checked
        // above, such as flowNo, come along with it.
        CouponActivitySearchIn couponActivitySearchIn = JSON.parseObject(paramsObject.toJSONString(), CouponActivitySearchIn.class);
        String flowNo = couponActivitySearchIn.getFlowNo();
        CacheModel cacheModel = vo.getCacheModel();
        // The cache is checked before the remote call because the result list is stored in it;
        // without a cache the caller is told to initialise the order again.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", flowNo);
        }

        // A non-zero return code is passed back with code -1 and the service's data serialised as
        // JSON text.
        ServiceResponse resp = couponCentreService.couponBuyQuery(restTemplate, session, couponActivitySearchIn);

        if (!"0".equals(resp.getReturncode())) {
            return new RespBase(-1, resp.getReturncode(), JSONObject.toJSONString(resp.getData()));
        }

        JSONObject obj = (JSONObject) resp.getData();
        // The reply data must contain a datalist array, which is parsed into CouponBuyQueryOut
        // entries. An empty list falls through to the 100000 reply below.
        List<CouponBuyQueryOut> buyCouponList = JSON.parseArray(obj.getJSONArray("datalist").toJSONString(), CouponBuyQueryOut.class);
        if (CollectionUtils.isNotEmpty(buyCouponList)) {
            List<Coupon> couponList = new ArrayList<>(buyCouponList.size());

            Coupon coupon = null;
            for (CouponBuyQueryOut c : buyCouponList) {
                coupon = new Coupon();
                // Each offer gets a fresh guid so it can be told apart even when two offers share
                // an event.
                coupon.setGuid(UUIDUtils.buildGuid());
                coupon.setCash(c.getCash());
                coupon.setCouponDesc(c.getCouponDesc());
                coupon.setCouponExp(c.getCouponExp());
                coupon.setCouponName(c.getCouponName());
                coupon.setRestNumDay(c.getRestNumDay());
                coupon.setFaceValue(c.getFaceValue());
                coupon.setExpDate(c.getEventExpDate());
                // eventId arrives as text and is parsed with Long.parseLong; a non-numeric id
                // throws out of this method, which declares throws Exception.
                coupon.setEventId(Long.parseLong(c.getEventId()));
                coupon.setTotnum(c.getTotnum()); // 添加totnum
                coupon.setCouponRule(c.getCouponRule()); // 添加couponRule
                couponList.add(coupon);
            }

            // The list replaces any earlier buy-coupon query on the cache and is also sent back as
            // CouponActivitySearchOut inside the ResqVo.
            cacheModel.setQueryBuyCouponList(couponList);

            CouponActivitySearchOut couponActivitySearchOut = new CouponActivitySearchOut(couponList);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(couponActivitySearchOut));
            return new RespBase(Code.SUCCESS, resqVo, "");

        } else {
            // No offers is reported as a FAIL with sub code 100000 rather than as an empty
            // success.
            return Code.FAIL.getRespBase("100000", "没有查到可买券列表");
        }

    }


    /**
     * 优惠一券通核销
     */
    @Override
    public RespBase consume(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Scene and the sellPayment array are required. The scene decides the flag put on every
        // incoming row.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // sellPayment must be a non-empty JSON array, and scene must be a non-empty string.
        if (!paramsObject.containsKey("sellPayment") || paramsObject.getJSONArray("sellPayment").isEmpty()) {
            return new RespBase(-1, "券核销必须包含参数[{0}]", "支付列表");
        }

        if (!paramsObject.containsKey("scene") || paramsObject.getString("scene").isEmpty()) {
            return new RespBase(-1, "券核销必须包含参数[{0}]", "支付类型");
        }
        CouponComsumeIn in = JSONObject.toJavaObject(paramsObject, CouponComsumeIn.class);

        // The bound list is checked again after conversion to CouponComsumeIn, so an array that
        // yields no Payment objects is also refused.
        if (CollectionUtils.isEmpty(in.getSellPayment())) {
            return new RespBase(-1, "券核销必须包含参数[{0}]", "积分列表");
        }
        // The cache must exist, because the rows are written into its payments and
        // tempSalePayments lists.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", paramsObject.getString("flowNo"));
        }
        List<Payment> inPayment = in.getSellPayment();
        List<Payment> cachePayments = cacheModel.getPayments();
        // A cache without a payment list gets an empty one attached, so the rows added below land
        // in the model itself.
        if (null == cachePayments) {
            cachePayments = new ArrayList<>();
            cacheModel.setPayments(cachePayments);
        }
        // offset starts at the current row count, and each incoming row takes the next 1-based
        // number. For example, with 2 cached rows the first new row is 3 and the second is 4.
        int offset = cachePayments.size();
        String scene = in.getScene();
        for (Payment p : inPayment) {
            p.setPuid(String.valueOf(UniqueID.getUniqueID()));
            //优惠一券通标识 后续好处理
            p.setIsCoupon("Y");
            offset++;
            p.setRowno(offset);
            p.setIsDirectDel(true);
            // Scene "3" marks the row with flag 3; any other scene gives flag 1 (per the file's
            // own comments, 1 is payment and 3 is coupon write-off).
            if ("3".equals(scene)) {
                p.setFlag("3");
            } else {
                p.setFlag("1");
            }

            // 支付来源首位标记为券，保留原第二位
            if (null != p.getPaymentSource()) {
                // The new source keeps the second character of the old one behind a leading Y. For
                // example, "AB" becomes "YB", while "A", an empty string or null become "Y " with
                // a space.
                String PaymentSource = "";
                if (p.getPaymentSource().length() <= 1) {
                    PaymentSource = " ";
                } else if (p.getPaymentSource().length() > 1) {
                    PaymentSource = p.getPaymentSource().charAt(1) + "";
                }
                p.setPaymentSource("Y" + PaymentSource);
            } else {
                p.setPaymentSource("Y ");
            }
            cachePayments.add(p);
            // khAmount is the part of this row still to be taken off matching rows in
            // tempSalePayments. The loop runs only while the row's own money is positive.
            double khAmount = p.getMoney();
            String poptype = "";
            // A temp row matches when its popFlag is "1", its pay type is FQKH, its pay code is
            // SYTK, its copType equals the coupon row's, and it still holds money.
            for (int i = 0; i < cacheModel.getTempSalePayments().size() && p.getMoney() > 0; i++) {
                Payment sp = cacheModel.getTempSalePayments().get(i);
                //寻找符合代收金额优惠的分期付款方式
                if (sp.getPopFlag().equals("1") &&
                        null != sp.getPayType() &&
                        sp.getPayType().equals("FQKH") &&
                        sp.getPayCode().equals("SYTK") &&
                        sp.getCopType().equals(p.getCopType()) &&
                        sp.getMoney() > 0.0) {
                    // If the temp row holds more than is left (compared at 2 decimals), it is
                    // reduced and nothing remains; otherwise it is zeroed and its money is
                    // subtracted from what is left. For example, rows of 30 and 50 against 60 end
                    // at 0 and 20.
                    if (ManipulatePrecision.doubleCompare(sp.getMoney() - khAmount, 0, 2) > 0) {
                        sp.setMoney(sp.getMoney() - khAmount);
                        sp.setAmount(sp.getAmount() - khAmount);
                        khAmount = 0;
                    } else {
                        khAmount -= sp.getMoney();
                        sp.setMoney(0.0);
                        sp.setAmount(0.0);
                    }
                    // Because a match needs popFlag "1", poptype ends as "1" when any temp row
                    // matched and stays empty otherwise.
                    if (null != sp.getPopFlag() && sp.getPopFlag().length() > 0) {
                        poptype = sp.getPopFlag().charAt(0) + "";
                    }
                }
            }

            //增加一个红冲优惠的付款行
            Payment spkh = (Payment) p.clone();
            // A clone of the coupon row becomes a negated FQKH line with the same amount and money
            // times -1. It is flagged with poptype and numbered after the last temp row.
            spkh.setPayType("FQKH");
            spkh.setPayCode("FQKH");
            spkh.setAmount(spkh.getAmount() * -1);
            spkh.setMoney(spkh.getMoney() * -1);
            spkh.setFlag(poptype);
            spkh.setPopFlag(poptype);
            spkh.setRowno(cacheModel.getTempSalePayments().size() + 1);
            cacheModel.getTempSalePayments().add(spkh);

        }
        // Balances are recalculated once, after all rows are added. A -1 result returns the
        // model's error code, or RESPONSE_FAILURE when that code is empty.
        cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
        Integer calcResult = cacheModel.getCalcResult();
        if (calcResult != null && calcResult == -1) {
            String errCode = PosReturnCode.RESPONSE_FAILURE;
            if (cacheModel.getErrCode().length() > 0) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase(-1, errCode, cacheModel.getErrMsg());
        }

        // The response is built from the recalculated order converted by orderTransfer and
        // returned with the cache under the COUPONCOMSUME tag.
        Order order = cacheModel.getOrder();
        CouponComsumeOut couponComsumeOut = new CouponComsumeOut();
        couponComsumeOut.setExistPay(order.getExistPay());
        couponComsumeOut.setOughtPay(order.getOughtPay());
        couponComsumeOut.setOverageValue(order.getOverageValue());
        couponComsumeOut.setRemainValue(order.getRemainValue());
        couponComsumeOut.setPayments(cacheModel.getPayments());
        //统一转换成BaseOutModel
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "COUPONCOMSUME")));
        return new RespBase(Code.SUCCESS, resqVo, "COUPONCOMSUME");
    }

    @Override
    public RespBase query(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        // Seven request keys are mandatory after the common parameters, and the first blank one is
        // named in the CODE_500001 reply.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        if (StringUtils.isBlank(paramsObject.getString("channel"))) {
            return Code.CODE_500001.getRespBase("channel");
        }
        if (StringUtils.isBlank(paramsObject.getString("terminalSno"))) {
            return Code.CODE_500001.getRespBase("terminalSno");
        }
        if (StringUtils.isBlank(paramsObject.getString("scene"))) {
            return Code.CODE_500001.getRespBase("scene");
        }
        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return Code.CODE_500001.getRespBase("payCode");
        }
        if (StringUtils.isBlank(paramsObject.getString("consumersId"))) {
            return Code.CODE_500001.getRespBase("consumersId");
        }
        if (StringUtils.isBlank(paramsObject.getString("couponGroup"))) {
            return Code.CODE_500001.getRespBase("couponGroup");
        }
        if (StringUtils.isBlank(paramsObject.getString("distinct"))) {
            return Code.CODE_500001.getRespBase("distinct");
        }
        // The parameters are parsed once more into CouponQueryIn for calcTransfer; a null result
        // means the JSON could not be mapped.
        CouponQueryIn couponQueryIn = JSON.parseObject(paramsObject.toJSONString(), CouponQueryIn.class);
        if (null == couponQueryIn) {
            return Code.CODE_50025.getRespBase("入参转换失败");
        }
        // Both the cache and its order are required, because shop code, terminal number and
        // enterprise id are all taken from the order.
        CacheModel cacheModel = vo.getCacheModel();
        //判断购物车是否存在
        if (null == cacheModel) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", paramsObject.getString("flowNo"));
        }
        //判断购物车订单是否存在
        if (null == cacheModel.getOrder()) {
            return Code.CODE_50025.getRespBase("订单主体不能为空");
        }
        // The terminal configuration is read from Redis using the order's shop code and terminal
        // number. Its trainingMode flag switches to canned coupons without any remote call.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (trainingMode) {
            return trainingCouponQuery(cacheModel);
        }
        // The order's enterprise id is put on the session before the coupon-centre call, which the
        // file's comments name as the permission-check id.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcTransfer builds the online query from the cached order and the request. On code "0"
        // the data is cast to CouponuseGetOnlineOut, so the service must return that type.
        CouponuseGetOnlineIn couponPayIn = calcTransfer.transferCouponGetIn(cacheModel, couponQueryIn);
        ServiceResponse response = couponCentreService.couponuseGetOnline(restTemplate, session, couponPayIn);

        if ("0".equals(response.getReturncode())) {
            CouponuseGetOnlineOut couponuseGetOnlineOut = (CouponuseGetOnlineOut) response.getData();
            List<Coupon> coupons = couponTransfer.transferCoupon(couponuseGetOnlineOut.getCouponUses());
            // A new CouponuseGetOnlineOut is created only for its sortCoupons helper. Its return
            // value is not kept, so the effect is whatever it does to the list passed in.
            CouponuseGetOnlineOut sort = new CouponuseGetOnlineOut();
            if (null != coupons && coupons.size() > 0) {
                sort.sortCoupons(coupons);
            }
            // The order's coupon list is replaced by this result, including when the transfer
            // yields an empty list or null.
            cacheModel.getOrder().setCouponDetails(coupons);

            // Success returns the order with its new coupon list under the COUPONQUERY tag; a
            // failure returns FAIL with the whole response as JSON text.
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            return new RespBase(Code.SUCCESS, resqVo, "COUPONQUERY");
        } else {
            return new RespBase(Code.FAIL, response.getReturncode(), JSONObject.toJSONString(response));
        }
    }

    private RespBase trainingCouponQuery(CacheModel cacheModel) {
        List<Coupon> coupons = new ArrayList<>();
        // The three coupons differ only in account, source account and event id. With i = 0, 1, 2
        // the accounts are 0000001, 1000001 and 2000001, and the event ids are 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            Coupon coupon = new Coupon();
            coupon.setMode("0");// 模式 0代金券 1商品
            coupon.setCouponGroup("03"); // 券组 01银券 02金券 03铂金券
            coupon.setCouponType("1");// 券种类
            coupon.setCouponName("Test coupon");// 券名称
            coupon.setCouponclass("01"); // 优惠券类别 01代金券
            coupon.setDescribe("1"); // 描述
            // The account and srcAcctno are equal for each test coupon, matching the QR-code
            // account comparison used by checkCoupon.
            coupon.setAccount(i + "000001");
            coupon.setFaceValue(100D); // 面值
            coupon.setAmount(100D); // 模式为0使用面值，为1使用商品价格
            coupon.setEffDate("2023/08/01"); // 有效起始日期
            coupon.setExpDate("2099/08/01"); // 有效终止日期
            coupon.setEventId(i); // 活动id
            coupon.setPolicyId(2L); // 政策id
            coupon.setCouponNeedPwd("N"); // 是否每次收银都需要密码
            coupon.setPayCode("01");
            coupon.setAvailable(100D); //可用余额
            coupon.setBalance(100D); //账户余额
            coupon.setLimit(10L); //最多享受优惠商品数量
            coupon.setRate(1D); //面值汇率
            coupon.setSrcAcctno(i + "000001");
            coupon.setConsumersId("001");
            coupons.add(coupon);
        }
        // The list is sorted with the same helper as the live path, so the result has the same
        // order the client expects.
        CouponuseGetOnlineOut sort = new CouponuseGetOnlineOut();
        if (null != coupons && coupons.size() > 0) {
            sort.sortCoupons(coupons);
        }
        cacheModel.getOrder().setCouponDetails(coupons);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "COUPONQUERY");

    }


    /**
     * 客户端会员优惠券列表查询
     */
    @Override
    public RespBase custCouponListQuery(ServiceSession session, JSONObject paramsObject) {
        // Unlike query, no cached order is needed. transferCouponGetIn2 builds the request from
        // the request fields alone, and the sorted list is returned as plain data.
        try {
            //校验参数
            if (StringUtils.isBlank(paramsObject.getString("channel"))) {
                return Code.CODE_500001.getRespBase("channel");
            }
            if (StringUtils.isBlank(paramsObject.getString("consumersId"))) {
                return Code.CODE_500001.getRespBase("consumersId");
            }
            if (StringUtils.isBlank(paramsObject.getString("couponGroup"))) {
                return Code.CODE_500001.getRespBase("couponGroup");
            }
            if (StringUtils.isBlank(paramsObject.getString("distinct"))) {
                return Code.CODE_500001.getRespBase("distinct");
            }
            // Four keys are required here, against the seven in query: channel, consumersId,
            // couponGroup and distinct.
            CouponQueryIn couponQueryIn = JSON.parseObject(paramsObject.toJSONString(), CouponQueryIn.class);
            if (null == couponQueryIn) {
                return Code.CODE_50025.getRespBase("入参转换失败");
            }
            // The cast on success assumes couponuseGetOnline returns CouponuseGetOnlineOut as its
            // data.
            CouponuseGetOnlineIn couponPayIn = calcTransfer.transferCouponGetIn2(couponQueryIn);
            ServiceResponse response = couponCentreService.couponuseGetOnline(restTemplate, session, couponPayIn);
            // A non-zero code yields FAIL with the return code and the serialised response.
            if ("0".equals(response.getReturncode())) {
                CouponuseGetOnlineOut couponuseGetOnlineOut = (CouponuseGetOnlineOut) response.getData();
                log.info("couponuseGetOnlineOut :" + JSONObject.toJSONString(couponuseGetOnlineOut));
                List<Coupon> coupons = couponTransfer.transferCoupon(couponuseGetOnlineOut.getCouponUses());
                log.info("coupons :" + coupons.size());

                CouponuseGetOnlineOut sort = new CouponuseGetOnlineOut();
                if (null != coupons && coupons.size() > 0) {
                    sort.sortCoupons(coupons);
                }

                // The coupon list itself is the data, with no ResqVo wrapper, because no cache
                // takes part.
                return new RespBase(Code.SUCCESS, coupons, "CUSTCOUPONLISTQUERY");
            } else {
                return new RespBase(Code.FAIL, response.getReturncode(), JSONObject.toJSONString(response));
            }
        } catch (Exception E) {
            log.error(E.getMessage(), E);
            return Code.CODE_50121.getRespBase(E.getMessage());
        }

    }


    /**
     * 特定条件的券支付时 【调售券接口】 校验券余额
     *
     * @return
     */
    public JSONObject checkCoupon(ServiceSession session, CacheModel cacheModel, AddQrCodeTicketIn couponQueryIn) {
        // The result starts as returncode 0 ("may pay"). It switches to 1 when the lookup fails or
        // finds nothing, and to 2 when a coupon's balance exceeds the order's remaining amount;
        // with 2, the coupon goes under data.
        JSONObject response = new JSONObject();
        response.put("returncode", "0");
        response.put("message", "成功");


        // The generic query is narrowed to the scanned code: bill id and payments are cleared, the
        // account number becomes the QR code, and mana_unit is the terminal record's ERP code.
        CouponuseGetOnlineIn couponGetOnlineIn = calcTransfer.transferCouponGetIn(cacheModel, couponQueryIn);
        couponGetOnlineIn.setCalcBillid(null);
        couponGetOnlineIn.setSellPayments(null);
        couponGetOnlineIn.setAccntNo(couponQueryIn.getQrCode());
        couponGetOnlineIn.setMana_unit(cacheModel.getSyjmain().getErpCode());
        // Without a member id, the query is sent with consumer id "0".
        if (StringUtils.isNotBlank(couponQueryIn.getConsumersId())) {
            couponGetOnlineIn.setConsumersId(couponQueryIn.getConsumersId());
        } else {
            couponGetOnlineIn.setConsumersId("0");
        }

        // Remote failures are caught here and turned into returncode 1, so callers only ever see
        // the three codes.
        ServiceResponse resp = null;
        try {
            log.info("校验券余额:{}", JSONObject.toJSONString(couponGetOnlineIn));
            resp = couponCentreService.couponuseGetOnline(restTemplate, session, couponGetOnlineIn);
        } catch (Exception e) {
            log.info("查询券余额异常!", e);
            response.put("returncode", "1");
            response.put("message", "查询券余额异常");
            return response;
        }
        // On code "0" the data is cast to CouponuseGetOnlineOut. An empty coupon list is reported
        // as "Coupon not found!".
        if ("0".equals(resp.getReturncode())) {
            CouponuseGetOnlineOut couponuseGetOnlineOut = (CouponuseGetOnlineOut) resp.getData();
            // ArrayUtils.isEmpty treats a missing or empty list the same way.
            if (ArrayUtils.isEmpty(couponuseGetOnlineOut.getCouponUses())) {
                log.info("没有获取到券明细");
                response.put("returncode", "1");
                response.put("message", "Coupon not found!");
                return response;
            }
            // Only the coupon whose account equals the QR code and whose class is not "01" is
            // compared. For example, balance 150 against remaining 100 gives returncode 2; at 100
            // or below, the result stays 0.
            for (SellCoupon coupon : couponuseGetOnlineOut.getCouponUses()) {
                if (coupon.getAccount().equals(couponQueryIn.getQrCode()) &&
                        !"01".equals(coupon.getCouponclass()) &&
                        coupon.getBalance() > cacheModel.getOrder().getRemainValue()) {
                    log.info("优惠券余额大于订单剩余应付金额,请确认是否继续付款!");
                    response.put("returncode", "2");
                    response.put("data", coupon);
                    response.put("message", "优惠券余额大于订单剩余应付金额,请确认是否继续付款!");
                    return response;
                }
            }

            return response;
        } else {
            // The service data is put unchanged into message, so callers printing it may receive
            // an object rather than text.
            log.info("券查询失败!");
            response.put("returncode", "1");
            response.put("message", resp.getData());
            return response;
        }
    }


    /**
     * 优惠一券通核销
     */
    @Override
    public RespBase<ResqVo> couponpay(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {

        // The request is logged in full before validation, so rejected calls are also traced.
        log.info("券核销入参：" + JSONObject.toJSONString(paramsObject));

        // Common parameters are checked first, then payCode and qrCode are required. Missing
        // fields are reported with the cached flow number.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return new RespBase(Code.CODE_500001, "payCode", vo.getCacheModel().getFlowNo());
        }
        if (StringUtils.isBlank(paramsObject.getString("qrCode"))) {
            return new RespBase(Code.CODE_500001, "qrCode", vo.getCacheModel().getFlowNo());
        }

        // JSON转Java Bean
        AddQrCodeTicketIn addQrCodeIn = JSON.parseObject(paramsObject.toJSONString(), AddQrCodeTicketIn.class);
        // The whole request is re-read as AddQrCodeTicketIn; the pay-mode settings are copied onto
        // this object below.
        if (addQrCodeIn == null) {
            return new RespBase(Code.CODE_500001, "入参转换失败", vo.getCacheModel().getFlowNo());
        }

        // 从缓存中解析出 JPos车牌 订单实体对象
        CacheModel cacheModel = vo.getCacheModel();
        // Both the cache and its order are needed, since every later step reads or writes the
        // order.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", addQrCodeIn.getFlowNo());
        }
        if (cacheModel.getOrder() == null) {
            return new RespBase(Code.CODE_60, "订单主体不能为空", vo.getCacheModel().getFlowNo());
        }

        //检查券余额
        if ("0".equals(addQrCodeIn.getCheckBalance()) && !addQrCodeIn.getQrCode().startsWith("OMP:USE:")) {
            // The balance check runs only when checkBalance is "0" and the code does not start
            // with OMP:USE:. Returncode 1 becomes CODE_50025 with the message, and 2 becomes
            // CODE_50100 carrying the coupon balance.
            JSONObject json = checkCoupon(session, cacheModel, addQrCodeIn);
            log.info("检查券余额结果:{}", json);
            if (!"0".equals(json.getString("returncode"))) {
                double balance = 0;
                if ("2".equals(json.getString("returncode"))) {
                    balance = json.getJSONObject("data").getBigDecimal("balance").doubleValue();
                }
                if ("1".equals(json.getString("returncode"))) {
                    return Code.CODE_50025.getRespBase(json.getString("message"));
                } else {
                    return Code.CODE_50100.getRespBase(balance);
                }
            }
        }

        // 设置权限验证用企业ID
        session.setEnt_id(cacheModel.getOrder().getEntId());


        //调取支付方式获取明细 判断是否是允许找零 是否允许溢额
        String obj = redisUtil.get(RedisKey.CACHEID + addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo());
        // The pay-mode settings for payCode (change allowed, overage, rounding mode, precision)
        // are copied onto the request, so rows built later inherit them. Without the Redis entry,
        // they stay as the client sent them.
        PaymentMode model = null;
        if (obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj);
            model = PayModeUtils.getPayMode(addQrCodeIn.getPayCode(), jsonObject);
            addQrCodeIn.setIsAllowCharge(model.getIszl());
            addQrCodeIn.setIsOverage(model.getIsyy());
            addQrCodeIn.setPrcutMode(model.getSswrfs());
            addQrCodeIn.setPrecision(String.valueOf(model.getSswrjd()));
        }

        // A cart with no goods is refused before any coupon call.
        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {
            return Code.CODE_50116.getRespBase();
        }
        // The member is only logged here; the coupon request gets its member data from
        // calcTransfer.
        if (null != cacheModel.getOrder().getConsumersData()) {
            log.info("已登陆会员[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
        }

        log.info("惠go券接口入参：" + JSONObject.toJSONString(addQrCodeIn));


        //优惠券排除支付方式
        if ("1".equals(addQrCodeIn.getScene())) {
            // In scene "1" (the file's "add money" case), checkExceptCopType must find a coupon of
            // a type the order's limited pay details allow, or the payment is refused with
            // CODE_50117.
            if (!checkExceptCopType(session, cacheModel, addQrCodeIn)) {
                return Code.CODE_50117.getRespBase();
            }
        }


        // The same Redis text is parsed again as ModeDetailsVo. In training mode a simulated 100
        // payment is added and the coupon centre is skipped.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (trainingMode) {
            return trainingCouponQueryAndPay(cacheModel, addQrCodeIn, model);
        }

        // 优惠一券通接口入参转换
        CouponPayIn couponPayIn = new CouponPayIn();
        // The empty CouponPayIn from the line above is replaced by the one calcTransfer builds
        // from the cached order and the request.
        couponPayIn = calcTransfer.transferAddQrCodeIn(cacheModel, addQrCodeIn);

        // 场景3传已扣券的券种
        if ("3".equals(addQrCodeIn.getScene())) {
            // Scene "3" sends the types of the coupons already deducted, joined by commas (types A
            // and B give "A,B"). It also sets status 8 and attaches the deducted list as reversal
            // detail.
            String couponTypes = "";
            for (SellCouponReverse couponReverse : cacheModel.getDeductedCoupons()) {
                if (couponTypes.length() == 0) {
                    couponTypes = couponReverse.getCouponType();
                } else {
                    couponTypes += "," + couponReverse.getCouponType();
                }
            }
            couponPayIn.setCouponType(couponTypes);
            couponPayIn.setStatus("8");
            couponPayIn.getBillDetail().setCouponReverse(cacheModel.getDeductedCoupons());
        }

        log.info("couponusePay==>{}", JSONObject.toJSONString(couponPayIn));
        // Any state change happens only after this call returns code "0".
        ServiceResponse response = couponCentreService.couponusePay(restTemplate, session, couponPayIn);

        // 返回状态码校验
        if (!"0".equals(response.getReturncode().trim())) {
            // The return code is trimmed before the check. Any non-zero code, or empty data below,
            // ends the call with CODE_50025 and leaves the cache untouched.
            return Code.CODE_50025.getRespBase(response.getData());
        }

        if (response.getData() == null) {
            return Code.CODE_50025.getRespBase("券支付返回信息为空");
        }

        AddQrCodeOut addQrCodeOut = new AddQrCodeOut();
        CouponPayOut couponPayOut = (CouponPayOut) response.getData();
        // The flag passed to transferToAddQrCodeOut is false only for scene "3"; every other scene
        // passes true.
        if ("3".equals(addQrCodeIn.getScene())) {
            addQrCodeOut = paymentTransfer.transferToAddQrCodeOut(couponPayOut.getSellPayments(), couponPayOut.getCouponUses(), false);

        } else {
            addQrCodeOut = paymentTransfer.transferToAddQrCodeOut(couponPayOut.getSellPayments(), couponPayOut.getCouponUses(), true);
        }

        // 计价结果为9表示马掌券(整单)
        boolean isMzq = false;
        // Calc result "9" marks a whole-order coupon (per the file's comment). No payment rows are
        // needed then, and success is reported as CHECKCOUPON_SUCCESS.
        if ("9".equals(couponPayOut.getCalcResult())) {
            isMzq = true;
        }

        //  如果支付的行为空 并且不是 马掌券(整单)， 则提示 没有扣券
        if (!isMzq && null == addQrCodeOut.getSellPayment()) {
            // Outside the whole-order case, a reply with no payment rows means no coupon was
            // deducted.
            return new RespBase(-1, "没有扣券,请使用其他支付方式重新支付", "");
        }

        // 判断 券返回的支付行数据是否需要插入到dispose list
        List<Payment> sellPayment = addQrCodeOut.getSellPayment();
        // Each returned row is matched against the cached payments by rownoId, and rows already
        // present are skipped. A repeated reply therefore does not add the same row twice.
        List<Payment> oldPayment = cacheModel.getPayments();
        if (!isMzq) {
            for (Payment payment : sellPayment) {
                boolean isExitPay = false;
                for (int i = 0; i < oldPayment.size(); i++) {
                    Payment oldPay = oldPayment.get(i);
                    if (payment.getRownoId().equals(oldPay.getRownoId())) {
                        isExitPay = true;
                        break;
                    }
                }

                // 当券吐出的支付行在可冲正列表中存在且不在支付行列表中存在
                if (!isExitPay && "3".equals(addQrCodeIn.getScene()) && cacheModel.getReverseCoupons().size() > 0) {
                    // In scene "3" a row also counts as existing when it is already in
                    // reverseCoupons.
                    for (int i = 0; i < cacheModel.getReverseCoupons().size(); i++) {
                        Payment oldPay = cacheModel.getReverseCoupons().get(i);
                        if (payment.getRownoId().equals(oldPay.getRownoId())) {
                            isExitPay = true;
                            break;
                        }
                    }
                }


                // 只处理不在老的列表中的支付行
                if (!isExitPay) {
                    // A new row is marked as a coupon row that may be deleted directly, and it is
                    // numbered after the current payments.
                    payment.setIsCoupon("Y");
                    payment.setIsDirectDel(true);
                    payment.setRowno(cacheModel.getPayments().size() + 1);

                    // add 补充券返回字段
                    payment.setPrcutMode(addQrCodeIn.getPrcutMode());
                    // Rounding, precision, change and overage come from the request, which was
                    // filled from the pay mode above.
                    payment.setPrecision(addQrCodeIn.getPrecision());
                    payment.setIsAllowCharge(addQrCodeIn.getIsAllowCharge());
                    payment.setIsOverage(addQrCodeIn.getIsOverage());
                    // copType keeps the pay type the coupon centre returned, and installment terms
                    // take the bill rate, before payType is overwritten from the local pay mode.
                    payment.setCopType(payment.getPayType());
                    payment.setInstallmentTerms(payment.getBillrate());
                    payment.setPayMemo("HGO");
                    // A blank or "0" payNo falls back to the member id when one is present.
                    if ((StringUtils.isBlank(payment.getPayNo()) || "0".equals(payment.getPayNo()))
                            && StringUtils.isNotBlank(payment.getConsumersId())) {
                        payment.setPayNo(payment.getConsumersId());
                    }
                    // 用本地配置的支付方式覆盖类别和名称
                    if (model != null) {
                        // The local pay mode, when found, replaces the type, the name and the
                        // overage setting of the returned row.
                        payment.setPayType(model.getPaytype());
                        payment.setPayName(model.getName());
                        payment.setIsOverage(model.getIsyy());
                    }

                    // 如果是加钱的则设置为加钱标记
                    if ("1".equals(addQrCodeIn.getScene())) {
                        // Rows added in scene "1" get popFlag "1".
                        payment.setPopFlag("1");
                    }

                    // 判断是否是优惠金减免的还是优惠金冲正的
                    if ("3".equals(addQrCodeIn.getScene()) && "3".equals(payment.getFlag())) {
                        // A flag-3 row in scene "3" goes to reverseCoupons instead of payments.
                        // Its amount is spread over deducted coupons of the same type and group
                        // that are not yet reversed.
                        cacheModel.getReverseCoupons().add(payment);
                        // remainAmount is the part of this row not yet assigned to a deducted
                        // coupon.
                        double remainAmount = payment.getAmount();
                        for (int j = 0; j < cacheModel.getDeductedCoupons().size(); j++) {
                            SellCouponReverse couponReverse = cacheModel.getDeductedCoupons().get(j);
                            // Only the deducted coupons still open are considered, so a coupon
                            // already fully reversed is not touched again.
                            if (!couponReverse.getIsReverse()
                                    && payment.getCouponType().equals(couponReverse.getCouponType())
                                    && payment.getCouponGroup().equals(couponReverse.getCouponGroup())) {

                                if (!payment.getPayName().equals(couponReverse.getCouponName())) {
                                    payment.setPayName(couponReverse.getCouponName());
                                }

                                // 付款金额不小于可冲正剩余金额时整张冲正
                                if (ManipulatePrecision.doubleCompare(payment.getMoney(), couponReverse.getRemainAmount(), 2) >= 0) {
                                    // If the row's money covers the coupon's remaining amount
                                    // (compared at 2 decimals), the coupon is marked reversed and
                                    // set to 0. Otherwise its remainder shrinks. For example, a
                                    // row of 30 against 50 leaves 20, and a row of 50 against 50
                                    // reverses it.
                                    couponReverse.setIsReverse(true);
                                    remainAmount = ManipulatePrecision.sub(remainAmount, couponReverse.getRemainAmount());
                                    couponReverse.setRemainAmount(0d);
                                } else {
                                    couponReverse.setRemainAmount(ManipulatePrecision.doubleConvert(couponReverse.getRemainAmount() - remainAmount));
                                    remainAmount = 0d;
                                }

                                // The spreading stops as soon as nothing remains to assign.
                                if (0d == remainAmount) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Other rows are appended to payments, and the balance is recalculated
                        // after each one.
                        cacheModel.getPayments().add(payment);
                        cacheModel = posLogicCompoment.calcBalance(cacheModel);
                        // A -1 result returns code 10000 with the model's message. Rows of this
                        // reply that were already appended stay in the cache.
                        Integer calcResult = cacheModel.getCalcResult();
                        if (calcResult != null && calcResult == -1) {
                            String errCode = PosReturnCode.RESPONSE_FAILURE;
                            return new RespBase(10000, cacheModel.getErrMsg(), "HGCOUPONPAY");
                        }
                    }
                }
            }
        }

        // The coupon centre's calc bill id becomes the order's seqNo. couponuseConsumeForPay and
        // couponConsume later send it as CalcBillId.
        cacheModel.getOrder().setSeqNo(couponPayOut.getCalcBillid());
        log.info("payments3:" + JSONObject.toJSONString(cacheModel.getPayments()));

        //优惠一券通 返回			统一转换成BaseOutModel
        BaseOutModel out = new BaseOutModel();
        // The response order carries the coupons from this reply in place of those toOrderForPos
        // produced.
        OrderForPos order4Pos = orderTransfer.toOrderForPos(cacheModel);
        order4Pos.setCouponDetails(addQrCodeOut.getSellCoupon());
        out.setOrder(order4Pos);
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        if (isMzq) {
            return new RespBase(Code.CHECKCOUPON_SUCCESS, resqVo, "HGCOUPONPAY");
        }
        return new RespBase(Code.SUCCESS, resqVo, "HGCOUPONPAY");


    }


    private RespBase trainingCouponQueryAndPay(CacheModel cacheModel, AddQrCodeTicketIn in, PaymentMode model) {
        // Training-mode payment: a fixed 100 row with a fixed ref code and pay number, named and
        // typed from the configured pay mode, so model must be present here.
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());// 支付行id
        payment.setRefCode("001"); // 销售参考码
        payment.setPayCode(in.getPayCode()); // 付款方式号
        payment.setPayName(model.getName()); // 付款方式名
        payment.setPayType(model.getPaytype()); // 付款类别
        payment.setPayNo("000000001"); // 付款号
        payment.setAmount(100D); // 付款原币
        payment.setMoney(100D); // 付款本币
        payment.setTerminalNo(in.getTerminalNo()); // 付款终端号
        payment.setCustmnerName("张三"); // 客户名称
        payment.setPrecision(in.getPrecision()); // 结果精度
        payment.setPrcutMode(model.getSswrfs()); // 舍入方式
        payment.setRate(model.getZlhl()); // 找零汇率
        payment.setFlag("1"); // 1支付 -1找零 2溢余
        // The row number follows the current payment count, the same way the live paths number
        // their rows.
        payment.setRowno(cacheModel.getPayments().size() + 1); //支付行号
        payment.setIsAllowCharge(in.getIsAllowCharge()); // 是否可找零
        payment.setIsOverage(in.getIsOverage()); // 是否找零溢额
        payment.setPayMemo("COUPON");
        // calcPayAmout takes the new row and returns the recalculated model; the flow number is
        // echoed as the response tag.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
    }

    /**
     * 当扫券场景为1(加钱)的时候 需要判断加钱的支付方式是否允许加钱
     *
     * @param cacheModel
     * @param qrcodeIn
     * @return
     */
    boolean checkExceptCopType(ServiceSession session, CacheModel cacheModel, AddQrCodeTicketIn qrcodeIn) {
        // The enterprise id is set on the session before any early return, so the session carries
        // it even when no query is made.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // With no limited pay details, any coupon is allowed.
        if (cacheModel.getLimitedPayDetails().size() == 0) {
            return true;
        }

        // Only non-blank copTypes count. If none remain, the check passes without querying.
        List<String> copTypes = new ArrayList<>();
        for (ExceptPay pay : cacheModel.getLimitedPayDetails()) {
            if (StringUtils.isNotBlank(pay.getCopType())) {
                copTypes.add(pay.getCopType());
            }
        }

        if (copTypes.size() == 0) {
            return true;
        }

        // The member's coupons are fetched with the same query builder as query. A failed call, a
        // non-zero code or an empty list all return false.
        CouponuseGetOnlineIn couponPayIn = calcTransfer.transferCouponGetIn(cacheModel, qrcodeIn);
        ServiceResponse response = null;
        try {
            response = couponCentreService.couponuseGetOnline(restTemplate, session, couponPayIn);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if ("0".equals(response.getReturncode())) {
            CouponuseGetOnlineOut couponuseGetOnlineOut = (CouponuseGetOnlineOut) response.getData();
            List<Coupon> coupons = couponTransfer.transferCoupon(couponuseGetOnlineOut.getCouponUses());
            if (null != coupons && coupons.size() > 0) {
                // Coupons whose type is not in copTypes are removed, and i steps back so the
                // element shifted into place is not skipped. For example, types [A, B, A] with
                // allowed [B] leave [B].
                for (int i = 0; i < coupons.size(); i++) {
                    Coupon coupon = coupons.get(i);
                    if (!copTypes.contains(coupon.getCouponType())) {
                        coupons.remove(coupon);
                        i--;
                    }
                }
                // At least one allowed coupon must remain for the payment to proceed.
                if (coupons.size() == 0) {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }


    /**
     * 优惠一券通   -- 优惠券删除
     */
    @Override
    public RespBase deleteCouponpay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Deleting a coupon row needs the common parameters, a cache with an order, and goods in
        // the cart.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // CouponDeleteIn carries the puid of the row to remove and the scene that selects which
        // list it lives in.
        CouponDeleteIn couponDeleteIn = JSON.parseObject(paramsObject.toJSONString(), CouponDeleteIn.class);
        if (null == couponDeleteIn) {
            return Code.CODE_50025.getRespBase("入参转换失败");
        }
        // The enterprise id is taken from the order before the coupon-centre call that confirms
        // the removal.
        CacheModel cacheModel = vo.getCacheModel();
        //判断购物车是否存在
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", paramsObject.getString("flowNo"));
        }
        //判断购物车订单是否存在
        if (null == cacheModel.getOrder()) {
            return Code.CODE_100025.getRespBase();
        }
        // 设置权限验证用企业ID
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // An empty cart is refused with the file's own message, before any list is touched.
        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {
            return new RespBase(-1, "没有商品不允许录入惠go券", "");
        }

        // Training mode is read from the same Redis entry as the other paths.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();

        // pays is the live payment list, so removals below change the cache directly.
        List<Payment> pays = cacheModel.getPayments();
        //支付行找出要删除的支付行
        Payment oldPayment = new Payment();

        // Scene "3" works on reverseCoupons, and other scenes on payments. Each requires its list
        // to be non-empty, and scene "3" in training mode goes straight to the training refund.
        if ("3".equals(couponDeleteIn.getScene())) {
            if (trainingMode) {
                return trainingRefundCouponpay(cacheModel, couponDeleteIn.getPuid().trim());
            }
            if (null == cacheModel.getReverseCoupons() || cacheModel.getReverseCoupons().size() <= 0) {
                return Code.CODE_50025.getRespBase("获取扣回支付列表信息为空");
            }
        } else {
            if (pays == null || pays.size() == 0) {
                return Code.CODE_50025.getRespBase("获取支付列表信息为空");
            }
        }

        // oldPayment starts as an empty placeholder, and hasPayment records whether a real row was
        // matched.
        boolean hasPayment = false;
        if (!"3".equals(couponDeleteIn.getScene())) {
            // Rows are scanned in order until the requested puid is found, and every row reached
            // on the way is also checked against needCopType.
            for (Payment payment : pays) {
                //添加删除券则提示删除非券支付
                if (null != cacheModel.getNeedCopType()) {
                    // If a listed coupon property has this row's coupon type and the row's payCode
                    // differs from that of the last payment, the delete is refused with a request
                    // to remove the non-coupon payment first.
                    for (CouponConditions c : cacheModel.getNeedCopType()) {
                        for (CouponProperty property : c.getCouponProperty()) {
                            if (payment.getCouponType().equals(property.getCouponType())
                                    && !payment.getPayCode().equals(
                                    cacheModel.getPayments()
                                            .get(cacheModel.getPayments().size() - 1).getPayCode())) {
                                return Code.CODE_50025.getRespBase("请先删除非券支付方式");
                            }
                        }
                    }
                }
                // The request puid is trimmed before comparison; the stored puid is compared as
                // is.
                if (payment.getPuid().equals(couponDeleteIn.getPuid().trim())) {
                    hasPayment = true;
                    oldPayment = payment;
                    break;
                }
            }
        } else {
            for (Payment payment : cacheModel.getReverseCoupons()) {
                if (payment.getPuid().equals(couponDeleteIn.getPuid().trim())) {
                    hasPayment = true;
                    oldPayment = payment;
                    break;
                }
            }
        }
        // A puid not found in the chosen list stops the delete with no remote call.
        if (!hasPayment) {
            return Code.CODE_50025.getRespBase("获取惠购券支付行信息失败");
        }

        //支付行删除处理
        if (trainingMode) {
            // Training mode removes the row locally without telling the coupon centre.
            return trainingDeleteCouponpay(cacheModel, oldPayment);
        }
        // 调用综合营销接口
        ServiceResponse response = null;
        // The coupon centre is asked to remove the row by its rownoId. The cache is changed only
        // after a zero return code.
        try {
            response = couponCentreService.couponuseRemovePay(restTemplate, session, new CouponRemoveIn().transferRemovePayIn(cacheModel, oldPayment.getRownoId()));
            log.info("调用营销删除惠购券返回==>{}", JSONObject.toJSONString(response));
        } catch (Exception e) {
            log.info("接口异常", e);
            return Code.CODE_50025.getRespBase("惠go券接口异常");
        }
        // A non-zero code leaves the cache as it was.
        if (!"0".equals(response.getReturncode().trim())) {
            return Code.CODE_50025.getRespBase("惠go券接口删除失败");
        }

        //更新支付行
        if ("3".equals(couponDeleteIn.getScene())) {
            // Scene "3" gives the row's amount back to the first deducted coupon of the same type
            // and group and clears its reversed mark. For example, remainder 20 plus a row of 30
            // gives 50.
            pays = cacheModel.getReverseCoupons();
            for (int j = 0; j < cacheModel.getDeductedCoupons().size(); j++) {
                SellCouponReverse couponReverse = cacheModel.getDeductedCoupons().get(j);
                if (oldPayment.getCouponType().equals(couponReverse.getCouponType())
                        && oldPayment.getCouponGroup().equals(couponReverse.getCouponGroup())) {
                    couponReverse.setIsReverse(false);
                    couponReverse.setRemainAmount(ManipulatePrecision.add(couponReverse.getRemainAmount(), oldPayment.getAmount()));
                    break;
                }
            }
            // The reversal row is removed by object, and the list is then passed to
            // PayUtil.sortPayments and set back on the cache.
            pays.remove(oldPayment);
            PayUtil.sortPayments(pays);
            cacheModel.setReverseCoupons(pays);
        } else {
            // Other scenes remove by index rowno - 1, so the row's list position must match its
            // row number.
            pays.remove(oldPayment.getRowno() - 1);
            PayUtil.sortPayments(pays);
            cacheModel.setPayments(pays);
        }

        // The result of calcPayBalance is not reassigned here, so the check below relies on it
        // updating the model it receives.
        posLogicCompoment.calcPayBalance(cacheModel);
        Integer calcResult = cacheModel.getCalcResult();
        if (calcResult != null && calcResult == -1) {
            String errCode = PosReturnCode.RESPONSE_FAILURE;
            if (cacheModel.getErrCode().length() > 0) {
                errCode = cacheModel.getErrCode();
            }
            return Code.CODE_50025.getRespBase(cacheModel.getErrMsg());
        }
        // Success answers with the recalculated order under the DELETECOUPONCERTIFY tag.
        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "DELETECOUPONCERTIFY");

    }

    private RespBase trainingDeleteCouponpay(CacheModel cacheModel, Payment oldPayment) {
        // Training delete: the row is removed by object with no remote call, then the list is
        // sorted and balances are recalculated.
        cacheModel.getPayments().remove(oldPayment);
        PayUtil.sortPayments(cacheModel.getPayments());
        posLogicCompoment.calcPayBalance(cacheModel);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "DELETECOUPONCERTIFY");
    }

    private RespBase trainingRefundCouponpay(CacheModel cacheModel, String puid) {
        // Training refund: the puid is looked up in returnPayments, and that same object is
        // removed from payments. Without a match, payments is only sorted and recalculated.
        if (null != cacheModel.getReturnPayments() && cacheModel.getReturnPayments().size() > 0) {
            for (Payment p : cacheModel.getReturnPayments()) {
                if (p.getPuid().equals(puid)) {
                    cacheModel.getPayments().remove(p);
                    break;
                }
            }
        }
        // The same tag as deleteCouponpay is returned, so the client treats both paths alike.
        PayUtil.sortPayments(cacheModel.getPayments());
        posLogicCompoment.calcPayBalance(cacheModel);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "DELETECOUPONCERTIFY");
    }

    @Override
    public RespBase<ResqVo> couponuseConsumeForPay(ServiceSession session, CacheModel cacheModel, String netType) {
        // Failures are reported through the model's calcResult, errCode and errMsg while the
        // RespBase itself says SUCCESS, so callers must read calcResult.
        try {
            // Type "0" asks the coupon centre to consume the coupons for this bill, using flowNo
            // as bill number and the stored calc id; saveorder is "N" (per the file's comments, 0
            // consumes and 1 reverses).
            CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
            couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo()); //单号
            couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());//计价ID
            couponuseConsumeIn.setType("0"); //类型{0 核销  ；1 冲正}
            couponuseConsumeIn.setSaveorder("N"); // 是否保存

            // A request is sent only when getCouponPayments finds coupon rows; otherwise the model
            // goes back untouched.
            List<Payment> couponPayments = posLogicCompoment.getCouponPayments(cacheModel.getPayments());
            if (couponPayments != null && couponPayments.size() != 0) {
                log.info("营销券核销！");
                List<SellPayment> sellPayments = new ArrayList<SellPayment>();
                // All payments, not only coupon rows, are converted to SellPayment and sent.
                if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                    for (Payment payment : cacheModel.getPayments()) {
                        sellPayments.add(paymentTransfer.transferSellPayment(payment));
                    }
                }
                couponuseConsumeIn.setSellPayments(sellPayments);

                // netType is passed through to cpfconsume without being read here.
                ServiceResponse response = couponCentreService.cpfconsume(restTemplate, session, couponuseConsumeIn, netType);


                // On a non-zero code the same request is resent as type "1" to reverse it, and its
                // outcome is ignored. The failure is then recorded on the model with calcResult -1
                // and the original code.
                if (!"0".equals(response.getReturncode())) {
                    couponuseConsumeIn.setType("1");//冲正作废
                    couponCentreService.cpfconsume(restTemplate, session, couponuseConsumeIn, netType);
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode(response.getReturncode()); //错误码
                    if (null != response.getData() && !"".equals(response.getData().toString())) {
                        cacheModel.setErrMsg(response.getData().toString()); //错误信息
                    } else {
                        cacheModel.setErrMsg(response.getData().toString()); //错误信息
                    }
                    // The failure reply carries only the cache, without the full model serialised
                    // as data.
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel);
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
                }


                // On success the data is cast to CouponuseConsumeOut, and its rows are reconciled
                // with the cached payments.
                CouponuseConsumeOut couponuseConsumeOut = (CouponuseConsumeOut) response.getData();

                List<Payment> payments = cacheModel.getPayments();
                List<Payment> updatedPayments = new ArrayList<Payment>();
                List<Payment> couponPayDetails = new ArrayList<Payment>();
                // A reply without rows skips reconciliation and goes straight to the after-consume
                // hook.
                if (null != couponuseConsumeOut
                        && null != couponuseConsumeOut.getSellPayments()) {

                    // Each returned row is matched to a cached payment whose puid or rownoId
                    // equals its rowNoId, and that payment takes the returned row number and id.
                    // Null rows are skipped.
                    for (int i = 0; i < couponuseConsumeOut.getSellPayments().size(); i++) {
                        boolean isBatchPay = false;
                        SellPayment p = couponuseConsumeOut.getSellPayments().get(i);
                        if (null == p) {
                            continue;
                        }
                        // Matching stops at the first hit, whether by id or by batch.
                        Iterator<Payment> iteraPay = cacheModel.getPayments().iterator();
                        while (iteraPay.hasNext()) {
                            Payment orgPay = iteraPay.next();
                            // Either id may match, since rows added by this service store the
                            // centre's id in rownoId while others may only have a puid.
                            if (p.getRowNoId().equals(orgPay.getPuid()) || p.getRowNoId().equals(orgPay.getRownoId())) {
                                orgPay.setRowno(p.getRowNo());
                                orgPay.setRownoId(p.getRowNoId());
                                isBatchPay = true;
                                break;
                            } else if (!StringUtils.isEmpty(orgPay.getBatchNo()) &&
                                    !StringUtils.isEmpty(p.getBatchId()) &&
                                    orgPay.getBatchNo().equals(p.getBatchId())) {
                                // Failing an id match, a cached row whose batchNo equals the
                                // returned batchId is cloned and filled from the returned row,
                                // then queued in couponPayDetails.
                                Payment couponPayDetail = (Payment) orgPay.clone();
                                couponPayDetail = paymentTransfer.SellPaymentToPayment(p, couponPayDetail);
                                couponPayDetails.add(couponPayDetail);
                                isBatchPay = true;
                                break;
                            }
                        }
                    }


                }

                // Cached rows sharing a batchNo with any queued detail are removed, and the
                // details are appended. For example, one batch row answered by two returned lines
                // becomes two rows.
                if (couponPayDetails.size() > 0) {
                    Iterator<Payment> iteraPay = cacheModel.getPayments().iterator();
                    while (iteraPay.hasNext()) {
                        Payment orgPay = iteraPay.next();
                        for (int i = 0; i < couponPayDetails.size(); i++) {
                            Payment couponPayDetail = couponPayDetails.get(i);
                            if (couponPayDetail.getBatchNo().equals(orgPay.getBatchNo())) {
                                iteraPay.remove();
                                break;
                            }
                        }
                    }
                }


                // The detail rows are added at the end of the list, without new row numbers.
                cacheModel.getPayments().addAll(couponPayDetails);

                //营销券核销
                cacheModel = afterCouponuseConsumeForPay(cacheModel, response);
            }

            // The full model is serialised as the data of the reply, unlike the order-only replies
            // elsewhere.
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(cacheModel));
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");

        } catch (Exception e) {
            // Any exception becomes calcResult -1 with RESPONSE_FAILURE and a retry message, again
            // under a SUCCESS RespBase.
            log.info("营销券核销失败", e);
            cacheModel.setCalcResult(-1);    //计算结果
            cacheModel.setErrCode(PosReturnCode.RESPONSE_FAILURE); //错误码
            cacheModel.setErrMsg("营销券核销失败,请重试!"); //错误信息
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(cacheModel));
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
        }
    }


    /**
     * Post-consume step called with the model and the consume response; it returns the same model
     * it receives without changing it.
     */
    public CacheModel afterCouponuseConsumeForPay(CacheModel cacheModel, ServiceResponse responseCpfConsume) {

        return cacheModel;
    }


    /**
     * 处理营销接口中的退款及冲正回退对退款与可退款支付行的处理
     */
    @Override
    public RespBase couponConsume(ServiceSession session, CacheModel cacheModel, int payConfirmStatus, String netType) {
        // Reverses the coupon and points use for the bill and records the outcome in
        // payConfirmStatus, which the caller passes in and reads back from the model.
        try {
            CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
            couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo()); //单号
            couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());//计价ID
            // Type "1" requests reversal for the order's flow number and stored calc id.
            couponuseConsumeIn.setType("1"); //类型{0 核销  ；1 冲正}
            couponuseConsumeIn.setSaveorder("N"); // 是否保存


            // couponAndPointsConsume is used here, not cpfconsume, so points are reversed together
            // with coupons.
            ServiceResponse response = couponCentreService.couponAndPointsConsume(restTemplate, session, couponuseConsumeIn, netType);
            log.info("营销中心券冲正返回：" + JSON.toJSONString(response));

            // Code "0", or 99998 (already reversed, per the inline comment), counts as success:
            // pending reversePayments are cleared and the status is reset to 0.
            if ("0".equals(response.getReturncode())
                    || YPopStatusType.returncode_99998.equals(response.getReturncode())) { //  99998已经冲正过 商品无须再冲正
                if (null != cacheModel.getReversePayments() && cacheModel.getReversePayments().size() > 0) {
                    cacheModel.getReversePayments().clear();
                }
                payConfirmStatus = 0;
            } else {
                // On failure a digit 1 is appended to the status as text, so 2 becomes 21 and 21
                // becomes 211. Once the digits no longer fit an int, parsing throws and the catch
                // answers FAIL.
                payConfirmStatus = Integer.valueOf(payConfirmStatus + "1");
                String msg = "冲正失败-" + payConfirmStatus + "-" + JSONObject.toJSONString(response.getData());
                response.setData(msg);
            }
            // The status is stored on the model in both branches, and the reply carries the
            // response with the failure text put into its data.
            cacheModel.setPayConfirmStatus(payConfirmStatus);

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(response));
            return new RespBase(Code.SUCCESS, resqVo, "");
        } catch (Exception e) {
            // An exception answers FAIL with the exception message and leaves the model's status
            // as it was.
            log.info("4");
            e.printStackTrace();

            return new RespBase(Code.FAIL, "冲正异常", e.getMessage());
        }
    }

    @Override
    public RespBase couponAndPointsConsume(ServiceSession session, CacheModel cacheModel, CouponuseConsumeIn requestIn, String netType) {

        // Pass-through reversal with a caller-built request. A non-zero code gives FAIL with that
        // code, and success wraps the raw response together with the cache.
        try {
            ServiceResponse response = couponCentreService.couponAndPointsConsume(restTemplate, session, requestIn, netType);


            // Unlike couponConsume, no reversal state on the model is touched.
            if (!"0".equals(response.getReturncode())) {
                return new RespBase(Code.FAIL, "冲正失败", response.getReturncode());
            }

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(response));
            return new RespBase(Code.SUCCESS, resqVo, "");
        } catch (Exception e) {

            return new RespBase(Code.FAIL, "冲正异常", e.getMessage());
        }
    }

    /**
     * 惠继电子券支付
     */
    @Override
    public RespBase couponQueryAndPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) throws Exception {
        // Same pay flow as couponpay. Differences: no OMP:USE: exemption on the balance check, no
        // scene-1 type check, no installment or popFlag setting, and rows go through
        // posLogicService; afterwards the coupons and payments are refreshed from the coupon
        // centre.
        log.info("电子券支付入参：" + JSONObject.toJSONString(jsonObject));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase();
        }

        // Only payCode is required beyond the common parameters; here the QR code is not checked.
        if (StringUtils.isBlank(jsonObject.getString("payCode"))) {
            return Code.CODE_500001.getRespBase("payCode");
        }

        // JSON转Java Bean
        AddQrCodeTicketIn addQrCodeIn = JSON.parseObject(jsonObject.toJSONString(), AddQrCodeTicketIn.class);
        // A failed bean conversion is reported as a payCode error.
        if (addQrCodeIn == null) {
            return Code.CODE_500001.getRespBase("payCode");
        }

        // 从缓存中解析出 购物车订单实体对象
        CacheModel cacheModel = vo.getCacheModel();
        // Here CODE_60 carries only the flow number, without the explicit cache message used
        // elsewhere.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, addQrCodeIn.getFlowNo());
        }
        if (cacheModel.getOrder() == null) {
            return new RespBase(Code.CODE_60, vo.getCacheModel().getFlowNo());
        }

        //检查券余额
        if ("0".equals(addQrCodeIn.getCheckBalance())) {
            // The balance check runs whenever checkBalance is "0", whatever the code's prefix.
            JSONObject json = checkCoupon(session, cacheModel, addQrCodeIn);
            log.info("检查券余额结果:{}", json);
            if (!"0".equals(json.getString("returncode"))) {
                double balance = 0;
                if ("2".equals(json.getString("returncode"))) {
                    balance = json.getJSONObject("data").getBigDecimal("balance").doubleValue();
                }
                if ("1".equals(json.getString("returncode"))) {
                    return Code.CODE_50025.getRespBase(json.getString("message"));
                } else {
                    return Code.CODE_50100.getRespBase(balance);
                }
            }
        }

        // 设置权限验证用企业ID
        session.setEnt_id(cacheModel.getOrder().getEntId());

        // The pay-mode settings are copied onto the request for the rows built below, as in
        // couponpay.
        String obj = redisUtil.get(RedisKey.CACHEID + addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo());
        PaymentMode model = null;
        if (obj != null) {
            JSONObject jsonObj = JSONObject.parseObject(obj);
            model = PayModeUtils.getPayMode(addQrCodeIn.getPayCode(), jsonObj);
            addQrCodeIn.setIsAllowCharge(model.getIszl());
            addQrCodeIn.setIsOverage(model.getIsyy());
            addQrCodeIn.setPrcutMode(model.getSswrfs());
            addQrCodeIn.setPrecision(String.valueOf(model.getSswrjd()));
        }


        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {
            return Code.CODE_50116.getRespBase();
        }

        // Training mode reuses the same simulated 100 payment as couponpay.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (trainingMode) {
            return trainingCouponQueryAndPay(cacheModel, addQrCodeIn, model);
        }

        log.info("惠购电子券接口入参：" + JSONObject.toJSONString(addQrCodeIn));

        // 优惠一券通接口入参转换
        CouponPayIn couponPayIn = new CouponPayIn();
        // The request built by calcTransfer replaces the empty CouponPayIn.
        couponPayIn = calcTransfer.transferAddQrCodeIn(cacheModel, addQrCodeIn);

        // 场景3传已扣券的券种
        if ("3".equals(addQrCodeIn.getScene())) {
            // Scene "3" sends the deducted coupon types joined by commas, status 8 and the
            // reversal detail, exactly as in couponpay.
            String couponTypes = "";
            for (SellCouponReverse couponReverse : cacheModel.getDeductedCoupons()) {
                if (couponTypes.length() == 0) {
                    couponTypes = couponReverse.getCouponType();
                } else {
                    couponTypes += "," + couponReverse.getCouponType();
                }
            }
            couponPayIn.setCouponType(couponTypes);
            couponPayIn.setStatus("8");
            couponPayIn.getBillDetail().setCouponReverse(cacheModel.getDeductedCoupons());
        }

        // Nothing in the cache changes before this call returns.
        ServiceResponse response = couponCentreService.couponusePay(restTemplate, session, couponPayIn);

        // 返回状态码校验
        if (!"0".equals(response.getReturncode().trim())) {
            // Failures use CODE_50119 (non-zero code), CODE_50118 (no data) and CODE_50120 (no
            // rows), where couponpay uses CODE_50025 and -1.
            return Code.CODE_50119.getRespBase(JSONObject.toJSONString(response.getData()));
        }

        if (response.getData() == null) {
            return Code.CODE_50118.getRespBase();
        }

        AddQrCodeOut addQrCodeOut = new AddQrCodeOut();
        CouponPayOut couponPayOut = (CouponPayOut) response.getData();
        // As in couponpay, the transfer flag is false only for scene "3".
        if ("3".equals(addQrCodeIn.getScene())) {
            addQrCodeOut = paymentTransfer.transferToAddQrCodeOut(couponPayOut.getSellPayments(), couponPayOut.getCouponUses(), false);

        } else {
            log.info("券核销开始转换");
            addQrCodeOut = paymentTransfer.transferToAddQrCodeOut(couponPayOut.getSellPayments(), couponPayOut.getCouponUses(), true);
        }

        // 计价结果为9表示马掌券(整单)
        boolean isMzq = false;
        // Calc result "9" again marks a whole-order coupon, and row handling is skipped.
        if ("9".equals(couponPayOut.getCalcResult())) {
            isMzq = true;
        }

        //  如果支付的行为空 并且不是 马掌券(整单)， 则提示 没有扣券
        if (!isMzq && null == addQrCodeOut.getSellPayment()) {
            // Outside the whole-order case, a reply with no payment rows is refused.
            return Code.CODE_50120.getRespBase();
        }

        // 判断 券返回的支付行数据是否需要插入到dispose list
        List<Payment> sellPayment = addQrCodeOut.getSellPayment();
        // Returned rows already in payments, or in reverseCoupons for scene "3", are skipped by
        // rownoId.
        List<Payment> oldPayment = cacheModel.getPayments();
        if (!isMzq) {
            for (Payment payment : sellPayment) {
                boolean isExitPay = false;
                for (int i = 0; i < oldPayment.size(); i++) {
                    Payment oldPay = oldPayment.get(i);
                    if (payment.getRownoId().equals(oldPay.getRownoId())) {
                        isExitPay = true;
                        break;
                    }
                }

                // 当券吐出的支付行在可冲正列表中存在且不在支付行列表中存在
                if (!isExitPay && "3".equals(addQrCodeIn.getScene()) && cacheModel.getReverseCoupons().size() > 0) {
                    for (int i = 0; i < cacheModel.getReverseCoupons().size(); i++) {
                        Payment oldPay = cacheModel.getReverseCoupons().get(i);
                        if (payment.getRownoId().equals(oldPay.getRownoId())) {
                            isExitPay = true;
                            break;
                        }
                    }
                }


                // 只处理不在老的列表中的支付行
                if (!isExitPay) {
                    // New rows are prepared as in couponpay, but installment terms and the overage
                    // override from the pay mode are not set here.
                    payment.setIsCoupon("Y");
                    payment.setIsDirectDel(true);
                    payment.setRowno(cacheModel.getPayments().size() + 1);

                    // add 补充券返回字段
                    payment.setPrcutMode(addQrCodeIn.getPrcutMode());
                    payment.setPrecision(addQrCodeIn.getPrecision());
                    payment.setIsAllowCharge(addQrCodeIn.getIsAllowCharge());
                    payment.setIsOverage(addQrCodeIn.getIsOverage());
                    payment.setCopType(payment.getPayType());
                    // The memo "HGO" is the same one couponpay uses, so the two paths produce rows
                    // that look alike.
                    payment.setPayMemo("HGO");
                    if ((StringUtils.isBlank(payment.getPayNo()) || "0".equals(payment.getPayNo()))
                            && StringUtils.isNotBlank(payment.getConsumersId())) {
                        payment.setPayNo(payment.getConsumersId());
                    }
                    // 用本地配置的支付方式覆盖类别和名称
                    if (model != null) {
                        // Only the type and the name come from the local pay mode here.
                        payment.setPayType(model.getPaytype());
                        payment.setPayName(model.getName());
                    }

                    // 判断是否是优惠金减免的还是优惠金冲正的
                    if ("3".equals(addQrCodeIn.getScene()) && "3".equals(payment.getFlag())) {
                        // Reversal rows are spread over the open deducted coupons by type and
                        // group, with the same rule and 2-decimal comparison as couponpay.
                        cacheModel.getReverseCoupons().add(payment);
                        double remainAmount = payment.getAmount();
                        for (int j = 0; j < cacheModel.getDeductedCoupons().size(); j++) {
                            SellCouponReverse couponReverse = cacheModel.getDeductedCoupons().get(j);
                            if (!couponReverse.getIsReverse()
                                    && payment.getCouponType().equals(couponReverse.getCouponType())
                                    && payment.getCouponGroup().equals(couponReverse.getCouponGroup())) {

                                if (!payment.getPayName().equals(couponReverse.getCouponName())) {
                                    payment.setPayName(couponReverse.getCouponName());
                                }

                                // 付款金额不小于可冲正剩余金额时整张冲正
                                if (ManipulatePrecision.doubleCompare(payment.getMoney(), couponReverse.getRemainAmount(), 2) >= 0) {
                                    couponReverse.setIsReverse(true);
                                    remainAmount = ManipulatePrecision.sub(remainAmount, couponReverse.getRemainAmount());
                                    couponReverse.setRemainAmount(0d);
                                } else {
                                    couponReverse.setRemainAmount(ManipulatePrecision.doubleConvert(couponReverse.getRemainAmount() - remainAmount));
                                    remainAmount = 0d;
                                }

                                if (0d == remainAmount) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Other rows go to posLogicService.CalcOrderAmountByPayReturn instead of
                        // being appended here. A -1 result returns code 10000 with the model's
                        // message.
                        cacheModel = posLogicService.CalcOrderAmountByPayReturn(cacheModel, payment);
                        Integer calcResult = cacheModel.getCalcResult();
                        if (calcResult != null && calcResult == -1) {
                            return new RespBase(10000, cacheModel.getErrMsg(), "COUPONQUERYANDPAY");
                        }
                    }
                }
            }
        }

        // The new calc bill id is stored as seqNo for the later consume call.
        cacheModel.getOrder().setSeqNo(couponPayOut.getCalcBillid());

        // After paying, the coupon list is fetched again with the same request read as
        // CouponQueryIn, so the order shows the member's remaining coupons.
        CouponQueryIn couponQueryIn = JSON.parseObject(jsonObject.toJSONString(), CouponQueryIn.class);
        if (null == couponQueryIn) {
            return Code.FAIL.getRespBase();
        }
        // The refresh query is built from the already updated cache, so it includes the rows just
        // added.
        CouponuseGetOnlineIn couponGetOnlineIn = calcTransfer.transferCouponGetIn(cacheModel, couponQueryIn);
        ServiceResponse resConponGetOnline = couponCentreService.couponuseGetOnline(restTemplate, session, couponGetOnlineIn);

        if ("0".equals(resConponGetOnline.getReturncode())) {
            CouponuseGetOnlineOut couponuseGetOnlineOut = (CouponuseGetOnlineOut) resConponGetOnline.getData();
            List<Coupon> coupons = couponTransfer.transferCoupon(couponuseGetOnlineOut.getCouponUses());
            CouponuseGetOnlineOut sort = new CouponuseGetOnlineOut();
            if (null != coupons && coupons.size() > 0) {
                sort.sortCoupons(coupons);
            }
            // The order's coupon list is replaced with the sorted refresh result.
            cacheModel.getOrder().setCouponDetails(coupons);

            // When the refreshed bill carries payments, the cached payment list is replaced by an
            // empty one and rebuilt from them, row by row, through CalcOrderAmountByPayReturn.
            if (ArrayUtils.isNotEmpty(couponuseGetOnlineOut.getBillDetail().getSellPayments())) {
                cacheModel.setPayments(new ArrayList<>());
                for (SellPayment sellPay : couponuseGetOnlineOut.getBillDetail().getSellPayments()) {
                    Payment payment = paymentTransfer.transferPayment(sellPay);
                    // Each rebuilt row takes the request's rounding, precision, change and overage
                    // settings, since the refreshed rows do not carry the local pay mode.
                    payment.setPrcutMode(addQrCodeIn.getPrcutMode());
                    payment.setPrecision(addQrCodeIn.getPrecision());
                    payment.setIsAllowCharge(addQrCodeIn.getIsAllowCharge());
                    payment.setIsOverage(addQrCodeIn.getIsOverage());
                    // Only rows whose paycode equals the request's payCode are marked as coupon
                    // rows.
                    if (sellPay.getPaycode().equals(addQrCodeIn.getPayCode())) {
                        payment.setIsCoupon("Y");
                    }
                    // A -1 result during the rebuild stops with code 10000, leaving the partly
                    // rebuilt list in the cache.
                    cacheModel = posLogicService.CalcOrderAmountByPayReturn(cacheModel, payment);
                    Integer calcResult = cacheModel.getCalcResult();
                    if (calcResult != null && calcResult == -1) {
                        return new RespBase(10000, cacheModel.getErrMsg(), "COUPONQUERYANDPAY");
                    }
                }
                log.info("获取营销刷新支付行==>{}", JSONArray.toJSONString(cacheModel.getPayments()));
            }

            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            // A whole-order coupon answers with CHECKCOUPON_SUCCESS; other payments answer with
            // SUCCESS.
            if (isMzq) {
                return new RespBase(Code.CHECKCOUPON_SUCCESS, resqVo, "COUPONQUERYANDPAY");
            }
            return new RespBase(Code.SUCCESS, resqVo, "COUPONQUERYANDPAY");
        } else {
            return new RespBase(Code.FAIL, response.getReturncode(), JSONObject.toJSONString(response));
        }
    }


    /**
     * 惠云积分消费
     */
    @Override
    public RespBase pointsPayment(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {

        // Points payment: after the balance check, a transaction id is fetched, the member server
        // is called through PayTools.CustomerPay, and a points payment row is added to the order.
        log.info("login2 ==>{}", paramsObject.toJSONString());

        // The cache must exist; unlike the coupon paths, the order is used without a separate null
        // check.
        CacheModel cacheModel = vo.getCacheModel();

        // 从缓存中解析出 购物车订单实体对象
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, paramsObject.getString("flowNo"));
        }

        // An order already sent is refused with CODE_50043.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        // Balances are recomputed first, so the remaining amount below is current.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);


        // The remaining amount must be positive and at least the requested money. For example,
        // remaining 50 with money 60 gives CODE_50050.
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007, vo.getCacheModel().getFlowNo());
        }
        if (remainValue - paramsObject.getDouble("money") < 0) {
            return new RespBase(Code.CODE_50050, vo.getCacheModel().getFlowNo());
        }

        //获取流水id
        RespBase respBase = vipService.getUniqueID(session, vo, paramsObject);
        // vipService supplies the transaction id, which is stored in the parameters as tranID
        // before CustomerPayReqDef is built from them.
        if (respBase.getRetflag() != Code.SUCCESS.getIndex()) {
            return new RespBase(Code.FAIL, respBase.getRetmsg(), vo.getCacheModel().getFlowNo());
        }
        // The id goes into the same parameter object that later becomes both the points request
        // and the PaymentIn.
        paramsObject.put("tranID", respBase.getData());
        // order keeps a reference to the order as it is now; it is set back on the model after the
        // calculation below.
        Order order = cacheModel.getOrder();

        String jthy = "";
        try {
            // Terminal configuration is read with the shop code and terminal number from the
            // request, not from the order.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            //解析配置基础配置集团机构号和IP端口
            String jgdm = payTools.getJGDMCode(modeDetailsVo);
            // JGDM is the group organisation code and JTHY the member server's host:port, per the
            // code's messages; an empty value stops the call.
            log.info("JGDM{}", jgdm);
            if ("".equals(jgdm)) {
                return new RespBase((Code.FAIL.getIndex()), "未配置集团会员机构号参数", cacheModel.getFlowNo());
            }

            // Both values come from the same ModeDetailsVo parsed from Redis.
            jthy = payTools.getJTHYCode(modeDetailsVo);
            log.info("JTHY{}", jthy);
            if ("".equals(jthy)) {
                return new RespBase((Code.FAIL.getIndex()), "未配置集团会员IP端口参数", vo.getCacheModel().getFlowNo());
            }

            // The host and port go into static GlobalInfo fields shared by the whole process,
            // before CustomerPay runs. A value without a colon throws and ends in the catch as
            // CODE_40000.
            GlobalInfo.wslfvipIp = jthy.split(":")[0];
            GlobalInfo.wslfvipPort = Integer.valueOf(jthy.split(":")[1]);

            // The raw Redis JSON is kept so getPayMode can find this payCode's entry in its
            // paymode array.
            JSONObject modeDetailsVo1 = getRedisData(paramsObject);

            // The card number and exchange rate come from the order's member data, and shopCode is
            // replaced by the organisation code before the request is built.
            paramsObject.put("consumersCard", order.getConsumersData().getConsumersCardNOECP());
            paramsObject.put("shopCode", jgdm);
            paramsObject.put("exchangeRate", cacheModel.getOrder().getConsumersData().getExchangeRate());

            // CustomerPayReqDef reads its fields from the prepared parameter object.
            CustomerPayReqDef vipquery = new CustomerPayReqDef(paramsObject);
            log.info("未转换的会员积分消费入参{}", JSONObject.toJSONString(vipquery));

            log.info("会员积分消费入参{}", vipquery.toString());
            CustomerPayRevDef customerPayRevDef = payTools.CustomerPay(vipquery);
            log.info("会员积分消费出参{}", JSONObject.toJSONString(customerPayRevDef));

            // No reply from the member server gives CODE_10028, and a non-zero result gives
            // CODE_40000 with the returned tranID.
            if (null == customerPayRevDef) {
                return Code.CODE_10028.getRespBase(vo.getCacheModel().getFlowNo());
            }

            // A failure here leaves the order without a points row.
            if (!"0".equals(customerPayRevDef.getResult())) {
                return new RespBase(Code.CODE_40000.getIndex(), customerPayRevDef.getTranID(), null, "POINTSPAYMENT");
            }
            if (null != cacheModel.getOrder().getConsumersData()) {
                // The member's points drop by money times exchangeRate. For example, money 10 at
                // rate 100 uses 1000 points.
                double usedPoints = ManipulatePrecision.mul(paramsObject.getDouble("money"), paramsObject.getDouble("exchangeRate"));
                cacheModel.getOrder().getConsumersData().setPoint(ManipulatePrecision.sub(cacheModel.getOrder().getConsumersData().getPoint(), usedPoints));
            }
            /**
             * 增加选择支付方式
             */
            JSONObject PayMode = getPayMode(paramsObject, modeDetailsVo1);
            //支付方式转换支付行创建
            PaymentIn in = JSON.parseObject(PayMode.toJSONString(), PaymentIn.class);

            in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);
            // The PaymentIn parsed from the pay mode is replaced by one parsed from the
            // parameters, so the pay mode only supplies rounding, precision and name through
            // creatPayment. The rate is exchangeRate / 100 and the amount is money × exchangeRate;
            // for example, 10 at 100 gives rate 1.0 and amount 1000.
            in.setMisReferenceNo(vipquery.getTranID());
            in.setRate(ManipulatePrecision.div(cacheModel.getOrder().getConsumersData().getExchangeRate(), 100.0));
            in.setAmount(ManipulatePrecision.mul(paramsObject.getDouble("money"), paramsObject.getDouble("exchangeRate")));


            // The three-argument creatPayment takes its rounding mode, precision and name from the
            // pay-mode JSON.
            Payment payment = creatPayment(in, cacheModel, PayMode);

            // calcPayAmout takes the row and returns the recalculated model.
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        } catch (Exception e) {
            // Any exception inside the block, including a malformed host:port or missing pay mode,
            // becomes CODE_40000 with its message.
            log.info("[会员入参信息转换异常]", e);
            return Code.CODE_40000.getRespBase(e.getMessage());
        }

        // The order captured before the call is put back on the model after calcPayAmout.
        cacheModel.setOrder(order);

        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "POINTSPAYMENT");
    }


    /**
     * 惠云积分红冲
     */
    @Override
    public RespBase integralRepeal(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {

        // Points reversal: the member server is called through PayTools.SaleCorrect. Then,
        // depending on the order type, a reversal row is added or the original points row is
        // removed.
        log.info("integralRepeal ==>{}", paramsObject.toJSONString());

        // Only the cache's presence is checked; the order and its member data are used directly.
        CacheModel cacheModel = vo.getCacheModel();

        // 从缓存中解析出 购物车订单实体对象
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, paramsObject.getString("flowNo"));
        }


        // The order provides the member card number put into the parameters below.
        Order order = cacheModel.getOrder();

        String jthy = "";
        try {
            //解析配置基础配置集团机构号和IP端口
            paramsObject.put("consumersCard", order.getConsumersData().getConsumersCardNOECP());

            // SaleCorrectReqDef is built from the parameters after consumersCard is added to them.
            SaleCorrectReqDef vipquery = new SaleCorrectReqDef(paramsObject);

            // Only the host:port setting is needed here, and it is read from the same Redis key as
            // in pointsPayment.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            jthy = payTools.getJTHYCode(modeDetailsVo);
            log.info("JTHY{}", jthy);
            if ("".equals(jthy)) {
                return new RespBase((Code.CODE_60.getIndex()), "未配置集团会员IP端口参数", vo.getCacheModel().getFlowNo());
            }

            // The static GlobalInfo host and port are set again before SaleCorrect, as in
            // pointsPayment.
            GlobalInfo.wslfvipIp = jthy.split(":")[0];
            GlobalInfo.wslfvipPort = Integer.valueOf(jthy.split(":")[1]);


            log.info("会员积分红冲入参{}", vipquery.toString());

            SaleCorrectRevDef customerPayRevDef = payTools.SaleCorrect(vipquery);


            log.info("会员积分红冲出参{}", JSONObject.toJSONString(customerPayRevDef));
            // A non-zero result answers CODE_40000 with the returned tranID and leaves the order
            // untouched.
            if (!"0".equals(customerPayRevDef.getResult())) {
                return new RespBase(Code.CODE_40000.getIndex(), customerPayRevDef.getTranID(), null, "INTEGRALREPEAL");
            }

            // Order type "2" adds a new payment row for the reversal, built from the request and
            // referenced by the returned tranID; other types remove the existing row with the
            // request puid.
            if (cacheModel.getOrder().getOrderType().equals("2")) {
                // The two-argument creatPayment is used, so rounding and name come from the
                // request rather than a pay mode.
                PaymentIn in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);
                in.setMisReferenceNo(vipquery.getTranID());
                Payment payment = creatPayment(in, cacheModel);
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

                BaseOutModel out = new BaseOutModel();

                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

                return new RespBase(Code.SUCCESS, resqVo, "INTEGRALREPEAL");
            } else {

                // The row to remove is the first payment whose puid equals the request's.
                Payment payment = null;
                for (Payment p : cacheModel.getPayments()) {
                    if (p.getPuid().equals(paramsObject.getString("puid"))) {
                        payment = p;
                        break;
                    }
                }

                // Without a matching row, the order is returned as it is.
                if (payment != null) {
                    double money = payment.getMoney();
                    // Rows not marked as directly deletable are refused with CODE_50030.
                    if (!payment.getIsDirectDel()) {
                        return Code.CODE_50030.getRespBase("该付款方式不允许直接删除");
                    }

                    //如果待删除支付行为优惠支付行，则标记需要重新计算
                    boolean isNeedCalcOrder = false;
                    for (Payment p : cacheModel.getPayments()) {
                        if (p.getIsHaveDelDiscount()) {
                            isNeedCalcOrder = true;
                        }
                    }
                    // After removal, calcDeletePay recomputes the order, since the file's comment
                    // notes that removing a payment may change discounts.
                    cacheModel.getPayments().remove(payment);
                    //如果删除了付款方式需要重新计算订单。可能计算计算优惠
                    cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                    if (null != cacheModel.getOrder().getConsumersData()) {
                        // The removed money is added back to the member's pointMoney through
                        // BigDecimal built from Double.toString, so 12.3 + 4.5 gives exactly 16.8.
                        BigDecimal bd1 = new BigDecimal(Double.toString(cacheModel.getOrder().getConsumersData().getPointMoney()));
                        BigDecimal bd2 = new BigDecimal(Double.toString(money));
                        cacheModel.getOrder().getConsumersData().setPointMoney(bd1.add(bd2).doubleValue());
                    }
                    // The calculation result is checked after pointMoney was already restored, and
                    // a -1 returns FAIL with the model's code or CODE_500000.
                    if (cacheModel.getCalcResult() == -1) {
                        String errCode = String.valueOf(Code.CODE_500000.getIndex());
                        if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                            errCode = cacheModel.getErrCode();
                        }
                        return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
                    }
                    // The updated model is also stored back on the incoming ResqVo.
                    vo.setCacheModel(cacheModel);
                }

                // Both the found and not-found cases answer with the current order under
                // INTEGRALREPEAL.
                BaseOutModel out = new BaseOutModel();

                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

                return new RespBase(Code.SUCCESS, resqVo, "INTEGRALREPEAL");
            }
        } catch (Exception e) {
            // Any exception answers a fixed CODE_40000 reversal failure without its message.
            log.info("[会员入参信息转换异常]");
            e.printStackTrace();
            return new RespBase(Code.CODE_40000.getIndex(), "会员冲正失败!", null, "INTEGRALREPEAL");
        }
    }


    @Override
    public RespBase mohoCouponPreview(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        // The preview works only on rows with payMemo "HD". All of them are dropped first and then
        // rebuilt from the preview reply, so repeated previews do not pile up rows.
        CacheModel cacheModel = buildReqVo.getCacheModel();
        // 从缓存中解析出 购物车订单实体对象
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(body.getString("flow_no"));
        }

        // An order already sent is refused.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }

        // Dropping steps i back after each removal, so adjacent HD rows are all caught.
        List<Payment> paymentList = cacheModel.getPayments();
        for (int i = 0; i < paymentList.size(); i++) {
            Payment payment = paymentList.get(i);
            if ("HD".equals(payment.getPayMemo())) {
                paymentList.remove(i);
                i--;
            }
        }
        // The request body is read as MohoCouponPreviewIn, which carries the coupon codes and pay
        // settings for the rows.
        MohoCouponPreviewIn mohoCouponPreviewIn = JSONObject.parseObject(body.toJSONString(), MohoCouponPreviewIn.class);
        // With coupon codes, the preview request carries the member id, flow number, shop code and
        // codes.
        if (ArrayUtils.isNotEmpty(mohoCouponPreviewIn.getCouponCode())) {
            // 请求海鼎券优惠计算判断以及预览
            JSONObject request = getCouponPreviewRequest(cacheModel.getOrder().getConsumersData().getConsumersId(), cacheModel.getFlowNo(), mohoCouponPreviewIn.getShopCode(), mohoCouponPreviewIn.getCouponCode());
            // A blank reply, a status other than "0000" and an exception each return CODE_51000
            // with their own sub code (0110, 400, 100).
            String response = null;
            JSONObject responseJson;
            try {
                log.info("请求海鼎券优惠计算判断以及预览入参==>{}", JSONObject.toJSONString(request));
                // The request is sent as JSON text through MohoHttpRequest with the
                // QUERYORDERCOUPONPREVIEW entry.
                response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.QUERYORDERCOUPONPREVIEW, JSONObject.toJSONString(request));
                log.info("请求海鼎券优惠计算判断以及预览返参<=={}", response);
                if (StringUtils.isBlank(response)) {
                    return Code.CODE_51000.getRespBase("0110", "MOHO会员券优惠计算判断以及预览线程超时");
                }

                responseJson = JSONObject.parseObject(response);

                if (!"0000".equals(responseJson.getString("status"))) {
                    return Code.CODE_51000.getRespBase("400", responseJson.getString("message"));
                }
            } catch (Exception e) {
                log.info("MOHO会员券优惠计算判断以及预览", e);
                return Code.CODE_51000.getRespBase("100", "MOHO会员券优惠计算判断以及预览异常");
            }


            // The reply's data object lists one deduction per coupon.
            QueryOrderCouponCalcOut record = JSONObject.parseObject(responseJson.getJSONObject("data").toJSONString(), QueryOrderCouponCalcOut.class);

            //海鼎券接口返回 包含付款方式和优惠券
            for (CouponDeductDetail coupon : record.getCouponDeductDetails()) {
                // Each deduction becomes a Payment through mohoCreatePayment and is applied by
                // calcPayAmout in turn, so later rows see the balance left by earlier ones.
                Payment payment = mohoCreatePayment(coupon, mohoCouponPreviewIn, cacheModel);

                //重新找零等处理
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
            }
        } else {
            // Without codes, the filtered list is set back and balances are recomputed, so the
            // preview only clears the HD rows.
            cacheModel.setPayments(paymentList);
            cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
        }

        //统一转换成BaseOutModel
        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, mohoCouponPreviewIn.getFlowNo());
    }

    @Override
    public RespBase consumeOrderCoupon(ServiceSession session, CacheModel cacheModel) {
        // Consumes the coupons behind the order's HD rows at order completion. Nothing is sent
        // when there are none, and an order already sent is refused.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        // The payNo of each HD row holds its coupon code, as set by mohoCreatePayment and
        // hdCreatePayment.
        List<Payment> payments = cacheModel.getPayments();
        JSONArray couponUseArray = new JSONArray();
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            if ("HD".equals(payment.getPayMemo())) {
                couponUseArray.add(payment.getPayNo());
            }
        }
        // The request goes out only when at least one HD coupon code was collected.
        if (couponUseArray.size() > 0) {
            //订单存在海鼎券支付行时核销海鼎券
            JSONObject request = new JSONObject();
            // The request carries the codes, the member id, the flow number as orderId, and the
            // terminal record's mkt as orgCode.
            request.put("couponCode", couponUseArray);
            request.put("memberId", cacheModel.getOrder().getConsumersData().getConsumersId());
            request.put("orderId", cacheModel.getFlowNo());
            request.put("orgCode", cacheModel.getSyjmain().getMkt());

            String response = null;
            JSONObject responseJson;
            try {
                log.info("请求海鼎券核销入参==>{}", JSONObject.toJSONString(request));
                response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.CONSUMEORDERCOUPON, JSONObject.toJSONString(request));
                log.info("请求海鼎券核销出参<=={}", response);
                if (StringUtils.isBlank(response)) {
                    return Code.CODE_51000.getRespBase("400", "MOHO海鼎券核销线程超时");
                }

                responseJson = JSONObject.parseObject(response);

                if (!"0000".equals(responseJson.getString("status"))) {
                    return Code.CODE_51000.getRespBase("401", responseJson.getString("message"));
                }
            } catch (Exception e) {
                log.info("MOHO海鼎券核销", e);
                return Code.CODE_51000.getRespBase("402", "MOHO海鼎券核销");
            }

            // A blank reply, a non-"0000" status or an exception returns CODE_51000 with sub code
            // 400, 401 or 402 before this point.
            ConsumeOrderCouponOut out = JSONObject.parseObject(responseJson.getJSONObject("data").toJSONString(), ConsumeOrderCouponOut.class);

            // For every product deduction of every coupon, a CouponUse is filled from the
            // deduction and the matching payment row.
            for (int i = 0; i < out.getCouponDeductDetails().size(); i++) {
                CouponDeductDetail couponDeductDetail = out.getCouponDeductDetails().get(i);
                for (int j = 0; j < couponDeductDetail.getCouponProductDeductDetails().size(); j++) {
                    CouponProductDeductDetail couponProductDeductDetail = couponDeductDetail.getCouponProductDeductDetails().get(j);
                    CouponUse couponUse = new CouponUse();
                    couponUse.setCouponNo(couponProductDeductDetail.getCouponCode());
                    // Row number, pay code and puid come from the first payment whose payNo equals
                    // the coupon code.
                    for (int k = 0; k < cacheModel.getPayments().size(); k++) {
                        Payment payment = cacheModel.getPayments().get(k);
                        if (couponDeductDetail.getCouponCode().equals(payment.getPayNo())) {
                            couponUse.setPayRowNo(payment.getRowno());
                            couponUse.setPayCode(payment.getPayCode());
                            couponUse.setRownoId(payment.getPuid());
                            break;
                        }
                    }
                    // The coupon category code fills the group, and the category type fills both
                    // the type and the class.
                    couponUse.setCouponGroup(couponDeductDetail.getCouponCategoryCode());
                    couponUse.setCouponType(couponDeductDetail.getCouponCategoryType());

                    try {
                        // actualDeductPrice is read as a long and converted by
                        // AmountUtil.changeF2Y. A conversion failure is only logged, leaving the
                        // amount unset.
                        couponUse.setAmount(Double.parseDouble(AmountUtil.changeF2Y(Long.valueOf(Long.parseLong(couponProductDeductDetail.getActualDeductPrice().toString())))));
                    } catch (Exception e) {
                        log.info("金额转换异常!", e);
                    }

                    // Entity id, terminal number and sale serial come from the terminal record and
                    // the order.
                    couponUse.setOriAmount(couponUse.getAmount());
                    couponUse.setCouponClass(couponDeductDetail.getCouponCategoryType());
                    couponUse.setEntId(cacheModel.getSyjmain().getEntId().intValue());
                    couponUse.setTerminalNo(cacheModel.getSyjmain().getSyjh());
                    couponUse.setTerminalSno(cacheModel.getOrder().getTerminalSno());

                }
            }


        }

        return Code.SUCCESS.getRespBase();
    }

    @Override
    public RespBase rollbackConsumeOrderCoupon(ServiceSession session, CacheModel cacheModel) {
        //原单号
        String orderId = cacheModel.getOrder().getOriginFlowNo();

        // Undoes the coupon use of the original order: orderId is the original flow number and
        // refundOrderId the current one. The cache is not changed.
        JSONObject request = new JSONObject();
        request.put("orderId", orderId);
        request.put("refundOrderId", cacheModel.getFlowNo());

        String response = null;
        JSONObject responseJson;
        try {
            log.info("请求海鼎券撤销订单使用的优惠券入参==>{}", JSONObject.toJSONString(request));
            // Sub codes 600, 601 and 602 mark a blank reply, a non-"0000" status and an exception.
            response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.ROLLBACKCONSUMEORDERCOUPON, JSONObject.toJSONString(request));
            log.info("请求海鼎券撤销订单使用的优惠券出参<=={}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_51000.getRespBase("600", "MOHO海鼎券撤销订单使用的优惠券线程超时");
            }

            responseJson = JSONObject.parseObject(response);

            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_51000.getRespBase("601", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("MOHO海鼎券撤销订单使用的优惠券", e);
            return Code.CODE_51000.getRespBase("602", "MOHO海鼎券撤销订单使用的优惠券");
        }

        // Success returns the parsed reply object as data.
        return new RespBase(Code.SUCCESS, responseJson);
    }


    @Override
    public RespBase hdCouponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Consumes one scanned coupon through HdHttpRequest and adds a row for each returned line.
        // The transId sent here is later used to roll the coupon back.
        log.info("券核销入参：" + JSONObject.toJSONString(paramsObject));

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // Only payCode is required beyond the common parameters.
        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return Code.CODE_500001.getRespBase("payCode");
        }

        // JSON转Java Bean
        AddQrCodeTicketIn addQrCodeIn = JSON.parseObject(paramsObject.toJSONString(), AddQrCodeTicketIn.class);
        // The bean conversion failure reply reads the flow number from the cache before the cache
        // check below.
        if (addQrCodeIn == null) {
            return new RespBase(Code.CODE_500001, "param", vo.getCacheModel().getFlowNo());
        }

        // 从缓存中解析出 JPos车牌 订单实体对象
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(addQrCodeIn.getFlowNo());
        }

        if (cacheModel.getOrder() == null) {
            return Code.CODE_60.getRespBase(vo.getCacheModel().getFlowNo());
        }

        //检查券余额
        if ("0".equals(addQrCodeIn.getCheckBalance())) {
            // The same three-way balance check as couponpay runs when checkBalance is "0".
            JSONObject json = checkCoupon(session, cacheModel, addQrCodeIn);
            log.info("检查券余额结果:{}", json);
            if (!"0".equals(json.getString("returncode"))) {
                double balance = 0;
                if ("2".equals(json.getString("returncode"))) {
                    balance = json.getJSONObject("data").getBigDecimal("balance").doubleValue();
                }
                if ("1".equals(json.getString("returncode"))) {
                    return Code.CODE_50025.getRespBase(json.getString("message"));
                } else {
                    return Code.CODE_50100.getRespBase(balance);
                }
            }
        }

        // 设置权限验证用企业ID
        session.setEnt_id(cacheModel.getOrder().getEntId());

        //调取支付方式获取明细 判断是否是允许找零 是否允许溢额
        String obj = redisUtil.get(RedisKey.CACHEID + addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo());
        // The pay-mode settings are copied onto the request as in the other pay paths;
        // hdCreatePayment reads the pay mode again for its own fields.
        PaymentMode model = null;
        if (obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj);
            model = PayModeUtils.getPayMode(addQrCodeIn.getPayCode(), jsonObject);
            addQrCodeIn.setIsAllowCharge(model.getIszl());
            addQrCodeIn.setIsOverage(model.getIsyy());
            addQrCodeIn.setPrcutMode(model.getSswrfs());
            addQrCodeIn.setPrecision(String.valueOf(model.getSswrjd()));
        }

        // An empty cart is refused; the first item's orgCode also serves as the store code below.
        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {
            return Code.CODE_50116.getRespBase();
        }
        if (null != cacheModel.getOrder().getConsumersData()) {
            log.info("已登陆会员[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
        }

        log.info("海鼎券接口入参：" + JSONObject.toJSONString(addQrCodeIn));
        // The current time is sent as occuredTime, while occuredAt comes from the request.
        String nowTime = DateHelpUtil.nowToString();

        JSONObject request = new JSONObject();
        request.put("occuredAt", addQrCodeIn.getOccuredAt());
        request.put("occuredTime", nowTime);
        request.put("terminal", addQrCodeIn.getTerminalNo());
        // transId is shop code + terminal + current milliseconds. It is stored on each returned
        // coupon and becomes the row's refCode, which hdCouponRefund and couponCancel send back to
        // roll the coupon back.
        String transId = addQrCodeIn.getShopCode() + addQrCodeIn.getTerminalNo() + System.currentTimeMillis();
        request.put("transId", transId);
        // The store code is the orgCode of the first goods line.
        request.put("storeCode", goods.get(0).getOrgCode());
        // Amounts are scaled by 100 with BigDecimal and truncated by longValue. For example, an
        // oughtPay of 12.34 is sent as 1234.
        request.put("totalAmount", BigDecimal.valueOf(cacheModel.getOrder().getOughtPay()).multiply(BigDecimal.valueOf(100)).longValue());
        JSONArray couponList = new JSONArray();
        JSONObject coupon = new JSONObject();
        coupon.put("code", addQrCodeIn.getCouponCode());
        // One line per call: the request's coupon code with its amount scaled the same way.
        coupon.put("amount", BigDecimal.valueOf(addQrCodeIn.getAmount()).multiply(BigDecimal.valueOf(100)).longValue());
        couponList.add(coupon);
        request.put("lines", couponList);

        JSONObject responseJson;
        try {
            log.info("请求海鼎券核销入参==>{}", JSONObject.toJSONString(request));

            // The request is re-serialised through parseObject before sending. A blank reply, a
            // non-"0000" status or an exception stops the call before any row is added.
            String response = HdHttpRequest.doRequest(MohoHttpRequestEnum.CONSUME, JSONObject.parseObject(JSONObject.toJSONString(request)).toJSONString());
            log.info("请求海鼎券核销出参==>{}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_51000.getRespBase(addQrCodeIn.getCouponCode(), "会员券核销线程超时");
            }

            responseJson = JSONObject.parseObject(response);

            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_51000.getRespBase("400", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("券核销异常", e);
            return Code.CODE_51000.getRespBase(addQrCodeIn.getCouponCode(), "会员券核销异常");
        }

        // The reply's data array holds the coupons actually used.
        List<HdCouponOut> record = JSONArray.parseArray(responseJson.getJSONArray("data").toJSONString(), HdCouponOut.class);

        // Each used coupon becomes a row through hdCreatePayment and is applied by calcPayAmout in
        // order.
        for (HdCouponOut couponDetail : record) {
            couponDetail.setTransId(transId);
            //海鼎券接口返回 包含付款方式和优惠券
            Payment payment = hdCreatePayment(couponDetail, addQrCodeIn, cacheModel);
            // The row's description keeps occuredAt, which couponCancel otherwise takes from its
            // own request.
            payment.setDescription(addQrCodeIn.getOccuredAt());

            //重新找零等处理
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        }
        // The answer carries the recalculated order with the request's flow number as tag.
        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, addQrCodeIn.getFlowNo());
    }

    @Override
    public RespBase hdCouponQuery(ServiceSession session, ResqVo buildReqVo, JSONObject jsonObject) {
        log.info("电子券支付入参：" + JSONObject.toJSONString(jsonObject));

        // Looks up one coupon by code; no cache or order is involved.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase();
        }

        // JSON转Java Bean
        AddQrCodeTicketIn addQrCodeIn = JSON.parseObject(jsonObject.toJSONString(), AddQrCodeTicketIn.class);

        // Only couponCode is sent.
        JSONObject param = new JSONObject();
        param.put("couponCode", addQrCodeIn.getCouponCode());

        String response = null;
        log.info("请求海鼎券查询入参==>{}", JSONObject.toJSONString(param));
        try {
            // An exception, a blank reply and a non-"0000" status each return CODE_40009.
            response = HdHttpRequest.doRequest(MohoHttpRequestEnum.GETCOUPON, JSONObject.parseObject(JSONObject.toJSONString(param)).toJSONString());
        } catch (Exception e) {
            log.info("券查询异常", e);
            return Code.CODE_40009.getRespBase(addQrCodeIn.getCouponCode(), "券查询异常");
        }

        log.info("请求海鼎券查询入参<=={}", response);
        // The same HdHttpRequest helper is used with the GETCOUPON entry.
        if (StringUtils.isBlank(response)) {
            return Code.CODE_40009.getRespBase(addQrCodeIn.getCouponCode(), "券查询超时");
        }

        JSONObject responseJson = JSONObject.parseObject(response);

        // The message from the reply is passed through on a non-"0000" status.
        if (!"0000".equals(responseJson.getString("status"))) {
            return Code.CODE_40009.getRespBase("400", responseJson.getString("message"));
        }

        // The data object is parsed into HdCouponOut.
        HdCouponOut coupon = JSONObject.parseObject(responseJson.getJSONObject("data").toJSONString(), HdCouponOut.class);

        try {
            // Amounts above 1 are converted with AmountUtil.changeF2Y. Values of 1 or less are
            // returned as received, and a non-numeric amount is only logged.
            if (Double.parseDouble(coupon.getAmount()) > 1) {
                coupon.setAmount(AmountUtil.changeF2Y(coupon.getAmount()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("金额转换异常", e);
        }

        // The coupon is returned as data with no ResqVo.
        return new RespBase(Code.SUCCESS, coupon);

    }

    /**
     * 海鼎券退款
     */
    @Override
    public RespBase hdCouponRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        // Refunds a coupon from an earlier sale. The original row is found by payNo among
        // returnPayments, the coupon is rolled back, and a positive row for the refund money is
        // added.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // Nine fields are required. Each text field must be present and non-empty.
        if (!paramsObject.containsKey("payCode") || paramsObject.getString("payCode").isEmpty()) {
            return Code.CODE_500001.getRespBase("payCode");
        }
        if (!paramsObject.containsKey("payName") || paramsObject.getString("payName").isEmpty()) {
            return Code.CODE_500001.getRespBase("payName");
        }
        if (!paramsObject.containsKey("terminalSno") || paramsObject.getString("terminalSno").isEmpty()) {
            return Code.CODE_500001.getRespBase("terminalSno");
        }
        if (!paramsObject.containsKey("originalIdSheetNo") || paramsObject.getString("originalIdSheetNo").isEmpty()) {
            return Code.CODE_500001.getRespBase("originalIdSheetNo");
        }
        if (!paramsObject.containsKey("payType") || paramsObject.getString("payType").isEmpty()) {
            return Code.CODE_500001.getRespBase("payType");
        }
        if (!paramsObject.containsKey("money") || paramsObject.getString("money").isEmpty()) {
            return Code.CODE_500001.getRespBase("money");
        }
        if (!paramsObject.containsKey("refundMoney") || paramsObject.getString("refundMoney").isEmpty()) {
            return Code.CODE_500001.getRespBase("refundMoney");
        }
        // rate is checked with isNaN on its double value instead of an empty-string test.
        if (!paramsObject.containsKey("rate") || paramsObject.getDouble("rate").isNaN()) {
            return Code.CODE_500001.getRespBase("rate");
        }
        if (!paramsObject.containsKey("precision") || paramsObject.getString("precision").isEmpty()) {
            return Code.CODE_500001.getRespBase("precision");
        }

        // GetRepealPayInfoIn supplies the shop, terminal, pay code, pay number and refund fields
        // used below.
        GetRepealPayInfoIn getRepealPayInfoIn = JSONObject.toJavaObject(paramsObject, GetRepealPayInfoIn.class);

        // The terminal configuration is read before the cache check, for the pay mode used later.
        String obj = redisUtil.get(RedisKey.CACHEID + getRepealPayInfoIn.getShopCode()
                + getRepealPayInfoIn.getTerminalNo());

        // 从缓存中解析出 购物车订单实体对象
        CacheModel cacheModel = vo.getCacheModel();
        // The cache is required, since the refund row is added to it.
        if (cacheModel == null) {
            return new RespBase((Code.CODE_60.getIndex()), "POS服务缓存不存在，请重新初始化订单", paramsObject.getString("flowNo"));
        }

        // The original row is the first return payment whose payNo equals the request's. With no
        // match, an empty Payment is used.
        Payment oriPayment = new Payment();
        List<Payment> payments = cacheModel.getReturnPayments();
        for (Payment p : payments) {
            if (p.getPayNo().equals(getRepealPayInfoIn.getPayNo())) {
                oriPayment = p;
                break;
            }
        }

        // The rollback sends occuredAt from the request, the original row's transaction time, the
        // terminal, and the original refCode, which is the transId from hdCouponPay.
        JSONObject param = new JSONObject();
        param.put("occuredAt", paramsObject.getString("occuredAt"));
        param.put("occuredTime", oriPayment.getOctopusTranscationTime());
        param.put("terminal", getRepealPayInfoIn.getTerminalNo());
        param.put("transId", oriPayment.getRefCode());

        String response;
        try {
            log.info("请求海鼎券退款入参==>{}", JSONObject.toJSONString(param));
            // Uses the ROLLBACK entry, as couponCancel does. Blank, failed and exception replies
            // return CODE_51000.
            response = HdHttpRequest.doRequest(MohoHttpRequestEnum.ROLLBACK, JSONObject.parseObject(JSONObject.toJSONString(param)).toJSONString());
            log.info("请求海鼎券退款出参==>{}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_51000.getRespBase(getRepealPayInfoIn.getPayNo(), "会员券退款线程超时");
            }

            JSONObject responseJson = JSONObject.parseObject(response);

            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_51000.getRespBase("400", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("券退款异常", e);
            return Code.CODE_51000.getRespBase(getRepealPayInfoIn.getPayNo(), "券退款异常");
        }

        // The refund becomes a flag-1 row whose payNo is the request's idSheetNo.
        Payment payment = new Payment();
        // The pay mode must exist in the cached configuration, since its type is read without a
        // check.
        PaymentMode payMode = PayModeUtils.getPayMode(getRepealPayInfoIn.getPayCode(), JSONObject.parseObject(obj));
        //冲正找零
        log.info("返回参数格式化==>{}", JSONObject.toJSONString(response));
        payment.setPayType(payMode.getPaytype());
        // rownoId is set to the new puid, so later matches by rownoId find the row.
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setRownoId(payment.getPuid());
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setPayNo(getRepealPayInfoIn.getIdSheetNo());
        // refundMoney is scaled by 0.01 in double arithmetic, so 1500 becomes 15.
        payment.setAmount(CastUtil.castDouble(getRepealPayInfoIn.getRefundMoney()) * 0.01);
        payment.setMoney(CastUtil.castDouble(getRepealPayInfoIn.getRefundMoney()) * 0.01);
        payment.setFlag("1");

        payment.setTerminalNo(getRepealPayInfoIn.getTerminalNo());
        payment.setTerminalSno(getRepealPayInfoIn.getTerminalSno());
        payment.setRate(getRepealPayInfoIn.getRate());
        payment.setPrecision(String.valueOf(getRepealPayInfoIn.getPrecision()));
        payment.setPrcutMode(getRepealPayInfoIn.getCutMode());

        // calcPayAmout adds the row and recalculates, and the model is stored back on the ResqVo.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        vo.setCacheModel(cacheModel);

        log.info("付款行：{}", JSONObject.toJSONString(payment));
        //统一转换成BaseOutModel
        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "");
    }

    @Override
    public RespBase couponCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Cancels one HD row by puid: the coupon is rolled back through HdHttpRequest, the row is
        // removed, and balances are recomputed.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // HdCouponDeleteIn carries the puid, occuredAt and terminal number.
        HdCouponDeleteIn couponDeleteIn = JSON.parseObject(paramsObject.toJSONString(), HdCouponDeleteIn.class);
        if (null == couponDeleteIn) {
            return new RespBase(-1, "入参转换失败", "");
        }
        CacheModel cacheModel = vo.getCacheModel();
        //判断购物车是否存在
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", paramsObject.getString("flowNo"));
        }

        // The row is found by exact puid. A missing row or a row without the "HD" memo is refused
        // with CODE_50053.
        List<Payment> paymentList = cacheModel.getPayments().stream().filter(r -> r.getPuid().equals(couponDeleteIn.getPuid())).collect(Collectors.toList());
        if ( ArrayUtils.isEmpty(paymentList)) {
            return Code.CODE_50053.getRespBase("支付行未找到");
        }

        // Only the first match is used if puids repeat.
        Payment payment = ArrayUtils.getFirstOne(paymentList);
        if (!"HD".equals(payment.getPayMemo())) {
            return Code.CODE_50053.getRespBase("非海鼎券无法使用此接口");
        }

        // The rollback parameters mirror hdCouponRefund: the request's occuredAt, and the row's
        // transaction time and refCode.
        JSONObject param = new JSONObject();
        param.put("occuredAt", couponDeleteIn.getOccuredAt());

        param.put("occuredTime", payment.getOctopusTranscationTime());

        param.put("terminal", couponDeleteIn.getTerminalNo());
        param.put("transId", payment.getRefCode());

        try {
            log.info("请求海鼎券撤销入参==>{}", JSONObject.toJSONString(param));
            // A blank, failed or exception reply leaves the row in place.
            String response = HdHttpRequest.doRequest(MohoHttpRequestEnum.ROLLBACK, JSONObject.parseObject(JSONObject.toJSONString(param)).toJSONString());
            log.info("请求海鼎券撤销出参==>{}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_51000.getRespBase(payment.getPayNo(), "会员券撤销线程超时");
            }

            JSONObject responseJson = JSONObject.parseObject(response);

            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_51000.getRespBase("400", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("券撤销异常", e);
            return Code.CODE_51000.getRespBase(payment.getPayNo(), "券撤销异常");
        }

        // The list removed from is the live payment list.
        List<Payment> payments = cacheModel.getPayments();
        // The removal is by index rowno - 1, so the row's list position must match its number.
        payments.remove(payment.getRowno() - 1);
        PayUtil.sortPayments(payments);

        cacheModel.setPayments(payments);

        // The recalculated model is checked for -1, and its message is returned with code -1.
        posLogicCompoment.calcPayBalance(cacheModel);
        Integer calcResult = cacheModel.getCalcResult();
        if (calcResult != null && calcResult == -1) {
            String errCode = PosReturnCode.RESPONSE_FAILURE;
            if (cacheModel.getErrCode().length() > 0) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase(-1, cacheModel.getErrMsg(), vo.getCacheModel().getFlowNo());
        }
        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "COUPONCANCEL");
    }

    /**
     * Builds a flag-1 HD row from one used coupon. The pay mode for the request's payCode must
     * exist in the Redis configuration, since its fields are read without a check.
     */
    private Payment hdCreatePayment(HdCouponOut coupon, AddQrCodeTicketIn invo, CacheModel cacheModel) {
        //调取支付方式获取明细 判断是否是允许找零 是否允许溢额
        String obj = redisUtil.get(RedisKey.CACHEID + invo.getShopCode() + invo.getTerminalNo());
        // paymode stays null when the Redis entry is absent.
        PaymentMode paymode = null;
        if (obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj);
            paymode = PayModeUtils.getPayMode(invo.getPayCode(), jsonObject);
        }

        Payment payment = new Payment();
        // The row number follows the current payment count.
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setRowno(cacheModel.getPayments().size() + 1); //支付行号
        payment.setFlag("1"); // 1支付 -1找零 2溢余
        log.info("支付方式==>{}", JSONObject.toJSONString(paymode));
        payment.setTerminalNo(cacheModel.getOrder().getTerminalNo()); //付款终端号
        payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());//销售流水号
        payment.setPayCode(invo.getPayCode()); //付款方式
        payment.setPayNo(coupon.getCode()); //付款号

        payment.setRate(paymode.getZlhl());           //找零汇率
        // useAmt must be an integer text and is divided by 100 exactly. For example, "2550" gives
        // 25.5, and a non-integer text throws out of hdCouponPay.
        payment.setAmount(BigDecimal.valueOf(Integer.parseInt(coupon.getUseAmt())).divide(BigDecimal.valueOf(100)).doubleValue());                         //付款原币
        payment.setMoney(payment.getAmount());            //付款本币（外币的情况下）
        payment.setOverage(0d);        // 溢余金额
        payment.setChargeRate(paymode.getZlhl()); //溢余汇率==找零汇率
        payment.setIsAllowCharge(paymode.getIszl()); // 是否可找零
        payment.setIsOverage(paymode.getIsyy()); // 是否找零溢额
        // refCode keeps the transId from hdCouponPay for the later rollback.
        payment.setRefCode(coupon.getTransId()); //销售参考码

        // The terminal number is set a second time, so the request's value replaces the order's.
        payment.setTerminalNo(invo.getTerminalNo());  //付款终端号

        payment.setPrcutMode(paymode.getSswrfs());
        payment.setPrecision(paymode.getSswrjd().toString()); //结果精度
        payment.setPayType(paymode.getPaytype());//付款方式分类
        payment.setPayName(paymode.getName());//付款方式名称

        // HD rows may be deleted directly; couponCancel is the path that also rolls them back.
        payment.setIsDirectDel(true);
        payment.setPayMemo("HD");//海鼎优惠券
        // deductMoney is true here and false in mohoCreatePayment.
        payment.setDeductMoney(true); // 是否扣回金额
        // The creation time is kept as the transaction time sent in rollbacks.
        payment.setOctopusTranscationTime(DateHelpUtil.nowToString());

        return payment;
    }

    /**
     * Builds an HD row from one preview deduction. The flag comes from the request, while the
     * money comes from the deduction.
     */
    private Payment mohoCreatePayment(CouponDeductDetail coupon, MohoCouponPreviewIn mohoCouponPreviewIn, CacheModel cacheModel) {
        //调取支付方式获取明细 判断是否是允许找零 是否允许溢额
        String obj = redisUtil.get(RedisKey.CACHEID + mohoCouponPreviewIn.getShopCode() + mohoCouponPreviewIn.getTerminalNo());
        // The pay mode must be present, for the same reason as in hdCreatePayment.
        PaymentMode paymode = null;
        if (obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj);
            paymode = PayModeUtils.getPayMode(mohoCouponPreviewIn.getPayCode(), jsonObject);
        }

        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setRowno(cacheModel.getPayments().size() + 1); //支付行号
        // Flag "3" and "2" are kept, and anything else becomes "1" (per the file's comments:
        // coupon write-off, overpayment, payment).
        if ("3".equals(mohoCouponPreviewIn.getFlag())) { //券冲销
            payment.setFlag("3");
        } else if ("2".equals(mohoCouponPreviewIn.getFlag())) { //溢付
            payment.setFlag("2");
        } else {
            payment.setFlag("1");
        }
        log.info("支付方式==>{}", JSONObject.toJSONString(paymode));
        payment.setTerminalNo(cacheModel.getOrder().getTerminalNo()); //付款终端号
        payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());//销售流水号
        payment.setPayCode(mohoCouponPreviewIn.getPayCode()); //付款方式
        payment.setPayNo(coupon.getCouponCode()); //付款号

        payment.setRate(paymode.getZlhl());           //找零汇率
        // actualCouponDeductPrice is truncated to an int and divided by 100. For example, 999
        // gives 9.99.
        payment.setAmount(BigDecimal.valueOf(coupon.getActualCouponDeductPrice().intValue()).divide(BigDecimal.valueOf(100)).doubleValue());                         //付款原币
        payment.setMoney(payment.getAmount());            //付款本币（外币的情况下）
        // Overage, minimum and maximum come from the request.
        payment.setOverage(mohoCouponPreviewIn.getOverage());        // 溢余金额
        payment.setChargeRate(paymode.getZlhl()); //溢余汇率==找零汇率
        payment.setIsAllowCharge(paymode.getIszl()); // 是否可找零
        payment.setIsOverage(paymode.getIsyy()); // 是否找零溢额
        payment.setMinVal(mohoCouponPreviewIn.getMinVal());
        payment.setMaxVal(mohoCouponPreviewIn.getMaxVal());

        payment.setPrcutMode(paymode.getSswrfs());
        payment.setPrecision(paymode.getSswrjd().toString()); //结果精度
        // The pay type comes from the request, not from the pay mode.
        payment.setPayType(mohoCouponPreviewIn.getPayType());//付款方式分类
        payment.setPayName(paymode.getName());//付款方式名称

        payment.setIsDirectDel(true);
        payment.setPayMemo("HD");//海鼎优惠券
        // deductMoney is false for preview rows.
        payment.setDeductMoney(false); // 是否扣回金额

        return payment;
    }

    /**
     * Builds the preview request body from member id, order id, organisation code and coupon
     * codes.
     */
    private JSONObject getCouponPreviewRequest(String memberId, String orderId, String orgCode, List<String> couponCodes) {
        JSONObject request = new JSONObject();
        request.put("memberId", memberId);
        request.put("orderId", orderId);
        request.put("orgCode", orgCode);
        // The codes are round-tripped through JSON text so the body holds a JSONArray.
        request.put("couponCode", JSONArray.parseArray(JSONArray.toJSONString(couponCodes)));
        return request;
    }


    /**
     * Maps a PaymentIn onto a new, directly deletable row numbered after the current payments.
     * Unlike the three-argument overload, precision is not set, and rounding and name come from
     * the request.
     */
    public static Payment creatPayment(PaymentIn paymentIn, CacheModel order) {
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        // The row number follows the current payment count.
        payment.setRowno(order.getPayments().size() + 1); //支付行号
        // Flag "3" and "2" are kept, and any other value becomes "1".
        if ("3".equals(paymentIn.getFlag())) { //券冲销
            payment.setFlag("3");
        } else if ("2".equals(paymentIn.getFlag())) { //溢付
            payment.setFlag("2");
        } else {
            payment.setFlag("1");
        }
        payment.setTerminalNo(order.getOrder().getTerminalNo()); //付款终端号
        payment.setTerminalSno(order.getOrder().getTerminalSno());//销售流水号
        payment.setPayCode(paymentIn.getPayCode()); //付款方式
        payment.setPayNo(paymentIn.getPayNo()); //付款号

        payment.setRate(paymentIn.getRate());           //找零汇率
        payment.setAmount(paymentIn.getAmount());                         //付款原币
        payment.setMoney(paymentIn.getMoney());            //付款本币（外币的情况下）
        payment.setOverage(paymentIn.getOverage());        // 溢余金额
        payment.setBatchNo(paymentIn.getMisBatchNo()); //交易批次号/Nx
        payment.setTrace(paymentIn.getMisTraceId()); //交易凭证号/NX
        payment.setMisTerminalId(paymentIn.getMisTerminalId()); //外部终端号标识
        payment.setMisMerchantId(paymentIn.getMisMerchantId());  //外部商号标识
        payment.setRefCode(paymentIn.getMisReferenceNo()); //销售参考码
        payment.setDiscountValue(paymentIn.getDiscountValue()); //支付方式优惠金额
        payment.setMerchantDiscountValue(paymentIn.getMerchantDiscountValue()); //商家补贴金额
        payment.setPayChannelDiscountValue(paymentIn.getPayChannelDiscountValue()); //渠道营销减免金额

        payment.setChargeRate(paymentIn.getChargeRate()); //溢余汇率==找零汇率
        payment.setIsAllowCharge(paymentIn.getIsAllowCharge()); // 是否可找零
        payment.setIsOverage(paymentIn.getIsOverage()); // 是否找零溢额
        payment.setMinVal(paymentIn.getMinVal());
        payment.setMaxVal(paymentIn.getMaxVal());

        // The rounding mode comes from the request's cutMode.
        payment.setPrcutMode(paymentIn.getCutMode());
        payment.setPayType(paymentIn.getPayType());//付款方式分类
        payment.setPayName(paymentIn.getPayName());//付款方式名称

        // The row is marked directly deletable, and the memo is copied from the request.
        payment.setIsDirectDel(true);
        payment.setAuthCode(paymentIn.getAuthCode()); //授权号(Wx)
        payment.setCouponBalance(paymentIn.getCouponBalance()); //优惠券余额

        payment.setPayMemo(paymentIn.getPayMemo());

        return payment;
    }

    /**
     * 积分支付行创建，舍入方式、精度和名称取自支付方式配置
     *
     * @param order
     * @return
     */
    public static Payment creatPayment(PaymentIn paymentIn, CacheModel order, JSONObject PayMode) {
        // Same mapping as the two-argument version, except that the rounding mode, precision and
        // name come from the pay-mode keys sswrfs, sswrjd and name; the pay type still comes from
        // the request.
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setRowno(order.getPayments().size() + 1); //支付行号
        if ("3".equals(paymentIn.getFlag())) { //券冲销
            payment.setFlag("3");
        } else if ("2".equals(paymentIn.getFlag())) { //溢付
            payment.setFlag("2");
        } else {
            payment.setFlag("1");
        }
        payment.setTerminalNo(order.getOrder().getTerminalNo()); //付款终端号
        payment.setTerminalSno(order.getOrder().getTerminalSno());//销售流水号
        payment.setPayCode(paymentIn.getPayCode()); //付款方式
        payment.setPayNo(paymentIn.getPayNo()); //付款号

        payment.setRate(paymentIn.getRate());           //找零汇率
        payment.setAmount(paymentIn.getAmount());                         //付款原币
        payment.setMoney(paymentIn.getMoney());            //付款本币（外币的情况下）
        payment.setOverage(paymentIn.getOverage());        // 溢余金额
        payment.setBatchNo(paymentIn.getMisBatchNo()); //交易批次号/Nx
        payment.setTrace(paymentIn.getMisTraceId()); //交易凭证号/NX
        payment.setMisTerminalId(paymentIn.getMisTerminalId()); //外部终端号标识
        payment.setMisMerchantId(paymentIn.getMisMerchantId());  //外部商号标识
        payment.setRefCode(paymentIn.getMisReferenceNo()); //销售参考码
        payment.setDiscountValue(paymentIn.getDiscountValue()); //支付方式优惠金额
        payment.setMerchantDiscountValue(paymentIn.getMerchantDiscountValue()); //商家补贴金额
        payment.setPayChannelDiscountValue(paymentIn.getPayChannelDiscountValue()); //渠道营销减免金额

        payment.setChargeRate(paymentIn.getChargeRate()); //溢余汇率==找零汇率
        payment.setIsAllowCharge(paymentIn.getIsAllowCharge()); // 是否可找零
        payment.setIsOverage(paymentIn.getIsOverage()); // 是否找零溢额
        payment.setMinVal(paymentIn.getMinVal());
        payment.setMaxVal(paymentIn.getMaxVal());

        // The pay-mode values are read as strings, so a missing key gives null.
        payment.setPrcutMode(PayMode.getString("sswrfs"));
        payment.setPrecision(PayMode.getString("sswrjd")); //结果精度
        payment.setPayType(paymentIn.getPayType());//付款方式分类
        payment.setPayName(PayMode.getString("name"));//付款方式名称

        payment.setIsDirectDel(true);
        payment.setAuthCode(paymentIn.getAuthCode()); //授权号(Wx)
        payment.setCouponBalance(paymentIn.getCouponBalance()); //优惠券余额

        payment.setPayMemo(paymentIn.getPayMemo());

        return payment;
    }


    /**
     * 从缓存的支付方式列表中获取支付方式明细
     *
     * @param paramsObject
     * @return
     */

    private JSONObject getPayMode(JSONObject paramsObject, JSONObject modeDetailsVo) {
        // Scans the paymode array of the cached configuration for entries whose code equals
        // payCode. The last match wins, and null is returned when none matches.
        JSONArray payModeList = null;
        if (modeDetailsVo.containsKey("paymode")) {
            payModeList = modeDetailsVo.getJSONArray("paymode");
        }
        JSONObject mzkPayMode = null;
        // The loop does not stop at the first match, so duplicate codes resolve to the later
        // entry.
        for (int i = 0; i < payModeList.size(); i++) {
            JSONObject payMode = (JSONObject) payModeList.get(i);
            if (payMode.containsKey("code") && paramsObject.getString("payCode")
                    .equals(payMode.getString("code"))) {
                mzkPayMode = payMode;
            }
        }
        return mzkPayMode;
    }

    /**
     * Reads the terminal configuration with the same CACHEID + shopCode + terminalNo key and
     * parses it as a plain JSONObject.
     */
    private JSONObject getRedisData(JSONObject paramsObject) {
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        return JSONObject.parseObject(obj);
    }
}
