/*
 * Runs third-party coupon operations against the order held in a cached CacheModel: looking up one
 * coupon or a member's coupon list, writing coupons off as payment rows (one at a time or in a
 * batch), removing those rows, and giving coupons back on a full-order refund. Each operation
 * reads the terminal's mode details from Redis under CACHEID plus shopCode plus terminalNo, takes
 * the MBKEY and MBSTORE system parameters, fetches a token from the initialization service, and
 * then calls the remote coupon API through httpUtils. A call counts as successful only when
 * returncode is "0" and the body's errorCode is "PUB-00000". A write-off becomes a Payment with
 * payMemo "MBCOUPON" and description "1" for single or "2" for batch, which
 * posLogicCompoment.calcPayAmout folds into the order; the remote share details become CouponUse
 * entries on the matching goods. When that calculation fails, the coupon is written back with type
 * "2", quoting the original flow number.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo1;
import com.calnotor.business.javaPos.struct.klxy.TradeGoods;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.klxy.MbCoupon;
import com.calnotor.business.model.klxy.MbCouponIn;
import com.calnotor.business.model.klxy.MbCouponOut;
import com.calnotor.business.model.klxy.MbCouponPayIn;
import com.calnotor.business.model.klxy.MbCouponPayOut;
import com.calnotor.business.model.klxy.ShareDetail;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.MbCouponSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds only the injected collaborators and a logger. Each method reads and changes the CacheModel
 * carried by the ResqVo it is given, and returns a RespBase that wraps either an error code and
 * message or the refreshed order.
 */
public class MbCouponSaleBSImpl implements MbCouponSaleBS {

    protected static Logger logger = LoggerFactory.getLogger(MbCouponSaleBSImpl.class);

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    protected PosLogicService posLogicService;
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Used here only for getToken. Every operation calls it once before its first remote request
     * and stops if the token comes back blank.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    protected InitializationRemoteService initRemoteService;

    /**
     * Every remote call goes through doKlxyGetById or doKlxyPost. The first argument is the MBKEY
     * parameter, and the returned ServiceResponse holds the parsed KlxyRespVo or KlxyRespVo1 in
     * its data.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;


    /**
     * Looks up a coupon by couponNo. Any coupon whose type name is not one of the two
     * balance-coupon names is written off at once for its minusValue and added to the order as a
     * single payment row. A balance coupon is not written off: it comes back with code
     * CHECKCOUPON_SUCCESS and usableMoney set, so a later couponPay can spend a chosen amount.
     */
    @Override
    public RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        // With no cache model there is no order to work on, so the error echoes the flowNo the
        // caller sent.
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        // A missing or empty payCode skips the whole body and falls through to the final "payCode
        // required" response. payCode is needed to find the PaymentMode whose name, code and
        // rounding settings go onto the payment.
        if (paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty()) {
            Order order = cacheModel.getOrder();
            // The same cached JSON string is parsed twice: once as ModeDetailsVo to read system
            // parameters, and once as a raw JSONObject, which PayModeUtils searches for the
            // payment mode matching payCode.
            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

            // Both parameters are checked before any remote call, so a missing appKey or store id
            // never leads to a half-done write-off.
            String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
            String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
            if(StringUtils.isBlank(mbkey)){
                return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
            }
            if(StringUtils.isBlank(mallId)){
                return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
            }

            //校验相同types的券类型是否存在
            for (Payment p : cacheModel.getPayments()) {
                if ("MBCOUPON".equals(p.getPayMemo())) {
                    if (StringUtils.isNotBlank(p.getDescription()) && "2".equals(p.getDescription())) {
                        return Code.CODE_50025.getRespBase(new Object[]{"一笔订单不支持批量核销券与单张核销券同时存在，请重新选择！"});
                    }
                }
            }

            // Flow number made of shopCode, terminalNo and the current milliseconds. For example,
            // shop "S01", terminal "T2" and millis 12345 give "S01T212345". It labels the remote
            // request and is later stored as the payment's refCode.
            String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
            String token = "";
            JSONObject j = new JSONObject();
            j.put("shopCode", order.getShopCode());
            j.put("terminalNo", order.getTerminalNo());
            // The token request is sent with the incoming paramsObject. Only a SUCCESS retflag is
            // read, and any other result leaves the token blank, which is rejected just below.
            RespBase res = initRemoteService.getToken(session, paramsObject);
            if (Code.SUCCESS.getIndex() == res.getRetflag()) {
                JSONObject resp = (JSONObject) res.getData();
                token = resp.getString("token");
            }
            if(StringUtils.isBlank(token)){
                return Code.CODE_50025.getRespBase(new Object[]{"券查询失败：token获取失败"});
            }

            String couponNo = paramsObject.getString("couponNo");
            // GET by coupon serial number. Transport failure and a remote error code are reported
            // separately further down as "connection error" and the remote errorMessage.
            ServiceResponse resp = httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl, "/api/v3/coupon/sn/", session,couponNo, KlxyRespVo.class, "墨博云舟", "券查询", token, rnd);
            if("0".equals(resp.getReturncode())){
                KlxyRespVo res1 = (KlxyRespVo)resp.getData();
                if("PUB-00000".equals(res1.getErrorCode())){
                    MbCoupon mbCoupon = JSON.toJavaObject(res1.getBody(), MbCoupon.class);
                    // The coupon type name chooses the branch: the two balance-coupon names skip
                    // the write-off, and every other name is written off at once.
                    String couponTypeName = mbCoupon.getCouponType().getName();

                    //优惠券类型 抵用券 -- discountWay：plusMinus minusValue--抵扣金额 ；
                    //通用余额券 线下余额券 -- discountWay  type：value    value 余额
                    String minusValue = mbCoupon.getCouponType().getDiscountWay().getDiscountWayContent().getMinusValue();
                    if (!"通用余额券".equals(couponTypeName) && !"线下余额券".equals(couponTypeName)) {
                        //非余额券查询后直接核销
                        //组装入参
                        MbCouponPayIn in = loadRequestPara(cacheModel, mbCoupon);
                        in.setMallId(mallId);
                        // The flow number is recomputed so the write-off has its own value. That
                        // value becomes the payment's refCode, which any later give-back quotes as
                        // oriFlowNo.
                        rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                        in.setFlowNo(rnd);

                        // The write-off happens remotely before the local calculation. That order
                        // is why a failed calculation must be followed by a compensating
                        // write-back.
                        resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "核销单张优惠券", token, rnd);
                        if ("0".equals(resp.getReturncode())) {
                            res1 = (KlxyRespVo) resp.getData();
                            if ("PUB-00000".equals(res1.getErrorCode())) {
                                // The amount in the write-off response, not the requested amount,
                                // becomes both amount and money on the new payment.
                                MbCouponPayOut mbCouponPayOut = JSON.toJavaObject(res1.getBody(), MbCouponPayOut.class);

                                Payment payment = new Payment();
                                // The puid also serves as rownoId. couponCancelPay finds the row
                                // to delete by this puid.
                                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                payment.setPayCode(paramsObject.getString("payCode"));
                                payment.setPayName(payMode.getName());
                                payment.setPayType(payMode.getCode());
                                // payNo keeps the coupon serial, which loadRequestPara(CacheModel,
                                // Payment) sends back as couponSn when the coupon is given back.
                                payment.setPayNo(in.getCouponSn());
                                payment.setRefCode(rnd);
                                payment.setAmount(CastUtil.castDouble(mbCouponPayOut.getAmount()));
                                payment.setMoney(CastUtil.castDouble(mbCouponPayOut.getAmount()));
                                payment.setCopType(mbCoupon.getCouponType().getDiscountWay().getType());
                                // For plusMinus coupons, the type's plusValue is kept as cashCost.
                                // When the row is deleted, couponCancelPay adds cashCost back to
                                // the order's tempRandomDiscount.
                                if ("plusMinus".equals(payment.getCopType())) {
                                    payment.setCashCost(CastUtil.castDouble(mbCoupon.getCouponType().getDiscountWay().getDiscountWayContent().getPlusValue()));
                                }
                                //自定义参数
                                payment.setTerminalNo(order.getTerminalNo());
                                payment.setPrecision(String.valueOf(payMode.getSswrjd()));
                                payment.setPrcutMode(payMode.getSswrfs());
                                payment.setRate(payMode.getZlhl());
                                payment.setIsAllowCharge(payMode.getIszl());
                                payment.setIsOverage(payMode.getIsyy());
                                // payMemo "MBCOUPON" marks the row as a coupon payment for every
                                // later scan. Description "1" marks a single write-off, which the
                                // duplicate checks and couponCancelPay dispatch on.
                                payment.setFlag("1");
                                payment.setPayMemo("MBCOUPON");
                                payment.setDescription("1");
                                // rowno is one past the current payment count. For example, with 2
                                // existing payments the row number is 3. CouponUse entries store
                                // it as payRowNo, and cancellation matches them by this number.
                                payment.setRowno(cacheModel.getPayments().size() + 1);
                                payment.setRownoId(payment.getPuid());
                                payment.setCouponGroup("B");
                                // calcPayAmout returns the updated model. A calcResult of -1
                                // signals failure, with the reason in errMsg.
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                                //如果算法失败，请对第三方券进行退还，原路退回
                                if (cacheModel.getCalcResult() == -1) {
                                    String errMsg = cacheModel.getErrMsg();
                                    String rnd1 = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                                    in.setFlowNo(rnd1);
                                    in.setOriFlowNo(rnd);
                                    in.setType("2");
                                    resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "退还单张优惠券", token, rnd1);
                                    if ("0".equals(resp.getReturncode())) {
                                        res1 = (KlxyRespVo) resp.getData();
                                        if ("PUB-00000".equals(res1.getErrorCode())) {
                                            errMsg = errMsg + ",券已退还";
                                        } else {
                                            errMsg = errMsg + ",券未退还：" + res1.getErrorMessage();
                                        }

                                    } else {
                                        errMsg = errMsg + ",券未退还：连接异常";
                                    }
                                    return new RespBase(10000, errMsg);
                                }
                                //获取核销的核销金额
                                if (StringUtils.isNotBlank(mbCouponPayOut.getVerifyAmount())) {
                                    order.setTempRandomDiscount(CastUtil.castDouble(mbCouponPayOut.getVerifyAmount()));
                                }
                                //商品分摊瓜分
                                if (null != mbCouponPayOut.getShareDetails() && mbCouponPayOut.getShareDetails().size() > 0) {
                                    for (ShareDetail shareDetail : mbCouponPayOut.getShareDetails()) {
                                        for (Goods g : cacheModel.getGoodsList()) {
                                            if (g.getFlowId() == CastUtil.castInt(shareDetail.getIndex())) {
                                                CouponUse couponUse = new CouponUse();
                                                couponUse.setAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                                couponUse.setOriAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                                couponUse.setCouponType(payment.getCopType());
                                                couponUse.setCouponGroup("B");
                                                couponUse.setPayRowNo(payment.getRowno());
                                                couponUse.setPayCode(payment.getPayCode());
                                                couponUse.setRownoId(payment.getRownoId());
                                                couponUse.setGoodsRowNo(g.getFlowId());
                                                g.getOutCouponUses().add(couponUse);
                                            }
                                        }
                                    }
                                }
                                // The reply carries the recalculated order converted for the POS,
                                // together with the cache model, so the caller can store the new
                                // state.
                                BaseOutModel out = new BaseOutModel();
                                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                                return new RespBase(Code.SUCCESS, resqVo);
                            } else {
                                return Code.CODE_50025.getRespBase(new Object[]{"券核销失败：" + res1.getErrorMessage()});
                            }
                        } else {
                            return Code.CODE_50025.getRespBase(new Object[]{"券核销失败：连接异常"});
                        }
                    } else {
                        //余额券 抵扣金额与余额取小
                        String value = mbCoupon.getValue();
                        if (CastUtil.castDouble(minusValue) > CastUtil.castDouble(value)) {
                            mbCoupon.setUsableMoney(value);
                        } else {
                            mbCoupon.setUsableMoney(minusValue);
                        }
                        // No payment is added and the cache model is left unchanged; only the
                        // coupon with its usableMoney is returned.
                        return new RespBase(Code.CHECKCOUPON_SUCCESS, mbCoupon);
                    }
                }else{
                    return Code.CODE_50025.getRespBase(new Object[]{"券查询失败："+res1.getErrorMessage()});
                }
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"券查询失败：连接异常"});
            }
        }
        return Code.CODE_50025.getRespBase(new Object[]{"券查询必须包含参数[payCode]"});
    }

    /**
     * Lists the coupons held by the logged-in member. Each coupon's usableMoney is set to its
     * minusValue, or for balance coupons to the smaller of minusValue and value, and those are
     * flagged with yeq. The order is not changed.
     */
    @Override
    public RespBase couponListQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        Order order = cacheModel.getOrder();
        // A member must already be attached to the order, because the remote list is fetched by
        // consumersId.
        if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersId())) {
            return Code.CODE_50025.getRespBase(new Object[]{"券列表查询失败：请先登录会员！"});
        }
        String consumersId = order.getConsumersData().getConsumersId();

        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");

        if(StringUtils.isBlank(mbkey)){
            return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
        }
        if(StringUtils.isBlank(mallId)){
            return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
        }

        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        // As in the other operations, the token is requested with the raw paramsObject, and any
        // result other than SUCCESS leaves it blank.
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if(StringUtils.isBlank(token)){
            return Code.CODE_50025.getRespBase(new Object[]{"券列表查询失败：token获取失败"});
        }

        // The consumer id is inserted into the path, and "/coupons" is passed as an extra path
        // argument after the flow number. KlxyRespVo1 is used here because its body is a list.
        ServiceResponse resp = httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl, "/api/v3/external/coupon/", session, consumersId, KlxyRespVo1.class, "墨博云舟", "券列表查询", token, rnd, "/coupons");
        if("0".equals(resp.getReturncode())){
            KlxyRespVo1 res1 = (KlxyRespVo1)resp.getData();
            if("PUB-00000".equals(res1.getErrorCode())){
                // The body is serialized back to a JSON string and then parsed as a list of
                // MbCoupon.
                List<MbCoupon> couponList = JSONObject.parseArray(JSON.toJSONString(res1.getBody()), MbCoupon.class);
                for (MbCoupon mbCoupon : couponList) {
                    String couponTypeName = mbCoupon.getCouponType().getName();
                    //这里根据是优惠券还是余额券
                    String minusValue = mbCoupon.getCouponType().getDiscountWay().getDiscountWayContent().getMinusValue();
                    // Every coupon first gets minusValue as its usable amount. Only balance
                    // coupons are overridden below.
                    mbCoupon.setUsableMoney(minusValue);
                    //优惠券类型 抵用券 -- discountWay：plusMinus minusValue--抵扣金额 ；
                    //通用余额券 线下余额券 -- discountWay  type：value    value 余额
                    if ("通用余额券".equals(couponTypeName) || "线下余额券".equals(couponTypeName)) {
                        //余额券 抵扣金额与余额取小
                        String value = mbCoupon.getValue();
                        if (CastUtil.castDouble(minusValue) > CastUtil.castDouble(value)) {
                            mbCoupon.setUsableMoney(value);
                        } else {
                            mbCoupon.setUsableMoney(minusValue);
                        }
                        // yeq marks a balance coupon in the returned list, so the caller can tell
                        // which entries need an amount chosen.
                        mbCoupon.setYeq(true);
                    }
                }
                return new RespBase(Code.SUCCESS, couponList);
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"券列表查询失败："+res1.getErrorMessage()});
            }
        }else{
            return Code.CODE_50025.getRespBase(new Object[]{"券列表查询失败：连接异常"});
        }
    }

    /**
     * Writes off one coupon for the amount the caller chose (coupon.useMoney) and adds it as a
     * single payment row. When the request carries a non-empty couponList, the whole call is
     * handed to couponListPay.
     */
    @Override
    public RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        if (paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty()) {
            // The full parameter object is mapped onto MbCouponIn, which carries either one coupon
            // or a couponList.
            MbCouponIn in = JSON.parseObject(paramsObject.toJSONString(), MbCouponIn.class);
            // The hand-off happens before the single-row check, because couponListPay runs its
            // own, stricter check on existing coupon rows.
            if(null != in.getCouponList() && in.getCouponList().size()>0){
                return couponListPay(session, vo, paramsObject);
            }

            //校验相同types的券类型是否存在
            for (Payment p : cacheModel.getPayments()) {
                // Same rule as in couponQuery: no single write-off once a batch-written row
                // exists.
                if ("MBCOUPON".equals(p.getPayMemo()) && "2".equals(p.getDescription())) {
                    return Code.CODE_50025.getRespBase(new Object[]{"一笔订单不支持批量核销券与单张核销券同时存在，请重新选择！"});
                }
            }

            Order order = cacheModel.getOrder();
            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            PaymentMode payMode = PayModeUtils.getPayMode(in.getPayCode(), JSONObject.parseObject(obj));

            String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
            String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
            if(StringUtils.isBlank(mbkey)){
                return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
            }
            if(StringUtils.isBlank(mallId)){
                return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
            }
            String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
            String token = "";
            JSONObject j = new JSONObject();
            j.put("shopCode", order.getShopCode());
            j.put("terminalNo", order.getTerminalNo());
            RespBase res = initRemoteService.getToken(session, paramsObject);
            if (Code.SUCCESS.getIndex() == res.getRetflag()) {
                JSONObject resp = (JSONObject) res.getData();
                token = resp.getString("token");
            }
            if(StringUtils.isBlank(token)){
                return Code.CODE_50025.getRespBase(new Object[]{"券核销失败：token获取失败"});
            }

            // loadRequestPara sets the amount to the coupon type's minusValue. The next line
            // replaces it with the useMoney the caller sent, for example 20 on a coupon whose
            // minusValue is 50.
            MbCouponPayIn mbCouponPayIn = loadRequestPara(cacheModel, in.getCoupon());
            mbCouponPayIn.setAmount(in.getCoupon().getUseMoney());
            mbCouponPayIn.setMallId(mallId);
            mbCouponPayIn.setFlowNo(rnd);
            ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(mbCouponPayIn), KlxyRespVo.class, "墨博云舟", "核销单张优惠券", token, rnd);
            if("0".equals(resp.getReturncode())){
                KlxyRespVo res1 = (KlxyRespVo)resp.getData();
                if("PUB-00000".equals(res1.getErrorCode())){
                    MbCouponPayOut mbCouponPayOut = JSON.toJavaObject(res1.getBody(), MbCouponPayOut.class);

                    Payment payment = new Payment();
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setPayCode(paramsObject.getString("payCode"));
                    payment.setPayName(payMode.getName());
                    payment.setPayType(payMode.getCode());
                    payment.setPayNo(in.getCoupon().getCouponSn());
                    payment.setRefCode(rnd);
                    payment.setAmount(CastUtil.castDouble(mbCouponPayOut.getAmount()));
                    payment.setMoney(CastUtil.castDouble(mbCouponPayOut.getAmount()));
                    // The discount-way type is taken from the coupon object the caller sent, not
                    // from a fresh remote lookup.
                    payment.setCopType(in.getCoupon().getCouponType().getDiscountWay().getType());
                    if("plusMinus".equals(payment.getCopType())){
                        payment.setCashCost(CastUtil.castDouble(in.getCoupon().getCouponType().getDiscountWay().getDiscountWayContent().getPlusValue()));
                    }
                    //自定义参数
                    payment.setTerminalNo(order.getTerminalNo());
                    payment.setPrecision(String.valueOf(payMode.getSswrjd()));
                    payment.setPrcutMode(payMode.getSswrfs());
                    payment.setIsAllowCharge(payMode.getIszl());
                    payment.setIsOverage(payMode.getIsyy());
                    payment.setRate(payMode.getZlhl());
                    payment.setFlag("1");
                    payment.setPayMemo("MBCOUPON");
                    payment.setDescription("1");
                    payment.setRowno(cacheModel.getPayments().size() + 1);
                    payment.setRownoId(payment.getPuid());
                    payment.setCouponGroup("B");
                    try {
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    } catch (CalnotorException e) {
                        // calcResult and errMsg are already set: the coupon is given back below
                    }
                    //如果算法失败，请对第三方券进行退还，原路退回
                    if(cacheModel.getCalcResult() == -1){
                        String errMsg = cacheModel.getErrMsg();
                        String rnd1 = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                        mbCouponPayIn.setFlowNo(rnd1);
                        mbCouponPayIn.setOriFlowNo(rnd);
                        mbCouponPayIn.setType("2");
                        resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(mbCouponPayIn), KlxyRespVo.class, "墨博云舟", "退还单张优惠券", token, rnd1);
                        if("0".equals(resp.getReturncode())){
                            res1 = (KlxyRespVo)resp.getData();
                            if("PUB-00000".equals(res1.getErrorCode())){
                                errMsg = errMsg + ",券已退还";
                            }else{
                                errMsg = errMsg + ",券未退还："+res1.getErrorMessage();
                            }

                        }else{
                            errMsg = errMsg + ",券未退还：连接异常";
                        }
                        return new RespBase(10000, errMsg);
                    }
                    //获取核销的核销金额
                    if(StringUtils.isNotBlank(mbCouponPayOut.getVerifyAmount())){
                        order.setTempRandomDiscount(CastUtil.castDouble(mbCouponPayOut.getVerifyAmount()));
                    }
                    //商品分摊瓜分
                    if(null != mbCouponPayOut.getShareDetails() && mbCouponPayOut.getShareDetails().size()>0) {
                        for (ShareDetail shareDetail : mbCouponPayOut.getShareDetails()) {
                            for (Goods g : cacheModel.getGoodsList()) {
                                if (g.getFlowId() == CastUtil.castInt(shareDetail.getIndex())) {
                                    CouponUse couponUse = new CouponUse();
                                    couponUse.setAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                    couponUse.setOriAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                    couponUse.setCouponType(payment.getCopType());
                                    couponUse.setCouponGroup("B");
                                    couponUse.setPayRowNo(payment.getRowno());
                                    couponUse.setPayCode(payment.getPayCode());
                                    couponUse.setRownoId(payment.getRownoId());
                                    couponUse.setGoodsRowNo(g.getFlowId());
                                    g.getOutCouponUses().add(couponUse);
                                }
                            }
                        }
                    }
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo);
                }else{
                    return Code.CODE_50025.getRespBase(new Object[]{"券核销失败："+res1.getErrorMessage()});
                }
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"券核销失败：连接异常"});
            }
        }
        return Code.CODE_50025.getRespBase(new Object[]{"券支付必须包含参数[payCode]"});
    }

    /**
     * Writes off several coupons in one batchWriteBack call and adds one payment row per coupon in
     * the response, each marked with description "2". It is reached from couponPay when couponList
     * is present.
     */
    public RespBase couponListPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        if (paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty()) {
            // Parsed again here because the method is public and receives only the raw parameters.
            MbCouponIn in = JSON.parseObject(paramsObject.toJSONString(), MbCouponIn.class);

            Order order = cacheModel.getOrder();
            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            PaymentMode payMode = PayModeUtils.getPayMode(in.getPayCode(), JSONObject.parseObject(obj));

            String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
            String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
            if(StringUtils.isBlank(mbkey)){
                return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
            }
            if(StringUtils.isBlank(mallId)){
                return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
            }
            // One flow number covers the whole batch and becomes the refCode of every row created
            // below. A batch give-back later quotes it once as oriFlowNo.
            String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
            String token = "";
            JSONObject j = new JSONObject();
            j.put("shopCode", order.getShopCode());
            j.put("terminalNo", order.getTerminalNo());
            RespBase res = initRemoteService.getToken(session, paramsObject);
            if (Code.SUCCESS.getIndex() == res.getRetflag()) {
                JSONObject resp = (JSONObject) res.getData();
                token = resp.getString("token");
            }
            if(StringUtils.isBlank(token)){
                return Code.CODE_50025.getRespBase(new Object[]{"券核销失败：token获取失败"});
            }

            //校验相同types的券类型是否存在
            for (Payment p : cacheModel.getPayments()) {
                if ("MBCOUPON".equals(p.getPayMemo())) {
                    if (StringUtils.isNotBlank(p.getDescription())) {
                        if ("2".equals(p.getDescription())) {
                            return Code.CODE_50025.getRespBase(new Object[]{"一笔订单不支持多次批量核销优惠券，请删除后重新选择！"});
                        } else {
                            return Code.CODE_50025.getRespBase(new Object[]{"一笔订单不支持批量核销券与单张核销券同时存在，请重新选择！"});
                        }
                    }
                }
            }

            // The batch request lists each coupon's serial, plus its amount when useMoney is set,
            // and sends full sale prices for the goods.
            MbCouponPayIn mbCouponPayIn = loadRequestPara(cacheModel, in.getCouponList());
            mbCouponPayIn.setMallId(mallId);
            mbCouponPayIn.setFlowNo(rnd);
            ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/batchWriteBack", session, JSON.toJSONString(mbCouponPayIn), KlxyRespVo.class, "墨博云舟", "批量核销优惠券", token, rnd);
            if("0".equals(resp.getReturncode())){
                KlxyRespVo res1 = (KlxyRespVo)resp.getData();
                if("PUB-00000".equals(res1.getErrorCode())){
                    MbCouponPayOut mbCouponPayOut = JSON.toJavaObject(res1.getBody(), MbCouponPayOut.class);

                    // One payment per coupon in the response's couponList, in the order the remote
                    // side returns them.
                    for(MbCouponOut coupon : mbCouponPayOut.getCouponList()) {
                        Payment payment = new Payment();
                        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        // Unlike the single path, payCode is the payment mode's code and payType
                        // is its paytype, rather than the payCode parameter and the mode code.
                        payment.setPayCode(payMode.getCode());
                        payment.setPayName(payMode.getName());
                        payment.setPayType(payMode.getPaytype());
                        payment.setPayNo(coupon.getCouponSn());
                        payment.setRefCode(rnd);
                        payment.setAmount(CastUtil.castDouble(coupon.getAmount()));
                        payment.setMoney(CastUtil.castDouble(coupon.getAmount()));
                        // copType holds the coupon type name from the response. A batch give-back
                        // later sends it as couponType.
                        payment.setCopType(coupon.getCouponTypeName());
                        //自定义参数
                        payment.setTerminalNo(order.getTerminalNo());
                        payment.setPrecision(String.valueOf(payMode.getSswrjd()));
                        payment.setPrcutMode(payMode.getSswrfs());
                        payment.setRate(payMode.getZlhl());
                        payment.setIsAllowCharge(payMode.getIszl());
                        payment.setIsOverage(payMode.getIsyy());
                        payment.setFlag("1");
                        payment.setPayMemo("MBCOUPON");
                        // Description "2" marks batch rows. couponCancelPay and couponRefund route
                        // these through the batch give-back.
                        payment.setDescription("2");
                        // Recomputed from the current payment count on every pass, so each
                        // coupon's row number depends on how calcPayAmout grew the list for the
                        // previous coupon.
                        payment.setRowno(cacheModel.getPayments().size() + 1);
                        payment.setRownoId(payment.getPuid());
                        payment.setCouponGroup("B");
                        try {
                            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                        } catch (CalnotorException e) {
                            // calcResult and errMsg are already set: the coupons are given back below
                        }
                        //如果算法失败，请对第三方券进行退还，原路退回
                        if (cacheModel.getCalcResult() == -1) {
                            String errMsg = cacheModel.getErrMsg();
                            String rnd1 = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                            mbCouponPayIn.setFlowNo(rnd1);
                            mbCouponPayIn.setOriFlowNo(rnd);
                            mbCouponPayIn.setType("2");
                            resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/batchWriteBack", session, JSON.toJSONString(mbCouponPayIn), KlxyRespVo.class, "墨博云舟", "批量退还单张优惠券", token, rnd1);
                            if ("0".equals(resp.getReturncode())) {
                                res1 = (KlxyRespVo) resp.getData();
                                if ("PUB-00000".equals(res1.getErrorCode())) {
                                    errMsg = errMsg + ",券已退还";
                                } else {
                                    errMsg = errMsg + ",券未退还：" + res1.getErrorMessage();
                                }
                            } else {
                                errMsg = errMsg + ",券未退还：连接异常";
                            }
                            return new RespBase(10000, errMsg);
                        }
                        //商品分摊瓜分
                        if (null != coupon.getShareDetails() && coupon.getShareDetails().size() > 0) {
                            for (ShareDetail shareDetail : coupon.getShareDetails()) {
                                for (Goods g : cacheModel.getGoodsList()) {
                                    if (g.getFlowId() == CastUtil.castInt(shareDetail.getIndex())) {
                                        CouponUse couponUse = new CouponUse();
                                        couponUse.setAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                        couponUse.setOriAmount(Math.abs(CastUtil.castDouble(shareDetail.getShareValue())));
                                        couponUse.setCouponType(payment.getCopType());
                                        couponUse.setCouponGroup("B");
                                        couponUse.setPayRowNo(payment.getRowno());
                                        couponUse.setPayCode(payment.getPayCode());
                                        couponUse.setRownoId(payment.getRownoId());
                                        couponUse.setGoodsRowNo(g.getFlowId());
                                        g.getOutCouponUses().add(couponUse);
                                    }
                                }
                            }
                        }
                    }
                    // Reached only after every coupon in the response has been added and spread
                    // without a calculation failure.
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo);
                }else{
                    return Code.CODE_50025.getRespBase(new Object[]{"券批量核销失败："+res1.getErrorMessage()});
                }
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"券批量核销失败：连接异常"});
            }
        }
        return Code.CODE_50025.getRespBase(new Object[]{"券支付必须包含参数[payCode]"});
    }


    /**
     * Deletes one coupon payment row chosen by puid after the coupon has been given back remotely.
     * The row is removed, the order recalculated, plusMinus cashCost restored, and that row's
     * CouponUse entries dropped. A batch row (description "2") sends the call to
     * couponListCancelPay instead.
     */
    @Override
    public RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Checks the common session and request parameters before anything else; failure gives
        // CODE_3.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if(!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase(new Object[]{"公共参数缺失"});

        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        Order order = cacheModel.getOrder();
        // Once the order has been sent successfully, its payment rows can no longer be changed.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(new Object[]{cacheModel.getFlowNo()});
        }
        String puid = paramsObject.getString("puid");

        Payment preDeletePayment = null;
        //获取要删除的支付行
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                preDeletePayment = p;
                break;
            }
        }
        // Batch rows cannot be deleted one by one; couponListCancelPay gives back and removes
        // every coupon row together.
        if("2".equals(preDeletePayment.getDescription())){
            return couponListCancelPay(session, vo, paramsObject);
        }

        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");

        if(StringUtils.isBlank(mbkey)){
            return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
        }
        if(StringUtils.isBlank(mallId)){
            return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
        }
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if(StringUtils.isBlank(token)){
            return Code.CODE_50025.getRespBase(new Object[]{"删除券支付行：token获取失败"});
        }

        // The give-back request carries type "2", the row's amount and coupon serial, and the
        // row's refCode as oriFlowNo.
        MbCouponPayIn in = loadRequestPara(cacheModel, preDeletePayment);
        in.setMallId(mallId);
        in.setFlowNo(rnd);
        // The remote give-back runs first, and the local row is removed only on success. If it
        // fails, the payment stays on the order.
        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "退还单张优惠券", token, rnd);
        if("0".equals(resp.getReturncode())){
            KlxyRespVo res1 = (KlxyRespVo)resp.getData();
            if("PUB-00000".equals(res1.getErrorCode())){
                if (preDeletePayment != null) {
                    //删除支付行
                    cacheModel.getPayments().remove(preDeletePayment);
                    PayUtil.sortPayments(cacheModel.getPayments());
                    //重置支付金额
                    cacheModel.setPayments(cacheModel.getPayments());
                    //计算订单金额
                    cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                    if(cacheModel.getCalcResult() == -1){
                        return new RespBase(10000, cacheModel.getErrMsg());
                    }
                    // Adds the coupon's cashCost back to the temporary discount using
                    // ManipulatePrecision. For example, tempRandomDiscount 10 and cashCost 5 give
                    // 15.
                    if ("plusMinus".equals(preDeletePayment.getCopType()) && preDeletePayment.getCashCost() > 0) {
                        // 把这部分补退到临时折让
                        cacheModel.getOrder().setTempRandomDiscount(ManipulatePrecision.add(cacheModel.getOrder().getTempRandomDiscount(), preDeletePayment.getCashCost()));
                    }
                    //删除分摊的支付部分
                    for (Goods g : cacheModel.getGoodsList()) {
                        if (null != g.getOutCouponUses() && g.getOutCouponUses().size() > 0) {
                            for (int i = 0; i < g.getOutCouponUses().size(); i++) {
                                CouponUse couponUse = g.getOutCouponUses().get(i);
                                if (couponUse.getPayRowNo() == preDeletePayment.getRowno()) {
                                    g.getOutCouponUses().remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"删除券支付行失败："+res1.getErrorMessage()});
            }
        }else{
            return Code.CODE_50025.getRespBase(new Object[]{"删除券支付行失败：连接异常"});
        }
    }

    /**
     * Gives back, in one batchWriteBack call, every payment row whose payMemo is "MBCOUPON", then
     * removes those rows and their CouponUse entries and recalculates once. The cache model is
     * used without a null check; couponCancelPay has already checked it and the sent status before
     * calling here.
     */
    public RespBase couponListCancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        Order order = cacheModel.getOrder();
        List<Payment> preDeletePayment = new ArrayList<>();
        //获取要删除的支付行
        for (Payment p : cacheModel.getPayments()) {
            if ("MBCOUPON".equals(p.getPayMemo())) {
                preDeletePayment.add(p);
            }
        }
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");

        if(StringUtils.isBlank(mbkey)){
            return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
        }
        if(StringUtils.isBlank(mallId)){
            return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
        }
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if(StringUtils.isBlank(token)){
            return Code.CODE_50025.getRespBase(new Object[]{"删除券支付行：token获取失败"});
        }

        // The request lists each row's couponSn and couponType and uses the first non-blank
        // refCode as oriFlowNo.
        MbCouponPayIn in = loadRequestPara(preDeletePayment);
        in.setMallId(mallId);
        in.setFlowNo(rnd);
        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/batchWriteBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "批量退还优惠券", token, rnd);
        if("0".equals(resp.getReturncode())){
            KlxyRespVo res1 = (KlxyRespVo)resp.getData();
            if("PUB-00000".equals(res1.getErrorCode())){
                if (preDeletePayment != null && preDeletePayment.size()>0) {
                    //删除支付行
                    for (Payment p : preDeletePayment) {
                        cacheModel.getPayments().remove(p);
                        for (Goods g : cacheModel.getGoodsList()) {
                            if (null != g.getOutCouponUses() && g.getOutCouponUses().size() > 0) {
                                for (int i = 0; i < g.getOutCouponUses().size(); i++) {
                                    CouponUse couponUse = g.getOutCouponUses().get(i);
                                    if (couponUse.getPayRowNo() == p.getRowno()) {
                                        g.getOutCouponUses().remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    //重置支付金额
                    PayUtil.sortPayments(cacheModel.getPayments());
                    cacheModel.setPayments(cacheModel.getPayments());
                    //计算订单金额
                    cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                    if(cacheModel.getCalcResult() == -1){
                        return new RespBase(10000, cacheModel.getErrMsg());
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"批量删除券支付行失败："+res1.getErrorMessage()});
            }
        }else{
            return Code.CODE_50025.getRespBase(new Object[]{"批量删除券支付行失败：连接异常"});
        }
    }
    /**
     * Gives coupons back when an order is returned in full. It finds the coupon rows among the
     * original order's returnPayments, and the first non-blank description decides between one
     * writeBack per coupon ("1") and a single batchWriteBack (anything else). Each returned
     * coupon's payment is then re-added to the return order through calcPayAmout.
     */
    @Override
    public RespBase couponRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if(!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase(new Object[]{"公共参数缺失"});

        // 获取业务对象模型
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase((new Object[]{paramsObject.getString("flowNo")}));
        }
        if (paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty()) {
            Order order = cacheModel.getOrder();

            //查看是否是全单退款
            boolean isAllReturn = order.getIsAllReturn();
            // Only a full return gives coupons back; a partial return is refused before any remote
            // call.
            if (!isAllReturn) {
                return Code.CODE_50025.getRespBase(new Object[]{"全单退款才退券！"});
            }

            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

            String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
            String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
            if(StringUtils.isBlank(mbkey)){
                return Code.CODE_1013.getRespBase(new Object[]{"appKey未设置"});
            }
            if(StringUtils.isBlank(mallId)){
                return Code.CODE_1009.getRespBase(new Object[]{"mallId未设置"});
            }
            String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
            String token = "";
            JSONObject j = new JSONObject();
            j.put("shopCode", order.getShopCode());
            j.put("terminalNo", order.getTerminalNo());
            RespBase res = initRemoteService.getToken(session, paramsObject);
            if (Code.SUCCESS.getIndex() == res.getRetflag()) {
                JSONObject resp = (JSONObject) res.getData();
                token = resp.getString("token");
            }
            if(StringUtils.isBlank(token)){
                return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：token获取失败"});
            }

            if(!cacheModel.getOrder().getIsAllReturn()){
                return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：退券只支持原单退货"});
            }

            String hxfs = "";
            List<Payment> paymentList = new ArrayList<>();
            // returnPayments holds the original order's payments. Without any, the refund is
            // refused as not being an original-order return.
            if(null != cacheModel.getReturnPayments() && cacheModel.getReturnPayments().size()>0){
                for(Payment p : cacheModel.getReturnPayments()){
                    if("MBCOUPON".equals(p.getPayMemo())){
                        // hxfs takes the description of the first coupon row that has a non-blank
                        // one. It picks the give-back path for all the rows collected.
                        if(StringUtils.isBlank(hxfs)){
                            hxfs = p.getDescription();
                        }
                        paymentList.add(p);
                    }
                }
                if(paymentList.size() == 0){
                    return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：原单没有使用券支付"});
                }

                // Single path: each coupon gets its own give-back with a fresh flow number, and
                // the loop stops at the first failure of either the remote call or the
                // calculation.
                if("1".equals(hxfs)) {
                    for (Payment p : paymentList) {
                        // Type "2" with oriFlowNo set to the refCode saved when the coupon was
                        // written off on the original order.
                        MbCouponPayIn in = loadRequestPara(cacheModel, p);
                        rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                        in.setFlowNo(rnd);
                        in.setMallId(mallId);
                        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/writeBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "退还单张优惠券", token, rnd);
                        if ("0".equals(resp.getReturncode())) {
                            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
                            if ("PUB-00000".equals(res1.getErrorCode())) {
                                MbCouponPayOut mbCouponPayOut = JSON.toJavaObject(res1.getBody(), MbCouponPayOut.class);

                                // The original payment object is reused: it gets a new puid, the
                                // give-back flow number as refCode, the next row number, and the
                                // current payment mode's rounding and change settings. It is then
                                // marked successful and passed to calcPayAmout.
                                p.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                p.setRefCode(rnd);
                                p.setRowno(cacheModel.getPayments().size() + 1);
                                p.setPrecision(String.valueOf(payMode.getSswrjd()));
                                p.setPrcutMode(payMode.getSswrfs());
                                p.setIsAllowCharge(payMode.getIszl());
                                p.setIsOverage(payMode.getIsyy());
                                p.setIsSuccess(true);
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, p);
                                if (cacheModel.getCalcResult() == -1) {
                                    return new RespBase(10000, cacheModel.getErrMsg());
                                }
                            } else {
                                return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：" + res1.getErrorMessage()});
                            }
                        } else {
                            return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：连接异常"});
                        }
                    }
                }else{
                    // Batch path: one request lists every coupon row. The refund's flow number
                    // (rnd) is used for the request and as the refCode of every re-added row.
                    MbCouponPayIn in = loadRequestPara(paymentList);
                    in.setFlowNo(rnd);
                    in.setMallId(mallId);
                    ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/coupon/batchWriteBack", session, JSON.toJSONString(in), KlxyRespVo.class, "墨博云舟", "批量退还单张优惠券", token, rnd);
                    if("0".equals(resp.getReturncode())){
                        KlxyRespVo res1 = (KlxyRespVo)resp.getData();
                        if("PUB-00000".equals(res1.getErrorCode())){
                            // Rows are re-added one by one after the single remote success. A
                            // calculation failure on any row returns code 10000 at once.
                            for(Payment p : paymentList) {
                                p.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                p.setRefCode(rnd);
                                p.setRowno(cacheModel.getPayments().size()+1);
                                p.setPrecision(String.valueOf(payMode.getSswrjd()));
                                p.setPrcutMode(payMode.getSswrfs());
                                p.setIsAllowCharge(payMode.getIszl());
                                p.setIsOverage(payMode.getIsyy());
                                p.setIsSuccess(true);
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, p);
                                if (cacheModel.getCalcResult() == -1) {
                                    return new RespBase(10000, cacheModel.getErrMsg());
                                }
                            }
                        }else{
                            return Code.CODE_50025.getRespBase(new Object[]{"券批量退款失败："+res1.getErrorMessage()});
                        }
                    }else{
                        return Code.CODE_50025.getRespBase(new Object[]{"券批量退款失败：连接异常"});
                    }
                }
                // Reached when every coupon row has been given back and re-added.
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return Code.CODE_50025.getRespBase(new Object[]{"券退款失败：退券只支持原单退货"});
            }
        }
        return Code.CODE_50025.getRespBase(new Object[]{"券查询必须包含参数[payCode]"});
    }

    //券核销/退款接口拼装公共参数
    private MbCouponPayIn loadRequestPara(CacheModel cacheModel, MbCoupon mbCoupon) {
        Order order = cacheModel.getOrder();

        MbCouponPayIn mbCouponPayIn = new MbCouponPayIn();
        //核销金额
        mbCouponPayIn.setAmount(mbCoupon.getCouponType().getDiscountWay().getDiscountWayContent().getMinusValue());
        //券码/卡号
        mbCouponPayIn.setCouponSn(mbCoupon.getCouponSn());
        //订单总金额
        mbCouponPayIn.setOrderAmount(String.valueOf(order.getOughtPay()));
        //默认是消费（需要核销）
        mbCouponPayIn.setType("1");
        //抵用券才有这个字段
        if("plusMinus".equals(mbCoupon.getCouponType().getDiscountWay().getType())){
            // For example, a tempRandomDiscount of 12 sends "12.0"; a value of 0 sends oughtPay
            // instead.
            if(order.getTempRandomDiscount()>0){
                mbCouponPayIn.setVerifyAmount(String.valueOf(order.getTempRandomDiscount()));
            }else{
                mbCouponPayIn.setVerifyAmount(String.valueOf(order.getOughtPay()));
            }
        }
        //赠品赠券商品可在此处排除
        List<TradeGoods> tradeGoodsList = new ArrayList<>();
        //默认券的使用范围是单品
        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size()>0) {
            // Every goods line is sent; nothing is excluded. goodsCode serves as both memoniCode
            // and thirdSkuId, and flowId as the index that share details refer back to.
            for (Goods g : cacheModel.getGoodsList()) {
                TradeGoods tradeGoods = new TradeGoods();
                //商品数量
                tradeGoods.setCount(String.valueOf(g.getQty()));
                //商品编码
                tradeGoods.setMemoniCode(g.getGoodsCode());
                //三方平台商品编码
                tradeGoods.setThirdSkuId(g.getGoodsCode());
                //商品下标
                tradeGoods.setIndex(String.valueOf(g.getFlowId()));
                //商品售价 减去瓜分 传入实际售价
                double shareValue = 0;
                // Sums the amounts of every CouponUse already on the goods. For example, salePrice
                // 100 with shares 10 and 5 gives sellPrice "85.0".
                if(null != g.getOutCouponUses() && g.getOutCouponUses().size()>0){
                    for(CouponUse c : g.getOutCouponUses()){
                        shareValue = ManipulatePrecision.add(shareValue, c.getAmount());
                    }
                }
                tradeGoods.setSellPrice(String.valueOf(ManipulatePrecision.sub(g.getSalePrice(), shareValue)));
                tradeGoodsList.add(tradeGoods);
            }
        }
        // Sent as true on every write-off request built from a coupon, both single and batch.
        mbCouponPayIn.setAutoFilterConflictGoods(true);
        mbCouponPayIn.setTradeGoods(tradeGoodsList);
        return mbCouponPayIn;
    }

    //券核销/退款接口拼装公共参数
    private MbCouponPayIn loadRequestPara(CacheModel cacheModel, Payment payment) {
        Order order = cacheModel.getOrder();
        MbCouponPayIn in = new MbCouponPayIn();
        //退还金额
        in.setAmount(String.valueOf(payment.getAmount()));
        //券码/卡号
        in.setCouponSn(payment.getPayNo());
        //退还
        in.setType("2");
        //订单总金额
        in.setOrderAmount(String.valueOf(order.getOughtPay()));
        //原核销流水号
        in.setOriFlowNo(payment.getRefCode());
        return in;
    }

    //券核销/退款接口拼装公共参数
    private MbCouponPayIn loadRequestPara(List<Payment> paymentList){
        MbCouponPayIn in = new MbCouponPayIn();
        in.setType("2");
        List couponList = new ArrayList<>();

        for(Payment payment : paymentList){
            JSONObject j = new JSONObject();
            j.put("couponSn", payment.getPayNo());
            j.put("couponType", payment.getCopType());

            couponList.add(j);

            // Rows created by couponListPay all carry the same batch flow number as refCode, so
            // the first non-blank one stands for the whole batch.
            if(StringUtils.isBlank(in.getOriFlowNo())){
                in.setOriFlowNo(payment.getRefCode());
            }
        }
        in.setCouponList(couponList);
        return in;
    }

    //批量核销 获取字段
    private MbCouponPayIn loadRequestPara(CacheModel cacheModel, List<MbCoupon> mbCouponList){
        Order order = cacheModel.getOrder();
        MbCouponPayIn in = new MbCouponPayIn();
        in.setType("1");
        List couponList = new ArrayList<>();

        for(MbCoupon coupon : mbCouponList){
            JSONObject j = new JSONObject();
            j.put("couponSn", coupon.getCouponSn());
            // Without useMoney the entry carries only the serial, and the amount is left to the
            // remote side.
            if(StringUtils.isNotBlank(coupon.getUseMoney())){
                j.put("amount", coupon.getUseMoney());
            }
            couponList.add(j);
        }
        in.setCouponList(couponList);
        // verifyAmount is always the order's oughtPay here, whatever the coupon type and whatever
        // the temporary discount.
        in.setVerifyAmount(String.valueOf(order.getOughtPay()));
        //赠品赠券商品可在此处排除
        List<TradeGoods> tradeGoodsList = new ArrayList<>();
        //默认券的使用范围是单品
        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size()>0) {
            for (Goods g : cacheModel.getGoodsList()) {
                TradeGoods tradeGoods = new TradeGoods();
                //商品数量
                tradeGoods.setCount(String.valueOf(g.getQty()));
                //商品编码
                tradeGoods.setMemoniCode(g.getGoodsCode());
                //三方平台商品编码
                tradeGoods.setThirdSkuId(g.getGoodsCode());
                //商品下标
                tradeGoods.setIndex(String.valueOf(g.getFlowId()));
                //商品售价
                tradeGoods.setSellPrice(String.valueOf(g.getSalePrice()));
                tradeGoodsList.add(tradeGoods);
            }
        }
        in.setAutoFilterConflictGoods(true);
        in.setTradeGoods(tradeGoodsList);
        return in;
    }
}
