/*
 * Handles rebate-coupon query, payment, refund, reversal and payment cancellation for a
 * point-of-sale order, sending each to a member-card backend through executeCzk. saleRefund can
 * instead post to a cloud HTTP service when localcache is on. The flow-based methods take the
 * order's CacheModel from the request VO and load the terminal's configuration JSON from Redis,
 * reloading it through reCacheMode when the key is empty. They stop unless the V3JYGS system
 * parameter is set, then build a V3MzkRequestDef whose type code picks the operation. saleQuery
 * marks eligible goods and returns the payable amount and a description. The client sends that
 * back to salePay, which spreads the payment over goods as coupon-use records. cancelPay removes
 * those records by puid, and saleReserve either sends a reversal directly or hands off to
 * cancelPay.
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
import com.calnotor.business.dao.CrmFlCouponSaleDao;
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
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.model.xhd.RangeMzkRequestDef;
import com.calnotor.business.service.CrmFlCouponSaleBS;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 *
 * 返利券service
 */
public class CrmFlCouponSaleServiceIml implements CrmFlCouponSaleBS {

    protected static Logger logger = LoggerFactory.getLogger(CrmFlCouponSaleServiceIml.class);

    @Autowired
    public OrderTransfer orderTransfer;

    @Resource
    private CrmFlCouponSaleDao crmFlCouponSaleDao;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    protected PosLogicService posLogicService;

    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * 微服务调用端处理
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * Read from localcache.enabled. It decides whether saleRefund posts to GlobalInfo.cloudUrl or
     * calls executeCzk; saleQuery only logs it.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * @return 查询返利券接口
     * 支持流水
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject reqJson) {
        //判断内存流水是否存在
        if (null != vo && null != vo.getCacheModel()) {

            //判断会员卡号是否为空
            if (StringUtils.isEmpty(reqJson.getString("cardNo"))) {
                // The card number is required because the query request's track data comes from
                // it.
                return new RespBase<>(Code.CODE_500001.getIndex(), "查询必须包含参数[会员卡号]");
            }

            //判断[amount]参数是否为空,如果为空，默认为零
            if (null == reqJson.getDouble("amount")){
                // A missing amount becomes 0 before MzkSaleUtil.getMzkIn reads the request. It is
                // then set to "0" again before the request definition is built, since a query
                // never carries a transaction amount.
                reqJson.put("amount", 0);
            }

            //获取缓存信息
            CacheModel cacheModel = vo.getCacheModel();

            //redis 中提取 参数 组装成请求参数
            MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, reqJson, redisUtil);
            // The terminal configuration is stored under RedisKey.CACHEID plus shop code plus card
            // terminal number. reCacheMode reloads it when empty, but its re-read uses the
            // request's shopCode and terminalNo fields.
            String obj = redisUtil.get(RedisKey.CACHEID + mzkIn.getShopCode()
                    + mzkIn.getMzkTerminalNo());
            obj = reCacheMode(obj, reqJson);
            final ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

            //校验系统参数配置
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            // V3JYGS becomes the request's jygs value. executeCzk rejects non-query types without
            // it, and every flow method here returns CODE_30127 when it is empty.
            String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
            if (StringUtils.isEmpty(v3jygs)) {
                return Code.CODE_30127.getRespBase();
            }

            //redis 中提取 参数 组装成请求参数
            reqJson.put("amount","0");//查询接口,默认交易金额为0
            // convertReq fills the request from the cached order and mzkIn. Type 05 is the query,
            // as executeCzk's failure messages show.
            V3MzkRequestDef mzkRequestDef = V3MzkRequestDef.convertReq(cacheModel, mzkIn);
            mzkRequestDef.setType("05");
            mzkRequestDef.setJygs(v3jygs);
            // Return orders query with document type 4, and every other order type uses 1. These
            // are the values the reversal code labels as return and consume.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                mzkRequestDef.setInvdjlb("4");
            } else {
                mzkRequestDef.setInvdjlb("1");
            }
            mzkRequestDef.str1 = "02";//非精确查询
            // A card number starting with '#' has every '#' removed and goes into track2.
            // Otherwise track1 is cleared and track2 keeps whatever convertReq put there;
            // executeCzk rejects an empty track2.
            if (mzkIn.getCardNo().startsWith("#")) {
                mzkRequestDef.setTrack2(mzkIn.getCardNo().replaceAll("#", ""));
            } else {
                mzkRequestDef.setTrack1("");
            }

            // Builds one "code,Y" or "code,N" item per goods row in list order, using N when the
            // goods flag is "7". For example, A001 with flag 1 and B002 with flag 7 give
            // "A001,Y|B002,N". Each item is prefixed with '|', so the leading bar is cut off
            // below. An empty goods list leaves "".
            String salegoodsstr = "";
            //增加查询promit传商品信息
            for (Goods g : cacheModel.getGoodsList()) {
                salegoodsstr += "|" + g.getGoodsCode() + "," + ("7".equals(g.getFlag()) ? "N" : "Y");
            }
            if (salegoodsstr.indexOf("|") == 0) {
                salegoodsstr = salegoodsstr.substring(1, salegoodsstr.length());
            }
            mzkRequestDef.setGoodsList(salegoodsstr);

            JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
            logger.info("返利券查询是否启用本地脱机:{}", localcache);
            //原逻辑
            RespBase<V3MzkResultDef> respBase = executeCzk(session, param);
            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                return respBase;
            }

            //封装响应对象
            V3MzkResultDef mzkResultDef = (V3MzkResultDef) respBase.getData();
            JSONObject json = new JSONObject();

                //判断其他会员卡是否已经支付
            for (Payment p : cacheModel.getPayments()) {
                   if (mzkResultDef.getCardno().equals(p.getPayNo())){
                       return Code.CODE_50073.getRespBase("卡号重复");
                   }
            }

            // 查询余额是否为零
            double ye = mzkResultDef.getYe();//当前可用余额
            // A zero balance ends the query only for sale orders; return orders go on and report
            // the zero.
            if (ye == 0.00 && SellType.ISSALE(cacheModel.getOrder().getOrderType()))
                return Code.CODE_50025.getRespBase("当前会员卡没有可用券");
                //可用余额使用
            if(StringUtils.isNotEmpty(mzkResultDef.getStr2())) {
                double allowpayje = 0.00;//同是符合条件的商品金额
                for (int i = 0; i < mzkResultDef.getStr2().length(); i++) {
                    Goods goods = cacheModel.getGoodsList().get(i);
                    char r = mzkResultDef.getStr2().charAt(i);
                    goods.setFlMemo("");
                    if (r == 'Y') {
                        goods.setFlMemo("Y");
                        allowpayje += ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount(), goods.getPrcutMode());
                    }
                }
                //应小于返回余额
                allowpayje = Math.min(allowpayje, ye);
                //应付金额
                ye = Math.min(allowpayje, cacheModel.getOrder().getRemainValue());

            }

           //响应参数封装
            json.put("money",ye);
            json.put("balance",mzkResultDef.getYe());
            json.put("cardNo",mzkResultDef.getCardno());
            json.put("description",mzkResultDef.getDescription());
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, json);
            return new RespBase(Code.SUCCESS, resqVo);

        } else {
            // Without a cached flow, the request's flow number is echoed in CODE_1003.
            return Code.CODE_1003.getRespBase(reqJson.getString("flowNo"));
        }
    }

    /**
     * 返利券支付，需包含余额(balance)与描述(description)
     * 支持流水
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject reqJson) {
        //校验请求参数是否为null值
        if (!reqJson.containsKey("balance") || reqJson.getString("balance").isEmpty()) {
            // A missing or empty balance throws CalnotorException instead of returning an error
            // response.
            throw new CalnotorException(Code.CODE_500001.getRespBase("支付必须包含参数[余额]"));
        }

        //检查描述是否存在
        if (StringUtils.isEmpty(reqJson.getString("description"))) {
            // The description is required because its comma-separated fields become the batch
            // number and coupon type below.
            return new RespBase<>(Code.CODE_500001.getIndex(), "返利券描述");
        }

        //判断redis的缓存流水是否存在。
        CacheModel cacheModel = vo.getCacheModel();
        // The cached flow must exist. An order whose getSendSuccess is true is refused with
        // CODE_50043, so no payment is added after it has been sent.
        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(reqJson.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // Unlike saleQuery, the configuration key here uses the order's own shop code and terminal
        // number.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
                + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, reqJson);
        final ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        //校验租户系统参数配置项
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs)) {
            return Code.CODE_30127.getRespBase();
        }

        //下加载redis的组装参数
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, reqJson, redisUtil);
        // The original card number is kept to become the payment's payNo, which saleQuery checks
        // against on later queries.
        String cardCode = mzkIn.getCardNo();

        //改为走余额支付
        mzkIn.setCardNo(mzkIn.getCardNo());
        // The balance is the card balance the client got from saleQuery. The coupon balance stored
        // on the payment is derived from it.
        mzkIn.setBalance(reqJson.getDouble("balance"));

       //租户id
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance recomputes the remaining value, so the checks below use current figures
        // rather than stale cached ones.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);//使用支付前检查计算余额方法

        //应付金额为零或者负数支付直接返回
        double remainValue = cacheModel.getOrder().getRemainValue();
        // With nothing left to pay (zero or negative remaining value), the payment is refused with
        // CODE_50007.
        if (remainValue <= 0) {
            return Code.CODE_50007.getRespBase();
        }

        logger.info("返利券入参："+JSON.toJSONString(mzkIn));
        //支付金额超出应付且不允许溢余时拒绝
        if (remainValue - mzkIn.getAmount()<0 && "N".equals(mzkIn.getIsOverage())){
            return Code.CODE_50050.getRespBase();
        }
        //构建支付行
        Payment payment = MzkSaleUtil.buildPayment(mzkIn);
        // Row numbers continue after existing payments; the first payment in an order gets row 1.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        // The coupon balance is the card balance minus the amount paid, for example 80 minus 30
        // gives 50. cancelPay sends this value as the balance when it reverses the payment.
        payment.setCouponBalance(ManipulatePrecision.sub(mzkIn.getBalance(), mzkIn.getAmount()));
        payment.setPayNo(cardCode);//会员卡号
        payment.setPayMemo("FLQ");//添加返利券返券标识，用于区分普通返券。

        //描述重新设置
        String description = reqJson.getString("description");
        payment.setDescription(description);
        // The description has the form func,balance,value2,cashier,docType as built in executeCzk.
        // Field 2 (value2) becomes the batch number and field 0 (func) the coupon type; for
        // example, "12,80.0,B1,0001,1" gives batch B1 and type 12. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        payment.setBatchNo(description.split(",")[2]);//批次号
        payment.setCopType(description.split(",")[0]);//卡属性

        //增加是否提现参数
        if (remainValue - mzkIn.getAmount()>0){
            payment.setIsOverage("N");
        }
        logger.info("支付行信息："+JSON.toJSONString(payment));

        // calcPayAmout applies the payment to the cached order before the backend is called. A
        // calcResult of -1 means the component rejected it, and errMsg explains why.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);

        //填充响应参数
        if (-1 == cacheModel.getCalcResult()){
            return Code.CODE_50025.getRespBase("返利券消费失败:" + cacheModel.getErrMsg());
        }
        //使用V3接口request
        V3MzkRequestDef mzkRequestDef = V3MzkRequestDef.convertReq(cacheModel, mzkIn);
        // Type 01 is consume, sent with document type 1.
        mzkRequestDef.setType("01");
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setInvdjlb("1");
        mzkRequestDef.str1 = "02";

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        // The backend consume call; a failure returns its response as is.
        RespBase respBase = executeCzk(session, param);//会员卡返券消费
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        /**
         * 金额计算
         */
        int maxIndex = 0;
        Double ftmoneySum = 0.0;
        Map<Integer, Double> map = new HashedMap();
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods g = cacheModel.getGoodsList().get(i);
            if (StringUtils.isNotEmpty(g.getFlMemo())&&"Y".equals(g.getFlMemo())) {
                double ftmoney = ManipulatePrecision.doubleConvert(payment.getMoney() * (g.getSaleAmount() / cacheModel.getOrder().getOughtPay()));
                ftmoneySum += ftmoney;
                map.put(i,ftmoney);
            }
            //默认选择商品最高的
            if (g.getSaleAmount() > cacheModel.getGoodsList().get(maxIndex).getSaleAmount())
                maxIndex = i;
        }
        //应支付金额大于符合的商品金额
        if (ManipulatePrecision.sub(payment.getMoney(), ftmoneySum) != 0.0)
            map.put(maxIndex,ManipulatePrecision.doubleConvert(map.getOrDefault(maxIndex, 0.0) + (payment.getMoney() - ftmoneySum)));
        // Coupon-use records are tied to this payment's puid so that cancelPay can find and remove
        // them.
        appendCouponuse(cacheModel, map, payment);
        //封装响应对象
        BaseOutModel out = new BaseOutModel();
        // The response carries the order converted to the POS view, wrapped with the cache model
        // by ResqVo.buildReqVo.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);

    }
    /**
     * 增加CouponUses
     * @param cacheModel
     */
    public void appendCouponuse(CacheModel cacheModel, Map<Integer, Double> ftmap, Payment payment){
        // Each entry's key is a goods-list index and its value that row's share. Each entry yields
        // one record of type FL, group A, linked to the payment by row number, pay code and puid
        // (stored as rownoId). An empty map adds nothing.
        if( ftmap.size() >0 ) {
            for(Map.Entry<Integer, Double> next:ftmap.entrySet()) {
                CouponUse couponUse = new CouponUse();
                couponUse.setAmount(next.getValue());
                couponUse.setOriAmount(next.getValue());
                couponUse.setCouponType("FL");
                couponUse.setCouponGroup("A");
                couponUse.setPayRowNo(payment.getRowno());
                couponUse.setPayCode(payment.getPayCode());
                couponUse.setRownoId(payment.getPuid());
                // goodsRowNo is the goods row's flowId, not the list index used as the map key.
                couponUse.setGoodsRowNo(cacheModel.getGoodsList().get(next.getKey().intValue()).getFlowId());
                cacheModel.getGoodsList().get(next.getKey().intValue()).getOutCouponUses().add(couponUse);
            }
        }
    }
    /**
     * 删除CouponUses回去处理
     * @param cacheModel
     */
    public void removeCouponuse(CacheModel cacheModel, Payment payment){
        // Walks every goods row and removes outCouponUses entries whose type is FL and whose
        // rownoId equals the payment's puid, the same pair appendCouponuse writes. A row is
        // skipped unless its couponUses list is non-null and its outCouponUses list is non-empty.
        for(int i = 0 ; i < cacheModel.getGoodsList().size() ; i++) {
            Goods g = cacheModel.getGoodsList().get(i);
            if (g.getCouponUses()!=null && g.getOutCouponUses().size() > 0) {
                for (Iterator<CouponUse> iterator = g.getOutCouponUses().iterator(); iterator.hasNext();) {
                    CouponUse couponUse = iterator.next();
                    // iterator.remove is used so that entries can be dropped while iterating
                    // without a ConcurrentModificationException.
                    if ("FL".equals(couponUse.getCouponType()) && payment.getPuid().equals(couponUse.getRownoId()))
                        iterator.remove();
                }
            }
        }
    }

    /**
     * puid控制流程
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject reqJson) {
        //判断redis的缓存流水是否存在。
        CacheModel cacheModel = vo.getCacheModel();
        // The same flow and sent-order checks as salePay apply before anything is cancelled.
        if (null == cacheModel)
            return Code.CODE_55560.getRespBase(reqJson.getString("flowNo"));

        if (cacheModel.getOrder().getSendSuccess())
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());

        //检查支付puid
        if (StringUtils.isEmpty(reqJson.getString("puid"))) {
            // The puid picks the payment row to reverse; saleReserve fills it in from the matching
            // refCode.
            return Code.CODE_64.getRespBase("撤销支付puid不能为空!");
        }

        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
                + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, reqJson);
        final ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        //校验租户系统参数配置项
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs))
            return Code.CODE_30127.getRespBase();

        Payment preDeletePayment = null;
        // Only the first payment whose puid matches is taken. With no match, the cancellation
        // fails with CODE_50053.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(reqJson.getString("puid"))) {
                preDeletePayment = p;
                break;
            }
        }

        if (null == preDeletePayment) {
            return Code.CODE_50053.getRespBase("撤销付款失败原因[付款行为空]!");
        }

        String orderNo = "";
        String description = "";
        if (null != preDeletePayment) {
            // The payment's refCode is sent as the order number. Its stored coupon balance
            // replaces any balance in the request before getMzkIn reads it.
            orderNo = preDeletePayment.getRefCode();
            reqJson.put("balance", preDeletePayment.getCouponBalance());
        } else {
            for (Payment p : cacheModel.getReturnPayments()) {
                if (p.getPuid().equals(reqJson.getString("puid"))) {
                    orderNo = p.getRefCode();
                    reqJson.put("balance", p.getCouponBalance());
                    description = p.getDescription();
                    break;
                }
            }
        }
        //redis 中提取 参数 组装成请求参数
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, reqJson, redisUtil);
        mzkIn.setOrderNo(orderNo);
        V3MzkRequestDef mzkRequestDef = V3MzkRequestDef.convertReq(cacheModel, mzkIn);

        // A transType in the request wins, which is how saleReserve passes 02 or 04 through.
        // Otherwise sale orders use 02 (consume reversal) with document type 1, and return or
        // ISHCSALE orders use 04 (refund reversal) with document type 4. For any other order type,
        // no default applies and executeCzk rejects an empty type.
        String transType = reqJson.getString("transType");
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
            if (StringUtils.isEmpty(transType)) {
                transType = "02";
            }
            mzkRequestDef.setInvdjlb("1");
        } else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())
                || SellType.ISHCSALE(cacheModel.getOrder().getOrderType())) {
            if (StringUtils.isEmpty(transType)) {
                transType = "04";
            }
            mzkRequestDef.setInvdjlb("4");
        }

        mzkRequestDef.setType(transType);
        mzkRequestDef.setJygs(v3jygs);
        // The receipt number is the payment's terminalSno parsed as a long; a non-numeric value
        // throws NumberFormatException.
        mzkRequestDef.setFphm(Long.parseLong(preDeletePayment.getTerminalSno()));
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.str1 = "02";

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        // The backend reversal must succeed before anything is removed locally. On failure the
        // cached order keeps the payment and its coupon uses.
        RespBase respBase = executeCzk(session, param);
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        //删除商品的优惠项
        if (preDeletePayment != null) removeCouponuse(cacheModel, preDeletePayment);

        //封装响应对象
        cacheModel.getPayments().remove(preDeletePayment);
        PayUtil.sortPayments(cacheModel.getPayments());
        cacheModel.setPayments(cacheModel.getPayments());
        cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * 返利券卡交易，调用会员标准接口
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject reqJson) {

        // Callers pass the request definition serialised to JSON, and it is parsed back into a
        // V3MzkRequestDef here.
        V3MzkRequestDef mzkreq = JSON.parseObject(reqJson.toJSONString(), V3MzkRequestDef.class);
        V3MzkResultDef mzkResultDef = new V3MzkResultDef();

        //请求参数校验
        String type = mzkreq.getType();
        // Type and track2 are checked for every call. The remaining field checks run only for
        // types that MzkEnum.SALEQUERY does not match.
        if (StringUtils.isEmpty(type)) {
            return Code.CODE_64.getRespBase("支付必须包含参数[交易类型]!");
        }
        if (StringUtils.isEmpty(mzkreq.getTrack2())) {
            return Code.CODE_500001.getRespBase("支付必须包含参数[返利券卡号]");
        }

        if (!MzkEnum.SALEQUERY.compareCode(mzkreq.getType())) {
            //校验交易类型是否有误
            if (!checkPayType(type)) {
                return Code.CODE_64.getRespBase("交易类型不匹配:" + type);
            }

            if (StringUtils.isEmpty(mzkreq.getTermno())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银机号]");
            }
            if (StringUtils.isEmpty(mzkreq.getSyyh())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[收银员号]");
            }
            if (StringUtils.isEmpty(mzkreq.getTrack2())) {
                return Code.CODE_500001.getRespBase("支付必须包含参数[返利券卡号]");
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
        }

        // A null result from the DAO returns CODE_50058. A non-zero recode is turned into a
        // failure message chosen by type, with CODE_55563 for an unknown type.
        mzkResultDef = crmFlCouponSaleDao.sendmzk(mzkreq);
        if (null == mzkResultDef)
            return new RespBase(Code.CODE_50058);

        if (0 != mzkResultDef.recode) {
            switch (type) {
                case "01":
                    return Code.CODE_50025.getRespBase("返利券[消费]失败:" + mzkResultDef.getRemsg());
                case "02":
                    return Code.CODE_50025.getRespBase("返利券[消费冲正]失败:" + mzkResultDef.getRemsg());
                case "03":
                    return Code.CODE_50025.getRespBase("返利券[退款]失败:" + mzkResultDef.getRemsg());
                case "04":
                    return Code.CODE_50025.getRespBase("返利券[退款冲正]失败:" + mzkResultDef.getRemsg());
                case "05":
                    return Code.CODE_50025.getRespBase("返利券[查询]失败:" + mzkResultDef.getRemsg());
                default:
                    return Code.CODE_55563.getRespBase();
            }
        }

        // Takes the characters at index 1 and 2 of the returned func. For example, "X12Y" gives
        // "12"; a null func or one shorter than three characters gives "".
        String func = "";
        //小于3位就不取中间部分
        if (null != mzkResultDef.getFunc() && mzkResultDef.getFunc().length() >= 3) {
            func = mzkResultDef.getFunc().substring(1, 3);
        }

        // 操作员
        String syyh = (null == mzkreq.getSyyh() ? "" : mzkreq.getSyyh());
        String djlb = (null == mzkreq.getInvdjlb() ? "" : mzkreq.getInvdjlb());

        //计算余额可使用
        if (type.equals("05") && SellType.ISSALE(mzkreq.invdjlb) && StringUtils.isNotEmpty(mzkreq.getGoodsList())) {
            //再次发送查询
            RangeMzkRequestDef mzkreqRange = new RangeMzkRequestDef();
            mzkreqRange.setType("2");//计算可用
            mzkreqRange.setJygs(mzkreq.jygs);
            mzkreqRange.setFlow(mzkreq.flow_no);
            mzkreqRange.setCardno(mzkResultDef.cardno);
            mzkreqRange.setMktcode(mzkreq.mktcode);
            mzkreqRange.setStr1(mzkreq.getGoodsList());
            V3MzkResultDef mzkRangeResultDef = crmFlCouponSaleDao.sendmzkRange(mzkreqRange);
            if (0 == mzkRangeResultDef.recode) {
                //商品可用信息
                mzkResultDef.str2 = mzkRangeResultDef.str1;
            }
        }

        //组装会员卡返回描述参数description
        String description = func + "," +mzkResultDef.getYe()+ "," + mzkResultDef.getValue2() + "," + syyh + "," + djlb;

        mzkResultDef.setDescription(description);
        // Every successful response gets ismz "Y" and retcode "00" here, whatever the backend
        // returned.
        mzkResultDef.setIsmz("Y");
        mzkResultDef.setRetcode("00");
        return new RespBase(Code.SUCCESS, mzkResultDef);
    }


    /**
     * 返利券退货改造
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject reqJson) {

        //检查请求参数是否有返利券余额
        if (!reqJson.containsKey("balance") || reqJson.getString("balance").isEmpty()) {
            // Like salePay, a missing or empty balance throws, while a missing description returns
            // an error response.
            throw new CalnotorException(Code.CODE_500001.getRespBase("退货必须包含参数[余额]"));
        }

        //检查描述是否存在
        if (StringUtils.isEmpty(reqJson.getString("description"))) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "返利券描述");
        }

        //判断redis的缓存流水是否存在。
        CacheModel cacheModel = vo.getCacheModel();
        // The refund needs a cached flow that has not been sent yet.
        if (null == cacheModel)
            return Code.CODE_55560.getRespBase(reqJson.getString("flowNo"));

        if (cacheModel.getOrder().getSendSuccess())
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());

        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
                + cacheModel.getOrder().getTerminalNo());
        obj = reCacheMode(obj, reqJson);
        final ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        //校验租户系统参数配置项
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs))
            return Code.CODE_30127.getRespBase();

        //下加载redis的组装参数
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, reqJson, redisUtil);
        mzkIn.getCardNo();

        //改为走余额支付
        mzkIn.setCardNo(mzkIn.getCardNo());
        // The request balance becomes the card balance that convertReq reads into the refund
        // request.
        mzkIn.setBalance(reqJson.getDouble("balance"));

        //租户id
        session.setEnt_id(cacheModel.getOrder().getEntId());
        logger.info("返利券入参："+JSON.toJSONString(mzkIn));

        //使用V3接口request
        V3MzkRequestDef mzkRequestDef = V3MzkRequestDef.convertReq(cacheModel, mzkIn);
        // Type 03 is refund, sent with document type 4.
        mzkRequestDef.setType("03");
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setInvdjlb("4");
        mzkRequestDef.str1 = "02";

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);

        //是否启用本地化,启用本地化调用云化脱机服务
        RespBase respBase;
        // With local caching on, the request is posted to GlobalInfo.cloudUrl with command_id
        // CRMFLCOUPONEXECUTECZK. An empty reply or a retflag other than "0" throws
        // CalnotorException, carrying the reply's data on the second case. An IOException is
        // logged and returned as CODE_50025. With local caching off, the request goes through
        // executeCzk.
        if (localcache) {
            //新的返利退货加入到脱机服务
            String url = GlobalInfo.cloudUrl;
            try {
                //设置服务配置字COMMAND_ID
                param.put("command_id", "CRMFLCOUPONEXECUTECZK");
                logger.info("[{}]--[{}]入参->{}", reqJson.getString("flowNo"), "返利券退货 ", param.toJSONString());
                String resp = HttpClientUtils.postJson(url, param.toJSONString());
                logger.info("[{}]--[{}]出参->{}", reqJson.getString("flowNo"), "返利券退货", resp);
                if (StringUtils.isEmpty(resp)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("返利券退货数据为空!"));
                }
                JSONObject object = (JSONObject) JSONObject.parse(resp);
                if (!("0").equals(object.getString("retflag"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
                }
                respBase = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("返利券退货异常:"+e.getMessage());
            }

        } else {
            //原逻辑,会员管理系统
            respBase = executeCzk(session,param);//会员卡返利券退款
        }

        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }
        //封装响应对象
        BaseOutModel out = new BaseOutModel();
        // A successful refund adds no payment row; the cached order is returned as it stands.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * 冲正操作返利券
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject reqJson) {

        //检查冲正必要参数
        if (!"02".equals(reqJson.getString("transType"))
                && !"04".equals(reqJson.getString("transType"))) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正参数交易类型[transType]异常");
        }

        if (!reqJson.containsKey("cardNo") || reqJson.getString("cardNo").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[卡号]");
        }

        if (!reqJson.containsKey("amount") || reqJson.getString("amount").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
        }

        if (!reqJson.containsKey("terminalSno") || reqJson.getString("terminalSno").isEmpty()) {
            return new RespBase<>(Code.CODE_500001.getIndex(), "冲正必须包含参数[小票号]");
        }

        // Without a flow number, the reversal is built entirely from the request. Configuration
        // comes from MzkSaleUtil.getRedisData, and the pay mode from the payCode.
        if (StringUtils.isEmpty(reqJson.getString("flowNo"))) {
            //离线状态
            JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(reqJson, redisUtil);
            final ModeDetailsVo modeDetailsVo2 = JSONObject.parseObject(modeDetailsVo.toString(), ModeDetailsVo.class);
            //校验租户系统参数配置项
            List<Syspara> syspara = modeDetailsVo2.getSyspara();
            String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
            if (StringUtils.isEmpty(v3jygs))
                return Code.CODE_30127.getRespBase();

            JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");//系统参数

            PaymentMode mzkPayMode = PayModeUtils.getPayMode(reqJson.getString("payCode"), modeDetailsVo);

            MzkIn mzkIn = MzkSaleUtil.loadRequestPara(reqJson, syjMain, mzkPayMode);
            String singType = reqJson.getString("transType");
            String indjlb = "1";
            // A refund reversal (04) is sent with document type 4; a consume reversal uses 1.
            if ("04".equals(singType)) {
                indjlb = "4";
            }

            V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
            // No flow exists here, so flow_no is empty. seqno comes from the request's order
            // number and fphm from terminalSno, and both throw NumberFormatException when they are
            // not numeric.
            mzkRequestDef.setFlow_no("");
            mzkRequestDef.setType(singType);
            mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
            mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
            mzkRequestDef.setMktcode(mzkIn.getShopCode());
            mzkRequestDef.setJygs(v3jygs);
            mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
            mzkRequestDef.setFphm(Long.parseLong(reqJson.getString("terminalSno")));//小票号
            mzkRequestDef.setSyyh(mzkIn.getTerminalOperator());
            mzkRequestDef.setInvdjlb(indjlb);//单据类型 1：消费 4 退货
            mzkRequestDef.setPaycode(mzkIn.getPayCode());
            mzkRequestDef.setJe(mzkIn.getAmount());
            mzkRequestDef.setTrack1("CARDNO");
            mzkRequestDef.setTrack2(mzkIn.getCardNo());
            mzkRequestDef.setTrack3("");
            mzkRequestDef.setPasswd("");
            mzkRequestDef.setMemo("");
            mzkRequestDef.str1 = "02";
            //使用V3接口
            JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
            RespBase respBase = executeCzk(session, param);
            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                return respBase;
            }
            // The offline path returns a bare success without order data, since there is no cached
            // order to report.
            return Code.SUCCESS.getRespBase();
        } else {

            //判断redis的缓存流水是否存在。
            Payment delpayment = null;
            if (vo == null || vo.getCacheModel() == null)
                return Code.CODE_1003.getRespBase(reqJson.getString("flowNo"));
            else {
                CacheModel cacheModel = vo.getCacheModel();
                // Finds the first payment whose refCode equals the request's orderNo. Its puid is
                // written into the request so that cancelPay picks the same row and reverses it
                // with the already-validated transType.
                for (Payment p : cacheModel.getPayments()) {
                    if (p.getRefCode().equals(reqJson.getString("orderNo"))) {
                        //设置删除流水
                        reqJson.put("puid", p.getPuid());
                        delpayment = p;
                        break;
                    }
                }

            }

            if (delpayment != null) {
                return cancelPay(session, vo, reqJson);
            } else
                return Code.CODE_1003.getRespBase(reqJson.getString("flowNo"));
        }

    }

    /**
     * 校验交易类型
     *
     * @param transType
     * @return
     */
    private boolean checkPayType(String transType) {
        // Accepts exactly the five codes whose failure messages executeCzk defines: consume,
        // consume reversal, refund, refund reversal and query.
        switch (transType) {
            case "01":
                return true;
            case "02":
                return true;
            case "03":
                return true;
            case "04":
                return true;
            case "05":
                return true;
            default:
                return false;

        }
    }

    /**
     * 非流水下 返利券查询
     *
     * @param session
     * @param reqJson
     * @return
     */
    @Override
    public RespBase saleQueryNoFlow(ServiceSession session, JSONObject reqJson) {
        //判断会员卡号是否为空
        if (StringUtils.isEmpty(reqJson.getString("cardNo"))) {
            // The card number is required because it goes straight into track2; no cached order is
            // involved.
            return new RespBase<>(Code.CODE_500001.getIndex(), "查询必须包含参数[会员卡号]");
        }

        //数据初始化并查询
        String obj = redisUtil.get(RedisKey.CACHEID + reqJson.getString("shopCode")
                + reqJson.getString("terminalNo"));
        obj = reCacheMode(obj, reqJson);
        final ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        //校验租户系统参数配置项
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
        if (StringUtils.isEmpty(v3jygs))
            return Code.CODE_30127.getRespBase();

        //构建请求参数
        V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
        // A zero-amount query with document type 1 and track1 set to CARDNO, matching what
        // saleReserve sends.
        mzkRequestDef.setType("05");
        mzkRequestDef.setJygs(v3jygs);
        mzkRequestDef.setInvdjlb("1");//单据类型、0：充值1：消费。
        mzkRequestDef.setTermno(reqJson.getString("terminalNo"));//收银机号
        mzkRequestDef.setMktcode(reqJson.getString("shopCode"));//门店号
        mzkRequestDef.setSyjh(reqJson.getString("terminalNo"));//收银机号
        mzkRequestDef.setJe(0);
        mzkRequestDef.setTrack1("CARDNO");
        mzkRequestDef.setTrack2(reqJson.getString("cardNo"));
        mzkRequestDef.setTrack3("");
        mzkRequestDef.setPasswd("");
        mzkRequestDef.setMemo("");
        mzkRequestDef.str1 = "02";//非精确查询

        JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
        //原逻辑
        RespBase<V3MzkResultDef> respBase = executeCzk(session, param);
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        //封装响应对象
        V3MzkResultDef mzkResultDef = (V3MzkResultDef) respBase.getData();
        JSONObject json = new JSONObject();

        //余额替换
        json.put("flmoney",mzkResultDef.getYe());
        json.put("cardNo",mzkResultDef.getCardno());
        return new RespBase(Code.SUCCESS, json);
    }


    /**
     * redis key超时检查
     *
     * @param obj
     * @param reqJson
     * @return
     */
    private String reCacheMode(String obj, JSONObject reqJson) {
        // A null or empty cache value triggers reSaveCacheModel with the request, followed by one
        // re-read keyed on the request's shopCode and terminalNo. If that read still finds
        // nothing, null is returned and the caller's obj.toString() throws NullPointerException.
        if (("").equals(obj) || null == obj) {
            initializationRemoteService.reSaveCacheModel(null, reqJson);
            obj = redisUtil.get(RedisKey.CACHEID + reqJson.getString("shopCode")
                    + reqJson.getString("terminalNo"));
        }
        return obj;
    }

}
