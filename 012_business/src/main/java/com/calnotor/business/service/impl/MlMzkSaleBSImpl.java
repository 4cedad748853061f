/*
 * Takes stored-value card requests for a POS order kept in a cache model, calls the card service
 * and returns the rebuilt order or the service's answer. mlVicPay checks the input, the card pay
 * mode read from Redis and the payment count limit, and recalculates the remaining amount before
 * calling the service. By transType it then hands off to one of two private handlers: "01"/"03"
 * add a payment line, and "05"/"06" remove the line named by puid. If a consume or refund call
 * throws, a reversal is sent automatically. The password check, flow query and mobile query
 * methods each build a small JSON body, call the service and pass its data back.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.MLVicPayInfoIn;
import com.calnotor.business.model.MLVicPayReq;
import com.calnotor.business.model.MLVicPayRes;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.MlMzkSaleBS;
import com.calnotor.business.service.MlMzkService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * R10 储值卡业务类
 * */
public class MlMzkSaleBSImpl implements MlMzkSaleBS {

    private static final Logger log = LoggerFactory.getLogger(MlMzkSaleBSImpl.class);

    /**
     * Turns the recalculated cache model into the order shape that is sent back after a payment
     * line is added or removed.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Remote card service; every call here passes null as the first argument and localize as the
     * last.
     */
    @Autowired
    MlMzkService mlMzkService;

    /**
     * Holds the per-shop, per-terminal configuration string with the pay modes and system
     * parameters (syspara) that mlVicPay and getMaxPayCount read.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Recalculates order totals when payments are checked, added or removed.
     */
    @Autowired
    private PosLogicCompoment posLogicCompoment;

    /**
     * Bound from the localize.type property and passed unchanged to every card service call.
     */
    @Value(value = "${localize.type}")
    private String localize;


	    /**
     * MlvicPay 储值卡消费/撤销
     * 
     * @param vo
     */
    @Override
    public RespBase mlVicPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Common session and parameter checks run first, so a request that fails them gets CODE_3
        // before any card-specific key is looked at.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // A key that is present but holds a JSON null fails the same way as a missing key, for
        // each of payNo, payCode, tradeAmt and transType.
        if (!paramsObject.containsKey("payNo") || null == paramsObject.getString("payNo")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("payNo"));
        }
        if (!paramsObject.containsKey("payCode") || null == paramsObject.getString("payCode")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("payCode"));
        }
        if (!paramsObject.containsKey("tradeAmt") || null == paramsObject.getString("tradeAmt")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("tradeAmt"));
        }
        if (!paramsObject.containsKey("transType") || null == paramsObject.getString("transType")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("transType"));
        }

        // The whole request is bound to MLVicPayInfoIn, so optional fields such as puid, transId,
        // cid and terminalSno come from the same object.
        MLVicPayInfoIn mlVicPayInfoIn = JSONObject.toJavaObject(paramsObject, MLVicPayInfoIn.class);
        // Without a cached order there is nothing to add a payment to or take one from, so CODE_60
        // is returned.
        CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null){
			return new RespBase(Code.CODE_60, "");
		}
		
        //获取储值卡支付方式
		String obj = redisUtil.get(RedisKey.CACHEID + mlVicPayInfoIn.getShopCode() + mlVicPayInfoIn.getTerminalNo());
        // The key joins CACHEID, shop code and terminal number; if no configuration is stored, the
        // request stops with CODE_1087 and the flow number.
        if (StringUtils.isEmpty(obj)) {
            return new RespBase(Code.CODE_1087.getIndex(), vo.getCacheModel().getFlowNo());
        }
        // payCode must name a pay mode inside the stored configuration; a null result means it is
        // not configured and gives CODE_50102.
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(mlVicPayInfoIn.getPayCode(), JSONObject.parseObject(obj));
        if (null == mzkPayMode) {
            return new RespBase(Code.CODE_50102.getIndex(), mlVicPayInfoIn.getPayCode(), vo.getCacheModel().getFlowNo());
        }

        /**
         * 加载配置
         */
        int maxSalePayCount = this.getMaxPayCount(obj);

        //判断最大付款笔数(撤销不受限制)
        if (!"05".equals(mlVicPayInfoIn.getTransType()) && !"06".equals(mlVicPayInfoIn.getTransType())
                && cacheModel.getPayments().size() >= maxSalePayCount) {
            // The limit counts existing lines, for example with a limit of 3 and three lines
            // present a consume is refused, while a "05"/"06" cancel still goes ahead.
            return new RespBase(Code.CODE_50044, vo.getCacheModel().getFlowNo());
        }

        //Start 校验金额
        //重新计算可付金额
        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        //当前剩余可付金额
        double remainValue = cacheModel.getOrder().getRemainValue();

        // calcBalance has just refreshed remainValue, so the checks below compare against the
        // current payments and not a stale stored value.
        log.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));
        //仅判断消费/退货,撤销跳过金额判断
        if ("01".equals(mlVicPayInfoIn.getTransType()) || "03".equals(mlVicPayInfoIn.getTransType())) {
            //可付金额小于等于0
            if (remainValue <= 0) {
                // Zero or less left to pay means the order is already covered.
                return new RespBase(Code.CODE_500000.getIndex(), vo.getCacheModel().getFlowNo());
            }
            //判断支付金额超过可付金额
            if (remainValue - CastUtil.castDouble(mlVicPayInfoIn.getTradeAmt()) < 0) {
                // Example: remainValue 50.00 with tradeAmt "60" gives -10 and CODE_500000;
                // tradeAmt "50" gives 0 and passes.
                return new RespBase(Code.CODE_500000.getIndex(), vo.getCacheModel().getFlowNo());
            }
        }
        //End

        Payment payment = null;
        //获取需要取消的支付行
        if ("05".equals(mlVicPayInfoIn.getTransType()) || "06".equals(mlVicPayInfoIn.getTransType())) {
            // Cancels find their line by puid, the id given in callSalePayServiceHandle; the first
            // matching line is used.
            String puid = mlVicPayInfoIn.getPuid();
            for (Payment p : cacheModel.getPayments()) {
                if (p.getPuid().equals(puid)) {
                    payment = p;
                    break;
                }
            }
            if (payment == null) {
                // With no matching line no card call is made; CODE_50053 is returned with an empty
                // flow number.
                return new RespBase(Code.CODE_50053.getIndex(), "冲正失败原因[付款行为空]!", "");
            }
        }

        //判断当前状态是否为销售/退货
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            // Sale orders send order type "1" with their own flow number; return orders send "4"
            // with the original sale's flow number; other order types leave both fields as
            // received.
            mlVicPayInfoIn.setOrderType("1");
            mlVicPayInfoIn.setFlowNo(cacheModel.getOrder().getFlowNo());
        } else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            mlVicPayInfoIn.setOrderType("4");
            mlVicPayInfoIn.setFlowNo(cacheModel.getOrder().getOriginFlowNo());
        }

        if (StringUtils.isBlank(mlVicPayInfoIn.getTransId())) {
            // A missing transId is filled with a random number in 0 to 999999998, which later
            // becomes the payment line's refCode.
            mlVicPayInfoIn.setTransId(String.valueOf(new Random().nextInt(999999999) % 1000000000));
        }

        mlVicPayInfoIn.setChannelId(cacheModel.getOrder().getChannel());

        //参数适配
        MLVicPayReq payRequest = new MLVicPayReq(mlVicPayInfoIn);
        if ("05".equals(mlVicPayInfoIn.getTransType()) || "06".equals(mlVicPayInfoIn.getTransType())) {
            // For cancels the card number comes from the stored line's payNo, which held the card
            // number the service returned when the line was added.
            payRequest.setCardno(payment.getPayNo());
        }

        log.info("消费：{}", JSONObject.toJSONString(payRequest));
        ServiceResponse resp = null;
        try {
            resp = mlMzkService.vicPay(null, session, JSONObject.toJSONString(payRequest), localize);
            log.info("R10储值卡消费返回：{}", JSONObject.toJSONString(resp));

            // Because this runs inside the try, a null response or a non-numeric return code
            // throws and lands in the catch block below.
            if (!"0".equals(resp.getReturncode())) {
                return new RespBase(Integer.parseInt(resp.getReturncode()), resp.getData().toString());
            }
        } catch (Exception e) {
            // Any exception from the card call leaves the remote state unknown. For consume ("01")
            // and refund ("03") a reversal is sent as "02" or "04" on the same request, so a
            // charge that did go through is undone. The caller gets CODE_50135 when the reversal
            // succeeds, and CODE_64 when it fails.
            log.error("R10储值卡接口异常", e);
            // The nested try makes a failing reversal return CODE_64 with its message instead of
            // escaping the method.
            try {
                if ("01".equals(mlVicPayInfoIn.getTransType())) {
                    // Only trans_type changes for the reversal; transId, amount and card stay as
                    // in the first request.
                    payRequest.setTrans_type("02");
                } else if ("03".equals(mlVicPayInfoIn.getTransType())) {
                    payRequest.setTrans_type("04");
                }
                // payment is set only for cancels, so this just sets again the card number from
                // the stored line.
                if (payment != null) {
                    payRequest.setCardno(payment.getPayNo());
                }

                //消费/退货异常时自动冲正
                if ("01".equals(mlVicPayInfoIn.getTransType()) || "03".equals(mlVicPayInfoIn.getTransType())) {
                    log.info("R10储值卡自动冲正：{}", JSONObject.toJSONString(payRequest));
                    resp = mlMzkService.vicPay(null, session, JSONObject.toJSONString(payRequest), localize);
                    log.info("R10储值卡自动冲正返回：{}", JSONObject.toJSONString(resp));
                    // A null reply counts as a failed reversal here.
                    if (resp == null || !"0".equals(resp.getReturncode())) {
                        return Code.CODE_64.getRespBase("R10储值卡自动冲正失败");
                    }
                }
            } catch (Exception ex) {
                log.error("冲正异常", ex);
                return Code.CODE_64.getRespBase(ex.getMessage());
            }

            // Cancels that threw also end here, with no second call made.
            return new RespBase(Code.CODE_50135.getIndex(), Code.CODE_50135.getMsg());
        }

        // Only a "0" return code reaches this point, since other codes were already returned
        // above.
        if ("01".equals(mlVicPayInfoIn.getTransType()) || "03".equals(mlVicPayInfoIn.getTransType())) {
            log.info("储值卡销售/退货");
            return callSalePayServiceHandle(resp, session, cacheModel, mlVicPayInfoIn, mzkPayMode);
        }

        if ("05".equals(mlVicPayInfoIn.getTransType()) || "06".equals(mlVicPayInfoIn.getTransType())) {
            log.info("储值卡撤销");
            return callSaleCancelPayServiceHandle(resp, session, cacheModel, payment);
        }

        // Any other transType has already called the card service with success and ends here with
        // CODE_50136, leaving the order unchanged.
        return new RespBase(Code.CODE_50136.getIndex(), Code.CODE_50136.getMsg(), cacheModel.getFlowNo());
    }

    /**
     * Builds a payment line from the card reply and the request, adds it to the order through
     * calcPayAmout and returns the rebuilt order tagged "MLVICPAY". Any other return code is
     * passed back with the raw response as JSON.
     */
    private RespBase callSalePayServiceHandle(ServiceResponse response, ServiceSession session,
            CacheModel cacheModel, MLVicPayInfoIn in, PaymentMode mzkPayMode) {
        /**
         * 成功时组装支付行
         */
        if ("0".equals(response.getReturncode())) {
            /**
             * 解析消费/冲正信息
             */
            MLVicPayRes mlVicPayRes = JSONObject
                    .toJavaObject((JSONObject) JSON.toJSON(response.getData()), MLVicPayRes.class);

            /**
             * 组装支付行数据
             * */
            Payment payment = new Payment();
            // This puid is the value a later "05"/"06" request must send to cancel the line.
            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
            payment.setPayCode(in.getPayCode());                    //付款方式代码
            payment.setPayName(mzkPayMode.getName());               //付款方式名称
            payment.setPayType(mzkPayMode.getCode());               //付款类型
            payment.setPayNo(mlVicPayRes.getCardno());              //储值卡号码
            payment.setRefCode(in.getTransId());                    //参考号-- trans
            // The card balance from the reply is kept on the line as couponBalance.
            payment.setCouponBalance(CastUtil.castDouble(mlVicPayRes.getBalance())); //卡余额
            // Both amount and money take tradeAmt, the amount sent to the card service.
            payment.setAmount(in.getTradeAmt());                    //付款方式支付额-- trade_amt
            payment.setMoney(in.getTradeAmt());                     //付款方式本币金额-- trade_amt
            payment.setTerminalNo(in.getTerminalNo());              //终端号
            payment.setTerminalSno(in.getTerminalSno());            //终端流水
            payment.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));   //四舍五入精度设置
            payment.setPrcutMode(mzkPayMode.getSswrfs());           //四舍五入方式
            payment.setRate(mzkPayMode.getZlhl());                  //支付转本位币汇率
            payment.setFlag("1");                                    //支付行类型
            // The line number is one past the current count, for example two existing lines give
            // row 3.
            payment.setRowno(cacheModel.getPayments().size() + 1);  //付款方式支付行行号
            payment.setPayMemo(in.getCid());                        //支付备注
            // trackData keeps the number the caller typed, while payNo holds the card number the
            // service returned.
            payment.setTrackData(in.getPayNo());                    //输入的付款号

            // Not directly deletable: the line must be removed through the card cancel flow.
            payment.setIsDirectDel(false);                          //是否可直接删除

            log.info("支付行信息：" + JSON.toJSONString(payment));

            //支付计算
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
            // calcPayAmout adds the line and recalculates; the reassigned model is the one sent
            // back.
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            log.info("R10储值卡消费" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "MLVICPAY")));
            return new RespBase(Code.SUCCESS, resqVo, "MLVICPAY");

        }
        // Relays a non-zero code with the data as message; the code must parse as an integer.
        return new RespBase(Integer.parseInt(response.getReturncode()), response.getData().toString(),
                JSON.toJSONString(response));
    }

    /**
     * On success removes the given line, re-sorts the rest and recalculates through calcDeletePay.
     * A calcResult of -1 returns CODE_64 with the model's errMsg; otherwise the rebuilt order is
     * returned tagged "MLVICPAY".
     */
    private RespBase callSaleCancelPayServiceHandle(ServiceResponse response, ServiceSession session,
            CacheModel cacheModel, Payment payment) {
        /**
         * 成功时删除支付行
         */
        if ("0".equals(response.getReturncode())) {

            if (payment != null) {
                // The object was taken from this same list in mlVicPay, so remove finds it.
                cacheModel.getPayments().remove(payment);
                PayUtil.sortPayments(cacheModel.getPayments());
                cacheModel.setPayments(cacheModel.getPayments());

                //支付计算
                cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                // calcDeletePay reports failure through calcResult -1 and errMsg on the model
                // rather than by throwing.
                if (cacheModel.getCalcResult() == -1) {
                    String errCode = String.valueOf(Code.CODE_500000.getIndex());
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    return Code.CODE_64.getRespBase(cacheModel.getErrMsg());
                }

            }

            // When payment is null the order is sent back with no line removed.
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            log.info("R10储值卡冲正" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "MLVICPAY")));
            return new RespBase(Code.SUCCESS, resqVo, "MLVICPAY");
        }
        return new RespBase(Integer.parseInt(response.getReturncode()), response.getData().toString(),
                JSON.toJSONString(response));
    }

    /**
     * R10 储值卡密码校验
     * 
     */
    @Override
    public RespBase mlVicCheck(ServiceSession session, JSONObject paramsObject) {
        // erpCode and shopCode need only be present, while cardNo must also be non-null; only the
        // card number and password go to the service.
        if (!paramsObject.containsKey("erpCode")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("erpCode"));
        }

        if (!paramsObject.containsKey("shopCode")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("shopCode"));
        }

        if (!paramsObject.containsKey("cardNo") || null == paramsObject.getString("cardNo")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("cardNo"));
        }

        JSONObject vic = new JSONObject();
        vic.put("cardno", paramsObject.getString("cardNo"));

        if (paramsObject.containsKey("passWord") || null != paramsObject.getString("passWord")) {
            // The password goes to the service under the key "secrety".
            vic.put("secrety", paramsObject.getString("passWord"));
        }
        //日志中不输出密码
        JSONObject logVic = (JSONObject) vic.clone();
        logVic.remove("secrety");
        // Only the copy without the password is logged; vic, which still holds it, is what the
        // service receives.
        log.info("R10储值卡校验入参：{}", JSONObject.toJSONString(logVic));
        ServiceResponse resp = null;
        try {
            resp = mlMzkService.vicCheck(null, session, vic.toJSONString(), localize);
            log.info("R10储值卡校验返回：{}", JSONObject.toJSONString(resp));

            // A non-zero code is passed back with the data as message and tag "MLVICCHECK"; a null
            // reply or non-numeric code throws into the catch below.
            if (!"0".equals(resp.getReturncode())) {
                return new RespBase(Integer.parseInt(resp.getReturncode()), resp.getData().toString(), "MLVICCHECK");
            }
        } catch (Exception e) {
            log.error("R10储值卡接口异常", e);
            // No retry is made; the exception message goes back with CODE_64.
            return Code.CODE_64.getRespBase(e.getMessage());
        }
        // On success the service data is returned as it came.
        return new RespBase(Code.SUCCESS, resp.getData(), "MLVICCHECK");
    }

    /**
     * R10 储值卡流水查询
     * 
     */
    @Override
    public RespBase mlVicCodeQuery(ServiceSession session, JSONObject paramsObject) {
        // Only payNo is forwarded as the lookup key, together with channelId; erpCode and shopCode
        // are checked for presence alone.
        if (!paramsObject.containsKey("erpCode")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("erpCode"));
        }

        if (!paramsObject.containsKey("shopCode")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("shopCode"));
        }

        if (!paramsObject.containsKey("payNo") || null == paramsObject.getString("payNo")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("payNo"));
        }

        JSONObject vic = new JSONObject();
        vic.put("channel_id", paramsObject.getString("channelId"));
        // The service expects the flow code under "rcode" and the channel under "channel_id".
        vic.put("rcode", paramsObject.getString("payNo"));
        log.info("R10储值卡查询入参：{}", vic.toJSONString());
        ServiceResponse resp = null;
        try {
            resp = mlMzkService.vicQuery(null, session, vic.toJSONString(), localize);
            log.info("R10储值卡查询返回：{}", JSONObject.toJSONString(resp));

            if (!"0".equals(resp.getReturncode())) {
                return new RespBase(Integer.parseInt(resp.getReturncode()), resp.getData().toString(),
                        "MLVICCODEQUERY");
            }
        } catch (Exception e) {
            log.error("R10储值卡查询接口异常", e);
            return Code.CODE_64.getRespBase(e.getMessage());
        }
        // Success carries an empty tag, while failures carry "MLVICCODEQUERY".
        return new RespBase(Code.SUCCESS, resp.getData(), "");
    }

    /**
     * R10 储值卡手机号查询
     * 
     */
    @Override
    public RespBase r10MobileQuery(ServiceSession session, JSONObject paramsObject) {
        // Only the key's presence is checked, so a null mobile value still reaches the service.
        if (!paramsObject.containsKey("mobile")) {
            return Code.CODE_500001.getRespBase(paramsObject.getString("mobile"));
        }
        JSONObject vic = new JSONObject();
        vic.put("mobile", paramsObject.getString("mobile"));
        log.info("R10储值卡手机号查询入参：{}", vic.toJSONString());
        ServiceResponse resp = null;
        try {
            resp = mlMzkService.vicMobileQuery(null, session, vic.toJSONString(), localize);
            log.info("R10储值卡手机号查询返回：{}", JSONObject.toJSONString(resp));

            // Failures here reuse the "MLVICCODEQUERY" tag of the flow query, and so does success
            // below.
            if (!"0".equals(resp.getReturncode())) {
                return new RespBase(Integer.parseInt(resp.getReturncode()), resp.getData().toString(),
                        "MLVICCODEQUERY");
            }
        } catch (Exception e) {
            log.error("R10储值卡查询接口异常", e);
            return Code.CODE_64.getRespBase(e.getMessage());
        }
        return new RespBase(Code.SUCCESS, resp.getData(), "MLVICCODEQUERY");
    }
    
    /**
     * Reads the "OZ" system parameter from the stored configuration and returns its second
     * comma-separated value, or its first if there is only one. Examples: "5,3" gives 3, "4" gives
     * 4, no OZ entry gives the default 1. A non-numeric value throws NumberFormatException, which
     * mlVicPay does not catch.
     */
    private int getMaxPayCount(String obj) {
        ModeDetailsVo modeDetailsVo=JSONObject.parseObject(obj, ModeDetailsVo.class);
        String paravalue = "1";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        // The syspara list is turned into JSON again so each entry can be read by the keys "code"
        // and "paravalue".
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("OZ")) {
                    array.add(sys);
                }
            }
        }

        if (array.size() != 0) {
            // When several entries have code "OZ", only the first one counts.
            JSONObject ozPara = array.getJSONObject(0);
            if (ozPara.containsKey("paravalue")) {
                paravalue = ozPara.getString("paravalue");
            }
        }
        String[] temp = paravalue.split(",");
        //未配置时只有一个值
        return Integer.valueOf(temp.length > 1 ? temp[1] : temp[0]);
    }

}
