/*
 * Runs stored-value card query, pay, cancel, reversal, refund and status calls against a POS order
 * held in a cached model. Most flows validate the request, then load the terminal's configuration
 * JSON from Redis, rebuilding it through reCacheMode when it is missing, and require its V3JYGS
 * parameter. Each flow fills a V3MzkRequestDef and sends it either as an HTTP POST to
 * GlobalInfo.cloudUrl when localcache is true, or through executeCzk, which validates it and calls
 * the DAO. On success, pay and refund add a Payment line and recompute the order through the POS
 * logic components, and cancel removes one. Pay, cancel and refund return the updated cache model
 * wrapped in a ResqVo together with an order view built by orderTransfer.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.enumcase.MzkEnum;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.V3MzkSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Every field is an injected dependency or configuration value, so no per-request state lives in
 * the instance; each call works on the CacheModel and JSONObject it is given.
 */
public class V3MzkSaleServiceIml implements V3MzkSaleBS {

    protected static Logger logger = LoggerFactory.getLogger(V3MzkSaleServiceIml.class);

    /**
     * Turns the updated cache model into the order view that pay, cancel and refund return inside
     * BaseOutModel.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * executeCzk sends requests through sendmzk, while queryStatus calls sendmzkinfo directly.
     */
    @Resource
    private V3MzkSaleDao mzkSaleDao;

    /**
     * Holds the terminal configuration JSON under RedisKey.CACHEID + shop code + terminal number,
     * and is also passed to the MzkSaleUtil helpers.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Recomputes order totals through CalcOrderAmountByDeletePayReturn after a payment line is
     * taken out, both in cancelPay and in removeUnpaidPayment.
     */
    @Autowired
    protected PosLogicService posLogicService;

    /**
     * Supplies calcBalance, which refreshes the order's remaining value, and calcPayAmout, which
     * applies a new payment line to the order.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Used only by reCacheMode, to rebuild the Redis configuration entry when it has expired or is
     * empty.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * Selects the transport for every card call. When true, the request gets command_id EXECUTECZK
     * and is posted to GlobalInfo.cloudUrl, and the reply's returncode must be "0". When false,
     * executeCzk reaches the DAO directly. queryStatus refuses to run while this is true.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * 查询面值卡
     * @param session
     * @param vo 缓存跟对象
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // jsonObject must be non-null, because even this rejection path reads flowNo from it.
        if (null == vo || null == vo.getCacheModel()) {
            return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
        }
        // The card number is sent as track2, which executeCzk also requires for every type.
        if (StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[储值卡卡号]");
        }
        // Writes a default of 0 into the caller's own JSON object when amount is absent, so the
        // caller sees the change.
        if(null == jsonObject.getDouble("amount")) {
            jsonObject.put("amount",0);
        }
        CacheModel cacheModel = vo.getCacheModel();
        // The key joins the prefix, shop code and terminal number with no separator; for example,
        // shop "S01" and terminal "002" give CACHEID + "S01002".
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        // If the entry is still absent after the rebuild, obj stays null and the parse on the next
        // line cannot proceed.
        obj = reCacheMode(obj, jsonObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        // V3JYGS is required. When it is empty, the call returns CODE_30127 before any card
        // request is built, and otherwise the value is sent as jygs.
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        // Type "05" is the type that executeCzk labels as a query in its failure message. Sequence
        // number and amount are zero because nothing is charged.
        mzkRequestDef.setType("05");
        mzkRequestDef.setSeqno(0l);
        mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setMktcode(cacheModel.getOrder().getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
        // The receipt number must be numeric, because parsing a null or non-numeric terminalSno
        // throws NumberFormatException.
        mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        // Return orders send document type "4" and all others send "1", the same two codes that
        // saleRefund and salePay use.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            mzkRequestDef.setInvdjlb("4");
        } else {
            mzkRequestDef.setInvdjlb("1");
        }
        // Paycode defaults to empty and is replaced only when the request carries payCode.
        mzkRequestDef.setPaycode("");
        if(StringUtils.isNotEmpty(jsonObject.getString("payCode"))) {
            mzkRequestDef.setPaycode(jsonObject.getString("payCode"));
        }
        mzkRequestDef.setJe(0.00d);
        mzkRequestDef.setTrack1("");
        mzkRequestDef.setTrack2(jsonObject.getString("cardNo"));
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd("");
        mzkRequestDef.setMemo("");
        // When V3SP is "Y" and payCode is given, memo lists each goods line as
        // goodsCode|orgCode|categoryCode|brandCode. The entries are joined by commas in goods-list
        // order, so the reply's str2 can be matched by position.
        String v3sp = ModeDetailsVo.getSysParaValue(syspara, "V3SP");
        if ("Y".equals(v3sp) && StringUtils.isNotEmpty(jsonObject.getString("payCode"))) {
            String memo = "";
            for(int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                if(sg == null) continue;
                if(i > 0) {
                    memo += ",";
                }
                memo += sg.getGoodsCode()+"|"+sg.getOrgCode()+"|"+sg.getCategoryCode()+"|"+sg.getBrandCode();
            }
            mzkRequestDef.setMemo(memo);
        }
        // This JSON form is both the HTTP body and the input that executeCzk parses back into a
        // V3MzkRequestDef.
        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

        RespBase<V3MzkResultDef> respBase;
        logger.info("面值卡查询是否启用本地脱机:{}", localcache);
        // In the HTTP path, an empty reply or a returncode other than "0" throws a
        // CalnotorException. Only IOException is caught here, so that exception reaches the
        // caller, and on success the reply's data field becomes the result bean.
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡查询]入参->"+param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡查询]出参->"+resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡查询响应数据为空!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                V3MzkResultDef mzkResultDef = JSONObject.parseObject(object.getString("data"),V3MzkResultDef.class);
                respBase = new RespBase<>(Code.SUCCESS, mzkResultDef);
            }catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡查询异常:" + e.getMessage());
            }
        } else {
            respBase = this.executeCzk(session,param);
        }
        // Failure responses from either path are returned unchanged.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        V3MzkResultDef mzkResultDef = (V3MzkResultDef) respBase.getData();
        JSONObject json=new JSONObject();
        // A card already present on a payment line of this order, matched by payNo against the
        // returned card number, is rejected with CODE_50073.
        for(Payment p : cacheModel.getPayments()) {
            if (mzkResultDef.getCardno().equals(p.getPayNo())) {
                return Code.CODE_50073.getRespBase("卡号重复");
            }
        }
        // Under V3SP "Y" with a payCode, str2 is read as comma-separated flags aligned with the
        // goods list, and each flag "0" adds that line's sale amount to hjje. money is then hjje
        // when ye exceeds it, otherwise ye. Example: amounts 30 and 20 with str2 "0,1" give hjje
        // 30, so ye 100 yields money 30 and ye 25 yields 25. An empty str2 or a flag count that
        // differs from the goods count yields 0. Otherwise money is the whole balance.
        if("Y".equals(v3sp) && StringUtils.isNotEmpty(jsonObject.getString("payCode"))) {
            double hjje=0.00d;
            String[] goodsList = null;
            if(mzkResultDef.str2 != null && mzkResultDef.str2.length() > 0) {
                goodsList = mzkResultDef.str2.split(",");
            }
            if(goodsList != null && goodsList.length == cacheModel.getGoodsList().size()) {
                for(int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods sg = cacheModel.getGoodsList().get(i);
                    boolean isallow = false;
                    double ftje = 0.00d;
                    if(goodsList[i].trim().equalsIgnoreCase("0")) {
                        isallow = true;
                    }
                    if(isallow) {
                        double maxfdje = sg.getSaleAmount();
                        hjje += maxfdje;
                    }
                }
                if (mzkResultDef.getYe() > hjje) {
                    json.put("money", ManipulatePrecision.doubleConvert(hjje));
                } else {
                    json.put("money",mzkResultDef.getYe());
                }
            } else {
                json.put("money", 0);
            }
        }else {
            json.put("money", mzkResultDef.getYe());
        }
        // The response always carries the card number, balance, ismz flag and description, and
        // executeCzk builds that description in the format that salePay later splits.
        json.put("cardNo",mzkResultDef.getCardno());
        json.put("ye",mzkResultDef.getYe());
        json.put("ismz",mzkResultDef.getIsmz());
        json.put("description",mzkResultDef.getDescription());
        return new RespBase(Code.SUCCESS, json);
    }

    /**
     * 调用面值卡消费
     * @param session
     * @param vo 缓存跟对象
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // A missing or empty balance throws a CalnotorException instead of returning. With a
        // balance present, description is required, because it is split below.
        if(jsonObject.containsKey("balance") && !jsonObject.getString("balance").isEmpty()) {
            if(StringUtils.isEmpty(jsonObject.getString("description")))
                return new RespBase(Code.CODE_500001.getIndex(), "面值卡描述");
        } else {
            throw new CalnotorException(Code.CODE_500001.getRespBase("支付必须包含参数[余额]"));
        }
        // vo itself must be non-null, because it is dereferenced here without a check.
        CacheModel cacheModel = vo.getCacheModel();
        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }
        // An order already marked as sent takes no further payments and returns CODE_50043.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, jsonObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        // The card input comes from the session, the request and Redis. Its card number is kept
        // for payNo, and its balance is then overwritten from the request's balance.
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        String cardCode = mzkIn.getCardNo();
        mzkIn.setCardNo(mzkIn.getCardNo());
        mzkIn.setBalance(jsonObject.getDouble("balance"));
        // The order's enterprise id goes onto the session before the balance is recalculated.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance refreshes remainValue, and zero or negative means nothing is left to pay, so
        // CODE_50007 is returned.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return Code.CODE_50007.getRespBase();
        }
        logger.info("储值卡入参：" + withoutPasswd((JSONObject) JSON.toJSON(mzkIn)));
        // Overpayment is refused only when isOverage is "N". For example, remainValue 80 with
        // amount 100 and isOverage "N" gives CODE_50050, while any other isOverage lets it
        // through.
        if (remainValue - mzkIn.getAmount() < 0){
            if ("N".equals(mzkIn.getIsOverage())) {
                return Code.CODE_50050.getRespBase();
            }
        }
        // The row number follows the existing lines, so two lines give row 3. The coupon balance
        // is what the card keeps after this charge, for example 150 − 100 = 50.
        Payment payment=MzkSaleUtil.buildPayment(mzkIn);
        payment.setRowno(cacheModel.getPayments().size()+ 1);
        payment.setCouponBalance(ManipulatePrecision.sub(mzkIn.getBalance(), mzkIn.getAmount()));
        payment.setPayNo(cardCode);
        String description = jsonObject.getString("description");
        payment.setDescription(description);
        // Per the executeCzk format func,money,value2,cashier,type, index 2 becomes batchNo and
        // index 0 becomes copType. A description with fewer than three comma parts throws
        // ArrayIndexOutOfBoundsException.
        payment.setBatchNo(description.split(",")[2]);
        payment.setCopType(description.split(",")[0]);

        // isOverage is forced to "N" only when the amount leaves part of the order unpaid. On an
        // exact or over payment, the value from buildPayment stays.
        if (remainValue - mzkIn.getAmount() > 0) {
            payment.setIsOverage("N");
        }
        logger.info("支付行信息："+JSON.toJSONString(payment));
        // The payment is added to the order before the card is charged. If the charge then fails,
        // the payment line is removed again before the error is returned.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        // A result of -1 means the line was not applied. Because no card request has been sent
        // yet, nothing needs undoing.
        if (-1 == cacheModel.getCalcResult())
            return Code.CODE_50025.getRespBase("面值卡消费失败:" + cacheModel.getErrMsg());

        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        // Type "01" is the code executeCzk reports as a consume. The sequence number is the card
        // input's orderNo and must be numeric.
        mzkRequestDef.setType("01");
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setMktcode(cacheModel.getOrder().getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        mzkRequestDef.setInvdjlb("1");
        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(mzkIn.getAmount());
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        // A null password is sent as an empty string.
        mzkRequestDef.setPasswd(mzkIn.getPasswd() == null? "": mzkIn.getPasswd());
        mzkRequestDef.setMemo("");
        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        RespBase respBase;
        // Unlike the query path, this path catches the CalnotorException as well, so it can drop
        // the already-added line before rethrowing the same exception.
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡消费]入参->"+withoutPasswd(param));
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡消费]出参->"+resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡消费数据为空!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                // The HTTP success reply is checked only for its returncode, and its data is not
                // read.
                respBase = Code.SUCCESS.getRespBase();
            }catch (CalnotorException e) {
                removeUnpaidPayment(cacheModel, payment);
                throw e;
            }catch (IOException e) {
                logger.error(e.getMessage(), e);
                removeUnpaidPayment(cacheModel, payment);
                return Code.CODE_50025.getRespBase("面值卡消费异常:" + e.getMessage());
            }
        } else {
            respBase =  executeCzk(session,param);
        }
        // A failure from executeCzk also drops the line, so the empty-reply, returncode,
        // IOException and failure-response paths all leave the order without the uncharged
        // payment.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            removeUnpaidPayment(cacheModel, payment);
            return respBase;
        }
        // The response carries both the updated cache model and its order view for the POS.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<ResqVo>(Code.SUCCESS,resqVo);
    }

    /**
     * 面值卡撤销
     * @param session
     * @param vo 缓存跟对象
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // As in salePay, vo must be non-null.
        CacheModel cacheModel = vo.getCacheModel();
        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // puid is the only key used to find the payment line to cancel.
        if (StringUtils.isEmpty(jsonObject.getString("puid"))) {
            return Code.CODE_64.getRespBase("撤销支付puid不能为空!");
        }
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, jsonObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        Payment preDeletePayment = null;
        // The first payment whose puid equals the request's puid is taken.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid() != null && p.getPuid().equals(jsonObject.getString("puid"))) {
                preDeletePayment = p;
                break;
            }
        }
        if (null == preDeletePayment) {
            return Code.CODE_50053.getRespBase("撤销付款失败原因[付款行为空]!");
        }
        String orderNo = "";
        String description = "";
        if (null == preDeletePayment) {
            //撤销退款撤销
            for (Payment p : cacheModel.getReturnPayments()) {
                if (p.getPuid() != null && p.getPuid().equals(jsonObject.getString("puid"))) {
                    orderNo = p.getRefCode();
                    jsonObject.put("balance", p.getCouponBalance());
                    description = p.getDescription();
                    break;
                }
            }
        } else {
            // The line's refCode becomes the sequence number, and its coupon balance is written
            // into the request before getMzkIn reads it, so the card input reflects the balance
            // recorded on that line.
            orderNo = preDeletePayment.getRefCode();
            jsonObject.put("balance", preDeletePayment.getCouponBalance());
        }
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        mzkIn.setOrderNo(orderNo);
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        String transType = jsonObject.getString("transType");
        // Sale orders default to type "02" with document type "1". Return and ISHCSALE orders
        // default to "04" with "4". An explicit transType is kept, and for any other order type
        // neither value is set, so executeCzk rejects the empty fields.
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            if (StringUtils.isEmpty(transType)) {
                transType = "02";
            }
            mzkRequestDef.setInvdjlb("1");
        } else if(SellType.ISBACK(cacheModel.getOrder().getOrderType()) || SellType.ISHCSALE(cacheModel.getOrder().getOrderType())) {
            if (StringUtils.isEmpty(transType)) {
                transType = "04";
            }
            mzkRequestDef.setInvdjlb("4");
        }
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        mzkRequestDef.setType(transType);
        // Unlike salePay, terminal and shop come from the card input, while the receipt number
        // comes from the payment line's terminalSno, so the reversal references the receipt on
        // which the charge was made.
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setMktcode(mzkIn.getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(preDeletePayment.getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(mzkIn.getAmount());
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd(mzkIn.getPasswd() == null ? "": mzkIn.getPasswd());
        mzkRequestDef.setMemo("");
        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        RespBase respBase;
        // Only IOException is caught here, so an empty reply or a non-"0" returncode propagates as
        // a CalnotorException with the payment line still in place.
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡/券撤销]入参->"+withoutPasswd(param));
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡/券撤销]出参->"+resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡/券撤销!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            }catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡/券撤销异常:" + e.getMessage());
            }
        } else {
            respBase = executeCzk(session,param);
        }
        // On failure the order is left unchanged.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        // The line is removed only after the card side succeeds, then the remaining lines are
        // re-sorted and the order totals are recomputed.
        cacheModel.getPayments().remove(preDeletePayment);
        PayUtil.sortPayments(cacheModel.getPayments());
        cacheModel.setPayments(cacheModel.getPayments());
        cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<ResqVo>(Code.SUCCESS,resqVo);

    }

    /**
     * 面值卡执行
     * @param session
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject jsonObject) {
        // Round-trips the JSON into the request bean, so any JSONObject with the bean's property
        // names works, such as the param objects built by the other methods.
        V3MzkRequestDef mzkreq=JSON.parseObject(jsonObject.toJSONString(), V3MzkRequestDef.class);
        V3MzkResultDef mzkResultDef=new V3MzkResultDef();
        String type= mzkreq.getType();
        // Type and card number are required for every request.
        if(StringUtils.isEmpty(type)){
            return Code.CODE_64.getRespBase("支付必须包含参数[交易类型]!");
        }
        if (StringUtils.isEmpty(mzkreq.getTrack2())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[储值卡卡号]");
        }
        // Requests other than those matched by MzkEnum.SALEQUERY must use a type from checkPayType
        // and carry terminal, cashier, paycode, shop, jygs and document type. The first empty
        // field found decides the error message.
        if(!MzkEnum.SALEQUERY.compareCode(mzkreq.getType())){
            boolean typeFlg=checkPayType(type);
            if(!typeFlg){
                return Code.CODE_64.getRespBase("交易类型不匹配:"+type);
            }
            if(StringUtils.isEmpty(mzkreq.getTermno())){
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银机号]");
            }
            if (StringUtils.isEmpty(mzkreq.getSyyh())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银员号]");
            }
            if (StringUtils.isEmpty(mzkreq.getTrack2())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[储值卡卡号]");
            }
            if(StringUtils.isEmpty(mzkreq.getPaycode())){
                return Code.CODE_500001.getRespBase("支付必须包含参数[支付方式]");
            }
            if(StringUtils.isEmpty(mzkreq.getMktcode())){
                return Code.CODE_500001.getRespBase("支付必须包含参数[门店号]");
            }
            if(StringUtils.isEmpty(mzkreq.getJygs())){
                return Code.CODE_500001.getRespBase("支付必须包含参数[经营公司]");
            }
            if(StringUtils.isEmpty(mzkreq.getInvdjlb())){
                return Code.CODE_500001.getRespBase("支付必须包含参数[单据类型]");
            }
        }
        // A null DAO result returns CODE_50058.
        mzkResultDef = mzkSaleDao.sendmzk(mzkreq);

        if (null == mzkResultDef){
            return new RespBase<>(Code.CODE_50058);
        }
        // A non-zero recode returns CODE_50025 with a type-specific label plus the remote message,
        // and a type outside "01"–"05" returns CODE_55563.
        if (0 != mzkResultDef.recode) {
            switch (type){
                case "01": return Code.CODE_50025.getRespBase("储值卡[消费]失败:"+mzkResultDef.getRemsg());
                case "02": return Code.CODE_50025.getRespBase("储值卡[消费冲正]失败:"+mzkResultDef.getRemsg());
                case "03": return Code.CODE_50025.getRespBase("储值卡[退款]失败:"+mzkResultDef.getRemsg());
                case "04": return Code.CODE_50025.getRespBase("储值卡[退款冲正]失败:"+mzkResultDef.getRemsg());
                case "05": return Code.CODE_50025.getRespBase("储值卡[查询]失败:"+mzkResultDef.getRemsg());
                default: return Code.CODE_55563.getRespBase();
            }
        }
        //description 格式: func,money,value2,收银员,单据类型
        String func = "";
        // func keeps the characters at index 1 and 2 of the remote func value, so "ABCD" gives
        // "BC", and a value shorter than three characters gives an empty string.
        if (null != mzkResultDef.getFunc() && mzkResultDef.getFunc().length() >= 3) {
            func = mzkResultDef.getFunc().substring(1,3);
        }
        String syyh = mzkreq.getSyyh() == null? "" : mzkreq.getSyyh();
        String djlb = mzkreq.getInvdjlb() == null? "" : mzkreq.getInvdjlb();
        // Example: func "BC", money 100, value2 "B1", cashier "C01" and document type "1" give
        // "BC,100,B1,C01,1". A null value2 is written as the text null.
        String description = func + "," + mzkResultDef.getMoney() + "," + mzkResultDef.getValue2() + "," + syyh + "," + djlb;
        mzkResultDef.setDescription(description);
        // Every successful result is stamped with ismz "Y" and retcode "00", whatever the remote
        // side returned for them.
        mzkResultDef.setIsmz("Y");
        mzkResultDef.setRetcode("00");
        return new RespBase<>(Code.SUCCESS,mzkResultDef);
    }

    /**
     * Accepts exactly the five codes "01" to "05", the same set that executeCzk names in its
     * failure messages.
     */
    private boolean checkPayType(String payType) {
        switch (payType){
            case "01": return true;
            case "02": return true;
            case "03": return true;
            case "04": return true;
            case "05": return true;
            default: return false;
        }
    }

    /**
     * 面值卡冲正
     * @param session
     * @param vo 缓存跟对象
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject jsonObject)  {
        // Only the two reversal types are accepted, "02" for a consume and "04" for a refund, per
        // executeCzk's labels.
        if (!"02".equals(jsonObject.getString("transType")) && !"04".equals(jsonObject.getString("transType"))) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正参数交易类型[transType]异常");
        }
        // Card number, amount and receipt number must be present and non-empty before either
        // reversal path is chosen.
        if (!jsonObject.containsKey("cardNo") || jsonObject.getString("cardNo").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[储值卡卡号]");
        }
        if (!jsonObject.containsKey("amount") || jsonObject.getString("amount").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
        }
        if (!jsonObject.containsKey("terminalSno") || jsonObject.getString("terminalSno").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[小票号]");
        }

        // With a flowNo, the reversal is routed to cancelPay through the cached order. The payment
        // whose refCode equals the request's orderNo supplies the puid, and cancelPay then finds
        // that line again by puid. When no cache model or matching line exists, CODE_1003 is
        // returned.
        if(!StringUtils.isEmpty(jsonObject.getString("flowNo"))){
            Payment delpayment = null;
            //按收款单号查找要撤销的付款行
            if (null != vo && null != vo.getCacheModel()) {
                CacheModel cacheModel = vo.getCacheModel();
                for (Payment p : cacheModel.getPayments()) {
                    if (p.getRefCode() != null && p.getRefCode().equals(jsonObject.getString("orderNo"))){
                        jsonObject.put("puid", p.getPuid());
                        delpayment = p;
                        break;
                    }
                }
            }
            if(delpayment != null){
                return cancelPay(session, vo, jsonObject);
            }
            return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
        }
        // Without a flowNo, the reversal stands alone and takes the configuration, syjmain block
        // and payment mode straight from Redis data looked up from the request.
        JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(jsonObject, redisUtil);
        ModeDetailsVo modeDetailsVo2 = JSONObject.parseObject(modeDetailsVo.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo2.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(jsonObject.getString("payCode"), modeDetailsVo);
        MzkIn mzkIn = MzkSaleUtil.loadRequestPara(jsonObject, syjMain, mzkPayMode);
        String transType = jsonObject.getString("transType");
        // Document type "4" goes with a refund reversal and "1" with a consume reversal.
        String indjlb = "1";
        if ("04".equals(transType)) {
            indjlb = "4";
        }
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        // There is no flow number for a standalone reversal, the password is always empty, and the
        // receipt number comes from the request's terminalSno.
        mzkRequestDef.setFlow_no("");
        mzkRequestDef.setType(transType);
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setMktcode(mzkIn.getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(jsonObject.getString("terminalSno")));
        mzkRequestDef.setSyyh(mzkIn.getTerminalOperator());
        mzkRequestDef.setInvdjlb(indjlb);
        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(mzkIn.getAmount());
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd("");
        mzkRequestDef.setMemo("");
        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        RespBase respBase;
        // Only the success or failure of the call matters here, and success returns a bare SUCCESS
        // response with no order data.
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡开机冲正]入参->"+param.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡开机冲正]出参->"+resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡开机冲正!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            }catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡开机冲正异常:" + e.getMessage());
            }
        } else {
            respBase = executeCzk(session,param);
        }
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 面值卡退货
     * @param session
     * @param vo 放回前端数据对象
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // vo must be non-null, because only the cache model inside it is checked.
        CacheModel cacheModel = vo.getCacheModel();
        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        mzkIn.setAmount(mzkIn.getAmount());
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, jsonObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        // Type "03" is the code executeCzk reports as a refund, and it is always sent with
        // document type "4".
        mzkRequestDef.setType("03");
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setMktcode(cacheModel.getOrder().getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        mzkRequestDef.setInvdjlb("4");
        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(mzkIn.getAmount());
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd(mzkIn.getPasswd() == null? "": mzkIn.getPasswd());
        mzkRequestDef.setMemo("");

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        RespBase respBase = null;
        if (localcache) {
            try {
                param.put("command_id", "EXECUTECZK");
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡/券退货]入参->"+withoutPasswd(param));
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("["+jsonObject.getString("flowNo")+"]--[面值卡/券退货]出参->"+resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值卡/券退货!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!"0".equals(object.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            }catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值卡/券退货:" + e.getMessage());
            }
        } else {
            respBase = executeCzk(session,param);
        }
        // On failure, the order is returned to untouched because no payment line has been added
        // yet.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        // Unlike salePay, the line is added only after the card call succeeds, so no rollback is
        // needed. When balance is present, the coupon balance is the balance plus the refunded
        // amount, for example 50 + 30 = 80.
        Payment payment=MzkSaleUtil.buildPayment(mzkIn);
        payment.setRowno(cacheModel.getPayments().size()+ 1);
        if (jsonObject.containsKey("balance")) {
            payment.setCouponBalance(ManipulatePrecision.add(mzkIn.getBalance(), mzkIn.getAmount()));
        }
        logger.info("支付行信息："+JSON.toJSONString(payment));
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase<ResqVo>(Code.SUCCESS,resqVo);
    }

    @Override
    public RespBase queryStatus(ServiceSession session, JSONObject jsonObject) {
        // Status can be queried only while localcache is false, because this method calls the DAO
        // directly.
        if (localcache) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须[联网]");
        }
        if (StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须包含参数[卡号]");
        }
        if (StringUtils.isEmpty(jsonObject.getString("shopCode"))) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须包含参数[门店号]");
        }
        if (StringUtils.isEmpty(jsonObject.getString("terminalNo"))) {
            return Code.CODE_64.getRespBase("查询储值卡状态必须包含参数[款机号]");
        }
        // The configuration is read from Redis data found through the request, because no cached
        // order is involved.
        JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(jsonObject, redisUtil);
        ModeDetailsVo modeDetailsVo2 = JSONObject.parseObject(modeDetailsVo.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo2.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)){
            return Code.CODE_30127.getRespBase();
        }
        // This is a type "05" request with zero sequence number, receipt number and amount, and
        // with no cashier or paycode.
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no("");
        mzkRequestDef.setType("05");
        mzkRequestDef.setSeqno(0L);
        mzkRequestDef.setTermno(jsonObject.getString("terminalNo"));
        mzkRequestDef.setMktcode(jsonObject.getString("shopCode"));
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(jsonObject.getString("terminalNo"));
        mzkRequestDef.setFphm(0L);
        mzkRequestDef.setSyyh("");
        mzkRequestDef.setInvdjlb("1");
        mzkRequestDef.setPaycode("");
        mzkRequestDef.setJe(0.00d);
        mzkRequestDef.setTrack1("");
        mzkRequestDef.setTrack2(jsonObject.getString("cardNo"));
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd("");
        mzkRequestDef.setMemo("");
        // Bypasses executeCzk, so no field validation runs and no description is built.
        V3MzkResultDef v3MzkResultDef = mzkSaleDao.sendmzkinfo(mzkRequestDef);
        if (0 != v3MzkResultDef.recode){
            return Code.CODE_50025.getRespBase("面值卡查询异常:" + v3MzkResultDef.getRemsg());
        }
        // Remote fields are renamed for the caller: ye becomes balance, str1 becomes rlastdate
        // (empty when null) and money becomes faceValue.
        JSONObject json = new JSONObject();
        json.put("balance", v3MzkResultDef.getYe());
        json.put("rlastdate", v3MzkResultDef.getStr1() == null ? "" : v3MzkResultDef.getStr1());
        json.put("faceValue",v3MzkResultDef.getMoney());
        json.put("cardNo", v3MzkResultDef.getCardno());
        json.put("status", v3MzkResultDef.getStatus());
        json.put("cardName", v3MzkResultDef.getCardname());
        return new RespBase<>(Code.SUCCESS,json);
    }

    private String reCacheMode(String obj, JSONObject jsonObject){
        // The rebuild runs only for a null or empty entry. The re-read key comes from the
        // request's shopCode and terminalNo, while callers read first with the order's codes, so
        // these must agree for the same entry to be found.
        if("".equals(obj) || null == obj) {
            //如果缓存大对象redis的过期
            initializationRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }

    // 移除未扣款成功的付款行并重算订单金额
    private CacheModel removeUnpaidPayment(CacheModel cacheModel, Payment payment) {
        // Matches by identity or by equal puid, so the line goes even if the list holds a
        // different object carrying the same puid.
        cacheModel.getPayments().removeIf(p -> p == payment
                || (payment.getPuid() != null && payment.getPuid().equals(p.getPuid())));
        // The list is re-sorted before the totals are recomputed.
        PayUtil.sortPayments(cacheModel.getPayments());
        return posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
    }

    // 日志输出前去掉密码
    private static String withoutPasswd(JSONObject json) {
        // Clones the JSON first, so removing passwd affects only the logged text and not the
        // object still being posted. saleQuery and saleReserve log their param directly, but both
        // always set passwd to empty.
        JSONObject copy = (JSONObject) json.clone();
        copy.remove("passwd");
        return copy.toJSONString();
    }

}
