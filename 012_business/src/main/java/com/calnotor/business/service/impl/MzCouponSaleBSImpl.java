/*
 * Sells face-value coupons at the point of sale: querying a coupon, paying an order with it,
 * cancelling or refunding that payment, and reversing a payment at startup. Each remote step
 * either posts JSON tagged command_id COUPONEXECUTE to GlobalInfo.cloudUrl when localcache is
 * true, or goes through executeCzk, which runs a coupon eligibility check itself or hands off to
 * MzkSaleBS under the coupon code type. couponQuery stores the coupon result in Redis under
 * RedisKey.CARDNO + flowNo + card number, and couponPay reads that entry back, so a query must
 * come before a pay for the same flow and card, within the expiry. couponPay recalculates the
 * cached order through PosLogicCompoment before the remote write-off and returns the updated cache
 * model in a new ResqVo.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.enumcase.MzkEnum;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.model.mzk.request.MzCouponInDto;
import com.calnotor.business.model.mzk.request.MzkRequestGzyyDef;
import com.calnotor.business.model.mzk.response.MzkResultGzyyDef;
import com.calnotor.business.service.MzCouponSaleBS;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class MzCouponSaleBSImpl implements MzCouponSaleBS {
    protected static Logger logger = LoggerFactory.getLogger(MzCouponSaleBSImpl.class);
    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    private MzkSaleBS mzkSaleBS;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private MzCouponSaleDaoGzyy mzCouponSaleDao;
    @Autowired
    protected PosLogicService posLogicService;
    @Autowired
    PosLogicCompoment posLogicCompoment;
    /**
     * When false, query, pay and reversal go through executeCzk, and checkCoupon asks the DAO
     * instead of the cloud endpoint.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;//true时经云端接口调用

    @Override
    public RespBase couponQuery(ServiceSession session, ResqVo resqVo, JSONObject data) {
        if (null == resqVo || null == resqVo.getCacheModel()) {
            return Code.CODE_1001.getRespBase();
        }
        if (StringUtils.isEmpty(data.getString("flowNo"))) {
            return new RespBase(Code.CODE_64.getIndex(), "查询必须包含参数[缓存号]");
        }
        if (StringUtils.isEmpty(data.getString("cardNo"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[券号]");
        }
        // A missing amount defaults to 0 before the request parameters are loaded from data.
        if (null == data.getDouble("amount")) {
            data.put("amount", 0);
        }
        MzkIn mzkIn = MzkSaleUtil.loadRequestPara(data);
        MzkRequestGzyyDef mzkRequestDef = new MzkRequestGzyyDef(mzkIn);
        mzkRequestDef.setVtype(MzkEnum.SALEQUERY.getCode());
        CacheModel cm = resqVo.getCacheModel();
        mzkRequestDef.setOrderType(cm.getOrder().getOrderType());
        mzkRequestDef.setVsyyh(cm.getOrder().getTerminalOperator());

        RespBase response;
        JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkRequestDef);
        // Only IOException is turned into a response here; an empty body or a returncode other
        // than "0" throws CalnotorException, which leaves this method.
        if (localcache) {
            try {
                jsonObject.put("command_id", "COUPONEXECUTE");
                logger.info("[{}]--[{}]入参->{}", data.getString("flowNo"), "面值券查询", jsonObject.toJSONString());
                String resultStr = HttpClientUtils.postJson(GlobalInfo.cloudUrl, jsonObject.toJSONString());
                logger.info("[{}]--[{}]出参->{}", data.getString("flowNo"), "面值券查询", resultStr);
                if (StringUtils.isEmpty(resultStr)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值券查询响应数据为空!"));
                }
                JSONObject resultJso = (JSONObject) JSONObject.parse(resultStr);
                if (!"0".equals(resultJso.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(resultJso.getString("data")));
                }
                // The later cast needs response data of type MzkResultGzyyDef, so the executeCzk
                // branch must also put that type in getData.
                MzkResultGzyyDef resultDef = JSONObject.parseObject(resultJso.getString("data"), MzkResultGzyyDef.class);
                response = new RespBase(Code.SUCCESS, resultDef);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值券查询异常:" + e.getMessage());
            }
        } else {
            response = executeCzk(session, jsonObject);
        }
        if (Code.SUCCESS.getIndex() != response.getRetflag()) {
            return response;
        }

        if (Code.SUCCESS.getIndex() != response.getRetflag()) {
            return response;
        }
        MzkResultGzyyDef resultDef = (MzkResultGzyyDef) response.getData();
        JSONObject result = new JSONObject();
        result.put("money", resultDef.getRamount());
        result.put("cardNo", resultDef.getRcardno());
        result.put("minimumAmount",resultDef.getMinimumAmount());
        result.put("consumersId",resultDef.getConsumersId());
        result.put("isPassword",resultDef.getIsPassword());
        result.put("description",resultDef.getDescription());

        String flowNo = data.getString("flowNo");
        // The entry lives ten times GlobalInfo.redistimeout and holds the whole result, including
        // the password and the threshold that couponPay checks.
        redisUtil.set(RedisKey.CARDNO + flowNo + resultDef.getRcardno()
                , JSONObject.toJSONString(resultDef), GlobalInfo.redistimeout * 10);

        return new RespBase(Code.SUCCESS, result);
    }

    @Override
    public RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject data) {
        if (StringUtils.isEmpty(data.getString("description"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "券描述");
        }
        // The balance is forced to 0 before MzkIn is built from the session, data and Redis.
        data.put("balance", 0);
        MzkIn mzkIn = MzkSaleUtil.getMzkIn(session,data,redisUtil);

        CacheModel cacheModel = vo.getCacheModel();
        if (null == cacheModel) {
            return Code.CODE_55560.getRespBase(data.getString("flowNo"));
        }
        // An order already marked as sent cannot take another coupon payment.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        //查询缓存中的券信息
        String flowNo = data.getString("flowNo");
        // The key must match the one couponQuery wrote, so the card number from MzkIn must equal
        // the queried rcardno.
        String resultStr = redisUtil.get(RedisKey.CARDNO + flowNo + mzkIn.getCardNo());
        if (StringUtils.isEmpty(resultStr)) {
            return new RespBase(Code.CODE_64.getIndex(), "券信息不存在!");
        }
        MzkResultGzyyDef result = JSONObject.parseObject(resultStr, MzkResultGzyyDef.class);
        //券密码 校验
        if("Y".equals(result.getIsPassword())){
            if(StringUtils.isEmpty(data.getString("password"))){
                return Code.CODE_500001.getRespBase("券密码");
            }
            if(!data.getString("password").equals(result.getPassword())){
                return Code.CODE_50025.getRespBase("券支付密码错误");
            }
        }

        Order order = cacheModel.getOrder();
        if (null == order) {
            return new RespBase(Code.CODE_64.getIndex(), "券支付无法获取订单信息");
        }
        // 起用门槛校验
        if(result.getMinimumAmount()>0&&order.getOughtPay()<result.getMinimumAmount()){
            return new RespBase(Code.CODE_64.getIndex(), "券支付失败:" +
                    "最低用券门槛[" + result.getMinimumAmount() + "]元,当前订单应收金额[" + order.getOughtPay() + "]元");
        }
        // 可使用金额 计算
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance refreshes remainValue; the enterprise id is copied into the session first.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return Code.CODE_50007.getRespBase();
        }
        List<Goods> goodsList = cacheModel.getGoodsList();
        //验证券可用商品 各个商品  查商户优惠券的使用商品限制码
        String orgCode="";
        // Builds a comma list of each goods org code in goods order, for example "A01,B02,C03" for
        // three goods.
        for (int i = 0; i < goodsList.size(); i++) {
            String separator = 0==i?"":",";
            orgCode = orgCode+ separator +goodsList.get(i).getOrgCode();
        }
        String vgz = checkCoupon(mzkIn.getShopCode(),orgCode,mzkIn.getCardNo());
        // checkCoupon answers with Y/N flags in the same order as the goods; a null answer gives
        // no flags, and goods beyond the last flag count as not eligible.
        String[] recodes = null == vgz ? new String[0] : vgz.split(",");
        double payAmount = 0;
        // Sums the sale values of the eligible goods: sale values 50, 30 and 20 with flags "Y,N,Y"
        // give payAmount 70.
        for (int i = 0; i < goodsList.size(); i++) {
            if(i < recodes.length && "Y".equals(recodes[i])){
                payAmount += goodsList.get(i).getSaleValue();
            }
        }
        if(payAmount<=0){
            return Code.CODE_55566.getRespBase();
        }

        //不允许超额时 校验券金额是否超出可用金额
        if (payAmount - mzkIn.getAmount() < 0 && "N".equals(mzkIn.getIsOverage())) {
            return Code.CODE_50050.getRespBase();
        }
        double overage = 0;
        // Any excess becomes change: amount 100 against payAmount 70 gives overage 30 and sets
        // isOverage to "Y".
        if(mzkIn.getAmount()>payAmount){//超额消费
            overage = mzkIn.getAmount()-payAmount;
            mzkIn.setIsOverage("Y");
        }else{
            mzkIn.setIsOverage("N");
        }
        //  组建支付方式
        Payment payment = MzkSaleUtil.buildPayment(mzkIn);
        // Row numbers follow on from the payments already in the cache model.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setAmount(mzkIn.getAmount());//实收金额
        payment.setOverage(overage);//找零
        payment.setPayMemo("MZK");
        //拆分 券描述字段  赋值
        String description = data.getString("description");
        // The description is read as "type,value,batch": "A,50,B1" gives copType A, face value
        // 50.0 and batch B1; fewer than three parts or a value that is not a number is rejected.
        String[] descriptionParts = description.split(",");
        if (descriptionParts.length < 3) {
            return new RespBase(Code.CODE_500001.getIndex(), "券描述");
        }
        double value;
        try {
            value = Double.parseDouble(descriptionParts[1]);
        } catch (NumberFormatException e) {
            return new RespBase(Code.CODE_500001.getIndex(), "券描述");
        }
        payment.setDescription(description);
        payment.setBatchNo(descriptionParts[2]);//代金券批次
        payment.setCopType(descriptionParts[0]);//券类型
        payment.setMonthlyInstallment(value);//面值

        logger.info("支付行信息："+JSON.toJSONString(payment));
        // The order is recalculated with the new row before the write-off; the recalculated model
        // is returned only if the write-off succeeds.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);//重新计算

        if (-1 == cacheModel.getCalcResult()) {//计算失败
            return Code.CODE_50025.getRespBase("面值券核销失败:" + cacheModel.getErrMsg());
        }
        logger.info("券入参："+JSON.toJSONString(mzkIn));
        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.SALEPAY.getCode());
        JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
        RespBase response;
        // In the cloud branch only returncode is checked; the response data is not used.
        if (localcache) {
            try {
                jsonObject.put("command_id", "COUPONEXECUTE");
                logger.info("[{}]--[{}]入参->{}", data.getString("flowNo"), "面值券核销", jsonObject.toJSONString());
                String resultStr1 = HttpClientUtils.postJson(GlobalInfo.cloudUrl, jsonObject.toJSONString());
                logger.info("[{}]--[{}]出参->{}", data.getString("flowNo"), "面值券核销", resultStr1);
                if (StringUtils.isEmpty(resultStr1)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值券核销响应数据为空!"));
                }
                JSONObject resultJso = (JSONObject) JSONObject.parse(resultStr1);
                if (!"0".equals(resultJso.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(resultJso.getString("data")));
                }
                response = Code.SUCCESS.getRespBase();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值券核销异常:" + e.getMessage());
            }
        } else {
            response = executeCzk(session, jsonObject);
        }


        if (Code.SUCCESS.getIndex() != response.getRetflag()) {//核销失败
            return response;
        }

        // On success the recalculated cache model is turned into a POS order and packed with it
        // into a fresh ResqVo.
        BaseOutModel bom = new BaseOutModel();
        bom.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo newvo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(bom));
        return new RespBase(Code.SUCCESS, newvo);
    }

    /**
     * 校验券是否可用于 当前门店 商品
     * @param shopCode 门店号
     * @param orgCode  组织机构码
     * @param cardNo   券号
     * @return 各商品是否可用(Y/N)，逗号分隔
     */
    private String checkCoupon(String shopCode, String orgCode, String cardNo) {
        MzCouponInDto mzCouponInDto = new MzCouponInDto();
        mzCouponInDto.setVmkt(shopCode);
        mzCouponInDto.setVgz(orgCode);
        mzCouponInDto.setVcode(cardNo);
        JSONObject jsonObject = (JSONObject) JSON.toJSON(mzCouponInDto);
        if (localcache) {//是否经云端接口调用
            try {
                jsonObject.put("command_id", "COUPONEXECUTE");
                jsonObject.put("codeType", MzkEnum.CHECKCOUPON.getCode());
                logger.info("[{}]--[{}]入参->{}", jsonObject.getString("flowNo"), "面值券验证", jsonObject.toJSONString());
                String resultStr = HttpClientUtils.postJson(GlobalInfo.cloudUrl, jsonObject.toJSONString());
                logger.info("[{}]--[{}]出参->{}", jsonObject.getString("flowNo"), "面值券验证", resultStr);
                if (StringUtils.isEmpty(resultStr)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值券验证响应数据为空!"));
                }
                JSONObject resultJso = (JSONObject) JSONObject.parse(resultStr);
                if (!"0".equals(resultJso.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(resultJso.getString("data")));
                }
                return resultJso.getString("data");
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                throw new CalnotorException(Code.FAIL.getRespBase("面值券验证错误:" + e.getMessage()));
            }
        }
        // With localcache false the per-goods flags come straight from the DAO.
        return mzCouponSaleDao.checklq(mzCouponInDto);
    }

    @Override
    public RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject data) {
        data.put("codeType",MzkEnum.COUPON.getCode());
        data.put("balance",0);
        return mzkSaleBS.cancelPay(session, vo, data);
    }

    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject data) {
        if(MzkEnum.CHECKCOUPON.getCode().equals(data.getString("codeType"))){
            String mkt = data.getString("vmkt");
            String gz = data.getString("vgz");
            String code = data.getString("vcode");
            String vgz = checkCoupon(mkt, gz, code);
            return new RespBase(Code.SUCCESS, vgz,data.getString("command_id"));
        }
        // Whatever codeType arrived is replaced with the coupon code type before the hand-off.
        data.put("codeType",MzkEnum.COUPON.getCode());
        return mzkSaleBS.executeCzk(session,data);
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject data) {
        if (!StringUtils.isEmpty(data.getString("flowNo"))) {
            if(null==resqVo){
                return Code.CODE_1003.getRespBase(data.getString("flowNo"));
            }
            return couponCancelPay(session, resqVo, data);
        }
        //开机冲正
        if (!data.containsKey("cardNo") || data.getString("cardNo").isEmpty()){
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[储值卡卡号]");
        }
        if (!data.containsKey("amount") || data.getString("amount").isEmpty()){
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
        }
        // The stored record supplies the syjmain part and the payment modes, and payCode selects
        // which payment mode the reversal request is built from.
        JSONObject syjmainAndPayment = MzkSaleUtil.getRedisData(data,redisUtil);
        JSONObject syjmain = syjmainAndPayment.getJSONObject("syjmain");
        PaymentMode payMode = PayModeUtils.getPayMode(data.getString("payCode"),syjmainAndPayment);
        MzkIn mzkIn = MzkSaleUtil.loadRequestPara(syjmainAndPayment,syjmain,payMode);
        MzkRequestGzyyDef mzkreq = new MzkRequestGzyyDef(mzkIn);
        mzkreq.setVtype(MzkEnum.CANCELPAY.getCode());
        // The request carries the MZK code type; on the executeCzk path the codeType key is
        // replaced with the coupon code type.
        mzkreq.setCodeType(MzkEnum.MZK.getCode());
        JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
        RespBase response = null;
        if (localcache) {
            try {
                jsonObject.put("command_id", "COUPONEXECUTE");
                logger.info("[{}]--[{}]入参->{}", data.getString("flowNo"), "面值券开机冲正", jsonObject.toJSONString());
                String resultStr1 = HttpClientUtils.postJson(GlobalInfo.cloudUrl, jsonObject.toJSONString());
                logger.info("[{}]--[{}]出参->{}", data.getString("flowNo"), "面值券开机冲正", resultStr1);
                if (StringUtils.isEmpty(resultStr1)) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase("面值券开机冲正响应数据为空!"));
                }
                JSONObject resultJso = (JSONObject) JSONObject.parse(resultStr1);
                if (!"0".equals(resultJso.getString("returncode"))) {
                    throw new CalnotorException(Code.CODE_50025.getRespBase(resultJso.getString("data")));
                }
                response = Code.SUCCESS.getRespBase();
            }catch (IOException e){
                logger.error(e.getMessage(), e);
                return Code.CODE_50025.getRespBase("面值券开机冲正异常:" + e.getMessage());
            }
        }else{
            response = executeCzk(session, jsonObject);
        }
        if (Code.SUCCESS.getIndex() != response.getRetflag()) {
            return response; //返回失败
        }
        // Success returns a bare success response with no order data.
        return Code.SUCCESS.getRespBase();
    }


    @Override
    public RespBase couponRefund(ServiceSession session, ResqVo vo, JSONObject data) {
        data.put("codeType",MzkEnum.COUPON.getCode());
        return mzkSaleBS.saleRefund(session,vo,data);
    }


}
