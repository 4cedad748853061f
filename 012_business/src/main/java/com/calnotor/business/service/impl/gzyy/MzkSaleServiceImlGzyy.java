/*
 * Runs face-value card work for a POS order: querying a card, paying with it, cancelling a
 * payment, reversing at startup, refunding, and reading card status. Each operation builds a
 * MzkRequestGzyyDef from the request JSON. When localcache is true, that request is posted with
 * command_id EXECUTECZK to GlobalInfo.cloudUrl and a returncode of "0" counts as success;
 * otherwise executeCzk checks it and reads or writes through MzkSaleDaoGzyy. Pay, cancel and
 * refund then update the cached order with PosLogicCompoment and PosLogicService, and return a
 * ResqVo holding that cache model and the order converted by OrderTransfer.
 */
package com.calnotor.business.service.impl.gzyy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.enumcase.MzkEnum;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.model.mzk.request.FindFaceValueCardInDto;
import com.calnotor.business.model.mzk.request.MzkRequestGzyyDef;
import com.calnotor.business.model.mzk.request.SendFaceValueCardInDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardOutDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardStatusOutDto;
import com.calnotor.business.model.mzk.response.MzkResultGzyyDef;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.vo.FaceValueCardStatusVO;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * @Description:面值卡接口实现接口
 */
public class MzkSaleServiceImlGzyy implements MzkSaleBS {


    protected static Logger logger = LoggerFactory.getLogger(MzkSaleServiceImlGzyy.class);

    /**
     * Turns the updated cache model into the order object placed in the responses of pay, cancel
     * and refund.
     */
    @Autowired
    public OrderTransfer orderTransfer;
    /**
     * Card data access; only executeCzk and queryStatus call it.
     */
    @Resource
    private MzkSaleDaoGzyy mzkSaleDaoGzyy;

    /**
     * Passed to MzkSaleUtil so it can load terminal and payment-mode data for the card request.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    protected PosLogicService posLogicService;

    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Picks the card path for every operation: true posts to the cloud URL, false calls executeCzk
     * in this process; queryStatus refuses to run when it is true.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * Looks up a card's balance, refuses a card already used as a payment on this order, and
     * returns money, cardNo, ismz and description for the client to send back with salePay.
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        if (null == resqVo || null == resqVo.getCacheModel()) {
            return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
        }
        if (StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[储值卡卡号]");
        }
        // A query carries no amount of its own, so a missing one is set to 0 before the request
        // parameters are loaded from the JSON.
        if (null == jsonObject.getDouble("amount")) {
            jsonObject.put("amount", 0);
        }
        MzkIn in = MzkSaleUtil.loadRequestPara(jsonObject);
        in.setCardNo(in.getCardNo());

        MzkRequestGzyyDef mzkRequestDef = new MzkRequestGzyyDef(in);
        // The order type and the terminal operator go into the request because executeCzk appends
        // them to the description it builds.
        mzkRequestDef.setVtype(MzkEnum.SALEQUERY.getCode());
        mzkRequestDef.setCodeType(MzkEnum.MZK.getCode());
        CacheModel cacheModel = resqVo.getCacheModel();
        mzkRequestDef.setOrderType(cacheModel.getOrder().getOrderType());
        mzkRequestDef.setVsyyh(cacheModel.getOrder().getTerminalOperator());

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        RespBase<MzkResultGzyyDef> respBase;
        logger.info("面值卡查询是否启用本地脱机:{}", localcache);
        // In the cloud path, a reply that is empty or has a returncode other than "0" throws a
        // CalnotorException to the caller, while an IOException is logged and turned into a 50025
        // response.
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值卡查询", param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值卡查询", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡查询响应数据为空!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                // The reply's data field is parsed into the same result type that executeCzk
                // returns, so the code below treats both paths the same way.
                MzkResultGzyyDef mzkResultGzyyDef = JSONObject.parseObject(object.getString("data"), MzkResultGzyyDef.class);
                respBase = new RespBase<>(Code.SUCCESS, mzkResultGzyyDef);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡查询异常:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session, param);
        }
        // Either path's failure response goes back to the caller unchanged.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        MzkResultGzyyDef mzkResultDef = respBase.getData();
        JSONObject json = new JSONObject();

        // The card number from the query is compared with payNo on every payment line; salePay
        // stores the unprefixed card number in payNo, so entering the same card twice on one order
        // returns 50073.
        for (Payment p : cacheModel.getPayments()) {

            if (mzkResultDef.getRcardno().equals(p.getPayNo())) {
                return Code.CODE_50073.getRespBase("卡号重复");
            }
        }
        // money is the card balance, ramount, which arrives as a string.
        json.put("money", mzkResultDef.getRamount());
        json.put("cardNo", mzkResultDef.getRcardno());
        json.put("ismz", mzkResultDef.getIsmz());
        // The comma-joined description is returned so salePay can take the card type, face value
        // and batch number from it.
        json.put("description", mzkResultDef.getDescription());
        return new RespBase<>(Code.SUCCESS, json);
    }

    /**
     * Adds a card payment line to the cached order, then debits the card. Only after both succeed
     * does it return the recalculated order.
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        // A missing or empty balance throws instead of returning, unlike the description check
        // below.
        if (!jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            throw new CalnotorException(Code.CODE_500001.getRespBase("支付必须包含参数[余额]"));
        }
        if (StringUtils.isEmpty(jsonObject.getString("description"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "面值卡描述");
        }
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        // The plain card number is kept for payNo, which saleQuery's duplicate check compares; the
        // card system receives the number with a "#" prefix.
        String cardCode = mzkIn.getCardNo();
        mzkIn.setCardNo("#" + mzkIn.getCardNo());
        mzkIn.setBalance(jsonObject.getDouble("balance"));
        CacheModel cacheModel = resqVo.getCacheModel();

        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }

        // An order already sent cannot take more payments.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(resqVo.getCacheModel().getFlowNo());
        }

        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance refreshes remainValue before the checks. Example: remain 50 and amount 80
        // with isOverage "N" gives 50050; remain 0 gives 50007.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0.00) {
            return Code.CODE_50007.getRespBase();
        }
        logger.info("储值卡入参：" + JSON.toJSONString(mzkIn));
        //付款金额超过剩余应付且不允许溢余
        if ((remainValue - mzkIn.getAmount()) < 0.00 && "N".equals(mzkIn.getIsOverage())) {
            return Code.CODE_50050.getRespBase();
        }


        Payment payment = MzkSaleUtil.buildPayment(mzkIn);
        // The row number is one past the current number of payment lines.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        // The balance left on the card after this payment, e.g. balance 100 and amount 30 give 70.
        // cancelPay later reads this back as the card balance.
        payment.setCouponBalance(ManipulatePrecision.sub(mzkIn.getBalance(), mzkIn.getAmount()));
        payment.setPayNo(cardCode);
        payment.setPayMemo("MZK");
        //description 以逗号分隔：[0]卡类型 [1]面值 [2]批次号
        String description = jsonObject.getString("description");
        payment.setDescription(description);
        // The description must have at least three comma fields and a numeric second field, or the
        // split and parse throw. Example: "ab,100,7,..." gives copType ab, face value 100 and
        // batch 7.
        payment.setBatchNo(description.split(",")[2]);
        payment.setCopType(description.split(",")[0]);
        double faceValue = Double.parseDouble(description.split(",")[1]);
        payment.setMonthlyInstallment(faceValue);
        // isOverage is set to "N" only when the amount is below what remains; an equal or larger
        // amount keeps the value buildPayment gave it.
        if ((remainValue - mzkIn.getAmount()) > 0.00) {
            payment.setIsOverage("N");
        }
        logger.info("支付行信息：" + JSON.toJSONString(payment));
        // A calcResult of -1 means the cache model rejected the line. In that case the card is not
        // debited and errMsg is returned.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        if (-1 == cacheModel.getCalcResult()) {
            return Code.CODE_50025.getRespBase("面值卡消费失败:" + cacheModel.getErrMsg());
        }
        // The debit request is built only after the payment line was accepted into the cache
        // model.
        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.SALEPAY.getCode());
        mzkreq.setCodeType(MzkEnum.MZK.getCode());
        JSONObject param = (JSONObject) JSON.toJSON(mzkreq);
        RespBase respBase;
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值卡消费", param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值卡消费", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡消费数据为空!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡消费异常:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session, param);
        }

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqV = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS, resqV);
    }


    /**
     * Reverses a card or coupon payment. On a sale order it removes the payment line after the
     * card system accepts the cancel. On a return order it adds a new line taken from the matching
     * return payment. Either way it re-sorts the lines and recalculates the order.
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        String codeType = jsonObject.getString("codeType");
        CacheModel cacheModel = resqVo.getCacheModel();

        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }

        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(resqVo.getCacheModel().getFlowNo());
        }

        // A sale order must name the payment by puid; return orders may leave puid empty and fall
        // back to the return payments.
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType()) && StringUtils.isEmpty(jsonObject.getString("puid"))) {
            return Code.CODE_64.getRespBase("撤销支付puid不能为空!");
        }

        Payment preDeletePayment = null;

        // The first payment line whose puid equals the request's puid is the one to cancel.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(jsonObject.getString("puid"))) {
                preDeletePayment = p;
                break;
            }
        }

        // On a sale order, a puid that matches no payment line stops here. On a return order the
        // search continues in returnPayments.
        if (null == preDeletePayment && SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            return Code.CODE_50053.getRespBase("撤销付款失败原因[付款行为空]!");
        }
        String orderNo = "";
        String description = "";
        if (null == preDeletePayment) {
            // From the matching return payment, refCode becomes the order number, couponBalance
            // the card balance, and the description is kept for the new line. With no match,
            // orderNo and description stay empty.
            for (Payment p : cacheModel.getReturnPayments()) {
                if (p.getPuid().equals(jsonObject.getString("puid"))) {
                    orderNo = p.getRefCode();
                    jsonObject.put("balance", p.getCouponBalance());
                    description = p.getDescription();
                    break;
                }
            }
        } else {
            orderNo = preDeletePayment.getRefCode();
            jsonObject.put("balance", preDeletePayment.getCouponBalance());
            description = preDeletePayment.getDescription();
        }

        // The request JSON now holds the balance taken from the payment line, so getMzkIn reads it
        // along with the other fields.
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        mzkIn.setOrderNo(orderNo);
        // Coupon numbers are sent as they are; any other code type gets the "#" card prefix.
        if (!MzkEnum.COUPON.compareCode(codeType)) {
            mzkIn.setCardNo("#" + mzkIn.getCardNo());
        }

        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.CANCELPAY.getCode());
        // An empty codeType is sent as the card type.
        mzkreq.setCodeType(StringUtils.isEmpty(codeType) ? MzkEnum.MZK.getCode() : codeType);
        JSONObject param = (JSONObject) JSON.toJSON(mzkreq);
        RespBase respBase;
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值卡/券撤销", param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值卡/券撤销", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡/券撤销!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡/券撤销异常:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session, param);
        }

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        //撤销付款
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            cacheModel.getPayments().remove(preDeletePayment);
        } else {
            //退货撤销支付 新增支付信息
            Payment payment = MzkSaleUtil.buildPayment(mzkIn);
            payment.setRowno(cacheModel.getPayments().size() + 1);
            // On a return the card balance goes back up, e.g. balance 70 and amount 30 give 100.
            payment.setCouponBalance(ManipulatePrecision.add(mzkIn.getBalance(), mzkIn.getAmount()));
            payment.setPayNo(orderNo);
            payment.setPayMemo("MZK");
            payment.setDescription(description);
            // Empty or short descriptions are allowed here: the type, face value and batch are
            // copied only when there are at least three fields.
            String[] descParts = StringUtils.defaultString(description).split(",");
            if (descParts.length > 2) {
                payment.setBatchNo(descParts[2]);
                payment.setCopType(descParts[0]);
                double faceValue = Double.parseDouble(descParts[1]);
                payment.setMonthlyInstallment(faceValue);
            }
            if ((cacheModel.getOrder().getRemainValue() - mzkIn.getAmount()) > 0.00) {
                payment.setIsOverage("N");
            }

            logger.info("支付行信息：" + JSON.toJSONString(payment));
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        }
        //付款行排序
        PayUtil.sortPayments(cacheModel.getPayments());
        cacheModel.setPayments(cacheModel.getPayments());
        //重新计算订单金额
        cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqV = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS, resqV);
    }


    /**
     * Checks a card request and runs it against the card store. A query reads the card and builds
     * a result. Pay, cancel and refund write one record through sendmzk, and the record must
     * report 1 to succeed.
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject jsonObject) {
        // The JSON is serialized and parsed again into the request type, so extra keys such as
        // command_id are left out.
        MzkRequestGzyyDef mzkreq = JSON.parseObject(jsonObject.toJSONString(), MzkRequestGzyyDef.class);

        MzkResultGzyyDef mzkResultDef = new MzkResultGzyyDef();
        String type = mzkreq.getVtype();
        if (StringUtils.isEmpty(type)) {
            return Code.CODE_64.getRespBase("支付必须包含参数[交易类型]!");
        }
        if (StringUtils.isEmpty(mzkreq.getVtrack2())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[储值卡卡号]");
        }

        // A query needs only the transaction type and the card number; the fields checked further
        // down apply only to writes.
        if (MzkEnum.SALEQUERY.compareCode(mzkreq.getVtype())) {
            FindFaceValueCardInDto param = new FindFaceValueCardInDto();
            // Only a card lookup sets track1 to "#"; a coupon lookup leaves it unset.
            if (MzkEnum.MZK.compareCode(mzkreq.getCodeType())) {
                param.setTrack1("#");
            }
            param.setTrack2(mzkreq.getVtrack2());
            FindFaceValueCardOutDto faceValueCardOutDto = mzkSaleDaoGzyy.findmzk(param);
            if (null == faceValueCardOutDto) {
                return new RespBase<>(Code.CODE_50058);
            }

            // rfunc needs at least three characters because substring(1,3) takes the characters at
            // index 1 and 2, e.g. "abc" gives "bc".
            if (StringUtils.isEmpty(faceValueCardOutDto.getRfunc()) || faceValueCardOutDto.getRfunc().length() < 3) {
                return Code.CODE_64.getRespBase("获取卡/券类型失败");
            }
            // Builds "<type>,<rvalue1>,<rvalue2>,<operator>,<orderType>"; salePay reads fields 0,
            // 1 and 2 from it.
            String description = faceValueCardOutDto.getRfunc().substring(1, 3) + ","
                    + faceValueCardOutDto.getRvalue1() + "," + faceValueCardOutDto.getRvalue2() + "," + mzkreq.getVsyyh() + ","
                    + mzkreq.getOrderType();

            mzkResultDef.setDescription(description);


            // A card returns its balance and ismz. A coupon must have rislq "Y" and also returns
            // the minimum amount, consumer id and password fields.
            if (MzkEnum.MZK.compareCode(mzkreq.getCodeType())) {
                mzkResultDef.setRetcode("00");
                mzkResultDef.setRcardno(faceValueCardOutDto.getRcode());
                mzkResultDef.setRamount("" + faceValueCardOutDto.getRye());
                mzkResultDef.setIsmz("" + faceValueCardOutDto.getRismz());
                return new RespBase<>(Code.SUCCESS, mzkResultDef);
            } else if (MzkEnum.COUPON.compareCode(mzkreq.getCodeType())) {
                if (!"Y".equals(faceValueCardOutDto.getRislq())) {
                    return Code.CODE_64.getRespBase("当前卡号只能用券支付");
                }
                mzkResultDef.setRetcode("00");
                mzkResultDef.setRcardno(faceValueCardOutDto.getRcode());
                mzkResultDef.setRamount("" + faceValueCardOutDto.getRye());
                mzkResultDef.setMinimumAmount(faceValueCardOutDto.getRvalue3());
                mzkResultDef.setConsumersId(faceValueCardOutDto.getRvip());
                mzkResultDef.setPassword(faceValueCardOutDto.getRpasswd());
                mzkResultDef.setPassword(faceValueCardOutDto.getRpasswd());
                mzkResultDef.setIsPassword(faceValueCardOutDto.getRispw());
                return new RespBase<>(Code.SUCCESS, mzkResultDef);
            }
            // A code type that is neither card nor coupon is rejected.
            return Code.CODE_64.getRespBase("支付方式不匹配");
        }

        // Only "01", "02" and "03" go on to the write path.
        if (!checkPayType(type)) {
            return Code.CODE_64.getRespBase("交易类型不匹配:" + type);
        }
        if (StringUtils.isEmpty(mzkreq.getVseqno())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[交易流水]");
        }
        if (StringUtils.isEmpty(mzkreq.getVtermno())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[收银机号]");
        }
        if (StringUtils.isEmpty(mzkreq.getVsyyh())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[收银员号]");
        }
        if (StringUtils.isEmpty(mzkreq.getVinvno())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[小票号]");
        }
        if (StringUtils.isEmpty(mzkreq.getVamount())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[交易金额]");
        }
        if (StringUtils.isEmpty(mzkreq.getVtrack2())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[储值卡卡号]");
        }

        if (StringUtils.isEmpty(mzkreq.getPayCode())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[支付方式]");
        }
        if (StringUtils.isEmpty(mzkreq.getShopCode())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[门店号]");
        }

        // The record type is chosen by transaction type: pay is "A", cancel is "B", and refund is
        // "A" with vje negated, e.g. 30 becomes -30.
        SendFaceValueCardInDto sendFaceValueCardInDto = new SendFaceValueCardInDto(mzkreq);
        if (MzkEnum.SALEPAY.compareCode(type)) {
            sendFaceValueCardInDto.setVtype("A");
        }
        if (MzkEnum.CANCELPAY.getCode().equals(type)) {
            sendFaceValueCardInDto.setVtype("B");
        }

        if (MzkEnum.SALEREFUND.compareCode(type)) {
            sendFaceValueCardInDto.setVje(sendFaceValueCardInDto.getVje() * -1.00);
            sendFaceValueCardInDto.setVtype("A");
        }

        //返回 1 表示记录成功，其他为失败
        int sendmzk = mzkSaleDaoGzyy.sendmzk(sendFaceValueCardInDto);
        // On failure the error code follows the raw type string: "01" gives 55561, "02" gives
        // 55562, and anything else gives 55563.
        if (1 != sendmzk) {
            switch (type) {
                case "01":
                    return Code.CODE_55561.getRespBase();
                case "02":
                    return Code.CODE_55562.getRespBase();
                default:
                    return Code.CODE_55563.getRespBase();
            }
        }

        // The card number and remaining balance are read from the DTO after the DAO call.
        mzkResultDef.setRetcode("00");
        mzkResultDef.setRcardno(sendFaceValueCardInDto.getVpayno());
        mzkResultDef.setRamount("" + sendFaceValueCardInDto.getVkye());
        return new RespBase<>(Code.SUCCESS, mzkResultDef);
    }

    /**
     * Accepts only the three write types "01", "02" and "03". executeCzk has already rejected an
     * empty type before calling it.
     */
    private boolean checkPayType(String payType) {
        switch (payType) {
            case "01":
            case "02":
            case "03":
                return true;
            default:
                return false;
        }
    }

    /**
     * With a flowNo, the call goes to cancelPay against that order, and a null resqVo gives 1003.
     * Without one, this is a startup reversal with no order: it needs cardNo and amount, sends a
     * cancel to the card system and touches no cache model.
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        if (!StringUtils.isEmpty(jsonObject.getString("flowNo"))) {
            if (null == resqVo) {
                return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
            }
            return this.cancelPay(session, resqVo, jsonObject);
        } else if (!jsonObject.containsKey("cardNo") || jsonObject.getString("cardNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[储值卡卡号]");
        } else if (!jsonObject.containsKey("amount") || jsonObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
        }
        String codeType = jsonObject.getString("codeType");


        // The terminal record syjmain and the payment mode for payCode both come from the cached
        // data that getRedisData returns.
        JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(jsonObject, redisUtil);
        JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(jsonObject.getString("payCode"), modeDetailsVo);

        MzkIn mzkIn = MzkSaleUtil.loadRequestPara(jsonObject, syjMain, mzkPayMode);

        // codeType decides only whether the "#" prefix is added; the request below is always sent
        // with the card code type.
        if (!MzkEnum.COUPON.compareCode(codeType)) {
            mzkIn.setCardNo("#" + mzkIn.getCardNo());
        }

        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.CANCELPAY.getCode());
        mzkreq.setCodeType(MzkEnum.MZK.getCode());
        JSONObject param = (JSONObject) JSON.toJSON(mzkreq);
        RespBase respBase;
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值卡开机冲正", param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值卡开机冲正", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡开机冲正!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡开机冲正异常:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session, param);
        }

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * Refunds to a card or coupon on a return order. It sends SALEREFUND, which executeCzk writes
     * as type "A" with a negated amount. On success it adds the refund as a new payment line and
     * recalculates the order.
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        String codeType = jsonObject.getString("codeType");
        CacheModel cacheModel = resqVo.getCacheModel();

        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        mzkIn.setAmount(mzkIn.getAmount());
        if (MzkEnum.COUPON.compareCode(codeType)) {
            mzkIn.setCardNo(mzkIn.getCardNo());
        } else {
            mzkIn.setCardNo("#" + mzkIn.getCardNo());
        }

        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.SALEREFUND.getCode());
        mzkreq.setCodeType(StringUtils.isEmpty(codeType) ? MzkEnum.MZK.getCode() : codeType);
        JSONObject param = (JSONObject) JSON.toJSON(mzkreq);
        RespBase respBase = null;
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值卡/券退货", param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值卡/券退货", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡/券退货!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡/券退货:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session, param);
        }

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        //退货新增支付
        Payment payment = MzkSaleUtil.buildPayment(mzkIn);
        // The new line is numbered after the existing payments before calcPayAmout adds it to the
        // cache model.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        logger.info("支付行信息：" + JSON.toJSONString(payment));
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqV = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS, resqV);
    }

    /**
     * Reads a card's balance, face value, last date and status straight from the card store, so it
     * works only when localcache is false.
     */
    @Override
    public RespBase queryStatus(ServiceSession session, JSONObject jsonObject) {
        if (localcache) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须[联网]");
        }
        if (StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须包含参数[卡号]");
        }
        FindFaceValueCardInDto param = new FindFaceValueCardInDto();
        // The lookup uses the same "#" track1 as a card query in executeCzk.
        param.setTrack1("#");
        param.setTrack2(jsonObject.getString("cardNo"));
        FindFaceValueCardStatusOutDto findFaceValueCardStatusOutDto = mzkSaleDaoGzyy.findmzkinfo(param);

        FaceValueCardStatusVO faceValueCardStatusVO = new FaceValueCardStatusVO();
        String cardNo = findFaceValueCardStatusOutDto.getRcode();
        //去除卡号后五位
        if (!StringUtils.isEmpty(cardNo) && cardNo.length() > 5) {
            cardNo = cardNo.substring(0, cardNo.length() - 5);
        }
        faceValueCardStatusVO.setCardNo(cardNo);
        // The balance comes from rye, the face value from rmoney, and the status text from rmemo.
        faceValueCardStatusVO.setBalance(findFaceValueCardStatusOutDto.getRye());
        faceValueCardStatusVO.setFaceValue(findFaceValueCardStatusOutDto.getRmoney());
        faceValueCardStatusVO.setRlastdate(findFaceValueCardStatusOutDto.getRlastdate());
        faceValueCardStatusVO.setStatus(findFaceValueCardStatusOutDto.getRmemo());
        return new RespBase<>(Code.SUCCESS, faceValueCardStatusVO);
    }

    @Override
    public RespBase cardActivation(ServiceSession session, JSONObject body) {
        return null;
    }

    @Override
    public RespBase unActivation(ServiceSession session, JSONObject body) {
        return null;
    }

    @Override
    public RespBase unifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        return null;
    }

    @Override
    public RespBase queryCardInfo(ServiceSession session, JSONObject body) {
        return null;
    }

    @Override
    public RespBase reverseUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        return null;
    }

    @Override
    public RespBase refundUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        return null;
    }
}
