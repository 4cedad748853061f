/*
 * Implements points-based payment for a cached POS order: saleQuery checks a card's points,
 * salePay spends them, cancelPay and saleReserve undo a spend, and saleRefund returns points. Each
 * operation reads the order from the ResqVo cache and loads the terminal template from Redis,
 * refilled by reCacheMode when empty. It then requires the V3JYGS parameter, builds a
 * V3MzkRequestDef and sends it through executeCzk, which checks the fields and calls the DAO. The
 * description string that saleQuery returns holds the exchange rule (points per money in fields 0
 * and 1) and is passed back to every later call. salePay spreads the paid money over the goods
 * lines that saleQuery flagged with flMemo "Y" and records the shares as CouponUse entries, and
 * cancelPay removes those entries by the payment's puid.
 */
package com.calnotor.business.service.impl.xhd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.enumcase.MzkEnum;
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
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class V3PointSaleServiceIml_XHD implements V3PointSaleBS {
    protected static Logger logger = LoggerFactory.getLogger(V3PointSaleServiceIml_XHD.class);

    /**
     * Converts the updated cache model into the POS order that salePay, cancelPay and saleRefund
     * return to the caller.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Every backend call goes through this DAO, and only executeCzk uses it: sendmzk for card
     * transactions and queries, sendmzkgoods for the per-goods rule lookup.
     */
    @Resource
    private V3PointSaleDao mzkSaleDao;

    /**
     * Holds the terminal template under RedisKey.CACHEID + shopCode + terminalNo, and is also
     * passed to the MzkSaleUtil helpers that build MzkIn.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Used only in cancelPay to recalculate the order totals after a payment row is deleted.
     */
    @Autowired
    protected PosLogicService posLogicService;

    /**
     * salePay uses calcBalance to refresh the remaining value and calcPayAmout to add the new
     * payment row.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * reCacheMode uses this remote service to rebuild the template when Redis returns nothing for
     * the terminal.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * In saleRefund, true sends the refund as an HTTP post to GlobalInfo.cloudUrl instead of
     * through executeCzk. In saleQuery the value is only logged.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * 积分查询
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {

        //参数校验
        //内存不允许查询  支付查询需要包含内存
        if (null == vo || null == vo.getCacheModel()) {
            // A query needs the cached order, because the shop, terminal, goods and existing
            // payments all come from it.
            return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
        }
        if (StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
            // The card number is needed both for the V3JFCARD format check and as track2 and
            // cardno in the request.
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[积分消费卡号]");
        }

        if (null == jsonObject.getDouble("amount")) {
            // A missing amount is stored as 0 in the request JSON. The query itself always sends
            // je 0.0 regardless.
            jsonObject.put("amount", 0);
        }

        CacheModel cacheModel = vo.getCacheModel();

        //获取redis缓存的模板信息
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        //重新获取模板信息
        obj = reCacheMode(obj, jsonObject);

        // The template is read from Redis by shop code plus terminal number. reCacheMode rebuilds
        // it when the stored value is empty.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        List<Syspara> syspara = modeDetailsVo.getSyspara();
        // V3JYGS is required and is sent as jygs. V3JFCARD is optional and lists comma-separated
        // fragments that the card number must contain.
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        String v3jfcard = ModeDetailsVo.getSysParaValue(syspara, "V3JFCARD");

        //商品、商场 查询 等支付时再传
        String mkt = cacheModel.getOrder().getShopCode();

        // Without the V3JYGS parameter the request cannot be addressed, so the query stops with
        // 30127.
        if (StringUtils.isEmpty(v3jygs)) {
            return Code.CODE_30127.getRespBase();
        }

        //卡号格式校验
        if (StringUtils.isNotEmpty(v3jfcard)) {
            // split with -1 keeps empty entries, and the loop stops at the first empty one, so
            // later entries are never tried. A match is a substring test. For example, with
            // "88,99" the card "1288003" is accepted because it contains "88". With ",88" the
            // first entry is empty, nothing is checked, and the card is rejected.
            String[] rows = v3jfcard.split(",", -1);
            boolean hasfind = false;
            for (int i = 0; i < rows.length; i++) {
                if (StringUtils.isEmpty(rows[i])) {
                    break;
                }

                if (jsonObject.getString("cardNo").contains(rows[i])) {
                    hasfind = true;
                    break;
                }
            }
            if (!hasfind) {
                return Code.CODE_50025.getRespBase("请使用正确方式使用积分消费");
            }
        }

        // Builds the query request: type "05" with seqno 0. For returns the type is overridden to
        // "055" below.
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        mzkRequestDef.setType("05");
        mzkRequestDef.setSeqno(0L);
        mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setMktcode(mkt);
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
        // terminalSno must be numeric, or Long.parseLong throws NumberFormatException before any
        // request is sent.
        mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        mzkRequestDef.setStr1("03");

        //根据销售类型 判断销售/退货
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {  //销售
            // For a sale, every goods line is sent as "code,N", joined by "|". For example, goods
            // A1 and B2 give "A1,N|B2,N". executeCzk passes this string as str1 to the per-goods
            // rule lookup.
            mzkRequestDef.setInvdjlb("1");
            String goodsList = "";
            String oneGoodsInfo = "";
            // 需要判断商品是否支持积分抵现
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods goods = cacheModel.getGoodsList().get(i);
                oneGoodsInfo = goods.getGoodsCode() + "," + "N";
                if (i != 0) {
                    goodsList = goodsList + "|" + oneGoodsInfo;
                } else {
                    goodsList = oneGoodsInfo;
                }
            }

            mzkRequestDef.setGoodsList(goodsList);
        } else { //退货
            // For a return, type "055" makes executeCzk send a plain "05" query with no per-goods
            // rule lookup. invdjlb "4" marks the document as a return.
            mzkRequestDef.setInvdjlb("4");
            mzkRequestDef.setType("055"); //退货固定类型

        }

        mzkRequestDef.setTrack2(jsonObject.getString("cardNo"));
        mzkRequestDef.setCardno(jsonObject.getString("cardNo"));
        mzkRequestDef.setPaycode(jsonObject.getString("payCode"));
        mzkRequestDef.setJe(0.0);
        mzkRequestDef.setTrack1("");
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd("");
        mzkRequestDef.setMemo("");

        // The request is turned into a JSONObject because executeCzk takes the same JSON shape
        // that outside callers send.
        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        logger.info("积分消费查询是否启用本地脱机:{}", localcache);
        RespBase<V3MzkResultDef> respBase = executeCzk(session, param);
        // A failed backend call or failed validation is passed back unchanged, so the caller sees
        // executeCzk's error code and message.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        V3MzkResultDef mzkResultDef = respBase.getData();
        //需要设置积分兑换指令
        JSONObject json = new JSONObject();

        //增加卡号判重功能
        for (Payment p : cacheModel.getPayments()) {
            // Compares the card number the backend returned with each existing payment's payNo,
            // which salePay sets to the card number. The same card cannot pay twice on one order.
            if (mzkResultDef.getCardno().equals(p.getPayNo())) {
                return Code.CODE_50073.getRespBase("卡号重复");
            }
        }

        //拼接商品可用积分规则
        String zxRule = "";
        // str1 to str10 each hold part of one rule string, with one character per goods line in
        // list order. Each part is trimmed, then they are joined. For example, str1 "YN" and str2
        // "Y " give "YNY".
        if (! StringUtils.isEmpty(mzkResultDef.getStr1())) {
            zxRule = mzkResultDef.getStr1().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr2())) {
            zxRule += mzkResultDef.getStr2().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr3())) {
            zxRule += mzkResultDef.getStr3().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr4())) {
            zxRule += mzkResultDef.getStr4().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr5())) {
            zxRule += mzkResultDef.getStr5().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr6())) {
            zxRule += mzkResultDef.getStr6().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr7())) {
            zxRule += mzkResultDef.getStr7().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr8())) {
            zxRule += mzkResultDef.getStr8().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr9())) {
            zxRule += mzkResultDef.getStr9().trim();
        }
        if (! StringUtils.isEmpty(mzkResultDef.getStr10())) {
            zxRule += mzkResultDef.getStr10().trim();
        }

        // memo must carry at least two comma fields: memo[0] is the points and memo[1] is the
        // money they exchange for.
        if (StringUtils.isEmpty(mzkResultDef.getMemo())) {
            return Code.CODE_50025.getRespBase("积分兑换规则为空");
        }

        String[] memo = mzkResultDef.getMemo().split(",", -1);

        if (memo.length < 2) {
            return Code.CODE_50025.getRespBase("积分兑换规则异常" + mzkResultDef.getMemo());
        }

        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            // A sale needs per-goods rules. Returns never ran the goods lookup, so for them an
            // empty zxRule is allowed.
            if (StringUtils.isEmpty(zxRule)) {
                return Code.CODE_50025.getRespBase("积分查询[商品可用积分返回异常],规则:" + mzkResultDef.getGoodsruletype());
            }
        }

        //重新设置金额
        double multiple = 0;
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods goods = cacheModel.getGoodsList().get(i);
            char r = i < zxRule.length() ? zxRule.charAt(i) : 'N';
            //先判断商品是否可抵现。还要会员折扣的商品是否可以积分抵现 fl_memo检查为空 或者离开最左侧的字符是否等于N 是否排斥会员折扣
            if (r == 'Y' &&
                //判断是否为空 为空则不进行后续判断  不为空的情况下，判断最左侧是否为N 最左侧为N则不进行后续判断 否则将值累加到multiple
                (StringUtils.isEmpty(goods.getFlMemo()) || goods.getFlMemo().charAt(0) != 'N')) {
                goods.setFlMemo("Y");
                //FlMemo 值为空 则填充为Y 以做累加
                multiple = multiple + ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getTotalDiscountValue());
            }
        }

        // The most that may be paid is the smaller of the eligible goods total and the card
        // balance ye. For example, multiple 90 with ye 50 gives 50.
        double allowpayje = Math.min(multiple, mzkResultDef.ye);
        json.put("available", mzkResultDef.getValue1());

        // ysyjh and yfphm stay empty here. They only fill the last two of the nine description
        // fields.
        String yfphm = "";
        String ysyjh = "";
        double custNum4 = 0;
        String custStr2 = "";
        if (cacheModel.getOrder() != null && cacheModel.getOrder().getConsumersData() != null) {
            custNum4 = cacheModel.getOrder().getConsumersData().getNum4();
            custStr2 = cacheModel.getOrder().getConsumersData().getStr2();
            custStr2 = custStr2 == null ? "" : custStr2;
        }

        // The description has nine comma fields: points, money, three empty fields, consumer num4,
        // consumer str2 and two empty fields. For example, memo "100,1" with no consumer data
        // gives "100,1,,,,0.0,,,", which splits into nine fields. salePay, cancelPay, saleReserve
        // and saleRefund each require at least nine.
        json.put("description", memo[0] + "," + memo[1] + ",,,," + custNum4 + "," + custStr2 + "," + ysyjh + "," + yfphm);
        json.put("maxAvailable", allowpayje);
        json.put("pointExchange", memo[0]);
        json.put("pointExchangeMoney", memo[1]);
        json.put("rate", 1);
        json.put("cardNo", mzkResultDef.getCardno());
        json.put("maxRefundPoints", mzkResultDef.getYe());

        // The response carries the cache model together with the query values, so the client can
        // send description and balance back to salePay.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, json);

        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * 积分支付
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {

        // 获取用户指定消费的积分数 积分数量等于该消费金额(需要是1.5等...的倍数)
        //校验必传参数 balance
        if (! jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            // balance is the card balance returned by the query. It is needed to work out the
            // couponBalance that is stored on the payment row.
            throw new CalnotorException(Code.CODE_500001.getRespBase("支付必须包含参数[余额]"));
        }

        //获取积分兑换规则
        String[] memo = jsonObject.getString("description").split(",", -1);
        // The description must be the nine-field string that saleQuery built. Fewer fields means
        // it was altered or did not come from a query.
        if (memo.length < 9) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
        }

        //兑换积分数
        double jfnum = Double.parseDouble(memo[0].trim());
        //兑换金额
        double jenum = Double.parseDouble(memo[1].trim());

        // Both rule numbers must be positive: jenum is a divisor below and jfnum sets the points
        // spent. A non-numeric field makes parseDouble throw before this check.
        if (jfnum <= 0 || jenum <= 0) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
        }

        //通过流水号获取订单
        CacheModel cacheModel = vo.getCacheModel();

        // 查询内存数据
        if (null == cacheModel) {
            // Without the cached order there are no goods to apportion and no payment list to add
            // to.
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }

        //判断付款是否已经上传完成
        if (cacheModel.getOrder().getSendSuccess()) {
            // Once the order has been sent, its payments cannot change, so a new payment is
            // refused.
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        //获取redis缓存的模板信息
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        //重新获取模板信息
        obj = reCacheMode(obj, jsonObject);

        // The template is needed only for V3JYGS here. The shop code comes from the cached order.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");

        String mkt = cacheModel.getOrder().getShopCode();

        if (StringUtils.isEmpty(v3jygs)) {
            return Code.CODE_30127.getRespBase();
        }

        // MzkIn is built from the request, and cardCode keeps the card number, which becomes the
        // payment's payNo.
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        //原积分支付的卡号
        String cardCode = mzkIn.getCardNo();
        //设置后续积分支付的时候的积分消费卡号
        mzkIn.setCardNo(mzkIn.getCardNo());
        //设置支付的时候查询的余额 用来判断是否超额支付
        mzkIn.setBalance(jsonObject.getDouble("balance"));

        //赋值企业id
        session.setEnt_id(cacheModel.getOrder().getEntId());

        //获取订单的应收金额进行判断是否可以再进行支付
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        // calcBalance refreshes the order totals first. When nothing remains to pay, the payment
        // is refused with 50007.
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return Code.CODE_50007.getRespBase();
        }

        // The log copy drops passwd so the card password is not written to the log.
        JSONObject mzkInLog = (JSONObject) JSON.toJSON(mzkIn);
        mzkInLog.remove("passwd");
        logger.info("积分消费入参：" + mzkInLog.toJSONString());
        // Paying more than the remaining value is refused only when isOverage is "N". Any other
        // value lets the overpayment through.
        if ((remainValue - mzkIn.getAmount() < 0) && "N".equals(mzkIn.getIsOverage())) {
            return Code.CODE_50050.getRespBase();
        }

        // The money must be a whole number of rule units. For example, with a rule of 100 points
        // per 1, an amount of 5 passes and 5.5 fails.
        if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
            return Code.CODE_50025.getRespBase("[付款]消费的金额必须为" + jenum + "的倍数！");
        }

        // bsnum is the number of units. For example, amount 5 with jenum 1 gives 5, and an amount
        // below one unit gives 0, which is refused.
        int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
        if (bsnum < 1) {
            return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
        }

        // Points to deduct equal points per unit times the units. For example, 100 × 5 gives 500.
        double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);
        //构造Payment
        Payment payment = MzkSaleUtil.buildPayment(mzkIn);
        // The new row takes the number after the last existing payment. appendCouponuse copies it
        // onto each CouponUse entry.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        //将积分抵现的金额 存放在优惠余额里面 在 cancelpay里面通过当前实体Bean获取到积分抵现的余额
        payment.setCouponBalance(ManipulatePrecision.sub(mzkIn.getBalance(), jfAmount));
        // payNo holds the card number. saleQuery's duplicate check compares against this field.
        payment.setPayNo(cardCode);

        // refCode keeps the request's order number. saleReserve finds the payment by it, and
        // cancelPay sends it back as seqno.
        payment.setPayMemo("JFXF");
        String description = jsonObject.getString("description");
        payment.setDescription(description);
        payment.setRefCode(mzkIn.getOrderNo());
        payment.setAmountJF(jfAmount);
        // isOverage is forced to "N" only when the payment leaves money still owing. Otherwise the
        // value from buildPayment stays.
        if ((remainValue - mzkIn.getAmount() > 0)) {
            payment.setIsOverage("N");
        }

        logger.info("支付行信息：" + JSON.toJSONString(payment));

        // The payment row is added to the cache before the backend call. A -1 result stops here,
        // so the card is never charged for a row the order rejected.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        if (- 1 == cacheModel.getCalcResult()) {
            return Code.CODE_50025.getRespBase("积分消费消费失败:" + cacheModel.getErrMsg());
        }

        // Type "01" is the consume request. je carries points, not money, and memo is
        // "points,description", which gives executeCzk ten fields.
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        mzkRequestDef.setType("01");
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setMktcode(mkt);
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
        mzkRequestDef.setInvdjlb("1");
        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(jfAmount);
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd((null == mzkIn.getPasswd()) ? "" : mzkIn.getPasswd());
        mzkRequestDef.setMemo(jfAmount + "," + description);
        mzkRequestDef.setStr1("03");

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

        // If the backend refuses, the error is returned, but the payment row that calcPayAmout
        // already added stays in the cache model.
        RespBase respBase = executeCzk(session, param);
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        // Splits the payment money over the lines that saleQuery flagged "Y", each in proportion
        // to saleAmount over oughtPay and rounded by doubleConvert. For example, money 10,
        // oughtPay 30 and flagged lines of 10 and 20 give about 3.33 and 6.67.
        int maxIndex = 0;
        Double ftmoneySum = 0.00;
        Map<Integer, Double> map = new HashedMap();

        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods g = cacheModel.getGoodsList().get(i);
            if (StringUtils.isNotEmpty(g.getFlMemo())) {
                if ("Y".equals(g.getFlMemo())) {
                    double ftmoney;
                    ftmoney = ManipulatePrecision.doubleConvert(payment.getMoney() * (g.getSaleAmount() / cacheModel.getOrder().getOughtPay()));
                    ftmoneySum = ftmoneySum + ftmoney;
                    map.put(i, ftmoney);
                }
            }

            // maxIndex tracks the highest saleAmount among all lines, flagged or not. Because the
            // test is strict, the first of several equal lines is kept.
            if (g.getSaleAmount() > cacheModel.getGoodsList().get(maxIndex).getSaleAmount()) {
                maxIndex = i;
            }
        }

        // 分摊尾差计入售价最高的商品
        if (ManipulatePrecision.sub(payment.getMoney(), ftmoneySum) != 0) {
            // Any rounding remainder is added to the highest-priced line, starting from 0 if that
            // line has no share yet, so the shares add up to exactly the payment money.
            map.put(maxIndex, ManipulatePrecision.doubleConvert(map.getOrDefault(maxIndex, 0.0) + (payment.getMoney() - ftmoneySum)));
        }

        // Each share becomes a JF CouponUse on its goods line, keyed by the payment's puid, so
        // cancelPay can find and remove it.
        appendCouponuse(cacheModel, map, payment);

        //把修改之后的购物车信息返回出去
        BaseOutModel out = new BaseOutModel();

        // The order returned to the POS is rebuilt from the cache model, which now holds the new
        // payment and the goods shares.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * 积分支付撤销
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {

        //删除需要调用撤销接口进行删除

        //通过流水号获取订单
        CacheModel cacheModel = vo.getCacheModel();

        // 查询内存数据
        if (null == cacheModel) {
            // Cancelling needs the cached order, because the payment row and its goods shares live
            // in it.
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }

        //判断付款是否已经上传完成
        if (cacheModel.getOrder().getSendSuccess()) {
            // A payment on an order that has already been sent cannot be cancelled here.
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }

        if (StringUtils.isEmpty(jsonObject.getString("puid"))) {
            // puid picks the payment row to cancel. saleReserve fills it in from the row's refCode
            // when it delegates here.
            return Code.CODE_64.getRespBase("[撤销]支付puid不能为空!");
        }

        //判断必传参数 耦合描述项
        if (! jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
            // A non-empty description must be present in the request, but the rule used below
            // comes from the stored payment row.
            return new RespBase(Code.CODE_500001.getIndex(), "[撤销]必须包含参数[描述]");
        }

        //获取redis缓存的模板信息
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        //重新获取模板信息
        obj = reCacheMode(obj, jsonObject);

        // The template supplies V3JYGS for the reversal request, just as in salePay.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");

        if (StringUtils.isEmpty(v3jygs)) {
            return Code.CODE_30127.getRespBase();
        }

        //根据puid查找
        //查找付款项
        Payment preDeletePayment = null;
        // The first payment whose puid matches is chosen. puid is compared with String.equals, so
        // a row without a puid cannot be matched.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(jsonObject.getString("puid"))) {
                preDeletePayment = p;
                break;
            }
        }

        if (null == preDeletePayment) {
            // With no matching row there is nothing to reverse, and no backend call is made.
            return Code.CODE_50053.getRespBase("撤销付款失败原因[付款行为空]!");
        }

        String orderNo = "";
        String description = "";

        if (null == preDeletePayment) {
            //找不到场景
            //搜索回款List
            for (Payment p : cacheModel.getReturnPayments()) {
                if (p.getPuid().equals(jsonObject.getString("puid"))) {
                    orderNo = p.getRefCode();
                    jsonObject.put("balance", p.getCouponBalance());
                    description = p.getDescription();
                    break;
                }
            }
        } else {
            // The order number, description and stored couponBalance come from the payment row.
            // balance is written into the request JSON so getMzkIn reads it.
            orderNo = preDeletePayment.getRefCode();
            description = preDeletePayment.getDescription();
            jsonObject.put("balance", preDeletePayment.getCouponBalance());
        }
        String[] memo = description.split(",", -1);

        // This is the same nine-field rule check as in salePay, applied to the description that
        // salePay stored on the row.
        if (memo.length < 9) {
            return Code.CODE_50025.getRespBase("[撤销]积分兑换规则为空");
        }
        double jfnum = Double.parseDouble(memo[0].trim());
        double jenum = Double.parseDouble(memo[1].trim());
        if (jfnum <= 0 || jenum <= 0) {
            return Code.CODE_50025.getRespBase("[撤销]积分兑换规则异常");
        }
        // MzkIn comes from the request, but orderNo is replaced with the row's refCode, so the
        // reversal refers to the original consume request.
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);
        mzkIn.setOrderNo(orderNo);
        // The amount must again be a whole number of units, and the points reversed are computed
        // the same way as in salePay.
        if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
            return Code.CODE_50025.getRespBase("[撤销]消费的金额必须为" + jenum + "的倍数！");
        }

        int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
        if (bsnum < 1) {
            return Code.CODE_50025.getRespBase("[撤销]卡积分不足以折现，不能用此付款方式付款！");
        }

        double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);

        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();

        String transType = jsonObject.getString("transType");

        // A caller's transType overrides the default. A sale defaults to "02" (consume reversal)
        // with invdjlb 1, and a return or ISHCSALE order defaults to "04" with invdjlb 4. Any
        // other order type leaves invdjlb empty, which executeCzk rejects for these types.
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            transType = (StringUtils.isEmpty(transType)) ? "02" : transType;
            mzkRequestDef.setInvdjlb("1");
        } else if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) || SellType.ISHCSALE(cacheModel.getOrder().getOrderType())) {
            transType = (StringUtils.isEmpty(transType)) ? "04" : transType;
            mzkRequestDef.setInvdjlb("4");
        }

        // Terminal and shop come from MzkIn, and fphm comes from the payment row's own
        // terminalSno.
        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        mzkRequestDef.setType(transType);
        mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setMktcode(mzkIn.getShopCode());
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
        mzkRequestDef.setFphm(Long.parseLong(preDeletePayment.getTerminalSno()));
        mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());

        mzkRequestDef.setPaycode(mzkIn.getPayCode());
        mzkRequestDef.setJe(jfAmount);
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd((null == mzkIn.getPasswd()) ? "" : mzkIn.getPasswd());
        mzkRequestDef.setMemo(jfAmount + "," + description);
        mzkRequestDef.setStr1("03");

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

        // On failure the payment row and its goods shares are left untouched, so the cache still
        // matches the card.
        RespBase respBase = executeCzk(session, param);
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        // Goods shares are removed before the row, because removeCouponuse matches them by the
        // row's puid.
        if (null != preDeletePayment) {
            //维护商品优惠券使用
            removeCouponuse(cacheModel, preDeletePayment);
        }

        //直接删除付款信息
        cacheModel.getPayments().remove(preDeletePayment);

        //重新刷新条码排序
        PayUtil.sortPayments(cacheModel.getPayments());

        //获取最新的付款信息
        cacheModel.setPayments(cacheModel.getPayments());

        // After the row is removed and the list re-sorted, the order totals are recalculated from
        // the remaining payments.
        cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);

        //把修改之后的购物车信息返回出去
        BaseOutModel out = new BaseOutModel();
        // The order returned to the POS is rebuilt from the cache model without the cancelled row.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo);
    }

    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject jsonObject) {
        // The JSON is parsed back into a request object, so public callers and the internal
        // methods share one entry point.
        V3MzkRequestDef mzkreq = JSON.parseObject(jsonObject.toJSONString(), V3MzkRequestDef.class);

        // The second result holds the per-goods rules. In the goods-query branch its fields are
        // merged into the first.
        V3MzkResultDef mzkResultDef = new V3MzkResultDef();
        V3MzkResultDef mzkResultDef_goodsrange = new V3MzkResultDef();

        /*校验参数*/
        String type = mzkreq.getType();
        // These checks return at the first missing value. type is captured here, before the query
        // branches rewrite it, so the error switch below uses the original value.
        if (StringUtils.isEmpty(type)) {
            return Code.CODE_64.getRespBase("支付必须包含参数[交易类型]!");
        }

        if (StringUtils.isEmpty(mzkreq.getTrack2())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[积分消费卡号]");
        }

        // 积分查询和055-整单退货查询不走交易校验
        if (! (MzkEnum.SALEQUERY.compareCode(mzkreq.getType())) && ! "055".equals(mzkreq.getType())) {
            // Types other than the SALEQUERY match and "055" must be one of "01" to "05" and must
            // carry every field checked below before the DAO is called.
            if (! checkPayType(type)) {
                return Code.CODE_64.getRespBase("交易类型不匹配:" + type);
            }

            if (StringUtils.isEmpty(mzkreq.getTermno())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银机号]");
            }

            if (StringUtils.isEmpty(mzkreq.getSyyh())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银员号]");
            }

            if (StringUtils.isEmpty(mzkreq.getTrack2())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[积分消费卡号]");
            }

            if (StringUtils.isEmpty(mzkreq.getPaycode())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[支付方式]");
            }

            if (StringUtils.isEmpty(mzkreq.getMktcode())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[门店号]");
            }

            if (StringUtils.isEmpty(mzkreq.getJygs())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[经营公司]");
            }

            if (StringUtils.isEmpty(mzkreq.getInvdjlb())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[单据类型]");
            }

            if (StringUtils.isEmpty(mzkreq.getMemo())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[描述]");
            }

            // The memo here is "points,description". memo[0] is the point amount and memo[1] is
            // the first description field. For example, "500,100,1,..." gives 500 and 100, and
            // both must be positive.
            String[] memo = mzkreq.getMemo().split(",", -1);

            if (memo.length < 9) {
                return Code.CODE_50025.getRespBase("[支付]积分兑换规则为空");
            }

            double jfnum = Double.parseDouble(memo[0].trim());
            double jenum = Double.parseDouble(memo[1].trim());

            if (jfnum <= 0 || jenum <= 0) {
                return Code.CODE_50025.getRespBase("[支付]积分兑换规则异常");
            }

            //发送积分消费请求
            mzkResultDef = mzkSaleDao.sendmzk(mzkreq);
        } else {
            // 整单查询
            if ("055".equals(mzkreq.getType())) {
                // 整单退货查询，需要转换传输的类型
                mzkreq.setType("05");
                // A whole-order return query is sent as a plain "05" card query, with no goods
                // rule lookup.
                mzkResultDef = mzkSaleDao.sendmzk(mzkreq);
            } else {    // 商品查询
                //调用积分消费查询没有原支付行时 使用获得的卡号查询积分
                if (! mzkreq.getTrack2().equals("HAVECARDNO")) {
                    //使用真实面值的卡号查询
                    mzkResultDef = mzkSaleDao.sendmzk(mzkreq);
                    // Unless track2 is "HAVECARDNO", the card is queried first, and a null reply
                    // returns 50017. The card number from the reply is then used for the goods
                    // lookup. With "HAVECARDNO" the result starts as an empty object and only the
                    // goods rules are fetched.
                    if (null == mzkResultDef) {
                        return new RespBase(Code.CODE_50017);
                    }
                    mzkreq.setCardno(mzkResultDef.cardno);
                }

                // Type "1" with str1 set to the goodsList string is the request for per-goods
                // rules.
                mzkreq.setType("1");
                mzkreq.setStr1(mzkreq.getGoodsList());

                //获取商品积分规则
                mzkResultDef_goodsrange = mzkSaleDao.sendmzkgoods(mzkreq);

                // The goods reply's recode and str1 to str10 replace those in the card reply. The
                // goods recode therefore decides success. A null goods reply leaves the card reply
                // as it is.
                if (null != mzkResultDef_goodsrange) {
                    //合并两个信息
                    mzkResultDef.setRecode(mzkResultDef_goodsrange.getRecode());
                    mzkResultDef.setStr1(mzkResultDef_goodsrange.getStr1());
                    mzkResultDef.setStr2(mzkResultDef_goodsrange.getStr2());
                    mzkResultDef.setStr3(mzkResultDef_goodsrange.getStr3());
                    mzkResultDef.setStr4(mzkResultDef_goodsrange.getStr4());
                    mzkResultDef.setStr5(mzkResultDef_goodsrange.getStr5());
                    mzkResultDef.setStr6(mzkResultDef_goodsrange.getStr6());
                    mzkResultDef.setStr7(mzkResultDef_goodsrange.getStr7());
                    mzkResultDef.setStr8(mzkResultDef_goodsrange.getStr8());
                    mzkResultDef.setStr9(mzkResultDef_goodsrange.getStr9());
                    mzkResultDef.setStr10(mzkResultDef_goodsrange.getStr10());
                }
                //恢复交易类型
                mzkreq.setType("05");
            }
        }

        // A null DAO reply on any path ends with 50017.
        if (null == mzkResultDef) {
            return new RespBase(Code.CODE_50017);
        }

        // A non-zero recode maps to a message by transaction type. A "055" request fails through
        // the default case with 55563, because type still holds "055".
        if (0 != mzkResultDef.recode) {
            switch (type) {
                case "01":
                    return Code.CODE_50025.getRespBase("积分消费[消费]失败:" + mzkResultDef.getRemsg());
                case "02":
                    return Code.CODE_50025.getRespBase("积分消费[消费冲正]失败:" + mzkResultDef.getRemsg());
                case "03":
                    return Code.CODE_50025.getRespBase("积分消费[退款]失败:" + mzkResultDef.getRemsg());
                case "04":
                    return Code.CODE_50025.getRespBase("积分消费[退款冲正]失败:" + mzkResultDef.getRemsg());
                case "05":
                    return Code.CODE_50025.getRespBase("积分消费[查询]失败:" + mzkResultDef.getRemsg());
                default:
                    return Code.CODE_55563.getRespBase();
            }
        }

        // retcode "00" is set on every successful result before it is returned.
        mzkResultDef.setRetcode("00");

        return new RespBase(Code.SUCCESS, mzkResultDef);
    }

    /**
     * Only the five codes "01" to "05" pass, which are the types listed in the error switch of
     * executeCzk.
     */
    private boolean checkPayType(String payType) {
        switch (payType) {
            case "01":
            case "02":
            case "03":
            case "04":
            case "05":
                return true;
            default:
                return false;
        }
    }

    /**
     * 积分支付  重新确认  退货冲正
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // Only "02" (consume reversal) and "04" (refund reversal) are accepted as reversal types.
        if (! "02".equals(jsonObject.getString("transType")) && ! "04".equals(jsonObject.getString("transType"))) {
            return new RespBase(Code.CODE_64.getIndex(), "冲正参数交易类型[transType]不匹配");
        }

        if (! jsonObject.containsKey("cardNo") || jsonObject.getString("cardNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[积分消费卡号]");
        }

        //交易金额
        if (! jsonObject.containsKey("amount") || jsonObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
        }

        //小票号
        if (! jsonObject.containsKey("terminalSno") || jsonObject.getString("terminalSno").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[小票号]");
        }

        if (! jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[描述]");
        }

        if (! jsonObject.containsKey("transType") || jsonObject.getString("transType").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[transType]");
        }

        // 获取积分兑换规则
        String[] memo = jsonObject.getString("description").split(",", -1);

        // The description must still be the nine-field string from the query, with a positive
        // points and money pair.
        if (memo.length < 9) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
        }
        //兑换积分数
        double jfnum = Double.parseDouble(memo[0].trim());
        //兑换金额
        double jenum = Double.parseDouble(memo[1].trim());

        if (jfnum <= 0 || jenum <= 0) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
        }

        //判断是走原支付的重新确认 还是走全新的
        if (StringUtils.isEmpty(jsonObject.getString("flowNo"))) {

            // Without a flowNo there is no cached order, so the reversal is built from the request
            // and the Redis template alone.
            JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(jsonObject, redisUtil);
            ModeDetailsVo modeDetailsVo2 = JSONObject.parseObject(modeDetailsVo.toString(), ModeDetailsVo.class);

            List<Syspara> syspara = modeDetailsVo2.getSyspara();
            String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");

            if (StringUtils.isEmpty(v3jygs)) {
                return Code.CODE_30127.getRespBase();
            }

            // The terminal main record and the pay mode for payCode feed loadRequestPara, which
            // fills terminal, shop, operator and card.
            JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");
            PaymentMode mzkPayMode = PayModeUtils.getPayMode(jsonObject.getString("payCode"), modeDetailsVo);
            MzkIn mzkIn = MzkSaleUtil.loadRequestPara(jsonObject, syjMain, mzkPayMode);

            String transType = jsonObject.getString("transType");
            String indjlb = "1";

            // A refund reversal ("04") is sent with invdjlb 4, and a consume reversal with invdjlb
            // 1.
            if ("04".equals(transType)) {
                indjlb = "4";
            }
            // The same whole-unit rule applies. For example, an amount of 3 with jenum 1.5 gives 2
            // units.
            if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
                return Code.CODE_50025.getRespBase("[付款]消费的金额必须为" + jenum + "的倍数！");
            }

            int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
            if (bsnum < 1) {
                return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
            }

            double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);

            V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();

            // flow_no is empty, fphm comes from the request's terminalSno, and passwd is empty.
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
            mzkRequestDef.setJe(jfAmount);
            mzkRequestDef.setTrack1("CARDNO");
            mzkRequestDef.setTrack2(mzkIn.getCardNo());
            mzkRequestDef.setTrack3("");
            mzkRequestDef.setPasswd("");
            mzkRequestDef.setMemo(jfAmount + "," + jsonObject.getString("description"));
            mzkRequestDef.setStr1("03");

            JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

            RespBase respBase = executeCzk(session, param);

            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                return respBase;
            }

            // The standalone path changes no cached order, so only a plain success is returned.
            return Code.SUCCESS.getRespBase();
        }

        // With a flowNo, the reversal targets the cached payment whose refCode equals the
        // request's orderNo. Its puid is copied into the request so cancelPay can find the row.
        Payment delpayment = null;
        if (null != vo && null != vo.getCacheModel()) {
            //搜索付款列表
            CacheModel cacheModel = vo.getCacheModel();

            for (Payment p : cacheModel.getPayments()) {
                if (p.getRefCode().equals(jsonObject.getString("orderNo"))) {
                    jsonObject.put("puid", p.getPuid());
                    delpayment = p;
                    break;
                }
            }
        }

        // The reversal is carried out by cancelPay, which uses the request's transType. Without a
        // matching row, 1003 is returned.
        if (null != delpayment) {
            return this.cancelPay(session, vo, jsonObject);
        } else {
            return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
        }
    }

    /**
     * 积分支付  退款
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {

        //通过流水号获取订单
        CacheModel cacheModel = vo.getCacheModel();

        // 查询内存数据
        if (null == cacheModel) {
            // A refund needs the cached order for shop, terminal and receipt number.
            return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
        }

        //判断必传参数 耦合描述项
        if (! jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退货必须包含参数[描述]");
        }

        String[] memo = jsonObject.getString("description").split(",", -1);
        // This is the same nine-field rule check as in the other operations, using the description
        // sent with the refund.
        if (memo.length < 9) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
        }
        //兑换积分数
        double jfnum = Double.parseDouble(memo[0].trim());
        //兑换金额
        double jenum = Double.parseDouble(memo[1].trim());
        if (jfnum <= 0 || jenum <= 0) {
            return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
        }
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject, redisUtil);


        //积分退货没有这个传入值
        mzkIn.setAmount(mzkIn.getAmount());
        // The refund amount must be a whole number of rule units, and the points returned are
        // computed the same way as in salePay.
        if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
            return Code.CODE_50025.getRespBase("[付款]消费的金额必须为" + jenum + "的倍数！");
        }

        int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
        if (bsnum < 1) {
            return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
        }

        double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);

        //获取redis缓存的模板信息
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        //重新获取模板信息
        obj = reCacheMode(obj, jsonObject);

        // The template supplies V3JYGS. The request is built from the cached order's own terminal
        // fields.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");

        if (StringUtils.isEmpty(v3jygs)) {
            return Code.CODE_30127.getRespBase();
        }

        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();

        mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
        // Type "03" is the refund, sent with invdjlb 4. The memo has the same "points,description"
        // form as a consume.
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
        mzkRequestDef.setJe(jfAmount);
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(mzkIn.getCardNo());
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd((null == mzkIn.getPasswd()) ? "" : mzkIn.getPasswd());
        mzkRequestDef.setMemo(jfAmount + "," + jsonObject.getString("description"));
        mzkRequestDef.setStr1("03");

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

        RespBase respBase = null;
        //通过判断当前的脱机来确定请求域名
        if (localcache) {
            // The request is posted as JSON with command_id added, and the log copy drops passwd.
            // An empty response or a retflag other than "0" throws CalnotorException with the
            // response data. An IOException becomes a 50025 response.
            try {
                param.put("command_id", "V3POINTEEXECUTECZK");
                JSONObject logParam = (JSONObject) param.clone();
                logParam.remove("passwd");
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "积分消费/券退货", logParam.toJSONString());
                String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "积分消费/券退货", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费/券退货!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);

                if (! "0".equals(object.getString("retflag"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("积分消费/券退货:" + e.getMessage());
            }
        } else {
            // Otherwise the refund goes through executeCzk and the DAO, like the other operations.
            respBase = executeCzk(session, param);
        }
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        //把修改之后的购物车信息返回出去
        BaseOutModel out = new BaseOutModel();
        // A refund adds and removes no payment rows, so the order is returned as it stood.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * Null and empty are treated alike. The template is rebuilt remotely, then read again using
     * shopCode and terminalNo from the request JSON, not from the cached order.
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {
        if ("".equals(obj) || null == obj) {
            //缓存模板信息
            initializationRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }

    /**
     * 取售金额
     *
     * @param cacheModel
     * @param goodsRuleType 参与不支持积分抵现的商品标记(包含不支持商品算法和商品折扣率计算的积分 金额不添加到里面 )
     * @return
     */
    public double getCalcKfJe(CacheModel cacheModel, String[] goodsRuleType) {
        // Returns 0 for a null model or no goods. Otherwise it sums saleAmount over lines whose
        // flag is not "N", and a null array counts every line. goodsRuleType needs at least as
        // many entries as there are goods lines.
        if (cacheModel == null || cacheModel.getGoodsList().size() == 0) return 0;

        double kfje = 0;
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods goods = cacheModel.getGoodsList().get(i);
            if (goodsRuleType == null || ! "N".equals(goodsRuleType[i])) {
                double je = goods.getSaleAmount();
                kfje = kfje + je;
            }
        }

        return ManipulatePrecision.doubleConvert(kfje);
    }

    /**
     * 维护商品优惠券使用
     */
    public void appendCouponuse(CacheModel cacheModel, Map<Integer, Double> ftmap, Payment payment) {
        // Each map key is a goods line index and each value its money share. The entry is a JF,
        // group A CouponUse on that line, linked to the payment by rowno, payCode and puid.
        if (ftmap.size() > 0) {
            for (Map.Entry<Integer, Double> next : ftmap.entrySet()) {
                CouponUse couponUse = new CouponUse();
                couponUse.setAmount(next.getValue());
                couponUse.setOriAmount(next.getValue());
                couponUse.setCouponType("JF");
                couponUse.setCouponGroup("A");
                couponUse.setPayRowNo(payment.getRowno());
                couponUse.setPayCode(payment.getPayCode());
                couponUse.setRownoId(payment.getPuid());
                couponUse.setGoodsRowNo(cacheModel.getGoodsList().get(next.getKey()).getFlowId());
                cacheModel.getGoodsList().get(next.getKey()).getOutCouponUses().add(couponUse);
            }
        }
    }

    /*
     * 维护商品优惠券使用
     */
    public void removeCouponuse(CacheModel cacheModel, Payment payment) {
        // Walks every goods line and removes, through the iterator so the list can change during
        // the walk, each JF entry whose rownoId equals the payment's puid. Lines with no
        // outCouponUses are skipped.
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) { //循环商品
            Goods g = cacheModel.getGoodsList().get(i);
            if (g.getCouponUses() != null && g.getOutCouponUses().size() > 0) {
                Iterator<CouponUse> iterator = g.getOutCouponUses().iterator();
                while (iterator.hasNext()) {//嵌套循环积分
                    CouponUse couponUse = iterator.next();
                    if ("JF".equals(couponUse.getCouponType())//移除该商品的该小券使用信息(判断优惠方式是积分,付款行相等)
                            && payment.getPuid().equals(couponUse.getRownoId())) {
                        iterator.remove();
                    }

                }
            }
        }
    }

}
