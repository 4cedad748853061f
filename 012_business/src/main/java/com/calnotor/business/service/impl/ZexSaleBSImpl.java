/*
 * Handles coupon tenders for a POS order held in a CacheModel by calling an external coupon
 * service whose base address is the ZEXIP system parameter of the shop-and-terminal configuration
 * stored in Redis. salePay redeems one coupon through /zex/ws/useCoupons and adds a payment row
 * for the amount the service confirms. saleRefund either reverses coupons through
 * /zex/ws/salesReturn for a whole-order return or only adds a refund row. cancle cancels a coupon
 * through /zex/ws/cancelCoupons and deletes its row. Each outgoing request is signed the same way,
 * and only when the top-level code and each coupon result code equal SUCCESS (ignoring case) is
 * the order recalculated through PosLogicCompoment and returned as a ResqVo built from the updated
 * cache.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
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
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.SysPara;
import com.calnotor.business.javaPos.struct.request.DeletePaymentIn;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundPayRequest;
import com.calnotor.business.model.zex.ZexCouponOut;
import com.calnotor.business.model.zex.ZexPayIn;
import com.calnotor.business.model.zex.ZexUseCouponOut;
import com.calnotor.business.service.ZexSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpZexUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.SubmitUtil;
import com.calnotor.business.util.UniqueID;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.DigestUtils;

/**
 * Rows created here carry payMemo ZEXPAY, which getRequest uses to report earlier coupon rows back
 * to the service as payType 17.
 */
public class ZexSaleBSImpl implements ZexSaleBS {

    private static final Logger log = LoggerFactory.getLogger(ZexSaleBSImpl.class);

    /**
     * Shared secret appended after the link string before hashing in all three signing steps; only
     * the resulting digest goes into the request, and the logged string is written before the key
     * is appended.
     */
    @Value("${globalinfo.signKey:000}")
    private String signKey;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    private PosLogicService posLogicService;

    /**
     * Recalculates the cached order: calcBalance before the amount checks, calcPayAmout to apply a
     * new row, calcDeletePay after a row is removed.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Source of the configuration JSON keyed by RedisKey.CACHEID plus shop code plus terminal
     * number; its paymode array and syspara entries give the pay mode settings and the service
     * address.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // The whole parameter object is re-parsed into ZexPayIn, so the keys in paramsObject must
        // match that bean's property names to be picked up.
        ZexPayIn inVO = JSON.parseObject(paramsObject.toJSONString(), ZexPayIn.class);
        log.info("请求原子服务入参{}", JSONObject.toJSONString(inVO));
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单",
                    "");
        }
        // Once the order has been sent successfully its payments are frozen, so this check comes
        // before any remote call that would use up a coupon.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!",
                    vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        PaymentIn in = new PaymentIn();

        // The config is looked up with the shop code and terminal number from the request, not
        // from the cached order.
        String obj = redisUtil.get(RedisKey.CACHEID + inVO.getShopCode() + inVO.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String zexIp = SysPara.getSysParaValue(modeDetailsVo.getSyspara(), "ZEXIP");
        if (StringUtils.isBlank(zexIp)) {
            return Code.CODE_55557.getRespBase("ZEXIP参数未获取到,请检查后台");
        }
        //拼装支付信息
        JSONObject jsonObject = JSONObject.parseObject(obj);
        // The fields of "in" are filled only when a cached pay mode's code matches the requested
        // payCode. With no match, the request is refused below.
        if (obj != null) {
            // If several pay modes share the requested code, the last match wins, because each
            // match overwrites the same fields of in.
            for (int i = 0; i < jsonObject.getJSONArray("paymode").size(); i++) {
                JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(i);
                if (inVO.getPayCode().equals(model.getString("code"))) {
                    in.setScene("0");
                    in.setRate(model.getDouble("pyhl"));
                    in.setAuthCode(model.getString("authCode"));
                    in.setChargeRate(model.getDouble("zlhl"));
                    in.setFlag(model.getString("flag"));
                    in.setIsAllowCharge(model.getString("iszl"));
                    in.setIsOverage(model.getString("isyy"));
                    // The matching entry must carry minval and maxval, since doubleValue is called
                    // directly on the values read.
                    in.setMinVal(model.getBigDecimal("minval").doubleValue());
                    in.setMaxVal(model.getBigDecimal("maxval").doubleValue());
                    in.setCutMode(model.getString("sswrfs"));
                    in.setPrecision(model.getString("sswrjd"));
                    in.setPayCode(inVO.getPayCode());
                    in.setPayName(model.getString("name"));
                    in.setPayType(model.getString("paytype"));
                    // Amount and money both take the requested money string; a non-numeric value
                    // makes Double.parseDouble throw NumberFormatException.
                    in.setAmount(Double.parseDouble(inVO.getMoney()));
                    in.setMoney(Double.parseDouble(inVO.getMoney())); // 付款金额
                }
            }
        }
        if (StringUtils.isBlank(in.getPayCode())) {
            return Code.CODE_55557.getRespBase("付款方式不存在,请检查后台");
        }


        // Balances are recalculated first, so remainValue reflects every row already on the order.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        double remainValue = cacheModel.getOrder().getRemainValue();

        // 几次判断，查看相应付款金额 应收 实收信息
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007, "已付清款项，无需再支付！",
                    vo.getCacheModel().getFlowNo());
        }

        // Example: with 50.00 remaining, a request for 60.00 is refused here while 50.00 passes;
        // the check uses the requested money, not the coupon amount the service returns later.
        if (remainValue - in.getMoney() < 0) {
            return new RespBase(Code.CODE_500003, "支付金额不允许大于剩余应付金额",
                    vo.getCacheModel().getFlowNo());
        }
        //调用知而行扣券
        log.info("请求知而行地址===>{}", zexIp);
        String url = zexIp + "/zex/ws/useCoupons";

        //拼接入参
        JSONObject jsonRequest = getRequest(cacheModel, inVO);
        log.info("json request ==>{}", JSONObject.toJSONString(jsonRequest));

        //签名
        Map<String, String> sParaTemp = SubmitUtil.paraFilter(jsonRequest);
        String prestr = SubmitUtil.createLinkString(sParaTemp);//把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
        log.info("排序=>{}", prestr);
        // The sign field is added only after hashing, so it is never part of its own input.
        prestr = prestr + "&" + signKey;
        // getBytes uses the platform default charset, so any non-ASCII value is hashed in that
        // encoding.
        String sign = DigestUtils.md5DigestAsHex(prestr.getBytes());
        //添加签名到入参
        jsonRequest.put("sign", sign);
        log.info("知而行入参==>{}", JSONObject.toJSONString(jsonRequest));
        String response = HttpZexUtils.post(url, JSONObject.toJSONString(jsonRequest));
        log.info("知而行接口返回==>{}", response);
        //解析响应入参
        BigDecimal couponAmount = BigDecimal.ZERO;
        // A blank response returns CODE_55557 carrying that blank text as its message.
        if (StringUtils.isBlank(response)) {
            return Code.CODE_55557.getRespBase(response);
        }
        ZexUseCouponOut zexUseCouponOut = JSONObject.parseObject(response, ZexUseCouponOut.class);
        //知而行接口执行失败
        if (!"SUCCESS".equalsIgnoreCase(zexUseCouponOut.getCode())) {
            if (ArrayUtils.isNotEmpty(zexUseCouponOut.getCouponList())) {
                return Code.CODE_55557.getRespBase(zexUseCouponOut.getCouponList().get(0).getResultMessage());
            }
            return Code.CODE_55557.getRespBase(zexUseCouponOut.getMessage());
        }
        //接口返回成功，获取内部list集合
        List<ZexCouponOut> zexCouponOutList = zexUseCouponOut.getCouponList();
        // Any failing entry ends the sale without adding a row; otherwise couponAmount ends as the
        // amount of the last entry read, and an empty list leaves it at zero.
        for (ZexCouponOut zexCouponOut : zexCouponOutList) {
            if (!"SUCCESS".equalsIgnoreCase(zexCouponOut.getResultCode())) {
                return Code.CODE_55557.getRespBase(zexCouponOut.getResultMessage());
            }
            couponAmount = zexCouponOut.getCouponAmount();
        }
        // The flag is set before calcPayAmout, so the recalculated model carries it.
        cacheModel.getOrder().setUseZex(true);
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        // The coupon number becomes payNo, which cancle later sends back as the coupon to cancel
        // and getRequest sends as cardNo for payType 17.
        payment.setPayNo(inVO.getCouponNo());
        payment.setPayCode(in.getPayCode());//付款方式代码
        payment.setPayName(in.getPayName());//付款方式名称
        payment.setPayType(in.getPayType());//付款方式类型
        // Amount and money take the amount the service confirmed, not the requested money, so the
        // row can differ from the value that passed the checks above.
        payment.setAmount(couponAmount.doubleValue());
        payment.setMoney(couponAmount.doubleValue());
        payment.setTerminalNo(inVO.getTerminalNo());
        payment.setTerminalSno(inVO.getTerminalSno());
        payment.setPrecision(in.getPrecision());
        payment.setPrcutMode(in.getCutMode());
        // The row's rate comes from the pay mode's zlhl value (chargeRate), not from pyhl.
        payment.setRate(in.getChargeRate());
        payment.setFlag("1");
        payment.setMemo(inVO.getTradeDate()); // 交易日期存入备注
        // Row numbers are 1-based: the current payment count plus one.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setIsOverage("Y");
        payment.setPayMemo("ZEXPAY");

        if ("1".equals(in.getScene())) {
            payment.setPopFlag("1");
        }

        // The payment is applied through calcPayAmout, and the model it returns is the one the
        // response is built from.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "ZEXSALEPAY");
    }

    /**
     * 获取请求
     *
     * @param cacheModel 模型
     * @param in 知而行付款入参
     * @return {@link JSONObject}
     */
    private com.alibaba.fastjson.JSONObject getRequest(CacheModel cacheModel,ZexPayIn in) {
        // shopId is the first four characters of the market code, so a code shorter than four
        // characters throws StringIndexOutOfBoundsException.
        JSONObject request = new JSONObject();
        request.put("shopId", cacheModel.getSyjmain().getMkt().substring(0,4));
        request.put("listNo", cacheModel.getOrder().getTerminalSno());
        request.put("posNo", cacheModel.getSyjmain().getSyjh());
        List<Goods> goodsList = cacheModel.getGoodsList();
        JSONArray zexGoodsList = new JSONArray();
        for (int i = 0; i < goodsList.size(); i++) {
            Goods goods = goodsList.get(i);
            JSONObject zexGoods = new JSONObject();
            // lineNo is 1-based in list order; the third goods line is sent as 3.
            zexGoods.put("lineNo", i + 1);
            zexGoods.put("barcodeId", goods.getGoodsNo());
            // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 is sent as 0.1
            // and not as its binary expansion.
            zexGoods.put("price", BigDecimal.valueOf(goods.getSalePrice()));
            zexGoods.put("amount", BigDecimal.valueOf(goods.getSaleAmount()));
            zexGoods.put("num", BigDecimal.valueOf(goods.getQty()));
            zexGoods.put("goodsType", "ZY");
            zexGoods.put("moneyType", "RMB");
            zexGoods.put("goodsId",goods.getGoodsCode());
            zexGoods.put("deptId",goods.getCategoryCode());
            zexGoodsList.add(zexGoods);
        }
        request.put("goodsList", zexGoodsList);
        JSONArray zexPayList = new JSONArray();
        List<Payment> paymentList = cacheModel.getPayments();
        if (ArrayUtils.isNotEmpty(paymentList)) {
            for (int i = 0; i < paymentList.size(); i++) {
                Payment payment = paymentList.get(i);
                JSONObject zexPay = new JSONObject();
                //知而行支付方式
                if ("ZEXPAY".equals(payment.getPayMemo())) {
                    zexPay.put("payType", 17);
                    zexPay.put("cardNo", payment.getPayNo());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                } else if ("1".equals(payment.getPayType())) {//银行卡支付
                    zexPay.put("payType", 16);
                    zexPay.put("cardNo", payment.getPayNo());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                }else if("4".equals(payment.getPayType())) { //现金
                    zexPay.put("payType", 13);
                    zexPay.put("cardNo", payment.getPayNo());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                }else if("3".equals(payment.getPayType())){
                    zexPay.put("payType", 12);
                    zexPay.put("cardNo", payment.getPayNo());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                }else if("2".equals(payment.getPayType())){//储值卡支付
                    zexPay.put("payType", 15);
                    //此处填的是会员卡号
                    zexPay.put("cardNo", cacheModel.getOrder().getConsumersData().getConsumersCard());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                } else {//其他支付
                    zexPay.put("payType", 11);
                    // Tenders that fall through to payType 11 carry the order's terminal serial as
                    // their card number.
                    zexPay.put("cardNo", cacheModel.getOrder().getTerminalSno());
                    zexPay.put("amount", BigDecimal.valueOf(payment.getAmount()));
                    zexPayList.add(zexPay);
                }
            }
        } else {
            //支付参数不可为空，所以直接传一个付款行，卡号为1，金额为1
            JSONObject zexPay = new JSONObject();
            // payType 18 is used only for this placeholder row.
            zexPay.put("payType", 18);
            zexPay.put("cardNo", "1");
            zexPay.put("amount", 1);
            zexPayList.add(zexPay);
            //如果有会员卡,需要传会员卡号参数
            if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
                request.put("memberCard", cacheModel.getOrder().getConsumersData().getConsumersCard());
                JSONObject zexPayMemberCard = new JSONObject();
                zexPayMemberCard.put("payType", 14);
                zexPayMemberCard.put("cardNo", cacheModel.getOrder().getConsumersData().getConsumersCard());
                zexPayMemberCard.put("amount", 1);
                zexPayList.add(zexPayMemberCard);
            }
        }
        request.put("payList", zexPayList);
        JSONObject zexCoupon = new JSONObject();
        // Exactly one coupon goes in each request, always with sortId 1.
        zexCoupon.put("sortId", 1);
        zexCoupon.put("couponNo",in.getCouponNo());
        JSONArray zexCouponList = new JSONArray();
        zexCouponList.add(zexCoupon);
        request.put("couponList",zexCouponList);

        return request;
    }


    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // money is the original payment amount and refundMoney the amount to refund; later checks
        // compare them in hundredths against the order balance.
        if (!paramsObject.containsKey("payCode") || paramsObject.getString("payCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[付款方式代码]", "");
        }
        if (!paramsObject.containsKey("money") || paramsObject.getString("money").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[原单支付金额]", "");
        }
        if (!paramsObject.containsKey("refundMoney") || paramsObject.getString("refundMoney").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[退款金额]", "");
        }
        // rate must be present and numeric; it is copied to every refund row built below.
        if (!paramsObject.containsKey("rate")|| paramsObject.getDouble("rate").isNaN()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[汇率]", "");
        }

        // The config is read before the cache check; it is needed only for the pay mode lookup and
        // the service address.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // payShopCode is copied from shopCode before RefundPayRequest is constructed, so the
        // request object is built with it.
        paramsObject.put("payShopCode", paramsObject.getString("shopCode"));
        RefundPayRequest refundRequest = new RefundPayRequest(paramsObject);

        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "POS服务缓存不存在，请重新初始化订单",
                    "");
        }

        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        Order order = cacheModel.getOrder();
        // 原支付金额大于订单剩余应付时提示错误
        if (Double.valueOf(refundRequest.getMoney()) > ManipulatePrecision.doubleConvert(order.getRemainValue() * 100)) {
            return new RespBase(Code.CODE_50050.getIndex(), "原支付金额必须小于订单剩余付款", vo.getCacheModel().getFlowNo());
        }
        // Example: money 1000 with refundMoney 1200 is refused; equal values pass.
        if (Double.valueOf(refundRequest.getMoney()) < Double.valueOf(refundRequest.getRefundMoney())) {
            return new RespBase(Code.CODE_50051.getIndex(), "退款金额必须小于原单支付金额", vo.getCacheModel().getFlowNo());
        }

        // The balance is recalculated again, and the remaining-value checks below read this fresh
        // model.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        double remainValue = cacheModel.getOrder().getRemainValue();

        log.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));

        // 几次判断，查看相应付款金额 应收 实收信息
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_500000.getIndex(), "已付清款项，无需再支付！",
                    vo.getCacheModel().getFlowNo());
        }
        if (remainValue - Double.valueOf(paramsObject.getString("money")) < 0) {
            return new RespBase(Code.CODE_500000.getIndex(), "支付金额不允许大于剩余应付金额",
                    vo.getCacheModel().getFlowNo());
        }
        //真实退款
        PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        Map<Integer, String> couponList = new HashMap<>();
        boolean isNeedRequest = false;
        // A return row is selected when it uses this pay mode and either has a payNo other than
        // the request's or is not yet marked successful; the request must contain payNo. Rows are
        // keyed by rowno, so two rows sharing a rowno keep only the later payNo.
        for (Payment pay : cacheModel.getReturnPayments()) {
            if (payMode.getCode().equals(pay.getPayCode()) && (!paramsObject.getString("payNo").equals(pay.getPayNo()) || !pay.getIsSuccess())) {
                isNeedRequest = true;
                couponList.put(pay.getRowno(),pay.getPayNo());
            }
        }
        List<ZexCouponOut> zexCouponOutList = new ArrayList<>();
        JSONArray zexCouponList = new JSONArray();
        // The remote reversal runs only for a whole-order return with at least one selected row;
        // otherwise the else branch adds a local row without calling the service.
        if (isNeedRequest && cacheModel.getOrder().getIsAllReturn()) {
            //当是整单退款时，调用知而行退货接口进行退款
            JSONObject request = new JSONObject();
            request.put("shopId", cacheModel.getSyjmain().getMkt().substring(0,4));
            request.put("listNo", cacheModel.getOrder().getTerminalSno());
            request.put("posNo", cacheModel.getSyjmain().getSyjh());
            String originSaleDate = cacheModel.getOrder().getOriginSaleDate();
            // originSaleDate must begin with a yyyy-MM-dd date: its first ten characters with the
            // hyphens removed give eight digits.
            String date = StringUtils.isNotBlank(originSaleDate) ? originSaleDate.substring(0, 10).replace("-", "") : new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The original order tag is the original sale's date (yyyyMMdd; today when the order
            // carries none), the terminal number and the original serial.
            request.put("oldOrderTag", date + cacheModel.getSyjmain().getSyjh() + cacheModel.getOrder().getOriginTerminalSno());
            //组装需退的券列表
            zexCouponList = new JSONArray();
            // sortId counts from 1 in the map's iteration order, and that same order is later used
            // to pair response entries with coupon numbers by index.
            int i = 1;
            for (Integer key : couponList.keySet()) {
                JSONObject zexCoupon = new JSONObject();
                zexCoupon.put("sortId",i);
                zexCoupon.put("couponNo",couponList.get(key));
                zexCouponList.add(zexCoupon);
                i++;
            }
            request.put("couponList",zexCouponList);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            String zexIp = SysPara.getSysParaValue(modeDetailsVo.getSyspara(), "ZEXIP");
            String url = zexIp + "/zex/ws/salesReturn";
            //签名
            Map<String, String> sParaTemp = SubmitUtil.paraFilter(request);
            String prestr = SubmitUtil.createLinkString(sParaTemp);//把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
            log.info("排序=>{}", prestr);
            prestr = prestr + "&" + signKey;
            String sign = DigestUtils.md5DigestAsHex(prestr.getBytes());
            //添加签名到入参
            request.put("sign", sign);
            log.info("知而行退货接口入参==>{}", JSONObject.toJSONString(request));
            String response = HttpZexUtils.post(url,JSONObject.toJSONString(request));
            log.info("知而行退货接口返回==>{}", response);
            //校验返回报文
            if (StringUtils.isBlank(response)) {
                return Code.CODE_55557.getRespBase(response);
            }
            //解析响应入参
            ZexUseCouponOut zexUseCouponOut = JSONObject.parseObject(response, ZexUseCouponOut.class);
            //知而行接口执行失败
            if (!"SUCCESS".equalsIgnoreCase(zexUseCouponOut.getCode())) {
                if (ArrayUtils.isNotEmpty(zexUseCouponOut.getCouponList())) {
                    return Code.CODE_55557.getRespBase(zexUseCouponOut.getCouponList().get(0).getResultMessage());
                }
                return Code.CODE_55557.getRespBase(zexUseCouponOut.getMessage());
            }
            //接口返回成功，获取内部list集合
            zexCouponOutList = zexUseCouponOut.getCouponList();
            for (ZexCouponOut zexCouponOut : zexCouponOutList) {
                if (!"SUCCESS".equalsIgnoreCase(zexCouponOut.getResultCode())) {
                    return Code.CODE_55557.getRespBase(zexCouponOut.getResultMessage());
                }
            }
            // Each selected rowno is used as a 1-based index into the return payments, so rowno
            // must equal the row's position plus one; once marked successful, rows whose payNo
            // equals the request's are skipped by the selection loop on a repeat call.
            for (Integer key : couponList.keySet()) {
                cacheModel.getReturnPayments().get(key - 1).setIsSuccess(true);
            }
            //退款成功后，开始生成付款行
            for (int j = 0; j < zexCouponOutList.size(); j++) {
                if ("SUCCESS".equalsIgnoreCase(zexCouponOutList.get(j).getResultCode())) {
                    Payment payment = new Payment();
                    payment.setPayType(payMode.getPaytype());
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setRownoId(payment.getPuid());
                    payment.setPayCode(payMode.getCode());
                    payment.setPayName(payMode.getName());
                    payment.setIsDirectDel(true);
                    // rowno is taken from the payment count at the moment each row is built.
                    payment.setRowno(cacheModel.getPayments().size() + 1);
                    payment.setPayNo(zexCouponList.getJSONObject(j).getString("couponNo"));
                    payment.setAmount(zexCouponOutList.get(j).getCouponAmount().setScale(2, RoundingMode.HALF_UP).doubleValue());
                    payment.setMoney(zexCouponOutList.get(j).getCouponAmount().setScale(2, RoundingMode.HALF_UP).doubleValue());
                    payment.setFlag("1");
                    payment.setTerminalNo(refundRequest.getTerminalNo());
                    payment.setTerminalSno(refundRequest.getTerminalSno());
                    payment.setRate(paramsObject.getDouble("rate"));
                    payment.setPrecision(String.valueOf(payMode.getSswrjd()));
                    payment.setPrcutMode(payMode.getSswrfs());
                    payment.setMemo(refundRequest.getCreateTime());
                    payment.setRefCode(cacheModel.getOrder().getOriginTerminalSno());
                    payment.setPayMemo("ZEXPAY");
                    // invoiceFlag and creditsFlag are copied only when present; otherwise the
                    // Payment keeps its own defaults.
                    if (null != paramsObject.getBoolean("invoiceFlag")) {
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag"));
                    }
                    if (null != paramsObject.getBoolean("creditsFlag")) {
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag"));
                    }
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    // vo is updated after each row, so it always holds the model with every row
                    // applied so far.
                    vo.setCacheModel(cacheModel);
                    log.info("付款行：{}", JSONObject.toJSONString(payment));
                }
            }
        } else {
            //当不是整单退款，或者无需调用知而行退货时，生成新的退款付款行即可
            Payment payment = new Payment();
            payment.setPayType(payMode.getPaytype());
            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
            payment.setRownoId(payment.getPuid());
            payment.setPayCode(payMode.getCode());
            payment.setPayName(payMode.getName());
            payment.setRowno(cacheModel.getPayments().size() + 1);
            // money is in hundredths, so it is scaled by 0.01, and 100 becomes 1.0; this branch
            // uses the original payment amount rather than refundMoney and calls no remote
            // service.
            payment.setAmount(Double.valueOf(refundRequest.getMoney()) * 0.01);
            payment.setMoney(Double.valueOf(refundRequest.getMoney()) * 0.01);
            payment.setFlag("1");
            payment.setTerminalNo(refundRequest.getTerminalNo());
            payment.setTerminalSno(refundRequest.getTerminalSno());
            payment.setRate(paramsObject.getDouble("rate"));
            payment.setPrecision(String.valueOf(payMode.getSswrjd()));
            payment.setPrcutMode(payMode.getSswrfs());
            payment.setMemo(refundRequest.getCreateTime());
            payment.setRefCode(cacheModel.getOrder().getOriginTerminalSno());
            payment.setPayMemo("ZEXPAY");
            if (null != paramsObject.getBoolean("invoiceFlag")) {
                payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag"));
            }
            if (null != paramsObject.getBoolean("creditsFlag")) {
                payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag"));
            }
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        }
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    @Override
    public RespBase query(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return null;
    }

    @Override
    public RespBase cancle(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // puid identifies the row to delete; a missing or empty value returns -1 with the field
        // name as the message argument.
        if (!paramsObject.containsKey("puid") || paramsObject.getString("puid").isEmpty()) {
            return new RespBase(-1, "删除付款必须包含参数[{0}]", "付款行唯一标识");
        }

        DeletePaymentIn in = JSON.parseObject(paramsObject.toJSONString(), DeletePaymentIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单",
                    "");
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!",
                    vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        Payment payment = null;
        // The first row whose puid equals the request's is taken; if none matches, nothing is
        // cancelled and the current order is returned as success.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(in.getPuid())) {
                payment = p;
                break;
            }
        }
        //删除知而行券
        if (payment != null) {
            // Any row with that puid is cancelled remotely, whatever its pay mode, using its payNo
            // as the coupon number.
            JSONObject request = new JSONObject();
            request.put("shopId", cacheModel.getSyjmain().getMkt().substring(0,4));
            request.put("listNo", cacheModel.getOrder().getTerminalSno());
            request.put("posNo", cacheModel.getSyjmain().getSyjh());
            JSONObject zexCoupon = new JSONObject();
            zexCoupon.put("sortId",1);
            zexCoupon.put("couponNo",payment.getPayNo());
            JSONArray zexCouponList = new JSONArray();
            zexCouponList.add(zexCoupon);
            request.put("couponList",zexCouponList);
            // Unlike salePay, the config key here is built from the cached order's market code and
            // terminal number rather than from request fields.
            String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            String zexIp = SysPara.getSysParaValue(modeDetailsVo.getSyspara(), "ZEXIP");
            String url = zexIp + "/zex/ws/cancelCoupons";
            //签名
            Map<String, String> sParaTemp = SubmitUtil.paraFilter(request);
            String prestr = SubmitUtil.createLinkString(sParaTemp);//把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
            log.info("排序=>{}", prestr);
            prestr = prestr + "&" + signKey;
            String sign = DigestUtils.md5DigestAsHex(prestr.getBytes());
            //添加签名到入参
            request.put("sign", sign);
            log.info("知而行取消接口入参==>{}", JSONObject.toJSONString(request));
            String response = HttpZexUtils.post(url, JSONObject.toJSONString(request));
            log.info("知而行取消接口返回==>{}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_55557.getRespBase(response);
            }
            ZexUseCouponOut zexUseCouponOut = JSONObject.parseObject(response, ZexUseCouponOut.class);
            //知而行接口执行失败
            if (!"SUCCESS".equalsIgnoreCase(zexUseCouponOut.getCode())) {
                if (ArrayUtils.isNotEmpty(zexUseCouponOut.getCouponList())) {
                    return Code.CODE_55557.getRespBase(zexUseCouponOut.getCouponList().get(0).getResultMessage());
                }
                return Code.CODE_55557.getRespBase(zexUseCouponOut.getMessage());
            }
            //接口返回成功，获取内部list集合
            List<ZexCouponOut> zexCouponOutList = zexUseCouponOut.getCouponList();
            for (ZexCouponOut zexCouponOut : zexCouponOutList) {
                if (!"SUCCESS".equalsIgnoreCase(zexCouponOut.getResultCode())) {
                    return Code.CODE_55557.getRespBase(zexCouponOut.getResultMessage());
                }
            }
            // The row is removed only after the service confirms the cancel, so a failed or blank
            // response leaves the cached payments unchanged.
            cacheModel.getPayments().remove(payment);
            // The remaining rows are re-sorted by PayUtil before calcDeletePay recomputes the
            // order.
            PayUtil.sortPayments(cacheModel.getPayments());
            cacheModel.setPayments(cacheModel.getPayments());
            // 重新计算订单
            cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
            // 如果出现错误,以前面的错误码为准,否则使用CODE_500000作为错误码
            if (cacheModel.getCalcResult() == -1) {
                String errCode = String.valueOf(Code.CODE_500000.getIndex());
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
            }
            // vo receives the new model only when the recalculation succeeds.
            vo.setCacheModel(cacheModel);

        }
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "DELPAYCERTIFY");
    }

    @Override
    public RespBase returnCoupon(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return null;
    }
}
