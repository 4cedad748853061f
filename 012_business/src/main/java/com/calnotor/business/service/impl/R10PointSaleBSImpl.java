/*
 * Handles member-point payments for a cached point-of-sale order by posting JSON to one remote
 * member-point service and reading returncode "0" as success. A token is fetched before every
 * remote post. pointsQueryAndVirtuePay adds a virtual payment marked R10POINTVIRTUE, and
 * pointWriteOff later posts a write-off for each payment with that mark. pointPay writes off
 * points and adds a payment marked R10POINT, and delPointPay reverses one payment and recalculates
 * the order. The order type picks the vtype code: type "1" writes off with 01 and reverses with
 * 02, and type "4" uses 03 and 04. pointQuery, pointConsume and pointsExchange are single remote
 * calls.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.myshopr10.R10PointAcc;
import com.calnotor.business.javaPos.struct.myshopr10.R10PointAccIn;
import com.calnotor.business.javaPos.struct.myshopr10.R10PointsExchange;
import com.calnotor.business.javaPos.struct.myshopr10.R10QueryPointInfo;
import com.calnotor.business.javaPos.struct.request.DeletePaymentIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.MlMzkService;
import com.calnotor.business.service.R10PointSaleBS;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.R10GetToken;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Shared by all methods: the Redis cache keyed by shop code plus terminal number supplies
 * payment-mode settings, and posLogicCompoment recalculates the order after a payment is added or
 * removed.
 */
public class R10PointSaleBSImpl implements R10PointSaleBS {

    private static final Logger log = LoggerFactory.getLogger(R10PointSaleBSImpl.class);
    /**
     * Passed unchanged as the first argument of every doMyshopPost call in this class.
     */
    RestTemplate restTemplate;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    MlMzkService mlMzkService;
    @Autowired
    PosLogicCompoment posLogicCompoment;
    @Autowired
    PosLogicService posLogicService;
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Sends every remote request in this class.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    // 会员积分接口名
    public static String POINTACC = "sale.point.acc";
    /**
     * Interface name used only by pointQuery.
     */
    public static String POINTQUERY = "sale.pointgain.get";
    /**
     * Interface name used only by pointsExchange. POINTACC carries both write-offs and reversals,
     * and the vtype code in the body tells them apart.
     */
    public static String POINTEXCHANGE ="sale.memberintswap.get";

    /**
     * R10会员积分核销
     *
     * @param session 公共参数
     * @return
     */
    @Override
    public RespBase pointWriteOff(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = null;

        R10GetToken getToken = new R10GetToken();
        String jwtToken = getToken.getToken();
        // isNotEmpty is negated, so a null or empty token returns code 50123 before any remote
        // call.
        if (!StringUtils.isNotEmpty(jwtToken)) {
            return new RespBase<Object>(Code.CODE_50123.getIndex(), "未获取到token");
        }

        cacheModel = vo.getCacheModel();


        R10PointAcc pointAcc = null;

        // Only payments marked R10POINTVIRTUE, as added by pointsQueryAndVirtuePay, are posted.
        // The first non-zero return code ends the loop, and the write-offs already posted in this
        // loop are not reversed here.
        for (Payment payment : cacheModel.getPayments()) {
            if ("R10POINTVIRTUE".equals(payment.getPayMemo())) {
                // A write-off body with vtype 01 is built only for order type "1".
                if ("1".equals(cacheModel.getOrder().getOrderType())) {
                    pointAcc = new R10PointAcc(cacheModel, payment, "01");
                }

                log.info("R10会员积分核销 入参 ==>{}", JSONObject.toJSONString(pointAcc));
                ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTACC, session, JSONObject.toJSONString(pointAcc), null, "myShop会员积分", "R10会员积分核销", jwtToken);
                log.info("R10会员积分核销  返回 ==>{}", JSON.toJSONString(response));
                // A non-numeric return code makes Integer.parseInt throw NumberFormatException.
                if (!"0".equals(response.getReturncode())) {
                    return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSON(response.getData()).toString(), response.getData());
                }
            }
        }

        // On success the incoming vo is returned unchanged, and the cache model is not touched.
        return new RespBase<>(Code.SUCCESS, vo);
    }

    /**
     * R10会员积分销售
     *
     * @param session 公共参数
     * @param vo      订单信息
     * @return RespBase
     */
    @Override
    public RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject pointPayJson) {
        CacheModel cacheModel = null;

        //获取R10 token
        R10GetToken getToken = new R10GetToken();
        String jwtToken = getToken.getToken();
        if (!StringUtils.isNotEmpty(jwtToken)) {
            return new RespBase<Object>(Code.CODE_50123.getIndex(), "未获取到token");
        }

        // Reads shopCode, terminalNo, payCode, cardNo, point, pointRate and sqno from the request.
        // flowNo is read from the raw JSON only for the error below.
        R10PointAccIn pointPay = JSONObject.parseObject(pointPayJson.toString(), R10PointAccIn.class);

        cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(pointPayJson.getString("flowNo"));
        }

        if (cacheModel.getOrder() == null) {
            return new RespBase<Object>(Code.CODE_100025, vo.getCacheModel().getFlowNo());
        }

        // Copies the order's entity id into the session that goes with the remote post.
        session.setEnt_id(cacheModel.getOrder().getEntId());


        //查询门店终端缓存
        String cacheId = redisUtil.get(RedisKey.CACHEID + pointPay.getShopCode() + pointPay.getTerminalNo());
        PaymentMode pm = null;
        //查询付款方式
        if (cacheId != null) {
            JSONObject cacheObj = JSONObject.parseObject(cacheId);
            pm = PayModeUtils.getPayMode(pointPay.getPayCode(), cacheObj);
        }
        // A missing terminal cache and an unknown pay code both end here, before any remote call.
        if (pm == null) {
            return new RespBase<Object>(Code.CODE_500000.getIndex(), "未获取到付款方式");
        }
        R10PointAcc pointAcc = null;
        // Type "1" writes off with 01. Type "4" uses 03 and also needs enough remaining value:
        // with remainValue 50 and salevalue 80 it returns 50124 before posting.
        if ("1".equals(cacheModel.getOrder().getOrderType())) {
            pointAcc = new R10PointAcc(cacheModel, pointPay, "01");
        } else if ("4".equals(cacheModel.getOrder().getOrderType())) {
            pointAcc = new R10PointAcc(cacheModel, pointPay, "03");
            if (cacheModel.getOrder().getRemainValue() < pointAcc.getSalevalue()) {
                return new RespBase<Object>(Code.CODE_50124, vo.getCacheModel().getFlowNo());
            }
        }
        log.info("R10会员积分核销 入参 ==>{}", JSONObject.toJSONString(pointAcc));
        ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTACC, session, JSONObject.toJSONString(pointAcc), null, "myShop会员积分", "R10会员积分核销", jwtToken);
        log.info("R10会员积分核销  返回 ==>{}", JSON.toJSONString(response));
        // When the write-off fails, the same body is posted again as a reversal (01 becomes 02, 03
        // becomes 04). The reversal's response replaces the first one, and -1 is returned whatever
        // the reversal reports.
        if (!"0".equals(response.getReturncode())) {
            if ("1".equals(cacheModel.getOrder().getOrderType())) {
                pointAcc.setVtype("02");
            } else if ("4".equals(cacheModel.getOrder().getOrderType())) {
                pointAcc.setVtype("04");
            }
            log.info("R10会员积分冲正 入参 ==>{}", JSONObject.toJSONString(pointAcc));
            response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTACC, session, JSONObject.toJSONString(pointAcc), null, "myShop会员积分", "R10会员积分核销", jwtToken);
            log.info("R10会员积分冲正  返回 ==>{}", JSON.toJSONString(response));
            return new RespBase<Object>(-1, JSONObject.toJSON(response.getData()).toString(), response.getData());
        }

        // The payment is added only after a successful write-off, so the cache never holds an
        // unconfirmed point payment from this method.
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayCode(pointPayJson.getString("payCode"));
        payment.setPayName(pm.getName());
        payment.setPayType(pm.getPaytype());
        payment.setPayNo(pointPay.getCardNo());
        payment.setRate(pointPay.getPointRate());
        // amount holds the raw point count, and money is derived below from points and rate.
        payment.setAmount(pointPay.getPoint());
        // Money comes from ManipulatePrecision.mul of the point count and the point rate taken
        // from the request.
        payment.setMoney(ManipulatePrecision.mul(pointPay.getPoint(), pointPay.getPointRate()));
        payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());

        // Rounding precision, rounding mode, change and overage flags are copied from the cached
        // payment mode.
        payment.setPrecision(String.valueOf(pm.getSswrjd()));
        payment.setPrcutMode(pm.getSswrfs());
        payment.setIsAllowCharge(pm.getIszl());
        payment.setIsOverage(pm.getIsyy());
        payment.setFlag("1");
        // refCode keeps the request's sqno, the same field name that pointQuery fills on its
        // result.
        payment.setRefCode(String.valueOf(pointPay.getSqno()));
        // The R10POINT mark differs from R10POINTVIRTUE, so pointWriteOff skips this payment.
        payment.setPayMemo("R10POINT");
        payment.setDescription("1");
        // Row numbers are 1-based: with two payments already present, this one becomes row 3.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());

        // calcPayAmout returns the updated model. Used points are then overwritten with this
        // request's points, not added to them.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        cacheModel.getOrder().setThisTimeUsedPoint(pointPay.getPoint());
        BaseOutModel baseOutModel = new BaseOutModel();

        baseOutModel.setOrder(orderTransfer.toOrderForPos(cacheModel));

        // The updated model goes only into the new ResqVo, and vo keeps its previous cache model.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
        return new RespBase<>(Code.SUCCESS, resqVo, "R10POINTPAY", cacheModel.getFlowNo());
    }

    /**
     * 删除"R10积分"
     *
     * @param session     公共对象
     * @param vo          响应对象
     * @param requestJson 接口入参
     * @return RespBase
     */
    @Override
    public RespBase delPointPay(ServiceSession session, ResqVo vo, JSONObject requestJson) {
        // 校验入参
        ParamsValidateUtils manager = new ParamsValidateUtils(session, requestJson);
        // 获取R10 token
        String jwtToken = "";
        // Checks the common session and request parameters before anything else.
        if (!manager.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // 判断是否有puid这个参数
        if (!requestJson.containsKey("puid") || requestJson.getString("puid").isEmpty()) {
            return Code.CODE_500001.getRespBase("puid");
        }

        // 实体转换
        DeletePaymentIn deletePaymentIn = JSON.parseObject(requestJson.toJSONString(), DeletePaymentIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        Payment removePayment = null;
        R10PointAcc pointAcc = null;

        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(requestJson.getString("flowNo"));
        }

        // Entity id is taken from the cached order so the reversal post carries it.
        session.setEnt_id(cacheModel.getOrder().getEntId());

        // Takes the first payment whose puid matches. Later duplicates are ignored.
        for (Payment currentPay : cacheModel.getPayments()) {
            if (currentPay.getPuid().equals(deletePaymentIn.getPuid())) {
                removePayment = currentPay;
                break;
            }
        }

        // A token is fetched and a reversal posted only when a matching payment exists. Otherwise
        // the flow goes straight to the local removal and recalculation.
        if (removePayment != null) {
            R10GetToken getToken = new R10GetToken();
            jwtToken = getToken.getToken();
            if (!StringUtils.isNotEmpty(jwtToken)) {
                return new RespBase<Object>(Code.CODE_50123.getIndex(), "未获取到token");
            }
            // 调取R10冲正接口退掉

            if ("1".equals(cacheModel.getOrder().getOrderType())) {
                pointAcc = new R10PointAcc(cacheModel, removePayment, "02");
            } else if ("4".equals(cacheModel.getOrder().getOrderType())) {
                pointAcc = new R10PointAcc(cacheModel, removePayment, "04");
            }

            log.info("R10会员积分冲正入参 ==>{}", JSONObject.toJSONString(pointAcc));
            ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTACC, session, JSONObject.toJSONString(pointAcc), null, "myShop会员积分", "R10会员积分核销", jwtToken);
            log.info("R10会员积分冲正  返回 ==>{}", JSON.toJSONString(response));
            // A non-zero code, or a success with null data (code 50128), returns before the cache
            // changes, so the payment stays in place.
            if (!"0".equals(response.getReturncode().trim())) {
                return new RespBase<>(Integer.parseInt(response.getReturncode()), JSONObject.toJSON(response.getData()).toString(), response.getData());
            }

            if (response.getData() == null) {
                return new RespBase<>(Code.CODE_50128.getIndex(), "返回信息为空", cacheModel.getFlowNo());
            }
        }

        // 取消R10积分权益
        cacheModel.getOrder().setThisTimeUsedPoint(0.0);
        // Removes by equality. When nothing matched, removePayment is null, the list is left as it
        // was, and recalculation still runs.
        cacheModel.getPayments().remove(removePayment);

        // Payments are re-sorted before the recalculation.
        PayUtil.sortPayments(cacheModel.getPayments());

        // 重新试算
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);

        // A calcResult of -1 fails with the model's own error code when one is set, else with
        // 500000, together with its error message.
        if (cacheModel.getCalcResult() == -1) {
            String errCode = String.valueOf(Code.CODE_500000.getIndex());
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
        }

        // 放入缓存
        vo.setCacheModel(cacheModel);

        // 返回给到前端的数据
        BaseOutModel baseOutModel = new BaseOutModel();
        baseOutModel.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
        return new RespBase<>(Code.SUCCESS, resqVo, "R10DELPOINTPAYCERTIFY", cacheModel.getFlowNo());
    }

    /**
     * R10会员积分查询
     *
     * @param session 公共对象
     * @param vo      响应对象
     * @return RespBase<ResqVo>
     */
    @Override
    public RespBase<ResqVo> pointQuery(ServiceSession session, ResqVo vo, JSONObject requestJson) {
        //获取R10 token
        R10GetToken getToken = new R10GetToken();
        String jwtToken = getToken.getToken();
        if (!StringUtils.isNotEmpty(jwtToken)) {
            return new RespBase(Code.CODE_50123.getIndex(), "未获取到token");
        }
        log.info("R10会员积分查询 入参 ==>{}", requestJson.toJSONString());
        // The request JSON is forwarded unchanged as the query body.
        ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTQUERY, session, requestJson.toJSONString(), null, "myShop会员积分", "R10会员积分查询", jwtToken);
        log.info("R10会员积分查询  返回 ==>{}", JSON.toJSONString(response));

        // 查看R10会员是否存在
        if ("0".equals(response.getReturncode())) {
            // The response data is re-serialized and mapped onto R10QueryPointInfo.
            R10QueryPointInfo r10QueryPointInfo = JSONObject.parseObject(JSONObject.toJSONString(response.getData()), R10QueryPointInfo.class);
            // rate is ManipulatePrecision.div of gainvalue by gainaccuvalue, so a zero
            // gainaccuvalue reaches that helper unchecked.
            r10QueryPointInfo.setRate(ManipulatePrecision.div(r10QueryPointInfo.getGainvalue(), r10QueryPointInfo.getGainaccuvalue()));
            // sqno is a fresh unique id built from the order's terminal serial number.
            r10QueryPointInfo.setSqno(UniqueID.getUniqueID(vo.getCacheModel().getOrder().getTerminalSno()));
            return new RespBase(Code.SUCCESS, r10QueryPointInfo, "R10POINTQUERY", vo.getCacheModel().getFlowNo());
        }
        // On failure the data is returned as a JSON string, and a non-numeric code makes parseInt
        // throw.
        return new RespBase(Integer.parseInt(response.getReturncode()), JSONObject.toJSONString(response.getData()));
    }

    /**
     * R10会员积分冲正
     *
     * @param session 公共对象
     * @return
     */
    @Override
    public RespBase pointConsume(ServiceSession session, JSONObject requestJsonObject) {
        //获取R10 token
        R10GetToken getToken = new R10GetToken();
        String jwtToken = getToken.getToken();
        if (!StringUtils.isNotEmpty(jwtToken)) {
            return new RespBase<Object>(Code.CODE_50123.getIndex(), "未获取到token");
        }
        // The body is built straight from the request with vtype 02, the type-"1" reversal code.
        // No cache model is read or changed.
        R10PointAcc pointAcc = new R10PointAcc(requestJsonObject, "02");
        log.info("R10会员积分冲正 入参 ==>{}", JSONObject.toJSONString(pointAcc));
        ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTACC, session, JSONObject.toJSONString(pointAcc), null, "myShop会员积分", "R10会员积分冲正", jwtToken);
        log.info("R10会员积分冲正  返回 ==>{}", JSON.toJSONString(response));
        // The code is trimmed before both the comparison and the parse. Null data after success
        // returns 50128 with an empty flow number.
        if (!"0".equals(response.getReturncode().trim())) {
            return new RespBase<>(Integer.parseInt(response.getReturncode().trim()), JSONObject.toJSON(response.getData()).toString(), response.getData());
        }

        if (response.getData() == null) {
            return new RespBase<>(Code.CODE_50128.getIndex(), "返回信息为空", "");
        }
        return new RespBase<>(Code.SUCCESS);
    }

    /**
     * R10添加"R10虚拟价格付款方式"
     *
     * @param session     公共对象
     * @param vo          响应对象
     * @param requestJson 接口参数对象
     * @return RespBase   响应实体对象
     */
    @Override
    public RespBase pointsQueryAndVirtuePay(ServiceSession session, ResqVo vo, JSONObject requestJson) {

        // 查询门店终端缓存
        String cacheId = redisUtil.get(RedisKey.CACHEID + vo.getCacheModel().getOrder().getShopCode() + vo.getCacheModel().getOrder().getTerminalNo());
        PaymentMode pm = null;
        // 查询付款方式
        if (cacheId != null) {
            JSONObject cacheObj = JSONObject.parseObject(cacheId);
            pm = PayModeUtils.getPayMode(requestJson.getString("payCode"), cacheObj);
        }

        // This virtual payment needs no remote call. It is confirmed later by pointWriteOff.
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayCode(requestJson.getString("payCode"));
        payment.setPayName(pm.getName());
        payment.setPayType(pm.getPaytype());
        // payNo is the member card number from the order's consumer data.
        payment.setPayNo(vo.getCacheModel().getOrder().getConsumersData().getConsumersCard());
        // Rate 1 keeps amount and money equal to the request amount, while the points spent are
        // kept in cashCost.
        payment.setRate(1.0);
        payment.setAmount(requestJson.getDouble("amount"));
        payment.setMoney(requestJson.getDouble("amount"));
        payment.setCashCost(requestJson.getDouble("point"));
        payment.setTerminalNo(vo.getCacheModel().getOrder().getTerminalNo());
        payment.setPrecision(String.valueOf(pm.getSswrjd()));
        payment.setPrcutMode(pm.getSswrfs());
        payment.setIsAllowCharge(pm.getIszl());
        payment.setIsOverage(pm.getIsyy());
        // Marked for direct deletion, unlike the R10POINT payment built by pointPay.
        payment.setIsDirectDel(true);
        payment.setFlag("1");
        // refCode is a unique id built from the terminal serial number, not taken from the
        // request.
        payment.setRefCode(String.valueOf(UniqueID.getUniqueID(vo.getCacheModel().getOrder().getTerminalSno())));
        // This mark is what pointWriteOff looks for when it posts write-offs.
        payment.setPayMemo("R10POINTVIRTUE");
        payment.setRowno(vo.getCacheModel().getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());

        vo.setCacheModel(posLogicCompoment.calcPayAmout(vo.getCacheModel(), payment));
        // Points accumulate here: 200 already used plus a request point of 300 gives 500, whereas
        // pointPay overwrites the value.
        vo.getCacheModel().getOrder().setThisTimeUsedPoint(vo.getCacheModel().getOrder().getThisTimeUsedPoint() + requestJson.getDouble("point"));

        // Only the first goods line with the request's guid is tagged.
        for (Goods goods : vo.getCacheModel().getGoodsList()) {
            if (goods.getGuid().equals(requestJson.getString("guid"))) {
                // The remark joins the payment row number, original exchange points, original
                // exchange amount and exchange rate with "|", so row 3 gives a remark that starts
                // "3|".
                goods.setRemark(payment.getRowno() + "|" + goods.getOrgR10ExchangePoint() + "|" + goods.getOrgR10ExchangeAmount() + "|" + goods.getR10ExchangeRate());
                break;
            }
        }

        BaseOutModel baseOutModel = new BaseOutModel();
        baseOutModel.setOrder(orderTransfer.toOrderForPos(vo.getCacheModel()));
        ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(baseOutModel));
        // The recalculated model is stored in vo above and also returned inside the new ResqVo.
        return new RespBase<>(Code.SUCCESS, resqVo, "R10POINTQUERYANDVIRTUEPAY", vo.getCacheModel().getFlowNo());
    }

    /**
     * Queries point-exchange data through POINTEXCHANGE. After a trimmed "0" code and non-null
     * data, it maps the data onto R10PointsExchange. No cache model is read or changed.
     */
    @Override
    public RespBase pointsExchange(ServiceSession session, JSONObject requestJson) {
        //获取R10 token
        R10GetToken getToken = new R10GetToken();
        String jwtToken = getToken.getToken();
        if (!StringUtils.isNotEmpty(jwtToken)) {
            return new RespBase<Object>(Code.CODE_50123.getIndex(), "未获取到token");
        }

        log.info("R10积分换购查询 入参 ==>{}", requestJson.toJSONString());
        ServiceResponse response = httpUtils.doMyshopPost(restTemplate, HttpUtils.RemoteService.MYSHOPBACKREBATE, POINTEXCHANGE, session, JSONObject.toJSONString(requestJson), null, "myShop积分换购查询", "R10积分换购查询", jwtToken);
        log.info("R10积分换购查询  返回 ==>{}", JSON.toJSONString(response));
        // A non-zero code returns the parsed code with the data as text, and a non-numeric code
        // throws.
        if (!"0".equals(response.getReturncode().trim())) {
            return new RespBase<>(Integer.parseInt(response.getReturncode().trim()), JSONObject.toJSON(response.getData()).toString(), response.getData());
        }

        if (response.getData() == null) {
            return new RespBase<>(Code.CODE_50128.getIndex(), "返回信息为空", "");
        }

        // The data is re-serialized to JSON and parsed into the typed result.
        R10PointsExchange pointsExchange = JSONObject.parseObject(JSONObject.toJSONString(response.getData()), R10PointsExchange.class);
        return new RespBase<>(Code.SUCCESS, pointsExchange);
    }
}
