/*
 * Customises the AllVpay sale handling for the XHD variant. It maps payment codes and names using
 * the POSTR system parameter and fills refund request fields for payType 67 digital-currency
 * payments or C5 payments. It also splits pay-response discounts into merchant and non-merchant
 * parts, allows refunds without an original order for payType 67, and parses fixed-width refund
 * result strings into pay and discount detail lists. Cases the overrides do not handle fall back
 * to the parent's checkPayName, or leave the request or payment unchanged.
 */
package com.calnotor.business.service.impl.xhd;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.model.GetPayInfoIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.javaPos.struct.allVpay.request.RepealPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.response.PayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;
import com.calnotor.business.util.AllVPayTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllVpaySaleBSImpl_XHD extends AllVpaySaleBSImpl {


    private static final Logger log = LoggerFactory.getLogger(AllVpaySaleBSImpl_XHD.class);

    @Override
    public boolean checkPayName(String redisObj, JSONObject paramsObject, Payment payment, String pmCode) {
        //查找系统参数
        String postr = "";
        if (redisObj != null) {
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(redisObj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            postr = ModeDetailsVo.getSysParaValue(syspara, "POSTR");
        }
        JSONObject jsonObject = JSONObject.parseObject(redisObj);
        log.info("系统参数postr="+postr);
        if (postr.startsWith("A")) {
            GetPayInfoIn getPayInfoIn = JSONObject.toJavaObject(paramsObject, GetPayInfoIn.class);
            // pars[1] assumes POSTR contains a "|" after the leading "A".
            String[] pars = postr.split("\\|");
            List<String> paycodes = Arrays.asList(pars[1].split(","));
            if (paycodes.contains(getPayInfoIn.getPayCode())) {
                // A row matches on payCode, compared case-insensitively, and on pmCode, compared
                // exactly, and the match sets the POS code and name. Each non-matching row writes
                // the request's own code and name. With no match the request values remain and the
                // method still returns true.
                for (int k = 0; k < jsonObject.getJSONArray("paymentmethodposref").size(); k++) {
                    JSONObject paymentmethodposref = jsonObject.getJSONArray("paymentmethodposref").getJSONObject(k);
                    if (paramsObject.getString("payCode").equalsIgnoreCase(paymentmethodposref.getString("payCode")) && pmCode.equals(paymentmethodposref.getString("pmCode"))) {
                        payment.setPayCode(paymentmethodposref.getString("posAbleCode"));
                        payment.setPayName(paymentmethodposref.getString("posAbleName"));
                        payment.setAppType(getAppType(pmCode));
                        return true;
                    } else {
                        payment.setPayCode(paramsObject.getString("payCode"));
                        payment.setPayName(paramsObject.getString("payName"));
                        payment.setAppType(getAppType(pmCode));
                    }
                }
            } else {
                // Pay codes outside the POSTR list keep the request's code and name, and the app
                // type is derived from the request's payType instead of pmCode.
                payment.setPayCode(getPayInfoIn.getPayCode());
                payment.setPayName(getPayInfoIn.getPayName());
                payment.setAppType(getAppType(getPayInfoIn.getPayType()));
            }
            return true;
        }
        return super.checkPayName(redisObj, paramsObject, payment, pmCode);
    }

    @Override
    public RepealPayRequest convertRequest(RepealPayRequest repealPayRequest, Payment payment, JSONObject paramsObject) {
        //专用电子现金，进行特殊处理
        if (("67".equals(paramsObject.getString("payType")) && StringUtils.isNotEmpty(payment.getExtMemo()) && payment.getExtMemo().startsWith("数字人民币"))
                || "C5".equals(paramsObject.getString("payType"))) {
            // The new merchant order number joins shop code, terminal number and the current
            // milliseconds, so repeated cancellations from the same till get different numbers.
            String merchantOrderNo = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo") + System.currentTimeMillis();//商户订单号
            repealPayRequest.setIdSheetNo(merchantOrderNo);
            repealPayRequest.setMessageLen("000244");
            repealPayRequest.setExchangeCode("03");
            repealPayRequest.setOriginalIdSheetNo(payment.getPayNo());
            repealPayRequest.setOriginalCreateTime(payment.getPayMemo());//上送原接口:payMemo存贮的是平台订单号时间
            repealPayRequest.setCreateTime(AllVPayTools.getTime());   //订单创建时间
            // Money is sent as an integer string in hundredths: 12.34 becomes 1234. Refund and
            // order amount are both set to the full payment money.
            repealPayRequest.setRefundMoney(String.valueOf((int) ManipulatePrecision.doubleConvert((payment.getMoney()) * 100)));
            repealPayRequest.setMoney(String.valueOf((int) ManipulatePrecision.doubleConvert((payment.getMoney()) * 100)));
        }
        return repealPayRequest;
    }

    @Override
    public void convertRespse(Payment payment, PayResponse payResponse, JSONObject paramsObject) {


        payment.setExtMemo(payResponse.getQrcodeUrl());

        try {
            // For payType 99 the QR prefix selects the discount source. Amounts arrive in
            // hundredths and are divided by 100, then rounded to the payment precision.
            if ("99".equals(paramsObject.getString("payType"))) {
                double otherDis = 0.0;//非商家优惠
                double merchantDis = 0.0; //商户代金券
                //二维码前缀06：解析promotion_detail
                if (payResponse.getQrcodeUrl().startsWith("06") && StringUtils.isNotEmpty(payResponse.getExtMsg1())) {
                    JSONArray promotion_detail = JSONObject.parseObject(payResponse.getExtMsg1()).getJSONArray("promotion_detail");
                    for (int i = 0; i < promotion_detail.size(); i++) {
                        JSONObject jsonObject = promotion_detail.getJSONObject(i);
                        // Example: wxpay 150, other 50 and merchant 200 give otherDis 2.00 and
                        // merchantDis 2.00, so the total discount is 4.00.
                        double wxpay_contribute = jsonObject.getDouble("wxpay_contribute") / 100;
                        double merchant_contribute = jsonObject.getDouble("merchant_contribute") / 100;//商户代金券
                        double other_contribute = jsonObject.getDouble("other_contribute") / 100;
                        //各种券优惠金额 除掉商户代金券都归作非商家优惠


                        otherDis += ManipulatePrecision.getDetailOverFlow((wxpay_contribute + other_contribute), payment.getPrecision());
                        merchantDis += ManipulatePrecision.getDetailOverFlow(merchant_contribute, payment.getPrecision());
                    }
                }
                //二维码前缀07：按优惠明细的出资方区分商家优惠
                if (payResponse.getQrcodeUrl().startsWith("07") && payResponse.getDiscountDetails() != null && payResponse.getDiscountDetails().size() > 0) {
                    for (int i = 0; i < payResponse.getDiscountDetails().size(); i++) {
                        PayResponse.DiscountDetail detail = payResponse.getDiscountDetails().get(i);
                        if ("MERCHANT".equals(detail.getDiscountInvestorType())) {
                            merchantDis += ManipulatePrecision.getDetailOverFlow((Double.parseDouble(detail.getDiscountInvestmentAmount()) / 100), payment.getPrecision());
                        } else {
                            otherDis += ManipulatePrecision.getDetailOverFlow((Double.parseDouble(detail.getDiscountInvestmentAmount()) / 100), payment.getPrecision());
                        }
                    }
                }
                //二维码前缀13：直接取商户与渠道优惠
                if (payResponse.getQrcodeUrl().startsWith("13") && StringUtils.isNotEmpty(payResponse.getMechineDiscount()) && StringUtils.isNotEmpty(payResponse.getChannelDiscount())) {
                    // Prefix 13 replaces the two totals instead of adding to them, and only when
                    // both fields are non-empty.
                    merchantDis = Double.parseDouble(payResponse.getMechineDiscount()) / 100;
                    otherDis = Double.parseDouble(payResponse.getChannelDiscount()) / 100;

                }

                payment.setMerchantDiscountValue(merchantDis);  //商家优惠
                payment.setPayChannelDiscountValue(otherDis); //非商家优惠
                payment.setDiscountValue(ManipulatePrecision.getDetailOverFlow(merchantDis + otherDis, payment.getPrecision()));
            }
            // For payType 67, extMsg1 is a JSON array of discount entries. The discount fields are
            // set only when extMsg1 is non-empty.
            if ("67".equals(paramsObject.getString("payType"))) {
                double otherDis = 0.0;//非商家优惠
                double merchantDis = 0.0; //商户代金券
                if (StringUtils.isNotEmpty(payResponse.getExtMsg1())) {
                    JSONArray pop = JSONArray.parseArray(payResponse.getExtMsg1());

                    for (int i = 0; i < pop.size(); i++) {
                        JSONObject jsonObject = pop.getJSONObject(i);
                        double merchantDiscountAmount = jsonObject.getDouble("merchantDiscountAmount") / 100;//商户优惠
                        double thirdPartyDiscountAmount = jsonObject.getDouble("thirdPartyDiscountAmount") / 100;
                        double platformDiscountAmount = jsonObject.getDouble("platformDiscountAmount") / 100;
                        //除商户优惠外都归作非商家优惠


                        otherDis += ManipulatePrecision.getDetailOverFlow((thirdPartyDiscountAmount + platformDiscountAmount), payment.getPrecision());
                        merchantDis += ManipulatePrecision.getDetailOverFlow(merchantDiscountAmount, payment.getPrecision());
                    }
                    payment.setMerchantDiscountValue(merchantDis);  //商家优惠
                    payment.setPayChannelDiscountValue(otherDis); //非商家优惠
                    payment.setDiscountValue(ManipulatePrecision.getDetailOverFlow(merchantDis + otherDis, payment.getPrecision()));
                }


            }


        } catch (Exception e) {
            log.info("优惠转换异常", e);
        }
    }

    @Override
    public boolean supportNoSourceReturn(JSONObject paramsObject) {
        //payType为67时支持无原单退货
        if ("67".equals(paramsObject.getString("payType"))) {
            return true;
        }
        return false;
    }

    @Override
    public void convertReturnResponse(RefundPayResponse refund) {
        //解析其他信息
        String result = refund.getResult();

        if (!StringUtils.isEmpty(result) && result.length() > 616) {
            refund.setPayDetailsDefine(Convert.newSubString(result, 614, 620).trim());
            int size = Integer.valueOf(refund.getPayDetailsDefine().substring(3));
            // Example: a header count of 2 means the pay details span offsets 620 to 760, read as
            // two records at 620 and 690.
            int payDetailsEndLen = 620 + 70 * size;

            String payDetailsStr = Convert.newSubString(result, 620, payDetailsEndLen);
            List<PayResponse.PayDetail> pdList = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                String payDetailStr = Convert.newSubString(payDetailsStr, 70 * i, 70 * i + 70);
                PayResponse.PayDetail payDetail = new PayResponse.PayDetail();
                payDetail.setPayDetailCode(Convert.newSubString(payDetailStr, 0, 16).trim());
                payDetail.setPayDetailName(Convert.newSubString(payDetailStr, 16, 46).trim());
                payDetail.setPayDetailAmount(Convert.newSubString(payDetailStr, 46, 58).trim());
                payDetail.setPayDetailMemo(Convert.newSubString(payDetailStr, 58, 70).trim());
                pdList.add(payDetail);
            }

            refund.setPayDetails(pdList);

            //长度超过支付明细结束位置时解析优惠明细
            if (result.length() > payDetailsEndLen) {

                int discountDetailsDefineEnd = payDetailsEndLen + 6;

                refund.setDiscountDetailsDefine(Convert.newSubString(result, payDetailsEndLen, discountDetailsDefineEnd).trim());

                int discountSize = Integer.valueOf(refund.getDiscountDetailsDefine().substring(3));

                // Example: pay details ending at 760 and a discount count of 1 put the header at
                // 760 to 766 and the record at 766 to 996.
                int discountsEndLen = discountDetailsDefineEnd + 230 * discountSize;

                String discountDetailsStr = Convert.newSubString(result, discountDetailsDefineEnd, discountsEndLen);

                List<PayResponse.DiscountDetail> disDetailList = new ArrayList<>();

                for (int i = 0; i < discountSize; i++) {

                    String discountDetailStr = Convert.newSubString(discountDetailsStr, 230 * i, 230 * i + 230);
                    PayResponse.DiscountDetail discountDetail = new PayResponse.DiscountDetail();

                    discountDetail.setDiscountType(Convert.newSubString(discountDetailStr, 0, 30).trim());
                    discountDetail.setDiscountName(Convert.newSubString(discountDetailStr, 30, 50).trim());
                    discountDetail.setDiscountGoodsId(Convert.newSubString(discountDetailStr, 50, 70).trim());
                    discountDetail.setDiscountGoodsName(Convert.newSubString(discountDetailStr, 70, 110).trim());
                    discountDetail.setDiscountGoodsQty(Convert.newSubString(discountDetailStr, 110, 120).trim());
                    discountDetail.setDiscountCouponId(Convert.newSubString(discountDetailStr, 120, 152).trim());
                    discountDetail.setDiscountCouponAmount(Convert.newSubString(discountDetailStr, 152, 164).trim());
                    discountDetail.setDiscountInvestorType(Convert.newSubString(discountDetailStr, 164, 176).trim());
                    discountDetail.setDiscountInvestorName(Convert.newSubString(discountDetailStr, 176, 188).trim());
                    discountDetail.setDiscountInvestmentAmount(Convert.newSubString(discountDetailStr, 188, 200).trim());
                    discountDetail.setDiscountMemo(Convert.newSubString(discountDetailStr, 200, 230).trim());
                    disDetailList.add(discountDetail);
                }
                refund.setDiscountDetails(disDetailList);
                // Skips 24 characters after the discount records. Then comes a 12-character
                // discounts field and a further 12-character other-discounts field, each read only
                // when the string is long enough to reach it.
                discountsEndLen = discountsEndLen + 24;
                if (result.length() > discountsEndLen) {
                    refund.setDiscounts(Convert.newSubString(result, discountsEndLen, discountsEndLen + 12).trim());
                }
                if (result.length() > discountsEndLen + 12) {
                    refund.setOtherDiscounts(Convert.newSubString(result, discountsEndLen + 12, discountsEndLen + 24).trim());
                }


            }
        }
    }


}
