/*
 * Handles a payment request for an order held in the cached model, with an optional foreign-rate
 * conversion driven by system parameters. Required fields are checked one by one. Then the cached
 * order and the terminal's parameter set from Redis are loaded; the OZ entry caps the payment
 * count, and the HLMS entry supplies the rate and a special pay code. The payment is built,
 * converted if asked, and handed to the order calculator, whose returned model replaces the local
 * one. After that, the first payment with flag 2 gets its rate fields written, and the updated
 * order is returned for the POS.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaySaleBSImpl_TZCS extends PaySaleBSImpl_WSLF {
    private static final Logger log = LoggerFactory.getLogger(PaySaleBSImpl_TZCS.class);
    /**
     * Returns one of four kinds of result: CODE_3 when the generic validator rejects the input,
     * CODE_500001 naming the first missing required field, a specific error code for each business
     * rule that fails, or SUCCESS with the recalculated order.
     */
    @Override
    public RespBase Payment(ServiceSession session, ResqVo vo, com.alibaba.fastjson.JSONObject paramsObject) {
        log.info("请求原子服务入参{}",JSONObject.toJSONString(paramsObject));
        ParamsValidateUtils pv = new ParamsValidateUtils(session, paramsObject);
        boolean flag = pv.validate();
        if (!flag) {
            return Code.CODE_3.getRespBase();
        }
        // Required fields are checked in a fixed order, so only the first missing or empty one is
        // reported; each else branch below names its own field.
        if (paramsObject.containsKey("amount") && !paramsObject.getString("amount").isEmpty()) {
            if (paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty()) {
                if (paramsObject.containsKey("payName") && !paramsObject.getString("payName").isEmpty()) {
                    if (paramsObject.containsKey("flag") && !paramsObject.getString("flag").isEmpty()) {
                        if (paramsObject.containsKey("scene") && !paramsObject.getString("scene").isEmpty()) {
                            if (paramsObject.containsKey("rate") && !paramsObject.getString("rate").isEmpty()) {
                                if (paramsObject.containsKey("precision") && !paramsObject.getString("precision").isEmpty()) {
                                    if (paramsObject.containsKey("cutMode") && !paramsObject.getString("cutMode").isEmpty()) {
                                        // maxVal and minVal are read as numbers, so the check
                                        // rejects NaN rather than an empty string.
                                        if (paramsObject.containsKey("maxVal") && !paramsObject.getDouble("maxVal").isNaN()) {
                                            if (paramsObject.containsKey("isAllowCharge") && !paramsObject.getString("isAllowCharge").isEmpty()) {
                                                if (paramsObject.containsKey("isOverage") && !paramsObject.getString("isOverage").isEmpty()) {
                                                    if (paramsObject.containsKey("minVal") && !paramsObject.getDouble("minVal").isNaN()) {
                                                        if (paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty()) {
                                                            // The whole parameter object is re-bound to
                                                            // PaymentIn, which carries the typed amounts, bounds
                                                            // and rate fields read below.
                                                            PaymentIn in = JSON.parseObject(paramsObject.toJSONString(),PaymentIn.class);
                                                            log.info("PaymentIn入参{}", JSONObject.toJSONString(in));
                                                            CacheModel cacheModel = vo.getCacheModel();
                                                            // Without a cached order there is nothing to pay
                                                            // against; the error echoes the request's flowNo.
                                                            if (cacheModel == null) {
                                                                return Code.CODE_60.getRespBase(paramsObject.getString("flowNo"));
                                                            }
                                                            // The foreign-rate remainder is taken before the
                                                            // payment is applied, because the recalculation
                                                            // below replaces the model; the HLMS pay code branch
                                                            // later subtracts this earlier value.
                                                            double tmpRAmt = cacheModel.getOrder().getNewRateRemainValue();
                                                            //已经发送小票不允许再支付
                                                            if (cacheModel.getOrder().getSendSuccess()) {
                                                                return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
                                                            }
                                                            // The session takes the entity id of the cached
                                                            // order, so the calls that follow run under the
                                                            // order's entity.
                                                            session.setEnt_id(cacheModel.getOrder().getEntId());
                                                            // The terminal's parameter set is cached under
                                                            // CACHEID followed by the shop code and terminal
                                                            // number.
                                                            String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
                                                            //缓存对象
                                                            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
                                                            //OZ系统参数值
                                                            String paravalue = "1";
                                                            //HLMS系统参数
                                                            String[] hlms = null;
                                                            // Collects every OZ entry, though only the first is
                                                            // read; for HLMS, each match overwrites the split,
                                                            // so the last one wins.
                                                            JSONArray array = new JSONArray();
                                                            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
                                                            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));

                                                            // Each parameter is compared on its code field; the
                                                            // list is copied to JSON first so the entries can be
                                                            // read by key.
                                                            if (sysParaArray.size() != 0) {
                                                                for (int i = 0; i < sysParaArray.size(); i++) {
                                                                    JSONObject sys = sysParaArray.getJSONObject(i);
                                                                    if (sys.get("code").equals("OZ")) {
                                                                        array.add(sys);
                                                                    }
                                                                    if (sys.get("code").equals("HLMS")) {
                                                                        // Example: paravalue "7.2|M|Y|X|P01|J" splits into
                                                                        // six parts, giving rate 7.2, rateMode "M",
                                                                        // isOpenRateMode "Y", code "P01" and jdms "J"; part
                                                                        // 3 is not read.
                                                                        hlms = sys.getString("paravalue").split("\\|");
                                                                    }

                                                                }
                                                            }
                                                            if (array.size() != 0) {
                                                                JSONObject ozPara = array.getJSONObject(0);
                                                                // An OZ entry without paravalue keeps the default
                                                                // "1".
                                                                if (ozPara.containsKey("paravalue")) {
                                                                    paravalue = ozPara.getString("paravalue");
                                                                }
                                                            }

                                                            // These defaults hold when HLMS is absent or too
                                                            // short.
                                                            double rate = 0;
                                                            String rateMode = "";
                                                            String isOpenRateMode = "";

                                                            String code = "";
                                                            String jdms = "";

                                                            // With fewer than three parts, rate stays 0 and code
                                                            // and jdms stay empty.
                                                            if (null != hlms && hlms.length >= 3) {
                                                                rate = Double.parseDouble(hlms[0]);
                                                                rateMode = hlms[1];
                                                                isOpenRateMode = hlms[2];

                                                                // code and jdms need at least six parts; with five
                                                                // parts only the rate and the two modes are set.
                                                                if (hlms.length >= 6) {
                                                                    code = hlms[4];
                                                                    jdms = hlms[5];
                                                                }
                                                            }
                                                            // OZ is comma-separated; [1] is the maximum number of
                                                            // payments. The default "1" has no [1], so no limit.
                                                            String[] temp = paravalue.split(",");
                                                            //允许最大的支付数量
                                                            int maxSalePayCount = temp.length > 1 ? Integer.valueOf(temp[1]) : Integer.MAX_VALUE;

                                                            // The count includes every payment already in the
                                                            // cached model, so the limit applies per order.
                                                            if (cacheModel.getPayments().size() >= maxSalePayCount) {
                                                                return Code.CODE_50044.getRespBase();
                                                            }
                                                            //最小支付金额，最大支付金额
                                                            if (in.getAmount() < in.getMinVal() || (in.getAmount() > in.getMaxVal())) {
                                                                // Both bounds are inclusive: an amount equal to
                                                                // minVal or maxVal passes.
                                                                return new RespBase(Code.CODE_50045, vo.getCacheModel().getFlowNo());
                                                            }

                                                            //退货单支付金额不能超过剩余应付，允许溢余的除外
                                                            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())
                                                                    && !"2".equals(cacheModel.getOrder().getOrderType())
                                                                    && in.getAmount() > ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(), in.getCutMode(), in.getPrecision())
                                                                    && !"Y".equals(in.getIsOverage())) {
                                                                // CODE_500003 refuses an over-payment on a return; a
                                                                // sale, or any request marked isOverage "Y", may
                                                                // exceed the remainder.
                                                                return Code.CODE_500003.getRespBase();
                                                            }
                                                            log.info("计算剩余付款");

                                                            // The payment is built from the request and the
                                                            // current cache before any rate conversion
                                                            // overwrites its amounts.
                                                            Payment pay = PaymentIn.creatPayment(in, cacheModel);
                                                            // Scene "1" marks the payment as removable only
                                                            // automatically, not by a direct delete.
                                                            if ("1".equals(in.getScene())) {
                                                                pay.setIsAutoDelOnly(true);
                                                                pay.setIsDirectDel(false);
                                                            }

                                                            if (null != hlms) {
                                                                // Conversion runs only with HLMS present,
                                                                // isCalcForRate "Y" and a non-zero newRateAmt;
                                                                // otherwise the amounts set by creatPayment stand.
                                                                if ("Y".equals(in.getIsCalcForRate()) && 0 != in.getNewRateAmt()) {
                                                                    // When the foreign amount equals the whole foreign
                                                                    // remainder, exactly the local remainder is paid
                                                                    // instead of a divided and rounded figure, so the
                                                                    // order can settle with no leftover.
                                                                    if (cacheModel.getOrder().getNewRateRemainValue() == in.getNewRateAmt()) {
                                                                        pay.setMoney(cacheModel.getOrder().getRemainValue());
                                                                        pay.setAmount(cacheModel.getOrder().getRemainValue());
                                                                    } else {
                                                                        //按汇率折算支付金额
                                                                        pay.setMoney(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(in.getNewRateAmt(), rate), 2, 1));
                                                                        // Example: newRateAmt 72 and rate 7.2 give 10, set
                                                                        // as both money and amount after doubleConvert to
                                                                        // two decimals.
                                                                        pay.setAmount(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(in.getNewRateAmt(), rate), 2, 1));
                                                                    }
                                                                    // Going through the string form keeps the decimal
                                                                    // digits as shown, and toPlainString avoids exponent
                                                                    // form: 1.0E7 is stored as "10000000".
                                                                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(in.getNewRateAmt()));
                                                                    //折算前的金额
                                                                    pay.setAdditionalData(bigDecimal.toPlainString());
                                                                    //利率
                                                                    pay.setDeliveryMemoNumber(hlms[0]);
                                                                }
                                                            }

                                                            // The calculator's returned model replaces the local
                                                            // reference, so every later read, including the
                                                            // payment list, uses the recalculated state.
                                                            cacheModel = posLogicService.CalcOrderAmountByPayReturn(cacheModel, pay);

                                                            // A result of -1 is a failure: the model's own error
                                                            // code is used when it is not blank, else the index
                                                            // of CODE_500000, with the model's error message.
                                                            if (cacheModel.getCalcResult() == -1) {
                                                                String errCode = String.valueOf(Code.CODE_500000.getIndex());
                                                                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                                                                    errCode = cacheModel.getErrCode();
                                                                }
                                                                Code.FAIL.setMsg(cacheModel.getErrMsg());
                                                                return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
                                                            }
                                                            // Without HLMS, no payment gets rate fields written
                                                            // after the recalculation.
                                                            if (null != hlms) {
                                                                //只处理第一条flag为2的支付
                                                                for (Payment payment : cacheModel.getPayments()) {
                                                                    // The first payment in the list with flag "2" is
                                                                    // taken, which need not be the one just added.
                                                                    if ("2".equals(payment.getFlag())) {
                                                                        log.info("payment.getPayCode()=====》" + payment.getPayCode());
                                                                        log.info("code=====》" + code);
                                                                        // The branch compares the request's pay code, not
                                                                        // the found payment's, with the HLMS code.
                                                                        if (in.getPayCode().equals(code)) {
                                                                            log.info("in.getNewRateAmt()=====》" + in.getNewRateAmt());
                                                                            log.info("cacheModel.getOrder().getNewRateRemainValue()=====》" + tmpRAmt);
                                                                            // Example: a newRateAmt of 120 against a remainder
                                                                            // of 100 captured earlier passes 20 and jdms to
                                                                            // getDetailOverFlow; the result is stored as text.
                                                                            payment.setAdditionalData(String.valueOf(ManipulatePrecision.getDetailOverFlow((in.getNewRateAmt() - tmpRAmt), jdms)));
                                                                        } else {
                                                                            //计算支付金额
                                                                            payment.setAdditionalData(String.valueOf(posLogicCompoment.getNewRateAmt(payment.getAmount(), sysParaList)));
                                                                        }
                                                                        // Both branches store the raw rate text from HLMS
                                                                        // part 0 alongside the computed value.
                                                                        payment.setDeliveryMemoNumber(hlms[0]);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // The POS view of the order and the cache model are
                                                            // packed into the reply, tagged PAYCERTIFY.
                                                            BaseOutModel out = new BaseOutModel();
                                                            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                                                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                                                            return new RespBase(Code.SUCCESS, resqVo, "PAYCERTIFY");
                                                        } else {
                                                            return Code.CODE_500001.getRespBase("payType");
                                                        }
                                                    } else {
                                                        return Code.CODE_500001.getRespBase("minVal");
                                                    }
                                                } else {
                                                    return Code.CODE_500001.getRespBase("isOverage");
                                                }
                                            } else {
                                                return Code.CODE_500001.getRespBase("isAllowCharge");
                                            }
                                        } else {
                                            return Code.CODE_500001.getRespBase("maxVal");
                                        }
                                    } else {
                                        return Code.CODE_500001.getRespBase("cutMode");
                                    }
                                } else {
                                    return Code.CODE_500001.getRespBase("precision");
                                }
                            } else {
                                return Code.CODE_500001.getRespBase("rate");
                            }
                        } else {
                            return Code.CODE_500001.getRespBase("scene");
                        }
                    } else {
                        return Code.CODE_500001.getRespBase("flag");
                    }
                } else {
                    return Code.CODE_500001.getRespBase("payName");
                }
            } else {
                return Code.CODE_500001.getRespBase("payCode");
            }
        } else {
            return Code.CODE_500001.getRespBase("amount");
        }
    }

}
